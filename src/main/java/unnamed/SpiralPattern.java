package unnamed;

/** AI 2: flies (floating) round its spawn point on a circle of radius px, at about its speed. */
public final class SpiralPattern extends AiBehavior {
    /** sin of 0, 6, 12 .. 90 degrees, in 256ths. */
    private static final short[] SINE = { 0, 27, 53, 79, 104, 128, 150, 171, 190, 207, 222, 234, 243, 250, 255, 256 };

    private final int centerX;
    private final int centerY;
    private final int radius;
    private int angle;

    public SpiralPattern(Actor actor, int radius) {
        super(actor);
        this.centerX = actor.x;
        this.centerY = actor.y;
        this.radius = radius;
        actor.floating = true;
    }

    /** The sine of an angle in degrees, in 256ths. */
    static int sin(int degrees) {
        int a = degrees % 360;
        if (a < 0) {
            a += 360;
        }
        int sign = 1;
        if (a >= 180) {
            a -= 180;
            sign = -1;
        }
        if (a > 90) {
            a = 180 - a;
        }
        int i = a / 6;
        int value = i < SINE.length - 1 ? SINE[i] + (SINE[i + 1] - SINE[i]) * (a % 6) / 6 : SINE[i];
        return sign * value;
    }

    public void update() {
        // About speed px a frame along the circle: 57 degrees per radius length.
        angle += Math.max(1, actor.speed * 57 / Math.max(1, radius));
        int dx = centerX + radius * sin(angle + 90) / 256 - actor.x;
        int dy = centerY + radius * sin(angle) / 256 - actor.y;
        // Spawned at the centre, it glides out onto the circle.
        actor.velocityX = Math.max(-8, Math.min(8, dx));
        actor.velocityY = Math.max(-8, Math.min(8, dy));
        if (actor.velocityX != 0) {
            actor.facing = actor.velocityX < 0 ? (byte) 8 : (byte) 2;
        }
    }
}
