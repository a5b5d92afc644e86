package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Type 25: a melee walker with no art of its own (loadEnemyAssets loads none for it). It draws
 * itself as a dark figure of the other walkers' size and has their hit box, so it is seen, hit and
 * hurts the hero by touch like them.
 */
public final class Zako25Enemy extends GruntEnemy {
    private static final int WIDTH = 32;
    private static final int HEIGHT = 48;

    public Zako25Enemy(StageController game) {
        super(game, 0);
        init();
    }

    public final void init() {
        super.init();
        this.speed = 3;
    }

    public final void updateHitbox() {
        this.screenX = this.x - Camera.viewX;
        this.screenY = this.y - Camera.viewY;
        this.hitLeft = this.x - WIDTH / 2;
        this.hitTop = this.y - HEIGHT;
        this.hitRight = this.x + WIDTH / 2;
        this.hitBottom = this.y;
    }

    public final void draw(Graphics g) {
        if ((this.flashTimer & 1) != 0) {
            return;
        }
        g.setColor(0x282838);
        g.fillRect((this.hitLeft - Camera.offsetX) >> 1, (this.hitTop - Camera.offsetY) >> 1, WIDTH / 2, HEIGHT / 2);
    }
}
