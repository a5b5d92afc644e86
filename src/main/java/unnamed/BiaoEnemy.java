package unnamed;

/**
 * Type -1: the hero's throwing star (biao1 frames for the first hero, biao2 for the second). It
 * flies straight the way it was thrown, hits the first enemy it touches with takeHit(1) and is
 * gone; it also ends at a wall or once it has left the view. It cannot be hit.
 */
public final class BiaoEnemy extends Shot {
    public BiaoEnemy(StageController game) {
        super(game);
        init();
    }

    public final void init() {
        bind(this.stage.biaoImage, this.stage.hero == 0 ? this.stage.biaoSprite1 : this.stage.biaoSprite2);
        super.init();
        this.speed = 16;
        this.damage = 0;
    }

    protected final void updateState() {
        this.velocityX = this.facing == 8 ? -this.speed : this.speed;
        this.velocityY = 0;
        if (this.x < Camera.viewX - 32 || this.x > Camera.viewX + Camera.viewWidth + 32) {
            this.stateDone = true;
        }
    }

    public final void updateCollision() {
        EntityList enemies = this.stage.enemies;
        for (int i = 0; !this.stateDone && i < enemies.size; i++) {
            Actor e = (Actor) enemies.get(i);
            if (e.hittable && e.phase != 3 && !e.isDead() && overlaps(e)) {
                e.takeHit((byte) 1);
                this.stateDone = true;
            }
        }
    }
}
