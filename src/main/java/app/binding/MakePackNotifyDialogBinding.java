/*
 * Gives typed access to the make-pack notification dialog layout: a Lottie animation, a close
 * icon, an image and three text views inside a ConstraintLayout root. inflate creates the view
 * tree and passes it to bind. bind resolves the six required views in a fixed order and builds the
 * holder only when all six exist. Any absent view aborts the whole binding with a
 * NullPointerException naming that view's id, so callers never receive a partly filled holder.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.style.personal.R;

/**
 * View binding for the {@code dialog_makepack_notify} layout.
 */
public final class MakePackNotifyDialogBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * LottieAnimationView comes from the Lottie library; the binding only stores it and starts no
     * animation.
     */
    @NonNull
    public final LottieAnimationView animation;

    @NonNull
    public final ImageView closeButton;

    @NonNull
    public final ImageView image;

    @NonNull
    public final TextView makePackText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView titleText;

    private MakePackNotifyDialogBinding(@NonNull ConstraintLayout rootView,
                                        @NonNull LottieAnimationView animation,
                                        @NonNull ImageView closeButton, @NonNull ImageView image,
                                        @NonNull TextView makePackText,
                                        @NonNull TextView subtitleText, @NonNull TextView titleText) {
        this.rootView = rootView;
        this.animation = animation;
        this.closeButton = closeButton;
        this.image = image;
        this.makePackText = makePackText;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MakePackNotifyDialogBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup parent,
                                                      boolean attachToParent) {
        // Inflates without attaching so the parent only provides layout parameters; when
        // attachToParent is true, addView attaches the root and then needs a non-null parent.
        View root = inflater.inflate(R.layout.dialog_makepack_notify, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MakePackNotifyDialogBinding bind(@NonNull View rootView) {
        // id holds the first view id that could not be found, for the error message.
        int id;
        // Each step records the id before its lookup, so a break leaves id pointing at the failing
        // view; for example, if close is missing, id equals R.id.close and img, make_pack,
        // subtitle and title are never searched.
        missingId: {
            id = R.id.anim;
            // The generic result is cast to the local variable's type, so a view that has this id
            // but is not a LottieAnimationView throws ClassCastException here instead of breaking
            // out.
            LottieAnimationView animation = ViewBindings.findChildViewById(rootView, id);
            if (animation == null) {
                break missingId;
            }

            id = R.id.close;
            ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.img;
            ImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = R.id.make_pack;
            TextView makePackText = ViewBindings.findChildViewById(rootView, id);
            if (makePackText == null) {
                break missingId;
            }

            id = R.id.subtitle;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.title;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            return new MakePackNotifyDialogBinding((ConstraintLayout) rootView, animation,
                    closeButton, image, makePackText, subtitleText, titleText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
