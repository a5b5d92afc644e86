package unnamed;

/** SKELETON: replaced by the real pattern. */
public final class AttackPattern extends AiBehavior {
    public AttackPattern(Actor actor, int px, int py, int tx, int ty, int speed) {
        super(actor);
    }

    public void update() {
    }
}
