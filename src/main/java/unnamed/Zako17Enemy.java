package unnamed;

/** Type 17 (zako_0c art): a melee enemy that hurts the hero by touch (the maps make it fly and fire). */
public final class Zako17Enemy extends GruntEnemy {
    public Zako17Enemy(StageController game) {
        super(game, 0);
        init();
    }

    public final void init() {
        bind(this.stage.zako0cImage, this.stage.zako0cSprite);
        super.init();
        this.speed = 3;
    }
}
