/*
 * Startup screen that loads configuration, asks the high-score server for game info and shows a
 * splash image before moving on. init reads /code.dat and parses it into clientTag and the
 * ItemInfo and ScoreScreen settings. It then fetches game info over HTTP; a usable reply is parsed
 * the same way and replaces the file's values, while any failure, an empty reply or a reply
 * starting with "R:" turns online features off. updateFrame waits over a second in phase 0 and
 * then switches to screen 1 on the next frame.
 */
package unnamed;

import Core.Game;
import Core.GMain;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Graphics;

public final class SplashScreen extends Core.Screen {

    /**
     * 0 while the splash is being timed, 1 once the screen should switch.
     */
    private int phase = 0;
    private javax.microedition.lcdui.Image splashImage = null;
    private long startTime;
    private String clientTag;
    /**
     * Host used both for the game-info URL here and for the score URLs built by HttpRequest.
     */
    public static String highscoreHost = "highscore.example";
    
    public final void init() {
        
        try {
            parseGameInfo(readCodeFile());
            // Online mode is assumed on, and each failure path below turns it back off.
            GameState2.onlineEnabled = true;
            
            String url = "http://" + highscoreHost + "/highscore/?ctrl=gameinfo";

            try {
                HttpConnection connection = (HttpConnection) Connector.open(url, Connector.READ);
                // The User-Agent carries the game id, the app version and the clientTag parsed
                // from code.dat, so the file must be parsed before this request.
                connection.setRequestProperty("User-Agent", "J2ME;" + ScoreScreen.gameId + "-" + Game.app.version + ";" + clientTag);
                System.out.println("J2ME;" + ScoreScreen.gameId + "-" + Game.app.version + ";" + clientTag);
                if (connection.getResponseCode() == HttpConnection.HTTP_OK) {
                    InputStream input = connection.openInputStream();
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();

                    int read;
                    while ((read = input.read()) != -1) {
                        buffer.write(read);
                    }

                    byte[] data = buffer.toByteArray();
                    buffer.close();
                    input.close();
                    String response;
					// A usable reply goes through parseGameInfo again and overwrites the settings
					// taken from code.dat.
					if((response = new String(data)).startsWith("R:") || response.equals(""))
						GameState2.onlineEnabled = false;
						else
						{
							
							parseGameInfo(response);
						}
                    
                } else {
                    GameState2.onlineEnabled = false;
                }
                connection.close();
            } catch (SecurityException securityException) {
                GameState2.onlineEnabled = false;
            } catch (IOException ioException) {
                GameState2.onlineEnabled = false;
            } catch (Exception exception) {
                GameState2.onlineEnabled = false;
            }

            // If this load throws, the outer catch prints the trace and startTime stays 0, so
            // phase 0 ends on the first updateFrame.
            splashImage = javax.microedition.lcdui.Image.createImage("/jamo.png");
            startTime = System.currentTimeMillis();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public final void releaseResources() {
        splashImage = null;
    }

    public final void updateFrame() {
        if (phase == 0) {
            // Phase 0 lasts more than 1000 ms; the switch happens on the following updateFrame.
            if ((System.currentTimeMillis() - startTime) > 1000) {
                phase++;
            }
        } else {
            switchScreen((short) 1);
        }
    }

    public final void renderFrame(Graphics g) {
        // The whole screen is cleared to black before the clip limits later drawing to the view.
        g.setColor(0);
        g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
        g.setClip(viewX, viewY, viewWidth, viewHeight);
        g.drawImage(splashImage, Game.screenWidth >> 1, Game.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
    }

    /**
     * Returns "" when the read fails. Each byte is appended as one char, so the content is read
     * byte by byte rather than decoded as text.
     */
    private static String readCodeFile() {
        String content = "";

        try {
            InputStream input = GMain.gMidlet.getClass().getResourceAsStream("/code.dat");

            int read;
            while ((read = input.read()) != -1) {
                // skip line feeds, carriage returns and tabs
                if (read != 10 && read != 13 && read != 9) {
                    content = content + (char) read;
                }
            }
            input.close();
            // Trimming after line breaks and tabs are dropped removes only leading and trailing
            // spaces.
            content = content.trim();
        } catch (IOException io) {
            io.printStackTrace();
        }
        return content;
    }

    /**
     * Example: "a#b:x:t:f0:f1" gives clientTag "t", fields "f0" and "f1", header "a", serverPrefix
     * "a" and smsNumber "b".
     */
    private void parseGameInfo(String info) {
        System.out.println("str================" + info);
        if (info.equals("") || info == null) {
            return;
        }
        try {
            // parts[2] must exist. Input with fewer than three parts throws here, and the catch
            // leaves every setting as it was, since nothing has been assigned yet.
            String[] parts = StringUtil.split(info, ":");

            int fieldIndex;
            this.clientTag = parts[2];
            int partIndex = 3;
            fieldIndex = 0;

            // Copies parts from index 3 onward into ItemInfo.fields and stops at whichever runs
            // out first, so extra parts are ignored and missing ones leave old values.
            while (partIndex < parts.length && fieldIndex < ItemInfo.fields.length) {
                ItemInfo.fields[fieldIndex++] = parts[partIndex++];
            }

            int hashIndex;
            // The header needs a '#' in the whole string that is neither the first nor the last
            // character; otherwise the header and the first two fields are blanked.
            if ((hashIndex = info.indexOf('#')) > 0 && hashIndex < info.length() - 1) {
                ItemInfo.header = info.substring(0, hashIndex).trim();
            } else {
                ItemInfo.header = "";
                ItemInfo.fields[0] = (ItemInfo.fields[1] = "");
            }

            System.out.print("Cu phap InItem : " + ItemInfo.header + " : 1 >> " + ItemInfo.fields[0] + ">>2>>" + ItemInfo.fields[1]);
            System.out.println("");
            // From here on, only the first part is examined, so a '#' that appears only in later
            // parts no longer counts.
            if (parts.length > 0) {
                info = parts[0];
            }
            System.out.println("str ==== " + info);
            int separatorIndex;
            // Needs a '#' inside the first part with text on both sides; "#b" or "a#" blanks both
            // the prefix and the number.
            if ((separatorIndex = info.indexOf('#')) > 0 && separatorIndex < info.length() - 1) {
                ScoreScreen.serverPrefix = info.substring(0, separatorIndex).trim();
                ScoreScreen.smsNumber = info.substring(separatorIndex + 1).trim();
            } else {
                ScoreScreen.smsNumber = "";
                ScoreScreen.serverPrefix = "";
            }
           
            System.out.println("Cu phap InEndGame : " + ScoreScreen.serverPrefix + " : " + ScoreScreen.smsNumber);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
