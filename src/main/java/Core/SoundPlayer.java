package Core;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

import unnamed.SoundFiles;

/**
 * Plays SoundFiles.SOUND_FILES[id] as audio/x-wav, one sound at a time, while sound is on. An id
 * with no file plays nothing, and a missing audio device is silent.
 */
public final class SoundPlayer {
	public static boolean enabled = false;
	/** The id of the sound last started, -1 before any. */
	public static int current = -1;
	private static Player player;

	public final void play(int id) {
		playLoop(id, 1);
	}

	/**
	 * loops is the play count; -1 repeats until the next sound.
	 */
	public final void playLoop(int id, int loops) {
		start(id, loops);
	}

	public static final void play(short id) {
		start(id, 1);
	}

	private static synchronized void start(int id, int loops) {
		if (!enabled || id < 0 || id >= SoundFiles.SOUND_COUNT) {
			return;
		}
		stop();
		current = id;
		try {
			InputStream in = SoundPlayer.class.getResourceAsStream("/" + SoundFiles.SOUND_FILES[id]);
			if (in == null) {
				return;
			}
			player = Manager.createPlayer(in, "audio/x-wav");
			player.setLoopCount(loops);
			player.start();
		} catch (Throwable t) {
			player = null;
		}
	}

	public static synchronized void stop() {
		if (player != null) {
			try {
				player.close();
			} catch (Throwable t) {
			}
			player = null;
		}
	}
}
