package unnamed;

/**
 * AI 4: a flying mover that fires bursts. After delay frames it moves speed px a frame along x (fnX
 * 1 the way it faces, -1 backward, 0 not at all), turning round more than width px from (spawn x +
 * originX), and rides a wave of amplitude spread (pattern 0 sine, 1 zigzag; fnY 0 flat) round spawn
 * y + originY, advancing angle degrees a frame, kept between spawn y + topOffset and spawn y +
 * bottomOffset. Homing 1 keeps it facing the hero (it stops at the width limit instead of turning).
 * Every interval frames it fires burstCount shots of type shotType (0 none) at the hero, four
 * frames apart; after count bursts it fires no more (count 0: endless). damage is its touch damage,
 * and after limit frames (0: endless) it dies.
 */
public final class BurstPattern extends AiBehavior {
    private final int centerX;
    private final int centerY;
    private final int top;
    private final int bottom;
    private final int spread;
    private final int burstCount;
    private final int count;
    private final int interval;
    private final int angle;
    private final int speed;
    private final int homing;
    private final int delay;
    private final int pattern;
    private final int fnX;
    private final int fnY;
    private final int width;
    private final int limit;
    private final int shotType;
    private int frame;
    private int bursts;

    public BurstPattern(Actor actor, int originX, int originY, int spread, int burstCount, int count, int interval,
            int angle, int speed, int homing, int delay, int damage, int pattern, int fnX, int fnY, int width,
            int topOffset, int bottomOffset, int limit, int shotType) {
        super(actor);
        this.centerX = actor.x + originX;
        this.centerY = actor.y + originY;
        this.top = actor.y + topOffset;
        this.bottom = actor.y + bottomOffset;
        this.spread = spread;
        this.burstCount = burstCount;
        this.count = count;
        this.interval = Math.max(1, interval);
        this.angle = angle;
        this.speed = speed;
        this.homing = homing;
        this.delay = delay;
        this.pattern = pattern;
        this.fnX = fnX;
        this.fnY = fnY;
        this.width = width;
        this.limit = limit;
        this.shotType = shotType;
        actor.damage = damage;
        actor.floating = true;
    }

    public void update() {
        frame++;
        actor.velocityX = 0;
        actor.velocityY = 0;
        if (limit > 0 && frame > limit) {
            actor.setState((byte) 3);
            return;
        }
        if (frame <= delay) {
            return;
        }
        Actor hero = actor.target;
        if (homing != 0 && hero.x != actor.x) {
            actor.facing = hero.x < actor.x ? (byte) 8 : (byte) 2;
        }
        int dir = (actor.facing == 8 ? -1 : 1) * fnX;
        if (dir > 0 && (actor.x > centerX + width || (actor.contact & 0x2) != 0)
                || dir < 0 && (actor.x < centerX - width || (actor.contact & 0x1) != 0)) {
            if (homing != 0) {
                dir = 0;
            } else {
                actor.facing = actor.facing == 8 ? (byte) 2 : (byte) 8;
                dir = -dir;
            }
        }
        actor.velocityX = dir * speed;
        int t = (frame - delay) * angle;
        int wave;
        if (pattern == 1) {
            // A triangle wave through 0 at 0 degrees, peaking at 90 and 270.
            int a = (t % 360 + 360) % 360;
            wave = a < 90 ? a : a < 270 ? 180 - a : a - 360;
            wave = wave * spread / 90;
        } else {
            wave = SpiralPattern.sin(t) * spread / 256;
        }
        int goalY = Math.max(top, Math.min(bottom, centerY + fnY * wave));
        actor.velocityY = goalY - actor.y;
        int tick = (frame - delay) % interval;
        if (shotType != 0 && (count == 0 || bursts < count) && tick % 4 == 0 && tick / 4 < burstCount) {
            fire(hero);
            if (tick / 4 == burstCount - 1) {
                bursts++;
            }
        }
    }

    /** One shot from the actor's middle at the hero's middle. */
    private void fire(Actor hero) {
        Actor shot = actor.stage.createEnemy((byte) shotType);
        if (shot == null) {
            return;
        }
        shot.setPosition(actor.x, actor.y - 24);
        if (shot instanceof Shot) {
            ((Shot) shot).launch(hero.x - actor.x, hero.y - actor.y);
        }
        shot.setLayer(actor.layer);
        actor.stage.addEnemy(shot);
    }
}
