/*
 * Checks the score screen after a round, which roundEndingWith reaches by switching to screen 2,
 * setting a score and the game-over flag and stepping one frame. Results are read back from the
 * save store, whose first seven ints after beginRead form the high-score table, and from the
 * outbox file, which gets one "number<TAB>text" line for each message sent. start fixes the SMS
 * number and prefix and deletes the outbox so each test sees only its own messages. waitForState
 * polls the screen's state field because a send can finish after the key handler returns.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

import javax.microedition.lcdui.Commands;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import org.junit.Before;
import org.junit.Test;

import Core.GMain;
import Core.Game;

/**
 * The score screen after a round, the high scores, and the score sent by SMS to the outbox.
 */
public class ScoreTest {
	/**
	 * The same path the SMS connection writes to by default.
	 */
	private static final File OUTBOX = new File("target/sms-outbox.txt");

	@Before
	public void start() {
		if (Game.app == null) {
			Player.toMenu();
			Player.stopLoop();
		}
		ScoreScreen.smsNumber = "8000";
		ScoreScreen.serverPrefix = "GAME";
		OUTBOX.delete();
	}

	/**
	 * Plays a round that ends with the score: the score screen opens.
	 */
	private static ScoreScreen roundEndingWith(int score) {
		Game.app.switchScreen((short) 2);
		GameScreen.score = score;
		GameScreen.gameOver = true;
		Player.frames(1);
		assertTrue(Player.screen() instanceof ScoreScreen);
		return (ScoreScreen) Player.screen();
	}

	private static Displayable current() {
		return Display.getDisplay(GMain.gMidlet).getCurrent();
	}

	/**
	 * Empty when no message has been written, else the whole file as UTF-8.
	 */
	private static String outbox() throws IOException {
		if (!OUTBOX.exists()) {
			return "";
		}
		byte[] data = new byte[(int) OUTBOX.length()];
		FileInputStream in = new FileInputStream(OUTBOX);
		in.read(data);
		in.close();
		return new String(data, "UTF-8");
	}

	/**
	 * Reads the screen's state field by its name, so renaming that field breaks these tests.
	 */
	private static void waitForState(final ScoreScreen screen, final int state) {
		Player.waitFor(new Player.Condition() {
			public boolean holds() {
				return ((Integer) Player.field(screen, "state")).intValue() == state;
			}
		});
	}

	private static int[] topScores() {
		Core.SaveStore store = Game.app.store;
		int[] scores = new int[7];
		assertTrue(store.open(false));
		store.beginRead();
		for (int i = 0; i < 7; i++) {
			scores[i] = store.readInt();
		}
		store.close();
		return scores;
	}

	/**
	 * Leaving the score screen lands on GameState2 with nextScreen 2, the state RoundTest's
	 * newRound uses to enter a round.
	 */
	private static void backInList() {
		assertTrue(Player.screen() instanceof GameState2);
		assertEquals(2, GameState2.nextScreen);
	}

	@Test
	public void theScoreCountsUpAndTheNameIsTypedByKeysOrInATextBox() throws IOException {
		// The top 25 rows change between frames while the score counts up, then stop changing once
		// the count is done.
		ScoreScreen screen = roundEndingWith(450);
		int[] top = Arrays.copyOfRange(Player.snapshot(), 0, 240 * 25);
		Player.frames(1);
		assertFalse(Arrays.equals(top, Arrays.copyOfRange(Player.snapshot(), 0, 240 * 25)));
		Player.frames(3);
		top = Arrays.copyOfRange(Player.snapshot(), 0, 240 * 25);
		Player.frames(1);
		assertArrayEquals(top, Arrays.copyOfRange(Player.snapshot(), 0, 240 * 25));

		// The expected "lan" follows the keypad letters: 5 three times is l, 2 is a, 6 twice is n;
		// the 3 typed after it does not reach the message.
		Player.frames(100);
		Player.key('5');
		Player.key('5');
		Player.key('5');
		Player.frames(20);
		Player.key('2');
		Player.key('6');
		Player.key('6');
		Player.key('3');
		Player.key(Player.RIGHT_SOFT);
		Player.key(Player.FIRE);
		waitForState(screen, 2);
		// The text is prefix, game id, name and score separated by spaces.
		assertEquals("8000\tGAME YOUR_GAME_ID lan 450\n", outbox());

		OUTBOX.delete();
		screen = roundEndingWith(300);
		// A tap opens a TextBox; its first command confirms the name and hands the display back to
		// the game canvas.
		Player.tap(150, 100);
		Player.waitFor(new Player.Condition() {
			public boolean holds() {
				return current() instanceof TextBox;
			}
		});
		Displayable box = current();
		((TextBox) box).setString("Mai");
		Commands.press(box, 0);
		Player.waitFor(new Player.Condition() {
			public boolean holds() {
				return current() == Game.app;
			}
		});
		Player.key(Player.FIRE);
		waitForState(screen, 2);
		assertEquals("8000\tGAME YOUR_GAME_ID Mai 300\n", outbox());
	}

	@Test
	public void savingInsertsTheScoreSendsItAndReturnsToTheMenu() throws IOException {
		int[] before = topScores();
		final ScoreScreen screen = roundEndingWith(5000);
		Player.key(Player.FIRE);
		waitForState(screen, 2);
		assertEquals(Messages.saveSuccess, Player.field(screen, "message"));
		assertEquals("8000\tGAME YOUR_GAME_ID Unknow 5000\n", outbox());
		int[] after = topScores();
		// A new best goes to the top and pushes the old best down one place.
		assertEquals(5000, after[0]);
		assertEquals(before[0], after[1]);
		// The screen stays 49 frames after saving and leaves within two more.
		Player.frames(49);
		assertTrue(Player.screen() == screen);
		Player.frames(2);
		backInList();

		// The save icon of the button bar does the same; a tie goes below the older score.
		OUTBOX.delete();
		final ScoreScreen again = roundEndingWith(5000);
		Player.tap(40, 200);
		waitForState(again, 2);
		assertEquals("8000\tGAME YOUR_GAME_ID Unknow 5000\n", outbox());
		after = topScores();
		assertEquals(5000, after[0]);
		assertEquals(5000, after[1]);
		assertEquals(before[0], after[2]);
	}

	@Test
	public void aFailedOrImpossibleSendShowsSaveFailed() throws IOException {
		// An empty number fails at once: state is 2 with saveFailed straight after the key, and
		// after 300 ms no message exists.
		ScoreScreen.smsNumber = "";
		ScoreScreen screen = roundEndingWith(200);
		Player.key(Player.FIRE);
		assertEquals(2, ((Integer) Player.field(screen, "state")).intValue());
		assertEquals(Messages.saveFailed, Player.field(screen, "message"));
		Player.pause(300);
		assertFalse(OUTBOX.exists());

		// A single space is refused only when the connection trims it to empty, so the failure
		// arrives later and has to be waited for.
		ScoreScreen.smsNumber = " ";
		screen = roundEndingWith(200);
		Player.key(Player.FIRE);
		waitForState(screen, 2);
		assertEquals(Messages.saveFailed, Player.field(screen, "message"));
		assertFalse(OUTBOX.exists());
	}

	@Test
	public void aZeroScoreShowsNoNameBoxAndReturnsAfter30Frames() {
		roundEndingWith(0);
		Player.frames(30);
		assertTrue(Player.screen() instanceof ScoreScreen);
		Player.snapshot();
		// No light name box is drawn for a zero score, and two more frames after 30 return to the
		// list.
		assertTrue(Player.pixel(100, 100) != 0xF0F0F0);
		Player.frames(2);
		backInList();
	}

	@Test
	public void theLeftSoftKeyOrTheTurnIconLeavesWithoutSaving() throws IOException {
		int[] before = topScores();
		roundEndingWith(999);
		Player.key(Player.LEFT_SOFT);
		backInList();
		roundEndingWith(999);
		Player.tap(200, 200);
		backInList();
		assertArrayEquals(before, topScores());
		assertFalse(OUTBOX.exists());
	}

	@Test
	public void highScoresShowTheSavedScoresHighestFirst() {
		roundEndingWith(700);
		ScoreScreen.saveScore((ScoreScreen) Player.screen());
		roundEndingWith(900);
		ScoreScreen.saveScore((ScoreScreen) Player.screen());
		assertEquals(900, topScores()[0]);
		assertEquals(700, topScores()[1]);

		// Screen 7 draws rows 30 pixels apart from y 32; a row has white pixels between x 120 and
		// 210 exactly when a score is stored for it.
		Game.app.switchScreen((short) 7);
		Player.snapshot();
		int scores = 0;
		for (int i = 0; i < 7; i++) {
			int whites = 0;
			for (int x = 120; x < 210; x++) {
				for (int y = 32 + i * 30; y < 56 + i * 30; y++) {
					whites += Player.pixel(x, y) == 0xFFFFFF ? 1 : 0;
				}
			}
			assertEquals("bar " + i, i < topScoresCount(), whites > 0);
		}
	}

	/**
	 * Counts entries above zero, which as the table is highest first are its first rows, matching
	 * the bars checked above.
	 */
	private static int topScoresCount() {
		int count = 0;
		int[] top = topScores();
		for (int i = 0; i < top.length; i++) {
			count += top[i] > 0 ? 1 : 0;
		}
		return count;
	}
}
