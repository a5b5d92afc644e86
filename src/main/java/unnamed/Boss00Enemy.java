package unnamed;

/** SKELETON: replaced by the real actor type. */
public final class Boss00Enemy extends Actor {
    public Boss00Enemy(StageController game) {
        super(game);
        init();
    }
}
