/*
 * Inflates the copy_succ layout, optionally into a parent, and resolves its Lottie animation view;
 * it offers no parentless inflate.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.style.personal.R;

/** Binding of layout copy_succ: the "copied" animation. */
public final class CopySuccBinding implements ViewBinding {
    private final View root;
    public final LottieAnimationView animationView;

    private CopySuccBinding(View root) {
        this.root = root;
        this.animationView = root.findViewById(R.id.animation_view);
    }

    public static CopySuccBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent gives the root its layout params, but the inflater does not attach it here.
        View view = inflater.inflate(R.layout.copy_succ, parent, false);
        // addView is called on parent directly, so attachToParent true needs a non-null parent.
        if (attachToParent) parent.addView(view);
        return new CopySuccBinding(view);
    }

    @Override
    public View getRoot() {
        return root;
    }
}
