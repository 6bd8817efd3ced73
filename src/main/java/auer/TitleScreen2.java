/*
 * Plays the title animation stored under /title/, one frame per update, and draws the screen
 * shakes its frames request. Once the animation stops, it runs a wipe in on black that ends by
 * switching to scene 2. The right soft key calls game.quit at any point.
 */
package auer;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import unnamed.Animation;
import unnamed.Shaker;

// 標題動畫畫面
public final class TitleScreen2 extends Scene {

	private MainCanvas      game;
	private Vector          effects;
	private Animation       titleAnim;
	private boolean         firstRun = true;

	public TitleScreen2(MainCanvas canvas) {
		game = canvas;
		effects = new Vector();
		DataInputStream in = new DataInputStream(this.getClass().getResourceAsStream("/title/1"));
		titleAnim = new Animation (in, "/title/");
		try {
			in.close();
		} catch (Exception e) {}
	}

	final void onKey (int key) {
		// 偵測按鍵，目前僅提供快速退出
		if (key == MainCanvas.keySoftRight)	{	
			game.quit();
			return; }
	}

	final void update() {
		if (titleAnim.playing == true) {
			titleAnim.advance();
		} else 
		if (firstRun == true) {
			// Clearing firstRun keeps later updates from restarting the wipe.
			firstRun = false;
			game.startTransition (false, (byte)2);
		}
	}

	final void paint(Graphics g) {
		if (titleAnim.playing == true) {
			g.setColor      (0, 0, 0);
			g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
			// The frame on screen, if it has a positive shakeAmount, adds another Shaker, so
			// shakes of following frames can overlap.
			if (titleAnim.frames[titleAnim.currentFrame].shakeAmount > 0) 
				effects.addElement (new Shaker (titleAnim.frames[titleAnim.currentFrame].shakeAmount));
			// Walking backwards lets a finished Shaker be removed without skipping the next one;
			// each shake is applied to g before the frame is rendered.
			for (int j = effects.size() - 1; j >= 0; j--) {
				Shaker  shaker = (Shaker)effects.elementAt (j);
				shaker.shake (g);
				if (shaker.isAtRest() == true) 
					effects.removeElementAt (j);
			}
			titleAnim.render (g);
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
