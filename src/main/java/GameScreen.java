/*
 * Drives a 176x208 game canvas where the player has 30 in-game days to raise money, stats and
 * affection. A game thread loops over a numeric screenState, runs that screen's per-frame logic
 * and repaints about every 30 ms, while keyPressed stores the key in lastKey and lastAction and
 * reacts per screen. Every screen change goes through setScreen, which first tears down the screen
 * being left and then prepares the new one. Stepping onto a negative eventMap cell on the map (14)
 * opens a location dialogue (15), whose answers resolveAction turns into stat changes; dialogue
 * ends lead back to the map or to the day transition (16), which saves and places the next day's
 * events, until an ending (17).
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

/**
 * Runnable so that run, started once from showNotify, is the game loop; paint, keyPressed and
 * keyReleased are Canvas callbacks on the UI thread and share the static game state with that
 * loop.
 */
public final class GameScreen extends Canvas implements Runnable
{
	
	StoryResources storyResources;
	
	/**
	 * The run loop continues only while the current thread is this one; showNotify creates it once
	 * and never replaces it.
	 */
	Thread gameThread;
	
	Random random;
	
	/**
	 * Cells whose eventMap value is 0, stored as row * 100 + column; placeEvents draws the daily
	 * -11 event cell from this list.
	 */
	Vector emptyCells;
	/**
	 * Cells whose eventMap value is 2, encoded the same way; placeEvents draws the daily -12 event
	 * cell from here.
	 */
	Vector treasureCells;
	/**
	 * Help text already broken into display lines by wrapText; drawScrollingList draws it on
	 * screen 4.
	 */
	Vector textLines = new Vector();
	
	static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	
	private RecordStore recordStore = null;
	
	/**
	 * Minimum length of one loop iteration in milliseconds; run sleeps whatever part of it the
	 * frame did not use.
	 */
	long frameDelay = 30;
	
	/**
	 * Frames since the last setScreen, which resets it to 0; screens 14 and 15 use values 0 to 4
	 * for staged image loading and screen 11 waits until it passes 30.
	 */
	int tick = 0;
	
	long lastFrameTime;
	
	final int fontHeight = smallFont.getHeight();
	
	/**
	 * Current screen id: 0 title, 1 main menu, 4 help, 6 exit, 11 story card, 12 pause menu, 13
	 * status, 14 map, 15 location dialogue, 16 day transition, 17 ending, 18 intro dialogue, 19
	 * and 20 pack screens. The start value -100 makes run call setScreen(0) on its first frame.
	 */
	static int screenState = -100;
	/**
	 * setScreen stores the id being left here, so the help and status screens can return to the
	 * menu they came from.
	 */
	int previousState = -100;
	
	/**
	 * Id of the location or event whose dialogue, portrait and item list are used; the ids are the
	 * negative eventMap values. It starts at -4 because the first dialogue after the story card
	 * belongs to that location, and is set to -1 when the month ends.
	 */
	static int menuCategory = -4;
	
	/**
	 * The five player stats below start at these values; resetGame writes the same numbers back
	 * and keyPressed on the map can raise them.
	 */
	static int literacy = 10;
	static int martial = 10;
	static int money = 1000;
	static int affection = 50;
	static int stamina = 100;
	
	/**
	 * 0 during the opening dialogue, 1 during daily play, 2 once the winning condition at location
	 * -4 is met, 3 after day 30; run and drawTransition branch on it.
	 */
	static int phase = 0;
	
	/**
	 * Advanced only by drawTransition at fadeStep 3 while phase is 1.
	 */
	static int day = 0;
	
	/**
	 * Counted location visits for the current day; run ends the day when it passes 2, and
	 * drawTransition resets it.
	 */
	static int turnCount = 0;
	
	/**
	 * Player screen position at which movePlayer scrolls the map instead of moving the player.
	 */
	final int centerX;
	final int centerY;
	
	/**
	 * Row of playerFrameMap to draw: 0 up, 1 right, 2 down, 3 left, as set by movePlayer.
	 */
	int facing = 0;
	/**
	 * Walking frame 0 to 3, advanced by nextAnimFrame and set back to 0 when a key is released.
	 */
	int animFrame = 0;
	
	/**
	 * Maps [facing][animFrame] to an index into playerSprites.
	 */
	int[][] playerFrameMap;
	
	/**
	 * Player position in screen pixels; drawMap draws the sprite with its bottom-left corner at
	 * (playerX, playerY - 8).
	 */
	int playerX;
	int playerY;
	/**
	 * Map scroll offsets in pixels, always 0 or negative: movePlayer keeps scrollX between 0 and
	 * -144 and scrollY between 0 and -160, in steps of 8.
	 */
	int scrollX;
	int scrollY;
	
	/**
	 * Copy of the scroll offsets taken before each map step; leaving screen 15 restores scrollX
	 * and scrollY from it.
	 */
	int savedScrollX;
	int savedScrollY;
	
	/**
	 * True while a direction key is held on the map; movePlayer steps once per frame while it is
	 * set.
	 */
	boolean keyHeld = false;
	
	/**
	 * Tile indices for the three drawn layers are 1-based; 0 in the decor and top layers means no
	 * tile.
	 */
	int[][] groundLayer;
	int[][] decorLayer;
	int[][] topLayer;
	/**
	 * Cell codes for walking and events: 1 blocks movement, 0 and 2 mark cells that can receive
	 * the daily events, and negative values are locations or events that open a dialogue.
	 */
	int[][] eventMap;
	
	/**
	 * lastKey is the raw key code and lastAction its game action; both are written in keyPressed
	 * and read by run and resolveAction, which clear lastKey after acting on it.
	 */
	static int lastKey;
	static int lastAction;
	
	String[] mainMenuItems = {"开始游戏", "读取进度", "音效：开", "游戏帮助", "退出游戏"};
	
	/**
	 * Entries 1 to 3 and 5 reuse the main menu strings; setScreen and keyPressed rewrite entry 2
	 * to show the sound setting.
	 */
	String[] pauseMenuItems = {"重新游戏", mainMenuItems[1], mainMenuItems[2], mainMenuItems[3], "查看状态", mainMenuItems[4]};
	
	/**
	 * Each "_" starts a new line when wrapText splits this text, and "__" yields an empty line.
	 */
	String introText = "        少年的你和青楼女子金莲相好，财主王员外也看上了金莲并想纳她为妾。你能够凑至足够的赎身钱，顺利地娶到金莲么？_      （自动保存前一天记录）__按键说明：_方向键或数字2、4、6、8键:四方向移动_中间确认键：对话_左软键:菜单/确定_右软键：取消";
	
	/**
	 * Index i here names row i of itemTable; loadItemTable builds location lists from both arrays
	 * with the same indices.
	 */
	static final String[] itemNames = new String[]{"精气丹", "十全粉", "断续膏", 
								"六味散", "水粉", "锦囊", "红玉镯", "金凤钗", 
								"夜明珠", "袜子", "羊皮卷", "诗集", "宋词集", 
								"秘笈", "洗髓经", "金手指"};
	
	/**
	 * Rows are {price, owned count, effect}. Column 1 is changed by buying and using items and is
	 * the only column saved. Rows 10 and 15 have no effect column, and the code that reads column
	 * 2 never selects those two rows.
	 */
	static int[][] itemTable = new int[][]{
								{400, 0, 20}, 
								{700, 0, 35}, 
								{550, 0, 30}, 
								{100, 0, -90}, 
								{100, 0, 1}, 
								{300, 0, 2}, 
								{1000, 0, 5}, 
								{1000, 0, 10}, 
								{2000, 0, 20}, 
								{100, 0, -10}, 
								{500, 0}, 
								{1000, 0, 10}, 
								{3000, 0, 20}, 
								{1000, 0, 10}, 
								{3000, 0, 20}, 
								{9999, 0}
	};
	
	Image background;
	Image[] groundTiles;
	Image[] decorTiles;
	Image[] topTiles;
	Image[] playerSprites;
	Image[] characterImages;
	Image[] animationImages;
	Image speakerIcon;
	Image hudBar;
	Image sceneBanner;
	Image portrait;
	Image specialPortrait;
	Image cloudImage;
	Image dialogBox;
	Image cursorImage;
	/**
	 * Index of the current line in the active dialogue; on the intro it runs from 0 to 2, and run
	 * leaves the intro once it reaches 2.
	 */
	static int dialogIndex = 0;
	/**
	 * Speaker code of the current line from StoryResources: 100 and 50 draw a text label, 10 draws
	 * speakerIcon, and other values index characterImages.
	 */
	int speakerId;
	/**
	 * Toggled between 0 and 1 every frame on screen 15 to pick one of the two halves of
	 * cursorImage for the blinking arrow.
	 */
	int blinkFrame = 0;
	/**
	 * Cursor row in currentItemNames; keyPressed clamps it to the list, without wrapping.
	 */
	static int selectedItem = 0;
	/**
	 * First visible row of the four-row item list, moved by drawItemList to keep selectedItem in
	 * view.
	 */
	int scrollOffset = 0;
	/**
	 * Selected answer of a two-way question, always 0 or 1; keyPressed wraps it between them.
	 */
	static int choice = 0;
	/**
	 * Cursor row shared by the main and pause menus, wrapping at both ends of the list being
	 * shown.
	 */
	int menuIndex;
	/**
	 * Vertical offset of the help text in pixels, 0 or negative, clamped by drawScrollingList each
	 * frame.
	 */
	int textScroll = 0;
	/**
	 * Number of 10-character rows in the current dialogue line; drawSpeechBubble sets it and
	 * keyPressed compares it to pageIndex.
	 */
	int pageCount;
	/**
	 * First 10-character row shown; key 5 advances it by 2 until at most two rows are left.
	 */
	int pageIndex = 0;
	/**
	 * Dialogue input state: 0 reading, 1 two-way question, 2 item list open, 5 rested at home.
	 * drawSpeechBubble sets 1 whenever a question line is shown, and run ends the day early when
	 * it sees 5.
	 */
	static int inputMode = 0;
	static int diceStage = 0;
	/**
	 * The popup stays up for seven painted frames, because drawLocationScene counts messageTimer
	 * up and clears the flag once it passes 6.
	 */
	boolean messageShowing = false;
	int messageTimer = 0;
	/**
	 * eventMap value under the player after the last step; a location opens only when the new cell
	 * differs from it, so standing on a location cell never opens it twice in a row.
	 */
	static int lastTile = 0;
	/**
	 * Frame counter of the day transition and of the ending fade, set back to 0 when screen 15 is
	 * left and by resetGame.
	 */
	int fadeStep = 0;
	/**
	 * Cells holding today's -11 and -12 events, encoded as row * 100 + column; drawTransition,
	 * setScreen, resetGame and loadGame clear them by decoding with / 100 and % 100.
	 */
	static int eventCellA = 0;
	static int eventCellB = 0;
	/**
	 * Item list for the current location, rebuilt each painted frame by loadItemTable; the stats
	 * rows are the itemTable rows themselves, so changes to counts land in itemTable.
	 */
	String[] currentItemNames;
	int[][] currentItemStats;
	String popupMessage;
	String lineTop;
	String lineBottom;
	/**
	 * Random outcome for events -9 (0 to 3) and -10 (0 or 1), set when the answer is confirmed.
	 */
	static int randomRoll;
	/**
	 * Frame counter on the map that drives the cloud and bird positions in drawMap.
	 */
	int animTick = 0;
	/**
	 * Progress through event -12: resolveAction pays by its value, and leaving screen 15 raises it
	 * from 0 to 1 and from 1 to 2.
	 */
	static int giftProgress = 0;
	/**
	 * Dice rolled for location -2 when the bet is placed, each from 1 to 6, read again when the
	 * guess is resolved.
	 */
	static int dice1 = 0;
	static int dice2 = 0;
	static int dice3 = 0;
	/**
	 * Stages at location -3: set to 1 on days 21 to 28, raised to 2 when leaving, then to 3 or 5
	 * by the answer; stage 3 becomes 4 on leaving, which uses up one of item 8 and pays 3000.
	 */
	static int marriageStage = 0;
	/**
	 * Set to 1 by the event at location -6 on days 14 to 21, then moved to 2 when the location is
	 * left, so that event runs once.
	 */
	static int metFlag = 0;
	/**
	 * Chain of visits between locations -7 and -8, advanced one step at a time by setScreen when
	 * screen 15 is left; stages 2, 4 and 5 each pay money.
	 */
	static int relationStage = 0;
	/**
	 * One-time bonus at location -10 after day 4: set to 1 when paid, then moved to 2 when the
	 * location is left.
	 */
	static int bonusFlag = 0;
	/**
	 * Set once the contest payout at location -5 (tournamentFlag) or -8 (poetryContestFlag) has
	 * been made after day 28.
	 */
	static int tournamentFlag = 0;
	static int poetryContestFlag = 0;

	/**
	 * False while the canvas is hidden; run waits for it to become true before entering its loop.
	 */
	boolean running;

	Player music;
	boolean soundOn = true;
	
	ResourcePack resourcePack;
	/**
	 * Number of packs stored so far, kept in the "sms" record store; the title screen goes
	 * straight to the main menu once it reaches 4.
	 */
	byte chapter;
	boolean cancelled;
	
	/**
	 * On the title screen a frame counter from 0 to 100 that drives the blinking prompt; on the
	 * intro it counts the frames of the text reveal.
	 */
	int introFrame;
	final String[] introLines;
	/**
	 * Shared by all instances and created on first use by getAssets.
	 */
	static AssetCache assetCache;
	
	/**
	 * Builds the fixed map data and the event cell lists; images for the map and locations are
	 * loaded later by run, one screen at a time.
	 */
	public GameScreen(ZWFRZMIDlet dlet)
	{
		this.introFrame = 0;
		this.introLines = new String[] { "    奴家自幼流落青楼,幸遇", "官人您来访...", "    期盼着您来解救我小女子", "只需6元您就可永久拥有我哦!" };
		this.running = true;
		setFullScreenMode(true);
		this.resourcePack = new ResourcePack(dlet, "/game.png");
		// Reads the stored pack count into chapter before any screen is shown, so the title screen
		// knows where to go.
		this.loadChapter();
		this.storyResources = new StoryResources();
		this.random = new Random();
		this.emptyCells = new Vector();
		this.treasureCells = new Vector();
		this.cursorImage = StoryResources.getArrowImage();
		this.hudBar = StoryResources.getInfoBoardImage();
		// Center of the 176-wide screen horizontally; 96 is the vertical scroll point used by
		// movePlayer.
		this.centerX = 80;
		this.centerY = 96;
		// All four layers and the frame map come from the single shared AssetCache.
		this.groundLayer = getAssets().groundLayer;
		this.decorLayer = getAssets().decorLayer;
		this.topLayer = getAssets().topLayer;
		this.eventMap = getAssets().eventMap;
		this.playerFrameMap = getAssets().playerFrameMap;
		// 170 is the pane width that drawScrollingList later uses for the same lines.
		this.textLines = wrapText(GameScreen.smallFont, this.introText, 170);
		// cells are encoded as row * 100 + column
		for (int row = 0; row < this.eventMap.length; ++row) {
			// Column count comes from row 1, so every row is taken to have that length.
			for (int col = 0; col < this.eventMap[1].length; ++col) {
				if (this.eventMap[row][col] == 0) {
					// For example row 3, column 12 is stored as 312; decoding with / 100 and % 100
					// only works while the map has fewer than 100 columns.
					this.emptyCells.addElement(new Integer(row * 100 + col));
				}
			}
		}
		for (int row = 0; row < this.eventMap.length; ++row) {
			for (int col = 0; col < this.eventMap[1].length; ++col) {
				if (this.eventMap[row][col] == 2) {
					this.treasureCells.addElement(new Integer(row * 100 + col));
				}
			}
		}
	}

	protected final void showNotify() {
		// The thread starts on the first show only; later shows just set running again.
		if (this.gameThread == null) {
			(this.gameThread = new Thread(this)).start();
		}
		this.running = true;
		this.keyHeld = false;
	}

	protected final void hideNotify() {
		this.running = false;
		this.keyHeld = false;
	}

	/**
	 * When sound is on, closes any current player and starts the named MIDI resource from /res; a
	 * loop count of -1 repeats it indefinitely. When sound is off it only stops the current
	 * player.
	 */
	private void playMusic(final String name, final int loops) {
		try {
			if (this.soundOn) {
				if (this.music != null) {
					this.music.close();
				}
				this.music = null;
				final InputStream stream = this.getClass().getResourceAsStream("/res/" + name + ".mid");
				while (this.music == null) {
					this.music = Manager.createPlayer(stream, "audio/midi");
				}
				this.music.realize();
				this.music.setLoopCount(loops);
				this.music.start();
			}
			else if (this.music != null) {
				this.music.stop();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reveals the two intro lines over 30 frames with a clip that grows one font height per frame,
	 * first the top line and then the bottom one, and then shows both in full.
	 */
	private void drawIntro(final Graphics graphics) {
        graphics.drawImage(this.background, 88, 104, 3);
        graphics.drawImage(this.dialogBox, 0, 208, 36);
        if (GameScreen.dialogIndex == 0) {
            this.lineTop = this.introLines[GameScreen.dialogIndex];
            this.lineBottom = this.introLines[GameScreen.dialogIndex + 1];
        }
        else {
            this.lineTop = this.introLines[2];
            this.lineBottom = this.introLines[3];
        }
        // reveal the two lines gradually by widening the clip each frame
        if (this.introFrame < 15) {
            graphics.setClip(5, 208 - this.dialogBox.getHeight() + 4, GameScreen.smallFont.getHeight() * this.introFrame, GameScreen.smallFont.getHeight());
            graphics.drawString(this.lineTop, 5, 208 - this.dialogBox.getHeight() + 4, 20);
            ++this.introFrame;
        }
        else if (this.introFrame < 30) {
            graphics.drawString(this.lineTop, 5, 208 - this.dialogBox.getHeight() + 4, 20);
            graphics.setClip(5, 208 - this.dialogBox.getHeight() + 4 + GameScreen.smallFont.getHeight() + 2, GameScreen.smallFont.getHeight() * (this.introFrame - 15), GameScreen.smallFont.getHeight());
            graphics.drawString(this.lineBottom, 5, 208 - this.dialogBox.getHeight() + 4 + GameScreen.smallFont.getHeight() + 2, 20);
            ++this.introFrame;
        }
        else {
            // Moving from 1 to 2 here is what run watches for in order to switch to screen 19, so
            // that change only happens after the second pair has fully appeared.
            if (GameScreen.dialogIndex == 1) {
                ++GameScreen.dialogIndex;
            }
            graphics.drawString(this.lineTop, 5, 208 - this.dialogBox.getHeight() + 4, 20);
            graphics.drawString(this.lineBottom, 5, 208 - this.dialogBox.getHeight() + 4 + GameScreen.smallFont.getHeight() + 2, 20);
        }
        // Restore the full-screen clip so nothing drawn after this is cut to the last reveal
        // window.
        graphics.setClip(0, 0, 176, 208);
    }
	
	/**
	 * Clears to black and draws the current screen; screens 14 and 15 show a loading text until
	 * tick reaches 5, because run only loads their images at tick 4.
	 */
	protected final void paint(final Graphics graphics) {
		graphics.setClip(0, 0, 176, 208);
		graphics.setColor(0);
		graphics.fillRect(0, 0, 176, 208);
		graphics.setFont(GameScreen.smallFont);
		try {
			// Any exception while drawing is printed and the frame is dropped, so a missing image
			// does not stop painting.
			switch (GameScreen.screenState) {
			case 0: {
				this.drawTitleScreen(graphics);
				break;
			}
			case 14: {
				if (this.tick < 5) {
					GameScreen.drawLoading(graphics);
					break;
				}
				this.drawMap(graphics);
				break;
			}
			case 15: {
				if (this.tick < 5) {
					GameScreen.drawLoading(graphics);
					break;
				}
				this.drawLocationScene(graphics, GameScreen.menuCategory);
				break;
			}
			case 1: {
				this.drawMenu(graphics, this.mainMenuItems);
				break;
			}
			case 11: {
				this.drawCenteredLines(graphics, new String[] { "你和龙凤楼的", "青楼女子金莲", "产生了感情。", "你决定为她赎", "身并娶她过门。" });
				graphics.drawImage(this.hudBar, 0, 0, 20);
				graphics.drawImage(this.hudBar, 0, 208, 36);
				break;
			}
			case 12: {
				this.drawMenu(graphics, this.pauseMenuItems);
				graphics.setColor(0);
				graphics.setFont(GameScreen.smallFont);
				graphics.drawString("回游戏", 175, 207, 40);
				break;
			}
			case 4: {
				this.drawScrollingList(graphics, 5, 170);
				break;
			}
			case 13: {
				this.drawTextList(graphics, new String[] { "文才：      " + GameScreen.literacy, "武功：      " + GameScreen.martial, "金钱：      " + GameScreen.money, "好感度：    " + GameScreen.affection, "体力：      " + GameScreen.stamina });
				break;
			}
			case 16: {
				this.drawTransition(graphics);
				break;
			}
			case 17: {
				this.drawEndScreen(graphics);
				break;
			}
			case 18: {
				this.drawIntro(graphics);
				break;
			}
			case 19: {
				// 176 >> 1 and 208 >> 1 are the screen center; anchor 3 centers the image on it.
				graphics.drawImage(this.background, 176 >> 1, 208 >> 1, 3);
				graphics.drawImage(this.dialogBox, 0, 208, 36);
				graphics.setColor(0);
				graphics.drawString("    期盼着您来解救我小女子", 5, 208 - this.dialogBox.getHeight() + 4, 20);
				graphics.drawString("只需6元您就可永久拥有我哦!", 5, 208 - this.dialogBox.getHeight() + 4 + GameScreen.smallFont.getHeight() + 2, 20);
				graphics.drawString("立刻拥有", 5, 208 - 5, 36);
				break;
			}
			case 20: {
				graphics.setColor(0);
				graphics.fillRect(0, 0, 176, 208);
				graphics.setColor(16777215);
				graphics.drawString("系统将四次发送文字短", 176 >> 1, 50, 0x11);
				graphics.drawString("信,请连续按'确定'键，", 176 >> 1, 70, 0x11);
				graphics.drawString("即可开始精彩游戏，要", 176 >> 1, 90, 0x11);
				graphics.drawString("有耐心哦！", 176 >> 1, 110, 0x11);
				break;
			}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Draws the text four times in white, each shifted one pixel left, up, right or down, and then
	 * once in black on top, giving black text with a white outline.
	 */
	private static void drawOutlinedText(final Graphics g, final String text, final int x, final int y, final int anchor) {
        g.setColor(16777215);
        g.drawString(text, x - 1, y, anchor);
        g.drawString(text, x, y - 1, anchor);
        g.drawString(text, x + 1, y, anchor);
        g.drawString(text, x, y + 1, anchor);
        g.setColor(0);
        g.drawString(text, x, y, anchor);
    }

	private void drawTitleScreen(final Graphics graphics) {
        graphics.drawImage(this.background, 88, 104, 3);
        graphics.setColor(0);
        // run counts introFrame up to 100, so the prompt is skipped on every fifth frame and
        // blinks.
        if (this.introFrame % 5 != 0) {
            GameScreen.drawOutlinedText(graphics, "按任意键开始", 88, 168, 17);
        }
    }

	/**
	 * Rows sit fontHeight + 2 pixels apart starting one row down; the arrow is the right half of
	 * cursorImage rotated 270 degrees and is placed left of the row at menuIndex.
	 */
	private void drawMenu(final Graphics graphics, final String[] menuItems) {
		graphics.setColor(0);
		graphics.fillRect(0, 0, 176, 208);
		graphics.drawImage(this.background, 176 >> 1, 208 >> 1, 3);
		graphics.setFont(GameScreen.smallFont);
		for (int i = 0; i < menuItems.length; ++i) {
			graphics.setColor(0);
			graphics.drawString(menuItems[i], 176 >> 1, (this.fontHeight + 2) * (i + 1), 0x11);
		}
		graphics.drawRegion(this.cursorImage, this.cursorImage.getWidth() >> 1, 0, this.cursorImage.getWidth() >> 1, this.cursorImage.getHeight(), Sprite.TRANS_ROT270, (176 - 6 * this.fontHeight) / 2, (this.fontHeight + 2) * (this.menuIndex + 1) + (GameScreen.smallFont.getHeight() - this.cursorImage.getHeight()) / 2 - 3, 20);
		graphics.setColor(0);
		graphics.setFont(GameScreen.smallFont);
		graphics.drawString("确定", 1, 207, 36);
	}

	/**
	 * Lines are fontHeight + 6 pixels apart and start a little left of center, at (176 - 4 *
	 * fontHeight) / 2.
	 */
	private void drawTextList(final Graphics graphics, final String[] lines) {
		graphics.drawImage(this.background, 176 >> 1, 208 >> 1, 3);
		graphics.setFont(GameScreen.smallFont);
		for (int i = 0; i < lines.length; ++i) {
			graphics.setColor(0);
			graphics.drawString(lines[i], (176 - 4 * this.fontHeight) / 2, (this.fontHeight + 6) * (i + 1), 20);
		}
		graphics.setColor(0);
		graphics.drawString("返回", 175, 207, 40);
	}

	/**
	 * Draws textLines in a clipped pane between startY and the soft-key row, shifted by
	 * textScroll, which is clamped here because keyPressed lowers it by 20 per press without a
	 * lower limit.
	 */
	private void drawScrollingList(final Graphics graphics, final int startY, final int paneWidth) {
		final int lineHeight = graphics.getFont().getHeight() + 3;
		// For example with startY 5, the usable height is 208 - 5 - fontHeight - 2, and
		// visibleLines is how many lineHeight rows fit in it.
		final int visibleLines = (208 - startY - this.fontHeight - 2) / lineHeight;
		if (this.textScroll > 0) {
			this.textScroll = 0;
		}
		// Lower limit: scrolling stops once the last line reaches the bottom of the pane, that is
		// (lines - visibleLines) * lineHeight pixels up.
		if (this.textScroll < -(this.textLines.size() - visibleLines) * lineHeight) {
			this.textScroll = -(this.textLines.size() - visibleLines) * lineHeight;
		}
		graphics.setColor(0);
		graphics.fillRect(0, 0, 176, 208);
		graphics.drawImage(this.background, 176 >> 1, 208 >> 1, 3);
		graphics.setClip((176 - paneWidth) / 2, startY, paneWidth, 208 - startY - this.fontHeight - 2);
		graphics.setFont(GameScreen.smallFont);
		for (int k = 0; k < this.textLines.size(); ++k) {
			// Anchor 68 is baseline-left, so each line sits one row below its top edge.
			graphics.drawString((String)this.textLines.elementAt(k), (176 - paneWidth) / 2, startY + 2 + this.textScroll + lineHeight * (k + 1), 68);
		}
		graphics.setColor(0);
		graphics.setClip(0, 0, 176, 208);
		graphics.drawString("返回", 175, 207, 40);
	}

	/**
	 * Walks the text one character at a time and cuts a line when the next character would pass
	 * maxWidth, when it is "_", or at the end. A width cut starts the next line at that character,
	 * a "_" is dropped, and the last character is always included. Example: "ab_cd" gives "ab" at
	 * the "_", then "cd" at the end; "__" gives an empty line.
	 */
	private static Vector wrapText(final Font font, final String text, final int maxWidth) {
		final Vector result = new Vector();
		final String delimiter = "_";
		result.removeAllElements();
		int start = 0;
		int len = 0;
		int end = 0;
		for (int i = 0; i < text.length(); ++i) {
			++len;
			if (i < text.length() - 1 && !text.substring(i, i + 1).equals(delimiter) && font.substringWidth(text, start, len) <= maxWidth) {
				continue;
			}
			end = ((i >= text.length() - 1) ? (i + 1) : i);
			result.addElement(text.substring(start, end));
			if (text.substring(i, i + 1).equals(delimiter)) {
				start = i + 1;
			}
			else {
				start = i;
			}
			len = 1;
		}
		return result;
	}

	/**
	 * Centers the block vertically in the 160-pixel area below the top bar, lines fontHeight
	 * apart.
	 */
	private void drawCenteredLines(final Graphics graphics, final String[] lines) {
		graphics.setColor(216, 216, 216);
		graphics.fillRect(0, 0, 176, 208);
		graphics.setColor(0);
		graphics.setFont(GameScreen.smallFont);
		for (int i = 0; i < lines.length; ++i) {
			graphics.drawString(lines[i], 176 >> 1, (160 - lines.length * GameScreen.smallFont.getHeight()) / 2 + this.hudBar.getHeight() + this.fontHeight * i, 0x11);
		}
	}

	/**
	 * Draws an 11 by 10 tile window starting at the tile under the scroll offset, then the player,
	 * then the top layer over the player, then the moving cloud and bird, and finally the bars and
	 * HUD text.
	 */
	private void drawMap(final Graphics graphics) {
		// Map rows start below the top bar; the translation is undone before the bars are drawn.
		graphics.translate(0, this.hudBar.getHeight());
		// At the scroll limits of -144 and -160 the window starts at column 9 and row 10, so every
		// layer needs at least 20 rows and 20 columns.
		final int startCol = -this.scrollX / 16;
		final int startRow = -this.scrollY / 16;
		for (int row = 0; row < 10; ++row) {
			for (int col = 0; col < 11; ++col) {
				// Ground values are 1-based and used without a zero check, so every ground cell in
				// view must be at least 1.
				graphics.drawImage(this.groundTiles[this.groundLayer[row + startRow][col + startCol] - 1], 16 * col, 16 * row, 20);
				if (this.decorLayer[row + startRow][col + startCol] > 0) {
					graphics.drawImage(this.decorTiles[this.decorLayer[row + startRow][col + startCol] - 1], 16 * col, 16 * row, 20);
				}
			}
		}
		graphics.drawImage(this.playerSprites[this.playerFrameMap[this.facing][this.animFrame]], this.playerX, this.playerY - 8, 36);
		for (int row = 0; row < 10; ++row) {
			for (int col = 0; col < 11; ++col) {
				if (this.topLayer[row + startRow][col + startCol] > 0) {
					graphics.drawImage(this.topTiles[this.topLayer[row + startRow][col + startCol] - 1], 16 * col, 16 * row, 20);
				}
			}
		}
		// The cloud moves 2 pixels left per frame relative to the map and wraps every 227 frames,
		// when animTick * 2 passes 454.
		graphics.drawImage(this.cloudImage, -startCol * 16 + 352 - this.animTick * 2 % 454, -startRow * 16 + 160, 20);
		// The bird swaps between two frames every 6 frames and moves 3 pixels right and up per
		// frame, wrapping every 108 frames.
		graphics.drawImage(this.animationImages[this.animTick / 6 % 2], -startCol * 16 + 64 + this.animTick * 3 % 324, -startRow * 16 + 320 - this.animTick * 3 % 324, 20);
		graphics.translate(0, -this.hudBar.getHeight());
		graphics.drawImage(this.hudBar, 0, 0, 20);
		graphics.drawImage(this.hudBar, 0, 208, 36);
		graphics.setColor(0);
		graphics.setFont(GameScreen.smallFont);
		graphics.drawString("金:" + GameScreen.money, 176 >> 1, 2, 20);
		graphics.drawString("体力:" + GameScreen.stamina, 4, 2, 20);
		graphics.drawString("第" + GameScreen.day + "天", 172, 206, 40);
		graphics.drawString("菜单", 4, 207, 36);
	}

	/**
	 * Draws a location screen from the bottom up: scene and speaker, the item list while inputMode
	 * is 2, the dialogue text, then any popup, all below the top bar.
	 */
	private void drawLocationScene(final Graphics graphics, final int location) {
		graphics.translate(0, this.hudBar.getHeight());
		this.drawDialogue(graphics);
		if (GameScreen.inputMode == 2) {
			this.loadItemTable();
			this.drawItemList(graphics);
		}
		this.drawSpeechBubble(graphics);
		// The popup counter only advances while this screen is painted, so its length is counted
		// in frames.
		if (this.messageShowing) {
			if (++this.messageTimer > 6) {
				this.messageTimer = 0;
				this.messageShowing = false;
			}
			this.drawPopupText(graphics);
		}
		graphics.translate(0, -this.hudBar.getHeight());
		graphics.drawImage(this.hudBar, 0, 0, 20);
		graphics.drawImage(this.hudBar, 0, 208, 36);
		graphics.setColor(0);
		graphics.setFont(GameScreen.smallFont);
		graphics.drawString("地点:" + StoryResources.getLocationName(location), 4, 2, 20);
		if (GameScreen.phase == 1) {
			graphics.drawString("第" + GameScreen.day + "天", 4, 206, 36);
		}
	}

	/**
	 * Fills the 160-pixel area, draws the scene banner, the portrait for the location unless it is
	 * -1, -9 or -11, and the dialogue box, then marks who is speaking.
	 */
	private void drawDialogue(final Graphics graphics)
	{
	
		graphics.setColor(0);
		graphics.fillRect(0, 0, 176, 160);
		graphics.drawImage(this.sceneBanner, 176 >> 1, 0, 17);
		if (GameScreen.menuCategory != -1 && GameScreen.menuCategory != -9 && GameScreen.menuCategory != -11) {
			// At -4 the alternate portrait is used only while the shown line is exactly that one.
			if (GameScreen.menuCategory == -4 && StoryResources.getDialogLines(-4)[GameScreen.dialogIndex].equals("随我到屋里去吧～～～")) {
				graphics.drawImage(this.specialPortrait, 176 >> 1, 160 - this.dialogBox.getHeight(), 33);
			}
			else {
				graphics.drawImage(this.portrait, 176 >> 1, 160 - this.dialogBox.getHeight(), 33);
			}
		}
		graphics.drawImage(this.dialogBox, 0, 160, 36);
		// After day 30 the speaker is always 10, so only speakerIcon is drawn.
		if (GameScreen.day <= 30) {
			this.speakerId = StoryResources.getDialogSpeakers(GameScreen.menuCategory)[GameScreen.dialogIndex];
		}
		else {
			this.speakerId = 10;
		}
		if (this.speakerId == 100) {
			graphics.setColor(0);
			graphics.setFont(GameScreen.smallFont);
			graphics.drawString("旁白:", 3, 160 - this.dialogBox.getHeight() + 4, 20);
			return;
		}
		if (this.speakerId == 50) {
			graphics.setColor(0);
			graphics.setFont(GameScreen.smallFont);
			graphics.drawString("混混:", 3, 160 - this.dialogBox.getHeight() + 4, 20);
			return;
		}
		if (this.speakerId == 10) {
			graphics.drawImage(this.speakerIcon, 0, 159, 36);
			return;
		}
		graphics.drawImage(this.characterImages[this.speakerId], 0, 159, 36);
	}

	/**
	 * Picks the item list for the current location from itemNames and itemTable. The stats arrays
	 * hold the same row objects as itemTable, so a purchase or use through currentItemStats
	 * changes the saved counts. Example: at -4, list row 0 is itemTable[4]. Other locations leave
	 * the previous lists in place.
	 */
	private void loadItemTable() {
		switch (GameScreen.menuCategory) {
		case -1: {
			this.currentItemNames = GameScreen.itemNames;
			this.currentItemStats = GameScreen.itemTable;
			break;
		}
		case -4: {
			this.currentItemNames = new String[] { GameScreen.itemNames[4], GameScreen.itemNames[5], GameScreen.itemNames[6], GameScreen.itemNames[7], GameScreen.itemNames[8], GameScreen.itemNames[9] };
			this.currentItemStats = new int[][] { GameScreen.itemTable[4], GameScreen.itemTable[5], GameScreen.itemTable[6], GameScreen.itemTable[7], GameScreen.itemTable[8], GameScreen.itemTable[9] };
			break;
		}
		case -11: {
			this.currentItemNames = new String[]{GameScreen.itemNames[2], GameScreen.itemNames[3], 
								GameScreen.itemNames[7], GameScreen.itemNames[8], GameScreen.itemNames[9], GameScreen.itemNames[10], 
								GameScreen.itemNames[11], GameScreen.itemNames[12], GameScreen.itemNames[13], GameScreen.itemNames[14], 
								GameScreen.itemNames[15]};
			
			this.currentItemStats = new int[][]{
								GameScreen.itemTable[2], GameScreen.itemTable[3], GameScreen.itemTable[7], 
								GameScreen.itemTable[8], GameScreen.itemTable[9], GameScreen.itemTable[10], 
								GameScreen.itemTable[11], GameScreen.itemTable[12], GameScreen.itemTable[13], 
								GameScreen.itemTable[14], GameScreen.itemTable[15]
			};
			break;
		}
		case -3: {
			this.currentItemNames = new String[] { GameScreen.itemNames[4], GameScreen.itemNames[5], GameScreen.itemNames[6] };
			this.currentItemStats = new int[][] { GameScreen.itemTable[4], GameScreen.itemTable[5], GameScreen.itemTable[6] };
			break;
		}
		case -7: {
			this.currentItemNames = new String[] { GameScreen.itemNames[0], GameScreen.itemNames[1] };
			this.currentItemStats = new int[][] { GameScreen.itemTable[0], GameScreen.itemTable[1] };
			break;
		}
		}
	}

	/**
	 * Draws a framed table of up to four rows with an arrow at selectedItem. The right column
	 * shows owned counts (column 1) at -4 and -1 and prices (column 0) elsewhere.
	 */
	private void drawItemList(final Graphics graphics) {
		graphics.setColor(216, 216, 216);
		graphics.fillRect(10, 3, 156, 3 + GameScreen.smallFont.getHeight() + 4 + this.fontHeight * 4);
		graphics.setColor(143, 143, 143);
		graphics.drawRect(10, 3, 156, 3 + GameScreen.smallFont.getHeight() + 4 + this.fontHeight * 4);
		graphics.drawLine(10, 3 + GameScreen.smallFont.getHeight() + 2, 166, 3 + GameScreen.smallFont.getHeight() + 2);
		// Keeps the cursor inside the four visible rows: for example with selectedItem 5 and
		// scrollOffset 0 the window moves to rows 2 to 5.
		if (GameScreen.selectedItem < this.scrollOffset) {
			this.scrollOffset = GameScreen.selectedItem;
		}
		else if (this.scrollOffset < GameScreen.selectedItem - 3) {
			this.scrollOffset = GameScreen.selectedItem - 3;
		}
		graphics.setColor(0);
		graphics.setFont(GameScreen.smallFont);
		graphics.drawString("名称", 20, 5, 20);
		final String priceLabel = (GameScreen.menuCategory == -4 || GameScreen.menuCategory == -1) ? "数量" : "价格";
		graphics.drawString(priceLabel, 166 - GameScreen.smallFont.getHeight() * 2 - 10, 5, 20);
		for (int i = 0; i < ((this.currentItemNames.length < 4) ? this.currentItemNames.length : 4); ++i) {
			graphics.drawString(this.currentItemNames[i + this.scrollOffset], 20, 3 + GameScreen.smallFont.getHeight() + 4 + i * this.fontHeight, 20);
			final String stats = this.currentItemStats[i + this.scrollOffset][(GameScreen.menuCategory == -4 || GameScreen.menuCategory == -1) ? 1 : 0] + "";
			graphics.drawString(stats, 156, 3 + GameScreen.smallFont.getHeight() + 4 + i * this.fontHeight, 24);
		}
		graphics.drawRegion(this.cursorImage, this.cursorImage.getWidth() >> 1, 0, this.cursorImage.getWidth() >> 1, this.cursorImage.getHeight(), Sprite.TRANS_ROT270, 12, 3 + GameScreen.smallFont.getHeight() + 4 + (GameScreen.smallFont.getHeight() - this.cursorImage.getHeight()) / 2 + (GameScreen.selectedItem - this.scrollOffset) * this.fontHeight, 20);
	}

	/**
	 * Sizes a box of length / 6 + 1 rows of 20 pixels, then draws each character separately in a
	 * grid of 9 per row, fontHeight apart, raised 20 pixels above center.
	 */
	private void drawPopupText(final Graphics graphics) {
		final int rows = this.popupMessage.length() / 6 + 1;
		graphics.setColor(216, 216, 216);
		graphics.fillRect(28, (160 - rows * 20 - 4) / 2 - 20, 120, rows * 20 + 4);
		graphics.setColor(143, 143, 143);
		graphics.drawRect(28, (160 - rows * 20 - 4) / 2 - 20, 120, rows * 20 + 4);
		graphics.setColor(0);
		graphics.setFont(GameScreen.smallFont);
		for (int k = 0; k < this.popupMessage.length(); ++k) {
			graphics.drawString(this.popupMessage.substring(k, k + 1), 30 + this.fontHeight * (k % 9), (160 - rows * this.fontHeight - 4) / 2 + 2 + k / 9 * this.fontHeight - 20, 20);
		}
	}

	/**
	 * Draws the current dialogue line from StoryResources. Question lines set inputMode to 1 each
	 * frame and show two answers with an arrow at choice. Other lines show up to two 10-character
	 * rows from pageIndex with a blinking arrow.
	 */
	private void drawSpeechBubble(final Graphics graphics)
	{
		graphics.setFont(GameScreen.smallFont);
		// lines starting with "_" are questions; a second "_" separates the two answers
		if (StoryResources.getDialogLines(GameScreen.menuCategory)[GameScreen.dialogIndex].substring(0, 1).equals("_")) {
			// Input becomes a question only once the line is painted, so keyPressed treats up and
			// down as answer changes from then on.
			GameScreen.inputMode = 1;
			int splitPos = 0;
			for (int j = 1; j < StoryResources.getDialogLines(GameScreen.menuCategory)[GameScreen.dialogIndex].length(); ++j) {
				if (StoryResources.getDialogLines(GameScreen.menuCategory)[GameScreen.dialogIndex].substring(j, j + 1).equals("_")) {
					splitPos = j;
					break;
				}
				// splitPos keeps the line length until a second "_" is found, which sends the
				// no-answer case to the single-row branch.
				splitPos = StoryResources.getDialogLines(GameScreen.menuCategory)[GameScreen.dialogIndex].length();
			}
			graphics.setColor(0);
			if (splitPos < StoryResources.getDialogLines(GameScreen.menuCategory)[GameScreen.dialogIndex].length()) {
				this.lineTop = StoryResources.getDialogLines(GameScreen.menuCategory)[GameScreen.dialogIndex].substring(1, splitPos);
				this.lineBottom = StoryResources.getDialogLines(GameScreen.menuCategory)[GameScreen.dialogIndex].substring(splitPos + 1, StoryResources.getDialogLines(GameScreen.menuCategory)[GameScreen.dialogIndex].length());
				graphics.drawString(this.lineTop, this.speakerIcon.getWidth() + 5, 160 - this.dialogBox.getHeight() + 4, 20);
				graphics.drawString(this.lineBottom, this.speakerIcon.getWidth() + 5, 160 - this.dialogBox.getHeight() + 4 + GameScreen.smallFont.getHeight() + 2, 20);
				if (GameScreen.inputMode < 2) {
					graphics.drawRegion(this.cursorImage, this.cursorImage.getWidth() >> 1, 0, this.cursorImage.getWidth() >> 1, this.cursorImage.getHeight(), Sprite.TRANS_ROT270, this.speakerIcon.getWidth() + 1, 160 - this.dialogBox.getHeight() + 2 + (GameScreen.smallFont.getHeight() - this.cursorImage.getHeight()) / 2 + GameScreen.choice * (GameScreen.smallFont.getHeight() + 2), 20);
				}
				return;
			}
			graphics.drawString(StoryResources.getDialogLines(GameScreen.menuCategory)[GameScreen.dialogIndex], this.speakerIcon.getWidth() + 5, 160 - this.dialogBox.getHeight() + 4, 20);
			if (GameScreen.inputMode < 2) {
				graphics.drawRegion(this.cursorImage, this.cursorImage.getWidth() >> 1, 0, this.cursorImage.getWidth() >> 1, this.cursorImage.getHeight(), Sprite.TRANS_ROT270, this.speakerIcon.getWidth() + 1, 160 - this.dialogBox.getHeight() + 2 + (GameScreen.smallFont.getHeight() - this.cursorImage.getHeight()) / 2, 20);
			}
		}
		else {
			if (GameScreen.inputMode < 2) {
				graphics.drawRegion(this.cursorImage, this.blinkFrame * (this.cursorImage.getWidth() >> 1), 0, this.cursorImage.getWidth() >> 1, this.cursorImage.getHeight(), Sprite.TRANS_NONE, 176 >> 1, 159, 33);
			}
			// pageCount is the number of 10-character rows rounded up: 25 characters give 3, 20
			// give 2.
			if (StoryResources.getDialogLines(GameScreen.menuCategory)[GameScreen.dialogIndex].length() % 10 > 0) {
				this.pageCount = StoryResources.getDialogLines(GameScreen.menuCategory)[GameScreen.dialogIndex].length() / 10 + 1;
			}
			else {
				this.pageCount = StoryResources.getDialogLines(GameScreen.menuCategory)[GameScreen.dialogIndex].length() / 10;
			}
			// Example with 25 characters: at pageIndex 0 three rows remain, so rows 0 and 1 are
			// drawn as two strings; after key 5 moves pageIndex to 2, the last 5 characters are
			// drawn below.
			if (this.pageCount - this.pageIndex > 2) {
				this.lineTop = StoryResources.getDialogLines(GameScreen.menuCategory)[GameScreen.dialogIndex].substring(this.pageIndex * 10, (this.pageIndex + 1) * 10);
				this.lineBottom = StoryResources.getDialogLines(GameScreen.menuCategory)[GameScreen.dialogIndex].substring((this.pageIndex + 1) * 10, (this.pageIndex + 2) * 10);
				graphics.drawString(this.lineTop, this.speakerIcon.getWidth() + 5, 160 - this.dialogBox.getHeight() + 4, 20);
				graphics.drawString(this.lineBottom, this.speakerIcon.getWidth() + 5, 160 - this.dialogBox.getHeight() + 4 + GameScreen.smallFont.getHeight() + 2, 20);
			}
			else {
				this.lineTop = StoryResources.getDialogLines(GameScreen.menuCategory)[GameScreen.dialogIndex].substring(this.pageIndex * 10, StoryResources.getDialogLines(GameScreen.menuCategory)[GameScreen.dialogIndex].length());
				// The remaining text is laid out one character at a time, 12 pixels apart and 10
				// per row.
				for (int k = 0; k < this.lineTop.length(); ++k) {
					graphics.drawString(this.lineTop.substring(k, k + 1), this.speakerIcon.getWidth() + 5 + 12 * (k % 10), 160 - this.dialogBox.getHeight() + 4 + k / 10 * (GameScreen.smallFont.getHeight() + 2), 20);
				}
			}
		}
	}

	/**
	 * Day transition driven by fadeStep: steps 0 to 8 cover the screen with black squares growing
	 * 2 pixels per step, steps 9 to 25 show a day message, and after that the next day starts on
	 * the map or the month ends.
	 */
	private void drawTransition(final Graphics graphics) {
		if (this.fadeStep < 9) {
			// The day changes on step 3 of the fade, and only during daily play.
			if (this.fadeStep == 3 && GameScreen.phase == 1) {
				++GameScreen.day;
			}
			// Today's two event cells are cleared on every fade step, so they are gone before step
			// 10 places new ones.
			this.eventMap[GameScreen.eventCellA / 100][GameScreen.eventCellA % 100] = 0;
			this.eventMap[GameScreen.eventCellB / 100][GameScreen.eventCellB % 100] = 0;
			graphics.setColor(0);
			for (int row = 0; row < 13; ++row) {
				for (int col = 0; col < 11; ++col) {
					// Each 16-pixel cell gets a square of fadeStep * 2 + 1 pixels, so at step 8
					// the 17-pixel squares cover the whole screen.
					graphics.fillRect(col * 16, row * 16, this.fadeStep * 2 + 1, this.fadeStep * 2 + 1);
				}
			}
			++this.fadeStep;
			return;
		}
		if (this.fadeStep <= 25) {
			// Saving happens here with screenState 16 and fadeStep 10, so a loaded game comes back
			// to this same step, saves again and places new events.
			if (this.fadeStep == 10 && GameScreen.day <= 29) {
				try {
					this.saveGame();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				this.placeEvents();
			}
			graphics.setColor(0);
			graphics.fillRect(0, 0, 176, 208);
			graphics.setColor(255, 255, 255);
			graphics.setFont(GameScreen.smallFont);
			if (GameScreen.phase == 1) {
				// Every seventh day says to visit location -4; otherwise it shows the days left as
				// 30 - day + 1, for example "还有19天" on day 12.
				if (GameScreen.day % 7 == 0) {
					graphics.drawString("一周过去了，", 176 >> 1, 104 - GameScreen.smallFont.getHeight() - 2, 33);
					graphics.drawString("得去龙凤楼见", 176 >> 1, 104, 33);
					graphics.drawString("见金莲了！", 176 >> 1, 104 + GameScreen.smallFont.getHeight() + 2, 33);
				}
				else if (GameScreen.day == 30) {
					graphics.drawString("得去龙凤楼见，", 176 >> 1, 104 - GameScreen.smallFont.getHeight() - 2, 33);
					graphics.drawString("见金莲了！", 176 >> 1, 104, 33);
				}
				else if (GameScreen.day <= 30) {
					graphics.drawString("还有" + (30 - GameScreen.day + 1) + "天", 176 >> 1, 104, 33);
				}
				else if (GameScreen.day > 30) {
					graphics.drawString("一个月过去了", 176 >> 1, 104, 33);
				}
			}
			++this.fadeStep;
			return;
		}
		// The new day starts at a fixed player position and scroll, facing down, with the visit
		// count reset.
		if (GameScreen.day <= 30) {
			GameScreen.turnCount = 0;
			this.playerX = 128;
			this.playerY = 96;
			this.scrollX = -144;
			this.scrollY = -144;
			this.savedScrollX = -144;
			this.savedScrollY = -144;
			this.facing = 2;
			this.animFrame = 0;
			this.setScreen(14);
			return;
		}
		if (GameScreen.day > 30) {
			// After day 30 the game moves to the final scene at location -1, and run shows the
			// ending when that dialogue finishes.
			GameScreen.phase = 3;
			GameScreen.menuCategory = -1;
			this.setScreen(15);
		}
	}

	/**
	 * Puts event -11 on a random cell from emptyCells and event -12 on a random cell from
	 * treasureCells. Both lists must be non-empty, because a size of 0 makes the modulo throw.
	 */
	private void placeEvents() {
		final int randomIndex = Math.abs(this.random.nextInt()) % this.emptyCells.size();
		GameScreen.eventCellA = Integer.parseInt(this.emptyCells.elementAt(randomIndex).toString());
		this.eventMap[GameScreen.eventCellA / 100][GameScreen.eventCellA % 100] = -11;
		final int t = Math.abs(this.random.nextInt()) % this.treasureCells.size();
		GameScreen.eventCellB = Integer.parseInt(this.treasureCells.elementAt(t).toString());
		this.eventMap[GameScreen.eventCellB / 100][GameScreen.eventCellB % 100] = -12;
	}

	/**
	 * Fades in over 8 steps with squares growing 1 pixel per step; at step 0 it frees the map and
	 * location images and at step 6 it loads the ending image, then shows the ending texts.
	 */
	private void drawEndScreen(final Graphics graphics) {
		if (this.fadeStep < 8) {
			graphics.setColor(0);
			for (int row = 0; row < 13; ++row) {
				for (int col = 0; col < 11; ++col) {
					graphics.fillRect(col * 16, row * 16, this.fadeStep + 1, this.fadeStep + 1);
				}
			}
			if (this.fadeStep == 0) {
				this.releaseImages();
			}
			if (this.fadeStep == 6) {
				this.background = StoryResources.getEndingImage();
			}
			++this.fadeStep;
			return;
		}
		graphics.drawImage(this.background, 0, 0, 20);
		final String[] endingTexts = StoryResources.getEndingTexts();
		graphics.setColor(0);
		graphics.setFont(GameScreen.smallFont);
		for (int i = 0; i < endingTexts.length; ++i) {
			graphics.drawString(endingTexts[i], 176 >> 1, 38 + this.fontHeight * i, 0x11);
		}
		graphics.drawString("菜单", 4, 207, 36);
	}

	private static void drawLoading(final Graphics graphics) {
		graphics.setColor(0);
		graphics.fillRect(0, 0, 176, 208);
		graphics.setColor(255, 255, 255);
		graphics.setFont(GameScreen.smallFont);
		graphics.drawString("读取中......", 176 >> 1, 208 >> 1, 33);
	}

	/**
	 * Waits until the canvas is shown, then runs the game loop: each frame does the current
	 * screen's logic, repaints, sleeps out the rest of frameDelay, repaints again and asks for
	 * garbage collection.
	 */
	public final void run() {
		try {
			while (!this.running) {
				try {
					Thread.sleep(100L);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			while (Thread.currentThread() == this.gameThread) {
				this.lastFrameTime = System.currentTimeMillis();
				// lastKey is compared by absolute value: 6 acts as menu or confirm and 7 as back
				// or cancel.
				switch (GameScreen.screenState) {
				case -100: {
					this.setScreen(0);
					break;
				}
				case 0: {
					++this.introFrame;
					if (this.introFrame > 100) {
						this.introFrame = 0;
						break;
					}
					break;
				}
				case 6: {
					ZWFRZMIDlet.exit();
					break;
				}
				case 12: {
					// Back on the pause menu returns to the map with the game music.
					if (Math.abs(GameScreen.lastKey) == 7) {
						GameScreen.lastKey = 0;
						this.playMusic("gamerun", -1);
						this.setScreen(14);
						break;
					}
					break;
				}
				case 14: {
					// images are loaded over several frames while the loading screen shows
					if (this.tick < 5) {
						if (this.tick == 0) {
							this.releaseImages();
						}
						if (this.tick == 4) {
							this.decorTiles = StoryResources.getCityDownImages();
							this.groundTiles = StoryResources.getGroundImages();
							this.playerSprites = StoryResources.getPersonImages();
							this.topTiles = StoryResources.getCityUpImages();
							this.cloudImage = StoryResources.getCloudImage();
							this.animationImages = StoryResources.getBirdImages();
						}
						++this.tick;
					}
					++this.animTick;
					if (Math.abs(GameScreen.lastKey) == 6) {
						GameScreen.lastKey = 0;
						this.setScreen(12);
					}
					// While a direction is held the player moves 8 pixels per frame, that is per
					// iteration of this loop.
					this.movePlayer();
					break;
				}
				case 15: {
					if (this.tick < 5) {
						if (this.tick == 0) {
							this.releaseImages();
						}
						if (this.tick == 4) {
							this.characterImages = StoryResources.getHeadImages();
							this.speakerIcon = StoryResources.getAqiangImage();
							// The scene banner and portrait depend on menuCategory, which
							// movePlayer set just before entering this screen.
							this.sceneBanner = StoryResources.getLocationImage(GameScreen.menuCategory);
							this.portrait = StoryResources.getNpcImage(GameScreen.menuCategory);
							this.dialogBox = StoryResources.getBoardImage();
							if (GameScreen.menuCategory == -4) {
								this.specialPortrait = StoryResources.getSpecialPortraitImage();
							}
						}
						++this.tick;
					}
					this.blinkFrame = ((this.blinkFrame == 0) ? 1 : 0);
					// When the dialogue runs out the next screen is chosen: the opening leads to
					// the first day, and daily visits go back to the map, to the day transition or
					// to an ending.
					if (GameScreen.dialogIndex >= StoryResources.getDialogLines(GameScreen.menuCategory).length) {
						if (GameScreen.phase == 0) {
							GameScreen.phase = 1;
							this.setScreen(16);
							break;
						}
						if (GameScreen.phase == 1) {
							// Declining with choice 1 at these locations does not use up a visit.
							if (GameScreen.choice == 1 && (GameScreen.menuCategory == -6 || GameScreen.menuCategory == -7 || GameScreen.menuCategory == -3 || GameScreen.menuCategory == -2 || GameScreen.menuCategory == -4 || GameScreen.menuCategory == -10)) {
								
							}
							else {
								++GameScreen.turnCount;
							}
							// Stamina at 0 or below ends the game at once, with phase still 1.
							if (GameScreen.stamina <= 0) {
								this.setScreen(17);
								break;
							}
							// Winning needs affection 100, money 10000 and answering 0 at location
							// -4.
							if (GameScreen.menuCategory == -4 && GameScreen.affection >= 100 && GameScreen.money >= 10000 && GameScreen.choice == 0) {
								GameScreen.phase = 2;
								this.setScreen(17);
								break;
							}
							// Example: the third counted visit makes turnCount 3, which ends the
							// day, as does resting at home (inputMode 5).
							if (GameScreen.inputMode != 5 && GameScreen.turnCount <= 2) {
								
								this.setScreen(14);
								break;
							}
							this.setScreen(16);
							break;
						}
						else {
							if (GameScreen.phase == 3) {
								this.setScreen(17);
								break;
							}
							break;
						}
					}
					else {
						break;
					}
				}
				case 4: {
					if (Math.abs(GameScreen.lastKey) == 7) {
						this.textScroll = 0;
						GameScreen.lastKey = 0;
						this.setScreen(this.previousState);
						break;
					}
					break;
				}
				case 11: {
					// The story card stays up for 31 frames before the first dialogue.
					if (this.tick > 30) {
						this.setScreen(15);
					}
					++this.tick;
					break;
				}
				case 13: {
					if (Math.abs(GameScreen.lastKey) == 7) {
						this.setScreen(this.previousState);
						break;
					}
					break;
				}
				case 17: {
					if (Math.abs(GameScreen.lastKey) == 6) {
						// The main menu label is synced with the sound setting before going back
						// to it.
						if (this.soundOn) {
							this.mainMenuItems[2] = "音效：开";
						}
						else if (!this.soundOn) {
							this.mainMenuItems[2] = "音效：关";
						}
						this.resetGame();
						this.setScreen(1);
						break;
					}
					break;
				}
				case 18: {
					if (GameScreen.dialogIndex >= 2) {
						this.setScreen(19);
						break;
					}
					break;
				}
				}
				this.repaint();
				// Example: if logic and painting took 12 ms, the loop sleeps the remaining 18 ms;
				// a frame over 30 ms does not sleep at all.
				if (System.currentTimeMillis() - this.lastFrameTime < this.frameDelay) {
					try {
						Thread.sleep(this.frameDelay - (System.currentTimeMillis() - this.lastFrameTime));
					}
					catch (Exception e) {
						System.out.println("sleep error");
						e.printStackTrace();
					}
				}
				this.repaint();
				System.gc();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs after every key press on the location screen. It handles confirm (keys 5, 6 or
	 * KEY_NUM5) only while a choice or item list is open, i.e. inputMode > 0. Key 7 while the item
	 * list is open closes the list and moves on to the next line. lastKey is always cleared at the
	 * end.
	 */
	private void resolveAction() {
		if ((Math.abs(GameScreen.lastKey) == 6 || Math.abs(GameScreen.lastKey) == 5 || GameScreen.lastKey == Canvas.KEY_NUM5) && GameScreen.inputMode > 0) {
			switch (GameScreen.menuCategory) {
			case -2: {
				if (GameScreen.diceStage == 0) {
					if (GameScreen.choice == 0 && GameScreen.money < 200) {
						this.messageShowing = true;
						this.popupMessage = "钱不够";
						break;
					}
					// Choice 1 skips betting: the dialogue moves on without a roll.
					GameScreen.inputMode = 0;
					++GameScreen.dialogIndex;
					if (GameScreen.choice == 0) {
						GameScreen.money -= 200;
						GameScreen.dice1 = Math.abs(this.random.nextInt()) % 6 + 1;
						GameScreen.dice2 = Math.abs(this.random.nextInt()) % 6 + 1;
						GameScreen.dice3 = Math.abs(this.random.nextInt()) % 6 + 1;
						++GameScreen.diceStage;
						break;
					}
					break;
				}
				else {
					if (GameScreen.diceStage == 1) {
						// choice 0 bets on a total above 9, choice 1 on 9 or less
						if (GameScreen.choice == ((GameScreen.dice1 + GameScreen.dice2 + GameScreen.dice3 > 9) ? 0 : 1)) {
							GameScreen.money += 400;
						}
						GameScreen.inputMode = 0;
						++GameScreen.dialogIndex;
						break;
					}
					break;
				}
			}
			case -3: {
				// The answer to the stage-2 question at -3 needs at least one item 8; setScreen
				// finishes stage 3 when the location is left.
				if (GameScreen.marriageStage == 2 && GameScreen.itemTable[8][1] > 0) {
					GameScreen.inputMode = 0;
					++GameScreen.dialogIndex;
					if (GameScreen.choice == 0) {
						GameScreen.marriageStage = 3;
					}
					if (GameScreen.choice == 1) {
						GameScreen.marriageStage = 5;
					}
					GameScreen.lastKey = 0;
					break;
				}
				if (GameScreen.day >= 21 && GameScreen.day <= 28 && GameScreen.marriageStage == 0) {
					GameScreen.marriageStage = 1;
				}
				// Buying raises the owned count through the shared row and subtracts the price; a
				// failed purchase only shows the popup.
				if (GameScreen.inputMode == 2) {
					if (GameScreen.money < this.currentItemStats[GameScreen.selectedItem][0]) {
						this.popupMessage = "钱不够";
					}
					else {
						++this.currentItemStats[GameScreen.selectedItem][1];
						GameScreen.money -= this.currentItemStats[GameScreen.selectedItem][0];
						this.popupMessage = "数量+1";
						if (GameScreen.menuCategory == -11) {
							GameScreen.inputMode = 0;
						}
					}
					this.messageShowing = true;
					GameScreen.lastKey = 0;
					break;
				}
				// Answer 0 opens the shop list; answer 1 leaves without buying.
				if (GameScreen.inputMode == 1) {
					if (GameScreen.choice == 0) {
						GameScreen.inputMode = 2;
						++GameScreen.dialogIndex;
						GameScreen.lastKey = 0;
					}
					if (GameScreen.choice == 1) {
						GameScreen.inputMode = 0;
						++GameScreen.dialogIndex;
					}
					break;
				}
				break;
			}
			case -4: {
				// Once the winning thresholds are met, confirming just moves the dialogue on and
				// run checks for the win.
				if (GameScreen.affection >= 100 && GameScreen.money >= 10000) {
					GameScreen.inputMode = 0;
					++GameScreen.dialogIndex;
					break;
				}
				// Every seventh day (day 0 included) confirming goes through gifts and the stamina
				// cost below; other days cost money per visit.
				if (GameScreen.day % 7 == 0) {
					if (GameScreen.inputMode == 2) {
						// List row 5 here is itemTable[9], whose negative effect lowers affection,
						// hence the different popup.
						if (this.currentItemStats[GameScreen.selectedItem][1] == 0) {
							this.popupMessage = "无此物品";
						}
						else {
							--this.currentItemStats[GameScreen.selectedItem][1];
							GameScreen.affection += this.currentItemStats[GameScreen.selectedItem][2];
							if (GameScreen.selectedItem == 5) {
								this.popupMessage = "好感减少了";
							}
							else {
								this.popupMessage = "好感增加了";
							}
							GameScreen.inputMode = 0;
						}
						this.messageShowing = true;
						GameScreen.lastKey = 0;
					}
					else if (GameScreen.inputMode == 1) {
						if (GameScreen.choice == 0) {
							GameScreen.inputMode = 2;
							++GameScreen.dialogIndex;
							GameScreen.lastKey = 0;
						}
						if (GameScreen.choice == 1) {
							GameScreen.inputMode = 0;
							++GameScreen.affection;
							++GameScreen.dialogIndex;
						}
					}
					// This cost is applied on every confirm in the weekly branch. Example: stamina
					// 80 falls to 50 and affection rises by 5; at stamina 40 it falls to 30 with
					// no affection change.
					if (GameScreen.stamina > 70) {
						GameScreen.stamina -= 30;
						GameScreen.affection += 5;
					}
					else if (GameScreen.stamina > 50) {
						GameScreen.stamina -= 20;
						GameScreen.affection += 2;
					}
					else if (GameScreen.stamina > 30) {
						GameScreen.stamina -= 10;
					}
					else if (GameScreen.stamina > 1) {
						GameScreen.affection -= 5;
					}
					// The 3000 bonus is paid on each weekly confirm made while affection is 100 or
					// more.
					if (GameScreen.affection >= 100) {
						GameScreen.money += 3000;
					}
					break;
				}
				// Below 10000 money a visit costs 500, from 10000 it costs 1000; the stamina and
				// affection effect is the same table as the weekly one.
				if (GameScreen.money < 10000) {
					if (GameScreen.choice == 0 && GameScreen.money < 500) {
						this.messageShowing = true;
						this.popupMessage = "钱没带够";
						break;
					}
					GameScreen.inputMode = 0;
					++GameScreen.dialogIndex;
					if (GameScreen.choice == 0) {
						GameScreen.money -= 500;
						if (GameScreen.stamina > 70) {
							GameScreen.stamina -= 30;
							GameScreen.affection += 5;
							break;
						}
						if (GameScreen.stamina > 50) {
							GameScreen.stamina -= 20;
							GameScreen.affection += 2;
							break;
						}
						if (GameScreen.stamina > 30) {
							GameScreen.stamina -= 10;
							break;
						}
						if (GameScreen.stamina > 1) {
							GameScreen.affection -= 5;
							break;
						}
						break;
					}
					else {
						break;
					}
				}
				else if (GameScreen.money >= 10000) {
					if (GameScreen.choice == 0 && GameScreen.money < 1000) {
						this.messageShowing = true;
						this.popupMessage = "钱没带够";
						break;
					}
					GameScreen.inputMode = 0;
					++GameScreen.dialogIndex;
					if (GameScreen.choice == 0) {
						GameScreen.money -= 1000;
						if (GameScreen.stamina > 70) {
							GameScreen.stamina -= 30;
							GameScreen.affection += 5;
							break;
						}
						if (GameScreen.stamina > 50) {
							GameScreen.stamina -= 20;
							GameScreen.affection += 2;
							break;
						}
						if (GameScreen.stamina > 30) {
							GameScreen.stamina -= 10;
							break;
						}
						if (GameScreen.stamina > 1) {
							GameScreen.affection -= 5;
							break;
						}
						break;
					}
					else {
						break;
					}
				}
				else {
					break;
				}
			}
			case -5:
			case -8: {
				// && binds tighter than ||: training is blocked at -8 during those relation
				// stages, and at either location after day 28 until its contest has paid out on
				// leaving.
				if (GameScreen.menuCategory == -8 && (GameScreen.relationStage == 1 || GameScreen.relationStage == 4 || GameScreen.day > 21 && GameScreen.day <= 28 && GameScreen.relationStage == 2) || GameScreen.day > 28 && ((GameScreen.menuCategory == -5 && GameScreen.tournamentFlag == 0) || (GameScreen.menuCategory == -8 && GameScreen.poetryContestFlag == 0))) {
					break;
				}
				if (GameScreen.choice == 0 && GameScreen.money < 100) {
					this.messageShowing = true;
					this.popupMessage = "钱没带够";
					break;
				}
				GameScreen.inputMode = 0;
				++GameScreen.dialogIndex;
				// Choice 0 trains for 100 money and 10 stamina, giving 2 martial at -5 or 2
				// literacy at -8; choice 1 works for 100 money at the same stamina cost.
				if (GameScreen.choice == 0) {
					GameScreen.money -= 100;
					GameScreen.stamina -= 10;
					if (GameScreen.menuCategory == -5) {
						GameScreen.martial += 2;
						this.popupMessage = "武力+2";
					}
					if (GameScreen.menuCategory == -8) {
						GameScreen.literacy += 2;
						this.popupMessage = "文才+2";
					}
				}
				if (GameScreen.choice == 1) {
					GameScreen.money += 100;
					GameScreen.stamina -= 10;
					this.popupMessage = "金+100";
				}
				this.messageShowing = true;
				break;
			}
			case -6: {
				// On days 14 to 21 the first visit is a fight: answering 0 pays 500 with martial
				// above 60, or costs 40 stamina otherwise.
				if (GameScreen.day >= 14 && GameScreen.day <= 21 && GameScreen.metFlag == 0) {
					GameScreen.metFlag = 1;
					if (GameScreen.choice == 0) {
						if (GameScreen.martial > 60) {
							GameScreen.money += 500;
						}
						else if (GameScreen.martial <= 60) {
							GameScreen.stamina -= 40;
						}
					}
					GameScreen.inputMode = 0;
					++GameScreen.dialogIndex;
					break;
				}
				if (GameScreen.choice == 0 && GameScreen.money < 100) {
					this.messageShowing = true;
					this.popupMessage = "钱没带够";
					break;
				}
				GameScreen.inputMode = 0;
				++GameScreen.dialogIndex;
				// Otherwise choice 0 pays 100 to restore 15 stamina.
				if (GameScreen.choice == 0) {
					GameScreen.money -= 100;
					GameScreen.stamina += 15;
					break;
				}
				break;
			}
			case -7: {
				// On days 14 to 21 before relationStage leaves 0, keys are ignored here; setScreen
				// starts the chain when the location is left.
				if (GameScreen.day >= 14 && GameScreen.day <= 21 && GameScreen.relationStage == 0 && GameScreen.relationStage != 3) {
					break;
				}
				if (GameScreen.inputMode == 2) {
					if (GameScreen.money < this.currentItemStats[GameScreen.selectedItem][0]) {
						this.popupMessage = "钱不够";
					}
					else {
						++this.currentItemStats[GameScreen.selectedItem][1];
						GameScreen.money -= this.currentItemStats[GameScreen.selectedItem][0];
						this.popupMessage = "数量+1";
						if (GameScreen.menuCategory == -11) {
							GameScreen.inputMode = 0;
						}
					}
					this.messageShowing = true;
					GameScreen.lastKey = 0;
					break;
				}
				if (GameScreen.inputMode == 1) {
					if (GameScreen.choice == 0) {
						GameScreen.inputMode = 2;
						++GameScreen.dialogIndex;
						GameScreen.lastKey = 0;
					}
					if (GameScreen.choice == 1) {
						GameScreen.inputMode = 0;
						++GameScreen.dialogIndex;
					}
					break;
				}
				break;
			}
			case -9: {
				// Choice 1 needs item 10 to be owned; without it the popup explains and the
				// dialogue stays.
				if (GameScreen.choice == 1 && GameScreen.itemTable[10][1] == 0) {
					this.messageShowing = true;
					this.popupMessage = "听说是有宝物，地点就写在一张羊皮卷上，那么羊皮卷在哪里呢？";
					break;
				}
				GameScreen.inputMode = 0;
				++GameScreen.dialogIndex;
				// With choice 0 the roll gives +20 stamina, -20 stamina, +100 money or -100 money;
				// with choice 1 it uses up item 10 and pays 500, 1000 or 3000, or nothing on a
				// roll of 3.
				GameScreen.randomRoll = Math.abs(this.random.nextInt()) % 4;
				if (GameScreen.choice == 0) {
					switch (GameScreen.randomRoll) {
					case 0: {
						GameScreen.stamina += 20;
						break;
					}
					case 1: {
						GameScreen.stamina -= 20;
						break;
					}
					case 2: {
						GameScreen.money += 100;
						break;
					}
					case 3: {
						GameScreen.money -= 100;
						break;
					}
					}
				}
				if (GameScreen.choice == 1) {
					--GameScreen.itemTable[10][1];
					switch (GameScreen.randomRoll) {
					case 0: {
						GameScreen.money += 500;
						break;
					}
					case 1: {
						GameScreen.money += 1000;
						break;
					}
					case 2: {
						GameScreen.money += 3000;
						break;
					}
					}
				}
				break;
			}
			case -10: {
				// After day 4 the first visit pays 100 once, whatever the answer.
				if (GameScreen.day > 4 && GameScreen.bonusFlag == 0) {
					GameScreen.bonusFlag = 1;
					GameScreen.money += 100;
				}
				GameScreen.inputMode = 0;
				++GameScreen.dialogIndex;
				GameScreen.randomRoll = Math.abs(this.random.nextInt()) % 2;
				// Choice 0 works for 100 or 200 money at random, for 10 stamina.
				if (GameScreen.choice == 0) {
					if (GameScreen.randomRoll == 0) {
						GameScreen.money += 100;
						GameScreen.stamina -= 10;
						this.popupMessage = "金+100";
					}
					if (GameScreen.randomRoll == 1) {
						GameScreen.money += 200;
						GameScreen.stamina -= 10;
						this.popupMessage = "金+200";
					}
					this.messageShowing = true;
					break;
				}
				break;
			}
			case -11: {
				// Unlike the other shops, one purchase closes the list here.
				if (GameScreen.inputMode == 2) {
					if (GameScreen.money < this.currentItemStats[GameScreen.selectedItem][0]) {
						this.popupMessage = "钱不够";
					}
					else {
						++this.currentItemStats[GameScreen.selectedItem][1];
						GameScreen.money -= this.currentItemStats[GameScreen.selectedItem][0];
						this.popupMessage = "数量+1";
						if (GameScreen.menuCategory == -11) {
							GameScreen.inputMode = 0;
						}
					}
					this.messageShowing = true;
					GameScreen.lastKey = 0;
					break;
				}
				if (GameScreen.inputMode == 1) {
					if (GameScreen.choice == 0) {
						GameScreen.inputMode = 2;
						++GameScreen.dialogIndex;
						GameScreen.lastKey = 0;
					}
					if (GameScreen.choice == 1) {
						GameScreen.inputMode = 0;
						++GameScreen.dialogIndex;
					}
					break;
				}
				break;
			}
			case -12: {
				// Event -12 pays only during daily play, by giftProgress: 0 just moves on; 1 gives
				// +100 money and +1 martial for answer 0, or 1000 money with martial above 70 and
				// stamina 1 otherwise for answer 1; 2 gives +500 for answer 0.
				if (GameScreen.phase == 1) {
					if (GameScreen.giftProgress == 0) {
						GameScreen.inputMode = 0;
						++GameScreen.dialogIndex;
					}
					if (GameScreen.giftProgress == 1) {
						GameScreen.inputMode = 0;
						++GameScreen.dialogIndex;
						if (GameScreen.choice == 0) {
							GameScreen.money += 100;
							++GameScreen.martial;
						}
						if (GameScreen.choice == 1) {
							if (GameScreen.martial > 70) {
								GameScreen.money += 1000;
							}
							if (GameScreen.martial <= 70) {
								GameScreen.stamina = 1;
							}
						}
					}
					if (GameScreen.giftProgress == 2) {
						GameScreen.inputMode = 0;
						++GameScreen.dialogIndex;
						if (GameScreen.choice == 0) {
							GameScreen.money += 500;
						}
					}
				}
				break;
			}
			case -1: {
				// Items 4 to 10 cannot be used here, nor items with a count of 0.
				if (GameScreen.inputMode == 2) {
					if (GameScreen.selectedItem > 3 && GameScreen.selectedItem < 11 || this.currentItemStats[GameScreen.selectedItem][1] == 0) {
						this.messageShowing = true;
						this.popupMessage = "无法使用";
						GameScreen.lastKey = 0;
						break;
					}
					--this.currentItemStats[GameScreen.selectedItem][1];
					// Items 0 to 3 change stamina by their effect, so item 3 lowers it by 90;
					// items 11 and 12 raise literacy and 13 and 14 raise martial.
					if (GameScreen.selectedItem <= 3) {
						GameScreen.stamina += this.currentItemStats[GameScreen.selectedItem][2];
					}
					if (GameScreen.selectedItem == 11 || GameScreen.selectedItem == 12) {
						GameScreen.literacy += this.currentItemStats[GameScreen.selectedItem][2];
					}
					if (GameScreen.selectedItem == 13 || GameScreen.selectedItem == 14) {
						GameScreen.martial += this.currentItemStats[GameScreen.selectedItem][2];
					}
					// Item 15 sets literacy and martial to 100 and adds one of each of items 0 to
					// 14.
					if (GameScreen.selectedItem == 15) {
						GameScreen.literacy = 100;
						GameScreen.martial = 100;
						for (int i = 0; i < 15; ++i) {
							++this.currentItemStats[i][1];
						}
						break;
					}
					break;
				}
				else {
					if (GameScreen.inputMode == 1) {
						if (GameScreen.choice == 0) {
							// Resting sets inputMode 5 so run ends the day. Example: stamina 40
							// becomes 90, 70 becomes 100, and 110 becomes 115.
							GameScreen.inputMode = 5;
							if (GameScreen.stamina <= 50) {
								GameScreen.stamina += 50;
							}
							else if (GameScreen.stamina <= 100) {
								GameScreen.stamina = 100;
							}
							else {
								GameScreen.stamina += 5;
							}
							++GameScreen.dialogIndex;
						}
						if (GameScreen.choice == 1) {
							GameScreen.inputMode = 2;
							++GameScreen.dialogIndex;
							GameScreen.lastKey = 0;
						}
						break;
					}
					break;
				}
				
			}
			}
		}
		// Back while the item list is open closes it and moves to the next dialogue line.
		if (Math.abs(GameScreen.lastKey) == 7 && GameScreen.inputMode == 2) {
			GameScreen.inputMode = 0;
			++GameScreen.dialogIndex;
		}
		GameScreen.lastKey = 0;
	}

	/**
	 * Single place where screens change. It clears lastKey and tick, runs clean-up for the screen
	 * being left and set-up for the new one, and records the old id in previousState; calling it
	 * with the current id redoes both for that screen.
	 */
	public final void setScreen(final int screenId) {
        GameScreen.lastKey = 0;
        this.tick = 0;
        // clean up the screen being left
        switch (GameScreen.screenState) {
            case 0: {
                this.introFrame = 0;
                break;
            }
            case 1: {
                this.background = null;
                break;
            }
            case 4: {
                this.background = null;
                break;
            }
            case 12: {
                this.background = null;
                break;
            }
            case 14: {
                this.messageTimer = 0;
                this.messageShowing = false;
                break;
            }
            case 15: {
                // Leaving a location during daily play applies its story effects: removing visited
                // event cells, contest payouts, and moving the various stage flags on by one step.
                if (GameScreen.phase == 1) {
                    if (GameScreen.menuCategory == -11) {
                        this.eventMap[GameScreen.eventCellA / 100][GameScreen.eventCellA % 100] = 0;
                    }
                    if (GameScreen.menuCategory == -12) {
                        this.eventMap[GameScreen.eventCellB / 100][GameScreen.eventCellB % 100] = 0;
                    }
                    if (GameScreen.day > 28 && GameScreen.tournamentFlag == 0 && GameScreen.menuCategory == -5) {
                        // Contest payouts: martial 50 to 89 pays 500 and 90 or more pays 2000;
                        // literacy 50 to 90 pays 500 and above 90 pays 2000.
                        if (GameScreen.martial >= 50 && GameScreen.martial < 90) {
                            GameScreen.money += 500;
                        }
                        else if (GameScreen.martial >= 90) {
                            GameScreen.money += 2000;
                        }
                        GameScreen.tournamentFlag = 1;
                    }
                    if (GameScreen.day > 28 && GameScreen.poetryContestFlag == 0 && GameScreen.menuCategory == -8) {
                        if (GameScreen.literacy >= 50 && GameScreen.literacy <= 90) {
                            GameScreen.money += 500;
                        }
                        else if (GameScreen.literacy > 90) {
                            GameScreen.money += 2000;
                        }
                        GameScreen.poetryContestFlag = 1;
                    }
                    // The relation chain alternates locations: -7 on days 14 to 21, then -8
                    // (+100), -8 again on days 22 to 28, then -7 (+100), then -8 (+1000); only one
                    // step can happen per visit.
                    if (GameScreen.day >= 14 && GameScreen.day <= 21 && GameScreen.relationStage == 0 && GameScreen.menuCategory == -7) {
                        GameScreen.relationStage = 1;
                    }
                    else if (GameScreen.relationStage == 1 && GameScreen.menuCategory == -8) {
                        GameScreen.money += 100;
                        GameScreen.relationStage = 2;
                    }
                    else if (GameScreen.day > 21 && GameScreen.day <= 28 && GameScreen.relationStage == 2 && GameScreen.menuCategory == -8) {
                        GameScreen.relationStage = 3;
                    }
                    else if (GameScreen.relationStage == 3 && GameScreen.menuCategory == -7) {
                        GameScreen.money += 100;
                        GameScreen.relationStage = 4;
                    }
                    else if (GameScreen.relationStage == 4 && GameScreen.menuCategory == -8) {
                        GameScreen.money += 1000;
                        GameScreen.relationStage = 5;
                    }
                    if (GameScreen.bonusFlag == 1) {
                        GameScreen.bonusFlag = 2;
                    }
                    if (GameScreen.metFlag == 1) {
                        GameScreen.metFlag = 2;
                    }
                    // Stage 1 becomes 2, so the question comes on a later visit; stage 3 becomes
                    // 4, using one item 8 and paying 3000.
                    if (GameScreen.marriageStage == 1) {
                        GameScreen.marriageStage = 2;
                    }
                    else if (GameScreen.marriageStage == 3) {
                        GameScreen.marriageStage = 4;
                        --GameScreen.itemTable[8][1];
                        GameScreen.money += 3000;
                    }
                    if (GameScreen.menuCategory == -12) {
                        if (GameScreen.giftProgress == 0 && GameScreen.choice == 0) {
                            GameScreen.giftProgress = 1;
                        }
                        // Both checks run in order, so progress can go from 0 straight to 1 only;
                        // reaching 2 needs a later visit at progress 1.
                        if (GameScreen.giftProgress == 1 && GameScreen.choice == 1 && GameScreen.martial > 70) {
                            GameScreen.giftProgress = 2;
                        }
                    }
                }
                // These resets run whenever a location is left, in any phase, so the next dialogue
                // starts clean and the map goes back to where the player stood before the step.
                GameScreen.diceStage = 0;
                this.scrollX = this.savedScrollX;
                this.scrollY = this.savedScrollY;
                GameScreen.dialogIndex = 0;
                GameScreen.selectedItem = 0;
                this.messageShowing = false;
                GameScreen.inputMode = 0;
                this.popupMessage = null;
                this.fadeStep = 0;
                GameScreen.choice = 0;
                GameScreen.menuCategory = 0;
                break;
            }
            case 18: {
                this.introFrame = 0;
                GameScreen.inputMode = 0;
                GameScreen.dialogIndex = 0;
                this.pageIndex = 0;
                break;
            }
            case 19: {
                this.background = null;
                this.dialogBox = null;
                break;
            }
        }
        // prepare the screen being entered
        switch (screenId) {
            case 0: {
                this.playMusic("menu", -1);
                this.background = StoryResources.getCoverImage();
                break;
            }
            case 1: {
                this.playMusic("menu", -1);
                this.background = StoryResources.getBackImage();
                break;
            }
            case 6: {
                try {
                    if (this.music != null) {
                        this.music.stop();
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 4: {
                this.background = StoryResources.getBackImage();
                break;
            }
            case 17: {
                if (GameScreen.phase == 2) {
                    this.playMusic("menu", -1);
                    break;
                }
                if (GameScreen.phase == 3) {
                    this.playMusic("gamerun", -1);
                    break;
                }
                break;
            }
            case 11: {
                this.playMusic("gamerun", -1);
                break;
            }
            case 18: {
                this.dialogBox = StoryResources.getBoardImage();
                break;
            }
            case 12: {
                this.playMusic("menu", -1);
                if (this.soundOn) {
                    this.pauseMenuItems[2] = "音效：开";
                }
                else if (!this.soundOn) {
                    this.pauseMenuItems[2] = "音效：关";
                }
                this.background = StoryResources.getBackImage();
                break;
            }
            case 13: {
                this.background = StoryResources.getBackImage();
                break;
            }
        }
        // previousState must be taken before screenState changes, or screens 4 and 13 would return
        // to themselves.
        this.previousState = GameScreen.screenState;
        GameScreen.screenState = screenId;
    }

	/**
	 * Drops the map and location images before new ones are loaded; the cloud, bird, background
	 * and special portrait images are kept.
	 */
	private void releaseImages() {
		this.groundTiles = null;
		this.decorTiles = null;
		this.topTiles = null;
		this.playerSprites = null;
		this.characterImages = null;
		this.speakerIcon = null;
		this.sceneBanner = null;
		this.portrait = null;
		this.dialogBox = null;
		System.gc();
	}

	/**
	 * Leaves screenState to the caller's setScreen, so the game loop never sees a title state in
	 * between. Owned item counts are reset and the last day's event cells cleared; chapter stays.
	 */
	private void resetGame() {
		GameScreen.literacy = 10;
		GameScreen.martial = 10;
		GameScreen.money = 1000;
		GameScreen.affection = 50;
		GameScreen.stamina = 100;
		GameScreen.menuCategory = -4;
		GameScreen.phase = 0;
		GameScreen.day = 0;
		GameScreen.turnCount = 0;
		this.facing = 0;
		this.animFrame = 0;
		this.keyHeld = false;
		for (int i = 0; i < GameScreen.itemTable.length; ++i) {
			GameScreen.itemTable[i][1] = 0;
		}
		GameScreen.dialogIndex = 0;
		GameScreen.selectedItem = 0;
		this.scrollOffset = 0;
		GameScreen.choice = 0;
		this.textScroll = 0;
		this.pageIndex = 0;
		GameScreen.inputMode = 0;
		GameScreen.diceStage = 0;
		this.messageShowing = false;
		this.messageTimer = 0;
		GameScreen.lastTile = 0;
		this.fadeStep = 0;
		// The event cells must be cleared before they are set back to 0 below, since afterwards
		// the decoded position would be row 0, column 0.
		this.eventMap[GameScreen.eventCellA / 100][GameScreen.eventCellA % 100] = 0;
		this.eventMap[GameScreen.eventCellB / 100][GameScreen.eventCellB % 100] = 0;
		GameScreen.eventCellA = 0;
		GameScreen.eventCellB = 0;
		GameScreen.giftProgress = 0;
		GameScreen.dice1 = 0;
		GameScreen.dice2 = 0;
		GameScreen.dice3 = 0;
		GameScreen.marriageStage = 0;
		GameScreen.metFlag = 0;
		GameScreen.relationStage = 0;
		GameScreen.bonusFlag = 0;
		GameScreen.tournamentFlag = 0;
		GameScreen.poetryContestFlag = 0;
	}

	/**
	 * Reads the record saved by saveGame in the same field order: 20 ints and then one owned count
	 * per itemTable row. The store is opened without creating it, so a missing save throws and
	 * only re-enters the current screen. On success screenState holds the saved id, which the
	 * caller then passes to setScreen.
	 */
	private void loadGame() {
		try {
			this.recordStore = RecordStore.openRecordStore("JPM_3", false);
			final byte[] data = this.recordStore.getRecord(1);
			final DataInputStream dataIn = new DataInputStream(new ByteArrayInputStream(data));
			GameScreen.literacy = dataIn.readInt();
			GameScreen.martial = dataIn.readInt();
			GameScreen.money = dataIn.readInt();
			GameScreen.affection = dataIn.readInt();
			GameScreen.stamina = dataIn.readInt();
			this.fadeStep = dataIn.readInt();
			GameScreen.day = dataIn.readInt();
			this.playerX = dataIn.readInt();
			this.playerY = dataIn.readInt();
			this.scrollX = dataIn.readInt();
			this.scrollY = dataIn.readInt();
			GameScreen.giftProgress = dataIn.readInt();
			GameScreen.marriageStage = dataIn.readInt();
			GameScreen.metFlag = dataIn.readInt();
			GameScreen.relationStage = dataIn.readInt();
			GameScreen.bonusFlag = dataIn.readInt();
			GameScreen.tournamentFlag = dataIn.readInt();
			GameScreen.poetryContestFlag = dataIn.readInt();
			GameScreen.phase = dataIn.readInt();
			GameScreen.screenState = dataIn.readInt();
			for (int i = 0; i < GameScreen.itemTable.length; ++i) {
				GameScreen.itemTable[i][1] = dataIn.readInt();
			}
			this.recordStore.closeRecordStore();
			// Today's event cells from the running session are cleared; the resumed transition
			// places new ones.
			this.eventMap[GameScreen.eventCellA / 100][GameScreen.eventCellA % 100] = 0;
			this.eventMap[GameScreen.eventCellB / 100][GameScreen.eventCellB % 100] = 0;
			this.playMusic("gamerun", -1);
		}
		catch (Exception e) {
			this.setScreen(GameScreen.screenState);
			e.printStackTrace();
		}
		finally {
			this.recordStore = null;
		}
	}

	/**
	 * Writes the stats, position, scroll, story flags, phase, screenState and owned counts as ints
	 * into record 1, adding the record if the store is empty. It is called only from
	 * drawTransition at step 10, so screenState is 16 and fadeStep 10 in every save.
	 */
	private void saveGame() {
		try {
			this.recordStore = RecordStore.openRecordStore("JPM_3", true);
			final ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
			final DataOutputStream dataOut = new DataOutputStream(bytesOut);
			dataOut.writeInt(GameScreen.literacy);
			dataOut.writeInt(GameScreen.martial);
			dataOut.writeInt(GameScreen.money);
			dataOut.writeInt(GameScreen.affection);
			dataOut.writeInt(GameScreen.stamina);
			dataOut.writeInt(this.fadeStep);
			dataOut.writeInt(GameScreen.day);
			dataOut.writeInt(this.playerX);
			dataOut.writeInt(this.playerY);
			dataOut.writeInt(this.scrollX);
			dataOut.writeInt(this.scrollY);
			dataOut.writeInt(GameScreen.giftProgress);
			dataOut.writeInt(GameScreen.marriageStage);
			dataOut.writeInt(GameScreen.metFlag);
			dataOut.writeInt(GameScreen.relationStage);
			dataOut.writeInt(GameScreen.bonusFlag);
			dataOut.writeInt(GameScreen.tournamentFlag);
			dataOut.writeInt(GameScreen.poetryContestFlag);
			dataOut.writeInt(GameScreen.phase);
			dataOut.writeInt(GameScreen.screenState);
			for (int i = 0; i < GameScreen.itemTable.length; ++i) {
				dataOut.writeInt(GameScreen.itemTable[i][1]);
			}
			final byte[] data = bytesOut.toByteArray();
			if (this.recordStore.getNumRecords() != 0) {
				this.recordStore.setRecord(1, data, 0, data.length);
			}
			else {
				this.recordStore.addRecord(data, 0, data.length);
			}
			dataOut.close();
			bytesOut.close();
			this.recordStore.closeRecordStore();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			this.recordStore = null;
		}
	}

	public final void keyPressed(final int keyCode) {
		// lastKey holds the raw key code and lastAction the game action. The screen code reads key
		// codes 5, 6 and 7 by absolute value and KEY_NUM5 directly, and reads directions through
		// lastAction.
		GameScreen.lastKey = keyCode;
		GameScreen.lastAction = this.getGameAction(keyCode);
		switch (GameScreen.screenState) {
		// Back on the title exits; any other key goes to the main menu once 4 packs are stored, or
		// to the intro otherwise.
		case 0: {
			if (Math.abs(keyCode) == 7) {
				this.setScreen(6);
				break;
			}
			if (this.chapter >= 4) {
				this.setScreen(1);
				break;
			}
			this.setScreen(18);
			break;
		}
		case 14: {
			// Walking is done by movePlayer on the game thread while keyHeld stays true.
			if (GameScreen.lastAction == Canvas.UP || GameScreen.lastAction == Canvas.DOWN || GameScreen.lastAction == Canvas.LEFT || GameScreen.lastAction == Canvas.RIGHT) {
				this.keyHeld = true;
			}
			// number keys that raise the player's stats
			switch (keyCode) {
			case Canvas.KEY_NUM9: {
				GameScreen.affection += 5;
				break;
			}
			case Canvas.KEY_NUM7: {
				GameScreen.stamina = 100;
				break;
			}
			case Canvas.KEY_NUM0: {
				GameScreen.money += 1000;
				GameScreen.literacy += 10;
				GameScreen.martial += 10;
				break;
			}
			}
			break;
		}
		case 15: {
			// Navigation is ignored while a popup shows. The item cursor stops at the ends, the
			// answer wraps between 0 and 1, and key 5 pages through rows or moves to the next
			// line.
			if ((GameScreen.lastAction == Canvas.UP || GameScreen.lastAction == Canvas.DOWN || Math.abs(keyCode) == 5) && !this.messageShowing) {
				if (GameScreen.inputMode == 2) {
					if (GameScreen.lastAction == Canvas.UP) {
						--GameScreen.selectedItem;
						if (GameScreen.selectedItem < 0) {
							GameScreen.selectedItem = 0;
						}
					}
					if (GameScreen.lastAction == Canvas.DOWN) {
						++GameScreen.selectedItem;
						if (GameScreen.selectedItem > this.currentItemNames.length - 1) {
							GameScreen.selectedItem = this.currentItemNames.length - 1;
						}
					}
				}
				else if (GameScreen.inputMode == 1) {
					if (GameScreen.lastAction == Canvas.UP) {
						--GameScreen.choice;
						if (GameScreen.choice < 0) {
							GameScreen.choice = 1;
						}
					}
					if (GameScreen.lastAction == Canvas.DOWN) {
						++GameScreen.choice;
						if (GameScreen.choice > 1) {
							GameScreen.choice = 0;
						}
					}
				}
				else if (this.pageCount - this.pageIndex > 2 && Math.abs(keyCode) == 5) {
					this.pageIndex += 2;
				}
				else if (Math.abs(keyCode) == 5) {
					this.pageIndex = 0;
					++GameScreen.dialogIndex;
				}
			}
			// resolveAction runs after every key here; a key 5 that only paged or advanced text
			// does nothing there, because confirm needs inputMode above 0.
			this.resolveAction();
			break;
		}
		case 1: {
			if (GameScreen.lastAction == Canvas.UP) {
				--this.menuIndex;
				if (this.menuIndex < 0) {
					this.menuIndex = this.mainMenuItems.length - 1;
				}
			}
			if (GameScreen.lastAction == Canvas.DOWN) {
				++this.menuIndex;
				if (this.menuIndex > this.mainMenuItems.length - 1) {
					this.menuIndex = 0;
				}
			}
			// Only codes ±5, ±6 and KEY_NUM5 confirm; up and down have already moved the cursor.
			if (Math.abs(keyCode) != 6 && Math.abs(keyCode) != 5 && keyCode != Canvas.KEY_NUM5) {
				break;
			}
			switch (this.menuIndex) {
			// A new game from the main menu does not call resetGame; the ending screen resets the
			// state before it returns here.
			case 0: {
				this.setScreen(11);
				break;
			}
			case 1: {
				// On failure loadGame has already re-entered the main menu, and this call does the
				// same again.
				this.loadGame();
				this.setScreen(GameScreen.screenState);
				break;
			}
			case 2: {
				this.soundOn = !this.soundOn;
				if (this.soundOn) {
					this.mainMenuItems[2] = "音效：开";
				}
				else if (!this.soundOn) {
					this.mainMenuItems[2] = "音效：关";
				}
				// playMusic restarts the menu music when sound has just been turned on and stops
				// it when turned off.
				this.playMusic("menu", -1);
				break;
			}
			case 3: {
				this.setScreen(4);
				break;
			}
			case 4: {
				this.setScreen(6);
				break;
			}
			}
			break;
		}
		case 13: {
			break;
		}
		case 2: {
			break;
		}
		case 3: {
			break;
		}
		case 12: {
			if (GameScreen.lastAction == Canvas.UP) {
				--this.menuIndex;
				if (this.menuIndex < 0) {
					this.menuIndex = this.pauseMenuItems.length - 1;
				}
			}
			if (GameScreen.lastAction == Canvas.DOWN) {
				++this.menuIndex;
				if (this.menuIndex > this.pauseMenuItems.length - 1) {
					this.menuIndex = 0;
				}
			}
			if (Math.abs(keyCode) != 6 && Math.abs(keyCode) != 5 && keyCode != Canvas.KEY_NUM5) {
				break;
			}
			switch (this.menuIndex) {
			case 0: {
				// Restart from pause resets all stats and flags before the story card.
				this.resetGame();
				this.setScreen(11);
				break;
			}
			case 1: {
				this.loadGame();
				this.setScreen(GameScreen.screenState);
				break;
			}
			case 2: {
				this.soundOn = !this.soundOn;
				if (this.soundOn) {
					this.pauseMenuItems[2] = "音效：开";
				}
				else if (!this.soundOn) {
					this.pauseMenuItems[2] = "音效：关";
				}
				this.playMusic("menu", -1);
				break;
			}
			case 3: {
				this.setScreen(4);
				break;
			}
			case 4: {
				this.setScreen(13);
				break;
			}
			case 5: {
				this.setScreen(6);
				break;
			}
			}
			break;
		}
		case 11: {
			break;
		}
		case 4: {
			// Each press scrolls 20 pixels; the lower limit is applied by drawScrollingList.
			if (GameScreen.lastAction == Canvas.UP) {
				this.textScroll += 20;
				if (this.textScroll > 0) {
					this.textScroll = 0;
				}
			}
			if (GameScreen.lastAction == Canvas.DOWN) {
				this.textScroll -= 20;
			}
			if (Math.abs(keyCode) == 7) {
				this.textScroll = 0;
				this.setScreen(this.previousState);
				return;
			}
			break;
		}
		case 6: {
			break;
		}
		case 18: {
			// Confirm moves to the next line pair and restarts the reveal.
			if (Math.abs(keyCode) == 5 || Math.abs(keyCode) == 6 || keyCode == Canvas.KEY_NUM5) {
				++GameScreen.dialogIndex;
				this.introFrame = 0;
				break;
			}
			break;
		}
		case 19: {
			// Back returns to the title; any other key shows screen 20 and starts storing the
			// remaining packs on a separate thread.
			if (Math.abs(keyCode) == 7) {
				this.setScreen(0);
				break;
			}
			this.setScreen(20);
			// sends the remaining packs one by one, storing progress after each
			(new Thread() {
				private final GameScreen screen;
				{
					this.screen = GameScreen.this;
				}
				public final synchronized void run() {
					try {
						// Each successful loadPack raises chapter by one and saves it at once, so
						// progress survives an interruption; a false result throws and ends the
						// loop.
						while (this.screen.chapter < 4 && !this.screen.cancelled) {
							final boolean loaded;
							if (!(loaded = this.screen.resourcePack.loadPack(this.screen.chapter + 1, true))) {
								throw new Exception();
							}
							this.screen.chapter++;
							this.screen.saveChapter();
						}
					}
					catch (Exception e) {}
					if (this.screen.cancelled) {
						this.screen.setScreen(0);
						return;
					}
					// With all 4 packs stored the game opens the main menu, otherwise it goes back
					// to the title.
					if (this.screen.chapter >= 4) {
						this.screen.setScreen(1);
						return;
					}
					this.screen.setScreen(0);
				}
			}).start();
			break;
		}
		case 20: {
			// Back leaves screen 20 for the title while the pack thread keeps running and later
			// calls setScreen itself.
			if (Math.abs(keyCode) == 7) {
				this.setScreen(0);
				break;
			}
			break;
		}
		}
	}

	/**
	 * Runs every map frame. While a direction is held it turns the player, advances the walking
	 * frame and, if the target is walkable, scrolls the map near the center or moves the player,
	 * then opens a location when the player lands on a new negative cell.
	 */
	private void movePlayer() {
		// Map-space coordinates of the player's cell. Example: playerX 128 with scrollX -144 gives
		// 272, column 17; playerY 96 with scrollY -144 gives 224 after the 16-pixel offset, row
		// 14.
		final int localX = this.playerX - this.scrollX;
		final int localY = this.playerY - this.scrollY - 16;
		if (this.keyHeld) {
			// The scroll is saved before stepping, which is the position restored when the
			// location screen is left.
			this.savedScrollX = this.scrollX;
			this.savedScrollY = this.scrollY;
			// scroll the map while the player is near the center, otherwise move the player
			if (GameScreen.lastAction == Canvas.UP) {
				this.facing = 0;
				this.animFrame = this.nextAnimFrame();
				if (this.isWalkable(localX, localY - 8)) {
					// Vertical scrolling happens while the player is within 4 pixels of centerY;
					// horizontal scrolling below needs playerX exactly at centerX.
					if (this.scrollY < 0 && this.playerY >= this.centerY - 4 && this.playerY <= this.centerY + 4) {
						this.scrollY += 8;
					}
					else if (this.playerY >= this.hudBar.getHeight()) {
						this.playerY -= 8;
					}
				}
			}
			if (GameScreen.lastAction == Canvas.DOWN) {
				this.facing = 2;
				this.animFrame = this.nextAnimFrame();
				if (this.isWalkable(localX, localY + 8)) {
					if (this.scrollY > -160 && this.playerY >= this.centerY - 4 && this.playerY <= this.centerY + 4) {
						this.scrollY -= 8;
					}
					else if (this.playerY <= 160 + this.hudBar.getHeight()) {
						this.playerY += 8;
					}
				}
			}
			if (GameScreen.lastAction == Canvas.LEFT) {
				this.facing = 3;
				this.animFrame = this.nextAnimFrame();
				if (this.isWalkable(localX - 8, localY)) {
					if (this.scrollX < 0 && this.playerX == this.centerX) {
						this.scrollX += 8;
					}
					else if (this.playerX >= 0) {
						this.playerX -= 8;
					}
				}
			}
			if (GameScreen.lastAction == Canvas.RIGHT) {
				this.facing = 1;
				this.animFrame = this.nextAnimFrame();
				if (this.isWalkable(localX + 8, localY)) {
					if (this.scrollX > -144 && this.playerX == this.centerX) {
						this.scrollX -= 8;
					}
					else if (this.playerX <= 176) {
						this.playerX += 8;
					}
				}
			}
			final int newLocalX = this.playerX - this.scrollX;
			final int newLocalY = this.playerY - this.scrollY - 16;
			// Example: two 8-pixel steps inside the same -5 cell open it only on the first step,
			// because lastTile already holds -5 on the second.
			if (this.eventMap[newLocalY / 16][newLocalX / 16] < 0 && this.eventMap[newLocalY / 16][newLocalX / 16] != GameScreen.lastTile) {
				GameScreen.menuCategory = this.eventMap[newLocalY / 16][newLocalX / 16];
				this.setScreen(15);
			}
			GameScreen.lastTile = this.eventMap[newLocalY / 16][newLocalX / 16];
		}
	}

	/**
	 * A point is walkable when it lies on the 20 by 20 map and its eventMap cell is not 1.
	 */
	private boolean isWalkable(final int x, final int y) {
		final int col = x / 16;
		final int row = y / 16;
		// x < 0 is checked on its own because Java integer division rounds toward zero: x = -8
		// gives column 0, which would pass the column test.
		if (x < 0 || col < 0 || col >= 20 || row < 0 || row >= 20) {
			return false;
		}
		switch (this.eventMap[row][col]) {
		case 1: {
			return false;
		}
		default: {
			return true;
		}
		}
	}

	public final void keyReleased(final int keyCode) {
		// Any key release stops walking and resets the frame, whichever key it was.
		this.keyHeld = false;
		this.animFrame = 0;
	}

	private int nextAnimFrame() {
		// Cycles the walking frame 0, 1, 2, 3, 0; for example 3 becomes 0.
		return this.animFrame = ++this.animFrame % 4;
	}
	
	/**
	 * Creates the shared AssetCache on first use, so every instance uses the same map arrays.
	 */
	private static AssetCache getAssets() {
        if (GameScreen.assetCache == null) {
        	GameScreen.assetCache = new AssetCache();
        }
        return GameScreen.assetCache;
    }
	
	/**
	 * Reads the pack count from the first byte of record 1 in the "sms" store; chapter stays 0
	 * when nothing is stored.
	 */
	private synchronized void loadChapter() {
        byte[] data;
        if ((data = accessRecord(true, null, "sms")) != null) {
            this.chapter = data[0];
        }
    }
    
    /**
     * Synchronized like loadChapter; the pack thread calls it after each pack.
     */
    public final synchronized void saveChapter() {
        accessRecord(false, new byte[] { (byte)this.chapter }, "sms");
    }
	
    // reads record 1 when mode is true, otherwise replaces the store with the given data
    private static byte[] accessRecord(final boolean mode, final byte[] data, final String recordStoreName) {
        byte[] returnData = null;
        if (data == null && !mode) {
            return null;
        }
        // A write deletes the store first, so the store opened next is empty and the data is added
        // as record 1; setRecord is used only if the delete failed.
        if (!mode) {
            try {
                RecordStore.deleteRecordStore(recordStoreName);
            }
            catch (Exception ex) {}
        }
        try {
            final RecordStore recordStore = RecordStore.openRecordStore(recordStoreName, true);
            // A read on a store that does not exist yet creates it empty and returns null.
            if (recordStore.getNumRecords() == 0) {
                if (!mode) {
                    recordStore.addRecord(data, 0, data.length);
                }
            }
            else if (mode) {
                returnData = recordStore.getRecord(1);
            }
            else {
                recordStore.setRecord(1, data, 0, data.length);
            }
            recordStore.closeRecordStore();
        }
        catch (Exception ex2) {}
        return returnData;
    }
}
