package unnamed;

/** SKELETON: replaced by the real actor type. */
public final class Zako12Enemy extends Actor {
    public Zako12Enemy(StageController game) {
        super(game);
        init();
    }
}
