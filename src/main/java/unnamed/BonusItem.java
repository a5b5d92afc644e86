package unnamed;

/**
 * Target type 7 (bonus art). Touching it counts off one of the stage's targets and one bonus item
 * (the stage-clear bonus), and it vanishes. It neither hurts the hero nor is hurt by his weapons.
 */
public class BonusItem extends Actor {
    public BonusItem(StageController game) {
        super(game);
        init();
    }

    public void init() {
        bind(this.stage.bonusImage, this.stage.bonusSprite);
        super.init();
        this.attackAnim = 0;
        this.damage = 0;
        this.hittable = false;
    }

    public final void updateCollision() {
        if (this.phase != 3 && this.target != null && overlaps(this.target)) {
            Player hero = this.stage.player;
            if (hero.targetsLeft > 0) {
                hero.targetsLeft--;
            }
            hero.bonusItems++;
            setState((byte) 3);
        }
    }
}
