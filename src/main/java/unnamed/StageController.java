/*
 * Runs one play session as a state machine keyed by gameState: setState resets stateTimer and runs
 * the setup in enterState, updateState advances the current state once per frame and returns a
 * signal to the caller, and render draws that state. Entering gameplay loads the stage map into
 * camera and takes its spawn table. It then finds the type-0 start entry, places the player and
 * camera there, and spawns the enemy entries near the view. Each gameplay frame ticks the clock
 * and updates the enemies, spawning entries that come into range and culling those that leave it,
 * with spawnSlots tying each live list slot to its table entry. It then moves the camera, updates
 * the player and runs the clear, time-up and game-over sequences. Enemy images and frame data load
 * lazily by type through loadEnemyAssets, and releaseImages drops them; stageParams carries lives,
 * score, inventory and settings in and out.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Runs one play session: the screen state machine, stage loading, enemy
 * spawning and culling, the per-frame update and the drawing of every state.
 *
 * <p>Game states (see {@link #setState}):
 * <ul>
 *   <li>0 = title · 1 = stage intro · 2 = gameplay · 3 = result
 *       · 4 = idle · 5 = options menu · 6 = stage start</li>
 * </ul>
 */
public final class StageController {

    /** The stage map loaded from the stage's {@code .gms} file. */
    public Camera camera;
    /** True on every frame the camera actually scrolled. */
    public boolean cameraMoved;
    /** Set from outside to restart the current stage from its backup spawn table. */
    public boolean retrying;
    /** Counts enemy asset groups loaded so far. */
    public int loadedAssetCount;

    /**
     * Always cast to GameScreen, so it must be one.
     */
    private GameCanvas screen;
    /**
     * Spawn entry of type 0 found by enterState for the stage being entered. Its columns give the
     * player's start position, base state, zone, facing, targets, slot and charge type, and
     * columns 10 to 12 go to the HUD through loadHud. It must be non-null while loadHud runs in
     * state 2, and it is set back to null once the player is placed.
     */
    private int[] startPoint;

    // ---------------------------------------------------------------------
    // Enemy spawn tracking — mirrors each spawn-table entry's state.
    // ---------------------------------------------------------------------

    private int[][] spawnTable;
    /**
     * Spawn table that a retry goes back to; spawnTable rows are [type, x, y, direction, AI id,
     * parameters...], and type 0 is never spawned. After a fresh load both fields hold the same
     * array, so zeroing an entry's type through either field is seen by both. A retry therefore
     * skips entries whose type was set to 0 during play.
     */
    private int[][] spawnTableBackup;
    /** Per-entry "this spawn was killed and must not come back" flag. */
    private boolean[] spawnDone;
    /** Per-entry "this entry currently has a live actor" flag. */
    private boolean[] spawnActive;
    /** Type value for each spawned spawn-table entry. */
    private short[] spawnTypes;
    /** Live enemy list slot → spawn-table entry. */
    private short[] spawnSlots;

    /** Asset base filename of the stage maps. */
    public String assetPrefix = "shinobi_";
    /** First header value of the stage map. */
    public int startX;
    /** Second header value of the stage map. */
    public int startY;
    /** Selects the spawn table inside the stage map. */
    public int stageVariant;

    /** The hero. */
    public Player player;

    /** When true the camera follows the player every frame. */
    public boolean followCamera = true;
    /** When true the camera stays where it is. */
    public boolean cameraLocked = false;

    /** All currently-live enemies. */
    public EntityList enemies;

    // ---------------------------------------------------------------------
    // Enemy images and frame data, loaded on demand by {@link #loadEnemyAssets}.
    // ---------------------------------------------------------------------

    public Image zako01Image;
    /**
     * Each enemy image stays null until loadEnemyAssets loads it for a type that needs it, and
     * releaseImages sets all of them back to null. Several load the same file: boss02Image,
     * boss02AltImage, boss02Image2 and boss02DianwangImage all come from boss3_1.png.
     */
    public Image zidanImage;
    public Image zako02Image;
    public Image zako04TintImage;
    public Image zako04Image;
    public Image feidaoImage;
    public Image zako05Image;
    public Image bonusImage;
    public Image bonusImage2;
    public Image boss00Image;
    public Image zako08TintImage;
    public Image zako08Image;
    public Image zako08AltImage;
    public Image zako09Image;
    public Image zako0901Image;
    public Image zako0aImage;
    public Image zako0cImage;
    public Image zako0dImage;
    public Image boss02Image;
    public Image boss03Image;
    public Image boss04Image0;
    public Image boss04Image1;
    public Image boss04Image2;
    public Image boss04Image3;
    public Image boss02AltImage;
    public Image biaoImage;
    public Image boss02Image2;
    public Image boss02DianwangImage;
    public Image boss04WindImage;
    public Image boss04FenshenImage;
    /**
     * Frame data for the images above, read from .dat resources. Some are shared between types:
     * zako08Sprite is loaded by whichever of types 10, 11 or 12 comes first and reused by the
     * others.
     */
    public FrameDataReader zako01Sprite;
    public FrameDataReader zidanSprite;
    public FrameDataReader zako02Sprite;
    public FrameDataReader zako03Sprite;
    public FrameDataReader zako04Sprite;
    public FrameDataReader feidaoSprite;
    public FrameDataReader zako05Sprite;
    public FrameDataReader bonusSprite;
    public FrameDataReader bonusSprite2;
    public FrameDataReader boss00Weapon0;
    public FrameDataReader boss00Weapon1;
    public FrameDataReader boss00Weapon2;
    public FrameDataReader boss00Body;
    public FrameDataReader boss00Head;
    public FrameDataReader zako08Sprite;
    public FrameDataReader zako09Sprite;
    public FrameDataReader zako0901Sprite;
    public FrameDataReader zako0aSprite;
    public FrameDataReader zako0cSprite;
    public FrameDataReader zako0dSprite;
    public FrameDataReader boss02Sprite;
    public FrameDataReader boss02RuodianSprite;
    public FrameDataReader boss03Sprite;
    public FrameDataReader boss03HeadSprite;
    public FrameDataReader boss04Sprite;
    public FrameDataReader boss04FlashSprite;
    public FrameDataReader boss04Sprite1;
    public FrameDataReader boss04FenshenSprite;
    public FrameDataReader boss04Sprite2;
    public FrameDataReader boss04ShadowSprite;
    public FrameDataReader boss04Sprite3;
    public FrameDataReader boss04ShadowSprite2;
    public FrameDataReader boss02ZeroSprite;
    public FrameDataReader zako0aWeaponSprite;
    public FrameDataReader zako09WeaponSprite;
    public FrameDataReader zako0901WeaponSprite;
    public FrameDataReader biaoSprite1;
    public FrameDataReader biaoSprite2;
    public FrameDataReader boss02Sprite2;
    public FrameDataReader boss02DianwangSprite;
    public FrameDataReader boss04WindSprite;
    public FrameDataReader boss04FenshenSprite2;
    public FrameDataReader boss04ShadowSprite3;

    // ---------------------------------------------------------------------
    // State machine and gameplay timers.
    // ---------------------------------------------------------------------

    /** Current stage number. */
    public int stage;
    /**
     * Created once by loadHud and reused across states; spawnEnemy also stores the current boss
     * actor in it, and renderGame pushes the time and player status into it each gameplay frame.
     */
    public HudRenderer hud;
    /** Counts frames; every 10th frame drains {@link #timeLeft}. */
    public int frameCounter;
    /** Remaining stage time. */
    public int timeLeft;
    /** Draws the black bars around the boss and stops the player update. */
    public boolean showBars;
    /** Overall state (see {@link #setState}). */
    public int gameState;
    /** Cursor row of the options menu (0..2). */
    public int menuCursor;
    /** Per-state timer — reset on every {@link #setState}. */
    public int stateTimer;
    /** True once the stage time ran out. */
    public boolean timeUp;
    /**
     * Frames counted while timeUp is set. Once it passes 30, the player respawns if lives remain;
     * otherwise the game-over sequence starts.
     */
    public int timeUpTimer;
    /** True during the first 30 frames of a stage; enemies stay paused meanwhile. */
    public boolean introActive;
    /**
     * Frames since gameplay began; on reaching 30, introActive clears and the enemies are
     * unpaused.
     */
    public int introTimer;
    /** Mirrors {@code player.targetsLeft == 0}. */
    public boolean warningActive;
    /**
     * Frames counted while warningActive is set; renderGame draws the warning on even counts below
     * 30.
     */
    public int warningTimer;
    /** Set when the player reaches the goal of a normal stage. */
    public boolean stageCleared;
    /**
     * Frames since the goal was reached. The score tally runs while this stays at or below 50, and
     * holding a key can jump it straight to 37.
     */
    public int stageClearTimer;
    /** Set when the player reaches the goal of a boss stage. */
    public boolean bossCleared;
    /**
     * Counts in step with stageClearTimer, because both clear flags are set on the same frame when
     * the goal is reached.
     */
    public int bossClearTimer;
    /** Set when the player died with no lives left. */
    public boolean gameOver;
    /**
     * Frames since game over; once it passes 30, updateState empties the enemy list and returns
     * -4.
     */
    public int gameOverTimer;
    /** Stops the stage clock. */
    public boolean paused;
    /** Difficulty level, 0 = easy · 1 = normal · 2 = hard (see {@link #scaleStat}). */
    public byte difficulty;
    /** Selected hero: 0 = ninjia, 1 = nvren. */
    public byte hero = 1;
    /** Saved flags value (slot 9 of the stage params). */
    public byte extraFlags;
    /** 15 saved values: inventory, flags, hero, stage, difficulty, lives, score. */
    private int[] stageParams;
    /** Per-stage goal data, checked through {@code Player.isInArea}; column 4 is compared with the player's zone. */
    public int[][] stageTable;
    /**
     * Center of the spawn range, the middle of the view. spawnInitialEnemies and every
     * spawnNearbyEnemies call recompute it, and culling in updateEnemies measures from its latest
     * value.
     */
    private int spawnCenterX;
    private int spawnCenterY;
    /**
     * Half-extents of the spawn range, set to the full view width and height. The range is
     * therefore a rectangle twice the size of the view around its center. They are set once per
     * stage entry by spawnInitialEnemies.
     */
    private int spawnHalfW;
    private int spawnHalfH;
    /** Stage numbers in the order the stage intro counts them. */
    private int[] stageIndexMap;

    /** Scales a base stat value by the current game difficulty. */
    public final int scaleStat(int stat, int value) {
        // Stats 0, 3 and 5 are unchanged at every difficulty. Stat 1 gives 1 on easy, the value on
        // normal and value + 1 on hard. Stat 2 halves on easy and adds half on hard; stats 4 and 7
        // halve on easy and double on hard; stat 6 doubles only on hard. Example: scaleStat(2, 30)
        // is 15, 30 or 45 for difficulty 0, 1 or 2.
        switch (stat) {
            case 0:
                switch (difficulty) {
                    case 0:
                    case 1:
                    case 2:
                        return value;
                }
                break;
            case 1:
                switch (difficulty) {
                    case 0:
                        return 1;
                    case 1:
                        return value;
                    case 2:
                        return value + 1;
                }
                break;
            case 2:
                switch (difficulty) {
                    case 0:
                        // The arithmetic shift rounds toward negative infinity, so an odd value
                        // loses its half: 7 gives 3 and -7 gives -4.
                        return value >> 1;
                    case 1:
                        return value;
                    case 2:
                        return value + (value >> 1);
                }
                break;
            case 3:
                switch (difficulty) {
                    case 0:
                        return value;
                    case 1:
                        return value;
                    case 2:
                        return value;
                }
                break;
            case 4:
                switch (difficulty) {
                    case 0:
                        return value >> 1;
                    case 1:
                        return value;
                    case 2:
                        return value << 1;
                }
                break;
            case 5:
                switch (difficulty) {
                    case 0:
                        return value;
                    case 1:
                        return value;
                    case 2:
                        return value;
                }
                break;
            case 6:
                switch (difficulty) {
                    case 0:
                        return value;
                    case 1:
                        return value;
                    case 2:
                        return value << 1;
                }
                break;
            case 7:
                switch (difficulty) {
                    case 0:
                        return value >> 1;
                    case 1:
                        return value;
                    case 2:
                        return value << 1;
                }
                break;
        }
        // Reached for a stat above 7 or a difficulty outside 0 to 2. With such a difficulty, the
        // time bonus in updateState and the enemy speeds set by parseEnemyParams come out as 0.
        return 0;
    }

    /** Copies the saved lives, score and inventory onto the player. */
    private void applyStageParamsToPlayer() {
        // Inventory slots 0 to 2 come from params 6 to 8, and slots 3 to 8 from params 0 to 5.
        // saveStageParams writes the same mapping back, so the two methods must change together.
        // Needs the player created and stageParams loaded.
        player.life = stageParams[13];
        player.setScore(stageParams[14]);
        player.inventory[0] = (byte) stageParams[6];
        player.inventory[1] = (byte) stageParams[7];
        player.inventory[2] = (byte) stageParams[8];
        player.inventory[3] = (byte) stageParams[0];
        player.inventory[4] = (byte) stageParams[1];
        player.inventory[5] = (byte) stageParams[2];
        player.inventory[6] = (byte) stageParams[3];
        player.inventory[7] = (byte) stageParams[4];
        player.inventory[8] = (byte) stageParams[5];
    }

    public final void loadStageParams(int[] params) {
        // Keeps the caller's array itself, not a copy, so saveStageParams later writes into that
        // same array. Only the settings are read here; lives, score and inventory wait until
        // enterState has created a player to apply them to.
        stageParams = params;
        stage = stageParams[11];
        difficulty = (byte) stageParams[12];
        hero = (byte) stageParams[10];
        extraFlags = (byte) stageParams[9];
    }

    public final int[] saveStageParams() {
        // Fills the array held since loadStageParams and returns it, so the caller's own array
        // holds the result. Needs loadStageParams to have run and the player to exist; slot 13
        // takes the lives and 14 the score, matching applyStageParamsToPlayer.
        stageParams[0] = player.inventory[3];
        stageParams[1] = player.inventory[4];
        stageParams[2] = player.inventory[5];
        stageParams[3] = player.inventory[6];
        stageParams[4] = player.inventory[7];
        stageParams[5] = player.inventory[8];
        stageParams[6] = player.inventory[0];
        stageParams[7] = player.inventory[1];
        stageParams[8] = player.inventory[2];
        stageParams[9] = extraFlags;
        stageParams[10] = hero;
        stageParams[11] = stage;
        stageParams[12] = difficulty;
        stageParams[13] = player.life;
        stageParams[14] = player.score;
        return stageParams;
    }

    /**
     * Params are loaded before initState because entering state 1 reads stage. The screen is
     * assigned first because enterState casts it to GameScreen.
     */
    public StageController(GameCanvas screen, int[] paramStart) {
        // One row per stage number 0 to 18, passed whole to Player.isInArea to test the goal area;
        // column 4 is the zone the player must be in. The all-zero rows sit at the boss stages 2,
        // 6, 10, 14 and 18, which renderGame never looks up.
        stageTable    = new int[][] {
            { 1756,    0, 1904,  288,    0 },
            { 1900,    0, 2048,  272,    0 },
            {    0,    0,    0,    0,    0 },
            { 1888,    0, 2048,  112,    0 },
            {    0,    0,  228,  192,    4 },
            { 1916,    0, 2048,  144,    0 },
            {    0,    0,    0,    0,    0 },
            { 1804,    0, 2048,  336,    0 },
            {  828,  768,  992,  992,    0 },
            { 1916,    0, 2048,  320,    0 },
            {    0,    0,    0,    0,    0 },
            { 1852,    0, 2048,  224,    0 },
            { 1900,    0, 2048,  352,    0 },
            { 1916,    0, 2048,  240,    0 },
            {    0,    0,    0,    0,    0 },
            { 1836,    0, 2048,  256,    0 },
            { 1868,    0, 2048,  224,    0 },
            { 1952,    0, 2048,  128,    1 },
            {    0,    0,    0,    0,    0 }
        };
        // The twelve stages a session visits, in order. updateState's stage advance skips 3 to 7,
        // 11 and 16 and so yields this same sequence. indexOfStage turns a stage number back into
        // its position here for the intro screen.
        stageIndexMap    = new int[]    {  0,  1,  2,  8,  9, 10, 12, 13, 14, 15, 17, 18 };
        loadStageParams(paramStart);
        this.screen = screen;
        initState();
    }

    /** Creates the enemy list and the HUD, then enters the stage intro. */
    private void initState() {
        // The enemy list and the HUD must exist before setState(1), because entering state 1 calls
        // removeAllEnemies and hud.setStage. gameState is not yet 2 here, so loadHud only creates
        // and initializes the HUD and reads no start-point data.
        enemies = new EntityList();
        loadHud();
        setState(1);
    }

    /** Runs the setup of the state just entered. */
    public final void enterState() {
        // Each case frees what the new state does not need: states 0, 1 and 3 drop the map and
        // every enemy asset, while 5 and 6 keep them. State 4 runs no setup. Every state then
        // calls playStateSound, so the music follows the state change.
        switch (gameState) {
            case 0:
                releaseStageMap();
                releaseImages();
                ((GameScreen) screen).setSoftKeys(null, null);
                hud.stage = stage;
                hud.restartSnow(false);
                break;
            case 1:
                releaseStageMap();
                releaseImages();
                removeAllEnemies();
                ((GameScreen) screen).setSoftKeys(null, null);
                // The hero index here comes from the screen, while in gameplay loadHud passes this
                // controller's own hero field to hud.setStage.
                hud.setStage(stage, ((GameScreen) screen).heroIndex);
                hud.restartSnow(false);
                break;
            case 2:
                // A retry keeps the loaded map and assets; it only switches back to the backup
                // table and clears the enemies. A fresh entry releases everything, reloads the
                // stage map and takes both tables from it.
                if (retrying) {
                    spawnTable = spawnTableBackup;
                    removeAllEnemies();
                } else {
                    releaseStageMap();
                    releaseImages();
                    removeAllEnemies();
                    collectGarbage();
                    clearHud();
                    // loadStageMap must come first: it creates the camera that holds the table and
                    // sets stageVariant, which selects the table.
                    loadStageMap();
                    spawnTable = camera.getSpawnTable(stageVariant);
                    spawnTableBackup = spawnTable;
                }
                // The player is created once per session, on the first gameplay entry, and saved
                // lives, score and inventory are applied only then. Later entries reuse it through
                // player.reset.
                if (player == null) {
                    loadStageAssets();
                    if (stageParams != null) {
                        applyStageParamsToPlayer();
                    }
                } else {
                    player.reset();
                }
                // The entry of type 0 is the player's start point.
                for (int i = 0; i < spawnTable.length; i++) {
                    // The table needs an entry of type 0; the first one found is used as the start
                    // point.
                    if (spawnTable[i][0] == 0) {
                        startPoint = spawnTable[i];
                        break;
                    }
                }
                // loadHud reads startPoint in state 2, so it has to run here, after the start
                // entry is found and before startPoint is cleared.
                loadHud();
                player.effects.clear();
                Camera.setViewport(16, 88, 320, 240);
                // Puts the start position at 2/5 of the view width and 4/7 of its height. These
                // are the anchors that computeCameraX uses when facing is 2 and that
                // computeCameraY uses for most phases. Example: for a 320 by 240 view with the
                // start at (500, 400), the view origin becomes (372, 263).
                camera.setPosition(startPoint[1] - Camera.viewWidth * 2 / 5, startPoint[2] - Camera.viewHeight * 4 / 7);
                camera.refresh();
                // spawnInitialEnemies reads Camera.viewX and viewY, so it must follow the camera
                // positioning above.
                spawnInitialEnemies();
                player.setPosition(startPoint[1], startPoint[2]);
                player.baseState = startPoint[3];
                player.setZone(startPoint[4]);
                player.prevFacing = player.facing = (byte) startPoint[5];
                // On a retry, targetsLeft keeps the count reached before, instead of taking column
                // 7 of the start entry.
                if (!retrying) {
                    player.targetsLeft = (byte) startPoint[7];
                }
                player.selectedSlot = startPoint[8];
                player.chargeType = startPoint[9];
                startPoint = null;
                showBars = false;
                // The clock drains one unit per 10 unpaused frames, so 240 units last 2400 frames.
                // Every end-of-stage flag and timer is reset here together.
                timeLeft = 240;
                followCamera = true;
                timeUp = false;
                timeUpTimer = 0;
                introActive = true;
                introTimer = 0;
                warningActive = false;
                warningTimer = 0;
                stageCleared = false;
                stageClearTimer = 0;
                bossCleared = false;
                bossClearTimer = 0;
                gameOver = false;
                gameOverTimer = 0;
                paused = false;
                // Enemies stay frozen until updateState counts introTimer to 30 and unpauses them.
                setEnemiesPaused(true);
                ((GameScreen) screen).setSoftKeys(null, screen.texts[0][0]);
                hud.restartSnow(false);
                // Cleared last, because the branches above read it.
                retrying = false;
                break;
            case 3:
                releaseStageMap();
                releaseImages();
                ((GameScreen) screen).setSoftKeys(null, null);
                hud.stage = stage;
                hud.restartSnow(false);
                break;
            case 5:
                ((GameScreen) screen).setSoftKeys(null, null);
                hud.restartSnow(false);
                break;
            // Only sets the soft keys; on its next update, state 6 moves straight on to gameplay.
            case 6:
                ((GameScreen) screen).setSoftKeys(screen.texts[1][0], null);
                break;
            default:
                break;
        }
        playStateSound();
    }

    /** Per-state music: stage music in gameplay, silence elsewhere. */
    private void playStateSound() {
        switch (gameState) {
            case 0:
                SoundManager.getInstance().stopMusic();
                break;
            case 1:
                SoundManager.getInstance().stopMusic();
                break;
            case 2:
                // Song 1 is the default and is used for stages 3 to 6; the lists below pick song
                // 3, 4 or 5 for the other stages.
                int songIndex = 1;
                if (stage == 0
                        || stage == 8
                        || stage == 11
                        || stage == 13
                        || stage == 16) {
                    songIndex = 3;
                } else if (stage == 1
                        || stage == 7
                        || stage == 9
                        || stage == 12
                        || stage == 15
                        || stage == 17) {
                    songIndex = 4;
                } else if (stage == 2
                        || stage == 10
                        || stage == 14
                        || stage == 18) {
                    songIndex = 5;
                }
                SoundManager.getInstance().play(songIndex, true);
                ((GameScreen) screen).playCount++;
                break;
            case 3:
                SoundManager.getInstance().stopMusic();
                break;
            case 4:
                break;
            case 5:
                SoundManager.getInstance().stopMusic();
                break;
            case 6:
                SoundManager.getInstance().stopMusic();
                break;
            default:
                SoundManager.getInstance().stopMusic();
                break;
        }
    }

    /**
     * Seeds the spawn tracking arrays. Boss stages (2, 6, 10, 14, 18) spawn the
     * whole table at once; other stages spawn only entries near the camera.
     */
    private void spawnInitialEnemies() {
        // All four tracking arrays are sized to the spawn table and rebuilt on every gameplay
        // entry. A retry therefore starts with no entry marked done or active; entries whose type
        // was zeroed still stay out.
        spawnDone = new boolean[spawnTable.length];
        spawnActive = new boolean[spawnTable.length];
        spawnTypes = new short[spawnTable.length];
        spawnSlots = new short[spawnTable.length];
        // The range is centered on the view with half-extents equal to the full view size.
        // Example: a view at x 100 with width 160 gives center 180 and accepts entries with x from
        // 20 to 340.
        spawnCenterX = Camera.viewX + (Camera.viewWidth >> 1);
        spawnCenterY = Camera.viewY + (Camera.viewHeight >> 1);
        spawnHalfW = Camera.viewWidth;
        spawnHalfH = Camera.viewHeight;
        // n fills spawnSlots in spawn order, so list slot n maps to the entry just spawned. This
        // relies on the list having been emptied earlier in enterState and on addEnemy appending
        // each actor.
        short n = 0;
        // Boss stages spawn every entry and fill no spawn slots. The later spawn, cull and
        // slot-release code skips these stages.
        if (stage == 2 || stage == 6 || stage == 10 || stage == 14 || stage == 18) {
            spawnAll(spawnTable);
        } else {
            for (short i = 0; i < spawnTable.length; i++) {
                // Unlike spawnNearbyEnemies, this also spawns entries inside the visible view,
                // since nothing is on screen yet.
                if (spawnTable[i][0] != 0
                        && Math.abs(spawnTable[i][1] - spawnCenterX) <= spawnHalfW
                        && Math.abs(spawnTable[i][2] - spawnCenterY) <= spawnHalfH) {
                    spawnTypes[i] = (short) spawnTable[i][0];
                    spawnActive[i] = true;
                    spawnSlots[n] = i;
                    spawnEnemy(spawnTable[i], true, 0, 0);
                    n++;
                }
            }
        }
    }

    /**
     * Spawns entries that came into range while the camera scrolled, skipping
     * entries already alive or killed and those still inside the inner half of
     * the view.
     */
    private void spawnNearbyEnemies() {
        // The range's center follows the view on each call, while its half-extents stay as
        // spawnInitialEnemies set them.
        spawnCenterX = Camera.viewX + (Camera.viewWidth >> 1);
        spawnCenterY = Camera.viewY + (Camera.viewHeight >> 1);
        if (!(stage == 2 || stage == 6 || stage == 10 || stage == 14 || stage == 18)) {
            for (short i = 0; i < spawnTable.length; i++) {
                // An entry qualifies when its type is not 0, it is neither killed nor alive, it
                // lies within the range, and it is outside the view on at least one axis, the view
                // being center ± half its size. Example: with width 160 and center 180, x 250
                // qualifies (70 from center: under 160 but over 80), while x 220 qualifies only if
                // y is off screen.
                if (spawnTable[i][0] != 0
                        && !spawnDone[i]
                        && !spawnActive[i]
                        && Math.abs(spawnTable[i][1] - spawnCenterX) <= spawnHalfW
                        && Math.abs(spawnTable[i][2] - spawnCenterY) <= spawnHalfH
                        && (Math.abs(spawnTable[i][1] - spawnCenterX) >= Camera.viewWidth >> 1
                            || Math.abs(spawnTable[i][2] - spawnCenterY) >= Camera.viewHeight >> 1)) {
                    // The new actor is expected at list index enemies.size, so that index is
                    // recorded as its slot. When the list already holds as many actors as the
                    // table has entries, the entry is marked active but no actor is spawned.
                    short slot = (short) enemies.size;
                    spawnTypes[i] = (short) spawnTable[i][0];
                    spawnActive[i] = true;
                    if (slot < spawnSlots.length) {
                        spawnSlots[slot] = i;
                        spawnEnemy(spawnTable[i], true, 0, 0);
                    }
                }
            }
        }
    }

    /**
     * Releases a spawn slot because the enemy died ({@code killed}) or was culled.
     * Killed entries of type 4/5/7/8 are cleared in the backup table too.
     * Always shifts {@link #spawnSlots} left to close the hole.
     */
    private void releaseSpawnSlot(short slot, boolean killed) {
        // A slot at or past the array end maps to no entry, so there is nothing to release.
        if (slot >= spawnSlots.length) {
            return;
        }

        if (killed) {
            // A killed entry is marked done, so spawnNearbyEnemies never brings it back during
            // this stage entry.
            this.spawnDone[this.spawnSlots[slot]] = true;
            this.spawnActive[this.spawnSlots[slot]] = false;
            // For types 4, 5, 7 and 8 the type is also zeroed in spawnTableBackup, so a retry does
            // not spawn them again.
            if (this.spawnTable[this.spawnSlots[slot]][0] == 4
                    || this.spawnTable[this.spawnSlots[slot]][0] == 5
                    || this.spawnTable[this.spawnSlots[slot]][0] == 7
                    || this.spawnTable[this.spawnSlots[slot]][0] == 8) {
                this.spawnTableBackup[this.spawnSlots[slot]][0] = 0;
            }
            // Moves each later slot down one place, so the entry of slot k+1 now sits at k. This
            // matches updateEnemies, which has just removed the actor at this index.
            for (short i = slot; i < this.spawnTable.length - 1; i++) {
                this.spawnSlots[i] = this.spawnSlots[i + 1];
            }
        } else {
            // A culled entry is neither done nor active, so it can respawn when the camera brings
            // it back into range.
            this.spawnDone[this.spawnSlots[slot]] = false;
            this.spawnActive[this.spawnSlots[slot]] = false;
            for (short i = slot; i < this.spawnTable.length - 1; i++) {
                this.spawnSlots[i] = this.spawnSlots[i + 1];
            }
        }
    }

    /**
     * Per-frame update. Returns -1 normally, the new stage number after a
     * stage clear, -4 after game over and -5 after the last stage's result.
     */
    public final int updateState() {
        // -1 gives the caller nothing to act on. Only state 2 can return a stage number or -4, and
        // only state 3 can return -5.
        int result = -1;
        switch (gameState) {
            case 0:
                updateTitleTimer();
                break;
            case 1:
                updateStageIntro();
                break;
            case 2:
                // The clock, enemies, camera and player are updated only during normal play. While
                // the intro runs or any end flag is set this block is skipped, but the timers
                // below keep counting.
                if (!introActive && !stageCleared && !bossCleared && !gameOver && !timeUp) {
                    if (!paused) {
                        // Pausing holds frameCounter, which also stops the clock and affects how
                        // stateTimer advances below.
                        frameCounter++;
                    }
                    // Example: ten running frames take timeLeft from 240 to 239. When it drops
                    // below 0 it is held at 0 and timeUp starts the time-up sequence.
                    if (frameCounter >= 10) {
                        frameCounter = 0;
                        timeLeft--;
                        if (timeLeft < 0) {
                            timeLeft = 0;
                            timeUp = true;
                        }
                    }
                    // Both clear flags are set together for every kind of stage; renderGame picks
                    // which banner to draw from the stage number.
                    if (player.reachedGoal()) {
                        stageCleared = true;
                        bossCleared = true;
                        if (stage == 2
                                || stage == 6
                                || stage == 10
                                || stage == 14
                                || stage == 18) {
                            SoundManager.getInstance().play(9, false);
                        } else {
                            SoundManager.getInstance().play(8, false);
                        }
                        // The 5000 bonus is added once, on the frame the goal is reached, because
                        // this block is skipped from then on.
                        if (player.bonusItems > 0) {
                            player.addScore(5000);
                        }
                    }
                    // Enemies freeze during actions 20/33, and during 19/27 while the player is busy.
                    if (player.phase != 20 && player.phase != 33) {
                        if (player.phase != 19 && player.phase != 27) {
                            updateEnemies();
                        } else if (!player.busy) {
                            updateEnemies();
                        }
                    }
                    // The camera steps toward the player's screen position from before this
                    // frame's player update.
                    if (followCamera) {
                        updateCamera();
                    }
                    // While showBars is set the player is not updated at all, though enemies and
                    // the camera still are.
                    if (!showBars) {
                        updatePlayer();
                    }
                }
                // Checked on every frame, even while the block above is skipped.
                if (player.isDead()) {
                    gameOver = true;
                }
                // Outside the intro, warningActive tracks whether targetsLeft is 0; during the
                // intro it keeps its last value.
                if (!introActive) {
                    if (player.targetsLeft == 0) {
                        warningActive = true;
                    } else {
                        warningActive = false;
                    }
                }
                // stateTimer advances only on frames where frameCounter is even, about every
                // second frame while the clock runs. When frameCounter stops changing, stateTimer
                // either advances every frame or not at all, depending on the value it stopped at.
                if (frameCounter % 2 == 0) {
                    stateTimer++;
                }
                if (timeUp) {
                    timeUpTimer++;
                }
                // introTimer reaches 30 on the 30th gameplay frame; enemies are then unpaused and
                // normal play begins.
                if (introActive) {
                    introTimer++;
                    if (introTimer < 30) {
                        introActive = true;
                    } else {
                        setEnemiesPaused(false);
                        introActive = false;
                    }
                }
                if (warningActive) {
                    warningTimer++;
                }
                if (stageCleared) {
                    stageClearTimer++;
                }
                if (bossCleared) {
                    bossClearTimer++;
                }
                if (gameOver) {
                    gameOverTimer++;
                }
                // After 30 time-up frames the lives are checked: a spare life respawns the player.
                // Otherwise game over takes over, and timeUp is cleared so the time-up display
                // stops.
                if (timeUpTimer > 30) {
                    if (player.life > 0) {
                        player.respawn();
                    } else {
                        gameOver = true;
                        timeUp = false;
                    }
                }
                // Returns -4 on each frame after the 30th game-over frame, emptying the enemy list
                // first.
                if (gameOverTimer > 30) {
                    removeAllEnemies();
                    result = -4;
                }
                // Everything below runs only after the goal has been reached, while the play block
                // above is skipped.
                if (!stageCleared && !bossCleared) {
                    break;
                }
                // Each tally frame moves up to 5 units of time into score at scaleStat(7, 30) per
                // unit, which is 30 on normal. Example on normal with timeLeft 12: +150 leaving 7,
                // then +150 leaving 2, then +60 leaving 0.
                if (stageClearTimer <= 50 && bossClearTimer <= 50) {
                    // Converts the remaining time into score, faster when a key is held.
                    if (timeLeft > 5) {
                        player.addScore(scaleStat(7, 30) * 5);
                        timeLeft -= 5;
                    } else {
                        player.addScore(timeLeft * scaleStat(7, 30));
                        timeLeft = 0;
                    }
                    // The tally keeps its normal pace once the timers reach 37, or when neither
                    // key mask 0x20 nor 0x10000 is held. Otherwise the rest of the time is paid
                    // out at once and the timers jump to 37, shortening the wait before the
                    // advance at 51.
                    if (stageClearTimer >= 37 && bossClearTimer >= 37
                            || (KeyInput.keys & 0x20) == 0
                            && (KeyInput.keys & 0x10000) == 0) {
                        break;
                    }
                    player.addScore(timeLeft * scaleStat(7, 30));
                    timeLeft = 0;
                    if (stageCleared) {
                        stageClearTimer = 37;
                    }
                    if (bossCleared) {
                        bossClearTimer = 37;
                    }
                    break;
                }
                // Stage 18 ends the run in the result state; any other stage moves on to the next
                // stage in the sequence.
                if (stage == 18) {
                    setState(3);
                    break;
                }
                stage++;
                // Skips stage numbers 3 to 7, 11 and 16. Example: clearing stage 2 steps to 3 and
                // then on up to 8; clearing stage 10 gives 12.
                while (stage > 2
                        && stage <= 7
                        || stage == 11
                        || stage == 16) {
                    stage++;
                }
                System.out.println("m_nStage = " + stage);
                // State 1 is entered first, and the new stage number is returned in the same
                // frame.
                setState(1);
                result = stage;
                break;
            case 3:
                result = updateResultTimer();
                break;
            case 5:
                updateOptionsMenu();
                break;
            case 6:
                enterGameplay();
                break;
        }
        return result;
    }

    /** Title: after 30 frames a key press starts the stage intro. */
    private void updateTitleTimer() {
        // Input is accepted from the 30th frame on, and the soft keys are set once on that frame;
        // any of the masks 0x20, 0x20000 or 0x10000 starts the stage intro.
        if (++stateTimer >= 30) {
            if (stateTimer == 30) {
                ((GameScreen) screen).setSoftKeys(screen.texts[1][0], null);
            }
            if ((KeyInput.keys & 0x20) != 0
                    || (KeyInput.keys & 0x20000) != 0
                    || (KeyInput.keys & 0x10000) != 0) {
                setState(1);
            }
        }
    }

    /** Stage intro: after 20 frames a key press moves on to state 6. */
    private void updateStageIntro() {
        // Works like the title with a 20-frame delay; state 6 then enters gameplay on its next
        // update.
        if (++stateTimer >= 20) {
            if (stateTimer == 20) {
                ((GameScreen) screen).setSoftKeys(screen.texts[1][0], null);
            }
            if ((KeyInput.keys & 0x20) != 0
                    || (KeyInput.keys & 0x20000) != 0
                    || (KeyInput.keys & 0x10000) != 0) {
                setState(6);
            }
        }
    }

    /** Result state — after the last stage returns -5, otherwise goes idle. */
    private int updateResultTimer() {
        // Acts within its first frame. On stage 18 it resets stage to 0 and returns -5; otherwise
        // it moves to state 4, which updateState and render both leave alone.
        int result = -1;
        stateTimer++;
        if (stateTimer == 1) {
            ((GameScreen) screen).setSoftKeys(screen.texts[1][0], null);
        }
        if (stage == 18) {
            stage = 0;
            removeAllEnemies();
            result = -5;
        } else {
            setState(4);
        }
        return result;
    }

    /** Options menu: up/down move the cursor, the 0x20000 key returns to the title. */
    private void updateOptionsMenu() {
        stateTimer++;
        if (stateTimer == 1) {
            ((GameScreen) screen).setSoftKeys(screen.texts[1][0], null);
        }
        if ((KeyInput.keys & 0x1000) != 0
                || (KeyInput.keys & 0x4) != 0) {
            // Pre-decrement, then wrap: 0 becomes -1 and then 2.
            menuCursor = --menuCursor < 0 ? 2 : menuCursor;
        } else if ((KeyInput.keys & 0x8000) != 0
                || (KeyInput.keys & 0x100) != 0) {
            // Adding 4 is adding 1 modulo 3, so 2 wraps to 0.
            menuCursor = (menuCursor + 4) % 3;
        } else if ((KeyInput.keys & 0x2000) == 0
                && (KeyInput.keys & 0x10) == 0
                && (KeyInput.keys & 0x4000) == 0
                && (KeyInput.keys & 0x40) == 0
                && (KeyInput.keys & 0x20000) != 0) {
            // Reached only when 0x20000 is held and none of 0x2000, 0x10, 0x4000 or 0x40 is; the
            // cursor keys above take priority.
            setState(0);
        }
    }

    /** Starts gameplay. */
    private void enterGameplay() {
        setState(2);
    }

    /**
     * Only gameplay reacts, by resuming the sound manager; other states ignore the key.
     */
    public final void onBackKey() {
        switch (gameState) {
            case 2:
                SoundManager.getInstance().resume();
                break;
        }
    }

    // =====================================================================
    // Gameplay update helpers
    // =====================================================================

    /**
     * Moves the camera toward the player in even-pixel steps and sets
     * {@link #cameraMoved} when the map scrolled.
     */
    private void updateCamera() {
        // cameraMoved comes from Camera's static scroll deltas, not from this call's return. It is
        // cleared first and set whenever those deltas are non-zero; that check runs even when
        // cameraLocked skips the scroll.
        cameraMoved = false;
        if (!cameraLocked) {
            // Rounds each step to an even number by moving odd values up: 11 becomes 12, -11
            // becomes -10 and -1 becomes 0, while even values stay.
            camera.scrollBy(
                ((computeCameraX() + 1) / 2) * 2,
                ((computeCameraY() + 1) / 2) * 2);
        }
        if (Camera.scrollDx != 0 || Camera.scrollDy != 0) {
            cameraMoved = true;
        }
    }

    /** Sets the paused flag of all live enemies. */
    public final void setEnemiesPaused(boolean paused) {
        // Called with true when gameplay starts and with false when the intro ends.
        if (enemies != null) {
            for (int i = 0; i < enemies.size; i++) {
                ((Actor) enemies.get(i)).setPaused(paused);
            }
        }
    }

    /**
     * Horizontal camera step: keeps the player at 2/5 of the view width when
     * facing 2, else at 3/5. Clamped to ±11 px per frame.
     */
    private int computeCameraX() {
        // Example: with a 160-wide view and facing 2, the anchor is 64. A player at screenX 70
        // gives a step of 6, and one at 100 gives 36, clamped to 11.
        int i = 0;
        if (player.facing == 2) {
            i = player.screenX - Camera.viewWidth * 2 / 5;
        } else {
            i = player.screenX - Camera.viewWidth * 3 / 5;
        }
        if (i > 11) {
            i = 11;
        } else if (i < -11) {
            i = -11;
        }
        return i;
    }

    /**
     * Vertical camera step: actions 14, 15, 6, 8 and 10 keep the player at
     * 13/28 of the view height, all others at 4/7. Clamped to ±10 px per frame.
     */
    private int computeCameraY() {
        // Example: with a 140-high view the anchor is 65 for the listed phases and 80 otherwise. A
        // player at screenY 60 in another phase gives -20, clamped to -10.
        int result;
        if (player.phase == 14
                || player.phase == 15
                || player.phase == 6
                || player.phase == 8
                || player.phase == 10) {
            result = player.screenY - Camera.viewHeight * 13 / 28;
        } else {
            result = player.screenY - Camera.viewHeight * 4 / 7;
        }
        if (result > 10) {
            result = 10;
        } else if (result < -10) {
            result = -10;
        }
        return result;
    }

    /**
     * Called from updateState only while showBars is clear.
     */
    private void updatePlayer() {
        player.update();
    }

    /**
     * Per-frame enemy update. Walks the list back to front because dead and
     * culled enemies are removed during the walk. Outside boss stages,
     * enemies that left the spawn range are culled.
     */
    private void updateEnemies() {
        // Spawning runs only on frames the camera scrolled, and before the walk. New actors
        // therefore sit at the end of the list and are updated in this same pass.
        if (cameraMoved) {
            spawnNearbyEnemies();
        }
        if (enemies != null) {
            for (int i = enemies.size - 1; i > -1; i--) {
                Actor enemy = (Actor) enemies.get(i);
                // Dead actors are removed without an update; living ones update first and may then
                // be culled.
                if (!enemy.isDead()) {
                    enemy.update();
                    // For types 7 and 8, reaching phase 3, 4, 5 or 6 zeroes the entry's table
                    // type. The entry is then never spawned again, even after the actor is culled.
                    if (i < spawnSlots.length
                            && (enemy.phase == 3
                                || enemy.phase == 4
                                || enemy.phase == 5
                                || enemy.phase == 6)
                            && (spawnTable[spawnSlots[i]][0] == 7 || spawnTable[spawnSlots[i]][0] == 8)) {
                        spawnTable[spawnSlots[i]][0] = 0;
                    }
                    // Measures from the spawn center of the last spawnNearbyEnemies call, with the
                    // full view size as half-extents. An enemy is dropped once it is more than a
                    // view width or height from that center.
                    if ((Math.abs(enemy.x - spawnCenterX) > spawnHalfW
                            || Math.abs(enemy.y - spawnCenterY) > spawnHalfH)
                            && stage != 2
                            && stage != 6
                            && stage != 10
                            && stage != 14
                            && stage != 18) {
                        ((Actor) enemies.get(i)).dispose();
                        // releaseSpawnSlot then takes the same index, shifting spawnSlots to match
                        // this removal.
                        enemies.remove(i);
                        releaseSpawnSlot((short) i, false);
                    }
                } else {
                    ((Actor) enemies.get(i)).dispose();
                    enemies.remove(i);
                    // Boss stages keep no spawn slots, so a killed actor there is only disposed
                    // and removed.
                    if (stage != 2
                            && stage != 6
                            && stage != 10
                            && stage != 14
                            && stage != 18) {
                        releaseSpawnSlot((short) i, true);
                    }
                }
            }
        }
    }

    /** Top-level draw, dispatched on {@code gameState}. */
    public final void render(Graphics g) {
        // States 1 and 6 draw the same stage intro, state 6 without the overlay. State 4 and
        // unknown states draw nothing.
        switch (gameState) {
            case 0:
                clearScreen(g);
                hud.tick();
                hud.drawOverlay(g);
                break;
            case 1:
                clearScreen(g);
                hud.drawStageIntro(g, stateTimer, indexOfStage(stage));
                hud.drawOverlay(g);
                break;
            case 2:
                clearScreen(g);
                renderBackdrop(g);
                renderGame(g);
                hud.drawOverlay(g);
                break;
            case 3:
                clearScreen(g);
                hud.drawOverlay(g);
                break;
            case 4:
            default:
                break;
            case 5:
                clearScreen(g);
                renderMenu(g);
                hud.drawOverlay(g);
                break;
            case 6:
                clearScreen(g);
                hud.drawStageIntro(g, stateTimer, indexOfStage(stage));
                break;
        }
    }

    /** Fills the whole screen with the background color. */
    private static void clearScreen(Graphics g) {
        // Covers a fixed 176 by 208 area, independent of the camera view.
        g.setColor(KeyInput.backgroundColor);
        g.fillRect(0, 0, 176, 208);
    }

    /** Options menu: three rows 41 px apart with a cursor box. */
    private void renderMenu(Graphics g) {
        g.setClip(0, 0, 176, 208);
        // Three fixed labels, one for each menuCursor value 0 to 2.
        String[] items = new String[] { "主角一击必死", "增加敌人难度", "无-必杀技" };
        for (int i = 0; i < items.length; i++) {
            // Row i spans y 41(i+1) to 41(i+2). Anchor 17 is Graphics.HCENTER | TOP, so the text
            // is centered on x 88, half of 176.
            GfxUtil.fillRect(g, 0, 41 * (i + 1), 176, 41, KeyInput.menuColor);
            GfxUtil.drawString(g, items[i], 88, 41 * (i + 1) + 1, 17, KeyInput.textColor);
        }
        // The cursor box sits at x 17 in the selected row, 1 px below the row's top.
        GfxUtil.fillRect(g, 17, 41 * (menuCursor + 1) + 1, 16, 16, KeyInput.cursorColor);
    }

    /** Gameplay HUD plus the state-dependent overlays. */
    private void renderGame(Graphics g) {
        // render calls renderBackdrop first, so the camera has already been drawn this frame; the
        // letterbox's camera move shows on the next frame.
        renderLetterbox(g);
        // The HUD gets the time and the player's status pushed in on every gameplay frame, just
        // before it draws.
        hud.timeSeconds = timeLeft;
        hud.setStatus(player.score, player.life, player.speed,
                  player.bonusItems, player.targetsLeft, player.selectedSlot,
                  player.canThrow, player.inventory);
        hud.drawStatus(g);
        hud.drawPanel(g);
        // Normal stages read stageTable here; boss stages take the other branch and never index
        // it.
        if (stage != 2
                && stage != 6
                && stage != 10
                && stage != 14
                && stage != 18) {
            // The marker blinks while the player stands in the goal area.
            if (player.zone != stageTable[stage][4]
                    || player.targetsLeft == 0
                    || !player.isInArea(stageTable[stage])
                    || stateTimer % 2 == 0) {
                // The marker is skipped on odd stateTimer frames only when all of these hold: the
                // zone matches column 4, targets remain, and the player is inside the row's area.
                // In every other case it is drawn on every frame.
                hud.drawStageMarker(g);
            }
            // Drawn on even warning counts below 30, so it blinks only at the start of the
            // warning.
            if (warningActive && warningTimer % 2 == 0 && warningTimer < 30) {
                hud.drawWarning(g);
            }
            if (stageCleared) {
                hud.drawStageClear(g);
                if (player.bonusItems > 0) {
                    hud.drawBonus(g);
                }
            }
        } else {
            // Boss stages show the boss bar instead of the goal marker and warning, and on stage
            // 18 the bonus banner is not drawn.
            hud.drawBossBar(g);
            if (bossCleared) {
                hud.drawBossClear(g);
                if (stage != 18 && player.bonusItems > 0) {
                    hud.drawBonus(g);
                }
            }
        }
        if (introActive) {
            hud.drawIntro(g);
        }
        // Blinks by drawing only on even timeUpTimer counts.
        if (timeUp && timeUpTimer % 2 == 0) {
            hud.drawTimeUp(g);
        }
        if (gameOver) {
            hud.drawGameOver(g, gameOverTimer);
        }
    }

    /** Stage map, enemies, player and the black frame around the play area. */
    private void renderBackdrop(Graphics g) {
        // Drawing order is map, then enemies, go sign and player, then player effects, then the
        // black frame, so the frame covers anything drawn outside the play area.
        camera.draw(g);
        renderEnemies(g);
        player.effects.draw(g);
        // The four black bars leave an open 160 by 120 area from (8, 44) to (168, 164).
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, 176, 44);
        g.fillRect(0, 0, 8, 208);
        g.fillRect(0, 164, 176, 44);
        g.fillRect(168, 0, 8, 208);
    }

    /**
     * While {@link #showBars} is set, moves the camera up to 5 px toward the
     * first boss in the list and draws bars above and below it.
     */
    private void renderLetterbox(Graphics g) {
        // Uses only the first actor with isBoss set; with none, top stays 0 and the camera does
        // not move.
        if (showBars) {
            int top = 0;
            for (int i = 0; i < enemies.size; i++) {
                Actor e = (Actor) enemies.get(i);
                if (!e.isBoss) {
                    continue;
                }
                top = e.screenY;
                int extraX = 0;
                int extraY = 0;
                // Aims for a view origin 120 px left of and above the boss, stepping at most 5 px
                // per axis per frame. Example: viewX 300 with the boss at x 400 gives dx 20, so
                // the camera moves -5; a difference within ±5 moves nothing.
                int dx = Camera.viewX - (e.x - 120);
                if (dx > 5) {
                    extraX = -5;
                } else if (dx < -5) {
                    extraX = 5;
                }
                int dy = Camera.viewY - (e.y - 120);
                if (dy > 5) {
                    extraY = -5;
                } else if (dy < -5) {
                    extraY = 5;
                }
                camera.scrollBy(extraX, extraY);
                break;
            }
            // The bars are placed from the boss's screenY: the top bar ends at top - 92 and the
            // bottom bar starts at top - 10. Example: top 150 gives a top bar 58 high and a bottom
            // bar starting at 140.
            GfxUtil.fillRect(g, 0, 0, Camera.viewWidth, top - 22 - 70, KeyInput.backgroundColor);
            GfxUtil.fillRect(g, 0, top + 60 - 70, Camera.viewWidth, Camera.viewHeight - top + 10, KeyInput.backgroundColor);
        }
    }

    /** Draws the enemies, then the go sign, then the player. */
    private void renderEnemies(Graphics g) {
        // The player is drawn last so it stays on top of enemies and the go sign.
        if (enemies != null) {
            for (int i = 0; i < enemies.size; i++) {
                Actor e = (Actor) enemies.get(i);
                e.draw(g);
            }
        }
        hud.drawGoSign(g);
        player.draw(g);
    }

    /** Creates the player with the selected hero's sprites on first use. */
    private void loadStageAssets() {
        // Hero images load only when the player is created, so changing hero later does not reload
        // them while the player exists.
        if (player == null) {
            player = new Player(this);
            ImageBundle sprite = new ImageBundle();
            // A hero value other than 0 or 1 leaves player.sprite unset.
            if (hero == 0) {
                sprite.loadImage("/Hero/ninjia.png");
                sprite.loadFrames(Runtime.getRuntime().getClass().getResourceAsStream("/Hero/ninjia.dat"));
                player.sprite = sprite;
            } else if (hero == 1) {
                sprite.loadImage("/Hero/nvren.png");
                sprite.loadFrames(Runtime.getRuntime().getClass().getResourceAsStream("/Hero/nvren.dat"));
                player.sprite = sprite;
            }
            // The shadow image is loaded for either hero, including when hero is neither 0 nor 1.
            player.shadowImage = KeyInput.loadImage("/Hero/shadow.png");

        }
        // Loads the type -1 assets together with the player, then resets the new player.
        loadEnemyAssets((byte) -1);
        player.reset();
    }

    /** Builds or resets the HUD; in gameplay it also takes the start point data. */
    private void loadHud() {
        // The HUD is created once and re-initialized on every call.
        if (hud == null) {
            hud = new HudRenderer(this);
        }
        hud.init();
        // In gameplay this needs startPoint and hero set, so enterState calls it after finding the
        // start entry and before clearing it.
        if (gameState == 2) {
            hud.setStartInfo((short) startPoint[10],
                    new short[] { (short) startPoint[11],
                                  (short) startPoint[12] });
            hud.setStage(stage, hero);
            hud.loadStage(stage);
        }
    }

    /**
     * spawnEnemy skips type-0 entries, so the start point in the table spawns nothing. One try
     * wraps the whole loop, so an exception that escapes spawnEnemy ends spawning of the remaining
     * entries.
     */
    private void spawnAll(int[][] entries) {
        try {
            for (int i = 0; i < entries.length; i++) {
                spawnEnemy(entries[i], true, 0, 0);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * spawnEnemy adds every spawned actor through here; the spawn tracking code expects each actor
     * to land at the list's end.
     */
    public final void addEnemy(Actor enemyActor) {
        enemies.add(enemyActor);
    }

    /** Loads the images and frame data an enemy type needs, once each. */
    private void loadEnemyAssets(byte type) {
        // Each field loads only while it is null, so repeated calls cost little and assets last
        // until releaseImages. loadedAssetCount goes up once per group, when the group's last
        // frame-data field loads. Negative types are helper groups that composite types pull in by
        // recursion: 2 adds -2, 5 adds -3, 9 adds -4, 14 adds -6, 15 adds -7, 16 adds -5, 20 adds
        // -11, 21 and -10, and 24 adds -13 and -12.
        try {
            switch (type) {
                case -13:
                    if (boss04FenshenImage == null) {
                        boss04FenshenImage = Image.createImage("/Enemy/boss04_2.png");
                    }
                    if (boss04FenshenSprite2 == null) {
                        boss04FenshenSprite2 = new FrameDataReader(Runtime.getRuntime().getClass()
                                .getResourceAsStream("/Enemy/boss04_fenshen.dat"));
                    }
                    if (boss04ShadowSprite3 == null) {
                        boss04ShadowSprite3 = new FrameDataReader(Runtime.getRuntime().getClass()
                                .getResourceAsStream("/Enemy/boss04_shadow.dat"));
                        loadedAssetCount++;
                    }
                    break;
                case -12:
                    if (boss04WindImage == null) {
                        boss04WindImage = Image.createImage("/Enemy/boss04_1.png");
                    }
                    if (boss04WindSprite == null) {
                        boss04WindSprite = new FrameDataReader(Runtime.getRuntime().getClass()
                                .getResourceAsStream("/Enemy/boss04_wind.dat"));
                        loadedAssetCount++;
                    }
                    break;
                case -11:
                    if (boss02DianwangImage == null) {
                        boss02DianwangImage = Image.createImage("/Enemy/boss3_1.png");
                    }
                    if (boss02DianwangSprite == null) {
                        boss02DianwangSprite = new FrameDataReader(Runtime.getRuntime().getClass()
                                .getResourceAsStream("/Enemy/boss02_1_dianwang.dat"));
                        loadedAssetCount++;
                    }
                    break;
                case -10:
                    if (boss02Image2 == null) {
                        boss02Image2 = Image.createImage("/Enemy/boss3_1.png");
                    }
                    if (boss02Sprite2 == null) {
                        boss02Sprite2 = new FrameDataReader(Runtime.getRuntime().getClass()
                                .getResourceAsStream("/Enemy/boss02_2.dat"));
                        loadedAssetCount++;
                    }
                    break;
                case -7:
                    // Type 15 also sets zako0901Image, with a recolored sheet, before recursing
                    // here; in that case its version stays. Type -7 on its own loads the plain
                    // image.
                    if (zako0901Image == null) {
                        zako0901Image = Image.createImage("/Enemy/zako09_01.png");
                    }
                    if (zako0901WeaponSprite == null) {
                        zako0901WeaponSprite = new FrameDataReader(Runtime.getRuntime().getClass()
                                .getResourceAsStream("/Enemy/zako09_01_weapon.dat"));
                        loadedAssetCount++;
                    }
                    break;
                case -6:
                    if (zako09Image == null) {
                        zako09Image = Image.createImage("/Enemy/zako09_00.png");
                    }
                    if (zako09WeaponSprite == null) {
                        zako09WeaponSprite = new FrameDataReader(Runtime.getRuntime().getClass()
                                .getResourceAsStream("/Enemy/zako09_00_weapon.dat"));
                        loadedAssetCount++;
                    }
                    break;
                case -5:
                    if (zako0aImage == null) {
                        zako0aImage = Image.createImage("/Enemy/zako0a.png");
                    }
                    if (zako0aWeaponSprite == null) {
                        zako0aWeaponSprite = new FrameDataReader(Runtime.getRuntime().getClass()
                                .getResourceAsStream("/Enemy/zako0a_weapon.dat"));
                        loadedAssetCount++;
                    }
                    break;
                case -4:
                    // Type 9 loads this same image before it recurses here, so the check finds it
                    // already set.
                    if (boss00Image == null) {
                        boss00Image = Image.createImage("/Enemy/boss00_new.png");
                    }
                    if (boss00Weapon0 == null) {
                        boss00Weapon0 = new FrameDataReader(Runtime.getRuntime().getClass()
                                .getResourceAsStream("/Enemy/boss00_weapon00.dat"));
                    }
                    if (boss00Weapon1 == null) {
                        boss00Weapon1 = new FrameDataReader(Runtime.getRuntime().getClass()
                                .getResourceAsStream("/Enemy/boss00_weapon01.dat"));
                    }
                    if (boss00Weapon2 == null) {
                        boss00Weapon2 = new FrameDataReader(Runtime.getRuntime().getClass()
                                .getResourceAsStream("/Enemy/boss00_weapon02.dat"));
                        loadedAssetCount++;
                    }
                    break;
                case -3:
                    if (feidaoImage == null) {
                        feidaoImage = KeyInput.loadImage("/Enemy/zako04.png");
                    }
                    if (feidaoSprite == null) {
                        feidaoSprite = new FrameDataReader(Runtime.getRuntime().getClass()
                                .getResourceAsStream("/Enemy/feidao.dat"));
                        loadedAssetCount++;
                    }
                    break;
                case -2:
                    if (zidanImage == null) {
                        zidanImage = KeyInput.loadImage("/Enemy/zidan.png");
                    }
                    if (zidanSprite == null) {
                        zidanSprite = new FrameDataReader(Runtime.getRuntime().getClass()
                                .getResourceAsStream("/Enemy/zidan.dat"));
                        loadedAssetCount++;
                    }
                    break;
                case -1:
                    if (biaoImage == null) {
                        biaoImage = Image.createImage("/Enemy/biao.png");
                    }
                    if (biaoSprite1 == null) {
                        biaoSprite1 = new FrameDataReader(Runtime.getRuntime().getClass()
                                .getResourceAsStream("/Enemy/biao1.dat"));
                    }
                    if (biaoSprite2 == null) {
                        biaoSprite2 = new FrameDataReader(Runtime.getRuntime().getClass()
                                .getResourceAsStream("/Enemy/biao2.dat"));
                        loadedAssetCount++;
                    }
                    break;
                // Type 0 is the start point and has no assets.
                case 0:
                    return;
                case 2:
                    if (zako01Image == null) {
                        zako01Image = KeyInput.loadImage("/Enemy/zako01.png");
                    }
                    if (zako01Sprite == null) {
                        zako01Sprite = new FrameDataReader(Runtime.getRuntime().getClass()
                                .getResourceAsStream("/Enemy/zako01.dat"));
                        loadedAssetCount++;
                    }
                    // Composite types return right after recursing. The recursive call has its own
                    // try, so a failure there does not stop this method.
                    loadEnemyAssets((byte) -2);
                    return;
                case 3:
                    if (zako02Image == null) {
                        zako02Image = KeyInput.loadImage("/Enemy/zako02.png");
                    }
                    if (zako02Sprite == null) {
                        zako02Sprite = new FrameDataReader(Runtime.getRuntime().getClass()
                                .getResourceAsStream("/Enemy/zako02.dat"));
                        loadedAssetCount++;
                    }
                    break;
                case 4:
                    // Type 4 uses a recolored copy of the sheet that type 5 uses plainly, paired
                    // with zako03 frame data.
                    if (zako04TintImage == null) {
                        zako04TintImage = KeyInput.loadRecoloredImage("/Enemy/zako04.png",
                                KeyInput.loadPalettes("/ChangeColor/GuardShinobi.bin")[1], 4302);
                    }
                    if (zako03Sprite == null) {
                        zako03Sprite = new FrameDataReader(Runtime.getRuntime().getClass()
                                .getResourceAsStream("/Enemy/zako03.dat"));
                        loadedAssetCount++;
                    }
                    break;
                case 5:
                    if (zako04Image == null) {
                        zako04Image = KeyInput.loadImage("/Enemy/zako04.png");
                    }
                    if (zako04Sprite == null) {
                        zako04Sprite = new FrameDataReader(Runtime.getRuntime().getClass()
                                .getResourceAsStream("/Enemy/zako04.dat"));
                        loadedAssetCount++;
                    }
                    loadEnemyAssets((byte) -3);
                    return;
                case 6:
                    if (zako05Image == null) {
                        zako05Image = KeyInput.loadImage("/Enemy/zako05.png");
                    }
                    if (zako05Sprite == null) {
                        zako05Sprite = new FrameDataReader(Runtime.getRuntime().getClass()
                                .getResourceAsStream("/Enemy/zako05.dat"));
                        loadedAssetCount++;
                    }
                    break;
                case 7:
                    if (bonusImage == null) {
                        bonusImage = Image.createImage("/Enemy/bonus.png");
                    }
                    if (bonusSprite == null) {
                        bonusSprite = new FrameDataReader(Runtime.getRuntime().getClass()
                                .getResourceAsStream("/Enemy/bonus.dat"));
                        loadedAssetCount++;
                    }
                    break;
                case 8:
                    if (bonusImage2 == null) {
                        bonusImage2 = Image.createImage("/Enemy/bonus.png");
                    }
                    if (bonusSprite2 == null) {
                        bonusSprite2 = new FrameDataReader(Runtime.getRuntime().getClass()
                                .getResourceAsStream("/Enemy/bonus.dat"));
                        loadedAssetCount++;
                    }
                    break;
                case 9:
                    if (boss00Image == null) {
                        boss00Image = Image.createImage("/Enemy/boss00_new.png");
                    }
                    if (boss00Body == null) {
                        boss00Body = new FrameDataReader(Runtime.getRuntime().getClass()
                                .getResourceAsStream("/Enemy/boss00_body.dat"));
                    }
                    if (boss00Head == null) {
                        boss00Head = new FrameDataReader(Runtime.getRuntime().getClass()
                                .getResourceAsStream("/Enemy/boss00_head.dat"));
                        loadedAssetCount++;
                    }
                    loadEnemyAssets((byte) -4);
                    return;
                case 10:
                    // Types 10, 11 and 12 share zako08Sprite, so only the first of them to load
                    // adds to loadedAssetCount. On stage 6 all three images use palette 3;
                    // elsewhere type 10 uses palette 1, type 12 palette 2, and type 11 the plain
                    // sheet.
                    if (zako08TintImage == null) {
                        byte[][][] palettes = KeyInput.loadPalettes("/ChangeColor/ThreeColShinobi.bin");
                        if (stage != 6) {
                            zako08TintImage = KeyInput.loadRecoloredImage("/Enemy/zako08.png", palettes[1], 3938);
                        } else {
                            zako08TintImage = KeyInput.loadRecoloredImage("/Enemy/zako08.png", palettes[3], 3938);
                        }
                    }
                    if (zako08Sprite == null) {
                        zako08Sprite = new FrameDataReader(Runtime.getRuntime().getClass()
                                .getResourceAsStream("/Enemy/zako08.dat"));
                        loadedAssetCount++;
                    }
                    break;
                case 11:
                    if (zako08Image == null) {
                        if (stage != 6) {
                            zako08Image = Image.createImage("/Enemy/zako08.png");
                        } else {
                            zako08Image = KeyInput.loadRecoloredImage("/Enemy/zako08.png",
                                    KeyInput.loadPalettes("/ChangeColor/ThreeColShinobi.bin")[3], 3938);
                        }
                    }
                    if (zako08Sprite == null) {
                        zako08Sprite = new FrameDataReader(Runtime.getRuntime().getClass()
                                .getResourceAsStream("/Enemy/zako08.dat"));
                        loadedAssetCount++;
                    }
                    break;
                case 12:
                    if (zako08AltImage == null) {
                        byte[][][] palettes = KeyInput.loadPalettes("/ChangeColor/ThreeColShinobi.bin");
                        if (stage != 6) {
                            zako08AltImage = KeyInput.loadRecoloredImage("/Enemy/zako08.png", palettes[2], 3938);
                        } else {
                            zako08AltImage = KeyInput.loadRecoloredImage("/Enemy/zako08.png", palettes[3], 3938);
                        }
                    }
                    if (zako08Sprite == null) {
                        zako08Sprite = new FrameDataReader(Runtime.getRuntime().getClass()
                                .getResourceAsStream("/Enemy/zako08.dat"));
                        loadedAssetCount++;
                    }
                    break;
                case 14:
                    if (zako09Image == null) {
                        zako09Image = Image.createImage("/Enemy/zako09_00.png");
                    }
                    if (zako09Sprite == null) {
                        zako09Sprite = new FrameDataReader(Runtime.getRuntime().getClass()
                                .getResourceAsStream("/Enemy/zako09_00.dat"));
                        loadedAssetCount++;
                    }
                    loadEnemyAssets((byte) -6);
                    return;
                case 15:
                    if (zako0901Image == null) {
                        zako0901Image = KeyInput.loadRecoloredImage("/Enemy/zako09_00.png",
                                KeyInput.loadPalettes("/ChangeColor/GunerShinobi.bin")[1], 6326);
                    }
                    if (zako0901Sprite == null) {
                        zako0901Sprite = new FrameDataReader(Runtime.getRuntime().getClass()
                                .getResourceAsStream("/Enemy/zako09_01.dat"));
                        loadedAssetCount++;
                    }
                    loadEnemyAssets((byte) -7);
                    return;
                case 16:
                    if (zako0aImage == null) {
                        zako0aImage = Image.createImage("/Enemy/zako0a.png");
                    }
                    if (zako0aSprite == null) {
                        zako0aSprite = new FrameDataReader(Runtime.getRuntime().getClass()
                                .getResourceAsStream("/Enemy/zako0a.dat"));
                        loadedAssetCount++;
                    }
                    loadEnemyAssets((byte) -5);
                    return;
                case 17:
                    if (zako0cImage == null) {
                        zako0cImage = Image.createImage("/Enemy/zako_0c.png");
                    }
                    if (zako0cSprite == null) {
                        zako0cSprite = new FrameDataReader(Runtime.getRuntime().getClass()
                                .getResourceAsStream("/Enemy/zako_0c_b.dat"));
                        loadedAssetCount++;
                    }
                    break;
                case 20:
                    if (boss02Image == null) {
                        boss02Image = Image.createImage("/Enemy/boss3_1.png");
                    }
                    if (boss02Sprite == null) {
                        boss02Sprite = new FrameDataReader(Runtime.getRuntime().getClass()
                                .getResourceAsStream("/Enemy/boss02_1.dat"));
                    }
                    if (boss02RuodianSprite == null) {
                        boss02RuodianSprite = new FrameDataReader(Runtime.getRuntime().getClass()
                                .getResourceAsStream("/Enemy/boss02_1_ruodian.dat"));
                        loadedAssetCount++;
                    }
                    // Type 20 pulls in three more groups, including the full type 21 group.
                    loadEnemyAssets((byte) -11);
                    loadEnemyAssets((byte) 21);
                    loadEnemyAssets((byte) -10);
                    return;
                case 21:
                    if (boss02AltImage == null) {
                        boss02AltImage = Image.createImage("/Enemy/boss3_1.png");
                    }
                    if (boss02ZeroSprite == null) {
                        boss02ZeroSprite = new FrameDataReader(Runtime.getRuntime().getClass()
                                .getResourceAsStream("/Enemy/boss02_0.dat"));
                        loadedAssetCount++;
                    }
                    break;
                case 22:
                    if (zako0dImage == null) {
                        zako0dImage = Image.createImage("/Enemy/zako_0d.png");
                    }
                    if (zako0dSprite == null) {
                        zako0dSprite = new FrameDataReader(Runtime.getRuntime().getClass()
                                .getResourceAsStream("/Enemy/zako_0d.dat"));
                        loadedAssetCount++;
                    }
                    break;
                case 23:
                    if (boss03Image == null) {
                        boss03Image = Image.createImage("/Enemy/boss03.png");
                    }
                    if (boss03Sprite == null) {
                        boss03Sprite = new FrameDataReader(Runtime.getRuntime().getClass()
                                .getResourceAsStream("/Enemy/boss03.dat"));
                    }
                    if (boss03HeadSprite == null) {
                        boss03HeadSprite = new FrameDataReader(Runtime.getRuntime().getClass()
                                .getResourceAsStream("/Enemy/boss03_head.dat"));
                        loadedAssetCount++;
                    }
                    break;
                case 24:
                    if (boss04Image0 == null) {
                        boss04Image0 = Image.createImage("/Enemy/boss04_0.png");
                    }
                    if (boss04Sprite == null) {
                        boss04Sprite = new FrameDataReader(Runtime.getRuntime().getClass()
                                .getResourceAsStream("/Enemy/boss_04.dat"));
                    }
                    if (boss04FlashSprite == null) {
                        boss04FlashSprite = new FrameDataReader(Runtime.getRuntime().getClass()
                                .getResourceAsStream("/Enemy/boss_04_flash.dat"));
                    }
                    if (boss04Image1 == null) {
                        boss04Image1 = Image.createImage("/Enemy/boss04_1.png");
                    }
                    if (boss04Sprite1 == null) {
                        boss04Sprite1 = new FrameDataReader(Runtime.getRuntime().getClass()
                                .getResourceAsStream("/Enemy/boss04_1.dat"));
                    }
                    if (boss04FenshenSprite == null) {
                        boss04FenshenSprite = new FrameDataReader(Runtime.getRuntime().getClass()
                                .getResourceAsStream("/Enemy/boss04_fenshen.dat"));
                    }
                    if (boss04Image2 == null) {
                        boss04Image2 = Image.createImage("/Enemy/boss04_2.png");
                    }
                    if (boss04Sprite2 == null) {
                        boss04Sprite2 = new FrameDataReader(Runtime.getRuntime().getClass()
                                .getResourceAsStream("/Enemy/boss04_2.dat"));
                    }
                    if (boss04ShadowSprite == null) {
                        boss04ShadowSprite = new FrameDataReader(Runtime.getRuntime().getClass()
                                .getResourceAsStream("/Enemy/boss04_shadow.dat"));
                    }
                    if (boss04Image3 == null) {
                        boss04Image3 = Image.createImage("/Enemy/boss04_3.png");
                    }
                    if (boss04Sprite3 == null) {
                        boss04Sprite3 = new FrameDataReader(Runtime.getRuntime().getClass()
                                .getResourceAsStream("/Enemy/boss04_3.dat"));
                    }
                    if (boss04ShadowSprite2 == null) {
                        boss04ShadowSprite2 = new FrameDataReader(Runtime.getRuntime().getClass()
                                .getResourceAsStream("/Enemy/boss04_shadow.dat"));
                        loadedAssetCount++;
                    }
                    // Types 24 and -13 each read boss04_fenshen.dat and boss04_shadow.dat into
                    // their own fields, so each holds a separate reader.
                    loadEnemyAssets((byte) -13);
                    loadEnemyAssets((byte) -12);
                    return;
                // Type 25 and any unlisted value load nothing.
                case 25:
                    return;
                default:
                    return;
            }
        } catch (Exception exception) {
            // A failure stops the rest of the group; the fields still null are tried again on the
            // next call for that type.
            exception.printStackTrace();
        }
    }

    /**
     * Enemy type factory — loads the type's assets, then builds the matching
     * {@link Actor}. Returns null for unknown types.
     */
    public final Actor createEnemy(byte type) {
        // Assets load before construction, so the constructors can find their images and frame
        // data in this controller's fields. Types without a case, among them 0, 6 and 22, return
        // null. An exception in a constructor is printed and also leaves the result null.
        Actor enemy = null;
        loadEnemyAssets(type);
        try {
            switch (type) {
                case -13: {
                    enemy = new EffectSprite(this);
                    break;
                }
                case -12: {
                    enemy = new BossWindEnemy(this);
                    break;
                }
                case -11: {
                    enemy = new BossElectricEnemy(this);
                    break;
                }
                case -10: {
                    enemy = new BossTwoEnemy(this);
                    break;
                }
                case -7: {
                    enemy = new GunnerEnemy(this);
                    break;
                }
                case -6: {
                    enemy = new SwordEnemy(this);
                    break;
                }
                case -5: {
                    enemy = new WarriorEnemy(this);
                    break;
                }
                case -4: {
                    enemy = new Boss00Enemy(this);
                    break;
                }
                case -3: {
                    enemy = new FlyingBladeEnemy(this);
                    break;
                }
                case -2: {
                    enemy = new ZidanEnemy(this);
                    break;
                }
                case -1: {
                    enemy = new BiaoEnemy(this);
                    break;
                }
                case 2: {
                    enemy = new RunnerEnemy(this);
                    break;
                }
                case 3: {
                    enemy = new Zako03Enemy(this);
                    break;
                }
                case 4: {
                    enemy = new Zako04Enemy(this);
                    break;
                }
                case 5: {
                    enemy = new ScytheEnemy(this);
                    break;
                }
                case 7: {
                    enemy = new BonusItem(this);
                    break;
                }
                case 8: {
                    enemy = new ShurikenEnemy(this);
                    break;
                }
                case 9: {
                    enemy = new BossBodyEnemy(this);
                    break;
                }
                case 10: {
                    enemy = new Zako08Enemy(this);
                    break;
                }
                case 11: {
                    enemy = new Zako09Enemy(this);
                    break;
                }
                case 12: {
                    enemy = new Zako12Enemy(this);
                    break;
                }
                case 14: {
                    enemy = new PlayerSprite(this);
                    break;
                }
                case 15: {
                    enemy = new Zako15Enemy(this);
                    break;
                }
                case 16: {
                    enemy = new Zako16Enemy(this);
                    break;
                }
                case 17: {
                    enemy = new Zako17Enemy(this);
                    break;
                }
                case 20: {
                    enemy = new Boss20Enemy(this);
                    break;
                }
                case 21: {
                    enemy = new Zako21Enemy(this);
                    break;
                }
                case 23: {
                    enemy = new Boss23Enemy(this);
                    break;
                }
                case 24: {
                    enemy = new Boss24Enemy(this);
                    break;
                }
                case 25: {
                    enemy = new Zako25Enemy(this);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enemy;
    }

    private void releaseImages() {
        // Nulls every asset field so that loadEnemyAssets reloads them on demand, then requests a
        // collection so the freed images can be reclaimed.
        zako01Image = zidanImage = zako02Image = zako04TintImage = zako04Image = feidaoImage = zako05Image = bonusImage = bonusImage2 = null;
        boss00Image = zako08TintImage = zako08Image = zako08AltImage = zako09Image = zako0901Image = zako0aImage = zako0cImage = zako0dImage = boss02Image = boss03Image = null;
        boss04Image0 = boss04Image1 = boss04Image2 = boss04Image3 = boss02AltImage = biaoImage = null;
        boss02Image2 = boss02DianwangImage = boss04WindImage = boss04FenshenImage = null;
        zako01Sprite = zidanSprite = zako02Sprite = zako03Sprite = zako04Sprite = feidaoSprite = zako05Sprite = bonusSprite = bonusSprite2 = null;
        boss00Weapon0 = boss00Weapon1 = boss00Weapon2 = boss00Body = boss00Head = zako08Sprite = zako09Sprite = zako0901Sprite = zako0aSprite = zako0cSprite = zako0dSprite = boss02Sprite = boss02RuodianSprite = boss03Sprite = boss03HeadSprite = null;
        boss04Sprite = boss04FlashSprite = boss04Sprite1 = boss04FenshenSprite = boss04Sprite2 = boss04ShadowSprite = boss04Sprite3 = boss04ShadowSprite2 = null;
        boss02ZeroSprite = zako0aWeaponSprite = zako09WeaponSprite = zako0901WeaponSprite = biaoSprite1 = biaoSprite2 = null;
        boss02Sprite2 = boss02DianwangSprite = boss04WindSprite = boss04FenshenSprite2 = boss04ShadowSprite3 = null;
        System.gc();
    }

    /** Drops the stage map reference. */
    private void releaseStageMap() {
        // Any later use of camera needs loadStageMap to run again first.
        camera = null;
        collectGarbage();
    }

    /**
     * Only requests a collection; no state changes.
     */
    private void collectGarbage() {
        System.gc();
    }

    private void clearHud() {
        // Called only on a fresh gameplay entry, before loadHud re-initializes the HUD.
        hud.release();
        collectGarbage();
    }

    /** Disposes and removes every live enemy, back to front. */
    private void removeAllEnemies() {
        if (enemies != null) {
            // Walks back to front, so each removal leaves the indices still to visit unchanged.
            // The spawn-tracking arrays are not touched here; spawnInitialEnemies rebuilds them.
            for (int i = enemies.size - 1; i > -1; i--) {
                ((Actor) enemies.get(i)).dispose();
                enemies.remove(i);
            }
            collectGarbage();
        }
    }

    /**
     * Spawns one enemy from a spawn-table entry:
     * {@code [0]=type, [1]=x, [2]=y, [3]=direction, [4]=aiId, [5..]=parameters}.
     * Bosses take the whole entry and become the HUD's boss; other enemies get
     * their parameters parsed and an AI behavior chosen by {@code aiId}.
     */
    public final void spawnEnemy(int[] entry, boolean fromTable, int x, int y) {
        AiBehavior behavior = null;
        int aiId = 0;
        // index and aiId record how far the spawn got, for the error dump in the catch.
        int index = 0;
        try {
            // Type 0 is the start point and never becomes an actor.
            if (entry[0] == 0) {
                return;
            }
            index++;
            // fromTable, x and y are stored on the actor as given; the table spawns in this class
            // pass true, 0 and 0.
            Actor enemy = createEnemy((byte) entry[0]);
            index++;
            int posX = entry[1];
            index++;
            int posY = entry[2];
            // A boss takes the raw entry through init and skips facing and AI setup. The newest
            // list element becomes the HUD's boss, so with several bosses the last one spawned
            // wins.
            if (enemy.isBoss) {
                enemy.init(entry);
                enemy.setPosition(posX, posY);
                addEnemy(enemy);
                hud.boss = (Actor) enemies.get(enemies.size - 1);
                return;
            }
            // Direction 0 leaves the facing as the actor set it; parseEnemyParams may set facing
            // again from its own column.
            if (entry[3] != 0) {
                enemy.setFacing((byte) entry[3]);
            }
            index++;
            // Column 4 selects both the parameter layout in parseEnemyParams and the behavior
            // built below.
            aiId = entry[4];
            int[] extra = parseEnemyParams(enemy, entry, 4);
            index = 0;
            // Each value read sets index first, so the error log shows which extra value was
            // missing or bad.
            switch (aiId) {
                case 0: {
                    index = 1;
                    int px = extra[0];
                    index = 2;
                    int py = extra[1];
                    index = 3;
                    int tx = extra[2];
                    index = 4;
                    int ty = extra[3];
                    index = 5;
                    int speed = extra[4];
                    behavior = new AttackPattern(enemy, px, py, tx, ty, speed);
                    break;
                }
                case 1: {
                    index = 1;
                    int dist = extra[0];
                    behavior = new LinearPattern(enemy, dist);
                    break;
                }
                case 2: {
                    index = 1;
                    int radius = extra[0];
                    behavior = new SpiralPattern(enemy, radius);
                    break;
                }
                case 3: {
                    index = 1;
                    int radius = extra[0];
                    behavior = new ChasePattern(enemy, radius);
                    break;
                }
                // AI 4 takes its zone from column 5 and 19 values from column 6 on, so its entry
                // needs at least 25 columns.
                case 4: {
                    index = 1;
                    int originX = extra[0];
                    index = 2;
                    int originY = extra[1];
                    index = 3;
                    int spread = extra[2];
                    index = 4;
                    int burstCount = extra[3];
                    index = 5;
                    int count = extra[4];
                    index = 6;
                    int interval = extra[5];
                    index = 7;
                    int angle = extra[6];
                    index = 8;
                    int speed = extra[7];
                    index = 9;
                    int homing = extra[8];
                    index = 10;
                    int delay = extra[9];
                    index = 11;
                    int damage = extra[10];
                    index = 12;
                    int pattern = extra[11];
                    index = 13;
                    int fnX = extra[12];
                    index = 14;
                    int fnY = extra[13];
                    index = 15;
                    int width = extra[14];
                    index = 16;
                    int topOffset = extra[15];
                    index = 17;
                    int bottomOffset = extra[16];
                    index = 18;
                    int limit = extra[17];
                    index = 19;
                    behavior = new BurstPattern(enemy, originX, originY, spread, burstCount, count,
                        interval, angle, speed, homing, delay, damage, pattern, fnX, fnY,
                        width, topOffset, bottomOffset, limit, extra[18]);
                    break;
                }
                // AI 5 and 6 get no extra values; ids 7 and 8 have no case here, so those actors
                // keep a null behavior.
                case 5: {
                    behavior = new IdlePattern(enemy);
                    break;
                }
                case 6: {
                    behavior = new WaitPattern(enemy);
                    break;
                }
            }
            enemy.behavior = behavior;
            enemy.originX = x;
            enemy.originY = y;
            enemy.fromTable = fromTable;
            addEnemy(enemy);
        } catch (Exception e) {
            // Logs the AI id and progress index; the spawn is abandoned and no actor is added.
            System.out.println(
                "err aiId = " + aiId);
            System.out.println(
                "err index = " + index);
            // Dumps every column of the failing entry.
            for (int j = 0; j < entry.length; j++) {
                System.out.println(
                    "is[" + j + "] = " + entry[j]);
            }
            e.printStackTrace();
        }
    }

    /**
     * Applies the per-AI parameter block of a spawn entry to the actor and
     * returns the remaining values for the AI behavior (or null).
     */
    private int[] parseEnemyParams(Actor enemyActor, int[] entry, int index) {
        // Columns 1 and 2 set the position before the layout switch, whatever the id.
        if (entry == null) {
            return null;
        }

        int behaviorId = entry[index];
        int[] result = null;

        int posX = entry[1];
        int posY = entry[2];
        int z = 0;

        enemyActor.setPosition(posX, posY);

        try {
            // Layouts by id: 0 to 3 read base state, life, zone, speed and facing from columns 5
            // to 9 and return columns 10 on. Ids 4 and 8 read the zone from column 5 and return
            // columns 6 on. Ids 5 to 7 read zone, speed and facing from columns 5 to 7, and 7 adds
            // drop type and left and right limits from columns 8 to 10; they return null.
            switch (behaviorId) {
                case 0 : {
                    enemyActor.baseState = entry[5];
                    enemyActor.life = entry[6];
                    enemyActor.setZone(entry[7]);

                    // A zero speed becomes 1 before scaling. scaleStat(1, ...) then gives 1 on
                    // easy, the value on normal and one more on hard, so a speed of 3 becomes 1, 3
                    // or 4.
                    int value = entry[8];
                    if (value == 0) {
                        value = 1;
                    }
                    enemyActor.speed = scaleStat(1, value);
                    enemyActor.prevFacing = enemyActor.facing = (byte) entry[9];

                    // Example: a 15-column entry yields 5 values, columns 10 to 14, exactly what
                    // AI 0 reads.
                    result = new int[entry.length - 9 - 1];
                    for (z = 0; z < entry.length - 9 - 1; z++) {
                        result[z] = entry[z + 9 + 1];
                    }
                    break;
                }
                case 1 : {
                    enemyActor.baseState = entry[5];
                    enemyActor.life = entry[6];
                    enemyActor.setZone(entry[7]);

                    int value = entry[8];
                    if (value == 0) {
                        value = 1;
                    }
                    enemyActor.speed = scaleStat(1, value);
                    enemyActor.prevFacing = enemyActor.facing = (byte) entry[9];

                    result = new int[entry.length - 9 - 1];
                    for (z = 0; z < entry.length - 9 - 1; z++) {
                        result[z] = entry[z + 9 + 1];
                    }
                    break;
                }
                case 2 : {
                    enemyActor.baseState = entry[5];
                    enemyActor.life = entry[6];
                    enemyActor.setZone(entry[7]);

                    int value = entry[8];
                    if (value == 0) {
                        value = 1;
                    }
                    enemyActor.speed = scaleStat(1, value);
                    enemyActor.prevFacing = enemyActor.facing = (byte) entry[9];

                    result = new int[entry.length - 9 - 1];
                    for (z = 0; z < entry.length - 9 - 1; z++) {
                        result[z] = entry[z + 9 + 1];
                    }
                    break;
                }
                case 3 : {
                    enemyActor.baseState = entry[5];
                    enemyActor.life = entry[6];
                    enemyActor.setZone(entry[7]);

                    int value = entry[8];
                    if (value == 0) {
                        value = 1;
                    }
                    enemyActor.speed = scaleStat(1, value);
                    enemyActor.prevFacing = enemyActor.facing = (byte) entry[9];

                    result = new int[entry.length - 9 - 1];
                    for (z = 0; z < entry.length - 9 - 1; z++) {
                        result[z] = entry[z + 9 + 1];
                    }
                    break;
                }
                case 4 : {
                    enemyActor.setZone(entry[5]);

                    result = new int[entry.length - 5 - 1];
                    for (z = 0; z < entry.length - 5 - 1; z++) {
                        result[z] = entry[z + 5 + 1];
                    }
                    break;
                }
                case 5 : {
                    enemyActor.setZone(entry[5]);

                    int value = entry[6];
                    if (value == 0) {
                        value = 1;
                    }
                    // Speeds for ids 5 to 7 are used as given, without difficulty scaling.
                    enemyActor.speed = value;
                    enemyActor.prevFacing = enemyActor.facing = (byte) entry[7];

                    result = null;
                    break;
                }
                case 6 : {
                    enemyActor.setZone(entry[5]);

                    int value = entry[6];
                    if (value == 0) {
                        value = 1;
                    }
                    enemyActor.speed = value;
                    enemyActor.prevFacing = enemyActor.facing = (byte) entry[7];

                    result = null;
                    break;
                }
                case 7 : {
                    enemyActor.setZone(entry[5]);

                    int value = entry[6];
                    if (value == 0) {
                        value = 1;
                    }
                    enemyActor.speed = value;
                    enemyActor.prevFacing = enemyActor.facing = (byte) entry[7];
                    enemyActor.dropType = entry[8];
                    enemyActor.limitLeft = entry[9];
                    enemyActor.limitRight = entry[10];

                    result = null;
                    break;
                }
                case 8 : {
                    enemyActor.setZone(entry[5]);

                    result = new int[entry.length - 5 - 1];
                    for (z = 0; z < entry.length - 5 - 1; z++) {
                        result[z] = entry[z + 5 + 1];
                    }
                    break;
                }

                default :
                    break;
            }
        } catch (Exception e) {
            // z shows how many values were copied. The result stays null when the error happens
            // before the array is created.
            System.out.println(
                "InitMst err---AiID = "
                + behaviorId + ",  z = " + z);
            e.printStackTrace();
        }

        return result;
    }

    /** Loads the stage map {@code <prefix><stage + 1>.gms} and reads its header values. */
    private void loadStageMap() {
        // Example: prefix shinobi_ and stage 0 load shinobi_1.gms. stageVariant, read last,
        // selects the spawn table that enterState takes next.
        camera = new Camera();
        camera.load(assetPrefix + (stage + 1) + ".gms");
        camera.stageIndex = stage;
        startX = camera.getValue(0);
        startY = camera.getValue(1);
        stageVariant = camera.getVariant();
    }

    /** Resets the state timer and enters {@code gameState}. */
    public final void setState(int gameState) {
        // The timer is cleared before enterState, so every state starts counting from 0;
        // updateState's handlers call this mid-frame to switch states.
        stateTimer = 0;
        this.gameState = gameState;
        enterState();
    }

    /** Position of {@code stage} in {@link #stageIndexMap}, or 0. */
    private int indexOfStage(int stage) {
        // Stages not in the map, such as 3, give 0, the position of stage 0. Example: stage 8
        // gives 3.
        int result = 0;
        for (int i = 0; i < stageIndexMap.length; i++) {
            if (stageIndexMap[i] == stage) {
                result = i;
                break;
            }
        }
        return result;
    }
}
