/*
 * Wraps an inflated view with a FrameLayout root and its one TextView at ID search_more_tv. bind
 * resolves that child and throws a NullPointerException naming the ID if it is absent.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.personal.R;

public final class SearchMoreBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView searchMoreTv;

  private SearchMoreBinding(@NonNull FrameLayout rootView, @NonNull TextView searchMoreTv) {
    this.rootView = rootView;
    this.searchMoreTv = searchMoreTv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchMoreBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.search_more_tv;
      TextView searchMoreTv = ViewBindings.findChildViewById(rootView, id);
      if (searchMoreTv == null) {
        break missingId;
      }

      // The cast requires the passed root itself to be a FrameLayout. The child lookup above does
      // not check the root's type.
      return new SearchMoreBinding((FrameLayout) rootView, searchMoreTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
