/*
 * Wraps a layout whose root is a FrameLayout with no id-bound children; bind checks for null and
 * casts.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class SingleFrameBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private SingleFrameBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SingleFrameBinding bind(@NonNull View rootView) {
    // A null root throws NullPointerException with message rootView; a non-FrameLayout root throws
    // ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new SingleFrameBinding((FrameLayout) rootView);
  }
}
