/*
 * Checks the load entry, main menu entry 1. With no save the game stays on the main menu at day 0.
 * After a new game, it discards later changes and restores day 1's save: 1000 money, literacy 10
 * and none of item 2.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SaveLoadTest
{
	
	@Test
	public void loadRestoresTheDaysSaveAndDoesNothingWithoutOne() {
		Game.start();
		Game.buy();
		Game.select(1);
		Game.frames(2);
		assertEquals(1, GameScreen.screenState);
		assertEquals(0, GameScreen.day);

		Game.newGame();
		GameScreen.money = 4321;
		GameScreen.literacy = 50;
		GameScreen.day = 9;
		GameScreen.itemTable[2][1] = 3;
		Game.press(Game.LEFT_SOFT);
		Game.await(() -> GameScreen.screenState == 12);
		Game.select(1);
		Game.await(() -> GameScreen.screenState == 14 && Game.screen.tick >= 5);
		assertEquals(1000, GameScreen.money);
		assertEquals(10, GameScreen.literacy);
		assertEquals(1, GameScreen.day);
		assertEquals(0, GameScreen.itemTable[2][1]);
		// the loaded day places its two event cells, and the ones from before the load are gone
		assertEquals(1, Game.cells(-11));
		assertEquals(1, Game.cells(-12));
	}
}
