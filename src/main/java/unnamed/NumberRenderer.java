package unnamed;

import javax.microedition.lcdui.Graphics;

import Core.Game;
import Core.GameFont;

public final class NumberRenderer {
	/**
	 * Draws the value at (x, y) with a Graphics anchor; VCENTER centres it on y. bold uses the
	 * title font.
	 */
	public static void draw(Graphics g, int value, int x, int y, int anchor, boolean bold) {
		GameFont font = bold ? Game.app.titleFont : Game.app.font;
		if ((anchor & Graphics.VCENTER) != 0) {
			y -= font.font.getHeight() / 2;
			anchor = (anchor & ~Graphics.VCENTER) | Graphics.TOP;
		}
		g.setFont(font.font);
		g.setColor(0xFFFFFF);
		g.drawString(String.valueOf(value), x, y, anchor);
	}

	/**
	 * The SMS payload of a score: the name, a space and the score.
	 */
	public static String format(String name, int score) {
		return name + " " + score;
	}
}
