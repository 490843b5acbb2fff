package unnamed;

import Core.Action;

final class ResetCallback implements Action {

    private final DataReceiver owner;

    ResetCallback(DataReceiver owner) {
        this.owner = owner;
    }

    public final void execute() {
        // Clears the owner's waiting flag through DataReceiver.setWaiting.
        DataReceiver.setWaiting(owner, false);
    }
}
