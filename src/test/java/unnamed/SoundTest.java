/*
 * The tests drive a fresh game for 40 frames, then hold key -5 over 20 frames. They then read
 * SoundManager's private players and playerSoundIds arrays by reflection, where index 0 is the
 * music slot. State 400 is the value MMAPI uses for a started player.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Music through MMAPI: the slot SoundManager marks started plays, looping when asked, and stops. */
@RunWith(InEmulator.class)
public class SoundTest {
    private TestGame game;

    /** Frames with time between them for the players' threads. */
    private void frames(int n) throws Exception {
        // The 10 ms sleep after each frame gives the players' own threads time to change state
        // before anything is asserted.
        for (int i = 0; i < n; i++) {
            this.game.frames(1);
            Thread.sleep(10);
        }
    }

    /**
     * Reads a private SoundManager field by name; a renamed field makes getDeclaredField throw,
     * which fails the test.
     */
    private static Object slot(String name) throws Exception {
        Field field = SoundManager.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(SoundManager.getInstance());
    }

    /** The music slot's player and the id loaded in it. */
    private static AudioPlayer music() throws Exception {
        return ((AudioPlayer[]) slot("players"))[0];
    }

    @Test
    public void theMenuLoopsMusic10AndTheStageClearPlaysItsJingleOnce() throws Exception {
        this.game = new TestGame();
        // The setting is forced here because the shared SoundManager keeps whatever value an
        // earlier test left.
        SoundManager.getInstance().musicEnabled = true;
        frames(40);
        KeyInput.press(-5);
        frames(20);
        KeyInput.release(-5);
        assertEquals(10, ((int[]) slot("playerSoundIds"))[0]);
        assertEquals(400, music().getState());
        assertTrue(music().looping);
        StageController run = this.game.play(0, 0);
        TestGame.toExit(run);
        frames(10);
        assertTrue(run.stageCleared);
        assertEquals("the clear's jingle", 8, ((int[]) slot("playerSoundIds"))[0]);
        assertEquals(400, music().getState());
        assertTrue(!music().looping);
        // The jingle's player is kept here because stopMusic empties slot 0, and the kept
        // reference is needed to check that it has left state 400.
        AudioPlayer jingle = music();
        SoundManager.getInstance().stopMusic();
        assertNull(music());
        assertTrue(jingle.getState() != 400);
    }

    @Test
    public void soundOffPlaysNoMusic() throws Exception {
        this.game = new TestGame();
        // With music off, slot 0 stays null after the same title input.
        SoundManager.getInstance().musicEnabled = false;
        frames(40);
        KeyInput.press(-5);
        frames(20);
        KeyInput.release(-5);
        assertNull(music());
    }
}
