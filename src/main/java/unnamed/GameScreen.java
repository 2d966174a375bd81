/*
 * Drives the game's menu screens. The static currentState picks the screen, and onEvent turns
 * event codes into scrolling, option picks, confirm and back. changeState rebuilds the ItemList
 * for the new state from parallel arrays of item ids and target states. applySelection acts on the
 * confirmed row, then follows that row's target through changeState. paint needs scene and
 * introScreen, which setVisible(false) clears and setActive(false) recreates before rebuilding the
 * current state.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameMIDlet;

public final class GameScreen extends BaseScreen {
	

	/**
	 * Sets a frame delay of 70 with looping, binds the shared GameScreen2 instance as menu manager
	 * and zeroes Game.moves, which setActive later copies into the current group's cursor.
	 */
	public GameScreen() {
		StringTable.frameDelay = 70L;
		StringTable.looping = true;
		this.menuManager = GameScreen2.instance;
		Game.moves = 0;
	}
	
	/**
	 * Any event clears loading first. Events 2/20 and 5/22 are then consumed with no action.
	 */
	protected final void onEvent(int keyIndex) {
	
		loading = false;
		switch(keyIndex) {
		case 2:
		case 20:
			return;
		case 5:
		case 22:
			return;
		case 6:
		case 24:
			// States 2 and 3 show wrapped text, so up and down scroll the text stage instead of
			// the list cursor. Otherwise the frame, phase and offsets are reset, with offsetY 2
			// for down and offsetX -2 for up.
			if(GameScreen.currentState != 2 && GameScreen.currentState !=3){
			this.scene.scrollDown(GameScreen.currentState);
			this.scene.frameIndex = 0;
			this.scene.phase = 0;
			this.scene.offsetX = 0;
			this.scene.offsetY = 2;
			}else{
				menuManager.stage.scroll(false);
			}
			break;
		case 1:
		case 18:
			if(GameScreen.currentState != 2 && GameScreen.currentState !=3){
			this.scene.scrollUp(GameScreen.currentState);
			this.scene.frameIndex = 0;
			this.scene.phase = 0;
			this.scene.offsetX = -2;
			this.scene.offsetY = 0;
			}else{
				menuManager.stage.scroll(true);
			}
			break;
		case 17:
			   selectOption(0);
			   break;
		case 19:
			selectOption(1);
			break;
		case 21:
			// States 4, 9 and 10 ignore this event, so in 4 and 10 only event 27 reaches
			// applySelection.
			if(GameScreen.currentState == 9 || GameScreen.currentState == 4 || GameScreen.currentState == 10){
				
			}else {
				// A key selects the row under the cursor; a touch has set selectedIndex itself.
				GameScreen2.selectedIndex = this.scene.groups[GameScreen.currentState].lastKey;
				applySelection();
			}
			
            break;
		case 23 :
			selectOption(2);
           break;
		case 25 :
			selectOption(3);
			break;
		case 27:
			// Confirms with whatever GameScreen2.selectedIndex already holds.
			applySelection();
			break;
		case 29:
			// Back: on the main menu with dropX set, it opens the state 4 prompt, whose confirm
			// exits the app. Otherwise, while the group is visible, it clears the high score and
			// intro state, pauses, and returns to the group's fallback state.
			if (this.scene.groups[currentState].dropX != -1 && GameScreen.currentState == 0) {
				changeState(4, false);
			} else if (this.scene.isGroupVisible(GameScreen.currentState)) {
				Game.highScore = 0;
				this.introScreen.finished = false;
				this.introScreen.pending = null;
				Game.paused = true;
				
				
				changeState(this.scene.getFallbackValue(GameScreen.currentState), false);
			}
		}
	}

	/**
	 * Switches to state and rebuilds its screen; -1 maps to state 0 with reset forced. The visible
	 * count and mode are restored for every state, and reset calls the new group's reset() before
	 * it is filled.
	 */
	private void changeState(int state, boolean reset) {
		if (state == (byte) -1) {
			state = 0;
			GameScreen.currentState = 0;
			reset = true;
		}
		int oldIndex = GameScreen.currentState;
		GameScreen.currentState = state;
		this.scene.visibleCount = DEFAULT_VISIBLE_COUNT;
		this.scene.mode = 0;
		if (reset) {
			this.scene.groups[state].reset();
		}
		IntroScreen.activeState = state;
		int i;
		switch (state) {
		/* MENU option */
		case 0:
			// The main menu has four variants: Game.loaded adds item 23 at the top, and
			// GameMIDlet.upsellActive adds item 19 leading to state 10. secMenuItem runs parallel
			// to items and holds each row's target state, -1 for rows 23 and 13, which
			// applySelection handles itself.
			if(Game.loaded){
			if(GameMIDlet.upsellActive){
			
			int[] items = {23,
																		13,
																		19,
																		18,
																		Game.soundLabel, 16,
																		17,
																		20 };
			int[] secMenuItem = {-1,
																		-1,
																		10,
																		8,
																		0,
																		2,
																		3,
																		4};
			
			int len ;
			// the leaderboard entry only gets its target when it is enabled and has a URL
			if(GameMIDlet.leaderboardEnable.equals("true") && !(GameMIDlet.leaderboardUrl == null || GameMIDlet.leaderboardUrl.equals(""))){
				secMenuItem[3] = 8;
			}else{
				secMenuItem[3] = 6;
			}
			len =items.length ;
			this.scene.setLayoutSize(len);
			this.scene.setItemData(state, items, secMenuItem, -1, -1, len,-1, -1, -1, -1);
			this.scene.setItems(state, items, len);
			// pressKey(0) is held back while loading is set; setActive(true) sends it later.
			if (!loading) {
				this.menuManager.pressKey((byte) 0);
			}
			}else{
				
				
				int[] items={23,
						  13,
						  18,
						  Game.soundLabel, 16,
						  17,
						  20};
				
				int [] secMenuItem={-1,
						  			-1,
						  			8,
						  			0,
						  			2,
						  			3,
						  			4};
				
				if(GameMIDlet.leaderboardEnable.equals("true") && !(GameMIDlet.leaderboardUrl == null || GameMIDlet.leaderboardUrl.equals(""))){
					secMenuItem[2] = 8;
				}else{
					secMenuItem[2] = 6;
				}
				int len =items.length ;
				this.scene.setLayoutSize(len);
				this.scene.setItemData(state, items, secMenuItem, -1, -1, len,-1, -1, 0, -1);
				this.scene.setItems(state, items, len);
				this.menuManager.pressKey((byte) 0);
			}
			}else{
				if(GameMIDlet.upsellActive){
			
			int[] items={13,
					  19,
					  18,
					  Game.soundLabel,
					  16,
					  17,
					  20};
			
			int [] secMenuItem={-1,
								10,
								8,
								0,
								2,
								3,
								4};
			
			if(GameMIDlet.leaderboardEnable.equals("true") && !(GameMIDlet.leaderboardUrl == null || GameMIDlet.leaderboardUrl.equals(""))){
				secMenuItem[2] = 8;
			}else{
				secMenuItem[2] = 6;
			}
			int len =items.length ;
			this.scene.setLayoutSize(len);
			this.scene.setItemData(state, items, secMenuItem, -1, -1, len,-1, -1, -1, -1);
			this.scene.setItems(state, items, len);
			if (!loading) {
				this.menuManager.pressKey((byte) 0);
			}
			}else{
				
				
				int[] items={13,
						  18,
						  Game.soundLabel,
						  16,
						  17,
						  20};
				
				int [] secMenuItem={-1,
						  8,
						  0,
						  2,
						  3,
						  4};
				
				if(GameMIDlet.leaderboardEnable.equals("true") && !(GameMIDlet.leaderboardUrl == null || GameMIDlet.leaderboardUrl.equals(""))){
					secMenuItem[1] = 8;
				}else{
					secMenuItem[1] = 6;
				}
				int len =items.length ;
				this.scene.setLayoutSize(len);
				this.scene.setItemData(state, items, secMenuItem, -1, -1, len,-1, -1, -1, -1);
				this.scene.setItems(state, items, len);
				this.menuManager.pressKey((byte) 0);
				
			
			}
			}
			return;
		// State 10 is a hint prompt whose confirm starts ConnectTask on a new thread in
		// applySelection.
		case 10:
		  this.menuManager.releaseKeys();
	        String menuHintText = GameScreen2.strings.get(46);
	        
	      
	        
	        GameScreen2.audio.wrap(GameScreen2.fontRenderer, menuHintText, Game.screenWidth - (ItemList.barOffset << 2));
	        GameScreen2.fontRenderer.load(GameScreen2.splashImages);
	        // The panel is centred vertically. For example, an "A" width of 8, line height 3 and
	        // barOffset 4 give (8*3 << 1) + 8 = 56, and height 320 gives spacing (320 - 56) >> 1 =
	        // 132.
	        ItemList.panelWidth = (GameScreen2.fontRenderer.stringWidth("A") * GameScreen2.audio.lineHeight() << 1) + (ItemList.barOffset << 1);
	        ItemList.spacing = (Game.screenHeight - ItemList.panelWidth) >> 1;
	        this.scene.setItemData(state, null, null, 19, -1, 0, 0, 0, 2, 3);
	        break;	
		case 3:
			
			this.menuManager.releaseKeys() ;
			String str;
			// The flag matches only "true" or "TRUE", and it adds string 34 between the version
			// line and string 35.
			if(GameMIDlet.apacChanges.equals("true") || GameMIDlet.apacChanges.equals("TRUE"))
			 str = GameScreen2.strings.get(33)+GameMIDlet.appVersion+"\n\n"+GameScreen2.strings.get(34)+ "\n"+GameScreen2.strings.get(35) ;	
			else
			 str = GameScreen2.strings.get(32)+GameMIDlet.appVersion+"\n"+GameScreen2.strings.get(35) ;
			
			// Visible line count, e.g. height 320 and font height 20 give (320 - 20 - 60) / 20 = 12
			// lines.
			i = (Game.screenHeight - Game.fontHeight - 60) / (Game.fontHeight);
			this.menuManager.stage.setText(str, i, false);
			this.scene.setItemData(state, null, null, 17, -1, 0, -1, 0, -1, 1);
			return ;
			
		
			
		case 4:
			// Built like state 10 but with hint 24; confirming it in applySelection exits the app.
			this.menuManager.releaseKeys();
			 String menuHintTextExicute = GameScreen2.strings.get(24);
		        
		        
		        GameScreen2.audio.wrap(GameScreen2.fontRenderer, menuHintTextExicute, Game.screenWidth - (ItemList.barOffset << 2));
		        GameScreen2.fontRenderer.load(GameScreen2.splashImages);
		        ItemList.panelWidth = (GameScreen2.fontRenderer.stringWidth("A") * GameScreen2.audio.lineHeight() << 1) + (ItemList.barOffset << 1);
		        ItemList.spacing = (Game.screenHeight - ItemList.panelWidth) >> 1;
		        this.scene.setItemData(state, null, null, -1, -1, 0, -1, 0, 2, 3);
		     
		        break ;
		case 6:
			this.menuManager.releaseKeys();
			// finished set to true makes paint draw Game.menu instead of the intro. The null check
			// guards equals, and item 51 with mode 8 replaces item 18 when the leaderboard is
			// enabled.
			this.introScreen.finished = true;
			if (GameMIDlet.leaderboardEnable != null)
	            if (GameMIDlet.leaderboardEnable.equals("true")) {
	                this.scene.setItemData(state, null, null, 51, -1, 0, -1, 8, -1, 1);
	                return;
	            }
			 this.scene.setItemData(state, null, null, 18, -1, 0, -1, 0, -1, 1);
			return;
			
		case 7:
			this.menuManager.releaseKeys();
	        // Unlike state 6, this starts the intro screen, which paint draws until its finished
	        // flag is set.
	        this.scene.setItemData(state, null, null, 54, -1, 0, -1, 8, -1, 1);
	        this.introScreen.start();
	        return;
	        
	        
		case 8:
			this.menuManager.releaseKeys();
			// Two rows whose targets are states 6 and 7.
			int[] items = {51, 54};
			int[] secMenuItem = {6, 7};
			this.scene.setLayoutSize(items.length);
			this.scene.setItemData(state, items, secMenuItem, -1, -1, items.length,-1, 0, -1, 1);
			this.scene.setItems(state, items, items.length);
			return;
			
		case 2:
			this.menuManager.releaseKeys();
			// Line pitch is 1.25 font heights, e.g. height 320 and fontHeight 16 give 290 / 20 = 14
			// lines.
			i = (Game.screenHeight - 30) / (Game.fontHeight + (Game.fontHeight >> 2));
			
			
			str = GameScreen2.strings.get(56);
			this.menuManager.stage.setText(str, i, false);

			this.scene.setItemData(state, null, null, 16, -1, 0, -1, 0, -1, 1);
			return;
		}
		
	}

	

	/**
	 * Hiding drops the scene and intro screen; setActive(false) rebuilds them.
	 */
	public final void setVisible(boolean visible) {
		System.out.println("In suspend");
		if (!visible) {

			this.scene = null;
			this.introScreen = null;

		}
	}

	/**
	 * With active false it builds the screen: it creates a missing scene and intro screen and
	 * loads the backdrop, sprite and animation only when absent. It places slots 17 and 18, always
	 * reloads the splash images, rebuilds the current state and restores its cursor. With active
	 * true it only sends the key 0 that loading held back.
	 */
	public final void setActive(boolean active) {
		if (!active) { 
			if (menuManager.map != null) {
				menuManager.map = null;
				System.out.println("Logo null");
			}

			if (this.scene == null) {
				this.scene = new ItemList(this.settings);
			}
			if (this.introScreen == null) {
				this.introScreen = new IntroScreen(this.settings);
			}
			if(scene.backdrop == null)
				scene.backdrop = ImageLoader.loadImage(8194);
			if(GameScreen2.imageData == null)
				GameScreen2.imageData = ImageLoader.loadSprite(2048);
			GameScreen2.positionX[GameScreen2.slotSeventeen] = Metrics.padding;
			GameScreen2.fontRenderer.load(GameScreen2.imageData);
			// Centred minus half a tileSize, e.g. height 320, font height 20, tileSize 10 give 150
			// - 5 = 145; the second slot sits at 150 + 20 - 5 = 165.
			GameScreen2.positionY[GameScreen2.slotSeventeen] = ((Game.screenHeight - GameScreen2.fontRenderer.height()) >> 1) - (Game.tileSize >> 1);
			GameScreen2.positionX[GameScreen2.slotEighteen] = Metrics.padding;
			GameScreen2.positionY[GameScreen2.slotEighteen] = (((Game.screenHeight - GameScreen2.fontRenderer.height()) >> 1) + (Game.tileSize << 1))
					- (Game.tileSize >> 1);
			if(this.scene.animation == null) {
				this.scene.animation = new TileLevel();
				this.scene.animation.initLayers(8195);
				this.scene.animation.load(8192);
			}
			GameScreen2.splashImages = ImageLoader.loadSprite(3072);
			// Groups are reset before changeState, which is called here without its own group
			// reset.
			this.scene.resetGroups(10, 12);
			changeState(GameScreen.currentState, false);
			// Game.moves restores the cursor row; the constructor sets it to 0.
			this.scene.groups[GameScreen.currentState].lastKey = Game.moves;
		} else if (this.loading) {
			this.menuManager.pressKey((byte) 0);
			this.loading = false;
		}
	}

	/**
	 * Clears the offsets that the up and down events set.
	 */
	public final void onKeyPressed(int keyIndex) {
		this.scene.offsetX = this.scene.offsetY = 0;
	}
	

	/**
	 * States 6 and 7 paint the intro until it finishes, then Game.menu; all other states tick the
	 * scene animation and paint their group.
	 */
	public final void paint(Graphics g) {
		// Clear the screen
		g.setColor(0);
		g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);

		// Draw appropriate background
	switch (currentState) {
		case 0:
		case 5:
			scene.tickAnimation();
			scene.paintGroup(g, currentState);
			break;
		
		case 6:
		case 7:
			if (!introScreen.finished)
				introScreen.paint(g);
			else
			Game.menu.paint(g, GameScreen.currentState);

			break;
		default:
			scene.tickAnimation();
			scene.paintGroup(g, currentState);
			break;

		}
		// Game.menuIndex mirrors the state painted in this frame.
		Game.menuIndex = currentState;
	}


	/**
	 * Stores the chosen row as the group's cursor, acts on it by state, then follows the row's
	 * target state.
	 */
	private void applySelection() {
		scene.groups[GameScreen.currentState].lastKey = (byte) GameScreen2.selectedIndex;
		switch (GameScreen.currentState) {
		
        case 0:
            // The cell's selectedIndex is the item id; -1 and -2 carry no action.
            if(scene.cells[scene.groups[GameScreen.currentState].lastKey].selectedIndex == -1 || scene.cells[scene.groups[GameScreen.currentState].lastKey].selectedIndex == -2)
                break;
            switch(scene.cells[scene.groups[GameScreen.currentState].lastKey].selectedIndex) {
            // Item 13 starts play at level 2. A loaded game gets mode 25 with music off; otherwise
            // mode 23 with music on, and roles are shuffled and Unit reset, or with cheats the
            // fixed order 0, 1, 2, 3 is used.
            case 13:
            	
            	Game.level = 2;
            	
            	if(Game.loaded){
            		Game.mode = 25;
            		Game.musicOn = false;
            	}else {
            		if (!GameMIDlet.cheatEnabled){
            			Game.shuffleRoles();
            			Unit.reset();
            		}else{
            			Unit.order[0] = 0;
            			Unit.order[1] = 1;
            			Unit.order[2] = 2;
            			Unit.order[3] = 3;
            		}
            		Game.mode = 23;
            		Game.musicOn = true;
            	}
                // The menu image, animation and keys are released before BaseScreen.setMode(2,
                // true).
                scene.releaseImage();
                scene.releaseAnimation();
                menuManager.releaseKeys();
                BaseScreen.setMode(2, true);
                
                break;
                
            case 23:
            	// Item 23 resets Game.menu and enters mode 23 with music, leaving roles and units
            	// untouched.
            	Game.menu.reset();
            	Game.musicOn = true;
            	Game.mode = 23;
                this.scene.releaseImage();
                this.scene.releaseAnimation();
                
                this.menuManager.releaseKeys();
				BaseScreen.setMode(2, true);
                break;
 
            // Cases 10 and 11 swap Game.soundLabel between 10 and 11, so the menu entry built from
            // Game.soundLabel flips on each selection.
            case 10:
            	Game.soundLabel = 11;
            	GameScreen2.inputEnabled = false;
                this.menuManager.releaseKeys();
            	break;
            case 11: 
            	Game.soundLabel = 10;
            	 GameScreen2.inputEnabled = true;
            	this.menuManager.releaseKeys();
            	this.menuManager.pressKey((byte)5);
            	break;                                                                          
            }
            break;
        case 10:
            // loading stays set while ConnectTask runs, holding back pressKey(0) in changeState
            // until the next event or setActive(true).
            loading = true;
            new Thread(new ConnectTask(this)).start();
            break;
        case 4:
        	GameScreen2.exitApp();
        	break ;
        }
        // changed is true only when the target differs, so a new state's group is reset while
        // staying keeps the cursor. For example, state 8 row 0 targets 6, giving changeState(6,
        // true).
        if (this.scene.hasSecondaryAction(GameScreen.currentState)) {
			boolean changed = false;
			int target;
			if ((target = this.scene.getActiveValue(GameScreen.currentState)) != GameScreen.currentState) {
				changed = true;
			}
			changeState(target, changed);
		}
	}

	/**
	 * Acts only with cheats on. It shuffles roles, overrides the order to 0..3, resets units and
	 * sets Game.phase to the option, which events 17, 19, 23 and 25 pass as 0 to 3.
	 */
	private void selectOption(int optionIndex) {
		if (GameMIDlet.cheatEnabled) {
			Game.shuffleRoles();
			Unit.order[0] = 0;
			Unit.order[1] = 1;
			Unit.order[2] = 2;
			Unit.order[3] = 3;
			Unit.reset();
			Game.phase = (byte) optionIndex;
		}
	}
	/**
	 * Set while a ConnectTask runs; onEvent clears it on any event.
	 */
	private boolean loading;
	GameScreen2 menuManager;
	private ItemList scene;
	/**
	 * Game settings taken from the BaseScreen context and passed to ItemList and IntroScreen.
	 */
	private Game settings = (Game) context;
	private IntroScreen introScreen;
	/**
	 * Written to scene.visibleCount on every state change.
	 */
	private static final int DEFAULT_VISIBLE_COUNT = 10;
	/**
	 * Static, so it survives setVisible(false) and the scene rebuild in setActive.
	 */
	public static int currentState;

	
	

}
