package unnamed;

/** Type 5 (zako04 art): a walker that throws its flying blade (type -3) at the hero. */
public final class ScytheEnemy extends GruntEnemy {
    public ScytheEnemy(StageController game) {
        super(game, -3);
        init();
    }

    public final void init() {
        bind(this.stage.zako04Image, this.stage.zako04Sprite);
        super.init();
        this.life = 3;
        this.speed = 2;
        this.attackDelay = 60;
    }
}
