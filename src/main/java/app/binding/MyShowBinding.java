/*
 * Binds a layout whose FrameLayout root holds a SwipeRefreshLayout and a RecyclerView, found under
 * R.id.refresh_container and R.id.sticker_list anywhere below the root. inflate builds the tree
 * from R.layout.fragment_style_mine_my_show and passes the root to bind, which returns a binding
 * only when both views are present.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.personal.R;

public final class MyShowBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SwipeRefreshLayout refreshContainer;

  @NonNull
  public final RecyclerView stickerList;

  private MyShowBinding(@NonNull FrameLayout rootView,
      @NonNull SwipeRefreshLayout refreshContainer, @NonNull RecyclerView stickerList) {
    this.rootView = rootView;
    this.refreshContainer = refreshContainer;
    this.stickerList = stickerList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MyShowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with false returns the layout's root for bind, while a non-null parent still
    // supplies layout params.
    View root = inflater.inflate(R.layout.fragment_style_mine_my_show, parent, false);
    // Needs a non-null parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyShowBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.refresh_container;
      SwipeRefreshLayout refreshContainer = ViewBindings.findChildViewById(rootView, id);
      if (refreshContainer == null) {
        break missingId;
      }

      id = R.id.sticker_list;
      RecyclerView stickerList = ViewBindings.findChildViewById(rootView, id);
      if (stickerList == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException here, after both lookups
      // succeed.
      return new MyShowBinding((FrameLayout) rootView, refreshContainer, stickerList);
    }
    // If refresh_container exists but sticker_list does not, id holds R.id.sticker_list, so the
    // message names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
