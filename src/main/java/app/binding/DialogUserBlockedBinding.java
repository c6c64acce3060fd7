/*
 * Wraps the dialog_user_blocked layout, whose FrameLayout root is the only view exposed. bind
 * performs no child lookups, so it never reports a missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.style.personal.R;

public final class DialogUserBlockedBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private DialogUserBlockedBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUserBlockedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_user_blocked, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUserBlockedBinding bind(@NonNull View rootView) {
    // This explicit check throws a NullPointerException naming rootView before the cast; a root
    // that is not a FrameLayout then fails with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new DialogUserBlockedBinding((FrameLayout) rootView);
  }
}
