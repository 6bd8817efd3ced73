/*
 * Checks that the record store "qarabbit" carries the sound setting and the saved level into a
 * game restarted in the same emulator. Opening scene 6 makes the game write one record, whose byte
 * 3 holds the volume and byte 7 the level to continue at.
 */
package game;

import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** What a cleared level saves is in force when the game is started again. */
public class SaveTest extends Game.Started {

    @Test
    public void restartedGameKeepsTheSoundAndContinuesAtTheSavedLevel() {
        // On the start option screen, Down then Fire picks sound off, so 0 is what gets saved.
        g.key("Down");
        g.key("Fire");
        assertEquals(0, g.volume());
        // Clearing level 0 saves level 1 next to the volume.
        g.setScene(6);
        g.stop();

        g = g.restart();
        assertEquals(0, g.volume());
        assertEquals(1, Game.field(g.canvas(), "savedLevel"));
        g.setScene(4);
        // Menu option 2 is Continue, which must open the quiz at the restored level.
        g.key("Down");
        g.key("Fire");
        g.awaitScene("QuizScreen", 3000);
        assertEquals(1, g.level());
    }

    @Test
    public void secondSaveOverwritesTheRecord() throws Exception {
        g.setScene(6);
        g.set("MainCanvas", "savedSetting", 80);
        // Two saves in a row must leave one record: the second overwrites record 1 rather than
        // adding one.
        g.setScene(6);
        RecordStore store = RecordStore.openRecordStore("qarabbit", false);
        assertEquals(1, store.getNumRecords());
        byte[] record = store.getRecord(1);
        store.closeRecordStore();
        assertEquals(80, record[3]);
        assertEquals(2, record[7]);

        // A restarted game reads it back, and its next save still overwrites.
        g.stop();
        g = g.restart();
        assertEquals(80, g.volume());
        assertEquals(2, Game.field(g.canvas(), "savedLevel"));
        // Clearing level 2 wraps the saved level to 0.
        g.set("MainCanvas", "level", 2);
        g.setScene(6);
        store = RecordStore.openRecordStore("qarabbit", false);
        assertEquals(1, store.getNumRecords());
        assertEquals(0, store.getRecord(1)[7]);
        store.closeRecordStore();
    }
}
