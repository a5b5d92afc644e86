/*
 * Plays sound through a single instance created by init(), which holds five AudioPlayer slots.
 * Slot 0 holds music loaded by play, and slots 1 to 4 hold effects handed out by playEffect in
 * least-recently-used order kept in playOrder. Both paths release a slot's old player, build a new
 * one from a resource stream, then set its started and looping flags through setLoop. musicEnabled
 * gates the whole music path, while effectsEnabled only decides whether a loaded effect is flagged
 * to start. initSlots and setVolume raise the static dirty flag and stopLoops clears it.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class SoundManager
{
    // slot 0 holds the background music, the other slots hold sound effects
    private static final int BGM = 0;

    private static SoundManager instance;
    private AudioPlayer[] players;
    private int[] playerSoundIds;
    private int[] playOrder;
    private String soundPath;
    private String bgmName;
    private String wavExtension;
    private String midExtension;
    private String wavMimeType;
    private String midMimeType;
    private int lastSoundId;
    private int pendingState;
    public static int volume = 100;
    public boolean musicEnabled;
    public boolean effectsEnabled;
    public static boolean dirty;

    public SoundManager()
    {
        soundPath = "/Sound/";
        bgmName = "shinobi_bgm";
        wavMimeType = "audio/x-wav";
        midExtension = ".mid";
        midMimeType = "audio/midi";
        wavExtension = ".wav";
        pendingState = -1;
    }

    public static void init()
    {
        instance = new SoundManager();
        instance.initSlots();
    }

    public static SoundManager getInstance()
    {
        return instance;
    }

    private void initSlots()
    {
        players = new AudioPlayer[5];
        playerSoundIds = new int[5];
        // Positions 0 to 3 list effect slots 1 to 4 from least to most recently used; the order
        // starts as [1, 2, 3, 4].
        playOrder = new int[4];

        int i;
        for (i = 0; i < playerSoundIds.length; i++)
            playerSoundIds[i] = -1;

        for (i = 0; i < playOrder.length; i++)
            playOrder[i] = 1 + i;

        dirty = true;
    }

    public final void stopLoops()
    {
        // effectsEnabled gates the most recently used effect slot and musicEnabled gates slot 0. A
        // flag that is false leaves its player running.
        if (effectsEnabled && players[playOrder[playOrder.length - 1]] != null)
            players[playOrder[playOrder.length - 1]].stop();

        if (musicEnabled && players[BGM] != null)
            players[BGM].stop();

        dirty = false;
    }

    public final void play(int soundId, boolean loop)
    {
        // Music ids 1, 2 and 6 are ignored entirely, leaving lastSoundId unchanged.
        if (soundId != 1 && soundId != 2 && soundId != 6)
        {
            // Only looping music is remembered, so resume() restarts the last looped track and
            // does nothing after a one-shot.
            if (loop)
                lastSoundId = soundId;
            else
                lastSoundId = -1;

            if (musicEnabled)
            {
                // 1: load the track, 0: reuse the loaded track, -1: it is already running
                if (players[BGM] == null)
                    pendingState = 1;
                else if (playerSoundIds[BGM] != soundId)
                    pendingState = 1;
                else if (players[BGM].getState() != Player.STARTED)
                    pendingState = 0;
                else
                    pendingState = -1;

                if (pendingState == 1)
                {
                    releaseSlot(BGM);
                    // For example, soundId 3 reads /Sound/shinobi_bgm3.mid.
                    String path = soundPath + bgmName + soundId + midExtension;
                    InputStream inStream = Runtime.getRuntime().getClass().getResourceAsStream(path);
                    createPlayer(inStream, midMimeType, BGM);
                    playerSoundIds[BGM] = soundId;
                }

                if (pendingState != -1)
                    setLoop(BGM, loop);
            }
        }
    }

    public final void stopMusic()
    {
        if (players[BGM] != null)
        {
            // Clearing the id makes the next play() load the track again, even with the same id.
            playerSoundIds[BGM] = -1;
            players[BGM].release();
            players[BGM] = null;
        }
    }

    public final void resume()
    {
        if (lastSoundId != -1)
            play(lastSoundId, true);
    }

    public final void playEffect(int soundId, boolean loop)
    {
        if (soundId == 1)
        {
            int slotIndex = 0;
            int k;
            for (k = 0; k < playOrder.length; k++)
            {
                // Searches for a slot already holding this id; when none matches, slotIndex stays
                // 0, the least recently used slot.
                if (soundId == playerSoundIds[playOrder[k]])
                {
                    slotIndex = k;
                    break;
                }
            }

            // A match at position 0 cannot be told apart from no match, so that slot is reloaded
            // too; a match at positions 1 to 3 reuses the loaded player.
            if (slotIndex == 0)
            {
                releaseSlot(playOrder[slotIndex]);
                String path = soundPath + soundId + wavExtension;
                InputStream inStream = Runtime.getRuntime().getClass().getResourceAsStream(path);
                createPlayer(inStream, wavMimeType, playOrder[slotIndex]);
            }

            // move the used slot to the end of the order
            int slot = playOrder[slotIndex];
            playerSoundIds[slot] = soundId;
            // For example, order [1, 2, 3, 4] with the id found at position 2 shifts the later
            // entry back and ends as [1, 2, 4, 3].
            for (k = slotIndex + 1; k < playOrder.length; k++)
                playOrder[k - 1] = playOrder[k];

            playOrder[playOrder.length - 1] = slot;

            if (effectsEnabled)
                setLoop(slot, loop);

        }
    }

    private void releaseSlot(int slot)
    {
        if (players[slot] != null)
        {
            players[slot].release();
            players[slot] = null;
        }
    }

    private void createPlayer(InputStream stream, String mimeType, int slot)
    {
        // The slot holds a new AudioPlayer even when Manager.createPlayer throws, in which case
        // setPlayer is never called on it.
        players[slot] = new AudioPlayer();

        try
        {
            players[slot].setPlayer(Manager.createPlayer(stream, mimeType));
        }
        catch (MediaException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (RuntimeException e)
        {
            // A host without a sound line refuses the player this way.
            e.printStackTrace();
        }
    }

    private void setLoop(int slot, boolean loop)
    {
        if (players[slot] != null)
        {
            // Only the started and looping flags change here; no Player method is called.
            players[slot].started = true;
            players[slot].looping = loop;
        }
    }

    public static void setVolume(int volume_)
    {
        volume = volume_;
        // Raises dirty, which stopLoops clears.
        dirty = true;
    }

    public static int getVolume()
    {
        return volume;
    }
}
