/*
 * Binds the fragment_wa_sticker layout, whose root is a LinearLayout, into eight typed child
 * fields: two LinearLayout containers, a RecyclerView, a SwipeRefreshLayout, a scan CardView with
 * an AVLoadingIndicatorView, and a tip CardView with a close ImageView. inflate builds the tree
 * and passes it to bind. bind resolves each id in a fixed order and either constructs the binding
 * with all eight views or throws for the first absent one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.style.personal.R;

public final class WaStickerFragmentBinding implements ViewBinding {
  /**
   * LinearLayout rather than FrameLayout, unlike most sibling bindings; bind casts the root to
   * LinearLayout, so a root of another class throws ClassCastException there.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout connectContainer;

  @NonNull
  public final LinearLayout mainContainer;

  @NonNull
  public final RecyclerView mainList;

  @NonNull
  public final CardView scanBtn;

  @NonNull
  public final AVLoadingIndicatorView scanProgressing;

  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  @NonNull
  public final ImageView tipClose;

  @NonNull
  public final CardView waStickerTip;

  /**
   * Private; only bind calls it, after every argument has been checked for null.
   */
  private WaStickerFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout connectContainer, @NonNull LinearLayout mainContainer,
      @NonNull RecyclerView mainList, @NonNull CardView scanBtn,
      @NonNull AVLoadingIndicatorView scanProgressing, @NonNull SwipeRefreshLayout swipeContainer,
      @NonNull ImageView tipClose, @NonNull CardView waStickerTip) {
    this.rootView = rootView;
    this.connectContainer = connectContainer;
    this.mainContainer = mainContainer;
    this.mainList = mainList;
    this.scanBtn = scanBtn;
    this.scanProgressing = scanProgressing;
    this.swipeContainer = swipeContainer;
    this.tipClose = tipClose;
    this.waStickerTip = waStickerTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WaStickerFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false to inflate keeps the returned view the fragment root, so bind searches the
    // right tree; parent still provides its layout params.
    View root = inflater.inflate(R.layout.fragment_wa_sticker, parent, false);
    // addView needs a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WaStickerFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Order matters for the error: with tip_close and wa_sticker_tip both missing, id holds
    // tip_close when the block is left, so only tip_close is named.
    missingId: {
      id = R.id.connect_container;
      LinearLayout connectContainer = ViewBindings.findChildViewById(rootView, id);
      if (connectContainer == null) {
        break missingId;
      }

      id = R.id.main_container;
      LinearLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.main_list;
      RecyclerView mainList = ViewBindings.findChildViewById(rootView, id);
      if (mainList == null) {
        break missingId;
      }

      id = R.id.scan_btn;
      CardView scanBtn = ViewBindings.findChildViewById(rootView, id);
      if (scanBtn == null) {
        break missingId;
      }

      id = R.id.scan_progressing;
      AVLoadingIndicatorView scanProgressing = ViewBindings.findChildViewById(rootView, id);
      if (scanProgressing == null) {
        break missingId;
      }

      id = R.id.swipe_container;
      SwipeRefreshLayout swipeContainer = ViewBindings.findChildViewById(rootView, id);
      if (swipeContainer == null) {
        break missingId;
      }

      id = R.id.tip_close;
      ImageView tipClose = ViewBindings.findChildViewById(rootView, id);
      if (tipClose == null) {
        break missingId;
      }

      id = R.id.wa_sticker_tip;
      CardView waStickerTip = ViewBindings.findChildViewById(rootView, id);
      if (waStickerTip == null) {
        break missingId;
      }

      // All eight lookups succeeded here; the constructor receives them in the same order as the
      // fields.
      return new WaStickerFragmentBinding((LinearLayout) rootView, connectContainer, mainContainer,
          mainList, scanBtn, scanProgressing, swipeContainer, tipClose, waStickerTip);
    }
    // The integer id becomes a resource name ending in something like id/scan_btn, which the
    // NullPointerException message carries.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
