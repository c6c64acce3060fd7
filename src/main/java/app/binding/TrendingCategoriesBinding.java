/*
 * Binds the fragment_trending_categories layout, a FrameLayout root with a SwipeRefreshLayout and
 * a RecyclerView, into typed fields. inflate builds the tree and delegates to bind, which finds
 * both children in order or throws for the first one missing.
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

public final class TrendingCategoriesBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Found under id refresh_container, so a missing-view error names that id rather than this
   * field.
   */
  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  /**
   * Found under id trending_rv; errors for it name trending_rv.
   */
  @NonNull
  public final RecyclerView trendingList;

  private TrendingCategoriesBinding(@NonNull FrameLayout rootView,
      @NonNull SwipeRefreshLayout refreshLayout, @NonNull RecyclerView trendingList) {
    this.rootView = rootView;
    this.refreshLayout = refreshLayout;
    this.trendingList = trendingList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TrendingCategoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the returned view is the layout root passed to bind; attachToParent
    // true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_trending_categories, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TrendingCategoriesBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // refresh_container is looked up before trending_rv, so if both are absent only
      // refresh_container is reported.
      id = R.id.refresh_container;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.trending_rv;
      RecyclerView trendingList = ViewBindings.findChildViewById(rootView, id);
      if (trendingList == null) {
        break missingId;
      }

      return new TrendingCategoriesBinding((FrameLayout) rootView, refreshLayout, trendingList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
