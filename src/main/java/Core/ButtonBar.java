package Core;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A bar of up to three icon buttons for touch screens; the left and right ones run an Action when
 * touched and released.
 */
public final class ButtonBar {
	private final Image[] icons = new Image[3];
	private final Action[] actions = new Action[3];
	private boolean visible;
	private int x;
	private int y;
	private int width;
	private int height;
	private int pressed = -1;

	/**
	 * x and y of -1 centre the bar at the bottom of the screen.
	 */
	public final void init(int x, int y, boolean visible) {
		this.x = x;
		this.y = y;
		this.visible = visible;
	}

	public final void setIcons(Image left, Image middle, Image right) {
		icons[0] = left;
		icons[1] = middle;
		icons[2] = right;
	}

	public final void setActions(Action left, Action right) {
		actions[0] = left;
		actions[2] = right;
	}

	/**
	 * Places the bar with its top at y; x and width of -1 centre it 20 pixels inside the screen's
	 * sides. The other values keep their defaults.
	 */
	public final void setLayout(int x, int width, int unused, int y, byte style) {
		height = 0;
		for (int i = 0; i < icons.length; i++) {
			if (icons[i] != null && icons[i].getHeight() > height) {
				height = icons[i].getHeight();
			}
		}
		this.width = width < 0 ? Game.screenWidth - 40 : width;
		this.x = x < 0 ? (Game.screenWidth - this.width) / 2 : x;
		this.y = y < 0 ? Game.screenHeight - height : y;
	}

	public final boolean isVisible() {
		return visible;
	}

	public final int getHeight() {
		return height;
	}

	public final void hide() {
		visible = false;
		pressed = -1;
	}

	private int buttonX(int i) {
		return x + (width - (icons[i] == null ? 0 : icons[i].getWidth())) * i / 2;
	}

	public final void pointerPressed(int px, int py) {
		pressed = -1;
		for (int i = 0; i < icons.length; i++) {
			if (icons[i] != null && px >= buttonX(i) && px < buttonX(i) + icons[i].getWidth() && py >= y && py < y + height) {
				pressed = i;
			}
		}
	}

	/**
	 * Runs the action of the button the touch began on.
	 */
	public final void pointerReleased() {
		int button = pressed;
		pressed = -1;
		if (visible && button >= 0 && actions[button] != null) {
			actions[button].execute();
		}
	}

	public final void paint(Graphics g) {
		if (!visible) {
			return;
		}
		for (int i = 0; i < icons.length; i++) {
			if (icons[i] != null) {
				g.drawImage(icons[i], buttonX(i), y + (i == pressed ? 2 : 0), Graphics.LEFT | Graphics.TOP);
			}
		}
	}
}
