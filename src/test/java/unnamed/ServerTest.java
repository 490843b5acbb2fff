/*
 * Runs the splash screen's online check against a local HighscoreServer holding two game entries:
 * YOUR_GAME_ID with a settings answer and EMPTY with an empty one. The port comes from
 * SplashScreen.highscoreHost as set once the server is up. Each check switches to screen 0, waits
 * for GameState2 and then reads the settings the splash left in ScoreScreen, ItemInfo and
 * GameState2.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import Core.Game;
import server.HighscoreServer;

/**
 * The splash's online check against the server stand-in, pointed at by the JAD's Highscore-Host.
 */
public class ServerTest {
	private static HighscoreServer server;
	private static int port;
	private static String hostFromJad;

	@BeforeClass
	public static void startServer() throws IOException {
		// The answer "TOP#8100:1:online:8200:TAI GAME" should yield prefix TOP, number 8100,
		// fields 8200 and TAI GAME, and the online menu entry.
		server = Player.startWithServer("game\tYOUR_GAME_ID\tTOP#8100:1:online:8200:TAI GAME\ngame\tEMPTY\t\n");
		hostFromJad = SplashScreen.highscoreHost;
		// The host reads "address:port", so the port is the text after the colon.
		port = Integer.parseInt(hostFromJad.substring(hostFromJad.indexOf(':') + 1));
		Player.toMenu();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private static boolean menuOffersOnline() {
		Game.app.switchScreen((short) 1);
		// Reads the menu's labels field by name and looks for the online label.
		return Arrays.asList((String[]) Player.field(Game.app.menuScreen, "labels")).contains("Trực tuyến");
	}

	@Test
	public void aKnownGameTakesTheServersSettingsAndTheMenuShowsOnline() throws IOException {
		SplashScreen.highscoreHost = hostFromJad;
		Game.app.switchScreen((short) 0);
		Player.waitForScreen(GameState2.class);
		assertEquals("TOP", ScoreScreen.serverPrefix);
		assertEquals("8100", ScoreScreen.smsNumber);
		assertEquals("8200", ItemInfo.fields[0]);
		assertEquals("TAI GAME", ItemInfo.fields[1]);
		assertTrue(menuOffersOnline());

		File outbox = new File("target/sms-outbox.txt");
		outbox.delete();
		Game.app.switchScreen((short) 2);
		GameScreen.score = 450;
		GameScreen.gameOver = true;
		Player.waitForScreen(ScoreScreen.class);
		Player.key(Player.FIRE);
		Player.waitFor(new Player.Condition() {
			public boolean holds() {
				return outbox.length() > 0;
			}
		});
		Player.pause(100);
		// The send now uses the server's number and prefix.
		assertEquals("8100\tTOP YOUR_GAME_ID Unknow 450\n", new String(Files.readAllBytes(outbox.toPath()), "UTF-8"));
	}

	/**
	 * Each unusable answer must still hold the splash over a second, leave prefix GAME and number
	 * 8000, and hide the online entry.
	 */
	private static void splashWith(String host, String gameId) throws IOException {
		SplashScreen.highscoreHost = host;
		ScoreScreen.gameId = gameId;
		long started = System.currentTimeMillis();
		Game.app.switchScreen((short) 0);
		Player.waitForScreen(GameState2.class);
		assertTrue(System.currentTimeMillis() - started > 1000);
		assertEquals("GAME", ScoreScreen.serverPrefix);
		assertEquals("8000", ScoreScreen.smsNumber);
		assertFalse(GameState2.onlineEnabled);
		assertFalse(menuOffersOnline());
	}

	@Test
	public void withoutAUsableAnswerCodeDatsSettingsStandAndOnlineIsHidden() throws IOException {
		String known = ScoreScreen.gameId;
		// An unknown game, an empty answer, a host with an extra path the /highscore context does
		// not serve, and a port with no listener.
		splashWith("127.0.0.1:" + port, "UNKNOWN");
		splashWith("127.0.0.1:" + port, "EMPTY");
		splashWith("127.0.0.1:" + port + "/elsewhere", known);
		splashWith("127.0.0.1:" + Player.freePort(), known);
		ScoreScreen.gameId = known;
		SplashScreen.highscoreHost = hostFromJad;
	}
}
