/*
 * Wraps an already inflated avatar item layout, whose root must be a ConstraintLayout, and exposes
 * its child views as final fields. bind is the only way to build it: it finds each child by id,
 * throws when one is absent, and otherwise passes all views to the private constructor, so every
 * field of a built instance is set.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.personal.R;

public final class AvatarItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final SimpleDraweeView avatar;

  @NonNull
  public final ImageView avatarBg;

  @NonNull
  public final ImageView avatarEmpty;

  /**
   * Holds the same object as root, since bind fills both from the one rootView cast to
   * ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ImageView ivAnimTag;

  @NonNull
  public final AppCompatTextView tvName;

  @NonNull
  public final AppCompatTextView tvStickers;

  private AvatarItemBinding(@NonNull ConstraintLayout root, @NonNull SimpleDraweeView avatar,
      @NonNull ImageView avatarBg, @NonNull ImageView avatarEmpty,
      @NonNull ConstraintLayout rootLayout, @NonNull ImageView ivAnimTag,
      @NonNull AppCompatTextView tvName, @NonNull AppCompatTextView tvStickers) {
    this.root = root;
    this.avatar = avatar;
    this.avatarBg = avatarBg;
    this.avatarEmpty = avatarEmpty;
    this.rootLayout = rootLayout;
    this.ivAnimTag = ivAnimTag;
    this.tvName = tvName;
    this.tvStickers = tvStickers;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static AvatarItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // id is overwritten before each lookup, so when a break leaves this block it still holds the
    // id whose view was not found, and that id is what gets reported below.
    missingId: {
      id = R.id.avatar;
      SimpleDraweeView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.avatar_bg;
      ImageView avatarBg = ViewBindings.findChildViewById(rootView, id);
      if (avatarBg == null) {
        break missingId;
      }

      id = R.id.avatar_empty;
      ImageView avatarEmpty = ViewBindings.findChildViewById(rootView, id);
      if (avatarEmpty == null) {
        break missingId;
      }

      // The root view itself fills rootLayout rather than a searched child; a root that is not a
      // ConstraintLayout throws ClassCastException here, before the remaining lookups run.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.iv_anim_tag;
      ImageView ivAnimTag = ViewBindings.findChildViewById(rootView, id);
      if (ivAnimTag == null) {
        break missingId;
      }

      id = R.id.tv_name;
      AppCompatTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_stickers;
      AppCompatTextView tvStickers = ViewBindings.findChildViewById(rootView, id);
      if (tvStickers == null) {
        break missingId;
      }

      return new AvatarItemBinding((ConstraintLayout) rootView, avatar, avatarBg, avatarEmpty,
          rootLayout, ivAnimTag, tvName, tvStickers);
    }
    // Turns the numeric id into its resource name so the exception message names the view, for
    // example the tv_name entry when that lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
