package unnamed;

/** Type 15 (recoloured zako09 art): a gunner that fires its shot (type -7) at the hero. */
public final class Zako15Enemy extends GruntEnemy {
    public Zako15Enemy(StageController game) {
        super(game, -7);
        init();
    }

    public final void init() {
        bind(this.stage.zako0901Image, this.stage.zako0901Sprite);
        super.init();
        this.speed = 1;
        this.attackDelay = 45;
    }
}
