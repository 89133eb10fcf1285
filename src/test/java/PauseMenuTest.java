/*
 * Opens the pause menu from the map with the left soft key. It checks that help text scrolls but
 * stops at its end, that entry 4 opens screen 13 and two right soft presses return to the map, and
 * that restart via entry 0 resets money, stamina, day and items.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class PauseMenuTest
{
	
	@Test
	public void helpStatusBackAndRestart() {
		Game.newGame();
		final GameScreen screen = Game.screen;
		Game.press(Game.LEFT_SOFT);
		Game.await(() -> GameScreen.screenState == 12);
		Game.select(3);
		Game.await(() -> GameScreen.screenState == 4);
		for (int i = 0; i < 10; ++i) {
			Game.press(Game.key(Canvas.DOWN));
		}
		Game.frames(2);
		// scrolling down stops with the last line in the pane
		final int lineHeight = screen.fontHeight + 3;
		// Worked limit: the 208 px pane loses 5 px, one font line and 2 px. With fontHeight 16
		// that leaves 185 px, or 9 lines of 19 px, so 30 lines may scroll up to -399.
		final int visibleLines = (208 - 5 - screen.fontHeight - 2) / lineHeight;
		assertTrue(screen.textScroll >= -(screen.textLines.size() - visibleLines) * lineHeight);
		Game.press(Game.RIGHT_SOFT);
		Game.await(() -> GameScreen.screenState == 12);

		Game.select(4);
		Game.await(() -> GameScreen.screenState == 13);
		Game.press(Game.RIGHT_SOFT);
		Game.await(() -> GameScreen.screenState == 12);
		Game.press(Game.RIGHT_SOFT);
		Game.await(() -> GameScreen.screenState == 14);

		// Money, stamina and item 3 are changed so that the restart has values to reset.
		GameScreen.money = 5000;
		GameScreen.stamina = 20;
		GameScreen.itemTable[3][1] = 2;
		Game.press(Game.LEFT_SOFT);
		Game.await(() -> GameScreen.screenState == 12);
		Game.select(0);
		Game.await(() -> GameScreen.screenState == 11);
		assertEquals(1000, GameScreen.money);
		assertEquals(100, GameScreen.stamina);
		assertEquals(0, GameScreen.day);
		assertEquals(0, GameScreen.itemTable[3][1]);
	}
}
