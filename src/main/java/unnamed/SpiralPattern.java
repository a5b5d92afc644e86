package unnamed;

/** SKELETON: replaced by the real pattern. */
public final class SpiralPattern extends AiBehavior {
    public SpiralPattern(Actor actor, int radius) {
        super(actor);
    }

    public void update() {
    }
}
