/*
 * Walks the player over the town map in 8 px steps. It checks where the screen position stops
 * moving and the map scrolls instead, that a house cell blocks a step, and that stepping onto a
 * place cell opens that place's scene, here -3.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class MapTest
{
	
	@Test
	public void arrowsMoveAndScrollWallsStopAndPlacesOpen() {
		Game.newGame();
		final GameScreen screen = Game.screen;
		screen.frameDelay = 100;
		// the day's random event cell may lie on the path below
		screen.eventMap[GameScreen.eventCellA / 100][GameScreen.eventCellA % 100] = 0;
		Game.step(Canvas.LEFT);
		Game.step(Canvas.LEFT);
		assertEquals(112, screen.playerX);
		assertEquals(-144, screen.scrollX);
		Game.step(Canvas.LEFT);
		assertEquals("a house stops the player", 112, screen.playerX);
		for (int i = 0; i < 8; ++i) {
			Game.step(Canvas.UP);
		}
		assertEquals(96, screen.playerY);
		assertEquals("the map scrolls up", -80, screen.scrollY);
		// Eight left steps move 64 px in total. The screen X drops 32 to 80 and scrollX rises 32
		// to -112.
		for (int i = 0; i < 8; ++i) {
			Game.step(Canvas.LEFT);
		}
		assertEquals(80, screen.playerX);
		assertEquals("the map scrolls left", -112, screen.scrollX);
		Game.step(Canvas.DOWN);
		Game.step(Canvas.DOWN);
		Game.await(() -> GameScreen.screenState == 15);
		assertEquals(-3, GameScreen.menuCategory);
		assertEquals("礼品店", StoryResources.getLocationName(GameScreen.menuCategory));
	}
}
