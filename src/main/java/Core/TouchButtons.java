package Core;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The touch areas of the current screen: each an id and a rectangle.
 */
public final class TouchButtons {
	private static final Vector areas = new Vector();

	public static final void add(int id, int x, int y, int w, int h) {
		areas.addElement(new int[] { id, x, y, w, h });
	}

	public static final void clear() {
		areas.removeAllElements();
	}

	/**
	 * The id of the last area added that holds the point, or -1.
	 */
	public static final int hit(int x, int y) {
		for (int i = areas.size() - 1; i >= 0; i--) {
			int[] a = (int[]) areas.elementAt(i);
			if (x >= a[1] && x < a[1] + a[3] && y >= a[2] && y < a[2] + a[4]) {
				return a[0];
			}
		}
		return -1;
	}

	static final void draw(Graphics g) {
		g.setColor(0x808080);
		for (int i = 0; i < areas.size(); i++) {
			int[] a = (int[]) areas.elementAt(i);
			g.drawRect(a[1], a[2], a[3] - 1, a[4] - 1);
		}
	}
}
