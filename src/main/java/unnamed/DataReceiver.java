/*
 * Runs the online leaderboard screen: init builds the menu items, starts UpdateThread and asks the
 * server for the first ten rows. Pages come back through receive(String) into reloadScores, which
 * appends rows to the top list or the search list, chosen by searchMode. The view field picks
 * which of five panels takes keys and gets drawn: list, menu, name box, phone box or a player's
 * detail. Touches arrive as area ids, where 100 and up are rows and lower ids stand for keys, and
 * are replayed through onCommand. Helper classes reach private state through the static accessors,
 * and shared state changes under the Game.app lock.
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import Core.Action;
import Core.Game;
import Core.Screen;
import Core.Sms;
import Core.TextInput;
import Core.TouchButtons;

/**
 * The online board (screen 9): the server's top list, more rows as the selection reaches the
 * last, a search by name, a row's player, and, from the board's own menu, the game sent by SMS.
 */
public final class DataReceiver extends Screen {
	/** What the board shows. */
	private static final int LIST = 0;
	private static final int MENU = 1;
	private static final int NAME = 2;
	private static final int PHONE = 3;
	private static final int DETAIL = 4;
	/**
	 * Pixel y of the first list row; rows are ROW_HEIGHT apart.
	 */
	private static final int LIST_TOP = 40;
	private static final int ROW_HEIGHT = 24;
	/**
	 * Nine rows of 24 pixels fill y 40 to 256, above the button bar at screenHeight - 40.
	 */
	private static final int VISIBLE_ROWS = 9;
	/**
	 * The thumb can travel 9 * 24 - 30 = 186 pixels down its track.
	 */
	private static final int THUMB_HEIGHT = 30;
	/** Rows one page asks the server for. */
	private static final int PAGE_ROWS = 10;
	private static final String WAIT = "... vui lòng đợi ...";
	/**
	 * Upper-case hex digits for the %XX escapes in encode.
	 */
	private static final String HEX = "0123456789ABCDEF";
	/**
	 * Each entry is a title and a description; choose maps index 0 to the name box, 1 to the phone
	 * box and 2 to sending the download message.
	 */
	private static final String[][] MENU_ITEMS = {
		{ "Tìm kiếm", "Tìm người chơi theo tên" },
		{ "Gửi game cho bạn", "Gửi game đến số máy của bạn bè" },
		{ "Tải game", "Nhắn tin để tải game về máy" } };

	TextBubble bubble = new TextBubble(this);
	TextInput nameInput = new TextInput("", 25, TextField.ANY);
	/**
	 * The PHONENUMBER constraint makes TextInput append digit keys directly instead of multi-tap
	 * letters.
	 */
	TextInput phoneInput = new TextInput("", 15, TextField.PHONENUMBER);
	/**
	 * Decides which list list() returns and which capacity reloadScores fills.
	 */
	boolean searchMode;
	final ListView listView = new ListView();
	final ScrollBar scrollBar = new ScrollBar();
	String statusMessage = "";
	/** 2 while a page loads, else 0. */
	int loadState;
	/**
	 * X of the moving loading bar; it starts near the middle of the view.
	 */
	int loadingX;
	final SmsTarget smsTarget = new SmsTarget();
	final BoardImage[] headerImages = { new BoardImage("/board.png"), new BoardImage("/textbox.png") };
	/** Confirm, cancel, OK, up and down. */
	final BoardImage[] rowImages = { new BoardImage("/bt_check.png"), new BoardImage("/bt_cancel.png"), new BoardImage("/button_ok.png"), new BoardImage("/in.png"), new BoardImage("/out.png") };
	private final HttpRequest request = new HttpRequest(this);
	/**
	 * The two lists are separate, so leaving a search keeps the top rows already loaded.
	 */
	private final Vector topEntries = new Vector();
	private final Vector searchEntries = new Vector();
	/**
	 * Total row counts the server reported in each page's first line.
	 */
	private int topCapacity;
	private int searchCapacity;
	/**
	 * While true, onCommand ignores every key; send sets it before the message thread starts.
	 */
	private boolean waiting;
	private int view = LIST;
	/**
	 * What the detail view draws, including the row whose avatar is awaited.
	 */
	private final ScreenAssets assets = new ScreenAssets(this);
	private final ItemData[] items = new ItemData[MENU_ITEMS.length];
	private int selectedItem;

	static final class ListView {
		int selectedIndex;
		/** The first row shown. */
		int top;

		/**
		 * Only row is used; the view's first row becomes row.
		 */
		final void scrollTo(int x, int row) {
			top = row;
		}
	}

	static final class ScrollBar {
		/** The thumb's place on its track, easing toward the list's. */
		int position;

		final void reset() {
			position = 0;
		}
	}

	static final class SmsTarget {
		String number = "";
	}

	static final class BoardImage {
		private final String path;
		Image image;

		BoardImage(String path) {
			this.path = path;
		}

		final void load() {
			try {
				image = Image.createImage(path);
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Runs one action, then another.
	 */
	private static final class Both implements Action {
		private final Action first;
		private final Action then;

		Both(Action first, Action then) {
			this.first = first;
			this.then = then;
		}

		public final void execute() {
			first.execute();
			then.execute();
		}
	}

	/**
	 * The menu items must exist before onCommand or renderFrame index them.
	 */
	public final void init() {
		smsTarget.number = ItemInfo.fields[0];
		for (int i = 0; i < items.length; i++) {
			items[i] = new ItemData(this);
			items[i].index = i;
			items[i].title = MENU_ITEMS[i][0];
			items[i].description = MENU_ITEMS[i][1];
		}
		new UpdateThread(this).start();
		rebuildLayout();
		// Code 0 and one page ask for rows starting at 0, count 10.
		requestData(this, (short) 0, 1);
	}

	public final void rebuildLayout() {
		// Both boxes share one place, since only one text view is shown at a time.
		nameInput.setBounds(45, 122, 150, 25, 0);
		nameInput.layout();
		phoneInput.setBounds(45, 122, 150, 25, 0);
		phoneInput.layout();
	}

	public final void releaseResources() {
		request.clear();
	}

	/**
	 * The visible rows, and a bar of buttons at the bottom whose ids are the keys they press.
	 */
	public final void layoutSoftKeys() {
		for (int i = 0; i < VISIBLE_ROWS; i++) {
			// Ids 100 to 108 are the nine visible rows; onKeyCommand subtracts 100 to get the row.
			TouchButtons.add(100 + i, 0, LIST_TOP + i * ROW_HEIGHT, Game.screenWidth, ROW_HEIGHT);
		}
		int y = Game.screenHeight - 40;
		// The button ids are game key codes (19 left soft, 21 up, 18 fire, 22 down, 20 right
		// soft), laid out across 240 pixels.
		TouchButtons.add(19, 0, y, 60, 40);
		TouchButtons.add(21, 60, y, 40, 40);
		TouchButtons.add(18, 100, y, 60, 40);
		TouchButtons.add(22, 160, y, 40, 40);
		TouchButtons.add(20, 200, y, 40, 40);
	}

	private Vector list() {
		return searchMode ? searchEntries : topEntries;
	}

	public final void onCommand(int key) {
		// Every key hides the bubble first, even while waiting.
		bubble.hide();
		if (waiting) {
			return;
		}
		if (view == LIST) {
			// Digits 2 and 8 move like up and down, and 5 acts like fire.
			if (key == 21 || key == 2) {
				select(listView.selectedIndex - 1);
			} else if (key == 22 || key == 8) {
				select(listView.selectedIndex + 1);
			} else if ((key == 18 || key == 5) && loadState == 0 && list().size() > 0) {
				openDetail();
			} else if (key == 19) {
				view = MENU;
			} else if (key == 20 || key == 17) {
				back();
			}
		} else if (view == MENU) {
			if (key == 21 || key == 2) {
				// Wraps around: from item 0, up gives (0 + 3 - 1) % 3 = 2.
				selectedItem = (selectedItem + items.length - 1) % items.length;
			} else if (key == 22 || key == 8) {
				selectedItem = (selectedItem + 1) % items.length;
			} else if (key == 18 || key == 5) {
				choose(items[selectedItem]);
			} else if (key == 19 || key == 20 || key == 17) {
				view = LIST;
			}
		} else if (view == DETAIL) {
			// Any non-digit key leaves the detail view; digits do nothing.
			if (key >= 17) {
				view = LIST;
			}
		} else if (key == 18) {
			confirm();
		} else if (key == 19) {
			view = LIST;
		} else {
			(view == NAME ? nameInput : phoneInput).keyPressed(key);
		}
	}

	/**
	 * Row ids become negative for other areas, and -1 misses both branches.
	 */
	public final void onKeyCommand(int id, int x, int y) {
		int row = id - 100;
		if (row >= 0 && view == LIST) {
			// Tapping the selected row again opens it, as fire would.
			if (listView.top + row == listView.selectedIndex) {
				onCommand(18);
			} else {
				select(listView.top + row);
			}
		} else if (row >= 0 && view == MENU && row / 2 < items.length) {
			// Menu items are two rows tall, so rows 2 and 3 both pick item 1.
			selectedItem = row / 2;
			onCommand(18);
		} else if (id >= 0 && id < 100) {
			onCommand(id);
		}
	}

	public final void onPointerReleased(int x, int y) {
		// Only the text views pass taps on, so a tap in the box opens the phone's editor.
		if (view == NAME || view == PHONE) {
			(view == NAME ? nameInput : phoneInput).pointerReleased(x, y);
		}
	}

	/**
	 * Selects a row and keeps it in sight; the last row asks for more while the server has more.
	 */
	private void select(int index) {
		// Out-of-range indexes are ignored, so the list does not wrap and taps past its end do
		// nothing.
		if (index < 0 || index >= list().size()) {
			return;
		}
		listView.selectedIndex = index;
		if (index < listView.top) {
			listView.scrollTo(0, index);
		} else if (index >= listView.top + VISIBLE_ROWS) {
			// Scrolls just enough: from top 0, selecting index 9 makes top 9 - 9 + 1 = 1.
			listView.scrollTo(0, index - VISIBLE_ROWS + 1);
		}
		// Not while an avatar loads: a page request would abort it.
		if (index == list().size() - 1 && loadState == 0 && !request.busy) {
			new CapacityCheckCallback(this).execute();
		}
	}

	/**
	 * Leaves a search for the top list, or the board for the menu.
	 */
	private void back() {
		// Back from a search returns to the top list at its first row, keeping its loaded rows.
		if (searchMode) {
			setSearchActive(this, false);
			listView.selectedIndex = 0;
			listView.scrollTo(0, 0);
			scrollBar.reset();
		} else {
			switchScreen((short) 1);
			((GameState2) Game.app.menuScreen).refresh();
			// Set after the switch, since refresh runs first on the shared menu screen.
			GameState2.nextScreen = 2;
		}
	}

	private void choose(ItemData item) {
		if (item.index == 0) {
			view = NAME;
		} else if (item.index == 1) {
			view = PHONE;
		} else {
			view = LIST;
			// The download message has no phone number; the send-to-friend one in confirm appends
			// it.
			send(ItemInfo.header + " " + ItemInfo.fields[1], new SmsSentCallback(this), new DownloadSmsFailedCallback(this));
		}
	}

	private void confirm() {
		if (view == NAME) {
			view = LIST;
			new ConfirmCallback(this).execute();
		} else {
			// An empty trimmed number leaves the phone box open.
			String phone = phoneInput.getText().trim();
			if (phone.length() > 0) {
				view = LIST;
				send(ItemInfo.header + " " + ItemInfo.fields[1] + " " + phone, new AppSentCallback(this), new SmsFailedCallback(this));
			}
		}
	}

	/**
	 * Sends a text message to the game's number, waiting until it is sent or has failed.
	 */
	private void send(String text, Action sent, Action failed) {
		setWaiting(this, true);
		bubble.show(WAIT);
		Action reset = new ResetCallback(this);
		// reset is wrapped into both outcomes so it runs after either; both run on the message
		// thread.
		Sms.send(text, smsTarget.number, new Both(sent, reset), new Both(failed, reset));
	}

	private void openDetail() {
		GameState row = (GameState) list().elementAt(listView.selectedIndex);
		assets.clear();
		assets.state = row;
		// The row index doubles as the request code, so receive(byte[]) can drop an avatar that
		// arrives after the user has moved on.
		assets.selectedIndex = listView.selectedIndex;
		assets.title = row.playerName;
		assets.subtitle = "Hạng " + row.rank;
		assets.message = "Điểm: " + row.score;
		view = DETAIL;
		// An avatar is asked for only while the row has none; once set it stays on the row.
		if (row.icon == null) {
			request.sendRequest((short) assets.selectedIndex, "http://" + SplashScreen.highscoreHost + "/highscore/?ctrl=avatar&name=" + encode(row.playerName));
		}
	}

	/**
	 * Percent-encodes the UTF-8 bytes of a URL parameter.
	 */
	private static String encode(String text) {
		StringBuffer out = new StringBuffer();
		try {
			byte[] bytes = text.getBytes("UTF-8");
			for (int i = 0; i < bytes.length; i++) {
				int b = bytes[i] & 0xFF;
				// Only ASCII letters and digits pass; a space (0x20) becomes %20, from 0x20 >> 4 =
				// 2 and 0x20 & 15 = 0.
				if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9')) {
					out.append((char) b);
				} else {
					out.append('%').append(HEX.charAt(b >> 4)).append(HEX.charAt(b & 15));
				}
			}
		} catch (UnsupportedEncodingException e) {
		}
		return out.toString();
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

	/**
	 * Asks the server for the next pages of the list shown: the top list, or the search for the
	 * name in the name box.
	 */
	static void requestData(DataReceiver owner, short code, int pages) {
		Vector list = owner.list();
		// Paging starts at the current list size, so new rows append: with 10 rows and one page,
		// start=10&count=10.
		String query = owner.searchMode ? "search&name=" + encode(owner.nameInput.getText().trim()) : "top";
		owner.statusMessage = WAIT;
		owner.loadState = 2;
		// With a 240-pixel view the bar starts at 115.
		owner.loadingX = (owner.viewWidth >> 1) - 5;
		owner.request.submitScore(list.size(), code, "/?ctrl=" + query + "&start=" + list.size() + "&count=" + pages * PAGE_ROWS);
	}

	static void setSearchActive(DataReceiver owner, boolean active) {
		owner.searchMode = active;
	}

	static void setWaiting(DataReceiver owner, boolean waiting) {
		owner.waiting = waiting;
	}

	static int getFrameStyle(DataReceiver owner) {
		return 0xFFFFE0;
	}

	/**
	 * A rounded frame in the colour given, with a darker border; the other sizes keep their
	 * defaults.
	 */
	static void drawFrame(DataReceiver owner, Graphics g, int x, int y, int w, int h, int colour, int arcWidth, int arcHeight, int a, int b, int c, int d, int e, int f, boolean filled) {
		if (filled) {
			g.setColor(colour);
			// The fill goes first so the border stays on top.
			g.fillRoundRect(x, y, w, h, arcWidth, arcHeight);
		}
		g.setColor(0x336633);
		g.drawRoundRect(x, y, w, h, arcWidth, arcHeight);
	}

	static void drawText(DataReceiver owner, Graphics g, String s, int x, int y, int anchor, int colour) {
		owner.drawText(g, s, x, y, anchor, colour);
	}

	/**
	 * A page of the list: the number of rows the server has, then "rank<TAB>name<TAB>score" rows.
	 */
	final void receive(short code, String data) {
		reloadScores(code, data);
	}

	/**
	 * The avatar of the row shown.
	 */
	final void receive(short code, byte[] data) {
		// Game.app is the monitor that the frame loop and input handlers hold, so they never see a
		// half-set icon.
		synchronized (Game.app) {
			if (view == DETAIL && code == assets.selectedIndex) {
				try {
					// Bad image data throws and is caught, leaving icon null; the next openDetail
					// then asks again.
					assets.state.icon = Image.createImage(data, 0, data.length);
				} catch (RuntimeException e) {
				}
			}
		}
	}

	/**
	 * Ends the loading; adds the rows of a page, if one came.
	 */
	final void reloadScores(short code, String data) {
		synchronized (Game.app) {
			// Loading ends even when no page came, so the list takes input again.
			loadState = 0;
			statusMessage = "";
			if (data == null) {
				return;
			}
			String[] lines = StringUtil.split(data, "\n");
			try {
				// For example "25\n1\tAn\t900" sets the capacity to 25 and adds one row with rank
				// 1, name An and score 900.
				int total = Integer.parseInt(lines[0].trim());
				if (searchMode) {
					searchCapacity = total;
				} else {
					topCapacity = total;
				}
				for (int i = 1; i < lines.length; i++) {
					String[] fields = StringUtil.split(lines[i], "\t");
					GameState row = new GameState(this);
					row.rank = Integer.parseInt(fields[0]);
					row.playerName = fields[1];
					row.score = Integer.parseInt(fields[2]);
					list().addElement(row);
				}
			} catch (RuntimeException e) {
				// A non-numeric first line or a short row shows the raw reply in the bubble; rows
				// added before the failure stay.
				bubble.show(data);
			}
		}
	}

	public final void updateFrame() {
		bubble.tick();
		if (loadState == 2 || waiting) {
			// Moves 4 pixels a frame and jumps back to 20 once past viewWidth - 20 (220 on a
			// 240-pixel view).
			loadingX = loadingX + 4 > viewWidth - 20 ? 20 : loadingX + 4;
		}
		int rows = list().size();
		// Maps top onto the track: 20 rows with top 11 give 11 * 186 / 11 = 186, the bottom.
		int target = rows <= VISIBLE_ROWS ? 0 : listView.top * (VISIBLE_ROWS * ROW_HEIGHT - THUMB_HEIGHT) / (rows - VISIBLE_ROWS);
		// Halves the gap each frame (0, 93, 139, ...); integer division can leave it one pixel
		// short.
		scrollBar.position += (target - scrollBar.position) / 2;
		nameInput.update();
		phoneInput.update();
	}

	private void drawButton(Graphics g, BoardImage button, int x) {
		if (button.image != null) {
			// Centred in the 40-pixel bar at the bottom of the screen.
			g.drawImage(button.image, x, Game.screenHeight - 20, Graphics.HCENTER | Graphics.VCENTER);
		}
	}

	public final void renderFrame(Graphics g) {
		int middle = Game.screenWidth >> 1;
		g.setColor(0x102030);
		g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
		if (headerImages[0].image != null) {
			g.drawImage(headerImages[0].image, middle, LIST_TOP, Graphics.HCENTER | Graphics.TOP);
		}
		drawLabel(g, searchMode ? "Tìm: " + nameInput.getText() : "Bảng xếp hạng", middle, 10, 2, 0xFFFFFF);
		if (view == DETAIL) {
			// The detail view reads the row openDetail stored, so an avatar that arrives later
			// shows on the next frame.
			if (assets.state.icon != null) {
				g.drawImage(assets.state.icon, 20, LIST_TOP + 20, Graphics.LEFT | Graphics.TOP);
			}
			drawLabel(g, assets.title, 70, LIST_TOP + 20, 0, 0xFFFFFF);
			drawText(g, assets.subtitle, 70, LIST_TOP + 45, 0, 0xFFFFFF);
			drawText(g, assets.message, 70, LIST_TOP + 65, 0, 0xFFFF00);
		} else if (view == MENU) {
			for (int i = 0; i < items.length; i++) {
				// Menu items take two rows each, matching the row / 2 in onKeyCommand.
				int y = LIST_TOP + i * 2 * ROW_HEIGHT;
				if (i == selectedItem) {
					g.setColor(0x805020);
					g.fillRect(4, y, Game.screenWidth - 8, 2 * ROW_HEIGHT - 2);
				}
				drawLabel(g, items[i].title, 10, y + 2, 0, 0xFFFFFF);
				drawText(g, items[i].description, 10, y + ROW_HEIGHT, 0, 0xC0C0C0);
			}
		} else {
			Vector list = list();
			// Draws at most nine rows from top, fewer at the end of the list.
			for (int i = 0; i < VISIBLE_ROWS && listView.top + i < list.size(); i++) {
				int index = listView.top + i;
				GameState row = (GameState) list.elementAt(index);
				int y = LIST_TOP + i * ROW_HEIGHT;
				if (index == listView.selectedIndex) {
					g.setColor(0x805020);
					g.fillRect(4, y, Game.screenWidth - 16, ROW_HEIGHT - 2);
				}
				drawText(g, String.valueOf(row.rank), 10, y + 4, 0, 0xFFFFFF);
				drawText(g, row.playerName, 40, y + 4, 0, 0xFFFFFF);
				drawText(g, String.valueOf(row.score), Game.screenWidth - 20, y + 4, 1, 0xFFFF00);
			}
			if (list.size() > VISIBLE_ROWS) {
				g.setColor(0xC0C0C0);
				g.fillRect(Game.screenWidth - 8, LIST_TOP + scrollBar.position, 4, THUMB_HEIGHT);
			}
			// The text views draw their panel over the list.
			if (view == NAME || view == PHONE) {
				TextInput box = view == NAME ? nameInput : phoneInput;
				g.setColor(0x304050);
				g.fillRect(10, 90, Game.screenWidth - 20, 70);
				drawLabel(g, view == NAME ? "Nhập tên:" : "Số điện thoại:", 20, 96, 0, 0xFFFFFF);
				if (headerImages[1].image != null) {
					g.drawImage(headerImages[1].image, box.x, box.y, Graphics.LEFT | Graphics.TOP);
				}
				box.paint(g);
			}
		}
		if (loadState == 2 || waiting) {
			drawText(g, statusMessage, middle, Game.screenHeight - 70, 2, 0xFFFF00);
			g.setColor(0xFFFF00);
			g.fillRect(loadingX, Game.screenHeight - 50, 10, 4);
		}
		if (view == NAME || view == PHONE) {
			drawButton(g, rowImages[0], 130);
			drawButton(g, rowImages[1], 30);
		} else if (view == LIST) {
			drawText(g, "Menu", 5, Game.screenHeight - 28, 0, 0xFFFFFF);
			drawButton(g, rowImages[3], 80);
			drawButton(g, rowImages[2], 130);
			drawButton(g, rowImages[4], 180);
		}
		drawText(g, view == NAME || view == PHONE ? Messages.deleteLabel : "Trở về", Game.screenWidth - 5, Game.screenHeight - 28, 1, 0xFFFFFF);
		// The bubble is painted last, so it stays above everything else.
		bubble.paint(g);
	}
}
