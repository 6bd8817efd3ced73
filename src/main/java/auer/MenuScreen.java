/*
 * Runs a seven-row main menu: a framed list of option images, a pair of animated cursors on either
 * side of the chosen row, and a gradient background drawn once into an image. onKey moves the
 * selection with wrap-around and changes the volume on left and right. On fire it either starts a
 * wipe toward another scene, quits, or asks the platform to open a link and then quits. update
 * only cycles the cursor animation, and paint draws everything with the owner's wipe on top. onKey
 * and paint share the selection number, which stays between minSelected and maxSelected.
 */
package auer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class MenuScreen extends Scene
{
    private MainCanvas owner;
    private Image frameImage;
    private int frameX;
    private int frameY;
    private Sprite optionSprite;
    private int optionX;
    private int optionY;
    private Sprite cursorSprite;
    private int cursorLeftX;
    private int cursorRightX;
    private int cursorY;
    /**
     * Selected row, counted from 1; it picks both the highlighted frame in paint and the action
     * taken on fire.
     */
    private int selected;
    private int maxSelected;
    private int minSelected;
    private long lastTime;
    private long lastFrameTime;
    /**
     * Spacing between option rows in paint; in onKey the cursor moves by its own pixel counts,
     * which are derived from this value.
     */
    private int stepHeight;
    private int cursorMargin;
    private int cursorStart;
    /**
     * Pause in milliseconds between the two parts of each cursor step.
     */
    private long frameDelay;
    private Image backImage;
    private int backX;
    private int backY;
    private int gradientR;
    private int gradientG;
    private int gradientB;
    private int unusedS;
    private int unusedT;
    private int unusedU;
    private int stripeHeight;
    private int stripeCount;
    private Image buffer;
    
    public MenuScreen(final MainCanvas owner) {
        this.selected = 1;
        this.maxSelected = 7;
        this.minSelected = 1;
        this.lastTime = 0L;
        this.lastFrameTime = 0L;
        this.cursorMargin = 0;
        this.cursorStart = 0;
        this.frameDelay = 150L;
        this.gradientR = 59;
        this.gradientG = 52;
        this.gradientB = 114;
        this.unusedS = 0;
        this.unusedT = 0;
        this.unusedU = 0;
        this.owner = owner;
        this.frameImage = MainCanvas.loadImage("/main01.png");
        this.optionSprite = MainCanvas.loadSprite("/main02.png", 2, 7);
        this.cursorSprite = MainCanvas.loadSprite("/select.png", 3, 0);
        this.frameX = (MainCanvas.screenWidth - this.frameImage.getWidth()) / 2;
        this.frameY = (MainCanvas.screenHeight - this.frameImage.getHeight()) / 2;
        // The options are centred and then shifted 6 pixels right, and the first row sits 25
        // pixels below the top of the frame.
        this.optionX = (MainCanvas.screenWidth - this.optionSprite.getWidth()) / 2 + 6;
        this.optionY = this.frameY + 25;
        // One cursor sits flush against the left of the option column and the other flush against
        // its right; both are drawn at the same cursorY.
        this.cursorLeftX = this.optionX - this.cursorSprite.getWidth();
        this.cursorRightX = this.optionX + this.optionSprite.getWidth();
        this.cursorMargin = 16;
        this.cursorStart = 0;
        this.stepHeight = 18;
        // With cursorMargin at 16, the cursor starts at frameY + 16, which is 9 pixels above the
        // top of the first option at frameY + 25.
        this.cursorY = this.frameY + this.cursorMargin;
        this.backImage = MainCanvas.loadImage("/back.png");
        this.backX = MainCanvas.offsetX;
        // Places the back image at offsetX, with its bottom edge 273 pixels below offsetY.
        this.backY = 273 - this.backImage.getHeight() + MainCanvas.offsetY;
        // Stripes are always 2 pixels tall here, so a 320-pixel-high screen gets 160 stripes.
        this.stripeCount = MainCanvas.screenHeight / (this.stripeHeight = 2);
        this.buffer = Image.createImage(MainCanvas.screenWidth, MainCanvas.screenHeight);
        final Graphics graphics = this.buffer.getGraphics();
        // Pre-render a darkening vertical gradient as the background
        for (int i = 0; i < this.stripeCount; ++i) {
            // The same fade as each stripe is drawn: the components start one below 59, 52 and 114
            // and drop by one per stripe to a floor of 0, so green reaches 0 first, after 52
            // stripes, and red after 59.
            graphics.setColor((this.gradientR-- > 0) ? this.gradientR : 0, (this.gradientG-- > 0) ? this.gradientG : 0, (this.gradientB-- > 0) ? this.gradientB : 0);
            graphics.fillRect(0, i * this.stripeHeight, MainCanvas.screenWidth, this.stripeCount);
        }
        owner.startTransition(true, (byte)0);
    }
    
    final void onKey(final int key) {
        // The right soft key leaves for scene 2 through a wipe and leaves the selection as it is.
        if (key == MainCanvas.keySoftRight) {
            this.owner.startTransition(false, (byte)2);
        }
        else if (key == MainCanvas.keyUp) {
            // Stepping up moves the cursor 12 pixels (6 plus 18/3), pauses for frameDelay, then
            // moves 7 more (4 plus 18/5 with integer division), 19 pixels per row in all.
            if (this.selected > this.minSelected) {
                --this.selected;
                this.cursorY -= 6;
                this.cursorY -= this.stepHeight / 3;
                MainCanvas.sleep(this.frameDelay);
                this.cursorY -= 4;
                this.cursorY -= this.stepHeight / 5;
            }
            else {
                // Wrapping from the top jumps straight to row seven, frameY + 124, with no pause.
                this.selected = this.maxSelected;
                this.cursorY = this.frameY + this.cursorMargin + this.stepHeight * 6;
            }
        }
        else if (key == MainCanvas.keyDown) {
            // Stepping down mirrors the up case with the same split of 12 pixels, pause, then 7;
            // from row seven it wraps back to row one at frameY + cursorMargin.
            if (this.selected < this.maxSelected) {
                ++this.selected;
                this.cursorY += 6;
                this.cursorY += this.stepHeight / 3;
                MainCanvas.sleep(this.frameDelay);
                this.cursorY += 4;
                this.cursorY += this.stepHeight / 5;
            }
            else {
                this.selected = this.minSelected;
                this.cursorY = this.frameY + this.cursorMargin;
            }
        }
        else if (key == MainCanvas.keyFire) {
            // Rows 1 and 2 both lead to scene 3; row 1 sets MainCanvas.level to 0 and row 2 sets
            // it to owner.savedLevel, in each case before the wipe starts.
            if (this.selected == 1) {
                MainCanvas.level = 0;
                this.owner.startTransition(false, (byte)3);
            }
            else if (this.selected == 2) {
                MainCanvas.level = this.owner.savedLevel;
                this.owner.startTransition(false, (byte)3);
            }
            else if (this.selected == 3) {
                // Row 3 wipes to scene 5, and row 4 quits directly.
                this.owner.startTransition(false, (byte)5);
            }
            else if (this.selected == 4) {
                this.owner.quit();
            }
            else if (this.selected == 5) {
                // Rows 5 to 7 pass a link to the device through platformRequest; any exception is
                // ignored, and the finally block quits either way.
                try {
                    GMidlet.instance.platformRequest("http://game.portal.example?chid=cx");
                }
                catch (Exception ex) {}
                finally {
                    this.owner.quit();
                }
            }
            else if (this.selected == 6) {
                try {
                    GMidlet.instance.platformRequest("http://ad.portal.example");
                }
                catch (Exception ex) {}
                finally {
                    this.owner.quit();
                }
            }
            else if (this.selected == 7) {
                try {
                    GMidlet.instance.platformRequest("http://promo.studio.example/d/promote/xhtml/game200905/index.jsp");
                }
                catch (Exception ex) {}
                finally {
                    this.owner.quit();
                }
            }
        }
        else if (key == MainCanvas.keyRight) {
            // Right and left change the volume by MainCanvas.volumeStep up or down; the selection
            // does not change.
            this.owner.soundPlayer.changeVolume(MainCanvas.volumeStep);
        }
        else if (key == MainCanvas.keyLeft) {
            this.owner.soundPlayer.changeVolume(-MainCanvas.volumeStep);
        }
    }
    
    final void update() {
        this.lastTime = System.currentTimeMillis();
        // Advances the cursor animation once more than 250 ms have passed; lastFrameTime starts at
        // 0, so the first update always advances it.
        if (this.lastTime - this.lastFrameTime > 250L) {
            this.cursorSprite.nextFrame();
            this.lastFrameTime = System.currentTimeMillis();
        }
    }
    
    final void paint(final Graphics graphics) {
        // Layers are drawn back to front: gradient, frame, all seven rows, the highlighted row,
        // both cursors, the back image, then any wipe.
        graphics.drawImage(this.buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(this.frameImage, this.frameX, this.frameY, Graphics.TOP | Graphics.LEFT);
        // Row k, for k from 1 to 7, uses frame 2(k-1) when not selected and is drawn at optionY +
        // (k-1) * stepHeight.
        this.optionSprite.setPosition(this.optionX, this.optionY);
        this.optionSprite.setFrame(0);
        this.optionSprite.paint(graphics);
        this.optionSprite.setPosition(this.optionX, this.optionY + this.stepHeight);
        this.optionSprite.setFrame(2);
        this.optionSprite.paint(graphics);
        this.optionSprite.setPosition(this.optionX, this.optionY + this.stepHeight * 2);
        this.optionSprite.setFrame(4);
        this.optionSprite.paint(graphics);
        this.optionSprite.setPosition(this.optionX, this.optionY + this.stepHeight * 3);
        this.optionSprite.setFrame(6);
        this.optionSprite.paint(graphics);
        this.optionSprite.setPosition(this.optionX, this.optionY + this.stepHeight * 4);
        this.optionSprite.setFrame(8);
        this.optionSprite.paint(graphics);
        this.optionSprite.setPosition(this.optionX, this.optionY + this.stepHeight * 5);
        this.optionSprite.setFrame(10);
        this.optionSprite.paint(graphics);
        this.optionSprite.setPosition(this.optionX, this.optionY + this.stepHeight * 6);
        this.optionSprite.setFrame(12);
        this.optionSprite.paint(graphics);
        // The selected row is painted again over itself with the next frame, 2k-1; with selected
        // at 3 that is frame 5 at optionY + 36.
        if (this.selected == 1) {
            this.optionSprite.setPosition(this.optionX, this.optionY);
            this.optionSprite.setFrame(1);
        }
        else if (this.selected == 2) {
            this.optionSprite.setPosition(this.optionX, this.optionY + this.stepHeight);
            this.optionSprite.setFrame(3);
        }
        else if (this.selected == 3) {
            this.optionSprite.setPosition(this.optionX, this.optionY + this.stepHeight * 2);
            this.optionSprite.setFrame(5);
        }
        else if (this.selected == 4) {
            this.optionSprite.setPosition(this.optionX, this.optionY + this.stepHeight * 3);
            this.optionSprite.setFrame(7);
        }
        else if (this.selected == 5) {
            this.optionSprite.setPosition(this.optionX, this.optionY + this.stepHeight * 4);
            this.optionSprite.setFrame(9);
        }
        else if (this.selected == 6) {
            this.optionSprite.setPosition(this.optionX, this.optionY + this.stepHeight * 5);
            this.optionSprite.setFrame(11);
        }
        else if (this.selected == 7) {
            this.optionSprite.setPosition(this.optionX, this.optionY + this.stepHeight * 6);
            this.optionSprite.setFrame(13);
        }
        this.optionSprite.paint(graphics);
        // One sprite is painted twice, left and then right, so both cursors always show the same
        // animation frame.
        this.cursorSprite.setPosition(this.cursorLeftX, this.cursorY);
        this.cursorSprite.paint(graphics);
        this.cursorSprite.setPosition(this.cursorRightX, this.cursorY);
        this.cursorSprite.paint(graphics);
        graphics.drawImage(this.backImage, this.backX, this.backY, Graphics.TOP | Graphics.LEFT);
        // The wipe is drawn last so it covers the whole menu.
        if (this.owner.transitioning) {
            if (this.owner.transitionOut) {
                this.owner.drawWipeOut(graphics);
            }
            else {
                this.owner.drawWipeIn(graphics);
            }
        }
    }
    
    /**
     * A result of 0 means no follow-up; any other code goes to owner.setScene.
     */
    final void onCommand(final byte command) {
        if (command != 0) {
            this.owner.setScene(command);
        }
    }
}
