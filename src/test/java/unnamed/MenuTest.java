/*
 * Each test starts a fresh game through title(), which steps and paints 40 frames and asserts that
 * the menu has reached subState 1. open() goes on from there: key -5 and 8 frames, key -2 once per
 * entry, then -5 and 8 frames again. The tests press keys one frame at a time through
 * TestGame.press and read the menu's fields (screen, selections, scrollTop, page) directly.
 * SoundManager is a single shared instance, so its settings outlive each new TestGame. The toggle
 * and options tests rely on this to check that a choice is kept.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The menu screens as the canvas runs them: every frame is stepped, then painted. */
@RunWith(InEmulator.class)
public class MenuTest {
    /**
     * Both fields are replaced on every title() call, so a second title() within one test moves
     * the test onto a new game.
     */
    private TestGame game;
    private GameScreen screen;

    /** A new game on the title; its intro must be over within 40 frames. */
    private GameMenu title() throws Exception {
        this.game = new TestGame();
        this.screen = this.game.screen;
        this.game.frames(40);
        assertEquals(1, this.screen.menu.subState);
        return this.screen.menu;
    }

    /** Opens main menu entry n from the title. */
    private GameMenu open(int entry) throws Exception {
        GameMenu menu = title();
        this.game.press(-5);
        this.game.frames(8);
        // Entry 0 is the first entry: open(2) presses -2 twice and lands on screen 4.
        for (int i = 0; i < entry; i++) {
            this.game.press(-2);
        }
        this.game.press(-5);
        this.game.frames(8);
        return menu;
    }

    @Test
    public void theTitleSoundToggleIsKeptAfterARestart() throws Exception {
        title();
        // The starting value is read rather than assumed, because the shared SoundManager may hold
        // whatever an earlier test left.
        boolean on = SoundManager.getInstance().musicEnabled;
        this.game.press(-6);
        assertEquals(!on, SoundManager.getInstance().musicEnabled);
        assertEquals(!on, SoundManager.getInstance().effectsEnabled);
        // A new game is built here while the SoundManager instance stays the same, so this checks
        // that the flipped setting survives the restart.
        title();
        assertEquals(!on, SoundManager.getInstance().musicEnabled);
    }

    @Test
    public void theSixthMenuEntryScrollsTheWindowByOne() throws Exception {
        GameMenu menu = title();
        this.game.press(53);
        this.game.frames(8);
        assertEquals(1, menu.screen);
        for (int i = 0; i < 6; i++) {
            this.game.press(56);
        }
        // Six presses of key 56 put the selection on index 5, and the window's top has moved from
        // 0 to 1.
        assertEquals(5, menu.selections[0]);
        assertEquals(1, menu.scrollTop);
        // Four presses of -1 leave scrollTop at 1; only the fifth brings the window back to 0.
        for (int i = 0; i < 4; i++) {
            this.game.press(-1);
        }
        assertEquals(1, menu.scrollTop);
        this.game.press(-1);
        assertEquals(0, menu.scrollTop);
    }

    @Test
    public void optionsAreKeptInStoreOne() throws Exception {
        GameMenu menu = open(2);
        assertEquals(4, menu.screen);
        boolean on = SoundManager.getInstance().musicEnabled;
        // The expected level is the next of three values, wrapping around: for example,
        // selections[3] of 2 gives 0.
        int level = (menu.selections[3] + 1) % 3;
        this.game.press(-5);
        this.game.press(-2);
        this.game.press(-5);
        // Byte 1 of store one is expected to be 1 exactly when music was on before these presses,
        // and byte 2 to hold the new level.
        byte[] stored = this.screen.readData(1, 0);
        assertEquals(on ? 1 : 0, stored[1]);
        assertEquals(level, stored[2]);
        this.game.press(-7);
        assertEquals(1, menu.screen);
        title();
        assertEquals(!on, SoundManager.getInstance().musicEnabled);
        // Volume follows the stored level as level * 30 + 30, so level 2 gives 90.
        assertEquals(level * 30 + 30, SoundManager.getVolume());
    }

    @Test
    public void theRankingShowsAndAnyKeyLeavesIt() throws Exception {
        GameMenu menu = open(1);
        assertEquals(3, menu.screen);
        assertEquals(1, menu.subState);
        this.game.press(-7);
        assertEquals(1, menu.screen);
    }

    @Test
    public void helpPagesThroughAllItsLines() throws Exception {
        GameMenu menu = open(3);
        assertEquals(5, menu.screen);
        short[][] box = menu.animations[0].getRegions(4, 0, 0);
        assertTrue(box[1][3] >= KeyInput.font.getHeight());
        // Lines per page come from the two regions' heights: for example, 100 / 12 gives 8, and 20
        // help lines then give (20 + 7) / 8 = 3 pages.
        int perPage = box[0][3] / box[1][3];
        assertEquals((this.screen.texts[2].length + perPage - 1) / perPage, menu.pageCount);
        assertTrue(menu.pageCount > 1);
        // pageCount presses of -4 still end on the last page, so paging stops there; key 52 then
        // steps back one.
        for (int i = 0; i < menu.pageCount; i++) {
            this.game.press(-4);
        }
        assertEquals(menu.pageCount - 1, menu.page);
        this.game.press(52);
        assertEquals(menu.pageCount - 2, menu.page);
        this.game.press(-5);
        assertEquals(1, menu.screen);
    }

    @Test
    public void theQuitConfirmStartsOnNo() throws Exception {
        GameMenu menu = open(5);
        assertEquals(7, menu.screen);
        // The confirm opens with selections[1] at 1, and -5 there returns to screen 1.
        assertEquals(1, menu.selections[1]);
        this.game.press(-5);
        assertEquals(1, menu.screen);
    }

    @Test
    public void onlyUnlockedDifficultiesCanBeChosen() throws Exception {
        GameMenu menu = title();
        // With empty save slots and settings[0] at 1, two presses of -5 reach screen 10.
        menu.saveSlots = new int[3][];
        menu.settings[0] = 1;
        this.game.press(-5);
        this.game.frames(8);
        this.game.press(-5);
        this.game.frames(8);
        assertEquals(10, menu.screen);
        this.game.press(-2);
        this.game.press(-2);
        this.game.press(-5);
        assertEquals(11, menu.screen);
        // saveRecord[12] holds the chosen difficulty, the same slot TestGame.play fills before
        // starting a run.
        assertEquals(1, menu.saveRecord[12]);
        this.game.press(-4);
        this.game.press(-5);
        assertFalse(this.screen.menuShown);
        assertNotNull(this.screen.currentRun);
        assertEquals(1, this.screen.heroIndex);
    }
}
