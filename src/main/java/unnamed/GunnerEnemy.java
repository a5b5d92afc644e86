package unnamed;

/** SKELETON: replaced by the real actor type. */
public final class GunnerEnemy extends Actor {
    public GunnerEnemy(StageController game) {
        super(game);
        init();
    }
}
