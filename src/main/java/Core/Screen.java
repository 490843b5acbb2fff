package Core;

import javax.microedition.lcdui.Graphics;

/**
 * A screen of the game. Game calls updateFrame() then renderFrame() each frame, and hands on the
 * keys and touches; the methods here do nothing until a screen overrides them.
 */
public class Screen {
	public short stateId;
	public int viewX = 0;
	public int viewY = 0;
	public int viewWidth = Game.screenWidth;
	public int viewHeight = Game.screenHeight;
	protected final SoundPlayer sound = new SoundPlayer();

	public void init() {
	}

	public void releaseResources() {
	}

	public void rebuildLayout() {
	}

	public void layoutSoftKeys() {
	}

	public void refresh() {
	}

	/**
	 * A key press, by internal code (Game's key map).
	 */
	public void onCommand(int key) {
	}

	/**
	 * A touch pressed in the area id, or -1 outside every area.
	 */
	public void onMenuKey(int id, int x, int y) {
	}

	/**
	 * A touch released in the area id, or -1 outside every area.
	 */
	public void onKeyCommand(int id, int x, int y) {
	}

	public void onPointerPressed(int x, int y) {
	}

	public void onPointerReleased(int x, int y) {
	}

	public void updateFrame() {
	}

	public void renderFrame(Graphics g) {
	}

	public final void switchScreen(short id) {
		Game.app.switchScreen(id);
	}

	public final void openState(short id) {
		Game.app.openState(id);
	}

	/**
	 * Centres a w x h view (clamped to the screen) above a bottom margin.
	 */
	public final void setViewArea(int w, int h, int bottom) {
		viewWidth = Math.min(w, Game.screenWidth);
		viewHeight = Math.min(h, Game.screenHeight - bottom);
		viewX = (Game.screenWidth - viewWidth) / 2;
		viewY = (Game.screenHeight - bottom - viewHeight) / 2;
	}

	/**
	 * anchor: 0 left, 1 right, 2 centred on x; y is the top of the text.
	 */
	public final void drawText(Graphics g, String s, int x, int y, int anchor, int colour) {
		draw(g, Game.app.font, s, x, y, anchor, colour);
	}

	/**
	 * drawText in the title font.
	 */
	public final void drawLabel(Graphics g, String s, int x, int y, int anchor, int colour) {
		draw(g, Game.app.titleFont, s, x, y, anchor, colour);
	}

	private static void draw(Graphics g, GameFont font, String s, int x, int y, int anchor, int colour) {
		g.setFont(font.font);
		g.setColor(colour);
		g.drawString(s, x, y, Graphics.TOP | (anchor == 1 ? Graphics.RIGHT : anchor == 2 ? Graphics.HCENTER : Graphics.LEFT));
	}

	/**
	 * Outlines the touch areas on a touch screen.
	 */
	public final void drawOverlay(Graphics g) {
		if (Game.touchScreen) {
			TouchButtons.draw(g);
		}
	}
}
