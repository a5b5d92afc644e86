package unnamed;

/** SKELETON: replaced by the real pattern. */
public final class BurstPattern extends AiBehavior {
    public BurstPattern(Actor actor, int originX, int originY, int spread, int burstCount, int count, int interval, int angle, int speed, int homing, int delay, int damage, int pattern, int fnX, int fnY, int width, int hhi, int hlo, int limit, int extra) {
        super(actor);
    }

    public void update() {
    }
}
