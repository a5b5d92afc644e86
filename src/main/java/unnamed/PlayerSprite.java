package unnamed;

/**
 * Uses the stage's zako09 image and frame data.
 */
public final class PlayerSprite extends Actor {
    public PlayerSprite(StageController game) {
        super(game);
        init();
    }

    public final void update() {
        super.update();
        // Facing is recomputed only in phases 0 and 1. It is 8 when the target has a smaller x,
        // else 2.
        if ((this.phase == 0) || (this.phase == 1)) {
            if (this.x > this.target.x) {
                this.facing = 8;
            } else {
                this.facing = 2;
            }
        }
    }

    public final void init() {
        // The sprite is built once and kept across re-init.
        if (this.sprite == null) {
            this.sprite = new ImageBundle();
            this.sprite.image = this.stage.zako09Image;
            this.sprite.setFrameData(this.stage.zako09Sprite);
        }
        super.init();
        this.life = 100;
        this.maxCount = 999;
        this.attackDelay = 15;
        // attackTimer starts at 30, above attackDelay 15, so the first startAttack() is not held
        // back.
        this.attackTimer = 30;
        this.speed = 1;
    }

    public final void startAttack() {
        if (this.attackTimer < this.attackDelay) {
            return;
        }
        if (this.phase == 3) {
            return;
        }
        this.attackTimer = 0;
        this.pendingAnim = this.attackAnim;
        setAnim(this.pendingAnim);
        this.animDelay = 4;
    }

    public final void fireShot() {
        this.velocityX = 0;
        // A shot spawns only while the attack animation reports frame 1. It appears 44 px ahead
        // and 40 px up. With any facing other than 8 or 2, its x stays 0.
        if ((this.phase == this.attackAnim) && (this.sprite.getAnim() == 1)) {
            Actor i = this.stage.createEnemy((byte) -6);
            int enemy_x = 0;
            int enemy_y = 0;
            if (this.facing == 8) {
                enemy_x = this.x - 44;
            } else if (this.facing == 2) {
                enemy_x = this.x + 44;
            }
            i.setPosition(enemy_x, this.y - 40);
            if (this.facing == 2) {
                i.velocityX = (byte) i.speed;
            } else {
                i.velocityX = (byte) (-i.speed);
            }
            i.setLayer(this.layer);
            this.stage.addEnemy(i);
            SoundManager.getInstance().playEffect(20, false);
        }
        // The attack ends only once the animation has finished and input bit 0x4 is set.
        if ((this.sprite.isFinished()) && ((this.input & 0x4) != 0)) {
            endAttack();
        }
    }

    public final void turnAround(byte prevState) {
        setState((byte) 9);
        // Facing flips from prevState. Any value other than 8 or 2 leaves facing unchanged.
        if (prevState == 8) {
            facing = 2;
        } else if (prevState == 2) {
            facing = 8;
        }
        frameIndex = 0;
        animDelay = 7;
    }
}
