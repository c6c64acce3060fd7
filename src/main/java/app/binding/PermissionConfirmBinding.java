/*
 * Inflates and binds the fragment_permission_confirm_alert layout, a LinearLayout root with a
 * CardView allow button and a TextView deny button. inflate creates the view tree under an
 * optional parent and hands it to bind. bind looks up allow_btn and then deny_btn, and throws a
 * NullPointerException naming the first one not present.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.personal.R;

public final class PermissionConfirmBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as CardView, so the view under allow_btn must be a CardView or the assignment from
   * findChildViewById fails with ClassCastException.
   */
  @NonNull
  public final CardView allowBtn;

  @NonNull
  public final TextView denyBtn;

  private PermissionConfirmBinding(@NonNull LinearLayout rootView, @NonNull CardView allowBtn,
      @NonNull TextView denyBtn) {
    this.rootView = rootView;
    this.allowBtn = allowBtn;
    this.denyBtn = denyBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PermissionConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, shapes the layout params, but attachToRoot false makes inflate
    // return the LinearLayout root that bind expects.
    View root = inflater.inflate(R.layout.fragment_permission_confirm_alert, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PermissionConfirmBinding bind(@NonNull View rootView) {
    int id;
    // If allow_btn is missing, deny_btn is never looked up and cannot appear in the error message.
    missingId: {
      id = R.id.allow_btn;
      CardView allowBtn = ViewBindings.findChildViewById(rootView, id);
      if (allowBtn == null) {
        break missingId;
      }

      id = R.id.deny_btn;
      TextView denyBtn = ViewBindings.findChildViewById(rootView, id);
      if (denyBtn == null) {
        break missingId;
      }

      return new PermissionConfirmBinding((LinearLayout) rootView, allowBtn, denyBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
