/*
 * Binds the fragment_mine layout, whose root is a NestedCoordinatorLayoutForMineFragment holding
 * an app bar, a collapsing toolbar, a header, a ViewPager and its TabLayout. inflate builds the
 * tree and delegates to bind, which looks up each child in order and throws on the first one
 * missing. The header is an embedded layout, so it is exposed as a nested PackInfoBinding instead
 * of a raw view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.style.personal.R;
import com.bratelio.sticker.widgets.NestedCoordinatorLayoutForMineFragment;

public final class MineFragmentBinding implements ViewBinding {
  /**
   * Kept as the custom coordinator type because bind casts the root to it; a root of any other
   * class makes bind throw ClassCastException.
   */
  @NonNull
  private final NestedCoordinatorLayoutForMineFragment rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbarLayout;

  /**
   * Nested binding for the header subtree, built by PackInfoBinding.bind on the view with id
   * header.
   */
  @NonNull
  public final PackInfoBinding header;

  @NonNull
  public final ViewPager viewPager;

  @NonNull
  public final TabLayout viewPagerTab;

  private MineFragmentBinding(@NonNull NestedCoordinatorLayoutForMineFragment rootView,
      @NonNull AppBarLayout appBarLayout,
      @NonNull CollapsingToolbarLayout collapsingToolbarLayout, @NonNull PackInfoBinding header,
      @NonNull ViewPager viewPager, @NonNull TabLayout viewPagerTab) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.collapsingToolbarLayout = collapsingToolbarLayout;
    this.header = header;
    this.viewPager = viewPager;
    this.viewPagerTab = viewPagerTab;
  }

  @Override
  @NonNull
  public NestedCoordinatorLayoutForMineFragment getRoot() {
    return rootView;
  }

  @NonNull
  public static MineFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the returned view is the fragment root; when attachToParent is true, a
    // non-null parent is required for addView.
    View root = inflater.inflate(R.layout.fragment_mine, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MineFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar_layout;
      CollapsingToolbarLayout collapsingToolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbarLayout == null) {
        break missingId;
      }

      id = R.id.header;
      // Looked up as a plain View because only its presence is checked here; the typed wrapping
      // happens through PackInfoBinding below.
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // Runs before view_pager is looked up, so any exception thrown from this call escapes first
      // and the missing-view message below is not produced for it.
      PackInfoBinding headerBinding = PackInfoBinding.bind(header);

      id = R.id.view_pager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.view_pager_tab;
      TabLayout viewPagerTab = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerTab == null) {
        break missingId;
      }

      return new MineFragmentBinding((NestedCoordinatorLayoutForMineFragment) rootView, appBarLayout,
          collapsingToolbarLayout, headerBinding, viewPager, viewPagerTab);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
