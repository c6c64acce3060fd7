/*
 * Collects text, cancel behaviour and button listeners in fields, and builds a fresh AlertDialog
 * from them on each show. Buttons are created with no platform listener and get their real click
 * handlers once the dialog is shown, which keeps the platform from closing the dialog on its own
 * after a click. isShowing and dismiss act on the dialog from the latest show.
 */
package dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * A title, a message and a confirm (positive) and a cancel (negative) button. A button without
 * a listener just closes the dialog; a listener gets the button's view and closes it itself.
 */
public class AlertDialogBuilder {
    private final Context context;
    private CharSequence title;
    private CharSequence message;
    private boolean cancelable = true;
    /**
     * False by default, so show adds a cancel button unless setSingleButton was called.
     */
    private boolean singleButton;
    private View.OnClickListener positive;
    private View.OnClickListener negative;
    /**
     * Replaced by each show; an earlier dialog is then no longer reached by isShowing or dismiss.
     */
    private AlertDialog dialog;

    public AlertDialogBuilder(Context context) {
        this.context = context;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setTitleText(CharSequence title) {
        setTitle(title);
    }

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /** Only the confirm button is shown. */
    public void setSingleButton() {
        singleButton = true;
    }

    /** Both buttons, each closing the dialog unless a listener is set. */
    public void applyDefaultStyle() {
        singleButton = false;
    }

    public void setPositiveListener(View.OnClickListener listener) {
        positive = listener;
    }

    public void setPositiveButton(View.OnClickListener listener) {
        setPositiveListener(listener);
    }

    public void setPositiveClickListener(View.OnClickListener listener) {
        setPositiveListener(listener);
    }

    public void setPositiveClick(View.OnClickListener listener) {
        setPositiveListener(listener);
    }

    public void setOnConfirmClick(View.OnClickListener listener) {
        setPositiveListener(listener);
    }

    public void setConfirmButton(View.OnClickListener listener) {
        setPositiveListener(listener);
    }

    public void setNegativeListener(View.OnClickListener listener) {
        negative = listener;
    }

    public void setNegativeButton(View.OnClickListener listener) {
        setNegativeListener(listener);
    }

    public void setNegativeClickListener(View.OnClickListener listener) {
        setNegativeListener(listener);
    }

    public void setNegativeClick(View.OnClickListener listener) {
        setNegativeListener(listener);
    }

    public void setOnCancelClick(View.OnClickListener listener) {
        setNegativeListener(listener);
    }

    public void setCancelButton(View.OnClickListener listener) {
        setNegativeListener(listener);
    }

    public AlertDialog show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, null);
        if (!singleButton) {
            builder.setNegativeButton(android.R.string.cancel, null);
        }
        dialog = builder.create();
        // getButton has no buttons to return before the dialog is shown, so listeners are attached
        // here; setting the button's own click listener replaces the handler that would dismiss
        // after each click.
        dialog.setOnShowListener(d -> {
            // The listener fields are read when the dialog shows, so a setter called after show
            // changes nothing on the open dialog.
            wire(DialogInterface.BUTTON_POSITIVE, positive);
            wire(DialogInterface.BUTTON_NEGATIVE, negative);
        });
        dialog.show();
        return dialog;
    }

    private void wire(int which, View.OnClickListener listener) {
        View button = dialog.getButton(which);
        // getButton returns null when that button does not exist.
        if (button != null) {
            // A null listener falls back to dismiss(), which closes the dialog held in the field,
            // the one from the latest show.
            button.setOnClickListener(listener != null ? listener : v -> dismiss());
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
