package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Player;

import org.junit.Test;

import unnamed.PngPatcher;

/** From the start through the intros to the title. */
public class StartTest extends Game.Started {

    @Test
    public void startShowsTheSoundOptionScreen() {
        assertEquals("OptionsScreen", g.sceneName());
        assertEquals(40, g.volume());
        // The loop paints the option screen's background, centred.
        g.await("the option screen drawn", () -> g.pixel(120, 110) == 0x5a8cc8, 3000);
        assertTrue(g.loopAlive());
    }

    @Test
    public void soundChoiceSetsTheVolumeAndGoesOn() {
        g.set("MainCanvas", "savedSetting", 0);
        g.key("Up");
        g.key("Fire");
        assertEquals(40, g.volume());
        g.awaitScene("SplashScreen", 3000);

        // On keeps a volume that is not 0.
        g.set("MainCanvas", "savedSetting", 80);
        g.setScene(1);
        g.key("Up");
        g.key("Fire");
        assertEquals(80, g.volume());

        g.setScene(1);
        g.key("Up");
        g.key("Down");
        g.key("Fire");
        assertEquals(0, g.volume());

        // Fire alone keeps the saved sound, which the screen marks.
        g.set("MainCanvas", "savedSetting", 60);
        g.setScene(1);
        g.key("Fire");
        assertEquals(60, g.volume());
    }

    @Test
    public void introPlaysThePatchedAnimationThenOpensTheLogo() {
        g.key("Up");
        g.key("Fire");
        g.awaitScene("SplashScreen", 3000);
        List<Integer> right = new ArrayList<>();
        List<Integer> left = new ArrayList<>();
        while (g.sceneName().equals("SplashScreen")) {
            right.add(g.pixel(140, 130));
            left.add(g.pixel(100, 130));
            Game.sleep(5);
        }
        // The image set's patch turns palette entry 1 from red to green.
        assertTrue(right.contains(0x00c800));
        assertFalse(right.contains(0xc80000));
        // Unpatched entry 0 stays blue; the buffered frame draws both tiles as a white silhouette.
        assertTrue(left.contains(0x0000a0));
        assertTrue(left.contains(0xffffff));
        g.awaitScene("LogoScreen", 3000);

        // A patched image that is missing gives no image, as a missing plain one does.
        PngPatcher patcher = new PngPatcher();
        patcher.loadPatched("/images/man/missing.png", 0, new byte[0]);
        assertNull(patcher.createImage());
    }

    @Test
    public void logoFadesRaisesTheLettersAndGoesToTheTitleAnimation() {
        g.setScene(8);
        Object logo = g.scene();
        g.key("Down");
        g.key("Fire");
        assertEquals(0, g.volume());
        g.key("Up");
        g.key("Fire");
        assertEquals(40, g.volume());

        List<Short> phases = new ArrayList<>();
        boolean tunePlayed = false;
        while (g.scene() == logo) {
            short phase = (Short) Game.field(logo, "phase");
            if (phases.isEmpty() || phases.get(phases.size() - 1) != phase) {
                phases.add(phase);
            }
            Player p = g.player();
            tunePlayed |= phase == 3 && "/logo.mid".equals(g.tune()) && p != null
                    && p.getState() == Player.STARTED;
            Game.sleep(10);
        }
        assertEquals("[0, 1, 2, 3]", phases.toString());
        assertTrue(tunePlayed);
        Sprite[] letters = (Sprite[]) Game.field(logo, "playSprites");
        for (int i = 0; i < 6; i++) {
            assertTrue((Boolean) Game.field(logo, "playCharLanded" + i));
            assertEquals((273 - letters[i].getHeight()) / 2, letters[i].getY());
        }
        // The tagline sits 2 pixels under the first letter.
        assertEquals(letters[0].getY() + letters[0].getHeight() + 2, letters[6].getY());
        g.awaitScene("TitleScreen2", 3000);
    }

    @Test
    public void titleAnimationShakesThenOpensTheTitle() {
        g.setScene(9);
        Object animation = Game.field(g.scene(), "titleAnim");
        boolean shook = false;
        while (g.sceneName().equals("TitleScreen2")) {
            Graphics screen = (Graphics) g.get("MainCanvas", "screenGraphics");
            boolean moved = screen != null && (screen.getTranslateX() != 0 || screen.getTranslateY() != 0);
            // Frame 2 is the first with a shake, so the screen stays in place before it.
            assertTrue(!moved || (Integer) Game.field(animation, "currentFrame") >= 2);
            shook |= moved;
            Game.sleep(5);
        }
        assertTrue(shook);
        g.awaitScene("TitleScreen", 3000);

        g.setScene(9);
        g.key("SoftRight");
        assertTrue(g.ended());
    }

    @Test
    public void titleLoopsItsTuneAndOpensTheMenu() {
        g.setScene(2);
        Object title = g.scene();
        g.await("the title tune", () -> g.player() != null && g.player().getState() == Player.STARTED, 3000);
        Player tune = g.player();
        // The tune lasts 1.5 seconds; looping keeps it going.
        Game.sleep(4000);
        assertEquals(Player.STARTED, tune.getState());
        assertEquals("/title.mid", g.tune());

        g.key("Left");
        g.key("Right");
        Game.sleep(1000);
        assertEquals(title, g.scene());
        g.key("Down");
        g.awaitScene("MenuScreen", 3000);

        g.setScene(2);
        g.key("SoftRight");
        assertTrue(g.ended());
        assertNotEquals(Player.STARTED, tune.getState());
    }
}
