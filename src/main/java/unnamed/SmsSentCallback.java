package unnamed;

import Core.Action;

final class SmsSentCallback implements Action {

    private final DataReceiver owner;

    SmsSentCallback(DataReceiver owner) {
        this.owner = owner;
    }

    public final void execute() {
        // Uses smsTarget.number; setText hides the message after 50 ticks.
        owner.bubble.setText("Bạn đã gửi tin nhắn đến " + owner.smsTarget.number + " thành công.");
    }

}
