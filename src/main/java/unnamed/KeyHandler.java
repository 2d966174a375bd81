/*
 * Manages seven sound slots, each holding raw clip bytes and a content type, and plays them
 * through one shared MMAPI Player. loadSound fills a slot. requestPlay only records which slot
 * should play next, weighing priorities. run, invoked as a Runnable, then creates or rewinds the
 * player, realizes it, sets the volume and starts it. playNextSlot, currentlyPlayingSlot and
 * m_playerSlotIdx hold the pending slot, the sounding slot and the slot the player was built from,
 * with -1 meaning none. Playback needs the canvas's soundEnabled flag and is shut off for good by
 * close.
 */
package unnamed;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class KeyHandler implements Runnable {

    private GameCanvas canvas;
    private int slotCount;
    /**
     * Set only by close and never cleared; once true, loadSound does nothing and isReady and
     * isPlaying report false.
     */
    private volatile boolean disposed;
    /**
     * Written by requestPlay and consumed by run; -1 means no play is pending.
     */
    private int playNextSlot;
    private int currentlyPlayingSlot;
    private byte[][] soundData;
    private int[] loadCounts;
    private int[] priorities;
    private String[] contentTypes;
    private int volume = 100;
    private Player m_player;
    /**
     * Lets run reuse the existing player for a repeat of the same slot by rewinding it rather than
     * rebuilding it.
     */
    private int m_playerSlotIdx;

    public final synchronized void close() {
        if (!disposed) {
            disposed = true;
            release(-1);
        }
    }

    private boolean isReady() {
        canvas.updateSettings();
        return !disposed && canvas.soundEnabled;
    }

    public final void setEnabled(boolean on) {
        // Acts only on a real change, and stops any playback before soundEnabled is rewritten.
        if (isReady() != on) {
            stopPlayback();
            canvas.soundEnabled = on;
            canvas.updateSettings();
        }
    }

    public final synchronized void run() {
        int slot;
        if (isReady() && (slot = playNextSlot) >= 0) {
            if (currentlyPlayingSlot >= 0) {
                stopPlayback();
            }

            // A player built from another slot's data cannot serve this slot, so it is closed.
            if (m_playerSlotIdx != slot && m_player != null) {
                m_player.close();
                m_player = null;
                m_playerSlotIdx = -1;
            }

            // The request is cleared before the player is built, so a failed createPlayer drops
            // the request instead of retrying it on every run.
            playNextSlot = -1;
            // A missing or closed player is rebuilt from the slot's bytes; a live player for the
            // same slot is rewound to time 0 instead.
            if (m_player == null || m_player.getState() == Player.CLOSED) {
                try {
                    m_player = null;
                    byte[] data = soundData[slot];
                    String contentType = contentTypes[slot];

                    ByteArrayInputStream is = new ByteArrayInputStream(data);
                    Player newPlayer = Manager.createPlayer(is, contentType);
                    m_player = newPlayer;
                    m_playerSlotIdx = slot;
                } catch (Throwable e) {
                    return;
                }
            } else {
                try {
                    m_player.setMediaTime(0L);
                } catch (Throwable e) {
                    // ignore
                }
            }

            try {
                m_player.setLoopCount(loadCounts[slot]);
            } catch (Throwable e) {
                // ignore
            }

            try {
                m_player.realize();
            } catch (Throwable e) {
                // ignore
            }

            int state = m_player.getState();
            // Controls cannot be queried while CLOSED or UNREALIZED, so the volume is applied only
            // after realize has succeeded.
            if (state != Player.CLOSED && state != Player.UNREALIZED) {
                VolumeControl vc = (VolumeControl) m_player.getControl("VolumeControl");
                if (vc != null) {
                    vc.setLevel(volume);
                }
            }

            try {
                m_player.start();
                // Recorded only when start returns normally, so a failed start leaves no slot
                // marked as playing.
                currentlyPlayingSlot = slot;
            } catch (Throwable e) {
                // ignore
            }
        }
    }

    public final synchronized void loadSound(int slot, int resType, int loops, int priority) {
        if (!disposed) {
            // Releasing an occupied slot first also stops and closes the player if that slot is
            // queued or sounding.
            if (hasSound(slot)) {
                release(slot);
            }

            byte[] data = ImageLoader.getSoundData(resType);
            byte typeByte = ImageLoader.getSoundFormat(resType);

            // Format codes 1, 2, 3 and 8 map to WAV, MP3, AMR and tone sequence; any other code
            // falls back to MIDI.
            String contentType;
            if (typeByte == 1) {
                contentType = "audio/x-wav";
            } else if (typeByte == 2) {
                contentType = "audio/mpeg";
            } else if (typeByte == 3) {
                contentType = "audio/amr";
            } else if (typeByte == 8) {
                contentType = "audio/x-tone-seq";
            } else {
                contentType = "audio/midi";
            }

            contentTypes[slot] = contentType;
            soundData[slot] = data;
            // Every slot gets loop count 1 and priority 1 here, so requestPlay's priority
            // comparisons always tie.
            loadCounts[slot] = 1;
            priorities[slot] = 1;
        }
    }

    private synchronized void release(int slot) {
        if (slot == -1) {
            int i = 0;
            int n = slotCount;
            while (i < n) {
                release(i);
                i++;
            }
            return;
        }

        // The shared player is stopped and closed only when this slot owns the pending or current
        // play; otherwise only the data is dropped.
        if (currentlyPlayingSlot == slot || playNextSlot == slot) {
            stopPlayback();

            if (m_player != null) {
                m_player.close();
                m_player = null;
                m_playerSlotIdx = -1;
            }
        }

        // hasSound tests this array entry, so the slot counts as empty from here on.
        soundData[slot] = null;
    }

    public final void requestPlay(int slot) {
        if (isReady() && hasSound(slot)) {
            // A pending request of strictly higher priority is kept; on a tie the newer request
            // replaces it.
            if (playNextSlot >= 0 && priorities[playNextSlot] > priorities[slot]) {
                return;
            }

            Player p = m_player;
            // While a clip is sounding, the new slot is queued only if its priority is at least
            // the playing slot's. Otherwise it is queued unconditionally.
            // Nothing sounds until run executes.
            if (currentlyPlayingSlot >= 0 && p != null && p.getState() == Player.STARTED) {
                if (priorities[slot] >= priorities[currentlyPlayingSlot]) {
                    playNextSlot = slot;
                }
            } else {
                playNextSlot = slot;
            }
        }
    }

    public final synchronized void stopPlayback() {
        if (currentlyPlayingSlot >= 0) {
            try {
                // Only a STARTED player is stopped, any exception is discarded, and the player is
                // closed afterwards either way.
                if (m_player.getState() == Player.STARTED) {
                    m_player.stop();
                }
            } catch (Throwable e) {
                // ignore
            }
        }

        if (m_player != null) {
            m_player.close();
            m_player = null;
            m_playerSlotIdx = -1;
        }

        // Resetting both markers makes run find nothing pending and isPlaying report false.
        playNextSlot = -1;
        currentlyPlayingSlot = -1;
    }

    public final synchronized void flush() {
        // no-op
    }

    public final boolean hasSound(int slot) {
        return soundData[slot] != null;
    }

    public final synchronized boolean isPlaying(int slot) {
        // -1 asks whether any slot is playing, by checking each slot in turn.
        if (slot == -1) {
            int i = 0;
            int n = slotCount;
            while (i < n) {
                if (isPlaying(i)) {
                    return true;
                }
                i++;
            }
            return false;
        }

        // True only when the live player was built from this slot and is in the STARTED state.
        return !disposed && m_playerSlotIdx == slot && m_player != null
                && m_player.getState() == Player.STARTED;
    }

    /**
     * Allocates seven empty slots with no pending or playing sound, and registers this handler on
     * the canvas as its keyHandler.
     */
    public KeyHandler(GameCanvas game, int unused) {
        canvas = game;
        playNextSlot = -1;
        currentlyPlayingSlot = -1;
        slotCount = 7;
        soundData = new byte[slotCount][];
        contentTypes = new String[slotCount];
        loadCounts = new int[slotCount];
        priorities = new int[slotCount];
        m_playerSlotIdx = -1;
        game.keyHandler = this;
    }
}
