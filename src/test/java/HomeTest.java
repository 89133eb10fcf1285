/*
 * Covers home (-1). Resting raises stamina by band and ends the day. The item list applies each
 * item's effect and refuses items that cannot be used.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HomeTest
{
	
	@Test
	public void restEndsTheDayAndItemsApplyTheirEffects() {
		Game.newGame();
		// up to 50 rest adds 50, up to 100 it fills to 100, above that it adds 5
		final int[][] bands = { { 30, 80 }, { 60, 100 }, { 120, 125 } };
		for (int i = 0; i < bands.length; ++i) {
			final int day = GameScreen.day;
			GameScreen.stamina = bands[i][0];
			Game.enter(-1);
			Game.talk();
			Game.answer(0);
			assertEquals(bands[i][1], GameScreen.stamina);
			Game.leave();
			assertEquals(day + 1, GameScreen.day);
		}

		final int[][] items = GameScreen.itemTable;
		// Column 1 of itemTable holds the count, so items 0, 4, 11, 13 and 15 each get one.
		items[0][1] = 1;
		items[4][1] = 1;
		items[11][1] = 1;
		items[13][1] = 1;
		items[15][1] = 1;
		GameScreen.stamina = 50;
		Game.enter(-1);
		Game.talk();
		Game.answer(1);
		// Item 0 adds 20 stamina, taking 50 to 70, and is used up. A second pick at count 0 is
		// refused.
		Game.pick(0);
		assertEquals(70, GameScreen.stamina);
		assertEquals(0, items[0][1]);
		Game.pick(0);
		assertEquals("无法使用", Game.screen.popupMessage);
		assertEquals(70, GameScreen.stamina);
		// Item 4 is refused at home and keeps its count of 1.
		Game.pick(4);
		assertEquals("无法使用", Game.screen.popupMessage);
		assertEquals(1, items[4][1]);
		// Items 11 and 13 raise literacy and then martial to 20.
		Game.pick(11);
		assertEquals(20, GameScreen.literacy);
		Game.pick(13);
		assertEquals(20, GameScreen.martial);
		// Item 15 sets both stats to 100 and hands back one each of items 0, 4 and 14, so item 0
		// returns to 1 and item 4 rises to 2.
		Game.pick(15);
		assertEquals(100, GameScreen.literacy);
		assertEquals(100, GameScreen.martial);
		assertEquals(0, items[15][1]);
		assertEquals(1, items[0][1]);
		assertEquals(2, items[4][1]);
		assertEquals(1, items[14][1]);
		Game.leave();
	}
}
