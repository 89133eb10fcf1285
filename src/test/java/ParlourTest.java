/*
 * Covers place -4. A visit costs 500 money and 30 stamina and adds 5 affection, and 499 money is
 * refused. On day 7 item 6 is given as a gift, and on day 8 full affection with 10000 money leads
 * to ending screen 17 in phase 2.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ParlourTest
{
	
	@Test
	public void visitsGiftsAndRedemption() {
		Game.newGame();
		Game.enter(-4);
		Game.talk();
		Game.answer(0);
		assertEquals(500, GameScreen.money);
		assertEquals(70, GameScreen.stamina);
		assertEquals(55, GameScreen.affection);
		Game.leave();

		GameScreen.money = 499;
		Game.enter(-4);
		Game.talk();
		Game.answer(0);
		assertEquals("钱没带够", Game.screen.popupMessage);
		assertEquals(499, GameScreen.money);
		// The question stays open after the refusal, so answer 1 closes it before leaving.
		Game.answer(1);
		Game.leave();

		// on a weekly day each confirm costs stamina by band, and a gift adds its effect
		GameScreen.day = 7;
		GameScreen.turnCount = 0;
		GameScreen.itemTable[6][1] = 1;
		GameScreen.stamina = 40;
		Game.enter(-4);
		Game.talk();
		Game.answer(0);
		// At 40 stamina the confirm costs 10. After stamina is set to 80, the gift step costs 30,
		// leaving 50.
		assertEquals(30, GameScreen.stamina);
		GameScreen.stamina = 80;
		Game.pick(2);
		assertEquals("好感增加了", Game.screen.popupMessage);
		assertEquals(0, GameScreen.itemTable[6][1]);
		// Affection goes from 55 to 65: 5 from the confirm and 5 from the gift.
		assertEquals(55 + 5 + 5, GameScreen.affection);
		assertEquals(50, GameScreen.stamina);
		Game.leave();

		GameScreen.day = 8;
		GameScreen.turnCount = 0;
		GameScreen.affection = 100;
		GameScreen.money = 10000;
		Game.enter(-4);
		Game.talk();
		Game.answer(0);
		Game.talk();
		Game.await(() -> GameScreen.screenState == 17);
		assertEquals(2, GameScreen.phase);
		assertEquals("你和有情", StoryResources.getEndingTexts()[0]);
	}
}
