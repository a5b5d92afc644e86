package unnamed;

/** Type 16 (zako0a art): a walker that throws its weapon (type -5) at the hero. */
public final class Zako16Enemy extends GruntEnemy {
    public Zako16Enemy(StageController game) {
        super(game, -5);
        init();
    }

    public final void init() {
        bind(this.stage.zako0aImage, this.stage.zako0aSprite);
        super.init();
        this.life = 3;
        this.speed = 2;
        this.attackDelay = 60;
    }
}
