/*
 * Binds the guide page layout, a FrameLayout holding a circle indicator, a skip button container
 * and a ViewPager2, to typed fields. inflate creates the layout from its resource, adds it to the
 * parent if asked, and hands the result to bind. bind resolves the three children by id in a fixed
 * order and throws, naming the first one it cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.style.personal.R;
import com.bratelio.sticker.moudle.guide.GuideCircleIndicatorView;

public final class GuidePageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final GuideCircleIndicatorView indicator;

  @NonNull
  public final LinearLayout skipButton;

  @NonNull
  public final ViewPager2 viewPager;

  private GuidePageBinding(@NonNull FrameLayout rootView,
      @NonNull GuideCircleIndicatorView indicator, @NonNull LinearLayout skipButton,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.indicator = indicator;
    this.skipButton = skipButton;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GuidePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the parent supply layout params, and the return
    // value is the inflated layout's own root rather than the parent, which is what bind needs;
    // attaching is done by hand below.
    View root = inflater.inflate(R.layout.fragment_guide_page, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null, this call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GuidePageBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.indicator;
      GuideCircleIndicatorView indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.skip_button;
      LinearLayout skipButton = ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new GuidePageBinding((FrameLayout) rootView, indicator, skipButton, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
