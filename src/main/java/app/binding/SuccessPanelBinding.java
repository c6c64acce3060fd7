/*
 * Binds an inflated success panel whose root is a FrameLayout. It checks four children in order:
 * detail button, second-action card, title and view button. The first absent child stops the
 * lookup, and its resource name goes into a NullPointerException. Otherwise all four children are
 * returned with the root.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.personal.R;

/**
 * Panel reached through PackMakeConnectDialogBinding.successPanel: a title, a main action button
 * and a second action (a card holding its own text).
 */
public final class SuccessPanelBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView detailBtn;

  @NonNull
  public final CardView subBtn;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView viewBtn;

  private SuccessPanelBinding(@NonNull FrameLayout rootView, @NonNull TextView detailBtn,
      @NonNull CardView subBtn, @NonNull TextView title, @NonNull TextView viewBtn) {
    this.rootView = rootView;
    this.detailBtn = detailBtn;
    this.subBtn = subBtn;
    this.title = title;
    this.viewBtn = viewBtn;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SuccessPanelBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out skips the return, so control reaches the throw below only with id naming the
    // view that was not found.
    missingId: {
      id = R.id.detail_btn;
      TextView detailBtn = ViewBindings.findChildViewById(rootView, id);
      if (detailBtn == null) {
        break missingId;
      }

      id = R.id.sub_btn;
      // The generic lookup is cast on assignment, so a view with this id that is not a CardView
      // throws ClassCastException instead of counting as missing.
      CardView subBtn = ViewBindings.findChildViewById(rootView, id);
      if (subBtn == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.view_btn;
      TextView viewBtn = ViewBindings.findChildViewById(rootView, id);
      if (viewBtn == null) {
        break missingId;
      }

      // The root must be a FrameLayout for this cast to succeed.
      return new SuccessPanelBinding((FrameLayout) rootView, detailBtn, subBtn, title, viewBtn);
    }
    // Converts the failed id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
