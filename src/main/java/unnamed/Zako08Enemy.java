package unnamed;

/** Type 10 (red-tinted zako08 art): a melee walker that hurts the hero by touch. */
public final class Zako08Enemy extends GruntEnemy {
    public Zako08Enemy(StageController game) {
        super(game, 0);
        init();
    }

    public final void init() {
        bind(this.stage.zako08TintImage, this.stage.zako08Sprite);
        super.init();
        this.speed = 2;
    }
}
