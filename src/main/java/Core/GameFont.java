package Core;

import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * A system font with its line height, and word wrapping to a width.
 */
public final class GameFont {
	public final Font font;
	public final int lineHeight;

	public GameFont(int style, int size) {
		font = Font.getFont(Font.FACE_SYSTEM, style, size);
		lineHeight = font.getHeight() + 2;
	}

	/**
	 * Breaks the text into lines no wider than width, at spaces and at line feeds. A word wider
	 * than width stands alone on its line.
	 */
	public final String[] wrap(String text, int width) {
		Vector lines = new Vector();
		int start = 0;
		int length = text.length();
		while (start <= length) {
			int end = text.indexOf('\n', start);
			if (end < 0) {
				end = length;
			}
			String line = "";
			int i = start;
			while (i < end) {
				int space = text.indexOf(' ', i);
				if (space < 0 || space > end) {
					space = end;
				}
				String word = text.substring(i, space);
				String joined = line.length() == 0 ? word : line + " " + word;
				if (line.length() > 0 && font.stringWidth(joined) > width) {
					lines.addElement(line);
					line = word;
				} else {
					line = joined;
				}
				i = space + 1;
			}
			lines.addElement(line);
			start = end + 1;
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}
}
