package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import Core.GMain;
import Core.Game;
import Core.SaveStore;
import Core.Screen;
import Core.SoundPlayer;
import Core.TouchButtons;

/**
 * The menu (screen 1): phase 0 asks about sound, phase 1 shows that a game is loading, phase 2 is
 * the list. Opened over a running game (3 or 25) it is the pause list.
 */
public final class GameState2 extends Screen {
	public static boolean onlineEnabled;
	/** Set by the game once a touch button is used: the OK button is drawn from then on. */
	public static boolean softKeyShown;
	/** The phase shown; other screens set it when they return to the menu. */
	public static int nextScreen = 0;

	private static final int ROW_HEIGHT = 30;
	/** Row actions that are not screen ids. */
	private static final short EXIT = -1;
	private static final short RESUME = -2;
	private static final short BACK_TO_MENU = -3;

	private Image background;
	private String[] labels;
	private short[] actions;
	private int rowCount;
	private int selected;
	private int top;
	private short starting;
	private int loadingFrames;

	public final void init() {
		try {
			background = Image.createImage("/main_splash/backmenu.png");
		} catch (IOException e) {
		}
		refresh();
	}

	public final void releaseResources() {
		background = null;
	}

	/**
	 * Builds the rows: the pause list over a game, else the menu, with Continue only while the
	 * saved game is not finished and Online only while the server is there.
	 */
	public final void refresh() {
		labels = new String[6];
		actions = new short[6];
		rowCount = 0;
		if (stateId == 3 || stateId == 25) {
			nextScreen = 2;
			addRow("Tiếp tục", RESUME);
			addRow(Messages.backToMenuLabel, BACK_TO_MENU);
		} else {
			addRow("Chơi mới", (short) 2);
			if (canContinue()) {
				addRow("Chơi tiếp", (short) 6);
			}
			addRow("Điểm cao", (short) 7);
			if (onlineEnabled) {
				addRow("Trực tuyến", (short) 9);
			}
			addRow("Giới thiệu", (short) 8);
			addRow("Thoát", EXIT);
		}
		selected = 0;
		top = (Game.screenHeight - rowCount * ROW_HEIGHT) / 2;
	}

	private void addRow(String label, short action) {
		labels[rowCount] = label;
		actions[rowCount++] = action;
	}

	private static boolean canContinue() {
		SaveStore store = Game.app.store;
		boolean finished = !store.open(false) || store.readBoolean();
		store.close();
		return !finished;
	}

	/**
	 * One area per row, and the two soft key corners.
	 */
	public final void layoutSoftKeys() {
		for (int i = 0; i < rowCount; i++) {
			TouchButtons.add(i, 0, top + i * ROW_HEIGHT, Game.screenWidth, ROW_HEIGHT);
		}
		TouchButtons.add(19, 0, Game.screenHeight - 40, 70, 40);
		TouchButtons.add(20, Game.screenWidth - 70, Game.screenHeight - 40, 70, 40);
	}

	public final void onCommand(int key) {
		if (nextScreen == 0) {
			// Yes (OK or left soft) turns sound on, no (right soft) off.
			if (key == 18 || key == 19 || key == 20) {
				SoundPlayer.enabled = key != 20;
				nextScreen = 2;
			}
		} else if (nextScreen == 2) {
			if (key == 21 || key == 2) {
				selected = (selected + rowCount - 1) % rowCount;
			} else if (key == 22 || key == 8) {
				selected = (selected + 1) % rowCount;
			} else if (key == 18 || key == 5) {
				choose(selected);
			}
		}
	}

	public final void onKeyCommand(int id, int x, int y) {
		if (id == 19 || id == 20) {
			onCommand(id);
		} else if (nextScreen == 2 && id >= 0 && id < rowCount) {
			selected = id;
			choose(id);
		}
	}

	private void choose(int row) {
		sound.play(1);
		short action = actions[row];
		if (action == EXIT) {
			GMain.gMidlet.exit();
		} else if (action == RESUME) {
			Game.app.resumeState();
		} else if (action == BACK_TO_MENU) {
			((GameScreen) Game.app.gameScreen).saveScores();
			switchScreen((short) 1);
			nextScreen = 2;
		} else if (action == 2 || action == 6) {
			// The loading text shows for a frame before the game screen is made.
			starting = action;
			loadingFrames = 0;
			nextScreen = 1;
		} else {
			switchScreen(action);
		}
	}

	public final void updateFrame() {
		if (nextScreen == 1 && starting != 0 && ++loadingFrames > 1) {
			short id = starting;
			starting = 0;
			switchScreen(id);
		}
	}

	public final void renderFrame(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
		if (background != null) {
			g.drawImage(background, Game.screenWidth >> 1, Game.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
		}
		int middle = Game.screenWidth >> 1;
		if (nextScreen == 0) {
			drawLabel(g, Messages.soundPrompt, middle, Game.screenHeight >> 1, 2, 0xFFFFFF);
			drawLabel(g, "Có", 5, Game.screenHeight - 25, 0, 0xFFFF00);
			drawLabel(g, "Không", Game.screenWidth - 5, Game.screenHeight - 25, 1, 0xFFFF00);
		} else if (nextScreen == 1) {
			drawLabel(g, Messages.loadingGame, middle, Game.screenHeight >> 1, 2, 0xFFFFFF);
		} else {
			for (int i = 0; i < rowCount; i++) {
				int y = top + i * ROW_HEIGHT;
				if (i == selected) {
					g.setColor(0x804000);
					g.fillRect(20, y, Game.screenWidth - 40, ROW_HEIGHT - 4);
				}
				drawLabel(g, labels[i], middle, y + 4, 2, i == selected ? 0xFFFF00 : 0xFFFFFF);
			}
		}
		drawOverlay(g);
	}
}
