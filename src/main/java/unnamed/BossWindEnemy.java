package unnamed;

/**
 * The stage 18 boss's wind (type -12): it blows level from the boss's chest the way the boss
 * faces, until it meets a wall, leaves the map or its owner falls.
 */
public final class BossWindEnemy extends Shot {
    public BossWindEnemy(StageController game) {
        super(game);
        bind(game.boss04WindImage, game.boss04WindSprite);
        init();
    }

    public final void init() {
        super.init();
        this.speed = 8;
    }

    public final void launch(Actor owner) {
        this.owner = owner;
        int dir = owner.facing == 8 ? -1 : 1;
        setPosition(owner.x + dir * this.speed * 3, owner.y - 32);
        launch(dir, 0);
    }
}
