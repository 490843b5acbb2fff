package Core;

import javax.microedition.midlet.MIDlet;

import unnamed.SplashScreen;

/**
 * The MIDlet: starts the game full screen. The JAD property Highscore-Host points the game at its
 * server.
 */
public final class GMain extends MIDlet {
	public static GMain gMidlet;

	protected final void startApp() {
		if (gMidlet == null) {
			gMidlet = this;
			String host = getAppProperty("Highscore-Host");
			if (host != null) {
				SplashScreen.highscoreHost = host;
			}
			new Game().start();
		}
	}

	protected final void pauseApp() {
	}

	public final void destroyApp(boolean unconditional) {
		if (Game.app != null) {
			Game.app.stop();
		}
	}

	/**
	 * Ends the MIDlet (the menu's Exit).
	 */
	public final void exit() {
		destroyApp(true);
		notifyDestroyed();
	}
}
