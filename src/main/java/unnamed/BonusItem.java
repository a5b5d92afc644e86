package unnamed;

/** SKELETON: replaced by the real actor type. */
public final class BonusItem extends Actor {
    public BonusItem(StageController game) {
        super(game);
        init();
    }
}
