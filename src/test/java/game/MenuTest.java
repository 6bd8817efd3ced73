/*
 * Drives the menu (scene 4), credits (5), pause, quit and the test-final screen (10) through
 * Game's reflection helpers: each test opens a scene by number, presses keys, then reads the
 * scene's private fields, MainCanvas statics, the music player or what the host printed. Each test
 * gets a fresh game from Game.Started. Tests that end the game call restart and reassign g, so the
 * @After stop acts on the live game.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/** The menu, the credits, pause, quit and the test-final screen. */
public class MenuTest extends Game.Started {

    /**
     * The menu row is 1-based; tests expect rows 1 to 7, with Up from row 1 wrapping to 7.
     */
    private int selected() {
        return (Integer) Game.field(g.scene(), "selected");
    }

    /** Moves the cursor down to an option and presses Fire; returns what the host was handed. */
    private String choose(int option) {
        // Reopening the menu first resets the cursor to row 1, so option n takes n - 1 Down
        // presses; option 4 takes three.
        g.setScene(4);
        for (int i = 1; i < option; i++) {
            g.key("Down");
        }
        // Only Fire's output is captured, so the text holds just what the chosen option handed the
        // host.
        return Game.printed(() -> g.key("Fire"));
    }

    @Test
    public void menuCursorWrapsAndSideKeysStepTheVolume() {
        g.setScene(4);
        assertEquals(1, selected());
        int top = (Integer) Game.field(g.scene(), "cursorY");
        g.key("Up");
        assertEquals(7, selected());
        // The cursor lands beside row seven, six rows of 18 below row one.
        assertEquals(top + 6 * 18, Game.field(g.scene(), "cursorY"));
        g.key("Down");
        assertEquals(1, selected());
        g.key("Down");
        assertEquals(2, selected());

        // Each side key steps the volume by 20 and clamps it to 0..100: four Rights from the
        // starting 40 give 60, 80, 100, 100, and five Lefts from 80 end at 0.
        for (int i = 0; i < 4; i++) {
            g.key("Right");
        }
        assertEquals(100, g.volume());
        g.key("Left");
        assertEquals(80, g.volume());
        for (int i = 0; i < 5; i++) {
            g.key("Left");
        }
        assertEquals(0, g.volume());

        g.key("SoftRight");
        g.awaitScene("TitleScreen", 3000);
    }

    @Test
    public void menuOpensNewGameContinueAndCredits() {
        // Level is set to 2 first, so New Game's reset to 0 is visible. Continue instead takes the
        // canvas field savedLevel.
        g.set("MainCanvas", "level", 2);
        choose(1);
        g.awaitScene("QuizScreen", 3000);
        assertEquals(0, g.level());

        Game.setField(g.canvas(), "savedLevel", 2);
        choose(2);
        g.awaitScene("QuizScreen", 3000);
        assertEquals(2, g.level());

        choose(3);
        g.awaitScene("CreditsScreen", 3000);
    }

    @Test
    public void menuQuitsAndHandsAddressesToTheHost() {
        // Indexed by option - 1. Option 4 quits without an address; options 5 to 7 each hand one
        // address to the host before the game ends.
        String[] addresses = { null, null, null, null, "http://game.portal.example?chid=cx",
                "http://ad.portal.example", "http://promo.studio.example/d/promote/xhtml/game200905/index.jsp" };
        for (int option = 4; option <= 7; option++) {
            String printed = choose(option);
            assertTrue(g.ended());
            if (addresses[option - 1] != null) {
                assertTrue(printed, printed.contains(addresses[option - 1]));
            } else {
                assertFalse(printed, printed.contains("http"));
            }
            // Each option ends the game, so the next one needs a restart in the same emulator.
            g = g.restart();
        }
    }

    @Test
    public void creditsScrollWithTheSuiteAttributesAndReturnToTheMenu() {
        g.setScene(5);
        Object credits = g.scene();
        String[] lines = (String[]) Game.field(credits, "lines");
        assertEquals("QARabbit", lines[3]);
        assertEquals("Auer Studio", lines[6]);
        assertEquals("1.0.0", lines[9]);
        int top = (Integer) Game.field(credits, "scrollY");
        // scrollY falls as the credits move up; a drop of more than 20 shows the scroll is
        // running.
        g.await("the scroll", () -> (Integer) Game.field(credits, "scrollY") < top - 20, 3000);
        g.key("Down");
        g.awaitScene("MenuScreen", 3000);

        // Near the end of the list, the credits end by themselves.
        g.setScene(5);
        Object last = g.scene();
        int[] offsets = (int[]) Game.field(last, "lineOffsets");
        // Puts the last line's offset 20 pixels below the scroll origin, close enough to the end
        // that the scene leaves on its own.
        Game.setField(last, "scrollY", 20 - offsets[offsets.length - 1]);
        g.awaitScene("MenuScreen", 3000);
    }

    @Test
    public void pauseDropsTheSceneAndResumeOpensTheMenu() throws Exception {
        g.setScene(2);
        // Pausing through the host's MIDletAccess stops the loop and drops the scene but leaves
        // the loop thread alive; resuming opens the menu, not the dropped scene.
        MIDletAccess host = MIDletBridge.getMIDletAccess((MIDlet) g.midlet);
        host.pauseApp();
        assertFalse((Boolean) g.get("MainCanvas", "running"));
        assertNull(g.scene());
        Game.sleep(300);
        assertTrue(g.loopAlive());
        host.startApp();
        g.awaitScene("MenuScreen", 3000);
        g.key("Down");
        assertEquals(2, selected());
    }

    @Test
    public void quitStopsTheMusicAndDestroysTheMidlet() {
        g.setScene(2);
        g.await("the title tune", () -> g.player() != null, 3000);
        Player tune = g.player();
        Object music = Game.field(g.canvas(), "soundPlayer");
        // Option 4 is quit: the tune's player must be closed and the field cleared, and the loop
        // thread gone shortly after.
        choose(4);
        assertTrue(g.ended());
        assertEquals(Player.CLOSED, tune.getState());
        assertNull(Game.field(music, "player"));
        Game.sleep(200);
        assertFalse(g.loopAlive());
    }

    @Test
    public void testFinalScreenPicksTitleOrPortal() {
        g.setScene(10);
        Object screen = g.scene();
        // Down marks back and Up unmarks it. A freshly opened screen starts unmarked, so the
        // second Fire hands the portal address and ends the game.
        g.key("Down");
        assertTrue((Boolean) Game.field(screen, "backSelected"));
        g.key("Up");
        assertFalse((Boolean) Game.field(screen, "backSelected"));
        g.key("Down");
        g.key("Fire");
        g.awaitScene("TitleScreen", 3000);

        g.setScene(10);
        String printed = Game.printed(() -> g.key("Fire"));
        assertTrue(printed, printed.contains("http://game.portal.example?chid=cx"));
        assertTrue(g.ended());
    }
}
