package Core;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * A one-line text box. Digit keys type letters by multi-tap (digits in a number box), keys 17 and
 * 20 delete; on a touch screen a tap in the box edits the text in an lcdui TextBox.
 */
public final class TextInput implements CommandListener {
	private static final String[] LETTERS = { " 0", ".,1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9" };
	/** Frames within which the same key changes the last letter. */
	private static final int TAP_FRAMES = 15;

	public int x;
	public int y;
	public int height;
	public boolean changed;
	private int width;
	private int colour;
	private int textY;
	private String text;
	private final int maxLength;
	private final int constraints;
	private int lastKey = -1;
	private int letter;
	private int tapTimer;
	private int frames;
	private TextBox box;

	public TextInput(String text, int maxLength, int constraints) {
		this.text = text;
		this.maxLength = maxLength;
		this.constraints = constraints;
	}

	public final void setBounds(int x, int y, int w, int h, int colour) {
		this.x = x;
		this.y = y;
		this.width = w;
		this.height = h;
		this.colour = colour;
	}

	public final void layout() {
		textY = y + (height - Game.app.font.font.getHeight()) / 2;
	}

	public final String getText() {
		return text;
	}

	public final void setText(String text) {
		this.text = text;
		lastKey = -1;
	}

	public final void keyPressed(int key) {
		if (key == 17 || key == 20) {
			if (text.length() > 0) {
				text = text.substring(0, text.length() - 1);
			}
			lastKey = -1;
		} else if (key >= 0 && key <= 9) {
			int kind = constraints & TextField.CONSTRAINT_MASK;
			if (kind == TextField.NUMERIC || kind == TextField.PHONENUMBER) {
				// Number boxes take the digit itself.
				if (text.length() < maxLength) {
					text = text + key;
				}
				return;
			}
			if (key == lastKey && tapTimer > 0) {
				letter = (letter + 1) % LETTERS[key].length();
				text = text.substring(0, text.length() - 1) + LETTERS[key].charAt(letter);
			} else if (text.length() < maxLength) {
				letter = 0;
				text = text + LETTERS[key].charAt(0);
			} else {
				return;
			}
			lastKey = key;
			tapTimer = TAP_FRAMES;
		}
	}

	public final void update() {
		frames++;
		if (tapTimer > 0) {
			tapTimer--;
		}
	}

	public final void paint(Graphics g) {
		g.setClip(x, y, width, height);
		g.setFont(Game.app.font.font);
		g.setColor(colour);
		g.drawString(text, x + 10, textY, Graphics.LEFT | Graphics.TOP);
		if (frames % 10 < 5) {
			int caret = x + 10 + Game.app.font.font.stringWidth(text);
			g.drawLine(caret, textY, caret, textY + Game.app.font.font.getHeight());
		}
		g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
	}

	/**
	 * A tap inside the box opens a TextBox on the text; OK brings the edited text back.
	 */
	public final void pointerReleased(int px, int py) {
		if (px < x || px >= x + width || py < y || py >= y + height) {
			return;
		}
		box = new TextBox(null, text, maxLength, constraints);
		box.addCommand(new Command("OK", Command.OK, 1));
		box.setCommandListener(this);
		Display.getDisplay(GMain.gMidlet).setCurrent(box);
	}

	public final void commandAction(Command c, Displayable d) {
		setText(box.getString());
		changed = true;
		box = null;
		Display.getDisplay(GMain.gMidlet).setCurrent(Game.app);
	}
}
