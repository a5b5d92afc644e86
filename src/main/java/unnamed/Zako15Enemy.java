package unnamed;

/** SKELETON: replaced by the real actor type. */
public final class Zako15Enemy extends Actor {
    public Zako15Enemy(StageController game) {
        super(game);
        init();
    }
}
