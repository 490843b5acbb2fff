package Core;

/**
 * The base of a game scene: it plays the game's sounds.
 */
public class Scene {
	protected final SoundPlayer sound = new SoundPlayer();
}
