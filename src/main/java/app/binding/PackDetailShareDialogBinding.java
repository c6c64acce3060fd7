/*
 * Gives typed access to the pack detail share dialog layout: a preview, title, author, sticker
 * count and short id, together with share buttons and a copy-link card, all found under a
 * LinearLayout root. inflate builds the tree and delegates to bind. bind looks up all twelve views
 * in alphabetical id order and creates the holder only when every one is found. A single absent
 * view aborts binding with a NullPointerException naming that view's id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.personal.R;

/**
 * View binding for the {@code dialog_pack_detail_share} layout.
 */
public final class PackDetailShareDialogBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView authorText;

    @NonNull
    public final CardView copyLinkButton;

    @NonNull
    public final ImageView facebookButton;

    @NonNull
    public final ImageView instagramButton;

    @NonNull
    public final ImageView instagramStoryButton;

    @NonNull
    public final ImageView moreButton;

    /**
     * SimpleDraweeView is the Fresco library's image view; the binding only stores it, and loading
     * an image into it is left to the caller.
     */
    @NonNull
    public final SimpleDraweeView previewImage;

    /**
     * Two separate views relate to the short id: shortIdButton is a FrameLayout from short_id_btn
     * and shortIdText a TextView from short_id_tv; each is found by its own lookup.
     */
    @NonNull
    public final FrameLayout shortIdButton;

    @NonNull
    public final TextView shortIdText;

    @NonNull
    public final TextView stickerCountText;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ImageView whatsappButton;

    /**
     * Parameters follow the same order as the lookups in bind, and the arguments are passed by
     * position. Several share the ImageView type, so swapping two of them would still compile;
     * both orders must stay aligned.
     */
    private PackDetailShareDialogBinding(@NonNull LinearLayout rootView,
                                         @NonNull TextView authorText,
                                         @NonNull CardView copyLinkButton,
                                         @NonNull ImageView facebookButton,
                                         @NonNull ImageView instagramButton,
                                         @NonNull ImageView instagramStoryButton,
                                         @NonNull ImageView moreButton,
                                         @NonNull SimpleDraweeView previewImage,
                                         @NonNull FrameLayout shortIdButton,
                                         @NonNull TextView shortIdText,
                                         @NonNull TextView stickerCountText,
                                         @NonNull TextView titleText,
                                         @NonNull ImageView whatsappButton) {
        this.rootView = rootView;
        this.authorText = authorText;
        this.copyLinkButton = copyLinkButton;
        this.facebookButton = facebookButton;
        this.instagramButton = instagramButton;
        this.instagramStoryButton = instagramStoryButton;
        this.moreButton = moreButton;
        this.previewImage = previewImage;
        this.shortIdButton = shortIdButton;
        this.shortIdText = shortIdText;
        this.stickerCountText = stickerCountText;
        this.titleText = titleText;
        this.whatsappButton = whatsappButton;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PackDetailShareDialogBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup parent,
                                                       boolean attachToParent) {
        // The parent gives layout parameters only; attaching is left to addView when
        // attachToParent is true, and that path needs a non-null parent.
        View root = inflater.inflate(R.layout.dialog_pack_detail_share, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PackDetailShareDialogBinding bind(@NonNull View rootView) {
        // id holds the first view id that could not be found, for the error message.
        int id;
        // Each step sets id before searching, so a break leaves id on the failing view; for
        // example, a missing ins_story_btn leaves id at R.id.ins_story_btn and skips the seven
        // lookups after it.
        missingId: {
            id = R.id.author;
            TextView authorText = ViewBindings.findChildViewById(rootView, id);
            if (authorText == null) {
                break missingId;
            }

            id = R.id.copy_link_btn;
            CardView copyLinkButton = ViewBindings.findChildViewById(rootView, id);
            if (copyLinkButton == null) {
                break missingId;
            }

            id = R.id.fb_btn;
            // fb_btn, ins_btn, ins_story_btn, more_btn and wa_btn all bind as ImageView; a view of
            // an unrelated type under any of these ids fails with ClassCastException instead of a
            // break.
            ImageView facebookButton = ViewBindings.findChildViewById(rootView, id);
            if (facebookButton == null) {
                break missingId;
            }

            id = R.id.ins_btn;
            ImageView instagramButton = ViewBindings.findChildViewById(rootView, id);
            if (instagramButton == null) {
                break missingId;
            }

            id = R.id.ins_story_btn;
            ImageView instagramStoryButton = ViewBindings.findChildViewById(rootView, id);
            if (instagramStoryButton == null) {
                break missingId;
            }

            id = R.id.more_btn;
            ImageView moreButton = ViewBindings.findChildViewById(rootView, id);
            if (moreButton == null) {
                break missingId;
            }

            id = R.id.preview;
            // The result is cast to SimpleDraweeView, so a plain ImageView under preview throws
            // ClassCastException here.
            SimpleDraweeView previewImage = ViewBindings.findChildViewById(rootView, id);
            if (previewImage == null) {
                break missingId;
            }

            id = R.id.short_id_btn;
            FrameLayout shortIdButton = ViewBindings.findChildViewById(rootView, id);
            if (shortIdButton == null) {
                break missingId;
            }

            id = R.id.short_id_tv;
            TextView shortIdText = ViewBindings.findChildViewById(rootView, id);
            if (shortIdText == null) {
                break missingId;
            }

            id = R.id.sticker_count;
            TextView stickerCountText = ViewBindings.findChildViewById(rootView, id);
            if (stickerCountText == null) {
                break missingId;
            }

            id = R.id.title;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.wa_btn;
            ImageView whatsappButton = ViewBindings.findChildViewById(rootView, id);
            if (whatsappButton == null) {
                break missingId;
            }

            // Requires a LinearLayout root; getRoot returns it with that static type.
            return new PackDetailShareDialogBinding((LinearLayout) rootView, authorText,
                    copyLinkButton, facebookButton, instagramButton, instagramStoryButton,
                    moreButton, previewImage, shortIdButton, shortIdText, stickerCountText,
                    titleText, whatsappButton);
        }
        // getResourceName yields the package:type/entry form, so the message names an id such as
        // id/wa_btn instead of a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
