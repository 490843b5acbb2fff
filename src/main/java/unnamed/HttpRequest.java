/*
 * Queues HTTP work for a DataReceiver screen and hands it to an HttpFetchThread. submitScore and
 * sendRequest set the pending state, and queueRequest stores the URL, code, score and state in a
 * slot; only a request placed in slot 0 starts a worker. The worker reaches these fields through
 * the static accessors. onResult ends a run by showing the message unless it was a plain request,
 * reloading scores when screen 9 is current after a submission, and clearing busy and aborted.
 */
package unnamed;

import Core.Game;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.HttpConnection;

/**
 * Two request slots: slot 0 runs now, slot 1 waits while busy. state 0 marks a score submission, 1
 * a plain request; states holds it for each slot.
 */
final class HttpRequest {

    private InputStream stream;
    private HttpConnection connection;
    private final DataReceiver owner;
    private String[] urls;
    private short[] codes;
    private short state;
    private short[] states;
    /**
     * Holds the score for each slot; plain requests store -1.
     */
    public int[] results;
    public boolean busy;
    private boolean aborted;

    HttpRequest(DataReceiver owner) {
        this.owner = owner;
        this.urls = new String[]{"", ""};
        this.codes = new short[]{-1, -1};
        this.states = new short[]{0, 0};
        this.results = new int[]{-1, -1};
        this.busy = false;
        this.aborted = false;
        this.stream = null;
        this.connection = null;
    }

    public final void submitScore(int score, short roundNum, String statsUrl) {
        // state must be set before queueRequest, which reads it to choose the slot and copies it
        // into states.
        state = 0;
        String url = "http://" + SplashScreen.highscoreHost + "/highscore" + statsUrl;
        if (queueRequest(score, roundNum, url)) {
            startWorker();
        }
    }

    public final void sendRequest(short taskId, String url) {
        state = 1;
        if (queueRequest(-1, taskId, url)) {
            startWorker();
        }
    }

    // returns true when the request takes the first slot and a worker must be started
    private boolean queueRequest(int score, short roundNum, String statsUrl) {
        int idx = 0;
        // While idle, a request always takes slot 0. While busy, a plain request goes to slot 1,
        // and a submission to a different URL goes to slot 1 after the running one is closed. A
        // repeat of the running URL is dropped.
        if (busy) {
            if (state == 1) {
                idx = 1;
            } else if (statsUrl.equals(urls[0]) == false) {
                idx = 1;
                close();
            } else {
                return false;
            }
        }

        codes[idx] = roundNum;
        results[idx] = score;
        urls[idx] = statsUrl;
        states[idx] = state;

        return (idx == 0);
    }

    public final void clear() {
        // With both URLs blank, no later submission matches urls[0], so one made while busy is
        // taken instead of being dropped as a repeat.
        urls[0] = urls[1] = "";
        close();
    }

    public final void close() {
        try {
            if (busy) {
                // Closing while idle changes nothing; aborted is set only for a request in
                // progress.
                aborted = true;

                if (connection != null) {
                    connection.close();
                    connection = null;
                }
                if (stream != null) {
                    stream.close();
                    stream = null;
                }
            }
        } catch (IOException ex) {
            // A close that fails leaves the request aborted.
        }

    }

    private void startWorker() {
        (new HttpFetchThread(this)).start();
    }

    static String[] getUrls(HttpRequest req) {
        return req.urls;
    }

    static short[] getCodes(HttpRequest req) {
        return req.codes;
    }

    static HttpConnection setConnection(HttpRequest req, HttpConnection conn) {
        return req.connection = conn;
    }

    static HttpConnection getConnection(HttpRequest req) {
        return req.connection;
    }

    static boolean isAborted(HttpRequest req) {
        return req.aborted;
    }

    static boolean setAborted(HttpRequest req, boolean aborted) {
        return req.aborted = aborted;
    }

    static InputStream setStream(HttpRequest req, InputStream s) {
        return req.stream = s;
    }

    static InputStream getStream(HttpRequest req) {
        return req.stream;
    }

    static void onResult(HttpRequest req, String msg) {
        // A score submission (state 0) shows the message as a bubble that stays until hidden; a
        // plain request (state 1) shows nothing.
        if (req.states[0] != 1) {   
            req.owner.bubble.show(msg);
        }
        if (Game.app.currentScreen.stateId == 9) {
            DataReceiver screen = (DataReceiver) Game.app.currentScreen;
            if (req.states[0] == 0) {
                screen.reloadScores(req.codes[0], null);
            }
        }
        // Clearing busy lets the next queueRequest place its request in slot 0 and start a worker.
        req.busy = false;
        req.aborted = false;
    }

    static short getState(HttpRequest req) {
        return req.states[0];
    }

    static short[] getStates(HttpRequest req) {
        return req.states;
    }
}
