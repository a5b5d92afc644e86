package unnamed;

/**
 * Target type 8: the target of type 7 with its own copy of the bonus art.
 */
public final class ShurikenEnemy extends BonusItem {
    public ShurikenEnemy(StageController game) {
        super(game);
    }

    public final void init() {
        bind(this.stage.bonusImage2, this.stage.bonusSprite2);
        super.init();
    }
}
