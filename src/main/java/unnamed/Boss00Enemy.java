package unnamed;

/**
 * The stage 2 boss's thrown weapon (type -4): it flies level, at the height its kind gives, until
 * it meets a wall, leaves the map or its thrower falls.
 */
public final class Boss00Enemy extends Shot {
    public Boss00Enemy(StageController game) {
        super(game);
        init();
    }

    public final void init() {
        super.init();
        this.speed = 10;
    }

    /** Kind 0, 1 or 2: the weapon's frames, and low, chest or head height. */
    public final void launch(Actor owner, int kind) {
        this.owner = owner;
        this.sprite = bundle(this.stage.boss00Image, kind == 0 ? this.stage.boss00Weapon0
                : kind == 1 ? this.stage.boss00Weapon1 : this.stage.boss00Weapon2);
        int dir = this.target.x < owner.x ? -1 : 1;
        setPosition(owner.x + dir * this.speed * 3, owner.y - 12 - 32 * kind);
        launch(dir, 0);
    }
}
