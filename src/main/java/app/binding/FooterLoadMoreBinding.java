/*
 * Binds the common_footer layout: two text views, a FrameLayout and an AVLoadingIndicatorView from
 * the uikit library, all under a FrameLayout root. inflate produces the root and bind resolves the
 * four children, so callers reach them through these fields without further lookups.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.style.personal.R;

public final class FooterLoadMoreBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView clickLoadMore;

  @NonNull
  public final FrameLayout gpLoadMore;

  /**
   * The indicator type comes from an external widget library. The layout must declare this class
   * at ID loading, or the typed lookup in bind fails with ClassCastException.
   */
  @NonNull
  public final AVLoadingIndicatorView loading;

  @NonNull
  public final TextView noMore;

  private FooterLoadMoreBinding(@NonNull FrameLayout rootView, @NonNull TextView clickLoadMore,
      @NonNull FrameLayout gpLoadMore, @NonNull AVLoadingIndicatorView loading,
      @NonNull TextView noMore) {
    this.rootView = rootView;
    this.clickLoadMore = clickLoadMore;
    this.gpLoadMore = gpLoadMore;
    this.loading = loading;
    this.noMore = noMore;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FooterLoadMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, with parent only supplying layout params, then attached by addView if
    // asked. A true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.common_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FooterLoadMoreBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out of this block with id left at the failing ID. The code after the
    // block turns that ID into a resource name for the exception message.
    missingId: {
      id = R.id.click_load_more;
      TextView clickLoadMore = ViewBindings.findChildViewById(rootView, id);
      if (clickLoadMore == null) {
        break missingId;
      }

      id = R.id.gp_load_more;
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

      return new FooterLoadMoreBinding((FrameLayout) rootView, clickLoadMore, gpLoadMore, loading,
          noMore);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
