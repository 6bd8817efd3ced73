package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** The quiz's intro pages, its rounds, the retry and quit menus, and a cleared level. */
public class QuizTest extends Game.Started {

    Object quiz;

    private int get(String field) {
        Object v = Game.field(quiz, field);
        return v instanceof Byte ? (Byte) v : (Integer) v;
    }

    private void awaitState(int state, long ms) {
        g.await("quiz state " + state, () -> get("state") == state, ms);
    }

    /** Waits until a question is set up, its timer full or running. */
    private void awaitQuestion(int round, long ms) {
        g.await("question " + round, () -> get("state") == 2 && get("roundIndex") == round
                && Boolean.TRUE.equals(g.get("MainCanvas", "running")), ms);
    }

    /**
     * Waits for the end of a wipe-out. A key that starts a wipe on its last frame can be undone by
     * the loop thread, which ends the wipe that it was drawing.
     */
    private void awaitWipe() {
        g.await("the wipe-out", () -> Boolean.FALSE.equals(Game.field(g.canvas(), "transitioning")), 3000);
    }

    /** Opens the quiz at a level and pages through its intro into the first question. */
    private void openRound(int level, int pages) {
        g.set("MainCanvas", "level", level);
        g.setScene(3);
        quiz = g.scene();
        awaitState(1, 3000);
        awaitWipe();
        for (int i = 0; i < pages; i++) {
            g.key("Fire");
        }
        awaitQuestion(1, 3000);
    }

    /** The slot, 0 to 3, that holds the right answer of the current question. */
    private int rightSlot() {
        int[] row = ((int[][]) Game.field(quiz, "answerTable"))[get("roundIndex")];
        for (int slot = 0; slot < 4; slot++) {
            if (row[slot + 1] == 0) {
                return slot;
            }
        }
        throw new AssertionError("no right answer");
    }

    /** Marks a slot from the first one, after the question's first second, and grades it. */
    private void answer(int slot) {
        g.await("the first second", () -> get("timeLeft") < 15, 3000);
        for (int i = 0; i < slot; i++) {
            g.key("Down");
        }
        g.key("Fire");
    }

    @Test
    public void introPagesTurnAndStartARound() {
        g.setScene(3);
        quiz = g.scene();
        awaitState(1, 3000);
        assertEquals(1, get("page"));
        g.key("Up");
        assertEquals(1, get("page"));
        for (int i = 0; i < 4; i++) {
            g.key(i % 2 == 0 ? "Fire" : "Down");
        }
        assertEquals(5, get("page"));
        assertEquals(5, get("pageCount"));
        g.key("Up");
        assertEquals(4, get("page"));
        g.key("Right");
        assertEquals(60, g.volume());
        g.key("Left");
        g.key("Left");
        assertEquals(20, g.volume());
        // The sound bar shows one icon for each 20.
        g.await("one sound icon", () -> g.pixel(22, 268) != 0x1e78c8, 1000);
        assertEquals(0x1e78c8, g.pixel(17, 268));
        g.key("Down");
        g.key("Fire");
        awaitQuestion(1, 3000);

        // Levels 1 and 2 have two pages.
        openRound(1, 2);
        assertEquals(2, get("pageCount"));
    }

    @Test
    public void roundTableHoldsDistinctQuestionsWithOneRightAnswerEach() {
        for (int level = 0; level < 3; level++) {
            openRound(level, level == 0 ? 5 : 2);
            int[][] table = (int[][]) Game.field(quiz, "answerTable");
            assertEquals(11, table.length);
            Set<Integer> ids = new HashSet<>();
            for (int[] row : table) {
                assertTrue(ids.add(row[0]));
                assertTrue(row[0] >= 1 && row[0] <= 11);
                Set<Integer> frames = new HashSet<>();
                for (int slot = 1; slot <= 4; slot++) {
                    frames.add(row[slot]);
                }
                assertEquals(4, frames.size());
                assertTrue(frames.contains(0));
            }
        }
    }

    @Test
    public void questionCursorWrapsAndFireGradesTheMarkedAnswer() {
        openRound(0, 5);
        g.key("Up");
        assertEquals(3, get("selectedSlot"));
        g.key("Down");
        assertEquals(0, get("selectedSlot"));
        g.key("Down");
        assertEquals(1, get("selectedSlot"));
        g.key("Up");

        // Fire is ignored in the question's first second.
        g.key("Fire");
        assertEquals(2, get("state"));
        answer(rightSlot());
        assertEquals(5, get("state"));
        assertEquals("/correct.mid", g.tune());
        awaitQuestion(2, 5000);
        assertEquals("/playing.mid", g.tune());
        assertEquals(Player.STARTED, g.player().getState());

        answer((rightSlot() + 1) % 4);
        assertEquals(6, get("state"));
        assertEquals("/fail.mid", g.tune());
    }

    @Test
    public void questionIsGradedWhenTimeRunsOut() {
        openRound(0, 5);
        g.key("Down");
        int marked = 1;
        boolean right = rightSlot() == marked;
        Game.setField(quiz, "timeLeft", 2);
        g.await("the grading", () -> get("state") == 5 || get("state") == 6, 4000);
        assertEquals(right ? 5 : 6, get("state"));
    }

    @Test
    public void retryMenuGoesBackToTheIntroOrToTheMenu() {
        openRound(0, 5);
        answer((rightSlot() + 1) % 4);
        awaitState(8, 5000);
        g.key("Left");
        g.key("Fire");
        awaitState(1, 3000);
        assertEquals(1, get("page"));

        openRound(0, 5);
        answer((rightSlot() + 3) % 4);
        awaitState(8, 5000);
        g.key("Left");
        g.key("Right");
        g.key("Fire");
        g.awaitScene("MenuScreen", 3000);
    }

    @Test
    public void quitMenuQuitsOrReturnsToTheSameQuestionAndTime() {
        openRound(0, 5);
        g.await("two seconds", () -> get("timeLeft") <= 13, 4000);
        int round = get("roundIndex");
        int[] row = ((int[][]) Game.field(quiz, "answerTable"))[round];
        g.key("SoftRight");
        awaitState(10, 3000);
        int left = get("savedTimeLeft");
        // Soft-right again in the quit menu keeps it as it is.
        g.key("SoftRight");
        Game.sleep(600);
        g.key("Fire");
        assertEquals(2, get("state"));
        assertEquals(round, get("roundIndex"));
        assertEquals(row[0], ((int[][]) Game.field(quiz, "answerTable"))[get("roundIndex")][0]);
        assertEquals(left, get("timeLeft"));

        // No from the quit menu over a right answer goes on to the next question.
        awaitWipe();
        answer(rightSlot());
        g.key("SoftRight");
        awaitState(10, 3000);
        g.key("Fire");
        assertEquals(5, get("state"));
        awaitQuestion(round + 1, 5000);
        assertEquals(9 - round, get("roundsLeft"));

        g.key("SoftRight");
        awaitState(10, 3000);
        g.key("Left");
        g.key("Fire");
        assertTrue(g.ended());
    }

    @Test
    public void tenRightAnswersClearTheLevelAndSaveIt() throws Exception {
        openRound(0, 5);
        for (int round = 1; round <= 10; round++) {
            awaitQuestion(round, 5000);
            answer(rightSlot());
            assertEquals(5, get("state"));
        }
        awaitState(9, 5000);
        g.key("Fire");
        g.awaitScene("ClearScreen", 3000);
        assertEquals(1, g.level());
        assertEquals("/end.mid", g.tune());
        RecordStore store = RecordStore.openRecordStore("qarabbit", false);
        byte[] record = store.getRecord(1);
        store.closeRecordStore();
        assertEquals(1, record[7]);
        Game.sleep(500);
        g.key("Fire");
        g.awaitScene("QuizScreen", 3000);
        assertEquals(1, g.level());
    }

    @Test
    public void levelWrapsToZeroAfterLevelTwoAndTheMenuFollows() {
        g.set("MainCanvas", "level", 2);
        g.setScene(6);
        assertEquals(0, g.level());
        Game.sleep(500);
        g.key("Fire");
        g.awaitScene("MenuScreen", 3000);
    }
}
