/*
 * Background task that reports a failed card fetch to the fragment that started it, passing along
 * the original action and the error message.
 */
package app.explore;

import app.task.Task2;

class CardFetchFailTask extends Task2 {
    final CardFetchCallback callback;
    final String message;

    CardFetchFailTask(CardFetchCallback callback, String message) {
        this.callback = callback;
        this.message = message;
    }

    @Override
    public void run() {
        this.callback.task.fragment.onLoadFailed(this.callback.task.action,message);
    }
}
