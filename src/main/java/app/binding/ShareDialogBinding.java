/*
 * Gives typed access to the views of R.layout.dialog_sticker_detail_share, which is rooted at a
 * LinearLayout. Those views are a CardView and a FrameLayout whose IDs end in btn, five
 * ImageViews, a SimpleDraweeView and a TextView. inflate creates the layout and delegates to bind.
 * bind resolves nine IDs in order and constructs the object only when all are present; otherwise
 * it throws a NullPointerException naming the first absent ID.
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

public final class ShareDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView copyLinkBtn;

  @NonNull
  public final ImageView fbBtn;

  @NonNull
  public final ImageView insBtn;

  @NonNull
  public final ImageView insStoryBtn;

  @NonNull
  public final ImageView moreBtn;

  @NonNull
  public final SimpleDraweeView preview;

  @NonNull
  public final FrameLayout shortIdBtn;

  @NonNull
  public final TextView shortIdTv;

  @NonNull
  public final ImageView waBtn;

  /**
   * Private, so every instance comes through bind with all nine views non-null.
   */
  private ShareDialogBinding(@NonNull LinearLayout rootView, @NonNull CardView copyLinkBtn,
      @NonNull ImageView fbBtn, @NonNull ImageView insBtn, @NonNull ImageView insStoryBtn,
      @NonNull ImageView moreBtn, @NonNull SimpleDraweeView preview,
      @NonNull FrameLayout shortIdBtn, @NonNull TextView shortIdTv, @NonNull ImageView waBtn) {
    this.rootView = rootView;
    this.copyLinkBtn = copyLinkBtn;
    this.fbBtn = fbBtn;
    this.insBtn = insBtn;
    this.insStoryBtn = insStoryBtn;
    this.moreBtn = moreBtn;
    this.preview = preview;
    this.shortIdBtn = shortIdBtn;
    this.shortIdTv = shortIdTv;
    this.waBtn = waBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * parent is passed to the inflater only for layout params. With attachToParent true it must be
   * non-null, since addView is called on it directly.
   */
  @NonNull
  public static ShareDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_sticker_detail_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects rootView to be a LinearLayout. A root of any other type fails with ClassCastException
   * at construction, after all lookups have passed.
   */
  @NonNull
  public static ShareDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each step records the ID before searching, so a break leaves id naming exactly that view.
    // For example, if ins_story_btn is absent after three successes, the message names
    // ins_story_btn.
    missingId: {
      id = R.id.copy_link_btn;
      CardView copyLinkBtn = ViewBindings.findChildViewById(rootView, id);
      if (copyLinkBtn == null) {
        break missingId;
      }

      id = R.id.fb_btn;
      ImageView fbBtn = ViewBindings.findChildViewById(rootView, id);
      if (fbBtn == null) {
        break missingId;
      }

      id = R.id.ins_btn;
      ImageView insBtn = ViewBindings.findChildViewById(rootView, id);
      if (insBtn == null) {
        break missingId;
      }

      id = R.id.ins_story_btn;
      ImageView insStoryBtn = ViewBindings.findChildViewById(rootView, id);
      if (insStoryBtn == null) {
        break missingId;
      }

      id = R.id.more_btn;
      ImageView moreBtn = ViewBindings.findChildViewById(rootView, id);
      if (moreBtn == null) {
        break missingId;
      }

      id = R.id.preview;
      SimpleDraweeView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.short_id_btn;
      FrameLayout shortIdBtn = ViewBindings.findChildViewById(rootView, id);
      if (shortIdBtn == null) {
        break missingId;
      }

      id = R.id.short_id_tv;
      TextView shortIdTv = ViewBindings.findChildViewById(rootView, id);
      if (shortIdTv == null) {
        break missingId;
      }

      id = R.id.wa_btn;
      ImageView waBtn = ViewBindings.findChildViewById(rootView, id);
      if (waBtn == null) {
        break missingId;
      }

      return new ShareDialogBinding((LinearLayout) rootView, copyLinkBtn, fbBtn, insBtn, insStoryBtn,
          moreBtn, preview, shortIdBtn, shortIdTv, waBtn);
    }
    // getResourceName yields the full package:type/entry name used in the message, and throws if
    // the ID is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
