/*
 * Holds typed references to the views of the fragment_save_to_pack_bottom_sheet layout, whose root
 * is a ConstraintLayout. The three-argument inflate inflates that layout, optionally adds it to a
 * parent, and hands the root to bind. bind checks six required descendants in a fixed order and
 * throws, naming the first absent id. The root serves both as the private rootView and as the
 * public contentLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.personal.R;

public final class TelraTorSheetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  /**
   * Not found by id. bind sets it to the root view itself, so it is the same object getRoot
   * returns.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final LinearLayout doneButton;

  /**
   * Taken from id empty. This view and topLayout, from id top, are ConstraintLayouts found among
   * the root's descendants and are distinct from the root.
   */
  @NonNull
  public final ConstraintLayout emptyLayout;

  @NonNull
  public final ImageView emptyImage;

  @NonNull
  public final LinearLayout newPackButton;

  /**
   * Taken from id pack_list. The binding only holds the RecyclerView and sets no adapter or layout
   * manager on it.
   */
  @NonNull
  public final RecyclerView packList;

  @NonNull
  public final ConstraintLayout topLayout;

  private TelraTorSheetBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backButton,
      @NonNull ConstraintLayout contentLayout, @NonNull LinearLayout doneButton,
      @NonNull ConstraintLayout emptyLayout, @NonNull ImageView emptyImage,
      @NonNull LinearLayout newPackButton, @NonNull RecyclerView packList,
      @NonNull ConstraintLayout topLayout) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.contentLayout = contentLayout;
    this.doneButton = doneButton;
    this.emptyLayout = emptyLayout;
    this.emptyImage = emptyImage;
    this.newPackButton = newPackButton;
    this.packList = packList;
    this.topLayout = topLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TelraTorSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Callers always pass parent and attachToParent. A true attachToParent with a null parent
    // fails at addView. With a non-null parent, the root gets that parent's layout params even
    // when it is not attached.
    View root = inflater.inflate(R.layout.fragment_save_to_pack_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TelraTorSheetBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with its id set when the required view is missing.
    int id;
    missingId: {
      id = R.id.back;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      // This cast runs right after the first lookup. A root that is not a ConstraintLayout throws
      // ClassCastException once back is found, and before done is checked.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.done;
      LinearLayout doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.empty;
      ConstraintLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.empty_image;
      ImageView emptyImage = ViewBindings.findChildViewById(rootView, id);
      if (emptyImage == null) {
        break missingId;
      }

      id = R.id.new_pack;
      LinearLayout newPackButton = ViewBindings.findChildViewById(rootView, id);
      if (newPackButton == null) {
        break missingId;
      }

      id = R.id.pack_list;
      RecyclerView packList = ViewBindings.findChildViewById(rootView, id);
      if (packList == null) {
        break missingId;
      }

      id = R.id.top;
      ConstraintLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      // The root is cast again for the rootView field. It is the same object as contentLayout,
      // whose cast already succeeded, so this cast cannot fail.
      return new TelraTorSheetBinding((ConstraintLayout) rootView, backButton, contentLayout,
          doneButton, emptyLayout, emptyImage, newPackButton, packList, topLayout);
    }
    // Example: if back, done and empty exist but empty_image does not, id holds R.id.empty_image,
    // so the message ends with id/empty_image and later ids are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
