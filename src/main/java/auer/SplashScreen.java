/*
 * Plays the animation stored under /logo/, advancing at most one frame every 150 ms. Once the
 * animation stops, it runs a wipe in on a black screen that ends by switching to scene 8.
 */
package auer;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

import unnamed.Animation;

public final class SplashScreen extends Scene {

	private MainCanvas game;
	private Animation   anim;
	private long             thisFrame = 0;
	private long             lastFrame = 0;
    private boolean firstRun=true;

	public SplashScreen(MainCanvas canvas) {
		game = canvas;
		DataInputStream in = new DataInputStream(getClass().getResourceAsStream("/logo/1"));
		anim = new Animation (in,  "/logo/");
		try {
			in.close();
		} catch (Exception e) {}
		// No next scene is queued here; only the closing wipe started in update names one.
		game.startTransition (true, (byte)0);
	}

	final void onKey (int key) {
	}

	final void update() {
		thisFrame = System.currentTimeMillis();
		if (thisFrame - lastFrame > 150L) {
			if (anim.playing == true)
				anim.advance();
			else
			if (firstRun) {
				// Clearing firstRun makes sure the closing wipe is started only once.
				firstRun = false;
				game.startTransition (false, (byte)8);  // 由LogoScreen 取代！
			}
			lastFrame = System.currentTimeMillis();
		}
	}

	final void paint(Graphics g) {
		if (anim.playing == true) {
			for (int i = 0;
			         i < anim.frames.length;
			         i++) {
				g.setColor(0xfafafa);
				g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
				anim.render (g);
			}
		} else {
			g.setColor    (0, 0, 0);
			g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
			if (game.transitioning == true) {
				if (game.transitionOut == true) 
					game.drawWipeOut (g);
                 else
					game.drawWipeIn (g);	   
			}
		}
	}
	
	final void onCommand (byte param) {
		if (param != 0)
			game.setScene (param);
	}
}
