package unnamed;

/** Type 4 (tinted zako04 art, zako03 frames): a melee walker that hurts the hero by touch. */
public final class Zako04Enemy extends GruntEnemy {
    public Zako04Enemy(StageController game) {
        super(game, 0);
        init();
    }

    public final void init() {
        bind(this.stage.zako04TintImage, this.stage.zako03Sprite);
        super.init();
        this.speed = 3;
    }
}
