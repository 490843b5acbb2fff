/*
 * Runs one level of a game in which a ball spins around wheels, is launched along an arc or thrown
 * straight by pistons, and must be caught by a later wheel. update is called each tick. It
 * animates the wheels, spins or moves the ball, tests catches, scrolls the view, moves wheels that
 * have left the screen ahead of the others and scores items. launch is called on a key press; the
 * first jump of a flight also snapshots scroll, wheels, items and background tiles, which
 * handleFall restores when a life is spent. A flight cycles through launched, onGround, phase and
 * aimSet: spinning, flying, caught, scrolling until the caught wheel nears the left edge, then the
 * wheels are rotated so it becomes index 0. reset must run first because it creates the Stage and
 * the snapshot arrays.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GameLevel extends Core.Scene {

	/**
	 * Owns the background tile arrays that are snapshotted and swapped in on a fall, and the
	 * levelReady flag that handleFall sets.
	 */
	private GameScreen engine;
	/**
	 * Offsets added to world positions to get screen positions; scrolling the view to the right
	 * means lowering scrollX.
	 */
	public int scrollX;
	public int scrollY;

	/**
	 * Static copies of scrollX and scrollY. They are taken at the start of each update and on a
	 * restore, and updateFatigue and collectBonus use them for their on-screen tests.
	 */
	public static int cameraX;
	public static int cameraY;

	/**
	 * True from a launch or a piston firing until the caught wheel has been rotated to index 0.
	 * While it is false the ball spins with its wheel.
	 */
	public static boolean launched;

	public Stage stage;

	/**
	 * While magnetActive is set, type 0 and 1 items score double. update counts magnetTimer down
	 * and clears the flag once it reaches 0.
	 */
	private boolean magnetActive;
	private int magnetTimer;
	/**
	 * Charges gained from type 2 items. While one is held and bonusPending is false, collectBonus
	 * sweeps the on-screen items of a row into bonusPoints.
	 */
	public int bonusCharges;
	public static boolean speedBoost;

	/**
	 * Remaining restarts. handleFall spends one per fall and sets gameOver when none are left.
	 */
	public static int lives;
	/**
	 * Points gathered by collectBonus. They reach the score only in the catch branch of update,
	 * and a fall discards them.
	 */
	private int bonusPoints;

	/**
	 * updateFatigue counts items into fatigueCounter while fatigued is set and turns the count
	 * into bonusMultiplier, 1 to 5, which scales every item score.
	 */
	private int fatigueCounter;
	private boolean fatigued;
	private int bonusMultiplier;
	/**
	 * Snapshot taken by launch on the first jump of a flight and restored by handleFall.
	 */
	public int savedScrollX;
	public int savedScrollY;
	public Sprite[] savedObstacles;
	public MovingSprite[][] savedItems;
	/**
	 * Sum of the indexes of the wheels caught. Each time it lands on a multiple of 15, delayReset
	 * drops and the spin gets faster.
	 */
	private int distance;
	/**
	 * Number of launches in the current flight. launch allows a second jump while it is below 2,
	 * and the rotation reset or a fall sets it back to 0.
	 */
	public int phase;

	/**
	 * Counts ticks between spin steps and is reloaded from delayReset, or from 9 under speedBoost.
	 * With delayReset 2 the ball moves one step every third tick.
	 */
	private int delayTimer = 1;
	public int delayReset = 2;
	/**
	 * Set by handleFall while the ball rises back from groundY + 150 to groundY at 6 per tick,
	 * which takes 25 ticks.
	 */
	public boolean dead = false;
	public int groundY = 0;

	/**
	 * Table index derived by aim from where the ball hit its wheel; placeBall uses it after a
	 * catch.
	 */
	private int landingIndex = 0;
	/**
	 * Vertical step in pixels that followCamera applies once per call.
	 */
	private int followSpeed = 15;
	public boolean paused;

	/**
	 * True except between a catch and the moment the caught wheel nears the left edge. It selects
	 * the slow in-flight scroll over the fast catch scroll and keeps per-catch counting from
	 * repeating.
	 */
	public boolean onGround = true;
	/**
	 * Set by aim and cleared at the rotation reset, so the landing index is computed once per
	 * flight.
	 */
	private boolean aimSet;
	/**
	 * Grows by the caught wheel's index on catches with no type 2 or 3 item in the rows. At 5 or
	 * more, update rolls pendingBonus and zeroes it.
	 */
	private int idleTicks;
	/**
	 * Set when a type 2 item is picked up and cleared by launch, the rotation reset or a catch
	 * that scores. A fall while it is still set takes the charge back.
	 */
	public boolean bonusPending;

	/**
	 * Number of pistons made while recycling wheels since the ball last sat on a wheel.
	 */
	private int pistonCount;

	public GameLevel(GameScreen engine) {
		this.engine = engine;
	}

	/**
	 * Must run before update or launch, because it creates the Stage and sizes the snapshot arrays
	 * from its wheelCount. lives is set to 0 here, so a fall ends the game unless lives is raised
	 * elsewhere.
	 */
	public final void reset() {
		this.distance = 0;
		this.scrollX = scrollY = 0;
		this.aimSet = false;
		this.magnetActive = false;
		this.launched = false;
		this.stage = new Stage();
		this.magnetTimer = 0;
		this.phase = 0;
		this.idleTicks = 0;
		this.pistonCount = 0;
		this.onGround = true;
		this.fatigueCounter = 0;
		this.bonusCharges = 0;
		this.bonusPoints = 0;
		this.lives = 0;
		this.fatigued = false;
		this.speedBoost = false;
		this.bonusMultiplier = 1;
		this.delayReset = 2;
		this.paused = false;
		savedObstacles = new Sprite[stage.wheelCount];
		savedItems = new MovingSprite[stage.wheelCount][];
	}

	/**
	 * Starts a flight from the ball's current position. A second call in the same flight (phase 1)
	 * restarts the arc from wherever the ball is, and at phase 2 further calls do nothing.
	 */
	public final void launch() {
		// A ball on a cog is made visible. A ball hidden by a piston throw stays hidden while its
		// wheel is a piston, which blocks the launch below.
		if (stage.wheels[stage.sherif.group].active) {
			stage.sherif.visible = true;
		}
		if (stage != null && stage.sherif != null && phase < 2 && stage.sherif.visible) {
			// Once the ball is right of the first item of row 0, launching runs the combo check on
			// that row and, if a charge is free, sweeps its on-screen items into bonusPoints.
			if (stage.sherif.x > stage.shots[0][0].posX) {
				System.out.println(">>>>--------jump up second!!!!!!!!---------->>>>>>");
				updateFatigue();
				if (bonusCharges > 0 && !bonusPending) {
					collectBonus(0);
				}
			}
			// The snapshot is taken only on the first jump, so a fall after a second jump still
			// restores the state from before the flight. New objects are built so that later
			// changes to the live wheels and items leave the copies alone.
			if (phase == 0) {
				// A launch ends the speed boost and reloads the spin delay at the normal rate.
				if (speedBoost) {
					speedBoost = false;
					delayTimer = delayReset;
				}
				// fatigued makes the combo check in updateFatigue active for this flight.
				fatigued = true;
				bonusPending = false;
				// handleFall writes these back into scrollX and scrollY.
				savedScrollX = scrollX;
				savedScrollY = scrollY;
				System.out.println(
						">>>>>>>>>Reset bonus score!!!!!!!!!!!!>>>>>>>>>>>>" + savedScrollX + ">>ym>>" + savedScrollY);
				// The item copies keep only position and type. Their other flags take whatever the
				// MovingSprite constructor sets.
				for (int col = 0; col < stage.wheelCount; col++) {
					savedObstacles[col] = new Sprite(stage.wheels[col].posX, stage.wheels[col].posY,
							stage.wheels[col].kind, stage.wheels[col].variant);
					savedObstacles[col].active = stage.wheels[col].active;
					savedObstacles[col].mode = stage.wheels[col].mode;
					savedObstacles[col].blocked = stage.wheels[col].blocked;
					if (stage.shots[col] != null) {
						savedItems[col] = new MovingSprite[stage.shots[col].length];
						for (int sh = 0; sh < savedItems[col].length; sh++) {
							savedItems[col][sh] = new MovingSprite(stage.shots[col][sh].posX,
									stage.shots[col][sh].posY, stage.shots[col][sh].type);
						}
					}
				}
				// Copies are built in engine.nextBgTiles, which handleFall swaps in as
				// GameScreen.bgTiles.
				for (int wheelIdx = 0; wheelIdx < GameScreen.tileCount; wheelIdx++) {
					engine.nextBgTiles[wheelIdx] = new BgTile(GameScreen.bgTiles[wheelIdx].posX,
							GameScreen.bgTiles[wheelIdx].posY);
				}
			}
			// speed indexes 72 steps of 5 degrees, so the angle runs from 360 down to 5. Speed 54
			// gives 90°, velocity (0, 1), a straight-up throw because y grows downward. Speed 18
			// gives 270°, straight down.
			int angle = 360 - stage.sherif.speed * 5;
			stage.sherif.velocityX = Math.cos(Math.toRadians(angle));
			stage.sherif.velocityY = Math.sin(Math.toRadians(angle));
			// With launchSpeed 15, at t = 4 the ball is 60 px along its direction from the start
			// and gravity has added 8 px downward.
			stage.sherif.launchSpeed = 15;
			stage.sherif.startX = (int) stage.sherif.x;
			stage.sherif.startY = (int) stage.sherif.y;
			// Flight time starts at 3, so the first step already uses t = 4. The landing scan for
			// a visible ball waits until flightTime is above 5.
			stage.sherif.flightTime = 3;
			// currentWheel now names the next wheel. A piston throw is tested only against this
			// wheel, and a second jump advances it again.
			stage.currentWheel++;
			// sherif.flying marks the ball as following its arc. update advances the flight only
			// while it is true, and a catch clears it.
			stage.sherif.flying = true;
			launched = true;
			// Counts this launch toward the two-jump limit checked at the top.
			phase++;
		}
	}

	/**
	 * Runs one tick. Wheels animate first, then the ball moves, then catches are tested against
	 * the moved ball, then scrolling and falls are handled. The launch key is read last, so a new
	 * flight starts from this tick's position.
	 */
	public final void update() {
		GameObject sherif;
		// Copied before any scroll change in this tick, so the on-screen tests this tick use the
		// view at the start of the tick.
		cameraX = scrollX;
		cameraY = scrollY;

		if (stage != null && stage.wheels != null) {
			for (int loop = 0; loop < stage.wheelCount; loop++) {
				if (stage.wheels[loop] != null) {
					stage.wheels[loop].update();
				}
			}
		}

		if (stage != null && stage.sherif != null) {
			sherif = stage.sherif;
			if (launched) {
				if (sherif.flying) {
					// direction is a skip counter reset to 1 after each step, so the flight
					// advances every second tick.
					if (sherif.direction > 0) {
						sherif.direction--;
					} else {
						if (sherif.visible) {
							if (sherif.frame < GameScreen.board.stage.rollFrameCount - 1)
								sherif.frame++;
							else
								sherif.frame = 0;
							// Example: start (100, 200), speed 54, velocity (0, 1). At t = 4, x
							// stays 100 and y = 200 + 8 − 60 = 148. The 0.5·t² term brings the
							// ball to a peak at t = 15 and back to its start height at t = 30.
							sherif.flightTime++;
							// ballistic flight from the launch point
							sherif.x = (int) (sherif.startX + sherif.launchSpeed * sherif.velocityX * sherif.flightTime);

							sherif.y = (int) (sherif.startY + 0.5 * (sherif.flightTime * sherif.flightTime)
									- sherif.launchSpeed * sherif.velocityY * sherif.flightTime);
						} else {
							if (sherif.frame < GameScreen.board.stage.rollFrameCount - 1)
								sherif.frame++;
							else
								sherif.frame = 0;

							// A piston throw moves in a straight line set by state, the piston's
							// mode. Mode 0 goes up-right by 10 and 13 per step, mode 1 goes right
							// by 16, and any other mode goes down-right.
							if (sherif.state == 0) {
								sherif.x += 10;
								sherif.y -= 13;
							} else if (sherif.state == 1) {
								sherif.x += 16;
							} else {
								sherif.x += 10;
								sherif.y += 13;
							}
						}
						sherif.direction = 1;
					}
				}
			} else {
				sherif.flightTime = 3;
			}

			// While the board is dead, sherif.timer wraps through 0 to propellerCount − 1, one
			// step per tick.
			if (GameScreen.board.dead) {
				if (sherif.timer < GameScreen.board.stage.propellerCount - 1) {
					sherif.timer++;
				} else
					sherif.timer = 0;
			}
			// During a flight the ball's screen y is kept within a middle band, nudged 3 px per
			// tick. With screenHeight 320 the band runs from 107 to 213.
			if (dead == false && launched) {
				if (stage.sherif.y + scrollY < (Core.Game.screenHeight / 2) - (Core.Game.screenHeight / 6))
					scrollY += 3;

				if (stage.sherif.y + scrollY > (Core.Game.screenHeight / 2) + (Core.Game.screenHeight / 6))
					scrollY -= 3;
			}
			// Spins the ball around a cog. Each time delayTimer runs out, the ball moves one table
			// step around the wheel it rests on.
			if (stage.wheels[stage.sherif.group].active == true) {
				if (delayTimer > 0) {
					delayTimer--;
				} else {
					if (launched != true && dead == false) {
						// speed wraps from 71 to 0, 72 steps of 5 degrees making a full turn, and
						// indexes the offset table chosen by the wheel's kind.
						if (stage.sherif.speed < 71)
							stage.sherif.speed++;
						else
							stage.sherif.speed = 0;

						// A ball whose right edge has passed the left screen edge while spinning
						// pulls the view 5 px right per step.
						if (stage.sherif.x + stage.sherif.width / 2 + scrollX < 0)
							scrollX += 5;
						if (stage.wheels[stage.currentWheel].kind == 0) {
							stage.sherif.x = stage.wheels[stage.currentWheel].posX
									+ Stage.angleOffsetsFirst[stage.sherif.speed][0];
							stage.sherif.y = stage.wheels[stage.currentWheel].posY
									+ Stage.angleOffsetsFirst[stage.sherif.speed][1];
						} else if (stage.wheels[stage.currentWheel].kind == 1) {
							stage.sherif.x = stage.wheels[stage.currentWheel].posX
									+ Stage.angleOffsetsSecond[stage.sherif.speed][0];
							stage.sherif.y = stage.wheels[stage.currentWheel].posY
									+ Stage.angleOffsetsSecond[stage.sherif.speed][1];
						} else if (stage.wheels[stage.currentWheel].kind == 2) {
							stage.sherif.x = stage.wheels[stage.currentWheel].posX
									+ Stage.angleOffsetsThird[stage.sherif.speed][0];
							stage.sherif.y = stage.wheels[stage.currentWheel].posY
									+ Stage.angleOffsetsThird[stage.sherif.speed][1];
						} else {
							stage.sherif.x = stage.wheels[stage.currentWheel].posX
									+ Stage.angleOffsetsFourth[stage.sherif.speed][0];
							stage.sherif.y = stage.wheels[stage.currentWheel].posY
									+ Stage.angleOffsetsFourth[stage.sherif.speed][1];
						}
					}
					// After each step the delay reloads. delayReset 2 means one step every third
					// tick, 0 means every tick, and speedBoost means every tenth tick.
					if (!speedBoost)
						delayTimer = delayReset;
					else
						delayTimer = 9;
				}
			}
		}

		if (dead == false) {
			if (stage != null) {
				// The combo effect moves left by its speed every second tick and wraps to the
				// right screen edge once its x is at or below 0.
				if (stage.comboEffect != null && stage.comboEffect.active) {
					if (stage.comboEffect.step > 0) {
						stage.comboEffect.step--;
					} else {
						if (stage.comboEffect.x > 0)
							stage.comboEffect.x -= stage.comboEffect.speed;
						else
							stage.comboEffect.x = Core.Game.screenWidth;

						stage.comboEffect.step = 1;
					}
				}
			}
			if (stage != null) {
				if (stage.shots != null) {
					for (int i = 0; i < stage.wheelCount; i++) {
						if (stage.shots[i] != null) {
							for (int j = 0; j < stage.shots[i].length; j++) {
								if (stage.shots[i][j] != null) {
									// An item whose animation has finished stops being alive, so
									// it can no longer be collected or counted.
									stage.shots[i][j].updateFrame();

									if (stage.shots[i][j].finished) {
										stage.shots[i][j].alive = false;
									}
								}
							}
						}
					}
				}
			}
			// Counts the magnet down one tick at a time; at 0 the doubling ends.
			if (magnetTimer > 0)
				magnetTimer--;
			else {
				magnetActive = false;
				magnetTimer = 0;
			}

			// Each time idleTicks reaches 5 or more, pendingBonus is set with one chance in three
			// and cleared otherwise. The count then restarts at 0, dropping any excess.
			if (idleTicks >= 5) {
				if (stage.random.nextInt(3) == 1) {
					stage.pendingBonus = true;
				} else
					stage.pendingBonus = false;

				idleTicks = 0;
			}
			// A wheel whose right edge has passed the left screen edge is placed ahead of its
			// predecessor (index − 1, or the last wheel for index 0) and rebuilt as a piston or a
			// cog. Its item row is then re-planned. If a charge is free, the uncollected on-screen
			// items of its row are first swept into bonusPoints.
			for (int wheelIdx = 0; wheelIdx < stage.wheelCount; wheelIdx++) {
				if (stage.wheels[wheelIdx] != null) {
					if (stage.wheels[wheelIdx].posX + stage.wheels[wheelIdx].halfWidth + scrollX < 0) {
						if (bonusCharges > 0 && !bonusPending) {
							System.out.println(">>>>>>>-------Continue calculate bonus!-------->>>>>>>>");
							collectBonus(wheelIdx);
						}

						stage.wheels[wheelIdx].variant = stage.random.nextInt(stage.cogTypeCount);
						stage.wheels[wheelIdx].width = 0;
						if (wheelIdx == 0) {
							// The new wheel sits 180 px after a piston predecessor: 200 higher
							// after mode 0, 100 further right at the same height after mode 1, and
							// 200 lower otherwise, matching the throw directions. Example: a mode
							// 0 piston at (400, 300) puts this wheel at (580, 100).
							stage.wheels[wheelIdx].posX = stage.wheels[stage.wheelCount - 1].posX + 180;
							if (!(stage.wheels[stage.wheelCount - 1].active)) {
								if (stage.wheels[stage.wheelCount - 1].mode == 0)
									stage.wheels[wheelIdx].posY = stage.wheels[stage.wheelCount - 1].posY - 200;
								else if (stage.wheels[stage.wheelCount - 1].mode == 1) {
									stage.wheels[wheelIdx].posX += 100;
									stage.wheels[wheelIdx].posY = stage.wheels[stage.wheelCount - 1].posY;
								} else
									stage.wheels[wheelIdx].posY = stage.wheels[stage.wheelCount - 1].posY + 200;

							} else {
								// After a cog, the height goes up, stays level or goes down with
								// equal odds. The change is a multiple of 10 from 0 to 100, so a
								// cog at y 300 is followed at y 200 to 400.
								int tmp = stage.random.nextInt(3);
								if (tmp == 0)
									stage.wheels[wheelIdx].posY = stage.wheels[stage.wheelCount - 1].posY
											- stage.random.nextInt(11) * 10;
								else if (tmp == 1)
									stage.wheels[wheelIdx].posY = stage.wheels[stage.wheelCount - 1].posY;
								else
									stage.wheels[wheelIdx].posY = stage.wheels[stage.wheelCount - 1].posY
											+ stage.random.nextInt(11) * 10;
							}
						} else {
							// Same placement rules as above, with the previous index as the
							// predecessor.
							stage.wheels[wheelIdx].posX = stage.wheels[wheelIdx - 1].posX + 180;
							if ((!stage.wheels[wheelIdx - 1].active)) {
								if (stage.wheels[wheelIdx - 1].mode == 0)
									stage.wheels[wheelIdx].posY = stage.wheels[wheelIdx - 1].posY - 200;
								else if (stage.wheels[wheelIdx - 1].mode == 1) {
									stage.wheels[wheelIdx].posX += 100;
									stage.wheels[wheelIdx].posY = stage.wheels[wheelIdx - 1].posY;
								} else
									stage.wheels[wheelIdx].posY = stage.wheels[wheelIdx - 1].posY + 200;

							} else {
								int tmp = stage.random.nextInt(3);
								if (tmp == 0)
									stage.wheels[wheelIdx].posY = stage.wheels[wheelIdx - 1].posY
											- stage.random.nextInt(11) * 10;
								else if (tmp == 1)
									stage.wheels[wheelIdx].posY = stage.wheels[wheelIdx - 1].posY;
								else
									stage.wheels[wheelIdx].posY = stage.wheels[wheelIdx - 1].posY
											+ stage.random.nextInt(11) * 10;
							}
						}

						stage.wheels[wheelIdx].finished = false;
						stage.wheels[wheelIdx].frame = 0;
						// One in three recycled wheels becomes a piston, capped at two. pistonCount
						// is cleared whenever the ball is not launched, so the cap applies per
						// flight.
						if (stage.random.nextInt(3) == 1 && pistonCount < 2) {
							pistonCount += 1;
							stage.wheels[wheelIdx].active = false;
							stage.wheels[wheelIdx].finished = false;
							stage.wheels[wheelIdx].frame = 0;
							// A wheel that was a piston, or that a piston's throw landed on, starts
							// still and shakes afresh.
							stage.wheels[wheelIdx].moving = false;
							stage.wheels[wheelIdx].step = 0;
							// The mode is redrawn until it differs from the predecessor's mode
							// field, so two pistons in a row never throw the same way.
							stage.wheels[wheelIdx].mode = stage.random.nextInt(3);
							while (((wheelIdx == 0
									&& stage.wheels[wheelIdx].mode == stage.wheels[stage.wheelCount - 1].mode)
									|| (wheelIdx != 0
											&& stage.wheels[wheelIdx].mode == stage.wheels[wheelIdx - 1].mode))) {
								stage.wheels[wheelIdx].mode = stage.random.nextInt(3);
							}

							// A mode 1 piston always gets kind 0 and other modes get kind 1. The
							// collision boxes below rely on this pairing. halfWidth holds half
							// the image width and is used as the wheel's radius.
							if (stage.wheels[wheelIdx].mode == 1) {
								stage.wheels[wheelIdx].kind = 0;
							} else {
								stage.wheels[wheelIdx].kind = 1;
							}
							if (stage.wheels[wheelIdx].mode == 1) {
								stage.wheels[wheelIdx].halfWidth = Stage.pistonImages[0][0].getWidth() / 2;
							} else {
								stage.wheels[wheelIdx].halfWidth = Stage.pistonImages[1][0].getWidth() / 2;
							}
						} else {
							// No kind 0 cog follows a kind 0 wheel, and a mode 1 piston counts as
							// kind 0. The reroll draws from 1 to 3.
							stage.wheels[wheelIdx].kind = stage.random.nextInt(4);
							if (wheelIdx == 0 && stage.wheels[stage.wheelCount - 1].kind == stage.wheels[wheelIdx].kind
									&& stage.wheels[stage.wheelCount - 1].kind == 0) {
								stage.wheels[wheelIdx].kind = stage.random.nextInt(3) + 1;
							} else if (wheelIdx > 0 && stage.wheels[wheelIdx - 1].kind == stage.wheels[wheelIdx].kind
									&& stage.wheels[wheelIdx - 1].kind == 0) {
								stage.wheels[wheelIdx].kind = stage.random.nextInt(3) + 1;
							}
							stage.wheels[wheelIdx].active = true;
							stage.wheels[wheelIdx].frame = 0;
							if (stage.wheels[wheelIdx].kind == 0) {
								stage.wheels[wheelIdx].halfWidth = Stage.maxCogImages[0][0].getWidth() / 2;
							} else if (stage.wheels[wheelIdx].kind == 1) {
								stage.wheels[wheelIdx].halfWidth = Stage.mediumCogImages[0][0].getWidth() / 2;
							} else if (stage.wheels[wheelIdx].kind == 2) {
								stage.wheels[wheelIdx].halfWidth = Stage.minCogImages[0][0].getWidth() / 2;
							} else if (stage.wheels[wheelIdx].kind == 3) {
								stage.wheels[wheelIdx].halfWidth = Stage.tripleCogImages[0][0].getWidth() / 2;
							} else {
								stage.wheels[wheelIdx].halfWidth = Stage.tripleCogImages[0][0].getWidth() / 2;
							}
						}

						stage.wheels[wheelIdx].blocked = false;
						// Item rows are indexed like wheels. If the last row is still empty,
						// planShots is called directly. Otherwise every row first moves down one
						// index, dropping row 0. planShots gets the predecessor's index, the last
						// row index and the predecessor's active flag.
						if (stage.shots[stage.wheelCount - 1] == null) {
							if (wheelIdx == 0) {
								stage.planShots(stage.wheelCount - 1, stage.wheelCount - 1,
										stage.wheels[stage.wheelCount - 1].active);
							} else if ((wheelIdx) < stage.wheelCount) {
								stage.planShots(wheelIdx - 1, stage.wheelCount - 1, stage.wheels[wheelIdx - 1].active);
							}
						} else {
							for (int i = 0; i < stage.wheelCount - 1; i++) {
								stage.shots[i] = stage.shots[i + 1];
							}
							if (wheelIdx == 0) {
								stage.planShots(stage.wheelCount - 1, stage.wheelCount - 1,
										stage.wheels[stage.wheelCount - 1].active);
							} else if ((wheelIdx) < stage.wheelCount) {
								stage.planShots(wheelIdx - 1, stage.wheelCount - 1, stage.wheels[wheelIdx - 1].active);
							}
						}
					}
				}
			}
			// The ball rests on a piston and is not flying, so the throw fires without a key
			// press. The ball is hidden at the piston's centre, state takes the mode that sets the
			// direction, and currentWheel moves to the wheel the throw is tested against. The
			// sound is skipped for some device model and brand values.
			if (!stage.wheels[stage.currentWheel].active && launched != true) {
				System.out.println(">>>>>>>>je suis ici!!!!!!!>>>>>>>>");
				if (Core.Game.model != 45 && Core.Game.brand != 7 && Core.Game.model != 21) {
					sound.play(3);
				}
				launched = true;
				placeBall(stage.currentWheel, stage.sherif.speed);
				stage.sherif.visible = false;
				stage.sherif.state = stage.wheels[stage.currentWheel].mode;
				stage.currentWheel++;
				stage.sherif.finished = false;
			}
			if (launched) {
				collectItems();
				if (stage.sherif != null) {
					// With no catch pending, the view scrolls 3 px per tick while the ball is in
					// the middle half of the screen and 7 px past three quarters. After a catch it
					// scrolls 40 px per tick, and the loop below steps back 3 px at a time.
					// Example with halfWidth 30: a centre at screen x 50 goes to 10 and back to
					// 34; the next tick it goes to −6 and back to 33, which passes the rotation
					// test below.
					if (onGround && stage.sherif.x + scrollX > Core.Game.screenWidth / 4
							&& stage.sherif.x + scrollX <= (Core.Game.screenWidth / 2) + Core.Game.screenWidth / 4)
						scrollX -= 3;
					else if (onGround && stage.sherif.x + scrollX > (Core.Game.screenWidth / 2) + Core.Game.screenWidth / 4)
						scrollX -= 7;
					else if (!onGround)
						if ((stage.wheels[stage.sherif.group].kind < 3 && stage.wheels[stage.sherif.group].posX
								+ scrollX > stage.wheels[stage.sherif.group].halfWidth)
								|| stage.wheels[stage.sherif.group].kind == 3 && stage.wheels[stage.sherif.group].posX
										+ scrollX > Stage.tripleCogImages[0][0].getWidth() / 2)
							scrollX -= 40;
					while (!onGround) {
						if ((stage.wheels[stage.sherif.group].kind < 3 && stage.wheels[stage.sherif.group].posX
								+ scrollX < stage.wheels[stage.sherif.group].halfWidth + 3)
								|| stage.wheels[stage.sherif.group].kind == 3
										&& stage.wheels[stage.sherif.group].posX + scrollX < Stage.tripleCogImages[0][0]
												.getWidth() / 2 + 3)
							scrollX += 3;
						else
							break;
					}
				}
				// During a piston throw, fatigued is set so the combo check runs at the rotation
				// reset, and the piston is set moving. Once it reports finished, flying starts the
				// straight-line steps and the target wheel's halfWidth is refreshed for kinds 0 to
				// 2.
				if (!stage.sherif.visible) {
					fatigued = true;
					if (!stage.wheels[stage.sherif.group].moving)
						stage.wheels[stage.sherif.group].moving = true;
					if (stage.wheels[stage.sherif.group].finished && !stage.sherif.flying) {
						stage.sherif.finished = true;
						stage.sherif.flying = true;
						if (stage.wheels[stage.currentWheel].kind == 0) {
							stage.wheels[stage.currentWheel].halfWidth = Stage.maxCogImages[0][0].getWidth() / 2;
						} else if (stage.wheels[stage.currentWheel].kind == 1) {
							stage.wheels[stage.currentWheel].halfWidth = Stage.mediumCogImages[0][0].getWidth() / 2;
						} else if (stage.wheels[stage.currentWheel].kind == 2) {
							stage.wheels[stage.currentWheel].halfWidth = Stage.minCogImages[0][0].getWidth() / 2;
						}
					}

					// Catch boxes for a normal wheel are inset 7 on each side. halfWidth 30 gives
					// a 46x46 box from posX − 23. Pistons use fixed boxes relative to their
					// image's top-left corner. A kind 1 piston in mode 1 is never tested, because
					// mode 1 always gets kind 0.
					if ((stage.wheels[stage.currentWheel].active == true && ((stage.wheels[stage.currentWheel].kind < 3
							&& intersects(((int) stage.sherif.x) - stage.sherif.width / 2,
									((int) stage.sherif.y) - stage.sherif.height / 2, stage.sherif.width,
									stage.sherif.height,
									stage.wheels[stage.currentWheel].posX
											- stage.wheels[stage.currentWheel].halfWidth + 7,
									stage.wheels[stage.currentWheel].posY
											- stage.wheels[stage.currentWheel].halfWidth + 7,
									2 * stage.wheels[stage.currentWheel].halfWidth - 14,
									2 * stage.wheels[stage.currentWheel].halfWidth - 14))
							|| (stage.wheels[stage.currentWheel].kind == 3
									&& intersects(((int) stage.sherif.x) - stage.sherif.width / 2,
											((int) stage.sherif.y) - stage.sherif.height / 2, stage.sherif.width,
											stage.sherif.height,
											stage.wheels[stage.currentWheel].posX
													- Stage.tripleCogImages[0][0].getWidth() / 2 + 7,
											stage.wheels[stage.currentWheel].posY
													- Stage.tripleCogImages[0][0].getHeight() / 2 + 7,
											Stage.tripleCogImages[0][0].getWidth() - 14,
											Stage.tripleCogImages[0][0].getHeight() - 14))))
							|| (stage.wheels[stage.currentWheel].active == false && ((stage.wheels[stage.currentWheel].kind == 0
									&& intersects(((int) stage.sherif.x) - stage.sherif.width / 2,
											((int) stage.sherif.y) - stage.sherif.height / 2, stage.sherif.width,
											stage.sherif.height,
											stage.wheels[stage.currentWheel].posX
													- Stage.pistonImages[stage.wheels[stage.currentWheel].kind][0]
															.getWidth() / 2 + 12,
											stage.wheels[stage.currentWheel].posY
													- Stage.pistonImages[stage.wheels[stage.currentWheel].kind][0]
															.getHeight() / 2 + 8,
											50, 22))
									|| (stage.wheels[stage.currentWheel].kind == 1
											&& stage.wheels[stage.currentWheel].mode == 0
											&& intersects(((int) stage.sherif.x) - stage.sherif.width / 2,
													((int) stage.sherif.y) - stage.sherif.height / 2,
													stage.sherif.width, stage.sherif.height,
													stage.wheels[stage.currentWheel].posX
															- Stage.pistonImages[stage.wheels[stage.currentWheel].kind][0]
																	.getWidth() / 2 + 7,
													stage.wheels[stage.currentWheel].posY
															- Stage.pistonImages[stage.wheels[stage.currentWheel].kind][0]
																	.getHeight() / 2 + 20,
													45,
													Stage.pistonImages[stage.wheels[stage.currentWheel].kind][stage.wheels[stage.currentWheel].frame]
															.getHeight() - 20))
									|| (stage.wheels[stage.currentWheel].kind == 1
											&& stage.wheels[stage.currentWheel].mode == 2
											&& intersects(((int) stage.sherif.x) - stage.sherif.width / 2,
													((int) stage.sherif.y) - stage.sherif.height / 2,
													stage.sherif.width, stage.sherif.height,
													stage.wheels[stage.currentWheel].posX
															- Stage.pistonImages[stage.wheels[stage.currentWheel].kind][0]
																	.getWidth() / 2 + 7,
													stage.wheels[stage.currentWheel].posY
															- Stage.pistonImages[stage.wheels[stage.currentWheel].kind][0]
																	.getHeight() / 2 + 20,
													45, 50))))) {
						// Catch: flying = false stops the flight and onGround = false starts the
						// horizontal scroll that brings this wheel to the left edge. aim must run
						// before placeBall because it sets landingIndex.
						stage.sherif.group = stage.currentWheel;
						// Clearing the new wheel's finished flag keeps the release check above
						// from treating this wheel as finished straight away.
						stage.wheels[stage.sherif.group].finished = false;
						stage.sherif.flying = false;
						onGround = false;
						aim(stage.currentWheel, aimSet);
						placeBall(stage.currentWheel, landingIndex);
						followCamera();
					}
				} else if (stage.sherif.flightTime > 5) {
					// halfWidth is refreshed from the cog images because a recycled piston may
					// have left a piston half-width in it.
					for (int i = 0; i < stage.wheelCount; i++) {
						if (stage.wheels[i].kind == 0) {
							stage.wheels[i].halfWidth = Stage.maxCogImages[0][0].getWidth() / 2;
						} else if (stage.wheels[i].kind == 1) {
							stage.wheels[i].halfWidth = Stage.mediumCogImages[0][0].getWidth() / 2;
						} else if (stage.wheels[i].kind == 2) {
							stage.wheels[i].halfWidth = Stage.minCogImages[0][0].getWidth() / 2;
						}
						// Wheels are tested in index order with the same boxes as the piston-throw
						// test above, and the first hit wins through the break below.
						if ((stage.wheels[i].active == true && ((stage.wheels[i].kind < 3
								&& intersects(((int) stage.sherif.x) - stage.sherif.width / 2,
										((int) stage.sherif.y) - stage.sherif.height / 2, stage.sherif.width,
										stage.sherif.height, stage.wheels[i].posX - stage.wheels[i].halfWidth + 7,
										stage.wheels[i].posY - stage.wheels[i].halfWidth + 7,
										2 * stage.wheels[i].halfWidth - 14, 2 * stage.wheels[i].halfWidth - 14))
								|| (stage.wheels[i].kind == 3
										&& intersects(((int) stage.sherif.x) - stage.sherif.width / 2,
												((int) stage.sherif.y) - stage.sherif.height / 2, stage.sherif.width,
												stage.sherif.height,
												stage.wheels[i].posX - Stage.tripleCogImages[0][0].getWidth() / 2 + 7,
												stage.wheels[i].posY - Stage.tripleCogImages[0][0].getHeight() / 2 + 7,
												Stage.tripleCogImages[0][0].getWidth() - 14,
												Stage.tripleCogImages[0][0].getHeight() - 14))))
								|| (stage.wheels[i].active == false && ((stage.wheels[i].kind == 0
										&& intersects(((int) stage.sherif.x) - stage.sherif.width / 2,
												((int) stage.sherif.y) - stage.sherif.height / 2, stage.sherif.width,
												stage.sherif.height,
												stage.wheels[i].posX
														- Stage.pistonImages[stage.wheels[i].kind][0].getWidth() / 2
														+ 12,
												stage.wheels[i].posY
														- Stage.pistonImages[stage.wheels[i].kind][0].getHeight() / 2
														+ 8,
												50, 22))
										|| (stage.wheels[i].kind == 1 && stage.wheels[i].mode == 0
												&& intersects(((int) stage.sherif.x) - stage.sherif.width / 2,
														((int) stage.sherif.y) - stage.sherif.height / 2,
														stage.sherif.width, stage.sherif.height,
														stage.wheels[i].posX
																- Stage.pistonImages[stage.wheels[i].kind][0]
																		.getWidth() / 2 + 7,
														stage.wheels[i].posY
																- Stage.pistonImages[stage.wheels[i].kind][0]
																		.getHeight() / 2 + 20,
														45,
														Stage.pistonImages[stage.wheels[i].kind][stage.wheels[i].frame]
																.getHeight() - 20))
										|| (stage.wheels[i].kind == 1 && stage.wheels[i].mode == 2
												&& intersects(((int) stage.sherif.x) - stage.sherif.width / 2,
														((int) stage.sherif.y) - stage.sherif.height / 2,
														stage.sherif.width, stage.sherif.height,
														stage.wheels[i].posX
																- Stage.pistonImages[stage.wheels[i].kind][0]
																		.getWidth() / 2 + 7,
														stage.wheels[i].posY
																- Stage.pistonImages[stage.wheels[i].kind][0]
																		.getHeight() / 2 + 20,
														45, 50))))) {
							// Any type 2 or 3 item in rows 0 to wheelCount − 2 stops idleTicks
							// from growing on this catch.
							boolean pushBlocked = false;
							if (stage != null && stage.shots != null) {
								for (int loopK = 0; loopK < (stage.wheelCount - 1); loopK++) {
									if (stage.shots[loopK] != null) {
										for (int m = 0; m < stage.shots[loopK].length; m++) {
											if (stage.shots[loopK][m] != null) {
												if (stage.shots[loopK][m].type == 2
														|| stage.shots[loopK][m].type == 3) {
													pushBlocked = true;
													break;
												}
											}
										}
									}
								}
							}
							// If this block runs again before the rotation reset, onGround is
							// already false. idleTicks and distance therefore grow only on the
							// first catch, and aimSet keeps the landing index unchanged.
							if (!pushBlocked && onGround) {
								idleTicks += i;
							}

							if (onGround) {
								// Example: catching wheel 2 each time gives distance 2, 4, …, 30.
								// The 15th catch hits a multiple of 15, and delayReset drops from
								// 2 to 1, so the spin goes from every third tick to every second.
								distance += i;
								if (((distance % 15) == 0) && delayReset > 0)
									delayReset--;
							}
							stage.sherif.group = i;
							stage.wheels[stage.sherif.group].finished = false;
							// A charge is spent only if the sweep of row 0 found something;
							// otherwise the charge and bonusPending stay as they are.
							if (bonusCharges > 0 && !bonusPending) {
								collectBonus(0);
								if (bonusPoints > 0) {
									GameScreen.score += bonusPoints;
									bonusPoints = 0;
									bonusCharges -= 1;
									bonusPending = false;
								}
							}
							stage.sherif.flying = false;
							onGround = false;
							aim(i, aimSet);
							placeBall(i, landingIndex);
							followCamera();
							break;
						}
					}
				}
				// Once the caught wheel's centre is within halfWidth + 3 of the left screen edge,
				// the flight ends.
				if (!onGround) {
					if ((stage.wheels[stage.sherif.group].kind < 3
							&& stage.wheels[stage.sherif.group].posX + scrollX <= stage.wheels[stage.sherif.group].halfWidth
									+ 3)
							|| stage.wheels[stage.sherif.group].kind == 3
									&& stage.wheels[stage.sherif.group].posX
											+ scrollX <= Stage.tripleCogImages[0][0].getWidth() / 2
													+ 3) {
						// Runs the combo check on row 0 before the wheels are rotated.
						updateFatigue();
						// rotate the wheels so the one the ball rests on comes first
						if (stage != null && stage.wheels != null) {
							// Rotates the wheels left by group. With five wheels and group 2, [w0
							// w1 w2 w3 w4] becomes [w2 w3 w4 w0 w1], so the caught wheel is index
							// 0.
							Sprite[] temp = new Sprite[stage.sherif.group];
							for (int i = 0; i < stage.sherif.group; i++) {
								temp[i] = stage.wheels[i];
							}
							for (int i = 0; i < stage.wheelCount - stage.sherif.group; i++) {
								stage.wheels[i] = stage.wheels[i + stage.sherif.group];
							}
							int loopK = 0;
							for (int i = stage.wheelCount - stage.sherif.group; i < stage.wheelCount; i++) {
								stage.wheels[i] = temp[loopK++];
							}
						}
						// Back to spinning on wheel 0: currentWheel and group are both 0, and the
						// launch count and aim are cleared.
						onGround = true;
						phase = 0;
						stage.sherif.flying = false;
						stage.currentWheel = 0;
						stage.sherif.group = 0;
						launched = false;
						aimSet = false;
						bonusPending = false;
						System.out.println(">>>>>>>>----2: Reset old value!!!!!!!!!!!!!--->>>>>>>>>>>>>>");
					}
				}
				// Checked on every launched tick, after this tick's movement and scrolling.
				handleFall();
			} else {
				pistonCount = 0;
				// When the resting wheel is not above the next one, its bottom edge is kept
				// between screenHeight/2 + ball height and the screen bottom, each in one jump.
				// Otherwise only the next wheel's centre is pulled up to the bottom edge. Example:
				// screenHeight 320, bottom edge at world y 400, scrollY 0 gives scrollY −80.
				if (stage.wheels[stage.sherif.group].posY >= stage.wheels[stage.sherif.group + 1].posY) {
					int check;
					if (stage.wheels[stage.sherif.group].kind == 3) {
						check = stage.wheels[stage.sherif.group].posY + Stage.tripleCogImages[0][0].getHeight() / 2;
					} else {
						check = stage.wheels[stage.sherif.group].posY + stage.wheels[stage.sherif.group].halfWidth;
					}
					if ((check + scrollY) > Core.Game.screenHeight) {
						scrollY -= (check + scrollY - Core.Game.screenHeight);
					}
					if ((check + scrollY) < Core.Game.screenHeight / 2 + stage.sherif.height) {
						scrollY += (Core.Game.screenHeight / 2 + stage.sherif.height - check - scrollY);
					}
				} else if (stage.wheels[stage.sherif.group + 1].posY + scrollY > Core.Game.screenHeight) {
					scrollY -= (stage.wheels[stage.sherif.group + 1].posY + scrollY - Core.Game.screenHeight);
				}
			}
			// Launch input is read only while not dead, and last, after this tick's movement and
			// scrolling.
			if (Core.Keys.isPressed((short) 18) || Core.Keys.isPressed((short) 5)) {
				launch();
				Core.Keys.clear();
				return;
			}
		} else {
			// handleFall put the ball 150 px below groundY, so at 6 px per tick it rises for 25
			// ticks. It is then placed on its wheel at the current speed index, and the propeller
			// images are released.
			if (stage.sherif.y > groundY) {
				stage.sherif.y -= 6.0F;
				return;
			} else {
				dead = false;
				placeBall(stage.sherif.group, stage.sherif.speed);
				stage.unloadPropellerImages();
			}
		}
	}

	/**
	 * Converts the ball's position around the wheel into a rotation index, so spinning continues
	 * from where the ball landed. This runs only once per flight, and otherwise landingIndex keeps its
	 * earlier value.
	 */
	private void aim(int wheel, boolean aimset) {
		if (aimset == false) {
			// Vector2D.DEFAULT is a shared instance, so it is reset before its components are set
			// to the ball's offset from the wheel centre.
			Vector2D v = Vector2D.DEFAULT;
			v.reset();
			v.setComponents((int) stage.sherif.x - stage.wheels[wheel].posX, (int) stage.sherif.y - stage.wheels[wheel].posY);

			// The angle is truncated to whole degrees and scaled to a table index. With the 72
			// steps that speed cycles through, an angle of 100 gives 100·72/360 = 20.
			landingIndex = ((int) v.getAngle() * Stage.angleOffsetsSecond.length) / (360);
			// speed takes the index, so spinning resumes from the landing point.
			stage.sherif.speed = landingIndex;
			aimSet = true;
		}
	}

	/**
	 * For a cog, puts the ball on the rim at table index lnd, choosing the table by kind (kind 3
	 * and any other value use the fourth). For a piston, puts it at the centre. lnd must be within
	 * the table.
	 */
	private void placeBall(int wheel, int lnd) {
		if (stage.wheels[wheel].active) {
			if (stage.wheels[wheel].kind == 0) {
				stage.sherif.x = stage.wheels[wheel].posX + Stage.angleOffsetsFirst[lnd][0];
				stage.sherif.y = stage.wheels[wheel].posY + Stage.angleOffsetsFirst[lnd][1];
			} else if (stage.wheels[wheel].kind == 1) {
				stage.sherif.x = stage.wheels[wheel].posX + Stage.angleOffsetsSecond[lnd][0];
				stage.sherif.y = stage.wheels[wheel].posY + Stage.angleOffsetsSecond[lnd][1];
			} else if (stage.wheels[wheel].kind == 2) {
				stage.sherif.x = stage.wheels[wheel].posX + Stage.angleOffsetsThird[lnd][0];
				stage.sherif.y = stage.wheels[wheel].posY + Stage.angleOffsetsThird[lnd][1];
			} else {
				stage.sherif.x = stage.wheels[wheel].posX + Stage.angleOffsetsFourth[lnd][0];
				stage.sherif.y = stage.wheels[wheel].posY + Stage.angleOffsetsFourth[lnd][1];
			}
		} else {
			stage.sherif.x = stage.wheels[wheel].posX;
			stage.sherif.y = stage.wheels[wheel].posY;
		}
	}

	/**
	 * Makes one followSpeed step of scrollY toward placing the lower of the caught wheel and the
	 * wheel after it (wheel 0 after the last index) with its centre halfWidth above the screen
	 * bottom. When group is the last index and the caught wheel is the lower one, the ball's
	 * height is subtracted as well. Example: screenHeight 320, centre 250, halfWidth 30, scrollY
	 * 0: 250 < 290, so scrollY becomes 15.
	 */
	private void followCamera() {
		if (stage.sherif != null && stage.wheels != null) {
			if (stage.sherif.group + 1 > stage.wheelCount - 1) {
				if (stage.wheels[0].posY <= stage.wheels[stage.sherif.group].posY) {
					if ((stage.wheels[stage.sherif.group].posY
							+ scrollY < (Core.Game.screenHeight - stage.wheels[stage.sherif.group].halfWidth
									- stage.sherif.height)))
						scrollY += followSpeed;

					if ((stage.wheels[stage.sherif.group].posY
							+ scrollY > (Core.Game.screenHeight - stage.wheels[stage.sherif.group].halfWidth
									- stage.sherif.height)))
						scrollY -= followSpeed;
				} else {
					if ((stage.wheels[0].posY + scrollY
							< (Core.Game.screenHeight - stage.wheels[0].halfWidth)))
						scrollY += followSpeed;
					if ((stage.wheels[0].posY + scrollY
							> (Core.Game.screenHeight - stage.wheels[0].halfWidth)))
						scrollY -= followSpeed;
				}
			} else {
				if (stage.wheels[stage.sherif.group + 1].posY <= stage.wheels[stage.sherif.group].posY) {
					if ((stage.wheels[stage.sherif.group].posY + scrollY
							< (Core.Game.screenHeight - stage.wheels[stage.sherif.group].halfWidth)))
						scrollY += followSpeed;
					if ((stage.wheels[stage.sherif.group].posY + scrollY
							> (Core.Game.screenHeight - stage.wheels[stage.sherif.group].halfWidth)))
						scrollY -= followSpeed;
				} else {
					if ((stage.wheels[stage.sherif.group + 1].posY + scrollY
							<= ((Core.Game.screenHeight - stage.wheels[stage.sherif.group + 1].halfWidth))))
						scrollY += followSpeed;
					if ((stage.wheels[stage.sherif.group + 1].posY + scrollY
							> ((Core.Game.screenHeight - stage.wheels[stage.sherif.group + 1].halfWidth))))
						scrollY -= followSpeed;
				}
			}
			// Moves the view down 6 px at a time until the ball is in the lower half, so it can
			// pass the middle by up to 5. A ball at 150 with screenHeight 320 ends at 162.
			while ((stage.sherif.y + scrollY < Core.Game.screenHeight / 2)) {
				this.scrollY += 6;
			}
		}
	}

	/**
	 * On every launched tick, picks up items from every row whose box overlaps a 16×16 box centred
	 * on the ball.
	 */
	private void collectItems() {
		if (stage.shots != null) {
			for (int wheelIdx = 0; wheelIdx < stage.wheelCount; wheelIdx++) {
				if (stage.shots[wheelIdx] != null) {
					// The item type: 0 scores 100 and vanishes. 1 scores 70 once. 2
					// adds a bonus charge. 3 starts the magnet. 4 scores 400 once. The magnet
					// doubles types 0 and 1 only. At multiplier 3 with the magnet on, a type 0 is
					// worth 600.
					for (int p = stage.shots[wheelIdx].length - 1; p >= 0; p--) {
						if (stage.shots[wheelIdx][p] != null) {
							if (stage.shots[wheelIdx][p].alive && intersects(((int) stage.sherif.x) - 8,
									((int) stage.sherif.y) - 8, 16, 16,
									stage.shots[wheelIdx][p].posX - stage.shots[wheelIdx][p].width / 2,
									stage.shots[wheelIdx][p].posY - stage.shots[wheelIdx][p].height / 2,
									stage.shots[wheelIdx][p].width, stage.shots[wheelIdx][p].height)) {
								if (Core.Game.model != 45 && Core.Game.brand != 7 && Core.Game.model != 21) {
									sound.play(2);
								}
								if (stage.shots[wheelIdx][p].type == 0) {
									if (stage.shots[wheelIdx][p].alive) {
										if (magnetActive == true) {
											GameScreen.score += (100 * 2) * bonusMultiplier;
										} else {
											GameScreen.score += 100 * bonusMultiplier;
										}
									}
									stage.shots[wheelIdx][p].alive = false;
								} else if (stage.shots[wheelIdx][p].type == 1) {
									// started marks a type 1 or 4 item as already scored. It stays
									// alive, so later overlaps do not score it again.
									if (stage.shots[wheelIdx][p].started == false) {
										if (magnetActive == true) {
											GameScreen.score += (70 * 2) * bonusMultiplier;
										} else {
											GameScreen.score += 70 * bonusMultiplier;
										}
									}
									stage.shots[wheelIdx][p].started = true;
								} else if (stage.shots[wheelIdx][p].type == 2) {
									stage.shots[wheelIdx][p].alive = false;
									bonusCharges += 1;
									// bonusPending holds the new charge back from collectBonus
									// until launch or the rotation reset clears the flag.
									bonusPending = true;
									System.out.println(">>>>>>>>2: Hits magnet item!!!!!!!!!!!!!!!!!!!!!>>>>>>>" + bonusCharges
											+ ">>>>" + bonusPending);
								} else if (stage.shots[wheelIdx][p].type == 3) {
									stage.shots[wheelIdx][p].alive = false;
									magnetActive = true;
									// The magnet lasts 30 ticks per multiplier step, so 60 ticks
									// at multiplier 2.
									magnetTimer = 30 * bonusMultiplier;
								} else if (stage.shots[wheelIdx][p].type == 4) {
									if (stage.shots[wheelIdx][p].started == false) {
										GameScreen.score += 400 * bonusMultiplier;
									}
									stage.shots[wheelIdx][p].started = true;
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * A ball is lost when it is more than its width past the left edge or more than three heights
	 * below the bottom. With height 16 and screenHeight 320, a screen y above 368 counts.
	 */
	private void handleFall() {
		if (stage != null && stage.sherif != null && dead == false && ((stage.sherif.x + scrollX < -stage.sherif.width)
				|| (stage.sherif.y + scrollY > Core.Game.screenHeight + 3 * stage.sherif.height))) {
			// The combo effect ends on any fall, including one that ends the game.
			stage.comboEffect.active = false;
			Stage.unloadEffectImage();
			// With no lives left, only gameOver is set and nothing is restored.
			if (lives > 0) {
				scrollX = savedScrollX;
				scrollY = savedScrollY;
				cameraX = scrollX;
				cameraY = scrollY;
				// The snapshot arrays become the live ones. Fresh arrays are allocated below so
				// the next snapshot does not write into the arrays now in use; the same holds for
				// the tiles.
				stage.wheels = savedObstacles;
				stage.shots = savedItems;
				// The items come back, so the points collected from them in the failed flight go.
				bonusPoints = 0;
				GameScreen.bgTiles = engine.nextBgTiles;
				// The restart spins from index 54 and places the ball at the wheel's x. groundY is
				// the rim height at that index, and the ball starts 150 px below it so the dead
				// branch of update raises it back.
				stage.sherif.speed = 54;
				stage.sherif.group = 0;
				stage.currentWheel = 0;
				stage.sherif.flying = false;
				launched = false;
				phase = 0;
				onGround = true;
				stage.sherif.visible = true;
				stage.loadPropellerImages();
				engine.levelReady = true;
				lives -= 1;
				savedObstacles = new Sprite[stage.wheelCount];
				savedItems = new MovingSprite[stage.wheelCount][];
				engine.nextBgTiles = new BgTile[GameScreen.tileCount];

				if (stage.wheels[stage.sherif.group].kind == 0) {
					stage.sherif.x = stage.wheels[stage.sherif.group].posX;
					groundY = stage.wheels[stage.sherif.group].posY + Stage.angleOffsetsFirst[stage.sherif.speed][1];
				} else if (stage.wheels[stage.sherif.group].kind == 1) {
					stage.sherif.x = stage.wheels[stage.sherif.group].posX;
					groundY = stage.wheels[stage.sherif.group].posY + Stage.angleOffsetsSecond[stage.sherif.speed][1];
				} else if (stage.wheels[stage.sherif.group].kind == 2) {
					stage.sherif.x = stage.wheels[stage.sherif.group].posX;
					groundY = stage.wheels[stage.sherif.group].posY + Stage.angleOffsetsThird[stage.sherif.speed][1];
				} else {
					stage.sherif.x = stage.wheels[stage.sherif.group].posX;
					groundY = stage.wheels[stage.sherif.group].posY + Stage.angleOffsetsFourth[stage.sherif.speed][1];
				}
				dead = true;
				if (Core.Game.model != 45 && Core.Game.brand != 7 && Core.Game.model != 21) {
					sound.play(4);
				}
				stage.sherif.y = groundY + 150;
				// A charge picked up during the failed flight is taken back.
				if (bonusPending) {
					bonusCharges -= 1;
				}
			} else
				GameScreen.gameOver = true;
		}
	}

	/**
	 * Combo check on item row 0, run only while fatigued is set. If the ball is visible and any
	 * live item of the row is still on screen, the combo breaks: the counter goes to 0, the
	 * multiplier to 1 and the effect is turned off. Otherwise each type 0 or 1 item not yet
	 * flagged is flagged, so it is counted once.
	 */
	private void updateFatigue() {
		if (fatigued == true) {
			boolean allCollected = true;
			// A hidden ball skips the on-screen test, so after a piston throw the row always
			// counts.
			if (stage != null && stage.shots[0] != null && stage.sherif.visible) {
				for (int i = 0; i < stage.shots[0].length; i++) {
					if (stage.shots[0][i] != null && stage.shots[0][i].alive && stage.shots[0][i].posX + cameraX < Core.Game.screenWidth) {
						System.out.println(">>>>---Fatiguee-->>>>" + 0 + ">>>>>" + i);
						allCollected = false;
						break;
					}
				}
			}
			if (allCollected == true) {
				for (int i = 0; i < stage.shots[0].length; i++) {
					if (stage.shots[0][i] != null && stage.shots[0][i].type < 2 && stage.shots[0][i].flag == false) {
						stage.shots[0][i].flag = true;
						fatigueCounter += 1;
					}
				}
			} else {
				fatigued = false;
				fatigueCounter = 0;
				bonusMultiplier = 1;
				stage.comboEffect.active = false;
				Stage.unloadEffectImage();
			}
			// A count of 20–39 gives multiplier 2, 40–59 gives 3, 60–79 gives 4, and 80 or more
			// gives 5. Each tier zeroes the counter and clears fatigued, so a higher tier needs
			// one call to lift the counter from under 20 past its threshold. Example: 12 counted,
			// then 30 in one call gives 42 and multiplier 3.
			if (fatigueCounter >= 80) {
				bonusMultiplier = 5;
				fatigued = false;
				fatigueCounter = 0;
				Stage.loadEffectImage();
				stage.comboEffect.active = true;
			} else if (fatigueCounter >= 60 && fatigueCounter < 80) {
				bonusMultiplier = 4;
				fatigued = false;
				fatigueCounter = 0;
				Stage.loadEffectImage();
				stage.comboEffect.active = true;
			} else if (fatigueCounter >= 40 && fatigueCounter < 60) {
				bonusMultiplier = 3;
				fatigued = false;
				fatigueCounter = 0;
				Stage.loadEffectImage();
				stage.comboEffect.active = true;
			} else if (fatigueCounter >= 20 && fatigueCounter < 40) {
				bonusMultiplier = 2;
				fatigued = false;
				fatigueCounter = 0;
				Stage.loadEffectImage();
				stage.comboEffect.active = true;
			}
		}
	}

	/**
	 * Sweeps the given row. Each live type 0 or 1 item left of the screen's right edge is removed,
	 * and 100 or 70 times bonusMultiplier goes into bonusPoints with no magnet doubling. Two type
	 * 0 items and one type 1 at multiplier 2 add 540.
	 */
	private void collectBonus(int wheel) {
		if (stage != null && stage.shots[wheel] != null) {
			System.out.println(">>>>>>>Test length>>>>>>" + stage.shots[wheel].length);
			for (int i = 0; i < stage.shots[wheel].length; i++) {
				if (stage.shots[wheel][i] != null) {
					System.out.println(">>paint>>>" + stage.shots[wheel][i].alive + ">>kind>>" + stage.shots[wheel][i].type);
					if (stage.shots[wheel][i].alive && stage.shots[wheel][i].type < 2
							&& stage.shots[wheel][i].posX + cameraX < Core.Game.screenWidth) {
						if (stage.shots[wheel][i].type == 0) {
							bonusPoints += 100 * bonusMultiplier;
							stage.shots[wheel][i].alive = false;
							System.out.println(">>>oc vit>>>" + bonusPoints);
						} else if (stage.shots[wheel][i].type == 1) {
							bonusPoints += 70 * bonusMultiplier;
							stage.shots[wheel][i].alive = false;
							System.out.println(">>>chai dau nhot>>>" + bonusPoints);
						}
					}
				}
			}
			System.out.println(">>>>>>vao day ne!!!!!!!!!!!!>>>>>>" + bonusPoints);
		}
	}

	// axis-aligned rectangle overlap test (edges touching count as overlap)
	private static boolean intersects(final int ax, final int ay, final int aw, final int ah, final int bx, final int by,
			final int bw, final int bh) {
		if (ax <= bx + bw && ax + aw >= bx && ay <= by + bh && ay + ah >= by) {
			return true;
		}
		return false;
	}

	/**
	 * Draws the stage. After release the stage is null and nothing is drawn.
	 */
	public final void render(final Graphics g) {
		if (this.stage != null) {
			this.stage.draw(g);
		}
	}

	/**
	 * Frees the stage images and drops the stage. update dereferences stage, so reset must run
	 * before the next update.
	 */
	public final void release() {
		if (this.stage != null) {
			stage.unloadImages();
		}
		this.stage = null;
	}
}
