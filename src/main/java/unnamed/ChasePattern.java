package unnamed;

/** SKELETON: replaced by the real pattern. */
public final class ChasePattern extends AiBehavior {
    public ChasePattern(Actor actor, int radius) {
        super(actor);
    }

    public void update() {
    }
}
