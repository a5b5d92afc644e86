package unnamed;

/**
 * The banner font of the HUD: the game font drawn in a colour with an outline.
 */
public final class BitmapFont {
    public final int color;
    public final int outlineColor;

    public BitmapFont(int color, int outlineColor) {
        this.color = color;
        this.outlineColor = outlineColor;
    }
}
