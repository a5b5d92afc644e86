package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The stage 2 boss (type 9): a body with its head on top. It walks to and fro across its arena,
 * but stands facing the hero once he is close; while he is in range it winds up and throws a
 * weapon (type -4) at him, low, at chest height and high in turn.
 */
public final class BossBodyEnemy extends Actor {
    private final ImageBundle head;
    /** Weapons thrown so far; the next one's kind is this count modulo 3. */
    private int thrown;
    /** Frames left of the entrance: the black bars show and the camera eases to the boss. */
    private int entrance;

    public BossBodyEnemy(StageController game) {
        super(game);
        this.isBoss = true;
        bind(game.boss00Image, game.boss00Body);
        this.head = new ImageBundle();
        this.head.image = game.boss00Image;
        this.head.setFrameData(game.boss00Head);
        init();
    }

    /** entry: [type, x, y, direction, 0, zone, arenaLeft, arenaRight]. */
    public final void init(int[] entry) {
        init();
        this.life = this.stage.scaleStat(2, 8);
        this.speed = 2;
        this.attackDelay = 40;
        setFacing((byte) entry[3]);
        setZone(entry[5]);
        this.limitLeft = entry[6];
        this.limitRight = entry[7];
        this.entrance = 48;
    }

    /**
     * After the entrance: close to the hero it stands and attacks; farther off, Actor's walk
     * between the arena's limits and its attack in range.
     */
    protected final void updateState() {
        if (this.entrance > 0) {
            this.entrance--;
            this.stage.showBars = this.entrance > 0;
            this.stage.followCamera = this.entrance == 0;
            return;
        }
        if ((this.phase == 0 || this.phase == 1) && Math.abs(this.target.x - this.x) < 80) {
            setFacing(this.target.x < this.x ? (byte) 8 : (byte) 2);
            this.velocityX = 0;
            if (this.attackTimer >= this.attackDelay) {
                startAttack();
            } else if (this.phase != 0) {
                setAnim(0);
            }
            return;
        }
        super.updateState();
    }

    /** The wind-up is over: the throw. */
    public final void endAttack() {
        Boss00Enemy weapon = (Boss00Enemy) this.stage.createEnemy((byte) -4);
        weapon.launch(this, this.thrown++ % 3);
        this.stage.addEnemy(weapon);
        super.endAttack();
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
