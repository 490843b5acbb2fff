package unnamed;

import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.microemu.app.Headless;

import server.HighscoreServer;

import Core.Game;
import Core.Screen;

/**
 * Plays the game in the emulator's headless device: starts the MIDlet, presses keys and touches
 * through Game's dispatch, and runs or draws frames.
 */
final class Player {
	static final int FIRE = -5;
	static final int LEFT_SOFT = -6;
	static final int RIGHT_SOFT = -7;
	static Image FRAME;

	interface Condition {
		boolean holds();
	}

	/**
	 * Starts the game once in this JVM.
	 */
	static void start() {
		start("target/cogwheels.jad");
	}

	static void start(String jad) {
		if (Game.app == null) {
			Headless.main(new String[] { "--resizableDevice", "240", "320", "--rms", "memory",
					"--propertiesjad", jad, "--appclassloader", "system", "Core.GMain" });
			FRAME = Image.createImage(240, 320);
		}
	}

	static int freePort() throws IOException {
		ServerSocket socket = new ServerSocket(0);
		int free = socket.getLocalPort();
		socket.close();
		return free;
	}

	static void write(File file, String text) throws IOException {
		Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
		out.write(text);
		out.close();
	}

	/**
	 * Starts the server stand-in on a free port with the data given, and the game pointed at it
	 * by the JAD; the port is the server's.
	 */
	static HighscoreServer startWithServer(String data) throws IOException {
		File dataFile = new File("target/test-server.txt");
		write(dataFile, data);
		int port = freePort();
		HighscoreServer server = new HighscoreServer(port, dataFile.getPath());
		server.start();
		File jad = new File("target/test-server.jad");
		write(jad, new String(Files.readAllBytes(new File("target/cogwheels.jad").toPath()), "UTF-8") + "Highscore-Host: 127.0.0.1:" + port + "\n");
		start(jad.getPath());
		return server;
	}

	/**
	 * Starts the game and answers the sound prompt with no: the menu's list is shown.
	 */
	static void toMenu() {
		start();
		waitFor(new Condition() {
			public boolean holds() {
				return Game.app.currentScreen instanceof GameState2;
			}
		});
		key(RIGHT_SOFT);
	}

	/**
	 * The menu's list, from wherever the game is.
	 */
	static void menu() {
		if (Game.app == null) {
			toMenu();
		} else {
			Game.app.switchScreen((short) 1);
			GameState2.nextScreen = 2;
		}
	}

	static void waitForScreen(final Class type) {
		waitFor(new Condition() {
			public boolean holds() {
				return type.isInstance(Game.app.currentScreen);
			}
		});
	}

	/**
	 * Taps row i of the menu's list of rowCount rows.
	 */
	static void tapRow(int i, int rowCount) {
		tap(120, (320 - rowCount * 30) / 2 + i * 30 + 15);
	}

	/**
	 * Draws the current screen into FRAME and returns its pixels.
	 */
	static int[] snapshot() {
		int[] rgb = new int[240 * 320];
		synchronized (Game.app) {
			FRAME.getGraphics().setClip(0, 0, 240, 320);
			Game.app.currentScreen.renderFrame(FRAME.getGraphics());
		}
		FRAME.getRGB(rgb, 0, 240, 0, 0, 240, 320);
		return rgb;
	}

	static void waitFor(Condition condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!holds(condition)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	private static boolean holds(Condition condition) {
		if (Game.app == null) {
			return condition.holds();
		}
		synchronized (Game.app) {
			return condition.holds();
		}
	}

	static Screen screen() {
		return Game.app.currentScreen;
	}

	static void key(int midpCode) {
		Game.app.keyPressed(midpCode);
	}

	static void keyAction(int gameAction) {
		Game.app.keyPressed(Game.app.getKeyCode(gameAction));
	}

	static void up() {
		keyAction(Canvas.UP);
	}

	static void down() {
		keyAction(Canvas.DOWN);
	}

	static void tap(int x, int y) {
		Game.app.pointerPressed(x, y);
		Game.app.pointerReleased(x, y);
	}

	/**
	 * Stops the game loop, so that frames run only through frame().
	 */
	static void stopLoop() {
		Game.app.stop();
		pause(200);
	}

	/**
	 * Runs n frames of the current screen, each updated then drawn into FRAME.
	 */
	static void frames(int n) {
		for (int i = 0; i < n; i++) {
			synchronized (Game.app) {
				Screen screen = Game.app.currentScreen;
				screen.updateFrame();
				FRAME.getGraphics().setClip(0, 0, 240, 320);
				Game.app.currentScreen.renderFrame(FRAME.getGraphics());
			}
		}
	}

	static int pixel(int x, int y) {
		int[] rgb = new int[1];
		FRAME.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}

	static Object field(Object owner, String name) {
		try {
			java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
