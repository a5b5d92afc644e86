package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Base of every actor: the hero, the enemies, their shots and the targets.
 *
 * <p>Positions are world pixels: x is the middle and y the feet. {@link #phase} is the state and
 * also the animation shown: 0 idle, 1 walk, 2 hurt, 3 dying, {@link #attackAnim} attacking, 9
 * turning; subclasses add their own. Facing 8 looks left, 2 right.
 */
public class Actor {
    public static final int GRAVITY = 4;
    public static final int MAX_FALL = 24;

    public StageController stage;
    /** The hero, whom enemies face, chase and hurt. */
    public Actor target;
    public ImageBundle sprite;
    public AiBehavior behavior;

    public int x;
    public int y;
    /** The position inside the view: x - Camera.viewX, y - Camera.viewY. */
    public int screenX;
    public int screenY;
    public int velocityX;
    public int velocityY;
    public int speed;
    public byte facing = 2;
    public byte prevFacing = 2;
    /** Map contact of the last move: 0x1 blocked left, 0x2 blocked right, 0x4 on ground, 0x8 ceiling. */
    public int contact;
    /** Actors that ignore gravity (flying ones and shots). */
    public boolean floating;

    public int phase;
    /** The state the actor returns to after hurting, turning or attacking. */
    public int baseState;
    public int attackAnim;
    public int pendingAnim;
    /** Frames per animation step, and the count towards the next step. */
    public int animDelay;
    public int animTimer;
    /** Frames since the state was entered. */
    public int frameIndex;

    /** Hit points (for the hero: lives left). */
    public int life;
    /** Damage the actor does to the hero on touch or with its shots. */
    public int damage = 1;
    public int attackDelay;
    /** Frames since the last attack, up to maxCount. */
    public int attackTimer;
    public int maxCount;
    /** Horizontal distance at which the actor attacks the hero. */
    public int attackRange = 160;
    /** Frames the actor cannot be hurt again. */
    public int hitTimer;
    /** Frames the actor blinks. */
    public int flashTimer;
    /** Set when the actor is done and can be removed. */
    public boolean stateDone;
    public int deathType;
    public boolean paused;
    public boolean isBoss;
    /** True for actors that the hero's weapons hurt. */
    public boolean hittable = true;

    public int layer;
    public short zone;
    /** Type spawned where the actor dies (0 for none). */
    public int dropType;
    /** Walking limits of an actor without a behavior. */
    public int limitLeft;
    public int limitRight;
    public int originX;
    public int originY;
    public boolean fromTable;

    /** The hit box in world pixels. */
    public int hitLeft;
    public int hitTop;
    public int hitRight;
    public int hitBottom;

    public Actor(StageController game) {
        this.stage = game;
        this.target = game.player;
    }

    /** Binds the type's image and frame data once. */
    protected final void bind(Image image, FrameDataReader frames) {
        if (this.sprite == null) {
            this.sprite = bundle(image, frames);
        }
    }

    protected static ImageBundle bundle(Image image, FrameDataReader frames) {
        ImageBundle bundle = new ImageBundle();
        bundle.image = image;
        bundle.setFrameData(frames);
        return bundle;
    }

    /** Back to the start of the actor's life. */
    public void init() {
        this.attackAnim = 4;
        this.pendingAnim = 4;
        this.life = 1;
        this.attackDelay = 30;
        this.attackTimer = 0;
        this.maxCount = 999;
        this.hitTimer = 0;
        this.flashTimer = 0;
        this.stateDone = false;
        this.velocityX = 0;
        this.velocityY = 0;
        setState((byte) 0);
    }

    /** Bosses take their whole spawn entry. */
    public void init(int[] entry) {
        init();
    }

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
        updateHitbox();
    }

    public final void setFacing(byte facing) {
        this.facing = facing;
        this.prevFacing = facing;
    }

    public final void setLayer(int layer) {
        this.layer = layer;
    }

    public final void setZone(int zone) {
        this.zone = (short) zone;
    }

    public final void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setState(byte state) {
        this.phase = state;
        this.frameIndex = 0;
        this.animTimer = 0;
        this.animDelay = 2;
        if (this.sprite != null) {
            this.sprite.setAnim(state);
        }
    }

    /** Shows animation anim, which becomes the phase, without restarting the state's count. */
    public final void setAnim(int anim) {
        this.phase = anim;
        this.animTimer = 0;
        this.animDelay = 2;
        if (this.sprite != null) {
            this.sprite.setAnim(anim);
        }
    }

    /** One frame: behavior, state, movement, animation and contact with the hero. */
    public void update() {
        if (this.paused) {
            return;
        }
        if (this.attackTimer < this.maxCount) {
            this.attackTimer++;
        }
        if (this.hitTimer > 0) {
            this.hitTimer--;
        }
        if (this.flashTimer > 0) {
            this.flashTimer--;
        }
        updateState();
        applyPhysics();
        if (!this.floating && this.velocityY < MAX_FALL) {
            this.velocityY += GRAVITY;
        }
        updateAnimation();
        updateCollision();
        updateHitbox();
        checkOffscreen();
    }

    /** The generic states; subclasses handle their own phases before or after calling this. */
    protected void updateState() {
        if (this.phase == 0 || this.phase == 1) {
            if (this.behavior != null) {
                this.behavior.update();
            } else if (this.limitRight > this.limitLeft) {
                patrol();
            }
            if (this.facing != this.prevFacing) {
                byte before = this.prevFacing;
                this.prevFacing = this.facing;
                turnAround(before);
                return;
            }
            if (this.attackAnim != 0 && this.target != null && Math.abs(this.target.x - this.x) < this.attackRange
                    && Math.abs(this.target.y - this.y) < 96 && this.attackTimer >= this.attackDelay) {
                startAttack();
                return;
            }
            int moving = this.velocityX != 0 ? 1 : 0;
            if (this.phase != moving) {
                setAnim(moving);
            }
        } else if (this.phase == this.attackAnim) {
            fireShot();
        } else if (this.phase == 2 || this.phase == 9) {
            this.velocityX = 0;
            if (this.sprite == null || this.sprite.isFinished()) {
                setState((byte) this.baseState);
            }
        } else if (this.phase == 3) {
            this.velocityX = 0;
            if (this.sprite == null || this.sprite.isFinished()) {
                this.stateDone = true;
            }
        }
    }

    /** Walks between limitLeft and limitRight. */
    private void patrol() {
        if (this.x <= this.limitLeft) {
            this.facing = 2;
        } else if (this.x >= this.limitRight) {
            this.facing = 8;
        }
        this.velocityX = this.facing == 8 ? -this.speed : this.speed;
    }

    public void startAttack() {
        if (this.attackTimer < this.attackDelay) {
            return;
        }
        this.attackTimer = 0;
        this.velocityX = 0;
        setState((byte) this.attackAnim);
    }

    /** Each frame of the attack; it ends when its animation has finished. */
    public void fireShot() {
        this.velocityX = 0;
        if (this.sprite == null || this.sprite.isFinished()) {
            endAttack();
        }
    }

    public void endAttack() {
        setState((byte) this.baseState);
    }

    public void turnAround(byte oldFacing) {
        this.facing = oldFacing == 8 ? (byte) 2 : (byte) 8;
        this.prevFacing = this.facing;
    }

    /** Moves by the velocity; solid tiles stop the move and set the contact bits. */
    public void applyPhysics() {
        this.contact = 0;
        Camera map = this.stage.camera;
        if (map == null) {
            return;
        }
        int half = Math.max(4, (this.hitRight - this.hitLeft) / 2);
        if (this.velocityX != 0) {
            int edge = this.x + this.velocityX + (this.velocityX > 0 ? half : -half);
            if (map.isSolid(edge, this.y - 8) || map.isSolid(edge, this.y - 24)) {
                this.contact |= this.velocityX > 0 ? 0x2 : 0x1;
                this.x = this.velocityX > 0 ? (edge / Camera.TILE) * Camera.TILE - half - 1 : (edge / Camera.TILE + 1) * Camera.TILE + half;
            } else {
                this.x += this.velocityX;
            }
        }
        // A fall lands on the first solid row between the feet and where they would go.
        int landing = -1;
        for (int row = (this.y + 1) / Camera.TILE; this.velocityY > 0 && row <= (this.y + this.velocityY) / Camera.TILE; row++) {
            if (map.isSolid(this.x, Math.max(this.y + 1, row * Camera.TILE))) {
                landing = row * Camera.TILE - 1;
                break;
            }
        }
        if (landing >= 0) {
            this.y = landing;
            this.velocityY = 0;
        } else if (this.velocityY < 0 && map.isSolid(this.x, this.y - 32 + this.velocityY)) {
            this.velocityY = 0;
            this.contact |= 0x8;
        } else {
            this.y += this.velocityY;
        }
        if (map.isSolid(this.x, this.y + 1)) {
            this.contact |= 0x4;
        }
    }

    public void updateAnimation() {
        this.frameIndex++;
        if (++this.animTimer >= this.animDelay) {
            this.animTimer = 0;
            if (this.sprite != null) {
                this.sprite.nextFrame();
            }
        }
    }

    /** Touching the hero hurts him. */
    public void updateCollision() {
        if (this.target != null && this.phase != 3 && this.damage > 0 && overlaps(this.target)) {
            this.target.takeHit((byte) this.damage);
        }
    }

    public void updateHitbox() {
        this.screenX = this.x - Camera.viewX;
        this.screenY = this.y - Camera.viewY;
        if (this.sprite == null) {
            this.hitLeft = this.hitRight = this.x;
            this.hitTop = this.hitBottom = this.y;
            return;
        }
        this.sprite.setMirrored(this.facing == 2);
        int[] b = this.sprite.getBounds();
        this.hitLeft = this.x + b[0] * 2;
        this.hitTop = this.y + b[1] * 2;
        this.hitRight = this.x + b[2] * 2;
        this.hitBottom = this.y + b[3] * 2;
    }

    /** An actor that left the map is done. */
    public void checkOffscreen() {
        Camera map = this.stage.camera;
        if (map != null && (this.x < -64 || this.x > map.getWidth() + 64 || this.y > map.getHeight() + 64 || this.y < -240)) {
            this.stateDone = true;
        }
    }

    public final boolean overlaps(Actor other) {
        return this.hitLeft < other.hitRight && other.hitLeft < this.hitRight
                && this.hitTop < other.hitBottom && other.hitTop < this.hitBottom;
    }

    /** A hit from the hero's weapons. */
    public void takeHit(byte damage) {
        if (this.phase == 3 || this.hitTimer > 0 || !this.hittable) {
            return;
        }
        this.life -= damage;
        this.hitTimer = 6;
        this.flashTimer = 6;
        if (this.life <= 0) {
            destroy();
            setState((byte) 3);
        } else {
            setState((byte) 2);
        }
    }

    /** The actor was beaten: the hero scores, a boss counts as the stage's target, a drop appears. */
    public void destroy() {
        Player hero = this.stage.player;
        hero.addScore(this.isBoss ? 5000 : 100);
        if (this.isBoss && hero.targetsLeft > 0) {
            hero.targetsLeft--;
        }
        if (this.dropType != 0) {
            Actor drop = this.stage.createEnemy((byte) this.dropType);
            if (drop != null) {
                drop.setPosition(this.x, this.y);
                this.stage.addEnemy(drop);
            }
        }
    }

    public boolean isDead() {
        return this.stateDone;
    }

    public void draw(Graphics g) {
        if (this.sprite == null || (this.flashTimer & 1) != 0) {
            return;
        }
        this.sprite.setMirrored(this.facing == 2);
        this.sprite.draw(g, (this.x - Camera.offsetX) >> 1, (this.y - Camera.offsetY) >> 1, (short) 0);
    }

    public void clearReferences() {
        this.stage = null;
        this.target = null;
        this.sprite = null;
        this.behavior = null;
    }

    public final void dispose() {
        clearReferences();
    }
}
