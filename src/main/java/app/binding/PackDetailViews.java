/*
 * Inflates or binds the pack detail header and checks that all seven required child views are
 * present. It returns them in one object together with the LinearLayout root. inflate builds the
 * view tree and then hands it to bind, so both paths run the same checks. bind looks up the views
 * in a fixed order, from the banner down to the gradient. It stops at the first one that is absent
 * and throws a NullPointerException naming that view's resource.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratelio.sticker.widgets.ConnectWABanner;
import com.style.personal.R;

/** Holds the views of R.layout.pack_detail_header: the pack's sticker grid, see more and connect banner. */
public final class PackDetailViews implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final ConnectWABanner connectBanner;
  @NonNull
  public final RecyclerView stickerList;
  @NonNull
  public final View seeMoreContainer;
  @NonNull
  public final View seeMoreButton;
  @NonNull
  public final TextView seeMoreText;
  @NonNull
  public final View arrowView;
  @NonNull
  public final View seeMoreGradient;

  private PackDetailViews(@NonNull LinearLayout rootView, @NonNull ConnectWABanner connectBanner,
      @NonNull RecyclerView stickerList, @NonNull View seeMoreContainer, @NonNull View seeMoreButton,
      @NonNull TextView seeMoreText, @NonNull View arrowView, @NonNull View seeMoreGradient) {
    this.rootView = rootView;
    this.connectBanner = connectBanner;
    this.stickerList = stickerList;
    this.seeMoreContainer = seeMoreContainer;
    this.seeMoreButton = seeMoreButton;
    this.seeMoreText = seeMoreText;
    this.arrowView = arrowView;
    this.seeMoreGradient = seeMoreGradient;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PackDetailViews inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent only supplies layout params here; the view is attached by hand below, so
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.pack_detail_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PackDetailViews bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break it still names the view that was not found.
    int id;
    // Each break leaves this block with id set to the failed lookup. Only the path where every
    // view is found returns from inside it.
    missingId: {
      id = R.id.connect_banner;
      // The search covers the root's children and their descendants, not the root itself. If the
      // root is not a ViewGroup, every lookup fails, and the first one throws here.
      ConnectWABanner connectBanner = ViewBindings.findChildViewById(rootView, id);
      if (connectBanner == null) {
        break missingId;
      }
      id = R.id.sticker_list;
      RecyclerView stickerList = ViewBindings.findChildViewById(rootView, id);
      if (stickerList == null) {
        break missingId;
      }
      id = R.id.see_more_container;
      View seeMoreContainer = ViewBindings.findChildViewById(rootView, id);
      if (seeMoreContainer == null) {
        break missingId;
      }
      id = R.id.see_more_btn;
      View seeMoreButton = ViewBindings.findChildViewById(rootView, id);
      if (seeMoreButton == null) {
        break missingId;
      }
      id = R.id.see_more_text;
      TextView seeMoreText = ViewBindings.findChildViewById(rootView, id);
      if (seeMoreText == null) {
        break missingId;
      }
      id = R.id.see_more_arrow;
      View arrowView = ViewBindings.findChildViewById(rootView, id);
      if (arrowView == null) {
        break missingId;
      }
      id = R.id.see_more_gradient;
      View seeMoreGradient = ViewBindings.findChildViewById(rootView, id);
      if (seeMoreGradient == null) {
        break missingId;
      }
      // The cast needs the root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new PackDetailViews((LinearLayout) rootView, connectBanner, stickerList, seeMoreContainer,
          seeMoreButton, seeMoreText, arrowView, seeMoreGradient);
    }
    // Turns the numeric id into its resource name, so the exception says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
