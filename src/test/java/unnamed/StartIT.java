/*
 * Starts the game, waits through screen states 100, 101, 107 and 110 while pressing the soft keys,
 * then checks the intro image height, that sound is on and the music is playing.
 */
package unnamed;

import javax.microedition.media.Player;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

public class StartIT {

	@Test
	public void splashSoundPromptAndIntroLeadToTheMainMenuWithTheSoundChosen() throws Exception {
		start();
		await(() -> RebirthCanvas.screenState == 100);
		await(() -> RebirthCanvas.screenState == 101);
		// The left soft key answers the prompt; the later soundOn check shows it chose sound.
		press(LEFT_SOFT);
		await(() -> RebirthCanvas.screenState == 107);
		assertEquals("/img/movie_bg01.png is drawn", 100, Phone.<javax.microedition.lcdui.Image[]>canvas("movieImages")[0].getHeight());
		press(RIGHT_SOFT);
		await(() -> RebirthCanvas.screenState == 110);
		assertTrue((Boolean) canvas("soundOn"));
		assertEquals(Player.STARTED, Phone.<MidiPlayer>canvas("music").player.getState());
	}
}
