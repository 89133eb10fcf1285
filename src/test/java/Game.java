import static org.junit.Assert.fail;

import javax.microedition.lcdui.Canvas;

import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in MicroEmulator, once per JVM, and drives its GameScreen by keys.
 */
final class Game
{
	
	/**
	 * Raw key codes passed straight to keyPressed; arrows go through getKeyCode instead.
	 */
	static final int CENTRE = -5;
	static final int LEFT_SOFT = -6;
	static final int RIGHT_SOFT = -7;
	
	static GameScreen screen;
	
	interface Condition {
		boolean holds();
	}
	
	static GameScreen start() {
		// The MIDlet starts once per JVM, and later tests share it and its static state. Each test
		// must first bring the game to a known screen.
		if (ZWFRZMIDlet.instance == null) {
			Headless.main(new String[] { "--usesystemclassloader", "ZWFRZMIDlet" });
			await(() -> ZWFRZMIDlet.instance != null && GameScreen.screenState == 0);
			screen = ZWFRZMIDlet.instance.gameScreen;
		}
		return screen;
	}
	
	static void await(final Condition condition) {
		// Each wait gives up after 15 s and reports the screen, line and place it stuck on.
		final long end = System.currentTimeMillis() + 15000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out on screen " + GameScreen.screenState + ", line " + GameScreen.dialogIndex + ", place " + GameScreen.menuCategory);
			}
			try {
				Thread.sleep(2);
			}
			catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
	
	/** Waits for n more frames of the game loop, each of which ends in a paint. */
	static void frames(final int n) {
		for (int i = 0; i < n; ++i) {
			// lastFrameTime changes once a frame, so each wait sees one whole frame pass.
			final long frame = screen.lastFrameTime;
			await(() -> screen.lastFrameTime != frame);
		}
	}
	
	static void press(final int keyCode) {
		screen.keyPressed(keyCode);
		screen.keyReleased(keyCode);
	}
	
	/** The key code of a game action such as Canvas.UP. */
	static int key(final int gameAction) {
		return screen.getKeyCode(gameAction);
	}
	
	/** Pays with the billing stand-in set paid: title, intro, offer, then the main menu. */
	static void buy() {
		// paid must be set before the offer is confirmed, or the offer answers unpaid and the
		// title comes back.
		ResourcePack.paid = true;
		press(CENTRE);
		await(() -> GameScreen.screenState == 18);
		// Two presses page from the intro to the offer.
		press(CENTRE);
		press(CENTRE);
		await(() -> GameScreen.screenState == 19);
		press(CENTRE);
		await(() -> GameScreen.screenState == 1);
	}
	
	/** Picks an entry of the main or pause menu. */
	static void select(final int index) {
		// Only DOWN is pressed, so reaching a lower index relies on the menu wrapping round.
		while (screen.menuIndex != index) {
			press(key(Canvas.DOWN));
		}
		press(CENTRE);
	}
	
	/** A new game from wherever the game is, through the opening to day 1 on the map. */
	static void newGame() {
		start();
		// Handles each screen a test may leave: title (0), ending (17), or the map (14) by way of
		// the pause menu (12).
		if (GameScreen.screenState == 0) {
			buy();
		}
		if (GameScreen.screenState == 17) {
			press(LEFT_SOFT);
			await(() -> GameScreen.screenState == 1);
		}
		if (GameScreen.screenState == 14) {
			press(LEFT_SOFT);
			await(() -> GameScreen.screenState == 12);
		}
		select(0);
		await(() -> GameScreen.screenState == 11);
		// The opening is place -4 in phase 0; leave() talks through it to day 1.
		await(() -> GameScreen.screenState == 15 && GameScreen.phase == 0 && GameScreen.menuCategory == -4);
		leave();
	}
	
	/** One 8 px step on the map. */
	static void step(final int gameAction) {
		screen.keyPressed(key(gameAction));
		// The key is held until the walk animation starts, so the step is taken; one more frame
		// lets it finish.
		await(() -> screen.animFrame != 0);
		screen.keyReleased(key(gameAction));
		frames(1);
	}
	
	/** Stands just above a place's cell and steps down onto it, then waits for its scene. */
	static void enter(final int place) {
		for (int row = 0; row < 20; ++row) {
			for (int col = 0; col < 20; ++col) {
				if (screen.eventMap[row][col] == place) {
					// Scrolls to the map half holding the cell and puts the player half a cell
					// above it. For row 14 that is map y 232, so one 8 px step down lands on the
					// place.
					screen.scrollX = col > 9 ? -144 : 0;
					screen.scrollY = row > 9 ? -160 : 0;
					screen.playerX = col * 16 + screen.scrollX;
					screen.playerY = row * 16 + 8 + screen.scrollY;
					GameScreen.lastTile = 0;
					screen.keyPressed(key(Canvas.DOWN));
					await(() -> GameScreen.screenState == 15);
					screen.keyReleased(key(Canvas.DOWN));
					// Releases only once the scene opens, then lets it reach tick 5 and two more
					// frames before talking.
					await(() -> GameScreen.screenState == 15 && screen.tick >= 5);
					frames(2);
					return;
				}
			}
		}
		fail("no place " + place + " on the map");
	}
	
	/** How many cells of the town map hold the given value. */
	static int cells(final int value) {
		int count = 0;
		for (int row = 0; row < 20; ++row) {
			for (int col = 0; col < 20; ++col) {
				if (screen.eventMap[row][col] == value) {
					++count;
				}
			}
		}
		return count;
	}
	
	/** Enters a place with the day's turns unused and talks up to its first stop. */
	static void visit(final int place) {
		// With no turns used, the visit cannot end the day, since the third turn does.
		GameScreen.turnCount = 0;
		enter(place);
		talk();
	}
	
	/** Presses centre through plain lines until a question, an item list, or the scene is left. */
	static void talk() {
		while (true) {
			frames(2);
			// inputMode 1 is a question and 2 an item list; both are left for the test to answer.
			if (GameScreen.screenState != 15 || GameScreen.inputMode == 1 || GameScreen.inputMode == 2) {
				return;
			}
			final String[] lines = StoryResources.getDialogLines(GameScreen.menuCategory);
			// A line starting with _ is a question. The test waits for its input rather than
			// pressing past it.
			if (GameScreen.dialogIndex < lines.length && lines[GameScreen.dialogIndex].startsWith("_")) {
				await(() -> GameScreen.inputMode == 1);
				return;
			}
			press(CENTRE);
		}
	}
	
	/** Picks answer 0 or 1 on a question line and confirms it. */
	static void answer(final int choice) {
		// Waits until no popup shows before moving the choice.
		await(() -> GameScreen.inputMode == 1 && !screen.messageShowing);
		// Only DOWN is pressed, so choosing 0 from 1 relies on the choice wrapping round.
		while (GameScreen.choice != choice) {
			press(key(Canvas.DOWN));
		}
		press(CENTRE);
		frames(2);
	}
	
	/** Confirms on the item list the item at the given row. */
	static void pick(final int row) {
		await(() -> GameScreen.inputMode == 2 && !screen.messageShowing);
		while (GameScreen.selectedItem != row) {
			press(key(GameScreen.selectedItem < row ? Canvas.DOWN : Canvas.UP));
		}
		press(CENTRE);
		frames(2);
	}
	
	/** Talks to the end of the scene and waits for the map. */
	static void leave() {
		while (GameScreen.screenState == 15) {
			if (GameScreen.inputMode == 1) {
				fail("a question is open on line " + GameScreen.dialogIndex);
			}
			if (GameScreen.inputMode == 2) {
				// The right soft key closes an open item list so the scene can go on.
				press(RIGHT_SOFT);
			}
			talk();
		}
		// Back on the map at tick 5, the next step or entry is taken.
		await(() -> GameScreen.screenState == 14 && screen.tick >= 5);
	}
}
