/*
 * Binds the style_mine_tab_show_custom_view layout, a FrameLayout root with two ImageView
 * children. Either inflate overload leads to bind, which resolves tab_show_icon then
 * tab_show_shadow and fails with a NullPointerException naming the first absent id.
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

public final class TabShowCustomViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView tabShowIcon;

  @NonNull
  public final ImageView tabShowShadow;

  /**
   * Both views share the ImageView type, so the icon and shadow arguments must stay in this order
   * to match bind.
   */
  private TabShowCustomViewBinding(@NonNull FrameLayout rootView, @NonNull ImageView tabShowIcon,
      @NonNull ImageView tabShowShadow) {
    this.rootView = rootView;
    this.tabShowIcon = tabShowIcon;
    this.tabShowShadow = tabShowShadow;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Same as passing a null parent and false: the tree is left unattached for the caller to place.
   */
  @NonNull
  public static TabShowCustomViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabShowCustomViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated without attaching so the returned view is the layout root; a true
    // attachToParent then needs a non-null parent.
    View root = inflater.inflate(R.layout.style_mine_tab_show_custom_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabShowCustomViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tab_show_icon;
      ImageView tabShowIcon = ViewBindings.findChildViewById(rootView, id);
      if (tabShowIcon == null) {
        break missingId;
      }

      id = R.id.tab_show_shadow;
      ImageView tabShowShadow = ViewBindings.findChildViewById(rootView, id);
      if (tabShowShadow == null) {
        break missingId;
      }

      return new TabShowCustomViewBinding((FrameLayout) rootView, tabShowIcon, tabShowShadow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
