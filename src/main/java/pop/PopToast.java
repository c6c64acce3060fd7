/*
 * Inflates the banner into its stub on the first visible show and reuses that view afterwards.
 * Each show rebinds the icon, the texts and both click handlers, and hide only changes visibility,
 * so the view stays inflated.
 */
package pop;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.style.personal.R;

/** A small banner inflated from a ViewStub: icon, text, an action button and a close button. */
public class PopToast {
    private final ViewStub stub;
    private final PopToastListener listener;
    /**
     * Null until the first visible show; hide does nothing before then.
     */
    private View view;

    public PopToast(ViewStub stub, PopToastListener listener) {
        this.stub = stub;
        this.listener = listener;
    }

    /** Shows the banner when visible is true; otherwise leaves it hidden. */
    public void show(int id, int iconRes, int textRes, int buttonRes, boolean visible) {
        if (!visible) {
            return;
        }
        // A ViewStub can be inflated only once, so the inflated view is kept and reused.
        if (view == null) {
            stub.setLayoutResource(R.layout.view_pop_toast);
            view = stub.inflate();
        }
        ((ImageView) view.findViewById(R.id.pop_toast_icon)).setImageResource(iconRes);
        ((TextView) view.findViewById(R.id.pop_toast_text)).setText(textRes);
        TextView button = view.findViewById(R.id.pop_toast_button);
        button.setText(buttonRes);
        // Each show replaces the handlers, so clicks report the id of the latest show call.
        button.setOnClickListener(v -> listener.onJoin(id));
        view.findViewById(R.id.pop_toast_close).setOnClickListener(v -> {
            // The close button hides the banner at once, without fading, before telling the
            // listener.
            hide(false);
            listener.onClose(id);
        });
        view.setVisibility(View.VISIBLE);
    }

    public void hide(boolean animate) {
        if (view == null) {
            return;
        }
        if (animate) {
            view.animate().alpha(0f).withEndAction(() -> {
                view.setVisibility(View.GONE);
                // Alpha is reset because show only sets visibility, so a faded banner would
                // otherwise come back invisible.
                view.setAlpha(1f);
            });
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
