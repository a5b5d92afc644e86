package unnamed;

/**
 * The stage 18 boss's wind (type -12): it blows level from the boss's chest the way the boss
 * faces, until it meets a wall, leaves the map or its owner falls.
 */
public final class BossWindEnemy extends Actor {
    private Actor owner;

    public BossWindEnemy(StageController game) {
        super(game);
        bind(game.boss04WindImage, game.boss04WindSprite);
        init();
    }

    public final void init() {
        super.init();
        this.floating = true;
        this.hittable = false;
        this.speed = 8;
    }

    public final void launch(Actor owner) {
        this.owner = owner;
        setFacing(owner.facing);
        this.velocityX = this.facing == 8 ? -this.speed : this.speed;
        setPosition(owner.x + this.velocityX * 3, owner.y - 32);
    }

    protected final void updateState() {
        if ((this.input & 0x3) != 0 || this.owner.phase == 3 || this.owner.stateDone) {
            this.stateDone = true;
        }
    }

    public final void clearReferences() {
        super.clearReferences();
        this.owner = null;
    }
}
