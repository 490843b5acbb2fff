package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import Core.App;
import Core.ButtonBar;
import Core.Callback;
import Core.Screen;
import Core.Sms;
import Core.TextInput;
import Core.TouchKeys;

public final class ScoreScreen
extends Screen {
    private Image saveIcon = null;
    private Image turnIcon = null;
    private Image textboxImage = null;
    private Image background = null;
    private int slideOffset = 0;
    private int userId;
    private int scoreDisplay = 0;
    private int delayTimer = 100;
    private int state = 0;
    private String message = "";
    private TextInput nameBox;
    private ButtonBar softMenu;
    public static String serverPrefix;
    public static String userName;
    public static String gameId = "YOUR_GAME_ID";
    public static long lastTime;

    /**
     * The first argument is ignored. id doubles as the score counted up on screen, and 0 means
     * nothing to save: only a 30-tick pause, then back to the menu.
     */
    public final void setUserId(int unused, int id) {
        userId = id;
        if (id == 0) {
            delayTimer = 30;
        } else {
            delayTimer = 100;
        }
        System.out.println(">>>>---Fou fou fou--->>>>>" + userId);
    }

    public final void initScreen() {
        try {
            background = Image.createImage("/main_splash/backmenu.png");
            saveIcon = Image.createImage("/IGP/save.png");
            turnIcon = Image.createImage("/IGP/turn.png");
            textboxImage = Image.createImage("/textbox.png");
            softMenu = new ButtonBar();
            softMenu.init(-1, -1, true);
            nameBox = new TextInput("", 25, 0);
            App.instance.resetKeys();
            softMenu.setIcons(saveIcon, null, turnIcon);
            softMenu.setActions(new SaveListener(this), new ActionHandler(this));
            updateLayout();
            return;
        }
        catch (IOException e) {
            e.printStackTrace();
            return;
        }
    }

    public final void updateLayout() {
        softMenu.setLayout(-1, -1, -1, App.screenHeight < 360 ? 185 : 252, App.screenWidth <= 360 ? (byte)2 : 0);
        int menuY = left;
        int padding = !App.hasPointer ? height - 70 : (App.hasPointer && App.screenHeight < 300 ? 30 : 90);
        int startY = top + padding;
        // Keeps the 25-pixel box plus a 1-pixel margin above the visible button bar.
        if (softMenu.isVisible() && startY + 26 > App.screenHeight - softMenu.getHeight()) {
            startY = App.screenHeight - softMenu.getHeight() - 26;
        }
        // Right-aligned 10 pixels inside the screen area; with left 0 and width 240, x is 80.
        nameBox.setBounds(menuY + width - 160, startY, 150, 25, 0xFF0000);
        nameBox.layout();
    }

    public final void releaseImages() {
        saveIcon = null;
        turnIcon = null;
        textboxImage = null;
        background = null;
    }

    public final void paintSoftKeys() {
        // Touch areas map the bottom-left corner to action 8 (send) and the bottom-right corner to
        // action 2 (back), matching onKeyAction.
        TouchKeys.addRegion(8, 0, App.screenHeight - 40, 70, 40);
        TouchKeys.addRegion(2, App.screenWidth - 70, App.screenHeight - 40, 70, 40);
    }

    public final void onKeyAction(int keyCode, int n, int n2) {
        switch (keyCode) {
            case 2: {
                // Back is ignored while the name is still being entered.
                if (state <= 0) break;
                switchScreen((short)1);
                ((GameState2) App.instance.menuScreen).activate();
                GameState2.nextScreen = 2;
                break;
            }
            case 8: {
                System.out.println("Click SendSMS" + state);
                // State becomes 5 before sending, so a later success or failure moves it to 2.
                state = 5;
                submitScore();
            }
        }
    }

    public final void onKeyPressed(int keyCode) {
        // Typing reaches the name box only during entry and only when there is a score.
        if (state == 0 && userId != 0) {
            nameBox.keyPressed(keyCode);
            nameBox.changed = true;
        }
        if (state == 0) {
            if (keyCode == 19) {
                switchScreen((short)1);
                ((GameState2) App.instance.menuScreen).activate();
                GameState2.nextScreen = 2;
            } else if (keyCode == 18) {
                saveScoreToServer();
                submitScore();
            }
        } else {
            if (keyCode == 19 && state == 1) {
                submitScore();
                return;
            }
            // Key 20 leaves for the menu from any state other than 0.
            if (keyCode == 20) {
                switchScreen((short)1);
                System.out.println("go to lv.............");
                ((GameState2) App.instance.menuScreen).activate();
                GameState2.nextScreen = 2;
            }
        }
    }

    private void saveScoreToServer() {
        if (userId == 0) return;
        // A blank or all-space name is saved as "Unknow".
        nameBox.setText(nameBox.getText().trim());
        if (nameBox.getText().length() == 0) {
            nameBox.setText("Unknow");
        }
        GameScreen game = (GameScreen)App.instance.gameScreen;
        System.out.println(">>>>-------game.score----->>>>" + GameScreen.score);
        // Only a positive score is inserted, but scores are saved either way. Hiding the menu then
        // stops pointer input.
        if (GameScreen.score > 0) game.insertScore(GameScreen.score);
        System.out.println("------- 1 Chuyen Luu diem Server");
        game.saveScores();
        System.out.println("------- 2 Chuyen Luu diem Server");
        softMenu.hide();
    }

    public final void onPointerPressed(int lastPressedPointerY, int x, int y) {
        if (App.hasPointer && userId != 0 && softMenu.isVisible()) {
            softMenu.pointerPressed(x, y);
        }
    }

    public final void onPointerReleased(int x, int y) {
        if (App.hasPointer && userId != 0 && softMenu.isVisible()) {
            softMenu.pointerReleased();
            nameBox.pointerReleased(x, y);
        }
    }

    public final void update() {
        if (slideOffset < 111) {
            // Because + binds tighter than >>, this is (115 - slideOffset) >> 2. It gives 0 → 28 →
            // 49 and so on, always at least 1, and ends exactly at 111.
            slideOffset += 4 + (111 - slideOffset) >> 2;
        }
        if (scoreDisplay < userId) {
            // Counts up 200 per tick and is clamped, so 450 shows 200, 400, 450.
            scoreDisplay += 200;
            if (scoreDisplay > userId) {
                scoreDisplay = userId;
            }
        }
        // Input-driven transitions wait until the timer runs out. paint also uses delayTimer % 10
        // > 2 to make text blink.
        if (delayTimer > 0) {
            --delayTimer;
            return;
        }
        if (userId == 0) {
            switchScreen((short)1);
            ((GameState2) App.instance.menuScreen).activate();
            GameState2.nextScreen = 2;
        }
        // State 2 comes from showMessage, which sets a 50-tick delay, so the result message shows
        // briefly before returning to the menu.
        if (state == 2) {
            switchScreen((short)1);
            ((GameState2) App.instance.menuScreen).activate();
            GameState2.nextScreen = 2;
        }
        if (userId != 0) {
            nameBox.update();
        }
    }

    public final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, App.screenWidth, App.screenHeight);
        g.drawImage(background, left, top, 20);
        if (userId != 0 && state == 0) {
            g.drawImage(textboxImage, nameBox.x + 2, nameBox.y, 0);
            nameBox.paint(g);
            if (nameBox.getText().length() == 0 && delayTimer % 10 > 2) {
                drawText(g, Messages.enterNamePrompt, nameBox.x + 10, nameBox.y + nameBox.height / 2 - 7, 0, 0xFFFFFF);
            }
            if (!App.hasPointer && state == 0) {
                drawLabel(g, Messages.saveLabel, App.screenWidth >> 1, App.screenHeight - 15, 2, 6238770);
                drawLabel(g, Messages.deleteLabel, App.screenWidth - 5, App.screenHeight - 15, 1, 6238770);
            }
            if (App.hasPointer) {
                softMenu.paint(g);
            }
        }
        if (state == 2 && delayTimer % 10 > 2) {
            drawText(g, message, App.screenWidth >> 1, nameBox.y, 2, 0xFF1100);
        }
        if (state == 1) {
            drawLabel(g, Messages.backToMenuLabel, App.screenWidth - 5, App.screenHeight - 15, 1, 6238770);
            drawLabel(g, Messages.sendLabel, 5, App.screenHeight - 15, 0, 6238770);
            // Drawn twice one pixel apart: a grey shadow, then orange text.
            drawText(g, Messages.saveScorePrompt, left + 5, top + 3, 0, 10066329);
            drawText(g, Messages.saveScorePrompt, left + 6, top + 3, 0, 0xFFAA00);
            System.out.println("paint is " + state);
        } else if (!App.hasPointer) {
            drawLabel(g, Messages.backToMenuLabel, 5, App.screenHeight - 15, 0, 6238770);
        }
        System.out.println(">>>>>>>>" + userId + ">>scoreT>>" + scoreDisplay);
        drawLabel(g, Messages.youHaveLabel + scoreDisplay, left + width - 5, top + 5, 1, 0);
    }

    private void showMessage(String msg) {
        message = msg;
        delayTimer = 50;
        state = 2;
    }

    private void submitScore() {
        System.out.println("-------------");
        // userName must be set before this runs. If it is empty, the failure message is shown and
        // nothing is sent.
        if (userName.length() == 0) {
            showMessage(Messages.saveFailed);
            return;
        }
        System.out.println("name.getText() " + nameBox.getText());
        String payload = NumberRenderer.format(nameBox.getText(), userId);
        System.out.println("CUPHAP=" + serverPrefix + " " + gameId + " " + payload);
        // The text is serverPrefix, gameId and the payload joined by spaces. Both callbacks end in
        // state 2.
        Sms.send(String.valueOf(serverPrefix) + " " + gameId + " " + payload, userName, new Callback(){

            public final void call() {
                System.out.println("Success");
                showMessage(Messages.saveSuccess);
            }
        }, new Callback(){

            public final void call() {
                System.out.println("Fail");
                showMessage(Messages.saveFailed);
            }
        });
    }

}
