package Core;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import unnamed.AboutScreen;
import unnamed.DataReceiver;
import unnamed.GameScreen;
import unnamed.GameState2;
import unnamed.HighScore;
import unnamed.ScoreScreen;
import unnamed.SplashScreen;

/**
 * The game's canvas and loop: each frame the current screen's updateFrame() then renderFrame().
 * It maps keys and touches to the screens, makes the screens by id and holds what they share.
 */
public final class Game extends Canvas implements Runnable {
	public static Game app;
	public static int screenWidth = 240;
	public static int screenHeight = 320;
	public static boolean touchScreen;
	/** Device ids that some sounds are kept off for; 0 is a device with none of them. */
	public static int model;
	public static int brand;

	public GameFont font;
	public GameFont titleFont;
	public String version;
	public Screen currentScreen;
	public SaveStore store;
	public Screen menuScreen;
	public Screen gameScreen;
	private Screen keptScreen;
	private boolean running;

	public final void start() {
		app = this;
		setFullScreenMode(true);
		Display.getDisplay(GMain.gMidlet).setCurrent(this);
		screenWidth = getWidth();
		screenHeight = getHeight();
		touchScreen = hasPointerEvents();
		font = new GameFont(Font.STYLE_PLAIN, Font.SIZE_SMALL);
		titleFont = new GameFont(Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		version = GMain.gMidlet.getAppProperty("MIDlet-Version");
		store = new SaveStore();
		switchScreen((short) 0);
		running = true;
		new Thread(this).start();
	}

	public final void stop() {
		running = false;
	}

	public final void run() {
		while (running) {
			long start = System.currentTimeMillis();
			synchronized (this) {
				currentScreen.updateFrame();
			}
			repaint();
			serviceRepaints();
			long wait = 60 - (System.currentTimeMillis() - start);
			try {
				Thread.sleep(wait > 10 ? wait : 10);
			} catch (InterruptedException e) {
				running = false;
			}
		}
	}

	protected final void paint(Graphics g) {
		synchronized (this) {
			if (currentScreen != null) {
				g.setClip(0, 0, screenWidth, screenHeight);
				currentScreen.renderFrame(g);
			}
		}
	}

	private Screen createScreen(short id) {
		switch (id) {
		case 0:
			return new SplashScreen();
		case 1:
		case 3:
		case 25:
			if (menuScreen == null) {
				menuScreen = new GameState2();
			}
			return menuScreen;
		case 2:
		case 6:
			return gameScreen = new GameScreen(id);
		case 7:
			return new HighScore();
		case 8:
			return new AboutScreen();
		case 9:
			return new DataReceiver();
		case 12:
			return new ScoreScreen();
		}
		throw new IllegalArgumentException("screen " + id);
	}

	private void show(short id) {
		TouchButtons.clear();
		currentScreen = createScreen(id);
		currentScreen.stateId = id;
		currentScreen.init();
		currentScreen.layoutSoftKeys();
	}

	/**
	 * Releases the current screen (and one kept under it), then makes the screen for id current.
	 */
	public final synchronized void switchScreen(short id) {
		if (currentScreen != null) {
			currentScreen.releaseResources();
		}
		if (keptScreen != null) {
			keptScreen.releaseResources();
			keptScreen = null;
		}
		show(id);
	}

	/**
	 * Shows the screen for id over the current one, which resumeState() brings back as it was.
	 */
	public final synchronized void openState(short id) {
		keptScreen = currentScreen;
		show(id);
	}

	public final synchronized void resumeState() {
		currentScreen.releaseResources();
		TouchButtons.clear();
		currentScreen = keptScreen;
		keptScreen = null;
		currentScreen.layoutSoftKeys();
		Keys.clear();
	}

	/**
	 * MIDP key code to the game's: digits 0-9, clear 17, fire 18, left soft 19, right soft 20,
	 * up 21, down 22, left 23, right 24; -1 for the others.
	 */
	private int keyCode(int keyCode) {
		if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
			return keyCode - KEY_NUM0;
		}
		switch (keyCode) {
		case -6:
			return 19;
		case -7:
			return 20;
		case -8:
			return 17;
		}
		int action;
		try {
			action = getGameAction(keyCode);
		} catch (IllegalArgumentException e) {
			return -1;
		}
		switch (action) {
		case FIRE:
			return 18;
		case UP:
			return 21;
		case DOWN:
			return 22;
		case LEFT:
			return 23;
		case RIGHT:
			return 24;
		}
		return -1;
	}

	public final void keyPressed(int keyCode) {
		int code = keyCode(keyCode);
		synchronized (this) {
			Keys.press(code);
			currentScreen.onCommand(code);
		}
	}

	public final synchronized void pointerPressed(int x, int y) {
		Screen screen = currentScreen;
		screen.onPointerPressed(x, y);
		screen.onMenuKey(TouchButtons.hit(x, y), x, y);
	}

	public final synchronized void pointerReleased(int x, int y) {
		Screen screen = currentScreen;
		screen.onPointerReleased(x, y);
		screen.onKeyCommand(TouchButtons.hit(x, y), x, y);
	}
}
