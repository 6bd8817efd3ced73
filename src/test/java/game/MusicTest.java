package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import javax.microedition.media.Player;

import org.junit.Test;

/** Tunes play through the MIDP player, loop where asked, and stop and start again. */
public class MusicTest extends Game.Started {

    @Test
    public void tunesPlayLoopStopAndRestart() {
        g.setScene(2);
        g.await("the title tune", () -> g.player() != null && g.player().getState() == Player.STARTED, 3000);
        Player title = g.player();
        assertNotNull(title.getControl("VolumeControl"));
        // Opening a scene that asks for the tune already playing keeps it going.
        g.setScene(10);
        assertSame(title, g.player());
        assertEquals(Player.STARTED, title.getState());

        // The logo tune plays once and closes at its end; the title tune was stopped for it.
        g.setScene(8);
        assertEquals(Player.CLOSED, title.getState());
        g.await("the logo tune", () -> "/logo.mid".equals(g.tune()) && g.player() != null
                && g.player().getState() == Player.STARTED, 8000);
        Player logo = g.player();
        g.await("the end of the logo tune", () -> logo.getState() == Player.CLOSED, 5000);

        // The title tune starts again from a new player.
        g.setScene(2);
        g.await("the title tune again", () -> g.player() != null && g.player().getState() == Player.STARTED, 3000);
        assertEquals("/title.mid", g.tune());
    }
}
