/*
 * Buys, picks main menu entry 4, and checks that the loop thread ends and the screen's thread
 * field is null.
 */
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ExitTest
{
	
	@Test
	public void exitItemEndsTheMIDletAndItsLoop() {
		final GameScreen screen = Game.start();
		Game.buy();
		final Thread loop = screen.gameThread;
		Game.select(4);
		Game.await(() -> !loop.isAlive());
		assertNull(screen.gameThread);
	}
}
