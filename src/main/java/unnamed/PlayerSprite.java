/*
 * Controls an actor that faces its target in phases 0 and 1 and attacks by launching a type -6
 * enemy as a shot. startAttack sets the attack animation when the timer allows it. fireShot spawns
 * the shot on step 1 of that animation and ends the attack once the animation finishes on the
 * ground. turnAround switches to state 9 with the opposite facing.
 */
package unnamed;

public final class PlayerSprite extends Actor {
    public PlayerSprite(StageController game) {
        super(game);
        init();
    }

    public final void update() {
        super.update();
        if ((this.phase == 0) || (this.phase == 1)) {
            if (this.x > this.target.x) {
                this.facing = 8;
            } else {
                this.facing = 2;
            }
        }
    }

    public final void init() {
        if (this.sprite == null) {
            this.sprite = new ImageBundle();
            this.sprite.image = this.stage.zako09Image;
            this.sprite.setFrameData(this.stage.zako09Sprite);
        }
        super.init();
        this.life = 100;
        this.maxCount = 999;
        this.attackDelay = 15;
        // attackTimer starts at 30, above attackDelay 15, so the first startAttack is not held
        // back by the timer.
        this.attackTimer = 30;
        this.speed = 1;
    }

    public final void startAttack() {
        if (this.attackTimer < this.attackDelay) {
            return;
        }
        if (this.phase == 3) {
            return;
        }
        this.attackTimer = 0;
        this.pendingAnim = this.attackAnim;
        setAnim(this.pendingAnim);
        this.animDelay = 4;
    }

    public final void fireShot() {
        this.velocityX = 0;
        if ((this.phase == this.attackAnim) && (this.sprite.getStep() == 1)) {
            Actor shot = this.stage.createEnemy((byte) -6);
            // shotX stays 0 when facing is neither 8 nor 2; otherwise the shot appears 44 px ahead
            // of this actor and 40 px above it.
            int shotX = 0;
            if (this.facing == 8) {
                shotX = this.x - 44;
            } else if (this.facing == 2) {
                shotX = this.x + 44;
            }
            shot.setPosition(shotX, this.y - 40);
            if (this.facing == 2) {
                // The cast to byte keeps only the low 8 bits of speed, so a speed above 127
                // changes sign.
                shot.velocityX = (byte) shot.speed;
            } else {
                shot.velocityX = (byte) (-shot.speed);
            }
            shot.setLayer(this.layer);
            this.stage.addEnemy(shot);
            SoundManager.getInstance().playEffect(20, false);
        }
        // The attack ends only once the animation has finished and contact bit 0x4 (ground) is set.
        if ((this.sprite.isFinished()) && ((this.contact & 0x4) != 0)) {
            endAttack();
        }
    }

    public final void turnAround(byte oldFacing) {
        setState((byte) 9);
        // Facing flips from oldFacing. Any value other than 8 or 2 leaves facing unchanged.
        if (oldFacing == 8) {
            facing = 2;
        } else if (oldFacing == 2) {
            facing = 8;
        }
        frameIndex = 0;
        animDelay = 7;
    }
}
