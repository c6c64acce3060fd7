/*
 * Gives typed access to the fragment_sticker_sellect layout: a ConstraintLayout root holding a
 * done CardView, an exit ImageView, a TabLayout, a title ConstraintLayout and a ViewPager2.
 * inflate builds the tree and passes it to bind. bind resolves the five ids in order and returns a
 * holder whose final fields point into that one tree. A missing id ends in a NullPointerException
 * naming it, and a root that is not a ConstraintLayout ends in a ClassCastException.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.style.personal.R;

public final class FragmentStickerSellectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView doneButton;

  @NonNull
  public final ImageView exitButton;

  @NonNull
  public final TabLayout tabLayout;

  /**
   * Found by the id title; it is a ConstraintLayout nested inside the root ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout titleContainer;

  @NonNull
  public final ViewPager2 viewPager;

  private FragmentStickerSellectBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView doneButton, @NonNull ImageView exitButton, @NonNull TabLayout tabLayout,
      @NonNull ConstraintLayout titleContainer, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.doneButton = doneButton;
    this.exitButton = exitButton;
    this.tabLayout = tabLayout;
    this.titleContainer = titleContainer;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStickerSellectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching keeps the inflated ConstraintLayout as the return value, which bind requires;
    // inflate with attach true would hand back parent.
    View root = inflater.inflate(R.layout.fragment_sticker_sellect, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStickerSellectBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // If exit is absent, id holds R.id.exit when the break runs, and the message names exit even
    // though done was found.
    missingId: {
      id = R.id.done;
      CardView doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.exit;
      ImageView exitButton = ViewBindings.findChildViewById(rootView, id);
      if (exitButton == null) {
        break missingId;
      }

      id = R.id.tab;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.title;
      ConstraintLayout titleContainer = ViewBindings.findChildViewById(rootView, id);
      if (titleContainer == null) {
        break missingId;
      }

      // The lookup's target type is ViewPager2, so the view with id viewpager2 must be a
      // ViewPager2 or a subclass.
      id = R.id.viewpager2;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // This cast is why getRoot can return ConstraintLayout rather than View.
      return new FragmentStickerSellectBinding((ConstraintLayout) rootView, doneButton, exitButton,
          tabLayout, titleContainer, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
