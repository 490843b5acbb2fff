/*
 * Timed message box drawn over a DataReceiver view. setText stores the text, arms a 50-tick timer
 * and lays out the box by wrapping the text to the view width. show does the same but sets the
 * timer to -1, which tick never counts down. paint draws the frame and centred lines while the
 * timer is non-zero.
 */
package unnamed;

import Core.Codec;
import Core.Game;

import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Graphics;

public class TextBubble {

    private DataReceiver owner;
    private int x;
    private int y;
    private int width;
    private int height;
    /**
     * 0 means hidden, a positive value counts down once per tick, and -1 stays visible until hide.
     */
    public int timer;
    private String text;
    private String[] lines;

    public TextBubble() {

    }

    public static String decodeText() {
        try {
            return new String(new Codec().decode("AAAAEKlNG6j6eaOvrfDuyMSPOOQ=".getBytes("UTF-8")), "UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    TextBubble(DataReceiver owner) {
        this.owner = owner;
        timer = 0;
    }

    public void setText(String text) {
        this.text = text;
        // The timer is armed before layout because layout returns early while the timer is 0.
        timer = 50;
        layout();
    }

    // shows the text until hide() is called
    public void show(String text) {
        setText(text);
        timer = -1;
    }

    public void hide() {
        timer = 0;
    }

    public void tick() {
        if (timer > 0) {
            timer--;
        }
    }

    public void paint(Graphics g) {
        // lines stays null until layout has run with non-empty text.
        if (timer == 0 || lines == null) {
            return;
        }

        g.setClip(owner.viewX, owner.viewY, owner.viewWidth, owner.viewHeight);

        DataReceiver.drawFrame(owner, g, x, y, width, height, DataReceiver.getFrameStyle(owner), 18, 16, 11, 9, 20, 70, 16, 20, true);
        for (int i = 0; i < lines.length; i++) {
            DataReceiver.drawText(owner, g, lines[i], Game.screenWidth >> 1, y + 13 + i * 18, 2, 13056);
        }
    }

    public void layout() {
        if (timer == 0 || text == null || text.length() == 0) {
            return;
        }

        // Example: viewWidth 240 gives width 190 and a wrap width of 180; three wrapped lines give
        // height 3 * 18 + 20 = 74.
        width = owner.viewWidth - 50;
        lines = Game.app.font.wrap(text, width - 10);
        height = lines.length * 18 + 20;
        // Subtraction binds before the shift, so x = (screenWidth - width) / 2, which centres the
        // box horizontally.
        x = Game.screenWidth - width >> 1;
        // Places the bubble 70 pixels above the bottom edge, minus the owner's viewY.
        y = Game.screenHeight - owner.viewY - height - 70;
    }
}
