package unnamed;

/** SKELETON: replaced by the real actor type. */
public final class BiaoEnemy extends Actor {
    public BiaoEnemy(StageController game) {
        super(game);
        init();
    }
}
