/*
 * Entry point of the MIDlet. It builds one GameScreen on the first start, shows it on every start,
 * and on destroy clears the screen's loop thread; the static instance lets exit() be called from
 * anywhere.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class ZWFRZMIDlet extends MIDlet
{
	
	static ZWFRZMIDlet instance;
	
	GameScreen gameScreen;
	
	protected final void startApp() {
		// The guard keeps a resume after pauseApp from building a second screen.
		if (this.gameScreen == null) {
			ZWFRZMIDlet.instance = this;
			this.gameScreen = new GameScreen(this);
		}
		Display.getDisplay(this).setCurrent(this.gameScreen);
	}

	protected final void pauseApp() {
	}

	/**
	 * Clears the game loop's thread, so run() stops with the MIDlet.
	 */
	protected final void destroyApp(final boolean unconditional) {
		if (this.gameScreen != null) {
			this.gameScreen.gameThread = null;
		}
	}

	public static void exit() {
		// destroyApp is called by hand first, because the platform does not call it once the
		// MIDlet reports itself destroyed.
		ZWFRZMIDlet.instance.destroyApp(true);
		ZWFRZMIDlet.instance.notifyDestroyed();
	}
}
