/*
 * Binds a load-more footer layout, rooted in a FrameLayout, to four typed children: two text
 * views, a nested FrameLayout and a loading indicator. bind checks the four ids in order and
 * constructs the binding only when every one resolves, otherwise throwing with the name of the
 * first one missing.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.style.personal.R;

public final class LoadMoreBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final TextView clickLoadMore;

  @NonNull
  public final FrameLayout gpLoadMore;

  @NonNull
  public final AVLoadingIndicatorView loading;

  @NonNull
  public final TextView noMore;

  private LoadMoreBinding(@NonNull FrameLayout root, @NonNull TextView clickLoadMore,
      @NonNull FrameLayout gpLoadMore, @NonNull AVLoadingIndicatorView loading,
      @NonNull TextView noMore) {
    this.root = root;
    this.clickLoadMore = clickLoadMore;
    this.gpLoadMore = gpLoadMore;
    this.loading = loading;
    this.noMore = noMore;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static LoadMoreBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // id is set before each search so that a break leaves it on the failed lookup; later ids are
    // then not searched at all.
    missingId: {
      id = R.id.click_load_more;
      TextView clickLoadMore = ViewBindings.findChildViewById(rootView, id);
      if (clickLoadMore == null) {
        break missingId;
      }

      id = R.id.gp_load_more;
      // gpLoadMore is a child found by id among the root's descendants, a different object from
      // the root FrameLayout passed to the constructor.
      FrameLayout gpLoadMore = ViewBindings.findChildViewById(rootView, id);
      if (gpLoadMore == null) {
        break missingId;
      }

      id = R.id.loading;
      AVLoadingIndicatorView loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.no_more;
      TextView noMore = ViewBindings.findChildViewById(rootView, id);
      if (noMore == null) {
        break missingId;
      }

      // The cast of rootView to FrameLayout happens only after all lookups succeed, so a missing
      // child is reported before a wrong root type.
      return new LoadMoreBinding((FrameLayout) rootView, clickLoadMore, gpLoadMore, loading,
          noMore);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
