package unnamed;

/** Type 12 (blue-tinted zako08 art): a melee enemy that hurts the hero by touch (the maps make it fly). */
public final class Zako12Enemy extends GruntEnemy {
    public Zako12Enemy(StageController game) {
        super(game, 0);
        init();
    }

    public final void init() {
        bind(this.stage.zako08AltImage, this.stage.zako08Sprite);
        super.init();
        this.speed = 3;
    }
}
