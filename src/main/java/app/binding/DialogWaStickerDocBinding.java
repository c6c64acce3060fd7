/*
 * Wraps the dialog_wa_sticker_doc layout: a FrameLayout root with a FrameLayout close_btn, a
 * CardBtn re_auth_btn and a TextView title. inflate builds the tree and bind checks the three ids
 * in that order, throwing with the name of the first one absent or returning a holder of all four
 * views.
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
import com.bratelio.sticker.widgets.CardBtn;

public final class DialogWaStickerDocBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Found by id close_btn, so the field name and the resource id differ, as do reAuthButton and
   * re_auth_btn.
   */
  @NonNull
  public final FrameLayout closeButton;

  @NonNull
  public final CardBtn reAuthButton;

  @NonNull
  public final TextView title;

  private DialogWaStickerDocBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout closeButton, @NonNull CardBtn reAuthButton,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.reAuthButton = reAuthButton;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWaStickerDocBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the new root, not parent, because attachToRoot is false; parent must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_wa_sticker_doc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWaStickerDocBinding bind(@NonNull View rootView) {
    int id;
    // Order matters for the message: if close_btn and title are both absent, close_btn is named
    // because its break comes first.
    missingId: {
      id = R.id.close_btn;
      FrameLayout closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.re_auth_btn;
      CardBtn reAuthButton = ViewBindings.findChildViewById(rootView, id);
      if (reAuthButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new DialogWaStickerDocBinding((FrameLayout) rootView, closeButton, reAuthButton,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
