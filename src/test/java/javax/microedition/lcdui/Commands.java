package javax.microedition.lcdui;

/**
 * Presses a command of the current screen, as the phone's soft key would.
 */
public final class Commands {
	public static void press(Displayable screen, int index) {
		screen.getCommandListener().commandAction((Command) screen.getCommands().elementAt(index), screen);
	}
}
