/*
 * Gives typed access to the fragment_style_mine layout, a FrameLayout root with six required
 * descendants: a download FrameLayout container, two ImageViews, a TextView, a TabLayout and a
 * ViewPager. inflate inflates the layout and forwards the root to bind. bind looks up each id in
 * order and returns a holder only if all six are present. The fields are final and public, so the
 * owner reads them directly and the binding stays tied to the tree it was built from.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.style.personal.R;

public final class FragmentStyleMineBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout downloadFragmentContainer;

  @NonNull
  public final ImageView mineAddedButton;

  /**
   * The field is a TextView although its id is my_super_btn; the view in the layout must be a
   * TextView or a subclass for the lookup below to succeed.
   */
  @NonNull
  public final TextView mySuperText;

  @NonNull
  public final ImageView supermanButton;

  @NonNull
  public final TabLayout tabLayout;

  /**
   * This is the androidx ViewPager, which takes a PagerAdapter, unlike the ViewPager2 in
   * FragmentStickerSellectBinding, which takes a RecyclerView adapter.
   */
  @NonNull
  public final ViewPager viewPager;

  private FragmentStyleMineBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout downloadFragmentContainer, @NonNull ImageView mineAddedButton,
      @NonNull TextView mySuperText, @NonNull ImageView supermanButton,
      @NonNull TabLayout tabLayout, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.downloadFragmentContainer = downloadFragmentContainer;
    this.mineAddedButton = mineAddedButton;
    this.mySuperText = mySuperText;
    this.supermanButton = supermanButton;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStyleMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached returns the FrameLayout root itself for bind; attaching to parent, when
    // asked, is done by hand.
    View root = inflater.inflate(R.layout.fragment_style_mine, parent, false);
    if (attachToParent) {
      // parent must not be null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStyleMineBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // The first null lookup breaks out with id still set to that lookup's id; e.g. a layout
    // missing tab_layout passes four checks and the message names tab_layout.
    missingId: {
      id = R.id.download_fragment_container;
      FrameLayout downloadFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (downloadFragmentContainer == null) {
        break missingId;
      }

      id = R.id.mine_added_btn;
      ImageView mineAddedButton = ViewBindings.findChildViewById(rootView, id);
      if (mineAddedButton == null) {
        break missingId;
      }

      id = R.id.my_super_btn;
      // The assignment casts to TextView, so a view of another type under my_super_btn throws
      // ClassCastException rather than reporting a missing id.
      TextView mySuperText = ViewBindings.findChildViewById(rootView, id);
      if (mySuperText == null) {
        break missingId;
      }

      id = R.id.superman_btn;
      ImageView supermanButton = ViewBindings.findChildViewById(rootView, id);
      if (supermanButton == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root must be a FrameLayout; any other type throws ClassCastException after all six
      // lookups.
      return new FragmentStyleMineBinding((FrameLayout) rootView, downloadFragmentContainer,
          mineAddedButton, mySuperText, supermanButton, tabLayout, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
