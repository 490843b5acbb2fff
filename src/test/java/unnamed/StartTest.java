/*
 * Starts the app from scratch and checks that the splash holds for over a second before GameState2
 * appears with nextScreen 0 on a 240 by 320 screen; the left soft key there sets nextScreen to 2
 * and leaves sound on.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import Core.Game;
import Core.SoundPlayer;

public class StartTest {
	@Test
	public void splashShowsOverASecondThenTheMenuAsksAboutSound() {
		long started = System.currentTimeMillis();
		Player.start();
		assertTrue(Player.screen() instanceof SplashScreen);
		Player.waitFor(new Player.Condition() {
			public boolean holds() {
				return Player.screen() instanceof GameState2;
			}
		});
		assertTrue(System.currentTimeMillis() - started > 1000);
		assertEquals(0, GameState2.nextScreen);
		assertEquals(240, Game.screenWidth);
		assertEquals(320, Game.screenHeight);

		Player.key(Player.LEFT_SOFT);
		assertEquals(2, GameState2.nextScreen);
		assertTrue(SoundPlayer.enabled);
	}
}
