/*
 * On interstitial close, asks the loader to report event code 9 for this request's wrapper, with
 * null as the third argument.
 */
package ad.pangle;

import task.Task3;

class InterstitialCloseTask extends Task3 {
    final InterstitialAdListener listener;
    InterstitialCloseTask(InterstitialAdListener listener) {
        this.listener = listener;
    }
    @Override
    public void run() {
        listener.task.loader.reportEvent(listener.task.wrapper, 9, null);
    }
}
