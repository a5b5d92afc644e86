package unnamed;

/**
 * AI 0: patrols between the world points (px, py) and (tx, ty) at the actor's speed (a ground actor
 * moves in x only) and runs at the hero at its own speed while he is within 128 px horizontally.
 */
public final class AttackPattern extends AiBehavior {
    private final int px;
    private final int py;
    private final int tx;
    private final int ty;
    private final int speed;
    /** True while the patrol heads for (tx, ty). */
    private boolean outward = true;

    public AttackPattern(Actor actor, int px, int py, int tx, int ty, int speed) {
        super(actor);
        this.px = px;
        this.py = py;
        this.tx = tx;
        this.ty = ty;
        this.speed = speed;
    }

    public void update() {
        Actor hero = actor.target;
        if (hero != null && Math.abs(hero.x - actor.x) < 128) {
            int dx = hero.x - actor.x;
            actor.velocityX = dx > speed ? speed : dx < -speed ? -speed : 0;
            if (dx != 0) {
                actor.facing = dx < 0 ? (byte) 8 : (byte) 2;
            }
            if (actor.floating) {
                actor.velocityY = 0;
            }
            return;
        }
        int dx = (outward ? tx : px) - actor.x;
        int dy = actor.floating ? (outward ? ty : py) - actor.y : 0;
        boolean blocked = dx > 0 && (actor.contact & 0x2) != 0 || dx < 0 && (actor.contact & 0x1) != 0;
        if (blocked || Math.abs(dx) <= actor.speed && Math.abs(dy) <= actor.speed) {
            outward = !outward;
            dx = (outward ? tx : px) - actor.x;
            dy = actor.floating ? (outward ? ty : py) - actor.y : 0;
        }
        actor.velocityX = dx > 0 ? actor.speed : dx < 0 ? -actor.speed : 0;
        if (dx != 0) {
            actor.facing = dx < 0 ? (byte) 8 : (byte) 2;
        }
        if (actor.floating) {
            actor.velocityY = dy > actor.speed ? actor.speed : dy < -actor.speed ? -actor.speed : dy;
        }
    }
}
