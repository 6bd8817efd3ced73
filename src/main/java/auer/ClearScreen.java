/*
 * Shows the level-clear scene. The constructor loads and positions a background and animated
 * sprites, and sets the money sprite to the frame for the level just finished. It then advances
 * MainCanvas.level with wraparound, starts the ending tune, saves the new level and begins a
 * fade-in. update steps the animations every 250 ms, and paint draws the scene inside a black
 * frame plus any active wipe. Once update has run, a key press starts a transition out: to scene 4
 * when the level wrapped to 0, or to scene 3 otherwise.
 */
package auer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ClearScreen extends Scene {
//reference to game
    private MainCanvas game;
//word animation
    private Sprite wordSprite;
    private int wordX;
    private int wordY;
//money animation
    private Sprite moneySprite;
    private int moneyX;
    private int moneyY;
//number of levels before the level counter wraps
    private int levelCount = 0;
//girl sprites
    private Sprite[] girlSprites = new Sprite[2];
    private int[] girlXs = new int[2];
    private int girlY;
//man animation
    private Sprite manSprite;
    private int manX;
    private int manY;
//background image
    private Image bgImage;
    private int bgX;
    private int bgY;
//black mask around the scene
    private int blackTop;
    private int blackHeight;

    private long now = 0L;
    private long lastFrameTime = 0L;
    private long lastTick = 0L;

    public ClearScreen(MainCanvas game) {
        //game
        this.game = game;
        // With 3 here the level counter runs 0 to 2, and clearing level 2 wraps it back to 0.
        levelCount = 3;
        //man
        manX = 83 + MainCanvas.offsetX;
        manY = 96 + MainCanvas.offsetY;
        //word
        wordX = 69 + MainCanvas.offsetX;
        wordY = 8 + MainCanvas.offsetY;
        //money
        moneyX = 70 + MainCanvas.offsetX;
        moneyY = 30 + MainCanvas.offsetY;
        //girls
        girlXs[0] = 77 + MainCanvas.offsetX;
        girlXs[1] = 162 + MainCanvas.offsetX;
        girlY = 56 + MainCanvas.offsetY;
        //black mask below the scene
        blackTop = 273 + MainCanvas.offsetY;
        // The bottom band runs from just below the 273-pixel-tall scene to the bottom of the
        // screen.
        blackHeight = MainCanvas.screenHeight - blackTop;
        //background
        bgImage = MainCanvas.loadImage("/clear-bg.png");
        bgX = MainCanvas.offsetX;
        bgY = MainCanvas.offsetY;
        //man
        manSprite = MainCanvas.loadSprite("/clear-man.png", 2, 0);
        manSprite.setPosition(manX, manY);
        //word and money
        wordSprite = MainCanvas.loadSprite("/clear-word.png", 0, 3);
        wordSprite.setPosition(wordX, wordY);
        moneySprite = MainCanvas.loadSprite("/clear-money.png", 0, 3);
        moneySprite.setPosition(moneyX, moneyY);
        // This is set before the increment below, so the frame shown matches the level that was
        // just cleared.
        moneySprite.setFrame(MainCanvas.level);
        //girl(s)
        girlSprites[0] = MainCanvas.loadSprite("/clear-girl.png", 2, 0);
        girlSprites[0].setFrame(0);
        girlSprites[0].setPosition(girlXs[0], girlY);
        girlSprites[0].setTransform(Sprite.TRANS_MIRROR);
        girlSprites[1] = MainCanvas.loadSprite("/clear-girl.png", 2, 0);
        girlSprites[1].setFrame(0);
        girlSprites[1].setPosition(girlXs[1], girlY);
        //go to next level
        if (++MainCanvas.level >= levelCount) {
            MainCanvas.level = 0;
        }
        //sound
        game.soundPlayer.play("/end.mid", 1, "audio/midi");
        game.soundPlayer.resume();
        //save data 
        game.savedLevel = MainCanvas.level;
        RecordSaver saver = new RecordSaver(game);
        saver.saveRecord(game.recordName);
        //fading
        game.startTransition(true, (byte) 0);
    }

    final void paint(Graphics graphics) {
        //background and sprites
        graphics.drawImage(bgImage, bgX, bgY, Graphics.TOP | Graphics.LEFT);
        wordSprite.paint(graphics);
        moneySprite.paint(graphics);
        girlSprites[0].paint(graphics);
        girlSprites[1].paint(graphics);
        manSprite.paint(graphics);
        //black mask
        graphics.setColor(0);
        // Four bars cover the top, right, bottom and left margins outside the 240 by 273 scene
        // area whose top-left corner is at offsetX, offsetY.
        graphics.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.offsetY);
        graphics.fillRect(240 + MainCanvas.offsetX, MainCanvas.offsetY, MainCanvas.offsetX, 273);
        graphics.fillRect(0, blackTop, MainCanvas.screenWidth, blackHeight);
        graphics.fillRect(0, MainCanvas.offsetY, MainCanvas.offsetX, 273);
        //transition
        if (game.transitioning) {
            // Only one wipe is drawn per frame, because the wipe-out branch returns before the
            // wipe-in call.
            if (game.transitionOut) {
                game.drawWipeOut(graphics);
                return;
            }
            game.drawWipeIn(graphics);
        }
    }

    public final void onKey(int keyCode) {
        //wait until running and the animation timer has been set
        if (MainCanvas.running && now > 3000L) {
            // Level 0 here means the counter wrapped, so the last level was just cleared.
            if (MainCanvas.level == 0) {
                game.startTransition(false, (byte) 4);
                return;
            }
            game.startTransition(false, (byte) 3);
        }
    }

    public final void update() {
        //update animations
        now = System.currentTimeMillis();
        // Frames advance at most once per 250 ms, however often update is called.
        if (now - lastFrameTime > 250) {
            girlSprites[0].nextFrame();
            girlSprites[1].nextFrame();
            wordSprite.nextFrame();
            manSprite.nextFrame();
            moneySprite.setPosition(moneyX, moneyY);
            lastFrameTime = System.currentTimeMillis();
        }
    }

    final void onCommand(byte placeCode) {
        // Code 0 changes nothing; GMidlet.pauseApp passes it when the game is paused.
        if (placeCode == 0) {
            return;
        }
        game.setScene(placeCode);
    }
}
