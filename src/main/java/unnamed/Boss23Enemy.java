package unnamed;

/** SKELETON: replaced by the real actor type. */
public final class Boss23Enemy extends Actor {
    public Boss23Enemy(StageController game) {
        super(game);
        init();
    }
}
