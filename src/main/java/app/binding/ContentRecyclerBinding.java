/*
 * Binds a LinearLayout root that holds one RecyclerView, exposing it as a typed field after bind
 * confirms it exists.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.personal.R;

public final class ContentRecyclerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  /**
   * Found among the root's descendants by bind, so it is never null in a built instance.
   */
  @NonNull
  public final RecyclerView contentRecyclerView;

  private ContentRecyclerBinding(@NonNull LinearLayout root,
      @NonNull RecyclerView contentRecyclerView) {
    this.root = root;
    this.contentRecyclerView = contentRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ContentRecyclerBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // With only one lookup, a break can only mean content_rv was absent, so the exception always
    // names that id.
    missingId: {
      id = R.id.content_rv;
      RecyclerView contentRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (contentRecyclerView == null) {
        break missingId;
      }

      // Casting the root to LinearLayout throws ClassCastException when the layout's root is of
      // another type.
      return new ContentRecyclerBinding((LinearLayout) rootView, contentRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
