/*
 * Holds typed references to the views of a pack info layout rooted in a ConstraintLayout, covering
 * an avatar, an operate button, count and hint texts, a user name and layout helpers. bind
 * resolves ten children by id in a fixed order and stops at the first one that is absent, throwing
 * a NullPointerException that names it. Only when all ten lookups succeed is the binding built.
 * The root object itself also fills contentLayout, so that field and getRoot return the same view.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calrolin.uikit.widget.LineDivider;
import com.style.personal.R;

public final class PackInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SimpleDraweeView avatar;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final CardView operateBtn;

  @NonNull
  public final TextView operateText;

  @NonNull
  public final TextView packCount;

  @NonNull
  public final TextView packHint;

  @NonNull
  public final TextView stickerCount;

  @NonNull
  public final TextView stickerHint;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView userName;

  @NonNull
  public final LineDivider verticalDivider;

  private PackInfoBinding(@NonNull ConstraintLayout rootView, @NonNull SimpleDraweeView avatar,
      @NonNull Guideline guideline, @NonNull CardView operateBtn, @NonNull TextView operateText,
      @NonNull TextView packCount, @NonNull TextView packHint, @NonNull TextView stickerCount,
      @NonNull TextView stickerHint, @NonNull ConstraintLayout contentLayout,
      @NonNull TextView userName, @NonNull LineDivider verticalDivider) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.guideline = guideline;
    this.operateBtn = operateBtn;
    this.operateText = operateText;
    this.packCount = packCount;
    this.packHint = packHint;
    this.stickerCount = stickerCount;
    this.stickerHint = stickerHint;
    this.contentLayout = contentLayout;
    this.userName = userName;
    this.verticalDivider = verticalDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PackInfoBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.avatar;
      // ViewBindings.findChildViewById searches the root's children and their descendants but not
      // the root itself, and returns null if the root is not a ViewGroup, so every id here must
      // belong to a view inside the layout.
      SimpleDraweeView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.guideline;
      // Even this layout helper is required; removing it from the layout makes bind throw with its
      // id.
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.operate_btn;
      CardView operateBtn = ViewBindings.findChildViewById(rootView, id);
      if (operateBtn == null) {
        break missingId;
      }

      id = R.id.operate_text;
      TextView operateText = ViewBindings.findChildViewById(rootView, id);
      if (operateText == null) {
        break missingId;
      }

      id = R.id.pack_count;
      TextView packCount = ViewBindings.findChildViewById(rootView, id);
      if (packCount == null) {
        break missingId;
      }

      id = R.id.pack_hint;
      TextView packHint = ViewBindings.findChildViewById(rootView, id);
      if (packHint == null) {
        break missingId;
      }

      id = R.id.sticker_count;
      TextView stickerCount = ViewBindings.findChildViewById(rootView, id);
      if (stickerCount == null) {
        break missingId;
      }

      id = R.id.sticker_hint;
      TextView stickerHint = ViewBindings.findChildViewById(rootView, id);
      if (stickerHint == null) {
        break missingId;
      }

      // The cast happens before the remaining lookups, so a root that is not a ConstraintLayout
      // throws ClassCastException here even if user_name or vertical_divider is also absent; id is
      // not updated for this step.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.vertical_divider;
      LineDivider verticalDivider = ViewBindings.findChildViewById(rootView, id);
      if (verticalDivider == null) {
        break missingId;
      }

      return new PackInfoBinding((ConstraintLayout) rootView, avatar, guideline, operateBtn,
          operateText, packCount, packHint, stickerCount, stickerHint, contentLayout, userName,
          verticalDivider);
    }
    // Reached only by a break, with id still holding the failed lookup; for example, if pack_hint
    // is absent, the first five lookups succeed and the message names pack_hint's full resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
