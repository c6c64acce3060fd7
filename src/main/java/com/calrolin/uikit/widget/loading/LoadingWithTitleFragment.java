/*
 * A non-cancelable DialogFragment that shows a loading indicator above a title string, inside a
 * rounded card coloured by a LoadingWithTitleStyle. newInstance stores the style's name in the
 * arguments, and onCreateDialog turns it back into the enum and builds the card in code.
 * showLoading and the static dismissLoading both work through one fragment tag, so showing a
 * dialog first dismisses whatever is found under that tag.
 */
package com.calrolin.uikit.widget.loading;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.style.personal.R;

/** A modal loading dialog: an indicator over a "Loading" title, in a card of the given style. */
public class LoadingWithTitleFragment extends DialogFragment {
    /**
     * The dialog is added under this tag and later found by it for dismissal.
     */
    public static final String TAG = "LoadingWithTitleFragment";
    private static final String ARG_STYLE = "style";

    public static LoadingWithTitleFragment newInstance(LoadingWithTitleStyle style) {
        LoadingWithTitleFragment fragment = new LoadingWithTitleFragment();
        Bundle args = new Bundle();
        // The Bundle holds the enum's name, not the enum; onCreateDialog parses it back with
        // valueOf.
        args.putString(ARG_STYLE, style.name());
        fragment.setArguments(args);
        // Back presses and outside taps do not close the dialog, so dismissLoading is the way to
        // remove it.
        fragment.setCancelable(false);
        return fragment;
    }

    /** Shows this dialog under {@link #TAG}, in place of one already shown. */
    public void showLoading(FragmentManager manager) {
        // Only the fragment found under TAG is dismissed, and then this one is added under the
        // same tag.
        dismissLoading(manager);
        // Committing with state loss allowed lets this run after state is saved, though the
        // transaction is then not kept across a state restore.
        manager.beginTransaction().add(this, TAG).commitAllowingStateLoss();
    }

    /** Closes the loading dialog shown under {@link #TAG}, if any. */
    public static void dismissLoading(FragmentManager manager) {
        Fragment shown = manager.findFragmentByTag(TAG);
        // The instanceof check also covers the case where no fragment is found (null).
        if (shown instanceof DialogFragment) {
            ((DialogFragment) shown).dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // A missing argument falls back to STYLE_WHILE, while an unknown name would make valueOf
        // throw.
        LoadingWithTitleStyle style = LoadingWithTitleStyle.valueOf(
                requireArguments().getString(ARG_STYLE, LoadingWithTitleStyle.STYLE_WHILE.name()));
        Dialog dialog = new Dialog(requireContext());
        // 20 dp in pixels, used as the card's padding; half of it serves as the corner radius and
        // the title's top gap.
        int pad = (int) (20 * getResources().getDisplayMetrics().density);
        LinearLayout card = new LinearLayout(requireContext());
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER);
        card.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(style.background);
        bg.setCornerRadius(pad / 2f);
        card.setBackground(bg);
        AVLoadingIndicatorView indicator = new AVLoadingIndicatorView(requireContext());
        indicator.setIndicatorColor(style.foreground);
        card.addView(indicator);
        TextView title = new TextView(requireContext());
        title.setText(R.string.uikit_loading_title);
        title.setTextColor(style.foreground);
        title.setPadding(0, pad / 2, 0, 0);
        card.addView(title);
        dialog.setContentView(card);
        if (dialog.getWindow() != null) {
            // The transparent window background leaves only the rounded card visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }
}
