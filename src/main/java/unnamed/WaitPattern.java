package unnamed;

/** SKELETON: replaced by the real pattern. */
public final class WaitPattern extends AiBehavior {
    public WaitPattern(Actor actor) {
        super(actor);
    }

    public void update() {
    }
}
