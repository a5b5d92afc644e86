package unnamed;

/** AI 3: stands while the hero is farther than radius px and walks at him, at its speed, while he is nearer. */
public final class ChasePattern extends AiBehavior {
    private final int radius;

    public ChasePattern(Actor actor, int radius) {
        super(actor);
        this.radius = radius;
    }

    public void update() {
        Actor hero = actor.target;
        int dx = hero.x - actor.x;
        int dy = hero.y - actor.y;
        if (dx * dx + dy * dy > radius * radius) {
            actor.velocityX = 0;
            return;
        }
        actor.velocityX = dx > actor.speed ? actor.speed : dx < -actor.speed ? -actor.speed : 0;
        if (dx != 0) {
            actor.facing = dx < 0 ? (byte) 8 : (byte) 2;
        }
    }
}
