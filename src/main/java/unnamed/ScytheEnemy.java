package unnamed;

/** SKELETON: replaced by the real actor type. */
public final class ScytheEnemy extends Actor {
    public ScytheEnemy(StageController game) {
        super(game);
        init();
    }
}
