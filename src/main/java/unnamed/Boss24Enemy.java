package unnamed;

/** SKELETON: replaced by the real actor type. */
public final class Boss24Enemy extends Actor {
    public int remaining;
    public Boss24Enemy(StageController game) {
        super(game);
        init();
    }
}
