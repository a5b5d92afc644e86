package unnamed;

/**
 * The stage 10 boss's electric net (type -11): it flies straight at where the hero stood when it
 * was fired, until it meets the ground or a wall, leaves the map or its owner falls.
 */
public final class BossElectricEnemy extends Shot {
    public BossElectricEnemy(StageController game) {
        super(game);
        bind(game.boss02DianwangImage, game.boss02DianwangSprite);
        init();
    }

    public final void init() {
        super.init();
        this.speed = 6;
    }

    /** From the owner's chest towards the hero's middle. */
    public final void launch(Actor owner) {
        this.owner = owner;
        setPosition(owner.x, owner.y - 60);
        launch(this.target.x - this.x, this.target.y - 24 - this.y);
    }
}
