package Core;

/**
 * The game's key state, by internal key code. A press stays until clear().
 */
public final class Keys {
	private static final boolean[] pressed = new boolean[32];

	public static final void press(int code) {
		if (code >= 0 && code < pressed.length) {
			pressed[code] = true;
		}
	}

	public static final boolean isPressed(short code) {
		return code >= 0 && code < pressed.length && pressed[code];
	}

	public static final void clear() {
		for (int i = 0; i < pressed.length; i++) {
			pressed[i] = false;
		}
	}
}
