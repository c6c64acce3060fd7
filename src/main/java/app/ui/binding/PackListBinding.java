/*
 * Gives typed access to the views of one inflated screen layout whose root is a ConstraintLayout.
 * Its seven children are two FrameLayouts, an image view, a progress bar, a SwipeRefreshLayout, a
 * TextView and a LinearLayout. inflate creates the layout and delegates to bind, the single place
 * where the seven children are looked up and checked. Lookups run in a fixed order and stop at the
 * first absent id, whose resource name goes into a NullPointerException. The constructor is
 * therefore only reached with all eight references non-null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrolin.libs.recovery.R;

public final class PackListBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, as the ViewBinding interface requires.
   */
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final AppCompatImageView iconView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final LinearLayout tagList;

  @NonNull
  public final FrameLayout moreContainer;

  /**
   * Private, so instances come only from bind after every child has been found.
   */
  private PackListBinding(@NonNull ConstraintLayout root, @NonNull FrameLayout container,
      @NonNull AppCompatImageView iconView, @NonNull ProgressBar progressBar,
      @NonNull SwipeRefreshLayout refreshLayout, @NonNull TextView emptyText,
      @NonNull LinearLayout tagList, @NonNull FrameLayout moreContainer) {
    this.root = root;
    this.container = container;
    this.iconView = iconView;
    this.progressBar = progressBar;
    this.refreshLayout = refreshLayout;
    this.emptyText = emptyText;
    this.tagList = tagList;
    this.moreContainer = moreContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static PackListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the root's layout_ attributes are not applied
    // until someone adds it to a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PackListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; passing parent still lets it supply LayoutParams for the
    // root.
    View root = inflater.inflate(R.layout.a, parent, false);
    // Attaching is done by hand after inflation. A true flag with a null parent fails here with
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PackListBinding bind(@NonNull View rootView) {
    int id;
    // Seven lookups in the order a, b, d, e, g, h, j. Any null breaks out with id set to that
    // lookup's id, skips the rest and falls through to the throw.
    missingId: {
      id = R.id.a;
      // ViewBindings.findChildViewById searches the root's descendants, not the root view itself.
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.b;
      AppCompatImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.d;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.e;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.g;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.h;
      LinearLayout tagList = ViewBindings.findChildViewById(rootView, id);
      if (tagList == null) {
        break missingId;
      }

      id = R.id.j;
      FrameLayout moreContainer = ViewBindings.findChildViewById(rootView, id);
      if (moreContainer == null) {
        break missingId;
      }

      // Casting the root requires it to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new PackListBinding((ConstraintLayout) rootView, container, iconView, progressBar,
          refreshLayout, emptyText, tagList, moreContainer);
    }
    // Resolves the failed id to its full resource name so the error names the exact missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
