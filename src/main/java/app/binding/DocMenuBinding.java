/*
 * Wraps an already inflated view whose root is a LinearLayout and keeps typed references to five
 * views found below it: two FrameLayouts, an ImageView, a SimpleDraweeView and an ITextView. There
 * is no inflate method here, so callers inflate the tree elsewhere and pass its root to bind, the
 * only way to get an instance since the constructor is private. bind either returns a binding with
 * all five references set or throws.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calrolin.uikit.widget.ITextView;
import com.style.personal.R;

public final class DocMenuBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot, which narrows ViewBinding's View return type to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout docMenu;

  @NonNull
  public final FrameLayout menuButton;

  @NonNull
  public final ImageView menuView;

  @NonNull
  public final SimpleDraweeView preview;

  @NonNull
  public final ITextView time;

  private DocMenuBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout docMenu,
      @NonNull FrameLayout menuButton, @NonNull ImageView menuView,
      @NonNull SimpleDraweeView preview, @NonNull ITextView time) {
    this.rootView = rootView;
    this.docMenu = docMenu;
    this.menuButton = menuButton;
    this.menuView = menuView;
    this.preview = preview;
    this.time = time;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DocMenuBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.doc_menu;
      FrameLayout docMenu = ViewBindings.findChildViewById(rootView, id);
      if (docMenu == null) {
        break missingId;
      }

      id = R.id.menu_button;
      FrameLayout menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.menu_view;
      ImageView menuView = ViewBindings.findChildViewById(rootView, id);
      if (menuView == null) {
        break missingId;
      }

      id = R.id.preview;
      SimpleDraweeView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.time;
      ITextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      // The cast requires the passed view itself to be a LinearLayout; any other root type throws
      // ClassCastException here, after all five lookups have succeeded.
      return new DocMenuBinding((LinearLayout) rootView, docMenu, menuButton, menuView, preview,
          time);
    }
    // For example, if menu_button is absent, id still holds R.id.menu_button, so the message ends
    // with its full resource name in the package:id/menu_button form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
