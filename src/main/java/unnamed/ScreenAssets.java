/*
 * Groups a screen's title, subtitle, message, selection index and parallel arrays of images and
 * texts.
 */
package unnamed;

import javax.microedition.lcdui.Image;

final class ScreenAssets {
    GameState state;
    int selectedIndex;
    private String[] labels;
    private int count;
    String title;
    String subtitle;
    String message;
    private String[] names;
    Image[] images;
    private String[] texts;

    ScreenAssets(DataReceiver dr) {
        selectedIndex = -1;
        images = null;
    }

    /**
     * texts must be at least as long as images. Each image is dropped and its text blanked before
     * the array itself is released.
     */
    public final void clear() {
        message = "";
        if (images == null) return;
        for (int i = 0; i < images.length; i++) {
            images[i] = null;
            texts[i] = "";
        }
        images = null;
        System.gc();
    }
}
