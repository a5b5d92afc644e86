package unnamed;

/** SKELETON: replaced by the real actor type. */
public final class SwordEnemy extends Actor {
    public SwordEnemy(StageController game) {
        super(game);
        init();
    }
}
