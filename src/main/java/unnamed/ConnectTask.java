/*
 * Runnable that passes GameMIDlet's upsell URL to the owner's menu manager connect call, printing
 * any exception.
 */
package unnamed;

import main.GameMIDlet;

final class ConnectTask implements Runnable
{
    private GameScreen owner;

    ConnectTask(GameScreen owner)
    {
        this.owner = owner;
    }

    public final void run()
    {
		try
		{
	    	owner.menuManager.connect(GameMIDlet.upsellUrl);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
    }
}
