package unnamed;

import Core.Action;
import Core.Game;

final class ActionHandler implements Action {
    private final ScoreScreen owner;

    ActionHandler(ScoreScreen owner) {
        this.owner = owner;
    }

    public final void execute() {
        // Same exit as HighScore: close, refresh the menu, then set phase 2.
        owner.switchScreen((short) 1);
        ((GameState2) Game.app.menuScreen).refresh();
        GameState2.nextScreen = 2;
    }
}
