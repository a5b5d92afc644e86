package unnamed;

/**
 * A movement pattern that a spawn entry gives its actor. It runs while the actor idles or walks:
 * it sets the actor's velocity and facing.
 */
public abstract class AiBehavior {
    protected final Actor actor;

    protected AiBehavior(Actor actor) {
        this.actor = actor;
    }

    public abstract void update();
}
