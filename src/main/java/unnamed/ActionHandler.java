package unnamed;

import Core.Action;
import Core.MainCanvas;

final class ActionHandler implements Action {
    private final ScoreScreen owner;

    ActionHandler(ScoreScreen owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Same exit as HighScore: close, reopen the game screen, then set phase 2.
        ScoreScreen.goToGame(owner, (short) 1);
        ((GameState2) MainCanvas.instance.gameScreen).open();
        GameState2.nextPhase = 2;
    }
}
