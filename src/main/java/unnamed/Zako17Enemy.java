package unnamed;

/** SKELETON: replaced by the real actor type. */
public final class Zako17Enemy extends Actor {
    public Zako17Enemy(StageController game) {
        super(game);
        init();
    }
}
