package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Each boss stage played: the boss enters, fights, is beaten, and the run goes on. */
@RunWith(InEmulator.class)
public class BossTest {
    private TestGame game;
    private StageController run;

    /** Starts a run on the stage at normal difficulty and plays through its intro. */
    private void play(int stage) throws Exception {
        this.game = new TestGame();
        this.run = this.game.play(stage, 1);
        assertEquals(2, this.run.gameState);
        assertFalse(this.run.introActive);
    }

    private Actor boss() {
        for (int i = 0; i < this.run.enemies.size; i++) {
            Actor a = (Actor) this.run.enemies.get(i);
            if (a.isBoss) {
                return a;
            }
        }
        return null;
    }

    /**
     * Lets the boss fight until it hurts the hero, then keeps the hero beside it slashing until it
     * falls and the run hands the frames to the menu; returns the menu's screen.
     */
    private int fightAndBeat(int stage, int type) throws Exception {
        play(stage);
        Actor boss = boss();
        int actors = this.run.enemies.size;
        assertEquals(type, this.run.camera.getSpawnTable(0)[1][0]);
        assertEquals("8 pips at normal difficulty", 8, boss.life);
        assertEquals(1, this.run.player.targetsLeft);
        boolean bars = false;
        boolean hurt = false;
        for (int i = 0; i < 600 && !hurt; i++) {
            this.game.frames(1);
            bars |= this.run.showBars;
            hurt = this.run.player.speed < 2;
            this.spawned |= this.run.enemies.size > actors;
        }
        assertTrue("entrance bars", bars);
        assertTrue("the boss hurts the hero", hurt);
        assertTrue(!this.run.showBars);
        for (int i = 0; i < 3000 && !this.game.screen.menuShown; i++) {
            Player hero = this.run.player;
            if (!this.run.bossCleared) {
                hero.hitTimer = 20;
                boolean left = boss.x > 100;
                hero.setPosition(boss.x + (left ? -60 : 60), boss.y);
                hero.setFacing(left ? (byte) 2 : (byte) 8);
                if (i % 8 == 0) {
                    KeyInput.press(-5);
                }
            }
            boolean shielded = boss instanceof Boss24Enemy && ((Boss24Enemy) boss).remaining > 0;
            int pips = boss.life;
            boolean cleared = this.run.bossCleared;
            this.game.frames(1);
            KeyInput.release(-5);
            this.spawned |= this.run.enemies.size > actors;
            if (!cleared && this.run.bossCleared) {
                partsGone();
            }
            if (shielded && ((Boss24Enemy) boss).remaining > 0) {
                this.shieldedFrames++;
                assertEquals("no pip lost while a clone is out", pips, boss.life);
            }
        }
        assertTrue(this.run.bossCleared);
        assertEquals(0, this.run.player.targetsLeft);
        return this.game.screen.menu.screen;
    }

    /** Frames the stage 18 boss stood shielded while the hero slashed at it. */
    private int shieldedFrames;
    /** True once the boss added parts or shots to the stage. */
    private boolean spawned;

    /** Once the boss has fallen, its parts and shots are done too. */
    private void partsGone() {
        for (int i = 0; i < this.run.enemies.size; i++) {
            Actor a = (Actor) this.run.enemies.get(i);
            if (a instanceof Boss00Enemy || a instanceof BossElectricEnemy || a instanceof BossTwoEnemy
                    || a instanceof BossWindEnemy) {
                assertTrue(a.getClass().getName(), a.isDead());
            }
        }
    }

    @Test
    public void stage2BossFallsAndStage8Follows() throws Exception {
        assertEquals(16, fightAndBeat(2, 9));
        assertEquals(8, this.run.stage);
        assertTrue(this.spawned);
        assertEquals(1, this.run.gameState);
    }

    @Test
    public void stage10BossFallsAndStage12Follows() throws Exception {
        assertEquals(16, fightAndBeat(10, 20));
        assertEquals(12, this.run.stage);
        assertTrue(this.spawned);
        assertEquals(1, this.run.gameState);
    }

    @Test
    public void stage14BossFallsAndStage15Follows() throws Exception {
        assertEquals(16, fightAndBeat(14, 23));
        assertEquals(15, this.run.stage);
        assertEquals(1, this.run.gameState);
    }

    @Test
    public void stage18BossShieldsWhileItsClonesAreOutAndEndsTheRun() throws Exception {
        assertEquals("the ending", 18, fightAndBeat(18, 24));
        assertTrue(this.shieldedFrames > 0);
        assertTrue(this.spawned);
    }
}
