package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

/** A run as the canvas drives it: the stage intro, play, the camera, spawning, clearing and losing. */
@RunWith(InEmulator.class)
public class PlayTest {
    private TestGame game;
    private GameScreen screen;
    private StageController run;

    /** Starts a run on stage, as the character screen hands it on, and plays past the intro. */
    private void play(int stage) throws Exception {
        this.game = new TestGame();
        this.screen = this.game.screen;
        this.run = this.game.play(stage, 0);
    }

    /** Runs n frames with key held (0 for none). */
    private void frames(int n, int key) {
        if (key != 0) {
            KeyInput.press(key);
        }
        this.game.frames(n);
        if (key != 0) {
            KeyInput.release(key);
        }
    }

    @Test
    public void theIntroLeadsToPlayAndTheCameraFollowsTheHero() throws Exception {
        play(0);
        assertEquals(2, this.run.gameState);
        assertFalse(this.run.introActive);
        int x = this.run.player.x;
        int view = Camera.viewX;
        frames(40, -4);
        assertTrue(this.run.player.x > x + 100);
        assertTrue(Camera.viewX > view);
        // The hero stands on the ground.
        assertTrue((this.run.player.contact & 0x4) != 0);
    }

    @Test
    public void entriesSpawnNearTheViewAndAreCulledFarFromIt() throws Exception {
        play(0);
        assertNearTheView();
        frames(120, -4);
        assertNearTheView();
        int[][] table = this.run.camera.getSpawnTable(0);
        boolean spawnedLater = false;
        for (int i = 0; i < this.run.enemies.size; i++) {
            Actor e = (Actor) this.run.enemies.get(i);
            spawnedLater |= e.fromTable && e.x > 64 + 2 * Camera.viewWidth;
        }
        assertTrue("an entry beyond the first view spawned " + table.length, spawnedLater);
    }

    private void assertNearTheView() {
        int cx = Camera.viewX + Camera.viewWidth / 2;
        for (int i = 0; i < this.run.enemies.size; i++) {
            Actor e = (Actor) this.run.enemies.get(i);
            if (e.fromTable) {
                assertTrue(Math.abs(e.x - cx) <= Camera.viewWidth + 64);
            }
        }
    }

    /** Puts the hero into the exit with no target left and plays the clear. */
    private int clear() {
        TestGame.toExit(this.run);
        int result = -1;
        for (int i = 0; i < 60 && result == -1; i++) {
            result = this.run.updateState();
        }
        return result;
    }

    @Test
    public void aClearedStageTalliesTheTimeAndLeadsToTheNextInOrder() throws Exception {
        play(0);
        int score = this.run.player.score;
        int time = this.run.timeLeft;
        this.run.player.bonusItems = 1;
        assertEquals(1, clear());
        // on easy the time left scores 15 a unit, beside the 5000 bonus
        assertEquals(score + 5000 + time * 15, this.run.player.score);
        assertEquals(1, this.run.gameState);
        int[] order = {1, 2, 8, 9, 10, 12, 13, 14, 15, 17};
        for (int k = 0; k < order.length - 1; k++) {
            this.run.stage = order[k];
            this.run.setState(2);
            this.run.introActive = false;
            this.run.player.targetsLeft = 0;
            assertEquals(order[k + 1], clear());
        }
    }

    @Test
    public void holdingFireScoresTheRestOfTheTimeAtOnce() throws Exception {
        play(0);
        this.run.player.targetsLeft = 0;
        int[] exit = this.run.stageTable[0];
        this.run.player.setPosition(exit[0] + 20, 200);
        frames(3, 0);
        assertTrue(this.run.stageCleared);
        int time = this.run.timeLeft;
        int score = this.run.player.score;
        assertTrue(time > 100);
        frames(1, -5);
        assertEquals(0, this.run.timeLeft);
        assertEquals(score + time * 15, this.run.player.score);
        assertEquals(37, this.run.stageClearTimer);
    }

    /** Shown on four frames in a row, in the target count's colour, at the top right. */
    private int countShown() {
        int shown = 0;
        for (int i = 0; i < 4; i++) {
            frames(1, 0);
            shown += this.game.shows(16776080, 100, 19, 68, 25) ? 1 : 0;
        }
        return shown;
    }

    /** The colour in the go sign's 24x16 frame, where the map's start entry puts the exit (1772, 247). */
    private boolean goSignShows(int colour) {
        return this.game.shows(colour, ((1772 - Camera.offsetX) >> 1) - 12, ((247 - Camera.offsetY) >> 1) - 16, 24, 16);
    }

    @Test
    public void theHudShowsTheClockTheTargetCountAndOnceNoTargetIsLeftTheGoSign() throws Exception {
        play(0);
        assertTrue("the clock", this.game.shows(0x00FF00, 130, 166, 38, 12));
        assertEquals(4, countShown());
        // In the goal area with a target left the count blinks and no go sign stands at the exit.
        Player hero = this.run.player;
        hero.hitTimer = 99;
        hero.setPosition(1770, 271);
        this.run.camera.setPosition(1600, 130);
        this.run.camera.refresh();
        int shown = countShown();
        assertTrue(shown > 0 && shown < 4);
        assertFalse(goSignShows(0xE6D228));
        // Once no target is left the count stays steady and the go sign stands at the exit, behind the hero.
        hero.targetsLeft = 0;
        hero.setPosition(1740, 271);
        assertEquals(4, countShown());
        assertTrue("the go sign", goSignShows(0xE6D228));
        // The hero blinks while hitTimer runs, so he is drawn on one of two frames.
        boolean inFront = goSignShows(0x2850DC);
        frames(1, 0);
        assertTrue("the hero in front of it", inFront || goSignShows(0x2850DC));
        // A boss stage shows the boss's face and pips at the top right, and no target count.
        play(2);
        frames(1, 0);
        assertTrue(this.game.shows(0x963CBE, 140, 19, 24, 20));
        assertFalse(this.game.shows(16776080, 100, 19, 68, 25));
        assertFalse(this.game.shows(0xE6D228, 100, 19, 68, 25));
    }

    @Test
    public void timeUpCostsALifeAndTheLastLifeEndsTheRun() throws Exception {
        play(0);
        this.run.timeLeft = 0;
        frames(45, 0);
        assertEquals(3, this.run.player.life);
        assertFalse(this.run.timeUp);
        assertEquals(240, this.run.timeLeft);
        this.run.player.life = 0;
        this.run.timeLeft = 0;
        frames(110, 0);
        // The run handed -4 back: the menu shows the save prompt of a finished run.
        assertTrue(this.screen.menuShown);
        assertEquals(16, this.screen.menu.screen);
        assertTrue(this.screen.menu.gameOver);
    }

    @Test
    public void theHeroLosesHealthPipsThenALife() throws Exception {
        play(0);
        Player hero = this.run.player;
        hero.takeHit((byte) 1);
        assertEquals(1, hero.speed);
        hero.takeHit((byte) 1);
        assertEquals("still blinking", 1, hero.speed);
        frames(25, 0);
        hero.takeHit((byte) 1);
        frames(25, 0);
        hero.takeHit((byte) 1);
        assertEquals(3, hero.phase);
        frames(20, 0);
        assertEquals(3, hero.life);
        assertEquals(2, hero.speed);
    }

    @Test
    public void theSoftKeyPausesAndResumeReturnsToTheSameMoment() throws Exception {
        play(0);
        frames(12, 0);
        int time = this.run.timeLeft;
        frames(1, -7);
        assertTrue(this.screen.menuShown);
        assertEquals(8, this.screen.menu.screen);
        frames(30, 0);
        assertEquals(time, this.run.timeLeft);
        frames(1, -5);
        assertFalse(this.screen.menuShown);
        frames(10, 0);
        assertEquals(time - 1, this.run.timeLeft);
    }
}
