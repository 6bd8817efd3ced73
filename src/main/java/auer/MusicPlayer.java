/*
 * Wraps one media Player. play loads a resource only when its URL differs from the current one,
 * stopping and closing the previous player first, and resume then starts it from the beginning.
 * needsStart records that a freshly loaded player has not yet been started, while wav players
 * restart on every resume. The volume follows MainCanvas.savedSetting, which changeVolume keeps
 * within 0 to maxVolume.
 */
package auer;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MusicPlayer {

    private String currentUrl = "";
    private boolean needsStart = false;
    private Player player;
    private boolean wavMode = false;

    final void play(String url, int repeats, String format) {
        // Calling play again with the same URL keeps the existing player, so the tune is not
        // restarted.
        if (!currentUrl.equals(url)) {
            stop();
            needsStart = true;
            if (format.equals("audio/X-wav")) {
                wavMode = true;
            } else {
                wavMode = false;
            }
            try {
                player = Manager.createPlayer(getClass().getResourceAsStream(url), format);
                player.realize();
                player.prefetch();
                player.setLoopCount(repeats);
                setVolume(MainCanvas.savedSetting);
            } catch (IOException e) {
            } catch (MediaException e) {
            } catch (Exception e) {
            }
            // The URL is recorded even when loading threw, so a later call with this URL does not
            // try again.
            this.currentUrl = url;
        }
    }

    final void stop() {
        try {
            if (player != null) {
                if (player.getState() == Player.STARTED) {
                    player.stop();
                }
                if (player.getState() != Player.CLOSED) {
                    player.close();
                }
                player = null;
            }
        } catch (Exception e) {
        }
        System.gc();
    }

    final void resume() {
        // For non-wav tunes only the first resume after play starts the player; later calls do
        // nothing.
        if (needsStart || wavMode) {
            try {//player may not have started
                if (player != null) {
                    player.setMediaTime(0L);
                    player.start();
                }
            } catch (Exception e) {
                // This falls back to starting first and then rewinding, and finally to a bare
                // start; any further failure is ignored.
                try {//player may need to be started first
                    player.start();
                    player.setMediaTime(0L);
                } catch (Exception e2) {
                    try {
                        player.start();
                    } catch (Exception e3) {
                    }
                }
            }
            needsStart = false;
        }
    }

    final void setVolume(int level) {
        if (player != null) {
            VolumeControl volumeControl = (VolumeControl) player.getControl("VolumeControl");
            volumeControl.setLevel(level);
        }
    }

    final void changeVolume(int amount) {
        MainCanvas.savedSetting += amount;
        // This clamps the value to 0..maxVolume; for example, with a maximum of 100, a setting of
        // 90 plus 20 becomes 100.
        if (MainCanvas.savedSetting >= MainCanvas.maxVolume) {
            MainCanvas.savedSetting = MainCanvas.maxVolume;
        }
        if (MainCanvas.savedSetting <= 0) {
            MainCanvas.savedSetting = 0;
        }
        setVolume(MainCanvas.savedSetting);
    }
}
