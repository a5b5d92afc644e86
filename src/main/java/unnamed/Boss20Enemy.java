package unnamed;

/** SKELETON: replaced by the real actor type. */
public final class Boss20Enemy extends Actor {
    public Boss20Enemy(StageController game) {
        super(game);
        init();
    }
}
