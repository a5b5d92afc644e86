package unnamed;

/** SKELETON: replaced by the real actor type. */
public final class Zako03Enemy extends Actor {
    public Zako03Enemy(StageController game) {
        super(game);
        init();
    }
}
