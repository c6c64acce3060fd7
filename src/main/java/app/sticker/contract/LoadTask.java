/*
 * A named task holding a LoadRunnable; its execute() posts a LoadFinishRunnable with no delay to
 * deliver the result.
 */
package app.sticker.contract;

import com.calrolin.common.utils.ThreadUtils;

class LoadTask extends ThreadUtils.NamedTask {

    final LoadRunnable runnable;

    LoadTask(LoadRunnable runnable, String serial) {
        super(serial);
        this.runnable = runnable;
    }

    @Override
    public void execute() {
        ThreadUtils.post(new LoadFinishRunnable(this), 0L);
    }
}
