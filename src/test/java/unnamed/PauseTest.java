/*
 * Plays one round through pause and back: the tap at (215, 295) pauses, FIRE resumes the same
 * GameScreen and board, right soft pauses again, and Back to menu saves scores so the menu shows
 * Continue. Continue makes a new GameScreen that still holds the score of 300 set before leaving.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import Core.Game;

public class PauseTest {
	private static void waitForPauseList() {
		Player.waitForScreen(GameState2.class);
		assertEquals(3, Player.screen().stateId);
	}

	@Test
	public void pauseResumesTheSameRoundAndBackToMenuOffersContinue() {
		Player.toMenu();
		Player.key(Player.FIRE);
		Player.waitForScreen(GameScreen.class);
		GameScreen game = (GameScreen) Player.screen();
		GameLevel board = GameScreen.board;

		Player.tap(215, 295);
		waitForPauseList();
		Player.key(Player.FIRE);
		assertSame(game, Player.screen());
		assertSame(board, GameScreen.board);

		GameScreen.score = 300;
		Player.key(Player.RIGHT_SOFT);
		waitForPauseList();
		// Down selects Back to menu, the second pause row.
		Player.down();
		Player.key(Player.FIRE);
		assertTrue(Player.screen() instanceof GameState2);
		assertEquals(2, GameState2.nextScreen);

		// New game, Continue, High scores, About, Exit
		Player.tapRow(1, 5);
		Player.waitForScreen(GameScreen.class);
		assertNotSame(game, Game.app.gameScreen);
		assertEquals(300, GameScreen.score);
	}
}
