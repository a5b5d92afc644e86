package unnamed;

/** SKELETON: replaced by the real pattern. */
public final class LinearPattern extends AiBehavior {
    public LinearPattern(Actor actor, int dist) {
        super(actor);
    }

    public void update() {
    }
}
