package unnamed;

/**
 * The game info's item settings, parsed by SplashScreen: the header before '#' and two fields.
 */
public final class ItemInfo {
	public static String header = "";
	public static String[] fields = { "", "" };
}
