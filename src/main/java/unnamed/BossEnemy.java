package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Base of the four bosses: they take their whole spawn entry, start with the health pips the boss
 * bar shows, make an entrance, and lose one pip a hit (two from the swinging sword).
 */
public abstract class BossEnemy extends Actor {
    /** Frames left of the entrance: the black bars show and the camera eases to the boss. */
    private int entrance;

    protected BossEnemy(StageController game, Image image, FrameDataReader frames) {
        super(game);
        this.isBoss = true;
        bind(image, frames);
    }

    /** entry: [type, x, y, direction, 0, zone, arenaLeft, arenaRight]. */
    public void init(int[] entry) {
        init();
        this.life = this.stage.scaleStat(2, 8);
        setFacing((byte) entry[3]);
        setZone(entry[5]);
        this.limitLeft = entry[6];
        this.limitRight = entry[7];
        this.entrance = 48;
    }

    /** Counts the entrance down; true while it lasts, with the bars shown and the camera held. */
    protected final boolean entering() {
        if (this.entrance == 0) {
            return false;
        }
        this.entrance--;
        this.stage.showBars = this.entrance > 0;
        this.stage.followCamera = this.entrance == 0;
        return true;
    }

    public void takeHit(byte damage) {
        super.takeHit((byte) (((Player) this.target).boosted ? 2 : 1));
    }

    /** Draws a part (a head, a weak spot) rise px above the feet, unless the boss falls or blinks. */
    protected final void drawPart(Graphics g, ImageBundle part, int rise) {
        if (this.phase != 3 && (this.flashTimer & 1) == 0) {
            part.setMirrored(this.facing == 2);
            part.draw(g, (this.x - Camera.offsetX) >> 1, ((this.y - Camera.offsetY) >> 1) - rise, (short) 0);
        }
    }
}
