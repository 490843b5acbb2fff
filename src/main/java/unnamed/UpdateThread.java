/*
 * Background thread that loads the owner's two header images and then its five row images, in
 * order, one at a time.
 */
package unnamed;

final class UpdateThread extends Thread {

    private final DataReceiver owner;

    UpdateThread(DataReceiver owner) {
        this.owner = owner;
    }

    public final void run() {
        for (int i = 0; i < 2; ++i) {
            owner.headerImages[i].load();
        }

        for (int i = 0; i < 5; ++i) {
            owner.rowImages[i].load();
        }

    }
}
