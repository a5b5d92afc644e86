package unnamed;

/** Type -6: the sword that type 14 (PlayerSprite) throws; the thrower reads its speed. */
public final class SwordEnemy extends Shot {
    public SwordEnemy(StageController game) {
        super(game);
        init();
    }

    public final void init() {
        bind(this.stage.zako09Image, this.stage.zako09WeaponSprite);
        super.init();
        this.speed = 8;
    }
}
