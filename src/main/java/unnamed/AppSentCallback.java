/*
 * Action that sets the owner's bubble text to a success message naming the trimmed number typed
 * into the phone input.
 */
package unnamed;

import Core.Action;

final class AppSentCallback implements Action {

    private final DataReceiver owner;

    AppSentCallback(DataReceiver owner) {
        this.owner = owner;
    }

    public final void execute() {
        owner.bubble.setText("Gửi ứng dụng đến thuê bao " + owner.phoneInput.getText().trim() + " thành công.");
    }
}
