package unnamed;

/** Type 2 (zako01 art): a walker that turns to the hero and fires a bullet (type -2) at him. */
public final class RunnerEnemy extends GruntEnemy {
    public RunnerEnemy(StageController game) {
        super(game, -2);
        init();
    }

    public final void init() {
        bind(this.stage.zako01Image, this.stage.zako01Sprite);
        super.init();
        this.speed = 3;
        this.attackDelay = 50;
    }
}
