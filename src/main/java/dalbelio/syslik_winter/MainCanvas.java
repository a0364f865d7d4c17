/*
 * Drives a nine-hole keypad game and its menus on one full-screen MIDP canvas. A self-rescheduling
 * run loop calls tick to advance the current state and requests a repaint. It then applies any
 * state change that key handlers or tick left in nextGameState. switchState draws the static part
 * of each screen into the off-screen image buf once, and paint copies buf and overlays the moving
 * parts. During play, digits 1 to 9 throw at the matching row of HOLES, whose entries carry each
 * enemy through appearing, waiting, leaving or being hit, while score and misses change until 50
 * misses end the round.
 */
package dalbelio.syslik_winter;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The unqualified constants used below, such as PM_FIRE, SK_MENU, ENEMY_WIDTH and
 * HAND_FRAMES_COUNT, are not declared here and come through the implemented interfaces.
 */
public class MainCanvas extends Canvas implements Runnable,KeyCodeInterface,StringParamInterface,FontParamInterface,EnemyParamInterface,SoftKeyParam{
	/**
	 * Fill colour behind the help screen and behind the message box image drawn by drawMessageBox.
	 */
	private static final int MENU_BG_COLOR 			=0x5825; 
	/**
	 * Set from getWidth and getHeight at loading step 0 and zero before that, so nothing sized by
	 * them may run earlier.
	 */
	public static int SCREEN_W=0;
	public static int SCREEN_H=0;
	
	private long time=0;
	
	/**
	 * gameState is the screen being shown and nextGameState the one requested; only switchState,
	 * called from run, copies the second into the first after preparing buf.
	 */
	private static final int GS_MAIN_LOAD					=0;
	private static final int GS_MAIN_MENU					=1;
	private static final int GS_ABOUT						=2;
	private static final int GS_HELP						=3;
	private static final int GS_GAME						=4;
	private static final int GS_EXIT 						=5;
	private static final int GS_HISCORE 					=6;
	private static final int GS_FAILE 						=7;
	private static final int GS_SHOW_TOTAL_SCORE			=8;
	private static final int GS_MENU_QUIT 					=9;
	private static final int GS_KONKURS						=10;
	private static final int GS_TIMEOUT						=11;
	private static final int GS_REPEAT						=12;
	private static final int GS_SOUND						=13;
	
	/**
	 * Delays in milliseconds passed to Thread.sleep, TM_GAME during play and TM_ANY elsewhere;
	 * loading step 1 overwrites both from the Midlet's configuration.
	 */
	private static  int TM_GAME=200;
	private static  int TM_ANY=5;
	private int currKey;
	public boolean keyPress;
	/**
	 * deadMoroze is true while a type 2 enemy is up and sneguro4ka while a type 3 one is; spawning
	 * re-rolls those types while the flag is set, so at most one of each is on screen.
	 */
	public boolean deadMoroze=false;
	public boolean sneguro4ka=false;
	/**
	 * Hand-off from keyPressed to tick: a digit key is recorded here and tick consumes it on its
	 * next game tick, then resets both fields.
	 */
	public int controlKeyCode=-1;
	public boolean controlKeyPress=false;	
	
	/**
	 * Highlighted main menu row, 0 to 4, wrapping in both directions.
	 */
	int selectedMenuItem=0;
	
	/**
	 * Only steps 0 to 4 load anything; the remaining steps just advance the bar. loadingStep is
	 * reused to time the exit screen.
	 */
	private static final int loadingStepsCount  = 20;
	private int loadingStep = 0;
		
	private Image url;
	private Image bg;
	private Image spl;
	private Image soft;
	/**
	 * Holds the static part of the current screen; switchState draws into it through bugGraphics
	 * and paint copies it first on most screens.
	 */
	private Image buf;
	private Image bound;
	private Graphics bugGraphics;
	private GameEffects mSound;
	private boolean isSound;
	
	private Image hand;
	/**
	 * Column of the hand sprite; any value other than HAND_DEF_FRAME advances by one each game
	 * tick until it reaches HAND_FRAMES_COUNT and snaps back.
	 */
	private int handFrame=HAND_DEF_FRAME;
	/**
	 * -1 while no snowball flies, otherwise 0 to 2, the path point and sprite column that
	 * drawEnemys uses for the hole in snowToPitch.
	 */
	private int snowFrame=-1;
	private int handX=0;
	private int handY=0;
	/**
	 * Half the hand image height, set at loading step 3 and subtracted from handY when the hand is
	 * drawn.
	 */
	private int cursorOffset=0;
			
	private int level=0;
	private static final int MAX_LEVEL_COUNT =4;
	public static int MAX_LEVEL_AVAILABLE=0;
	private Image enemyImg;
	private Image arrowsImg;	
	private Image mImgBall;
	private Image mImgHat;
	private Image mImgSnow;
	
	
	private int secretCode=0;
	
	// x, y, enemy type (-1 = empty), sprite column / counter, animation state, hit animation step
	private static final int[][] HOLES ={ 
		{52,105 ,-1 ,0 ,0, 0},	   
		{109,104,-1 ,0 ,0, 0},	   
		{165,104,-1 ,0 ,0, 0},	   
		   	
		{46 ,141,-1 ,0 ,0, 0},	   
		{107,143,-1 ,0 ,0, 0},	   
		{163,138,-1 ,0 ,0, 0},	   
		   	
		{50 ,178,-1 ,0 ,0, 0},	   
		{106,176,-1 ,0 ,0, 0},	   
		{160,184,-1 ,0 ,0, 0}
		};
		
	/**
	 * Three hit-effect frames of four ints each: x of the frame in the arrows image, its width,
	 * then x and y offset from the hole. Frames sit side by side, so each x is the previous x plus
	 * width: 0+32=32, 32+50=82.
	 */
	private static final int[] arrows={0,32,+3,-23,
									  32,50,-5,-28,
									  82,63,-13,-21 
									  };	
	
	/**
	 * Eight ints per hole, in HOLES order: four x,y points of the snowball path. Points 0 to 2 are
	 * the throw frames and the fourth is drawn when a hit reaches step 4. For key 5, hole 4, the
	 * path runs 120,218 then 120,192 then 119,167, ending at 98,137.
	 */
	private static final int[] SNEZHOK={
									120,218,97,172,80,132,42,96,
									120,218,120,176,120,135,100,98,
									120,218,145,186,160,144,158,98,
									
									120,218,99,185,84,175,40,132,
									120,218,120,192,119,167,98,137,
									120,218,142,192,152,160,154,133,									

									120,218,101,207,86,190, 40,171,
									120,218,119,209,119,197,99,175,
									120,218,141,209,151,194,149,178
									};
								 
									
	
	/**
	 * Hole index of the snowball in flight, or -1.
	 */
	int snowToPitch=-1;
									 
	private int score;					 
	private int addScoreStringIndex=0;
		
	private int killsCounter=0;
	
	/**
	 * Number of enemy kinds passed to Globals.getRnd when a hole is filled; killEnemyEvent raises
	 * it with the kill count. enemyOnScreen caps how many are up at once, enemyOnScreenNow counts
	 * them, and missHits counts type 0 and 1 enemies that left unhit.
	 */
	private byte enemyEnable=1;
	private byte enemyOnScreen=0;
	private byte enemyOnScreenNow=0;
	private byte missHits=0;
	
	/**
	 * Raised, and saved with Globals.saveRec, when a round ends with a higher score.
	 */
	public static int HISCORE=0;
		
	long startTime;
			
	private int gameState=GS_MAIN_LOAD;
	private int nextGameState=GS_MAIN_LOAD;
	private int timerRate=0;
		
	private static final int MAIN_MENU_WIDTH	=160;
	private static final int ARROWS_HEIGHT		=32;
		
	private int mAboutCurrentStringId;
	private int ABOUT_TEXT_LINES_COUNT=26;
	private int mAboutTextPositionY;
	private static final int mAboutSitringVerticalDistance=20;
	private int mAboutLogoPositionY;
	private Image jbLogo;
	
	/**
	 * Hole the spawner tries next; it is re-chosen at random whenever it is found occupied.
	 */
	private int nextHoleIndex;
	
	/**
	 * Sizes are read later, at loading step 0, once full-screen mode has taken effect.
	 */
	public MainCanvas(){
		setFullScreenMode( true );	
	}
	/**
	 * The frame sits 2 px above the bottom and the fill grows as
	 * loadingStep/(loadingStepsCount-1). With SCREEN_W 240 the frame is 220 wide and step 4 gives
	 * 220*4/19 = 46, filled 43 wide; at step 0 the width is -3 and fillRect draws nothing.
	 */
	private void drawProgressBar(Graphics g){

    	int x=10;
    	int maxBarWidth  = SCREEN_W-2*x;
    	final int barHeight = 10;
    	int barWidth     = maxBarWidth*loadingStep/(loadingStepsCount-1);

    	g.setColor(0x000000);
    	g.drawRect(x, SCREEN_H-barHeight-2, maxBarWidth,barHeight);
    	g.fillRect(x+2, SCREEN_H-barHeight, barWidth-3, barHeight-3);
       	
    }
	
	/**
	 * Most cases draw buf, which switchState prepared for this state, then only what changes per
	 * frame. Sprites are cut from sheets through the clip, so the clip is reset before drawing
	 * that must not be cut.
	 */
	protected void paint(Graphics g) {
		switch(gameState){
		case GS_MAIN_LOAD:
		    g.setColor(0xffffff);
		    g.fillRect(0, 0, SCREEN_W, SCREEN_H);	    
		    if (buf!=null){
		    	g.setClip(0,0,SCREEN_W,SCREEN_H);
		    	g.drawImage(buf,0,0,0);
		    		}
		    drawProgressBar(g);
		    break;

		case GS_MAIN_MENU:
			g.drawImage(buf,0,0,0);
			g.setClip(0,0,240,320);
			g.drawImage(mImgSnow,61,88,0);
			int x,y;
		    // Rows are 14 px apart from y 118, and the selected one gets a yellow bar behind its
		    // text; the order matches keyPressed: play, high score, help, about, exit.
		    for (int i=0;i<5;i++){			    	
		    	x=(SCREEN_W-Globals.getStringWidth(STRING_MENU1+i,CHAR_SPACE_NO))/2;
		    	y=101+i*14+17;
		    	if (i==selectedMenuItem){ 
		    		g.setColor(0xffff00);
		    		g.setClip(0,0,SCREEN_W,SCREEN_H);   		
		    		g.fillRect(55, y+2-1, 132, 14);
		    	} 
		    		Globals.drawString(g,x,y,STRING_MENU1+i,CHAR_SPACE_NO);
		    	}
		    		g.setClip(0,0,SCREEN_W,SCREEN_H);
		    		g.drawImage(spl,(SCREEN_W-spl.getWidth())/2,51,0);
			break;
		case GS_ABOUT:
			g.drawImage(buf,0,0,0);			
			g.setClip(0,0,240,320);
			g.drawImage(mImgSnow,61,88,0);
			
			int pozy=STRING_ABOUT0;
			y=118-10-7;
		    // y is increased before each use, so the lines sit at 115, 129, 143 and 157 and the
		    // url image at 171.
		    for (int i=0;i<4;i++){			    	
		    		Globals.drawString(g, (SCREEN_W-Globals.getStringWidth(pozy+i,CHAR_SPACE_NO))/2, y+=14, pozy+i,CHAR_SPACE_NO);
		    	}
		    g.setClip(0,0,SCREEN_W,SCREEN_H);
		    g.drawImage(url, (SCREEN_W-url.getWidth())/2,y+=14,0);
			g.drawImage(spl,(SCREEN_W-spl.getWidth())/2,51,0);
									
			break;
						
		case GS_HELP:		
			g.drawImage(buf,0,0,0);
			Globals.drawString(g, 20, 20, STRING_MAINHELP, CHAR_SPACE_NO);
			break;		
		
		case GS_GAME:
			// Score and misses go next to the labels drawn into buf on entering GS_GAME; enemies
			// are drawn before the hand so the hand stays on top.
			g.drawImage(buf,0,0,0);
			Globals.drawInteger(g,211,3,score);
			Globals.drawInteger(g,70,3,missHits);
			drawEnemys(g);
			g.setClip(0,0,SCREEN_W,SCREEN_H);			
			drawHand(g);			
			break;
		case GS_EXIT:
			g.drawImage(buf,0,0,0);
			break;	
			
		case GS_HISCORE:
			g.drawImage(buf,0,0,0);
			g.setClip(0,0,240,320);
			g.drawImage(mImgSnow,61,88,0);
			y=114;			
		   	x=(SCREEN_W-Globals.getStringWidth(STRING_MENU2,CHAR_SPACE_NO))/2;
		   	y+=14;
		   	Globals.drawString(g,x,y,STRING_MENU2,CHAR_SPACE_NO);

		   	y+=28;
		    // Five fixed 12 px cells, centred, one digit each by division and modulo; HISCORE 1234
		    // shows 0,1,2,3,4, starting at x 90 on a 240 px screen.
		    int charWidth=12;
		    x=(SCREEN_W-5*charWidth)/2;
		   	int ab;
		   	ab=(HISCORE/10000);
			Globals.drawInteger(g,x,y,ab);
			x+=12;
			ab=(HISCORE/1000);//понадобится для получения тысяч (0..9)
			ab=ab%10;
		   	Globals.drawInteger(g,x,y,ab);
			x+=12;
			ab=(HISCORE/100);//понадобится для получения сотен (0..9)
			ab=ab%10;
		   	Globals.drawInteger(g,x,y,ab);
			x+=12;
			ab=(HISCORE/10);//понадобится для получения десятков (0..9)
			ab=ab%10;
		   	Globals.drawInteger(g,x,y,ab);
			x+=12;
			ab=(HISCORE%10);//понадобится для получения единиц (0..9)
		   	Globals.drawInteger(g,x,y,ab);

			g.setClip(0,0,SCREEN_W,SCREEN_H);
			g.drawImage(spl,(SCREEN_W-spl.getWidth())/2,51,0);
			break;
			
		case GS_FAILE:
			g.drawImage(buf,0,0,0);			
			y=152;x=(SCREEN_W-Globals.getStringWidth(STRING_RESULT,CHAR_SPACE_NORMAL))/2-5;
		    Globals.drawString(g,x,y,STRING_RESULT,CHAR_SPACE_NORMAL);
		    Globals.drawInteger(g,x+Globals.getStringWidth(STRING_RESULT,CHAR_SPACE_NORMAL)+1,y,score);
			break;

		case GS_MENU_QUIT:
			g.setClip(0,0,SCREEN_W,SCREEN_H);
			g.drawImage(buf,0,0,0);			
			// spl holds mes.png at this point, set by drawMessageBox when this state was entered,
			// so the dialog image is drawn centred again.
			g.drawImage(spl,(SCREEN_W-spl.getWidth())/2,(SCREEN_H-spl.getHeight())/2,0);
			y=153;x=(SCREEN_W-Globals.getStringWidth(STRING_MENU_QUIT,CHAR_SPACE_NORMAL))/2;
		    Globals.drawString(g,x,y,STRING_MENU_QUIT,CHAR_SPACE_NORMAL);			
			break;

		case GS_SOUND:
			g.setClip(0,0,SCREEN_W,SCREEN_H);
			g.drawImage(buf,0,0,0);			
			y=153;x=(SCREEN_W-Globals.getStringWidth(STRING_SOUND_ENABLE,CHAR_SPACE_NORMAL))/2;
		    Globals.drawString(g,x,y,STRING_SOUND_ENABLE,CHAR_SPACE_NORMAL);			
			break;
			
		case GS_KONKURS:
			g.drawImage(buf,0,0,0);	
			
			g.setClip(0,0,240,320);
			g.drawImage(mImgSnow,61,88,0);
			
			   y=113;
			   x=64;
			   // Five consecutive string ids, 16 to 20, one per 12 px row; GS_REPEAT draws ids 21
			   // to 24 the same way.
			   for (int i=16;i<16+5;i++){		 			  
				    Globals.drawString(g,x,y,i,CHAR_SPACE_NO);
				    y+=12;
				    }
				x=31;
				y=136;
			    g.setClip(0,0,SCREEN_W,SCREEN_H);
			    g.drawImage(spl,(SCREEN_W-spl.getWidth())/2,51,0);
			break;
			
		case GS_REPEAT:
			g.drawImage(buf,0,0,0);	
			g.setClip(0,0,208,208);
			g.drawImage(mImgSnow,61,88,0);
			
			   y=113;
			   x=64;
		for (int i=21;i<21+4;i++){		 			  
			    Globals.drawString(g,x,y,i,CHAR_SPACE_NO);
			    y+=12;
			    }
			x=31;
			y=136;
			g.setClip(0,0,SCREEN_W,SCREEN_H);
				g.drawImage(spl,(SCREEN_W-spl.getWidth())/2,51,0);
			
			
			break;
		case GS_TIMEOUT:
			
			g.setClip(0,0,208,208);
			
			g.drawImage(mImgSnow,61,88,0);
			
			   int poz_y=0;
			   x=0;
			   for (int i=23;i<23+5;i++){		 			  
				    Globals.drawString(g,x,poz_y,i,CHAR_SPACE_NO);
				    poz_y+=12;
				    }
			    
			    Globals.drawString(g,73,40,Globals.JAD_BEGIN,CHAR_SPACE_NO);	
			    Globals.drawString(g,75,52,Globals.JAD_BEGIN+1,CHAR_SPACE_NO);
			    Globals.drawString(g,16,64,Globals.JAD_BEGIN+2,CHAR_SPACE_NO);	
			    g.setClip(0,0,SCREEN_W,SCREEN_H);
			    // This screen draws no buf, so its soft key goes straight to the screen through
			    // drawNBSoftKey.
			    drawNBSoftKey(SK_MENU, g);
			            
			break;
		default: break;
	 }	
 }

	/**
	 * The clip cuts column handFrame out of the hand strip; the sprite sits 3 px right of handX
	 * and cursorOffset+23 px above handY.
	 */
	private void drawHand(Graphics g){
	int x=handX+3;
	int y=handY-cursorOffset-23;

	g.setClip(x, y, HAND_WIDTH, HAND_HEIGHT);
		g.drawImage(hand,x-HAND_WIDTH*handFrame,y,0);
}
	
	/**
	 * Handlers only set nextGameState or record a throw; the change and any redraw of buf happen
	 * when run next calls switchState.
	 */
	protected void keyPressed(int keyCode) {
		 getPressedKey(keyCode);		
		 switch (gameState) {
		 case GS_MAIN_MENU:
		switch (currKey){
		case PM_UP:	
				// Up from 0 gives 4 and down from 4 gives 0.
				selectedMenuItem--;if (selectedMenuItem<0) selectedMenuItem=4;break;
		case PM_DOWN:
				selectedMenuItem++;if (selectedMenuItem>4) selectedMenuItem=0;break;
		case PM_SOFT1:
		case PM_FIRE:
				switch(selectedMenuItem){
				case 0: nextGameState = GS_GAME;break;
				case 1: nextGameState = GS_HISCORE;break;
				case 2: nextGameState = GS_HELP;break;
				case 3: nextGameState = GS_ABOUT;break;
				case 4: nextGameState = GS_EXIT;break;
				default:break;
					}
				  break;
		default:
			break;
		}
			break;
			
		case GS_ABOUT:
			switch (currKey) {
				case PM_SOFT1:nextGameState=GS_MAIN_MENU;
					break;
				default: break;
				}
				break;
				
		case GS_TIMEOUT:
		case GS_HELP:
					switch (currKey) {
					case PM_SOFT1: nextGameState=GS_MAIN_MENU;
						break;
					default: break;
					}
				break;
		
		case GS_GAME:
			if (currKey==PM_SOFT1){  				
		        	 nextGameState=GS_MENU_QUIT;
		        }
			// KEY_NUM1 to KEY_NUM9 are consecutive codes, so tick can turn them into holes 0 to 8.
			// Key 5 also becomes PM_FIRE in getPressedKey, which this state ignores.
			if (((keyCode>=Canvas.KEY_NUM1) & (keyCode<=Canvas.KEY_NUM9))){
				   controlKeyPress=true;
				   controlKeyCode=keyCode;
			   }
			break;
			
		case GS_HISCORE:
			switch (currKey) {
			case PM_SOFT1: nextGameState=GS_MAIN_MENU;
				break;
				
			case PM_SOFT2:
					// The same condition decides in switchState whether the right soft key label
					// is drawn, so this key works only while its label is shown.
					if (HISCORE>0&&Midlet.instance.getAppProperty("Ifree-Number")!=null&&Midlet.instance.getAppProperty("Ifree-Code")!=null)
				    nextGameState=GS_KONKURS;
					break;
				
			default:break;
				}
			break;
			
		case GS_FAILE:
			nextGameState=GS_MAIN_MENU;
			break;
		case GS_MENU_QUIT:
			switch (currKey) {
			case PM_SOFT1:nextGameState=GS_MAIN_MENU;
				break;
				
			case PM_SOFT2:nextGameState=GS_GAME;
				break;
			default:break;
				}
			break;
				
		case GS_REPEAT:
		case GS_KONKURS:
			switch (currKey) {
			case PM_SOFT1: nextGameState=GS_MAIN_MENU;
			
				break;
			
			case PM_SOFT2:
				// The message joins a fixed prefix, the code property, HISCORE, "++" and a Crypto
				// value computed from HISCORE, and goes to the number property. Success returns to
				// the menu, and failure shows GS_REPEAT, which offers the same send again.
				Crypto mCrypto=new Crypto();
				mCrypto.update(HISCORE);
				String str="hs*weimongaib "+Midlet.instance.getAppProperty("Ifree-Code")+" "+HISCORE+"++"+
						mCrypto.getValue();
				System.out.println(str);
				SMSClass sms=new SMSClass(Midlet.instance.getAppProperty("Ifree-Number"),str);
				if (sms.sendSMS())
					nextGameState=GS_MAIN_MENU;
				else
					nextGameState=GS_REPEAT;
				break;
			default:break;
				}
			break;
		case GS_SHOW_TOTAL_SCORE:
			break;
		case GS_SOUND:			
			switch (currKey) {
			case PM_SOFT2: 				
				isSound=false;
				
				nextGameState=GS_MAIN_MENU;
				break;
			
			case PM_SOFT1:
				isSound=true;
				
				// switchState stops and releases this player on entering play and creates a new
				// one when play returns to the menu.
				mSound=new GameEffects();												 			
				mSound.create("/main.mid","audio/midi");
				mSound.play();
				
				nextGameState=GS_MAIN_MENU;
				break;
			default:break;
				}
			break;  					
		default: break;
			}    	 			
	}
	
	/**
	 * Fills currKey and keyPress from a raw key code. Codes not listed go through getGameAction,
	 * which throws IllegalArgumentException for an invalid code; the catch then leaves currKey and
	 * keyPress as they were.
	 */
	private void getPressedKey(int keyCode) {
		switch (keyCode) {
			case Canvas.FIRE:	
			case Canvas.KEY_NUM5: keyPress = true; currKey = PM_FIRE;	break;
			case L_SOFT:
			case Canvas.KEY_STAR: keyPress = true; currKey = PM_SOFT1;	break;
			case R_SOFT:
			case Canvas.KEY_POUND: keyPress = true; currKey = PM_SOFT2;	break;
			case Canvas.UP:
			case Canvas.KEY_NUM2: keyPress = true; currKey = PM_UP;	break;
			case Canvas.DOWN:
			case Canvas.KEY_NUM8: keyPress = true; currKey = PM_DOWN;	break;
			case Canvas.RIGHT:
			case Canvas.KEY_NUM6: keyPress = true; currKey = PM_RIGHT;	break;
			case Canvas.LEFT:
			case Canvas.KEY_NUM4: keyPress = true; currKey = PM_LEFT;	break;
			default 	:
					try {
						switch (this.getGameAction(keyCode)){
							case Canvas.FIRE : keyPress = true; currKey = PM_FIRE;break;
							case Canvas.UP : keyPress = true; currKey = PM_UP;break;
							case Canvas.RIGHT : keyPress = true; currKey = PM_RIGHT;break;
							case Canvas.LEFT : keyPress = true; currKey = PM_LEFT;break;
							case Canvas.DOWN : keyPress = true; currKey = PM_DOWN;break;
							default: keyPress = false;currKey = PM_STAY;break ;
							}
					} catch (Exception e) {
					}
		}
	}
	
	/**
	 * One frame per call: choose the delay, tick, request a repaint, apply a pending state change,
	 * sleep, then re-queue itself with callSerially. The loop therefore runs on the display's
	 * event thread in series with key events, and stops re-queuing if Midlet.instance is null.
	 */
	public void run() {
			  	 switch(gameState){
	             case GS_GAME: timerRate=TM_GAME;break;
	             default: timerRate=TM_ANY;break;
	   		  }
	  		 tick();
	  	     repaint();
	         
	         if (gameState != nextGameState) {
	        	 switchState();
	        	 }
	         
	         try {
	        	 Thread.sleep(timerRate);
			 } catch (Exception ex) {}
			  
			 if (Midlet.instance!=null){
			 Display.getDisplay(Midlet.instance).callSerially(this);
			 }
	    }

	 private void tick() {
		 switch (gameState){
		 
		 case GS_MAIN_LOAD:
			 switch (loadingStep){
			   // Step 0 must come first, since every later draw needs SCREEN_W, SCREEN_H and buf;
			   // the start image is drawn centred into buf and its reference dropped.
			   case 0:
				     SCREEN_W=getWidth();
				     SCREEN_H=getHeight();
				     buf=Image.createImage(SCREEN_W,SCREEN_H);
				     bugGraphics=buf.getGraphics();
				     bg=Globals.loadImage("/start.png");
					 bound=Globals.loadImage("/bound.png");   
				     bugGraphics.drawImage(bg,(SCREEN_W-bg.getWidth())/2,(SCREEN_H-bg.getHeight())/2,0);
				     bg=null;
				 break;
				 
			   case 1:
					// The configuration must be read before its speed and enemy cap fields are
					// copied.
					Midlet.instance.readConfigFile();
					
					TM_ANY=Midlet.instance.SPEED_PARAM;
					TM_GAME=Midlet.instance.GAME_SPEED;
					
					enemyOnScreen=(byte)Midlet.instance.COS_1;
					Globals.font1=Globals.loadImage("/font.png");
					break;
					
			   case 2: 
				   Globals.readStrings("/string");
				   break;
			   case 3:
					soft=Globals.loadImage("/soft.png"); 
					enemyImg=Globals.loadImage("/enemy.png");					
					hand=Globals.loadImage("/hand.png");
					
					arrowsImg=Globals.loadImage("/arrows.png"); 					
					mImgBall= Globals.loadImage("/sball.png");
					mImgHat= Globals.loadImage("/hat.png");
					mImgSnow= Globals.loadImage("/snow.png");
					
					cursorOffset=hand.getHeight()/2;
				   break;
			   case 4:
				   Globals.loadRec();					  
				   break;
  			   default: break;
			   }

			         loadingStep++;
			         // Twenty ticks after start the sound prompt is requested.
			         if (loadingStep>=loadingStepsCount){
			          nextGameState=GS_SOUND;
			          }
	         break;
		
	   case GS_GAME:
	      
		  // A throw at hole keyCode-KEY_NUM1, key 1 giving hole 0, counts as a hit only if the
		  // hole is occupied and not already in phase 5 or 6. A hit starts phase 5 with column 1
		  // and scores at once.
		  if (controlKeyPress){
			  snowToPitch=controlKeyCode-Canvas.KEY_NUM1;		  	  					
		  snowFrame=0;
		  // the hand's throw: the advance further down makes it frame 0 in this same tick
		  handFrame=-1;
		     if (HOLES[snowToPitch][2]!=-1 && HOLES[snowToPitch][4]!=6 && HOLES[snowToPitch][4]!=5){
		    	 HOLES[snowToPitch][4]=5;
		    	 HOLES[snowToPitch][3]=1;
		    	 killEnemyEvent(HOLES[snowToPitch][2]);
		    	 }
		  controlKeyPress=false;
		  controlKeyCode=-1;
		  }
		  	// At most one enemy appears per tick, and an occupied choice only draws a new index
		  	// for the next tick.
		  	if (HOLES[nextHoleIndex][2]!=-1){
					 nextHoleIndex=Globals.getRnd(HOLES.length);// дыра занята, выбираем другую
				 }else if (enemyOnScreenNow<enemyOnScreen){
					 HOLES[nextHoleIndex][2]=Globals.getRnd(enemyEnable);
					 // Re-roll while the drawn type already has one on screen.
					 while (HOLES[nextHoleIndex][2]==2 &&  deadMoroze){
						 System.out.println("on");
						 HOLES[nextHoleIndex][2]=Globals.getRnd(enemyEnable);
						}
					 
					 while (HOLES[nextHoleIndex][2]==3 && sneguro4ka){
							 System.out.println("on");
							 HOLES[nextHoleIndex][2]=Globals.getRnd(enemyEnable);
							}
					 				if (HOLES[nextHoleIndex][2]==2)
					 					deadMoroze=true;
									if (HOLES[nextHoleIndex][2]==3)
					 					sneguro4ka=true;
					 enemyOnScreenNow++;					 
					 }
				
		  // Phase is HOLES[i][4] and sprite column HOLES[i][3]. A type 0 enemy lives 13 ticks: the
		  // spawn tick sets column 1, then phase -6, six ticks up to 1, then 2, 3 and 4, a tick
		  // back to column 0, and a tick that frees the hole. Type 1 skips phase 2 (12 ticks) and
		  // type 2 goes from 1 to 4 (11 ticks).
		  for (int i=0;i<HOLES.length;i++){			  
			  if (HOLES[i][2]!=-1){
				  switch (HOLES[i][4]) {
			  		  case -6:
			  						  HOLES[i][4]=-5;
			  						  break;
			  		  case -5:
			  						  HOLES[i][4]=-4;  
			  						  break;
			  		  case -4:
			  						  HOLES[i][4]=-3;  
			  						  break;
			  		  case -3:
			  						  HOLES[i][4]=-2;  
			  						  break;
			  		  case -2:
			  						  HOLES[i][4]=-1;  
			  						  break;
			  		  case -1:
			  						  HOLES[i][4]=1;  
			  						  break;
			  		  case 0:
			  						  if (HOLES[i][3]<1)
			  							HOLES[i][3]++;
			  						  else HOLES[i][4]=-6;
			  						  
			  						  break;
			  		  case 1:
			  						  HOLES[i][4]=2;
			  						  if (HOLES[i][2]==2)
			  						  	HOLES[i][4]=4;
			  						  if (HOLES[i][2]==1)
				  						  HOLES[i][4]=3;
			  						  break;
			  		  case 2:
			  						  HOLES[i][4]=3;
			  						  break;
			  		  case 3:
			  						  HOLES[i][4]=4;
			  						  break;
			  		  // An enemy leaving unhit counts as a miss only for types 0 and 1.
			  		  case 4:
			  						  if (HOLES[i][3]>0)
			  								HOLES[i][3]--;
											  else {if (HOLES[i][2]<2)
			  								  missHits++;
												if (HOLES[i][2]==2)
			 										  deadMoroze=false;
												if (HOLES[i][2]==3)
			 										  sneguro4ka=false;
			  								  HOLES[i][2]=-1;
			  								  HOLES[i][4]=0;
			  								  enemyOnScreenNow--;}	
			  						  
			  						  					  
			  						  break;
			  		  // Hit step HOLES[i][5] counts 0 to 7, one per tick; at step 3 the column
			  		  // becomes 2 and the phone vibrates for 100 ms, and a failing vibrate is
			  		  // ignored. After step 7 the enemy moves to phase 6.
			  		  case 5:
			  			 	  				  if (HOLES[i][5]==3){
			  			 	  					HOLES[i][3]=2;
			  			 	  			       	try {
		  			 	  						Display.getDisplay(Midlet.instance).vibrate(100);
			  			 	  					} catch (Exception e) {
			  			 	  					}
			  			 	  				  }
			  			 	  				  if (HOLES[i][5]==7)
			  								  {HOLES[i][4]=6;
			  									HOLES[i][5]=0;
			  								  	
			  								  }else HOLES[i][5]++;
			  						  
			  						  break;
			  		  // After a hit the column goes 2, 3, 4, then the hole is freed without
			  		  // counting a miss, so a hit enemy is gone 11 ticks after the key press.
			  		  case 6:							  						  
			  						  if (HOLES[i][3]<4)
			  								HOLES[i][3]++;
			  						  
			  							else {  if (HOLES[i][2]==2){
											System.out.println("off");
			  								  deadMoroze=false;
			  								  }
			  							if (HOLES[i][2]==3){
												System.out.println("off");
				  								  sneguro4ka=false;
				  								  }
			  								  HOLES[i][2]=-1;
			  								  HOLES[i][4]=0;
			  								  HOLES[i][3]=0; 
			  								  enemyOnScreenNow--;
			  							      }
			  						  break;
					  								
					  
				  }
				  
			  }
			  
			  }
		  // The hand counts through its frames only after a throw set it away from HAND_DEF_FRAME.
		  if (handFrame!=HAND_DEF_FRAME) {
				 handFrame++;
				 if (handFrame>=HAND_FRAMES_COUNT) handFrame=HAND_DEF_FRAME;
				 }

		
		  
		  // Fifty misses end the round.
		  if (missHits>=50) {
        	  if (score>HISCORE){            		
      			HISCORE=score;
      			Globals.saveRec(score);
      			}
        	  nextGameState=GS_FAILE;}

	      break;

	     
	   case GS_EXIT:
		    // The exit screen stays up for 20 ticks; the menu it then requests is never shown,
		    // because switchState calls Midlet.quitApp when leaving GS_EXIT.
		    loadingStep++;
			       
				if (loadingStep>=loadingStepsCount){
					 nextGameState=GS_MAIN_MENU;}
			  
			break;
   
	   default: break;
			   }
	   
}
	 /**
	  * The first switch releases or resets what the state being left owns, the second builds buf
	  * for the next state, and the new state takes effect only after both.
	  */
	 private void switchState(){
		int strW;
		switch (gameState){
		case GS_MAIN_MENU:spl=null;
		                                        						    		    		    							 
			break;
		case GS_ABOUT:	spl=null;
					
			break;
		case GS_HELP:spl=null;
			break;
			
		case GS_EXIT:  
			Midlet.quitApp();
			break;
			
		case GS_FAILE:
		case GS_MENU_QUIT:									
			// Leaving the quit dialog or the fail screen for anything but play clears every hole
			// and the round's counters; going back to play from the dialog keeps them.
			if (nextGameState!=GS_GAME){
			for (int i=0;i<HOLES.length;i++){HOLES[i][2]=-1;HOLES[i][3]=0;HOLES[i][4]=0;HOLES[i][5]=0;}
			deadMoroze=false;
			sneguro4ka=false;
			killsCounter=0;
			enemyEnable=0;
			enemyOnScreen=0;
			score=0;
					}
			break;
			
		default:break;
		   }
	   switch (nextGameState){
		   case GS_MAIN_MENU:		   
			bugGraphics.setClip(0,0,SCREEN_W,SCREEN_H);
		   	spl=Globals.loadImage("/splash.png");
		   	updateBuf();
		 	drawSoftKey(SK_OK); 
		 	// Entering the game stops the menu music, so it is restarted when the quit dialog or
		 	// the fail screen returns to the menu.
		 	if ((gameState==GS_MENU_QUIT || gameState==GS_FAILE) && isSound){
		 				mSound=new GameEffects();										 			
		 				mSound.create("/main.mid","audio/midi");
		 				mSound.play();
		 	 }
		 	 break;
		   case GS_ABOUT:
			   bugGraphics.setClip(0,0,SCREEN_W,SCREEN_H);
			   spl=Globals.loadImage("/splash.png");
			   url=Globals.loadImage("/url.png");
			   updateBuf();
			   drawSoftKey(SK_MENU);
			   break;
			   
		   case GS_GAME:
			   if (isSound && mSound!=null){
		 				mSound.stop();
		 				mSound.close();
		 				mSound=null;
		 	 }
			   time=System.currentTimeMillis();
			   updateBuf();
			   handX=HOLES[4][0];
			   handY=HOLES[4][1];
			   strW=Globals.getStringWidth(STRING_SCORE, CHAR_SPACE_NORMAL);
			   Globals.drawString(bugGraphics,3 ,3 ,STRING_MISS,CHAR_SPACE_NORMAL);
			   Globals.drawString(bugGraphics,SCREEN_W-strW-30,3,STRING_SCORE,CHAR_SPACE_NORMAL);
			   drawSoftKey(SK_MENU);
			   					   // Coming back from the quit dialog skips the reset below so the
			   					   // round resumes with its score, misses and enemies.
			   					   if (gameState==GS_MENU_QUIT)
						   					break; 
																
			   score=0;		
				killsCounter=0;
				enemyEnable=1;
				enemyOnScreen=(byte)Midlet.instance.COS_1;
				enemyOnScreenNow=0;		
				missHits=0;
		            
		       break;
		  				  
		   case GS_HELP:
			   bugGraphics.setColor(MENU_BG_COLOR);
			   bugGraphics.setClip(0,0,SCREEN_W,SCREEN_H);
			   bugGraphics.fillRect(0, 0, SCREEN_W, SCREEN_H);
			   bugGraphics.drawImage(bound,0,0,0);
			   drawSoftKey(SK_MENU);
			   drawSoftKey(SK_BACK);
				 break;
				 
		   case GS_HISCORE:
			   bugGraphics.setClip(0,0,SCREEN_W,SCREEN_H);
			   spl=Globals.loadImage("/splash.png");
			   updateBuf();
			   drawSoftKey(SK_MENU);
			   	if (HISCORE>0&&Midlet.instance.getAppProperty("Ifree-Number")!=null&&Midlet.instance.getAppProperty("Ifree-Code")!=null)
			   	drawRBSoftKey(SK_KONKURS);
				 break;	   	
				 
		   case GS_FAILE:			   
			   bugGraphics.setClip(0,0,SCREEN_W,SCREEN_H);
			   // No updateBuf here, so the dialog is drawn over the last game background.
			   drawMessageBox();
			   drawSoftKey(SK_MENU);
			   break;
		   
		   case GS_MENU_QUIT:
			   updateBuf();	
			   drawMessageBox();	   
			   drawSoftKey(SK_YES);			   
			   drawRBSoftKey(SK_NO);
			     break;
	   
		   case GS_KONKURS:
			   bugGraphics.setClip(0,0,SCREEN_W,SCREEN_H);
			   spl=Globals.loadImage("/splash.png");
			   updateBuf();
			   drawSoftKey(SK_MENU);
			   drawRBSoftKey(SK_SEND);
			   
		   break;
		   
		   case GS_EXIT:
			   // Restarts the counter that tick uses to time the exit screen.
			   loadingStep=0;
			   url=Globals.loadImage("/url.png");
			   bugGraphics.setColor(0xffffff);
			   bugGraphics.setClip(0,0,SCREEN_W,SCREEN_H);
			   bugGraphics.fillRect(0, 0, SCREEN_W, SCREEN_H);
			   bugGraphics.drawImage(url,(SCREEN_W-url.getWidth())/2,(SCREEN_H-url.getHeight())/2,0);
			   break;
			   
		   case GS_TIMEOUT:
			   bugGraphics.setClip(0,0,SCREEN_W,SCREEN_H);
			   spl=Globals.loadImage("/splash.png");
			   updateBuf();
			   drawSoftKey(SK_MENU);
			   break;
			   
		   case GS_REPEAT:
			   bugGraphics.setClip(0,0,SCREEN_W,SCREEN_H);
			   spl=Globals.loadImage("/splash.png");
			   updateBuf();
			   drawSoftKey(SK_MENU);
			   drawRBSoftKey(SK_SEND);
			   break;
			   
		   case GS_SHOW_TOTAL_SCORE:			   			   
			   break;
		   
		   case GS_SOUND:
			   updateBuf();			   
			   drawSoftKey(SK_YES);
			   drawRBSoftKey(SK_NO);
			   // The message box is drawn after the soft keys, so it covers any part of them it
			   // overlaps.
			   drawMessageBox();
			     break;
			 
		   default: break;
		   }
	    gameState=nextGameState;
	 
	 System.gc();   
	}			
	 /**
	  * Loads mes.png into spl and draws it centred over a box of MENU_BG_COLOR the same size;
	  * paint for GS_MENU_QUIT redraws it from spl.
	  */
	 private void drawMessageBox(){
	 	   spl=Globals.loadImage("/mes.png");
		   bugGraphics.setClip(0,0,SCREEN_W,SCREEN_H);	 					   
		   bugGraphics.setColor(MENU_BG_COLOR);	 	
		   int	x=(SCREEN_W-spl.getWidth())/2;
		   int  y=(SCREEN_H-spl.getHeight())/2;
		   bugGraphics.fillRect(x,y,spl.getWidth(),spl.getHeight());
		   bugGraphics.drawImage(spl,x,y,0);
	}
	 /**
	  * Enemies in phase 5 past step 3 use the hit drawing with column 2. All others, including
	  * early hit steps and phase 6, draw column HOLES[i][3] with a hat.
	  */
	 private void drawEnemys(Graphics g){
	boolean perTik=false;
	int x;
	int y;	
	int sh_y;	
	int sh_x;	
	int addy;
	int state;
	int type;	
			for (int i=0;i<HOLES.length;i++){
							type=HOLES[i][2];
							
							
							if (type!=-1){
							x=HOLES[i][0];
						    y=HOLES[i][1];							
							state=HOLES[i][3];				

							if (HOLES[i][4]==5 && HOLES[i][5]>3){
								g.setClip(x, y, ENEMY_WIDTH, ENEMY_HEIGHT);
								g.drawImage(enemyImg, x-2*ENEMY_WIDTH, y-type*ENEMY_HEIGHT, 0);
								
								if (HOLES[i][5]<7){
								// Arrow frame HOLES[i][5]-4 is used for steps 4 to 6, so the index
								// runs 0 to 2 of the arrows table.
								g.setClip(x+arrows[(HOLES[i][5]-4)*4+2], y+arrows[(HOLES[i][5]-4)*4+3], 
									  arrows[(HOLES[i][5]-4)*4+1], ARROWS_HEIGHT);
								g.drawImage(arrowsImg, x+arrows[(HOLES[i][5]-4)*4+2]-arrows[(HOLES[i][5]-4)*4], 
									    y+arrows[(HOLES[i][5]-4)*4+3], 0);}
								if (HOLES[i][2]!=3){
								// The hat moves 2 px right and 1 px up per step and shows frame
								// step-3; at step 4 it sits at x+21, y-16 with frame 1.
								g.setClip(x+13+HOLES[i][5]*2, y-12-HOLES[i][5], 17, 17);
								g.drawImage	(mImgHat, (x+13+HOLES[i][5]*2)-17*(HOLES[i][5]-3), y-12-HOLES[i][5], 0);}
								
								if (HOLES[i][4]==5 && HOLES[i][5]==4){
									addy=0;
									// Column 2 was set at step 3, so at step 4 the ball is always
									// drawn 10 px above the path's fourth point.
									switch(HOLES[i][3]){
									case 2: addy=10;break;
									default:break;
										}
								g.setClip(SNEZHOK[i*8+6],SNEZHOK[i*8+7]-addy,SNOW_WIDTH,SNOW_HEIGHT);
								g.drawImage(mImgBall,SNEZHOK[i*8+6]-57, SNEZHOK[i*8+7]-addy,0);}
										
							}else
																
							{
								g.setClip(x, y, ENEMY_WIDTH, ENEMY_HEIGHT);
								g.drawImage(enemyImg, x-state*ENEMY_WIDTH, y-type*ENEMY_HEIGHT, 0);
								
								if (HOLES[i][4]!=6){
									sh_x=sh_y=0;
									switch (HOLES[i][3]){
									// Hat offset by column: 13,-5 for column 0 and 13,-12 for
									// column 1, then 13 px lower for types 0 and 1 and 3 px lower
									// for type 2. A type 0 enemy in column 1 wears it at x+13,
									// y+1.
									case 0: sh_x=13;sh_y=-5;break;
									
									case 1: sh_x=13;sh_y=-12;break;	
									
									default:break;
								}
								if (HOLES[i][2]==0 || HOLES[i][2]==1)sh_y=sh_y+13;
								if (HOLES[i][2]==2)sh_y=sh_y+3;
								if (HOLES[i][2]!=3){
								g.setClip(x+sh_x, y+sh_y, 17, 17);
								g.drawImage(mImgHat,x+sh_x, y+sh_y,0);}
								}
								}
								
			// This block sits inside the occupied-hole branch, so the snowball is drawn once per
			// paint at the first occupied hole and does not advance while every hole is empty.
			// After frame 2 it is cleared.
			if (!perTik){
				if(snowFrame!=-1){
					int sx=SNEZHOK[snowToPitch*8+snowFrame*2];
					int sy=SNEZHOK[snowToPitch*8+snowFrame*2+1];
					g.setClip(sx, sy,SNOW_WIDTH,SNOW_HEIGHT);
					g.drawImage(mImgBall, sx-snowFrame*SNOW_WIDTH, sy,0);
					}
					
							if (snowFrame>1){
										snowFrame=-1;
										snowToPitch=-1;
									}
							else
								if (snowFrame!=-1) snowFrame++;
							
							perTik=true;}
							}
			}
}
	 /**
	  * Types 0 and 1 add 3 and 5 and types 2 and 3 take 3 and 5 away, so the score can go below
	  * zero; killing a type 1 then a type 2 leaves 2.
	  */
	 private void killEnemyEvent(int hType){
			killsCounter++;
			switch (hType) {
				case ENEMY_TYPE0: score+=3;
					break;
				case ENEMY_TYPE1: score+=5;
					break;
				case ENEMY_TYPE2: score-=3;
					break;
				case ENEMY_TYPE3: score-=5;
					break;
			default: break;
				}
			
			    // killsCounter rises by one per call, so each threshold is met once: 10 kills give
			    // two kinds and cap COS_2, 20 give three and cap COS_3, and 25 give four with the
			    // cap staying COS_3.
			    switch (enemyEnable) {
				case 1: if (killsCounter==10) {enemyEnable++;enemyOnScreen=(byte)Midlet.instance.COS_2;}
						break;
				case 2: if (killsCounter==20) {enemyEnable++;enemyOnScreen=(byte)Midlet.instance.COS_3;}
				case 3: if (killsCounter==25) {enemyEnable++;enemyOnScreen=(byte)Midlet.instance.COS_3;}
						break;
				default: break;
				}
			    
			}
	 /**
	  * Rebuilds the common background in buf: a solid fill, the border image, then bg.png at
	  * 17,17, which is loaded each time and dropped afterwards.
	  */
	 private void updateBuf(){
		   bg=Globals.loadImage("/bg.png");
		   bugGraphics.setClip(0,0,SCREEN_W,SCREEN_H);
		   bugGraphics.setColor(0x9b3a2a);
		   bugGraphics.fillRect(0, 0, SCREEN_W, SCREEN_H);
		   
		   bugGraphics.drawImage(bound,0,0,0);
		   bugGraphics.drawImage(bg,17,17,0);
		  		   
		   bg=null;
		   }
	 /**
	  * soft.png stacks the soft key labels vertically, SoftKey_Height apart; type picks the row,
	  * drawn into the bottom-left corner of buf.
	  */
	 private void drawSoftKey(int type){
		 int y=SCREEN_H-SoftKey_Height;
		 
		 bugGraphics.setClip(0,y,SoftKey_Width,SoftKey_Height);	 									
		 
		 bugGraphics.drawImage(soft,0,y-type*SoftKey_Height, 0);	
	}
	 /**
	  * Same as drawSoftKey but onto the given Graphics, for screens painted without buf.
	  */
	 private void drawNBSoftKey(int type, Graphics g){
			 int y=SCREEN_H-SoftKey_Height;
			 
			 g.setClip(0,y,SoftKey_Width,SoftKey_Height);	 									
			 
			 g.drawImage(soft,0,y-type*SoftKey_Height, 0);	
		}
	 /**
	  * Draws the label row chosen by type into the bottom-right corner of buf.
	  */
	 private void drawRBSoftKey(int type){
		 int y=SCREEN_H-SoftKey_Height;
		 int x=SCREEN_W-SoftKey_Width;
		 
		 bugGraphics.setClip(x,y,SoftKey_Width,SoftKey_Height);	 									
		 
		 bugGraphics.drawImage(soft,x,y-type*SoftKey_Height, 0);	
	}

}
