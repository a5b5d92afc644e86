package unnamed;

/** Type -3: the flying blade that type 5 throws. */
public final class FlyingBladeEnemy extends Shot {
    public FlyingBladeEnemy(StageController game) {
        super(game);
        init();
    }

    public final void init() {
        bind(this.stage.feidaoImage, this.stage.feidaoSprite);
        super.init();
        this.speed = 5;
    }
}
