/*
 * A shot drawn with the zako0901 weapon art, set up at construction with speed 6.
 */
package unnamed;

/** Type -7: the shot that type 15 fires. */
public final class GunnerEnemy extends Shot {
    public GunnerEnemy(StageController game) {
        super(game);
        init();
    }

    public final void init() {
        bind(this.stage.zako0901Image, this.stage.zako0901WeaponSprite);
        super.init();
        // Set after super.init(); launch(±1, 0) gives length 1, so velocityX becomes ±6 px per
        // frame.
        this.speed = 6;
    }
}
