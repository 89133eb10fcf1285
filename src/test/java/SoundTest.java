/*
 * Toggles the sound entry at index 2 on both the main and the pause menu. After each press it
 * checks that the label flips between its off and its on text.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.media.Player;

import org.junit.Test;

public class SoundTest
{
	
	@Test
	public void soundItemTogglesOnBothMenus() {
		final GameScreen screen = Game.start();
		Game.buy();
		final Player menuMusic = screen.music;
		Game.select(2);
		assertEquals("音效：关", screen.mainMenuItems[2]);
		Game.select(2);
		assertEquals("音效：开", screen.mainMenuItems[2]);
		// the next track replaces the last one, which is closed and not left playing
		assertEquals(Player.CLOSED, menuMusic.getState());
		Game.newGame();
		Game.press(Game.LEFT_SOFT);
		Game.await(() -> GameScreen.screenState == 12);
		Game.select(2);
		assertEquals("音效：关", screen.pauseMenuItems[2]);
		Game.select(2);
		assertEquals("音效：开", screen.pauseMenuItems[2]);
	}
}
