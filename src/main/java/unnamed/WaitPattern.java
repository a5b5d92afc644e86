package unnamed;

/** AI 6: an ambush: stays still until the hero comes within 96 px, then walks at him at its speed for good. */
public final class WaitPattern extends AiBehavior {
    private boolean awake;

    public WaitPattern(Actor actor) {
        super(actor);
    }

    public void update() {
        Actor hero = actor.target;
        int dx = hero.x - actor.x;
        int dy = hero.y - actor.y;
        if (!awake && dx * dx + dy * dy <= 96 * 96) {
            awake = true;
        }
        if (!awake) {
            actor.velocityX = 0;
            return;
        }
        actor.velocityX = dx > actor.speed ? actor.speed : dx < -actor.speed ? -actor.speed : 0;
        if (dx != 0) {
            actor.facing = dx < 0 ? (byte) 8 : (byte) 2;
        }
    }
}
