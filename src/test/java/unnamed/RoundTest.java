/*
 * Drives whole rounds and checks the game's state after each step, reading it through
 * GameScreen.board, its stage and static fields such as GameScreen.score, GameLevel.launched and
 * SoundPlayer.current. newRound brings each test to a fresh GameScreen, on which the ball is the
 * stage's sherif object and wheels[0] is the wheel it rides. The helpers launch with FIRE, steer
 * the ball onto a chosen wheel by moving its start point, step frames until the catch, and drop
 * items onto the ball so the next frame collects them. Because that state is static, every test
 * relies on newRound resetting the screen first.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Before;
import org.junit.Test;

import Core.Game;
import Core.SaveStore;
import Core.SoundPlayer;

/**
 * A round as Game drives it: keys and touches through the dispatch, frames through updateFrame.
 */
public class RoundTest {
	/**
	 * Looked up through GameScreen.board on every call, so after a screen switch it follows the
	 * new board rather than an earlier one.
	 */
	private static Stage stage() {
		return GameScreen.board.stage;
	}

	private static GameObject ball() {
		return stage().sherif;
	}

	@Before
	public void newRound() {
		// Game.app is static, so only the first test in the JVM starts the app and stops its loop;
		// later tests reuse that app.
		if (Game.app == null) {
			Player.toMenu();
			Player.stopLoop();
		}
		// Tests assert on SoundPlayer.current, and one of them turns sound off, so each round
		// starts with it on again.
		SoundPlayer.enabled = true;
		// Screen 1 with nextScreen 2 and a FIRE press leads into a GameScreen after two frames, as
		// the assertion below requires.
		Game.app.switchScreen((short) 1);
		GameState2.nextScreen = 2;
		Player.key(Player.FIRE);
		Player.frames(2);
		assertTrue(Player.screen() instanceof GameScreen);
	}

	/**
	 * Callers mark the target wheel active before calling this; the launch must have happened
	 * within the one frame after FIRE.
	 */
	private static void throwOnto(int wheel) {
		Player.key(Player.FIRE);
		Player.frames(1);
		assertTrue(GameLevel.launched);
		flyUntilCaughtOn(wheel);
	}

	/**
	 * Gives up after 400 frames; the asserts then fail if the ball is still in flight or if the
	 * round has left the game screen.
	 */
	private static void flyUntilCaught() {
		for (int i = 0; i < 400 && GameLevel.launched; i++) {
			Player.frames(1);
		}
		assertFalse(GameLevel.launched);
		assertTrue(Player.screen() instanceof GameScreen);
	}

	/**
	 * Runs one frame in which the ball does not move.
	 */
	private static void still() {
		ball().direction = 1;
		Player.frames(1);
	}

	/**
	 * Replaces whatever shots[1] held with this one item at the ball's integer position, so the
	 * next frame finds it overlapping the ball.
	 */
	private static MovingSprite itemAtBall(int type) {
		MovingSprite item = new MovingSprite((int) ball().x, (int) ball().y, type);
		stage().shots[1] = new MovingSprite[] { item };
		return item;
	}

	@Test
	public void theBallRidesTheStartWheelOnItsRim() {
		// speed is an angle index in 5-degree steps (72 × 5 = 360, as the throw test's angle
		// shows); 30 frames add 10 and wrap, e.g. 65 becomes 75 % 72 = 3.
		int speed = ball().speed;
		Player.frames(30);
		assertEquals((speed + 10) % 72, ball().speed);

		// Each wheel kind has its own offset table indexed by that angle; the first three kinds
		// also have rim radii of 72, 57 and 42, and the fourth is checked against its table only.
		int[][][] tables = { Stage.angleOffsetsFirst, Stage.angleOffsetsSecond, Stage.angleOffsetsThird, Stage.angleOffsetsFourth };
		int[] rims = { 60 + 12, 45 + 12, 30 + 12 };
		Sprite wheel = stage().wheels[0];
		for (int kind = 0; kind < 4; kind++) {
			wheel.kind = kind;
			// Three frames let the ball settle on the new kind before its offset from the wheel
			// centre is compared.
			Player.frames(3);
			int dx = (int) ball().x - wheel.posX;
			int dy = (int) ball().y - wheel.posY;
			assertEquals(tables[kind][ball().speed][0], dx);
			assertEquals(tables[kind][ball().speed][1], dy);
			if (kind < 3) {
				double r = Math.sqrt(dx * dx + dy * dy);
				// The offsets are whole numbers, so the radius may fall up to 2 short or 1 over,
				// e.g. kind 0 accepts 70 < r <= 73.
				assertTrue("kind " + kind + " radius " + r, r > rims[kind] - 2 && r <= rims[kind] + 1);
			}
		}
	}

	@Test
	public void aThrowFollowsItsArcAndOneMoreRestartsItOnce() {
		// Taken before the tap, since the launch angle is 360 minus 5 degrees per speed step.
		double angle = Math.toRadians(360 - ball().speed * 5);
		Player.tap(120, 300);
		assertTrue(GameLevel.launched);
		int startX = ball().startX;
		int startY = ball().startY;
		Player.frames(8);
		int t = ball().flightTime;
		assertTrue(t > 4);
		// Parabola from the launch point with speed 15 and gravity 1 per unit of flightTime, y
		// growing downward; e.g. 90 degrees and t = 6 give y = startY + 18 − 90.
		assertEquals((int) (startX + 15 * Math.cos(angle) * t), (int) ball().x);
		assertEquals((int) (startY + 0.5 * t * t - 15 * Math.sin(angle) * t), (int) ball().y);

		// A key-5 press in flight restarts the arc from the ball's current x, with flightTime set
		// back to 3.
		Player.key(Canvas_KEY_NUM5);
		Player.frames(1);
		assertEquals((int) ball().x, ball().startX);
		assertEquals(3, ball().flightTime);
		int restartX = ball().startX;
		Player.frames(2);
		// A further FIRE after the restart must leave the start point unchanged, so one throw
		// restarts at most once.
		Player.key(Player.FIRE);
		Player.frames(1);
		assertEquals(restartX, ball().startX);
	}

	/**
	 * MIDP's Canvas code for the 5 key, the character code of '5'.
	 */
	private static final int Canvas_KEY_NUM5 = 53;

	@Test
	public void aCatchBringsTheWheelFirstRecyclesTheSpentOneAndSpeedsUpEvery15Wheels() {
		Stage s = stage();
		Sprite spent = s.wheels[0];
		Sprite caught = s.wheels[1];
		int lastX = s.wheels[3].posX;
		caught.active = true;
		// The spent wheel comes back as a triple cog.
		s.random = new Random() {
			// Returns 3 for bound 4 and 0 for every other bound, fixing each random draw made
			// during the catch and recycle.
			public int nextInt(int bound) {
				return bound == 4 ? 3 : 0;
			}
		};
		throwOnto(1);
		Player.frames(2);
		// Restored right away so the throws in the loop below are not forced.
		s.random = new Random();
		// The wheels shift down one slot: the caught wheel is first and scrolled to the left edge
		// within its half width plus 3, and the spent one is last, at least 180 past the old last
		// wheel, sized from the triple cog image.
		assertSame(caught, s.wheels[0]);
		assertEquals(0, ball().group);
		assertTrue(caught.posX + GameScreen.board.scrollX <= caught.halfWidth + 3);
		assertSame(spent, s.wheels[3]);
		assertTrue(spent.posX >= lastX + 180);
		assertEquals(3, spent.kind);
		assertEquals(Stage.tripleCogImages[0][0].getWidth() / 2, spent.halfWidth);
		assertNotNull(s.shots[2]);
		// Neighbouring wheels differ in height by at most 200; wheels[0] is compared with itself.
		for (int i = 0; i < 4; i++) {
			assertTrue(Math.abs(s.wheels[i].posY - s.wheels[i > 0 ? i - 1 : 0].posY) <= 200);
		}

		// Fourteen more catches make 15 in all; delayReset reads 2 before each and 1 only after
		// the fifteenth.
		for (int wheels = 2; wheels <= 15; wheels++) {
			assertEquals(2, GameScreen.board.delayReset);
			s.wheels[1].active = true;
			throwOnto(1);
		}
		assertEquals(1, GameScreen.board.delayReset);
	}

	@Test
	public void itemsScoreByTypeAndTheScoreShowsTopRight() {
		Player.key(Player.FIRE);
		Player.frames(1);
		// Type 0 scores 100 and plays sound 2.
		MovingSprite coin = itemAtBall(0);
		still();
		assertEquals(100, GameScreen.score);
		assertFalse(coin.alive);
		assertEquals(2, SoundPlayer.current);

		// Type 1 scores 70 (100 to 170) and starts an animation that has moved on within 8 frames.
		MovingSprite oil = itemAtBall(1);
		still();
		still();
		assertEquals(170, GameScreen.score);
		assertTrue(oil.started);
		Player.frames(8);
		assertTrue(oil.frame > 0);

		// Type 4 scores 400 (170 to 570).
		itemAtBall(4);
		still();
		still();
		assertEquals(570, GameScreen.score);

		itemAtBall(2);
		still();
		assertEquals(1, GameScreen.board.bonusCharges);

		// The total shows types 2 and 3 add nothing between them, while the following types 0 and
		// 1 count double, 200 and 140.
		itemAtBall(3);
		still();
		itemAtBall(0);
		still();
		itemAtBall(1);
		still();
		assertEquals(570 + 200 + 140, GameScreen.score);

		// The score is drawn in white at the top right: more than 10 pure white pixels must appear
		// in the 50 by 20 area from x 190.
		int white = 0;
		Player.snapshot();
		for (int x = 190; x < 240; x++) {
			for (int y = 0; y < 20; y++) {
				if (Player.pixel(x, y) == 0xFFFFFF) {
					white++;
				}
			}
		}
		assertTrue(white > 10);
	}

	@Test
	public void aBonusChargeTurnsColumnZerosCoinsIntoScoreOnALaterCatch() {
		Player.key(Player.FIRE);
		Player.frames(1);
		itemAtBall(2);
		still();
		assertEquals(1, GameScreen.board.bonusCharges);
		stage().wheels[1].active = true;
		flyUntilCaughtOn(1);

		Player.key(Player.FIRE);
		Player.frames(1);
		// Two coins in column zero, at the new wheel's x; the catch that follows uses the charge
		// to turn them into at least 100 score each.
		MovingSprite[] coins = { new MovingSprite(stage().wheels[0].posX, 100, 0), new MovingSprite(stage().wheels[0].posX + 20, 100, 0) };
		stage().shots[0] = coins;
		int score = GameScreen.score;
		stage().wheels[1].active = true;
		flyUntilCaughtOn(1);
		assertFalse(coins[0].alive);
		assertFalse(coins[1].alive);
		assertEquals(0, GameScreen.board.bonusCharges);
		assertTrue(GameScreen.score >= score + 200);

		// A coin the ball has passed is collected at the launch and counts at the catch.
		MovingSprite passed = new MovingSprite((int) ball().x - 30, 100, 0);
		stage().shots[0] = new MovingSprite[] { passed };
		GameScreen.board.bonusCharges = 1;
		score = GameScreen.score;
		Player.key(Player.FIRE);
		Player.frames(1);
		assertFalse(passed.alive);
		stage().wheels[1].active = true;
		flyUntilCaughtOn(1);
		assertEquals(0, GameScreen.board.bonusCharges);
		assertTrue(GameScreen.score >= score + 100);
	}

	/** Sends the ball, already thrown, onto wheel i. */
	private static void flyUntilCaughtOn(int i) {
		Sprite target = stage().wheels[i];
		// Clears the velocity and moves the start point 18 above the target's centre, so the
		// ongoing flight resumes just above that wheel with no sideways motion.
		ball().velocityX = 0;
		ball().velocityY = 0;
		ball().startX = target.posX;
		ball().startY = target.posY - 18;
		flyUntilCaught();
	}

	@Test
	public void pistonsShakePlayAndThrowTheBallByTheirMode() {
		// Ball displacement two frames after the piston throws, by mode: up-right (10, −13), right
		// by 16, down-right (10, 13).
		int[][] steps = { { 10, -13 }, { 16, 0 }, { 10, 13 } };
		for (int mode = 0; mode < 3; mode++) {
			Stage s = stage();
			Sprite piston = s.wheels[1];
			piston.active = false;
			piston.moving = false;
			piston.step = 0;
			piston.mode = mode;
			piston.kind = mode == 1 ? 0 : 1;
			Sprite next = s.wheels[2];
			next.active = true;
			// The next wheel sits where each mode's throw ends: 180 ahead and 200 up, 280 ahead
			// level, or 180 ahead and 200 down.
			next.posX = piston.posX + (mode == 1 ? 280 : 180);
			next.posY = piston.posY + (mode == 0 ? -200 : mode == 2 ? 200 : 0);
			throwOnto(1);
			assertSame(piston, s.wheels[0]);

			// Reset to −1 so the assertion below sees the piston's own sound 3.
			SoundPlayer.current = -1;
			Player.frames(1);
			assertTrue(GameLevel.launched);
			assertFalse(ball().visible);
			assertEquals(3, SoundPlayer.current);
			int x = (int) ball().x;
			int y = (int) ball().y;
			int pistonY = piston.posY;
			boolean shook = false;
			int maxFrame = 0;
			// While held, the ball keeps its x, the piston's y changes at some frame, and its
			// animation frame peaks at exactly 3.
			while (!ball().flying) {
				Player.frames(1);
				shook |= piston.posY != pistonY;
				maxFrame = Math.max(maxFrame, piston.frame);
				assertEquals(x, (int) ball().x);
			}
			assertTrue(shook);
			assertEquals(3, maxFrame);
			Player.frames(2);
			assertEquals(x + steps[mode][0], (int) ball().x);
			assertEquals(y + steps[mode][1], (int) ball().y);
			flyUntilCaught();
			assertSame(next, s.wheels[0]);
		}
	}

	@Test
	public void clearingColumnZeroBuildsACombowhichALiveItemOnScreenBreaks() {
		Player.key(Player.FIRE);
		Player.frames(1);
		// Twenty items already dead, 50 behind the ball, leave column zero cleared, so the next
		// launch raises the combo banner.
		MovingSprite[] eaten = new MovingSprite[20];
		for (int i = 0; i < eaten.length; i++) {
			eaten[i] = new MovingSprite((int) ball().x - 50, 100, i % 2);
			eaten[i].alive = false;
		}
		stage().shots[0] = eaten;
		Player.key(Player.FIRE);
		Player.frames(1);
		assertTrue(stage().comboEffect.active);
		assertNotNull(Stage.effectImage);
		int bannerX = stage().comboEffect.x;
		itemAtBall(0);
		// Under the combo a coin counts 200 instead of 100, and the banner moves left.
		still();
		assertEquals(200, GameScreen.score);
		Player.frames(4);
		assertTrue(stage().comboEffect.x < bannerX);

		stage().wheels[1].active = true;
		flyUntilCaughtOn(1);
		Player.key(Player.FIRE);
		Player.frames(1);
		// One live item in column zero keeps the combo off, so a coin is back to 100 (200 to 300).
		stage().shots[0] = new MovingSprite[] { new MovingSprite((int) ball().x - 50, 100, 0) };
		Player.key(Player.FIRE);
		Player.frames(1);
		assertFalse(stage().comboEffect.active);
		itemAtBall(0);
		still();
		assertEquals(300, GameScreen.score);
	}

	@Test
	public void aFallCostsALifeAndRisesWithThePropellerElseTheRoundEnds() {
		GameLevel board = GameScreen.board;
		// One life and a known score let the end of the round be checked in the save store.
		GameLevel.lives = 1;
		GameScreen.score = 450;
		Player.key(Player.FIRE);
		Player.frames(1);
		Sprite[] saved = board.savedObstacles;
		// A start point far below makes the ball fall within two frames; the wheels come back from
		// the board's savedObstacles, a life goes and sound 4 plays.
		ball().startY = 2000;
		Player.frames(2);
		assertSame(saved, stage().wheels);
		assertEquals(0, GameLevel.lives);
		assertTrue(board.dead);
		assertNotNull(Stage.propellerImages);
		assertEquals(4, SoundPlayer.current);
		// The rise ends within 40 frames, releases the propeller images and seats the ball on
		// wheels[0] at angle 54 of the third table.
		for (int i = 0; i < 40 && board.dead; i++) {
			Player.frames(1);
		}
		assertFalse(board.dead);
		assertNull(Stage.propellerImages);
		assertEquals(54, ball().speed);
		assertEquals(stage().wheels[0].posX + Stage.angleOffsetsThird[54][0], (int) ball().x, 0);

		// With no lives left a second fall ends the round on the score screen.
		Player.key(Player.FIRE);
		Player.frames(1);
		ball().startY = 2000;
		Player.frames(4);
		assertTrue(Player.screen() instanceof ScoreScreen);
		SaveStore store = Game.app.store;
		assertTrue(store.open(false));
		assertTrue(store.readBoolean());
		// The boolean and seven ints ahead of it are skipped; the next int holds this round's 450.
		for (int i = 0; i < 7; i++) {
			store.readInt();
		}
		assertEquals(450, store.readInt());
		store.close();
	}

	@Test
	public void soundsPlayOnlyWhileSoundIsOn() {
		// Zero is also the value at the start of the round, so the silent pickup must leave it
		// unchanged.
		assertEquals(0, SoundPlayer.current);
		Player.key(Player.FIRE);
		Player.frames(1);
		SoundPlayer.enabled = false;
		itemAtBall(0);
		still();
		assertEquals(0, SoundPlayer.current);
		SoundPlayer.enabled = true;
		itemAtBall(0);
		still();
		assertEquals(2, SoundPlayer.current);
	}
}
