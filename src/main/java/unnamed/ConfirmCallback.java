/*
 * Action that starts a search: a blank name input does nothing; otherwise it switches the owner to
 * search mode, empties earlier results, puts the list and scroll bar back at the top, shows a wait
 * message and requests the first data.
 */
package unnamed;

import Core.Action;

final class ConfirmCallback implements Action {

    private final DataReceiver owner;

    ConfirmCallback(DataReceiver owner) {
        this.owner = owner;
    }

    public final void execute() {
        if (owner.nameInput.getText().trim().length() == 0) {
            return;
        }
        DataReceiver.setSearchActive(owner, true);
        DataReceiver.getSearchEntries(owner).removeAllElements();
        owner.listView.selectedIndex = 0;
        owner.listView.scrollTo(0, 0);
        owner.scrollBar.reset();
        owner.refresh();
        owner.statusMessage = "... vui lòng đợi ...";
        
		DataReceiver.requestData(owner,(short)0,1);
        owner.loadState = 2;
        // loadingX sits 5 pixels left of the view's horizontal centre; for example, viewWidth 240
        // gives 120 - 5 = 115.
        owner.loadingX = (owner.viewWidth >> 1) - 5;
    }
}
