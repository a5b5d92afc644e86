package unnamed;

/** SKELETON: replaced by the real actor type. */
public final class BossWindEnemy extends Actor {
    public BossWindEnemy(StageController game) {
        super(game);
        init();
    }
}
