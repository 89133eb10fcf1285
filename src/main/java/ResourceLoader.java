/*
 * Loads PNG images from the /res folder of the application jar by name, and cuts a single sheet
 * image into equal frames for drawing.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * 图片加载类：从 /res/NAME.png 读取图片
 */
public final class ResourceLoader {

	public static Image loadImage(String name) {
		try {
			return Image.createImage("/res/" + name + ".png");
		} catch (IOException e) {
			// A failed read prints its stack trace and yields null instead of throwing, so a
			// caller gets null for a missing image.
			e.printStackTrace();
			return null;
		}
	}

	/** Cuts one sheet into frames, left to right, then top to bottom. */
	public static Image[] loadImageFrames(String name, int frameWidth, int frameHeight) {
		Image sheet = loadImage(name);
		int columns = sheet.getWidth() / frameWidth;
		// Integer division drops partial frames at the right and bottom edges: a 50x32 sheet cut
		// into 16x16 frames gives 3 columns and 2 rows, so 6 frames.
		Image[] frames = new Image[columns * (sheet.getHeight() / frameHeight)];
		for (int i = 0; i < frames.length; i++) {
			// Frame i sits at column i % columns and row i / columns. With 3 columns, frame 4
			// starts at x 16, y 16.
			frames[i] = Image.createImage(sheet, i % columns * frameWidth, i / columns * frameHeight, frameWidth, frameHeight, Sprite.TRANS_NONE);
		}
		return frames;
	}
}
