package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The stage 10 boss (type 20): a machine that holds its ground facing the hero. Each attack fires
 * an electric net (type -11) at him; every third one sends out a helper instead, a foot soldier
 * (type 21) and a drone (type -10) in turn. After each attack its weak spot opens for a while, and
 * only then can it be hurt.
 */
public final class Boss20Enemy extends Actor {
    private final ImageBundle weakSpot;
    private int attacks;
    /** Frames the weak spot stays open. */
    private int open;
    /** Frames left of the entrance: the black bars show and the camera eases to the boss. */
    private int entrance;

    public Boss20Enemy(StageController game) {
        super(game);
        this.isBoss = true;
        bind(game.boss02Image, game.boss02Sprite);
        this.weakSpot = new ImageBundle();
        this.weakSpot.image = game.boss02Image;
        this.weakSpot.setFrameData(game.boss02RuodianSprite);
        init();
    }

    /** entry: [type, x, y, direction, 0, zone, arenaLeft, arenaRight]. */
    public final void init(int[] entry) {
        init();
        this.life = this.stage.scaleStat(2, 8);
        this.attackDelay = 60;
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

    /** One pip a hit, two from the swinging sword; only while the weak spot is open. */
    public final void takeHit(byte damage) {
        super.takeHit((byte) (((Player) this.target).boosted ? 2 : 1));
    }

    public final void draw(Graphics g) {
        super.draw(g);
        if (this.open > 0 && this.phase != 3 && (this.flashTimer & 1) == 0) {
            this.weakSpot.draw(g, (this.x - Camera.offsetX) >> 1, ((this.y - Camera.offsetY) >> 1) - 28, (short) 0);
        }
    }
}
