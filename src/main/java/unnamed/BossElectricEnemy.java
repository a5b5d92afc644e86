package unnamed;

/**
 * The stage 10 boss's electric net (type -11): it flies straight at where the hero stood when it
 * was fired, until it meets the ground or a wall, leaves the map or its owner falls.
 */
public final class BossElectricEnemy extends Actor {
    private Actor owner;

    public BossElectricEnemy(StageController game) {
        super(game);
        bind(game.boss02DianwangImage, game.boss02DianwangSprite);
        init();
    }

    public final void init() {
        super.init();
        this.floating = true;
        this.hittable = false;
        this.speed = 6;
    }

    /** From the owner's chest towards the hero's middle. */
    public final void launch(Actor owner) {
        this.owner = owner;
        setPosition(owner.x, owner.y - 60);
        int dx = this.target.x - this.x;
        int dy = this.target.y - 24 - this.y;
        int d = Math.max(1, Math.max(Math.abs(dx), Math.abs(dy)));
        this.velocityX = dx * this.speed / d;
        this.velocityY = dy * this.speed / d;
    }

    protected final void updateState() {
        if (this.input != 0 || this.owner.phase == 3 || this.owner.stateDone) {
            this.stateDone = true;
        }
    }

    public final void clearReferences() {
        super.clearReferences();
        this.owner = null;
    }
}
