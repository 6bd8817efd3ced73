/*
 * Game canvas that owns the frame-loop thread, the current Scene, and the static screen size, key
 * codes and settings that the scenes read. The constructor fixes the screen size, loads saved data
 * through GameHolder, starts the loop and opens scene 1. Each frame, the loop runs the current
 * scene's update and paint under frameLock, flushes the result and paces itself to 55 ms.
 * keyPressed normalises keys and passes them to onKey under the same lock. Scenes change through
 * setScene. startTransition, with drawWipeOut or drawWipeIn called from a scene's paint, runs a
 * black-bar wipe whose closing step hands the queued scene number to the scene's onCommand.
 */
package auer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

public final class MainCanvas
    extends GameCanvas
    implements Runnable {

	private static Thread   loopThread;
	private static final Object frameLock = new Object();
	private boolean stopped = false;
	/**
	 * False while setScene builds a scene; the loop then draws the loading message instead of the
	 * scene, and keyPressed drops keys.
	 */
	static boolean running = false;
	static Graphics  screenGraphics;
	private static Display  display;
	/**
	 * Placeholder codes; the constructor overwrites them with the device's codes for the game
	 * actions.
	 */
	static int keyUp = -1, keyDown = -2, keyLeft = -3, keyRight = -4, keyFire = -5;
	static int screenWidth  = 0, offsetX = 0;
	static int screenHeight = 0, offsetY = 0;
	static Scene     currentScene;
	// 轉場效果
    private int     wipeCurrent = 0;
	private int     wipeBar     = 0;
	private int     wipeStep    = 0;
	boolean transitioning = false;
	boolean transitionOut = false;
	private byte    transitionNext = 0;
	private int wipeTarget = 0;
	MusicPlayer soundPlayer = new MusicPlayer();
	static int savedSetting= 40;
	static int volumeStep= 20;
	static int maxVolume=100;
	static int saveTick= 0;
	String recordName = "qarabbit"; 
    int recordCount=0;
	int recordIndex=1; 
    static int level= 0;
    int savedLevel= 0;
	private static int keySoftLeft= -6;
	static int keySoftRight=-7;
	public MainCanvas(Display d) {
		// false keeps key events flowing to keyPressed rather than only to the polled key states.
		super(false);
		setFullScreenMode(true);
		display  = d;
		keyUp    = this.getKeyCode( UP );
        keyDown  = this.getKeyCode( DOWN );
        keyLeft  = this.getKeyCode( LEFT );
        keyRight = this.getKeyCode( RIGHT );
        keyFire  = this.getKeyCode( FIRE );
	    screenWidth  = this.getWidth();
	    // Sizes below 240 by 273 are raised to that size, so scenes always lay out for at least
	    // that area. Larger screens keep their size and get an offset of half the excess, so a
	    // width of 320 gives offsetX 40.
	    if (screenWidth > 240) offsetX = (screenWidth-240) / 2;
	    else { screenWidth = 240; offsetX = 0; }	
	    screenHeight = this.getHeight();
	    if (screenHeight > 273) offsetY = (screenHeight-273) / 2;
	   	else { screenHeight = 273; offsetY = 0; }
	    //Load save game data
	    GameHolder holder = new GameHolder(this);
	    // Saved data is loaded before the loop starts and before the first scene is built.
	    holder.gameLoad(recordName);
		stopped = false;
		// The loop starts before any scene exists; until setScene supplies graphics and a scene,
		// it only flushes.
		loopThread = new Thread (this);
		loopThread.start();
		display.setCurrent (this);
		running = true;
		setScene ((byte)1);
	}


	public final void keyPressed(int key) {
		if (running == true) {
			// A direction is recognised from the polled key state, the device's game-action code
			// or the matching number key (2, 8, 4, 6, 5). Soft keys are tested first so they pass
			// through unchanged, as do keys that match nothing.
			int    state = getKeyStates();
			if (key == keySoftLeft)
					key = keySoftLeft;
					else if (key == keySoftRight)
						key  = keySoftRight;
			        else if (((state & UP_PRESSED) != 0) || (key == keyUp) || (key == Canvas.KEY_NUM2))
				         key = keyUp;
				    else if (((state & DOWN_PRESSED) != 0) || (key == keyDown) || (key == Canvas.KEY_NUM8))
					     key = keyDown;
				    else if (((state & LEFT_PRESSED) != 0) || (key == keyLeft) || (key == Canvas.KEY_NUM4))
					     key = keyLeft;
				    else if (((state & RIGHT_PRESSED) != 0) || (key == keyRight) || (key == Canvas.KEY_NUM6))
					     key = keyRight;
				    else if (((state & FIRE_PRESSED) != 0)  || (key == keyFire) || (key == Canvas.KEY_NUM5))
					     key = keyFire;
				synchronized (frameLock) {
					currentScene.onKey(key);
				}
			}
	}


	protected final void keyRepeated (int key) {
		// Reading the key states clears their latched bits, so a later keyPressed does not see
		// presses that have ended.
		getKeyStates();
	}
	protected final void keyReleased (int key) {
		getKeyStates();
	}
	public final void run() {
		long    frameOut, frameIn, frameDiff;
        long    gcCheck;
		frameOut = frameIn = frameDiff = 0;
		gcCheck = 0;
		while (!stopped) {
			frameOut = System.currentTimeMillis();
			// A frame's update and paint take turns with keyPressed's onKey on frameLock, so a key
			// never swaps a scene's images halfway through a frame. The scene and its graphics are
			// read once a frame: pauseApp may still drop them from the event thread at any time, and
			// there is no scene before the first one.
			synchronized (frameLock) {
				Scene scene = currentScene;
				Graphics graphics = screenGraphics;
				if (running && scene != null && graphics != null) {
					scene.update();
				    scene.paint (graphics);
				} else {
					if (graphics != null) {
						 graphics.setColor (0, 0, 0);
					     graphics.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
					     graphics.setColor (0xff0000);
					     graphics.drawString ("遊戲載入中......", MainCanvas.screenWidth/2, MainCanvas.screenHeight/2, Graphics.HCENTER | Graphics.TOP);
					}
				}
			}
			// Flushing happens outside the lock, so key handling can run while the frame is copied
			// to the display.
			flushGraphics(0, 0, screenWidth, screenHeight);
			frameIn = System.currentTimeMillis();
			frameDiff = frameIn - frameOut;
			// Frames are paced to 55 ms: if the work took 20 ms, the loop sleeps 35. A slower
			// frame gets no sleep, and garbage collection runs at most once a second, only after a
			// frame that finished early.
			if (frameDiff < 55L) {
				MainCanvas.sleep (55L - frameDiff);
	            if (frameIn - gcCheck > 1000L) {
		            gcCheck = System.currentTimeMillis();
			        System.gc ();
				}
			}
		}
	}

	/**
	 * Any exception, including an interrupt, is ignored, so the wait may end early.
	 */
	static void sleep(long millis) {
		try {
			// A key's onKey waits on frameLock instead, which lets the loop paint the steps of
			// a cursor's glide meanwhile.
			if (Thread.currentThread() == loopThread) Thread.sleep(millis);
			else synchronized (frameLock) { frameLock.wait(millis); }
		} catch (Exception e) {}
	}

	public final void setScene(byte scene) {
	// Keys and frames are shut out for the whole rebuild; running is set back to true even when a
	// scene constructor throws.
	running = false;
		try {
			// Dropping the old scene and its graphics before collecting lets its images be
			// reclaimed before the next scene loads its own.
			if (currentScene != null) {
			  currentScene = null;
		      screenGraphics = null;
			  System.gc();
			}
			if (screenGraphics == null) {
			  screenGraphics = this.getGraphics();
			  screenGraphics.setColor (0, 0, 0);
			  screenGraphics.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
			}
			
			// Each number from 1 to 10 picks one scene class.
			if (scene == 1) {
				currentScene = new OptionsScreen(this);
			} else if (scene == 2) {
				currentScene = new TitleScreen(this);
			} else if (scene == 3) {
				currentScene = new QuizScreen(this);
			} else if (scene == 4) {
				currentScene = new MenuScreen(this);
			} else if (scene == 5) {
				currentScene = new CreditsScreen(this);
			} else if (scene == 6) {
				currentScene = new ClearScreen(this);
			} else if (scene == 7) {
				currentScene = new SplashScreen(this);
			} else if (scene == 8) {
				currentScene = new LogoScreen(this);
			} else if (scene == 9) {
				currentScene = new TitleScreen2(this);
			} else if (scene == 10) {
				currentScene = new TitleScreen3(this);
			}
		}	
        catch (Exception e) {}
		running = true;
	}

	/**
	 * w and h are frame counts across and down, not pixel sizes, and 0 means a single frame in
	 * that direction; w = 6 on a 120-wide image gives 20-wide frames. Any failure returns null.
	 */
	static Sprite loadSprite (String imgPath, int w, int h) {
		Image           image  = null;
		Sprite sprite = null;
		int             width  = 0;
		int             height = 0;
		try 
		{
			image = loadImage (imgPath);
			if (w != 0) width = image.getWidth() / w;
			else width = image.getWidth();
			if (h != 0) height = image.getHeight() / h;
			else height = image.getHeight();
			sprite = new Sprite (image, width, height);
		} catch (Exception e) {}
		return sprite;
	}

	/**
	 * Returns null if the image cannot be created.
	 */
	static Image loadImage (String imgPath) {
		Image image = null;
		try 
		{
			image = Image.createImage (imgPath);
		} catch (Exception e) {}
		return image;
	}


	final void quit() {
		running = false;
		// stopped ends the loop after its current frame.
		stopped = true;
		GMidlet.instance.exit();
	}

	final void startTransition (boolean out, byte next) {
		transitionNext = next;
		transitionOut  = out;
		transitioning  = true;
		wipeCurrent    = 0;
		// Both wipes start from these numbers: with screenHeight 273, wipeBar is 136 and
		// wipeTarget is 156, one step past half so the growing bars overlap.
		wipeBar        = MainCanvas.screenHeight / 2;
		wipeStep       = 20;
		wipeTarget     = (MainCanvas.screenHeight / 2) + wipeStep;
	}

	final void drawWipeOut(Graphics g) {
		// Wipe out: bars that start at half the screen each shrink by wipeStep per call, opening
		// the picture from the middle outward; the call after wipeBar reaches 0 or below ends it.
		if (wipeBar > 0) {
			wipeBar -= wipeStep;
			g.setColor (0, 0, 0);
			g.fillRect (0, 0, MainCanvas.screenWidth, wipeBar);
			g.fillRect (0, MainCanvas.screenHeight - wipeBar, MainCanvas.screenWidth, wipeBar);
		} else
			transitioning = false;
	}

	final void drawWipeIn(Graphics g) {
		g.setColor (0, 0, 0);
		// Wipe in: bars grow from the top and bottom by wipeStep per call, 20, 40 and so on up to
		// 160 on a 273-high screen. The next call fills the screen and hands transitionNext to the
		// scene's onCommand.
		if (wipeCurrent < wipeTarget) {
			wipeCurrent += wipeStep;
			g.fillRect (0, 0, MainCanvas.screenWidth, wipeCurrent);
			g.fillRect (0, MainCanvas.screenHeight - wipeCurrent, MainCanvas.screenWidth, wipeCurrent);
			return;
		}
		transitioning = false;
		g.fillRect (0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
		currentScene.onCommand (transitionNext);
	}
}
