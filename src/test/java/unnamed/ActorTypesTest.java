/*
 * Spawns actors from map entries as the stage does and runs them frame by frame in the emulator,
 * checking start positions, AI pattern classes, hit boxes, thrown and fired shots, target counting
 * and the hero's star. Each test calls play first, which builds a fresh TestGame and empties the
 * enemy list, so the list starts with none of the stage's own actors. spawn then hands back the
 * entry it just added, and find returns the first listed actor of a class.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The normal actor types and the AI patterns, spawned from entries as StageController spawns them. */
@RunWith(InEmulator.class)
public class ActorTypesTest {
    private TestGame game;
    private StageController run;

    /** Plays the stage up to the end of its intro, then clears its actors away. */
    private Player play(int stage) throws Exception {
        // A new TestGame on each call, so nothing from an earlier stage in the same test carries
        // over.
        game = new TestGame();
        run = game.play(stage, 0);
        assertFalse(run.introActive);
        // Emptied after the intro, so the finds and counts below see only actors these tests add
        // and what those actors spawn.
        run.enemies.clear();
        return run.player;
    }

    private Actor spawn(int[] entry) {
        run.spawnEnemy(entry, true, 0, 0);
        // The new actor is taken as the list's last element, which relies on spawnEnemy appending
        // it.
        return (Actor) run.enemies.get(run.enemies.size - 1);
    }

    /**
     * Returns the first actor of the class in list order, or null when there is none.
     */
    private Actor find(Class type) {
        for (int i = 0; i < run.enemies.size; i++) {
            if (type.isInstance(run.enemies.get(i))) {
                return (Actor) run.enemies.get(i);
            }
        }
        return null;
    }

    @Test
    public void everyMapEntrySpawnsItsTypeWithItsPatternAndPlays() throws Exception {
        // Indexed by the AI id in column 4 of an entry, so the order must stay as it is:
        // WaitPattern is 6. Any id of 7 or more is expected to give no behaviour.
        Class[] patterns = { AttackPattern.class, LinearPattern.class, SpiralPattern.class, ChasePattern.class,
            BurstPattern.class, IdlePattern.class, WaitPattern.class };
        int[] stages = { 0, 1, 8, 9, 12, 13, 15, 17 };
        // An offscreen 176 by 208 image gives draw a Graphics without the real screen.
        Image buffer = Image.createImage(176, 208);
        for (int s = 0; s < stages.length; s++) {
            play(stages[s]);
            int[][] table = run.camera.getSpawnTable(run.camera.getVariant());
            for (int i = 0; i < table.length; i++) {
                // Rows of type 0 are skipped, not spawned.
                if (table[i][0] == 0) {
                    continue;
                }
                Actor a = spawn(table[i]);
                String where = "stage " + stages[s] + " type " + table[i][0];
                assertEquals(where, table[i][1], a.x);
                int ai = table[i][4];
                if (ai < patterns.length) {
                    assertTrue(where, patterns[ai].isInstance(a.behavior));
                } else {
                    assertNull(where, a.behavior);
                }
                // Type 25 has no art and draws a plain rectangle, so only its sprite image is left
                // unchecked.
                if (table[i][0] != 25) {
                    assertNotNull(where, a.sprite.image);
                }
                // Each hit box must be at least 16 px wide and tall, so it can be touched and hit.
                assertTrue(where, a.hitRight - a.hitLeft >= 16 && a.hitBottom - a.hitTop >= 16);
                // 40 frames of update and draw per actor, so any exception in a pattern or a draw
                // fails the test.
                for (int f = 0; f < 40; f++) {
                    a.update();
                    a.draw(buffer.getGraphics());
                }
            }
        }
    }

    @Test
    public void aLinearWalkerTurnsAtItsDistanceEitherSide() throws Exception {
        Player hero = play(0);
        int x0 = hero.x + 200;
        // Type 3 with AI 1, which the patterns array maps to LinearPattern.
        Actor a = spawn(new int[] { 3, x0, hero.y, 8, 1, 0, 2, 0, 3, 8, 40 });
        int min = x0;
        int max = x0;
        for (int i = 0; i < 120; i++) {
            game.frames(1);
            min = Math.min(min, a.x);
            max = Math.max(max, a.x);
        }
        // Either turn must land 37 to 43 px from the start, 40 give or take 3.
        assertTrue(min <= x0 - 37 && min >= x0 - 43);
        assertTrue(max >= x0 + 37 && max <= x0 + 43);
    }

    @Test
    public void aThrowerThrowsItsShotWhichHurtsTheHeroOnceAndIsGone() throws Exception {
        Player hero = play(0);
        // AI 5 maps to IdlePattern; the hero is 120 px to its left, so the throw should head left.
        Actor thrower = spawn(new int[] { 5, hero.x + 120, hero.y, 8, 5, 0, 1, 8 });
        Actor blade = null;
        for (int i = 0; i < 80 && blade == null; i++) {
            game.frames(1);
            blade = find(FlyingBladeEnemy.class);
        }
        assertNotNull(blade);
        assertTrue(blade.velocityX < 0 && blade.x < thrower.x);
        assertFalse(blade.hittable);
        int shots = 0;
        for (int i = 0; i < run.enemies.size; i++) {
            shots += run.enemies.get(i) instanceof FlyingBladeEnemy ? 1 : 0;
        }
        // Exactly one blade, so one throw was made in the frames waited.
        assertEquals(1, shots);
        // hero.speed is read as the hero's pips here; the blade's touch must take exactly one
        // before it dies.
        int pips = hero.speed;
        for (int i = 0; i < 20 && !blade.isDead(); i++) {
            game.frames(1);
        }
        assertTrue(blade.isDead());
        assertEquals(pips - 1, hero.speed);
    }

    @Test
    public void reachingATargetCountsItOffAndWeaponsIgnoreIt() throws Exception {
        Player hero = play(0);
        int targets = hero.targetsLeft;
        Actor bonus = spawn(new int[] { 7, hero.x + 200, hero.y, 8, 5, 0, 1, 8 });
        Actor target = spawn(new int[] { 8, hero.x + 300, hero.y, 8, 5, 0, 1, 8 });
        // A hit of 2 must leave the bonus at 1 life rather than killing it.
        bonus.takeHit((byte) 2);
        assertEquals(1, bonus.life);
        hero.setPosition(bonus.x, bonus.y);
        game.frames(2);
        // Touching it within two frames moves it to phase 3 and counts it off the hero's targets
        // and bonus items.
        assertEquals(3, bonus.phase);
        assertEquals(targets - 1, hero.targetsLeft);
        assertEquals(1, hero.bonusItems);
        hero.setPosition(target.x, target.y);
        game.frames(2);
        assertEquals(targets - 2, hero.targetsLeft);
        assertEquals(2, hero.bonusItems);
        assertEquals(2, hero.speed);
        game.frames(10);
        // Both are gone within 10 more frames of being reached.
        assertTrue(bonus.isDead() && target.isDead());
    }

    @Test
    public void theHerosStarHitsOnlyTheFirstEnemyItTouches() throws Exception {
        Player hero = play(0);
        Actor first = spawn(new int[] { 3, hero.x + 100, hero.y, 8, 5, 0, 1, 8 });
        // Only 10 px behind the first, so the star's path crosses both unless it stops at the
        // first touch.
        Actor second = spawn(new int[] { 3, hero.x + 110, hero.y, 8, 5, 0, 1, 8 });
        int life = first.life;
        KeyInput.press(48);
        game.frames(1);
        KeyInput.release(48);
        assertEquals(1, hero.effects.size);
        assertTrue(hero.effects.get(0) instanceof BiaoEnemy);
        game.frames(10);
        // The star leaves the effects list within 10 frames, having hit once.
        assertEquals(0, hero.effects.size);
        assertEquals(life - 1, first.life);
        assertEquals(life, second.life);
    }

    @Test
    public void aBurstFlyerRidesItsBandAndFiresAtTheHero() throws Exception {
        Player hero = play(0);
        // The flyer starts 80 px above the hero, so a shot aimed at him must head down and left.
        int y0 = hero.y - 80;
        Actor flyer = spawn(new int[] { 17, hero.x + 150, y0, 8, 4, 0, 0, 0, 24, 1, 0, 40, 12, 3, 0, 10, 1, 0, 1, 1,
            160, -32, 32, 0, -5 });
        int x0 = flyer.x;
        Actor shot = null;
        int top = y0;
        int bottom = y0;
        for (int i = 0; i < 60; i++) {
            game.frames(1);
            top = Math.min(top, flyer.y);
            bottom = Math.max(bottom, flyer.y);
            if (shot == null) {
                shot = find(WarriorEnemy.class);
            }
        }
        assertNotNull(shot);
        assertTrue(shot.velocityX < 0 && shot.velocityY > 0);
        assertTrue(flyer.x < x0);
        // The flyer must pass more than 16 but no more than 32 px above and below its start within
        // the 60 frames.
        assertTrue(top < y0 - 16 && top >= y0 - 32 && bottom > y0 + 16 && bottom <= y0 + 32);
    }
}
