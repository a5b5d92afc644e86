package unnamed;

/** SKELETON: replaced by the real actor type. */
public final class BossElectricEnemy extends Actor {
    public BossElectricEnemy(StageController game) {
        super(game);
        init();
    }
}
