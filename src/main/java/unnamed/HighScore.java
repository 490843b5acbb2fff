package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import Core.Game;
import Core.SaveStore;
import Core.Screen;
import Core.TouchButtons;

/**
 * Shows up to seven saved top scores, one bar per row, rows 30 pixels apart starting 32 below
 * viewY.
 */
public final class HighScore extends Screen {
    private Image background = null;
    private int[] topScores = new int[7];
    private int scoreCount = 7;
    private int slideOffset = 0;
    private Image menuBackground;
    private Image scoreBar;
    private Image highScoreTitle;

    public final void init() {
        try {
            background = Image.createImage("/IGP/back.png");
            menuBackground = Image.createImage("/main_splash/backmenu.png");
            scoreBar = Image.createImage("/bar_highscore.png");
            highScoreTitle = Image.createImage("/menu/m_diemcao.png");

            // Read the saved top scores; missing entries (-1) count as 0
            topScores = new int[7];
            SaveStore scores = Game.app.store;
            if (scores.open(false)) {
                // The loop reads exactly topScores.length, seven, ints from this record.
                scores.beginRead();
                for (int i = 0; i < topScores.length; i++) {
                    topScores[i] = scores.readInt();
                    System.out.println("arrTopScore[i] " + i + ">>>>" + topScores[i]);
                    if (topScores[i] == -1) {
                        topScores[i] = 0;
                    }
                }
                scores.close();
            }
            // Runs even when storage fails to open, so the empty bars still show.
            rebuildLayout();
        } catch (IOException ignored) {
        }
    }

    public final void releaseResources() {
        // Since topScores becomes null, init must run again before the next renderFrame.
        topScores = null;
        background = null;
        menuBackground = null;
        highScoreTitle = null;
    }

    @Override
    public final void layoutSoftKeys() {
        TouchButtons.add(2, Game.screenWidth - 50, Game.screenHeight - 50, 50, 50);
    }

    @Override
    public final void onMenuKey(int type, int x, int y) {
        // Soft key 2 (bottom-right corner) leaves the screen
        if (type == 2) {
            onCommand(17);
        }
    }

    public final void onCommand(int action) {
        switch (action) {
            case 17:
            case 20:
                switchScreen((short) 1);
                ((GameState2) Game.app.menuScreen).refresh();
                GameState2.nextScreen = 2;
                break;
        }
    }

    public final void rebuildLayout() {
        // For example, a viewHeight of 260 gives (260 - 50) / 30 = 7 rows. The cap of 7 matches
        // the topScores length that renderFrame indexes. Heights below 80 give zero or fewer rows and
        // draw nothing.
        this.scoreCount = (viewHeight - 50) / 30;
        if (this.scoreCount > 7) {
            this.scoreCount = 7;
        }
    }

    public final void updateFrame() {
        if (this.slideOffset < 160) {
            // Each tick closes a quarter of the remaining gap, and the +4 makes every step at
            // least 1 without overshooting. From 0 this goes 41, 72, ... and ends at 160.
            this.slideOffset += (160 - this.slideOffset + 4) >> 2;
        }
    }

    public final void renderFrame(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
        g.drawImage(this.menuBackground, Game.screenWidth / 2, this.viewY, Graphics.HCENTER | Graphics.TOP);
        g.drawImage(this.highScoreTitle, Game.screenWidth / 2 - 8, 10, Graphics.HCENTER | Graphics.VCENTER);
        g.drawImage(this.background, Game.screenWidth - 10, Game.screenHeight - 5, Graphics.RIGHT | Graphics.BOTTOM);

        for (int i = 0; i < scoreCount; i++) {
            g.drawImage(this.scoreBar, Game.screenWidth / 2, this.viewY + 32 + (i * 30), Graphics.HCENTER | Graphics.TOP);
            // Zero scores, including missing ones, leave their bar empty.
            if (this.topScores[i] > 0) {
                // Right-aligned 10 pixels inside the bar's right edge.
                NumberRenderer.draw(g, this.topScores[i], Game.screenWidth / 2 + scoreBar.getWidth() / 2 - 10, this.viewY + 32 + (i * 30), Graphics.RIGHT | Graphics.TOP, false);
            }
        }
    }
}
