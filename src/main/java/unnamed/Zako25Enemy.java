package unnamed;

/** SKELETON: replaced by the real actor type. */
public final class Zako25Enemy extends Actor {
    public Zako25Enemy(StageController game) {
        super(game);
        init();
    }
}
