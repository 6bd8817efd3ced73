/*
 * Shows the title image on a black screen while the title tune loops, and the constructor starts
 * playback and a fade-in. The right soft key quits, Left and Right are ignored, and any other key
 * starts a transition out to scene 4.
 */
package auer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TitleScreen extends Scene {

    private MainCanvas game;
    private Image titleImage;

    public TitleScreen(MainCanvas game) {
        this.game = game;
        titleImage = MainCanvas.loadImage("/title.png");
        // A loop count of -1 makes the Player repeat indefinitely.
        game.soundPlayer.play("/title.mid", -1, "audio/midi");
        game.soundPlayer.resume();
        game.startTransition(true, (byte) 0);
    }

    final void onKey(int keyCode) {
        if (keyCode == MainCanvas.keySoftRight) {
            game.quit();
            return;
        }
        // Left and Right return without acting, so they do not leave the title.
        if (keyCode == MainCanvas.keyRight || keyCode == MainCanvas.keyLeft) {
            return;
        }
        game.startTransition(false, (byte) 4);
    }

    final void update() {
    }

    final void paint(Graphics graphics) {
        //clear screen
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        //draw title image
        graphics.drawImage(titleImage, MainCanvas.offsetX, MainCanvas.offsetY, Graphics.TOP | Graphics.LEFT);
        //wipe out if transitioning out
        if (game.transitioning) {
            // The wipe-out branch ends the frame, so the wipe-in is drawn only while transitioning
            // in.
            if (game.transitionOut) {
                game.drawWipeOut(graphics);
                return;
            }
            game.drawWipeIn(graphics);
        }
    }

    final void onCommand(byte placeCode) {
        if (placeCode == 0) { return;}
        game.setScene(placeCode);
    }
}
