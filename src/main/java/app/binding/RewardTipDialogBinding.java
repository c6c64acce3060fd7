/*
 * View binding for the reward tip dialog layout, whose root is a RelativeLayout. It exposes close
 * and tip image views, a title text, a reward button and two card views. inflate builds the layout
 * and passes it to bind. bind resolves all six children in order and throws a NullPointerException
 * that names the first id it cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrolin.uikit.widget.ITextView;
import com.style.personal.R;
import com.bratelio.sticker.widgets.CardBtn;

public final class RewardTipDialogBinding implements ViewBinding {

  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final ITextView dialogTitle;

  @NonNull
  public final CardBtn rewardBtn;

  @NonNull
  public final CardView rewardDlg;

  @NonNull
  public final CardView rewardTip;

  @NonNull
  public final ImageView tipBtn;

  private RewardTipDialogBinding(@NonNull RelativeLayout rootView, @NonNull ImageView closeBtn,
      @NonNull ITextView dialogTitle, @NonNull CardBtn rewardBtn, @NonNull CardView rewardDlg,
      @NonNull CardView rewardTip, @NonNull ImageView tipBtn) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.dialogTitle = dialogTitle;
    this.rewardBtn = rewardBtn;
    this.rewardDlg = rewardDlg;
    this.rewardTip = rewardTip;
    this.tipBtn = tipBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RewardTipDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching so that parent only supplies layout params, and
    // attaching is done explicitly below. With attachToParent true, parent must not be null or
    // addView throws.
    View root = inflater.inflate(R.layout.reward_tip_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding the root checks that all required children exist before the caller gets the binding.
    return bind(root);
  }

  @NonNull
  public static RewardTipDialogBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break it names the missing view.
    int id;
    // A break from this labeled block skips construction, and the lookups run in field order, so
    // the exception reports the first missing child.
    missingId: {
      id = R.id.close_btn;
      ImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.dialog_title;
      ITextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.reward_btn;
      CardBtn rewardBtn = ViewBindings.findChildViewById(rootView, id);
      if (rewardBtn == null) {
        break missingId;
      }

      id = R.id.reward_dlg;
      CardView rewardDlg = ViewBindings.findChildViewById(rootView, id);
      if (rewardDlg == null) {
        break missingId;
      }

      id = R.id.reward_tip;
      CardView rewardTip = ViewBindings.findChildViewById(rootView, id);
      if (rewardTip == null) {
        break missingId;
      }

      id = R.id.tip_btn;
      ImageView tipBtn = ViewBindings.findChildViewById(rootView, id);
      if (tipBtn == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, otherwise this cast throws ClassCastException.
      return new RewardTipDialogBinding((RelativeLayout) rootView, closeBtn, dialogTitle, rewardBtn,
          rewardDlg, rewardTip, tipBtn);
    }
    // The message gives the missing view's resource name rather than its numeric id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
