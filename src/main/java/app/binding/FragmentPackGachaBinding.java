/*
 * Wraps the fragment_pack_gacha layout, a FrameLayout root with eleven required children: a
 * FrameLayout, a SimpleDraweeView, a LinearLayout, two RecyclerViews, an AVLoadingIndicatorView,
 * an ImageView, two CardViews, a plain View and a ViewPager. inflate creates the tree and bind
 * resolves each child by id in a fixed order, throwing on the first one absent. Only when all
 * eleven resolve does bind build the holder whose public final fields callers use.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.style.personal.R;

public final class FragmentPackGachaBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * gachaButton and gachaButtonPreview are separate views with separate ids, and both must be
   * present for bind to succeed.
   */
  @NonNull
  public final FrameLayout gachaButton;

  @NonNull
  public final SimpleDraweeView gachaButtonPreview;

  @NonNull
  public final LinearLayout headerLoadingContainer;

  @NonNull
  public final RecyclerView headerRv;

  @NonNull
  public final AVLoadingIndicatorView loadingView;

  @NonNull
  public final ImageView menuButton;

  @NonNull
  public final CardView rewardButton;

  @NonNull
  public final CardView sendButton;

  /**
   * Typed only as View, so any view class may carry id some_id; callers that need more than View
   * methods must cast it themselves.
   */
  @NonNull
  public final View someView;

  @NonNull
  public final RecyclerView starRv;

  @NonNull
  public final ViewPager viewPager;

  /**
   * headerRv and starRv share the type RecyclerView, and rewardButton and sendButton share
   * CardView, so swapped arguments still compile. Keep the parameter order matched to the
   * constructor call in bind.
   */
  private FragmentPackGachaBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout gachaButton, @NonNull SimpleDraweeView gachaButtonPreview,
      @NonNull LinearLayout headerLoadingContainer, @NonNull RecyclerView headerRv,
      @NonNull AVLoadingIndicatorView loadingView, @NonNull ImageView menuButton,
      @NonNull CardView rewardButton, @NonNull CardView sendButton, @NonNull View someView,
      @NonNull RecyclerView starRv, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.gachaButton = gachaButton;
    this.gachaButtonPreview = gachaButtonPreview;
    this.headerLoadingContainer = headerLoadingContainer;
    this.headerRv = headerRv;
    this.loadingView = loadingView;
    this.menuButton = menuButton;
    this.rewardButton = rewardButton;
    this.sendButton = sendButton;
    this.someView = someView;
    this.starRv = starRv;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPackGachaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the new root; attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_pack_gacha, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPackGachaBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order below, and each failure breaks out with id still set to that
    // lookup, so the message names the earliest missing view. For example, with loading_view and
    // view_pager both absent, loading_view is reported and view_pager is never checked.
    missingId: {
      id = R.id.gacha_button;
      FrameLayout gachaButton = ViewBindings.findChildViewById(rootView, id);
      if (gachaButton == null) {
        break missingId;
      }

      id = R.id.gacha_button_preview;
      SimpleDraweeView gachaButtonPreview = ViewBindings.findChildViewById(rootView, id);
      if (gachaButtonPreview == null) {
        break missingId;
      }

      id = R.id.header_loading_container;
      LinearLayout headerLoadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerLoadingContainer == null) {
        break missingId;
      }

      id = R.id.header_rv;
      RecyclerView headerRv = ViewBindings.findChildViewById(rootView, id);
      if (headerRv == null) {
        break missingId;
      }

      id = R.id.loading_view;
      AVLoadingIndicatorView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.menu_button;
      ImageView menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.reward_button;
      CardView rewardButton = ViewBindings.findChildViewById(rootView, id);
      if (rewardButton == null) {
        break missingId;
      }

      id = R.id.send_button;
      CardView sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      // some_id is checked like every other child, so its absence also makes bind throw.
      id = R.id.some_id;
      View someView = ViewBindings.findChildViewById(rootView, id);
      if (someView == null) {
        break missingId;
      }

      id = R.id.star_rv;
      RecyclerView starRv = ViewBindings.findChildViewById(rootView, id);
      if (starRv == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only after all eleven lookups succeed. The FrameLayout cast of the root comes
      // last, so missing children are reported before a wrong root type.
      return new FragmentPackGachaBinding((FrameLayout) rootView, gachaButton, gachaButtonPreview,
          headerLoadingContainer, headerRv, loadingView, menuButton, rewardButton, sendButton,
          someView, starRv, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
