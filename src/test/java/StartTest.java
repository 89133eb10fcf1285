/*
 * Starts the MIDlet and expects the title screen 0. The right soft key there ends the loop thread
 * and clears the screen's thread field.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class StartTest
{
	
	@Test
	public void titleShowsAndRightSoftKeyEndsTheMIDlet() throws Exception {
		final GameScreen screen = Game.start();
		assertEquals(0, GameScreen.screenState);
		final Thread loop = screen.gameThread;
		Game.press(Game.RIGHT_SOFT);
		Game.await(() -> !loop.isAlive());
		assertNull(screen.gameThread);
	}
}
