package unnamed;

/** SKELETON: replaced by the real pattern. */
public final class IdlePattern extends AiBehavior {
    public IdlePattern(Actor actor) {
        super(actor);
    }

    public void update() {
    }
}
