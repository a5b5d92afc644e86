package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The hero. Left/4 and right/6 walk, up/2 jumps, fire/5 slashes, 0 and * throw the biao (type
 * -1). {@link #life} counts the lives left and {@link #speed} the health pips the HUD shows (2 is
 * full, below 0 the hero falls).
 */
public final class Player extends Actor {
    public static final int WALK = 8;
    public static final int JUMP = 28;
    /** Hero phases beside Actor's: slash, throw, jump and fall. */
    public static final byte SLASH = 4;
    public static final byte THROW = 5;
    public static final byte JUMPING = 6;
    public static final byte FALLING = 8;

    public int score;
    /** Saved with the run: [0..2] the three gauge slots (1 = owned), the rest kept as loaded. */
    public byte[] inventory = new byte[9];
    /** The hero's biao in flight. */
    public EntityList effects = new EntityList();
    public byte targetsLeft;
    public int bonusItems;
    /** The selected gauge slot, and the start entry's charge type. */
    public int selectedSlot;
    public int chargeType;
    /** True while the hero cannot be interrupted. */
    public boolean busy;
    /** True while a biao can be thrown. */
    public boolean canThrow;
    /** True while the sword swings: it hits harder than the biao. */
    public boolean boosted;
    public Image shadowImage;

    public Player(StageController game) {
        super(game);
    }

    public final void setScore(int score) {
        this.score = score;
    }

    public final void addScore(int points) {
        this.score += points;
    }

    /** Ready for a stage entry or a retry; lives, score and inventory stay. */
    public final void reset() {
        int lives = this.life;
        init();
        this.life = lives;
        this.attackAnim = SLASH;
        this.speed = 2;
        this.busy = false;
        this.boosted = false;
        this.canThrow = true;
        this.effects.clear();
    }

    /** A life is spent and the stage starts again from its backup spawn table. */
    public final void respawn() {
        this.life--;
        this.stage.retrying = true;
        this.stage.setState(2);
    }

    /** True once no target is left and, where the stage has an exit, the hero stands in it. */
    public final boolean reachedGoal() {
        int[] exit = this.stage.stageTable[this.stage.stage];
        return this.targetsLeft == 0 && (exit[2] == 0 || (this.zone == exit[4] && isInArea(exit)));
    }

    /** Inside the area {left, top, right, bottom}. */
    public final boolean isInArea(int[] area) {
        return this.x >= area[0] && this.x <= area[2] && this.y >= area[1] && this.y <= area[3];
    }

    public final void update() {
        if (this.hitTimer > 0) {
            this.hitTimer--;
        }
        this.flashTimer = this.hitTimer;
        this.boosted = this.phase == SLASH;
        this.velocityX = 0;
        if (this.phase == 3) {
            if (this.sprite == null || this.sprite.isFinished()) {
                if (this.life > 0) {
                    respawn();
                    return;
                }
                this.stateDone = true;
            }
        } else if (this.phase == 2) {
            this.velocityX = this.facing == 8 ? 4 : -4;
            if (this.sprite == null || this.sprite.isFinished()) {
                setState((byte) this.baseState);
            }
        } else if (this.phase == SLASH) {
            if ((this.contact & 0x4) == 0) {
                move();
            }
            if (this.sprite.getStep() == 1) {
                strike();
            }
            if (this.sprite.isFinished()) {
                setState((byte) this.baseState);
            }
        } else {
            control();
        }
        applyPhysics();
        if (this.velocityY < MAX_FALL) {
            this.velocityY += GRAVITY;
        }
        updateAnimation();
        updateHitbox();
        Camera map = this.stage.camera;
        if (this.phase != 3 && map != null && this.y > map.getHeight() + 32) {
            this.speed = -1;
            this.velocityY = 0;
            setState((byte) 3);
        }
        for (int i = this.effects.size - 1; i >= 0; i--) {
            Actor star = (Actor) this.effects.get(i);
            star.update();
            if (star.isDead()) {
                star.dispose();
                this.effects.remove(i);
            }
        }
        this.canThrow = this.effects.size == 0;
    }

    private void move() {
        if ((KeyInput.keys & 0x2010) != 0) {
            this.velocityX = -WALK;
            this.facing = 8;
        } else if ((KeyInput.keys & 0x4040) != 0) {
            this.velocityX = WALK;
            this.facing = 2;
        }
    }

    /** Walking, jumping, slashing and throwing. */
    private void control() {
        move();
        boolean onGround = (this.contact & 0x4) != 0;
        if (onGround && (KeyInput.pressed & 0x1004) != 0) {
            this.velocityY = -JUMP;
            onGround = false;
        }
        if ((KeyInput.pressed & 0x10020) != 0) {
            setState(SLASH);
            SoundManager.getInstance().playEffect(1, false);
            return;
        }
        if ((KeyInput.pressed & 0x401) != 0 && this.canThrow) {
            throwBiao();
        }
        int next = !onGround ? (this.velocityY < 0 ? JUMPING : FALLING) : this.velocityX != 0 ? 1 : 0;
        if (next != this.phase && this.phase != THROW || this.phase == THROW && this.sprite.isFinished()) {
            setState((byte) next);
        }
    }

    private void throwBiao() {
        Actor star = this.stage.createEnemy((byte) -1);
        if (star == null) {
            return;
        }
        star.setPosition(this.x + (this.facing == 8 ? -20 : 20), this.y - 28);
        star.setFacing(this.facing);
        this.effects.add(star);
        this.canThrow = false;
        setState(THROW);
    }

    /** The sword hits every enemy in front of the hero. */
    private void strike() {
        int left = this.facing == 8 ? this.x - 56 : this.x;
        int right = this.facing == 8 ? this.x : this.x + 56;
        EntityList enemies = this.stage.enemies;
        for (int i = 0; i < enemies.size; i++) {
            Actor e = (Actor) enemies.get(i);
            if (e.hitLeft < right && left < e.hitRight && e.hitTop < this.y && this.y - 56 < e.hitBottom) {
                e.takeHit((byte) 2);
            }
        }
    }

    /** A hit costs one health pip; with none left the hero falls. */
    public final void takeHit(byte damage) {
        if (this.hitTimer > 0 || this.phase == 3) {
            return;
        }
        this.speed -= damage;
        this.hitTimer = 20;
        if (this.speed < 0) {
            setState((byte) 3);
        } else {
            setState((byte) 2);
        }
    }

    public final void draw(Graphics g) {
        if (this.shadowImage != null && (this.contact & 0x4) != 0) {
            g.drawImage(this.shadowImage, (this.x - Camera.offsetX) >> 1, (this.y - Camera.offsetY) >> 1, Graphics.HCENTER | Graphics.VCENTER);
        }
        super.draw(g);
    }
}
