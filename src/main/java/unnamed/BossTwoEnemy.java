package unnamed;

/**
 * The stage 10 boss's drone (type -10): it hovers low and follows the hero; one cut ends it, and
 * so do a wall, leaving the map and its owner's fall.
 */
public final class BossTwoEnemy extends Actor {
    private Actor owner;

    public BossTwoEnemy(StageController game) {
        super(game);
        bind(game.boss02Image2, game.boss02Sprite2);
        init();
    }

    public final void init() {
        super.init();
        this.floating = true;
        this.attackAnim = 0;
        this.speed = 4;
    }

    public final void launch(Actor owner) {
        this.owner = owner;
        setFacing(owner.facing);
        setPosition(owner.x, owner.y - 24);
    }

    protected final void updateState() {
        if ((this.contact & 0x3) != 0 || this.owner.phase == 3 || this.owner.stateDone) {
            this.stateDone = true;
            return;
        }
        if (this.phase == 0 || this.phase == 1) {
            int dx = this.target.x - this.x;
            setFacing(dx < 0 ? (byte) 8 : (byte) 2);
            this.velocityX = Math.abs(dx) < this.speed ? 0 : dx < 0 ? -this.speed : this.speed;
        }
        super.updateState();
    }

    public final void clearReferences() {
        super.clearReferences();
        this.owner = null;
    }
}
