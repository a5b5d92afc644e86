package unnamed;

/** SKELETON: replaced by the real actor type. */
public final class BossBodyEnemy extends Actor {
    public BossBodyEnemy(StageController game) {
        super(game);
        init();
    }
}
