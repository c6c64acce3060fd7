/*
 * View binding for a FrameLayout row holding a checkbox, a label and a detail text. inflate builds
 * the layout without attaching it, adds it to the parent if asked, then hands it to bind. bind
 * looks up the three children in order, and the first one it cannot find ends the lookup with an
 * exception naming that resource.
 */
package app.report.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrolin.libs.stickerpackuser.R;

public final class CheckItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView detail;

  private CheckItemBinding(@NonNull FrameLayout rootView, @NonNull CheckBox checkBox,
     @NonNull TextView label, @NonNull TextView detail) {
     this.rootView = rootView;

     this.checkBox = checkBox;

     this.label = label;

     this.detail = detail;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckItemBinding inflate(@NonNull LayoutInflater inflater) {
     return inflate(inflater, null, false);
  }

  @NonNull
  public static CheckItemBinding inflate(@NonNull LayoutInflater inflater,
     @Nullable ViewGroup parent, boolean attachToParent) {
     // Inflating against parent without attaching takes layout params from parent and keeps the
     // returned root as the inflated view. addView then does the attach, so attachToParent true
     // needs a non-null parent.
     View root = inflater.inflate(R.layout.f, parent, false);
     if (attachToParent) {
        parent.addView(root);
     }
     return bind(root);
  }

  @NonNull
  public static CheckItemBinding bind(@NonNull View rootView) {
      int id;
      // Each lookup sets id before searching, so after a break id names the view that was missing.
      missingId: {
        id = R.id.c;
        CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
        if (checkBox == null) {
           break missingId;
        }

        id = R.id.g;
        TextView label = ViewBindings.findChildViewById(rootView, id);
        if (label == null) {
           break missingId;
        }

        id = R.id.F;
        TextView detail = ViewBindings.findChildViewById(rootView, id);
        if (detail == null) {
           break missingId;
        }

     return new CheckItemBinding((FrameLayout) rootView, checkBox, label, detail);
      }
      // Reached only through a break, when a required child was absent.
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
