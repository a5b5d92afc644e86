/*
 * Binds the zidan image and frames, lets Shot set up its base state, then sets speed 6.
 */
package unnamed;

/** Type -2: the bullet that type 2 fires. */
public final class ZidanEnemy extends Shot {
    public ZidanEnemy(StageController game) {
        super(game);
        init();
    }

    public final void init() {
        bind(this.stage.zidanImage, this.stage.zidanSprite);
        super.init();
        this.speed = 6;
    }
}
