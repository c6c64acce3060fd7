/*
 * Builds and shows Material snackbars on the activity's content view, tinted red for alerts or
 * green for confirmations. A static factory picks the colour, the builder collects the message,
 * optional action text and listener, and show() creates the bar. With action text the bar is
 * LENGTH_LONG and its action hands the listener a Bundle holding the message. Without action text
 * it is LENGTH_SHORT and has no action.
 */
package com.calrolin.uikit.widget;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/** Snackbars at the bottom of an activity: red alerts and green confirmations, with an optional action. */
public final class SnackBarUtils {
    private static final int ALERT_COLOR = 0xFFD32F2F;
    private static final int CONFIRM_COLOR = 0xFF388E3C;

    /**
     * Private, so the class is reached only through alert and confirm.
     */
    private SnackBarUtils() {
    }

    /** Hears the action; gets a Bundle with the snackbar's "message". */
    public interface OnClickListener {
        void onClick(Parcelable data);
    }

    public static Builder alert(Activity activity) {
        return new Builder(activity, ALERT_COLOR);
    }

    public static Builder confirm(Activity activity) {
        return new Builder(activity, CONFIRM_COLOR);
    }

    public static final class Builder {
        private final Activity activity;
        private final int color;
        /**
         * The message starts empty, so show() works even without withMessage.
         */
        private CharSequence message = "";
        private CharSequence actionMessage;
        private OnClickListener listener;

        Builder(Activity activity, int color) {
            this.activity = activity;
            this.color = color;
        }

        public Builder withMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder withActionMessage(CharSequence actionMessage) {
            this.actionMessage = actionMessage;
            return this;
        }

        public Builder withOnClickListener(OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        /** Shows the snackbar; null when the activity is gone. */
        public Snackbar show() {
            // A missing, finishing or destroyed activity gets no snackbar, and callers must handle
            // the null return.
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return null;
            }
            View root = activity.findViewById(android.R.id.content);
            Snackbar bar = Snackbar.make(root, message, actionMessage != null ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT);
            bar.getView().setBackgroundColor(color);
            if (actionMessage != null) {
                // The action is added only when there is action text. The listener may still be
                // null, and then a tap only dismisses the bar.
                bar.setAction(actionMessage, v -> {
                    if (listener != null) {
                        Bundle data = new Bundle();
                        // The lambda reads the builder's message at tap time, so a later
                        // withMessage on the same builder changes what the listener gets.
                        data.putCharSequence("message", message);
                        listener.onClick(data);
                    }
                });
            }
            bar.show();
            return bar;
        }
    }
}
