package unnamed;

/** SKELETON: replaced by the real actor type. */
public final class Zako04Enemy extends Actor {
    public Zako04Enemy(StageController game) {
        super(game);
        init();
    }
}
