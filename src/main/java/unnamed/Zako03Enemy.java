package unnamed;

/** Type 3 (zako02 art): a melee walker that hurts the hero by touch. */
public final class Zako03Enemy extends GruntEnemy {
    public Zako03Enemy(StageController game) {
        super(game, 0);
        init();
    }

    public final void init() {
        bind(this.stage.zako02Image, this.stage.zako02Sprite);
        super.init();
        this.speed = 2;
    }
}
