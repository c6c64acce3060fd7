/*
 * Binds the dialog_sticker_list_menu layout, a LinearLayout root holding four FrameLayout
 * children, and exposes them as final fields. inflate creates the tree and hands it to bind. bind
 * looks up block_btn, delete_btn, report_btn and share_btn in that order and builds the binding
 * only when all four exist. Otherwise it throws NullPointerException with the resource name of the
 * first missing one.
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

import com.style.personal.R;

public final class StickerListMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout blockBtn;

  @NonNull
  public final FrameLayout deleteBtn;

  @NonNull
  public final FrameLayout reportBtn;

  @NonNull
  public final FrameLayout shareBtn;

  /**
   * All four button parameters share the FrameLayout type, so their order must match the call in
   * bind; a swap would compile yet attach the wrong view.
   */
  private StickerListMenuBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout blockBtn,
      @NonNull FrameLayout deleteBtn, @NonNull FrameLayout reportBtn,
      @NonNull FrameLayout shareBtn) {
    this.rootView = rootView;
    this.blockBtn = blockBtn;
    this.deleteBtn = deleteBtn;
    this.reportBtn = reportBtn;
    this.shareBtn = shareBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StickerListMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled after inflation; passing true with a null parent throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.dialog_sticker_list_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StickerListMenuBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.block_btn;
      FrameLayout blockBtn = ViewBindings.findChildViewById(rootView, id);
      if (blockBtn == null) {
        break missingId;
      }

      id = R.id.delete_btn;
      FrameLayout deleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (deleteBtn == null) {
        break missingId;
      }

      id = R.id.report_btn;
      FrameLayout reportBtn = ViewBindings.findChildViewById(rootView, id);
      if (reportBtn == null) {
        break missingId;
      }

      id = R.id.share_btn;
      FrameLayout shareBtn = ViewBindings.findChildViewById(rootView, id);
      if (shareBtn == null) {
        break missingId;
      }

      return new StickerListMenuBinding((LinearLayout) rootView, blockBtn, deleteBtn, reportBtn,
          shareBtn);
    }
    // For example, if report_btn is absent, id is R.id.report_btn here and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
