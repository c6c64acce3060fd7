/*
 * Binds the fragment_search_suggest layout: a LinearLayout root holding one RecyclerView at ID
 * suggest_rv. inflate builds the tree and passes the root to bind, which returns the binding or
 * throws, naming suggest_rv, when it is missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.personal.R;

public final class SearchSuggestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView suggestRv;

  private SearchSuggestBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView suggestRv) {
    this.rootView = rootView;
    this.suggestRv = suggestRv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchSuggestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated detached, so parent only supplies layout params. Attachment is a separate
    // addView call, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_search_suggest, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchSuggestBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.suggest_rv;
      RecyclerView suggestRv = ViewBindings.findChildViewById(rootView, id);
      if (suggestRv == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new SearchSuggestBinding((LinearLayout) rootView, suggestRv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
