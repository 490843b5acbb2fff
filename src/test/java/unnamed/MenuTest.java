/*
 * Walks the menu list through Player on the one emulator instance started per JVM: each test gets
 * the list from Player.menu, picks a row by key or tapRow, checks the screen reached and pixels of
 * snapshots, and backInList checks the return to screen 1 in list phase 2.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.microemu.MIDletBridge;

import Core.GMain;
import Core.Game;

public class MenuTest {
	private static void backInList() {
		assertTrue(Player.screen() instanceof GameState2);
		assertEquals(1, Player.screen().stateId);
		assertEquals(2, GameState2.nextScreen);
	}

	@Test
	public void highScoresShowSevenEmptyBarsOnANewStore() {
		Player.menu();
		// On a new store Continue is absent, so one down reaches High scores.
		Player.down();
		Player.key(Player.FIRE);
		assertTrue(Player.screen() instanceof HighScore);
		Player.snapshot();
		for (int i = 0; i < 8; i++) {
			// Bars are 30 pixels apart from y 32: bars 0 to 6 show 0x604020 at x 120, the eighth
			// slot at y 272 does not, and no white pixel from x 40 to 199 means no text is drawn
			// in an empty bar.
			int barY = 32 + i * 30;
			assertEquals("bar " + i, i < 7, Player.pixel(120, barY + 12) == 0x604020);
			for (int x = 40; x < 200 && i < 7; x++) {
				assertTrue(Player.pixel(x, barY + 12) != 0xFFFFFF);
			}
		}
		// Released and loaded again, the same screen still shows its bars.
		synchronized (Game.app) {
			Player.screen().releaseResources();
			Player.screen().init();
		}
		Player.snapshot();
		assertEquals(0x604020, Player.pixel(120, 32 + 12));
		Player.key(Player.RIGHT_SOFT);
		backInList();
	}

	@Test
	public void aboutScrollsStopsOnOkOrATouchAndGoesBack() {
		Player.menu();
		// With four rows (New game, High scores, About, Exit), row 2 is About.
		Player.tapRow(2, 4);
		assertTrue(Player.screen() instanceof AboutScreen);
		// Two snapshots differ while the text scrolls and match once FIRE or a tap stops it; a
		// second press starts it again.
		assertFalse(Arrays.equals(Player.snapshot(), Player.snapshot()));
		assertEquals("the back button", 0x806040, Player.pixel(210, 300));
		Player.key(Player.FIRE);
		assertArrayEquals(Player.snapshot(), Player.snapshot());
		Player.key(Player.FIRE);
		assertFalse(Arrays.equals(Player.snapshot(), Player.snapshot()));
		Player.tap(120, 160);
		assertArrayEquals(Player.snapshot(), Player.snapshot());
		Player.tap(120, 160);
		assertFalse(Arrays.equals(Player.snapshot(), Player.snapshot()));
		Player.key(-8);
		backInList();

		Player.tapRow(2, 4);
		Player.tap(215, 295);
		backInList();
	}

	@Test
	public void newGameStartsARoundAndExitEndsTheMidlet() {
		Player.menu();
		Player.key(Player.FIRE);
		assertEquals(1, GameState2.nextScreen);
		Player.waitForScreen(GameScreen.class);
		assertSame(Player.screen(), Core.Game.app.gameScreen);
		assertTrue(GameScreen.board.stage.sherif.visible);

		Player.menu();
		// Row 3 of four is Exit, after which the emulator no longer runs this MIDlet.
		Player.tapRow(3, 4);
		assertNotSame(GMain.gMidlet, MIDletBridge.getCurrentMIDlet());
	}
}
