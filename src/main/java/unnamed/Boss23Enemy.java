package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The stage 14 boss (type 23): it stands facing the hero, winds up, then leaps to where he stood;
 * its landing hurts the hero if he stands on the ground close by.
 */
public final class Boss23Enemy extends BossEnemy {
    private static final byte LEAP = 5;
    private final ImageBundle head;

    public Boss23Enemy(StageController game) {
        super(game, game.boss03Image, game.boss03Sprite);
        this.head = bundle(game.boss03Image, game.boss03HeadSprite);
        init();
    }

    public final void init(int[] entry) {
        super.init(entry);
        this.attackDelay = 40;
    }

    protected final void updateState() {
        if (entering()) {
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
        if (this.phase == LEAP && this.frameIndex > 0 && (this.contact & 0x4) != 0) {
            if (Math.abs(this.target.x - this.x) < 96 && (this.target.contact & 0x4) != 0) {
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

    public final void draw(Graphics g) {
        super.draw(g);
        drawPart(g, this.head, 56);
    }
}
