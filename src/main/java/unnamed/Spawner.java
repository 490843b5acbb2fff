/*
 * Mutable state holding a position, active flag, speed and step; each new instance starts inactive
 * at the right screen edge, mid-height.
 */
package unnamed;

import Core.Game;

public final class Spawner
{
	public int x;
	public int y;
	public boolean active;
	int speed = 35;

	int step = 1;

	public Spawner() {
		this.x = Game.screenWidth;
		this.y = Game.screenHeight / 2;
		this.active = false;
	}

}
