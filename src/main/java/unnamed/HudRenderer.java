/*
 * Draws the heads-up display on a 176x208 screen. setStatus stores score, lives, health, slot
 * states and targets, and the draw methods render those values plus banners, the boss face and
 * pips, a go sign and a snow wipe. Most draw methods open the clip to the whole screen and end by
 * narrowing it to the 160x120 play area at 8,44. Images must be loaded first: setStage for images
 * and gauges, init or setupFont for the font and digit sheet, setStartInfo for the go sign, and
 * loadSnow for the overlay. drawX and drawY are shared scratch coordinates.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HudRenderer {
    public HudRenderer(StageController parent) {
        this.slotReady = new boolean[3];
        this.canThrow = true;
        this.timeSeconds = 200;
        this.basePath = "/GameUI/";
        this.covering = false;
        // One byte per 8x8 cell. 27 rows by 23 columns spans 184x216 pixels, enough to cover the
        // 176x208 screen.
        this.snowGrid = new byte[27][23];

        this.digitWidth = KeyInput.font.stringWidth("0");
        // Width reserved for the score, e.g. a 6 px digit gives 8 + 24 + 72 = 104; drawStatus
        // places the score at x = 8 + this width - 10.
        this.statusPanelWidth = (8 + this.digitWidth * 4 + 72);

        this.game = parent;
    }

    public final void setStartInfo(short goAnim, short[] goPosition) {
        // The image is loaded once, but a new frame reader is built on every call.
        // goPosition[0] and [1] are read as world x and y.
        if (this.goImage == null) {
            this.goImage = KeyInput.loadImage(basePath + "go.png");
        }
        InputStream stream = Runtime.getRuntime().getClass().getResourceAsStream(basePath + "go.dat");
        this.goData = new FrameDataReader(stream);
        this.goSprite = new ImageBundle();
        this.goSprite.image = this.goImage;
        this.goSprite.setFrameData(this.goData);
        this.goSprite.setAnim((byte) goAnim);
        this.goSprite.setMirrored(true);
        this.goPosition = goPosition;
    }

    /** Loads the snow strip and the banner font before anything is drawn. */
    public final void init() {
        loadSnow();
        setupFont(this.game.stage, new BitmapFont(0xFFFFFF, 0x000080));
    }

    public final void loadSnow() {
        if (this.snowImage == null) {
            this.snowImage = KeyInput.loadImage("/GameUI/xuehua.png");
        }
    }

    public final void setStage(int stageNum, int team) {
        this.stage = stageNum;
        this.images = new Image[12];
        // Only indexes 1, 2, 4, 7 and 9 receive an image and the rest stay null. The jump from 5
        // lands on 6, which is excluded anyway, and loadStage may later replace 9.
        for (int idx = 0; idx < this.images.length; idx++) {
            if (idx == 5) {
                idx++;
            }
            if (idx == 1) {
                // Team 0 loads 1.png into slot 1; any other team loads 2p.png into that slot
                // instead.
                if (team == 0) {
                    this.images[idx] = KeyInput.loadImage(basePath + idx + ".png");
                } else {
                    this.images[idx] = KeyInput.loadImage(basePath + "2p.png");
                }
            } else if ((idx != 8) && (idx != 5) && (idx != 6) && (idx != 0) && (idx != 3) && (idx != 10) && (idx != 11)) {
                this.images[idx] = KeyInput.loadImage(basePath + idx + ".png");
            }
        }
        this.gauges = new ImageBundle[3];
        InputStream stream = Runtime.getRuntime().getClass().getResourceAsStream(basePath + "renshu_ui.dat");
        this.gaugeData = new FrameDataReader(stream);
        this.gaugeIcon = KeyInput.loadImage(basePath + "icon.png");
        // All three gauges share one icon image and one frame reader, so drawStatus and drawBonus
        // set animation and mirroring on each one before drawing it.
        for (int idx = 0; idx < this.gauges.length; idx++) {
            this.gauges[idx] = new ImageBundle();
            this.gauges[idx].image = this.gaugeIcon;
            this.gauges[idx].setFrameData(this.gaugeData);
        }
    }

    public final void loadStage(int stageNum) {
        String faceName = "";
        // Stages up to 2 leave images[9] as setStage set it.
        if (stageNum <= 2) {
            return;
        }
        // Each boss face covers four stages: 3-6, 7-10, 11-14 and 15-18.
        if (stageNum <= 6) {
            faceName = "face_boss2";
        } else if (stageNum <= 10) {
            faceName = "face_boss3";
        } else if (stageNum <= 14) {
            faceName = "face_boss4";
        } else if (stageNum <= 18) {
            faceName = "face_boss5";
        }
        this.images[9] = KeyInput.loadImage(basePath + faceName + ".png");
    }

    public final void release() {
        // Every draw method that reads images needs setStage() to be called again after this.
        this.images = null;
    }

    public final void setupFont(int stageNum, BitmapFont font) {
        this.stage = stageNum;
        this.font = font;
        this.digitSheet = KeyInput.loadImage("/GameUI/M En 5.png");
        this.readyImage = KeyInput.loadImage("/GameUI/M En 3+.png");
    }

    /**
     * Resets the scratch position to 88,129, the point drawBonus starts from; every draw method
     * sets its own position anyway.
     */
    public final void tick() {
        this.drawX = 88;
        this.drawY = 129;
    }

    // draws the stage label followed by the number stageNum + 1
    public final void drawStageIntro(Graphics g, int frame, int stageNum) {
        g.setClip(0, 0, 176, 208);
        // The label's source row alternates between y 48 and 32 with frame parity, so it flickers
        // from call to call; the digits swap between rows 80 and 64 the same way.
        GfxUtil.drawRegion(g, 30, 104, this.digitSheet, 0, frame % 2 == 0 ? 48 : 32, 66, 16, 0);
        if (stageNum > 8) {
            GfxUtil.drawRegion(g, 122, 104, this.digitSheet, 12, frame % 2 == 0 ? 80 : 64, 12, 16, 0);
        }
        // Digits are 12 px columns, and (stageNum + 11) % 10 is the ones digit of stageNum + 1.
        // Above 8, the column at x 12 (the one the ones digit uses for 1) is drawn first and the
        // ones shift 12 px right. For example, stageNum 9 draws column 12 then column 0, showing
        // 10.
        GfxUtil.drawRegion(g, 122 + (stageNum > 8 ? 12 : 0), 104, this.digitSheet, (stageNum + 11) % 10 * 12, frame % 2 == 0 ? 80 : 64, 12, 16, 0);
    }

    public final void drawGoSign(Graphics g) {
        // Drawn only when targetsLeft is below 1. World coordinates become screen coordinates
        // through the camera offsets and are then halved.
        if (this.targetsLeft < 1) {
            this.drawX = (this.goPosition[0] - Camera.offsetX);
            this.drawY = (this.goPosition[1] - Camera.offsetY);
            this.goSprite.draw(g, this.drawX >> 1, this.drawY >> 1, (short) 0);
        }
    }

    public final void setStatus(int score, int lives, int health, int bonusItems, int targetsLeft, int selected, boolean canThrow, byte[] slots) {
        this.score = score;
        this.lives = lives;
        this.health = health;
        this.bonusItems = bonusItems;
        this.targetsLeft = targetsLeft;
        this.canThrow = canThrow;
        this.selected = selected;
        this.slotStates = slots;
    }

    public final void drawPanel(Graphics g) {
        this.drawX = 168;
        this.drawY = 166;
        g.setClip(0, 0, 176, 208);
        // Formats timeSeconds as minutes, tens of seconds and units, e.g. 200 gives 3:20 and 65
        // gives 1:05.
        GfxUtil.drawString(g, this.timeSeconds / 60 + ":" + this.timeSeconds % 60 / 10 + this.timeSeconds % 60 % 10, this.drawX, this.drawY, 24, 65280);
        g.setClip(8, 44, 160, 120);
    }

    public final void drawTimeUp(Graphics g) {
        this.drawX = 88;
        this.drawY = 104;
        g.setClip(0, 0, 176, 208);
        GfxUtil.drawText(g, "Time Over", this.drawX, this.drawY, this.font, 17);
        g.setClip(8, 44, 160, 120);
    }

    public final void drawIntro(Graphics g) {
        this.drawX = 88;
        this.drawY = 104;
        g.setClip(0, 0, 176, 208);
        GfxUtil.drawText(g, "Ready", this.drawX, this.drawY, this.font, 17);
        g.setClip(8, 44, 160, 120);
    }

    public final void drawWarning(Graphics g) {
        this.drawX = 88;
        this.drawY = 104;
        g.setClip(0, 0, 176, 208);
        GfxUtil.drawImage(g, this.readyImage, this.drawX, this.drawY, 3, 0);
        g.setClip(8, 44, 160, 120);
    }

    public final void drawStageClear(Graphics g) {
        this.drawX = 88;
        this.drawY = 104;
        g.setClip(0, 0, 176, 208);
        GfxUtil.drawText(g, "Stage Clear", this.drawX, this.drawY, this.font, 17);
        g.setClip(8, 44, 160, 120);
    }

    public final void drawBossClear(Graphics g) {
        this.drawX = 88;
        this.drawY = 104;
        g.setClip(0, 0, 176, 208);
        GfxUtil.drawText(g, "Mission Completed", this.drawX, this.drawY, this.font, 17);
        g.setClip(8, 44, 160, 120);
    }

    public final void drawGameOver(Graphics g, int frame) {
        this.drawX = 88;
        this.drawY = 104;
        g.setClip(0, 0, 176, 208);
        // Centres a full-width, 16 px tall strip of the digit sheet on 88,104, swapping between
        // rows 0 and 16 by frame parity.
        GfxUtil.drawRegion(g, this.drawX - this.digitSheet.getWidth() / 2, this.drawY - 8, this.digitSheet, 0, frame % 2 == 0 ? 0 : 16, this.digitSheet.getWidth(), 16, 3);
        g.setClip(8, 44, 160, 120);
    }

    public final void drawBonus(Graphics g) {
        this.drawX = 88;
        this.drawY = 129;
        g.setClip(0, 0, 176, 208);
        GfxUtil.drawOutlinedText(g, "5000", this.drawX, this.drawY, 65, 6372864, 16776960);

        this.drawX -= 27;
        this.drawY += 2;
        g.setClip(0, 0, 176, 208);
        // (selected + 3) % 3 keeps any selected from -3 upward in 0..2, e.g. -1 becomes 2. Each
        // slot owns five animations starting at slot * 5; offset 3 is shown for slot state 1 and
        // offset 0 otherwise.
        byte slot = (byte) ((this.selected + 3) % 3);
        byte anim;
        if (this.slotStates[slot] == 1) {
            anim = (byte) (3 + slot * 5);
        } else {
            anim = (byte) (0 + slot * 5);
        }
        this.gauges[slot].setAnim(anim);
        this.gauges[slot].draw(g, this.drawX, this.drawY, (short) 0);
        g.setClip(8, 44, 160, 120);
    }

    public final void drawStatus(Graphics g) {
        this.drawX = (8 + this.statusPanelWidth - 10);
        this.drawY = 24;
        String text = String.valueOf(this.score);
        g.setClip(0, 0, 176, 208);
        GfxUtil.drawString(g, text, this.drawX, this.drawY, 24, 16777215);
        this.drawX = 36;
        this.drawY = 38;
        text = "x" + this.lives;
        g.setClip(0, 0, 176, 208);
        GfxUtil.drawOutlinedText(g, text, this.drawX, this.drawY, 68, 16720234, 16776080);
        this.drawX = 8;
        this.drawY = 40;
        g.setClip(0, 0, 176, 208);
        for (int idx = 0; idx < 3; idx++) {
            // Each pip is clipped to 13x5. A pip with idx above health shifts the image 13 px to
            // show its other half, so health 0 still fills the first pip.
            g.setClip(this.drawX + idx * 13, this.drawY, 13, 5);
            GfxUtil.drawImage(g, this.images[4], this.drawX + idx * 13 - (idx <= this.health ? 0 : 13), this.drawY, 20, 0);
        }
        this.drawX = 8;
        this.drawY = 19;
        g.setClip(0, 0, 176, 208);
        GfxUtil.drawImage(g, this.images[1], this.drawX, this.drawY, 20, 0);
        this.drawX = 9;
        this.drawY = 32;
        g.setClip(this.drawX, this.drawY, 9, 9);
        // canThrow picks which 9 px half of the image shows through the 9x9 clip.
        GfxUtil.drawImage(g, this.images[2], this.drawX - (this.canThrow ? 9 : 0), this.drawY, 20, 0);

        this.drawX = 8;
        this.drawY = 179;
        g.setClip(0, 0, 176, 208);
        for (int idx = 0; idx < 3; idx++) {
            byte anim;
            // These are offsets within a slot's five animations. State 1 while not ready gives 2.
            // State 1 while ready gives 3 when selected with bonusItems above 0, else 4. Any other
            // state gives 0 when selected with bonus items, else 1. Only offset 2 is drawn
            // unmirrored.
            if (this.slotStates[idx] == 1) {
                if (!this.slotReady[idx]) {
                    anim = (byte) (2 + idx * 5);
                } else if ((this.selected + 3) % 3 == idx) {
                    if (this.bonusItems > 0) {
                        anim = (byte) (3 + idx * 5);
                    } else {
                        anim = (byte) (4 + idx * 5);
                    }
                } else {
                    anim = (byte) (4 + idx * 5);
                }
            } else if ((this.selected + 3) % 3 == idx) {
                if (this.bonusItems > 0) {
                    anim = (byte) (0 + idx * 5);
                } else {
                    anim = (byte) (1 + idx * 5);
                }
            } else {
                anim = (byte) (1 + idx * 5);
            }
            if (anim == 2 + idx * 5) {
                this.gauges[idx].setMirrored(false);
            } else {
                this.gauges[idx].setMirrored(true);
            }
            this.gauges[idx].setAnim(anim);
            // Slots sit 10 px apart, starting at x 8 on row y 179.
            this.gauges[idx].draw(g, this.drawX + idx * 10, this.drawY, (short) 0);
        }

        g.setClip(8, 44, 160, 120);
    }

    public final void drawStageMarker(Graphics g) {
        this.drawX = 148;
        this.drawY = 22;
        g.setClip(0, 0, 176, 208);
        GfxUtil.drawImage(g, this.images[7], this.drawX, this.drawY, 24, 0);
        this.drawX = 164;
        this.drawY = 37;
        GfxUtil.drawOutlinedText(g, "x" + this.targetsLeft, this.drawX, this.drawY, 72, 16720234, 16776080);
        g.setClip(8, 44, 160, 120);
    }

    public final void drawBossBar(Graphics g) {
        this.drawX = 140;
        this.drawY = 19;
        g.setClip(0, 0, 176, 208);
        GfxUtil.drawImage(g, this.images[9], this.drawX, this.drawY, 20, 0);
        this.drawY = 40;
        this.drawX = 117;
        // Four pips per row. boss must be set before this call. A filled pip shifts the image 26
        // px, an empty one 13 px.
        for (int idx = 0; idx < this.game.scaleStat(2, 8); idx++) {
            g.setClip(this.drawX + idx % 4 * 13, this.drawY + idx / 4 * 5, 13, 5);
            GfxUtil.drawImage(g, this.images[4], this.drawX + idx % 4 * 13 - (idx <= this.boss.life - 1 ? 26 : 13), this.drawY + idx / 4 * 5, 20, 0);
        }
        g.setClip(8, 44, 160, 120);
    }

    public final void restartSnow(boolean covering) {
        this.covering = covering;
        this.snowDone = false;
        for (int row = 0; row < this.snowGrid.length; row++) {
            for (int col = 0; col < this.snowGrid[row].length; col++) {
                // Covering seeds each cell with GfxUtil.randomInt(3) so cells climb toward full
                // from staggered starts. Uncovering seeds randomInt(2) + 2 so cells count down to
                // empty from staggered starts.
                this.snowGrid[row][col] = ((byte) (this.covering ? GfxUtil.randomInt(3) : GfxUtil.randomInt(2) + 2));
            }
        }
    }

    public final void drawOverlay(Graphics g) {
        // snowDone true means the last pass ended with every cell at 0, so nothing more is drawn
        // until restartSnow().
        if (!this.snowDone) {
            this.snowDone = true;
            for (int row = 0; row < this.snowGrid.length; row++) {
                for (int col = 0; col < this.snowGrid[row].length; col++) {
                    g.setClip(col * 8, row * 8, 8, 8);
                    // A cell shows the 8 px column at offset (width/8 - value) * 8 of the snow
                    // strip. With a 32 px strip, value 4 shows the first column, 1 shows the last,
                    // and 0 shifts the strip fully out of the clip so nothing is drawn in the
                    // cell.
                    GfxUtil.drawImage(g, this.snowImage, col * 8 - (this.snowImage.getWidth() / 8 - this.snowGrid[row][col]) * 8, row * 8, 0, 0);
                    if (this.covering) {
                        // Covering cells climb to width/8 and never reach 0, so drawing repeats
                        // on every call.
                        if (this.snowGrid[row][col] < this.snowImage.getWidth() / 8) {
                            this.snowGrid[row][col]++;
                        } else {
                            this.snowGrid[row][col] = (byte) (this.snowImage.getWidth() / 8);
                        }
                    } else if (this.snowGrid[row][col] > 0) {
                        this.snowGrid[row][col]--;
                    } else {
                        this.snowGrid[row][col] = 0;
                    }
                    if (this.snowGrid[row][col] != 0) {
                        this.snowDone = false;
                    }
                }
            }
        }
        // Ends on the full-screen clip, unlike the draw methods that end on the play area.
        g.setClip(0, 0, 176, 208);
    }

    /**
     * Values pushed in by setStatus and read by drawStatus, drawBonus and drawStageMarker;
     * selected may be negative, which the draw code wraps into 0..2.
     */
    public int score;
    public int lives;
    public int health;
    public int bonusItems;
    public int targetsLeft;
    public int selected;
    public byte[] slotStates;
    /**
     * All false unless set from outside this class, which sends state-1 slots to animation offset
     * 2 in drawStatus.
     */
    public boolean[] slotReady;
    private int digitWidth;
    private final int statusPanelWidth;
    public boolean canThrow;
    /**
     * Whole seconds, formatted as m:ss by drawPanel.
     */
    public int timeSeconds;
    public StageController game;
    /**
     * Read only by drawBossBar, for its life.
     */
    public Actor boss;
    public Image snowImage;
    public Image[] images;
    public BitmapFont font;
    public String basePath;
    public int stage;
    public Image digitSheet;
    public Image readyImage;
    /**
     * Scratch position shared by the draw methods; each one overwrites it before drawing, so a
     * value left by one call means nothing to the next.
     */
    public int drawX;
    public int drawY;
    private boolean covering;
    private byte[][] snowGrid;
    private boolean snowDone;
    public ImageBundle[] gauges;
    public FrameDataReader gaugeData;
    public Image gaugeIcon;
    public ImageBundle goSprite;
    public FrameDataReader goData;
    public Image goImage;
    /**
     * World x and y of the go sign, holding the array passed to setStartInfo.
     */
    public short[] goPosition;
}
