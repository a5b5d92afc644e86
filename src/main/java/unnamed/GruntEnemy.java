package unnamed;

/**
 * An enemy of the normal stages. A melee type (no shot type) hurts the hero only by touching him.
 * A thrower, once the hero is in range, faces him and at step 1 of its attack animation throws its
 * shot straight ahead, as PlayerSprite throws its sword.
 */
public abstract class GruntEnemy extends Actor {
    /** The type of the shot thrown in the attack, 0 for a melee type. */
    private final byte shotType;

    protected GruntEnemy(StageController game, int shotType) {
        super(game);
        this.shotType = (byte) shotType;
    }

    public void init() {
        super.init();
        this.life = 2;
        this.attackAnim = this.shotType != 0 ? 4 : 0;
    }

    protected void updateState() {
        // A flyer hangs still while it is hurt, attacking or dying.
        if (this.floating && this.phase != 0 && this.phase != 1) {
            this.velocityY = 0;
        }
        super.updateState();
    }

    public void startAttack() {
        if (this.attackTimer < this.attackDelay) {
            return;
        }
        setFacing(this.target.x < this.x ? (byte) 8 : (byte) 2);
        super.startAttack();
    }

    public void fireShot() {
        this.velocityX = 0;
        // Step 1 is shown for animDelay frames; the shot leaves on the first of them.
        if (this.sprite.getStep() == 1 && this.animTimer == 0) {
            Actor shot = this.stage.createEnemy(this.shotType);
            if (shot != null) {
                int dir = this.facing == 8 ? -1 : 1;
                shot.setPosition(this.x + dir * 24, this.y - 28);
                ((Shot) shot).launch(dir, 0);
                shot.setLayer(this.layer);
                this.stage.addEnemy(shot);
            }
        }
        if (this.sprite.isFinished()) {
            endAttack();
        }
    }
}
