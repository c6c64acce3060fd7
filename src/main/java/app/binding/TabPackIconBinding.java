/*
 * Wraps a FrameLayout holding two ImageViews, found by the IDs tab_pack_icon and tab_pack_shadow.
 * Two inflate overloads create R.layout.style_mine_tab_pack_custom_view and pass its root to bind.
 * bind requires both IDs to be found before it constructs the object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.personal.R;

public final class TabPackIconBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView tabPackIcon;

  @NonNull
  public final ImageView tabPackShadow;

  private TabPackIconBinding(@NonNull FrameLayout rootView, @NonNull ImageView tabPackIcon,
      @NonNull ImageView tabPackShadow) {
    this.rootView = rootView;
    this.tabPackIcon = tabPackIcon;
    this.tabPackShadow = tabPackShadow;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root gets no layout params from a container.
   * The caller must add it to a view hierarchy itself.
   */
  @NonNull
  public static TabPackIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabPackIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is forced to false here, and the root is added manually below only when
    // requested. That path needs a non-null parent.
    View root = inflater.inflate(R.layout.style_mine_tab_pack_custom_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabPackIconBinding bind(@NonNull View rootView) {
    int id;
    // If tab_pack_icon is missing, the second lookup never runs and the error names tab_pack_icon.
    missingId: {
      id = R.id.tab_pack_icon;
      ImageView tabPackIcon = ViewBindings.findChildViewById(rootView, id);
      if (tabPackIcon == null) {
        break missingId;
      }

      id = R.id.tab_pack_shadow;
      ImageView tabPackShadow = ViewBindings.findChildViewById(rootView, id);
      if (tabPackShadow == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after both lookups succeed.
      return new TabPackIconBinding((FrameLayout) rootView, tabPackIcon, tabPackShadow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
