/*
 * A named task carrying a DownloadRunnable and the WhatsApp usability flag; its execute() only
 * posts a DownloadFinishRunnable with no delay.
 */
package app.sticker.contract;

import com.calrolin.common.utils.ThreadUtils;

class DownloadTask extends ThreadUtils.NamedTask {

    final DownloadRunnable runnable;
    final boolean waEnabled;

    DownloadTask(DownloadRunnable runnable, String serial, boolean waEnabled) {
        super(serial);
        this.runnable = runnable;
        this.waEnabled = waEnabled;
    }

    @Override
    public void execute() {
        ThreadUtils.post(new DownloadFinishRunnable(this), 0L);
    }

}
