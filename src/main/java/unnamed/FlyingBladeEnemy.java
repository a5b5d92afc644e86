package unnamed;

/** SKELETON: replaced by the real actor type. */
public final class FlyingBladeEnemy extends Actor {
    public FlyingBladeEnemy(StageController game) {
        super(game);
        init();
    }
}
