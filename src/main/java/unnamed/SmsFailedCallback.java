package unnamed;

import Core.Action;

final class SmsFailedCallback implements Action {

    SmsFailedCallback(DataReceiver owner) {
        this.owner = owner;
    }

    public final void execute() {
        // Shown through setText, so it disappears after 50 ticks.
        owner.bubble.setText("Không gửi được tin nhắn. Vui lòng kiểm tra lại.");
    }
    private final DataReceiver owner;
}
