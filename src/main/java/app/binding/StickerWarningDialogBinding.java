/*
 * Inflates and binds the dialog_wa_sticker_warning layout, a FrameLayout root with a FrameLayout
 * close button and a TextView message. inflate builds the tree unattached, attaches it to parent
 * only on request, then calls bind. bind looks up close_btn before message and throws a
 * NullPointerException naming whichever is missing first.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.personal.R;

public final class StickerWarningDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout closeBtn;

  @NonNull
  public final TextView message;

  private StickerWarningDialogBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout closeBtn,
      @NonNull TextView message) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.message = message;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StickerWarningDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the root take layout params from parent while
    // inflate still returns the root itself.
    View root = inflater.inflate(R.layout.dialog_wa_sticker_warning, parent, false);
    // A null parent here would make addView throw, so attachToParent true needs a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StickerWarningDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.close_btn;
      FrameLayout closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      // Checked only after close_btn is found, so if both views are missing the error reports
      // close_btn.
      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      return new StickerWarningDialogBinding((FrameLayout) rootView, closeBtn, message);
    }
    // The message is built only on failure, so getResourceName is never called for a successful
    // bind.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
