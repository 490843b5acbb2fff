package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import Core.Screen;
import Core.TextInput;

/**
 * The online board (screen 9). Until it has its screen it holds what its helpers call on it.
 */
public final class DataReceiver extends Screen {
	TextBubble bubble = new TextBubble(this);
	TextInput nameInput = new TextInput("", 25, 0);
	TextInput phoneInput = new TextInput("", 15, 0);
	boolean searchMode;
	final ListView listView = new ListView();
	final ScrollBar scrollBar = new ScrollBar();
	String statusMessage = "";
	int loadState;
	int loadingX;
	final SmsTarget smsTarget = new SmsTarget();
	final RemoteImage[] headerImages = new RemoteImage[2];
	final RemoteImage[] rowImages = new RemoteImage[5];
	private final Vector topEntries = new Vector();
	private final Vector searchEntries = new Vector();
	private int topCapacity;
	private int searchCapacity;
	private boolean waiting;

	static final class ListView {
		int selectedIndex;

		final void scrollTo(int x, int y) {
		}
	}

	static final class ScrollBar {
		final void reset() {
		}
	}

	static final class SmsTarget {
		String number = "";
	}

	static final class RemoteImage {
		final void load() {
		}
	}

	static Vector getTopEntries(DataReceiver owner) {
		return owner.topEntries;
	}

	static int getTopCapacity(DataReceiver owner) {
		return owner.topCapacity;
	}

	static Vector getSearchEntries(DataReceiver owner) {
		return owner.searchEntries;
	}

	static int getSearchCapacity(DataReceiver owner) {
		return owner.searchCapacity;
	}

	static void requestData(DataReceiver owner, short code, int page) {
	}

	static void setSearchActive(DataReceiver owner, boolean active) {
		owner.searchMode = active;
	}

	static void setWaiting(DataReceiver owner, boolean waiting) {
		owner.waiting = waiting;
	}

	static int getFrameStyle(DataReceiver owner) {
		return 0;
	}

	static void drawFrame(DataReceiver owner, Graphics g, int x, int y, int w, int h, int style, int a, int b, int c, int d, int e, int f, int i, int j, boolean fill) {
	}

	static void drawText(DataReceiver owner, Graphics g, String s, int x, int y, int anchor, int colour) {
		owner.drawText(g, s, x, y, anchor, colour);
	}

	final void receive(short code, String data) {
	}

	final void receive(short code, byte[] data) {
	}

	final void reloadScores(short code, String data) {
	}
}
