package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The stage 2 boss (type 9): a body with its head on top. It walks to and fro across its arena,
 * but stands facing the hero once he is close; while he is in range it winds up and throws a
 * weapon (type -4) at him, low, at chest height and high in turn.
 */
public final class BossBodyEnemy extends BossEnemy {
    private final ImageBundle head;
    /** Weapons thrown so far; the next one's kind is this count modulo 3. */
    private int thrown;

    public BossBodyEnemy(StageController game) {
        super(game, game.boss00Image, game.boss00Body);
        this.head = bundle(game.boss00Image, game.boss00Head);
        init();
    }

    public final void init(int[] entry) {
        super.init(entry);
        this.speed = 2;
        this.attackDelay = 40;
    }

    /**
     * After the entrance: close to the hero it stands and attacks; farther off, Actor's walk
     * between the arena's limits and its attack in range.
     */
    protected final void updateState() {
        if (entering()) {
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

    public final void draw(Graphics g) {
        super.draw(g);
        drawPart(g, this.head, 56);
    }
}
