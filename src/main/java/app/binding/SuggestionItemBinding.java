/*
 * Wraps one suggestion row view that has a single required text child. If that child is absent, it
 * throws a NullPointerException carrying the child's resource name. With only one view to find,
 * the check is made directly rather than through a labeled block.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.personal.R;

/** Binding for item_tenor_search_suggestion: the suggested word. */
public final class SuggestionItemBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView nameText;

  private SuggestionItemBinding(@NonNull View rootView, @NonNull TextView nameText) {
    this.rootView = rootView;
    this.nameText = nameText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SuggestionItemBinding bind(@NonNull View rootView) {
    // Looks only among the root's children and their descendants, so a root that is itself the
    // text view does not satisfy the lookup.
    TextView nameText = ViewBindings.findChildViewById(rootView, R.id.name_text);
    if (nameText == null) {
      throw new NullPointerException("Missing required view with ID: "
          + rootView.getResources().getResourceName(R.id.name_text));
    }
    return new SuggestionItemBinding(rootView, nameText);
  }
}
