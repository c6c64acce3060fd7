/*
 * Gives typed access to the four required children of the fragment_mine_stickers layout: a
 * ConstraintLayout group with an image and a text, plus a RecyclerView. inflate creates the tree
 * unattached, adds it to the parent only when asked, and passes the root to bind. bind resolves
 * every child in a fixed order and either returns a fully populated binding or throws, so no
 * caller receives a partly filled one.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.personal.R;

/**
 * Binds fragment_mine_stickers. Field names differ from the layout ids:
 * emptyOopsText is R.id.empty_oops and stickersList is R.id.stickers. Renaming an id means
 * changing the matching lookup in bind.
 */
public final class MineStickersBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  /**
   * Found by id below the root, so this is a different ConstraintLayout from the one getRoot
   * returns, even though both share a type.
   */
  @NonNull
  public final ConstraintLayout empty;

  @NonNull
  public final ImageView emptyImage;

  @NonNull
  public final TextView emptyOopsText;

  @NonNull
  public final RecyclerView stickersList;

  private MineStickersBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull ConstraintLayout emptyLayout, @NonNull ImageView emptyImage,
      @NonNull TextView emptyOopsText, @NonNull RecyclerView stickersList) {
    this.rootLayout = rootLayout;
    this.empty = emptyLayout;
    this.emptyImage = emptyImage;
    this.emptyOopsText = emptyOopsText;
    this.stickersList = stickersList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static MineStickersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, the parent only supplies layout params; the addView below is the only place the
    // root gets attached.
    View root = inflater.inflate(R.layout.fragment_mine_stickers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MineStickersBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // A break leaves this labeled block with id still holding the lookup that failed, skips the
    // return and falls through to the throw. If both empty and stickers are absent, only empty is
    // reported, because it is checked first.
    missingId: {
      id = R.id.empty;
      // findChildViewById searches the root's children and their descendants, not rootView itself,
      // so none of these ids can match the root.
      ConstraintLayout empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.empty_image;
      ImageView emptyImage = ViewBindings.findChildViewById(rootView, id);
      if (emptyImage == null) {
        break missingId;
      }

      id = R.id.empty_oops;
      TextView emptyOops = ViewBindings.findChildViewById(rootView, id);
      if (emptyOops == null) {
        break missingId;
      }

      id = R.id.stickers;
      RecyclerView stickers = ViewBindings.findChildViewById(rootView, id);
      if (stickers == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout, or it throws
      // ClassCastException after every lookup has already succeeded.
      return new MineStickersBinding((ConstraintLayout) rootView, empty, emptyImage, emptyOops,
          stickers);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
