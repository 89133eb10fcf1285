/*
 * Checks exhaustion. Working at -5 with stamina 10 drains it to 0, which leads to the death ending
 * on screen 17. The left soft key there restarts the game with stamina 100, money 1000, and day
 * and phase 0.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EndingTest
{
	
	@Test
	public void exhaustionEndsInDeathAndLeftSoftKeyStartsOver() {
		Game.newGame();
		GameScreen.stamina = 10;
		Game.enter(-5);
		Game.talk();
		Game.answer(0);
		assertEquals(0, GameScreen.stamina);
		Game.talk();
		Game.await(() -> GameScreen.screenState == 17);
		assertEquals("你因劳累过度", StoryResources.getEndingTexts()[0]);
		Game.press(Game.LEFT_SOFT);
		Game.await(() -> GameScreen.screenState == 1);
		assertEquals(100, GameScreen.stamina);
		assertEquals(1000, GameScreen.money);
		assertEquals(0, GameScreen.day);
		assertEquals(0, GameScreen.phase);
	}
}
