/*
 * Presents a sound on/off choice. The constructor centers a background panel and places a
 * two-frame toggle sprite on it. Up and Down pick on or off, and Fire writes the choice into
 * MainCanvas.savedSetting, applies it to the player and switches to scene 7. paint branches on
 * state: the toggle state draws the panel with the toggle on the row for the current choice, while
 * the animate state steps through numbered phases, advancing stepCount with nextStep and
 * phaseTimer once per paint call.
 */
package auer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class OptionsScreen extends Scene {
    //background image
    private Image bgImage;
    private int bgX;
    private int bgY;
    //sound on/off toggle
    private Sprite toggleSprite;
    private int toggleOnX = 0;
    private int toggleOnY = 0;
    private int toggleOffY = 0;
    //sound currently on or off
    private boolean soundOn = MainCanvas.savedSetting > 0;
    //game pointer
    private MainCanvas game;
    //step count
    private short stepCount = 0;
    /**
     * This is the width of the strip centered on screen in the animate state; its left edge is
     * (screenWidth - stepLimit) / 2, for example 75 on a 240-pixel-wide screen.
     */
    private short stepLimit = 90;
    /**
     * Pixels moved on each paint while the phase 3 elements slide up.
     */
    private short stepSize = 10;
    //booleans to determine which y-coordinate to use
    private boolean leftDone = false;
    private boolean midDone = false;
    private boolean rightDone = false;
    private boolean farRightDone = false;
    private boolean farFarRightDone = false;
    private boolean logoDone = false;
            //variables to control the different phases of animation
    private short phaseTimer;
    /**
     * phase selects the animate step, and nextPhase is the phase that phase 2 switches to when its
     * count wraps.
     */
    private short phase = 0;
    private short nextPhase = 0;
        //states
    private byte state = 0;
    private byte stateToggle = 1;
    /**
     * state holds one of these two codes; the constructor replaces its initial 0 with stateToggle.
     */
    private byte stateAnimate = 2;

    public OptionsScreen(MainCanvas game) {
        //game
        this.game = game;
        //toggle image and positions
        bgImage = MainCanvas.loadImage("/musicbg.png");
        // Centers the panel; for example, a 200-pixel-wide image on a 240-pixel-wide screen gives
        // bgX = 20.
        bgX = (MainCanvas.screenWidth / 2) - (bgImage.getWidth() / 2);
        bgY = (MainCanvas.screenHeight / 2) - (bgImage.getHeight() / 2);
        toggleSprite = MainCanvas.loadSprite("/onoff.png", 0, 2);
        // The on and off rows of the toggle share the same x inside the panel and are 13 pixels
        // apart.
        toggleOnX = bgX + 22;
        toggleOnY = bgY + 51;
        toggleOffY = bgY + 64;
        //start in the toggle state
        state = stateToggle;
    }

    final void onKey(int keyCode) {
        //toggle music
        if (keyCode == MainCanvas.keyUp) {
            soundOn = true;
            return;
        }
        if (keyCode == MainCanvas.keyDown) {
            soundOn = false;
            return;
        }
        // soundOn starts as the saved volume has it, so Fire alone keeps the sound as it is.
        if (keyCode == MainCanvas.keyFire) {
            if (soundOn) {
                // Turning sound on from silence picks a volume of 40, while an existing nonzero
                // volume is kept.
                if (MainCanvas.savedSetting == 0) {
                    MainCanvas.savedSetting = 40;
                }
            } else {
                MainCanvas.savedSetting = 0;
            }
            game.soundPlayer.setVolume(MainCanvas.savedSetting);
            // The scene changes directly through onCommand, without a transition.
            onCommand((byte) 7);
        }
    }

    final void update() {
    }

    final void paint(Graphics graphics) {
        //clear screen       
        graphics.setColor(250, 250, 250);
        graphics.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        if (state == stateToggle) {
            graphics.drawImage(bgImage, bgX, bgY, Graphics.TOP | Graphics.LEFT);
            //draw sound on or off
            if (soundOn) {
                toggleSprite.setPosition(toggleOnX, toggleOnY);
                toggleSprite.setFrame(0);
            } else {
                toggleSprite.setPosition(toggleOnX, toggleOffY);
                toggleSprite.setFrame(1);
            }
            toggleSprite.paint(graphics);
            return;
        }
        // Phases run in order 0, 1, 2 and then nextPhase (3), each advanced by paint calls, since
        // update does nothing.
        if (state == stateAnimate) {
            if (phase == 0) {
                ((Sprite) null).paint(graphics);
                if (stepCount > 5) {
                    ((Sprite) null).paint(graphics);
                }
                if (stepCount > 6) {
                    ((Sprite) null).paint(graphics);
                }
                for (int i = 8 - stepCount; i > 0; i--) {
                    graphics.drawImage(null, ((Sprite) null).getX(), ((Sprite) null).getY(), Graphics.TOP | Graphics.LEFT);
                }
                // stepCount wraps from 7 to 0 after eight paints, each followed by a 100 ms sleep,
                // and the wrap ends phase 0.
                stepCount = OptionsScreen.nextStep(stepCount, 8);
                MainCanvas.sleep(100L);
                if (stepCount == 0) {
                    phase = 1;
                }
                return;
            } else {
                if (phase == 1) {
                    ((Sprite) null).paint(graphics);
                    ((Sprite) null).paint(graphics);
                    ((Sprite) null).paint(graphics);
                    // The phase moves on at the first paint that finds phaseTimer above 20, which
                    // is the 22nd paint when the timer starts at 0; phase 3 is queued as
                    // nextPhase.
                    if (phaseTimer > 20) {
                        phase = 2;
                        nextPhase = 3;
                    }
                    phaseTimer++;
                    return;
                }
                if (phase == 2) {
                    for (int i = 0; i < stepCount; i++) {
                        graphics.drawImage(null, ((Sprite) null).getX(), ((Sprite) null).getY(), Graphics.TOP | Graphics.LEFT);
                    }
                    // stepCount counts up to 10; on the wrap the phase switches to nextPhase, the
                    // player's resume is called and phaseTimer resets for the next phase.
                    stepCount = OptionsScreen.nextStep(stepCount, 10);
                    if (stepCount == 0) {
                        phase = nextPhase;
                        game.soundPlayer.resume();
                        phaseTimer = 0;
                        return;
                    }
                } else if (phase == 3) {
                    //left
                    ((Sprite) null).move(0, -stepSize);
                    Sprite letter = null;
                    int topY = (MainCanvas.screenHeight - letter.getHeight()) / 2 - stepSize;
                    if (letter.getY() < topY) {
                        letter.setPosition((MainCanvas.screenWidth - stepLimit) / 2, topY + stepSize);
                        leftDone = true;
                    }
                    if (leftDone) {
                        letter.setPosition((MainCanvas.screenWidth - stepLimit) / 2, topY + stepSize);
                    }
                    ((Sprite) null).paint(graphics);
                    //mid
                    if (((Sprite) null).getY() < 0) {
                        ((Sprite) null).move(0, -stepSize);
                        letter = null;
                        topY = (MainCanvas.screenHeight - letter.getHeight()) / 2 - stepSize;
                        if (letter.getY() < topY) {
                            letter.setPosition((MainCanvas.screenWidth - stepLimit) / 2 + 15, topY + stepSize);
                            midDone = true;
                        }
                        if (midDone) {
                            letter.setPosition((MainCanvas.screenWidth - stepLimit) / 2 + 15, topY + stepSize);
                        }
                        ((Sprite) null).paint(graphics);
                    }
                    //right
                    if (((Sprite) null).getY() < 0) {
                        ((Sprite) null).move(0, -stepSize);
                        letter = null;
                        topY = (MainCanvas.screenHeight - letter.getHeight()) / 2 - stepSize;
                        if (letter.getY() < topY) {
                            letter.setPosition((MainCanvas.screenWidth - stepLimit) / 2 + 28, topY + stepSize);
                            rightDone = true;
                        }
                        if (rightDone) {
                            letter.setPosition((MainCanvas.screenWidth - stepLimit) / 2 + 28, topY + stepSize);
                        }
                        ((Sprite) null).paint(graphics);
                    }
                    //farright
                    if (((Sprite) null).getY() < 0) {
                        ((Sprite) null).move(0, -stepSize);
                        letter = null;
                        topY = (MainCanvas.screenHeight - letter.getHeight()) / 2 - stepSize;
                        if (letter.getY() < topY) {
                            letter.setPosition((MainCanvas.screenWidth - stepLimit) / 2 + 47, topY + stepSize);
                            farRightDone = true;
                        }
                        if (farRightDone) {
                            letter.setPosition((MainCanvas.screenWidth - stepLimit) / 2 + 47, topY + stepSize);
                        }
                        ((Sprite) null).paint(graphics);
                    }
                    //farfarright
                    if (((Sprite) null).getY() < 0) {
                        ((Sprite) null).move(0, -stepSize);
                        letter = null;
                        topY = (MainCanvas.screenHeight - letter.getHeight()) / 2 - stepSize;
                        if (letter.getY() < topY) {
                            letter.setPosition((MainCanvas.screenWidth - stepLimit) / 2 + 58, topY + stepSize);
                            farFarRightDone = true;
                        }
                        if (farFarRightDone) {
                            letter.setPosition((MainCanvas.screenWidth - stepLimit) / 2 + 58, topY + stepSize);
                        }
                        ((Sprite) null).paint(graphics);
                    }
                    //logo
                    if (((Sprite) null).getY() < 0) {
                        ((Sprite) null).move(0, -stepSize);
                        letter = null;
                        topY = (MainCanvas.screenHeight - letter.getHeight()) / 2 - stepSize;
                        if (letter.getY() < topY) {
                            letter.setPosition((MainCanvas.screenWidth - stepLimit) / 2 + 73, topY + stepSize);
                            logoDone = true;
                        }
                        if (logoDone) {
                            letter.setPosition((MainCanvas.screenWidth - stepLimit) / 2 + 73, topY + stepSize);
                        }
                        ((Sprite) null).paint(graphics);
                    }
                    // After the last element is pinned, the same phaseTimer count above 20 is
                    // waited out before switching to scene 2 through onCommand.
                    if (logoDone) {
                        ((Sprite) null).setPosition(((Sprite) null).getX(),
                                ((Sprite) null).getY() + ((Sprite) null).getHeight() + 2);
                        ((Sprite) null).paint(graphics);
                        if (phaseTimer > 20) {
                            onCommand((byte) 2);
                            return;
                        }
                        phaseTimer++;
                    }
                }
            }
        }
    }

    /**
     * Returns i + 1, or 0 once that reaches max; for example, nextStep(3, 8) is 4 and nextStep(7,
     * 8) is 0.
     */
    private static short nextStep(int i, int max) {
        if (++i >= max) { i = 0; }//wraps to 0 at max
        return (short) i;
    }

    final void onCommand(byte placeCode) {
        // Code 0 leaves the current scene in place.
        if (placeCode == 0) { return;}
        game.setScene(placeCode);
    }
}
