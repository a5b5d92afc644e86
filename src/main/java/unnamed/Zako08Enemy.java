package unnamed;

/** SKELETON: replaced by the real actor type. */
public final class Zako08Enemy extends Actor {
    public Zako08Enemy(StageController game) {
        super(game);
        init();
    }
}
