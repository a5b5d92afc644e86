package unnamed;

/** SKELETON: replaced by the real actor type. */
public final class Zako16Enemy extends Actor {
    public Zako16Enemy(StageController game) {
        super(game);
        init();
    }
}
