/*
 * Runs the menus and front-end screens on a 176 by 208 canvas, from title, main menu and options
 * through save slots, rankings, name entry and the ending roll. update() and paint() both dispatch
 * on the screen field, and each open method sets the screen, restarts the two animations and
 * resets the cursor for that screen. handleCommand(50) must load the sprite sheet before any
 * screen runs, and handleCommand(60) reads settings, rankings and saves from storage. Storage goes
 * through GameScreen.writeData/readData as pipe-delimited UTF records. Play is handed back to
 * gameplay through game.sendCommand and GameScreen.startGameplay.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;

import javax.microedition.lcdui.Graphics;

public final class GameMenu {
  /**
   * Used as a GameCanvas for sendCommand, texts and currentRun, and cast to GameScreen for
   * colours, storage and gameplay handoff, so the object passed to the constructor must be a
   * GameScreen.
   */
  public GameCanvas game;
  /**
   * Selects the update and paint branch; values 0 to 12 and 16 to 20 have handlers, and any other
   * value makes update only count frames and paint draw nothing.
   */
  public int screen;
  /**
   * True once a run has started or the pause menu opened; slot selection loads saves when false
   * and writes them when true. Only restart sets it false in this class.
   */
  public boolean gameRunning;
  /**
   * Holds Integer labels 3 to 8 for the six main-menu entries; paintMenu subtracts 3 to index its
   * string table.
   */
  public EntityList menuItems;
  /**
   * Cursor storage shared by screens: 0 main and pause menus, 1 two-choice prompts and the
   * name-entry letter position, 2 save slot or name-grid row, 3 difficulty, volume level or
   * name-grid column, 4 character. A screen that jumps back may read a value another screen left
   * behind, as updateDifficulty does with slot 1.
   */
  public int[] selections;
  /**
   * Phase within the current screen; on most screens 0 means the opening animation is still
   * running and 1 means input and full drawing are active.
   */
  public int subState;
  /**
   * Incremented once per update; particles spawn when it is a multiple of 8 and the name-entry
   * underline blinks on its low bit.
   */
  public int frameCount;
  /**
   * Created by handleCommand(50) and nulled by handleCommand(10); every paint method draws from
   * it.
   */
  public SpriteSheet sprites;
  /**
   * animations[1] is drawn first as the backdrop, and its getPosition anchors give where
   * animations[0] is drawn; the screens read only indices 0 and 1.
   */
  public AnimSprite[] animations;
  /**
   * Three int pairs passed to drawPalettedFrame: 0 for the selection cursor, 1 and 2 for the
   * up/down or previous/next arrows; clearPalettes zeroes them when some screens open.
   */
  public int[][] palettes;
  /**
   * Byte 0 counts unlocked difficulties beyond Easy, byte 1 is the sound flag (0 on, 1 off) and
   * byte 2 the volume level 0 to 2, applied as level*30+30. The default {0,0,1} allows only Easy,
   * sound on and volume 60.
   */
  public byte[] settings;
  /**
   * Number of int fields in a save record; parseRecord reads this many from each stored slot
   * string.
   */
  public int recordLength;
  /**
   * Three save slots; null marks an empty slot, which is written as an empty string.
   */
  public int[][] saveSlots;
  /**
   * Working record: field 9 is compared with the difficulty on game over, 10 holds the character,
   * 11 indexes stageNumbers (0 sends a loaded slot to difficulty selection), 12 holds the
   * difficulty, 13 is set to 4 for a new run, 14 is cleared on game over, 15 to 19 hold the save
   * timestamp. stampSaveDate replaces the array itself.
   */
  public int[] saveRecord;
  /**
   * Slot the next saveGame writes to; the overwrite and save prompts also reopen slot selection on
   * it.
   */
  public int selectedSlot;
  /**
   * Fields per ranking row: three name cells, then the score.
   */
  public int rankingFieldCount;
  /**
   * Two tables of five rows, each {name cell, name cell, name cell, score}, in descending score
   * order; defaults run 6000 down to 4000 and 60 down to 1. finishGame checks and paintRanking
   * draws table 0.
   */
  public int[][][] rankings;
  public byte[][] stageNumbers;
  /**
   * Titles for the yes/no dialog: 0 exit, 1 overwrite, 2 back to title, 3 save.
   */
  public String[] messages;
  /**
   * Horizontal offset of the repeating title strip; restart sets it to 64, and the title adds 5 a
   * frame once the backdrop animation ends.
   */
  public int scrollOffset;
  /**
   * Index of the first main-menu entry shown; five of the six entries fit, so it stays 0 or 1.
   */
  public int scrollTop;
  /**
   * Each entry is a short[4]: sprite variant 0 to 2, x, y, and a signed sway countdown.
   */
  public EntityList particles;
  /**
   * Exists only from openEnding until the roll ends, when updateEnding releases it and sets it
   * null.
   */
  private TextInput endingText;
  private int[] fadeSteps;
  private String[] iconPaths;
  public boolean returnToMenu;
  /**
   * Zero-based page shown by Help and About, kept within 0 to pageCount - 1.
   */
  public int page;
  public int pageCount;
  /**
   * Set by openSavePrompt; when true, saveGame resets the run fields and finishGame takes the
   * ranking path instead of resuming play.
   */
  public boolean gameOver;
  /**
   * Name-entry buffer: fields 0 to 2 are grid cell values and field 3 the score. Inserting it into
   * a table swaps it with the displaced row, so it then holds that row's array.
   */
  private int[] newScoreRecord;
  /**
   * Ranking table the name entry goes into; finishGame passes 0.
   */
  public int rankIndex;

  /**
   * Leaves sprites, animations and palettes null; handleCommand(50) must run before any screen is
   * shown or clearPalettes is called.
   */
  public GameMenu(GameCanvas game) {
    this.menuItems = new EntityList();
    this.selections = new int[5];
    this.settings = new byte[] { 0, 0, 1 };
    this.recordLength = 20;
    this.saveSlots = new int[3][];
    this.saveRecord = new int[this.recordLength];
    this.rankingFieldCount = 4;
    this.rankings = new int[][][] { { { 0, 0, 0, 6000 }, { 0, 0, 0, 5500 }, { 0, 0, 0, 5000 }, { 0, 0, 0, 4500 }, { 0, 0, 0, 4000 } }, { { 0, 0, 0, 60 }, { 0, 0, 0, 55 }, { 0, 0, 0, 50 }, { 0, 0, 0, 45 }, { 0, 0, 0, 1 } } };
    // Indexed by save field 11, the stage; column 0, its number in play order, is drawn on a slot.
    this.stageNumbers = new byte[][] { { 1, 1 }, { 2, 2 }, { 3, 3 }, { 0, 1 }, { 0, 2 }, { 0, 3 }, { 0, 4 }, { 0, 1 }, { 4, 2 }, { 5, 3 }, { 6, 4 }, { 0, 1 }, { 7, 2 }, { 8, 3 }, { 9, 4 }, { 10, 1 }, { 0, 2 }, { 11, 3 }, { 12, 4 } };
    this.messages = new String[] { "Exit Game", "Overwrite?", "Back to Title", "Save Data" };
    this.scrollOffset = 0;
    this.scrollTop = 0;
    this.particles = new EntityList();
    this.fadeSteps = new int[] { 5, 8, 11, 14, 17, 20, 24, 27, 30 };
    this.iconPaths = new String[] { "/MenuUI/soc_M.png", "/GameUI/icon.png", "/MenuUI/1_2.png" };
    this.page = 0;
    this.pageCount = 5;
    this.newScoreRecord = new int[this.rankingFieldCount];
    this.game = game;
  }

  /**
   * Also drops currentRun, so after this no screen can stamp or score a run.
   */
  private void releaseResources() {
    this.game.currentRun = null;
    // Each sprite and animation is released and its reference dropped before the collector is
    // asked to run.
    if (this.sprites != null) {
      this.sprites.release();
    }
    this.sprites = null;
    if (this.animations != null) {
      for (int i = 0; i < this.animations.length; i++) {
        if (this.animations[i] != null) {
          this.animations[i].release();
        }
        this.animations[i] = null;
      }
    }
    this.animations = null;
    System.gc();
  }

  /**
   * Returns true for every value: 10 releases the menu assets, 50 loads the sheet and builds three
   * animations on it, 60 reads stored data; other values do nothing.
   */
  public final boolean handleCommand(int cmd) {
    if (cmd == 10) {
      this.releaseResources();
    } else if (cmd == 50) {

      this.sprites = new SpriteSheet();
      // Banks 0, 1 and 2 are all loaded up front; bank 1 supplies the full-screen frames drawn at
      // 0,0 and bank 2 the glyph strips used by ranking, name entry and save slots.
      this.sprites.load("/MenuUI/menu.dat", new int[] { 0, 1, 2 });
      this.sprites.loadBank(0, null);
      this.sprites.loadBank(1, null);
      this.sprites.loadBank(2, null);
      this.animations = new AnimSprite[3];
      this.palettes = new int[3][2];
      for (int i = 0; i < this.animations.length; i++) {
        this.animations[i] = new AnimSprite(this.sprites);
        this.animations[i].setIndex(i);
      }
    } else if (cmd == 60) {
      // Each loader keeps its defaults when readData returns null, and it logs any exception
      // rather than throwing it.
      this.loadSettings();
      this.loadRankings();
      this.loadGame();
    }
    return true;
  }

  /**
   * Runs the current screen's logic, then advances frameCount; a screen change made during the
   * call shows on the next paint.
   */
  public final void update() {

    switch (this.screen) {
      case 0:
        this.updateTitle();
        break;
      case 1:
        this.updateMenu();
        break;
      case 2:
        this.updateSlotSelect();
        break;
      case 3:
        this.updateRanking();
        break;
      case 4:
        this.updateOptions();
        break;
      case 5:
        this.updateHelp();
        break;
      case 6:
        this.updateAbout();
        break;
      case 7:
        this.updateExitConfirm();
        break;
      case 8:
        this.updatePause();
        break;
      case 9:
        this.updateNewScore();
        break;
      case 10:
        this.updateDifficulty();
        break;
      case 11:
        this.updateCharacter();
        break;
      case 12:
        this.updateBackToTitle();
        break;
      case 16:
        this.updateSavePrompt();
        break;
      case 17:
        this.updateOverwrite();
        break;
      case 18:
        this.updateEnding();
        break;
      case 19:
        this.updateContinue();
        break;
      case 20:
        this.updateTitleMenu();
        break;
    }
    this.frameCount++;
  }

  public final void paint(Graphics g) {
    switch (this.screen) {
      case 0:
        this.paintTitle(g);
        break;
      case 1:
        this.paintMenu(g);
        break;
      case 2:
        this.paintSlotSelect(g);
        break;
      case 3:
        this.paintRanking(g);
        break;
      case 4:
        this.paintOptions(g);
        break;
      case 5:
        this.paintHelp(g);
        break;
      case 6:
        this.paintAbout(g);
        break;
      case 7:
        this.paintExitConfirm(g);
        break;
      case 8:
        this.paintPause(g);
        break;
      case 9:
        this.paintNewScore(g);
        break;
      case 10:
        this.paintDifficulty(g);
        break;
      case 11:
        this.paintCharacter(g);
        break;
      case 12:
        this.paintBackToTitle(g);
        break;
      case 16:
        this.paintSavePrompt(g);
        break;
      case 17:
        this.paintOverwrite(g);
        break;
      case 18:
        this.paintEnding(g);
        break;
      case 19:
        this.paintContinue(g);
        break;
      case 20:
        this.paintTitleMenu(g);
        break;
    }
  }

  /**
   * Returns to the title with no run active. It copies the current music flag into settings[1] and
   * applies volume settings[2]*30+30, so level 2 gives 90. It stops the music and saves settings,
   * so animations must be loaded.
   */
  public final void restart() {
    this.screen = 0;
    this.gameRunning = false;
    this.subState = 0;
    this.scrollOffset = 64;
    this.animations[1].setState(0);
    this.animations[0].setState(0);
    // musicEnabled true stores 0, matching the rule that 0 means sound on.
    this.settings[1] = (byte) (SoundManager.getInstance().musicEnabled ? 0 : 1);
    SoundManager.setVolume(this.settings[2] * 30 + 30);
    SoundManager.getInstance().stopMusic();
    this.saveSettings();
  }

  /**
   * animations[0] plays state 0, then state 1; when state 1 finishes, the backdrop switches to
   * state 1 and input opens. Mask 0x10020 then opens the menu with the cursor reset, and mask
   * 0x20000 toggles sound.
   */
  private void updateTitle() {

    switch (this.subState) {
      default: {
        break;
      }
      case 0: {
        if (this.animations[0].getState() == 0) {
          if (this.animations[0].isFinished()) {
            this.animations[0].setState(1);
          }
          break;
        }
        if (this.animations[0].getState() == 1 && this.animations[0].isFinished()) {
          this.animations[1].setState(1);
          this.subState = 1;
        }
        break;
      }
      case 1: {
        if (this.animations[1].isFinished()) {
          // Scrolling starts only after the backdrop's state-1 animation finishes and keeps
          // growing; paintTitle takes it modulo the strip width.
          this.scrollOffset += 5;

        }
        if ((KeyInput.pressed & 0x10020) != 0) {
          this.showMenu(true);
          break;
        }
        if ((KeyInput.pressed & 0x20000) != 0) {
          // 1 - flag flips between 0 and 1; music and effects switch together, and the choice is
          // saved at once.
          this.settings[1] = (byte) (1 - this.settings[1]);
          SoundManager.getInstance().musicEnabled = (this.settings[1] == 0);
          SoundManager.getInstance().effectsEnabled = (this.settings[1] == 0);
          this.saveSettings();
        }
        break;
      }
    }
  }

  /**
   * Before input opens, it draws the logo animation at the backdrop anchor and fills the screen
   * white on odd frames of phase 0 in state 1, which gives a flash. Afterwards it tiles the
   * scrolling strip and draws frame 11 or 12 for the sound state.
   */
  private void paintTitle(Graphics g) {

    switch (this.subState) {
      default: {
        break;
      }
      case 0: {
        this.animations[1].draw(g);
        if (this.animations[0].getState() == 0) {
          short[] pos = this.animations[1].getPosition(0, 0, 0, 0);
          this.animations[0].drawAt(g, pos[0], pos[1]);
          break;
        }
        if (this.animations[0].getState() == 1) {
          short[] pos = this.animations[1].getPosition(0, 1, 0, 0);
          this.animations[0].drawAt(g, pos[0], pos[1]);
          if (this.animations[0].getPhase() != 0 || this.animations[0].getFrame() % 2 != 1) {
            break;
          }
          g.setColor(255, 255, 255);
          g.fillRect(0, 0, 176, 208);
          break;
        }
        break;
      }
      case 1: {
        this.animations[1].draw(g);
        short[][] pos = this.animations[1].getLayout(0, 0, 0);
        // Four copies are drawn one image width apart, shifted left by scrollOffset mod width;
        // with width 64 and offset 69 the shift is 5 and the copies start at -5, 59, 123 and 187.
        for (int i = 0; i < 4; ++i) {
          this.sprites.drawFrame(g, i * this.sprites.getImage(0, 1).getWidth() - this.scrollOffset % this.sprites.getImage(0, 1).getWidth(), pos[0][1], null, 0, 13, 0, 0, 0);
        }
        if (SoundManager.getInstance().musicEnabled) {
          this.sprites.drawFrame(g, pos[1][0], pos[1][1], null, 1, 11, 0, 0, 0);
          break;
        }
        this.sprites.drawFrame(g, pos[1][0], pos[1][1], null, 1, 12, 0, 0, 0);
        break;
      }
    }
  }

  /**
   * Restarts the backdrop, puts the foreground in state 2, rebuilds the six entries and starts
   * track 10 looping on each call.
   */
  private void showMenu(boolean resetCursor) {
    this.screen = 1;
    this.subState = 0;
    this.animations[1].setState(0);
    this.animations[0].setState(2);
    this.menuItems.clear();
    // Values 3 to 8 label the six entries. resetCursor true resets the cursor; false keeps the
    // last position on return from a submenu.
    for (int i = 3; i <= 8; ++i) {
      this.menuItems.add(new Integer(i));
    }
    if (resetCursor) {
      this.selections[0] = 0;
      this.scrollTop = 0;
    }
    SoundManager.getInstance().play(10, true);
  }

  /**
   * subState 0 waits for animations[0] state 2 to finish. In subState 1, up and down move the
   * cursor with clamping and play a sound only when it moved. The five-row window follows the
   * cursor, and confirm dispatches on the entry's label.
   */
  private void updateMenu() {

    switch (this.subState) {
      default: {
        break;
      }
      case 0: {
        if (this.animations[0].getState() != 2 || !this.animations[0].isFinished()) {
          break;
        }
        this.subState = 1;
        break;
      }
      case 1: {
        if ((KeyInput.pressed & 0x1004) != 0) {
          --this.selections[0];
          if (this.selections[0] < 0) {
            this.selections[0] = 0;
          } else {
            SoundManager.getInstance().playEffect(3, false);
          }
          // Moving above the window pulls scrollTop up to the cursor.
          if (this.selections[0] >= this.scrollTop) {
            break;
          }
          this.scrollTop = this.selections[0];
          break;
        }
        if ((KeyInput.pressed & 0x8100) != 0) {
          ++this.selections[0];
          if (this.selections[0] > this.menuItems.size - 1) {
            this.selections[0] = this.menuItems.size - 1;
          } else {
            SoundManager.getInstance().playEffect(3, false);
          }
          // Moving below the last visible row, scrollTop + 4, slides the window: cursor 5 with
          // scrollTop 0 gives scrollTop 5 - 5 + 1 = 1.
          if (this.selections[0] <= this.scrollTop + 5 - 1) {
            break;
          }
          this.scrollTop = this.selections[0] - 5 + 1;
          break;
        }
        // Mask 0x30020 confirms here and on the other list screens, and 0x40000 goes back.
        if ((KeyInput.pressed & 0x30020) == 0) {
          break;
        }
        SoundManager.getInstance().playEffect(4, false);
        Integer v = (Integer)this.menuItems.get(this.selections[0]);
        if (v.intValue() == 3) {
          // With no saved slot, Play Game starts a fresh record at once; otherwise the
          // Continue/New Game choice opens.
          boolean allEmpty = true;
          for (int i = 0; i < this.saveSlots.length; ++i) {
            if (this.saveSlots[i] != null) {
              allEmpty = false;
            }
          }
          if (allEmpty) {
            for (int i = 0; i < this.saveRecord.length; ++i) {
              this.saveRecord[i] = 0;
            }
        
            this.saveRecord[13] = 4;
            this.openDifficulty();
          } else
            this.openContinue();
          break;
        }
        if (v.intValue() == 4) {
          this.openRanking(true, 0);
          break;
        }
        if (v.intValue() == 5) {
          this.openOptions();
          break;
        }
        if (v.intValue() == 6) {
          this.openHelp();
          break;
        }
        if (v.intValue() == 7) {
          this.openAbout();
          break;
        }
        if (v.intValue() != 8) {
          break;
        }
        this.openExitConfirm();
        break;
      }
    }
  }

  /**
   * subState 0 shows only the backdrop, foreground and frame 6. subState 1 adds the cursor at
   * (cursor - scrollTop)*25 below the first row, five labels from scrollTop, and arrows when
   * entries lie above or below the window.
   */
  private void paintMenu(Graphics g) {

    switch (this.subState) {
      case 0: {
        this.animations[1].draw(g);
        short[] pos = this.animations[1].getPosition(1, 0, 0, 0);
        this.animations[0].drawAt(g, pos[0], pos[1]);
        this.sprites.drawFrame(g, 0, 0, null, 1, 6, 0, 0, 0);
        return;
      }
      case 1: {
        final String[] MENU_STRS = { "Play Game", "Ranking", "Option", "Help", "About", "Quit" };
        this.animations[1].draw(g);
        short[] pos = this.animations[1].getPosition(1, 0, 0, 0);
        this.animations[0].drawAt(g, pos[0], pos[1]);
        this.sprites.drawFrame(g, 0, 0, null, 1, 6, 0, 0, 0);
        short[][] rects = this.animations[0].getLayout(0, pos[0], pos[1]);
        this.sprites.drawPalettedFrame(g, rects[0][0], rects[0][1] + (this.selections[0] - this.scrollTop) * 25, null, 0, 3, this.palettes[0], 0, true);
        // Reads menuItems up to scrollTop + 4, so the list must hold at least scrollTop + 5
        // entries.
        for (int j = 0; j < 5; ++j) {
          GfxUtil.drawText(g, MENU_STRS[((Integer)this.menuItems.get(j + this.scrollTop)).intValue() - 3], rects[1][0], rects[1][1] + j * 25 + 1, ((GameScreen)this.game).textColor, 3);
        }
        if (this.scrollTop > 0) {
          this.sprites.drawPalettedFrame(g, rects[2][0], rects[2][1], null, 0, 5, this.palettes[1], 0, true);
        }
        if (this.scrollTop < this.menuItems.size - 5) {
          this.sprites.drawPalettedFrame(g, rects[3][0], rects[3][1], null, 0, 4, this.palettes[2], 0, true);
        }
        break;
      }
      default: {
        break;
      }
    }
  }

  /**
   * Reuses foreground state 6, as the Continue dialog does, and starts the cursor on Easy.
   */
  private void openDifficulty() {
    this.screen = 10;
    this.subState = 0;
    this.animations[1].setState(0);
    this.animations[0].setState(6);
    this.selections[3] = 0;
  }

  /**
   * Input waits for the foreground animation. Confirm stores the difficulty in saveRecord[12] and
   * opens character selection; back returns to the screen the player came from.
   */
  private void updateDifficulty() {
    if (!this.animations[0].isFinished()) {
      return;
    }
    if ((KeyInput.pressed & 0x1004) != 0) {
      --this.selections[3];
      if (this.selections[3] < 0) {
        this.selections[3] = 0;
        return;
      }
      SoundManager.getInstance().playEffect(3, false);
      return;
    }
    if ((KeyInput.pressed & 0x8100) != 0) {
      ++this.selections[3];
      // The highest index is min(settings[0], 2): 0 allows only Easy, 1 adds Normal, and 2 or more
      // allows all three.
      if (this.selections[3] > Math.min(this.settings[0], 2)) {
        this.selections[3] = Math.min(this.settings[0], 2);
        return;
      }
      SoundManager.getInstance().playEffect(3, false);
      return;
    }
    if ((KeyInput.pressed & 0x30020) != 0) {
      SoundManager.getInstance().playEffect(4, false);
      this.saveRecord[12] = this.selections[3];
      this.openCharacterSelect();
      return;
    }
    if ((KeyInput.pressed & 0x40000) == 0) {
      return;
    }
    SoundManager.getInstance().playEffect(12, false);
    boolean allEmpty = true;
    for (int i = 0; i < this.saveSlots.length; ++i) {
      if (this.saveSlots[i] != null) {
        allEmpty = false;
      }
    }
    if (allEmpty) {
      this.showMenu(false);
      return;
    }
    // selections[1] still holds the Continue choice: 1 (New Game) returns to that dialog, and 0
    // (Continue) returns to slot selection on the slot in selections[2].
    if (this.selections[1] == 1) {
      this.openContinue();
      return;
    }
    if (this.selections[1] != 0) {
      return;
    }
    this.openSlotSelect(this.selections[2]);
  }

  /**
   * Labels and cursor appear only after the foreground animation finishes; rows are 25 px apart.
   */
  private void paintDifficulty(Graphics g) {

    final String[] DIFFICULTY_NAMES = { "Easy", "Normal", "Hard" };
    this.animations[1].draw(g);
    short[] pos = this.animations[1].getPosition(1, 0, 0, 0);
    this.animations[0].drawAt(g, pos[0], pos[1]);
    this.sprites.drawFrame(g, 0, 0, null, 1, 5, 0, 0, 0);
    if (!this.animations[0].isFinished()) {
      return;
    }
    short[][] pos2 = this.animations[0].getLayout(0, pos[0], pos[1]);
    this.sprites.drawPalettedFrame(g, pos2[1][0], pos2[1][1] + this.selections[3] * 25, null, 0, 3, this.palettes[0], 0, true);
    GfxUtil.drawText(g, "Difficulty", pos2[0][0], pos2[0][1], ((GameScreen)this.game).textColor, 3);
    for (int j = 0; j < 3; ++j) {
      GfxUtil.drawText(g, DIFFICULTY_NAMES[j], pos2[2][0], pos2[2][1] + j * 25, ((GameScreen)this.game).textColor, 3);
    }
  }

  /**
   * Keeps the previous subState and foreground state, preselects character 0 and clears leftover
   * particles.
   */
  private void openCharacterSelect() {
    this.screen = 11;
    this.animations[1].setState(0);
    this.selections[4] = 0;
    this.clearParticles();
  }

  /**
   * Masks 0x2010 and 0x4040 pick characters 0 and 1 directly, without a sound. Confirm writes
   * saveRecord[10], marks the run started, sends command 4098 and hands over to gameplay; back
   * returns to difficulty.
   */
  private void updateCharacter() {
    this.updateParticles();
    if ((KeyInput.pressed & 0x2010) != 0) {
      this.selections[4] = 0;
      return;
    }
    if ((KeyInput.pressed & 0x4040) != 0) {
      this.selections[4] = 1;
      return;
    }
    if ((KeyInput.pressed & 0x30020) != 0) {
      SoundManager.getInstance().playEffect(4, false);
      this.saveRecord[10] = this.selections[4];
      this.gameRunning = true;
      this.game.sendCommand(4098);
      ((GameScreen)this.game).startGameplay();
      return;
    }
    if ((KeyInput.pressed & 0x40000) == 0) {
      return;
    }
    SoundManager.getInstance().playEffect(12, false);
    this.openDifficulty();
  }

  /**
   * An orange rectangle, sized from the sheet's rect for frame 3 + choice, is filled under the
   * chosen portrait before the frame is drawn over it.
   */
  private void paintCharacter(Graphics g) {
    this.sprites.drawFrame(g, 0, 0, null, 1, 5, 0, 0, 0);
    short[] pos = this.sprites.getPosition(1, 3 + this.selections[4], 0, 0);
    g.setColor(255, 192, 0);
    g.fillRect(pos[0], pos[1], pos[2], pos[3]);
    this.sprites.drawFrame(g, 0, 0, null, 1, 3 + this.selections[4], 0, 0, 0);
    short[] title = this.animations[1].getPosition(3, 0, 0, 0);
    GfxUtil.drawText(g, "Select Character", title[0], title[1] + 5, ((GameScreen)this.game).highlightColor, 3);
    this.paintParticles(g);
  }

  private void clearParticles() {
    this.particles.clear();
  }

  /**
   * Every eighth frame one particle spawns at y 0 and x 10 to 165, with a sway of ±3 to ±6. Each
   * update drops every particle 4 px and steps its countdown toward 0, moving x 2 px per step
   * (left while positive, right while negative); at 0 a new sway of ±5 to ±8 is drawn.
   */
  private void updateParticles() {
    if (this.frameCount % 8 == 0) {
      final short[] particle = new short[4];
      particle[0] = (short)GfxUtil.randomInt(3);
      particle[1] = (short)(GfxUtil.randomInt(156) + 10);
      particle[3] = (short)((GfxUtil.randomInt(4) + 3) * ((GfxUtil.randomInt(2) == 0) ? 1 : -1));
      this.particles.add(particle);
    }
    for (int i = this.particles.size - 1; i >= 0; --i) {
      short[] particle = (short[])this.particles.get(i);
      particle[2] += 4;
      if (particle[3] == 0) {
        particle[3] = (short)((GfxUtil.randomInt(4) + 5) * ((GfxUtil.randomInt(2) == 0) ? 1 : -1));
      } else if (particle[3] > 0) {
        --particle[3];
        particle[1] -= 2;
      } else if (particle[3] < 0) {
        ++particle[3];
        particle[1] += 2;
      }
      // A particle is removed once y passes 208, after 53 updates at 4 px; the return then skips
      // the particles at lower indices for that frame.
      if (particle[2] > 208) {
        this.particles.remove(i);
        return;
      }
    }
  }

  private void paintParticles(Graphics g) {
    // Resets the clip to the full screen.
    g.setClip(0, 0, 176, 208);
    // Draws bank 0 frame 28 + variant at each particle's x and y.
    for (int i = this.particles.size - 1; i >= 0; --i) {
      short[] p = (short[])this.particles.get(i);
      this.sprites.drawFrame(g, p[1], p[2], null, 0, 28 + p[0], 0, 0, 0);
    }
  }

  /**
   * Sizes the TextInput from the rects of ending frame 9 + character and feeds it texts 4 and 5.
   * Finishing at or above the unlock level raises settings[0] to difficulty + 1: with settings[0]
   * at 0, an Easy finish makes it 1 and unlocks Normal.
   */
  public final void openEnding() {
    SoundManager.getInstance().play(10, true);
    this.screen = 18;
    final short[][] r = this.sprites.getRects(1, 9 + this.saveRecord[10], 0);
    this.endingText = new TextInput(176, 208, r[0][2], r[0][3], r[1][3], 2, " ");
    this.endingText.setup(this.game.texts[4], this.game.texts[5], this.fadeSteps, KeyInput.font);
    this.endingText.setIconPaths(this.iconPaths);
    if (this.saveRecord[12] >= this.settings[0]) {
      this.settings[0] = (byte)(this.saveRecord[12] + 1);
      this.saveSettings();
    }
    this.clearParticles();
  }

  private void updateEnding() {
    this.updateParticles();
    // Passes whether 0x8100 is held. When the roll ends, the save prompt opens with gameOver
    // true and the scroller is released.
    if (this.endingText.update((KeyInput.keys & 0x8100) != 0)) {
      SoundManager.getInstance().stopMusic();
      this.openSavePrompt(true);
      this.endingText.release();
      this.endingText = null;
    }
  }

  /**
   * The backdrop is frame 9 + character, the frame whose rects sized the text box.
   */
  private void paintEnding(Graphics g) {
    this.sprites.drawFrame(g, 0, 0, null, 1, 9 + this.saveRecord[10], 0, 0, 0);
    this.endingText.draw(g);
    this.endingText.drawCursor(g);
    this.paintParticles(g);
  }

  private void openContinue() {
    this.screen = 19;
    this.animations[1].setState(0);
    this.animations[0].setState(6);
    this.selections[1] = 0;
  }

  /**
   * New Game wipes saveRecord and sets field 13 to 4, as the main menu does for a first run, then
   * opens difficulty. Continue opens slot selection from slot 0, and back returns to the main menu
   * with the cursor kept.
   */
  private void updateContinue() {
    if (!this.animations[0].isFinished()) {
      return;
    }
    if ((KeyInput.pressed & 0x1004) != 0) {
      --this.selections[1];
      if (this.selections[1] < 0) {
        this.selections[1] = 0;
        return;
      }
      SoundManager.getInstance().playEffect(3, false);
      return;
    }
    if ((KeyInput.pressed & 0x8100) != 0) {
      ++this.selections[1];
      if (this.selections[1] > 1) {
        this.selections[1] = 1;
        return;
      }
      SoundManager.getInstance().playEffect(3, false);
      return;
    }
    if ((KeyInput.pressed & 0x30020) != 0) {
      SoundManager.getInstance().playEffect(4, false);
      if (this.selections[1] == 1) {
        for (int i = 0; i < this.saveRecord.length; ++i) {
          this.saveRecord[i] = 0;
        }
        this.saveRecord[13] = 4;
        this.openDifficulty();
        return;
      }
      if (this.selections[1] == 0) {
        this.openSlotSelect(0);
        return;
      }
    } else {
      if ((KeyInput.pressed & 0x40000) == 0) {
        return;
      }
      SoundManager.getInstance().playEffect(12, false);
      this.showMenu(false);
    }
  }

  /**
   * Rows here are 30 px apart, not the 25 used by the other lists.
   */
  private void paintContinue(Graphics g) {

    final String[] STR = { "Continue", "New Game" };
    this.animations[1].draw(g);
    short[] pos = this.animations[1].getPosition(1, 0, 0, 0);
    this.animations[0].drawAt(g, pos[0], pos[1]);
    this.sprites.drawFrame(g, 0, 0, null, 1, 5, 0, 0, 0);
    if (!this.animations[0].isFinished()) {
      return;
    }
    short[][] pos2 = this.animations[0].getLayout(0, pos[0], pos[1]);
    this.sprites.drawPalettedFrame(g, pos2[1][0], pos2[1][1] + this.selections[1] * 30, null, 0, 3, this.palettes[0], 0, true);
    GfxUtil.drawText(g, STR[0], pos2[2][0], pos2[2][1], ((GameScreen)this.game).textColor, 3);
    GfxUtil.drawText(g, STR[1], pos2[2][0], pos2[2][1] + 30, ((GameScreen)this.game).textColor, 3);
  }

  /**
   * The cursor starts on No.
   */
  private void openExitConfirm() {
    this.screen = 7;
    this.animations[1].setState(0);
    this.animations[0].setState(6);
    this.selections[1] = 1;
  }

  private void updateExitConfirm() {
    if (!this.animations[0].isFinished()) {
      return;
    }
    if ((KeyInput.pressed & 0x1004) != 0) {
      --this.selections[1];
      if (this.selections[1] < 0) {
        this.selections[1] = 0;
        return;
      }
      SoundManager.getInstance().playEffect(3, false);
      return;
    }
    if ((KeyInput.pressed & 0x8100) != 0) {
      ++this.selections[1];
      if (this.selections[1] > 1) {
        this.selections[1] = 1;
        return;
      }
      SoundManager.getInstance().playEffect(3, false);
      return;
    }
    // Yes saves settings before handing the exit to GameScreen.
    if ((KeyInput.pressed & 0x30020) != 0) {
      SoundManager.getInstance().playEffect(4, false);
      if (this.selections[1] == 0) {
        this.saveSettings();
        ((GameScreen)this.game).exitGame();
        return;
      }
      if (this.selections[1] == 1) {
        this.showMenu(false);
        return;
      }
    } else {
      if ((KeyInput.pressed & 0x40000) == 0) {
        return;
      }
      SoundManager.getInstance().playEffect(12, false);
      this.showMenu(false);
    }
  }

  private void paintExitConfirm(Graphics g) {

    this.animations[1].draw(g);
    this.sprites.drawFrame(g, 0, 0, null, 1, 5, 0, 0, 0);
    short[] pos = this.animations[1].getPosition(1, 0, 0, 0);
    this.paintConfirm(g, pos[0], pos[1], this.messages[0], this.selections[1]);
  }

  /**
   * Foreground state 7 supplies the cursor and label positions that paintSlotSelect reads.
   */
  private void openSlotSelect(int slot) {
    this.screen = 2;
    this.animations[1].setState(0);
    this.animations[0].setState(7);
    this.selections[2] = slot;
  }

  /**
   * Up and down move among the three slots. Confirm on a filled slot asks to overwrite during a
   * run and loads the slot otherwise; confirm on an empty slot saves at once during a run and does
   * nothing otherwise. Back returns to the save prompt during a run, or to Continue.
   */
  private void updateSlotSelect() {
    if ((KeyInput.pressed & 0x1004) != 0) {
      --this.selections[2];
      if (this.selections[2] < 0) {
        this.selections[2] = 0;
        return;
      }
      SoundManager.getInstance().playEffect(3, false);
      return;
    }
    if ((KeyInput.pressed & 0x8100) != 0) {
      ++this.selections[2];
      if (this.selections[2] > 2) {
        this.selections[2] = 2;
        return;
      }
      SoundManager.getInstance().playEffect(3, false);
      return;
    }
    if ((KeyInput.pressed & 0x30020) != 0) {
      SoundManager.getInstance().playEffect(4, false);
      if (this.saveSlots[this.selections[2]] != null) {
        this.selectedSlot = this.selections[2];
        if (this.gameRunning) {
          this.openOverwrite();
          return;
        }
        // Loading copies all 20 fields; a field 11 of 0 sends the player to difficulty selection,
        // and any other value resumes play directly.
        System.arraycopy(this.saveSlots[this.selections[2]], 0, this.saveRecord, 0, this.saveRecord.length);
        if (this.saveSlots[this.selections[2]][11] == 0) {
          this.openDifficulty();
          return;
        }
        this.gameRunning = true;
        this.game.sendCommand(4098);
        ((GameScreen)this.game).startGameplay();
        return;
      } else {
        this.selectedSlot = this.selections[2];
        if (this.gameRunning) {
          this.saveGame();
          this.finishGame();
        }
      }
    } else {
      if ((KeyInput.pressed & 0x40000) == 0) {
        return;
      }
      SoundManager.getInstance().playEffect(12, false);
      if (this.gameRunning) {
        this.openSavePrompt(this.gameOver);
        return;
      }
      System.out.println("InGame = " + this.gameRunning);
      this.openContinue();
    }
  }

  /**
   * Runs after saveGame. Without game over it resumes play; with game over it checks the score
   * against table 0, opens name entry or the ranking view, then drops currentRun.
   */
  private void finishGame() {
    if (!this.gameOver) {
      this.gameRunning = true;
      this.game.sendCommand(4098);
      ((GameScreen)this.game).startGameplay();
      return;
    }
    // The score is read before currentRun is cleared. Only table 0 is checked, and beating any
    // row is enough because the table is descending.
    final int score = this.game.currentRun.player.score;
    boolean found = false;
    // With rows 6000, 5500, 5000, 4500, 4000, a score of 4200 beats the last row and opens name
    // entry; 4000 beats none and shows the ranking.
    for (int i = 0; i < this.rankings[0].length; ++i) {
      if (score > this.rankings[0][i][3]) {
        found = true;
        break;
      }
    }
    if (found) {
      this.openNewScore(score, 0);
    } else {
      this.openRanking(false, 0);
    }
    this.game.currentRun = null;
  }

  /**
   * Draws a bar for each slot in backdrop layout 2, then the cursor, then each slot's "No Data" or
   * its summary plus a clipped strip chosen by field 9. Frame 5 and the title go last, on top of
   * the slots.
   */
  private void paintSlotSelect(Graphics g) {

    final String[] STR = { "Play Game", "Save Data" };
    this.animations[1].draw(g);
    final short[][] slots = this.animations[1].getLayout(2, 0, 0);
    for (int i = 0; i < slots.length; ++i) {
      this.sprites.drawFrame(g, slots[i][0], slots[i][1], null, 0, 20, 0, 0, 0);
    }
    final short[] cursor = this.animations[0].getPosition(0, 0, slots[this.selections[2]][0], slots[this.selections[2]][1]);
    this.sprites.drawPalettedFrame(g, cursor[0], cursor[1], null, 0, 3, this.palettes[0], 0, true);
    for (int i = 0; i < 3; ++i) {
      if (this.saveSlots[i] == null) {
        final short[] p = this.animations[0].getPosition(0, 1, slots[i][0], slots[i][1]);
        GfxUtil.drawText(g, "No Data", p[0], p[1], ((GameScreen)this.game).textColor, 3);
      } else {
        final short[] p = this.animations[0].getPosition(0, 2, slots[i][0], slots[i][1]);
        this.paintSaveSlot(g, p[0], p[1], this.saveSlots[i]);
        final short[] clip = this.animations[0].getRegion(0, 0, slots[i][0], slots[i][1]);
        g.setClip(clip[0], clip[1], clip[2], clip[3]);
        // The strip is shifted up by the clip height times (3 - field 9), so field 9 of 3 shows
        // the top row and 0 shows the fourth.
        g.drawImage(this.sprites.getImage(0, 4), clip[0], clip[1] - clip[3] * (3 - this.saveSlots[i][9]), 0);
        g.setClip(0, 0, 176, 208);
      }
    }
    this.sprites.drawFrame(g, 0, 0, null, 1, 5, 0, 0, 0);
    final short[] title = this.animations[1].getPosition(3, 0, 0, 0);
    if (!this.gameRunning) {
      GfxUtil.drawText(g, STR[0], title[0], title[1] + 5, ((GameScreen)this.game).highlightColor, 3);
      return;
    }
    GfxUtil.drawText(g, STR[1], title[0], title[1] + 5, ((GameScreen)this.game).highlightColor, 3);
  }

  /**
   * Re-reads rankings from storage each time; returnToMenu decides whether leaving goes to the
   * main menu or to gameplay. The selection argument is only stored in selections[1].
   */
  private void openRanking(boolean returnToMenu, int selection) {
    this.screen = 3;
    this.subState = 0;
    this.animations[0].setState(9);
    this.animations[1].setState(0);
    this.clearPalettes();
    this.selections[1] = selection;
    this.loadRankings();
    this.returnToMenu = returnToMenu;
  }

  private void updateRanking() {
    switch (this.subState) {
      case 0: {
        if (this.animations[0].getState() == 9 && this.animations[0].isFinished()) {
          this.subState = 1;
          return;
        }
        return;
      }
      case 1: {
        // Mask 0x70020 covers both confirm and back.
        if ((KeyInput.pressed & 0x70020) != 0) {
          SoundManager.getInstance().playEffect(12, false);
          if (this.returnToMenu) {
            this.showMenu(false);
            return;
          }
          ((GameScreen)this.game).startGameplay();
          return;
        }
        return;
      }
      default: {
        return;
      }
    }
  }

  /**
   * After the intro it draws the headers, then for each of five rows its ordinal, three name cells
   * and the score, all from table 0. Each draw clips to one cell and offsets the strip image so
   * the wanted glyph lands inside it.
   */
  private void paintRanking(Graphics g) {

    this.animations[1].drawAt(g, 0, 0);
    final short[] pos = this.animations[1].getPosition(1, 0, 0, 0);
    this.animations[0].drawAt(g, pos[0], pos[1]);
    this.sprites.drawFrame(g, 0, 0, null, 1, 5, 0, 0, 0);
    switch (this.subState) {
      case 0: {
        return;
      }
      case 1: {
        final String[] STR = { "Score Ranking", "Rank", "Player", "Score", "1st", "2nd", "3rd", "4th", "5th" };
        final short[][] pos2 = this.animations[0].getLayout(1, pos[0], pos[1]);
        GfxUtil.drawText(g, STR[0], pos2[0][0], pos2[0][1], ((GameScreen)this.game).textColor, 3);
        GfxUtil.drawText(g, STR[1], pos2[1][0] + 4, pos2[1][1], ((GameScreen)this.game).textColor, 3);
        GfxUtil.drawText(g, STR[2], pos2[2][0], pos2[2][1], ((GameScreen)this.game).textColor, 3);
        GfxUtil.drawText(g, STR[3], pos2[3][0], pos2[3][1], ((GameScreen)this.game).textColor, 3);
        final short[][] pos3 = this.animations[0].getRegions(1, pos[0], pos[1]);
        for (int row = 0; row < 5; ++row) {
          GfxUtil.drawText(g, STR[4 + row], pos3[0][0], pos3[0][1] + row * pos3[0][3], ((GameScreen)this.game).textColor, 3);
          for (int col = 1; col < 4; ++col) {
            g.setClip(pos3[col][0], pos3[col][1] + row * pos3[0][3], pos3[col][2], pos3[col][3]);
            // A name cell value v picks column v % 10 and row v / 10 of the grid image; v = 23
            // moves the image left 3 cell widths and up 2 heights.
            g.drawImage(this.sprites.getImage(2, 4), pos3[col][0] - this.rankings[0][row][col - 1] % 10 * pos3[col][2], pos3[col][1] + row * pos3[0][3] - this.rankings[0][row][col - 1] / 10 * pos3[col][3], 0);
          }
          g.setClip(0, 0, 176, 208);
        }
        for (int row = 0; row < 5; ++row) {
          // The score is drawn right to left: digit d sits d cells left of the rightmost one, and
          // the strip moves left by the digit's value, so 4500 gives 0, 0, 5, 4 from right to
          // left.
          for (int digit = countDigits(this.rankings[0][row][3]) - 1; digit >= 0; --digit) {
            g.setClip(pos3[4][0] - digit * pos3[4][2], pos3[4][1] + row * pos3[0][3], pos3[4][2], pos3[4][3]);
            g.drawImage(this.sprites.getImage(2, 5), pos3[4][0] - digit * pos3[4][2] - digitAt(this.rankings[0][row][3], digit) * pos3[4][2], pos3[4][1] + row * pos3[0][3], 0);
          }
        }
        g.setClip(0, 0, 176, 208);
        return;
      }
      default: {
        return;
      }
    }
  }

  /**
   * Starts on the Sound row and reads the live sound and volume back into cursors 2 and 3: volume
   * 60 gives level (60 - 30) / 30 = 1.
   */
  private void openOptions() {
    this.screen = 4;
    this.subState = 0;
    this.animations[1].setState(0);
    this.animations[0].setState(6);
    this.clearPalettes();
    this.selections[1] = 0;
    this.selections[2] = (SoundManager.getInstance().musicEnabled ? 0 : 1);
    this.selections[3] = (SoundManager.getVolume() - 30) / 30;
  }

  private void updateOptions() {
    if (!this.animations[0].isFinished()) {
      return;
    }
    if ((KeyInput.pressed & 0x1004) != 0) {
      --this.selections[1];
      if (this.selections[1] < 0) {
        this.selections[1] = 0;
        return;
      }
      SoundManager.getInstance().playEffect(3, false);
      return;
    }
    if ((KeyInput.pressed & 0x8100) != 0) {
      ++this.selections[1];
      if (this.selections[1] > 1) {
        this.selections[1] = 1;
        return;
      }
      SoundManager.getInstance().playEffect(3, false);
      return;
    }
    // With a live currentRun, back returns to the pause menu instead of the main menu.
    if ((KeyInput.pressed & 0x40000) != 0) {
      SoundManager.getInstance().playEffect(12, false);
      if (this.game.currentRun != null) {
        this.openPause();
        return;
      }
      this.showMenu(false);
      return;
    } else {
      if ((KeyInput.pressed & 0x30020) == 0) {
        return;
      }
      SoundManager.getInstance().playEffect(4, false);
      // Row 0 toggles sound and row 1 cycles volume 0, 1, 2, 0. Music stops either way, and track
      // 10 restarts only outside a run (on the sound row, only when sound was switched on). The
      // new values are then written to settings, applied and saved.
      if (this.selections[1] == 0) {
        this.selections[2] = (this.selections[2] + 1) % 2;
        SoundManager.getInstance().stopMusic();
        if (this.selections[2] == 0 && this.game.currentRun == null) {
          // settings[1] and musicEnabled are set before play, so track 10 starts with music
          // enabled.
          this.settings[1] = (byte)this.selections[2];
          SoundManager.getInstance().musicEnabled = (this.settings[1] == 0);
          SoundManager.getInstance().play(10, true);
        }
      } else if (this.selections[1] == 1) {
        this.selections[3] = (this.selections[3] + 1) % 3;
        SoundManager.getInstance().stopMusic();
        if (this.game.currentRun == null) {
          SoundManager.getInstance().play(10, true);
        }
      }
      this.settings[1] = (byte)this.selections[2];
      this.settings[2] = (byte)this.selections[3];
      SoundManager.getInstance().musicEnabled = (this.settings[1] == 0);
      SoundManager.getInstance().effectsEnabled = (this.settings[1] == 0);
      SoundManager.setVolume(this.settings[2] * 30 + 30);
      this.saveSettings();
    }
  }

  /**
   * Value labels are picked by offset: sound flag 0 or 1 gives On or Off, and volume level 0 to 2
   * gives Low, Mid or High.
   */
  private void paintOptions(Graphics g) {

    final String[] STR = { "Option", "Sound", "Volume", "On", "Off", "Low", "Mid", "High" };
    this.animations[1].drawAt(g, 0, 0);
    final short[] pos = this.animations[1].getPosition(1, 0, 0, 0);
    this.animations[0].drawAt(g, pos[0], pos[1]);
    this.sprites.drawFrame(g, 0, 0, null, 1, 5, 0, 0, 0);
    if (!this.animations[0].isFinished()) {
      return;
    }
    final short[][] pos2 = this.animations[0].getLayout(1, pos[0], pos[1]);
    this.sprites.drawPalettedFrame(g, pos2[1][0], pos2[1][1] + this.selections[1] * 25, null, 0, 3, this.palettes[0], 0, true);
    GfxUtil.drawText(g, STR[0], pos2[0][0], pos2[0][1], ((GameScreen)this.game).textColor, 3);
    GfxUtil.drawText(g, STR[1], pos2[2][0], pos2[2][1], ((GameScreen)this.game).textColor, 3);
    GfxUtil.drawText(g, STR[2], pos2[2][0], pos2[2][1] + 25, ((GameScreen)this.game).textColor, 3);
    GfxUtil.drawText(g, STR[3 + this.selections[2]], pos2[3][0], pos2[3][1], ((GameScreen)this.game).textColor, 3);
    GfxUtil.drawText(g, STR[5 + this.selections[3]], pos2[3][0], pos2[3][1] + 25, ((GameScreen)this.game).textColor, 3);
  }

  /**
   * Shows texts[3] page by page, starting from page 0.
   */
  private void openAbout() {
    this.screen = 6;
    this.subState = 0;
    this.animations[1].setState(0);
    this.animations[0].setState(9);
    this.page = 0;
    this.clearPalettes();
  }

  private void updateAbout() {
    switch (this.subState) {
      case 0: {
        if (this.animations[0].getState() == 9 && this.animations[0].isFinished()) {
          // Region 0 is the text block and region 1 one line, so their heights give lines per
          // page: a 100 px block with 20 px lines holds 5, and 12 lines need (12 - 1) / 5 + 1 = 3
          // pages.
          final short[][] area = this.animations[0].getRegions(4, 0, 0);
          // Number of pages needed to show every line of the text block.
          this.pageCount = (this.game.texts[3].length - 1) / (area[0][3] / area[1][3]) + 1;
          this.subState = 1;
          return;
        }
        return;
      }
      case 1: {
        // Masks 0x2010 and 0x4040 turn pages, clamped at the first and last; any key in 0x70020
        // returns to the main menu.
        if ((KeyInput.pressed & 0x2010) != 0) {
          this.page = Math.max(0, this.page - 1);
          return;
        }
        if ((KeyInput.pressed & 0x4040) != 0) {
          this.page = Math.min(this.pageCount - 1, this.page + 1);
          return;
        }
        if ((KeyInput.pressed & 0x70020) != 0) {
          SoundManager.getInstance().playEffect(4, false);
          this.showMenu(false);
        }
        return;
      }
      default: {
        return;
      }
    }
  }

  /**
   * After the intro it draws page arrows when pages lie before or after, one page of texts[3]
   * centred on the text block, and the page counter.
   */
  private void paintAbout(Graphics g) {
    this.animations[1].drawAt(g, 0, 0);
    final short[] pos = this.animations[1].getPosition(1, 0, 0, 0);
    this.animations[0].drawAt(g, pos[0], pos[1]);
    this.sprites.drawFrame(g, 0, 0, null, 1, 5, 0, 0, 0);
    final short[] title = this.animations[1].getPosition(3, 0, 0, 0);
    GfxUtil.drawText(g, "About", title[0], title[1] + 5, ((GameScreen)this.game).highlightColor, 3);
    switch (this.subState) {
      case 0: {
        return;
      }
      case 1: {
        final short[] p = this.animations[1].getPosition(1, 0, 0, 0);
        final short[][] arrows = this.animations[0].getLayout(0, p[0], p[1]);
        if (this.page > 0) {
          this.sprites.drawPalettedFrame(g, arrows[0][0], arrows[0][1], null, 0, 10, this.palettes[1], 0, true);
        }
        if (this.page < this.pageCount - 1) {
          this.sprites.drawPalettedFrame(g, arrows[1][0], arrows[1][1], null, 0, 11, this.palettes[2], 0, true);
        }
        final short[][] text = this.animations[0].getRegions(4, p[0], p[1]);
        g.setColor(0, 0, 0);
        g.setFont(KeyInput.font);
        for (int i = 0; i < text[0][3] / text[1][3]; ++i) {
          // Line index = page * lines per page + row; rows past the end of the text stay blank.
          final int line = this.page * (text[0][3] / text[1][3]) + i;
          if (line < this.game.texts[3].length) {
            GfxUtil.drawText(g, this.game.texts[3][line], text[0][0] + text[0][2] / 2, text[0][1] + i * text[1][3], ((GameScreen)this.game).textColor, 17);
          }
        }
        this.paintPageCounter(g, this.animations[0].getRegions(0, p[0], p[1]));
        return;
      }
      default: {
        return;
      }
    }
  }

  /**
   * Requires palettes from handleCommand(50).
   */
  private void clearPalettes() {
    for (int i = 0; i < this.palettes.length; ++i) {
      for (int j = 0; j < this.palettes[i].length; ++j) {
        this.palettes[i][j] = 0;
      }
    }
  }

  /**
   * Same layout and paging as About, with texts[2].
   */
  private void openHelp() {
    this.screen = 5;
    this.subState = 0;
    this.animations[1].setState(0);
    this.animations[0].setState(9);
    this.clearPalettes();
    this.page = 0;
  }

  private void updateHelp() {
    switch (this.subState) {
      case 0: {
        if (this.animations[0].getState() == 9 && this.animations[0].isFinished()) {
          final short[][] area = this.animations[0].getRegions(4, 0, 0);
          // Number of pages needed to show every line of the text block.
          this.pageCount = (this.game.texts[2].length - 1) / (area[0][3] / area[1][3]) + 1;
          this.subState = 1;
          return;
        }
        return;
      }
      case 1: {
        if ((KeyInput.pressed & 0x2010) != 0) {
          this.page = Math.max(0, this.page - 1);
          return;
        }
        if ((KeyInput.pressed & 0x4040) != 0) {
          this.page = Math.min(this.pageCount - 1, this.page + 1);
          return;
        }
        if ((KeyInput.pressed & 0x70020) != 0) {
          SoundManager.getInstance().playEffect(4, false);
          this.showMenu(false);
        }
        return;
      }
      default: {
        return;
      }
    }
  }

  private void paintHelp(Graphics g) {
    this.animations[1].drawAt(g, 0, 0);
    final short[] pos = this.animations[1].getPosition(1, 0, 0, 0);
    this.animations[0].drawAt(g, pos[0], pos[1]);
    this.sprites.drawFrame(g, 0, 0, null, 1, 5, 0, 0, 0);
    final short[] title = this.animations[1].getPosition(3, 0, 0, 0);
    GfxUtil.drawText(g, "Help", title[0], title[1] + 5, ((GameScreen)this.game).highlightColor, 3);
    switch (this.subState) {
      case 0: {
        return;
      }
      case 1: {
        final short[] p = this.animations[1].getPosition(1, 0, 0, 0);
        final short[][] arrows = this.animations[0].getLayout(0, p[0], p[1]);
        if (this.page > 0) {
          this.sprites.drawPalettedFrame(g, arrows[0][0], arrows[0][1], null, 0, 10, this.palettes[1], 0, true);
        }
        if (this.page < this.pageCount - 1) {
          this.sprites.drawPalettedFrame(g, arrows[1][0], arrows[1][1], null, 0, 11, this.palettes[2], 0, true);
        }
        final short[][] text = this.animations[0].getRegions(4, p[0], p[1]);
        g.setColor(0, 0, 0);
        g.setFont(KeyInput.font);
        for (int i = 0; i < text[0][3] / text[1][3]; ++i) {
          final int line = this.page * (text[0][3] / text[1][3]) + i;
          if (line < this.game.texts[2].length) {
            // Help lines start at the block's left edge, not its centre.
            GfxUtil.drawText(g, this.game.texts[2][line], text[0][0], text[0][1] + i * text[1][3], ((GameScreen)this.game).textColor, 20);
          }
        }
        this.paintPageCounter(g, this.animations[0].getRegions(0, p[0], p[1]));
        return;
      }
      default: {
        return;
      }
    }
  }

  // Draws the current page number, a separator glyph and the page count from the digit strip.
  private void paintPageCounter(Graphics g, short[][] digits) {
    // Shows page + 1 and pageCount, with a tens digit only for values of 10 or more: page index 11
    // shows 1 at x - 20 and 2 at x - 10.
    if ((this.page + 1) / 10 != 0) {
      g.setClip(digits[0][0] - 20, digits[0][1], digits[0][2], digits[0][3]);
      g.drawImage(this.sprites.getImage(2, 5), digits[0][0] - digits[0][2] * ((this.page + 1) / 10) - 20, digits[0][1], 0);
    }
    g.setClip(digits[0][0] - 10, digits[0][1], digits[0][2], digits[0][3]);
    g.drawImage(this.sprites.getImage(2, 5), digits[0][0] - digits[0][2] * ((this.page + 1) % 10) - 10, digits[0][1], 0);
    g.setClip(digits[1][0] - 10, digits[1][1], digits[1][2], digits[1][3]);
    // Glyph 11 of the strip is drawn as the separator between the two numbers.
    g.drawImage(this.sprites.getImage(2, 5), digits[1][0] - digits[1][2] * 11 - 10, digits[1][1], 0);
    if (this.pageCount / 10 != 0) {
      g.setClip(digits[2][0] - 10, digits[2][1], digits[2][2], digits[2][3]);
      g.drawImage(this.sprites.getImage(2, 5), digits[2][0] - digits[2][2] * (this.pageCount / 10) - 10, digits[2][1], 0);
      g.setClip(digits[2][0], digits[2][1], digits[2][2], digits[2][3]);
      g.drawImage(this.sprites.getImage(2, 5), digits[2][0] - digits[2][2] * (this.pageCount % 10), digits[2][1], 0);
      return;
    }
    g.setClip(digits[2][0] - 10, digits[2][1], digits[2][2], digits[2][3]);
    g.drawImage(this.sprites.getImage(2, 5), digits[2][0] - digits[2][2] * (this.pageCount % 10) - 10, digits[2][1], 0);
  }

  /**
   * The cursor starts on No.
   */
  private void openOverwrite() {
    this.screen = 17;
    this.animations[1].setState(0);
    this.animations[0].setState(6);
    this.selections[1] = 1;
  }

  /**
   * Yes writes saveRecord into the chosen slot and continues through finishGame; No and back
   * reopen slot selection on the same slot.
   */
  private void updateOverwrite() {
    if (!this.animations[0].isFinished()) {
      return;
    }
    if ((KeyInput.pressed & 0x1004) != 0) {
      --this.selections[1];
      if (this.selections[1] < 0) {
        this.selections[1] = 0;
        return;
      }
      SoundManager.getInstance().playEffect(3, false);
      return;
    }
    if ((KeyInput.pressed & 0x8100) != 0) {
      ++this.selections[1];
      if (this.selections[1] > 1) {
        this.selections[1] = 1;
        return;
      }
      SoundManager.getInstance().playEffect(3, false);
      return;
    }
    if ((KeyInput.pressed & 0x30020) != 0) {
      SoundManager.getInstance().playEffect(4, false);
      if (this.selections[1] == 0) {
        this.saveGame();
        this.finishGame();
        return;
      }
      if (this.selections[1] == 1) {
        this.openSlotSelect(this.selectedSlot);
        return;
      }
    } else {
      if ((KeyInput.pressed & 0x40000) == 0) {
        return;
      }
      SoundManager.getInstance().playEffect(12, false);
      this.openSlotSelect(this.selectedSlot);
    }
  }

  /**
   * Here and in the save and back-to-title prompts, frame 5 is drawn after the dialog; the exit
   * prompt draws it before.
   */
  private void paintOverwrite(Graphics g) {

    this.animations[1].draw(g);
    final short[] pos = this.animations[1].getPosition(1, 0, 0, 0);
    this.paintConfirm(g, pos[0], pos[1], this.messages[1], this.selections[1]);
    this.sprites.drawFrame(g, 0, 0, null, 1, 5, 0, 0, 0);
  }

  /**
   * Stamps saveRecord from currentRun right away, so currentRun must be set when this is called.
   * The cursor starts on Yes.
   */
  public final void openSavePrompt(boolean gameOver) {
    this.screen = 16;
    this.animations[1].setState(0);
    this.animations[0].setState(6);
    this.selections[1] = 0;
    this.gameOver = gameOver;
    this.stampSaveDate();
  }

  private void updateSavePrompt() {
    if (!this.animations[0].isFinished()) {
      return;
    }
    if ((KeyInput.pressed & 0x1004) != 0) {
      --this.selections[1];
      if (this.selections[1] < 0) {
        this.selections[1] = 0;
        return;
      }
      SoundManager.getInstance().playEffect(3, false);
      return;
    }
    if ((KeyInput.pressed & 0x8100) != 0) {
      ++this.selections[1];
      if (this.selections[1] > 1) {
        this.selections[1] = 1;
        return;
      }
      SoundManager.getInstance().playEffect(3, false);
      return;
    }
    if ((KeyInput.pressed & 0x30020) != 0) {
      SoundManager.getInstance().playEffect(4, false);
      // Yes goes to slot selection on the last used slot.
      if (this.selections[1] == 0) {
        this.openSlotSelect(this.selectedSlot);
        return;
      }
      if (this.selections[1] == 1) {
        // Declining after game over hands to gameplay without sending 4098 or setting gameRunning;
        // otherwise the run is marked running and 4098 is sent first.
        if (this.gameOver) {
          ((GameScreen)this.game).startGameplay();
          return;
        }
        this.gameRunning = true;
        this.game.sendCommand(4098);
        ((GameScreen)this.game).startGameplay();
        return;
      }
    } else {
      if ((KeyInput.pressed & 0x40000) == 0) {
        return;
      }
      SoundManager.getInstance().playEffect(12, false);
      if (this.gameOver) {
        ((GameScreen)this.game).startGameplay();
        return;
      }
      this.gameRunning = true;
      this.game.sendCommand(4098);
      ((GameScreen)this.game).startGameplay();
    }
  }

  private void paintSavePrompt(Graphics g) {

    this.animations[1].draw(g);
    final short[] pos = this.animations[1].getPosition(1, 0, 0, 0);
    this.paintConfirm(g, pos[0], pos[1], this.messages[3], this.selections[1]);
    this.sprites.drawFrame(g, 0, 0, null, 1, 5, 0, 0, 0);
  }

  /**
   * Rows clamp to 0 to 2: row 0 and back send command 4099, row 1 opens Options and row 2 the
   * back-to-title prompt. Options returns to pause or to the main menu, not here.
   */
  private void updateTitleMenu() {
    if (!this.animations[0].isFinished()) {
      return;
    }
    if ((KeyInput.pressed & 0x1004) != 0) {
      --this.selections[0];
      if (this.selections[0] < 0) {
        this.selections[0] = 0;
        return;
      }
      SoundManager.getInstance().playEffect(3, false);
      return;
    }
    if ((KeyInput.pressed & 0x8100) != 0) {
      ++this.selections[0];
      if (this.selections[0] > 2) {
        this.selections[0] = 2;
        return;
      }
      SoundManager.getInstance().playEffect(3, false);
      return;
    }
    if ((KeyInput.pressed & 0x30020) != 0) {
      SoundManager.getInstance().playEffect(4, false);
      if (this.selections[0] == 0) {
        this.game.sendCommand(4099);
        return;
      }
      if (this.selections[0] == 1) {
        this.openOptions();
        return;
      }
      if (this.selections[0] == 2) {
        this.openBackToTitle();
        return;
      }
    } else {
      if ((KeyInput.pressed & 0x40000) == 0) {
        return;
      }
      SoundManager.getInstance().playEffect(12, false);
      this.game.sendCommand(4099);
    }
  }

  /**
   * Labels here are bank 2 frames 26, 5 and 27 at 25 px steps, not text.
   */
  private void paintTitleMenu(Graphics g) {

    this.animations[1].draw(g);
    this.sprites.drawFrame(g, 0, 0, null, 1, 5, 0, 0, 0);
    final short[] pos = this.animations[1].getPosition(3, 0, 0, 0);
    this.sprites.drawFrame(g, pos[0], pos[1], null, 2, 54, 0, 0, 0);
    final short[] p = this.animations[1].getPosition(1, 0, 0, 0);
    this.animations[0].drawAt(g, p[0], p[1]);
    if (!this.animations[0].isFinished()) {
      return;
    }
    final short[][] pos2 = this.animations[0].getLayout(3, p[0], p[1]);
    this.sprites.drawPalettedFrame(g, pos2[0][0], pos2[0][1] + this.selections[0] * 25, null, 0, 3, this.palettes[0], 0, true);
    this.sprites.drawFrame(g, pos2[1][0], pos2[1][1], null, 2, 26, 0, 0, 0);
    this.sprites.drawFrame(g, pos2[1][0], pos2[1][1] + 25, null, 2, 5, 0, 0, 0);
    this.sprites.drawFrame(g, pos2[1][0], pos2[1][1] + 50, null, 2, 27, 0, 0, 0);
  }

  /**
   * Clears both soft keys, marks the run active and starts the cursor on Resume.
   */
  public final void openPause() {
    ((GameScreen)this.game).setSoftKeys(null, null);
    this.screen = 8;
    this.gameRunning = true;
    this.subState = 0;
    this.animations[1].setState(0);
    this.animations[0].setState(6);
    this.clearPalettes();
    this.selections[0] = 0;
  }

  private void updatePause() {
    if (!this.animations[0].isFinished()) {
      return;
    }
    if ((KeyInput.pressed & 0x1004) != 0) {
      --this.selections[0];
      if (this.selections[0] < 0) {
        this.selections[0] = 0;
        return;
      }
      SoundManager.getInstance().playEffect(3, false);
      return;
    }
    if ((KeyInput.pressed & 0x8100) != 0) {
      ++this.selections[0];
      if (this.selections[0] > 2) {
        this.selections[0] = 2;
        return;
      }
      SoundManager.getInstance().playEffect(3, false);
      return;
    }
    if ((KeyInput.pressed & 0x30020) != 0) {
      SoundManager.getInstance().playEffect(4, false);
      // Resume and back both send 4098 and restore the right soft key label from texts[0][0].
      if (this.selections[0] == 0) {
        this.game.sendCommand(4098);
        ((GameScreen)this.game).setSoftKeys(null, this.game.texts[0][0]);
        return;
      }
      if (this.selections[0] == 1) {
        this.openOptions();
        return;
      }
      if (this.selections[0] == 2) {
        this.openBackToTitle();
        return;
      }
    } else {
      if ((KeyInput.pressed & 0x40000) == 0) {
        return;
      }
      SoundManager.getInstance().playEffect(12, false);
      this.game.sendCommand(4098);
      ((GameScreen)this.game).setSoftKeys(null, this.game.texts[0][0]);
    }
  }

  /**
   * "Back to" and "Title" share the third row, at +45 and +55 around its 50 px slot.
   */
  private void paintPause(Graphics g) {

    final String[] STR = { "Resume", "Option", "Back to", "Title" };
    this.animations[1].draw(g);
    this.sprites.drawFrame(g, 0, 0, null, 1, 5, 0, 0, 0);
    final short[] pos = this.animations[1].getPosition(3, 0, 0, 0);
    GfxUtil.drawText(g, "Pause", pos[0], pos[1] + 5, ((GameScreen)this.game).highlightColor, 3);
    final short[] p = this.animations[1].getPosition(1, 0, 0, 0);
    this.animations[0].drawAt(g, p[0], p[1]);
    if (!this.animations[0].isFinished()) {
      return;
    }
    final short[][] pos2 = this.animations[0].getLayout(3, p[0], p[1]);
    this.sprites.drawPalettedFrame(g, pos2[0][0], pos2[0][1] + this.selections[0] * 25, null, 0, 3, this.palettes[0], 0, true);
    GfxUtil.drawText(g, STR[0], pos2[1][0], pos2[1][1], ((GameScreen)this.game).textColor, 3);
    GfxUtil.drawText(g, STR[1], pos2[1][0], pos2[1][1] + 25, ((GameScreen)this.game).textColor, 3);
    GfxUtil.drawText(g, STR[2], pos2[1][0], pos2[1][1] + 45, ((GameScreen)this.game).textColor, 3);
    GfxUtil.drawText(g, STR[3], pos2[1][0], pos2[1][1] + 55, ((GameScreen)this.game).textColor, 3);
  }

  private void openBackToTitle() {
    this.screen = 12;
    this.animations[1].setState(0);
    this.animations[0].setState(6);
    this.selections[1] = 1;
  }

  /**
   * Yes drops currentRun and hands over to gameplay; No and back reopen pause with the cursor on
   * Resume.
   */
  private void updateBackToTitle() {
    if (!this.animations[0].isFinished()) {
      return;
    }
    if ((KeyInput.pressed & 0x1004) != 0) {
      --this.selections[1];
      if (this.selections[1] < 0) {
        this.selections[1] = 0;
        return;
      }
      SoundManager.getInstance().playEffect(3, false);
      return;
    }
    if ((KeyInput.pressed & 0x8100) != 0) {
      ++this.selections[1];
      if (this.selections[1] > 1) {
        this.selections[1] = 1;
        return;
      }
      SoundManager.getInstance().playEffect(3, false);
      return;
    }
    if ((KeyInput.pressed & 0x30020) != 0) {
      SoundManager.getInstance().playEffect(4, false);
      if (this.selections[1] == 0) {
        // currentRun is cleared first, so screens that test it treat the run as over.
        this.game.currentRun = null;
        ((GameScreen)this.game).startGameplay();
        return;
      }
      if (this.selections[1] == 1) {
        this.openPause();
        return;
      }
    } else {
      if ((KeyInput.pressed & 0x40000) == 0) {
        return;
      }
      SoundManager.getInstance().playEffect(12, false);
      this.openPause();
    }
  }

  private void paintBackToTitle(Graphics g) {

    this.animations[1].draw(g);
    final short[] pos = this.animations[1].getPosition(1, 0, 0, 0);
    this.paintConfirm(g, pos[0], pos[1], this.messages[2], this.selections[1]);
    this.sprites.drawFrame(g, 0, 0, null, 1, 5, 0, 0, 0);
  }

  /**
   * Clears the name to cell 0 in every position, stores the score, and starts on letter 0 with the
   * grid cursor at row 0, column 0.
   */
  private void openNewScore(int score, int rank) {
    this.screen = 9;
    this.subState = 0;
    this.animations[0].setState(9);
    this.animations[1].setState(0);
    this.clearPalettes();
    for (int i = 0; i < this.newScoreRecord.length; ++i) {
      this.newScoreRecord[i] = 0;
    }
    this.selections[1] = 0;
    this.selections[2] = 0;
    this.selections[3] = 0;
    this.newScoreRecord[3] = score;
    this.rankIndex = rank;
  }

  /**
   * Up and down change the grid row, wrapping over 0 to 4. Left and right change the column over 0
   * to 9 and carry into the previous or next row, so left from row 0 column 0 lands on row 4
   * column 9, cell 49.
   */
  private void updateNewScore() {
    switch (this.subState) {
      case 0: {
        if (this.animations[0].getState() == 9 && this.animations[0].isFinished()) {
          this.subState = 1;
          return;
        }
        return;
      }
      case 1: {
        if ((KeyInput.pressed & 0x1004) != 0) {
          SoundManager.getInstance().playEffect(3, false);
          --this.selections[2];
          if (this.selections[2] < 0) {
            this.selections[2] = 4;
          }
        } else if ((KeyInput.pressed & 0x8100) != 0) {
          SoundManager.getInstance().playEffect(3, false);
          ++this.selections[2];
          if (this.selections[2] > 4) {
            this.selections[2] = 0;
          }
        } else if ((KeyInput.pressed & 0x2010) != 0) {
          SoundManager.getInstance().playEffect(3, false);
          --this.selections[3];
          if (this.selections[3] < 0) {
            this.selections[3] = 9;
            --this.selections[2];
            if (this.selections[2] < 0) {
              this.selections[2] = 4;
            }
          }
        } else if ((KeyInput.pressed & 0x4040) != 0) {
          SoundManager.getInstance().playEffect(3, false);
          ++this.selections[3];
          if (this.selections[3] > 9) {
            this.selections[3] = 0;
            ++this.selections[2];
            if (this.selections[2] > 4) {
              this.selections[2] = 0;
            }
          }
        }
        if ((KeyInput.pressed & 0x30020) != 0) {
          SoundManager.getInstance().playEffect(4, false);
          // Grid cell 48 erases a letter, cell 49 confirms the entry.
          if (this.selections[2] * 10 + this.selections[3] == 48) {
            // Erase writes 36 into the current position, first stepping back one position if that
            // position already holds 36, never going below 0.
            if (this.newScoreRecord[this.selections[1]] == 36) {
              --this.selections[1];
            }
            if (this.selections[1] <= 0) {
              this.selections[1] = 0;
            }
            this.newScoreRecord[this.selections[1]] = 36;
          } else if (this.selections[2] * 10 + this.selections[3] == 49) {
            // The new row is carried down the table: with 6000, 5500, 5000, 4500, 4000 and 5200,
            // the 5200 displaces 5000, which displaces 4500, which displaces 4000, and 4000 ends
            // up in newScoreRecord.
            for (int i = 0; i < this.rankings[this.rankIndex].length; ++i) {
              if (this.newScoreRecord[3] > this.rankings[this.rankIndex][i][3]) {
                final int[] tmp = this.rankings[this.rankIndex][i];
                this.rankings[this.rankIndex][i] = this.newScoreRecord;
                this.newScoreRecord = tmp;
              }
            }
            this.saveRankings();
            this.openRanking(false, this.rankIndex);
          } else {
            // Any other cell is stored as the letter and the position advances; after the third
            // letter the position stays at 2 and the grid cursor jumps to cell 49, so the next
            // confirm commits.
            this.newScoreRecord[this.selections[1]] = this.selections[2] * 10 + this.selections[3];
            ++this.selections[1];
            if (this.selections[1] > 2) {
              this.selections[1] = 2;
              this.selections[2] = 4;
              this.selections[3] = 9;
            }
          }
        }
        // Back leaves without storing the entry and shows the ranking, whose exit goes to
        // gameplay.
        if ((KeyInput.pressed & 0x40000) == 0) {
          return;
        }
        SoundManager.getInstance().playEffect(12, false);
        this.openRanking(false, this.rankIndex);
        return;
      }
      default: {
        return;
      }
    }
  }

  /**
   * Draws the score digits (table 0 only), the three name cells with underlines, the 5-by-10 glyph
   * grid, and the cursor frame centred on the selected cell.
   */
  private void paintNewScore(Graphics g) {
    this.animations[1].drawAt(g, 0, 0);
    final short[] pos = this.animations[1].getPosition(1, 0, 0, 0);
    this.animations[0].drawAt(g, pos[0], pos[1]);
    this.sprites.drawFrame(g, 0, 0, null, 1, 5, 0, 0, 0);
    final short[] p = this.animations[1].getPosition(3, 0, 0, 0);
    GfxUtil.drawText(g, "Enter your name", p[0], p[1] + 5, ((GameScreen)this.game).highlightColor, 3);
    switch (this.subState) {
      case 0: {
        return;
      }
      case 1: {
        final short[] p2 = this.animations[1].getPosition(1, 0, 0, 0);
        final short[][] pos2 = this.animations[0].getLayout(2, p2[0], p2[1]);
        if (this.rankIndex == 0) {
          GfxUtil.drawText(g, "Score", pos2[0][0], pos2[0][1], ((GameScreen)this.game).highlightColor, 17);
        }
        final short[][] pos3 = this.animations[0].getRegions(2, p2[0], p2[1]);
        if (this.rankIndex == 0) {
          for (int digit = countDigits(this.newScoreRecord[3]) - 1; digit >= 0; --digit) {
            g.setClip(pos3[3][0] - digit * pos3[3][2], pos3[3][1], pos3[3][2], pos3[3][3]);
            g.drawImage(this.sprites.getImage(2, 5), pos3[3][0] - digit * pos3[3][2] - digitAt(this.newScoreRecord[3], digit) * pos3[3][2], pos3[3][1], 0);
          }
        }
        for (int i = 0; i < 3; ++i) {
          g.setClip(pos3[i][0], pos3[i][1], pos3[i][2], pos3[i][3]);
          g.drawImage(this.sprites.getImage(2, 4), pos3[i][0] - this.newScoreRecord[i] % 10 * pos3[i][2], pos3[i][1] - this.newScoreRecord[i] / 10 * pos3[i][3], 0);
          g.setClip(0, 0, 176, 208);
          g.setColor(0, 0, 255);
          // The current position's underline shows only on odd frames, so it blinks, and it stays
          // steady once the grid cursor is on cell 49.
          if (this.selections[1] != i || (this.frameCount & 0x1) > 0 || this.selections[2] * 10 + this.selections[3] == 49) {
            g.fillRect(pos3[i][0], pos3[i][1] + pos3[i][3], pos3[i][2], 2);
          }
        }
        final short[][] pos4 = this.animations[0].getRegions(3, p2[0], p2[1]);
        for (int row = 0; row < 5; ++row) {
          for (int col = 0; col < 10; ++col) {
            g.setClip(pos4[1][0] + col * pos4[1][2], pos4[1][1] + row * pos4[1][3], pos4[0][2], pos4[0][3]);
            // Each cell is placed at region 1's spacing but cut at region 0's size from the image,
            // so the on-screen spacing may differ from the glyph size.
            g.drawImage(this.sprites.getImage(2, 4), pos4[1][0] + col * pos4[1][2] - col * pos4[0][2], pos4[1][1] + row * pos4[1][3] - row * pos4[0][3], 0);
          }
        }
        g.setClip(0, 0, 176, 208);
        this.sprites.drawPalettedFrame(g, pos4[0][0] + pos4[0][2] / 2 + this.selections[3] * pos4[1][2], pos4[0][1] + pos4[0][3] / 2 + this.selections[2] * pos4[1][3], null, 0, 12, this.palettes[0], 0, true);
        return;
      }
      default: {
        return;
      }
    }
  }

  /**
   * Yes/no dialog shared by exit, overwrite, save and back to title; only the foreground shows
   * until its animation finishes. Row 0 is Yes and row 1 No, 25 px apart.
   */
  private void paintConfirm(Graphics g, int x, int y, String title, int selection) {

    final String[] STRS = { "Yes", "No" };
    this.animations[0].drawAt(g, x, y);
    if (!this.animations[0].isFinished()) {
      return;
    }
    final short[][] pos = this.animations[0].getLayout(1, x, y);
    this.sprites.drawPalettedFrame(g, pos[1][0], pos[1][1] + selection * 25, null, 0, 3, this.palettes[0], 0, true);
    GfxUtil.drawText(g, title, pos[0][0], pos[0][1], ((GameScreen)this.game).textColor, 3);
    GfxUtil.drawText(g, STRS[0], pos[4][0], pos[4][1], ((GameScreen)this.game).textColor, 3);
    GfxUtil.drawText(g, STRS[1], pos[4][0], pos[4][1] + 25, ((GameScreen)this.game).textColor, 3);
  }

  /**
   * Summarises a record at x, y: frame 33 when field 11 is 0 (unless screen is 15), frame 34
   * otherwise. Both show the timestamp, field 13 as one glyph and field 14 as digits; frame 34
   * adds difficulty frame 49 + field 12 and the stage number.
   */
  private void paintSaveSlot(Graphics g, int x, int y, int[] slot) {

    int id = 33;
    if (slot[11] != 0 || this.screen == 15) {
      id = 34;
    }
    this.sprites.drawFrame(g, x, y, null, 2, id, 0, 0, 0);
    short[][] regs = this.sprites.getRects(2, id, 0);
    // Ten cells show fields 15 to 19 as two digits each: cell i reads field 15 + i / 2, tens for
    // even i and ones for odd, so a value of 7 shows as 0 then 7.
    for (int i = 0; i < 10; ++i) {
      g.setClip(x + regs[i][0], y + regs[i][1], regs[i][2], regs[i][3]);
      g.drawImage(this.sprites.getImage(2, 3), x + regs[i][0] - digitAt(slot[15 + i / 2], 1 - i % 2) * regs[i][2], y + regs[i][1], 0);
    }
    regs = this.sprites.getRects(2, id, 1);
    g.setClip(x + regs[0][0], y + regs[0][1], regs[0][2], regs[0][3]);
    g.drawImage(this.sprites.getImage(2, 3), x + regs[0][0] - slot[13] * regs[0][2], y + regs[0][1], 0);
    regs = this.sprites.getRects(2, id, 2);
    // Field 14 is drawn right to left, digit i sitting i cell widths left of the rect.
    for (int i = countDigits(slot[14]) - 1; i >= 0; --i) {
      g.setClip(x + regs[0][0] - i * regs[0][2], y + regs[0][1], regs[0][2], regs[0][3]);
      g.drawImage(this.sprites.getImage(2, 3), x + regs[0][0] - i * regs[0][2] - digitAt(slot[14], i) * regs[0][2], y + regs[0][1], 0);
    }
    if (id == 34) {
      g.setClip(0, 0, 176, 208);
      regs = this.sprites.getBounds(2, id, 0);
      this.sprites.drawFrame(g, x + regs[0][0], y + regs[0][1], null, 2, 49 + slot[12], 0, 0, 0);
      regs = this.sprites.getRects(2, id, 3);
      // Only column 0 of stageNumbers is read, indexed by field 11, which must stay within 0 to 18.
      // Values under 10 take one cell; larger ones draw the tens 3 px left and the ones 4 px
      // right.
      if (this.stageNumbers[slot[11]][0] / 10 == 0) {
        g.setClip(x + regs[0][0] + 0, y + regs[0][1], regs[0][2], regs[0][3]);
        g.drawImage(this.sprites.getImage(2, 3), x + regs[0][0] - this.stageNumbers[slot[11]][0] * regs[0][2] + 0, y + regs[0][1], 0);
      } else {
        g.setClip(x + regs[0][0] - 3, y + regs[0][1], regs[0][2], regs[0][3]);
        g.drawImage(this.sprites.getImage(2, 3), x + regs[0][0] - this.stageNumbers[slot[11]][0] / 10 * regs[0][2] - 3, y + regs[0][1], 0);
        g.setClip(x + regs[0][0] + 4, y + regs[0][1], regs[0][2], regs[0][3]);
        g.drawImage(this.sprites.getImage(2, 3), x + regs[0][0] - this.stageNumbers[slot[11]][0] % 10 * regs[0][2] + 4, y + regs[0][1], 0);
      }
    }
    g.setClip(0, 0, 176, 208);
  }

  /**
   * Any value below 10, including 0 and negatives, counts as one digit; 4500 gives 4.
   */
  private static int countDigits(int number) {
    int digits = 1;
    while (number / 10 > 0) {
      ++digits;
      number /= 10;
    }
    return digits;
  }

  /**
   * Position 0 is the ones digit: digitAt(4500, 3) is 4500 / 1000 % 10 = 4.
   */
  private static int digitAt(int number, int position) {
    int base = 1;
    for (int i = 0; i < position; ++i) {
      base *= 10;
    }
    return number / base % 10;
  }

  /**
   * Replaces saveRecord with the array from currentRun, so it needs a non-null currentRun with
   * at least 20 entries. Fields 15 to 19 get year, month, day, hour and minute. Calendar months
   * start at 0, hence the + 1.
   */
  private void stampSaveDate() {
    this.saveRecord = this.game.currentRun.saveStageParams();
    this.saveRecord[19] = Calendar.getInstance().get(Calendar.MINUTE);
    this.saveRecord[18] = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    this.saveRecord[17] = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    this.saveRecord[16] = Calendar.getInstance().get(Calendar.MONTH) + 1;
    this.saveRecord[15] = Calendar.getInstance().get(Calendar.YEAR);
  }

  /**
   * On game over the record is reset for a fresh run in the same slot: fields 13, 14 and 11 become
   * 4, 0 and 0, and field 9 is raised to difficulty + 1 unless already higher. The record is then
   * copied into the slot (allocated if empty), and all three slots are written as one blob.
   */
  private void saveGame() {
    try {
      if (this.gameOver) {
        this.saveRecord[13] = 4;
        this.saveRecord[14] = 0;
        this.saveRecord[11] = 0;
        if (this.saveRecord[9] <= this.saveRecord[12]) {
          this.saveRecord[9] = this.saveRecord[12] + 1;
        }
      }
      if (this.saveSlots[this.selectedSlot] == null) {
        this.saveSlots[this.selectedSlot] = new int[this.saveRecord.length];
      }
      System.arraycopy(this.saveRecord, 0, this.saveSlots[this.selectedSlot], 0, this.saveSlots[this.selectedSlot].length);
      final ByteArrayOutputStream bos = new ByteArrayOutputStream();
      final DataOutputStream dos = new DataOutputStream(bos);
      for (int i = 0; i < this.saveSlots.length; ++i) {
        // Each slot is one UTF string; an empty slot becomes "" and loads back as null.
        dos.writeUTF(formatRecord(this.saveSlots[i]));
      }
      ((GameScreen)this.game).writeData(0, 0, bos.toByteArray());
      // Exceptions are only logged, and the in-memory slot is already updated even if the write
      // fails.
      dos.close();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Parses the blob written by saveGame into three 20-field records or nulls; with no stored data
   * the slots are left as they are.
   */
  private void loadGame() {
    try {
      final byte[] data = ((GameScreen)this.game).readData(0, 0);
      if (data == null) {
        return;
      }
      final ByteArrayInputStream bis = new ByteArrayInputStream(data);
      final DataInputStream dis = new DataInputStream(bis);
      for (int i = 0; i < this.saveSlots.length; ++i) {
        this.saveSlots[i] = parseRecord(dis.readUTF(), this.recordLength);
      }
      dis.close();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Writes the settings bytes as they are to store 1.
   */
  private void saveSettings() {
    try {
      ((GameScreen)this.game).writeData(1, 0, this.settings);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * The stored bytes replace the array whole, so later reads of settings[0] to settings[2] rely on
   * the saved copy having three bytes.
   */
  private void loadSettings() {
    try {
      final byte[] data = ((GameScreen)this.game).readData(1, 0);
      if (data == null) {
        return;
      }
      this.settings = data;
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Writes table 0's five rows, then table 1's, as ten UTF strings, the order loadRankings reads
   * them back in.
   */
  private void saveRankings() {
    try {
      final ByteArrayOutputStream bos = new ByteArrayOutputStream();
      final DataOutputStream dos = new DataOutputStream(bos);
      for (int i = 0; i < this.rankings.length; ++i) {
        for (int j = 0; j < this.rankings[i].length; ++j) {
          dos.writeUTF(formatRecord(this.rankings[i][j]));
        }
      }
      ((GameScreen)this.game).writeData(2, 0, bos.toByteArray());
      dos.close();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  private void loadRankings() {
    try {
      final byte[] data = ((GameScreen)this.game).readData(2, 0);
      if (data == null) {
        return;
      }
      final ByteArrayInputStream bis = new ByteArrayInputStream(data);
      final DataInputStream dis = new DataInputStream(bis);
      for (int i = 0; i < this.rankings.length; ++i) {
        for (int j = 0; j < this.rankings[i].length; ++j) {
          this.rankings[i][j] = parseRecord(dis.readUTF(), this.rankingFieldCount);
        }
      }
      dis.close();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Reads fieldCount values, each ended by "|": "1|2|3|4|" with 4 gives {1, 2, 3, 4}, and text
   * after the last needed separator is ignored. A missing separator makes substring throw; the
   * load methods catch and log it, and entries already parsed stay replaced.
   */
  private static int[] parseRecord(String data, int fieldCount) {
    if (data == null || data.equals("")) {
      return null;
    }
    final int[] fields = new int[fieldCount];
    int start = 0;
    int end = 0;
    for (int i = 0; i < fields.length; ++i) {
      end = data.indexOf("|", start);
      final String field = data.substring(start, end);
      start = end + 1;
      fields[i] = Integer.parseInt(field);
    }
    return fields;
  }

  /**
   * Appends each value followed by "|", so {1, 2} becomes "1|2|"; null gives "".
   */
  private static String formatRecord(int[] record) {
    String data = "";
    if (record == null) {
      return data;
    }
    for (int i = 0; i < record.length; ++i) {
      data = data + record[i] + "|";
    }
    return data;
  }
}
