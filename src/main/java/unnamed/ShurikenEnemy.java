package unnamed;

/** SKELETON: replaced by the real actor type. */
public final class ShurikenEnemy extends Actor {
    public ShurikenEnemy(StageController game) {
        super(game);
        init();
    }
}
