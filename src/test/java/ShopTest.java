import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ShopTest
{
	
	@Test
	public void shopsSellTheFirstItemOnlyToWhoCanPay() {
		Game.newGame();
		// the gift shop, the pharmacy and the vendor, with the item on top of each list
		final int[][] shops = { { -3, 4 }, { -7, 0 }, { -11, 2 } };
		for (int i = 0; i < shops.length; ++i) {
			// Row 0 is the price and row 1 the count held.
			final int[] item = GameScreen.itemTable[shops[i][1]];
			Game.enter(shops[i][0]);
			Game.talk();
			Game.answer(0);
			// One below the price is refused and nothing changes.
			GameScreen.money = item[0] - 1;
			Game.pick(0);
			assertEquals("钱不够", Game.screen.popupMessage);
			assertEquals(0, item[1]);
			assertEquals(item[0] - 1, GameScreen.money);
			GameScreen.money = 5000;
			Game.pick(0);
			assertEquals("数量+1", Game.screen.popupMessage);
			assertEquals(1, item[1]);
			// A sale takes the price and adds one to the count.
			assertEquals(5000 - item[0], GameScreen.money);
			Game.leave();
		}
	}
}
