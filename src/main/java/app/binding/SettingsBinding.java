/*
 * Inflates or binds the activity_settings layout, a LinearLayout root, and exposes a title view
 * plus the views of a notification row: a plain View background and item, an icon, a switch and
 * two text views. The no-parent inflate forwards to the three-argument one, which inflates,
 * attaches if asked and calls bind. bind resolves seven ids in order and builds the binding only
 * when all are present.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.personal.R;
import com.bratelio.sticker.widgets.CommonTitleView;

public final class SettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  /**
   * Typed as plain View, so bind accepts any view class for this id; the same holds for itemNoti.
   */
  @NonNull
  public final View bgNotiLeft;

  @NonNull
  public final CommonTitleView commonTitle;

  @NonNull
  public final AppCompatImageView icNoti;

  @NonNull
  public final View itemNoti;

  @NonNull
  public final SwitchCompat switchNoti;

  @NonNull
  public final AppCompatTextView tipsNoti;

  @NonNull
  public final AppCompatTextView tipsNoti2;

  private SettingsBinding(@NonNull LinearLayout root, @NonNull View bgNotiLeft,
      @NonNull CommonTitleView commonTitle, @NonNull AppCompatImageView icNoti,
      @NonNull View itemNoti, @NonNull SwitchCompat switchNoti,
      @NonNull AppCompatTextView tipsNoti, @NonNull AppCompatTextView tipsNoti2) {
    this.root = root;
    this.bgNotiLeft = bgNotiLeft;
    this.commonTitle = commonTitle;
    this.icNoti = icNoti;
    this.itemNoti = itemNoti;
    this.switchNoti = switchNoti;
    this.tipsNoti = tipsNoti;
    this.tipsNoti2 = tipsNoti2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and no attachment; the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout root, which is what bind needs;
    // attaching is done by addView when requested.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // id is updated before every lookup, so a break carries the id of the first absent child into
    // the message below; for example, a missing switch_noti stops the search before tips_noti and
    // tips_noti2 are tried.
    missingId: {
      id = R.id.bg_noti_left;
      View bgNotiLeft = ViewBindings.findChildViewById(rootView, id);
      if (bgNotiLeft == null) {
        break missingId;
      }

      id = R.id.common_title;
      CommonTitleView commonTitle = ViewBindings.findChildViewById(rootView, id);
      if (commonTitle == null) {
        break missingId;
      }

      id = R.id.ic_noti;
      AppCompatImageView icNoti = ViewBindings.findChildViewById(rootView, id);
      if (icNoti == null) {
        break missingId;
      }

      id = R.id.item_noti;
      View itemNoti = ViewBindings.findChildViewById(rootView, id);
      if (itemNoti == null) {
        break missingId;
      }

      id = R.id.switch_noti;
      SwitchCompat switchNoti = ViewBindings.findChildViewById(rootView, id);
      if (switchNoti == null) {
        break missingId;
      }

      id = R.id.tips_noti;
      AppCompatTextView tipsNoti = ViewBindings.findChildViewById(rootView, id);
      if (tipsNoti == null) {
        break missingId;
      }

      id = R.id.tips_noti2;
      AppCompatTextView tipsNoti2 = ViewBindings.findChildViewById(rootView, id);
      if (tipsNoti2 == null) {
        break missingId;
      }

      // All seven lookups succeeded; casting the root to LinearLayout throws ClassCastException if
      // the layout root is another type.
      return new SettingsBinding((LinearLayout) rootView, bgNotiLeft, commonTitle, icNoti, itemNoti,
          switchNoti, tipsNoti, tipsNoti2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
