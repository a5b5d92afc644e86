package unnamed;

import javax.microedition.lcdui.Image;

/**
 * The stage 18 boss (type 24): it walks at the hero, winds up and blows wind (type -12) at him.
 * Each quarter of its life lost turns it into its next form and sends out a clone (type -13)
 * behind the hero; while the clone is out the boss stands shielded.
 */
public final class Boss24Enemy extends BossEnemy {
    /** The clones still out: each counts itself off when its death animation ends. */
    public int remaining;
    /** The body and the shielded frames of each of the four forms. */
    private final ImageBundle[] looks = new ImageBundle[8];
    private int form;

    public Boss24Enemy(StageController game) {
        super(game, game.boss04Image0, game.boss04Sprite);
        Image[] images = { game.boss04Image0, game.boss04Image1, game.boss04Image2, game.boss04Image3 };
        FrameDataReader[] frames = { game.boss04Sprite, game.boss04FlashSprite, game.boss04Sprite1,
            game.boss04FenshenSprite, game.boss04Sprite2, game.boss04ShadowSprite, game.boss04Sprite3,
            game.boss04ShadowSprite2 };
        for (int i = 0; i < this.looks.length; i++) {
            this.looks[i] = i == 0 ? this.sprite : bundle(images[i / 2], frames[i]);
        }
        init();
    }

    public final void init(int[] entry) {
        super.init(entry);
        this.speed = 3;
        this.attackDelay = 45;
    }

    protected final void updateState() {
        if (entering()) {
            return;
        }
        int full = this.stage.scaleStat(2, 8);
        int now = Math.min(3, (full - this.life) * 4 / full);
        if (now != this.form && this.phase != 3) {
            this.form = now;
            split();
        }
        ImageBundle look = this.looks[this.form * 2 + (this.remaining > 0 ? 1 : 0)];
        if (this.sprite != look) {
            this.sprite = look;
            look.setAnim(this.phase);
        }
        if (this.phase == 0 || this.phase == 1) {
            setFacing(this.target.x < this.x ? (byte) 8 : (byte) 2);
            int dx = Math.abs(this.target.x - this.x);
            this.velocityX = this.remaining > 0 || dx < 64 ? 0 : this.facing == 8 ? -this.speed : this.speed;
            if (this.remaining == 0 && dx < this.attackRange && this.attackTimer >= this.attackDelay) {
                startAttack();
                return;
            }
            int moving = this.velocityX != 0 ? 1 : 0;
            if (this.phase != moving) {
                setAnim(moving);
            }
            return;
        }
        super.updateState();
    }

    /** The wind-up is over: the wind blows. */
    public final void endAttack() {
        super.endAttack();
        BossWindEnemy wind = (BossWindEnemy) this.stage.createEnemy((byte) -12);
        wind.launch(this);
        this.stage.addEnemy(wind);
    }

    /** A clone 64 px behind the hero, inside the arena. */
    private void split() {
        this.remaining = 1;
        EffectSprite clone = (EffectSprite) this.stage.createEnemy((byte) -13);
        clone.owner = this;
        int behind = this.target.x + (this.target.x < this.x ? -64 : 64);
        clone.setPosition(Math.max(this.limitLeft, Math.min(this.limitRight, behind)), this.y);
        clone.setLayer(this.layer);
        clone.faceTarget();
        this.stage.addEnemy(clone);
    }

    /** One pip a hit, two from the swinging sword; nothing while the clone is out. */
    public final void takeHit(byte damage) {
        if (this.remaining == 0) {
            super.takeHit(damage);
        }
    }
}
