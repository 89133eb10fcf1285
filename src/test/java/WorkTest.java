/*
 * Checks daily work. Training at -5 costs 100 money and 10 stamina for 2 martial, and study at -8
 * costs the same for 2 literacy. Answer 1 at -5 earns 100 for 10 stamina, -10 pays by randomRoll,
 * and a meal at -6 costs 100 and gives 15 stamina.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WorkTest
{
	
	private static void visit(final int place, final int choice) {
		Game.visit(place);
		Game.answer(choice);
	}
	
	@Test
	public void trainingStudyWorkAndMealsChangeTheStats() {
		Game.newGame();
		visit(-5, 0);
		assertEquals(900, GameScreen.money);
		assertEquals(90, GameScreen.stamina);
		assertEquals(12, GameScreen.martial);
		Game.leave();
		visit(-8, 0);
		assertEquals(800, GameScreen.money);
		assertEquals(80, GameScreen.stamina);
		assertEquals(12, GameScreen.literacy);
		Game.leave();
		visit(-5, 1);
		assertEquals(900, GameScreen.money);
		assertEquals(70, GameScreen.stamina);
		Game.leave();
		visit(-10, 0);
		// Pay is 100 times randomRoll+1, so roll 2 pays 300 for a total of 1200.
		assertEquals(900 + 100 * (GameScreen.randomRoll + 1), GameScreen.money);
		assertEquals(60, GameScreen.stamina);
		Game.leave();
		GameScreen.money = 1000;
		visit(-6, 0);
		assertEquals(900, GameScreen.money);
		assertEquals(75, GameScreen.stamina);
		Game.leave();

		for (final int place : new int[] { -5, -8, -6 }) {
			// At 99 money, each of the three paid choices is refused and the question stays open
			// until answer 1.
			GameScreen.money = 99;
			visit(place, 0);
			assertEquals("钱没带够", Game.screen.popupMessage);
			assertEquals(99, GameScreen.money);
			assertTrue(GameScreen.inputMode == 1);
			Game.answer(1);
			Game.leave();
		}
	}
}
