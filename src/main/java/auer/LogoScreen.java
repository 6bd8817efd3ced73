/*
 * Plays a startup logo sequence, then hands over to scene 9 through onCommand. All of the
 * animation is driven from paint, one step per frame, while update does nothing. Phase 0 fades the
 * three studio logo pieces in by drawing fewer overlay copies each frame, and phase 1 holds them.
 * Phase 2 draws a growing stack of overlays. Phase 3 raises six characters one after another to
 * the screen's middle, shows a seventh image under them, and holds before switching. The fields
 * phase, fadeStep and timer carry the sequence from one frame to the next, and up, down and fire
 * set the sound level stored in MainCanvas.savedSetting.
 */
package auer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// 開頭標誌畫面
public final class LogoScreen extends Scene {
	private int saveTick = 0;
	private int valueB = 0;
	private int valueC = 0;
	private boolean soundOn=MainCanvas.savedSetting>0; 		// true為開啟音效，false則為關閉音效
	/**
	 * Canvas that owns the sound player and performs the scene change at the end.
	 */
	private MainCanvas game;
	
	private Image titleBg; 				// Title background.
	private Sprite titleImg; 			// Option sprite.
			
	private short logoWidth = 111;		// 開頭logoSprites寬度
	private Sprite[] logoSprites;				// Studio logo sprites.
	private Sprite[] playSprites;				// Play logo sprites.
	private Image fadeImage;			// 淡入淡出Image
	/**
	 * Counts 0 to 7 in phase 0 and 0 to 9 in phase 2; phase 0 ends with it back at 0, which is the
	 * value phase 2 starts from.
	 */
	private short fadeStep = 0;		// logoSprites 淡入淡出用
	private short playWidth = 90;		// Width of the play logo
	/**
	 * Set 30 pixels above the bottom edge, this is the height a character must rise past before
	 * the next one starts moving; it is not where characters stop.
	 */
	private short stopY;				// playSprites移動時停下使用
	/**
	 * Also subtracted in each landing bound, so a character that passes its rest position is
	 * snapped back before it is painted and never shows above it.
	 */
	private short scollSpeed = 10;		// playSprites移動速度
	/**
	 * Each landed flag is set once and never cleared; once it is set, the character is put back at
	 * its rest position every frame, undoing that frame's move.
	 */
	private boolean playCharLanded0 = false;	// playSprites[0] already landed.
	private boolean playCharLanded1 = false;	// playSprites[1] already landed.
	private boolean playCharLanded2 = false;	// playSprites[2] already landed.
	private boolean playCharLanded3 = false;	// playSprites[3] already landed.
	private boolean playCharLanded4 = false;	// playSprites[4] already landed.
	private boolean playCharLanded5 = false;	// playSprites[5] already landed.
	/**
	 * Counts the frames of the phase 1 hold and of the final hold after the last character lands;
	 * it starts at 0 and is reset only when phase 2 ends.
	 */
	private short timer;				// timer
	/**
	 * Runs 0, 1, 2, then 3, the value stored in nextPhase.
	 */
	private short phase=0;				// phase (sub state)
	private short nextPhase=0;		// 淡出後要切換的 phase
	/**
	 * Set to stateLogo by the constructor and by fire; paint draws the logo sequence only while it
	 * equals stateLogo.
	 */
	private byte state;					// State system
	private byte stateMenu = 1;			// State system 
	private byte stateLogo=2;			// State system 
	
	// CONSTRUCTOR
	public LogoScreen(MainCanvas canvas) {
		short l=0;
		game=canvas;
		
		//AUER STUDIO
		playSprites = new Sprite[7];
		logoSprites = new Sprite[3];
		// load Sprite
		logoSprites[0] = MainCanvas.loadSprite("/auerlogo_1.png",0,0);
        logoSprites[1]= MainCanvas.loadSprite("/auerlogo_2.png", 0, 0);
        logoSprites[2]= MainCanvas.loadSprite("/auerlogo_3.png", 0, 0);
        
        // The first image is cut into six equal-width frames and loaded six times, so each
        // character can move on its own; character l shows frame l.
        for (l=0; l < 6; l++)
        	playSprites[l]= MainCanvas.loadSprite("/e7playlogo_1.png", 6, 0);
        playSprites[6]= MainCanvas.loadSprite("/e7playlogo_2.png", 0, 0);
            
        
        fadeImage= MainCanvas.loadImage("/alpha_w.png");
        
        // Set frames.
        
        for (l=0; l < 6; l++)
        	playSprites[l].setFrame(l);
        	        
        // Set positions. 
        
        // AUER
        logoSprites[0].setPosition((MainCanvas.screenWidth - logoWidth)/2, (MainCanvas.screenHeight-logoSprites[0].getHeight())/2);
        // The other two pieces sit at fixed offsets from the first, whose left edge centres a
        // 111-pixel-wide logo; with screenWidth 240, the first piece is at x 64 and these at x
        // 108.
        logoSprites[1].setPosition(logoSprites[0].getX()+44, logoSprites[0].getY()+3);
        logoSprites[2].setPosition(logoSprites[0].getX()+44, logoSprites[0].getY()+15);
        // "play"
        playSprites[0].setPosition((MainCanvas.screenWidth - playWidth)/2, MainCanvas.screenHeight);
        playSprites[1].setPosition((MainCanvas.screenWidth - playWidth)/2 + 15, MainCanvas.screenHeight);
        playSprites[2].setPosition((MainCanvas.screenWidth - playWidth)/2 + 28, MainCanvas.screenHeight);
        playSprites[3].setPosition((MainCanvas.screenWidth - playWidth)/2 + 47, MainCanvas.screenHeight);
        playSprites[4].setPosition((MainCanvas.screenWidth - playWidth)/2 + 58, MainCanvas.screenHeight);
        playSprites[5].setPosition((MainCanvas.screenWidth - playWidth)/2 + 73, MainCanvas.screenHeight);

        phase=0;
        stopY = (short)(MainCanvas.screenHeight - 30);
        // MUSIC
         game.soundPlayer.play("/logo.mid",1, "audio/midi");
        state=stateLogo; //預設狀態
	} 

	    //鍵盤觸發
		final void onKey(int keyCode) {
			
			// Up and down only change the choice; nothing is stored until fire.
			if (keyCode==MainCanvas.keyUp) {
				soundOn=true; //開啟音效
				return;
			}	
			if (keyCode==MainCanvas.keyDown) {
				soundOn=false; //關閉音效
				return;
			}
		
			if (keyCode==MainCanvas.keyFire) {
				// Turning sound on keeps a nonzero saved level and sets 40 only when it was 0, so
				// savedSetting 60 stays 60 while 0 becomes 40. Turning it off stores 0, and the
				// volume is then set from whatever was stored.
				if (soundOn) {
					if (MainCanvas.savedSetting==0)
						MainCanvas.savedSetting=40;
				}
				else
					MainCanvas.savedSetting=0; 
				state=stateLogo;
				// 設定音量
				game.soundPlayer.setVolume(MainCanvas.savedSetting);
				return;
			}
		}
		
	     //邏輯處理
		 final void update() {
		 }

		 /**
		  * Clears to a near-white background every frame, then draws the current phase; each
		  * branch also advances its own counters, so the sequence moves only as fast as paint is
		  * called.
		  */
		 final void paint(Graphics g) {
			 
			 g.setColor(0xfafafa); // very light
	         g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight); 

	         // 選單
	         if (state ==stateMenu) {
	        	 g.drawImage(titleBg, 0, 0, Graphics.LEFT | Graphics.TOP);
	        	 if (soundOn)
	        	{titleImg.setPosition(0, 0);titleImg.setFrame(0);}
	        	 else
	        	{titleImg.setPosition(0, 0);titleImg.setFrame(1);}
	            titleImg.paint(g);
	        } // end of state
	         
	         else if(state ==stateLogo){
	           
                //Gradually Show AUER STUDIO
	        	 if(phase==0) {
                	logoSprites[0].paint(g);
                    if (fadeStep > 5)
                    	logoSprites[1].paint(g);
                    if (fadeStep > 6)
                    	logoSprites[2].paint(g);
                    
                    // Stacked overlays hide the logo more the more copies are drawn: 8 at fadeStep
                    // 0, down to 1 at fadeStep 7. Pieces 1 and 2 appear only at fadeStep 6 and 7.
                    for (int l=0; l < 8 - fadeStep; l++)
                    	g.drawImage(fadeImage, logoSprites[0].getX(), logoSprites[0].getY(), Graphics.LEFT | Graphics.TOP);	                   
                    // nextIndex wraps 7 to 0, which ends the fade after eight frames.
                    fadeStep=nextIndex(fadeStep,8);
                    // Paint runs on the loop thread while the frame lock is held, so this sleep
                    // keeps the lock: each fade frame lasts at least another 100 ms, and key
                    // presses wait until it returns.
                    MainCanvas.sleep(100);
                    if (fadeStep==0)
                    	phase=1;
                }
                else
                if (phase==1) {
                	logoSprites[0].paint(g);	
                    logoSprites[1].paint(g);	
                    logoSprites[2].paint(g);
                	
                	// 維持直到 timer >20 
                	if (timer>20) {
                		phase=2; //切到淡出
                		nextPhase=3;
                	}
                	timer++;
                }
                else
                if (phase==2) {	
               	 // Fade-out: the overlay count rises 0 to 9 and wraps at 10. The wrap moves to
               	 // nextPhase, resumes the music and resets timer for phase 3's own 22-frame hold.
               	 for (int l=0; l < fadeStep; l++)
                 	g.drawImage(fadeImage, logoSprites[0].getX(), logoSprites[0].getY(), Graphics.LEFT | Graphics.TOP);	
                 fadeStep=nextIndex(fadeStep,10);
                 if (fadeStep==0)
                 {
                	 phase=nextPhase;
                	 game.soundPlayer.resume();
                	 timer=0;
                 }
	             }
                else
                if (phase==3) { // 標誌文字逐一升起
                	
               Sprite Ps;	
               int stopC;	
               // Each character moves up by scollSpeed per frame, and its landing bound stopC is
               // one step above the y that centres it vertically. With screenHeight 273 and a
               // sprite 33 pixels high, stopC is 110: starting from 273, y first drops below it at
               // 103 and is then set to 120.
               Ps=playSprites[0]; Ps.move(0,-scollSpeed);
               stopC = (MainCanvas.screenHeight - Ps.getHeight())/2-scollSpeed;
               if (Ps.getY() < stopC)  { 
            	   Ps.setPosition( (MainCanvas.screenWidth - playWidth)/2, stopC+scollSpeed);
            	   playCharLanded0=true; }
               if (playCharLanded0)
            	   Ps.setPosition((MainCanvas.screenWidth - playWidth)/2, stopC+scollSpeed);// 保持停留
               playSprites[0].paint(g);
               
               // The next character starts only once this one is above stopY. Starting at
               // screenHeight and rising 10 per frame, that is true after its fourth move, so each
               // character starts three frames after the one before. Characters not yet started
               // are not painted.
               if (playSprites[0].getY() < stopY )
               {
             	   Ps=playSprites[1]; Ps.move(0,-scollSpeed);
                   stopC = (MainCanvas.screenHeight - Ps.getHeight())/2-scollSpeed;
                   if (Ps.getY() < stopC ) {
                	   Ps.setPosition( (MainCanvas.screenWidth - playWidth)/2+15, stopC+scollSpeed);                	   
                	   playCharLanded1=true;}
                   
                   if (playCharLanded1)
                	   Ps.setPosition( (MainCanvas.screenWidth - playWidth)/2+15, stopC+scollSpeed);                	  
                   playSprites[1].paint(g);
                                  
               }  	 
               
               if (playSprites[1].getY() < stopY )
               {
             	   Ps=playSprites[2]; Ps.move(0,-scollSpeed);
                   stopC = (MainCanvas.screenHeight - Ps.getHeight())/2-scollSpeed;
                   if (Ps.getY() < stopC )  { 
                	   Ps.setPosition( (MainCanvas.screenWidth - playWidth)/2+28, stopC+scollSpeed);
                	   playCharLanded2=true; }
                  
                   if (playCharLanded2)
                	   Ps.setPosition( (MainCanvas.screenWidth - playWidth)/2+28, stopC+scollSpeed);                	  
                   playSprites[2].paint(g);
                  
               }  	 
               
               if (playSprites[2].getY() < stopY )
               {
             	   Ps=playSprites[3]; Ps.move(0,-scollSpeed);
                   stopC = (MainCanvas.screenHeight - Ps.getHeight())/2-scollSpeed;
                   if (Ps.getY() < stopC )  { 
                	    Ps.setPosition( (MainCanvas.screenWidth - playWidth)/2+47, stopC+scollSpeed);
                	    playCharLanded3=true;}
                 
                   if (playCharLanded3)
                	   Ps.setPosition( (MainCanvas.screenWidth - playWidth)/2+47, stopC+scollSpeed);              	  
                   playSprites[3].paint(g);
                  
               }  	 
               
               if (playSprites[3].getY() < stopY )
               {
             	   Ps=playSprites[4]; Ps.move(0,-scollSpeed);
                   stopC = (MainCanvas.screenHeight - Ps.getHeight())/2-scollSpeed;
                   if (Ps.getY() < stopC )  { 
                	    Ps.setPosition( (MainCanvas.screenWidth - playWidth)/2+58, stopC+scollSpeed);
                	     playCharLanded4=true;}
                  
                   if (playCharLanded4)
                	   Ps.setPosition( (MainCanvas.screenWidth - playWidth)/2+58, stopC+scollSpeed);                	 
                   playSprites[4].paint(g);
                  
               }  	 
               
               if (playSprites[4].getY() < stopY )
               {
             	   Ps=playSprites[5]; Ps.move(0,-scollSpeed);
                   stopC = (MainCanvas.screenHeight - Ps.getHeight())/2-scollSpeed;
                   if (Ps.getY() < stopC ) { 
                	    Ps.setPosition( (MainCanvas.screenWidth - playWidth)/2+73, stopC+scollSpeed);
                	     playCharLanded5=true;}
                  
                   if (playCharLanded5)
                	   Ps.setPosition( (MainCanvas.screenWidth - playWidth)/2+73, stopC+scollSpeed);                	 
                   playSprites[5].paint(g);
                  
               }  	 
                                  
               // The seventh image is placed 2 pixels under the first character. timer, reset at
               // the end of phase 2, now counts the final hold, and after 22 frames scene 9
               // replaces this one.
               if (playCharLanded5) {
             playSprites[6].setPosition(playSprites[0].getX(), playSprites[0].getY()+playSprites[0].getHeight()+2);
             playSprites[6].paint(g);
             if (timer>20) {
            	 onCommand((byte)9);//Title Screen 2 交接！
            	 // onCommand has already replaced this scene, so the frame stops here.
            	 return;
             }
             timer++;
             }
                } // END of 6 -char phase 
                
               //end of AUER STUDIO
	         }  //END of stateLogo
	         }
	         
	     /**
	      * Returns index + 1, or 0 once that reaches limit; nextIndex(7, 8) is 0.
	      */
	     private static short nextIndex(int index, int limit) {
				if (++index >= limit )
						index = 0;
				return (short)index;
			}
	     
	 	//場景交接
		final void onCommand(byte newscene) {
			// 0 means stay on this scene; any other value goes to setScene.
			if (newscene!=0) {
				game.setScene(newscene);
			}
		}
}
