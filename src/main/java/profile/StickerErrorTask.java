/*
 * Background task that StickerLoadCallback creates when a sticker load fails; running it logs the
 * failure message under the sticker log tag.
 */
package profile;

import log.Logger;

import tasks.BackgroundTask;

class StickerErrorTask extends BackgroundTask {
    final StickerLoadCallback callback;
    final String message;

    StickerErrorTask(StickerLoadCallback callback, String message) {
        this.callback = callback;
        this.message = message;
    }

    @Override
    public void run() {
        Logger.log("Main.Sticker.Online", this.message);
    }
}
