/*
 * Shows the credits as white centred text that scrolls up over a dark red gradient drawn once into
 * an image, and then hands control to scene 4. The constructor builds the text list, the per-line
 * offsets and the background. update moves the text two pixels per call; once the text has
 * scrolled past the top, it waits 250 ms and then calls onCommand. onKey goes straight to
 * onCommand, and paint draws the background, the text and any wipe the owner has running.
 */
package auer;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CreditsScreen extends Scene
{
    private MainCanvas owner;
    private Font font;
    private int lineHeight;
    private int centerX;
    /**
     * Top of the text block. It starts at the screen height, so the first line begins just below
     * the bottom edge, and it falls by scrollSpeed on each update.
     */
    private int scrollY;
    /**
     * lineOffsets[i] is i * lineHeight. It holds one entry more than lines, and that last entry,
     * the block's total height, is the stop threshold in update.
     */
    private int[] lineOffsets;
    private String[] lines;
    private boolean scrollDone;
    private int lineCount;
    private int scrollSpeed;
    private long lastTime;
    private long doneTime;
    private int gradientR;
    private int gradientG;
    private int gradientB;
    private int unusedI;
    private int unusedJ;
    private int unusedK;
    private int stripeHeight;
    private int stripeCount;
    private Image buffer;
    
    public CreditsScreen(final MainCanvas owner) {
        this.font = Font.getDefaultFont();
        this.lineHeight = this.font.getHeight();
        this.centerX = MainCanvas.screenWidth / 2;
        this.scrollY = MainCanvas.screenHeight;
        this.scrollDone = false;
        this.lineCount = 0;
        this.scrollSpeed = 0;
        this.lastTime = 0L;
        this.doneTime = 0L;
        this.gradientR = 140;
        this.gradientG = 24;
        this.gradientB = 24;
        this.unusedI = 0;
        this.unusedJ = 0;
        this.unusedK = 0;
        this.owner = owner;
        this.lines = new String[] { "QA001", "", "遊戲名稱", GMidlet.instance.getAppProperty("MIDlet-Name"), "", "製作廠商", GMidlet.instance.getAppProperty("MIDlet-Vendor"), "", "遊戲版本", GMidlet.instance.getAppProperty("MIDlet-Version"), "", "Studio 網址", "www.studio.example", "", "客服電話", "02-1234-5678", "", "製作總監", "張大同", "", "企畫監製", "李文山", "", "專案、技術監製", "劉建國", "", "視覺監製", "周家豪", "", "企畫", "吳思遠", "", "視覺", "趙子鈞", "", "音樂", "孫雅婷", "", "程式", "徐宏達", "", "測試", "朱小雲", "胡美芬", "郭佳琪" };
        // With 45 lines and a 16-pixel font, lineCount is 46 and lineOffsets ends at 720; index 0
        // keeps the default 0 from array creation.
        this.lineCount = this.lines.length + 1;
        this.lineOffsets = new int[this.lineCount];
        for (int i = 1; i < this.lineCount; ++i) {
            this.lineOffsets[i] = this.lineHeight * i;
        }
        // On 240-pixel-wide screens each gradient stripe is 2 pixels tall, otherwise 1, so
        // stripeCount stripes cover the screen height; a 320-pixel-high screen at width 240 gives
        // 160 stripes.
        if (MainCanvas.screenWidth == 240) {
            this.stripeCount = MainCanvas.screenHeight / (this.stripeHeight = 2);
        }
        else {
            this.stripeCount = MainCanvas.screenHeight / (this.stripeHeight = 1);
        }
        this.buffer = Image.createImage(MainCanvas.screenWidth, MainCanvas.screenHeight);
        final Graphics graphics = this.buffer.getGraphics();
        // Pre-render a darkening vertical gradient as the background
        for (int j = 0; j < this.stripeCount; ++j) {
            // Each component is tested before its decrement and used after it, so the first stripe
            // is 139,23,23 and each later stripe is one lower per component until that component
            // reaches 0 and stays there; green and blue hit 0 after 24 stripes, red after 140.
            graphics.setColor((this.gradientR-- > 0) ? this.gradientR : 0, (this.gradientG-- > 0) ? this.gradientG : 0, (this.gradientB-- > 0) ? this.gradientB : 0);
            graphics.fillRect(0, j * this.stripeHeight, MainCanvas.screenWidth, this.stripeCount);
        }
        // Two pixels per update call, so how often update runs sets the real scrolling speed.
        this.scrollSpeed = 2;
        owner.startTransition(true, (byte)0);
    }
    
    final void onKey(final int key) {
        // Any key ends the credits at once; scrollDone is set first so a later update will not
        // resume scrolling.
        this.scrollDone = true;
        this.onCommand((byte)4);
    }
    
    final void update() {
        this.lastTime = System.currentTimeMillis();
        if (!this.scrollDone) {
            // Scrolling continues while scrollY - offsetY is above minus the block height; in the
            // 720-pixel example it stops once scrollY - offsetY reaches -720 or lower, which puts
            // the last line above offsetY.
            if (this.scrollY - MainCanvas.offsetY > -this.lineOffsets[this.lineCount - 1]) {
                this.scrollY -= this.scrollSpeed;
            }
            else {
                // doneTime marks when scrolling ended, so the branch below can hold the final
                // frame for 250 ms before leaving.
                this.doneTime = System.currentTimeMillis();
                this.scrollDone = true;
            }
        }
        else if (this.lastTime - this.doneTime > 250L) {
            this.onCommand((byte)4);
        }
    }
    
    final void paint(final Graphics graphics) {
        // The gradient image covers the whole screen, so no separate clear is needed.
        graphics.drawImage(this.buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
        graphics.setColor(255, 255, 255);
        // Only lines.length entries are drawn, because the extra lineOffsets slot serves only the
        // end test; lines outside the screen are still drawn and left to clipping.
        for (int i = 0; i < this.lines.length; ++i) {
            // Each line is centred on centerX.
            graphics.drawString(this.lines[i], this.centerX, this.scrollY + this.lineOffsets[i], Graphics.TOP | Graphics.HCENTER);
        }
        // The owner's wipe is painted last so it covers the text; transitionOut decides between
        // drawWipeOut and drawWipeIn.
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
        // The gradient image is released before the scene switch, so after this call paint has no
        // buffer to draw.
        this.buffer = null;
        // Command 0 leaves this scene in place; the key path and the timed end both pass 4.
        if (command != 0) {
            this.owner.setScene(command);
        }
    }
}
