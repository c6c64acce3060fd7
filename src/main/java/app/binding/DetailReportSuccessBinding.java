/*
 * Binds the fragment_detail_report_success layout to a LinearLayout root, a close text view and a
 * success image. bind looks up the two child views by id and throws a NullPointerException naming
 * the first one that is absent. The root itself serves as the content layout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.personal.R;

public final class DetailReportSuccessBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView closeButton;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ImageView successIcon;

  private DetailReportSuccessBinding(@NonNull LinearLayout rootView,
      @NonNull TextView closeButton, @NonNull LinearLayout contentLayout,
      @NonNull ImageView successIcon) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.contentLayout = contentLayout;
    this.successIcon = successIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailReportSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params. If asked, the root is attached after inflation and
    // before binding.
    View root = inflater.inflate(R.layout.fragment_detail_report_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailReportSuccessBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checked before the icon, so when both are absent the message names close_btn.
      TextView closeButton = ViewBindings.findChildViewById(rootView, R.id.close_btn);
      if (closeButton == null) {
        id = R.id.close_btn;
        break missingId;
      }
      // The content layout is the root view itself, so it needs no lookup and cannot be missing.
      // contentLayout and getRoot() return the same object.
      LinearLayout contentLayout = (LinearLayout) rootView;
      ImageView successIcon = ViewBindings.findChildViewById(rootView, R.id.success_icon_iv);
      if (successIcon == null) {
        id = R.id.success_icon_iv;
        break missingId;
      }
      // The root is cast again for the rootView field. A root of another type has already failed
      // at the cast above with ClassCastException.
      return new DetailReportSuccessBinding((LinearLayout) rootView, closeButton, contentLayout,
          successIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
