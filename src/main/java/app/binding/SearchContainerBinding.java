/*
 * Inflates or binds the fragment_search_container layout, a LinearLayout root, and exposes six
 * children: a search input with back and clear images, a content container and an ad area with its
 * badge. inflate produces the root and hands it to bind, which resolves the six ids in a fixed
 * order and throws on the first that has no matching descendant.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.personal.R;

public final class SearchContainerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final ImageView adBadge;

  /**
   * Looked up under the camelCase id adView, unlike the snake_case ids used for the other
   * children.
   */
  @NonNull
  public final FrameLayout adView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ImageView searchBarBack;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final ImageView searchInputClear;

  private SearchContainerBinding(@NonNull LinearLayout root, @NonNull ImageView adBadge,
      @NonNull FrameLayout adView, @NonNull FrameLayout container,
      @NonNull ImageView searchBarBack, @NonNull EditText searchInput,
      @NonNull ImageView searchInputClear) {
    this.root = root;
    this.adBadge = adBadge;
    this.adView = adView;
    this.container = container;
    this.searchBarBack = searchBarBack;
    this.searchInput = searchInput;
    this.searchInputClear = searchInputClear;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static SearchContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the result is the layout root; when attachToParent is
    // set it is added to the parent afterwards, before binding.
    View root = inflater.inflate(R.layout.fragment_search_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchContainerBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // Each step writes id before searching; a null result breaks out with id still on that step,
    // and later children are not searched.
    missingId: {
      id = R.id.ad_badge;
      ImageView adBadge = ViewBindings.findChildViewById(rootView, id);
      if (adBadge == null) {
        break missingId;
      }

      id = R.id.adView;
      FrameLayout adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.search_bar_back;
      ImageView searchBarBack = ViewBindings.findChildViewById(rootView, id);
      if (searchBarBack == null) {
        break missingId;
      }

      id = R.id.search_input;
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.search_input_clear;
      ImageView searchInputClear = ViewBindings.findChildViewById(rootView, id);
      if (searchInputClear == null) {
        break missingId;
      }

      // The constructor receives every view already checked non-null, matching the NonNull fields;
      // only the root cast can still fail, with ClassCastException.
      return new SearchContainerBinding((LinearLayout) rootView, adBadge, adView, container,
          searchBarBack, searchInput, searchInputClear);
    }
    // For example, a layout lacking search_input_clear after the first five lookups succeed
    // reports that id's resource name here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
