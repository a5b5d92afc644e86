package unnamed;

/** SKELETON: replaced by the real actor type. */
public final class BossTwoEnemy extends Actor {
    public BossTwoEnemy(StageController game) {
        super(game);
        init();
    }
}
