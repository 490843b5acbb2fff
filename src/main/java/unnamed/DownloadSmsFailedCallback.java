/*
 * Action that sets the owner's bubble text to a message saying the SMS for downloading the game
 * was not sent.
 */
package unnamed;

import Core.Action;

final class DownloadSmsFailedCallback implements Action {
   DownloadSmsFailedCallback(DataReceiver owner){
      this.owner = owner;
   }
    
   public final void execute() {
      owner.bubble.setText("Gửi tin nhắn để download game không thành công.");
   }
    private final DataReceiver owner;
}
