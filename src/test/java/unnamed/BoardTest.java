/*
 * Drives the online board (screen 9) end to end: one HighscoreServer is started for the class with
 * 25 scores and the game's JAD pointing at it, and each test opens the board and presses keys
 * through Player. Tests wait for loadState to reach 0, or for the SMS thread to set the bubble and
 * clear its private waiting flag, reading private fields by reflection. Tests change the shared
 * statics SplashScreen.highscoreHost and ItemInfo.fields[0], so fromTheMenu restores both before
 * every test, and it deletes the outbox so outbox() sees only that test's message.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import Core.Game;
import server.HighscoreServer;

/**
 * The online board (screen 9) against the server stand-in.
 */
public class BoardTest {
	private static final File OUTBOX = new File("target/sms-outbox.txt");
	private static HighscoreServer server;
	private static String host;

	@BeforeClass
	public static void startServer() throws IOException {
		// Scores run from 25000 down by 100 to 22600; rows 0 to 3 get the given names and the rest
		// are P4 to P24, so exactly three names contain "Lan".
		StringBuffer data = new StringBuffer("game\tYOUR_GAME_ID\tTOP#8100:1:online:8200:TAI GAME\n");
		String[] names = { "Lan", "Lan Anh", "Minh", "Hoàng Lan" };
		for (int i = 0; i < 25; i++) {
			data.append("score\t").append(i < names.length ? names[i] : "P" + i).append('\t').append(25000 - i * 100).append('\n');
		}
		server = Player.startWithServer(data.toString());
		// The real host is kept because errorShown points the game elsewhere; fromTheMenu puts it
		// back.
		host = SplashScreen.highscoreHost;
		Player.toMenu();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void fromTheMenu() {
		SplashScreen.highscoreHost = host;
		// A test blanks this number to make the SMS fail, so it is set again before the next test
		// sends.
		ItemInfo.fields[0] = "8200";
		OUTBOX.delete();
		Player.menu();
	}

	/**
	 * The cast holds only while the board is the current screen.
	 */
	private static DataReceiver board() {
		return (DataReceiver) Player.screen();
	}

	private static DataReceiver openBoard() {
		// Switching straight to screen 9 skips the menu; waitLoaded then blocks until the first
		// page is in.
		Game.app.switchScreen((short) 9);
		waitLoaded();
		return board();
	}

	private static void waitLoaded() {
		Player.waitFor(new Player.Condition() {
			public boolean holds() {
				// 0 means nothing is loading; right after opening it is 2, as the first test
				// checks.
				return board().loadState == 0;
			}
		});
	}

	/**
	 * Waits for the SMS thread to run both the outcome (the bubble's text) and the reset.
	 */
	private static void waitSent(final DataReceiver board) {
		Player.waitFor(new Player.Condition() {
			public boolean holds() {
				// Both halves are needed: the timer goes positive once the outcome text is set,
				// but waiting is cleared on its own, so checking only the timer could return
				// before the reset.
				return board.bubble.timer > 0 && !((Boolean) Player.field(board, "waiting")).booleanValue();
			}
		});
	}

	private static Object bubbleText(DataReceiver board) {
		return Player.field(board.bubble, "text");
	}

	private static String outbox() throws IOException {
		// A missing file reads as "", so no message sent and an empty one compare the same.
		return OUTBOX.exists() ? new String(Files.readAllBytes(OUTBOX.toPath()), "UTF-8") : "";
	}

	private static void down(int times) {
		for (int i = 0; i < times; i++) {
			Player.down();
		}
	}

	@Test
	public void onlineLoadsTheTopListAndBackReturnsToTheMenu() {
		// The tap and the asserts run under the Game.app lock that Player's waits and frames also
		// take, so the state checked is the one the tap left: loading state 2 with the wait text.
		synchronized (Game.app) {
			// New game, High scores, Online, About, Exit
			Player.tapRow(2, 5);
			assertEquals(2, board().loadState);
			assertEquals("... vui lòng đợi ...", board().statusMessage);
		}
		waitLoaded();
		DataReceiver board = board();
		// One page is 10 rows, while the capacity is the server's total of 25.
		assertEquals(10, DataReceiver.getTopEntries(board).size());
		assertEquals(25, DataReceiver.getTopCapacity(board));
		GameState first = (GameState) DataReceiver.getTopEntries(board).elementAt(0);
		assertEquals(1, first.rank);
		assertEquals("Lan", first.playerName);
		assertEquals(25000, first.score);
		Player.snapshot();
		int scoreText = 0;
		// More than ten yellow pixels in x 150 to 224, y 40 to 63 show the first row's score text
		// was drawn there.
		for (int x = 150; x < 225; x++) {
			for (int y = 40; y < 64; y++) {
				scoreText += Player.pixel(x, y) == 0xFFFF00 ? 1 : 0;
			}
		}
		assertTrue(scoreText > 10);

		Player.key(Player.RIGHT_SOFT);
		assertTrue(Player.screen() instanceof GameState2);
		assertEquals(2, GameState2.nextScreen);
	}

	@Test
	public void theLastRowAsksForMoreUntilTheServersTotal() {
		DataReceiver board = openBoard();
		// Nine downs reach index 9, the last loaded row, which asks for the next page: ranks 11 to
		// 20, so element 12 is rank 13.
		down(9);
		waitLoaded();
		assertEquals(20, DataReceiver.getTopEntries(board).size());
		assertEquals(13, ((GameState) DataReceiver.getTopEntries(board).elementAt(12)).rank);
		// Ten more downs reach index 19 and load the last 5; five more stop at index 24, and the
		// pause shows no further page is asked for once 25 equals the server's total.
		down(10);
		waitLoaded();
		assertEquals(25, DataReceiver.getTopEntries(board).size());
		down(5);
		assertEquals(24, board.listView.selectedIndex);
		assertEquals(0, board.loadState);
		Player.pause(300);
		assertEquals(25, DataReceiver.getTopEntries(board).size());
	}

	@Test
	public void aSearchListsTheNamesMatchesAndBackLeavesIt() {
		DataReceiver board = openBoard();
		Player.key(Player.LEFT_SOFT);
		// A search entered with only the '0' key neither enters search mode nor starts a load.
		Player.key(Player.FIRE);
		Player.key('0');
		Player.key(Player.FIRE);
		assertFalse(board.searchMode);
		assertEquals(0, board.loadState);

		Player.key(Player.LEFT_SOFT);
		Player.key(Player.FIRE);
		Player.key(Player.RIGHT_SOFT);
		// Three presses of 5 give "l"; the pause lets that letter settle so the next key starts a
		// new one, and 2 then 6 6 give "a" and "n".
		Player.key('5');
		Player.key('5');
		Player.key('5');
		Player.pause(1500);
		Player.key('2');
		Player.key('6');
		Player.key('6');
		assertEquals("lan", board.nameInput.getText());
		Player.key(Player.FIRE);
		assertTrue(board.searchMode);
		waitLoaded();
		// "lan" matches all three names containing it whatever their case, and each keeps its rank
		// in the full list, so Hoàng Lan is rank 4.
		assertEquals(3, DataReceiver.getSearchEntries(board).size());
		assertEquals(3, DataReceiver.getSearchCapacity(board));
		assertEquals("Hoàng Lan", ((GameState) DataReceiver.getSearchEntries(board).elementAt(2)).playerName);
		assertEquals(4, ((GameState) DataReceiver.getSearchEntries(board).elementAt(2)).rank);

		Player.key(Player.RIGHT_SOFT);
		assertFalse(board.searchMode);
		assertSame(board, Player.screen());
		assertEquals(10, DataReceiver.getTopEntries(board).size());

		// A search while a page loads aborts the page, and the search is loaded next.
		HttpRequest request = loading(board, "top&start=10&count=10");
		// Left soft, then FIRE twice, submits the search again with the name still typed.
		Player.key(Player.LEFT_SOFT);
		Player.key(Player.FIRE);
		Player.key(Player.FIRE);
		assertEquals(2, board.loadState);
		// Running the fetch thread on the test thread finishes synchronously: the page in progress
		// is dropped and the queued search is loaded, so the top list stays at 10.
		new HttpFetchThread(request).run();
		assertEquals(0, board.loadState);
		assertEquals(3, DataReceiver.getSearchEntries(board).size());
		assertEquals(10, DataReceiver.getTopEntries(board).size());
	}

	/**
	 * The board's request, as it is while the worker fetches the query given.
	 */
	private static HttpRequest loading(DataReceiver board, String query) {
		// Marking the request busy with its first URL set to the query makes the next run of a
		// fetch thread behave as a worker caught mid-fetch.
		HttpRequest request = (HttpRequest) Player.field(board, "request");
		request.busy = true;
		HttpRequest.getUrls(request)[0] = "http://" + host + "/highscore/?ctrl=" + query;
		return request;
	}

	@Test
	public void okOnARowShowsItsPlayerAndDrawsTheAvatarWhenItArrives() {
		DataReceiver board = openBoard();
		// An avatar asked while the next page loads waits, and the page still fills the list.
		HttpRequest request = loading(board, "top&start=10&count=10");
		// Sent while busy, the avatar request waits; the run below still fills the next page,
		// giving 20 rows.
		request.sendRequest((short) 0, "http://" + host + "/highscore/?ctrl=avatar&name=Lan");
		new HttpFetchThread(request).run();
		assertEquals(20, DataReceiver.getTopEntries(board).size());
		// Down selects row 1, "Lan Anh", and FIRE shows that row's details.
		Player.down();
		Player.key(Player.FIRE);
		final GameState row = (GameState) DataReceiver.getTopEntries(board).elementAt(1);
		ScreenAssets assets = (ScreenAssets) Player.field(board, "assets");
		assertSame(row, assets.state);
		assertEquals("Lan Anh", assets.title);
		Player.waitFor(new Player.Condition() {
			public boolean holds() {
				return row.icon != null;
			}
		});
		int[] avatar = new int[1];
		// Pixel (16, 16) of the avatar must appear at screen (36, 76), so the avatar is drawn with
		// its corner at (20, 60).
		row.icon.getRGB(avatar, 0, 1, 16, 16, 1, 1);
		Player.snapshot();
		assertEquals(avatar[0] & 0xFFFFFF, Player.pixel(20 + 16, 40 + 20 + 16));

		// The first right soft closes the details and the second leaves the board.
		Player.key(Player.RIGHT_SOFT);
		Player.key(Player.RIGHT_SOFT);
		assertTrue(Player.screen() instanceof GameState2);
	}

	private static void errorShown(String host, String message) {
		SplashScreen.highscoreHost = host;
		DataReceiver board = openBoard();
		assertEquals(message, bubbleText(board));
		// A timer of -1 keeps the error bubble up until a key is pressed; down then resets it to
		// 0.
		assertEquals(-1, board.bubble.timer);
		Player.down();
		assertEquals(0, board.bubble.timer);
		Player.key(Player.RIGHT_SOFT);
		assertTrue(Player.screen() instanceof GameState2);
	}

	@Test
	public void serverErrorsShowInTheBubbleAndTheBoardStaysUsable() throws IOException {
		// Three failures in turn: a host with an extra path on the running server, a server
		// answering 503 with no body, and a port nothing listens on.
		errorShown(host + "/elsewhere", "Yêu cầu không xác thực!");
		HttpServer busy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		busy.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				exchange.sendResponseHeaders(503, -1);
				exchange.close();
			}
		});
		busy.start();
		errorShown("127.0.0.1:" + busy.getAddress().getPort(), "Máy chủ đang rất bận hoặc không sẵn sàng. Vui lòng thử lại sau!");
		busy.stop(0);
		// freePort closed its socket, so the connection is refused.
		errorShown("127.0.0.1:" + Player.freePort(), "Lỗi truy cập! Vui lòng thử lại sau!");
	}

	private static DataReceiver sendToAFriend(String phone) {
		DataReceiver board = openBoard();
		Player.key(Player.LEFT_SOFT);
		// Down then FIRE picks the second option on the left soft menu; the phone is typed digit
		// by digit and FIRE sends.
		Player.down();
		Player.key(Player.FIRE);
		for (int i = 0; i < phone.length(); i++) {
			Player.key(phone.charAt(i));
		}
		Player.key(Player.FIRE);
		waitSent(board);
		assertFalse((Boolean) Player.field(board, "waiting"));
		return board;
	}

	@Test
	public void theGameGoesToAFriendBySmsAndTheBubbleTellsTheOutcome() throws IOException {
		DataReceiver board = sendToAFriend("0912345678");
		assertEquals("Gửi ứng dụng đến thuê bao 0912345678 thành công.", bubbleText(board));
		// The outbox line is the number from ItemInfo.fields[0], a tab, then the message text
		// ending with the friend's phone.
		assertEquals("8200\tTOP TAI GAME 0912345678\n", outbox());

		// With the number blank the send fails, and the bubble shows the failure text.
		ItemInfo.fields[0] = "";
		board = sendToAFriend("0912345678");
		assertEquals("Không gửi được tin nhắn. Vui lòng kiểm tra lại.", bubbleText(board));
	}

	private static DataReceiver download() {
		DataReceiver board = openBoard();
		Player.key(Player.LEFT_SOFT);
		// Two downs pick the third option; its message carries no phone.
		down(2);
		Player.key(Player.FIRE);
		waitSent(board);
		return board;
	}

	@Test
	public void aDownloadSmsGoesToTheGamesNumberAndTheBubbleTellsTheOutcome() throws IOException {
		DataReceiver board = download();
		assertEquals("Bạn đã gửi tin nhắn đến 8200 thành công.", bubbleText(board));
		assertEquals("8200\tTOP TAI GAME\n", outbox());

		ItemInfo.fields[0] = "";
		board = download();
		assertEquals("Gửi tin nhắn để download game không thành công.", bubbleText(board));
		// The waiting flag is cleared even when the send fails.
		assertFalse((Boolean) Player.field(board, "waiting"));
	}
}
