package unnamed;

/**
 * One tile of the background row: where the bg image is drawn.
 */
public final class BgTile {
	public int posX;
	public int posY;

	public BgTile(int posX, int posY) {
		this.posX = posX;
		this.posY = posY;
	}
}
