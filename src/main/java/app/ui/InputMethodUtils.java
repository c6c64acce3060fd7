/*
 * Hides or shows the soft keyboard through the system InputMethodManager and swallows any
 * exception these calls raise.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.List;

public class InputMethodUtils {

    /**
     * 隐藏输入法
     */
    public static void hideKeyboard(Context context, List<View> views) {
        // A null list is ignored. An exception from one view, such as a null entry, ends the loop
        // for the views after it.
        if (views == null) {
            return;
        }
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            for (View view : views) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 2);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Focus is requested first because the input method attaches to the focused view;
     * SHOW_IMPLICIT marks the request as implicit rather than user-forced.
     */
    public static void showKeyboard(Context context, EditText editText) {
        try {
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {
        }
    }


    /**
     * Same steps as showKeyboard.
     */
    public static void showKeyboardFocus(Context context, EditText editText) {
        try {
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {
        }

    }
}
