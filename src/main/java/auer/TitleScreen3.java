/*
 * Shows a centred title picture on black with two choices stacked below it, the upper one selected
 * at first, and starts the title music when the screen is built. Up and down choose between the
 * two, and fire either wipes to scene 2 or asks the platform to open a link and then quits. update
 * does nothing, so the picture changes only on key presses.
 */
package auer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TitleScreen3 extends Scene
{
    private MainCanvas owner;
    private Image titleImage;
    private int titleX;
    private int titleY;
    private Image backImage;
    private int backX;
    private int backY;
    private Image netImage;
    private int netX;
    private int netY;
    /**
     * False shows the upper overlay at titleY + 125 and true shows the lower one at titleY + 146;
     * only one of them is drawn at a time.
     */
    private boolean backSelected;
    
    public TitleScreen3(final MainCanvas owner) {
        this.backSelected = false;
        this.owner = owner;
        this.titleImage = MainCanvas.loadImage("/test_final.png");
        this.titleX = (MainCanvas.screenWidth - this.titleImage.getWidth()) / 2;
        this.titleY = (MainCanvas.screenHeight - this.titleImage.getHeight()) / 2;
        this.backImage = MainCanvas.loadImage("/test_final_back.png");
        this.backX = this.titleX + 9;
        this.backY = this.titleY + 146;
        this.netImage = MainCanvas.loadImage("/test_final_net.png");
        this.netX = this.titleX + 9;
        this.netY = this.titleY + 125;
        this.owner.soundPlayer.play("/title.mid", -1, "audio/midi");
        this.owner.soundPlayer.resume();
        owner.startTransition(true, (byte)0);
    }
    
    final void onKey(final int key) {
        if (key == MainCanvas.keyUp) {
            this.backSelected = false;
        }
        else if (key == MainCanvas.keyDown) {
            this.backSelected = true;
        }
        else if (key == MainCanvas.keyFire) {
            if (this.backSelected) {
                this.owner.startTransition(false, (byte)2);
            }
            else {
                // Exceptions from platformRequest are ignored, and finally quits whether or not
                // the request succeeded.
                try {
                    GMidlet.instance.platformRequest("http://game.portal.example?chid=cx");
                }
                catch (Exception ex) {}
                finally {
                    this.owner.quit();
                }
            }
        }
    }
    
    final void update() {
    }
    
    final void paint(final Graphics graphics) {
        // The screen is cleared to black because the centred title image may be smaller than the
        // screen.
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        graphics.drawImage(this.titleImage, this.titleX, this.titleY, Graphics.TOP | Graphics.LEFT);
        if (this.backSelected) {
            graphics.drawImage(this.backImage, this.backX, this.backY, Graphics.TOP | Graphics.LEFT);
        }
        else {
            graphics.drawImage(this.netImage, this.netX, this.netY, Graphics.TOP | Graphics.LEFT);
        }
        // The wipe is drawn last so it covers the title and overlay.
        if (this.owner.transitioning) {
            if (this.owner.transitionOut) {
                this.owner.drawWipeOut(graphics);
            }
            else {
                this.owner.drawWipeIn(graphics);
            }
        }
    }
    
    final void onCommand(final byte command) {
        if (command != 0) {
            this.owner.setScene(command);
        }
    }
}
