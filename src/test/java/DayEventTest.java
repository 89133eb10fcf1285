/*
 * Exercises the day events of several places. Each is entered through Game.visit with turnCount
 * reset, so the visit costs no turn of the day. The events covered are a treasure hunt that needs
 * and uses up item 10, the gang at -12 over three days, the snack shop brawl on day 14, letters
 * carried between -7 and -8, the day-29 contests, and the gift shop trade of item 8.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DayEventTest
{
	
	@Test
	public void treasureHuntNeedsAndSpendsTheMap() {
		Game.newGame();
		// Answering 1 without item 10 only shows a popup and pays nothing.
		Game.visit(-9);
		Game.answer(1);
		assertTrue(Game.screen.popupMessage.startsWith("听说是有宝物"));
		assertEquals(1000, GameScreen.money);
		GameScreen.itemTable[10][1] = 1;
		Game.answer(1);
		assertEquals(0, GameScreen.itemTable[10][1]);
		// The prize is indexed by randomRoll: 500, 1000, 3000 or nothing. Roll 2 gives 4000 in
		// total.
		assertEquals(1000 + new int[] { 500, 1000, 3000, 0 }[GameScreen.randomRoll], GameScreen.money);
		Game.leave();
	}
	
	/**
	 * Resting at home ends the day, so the next visit meets a fresh day.
	 */
	private static void restAtHome() {
		Game.visit(-1);
		Game.answer(0);
		Game.leave();
	}
	
	@Test
	public void gangJoinedThenTakenOverThenPays() {
		Game.newGame();
		Game.visit(-12);
		Game.answer(0);
		Game.leave();
		assertEquals(1, GameScreen.giftProgress);
		// Joining clears the gang's cell at eventCellB for the rest of the day.
		assertEquals("the gang is gone for the day", 0, Game.screen.eventMap[GameScreen.eventCellB / 100][GameScreen.eventCellB % 100]);
		restAtHome();
		// With martial 71, answer 1 wins the takeover and money reaches 2000. The next day's visit
		// adds 500, and giftProgress counts 1 then 2.
		GameScreen.martial = 71;
		Game.visit(-12);
		Game.answer(1);
		assertEquals(2000, GameScreen.money);
		Game.leave();
		assertEquals(2, GameScreen.giftProgress);
		restAtHome();
		Game.visit(-12);
		Game.answer(0);
		assertEquals(2500, GameScreen.money);
		Game.leave();
	}
	
	@Test
	public void snackShopBrawlPaysTheStrongAndHurtsTheWeak() {
		// Runs martial 61 and then 60 to test the edge. Above 60 the brawl pays 500 and stamina
		// stays 100; at 60 there is no pay and stamina drops to 60. metFlag becomes 2 in both
		// cases.
		for (int martial = 61; martial >= 60; --martial) {
			Game.newGame();
			GameScreen.day = 14;
			GameScreen.martial = martial;
			Game.visit(-6);
			Game.answer(0);
			assertEquals(martial > 60 ? 1500 : 1000, GameScreen.money);
			assertEquals(martial > 60 ? 100 : 60, GameScreen.stamina);
			Game.leave();
			assertEquals(2, GameScreen.metFlag);
		}
	}
	
	@Test
	public void lettersBetweenPharmacyAndSchoolPayOnDelivery() {
		Game.newGame();
		// place, day, stage after leaving, money after leaving
		final int[][] route = { { -7, 14, 1, 1000 }, { -8, 14, 2, 1100 }, { -8, 22, 3, 1100 }, { -7, 22, 4, 1200 }, { -8, 22, 5, 2200 } };
		for (int i = 0; i < route.length; ++i) {
			GameScreen.day = route[i][1];
			Game.visit(route[i][0]);
			Game.leave();
			assertEquals(route[i][2], GameScreen.relationStage);
			assertEquals(route[i][3], GameScreen.money);
		}
	}
	
	@Test
	public void tournamentAndPoetryContestPayByBandOnce() {
		Game.newGame();
		// On day 29, martial 60 wins 500 at -5 and literacy 95 wins 2000 at -8. A second visit to
		// -5 falls back to ordinary work, where answer 1 earns 100, so each contest pays once.
		GameScreen.day = 29;
		GameScreen.martial = 60;
		GameScreen.literacy = 95;
		Game.visit(-5);
		Game.leave();
		assertEquals(1500, GameScreen.money);
		Game.visit(-8);
		Game.leave();
		assertEquals(3500, GameScreen.money);
		Game.visit(-5);
		Game.answer(1);
		Game.leave();
		assertEquals(3600, GameScreen.money);
		Game.newGame();
		GameScreen.day = 29;
		// Literacy 90 earns 500, not the 2000 paid at 95.
		GameScreen.literacy = 90;
		Game.visit(-8);
		Game.leave();
		assertEquals("literacy 90 reads second place and is paid as such", 1500, GameScreen.money);
	}
	
	@Test
	public void giftShopBuysTheNightPearl() {
		Game.newGame();
		// On day 21, answer 1 at the gift shop sets marriageStage 2. With item 8 held, answer 0
		// later spends it, reaching stage 4 and adding 3000.
		GameScreen.day = 21;
		Game.visit(-3);
		Game.answer(1);
		Game.leave();
		assertEquals(2, GameScreen.marriageStage);
		GameScreen.itemTable[8][1] = 1;
		Game.visit(-3);
		Game.answer(0);
		Game.leave();
		assertEquals(4, GameScreen.marriageStage);
		assertEquals(0, GameScreen.itemTable[8][1]);
		assertEquals(4000, GameScreen.money);
	}
}
