/*
 * Drives the whole game by key presses from the title and checks how a finished run reaches the
 * menu: the save prompt and slots, Continue after a restart, a game over with a ranked name, the
 * ending and the pause screen. newGame deletes every RMS record store first, so each test begins
 * with no save and no earlier scores. press waits eight frames after each key so the menu takes it
 * in. restart builds a new TestGame that sees only what RMS kept, which is how the tests check
 * that saves and rankings persist.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The run's ends as the canvas hands them to the menu: saves, continue, game over, ranking, the ending. */
@RunWith(InEmulator.class)
public class FlowTest {
    private TestGame game;
    private GameScreen screen;

    private void frames(int n) {
        this.game.frames(n);
    }

    /** Presses the key, then lets the menu take it in. */
    private void press(int key) {
        // Eight frames after each key give the menu time to act on it before the next assert or
        // press.
        this.game.press(key);
        frames(8);
    }

    /** A restart of the game: a new canvas on the title, with what RMS holds. */
    private GameMenu restart() throws Exception {
        this.game = new TestGame();
        this.screen = this.game.screen;
        // 40 frames let the new canvas reach the title.
        frames(40);
        return this.screen.menu;
    }

    /** Play Game with no save: Easy, the first hero, then past the stage intro into play. */
    private StageController newGame(int stage) throws Exception {
        String[] stores = RecordStore.listRecordStores();
        // listRecordStores returns null when the MIDlet has no stores, hence the null test.
        for (int i = 0; stores != null && i < stores.length; i++) {
            RecordStore.deleteRecordStore(stores[i]);
        }
        restart();
        press(-5);
        press(-5);
        press(-5);
        // Set before the last confirm so the run opens on that stage; the slot's element 11 later
        // holds the stage to come.
        this.screen.menu.saveRecord[11] = stage;
        press(-5);
        // Taken right after the start press; the later frames and press carry it past the stage
        // intro.
        StageController run = this.screen.currentRun;
        frames(20);
        press(-5);
        frames(30);
        return run;
    }

    /** Plays until the run hands back to the menu, then lets the menu's box open. */
    private void untilMenu(int limit) {
        // Stops at the limit even if the menu never shows, so the asserts that follow report it.
        for (int i = 0; i < limit && !this.screen.menuShown; i++) {
            frames(1);
        }
        frames(10);
    }

    /** Plays until the run hands back, with the hero in the exit and no target left. */
    private void clearStage(StageController run) {
        TestGame.toExit(run);
        untilMenu(80);
    }

    @Test
    public void aClearIsSavedInAnEmptySlotAndPlayGoesOn() throws Exception {
        StageController run = newGame(0);
        run.player.setScore(1234);
        clearStage(run);
        GameMenu menu = this.screen.menu;
        // Screen 16 is the save prompt; confirming goes to screen 2, and confirming again returns
        // to play.
        assertEquals("the save prompt", 16, menu.screen);
        press(-5);
        assertEquals(2, menu.screen);
        press(-5);
        assertFalse(this.screen.menuShown);
        // Stage 0 cleared, so play goes on at stage 1, the value element 11 of the first slot must
        // hold.
        assertEquals(1, run.stage);
        assertEquals(1, run.gameState);
        int[] slot = menu.saveSlots[0];
        assertEquals(1, slot[11]);
        // Element 13 holds 4, the same life the Continue test finds on the loaded hero.
        assertEquals(4, slot[13]);
        // The saved score is above the 1234 set before the clear, so clearing must add points.
        assertTrue(slot[14] > 1234);
        assertTrue(slot[15] >= 2024);
        // The slot must also be in RMS, not just in the menu's array.
        assertNotNull(this.screen.readData(0, 0));
    }

    @Test
    public void continueLoadsTheSlotAfterARestart() throws Exception {
        StageController run = newGame(0);
        clearStage(run);
        press(-5);
        press(-5);
        // Read after the save presses, so it is the score the slot holds.
        int score = run.player.score;
        GameMenu menu = restart();
        press(-5);
        press(-5);
        // With a save present, the two presses reach screen 19 instead of going straight into a
        // new game.
        assertEquals("Continue / New Game", 19, menu.screen);
        press(-5);
        assertEquals(2, menu.screen);
        press(-5);
        run = this.screen.currentRun;
        assertEquals(1, run.stage);
        frames(20);
        press(-5);
        assertEquals(2, run.gameState);
        assertEquals(score, run.player.score);
        // After the intro the loaded run has the saved score and 4 life.
        assertEquals(4, run.player.life);
    }

    @Test
    public void aGameOverWithAHighScoreIsEnteredAndRanked() throws Exception {
        StageController run = newGame(0);
        run.player.setScore(7000);
        // Life 0 before the hit, so this one hit ends the run.
        run.player.life = 0;
        run.player.takeHit((byte) 3);
        untilMenu(80);
        GameMenu menu = this.screen.menu;
        assertEquals(16, menu.screen);
        assertTrue(menu.gameOver);
        press(-5);
        press(-5);
        // 7000 ranks, so the prompt leads to the name grid, screen 9.
        assertEquals("the name grid", 9, menu.screen);
        press(-5);
        press(-4);
        press(-5);
        press(-5);
        press(-5);
        assertEquals(3, menu.screen);
        // The new score is first on table 0, and the 6000 entry is expected in second place.
        assertEquals(7000, menu.rankings[0][0][3]);
        assertEquals(1, menu.rankings[0][0][1]);
        assertEquals(6000, menu.rankings[0][1][3]);
        press(-5);
        assertEquals("the title", 0, menu.screen);
        assertNull(this.screen.currentRun);
        // The restarted game reads the 7000 back from RMS.
        assertEquals(7000, restart().rankings[0][0][3]);
    }

    @Test
    public void theLastStageEndsWithTheEndingThenTheSavePromptAndUnlocksTheNextDifficulty() throws Exception {
        int[] rolled = new int[2];
        // Plays the ending twice: once with no key and once holding down, counting the frames each
        // roll lasts.
        for (int down = 0; down < 2; down++) {
            StageController run = newGame(18);
            Boss24Enemy boss = (Boss24Enemy) run.hud.boss;
            boss.life = 1;
            // The last form sends out a clone; the boss can be hit once it is gone.
            for (int i = 0; i < 300 && (i < 60 || boss.remaining > 0); i++) {
                run.player.hitTimer = 20;
                frames(1);
            }
            boss.hitTimer = 0;
            boss.takeHit((byte) 1);
            untilMenu(200);
            GameMenu menu = this.screen.menu;
            assertEquals("the ending", 18, menu.screen);
            // Setting 0 must be 1 after the ending, the difficulty it unlocks.
            assertEquals(1, menu.settings[0]);
            if (down == 1) {
                KeyInput.press(-2);
            }
            // Counts the frames until the ending leaves screen 18; 3000 caps a roll that never
            // ends.
            for (; rolled[down] < 3000 && menu.screen == 18; rolled[down]++) {
                frames(1);
            }
            KeyInput.release(-2);
            assertEquals(16, menu.screen);
            assertTrue(menu.gameOver);
        }
        // Holding down rolls four times as fast, so the fast count must be under a third of the
        // plain one: a roll of 1200 frames must end in fewer than 400.
        assertTrue("holding down rolls the ending on faster", rolled[1] * 3 < rolled[0]);
    }

    @Test
    public void hidingThePlayShowsScreen20AndResumeReturnsToTheSameMoment() throws Exception {
        StageController run = newGame(0);
        frames(15);
        this.screen.hideNotify();
        // Read after the hide, so the 20 frames on the pause screen must not change it.
        int time = run.timeLeft;
        this.screen.showNotify();
        assertTrue(this.screen.menuShown);
        // Showing again after a hide opens screen 20 over the run, not the run itself.
        assertEquals(20, this.screen.menu.screen);
        frames(20);
        assertEquals(time, run.timeLeft);
        press(-5);
        assertFalse(this.screen.menuShown);
        // One confirm resumes the same run in state 2.
        assertEquals(2, run.gameState);
    }
}
