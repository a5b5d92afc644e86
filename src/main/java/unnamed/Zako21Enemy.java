package unnamed;

/** SKELETON: replaced by the real actor type. */
public final class Zako21Enemy extends Actor {
    public Zako21Enemy(StageController game) {
        super(game);
        init();
    }
}
