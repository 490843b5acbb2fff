/*
 * Holds a player's name, rank, score, display strings and icon. The constructor ignores its
 * argument and only sets timer to 10 and icon to null.
 */
package unnamed;

import javax.microedition.lcdui.Image;

final class GameState {
    String playerName;
    private int counter;
    private int level;
    private int timer;
    String ownerName;
    String hint;
    String label;
    String footer;
    private String[] names;
    int rank;
    int score;
    Image icon;
    private String message;

    GameState(DataReceiver dr) {
        timer = 10;
        icon = null;
    }
}
