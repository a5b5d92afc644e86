package unnamed;

/** AI 5: stands still facing the hero (the actor's own range attack still happens). */
public final class IdlePattern extends AiBehavior {
    public IdlePattern(Actor actor) {
        super(actor);
    }

    public void update() {
        actor.velocityX = 0;
        if (actor.target.x != actor.x) {
            actor.facing = actor.target.x < actor.x ? (byte) 8 : (byte) 2;
        }
    }
}
