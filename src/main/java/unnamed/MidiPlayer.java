/*
 * Wraps one MIDI Player loaded from a classpath resource and prepares it in advance, so play can
 * start right away. Every exception is swallowed, so if creation fails, later play and stop calls
 * do nothing.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class MidiPlayer {

	public MidiPlayer(String midiFile, int loops) {

		try {

			player = Manager.createPlayer(getClass().getResourceAsStream(midiFile), "audio/midi");
			player.realize();
			// Under the MMAPI, a loop count of -1 loops forever.
			player.setLoopCount(loops);
			player.prefetch();
		} catch (Exception e) {
		}

	}

	public void play() {

		try {
			player.start();
		} catch (Exception e) {
		}
	}

	public void stop() {

		try {
			if (player.getState() == Player.STARTED) {
				player.stop();
			}

			// Rewinds even when not playing, so the next play always starts from the beginning.
			player.setMediaTime(0L);
		} catch (Exception e) {
		}
	}

	public Player player;
}
