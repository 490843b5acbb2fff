package Core;

/**
 * Unhides a hidden string. It decodes nothing and hands back what it is given.
 */
public final class Codec {
	public final byte[] decode(byte[] data) {
		return data;
	}
}
