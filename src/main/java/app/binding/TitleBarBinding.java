/*
 * Exposes the back button, title text and right-hand title text of an already-inflated view with a
 * ConstraintLayout root. bind is the sole factory. It looks up common_back, common_title and
 * right_title in that order and throws, naming the first absent ID, before any binding is built.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.personal.R;

public final class TitleBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Bound to ID common_back; bind and the constructor call it backButton.
   */
  @NonNull
  public final AppCompatImageView commonBack;

  /**
   * Bound to ID common_title, not a title_text ID.
   */
  @NonNull
  public final AppCompatTextView titleText;

  /**
   * Bound to ID right_title; bind and the constructor call it rightTitleText.
   */
  @NonNull
  public final AppCompatTextView rightTitle;

  private TitleBarBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView backButton,
      @NonNull AppCompatTextView titleText, @NonNull AppCompatTextView rightTitleText) {
    this.rootView = rootView;
    this.commonBack = backButton;
    this.titleText = titleText;
    this.rightTitle = rightTitleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TitleBarBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the exception can name the missing one.
    int id;
    missingId: {
      id = R.id.common_back;
      AppCompatImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.common_title;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.right_title;
      AppCompatTextView rightTitleText = ViewBindings.findChildViewById(rootView, id);
      if (rightTitleText == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed; a root that is not a ConstraintLayout fails
      // the cast here with ClassCastException.
      return new TitleBarBinding((ConstraintLayout) rootView, backButton, titleText,
          rightTitleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
