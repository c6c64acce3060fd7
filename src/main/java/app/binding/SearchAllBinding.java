/*
 * Binds the fragment_search_all layout: a FrameLayout root holding one RecyclerView with ID
 * pack_rv, exposed as packList. inflate builds the tree and passes it to bind, which throws a
 * NullPointerException naming pack_rv when that child is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.personal.R;

public final class SearchAllBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView packList;

  private SearchAllBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView packList) {
    this.rootView = rootView;
    this.packList = packList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchAllBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only supplies layout params. Attaching happens through
    // addView below, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_search_all, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchAllBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the exception can name the missing one.
    int id;
    missingId: {
      id = R.id.pack_rv;
      // The search skips the root itself, so pack_rv must be a descendant of the FrameLayout, not
      // the root.
      RecyclerView packList = ViewBindings.findChildViewById(rootView, id);
      if (packList == null) {
        break missingId;
      }

      return new SearchAllBinding((FrameLayout) rootView, packList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
