/*
 * Binding for a FrameLayout row with a single text view: inflate creates the layout, optionally
 * adds it to the parent, and then bind finds the text child or throws.
 */
package app.report.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrolin.libs.stickerpackuser.R;

public final class TextItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView text;

  private TextItemBinding(@NonNull FrameLayout rootView, @NonNull TextView text) {
     this.rootView = rootView;

     this.text = text;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextItemBinding inflate(@NonNull LayoutInflater inflater) {
     return inflate(inflater, null, false);
  }

  @NonNull
  public static TextItemBinding inflate(@NonNull LayoutInflater inflater,
     @Nullable ViewGroup parent, boolean attachToParent) {
     // Inflating against parent without attaching takes layout params from parent while the
     // addView below does the attach. Because of this, attachToParent true with a null parent
     // fails.
     View root = inflater.inflate(R.layout.e, parent, false);
     if (attachToParent) {
        parent.addView(root);
     }
     return bind(root);
  }

  @NonNull
  public static TextItemBinding bind(@NonNull View rootView) {
      int id;
        id = R.id.F;
        TextView text = ViewBindings.findChildViewById(rootView, id);
        if (text == null) {
           throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
     // Casting assumes the layout's root element is a FrameLayout.
     return new TextItemBinding((FrameLayout) rootView, text);
  }
}
