/*
 * Holds typed references to the views of one inflated layout: a RelativeLayout root plus three
 * text views and an image view. Both inflate overloads funnel into bind, which looks each child up
 * by id in a fixed order and builds the binding only when every lookup succeeds. The first missing
 * id stops the search and is reported in a NullPointerException carrying its resource name. A
 * layout change that drops one of these ids therefore fails at bind time rather than at a later
 * use.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrolin.libs.recovery.R;

public final class PackItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final AppCompatTextView titleView;

  @NonNull
  public final AppCompatTextView publisherView;

  @NonNull
  public final AppCompatTextView countView;

  @NonNull
  public final AppCompatImageView imageView;

  /**
   * Private, so instances come only from bind after every view has been found.
   */
  private PackItemBinding(@NonNull RelativeLayout root, @NonNull AppCompatTextView titleView,
      @NonNull AppCompatTextView publisherView, @NonNull AppCompatTextView countView,
      @NonNull AppCompatImageView imageView) {
    this.root = root;
    this.titleView = titleView;
    this.publisherView = publisherView;
    this.countView = countView;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static PackItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, layout_ attributes on the root have no parent to resolve them against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PackItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching, so LayoutParams come from parent when one is given;
    // attaching is done separately below.
    View root = inflater.inflate(R.layout.b, parent, false);
    // attachToParent true with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PackItemBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id still holding the id that failed. For example, if the
    // second lookup finds nothing, the thrown message names R.id.f, and the later ids are never
    // checked.
    missingId: {
      id = R.id.c;
      AppCompatTextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.f;
      AppCompatTextView publisherView = ViewBindings.findChildViewById(rootView, id);
      if (publisherView == null) {
        break missingId;
      }

      id = R.id.g;
      AppCompatTextView countView = ViewBindings.findChildViewById(rootView, id);
      if (countView == null) {
        break missingId;
      }

      id = R.id.i;
      AppCompatImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new PackItemBinding((RelativeLayout) rootView, titleView, publisherView, countView,
          imageView);
    }
    // getResourceName gives the full package:type/name form, so the message identifies the exact
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
