package unnamed;

/** SKELETON: replaced by the real actor type. */
public final class RunnerEnemy extends Actor {
    public RunnerEnemy(StageController game) {
        super(game);
        init();
    }
}
