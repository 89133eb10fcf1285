/*
 * With billing unpaid, the offer on screen 19 passes through screen 20 back to the title at
 * chapter 0. Once paid, chapter becomes 4 and the single byte 4 is stored in record 1 of the sms
 * store.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class PurchaseTest
{
	
	@Test
	public void unpaidOfferReturnsToTitleAndPaidOneOpensTheMainMenu() throws Exception {
		final GameScreen screen = Game.start();
		Game.press(Game.CENTRE);
		Game.await(() -> GameScreen.screenState == 18);
		Game.press(Game.CENTRE);
		Game.press(Game.CENTRE);
		Game.await(() -> GameScreen.screenState == 19);
		Game.press(Game.CENTRE);
		Game.await(() -> GameScreen.screenState == 20 || GameScreen.screenState == 0);
		Game.await(() -> GameScreen.screenState == 0);
		assertEquals(0, screen.chapter);

		Game.buy();
		assertEquals(4, screen.chapter);
		final RecordStore store = RecordStore.openRecordStore("sms", false);
		assertArrayEquals(new byte[] { 4 }, store.getRecord(1));
		store.closeRecordStore();

		// With chapter 4 set, centre on the title goes straight to the main menu, screen 1,
		// without the offer.
		screen.setScreen(0);
		Game.press(Game.CENTRE);
		Game.await(() -> GameScreen.screenState == 1);
	}
}
