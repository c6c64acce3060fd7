/*
 * Inflates or binds the dlg_mine_sticker layout, whose root is a ConstraintLayout, and exposes an
 * empty-state view, a back image and a RecyclerView as fields. The one-argument inflate forwards
 * to the three-argument one with no parent; that one inflates, optionally adds the root to the
 * parent, then hands the root to bind, which resolves each child id or throws.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.personal.R;
import com.bratelio.sticker.moudle.main.style.bookmark.mine.StickerEmptyView;

public final class MineStickerDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final StickerEmptyView emptyView;

  @NonNull
  public final ImageView newBack;

  @NonNull
  public final RecyclerView recyclerView;

  private MineStickerDialogBinding(@NonNull ConstraintLayout root,
      @NonNull StickerEmptyView emptyView, @NonNull ImageView newBack,
      @NonNull RecyclerView recyclerView) {
    this.root = root;
    this.emptyView = emptyView;
    this.newBack = newBack;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static MineStickerDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the root's layout attributes are not turned into layout params, and
    // false means the view is added nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MineStickerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root; attachment
    // is left to the next step, which calls addView itself.
    View root = inflater.inflate(R.layout.dlg_mine_sticker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MineStickerDialogBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // A break leaves id on the lookup that returned null, which the message below names.
    missingId: {
      id = R.id.empty_view;
      StickerEmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.new_back;
      ImageView newBack = ViewBindings.findChildViewById(rootView, id);
      if (newBack == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new MineStickerDialogBinding((ConstraintLayout) rootView, emptyView, newBack,
          recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
