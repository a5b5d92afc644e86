package unnamed;

/** Type 11 (zako08 art): a melee walker that hurts the hero by touch. */
public final class Zako09Enemy extends GruntEnemy {
    public Zako09Enemy(StageController game) {
        super(game, 0);
        init();
    }

    public final void init() {
        bind(this.stage.zako08Image, this.stage.zako08Sprite);
        super.init();
        this.speed = 2;
    }
}
