package unnamed;

/** SKELETON: replaced by the real actor type. */
public final class ZidanEnemy extends Actor {
    public ZidanEnemy(StageController game) {
        super(game);
        init();
    }
}
