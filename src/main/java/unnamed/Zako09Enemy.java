package unnamed;

/** SKELETON: replaced by the real actor type. */
public final class Zako09Enemy extends Actor {
    public Zako09Enemy(StageController game) {
        super(game);
        init();
    }
}
