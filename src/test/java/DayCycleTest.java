/*
 * Checks the day clock. Three turns end a day, the new day is saved to record store JPM_3, and it
 * places one each of the event cells -11 and -12. Resting on day 30 reaches day 31 and the ending
 * screen 17, whose first text line is checked.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class DayCycleTest
{
	
	@Test
	public void threeTurnsEndTheDayAndDayThirtyOneBringsTheLonelyEnding() throws Exception {
		Game.newGame();
		final GameScreen screen = Game.screen;
		// leaving the snack shop without eating uses no turn
		Game.enter(-6);
		Game.talk();
		Game.answer(1);
		Game.leave();
		assertEquals(0, GameScreen.turnCount);
		// Each pass enters -5 and answers 1, using one turn. The day stays 1 after turns 1 and 2,
		// becomes 2 after turn 3, and turnCount returns to 0.
		for (int turn = 1; turn <= 3; ++turn) {
			Game.enter(-5);
			Game.talk();
			Game.answer(1);
			Game.leave();
			assertEquals(turn < 3 ? 1 : 2, GameScreen.day);
		}
		assertEquals(0, GameScreen.turnCount);
		final RecordStore store = RecordStore.openRecordStore("JPM_3", false);
		final DataInputStream saved = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
		store.closeRecordStore();
		// The day is read as the seventh int of record 1, after six 4-byte ints, which is 24
		// bytes.
		saved.skipBytes(4 * 6);
		assertEquals(2, saved.readInt());
		assertEquals(1, Game.cells(-11));
		assertEquals(1, Game.cells(-12));
		// eventCellA and eventCellB pack a cell as row*100+col, so 1207 is row 12, column 7.
		assertEquals(-11, screen.eventMap[GameScreen.eventCellA / 100][GameScreen.eventCellA % 100]);
		assertEquals(-12, screen.eventMap[GameScreen.eventCellB / 100][GameScreen.eventCellB % 100]);

		// Resting at home (-1, answer 0) moves day 30 to 31. The test waits for screen 15 in phase
		// 3 before the ending screen 17.
		GameScreen.day = 30;
		Game.enter(-1);
		Game.talk();
		Game.answer(0);
		Game.talk();
		Game.await(() -> GameScreen.screenState == 15 && GameScreen.phase == 3);
		assertEquals(31, GameScreen.day);
		Game.talk();
		Game.await(() -> GameScreen.screenState == 17);
		assertEquals("嫁给了王员", StoryResources.getEndingTexts()[0]);
	}
}
