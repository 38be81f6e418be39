/*
 * Holds one media Player for a MIDI resource: load creates, realizes and prefetches it with
 * endless looping, play and the thread's run start it, pause stops it and release frees it. Media
 * and I/O errors are ignored, and every method except load returns at once while player is null.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class MidiPlayer extends Thread {

    private InputStream[] streams;
    Player player;
    private boolean looping;
    private boolean loopSet = true;

    public MidiPlayer() {
        streams = null;
        player = null;
       
       
        streams = new InputStream[1];
    }

    final void release() {
        if (player == null) {
            return;
        }
        // Deallocates before closing and drops the reference, so a later load creates a fresh
        // player.
        player.deallocate();
        player.close();
        player = null;

        System.gc();
    }

    final void load(String midi_name, boolean sound2, boolean vibrate, int mute) {
        try {
			streams[0]=getClass().getResourceAsStream(midi_name);
			player = Manager.createPlayer(streams[0],"audio/midi" );
			player.realize();
			player.setLoopCount(-1);
			player.prefetch();
        } catch (MediaException e) {
        } catch (IOException e) {
        }
    }

    @Override
    public final void run() {
        // When run on a thread, this starts playback; it sets endless looping only on the first
        // run after play has set looping.
        if (player != null) {
            try {
                if (looping && loopSet) {
                    player.setLoopCount(-1);
                    loopSet = false;
                }
                player.start();
            } catch (MediaException e) {
            }
        }
    }
	

    final void play(int attempt) {
        if (player == null) {
            return;
        }
        if (player.getState() != Player.STARTED) {

            looping = true;


            try {
                player.start();
            } catch (MediaException e) {
            }
            // Retries once by calling itself if the player still has not reached STARTED.
            if (player.getState() != Player.STARTED && attempt == 0) {
                play(1);
            }

        }
    }

    final void pause() {
        if (player == null) {
            return;
        }
        try {
            player.stop();
        } catch (MediaException e) {
        }
    }
}
