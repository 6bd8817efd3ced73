package auer;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GMidlet extends MIDlet {
    private MainCanvas game;
    static GMidlet instance;

    public GMidlet() {
        instance = this;
    }

    /**
     * A second call means the MIDlet is resuming after pauseApp, so the existing canvas is kept
     * and only scene 4 is set; the first call creates the canvas, which starts its own thread.
     */
    public void startApp() {
        if (game != null) {
            game.setScene((byte) 4);
        } else {
            game = new MainCanvas(Display.getDisplay(instance));
        }
    }

    public void pauseApp() {
        MainCanvas.running = false;
        // Code 0 asks the scene to stay where it is, and the scene is dropped right after.
        MainCanvas.currentScene.onCommand((byte) 0);
        MainCanvas.currentScene = null;
        MainCanvas.screenGraphics = null;
    }

    public void destroyApp(boolean unconditional) {
        if (game != null) {
            game = null;
        }
    }

    public void exit() {
        // Stop the music before notifyDestroyed, because the MIDlet gets no further callbacks
        // after that call.
        if (game.soundPlayer != null) {
            game.soundPlayer.stop();
        }
        destroyApp(true);
        notifyDestroyed();
    }
}
