/*
 * Binds a dialog layout with a FrameLayout root, keeping one LinearLayout and four FrameLayouts
 * found below it. inflate builds the tree from R.layout.dialog_main_quit_native_ad and hands its
 * root to bind, which can also wrap a tree inflated elsewhere. bind checks the five ids in a fixed
 * order and returns only when all are present, stopping at the first missing one.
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

public final class QuitNativeAdBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout actualContent;

  @NonNull
  public final FrameLayout adLayout;

  /**
   * The field is spelled adroot while the constructor parameter is adRoot; both refer to the view
   * under R.id.adroot.
   */
  @NonNull
  public final FrameLayout adroot;

  @NonNull
  public final FrameLayout cancelButton;

  @NonNull
  public final FrameLayout quitButton;

  private QuitNativeAdBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout actualContent, @NonNull FrameLayout adLayout,
      @NonNull FrameLayout adRoot, @NonNull FrameLayout cancelButton,
      @NonNull FrameLayout quitButton) {
    this.rootView = rootView;
    this.actualContent = actualContent;
    this.adLayout = adLayout;
    this.adroot = adRoot;
    this.cancelButton = cancelButton;
    this.quitButton = quitButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuitNativeAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout root for bind, and a non-null parent still
    // supplies the layout params.
    View root = inflater.inflate(R.layout.dialog_main_quit_native_ad, parent, false);
    // A true flag requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuitNativeAdBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.actual_content;
      LinearLayout actualContent = ViewBindings.findChildViewById(rootView, id);
      if (actualContent == null) {
        break missingId;
      }

      id = R.id.ad_layout;
      FrameLayout adLayout = ViewBindings.findChildViewById(rootView, id);
      if (adLayout == null) {
        break missingId;
      }

      // Separate from ad_layout above; both ids must be present for bind to succeed.
      id = R.id.adroot;
      FrameLayout adRoot = ViewBindings.findChildViewById(rootView, id);
      if (adRoot == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      FrameLayout cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.quit_button;
      FrameLayout quitButton = ViewBindings.findChildViewById(rootView, id);
      if (quitButton == null) {
        break missingId;
      }

      // Casting requires the passed view to be a FrameLayout, or ClassCastException is thrown
      // after every lookup succeeded.
      return new QuitNativeAdBinding((FrameLayout) rootView, actualContent, adLayout, adRoot,
          cancelButton, quitButton);
    }
    // If cancel_button is missing, quit_button is never checked and the message names
    // cancel_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
