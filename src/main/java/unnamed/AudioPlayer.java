/*
 * Runs one polling thread per MMAPI player. setPlayer stores the player and starts the thread,
 * which checks the started flag every 20 ms; on a request it realizes and prefetches the player,
 * sets its loop count, applies SoundManager's volume and starts it. release stops the loop and
 * closes the player.
 */
package unnamed;

import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Wraps one MMAPI player. SoundManager only marks it started (and looping); the wrapper's own
 * thread then starts the player, looping when asked, at SoundManager's volume.
 */
public final class AudioPlayer implements Runnable {
    public volatile boolean started;
    public volatile boolean looping;
    private Player player;
    private volatile boolean released;

    public final void setPlayer(Player player) {
        this.player = player;
        new Thread(this).start();
    }

    public void run() {
        while (!this.released) {
            try {
                // The flag is cleared before the player starts, so each request plays the sound
                // once.
                if (this.started) {
                    this.started = false;
                    this.player.realize();
                    this.player.prefetch();
                    // MMAPI rejects setLoopCount on a started player, so the count is set only
                    // when it is not playing; -1 loops forever and 1 plays once.
                    if (this.player.getState() != Player.STARTED) {
                        this.player.setLoopCount(this.looping ? -1 : 1);
                    }
                    VolumeControl volume = (VolumeControl) this.player.getControl("VolumeControl");
                    if (volume != null) {
                        volume.setLevel(SoundManager.getVolume());
                    }
                    this.player.start();
                }
                Thread.sleep(20);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
    }

    /** The player's state; 400 (Player.STARTED) while it plays. */
    public final int getState() {
        return this.player == null ? Player.CLOSED : this.player.getState();
    }

    public final void stop() {
        try {
            if (this.player != null) {
                this.player.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void release() {
        // The flag is set first, so the loop exits within one 20 ms sleep.
        this.released = true;
        if (this.player != null) {
            this.player.close();
        }
    }
}
