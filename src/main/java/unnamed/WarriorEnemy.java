package unnamed;

/** Type -5: the weapon that type 16 throws (and type 17 fires in its bursts). */
public final class WarriorEnemy extends Shot {
    public WarriorEnemy(StageController game) {
        super(game);
        init();
    }

    public final void init() {
        bind(this.stage.zako0aImage, this.stage.zako0aWeaponSprite);
        super.init();
        this.speed = 5;
    }
}
