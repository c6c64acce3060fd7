/*
 * Inflates a layout whose root is a FrameLayout, with no parent, and exposes only that root; it
 * holds no child views.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.style.personal.R;

/** Typed access to activity_telra_tor, the empty screen behind the save-to-pack dialogs. */
public final class TelraTorBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  private TelraTorBinding(@NonNull FrameLayout root) {
    this.root = root;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static TelraTorBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, attach must be false, and the root gets its layout params only when the
    // caller attaches it somewhere.
    View root = inflater.inflate(R.layout.activity_telra_tor, null, false);
    return new TelraTorBinding((FrameLayout) root);
  }
}
