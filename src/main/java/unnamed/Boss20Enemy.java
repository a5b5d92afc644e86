package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The stage 10 boss (type 20): a machine that holds its ground facing the hero. Each attack fires
 * an electric net (type -11) at him; every third one sends out a helper instead, a foot soldier
 * (type 21) and a drone (type -10) in turn. After each attack its weak spot opens for a while, and
 * only then can it be hurt.
 */
public final class Boss20Enemy extends BossEnemy {
    private final ImageBundle weakSpot;
    private int attacks;
    /** Frames the weak spot stays open. */
    private int open;

    public Boss20Enemy(StageController game) {
        super(game, game.boss02Image, game.boss02Sprite);
        this.weakSpot = bundle(game.boss02Image, game.boss02RuodianSprite);
        init();
    }

    public final void init(int[] entry) {
        super.init(entry);
        this.attackDelay = 60;
    }

    protected final void updateState() {
        if (entering()) {
            return;
        }
        if (this.open > 0) {
            this.open--;
        }
        this.hittable = this.open > 0;
        if (this.phase == 0 || this.phase == 1) {
            setFacing(this.target.x < this.x ? (byte) 8 : (byte) 2);
            if (this.attackTimer >= this.attackDelay) {
                startAttack();
            }
            return;
        }
        super.updateState();
    }

    /** The wind-up is over: the net or a helper goes out, and the weak spot opens. */
    public final void endAttack() {
        super.endAttack();
        this.open = 36;
        int n = this.attacks++;
        if (n % 3 != 2) {
            BossElectricEnemy net = (BossElectricEnemy) this.stage.createEnemy((byte) -11);
            net.launch(this);
            this.stage.addEnemy(net);
        } else if (n % 6 == 2) {
            Actor soldier = this.stage.createEnemy((byte) 21);
            soldier.setPosition(this.x, this.y);
            soldier.setFacing(this.facing);
            soldier.speed = 3;
            soldier.limitLeft = this.limitLeft;
            soldier.limitRight = this.limitRight;
            this.stage.addEnemy(soldier);
        } else {
            BossTwoEnemy drone = (BossTwoEnemy) this.stage.createEnemy((byte) -10);
            drone.launch(this);
            this.stage.addEnemy(drone);
        }
    }

    public final void draw(Graphics g) {
        super.draw(g);
        if (this.open > 0) {
            drawPart(g, this.weakSpot, 28);
        }
    }
}
