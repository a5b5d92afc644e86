package unnamed;

/**
 * A thrown or fired object: it flies with the velocity it was given, ignores gravity, cannot be
 * hit, and is gone at a wall or outside the map, or when the owner it was given falls. Touching the
 * hero hurts him and ends it.
 */
public abstract class Shot extends Actor {
    /** The boss that fired it, or null. */
    protected Actor owner;

    protected Shot(StageController game) {
        super(game);
    }

    public void init() {
        super.init();
        this.floating = true;
        this.hittable = false;
        this.attackAnim = 0;
    }

    /** Sends the shot at its speed along (dx, dy). */
    public final void launch(int dx, int dy) {
        int ax = Math.abs(dx);
        int ay = Math.abs(dy);
        // A length within 12% of the true one, without a square root.
        int length = Math.max(ax, ay) + Math.min(ax, ay) / 2;
        if (length == 0) {
            this.velocityX = this.facing == 8 ? -this.speed : this.speed;
            this.velocityY = 0;
            return;
        }
        this.velocityX = dx * this.speed / length;
        this.velocityY = dy * this.speed / length;
    }

    /** It keeps its velocity; it only faces the way it flies. */
    protected void updateState() {
        if (this.owner != null && (this.owner.phase == 3 || this.owner.stateDone)) {
            this.stateDone = true;
        }
        if (this.velocityX != 0) {
            this.facing = this.prevFacing = this.velocityX < 0 ? (byte) 8 : (byte) 2;
        }
    }

    public void applyPhysics() {
        this.x += this.velocityX;
        this.y += this.velocityY;
        Camera map = this.stage.camera;
        if (map != null && map.isSolid(this.x, this.y)) {
            this.stateDone = true;
        }
    }

    public void updateCollision() {
        if (!this.stateDone && this.target != null && overlaps(this.target)) {
            this.target.takeHit((byte) this.damage);
            this.stateDone = true;
        }
    }

    public void clearReferences() {
        super.clearReferences();
        this.owner = null;
    }
}
