package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The stage 14 boss (type 23): it stands facing the hero, winds up, then leaps to where he stood;
 * its landing shakes the ground and hurts the hero if he stands on it close by.
 */
public final class Boss23Enemy extends Actor {
    private static final byte LEAP = 5;
    private final ImageBundle head;
    /** Frames left of the entrance: the black bars show and the camera eases to the boss. */
    private int entrance;

    public Boss23Enemy(StageController game) {
        super(game);
        this.isBoss = true;
        bind(game.boss03Image, game.boss03Sprite);
        this.head = new ImageBundle();
        this.head.image = game.boss03Image;
        this.head.setFrameData(game.boss03HeadSprite);
        init();
    }

    /** entry: [type, x, y, direction, 0, zone, arenaLeft, arenaRight]. */
    public final void init(int[] entry) {
        init();
        this.life = this.stage.scaleStat(2, 8);
        this.attackDelay = 40;
        setFacing((byte) entry[3]);
        setZone(entry[5]);
        this.limitLeft = entry[6];
        this.limitRight = entry[7];
        this.entrance = 48;
    }

    protected final void updateState() {
        if (this.entrance > 0) {
            this.entrance--;
            this.stage.showBars = this.entrance > 0;
            this.stage.followCamera = this.entrance == 0;
            return;
        }
        if (this.phase == 0 || this.phase == 1) {
            this.velocityX = 0;
            setFacing(this.target.x < this.x ? (byte) 8 : (byte) 2);
            if (this.attackTimer >= this.attackDelay) {
                startAttack();
            }
            return;
        }
        if (this.phase == LEAP && this.frameIndex > 0 && (this.input & 0x4) != 0) {
            if (Math.abs(this.target.x - this.x) < 96 && (this.target.input & 0x4) != 0) {
                this.target.takeHit((byte) this.damage);
            }
            this.attackTimer = 0;
            setState((byte) 0);
            return;
        }
        super.updateState();
    }

    /** The wind-up is over: a leap that lands, 17 frames later, where the hero stands in the arena. */
    public final void endAttack() {
        setState(LEAP);
        this.velocityY = -32;
        this.velocityX = (Math.max(this.limitLeft, Math.min(this.limitRight, this.target.x)) - this.x) / 17;
    }

    /** One pip a hit, two from the swinging sword. */
    public final void takeHit(byte damage) {
        super.takeHit((byte) (((Player) this.target).boosted ? 2 : 1));
    }

    public final void draw(Graphics g) {
        super.draw(g);
        if (this.phase != 3 && (this.flashTimer & 1) == 0) {
            this.head.setMirrored(this.facing == 2);
            this.head.draw(g, (this.x - Camera.offsetX) >> 1, ((this.y - Camera.offsetY) >> 1) - 56, (short) 0);
        }
    }
}
