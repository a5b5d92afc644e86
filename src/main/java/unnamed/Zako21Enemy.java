package unnamed;

/**
 * The stage 10 foot soldier (type 21): it walks by its entry's pattern, or between the limits that
 * the boss who sends it out gives it, and hurts the hero on touch.
 */
public final class Zako21Enemy extends Actor {
    public Zako21Enemy(StageController game) {
        super(game);
        bind(game.boss02AltImage, game.boss02ZeroSprite);
        init();
    }

    public final void init() {
        super.init();
        this.attackAnim = 0;
    }
}
