/*
 * Drives place -2 through one bet. The stake of 200 leaves 800 of the starting 1000, a correct
 * guess pays 400 for a total of 1200, and with only 199 the bet is refused and the money is
 * unchanged.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CasinoTest
{
	
	@Test
	public void betTakes200AndRightGuessPays400UnlessMoneyIsShort() {
		Game.newGame();
		Game.enter(-2);
		Game.talk();
		Game.answer(0);
		assertEquals(800, GameScreen.money);
		assertEquals(1, GameScreen.diceStage);
		final int sum = GameScreen.dice1 + GameScreen.dice2 + GameScreen.dice3;
		assertTrue(sum >= 3 && sum <= 18);
		Game.talk();
		// Answer 0 is chosen for a dice sum above 9 and answer 1 otherwise; for example, 4+5+6 =
		// 15 picks 0.
		Game.answer(sum > 9 ? 0 : 1);
		assertEquals(1200, GameScreen.money);
		Game.leave();

		GameScreen.money = 199;
		Game.enter(-2);
		Game.talk();
		Game.answer(0);
		assertEquals("钱不够", Game.screen.popupMessage);
		assertEquals(199, GameScreen.money);
		assertEquals(2, GameScreen.dialogIndex);
	}
}
