package unnamed;

/** AI 1: walks back and forth dist px either side of where the actor spawned, at its speed. */
public final class LinearPattern extends AiBehavior {
    private final int left;
    private final int right;

    /** The actor already stands at its spawn point (spawnEnemy places it first). */
    public LinearPattern(Actor actor, int dist) {
        super(actor);
        this.left = actor.x - dist;
        this.right = actor.x + dist;
    }

    public void update() {
        if (actor.x <= left || (actor.contact & 0x1) != 0) {
            actor.facing = 2;
        } else if (actor.x >= right || (actor.contact & 0x2) != 0) {
            actor.facing = 8;
        }
        actor.velocityX = actor.facing == 8 ? -actor.speed : actor.speed;
    }
}
