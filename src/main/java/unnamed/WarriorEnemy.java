package unnamed;

/** SKELETON: replaced by the real actor type. */
public final class WarriorEnemy extends Actor {
    public WarriorEnemy(StageController game) {
        super(game);
        init();
    }
}
