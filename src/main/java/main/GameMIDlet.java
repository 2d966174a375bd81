/*
 * Entry point of the MIDlet. The first startApp creates the game screen, copies application
 * properties into static fields that other classes read, and makes the screen current; for
 * example, SplashScreen reads logoEnable and apacChanges, and ConnectTask reads upsellUrl. Later
 * startApp calls, after a pause, only call showNotify. pauseApp calls hideNotify and destroyApp
 * calls shutdown on the same screen, so all three assume the first startApp has already set it.
 */
package main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameScreen2;
import unnamed.GameCanvas;

public class GameMIDlet extends MIDlet{
    private GameCanvas screen;

    /**
     * Set by the constructor, so getInstance returns null until the platform has constructed the
     * MIDlet.
     */
    public static GameMIDlet instance = null;
    public static boolean cheatEnabled = false;
    public static boolean gameFlag = false;
    public static boolean roundSaving=false;
    private boolean upsellEnabled=false;
    private int wapType= 0;
    public static boolean upsellActive;
    public static String upsellUrl;
    public static String moreGamesName;
    public static String leaderboardEnable;
    public static String leaderboardUrl;
    public static String appVersion;
    public static String apacChanges;
    public static String logoEnable;
    public GameMIDlet()
    {
        instance = this;
    }

    public void pauseApp()
    {
         screen.hideNotify();
    }


    public static GameMIDlet getInstance()
    {
    	return instance;
    }
    
    /**
     * screen doubles as the first-start flag: property reading and setCurrent happen once, on the
     * call that finds it null.
     */
    public final void startApp()
    {
        if (screen == null)
        {
            // The screen is built before any property below is read, so its constructor still sees
            // these static fields at their earlier values.
            screen = new GameScreen2(this);
			leaderboardEnable=instance.getAppProperty("LEADERBOARD-ENABLE");
			leaderboardUrl=instance.getAppProperty("LEADERBOARD-URL");

			if(leaderboardEnable == null)
			{
				leaderboardEnable = "";
			}

			if(leaderboardUrl == null)
			{
				leaderboardUrl = "";
			}

            apacChanges = this.getAppProperty("APAC-CHANGES");
            if(apacChanges == null)
            {
                apacChanges = "false";
            }
            
			// Version and logo settings stay null when absent; SplashScreen checks logoEnable for
			// null before comparing it.
			appVersion = this.getAppProperty ("MIDlet-Version");

			logoEnable=instance.getAppProperty("CLIENT-LOGO-ENABLE");

            // Wap type and upsell settings are looked up under the prefixed key first and the
            // plain key second; an absent wap type becomes 0.
            String value = getAppProperty("Glu-Wap-Type");
            if (value == null) value = getAppProperty("Wap-Type");
            if(value != null)
            {
                wapType = (Integer.parseInt(value.trim()));
            }
            else
            {
                wapType = 0;
            }

            value = getAppProperty("Glu-Upsell-Enabled");
            if (value == null) value = getAppProperty("Upsell-Enabled");
            if(value != null)
            {
            	// Compared ignoring case, so TRUE also enables; when both keys are absent
            	// upsellEnabled keeps false.
            	upsellEnabled = "true".equalsIgnoreCase(value);
            }

            upsellUrl = null;
			upsellUrl = getAppProperty("Glu-Upsell-URL");
            if (upsellUrl == null) upsellUrl = getAppProperty("Upsell-URL");

			moreGamesName = this.getAppProperty ("More-Games-Name");
            if (moreGamesName == null) moreGamesName= "";

            
            // Upsell turns on only for wap type 2 with upsell enabled and a URL of at least two
            // characters; a shorter URL leaves upsellActive at its prior value.
            if(wapType == 2 && upsellEnabled && upsellUrl != null)
            {
                if (upsellUrl.length() > 1)
                    upsellActive = true;
            }
            else upsellActive = false;


            value = instance.getAppProperty("CHEAT-ENABLE");

            // Unlike the upsell flag, the cheat and round-saving flags need the exact lowercase
            // string true.
            if (value != null && value.equals("true"))
	    		cheatEnabled=true;
	    	else
	    		cheatEnabled=false;

	        gameFlag = false;

            value = instance.getAppProperty("GALLERY-ENABLE");

            // the gallery setting is read but not applied
            if (value != null)
            	value.equals("true");

			value = instance.getAppProperty("ROUND-SAVING");

       if (value != null && value.equals("true"))
            roundSaving=true;
        else
            roundSaving=false;


            Display.getDisplay(this).setCurrent(screen);
        }
        else
        {
            screen.showNotify();
        }
    }

    public void destroyApp(boolean unconditional)
    {
         screen.shutdown(3);
    }
}
