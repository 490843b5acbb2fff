/*
 * Shows the end-of-game score, counting it up on screen, and lets the player type a name and send
 * the score by SMS. init loads the images and builds the soft-key bar and name box, and
 * rebuildLayout places them. updateFrame advances the count-up and the delayTimer countdown, and
 * renderFrame draws whatever the current state calls for. Saving first stores the score through
 * GameScreen, then submitScore sends it. Either result goes to showMessage, which sets state 2, so
 * the screen returns to the menu when its 50-tick timer runs out. A score of 0 skips name entry
 * and leaves after 30 ticks.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import Core.Game;
import Core.ButtonBar;
import Core.Action;
import Core.Screen;
import Core.Sms;
import Core.TextInput;
import Core.Keys;
import Core.TouchButtons;

public final class ScoreScreen
extends Screen {
    private Image saveIcon = null;
    private Image turnIcon = null;
    private Image textboxImage = null;
    private Image background = null;
    private int slideOffset = 0;
    private int score;
    private int scoreDisplay = 0;
    private int delayTimer = 100;
    /**
     * 0 is name entry, 1 draws the send prompt, and 2 shows a result message before leaving.
     * onMenuKey's send sets 5, which draws neither the name box nor the prompt.
     */
    private int state = 0;
    private String message = "";
    private TextInput nameBox;
    private ButtonBar softMenu;
    /**
     * serverPrefix and smsNumber are assigned outside this class. The SMS body is serverPrefix,
     * gameId and the payload, joined by single spaces.
     */
    public static String serverPrefix;
    public static String smsNumber;
    public static String gameId = "YOUR_GAME_ID";
    public static long lastTime;

    /**
     * The first argument is ignored. The score is counted up on screen, and 0 means
     * nothing to save: only a 30-tick pause, then back to the menu.
     */
    public final void setScore(int unused, int score) {
        this.score = score;
        if (score == 0) {
            delayTimer = 30;
        } else {
            delayTimer = 100;
        }
        System.out.println(">>>>---Fou fou fou--->>>>>" + score);
    }

    public final void init() {
        // If any image fails to load, control jumps to the catch and skips the rest of setup, so
        // softMenu and nameBox stay unset.
        try {
            background = Image.createImage("/main_splash/backmenu.png");
            saveIcon = Image.createImage("/IGP/save.png");
            turnIcon = Image.createImage("/IGP/turn.png");
            textboxImage = Image.createImage("/textbox.png");
            softMenu = new ButtonBar();
            softMenu.init(-1, -1, true);
            nameBox = new TextInput("", 25, 0);
            Keys.clear();
            softMenu.setIcons(saveIcon, null, turnIcon);
            softMenu.setActions(new SaveListener(this), new ActionHandler(this));
            rebuildLayout();
            return;
        }
        catch (IOException e) {
            e.printStackTrace();
            return;
        }
    }

    public final void rebuildLayout() {
        softMenu.setLayout(-1, -1, -1, Game.screenHeight < 360 ? 185 : 252, Game.screenWidth <= 360 ? (byte)2 : 0);
        // Without touch the box sits 70 pixels above the view's bottom; with touch it sits 30
        // pixels down on screens under 300 tall, otherwise 90.
        int padding = !Game.touchScreen ? viewHeight - 70 : (Game.touchScreen && Game.screenHeight < 300 ? 30 : 90);
        int startY = viewY + padding;
        // This keeps the 26-pixel box above the bar. For example, with screenHeight 320 and a
        // 50-pixel bar, any startY above 244 is pulled back to 244.
        if (softMenu.isVisible() && startY + 26 > Game.screenHeight - softMenu.getHeight()) {
            startY = Game.screenHeight - softMenu.getHeight() - 26;
        }
        // The box is 150 wide and starts 160 pixels in from the view's right edge, leaving a
        // 10-pixel margin.
        nameBox.setBounds(viewX + viewWidth - 160, startY, 150, 25, 0xFF0000);
        nameBox.layout();
    }

    public final void releaseResources() {
        saveIcon = null;
        turnIcon = null;
        textboxImage = null;
        background = null;
    }

    public final void layoutSoftKeys() {
        // Touch areas map the bottom-left corner to action 8 (send) and the bottom-right corner to
        // action 2 (back), matching onMenuKey.
        TouchButtons.add(8, 0, Game.screenHeight - 40, 70, 40);
        TouchButtons.add(2, Game.screenWidth - 70, Game.screenHeight - 40, 70, 40);
    }

    public final void onMenuKey(int keyCode, int x, int y) {
        switch (keyCode) {
            case 2: {
                // Back is ignored during name entry (state 0); there, leaving goes through
                // onCommand's key 19.
                if (state <= 0) break;
                switchScreen((short)1);
                ((GameState2) Game.app.menuScreen).refresh();
                GameState2.nextScreen = 2;
                break;
            }
            case 8: {
                System.out.println("Click SendSMS" + state);
                state = 5;
                submitScore();
            }
        }
    }

    public final void onCommand(int keyCode) {
        // While a nonzero score is being named, every key, including 18 and 19, is passed to the
        // name box before being handled below.
        if (state == 0 && score != 0) {
            nameBox.keyPressed(keyCode);
            nameBox.changed = true;
        }
        if (state == 0) {
            if (keyCode == 19) {
                switchScreen((short)1);
                ((GameState2) Game.app.menuScreen).refresh();
                GameState2.nextScreen = 2;
            } else if (keyCode == 18) {
                // The local save runs first, so submitScore sends the trimmed or defaulted name.
                saveScoreLocally();
                submitScore();
            }
        } else {
            if (keyCode == 19 && state == 1) {
                submitScore();
                return;
            }
            if (keyCode == 20) {
                switchScreen((short)1);
                System.out.println("go to lv.............");
                ((GameState2) Game.app.menuScreen).refresh();
                GameState2.nextScreen = 2;
            }
        }
    }

    /**
     * What the fire key does on a score: save it locally, then send it.
     */
    static void saveScore(ScoreScreen owner) {
        owner.saveScoreLocally();
        owner.submitScore();
    }

    private void saveScoreLocally() {
        if (score == 0) return;
        // Trimming first means a name of only spaces also gets the default below.
        nameBox.setText(nameBox.getText().trim());
        if (nameBox.getText().length() == 0) {
            nameBox.setText("Unknow");
        }
        GameScreen game = (GameScreen)Game.app.gameScreen;
        System.out.println(">>>>-------game.score----->>>>" + GameScreen.score);
        // The local table gets the static GameScreen.score, not this screen's score, and only when
        // it is positive. saveScores runs either way.
        if (GameScreen.score > 0) game.insertScore(GameScreen.score);
        System.out.println("------- 1 Chuyen Luu diem Server");
        game.saveScores();
        System.out.println("------- 2 Chuyen Luu diem Server");
        softMenu.hide();
    }

    public final void onPointerPressed(int x, int y) {
        // Once saveScoreLocally hides the bar, taps are no longer forwarded.
        if (Game.touchScreen && score != 0 && softMenu.isVisible()) {
            softMenu.pointerPressed(x, y);
        }
    }

    public final void onPointerReleased(int x, int y) {
        if (Game.touchScreen && score != 0 && softMenu.isVisible()) {
            softMenu.pointerReleased();
            nameBox.pointerReleased(x, y);
        }
    }

    public final void updateFrame() {
        if (slideOffset < 111) {
            // The shift applies after the addition, so from 0 the step is (4+111)>>2 = 28, then
            // 21, and it shrinks to 1 near the end. The offset lands exactly on 111 and never
            // passes it.
            slideOffset += 4 + (111 - slideOffset) >> 2;
        }
        if (scoreDisplay < score) {
            // For a score of 450 the display reads 200, 400, then is clamped to 450.
            scoreDisplay += 200;
            if (scoreDisplay > score) {
                scoreDisplay = score;
            }
        }
        // Input-driven transitions wait until the timer runs out. renderFrame also uses delayTimer % 10
        // > 2 to make text blink; the name prompt stays once the timer has run out.
        if (delayTimer > 0) {
            --delayTimer;
            return;
        }
        // A zero score leaves once the 30-tick timer from setScore runs out.
        if (score == 0) {
            switchScreen((short)1);
            ((GameState2) Game.app.menuScreen).refresh();
            GameState2.nextScreen = 2;
        }
        // After showMessage, this fires once its 50 ticks are used up.
        if (state == 2) {
            switchScreen((short)1);
            ((GameState2) Game.app.menuScreen).refresh();
            GameState2.nextScreen = 2;
        }
        if (score != 0) {
            nameBox.update();
        }
    }

    public final void renderFrame(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
        // Anchor 20 is TOP|LEFT in MIDP Graphics, so the background's corner sits at the view
        // origin.
        g.drawImage(background, viewX, viewY, 20);
        if (score != 0 && state == 0) {
            g.drawImage(textboxImage, nameBox.x + 2, nameBox.y, 0);
            nameBox.paint(g);
            // Remainders 3 to 9 show the prompt, so it is visible 7 of every 10 ticks.
            if (nameBox.getText().length() == 0 && (delayTimer == 0 || delayTimer % 10 > 2)) {
                drawText(g, Messages.enterNamePrompt, nameBox.x + 10, nameBox.y + nameBox.height / 2 - 7, 0, 0xFFFFFF);
            }
            if (!Game.touchScreen && state == 0) {
                drawLabel(g, Messages.saveLabel, Game.screenWidth >> 1, Game.screenHeight - 15, 2, 6238770);
                drawLabel(g, Messages.deleteLabel, Game.screenWidth - 5, Game.screenHeight - 15, 1, 6238770);
            }
            if (Game.touchScreen) {
                softMenu.paint(g);
            }
        }
        if (state == 2 && delayTimer % 10 > 2) {
            drawText(g, message, Game.screenWidth >> 1, nameBox.y, 2, 0xFF1100);
        }
        if (state == 1) {
            drawLabel(g, Messages.backToMenuLabel, Game.screenWidth - 5, Game.screenHeight - 15, 1, 6238770);
            drawLabel(g, Messages.sendLabel, 5, Game.screenHeight - 15, 0, 6238770);
            // Drawing the same text twice, one pixel apart in two colours, gives it a shadow.
            drawText(g, Messages.saveScorePrompt, viewX + 5, viewY + 3, 0, 10066329);
            drawText(g, Messages.saveScorePrompt, viewX + 6, viewY + 3, 0, 0xFFAA00);
            System.out.println("paint is " + state);
        } else if (!Game.touchScreen) {
            drawLabel(g, Messages.backToMenuLabel, 5, Game.screenHeight - 15, 0, 6238770);
        }
        System.out.println(">>>>>>>>" + score + ">>scoreT>>" + scoreDisplay);
        drawLabel(g, Messages.youHaveLabel + scoreDisplay, viewX + viewWidth - 5, viewY + 5, 1, 0);
    }

    private void showMessage(String msg) {
        message = msg;
        // The 50 ticks keep the blinking message on screen before updateFrame returns to the menu.
        delayTimer = 50;
        state = 2;
    }

    private void submitScore() {
        System.out.println("-------------");
        // smsNumber must be set before this runs. If it is empty, the failure message is shown and
        // nothing is sent.
        if (smsNumber.length() == 0) {
            showMessage(Messages.saveFailed);
            return;
        }
        System.out.println("name.getText() " + nameBox.getText());
        // The name box text is read as it stands. Only saveScoreLocally trims it or fills in a
        // default name.
        String payload = NumberRenderer.format(nameBox.getText(), score);
        System.out.println("CUPHAP=" + serverPrefix + " " + gameId + " " + payload);
        // Both the success and failure callbacks end in showMessage, so either outcome returns to
        // the menu after the message.
        Sms.send(String.valueOf(serverPrefix) + " " + gameId + " " + payload, smsNumber, new Action(){

            public final void execute() {
                System.out.println("Success");
                showMessage(Messages.saveSuccess);
            }
        }, new Action(){

            public final void execute() {
                System.out.println("Fail");
                showMessage(Messages.saveFailed);
            }
        });
    }

}
