/*
 * Binds a search result screen layout rooted in a FrameLayout that holds a RecyclerView and a
 * SwipeRefreshLayout. inflate creates the layout, attaches it to the parent by hand if asked, and
 * passes the inflated root to bind. bind requires both views and throws, naming the first missing
 * id.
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

public final class TenorSearchResultBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView contentRv;

  @NonNull
  public final SwipeRefreshLayout refreshContainer;

  private TenorSearchResultBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView contentRv,
      @NonNull SwipeRefreshLayout refreshContainer) {
    this.rootView = rootView;
    this.contentRv = contentRv;
    this.refreshContainer = refreshContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TenorSearchResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, this returns the inflated layout's root rather than the parent,
    // which bind needs for its FrameLayout cast.
    View root = inflater.inflate(R.layout.fragment_tenor_search_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TenorSearchResultBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.content_rv;
      RecyclerView contentRv = ViewBindings.findChildViewById(rootView, id);
      if (contentRv == null) {
        break missingId;
      }

      id = R.id.refresh_container;
      // Looked up from the root independently of contentRv, so the list may sit inside the refresh
      // container or beside it; bind checks neither arrangement.
      SwipeRefreshLayout refreshContainer = ViewBindings.findChildViewById(rootView, id);
      if (refreshContainer == null) {
        break missingId;
      }

      return new TenorSearchResultBinding((FrameLayout) rootView, contentRv, refreshContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
