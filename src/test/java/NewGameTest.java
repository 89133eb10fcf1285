/*
 * Follows a fresh game from main menu entry 0 through screen 11 to the opening scene -4 in phase
 * 0. After its dialogue the map shows day 1 in phase 1, with the player at map pixel 272, 224,
 * which is row 14, column 17.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NewGameTest
{
	
	@Test
	public void openingDialogueLeadsToDayOneOnTheMap() {
		final GameScreen screen = Game.start();
		Game.buy();
		Game.select(0);
		Game.await(() -> GameScreen.screenState == 11);
		Game.await(() -> GameScreen.screenState == 15);
		assertEquals(-4, GameScreen.menuCategory);
		assertEquals(0, GameScreen.phase);
		Game.talk();
		// Screen 16 may appear between the scene and the map, so the first wait accepts either
		// screen.
		Game.await(() -> GameScreen.screenState == 16 || GameScreen.screenState == 14);
		Game.await(() -> GameScreen.screenState == 14);
		assertEquals(1, GameScreen.day);
		assertEquals(1, GameScreen.phase);
		assertEquals(272, screen.playerX - screen.scrollX);
		assertEquals(224, screen.playerY - screen.scrollY - 16);
	}
}
