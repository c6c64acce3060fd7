/*
 * Wraps the login_layout view tree and looks up its eighteen child views once, so callers use
 * typed fields instead of repeated lookups. bind resolves every id into an array, in a fixed
 * order. The private constructor then casts each array slot to its field's type. A missing view
 * stops binding with an exception that names the resource.
 */
package app.report.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.calrolin.libs.stickerpackuser.R;

/** Binding for login_layout: the sign-in sheet's tip pager, sign-in buttons, tester form and agreement. */
public final class LoginLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final ViewPager2 pager;
  @NonNull
  public final LinearLayout dotContainer;
  @NonNull
  public final LinearLayout personalContainer;
  @NonNull
  public final TextView personalBtn;
  @NonNull
  public final LinearLayout loginContainer;
  @NonNull
  public final TextView googleBtn;
  @NonNull
  public final TextView nameBtn;
  @NonNull
  public final TextView skipBtn;
  @NonNull
  public final LinearLayout testerContainer;
  @NonNull
  public final LinearLayout accountContainer;
  @NonNull
  public final EditText accountInput;
  @NonNull
  public final LinearLayout passwordContainer;
  @NonNull
  public final EditText passwordInput;
  @NonNull
  public final TextView testerLoginBtn;
  @NonNull
  public final TextView showLoginBtn;
  @NonNull
  public final ImageView agreeCheckbox;
  @NonNull
  public final TextView agreementText;
  @NonNull
  public final ProgressBar progress;

  /**
   * Slot k must hold the view for the k-th id in bind. Reordering either list casts the wrong view
   * and throws ClassCastException, or silently swaps two views of the same type.
   */
  private LoginLayoutBinding(@NonNull LinearLayout rootView, View[] views) {
    this.rootView = rootView;
    this.pager = (ViewPager2) views[0];
    this.dotContainer = (LinearLayout) views[1];
    this.personalContainer = (LinearLayout) views[2];
    this.personalBtn = (TextView) views[3];
    this.loginContainer = (LinearLayout) views[4];
    this.googleBtn = (TextView) views[5];
    this.nameBtn = (TextView) views[6];
    this.skipBtn = (TextView) views[7];
    this.testerContainer = (LinearLayout) views[8];
    this.accountContainer = (LinearLayout) views[9];
    this.accountInput = (EditText) views[10];
    this.passwordContainer = (LinearLayout) views[11];
    this.passwordInput = (EditText) views[12];
    this.testerLoginBtn = (TextView) views[13];
    this.showLoginBtn = (TextView) views[14];
    this.agreeCheckbox = (ImageView) views[15];
    this.agreementText = (TextView) views[16];
    this.progress = (ProgressBar) views[17];
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The view is always inflated unattached and then added by hand when attachToParent is true, so
   * parent must be non-null in that case or addView fails.
   */
  @NonNull
  public static LoginLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.login_layout, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static LoginLayoutBinding bind(@NonNull View rootView) {
    // This order defines the array slots the constructor reads: pager is 0, dot_container is 1,
    // and so on up to progress at 17.
    int[] ids = {R.id.pager, R.id.dot_container, R.id.personal_container, R.id.personal_btn, R.id.login_container, R.id.google_btn, R.id.name_btn, R.id.skip_btn, R.id.tester_container, R.id.account_container, R.id.account_input, R.id.password_container, R.id.password_input, R.id.tester_login_btn, R.id.show_login_btn, R.id.agree_checkbox, R.id.agreement_text, R.id.progress};
    View[] views = new View[ids.length];
    for (int k = 0; k < ids.length; k++) {
      views[k] = ViewBindings.findChildViewById(rootView, ids[k]);
      // The first id not found under the root ends binding. No partial binding is returned.
      if (views[k] == null) {
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(ids[k])));
      }
    }
    // The root itself must be a LinearLayout, or this cast throws.
    return new LoginLayoutBinding((LinearLayout) rootView, views);
  }
}
