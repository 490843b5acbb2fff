/*
 * Action that checks whether the list for the current mode (search entries in search mode, top
 * entries otherwise) holds fewer entries than its capacity; only then does it play a sound and ask
 * the owner for more data.
 */
package unnamed;

import Core.Action;
import Core.SoundPlayer;

final class CapacityCheckCallback implements Action {

    private final DataReceiver owner;

    CapacityCheckCallback(DataReceiver owner) {
        this.owner = owner;
    }

    public final void execute() {
        boolean hasRoom = false;

        if (!owner.searchMode) {
            if (DataReceiver.getTopEntries(owner).size() < DataReceiver.getTopCapacity(owner)) {
                hasRoom = true;
            }
        } else if (DataReceiver.getSearchEntries(owner).size() < DataReceiver.getSearchCapacity(owner)) {
            hasRoom = true;
        }

        if (hasRoom) {
            SoundPlayer.play((short) 13);
			// This is the same request ConfirmCallback makes to start a search, so a list below
			// capacity keeps fetching further data.
			DataReceiver.requestData(owner, (short)0, 1);
        }
    }
}
