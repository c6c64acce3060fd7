/*
 * View binding for a fail-area layout whose root is a FrameLayout. It holds the fail container, a
 * retry button and a message text. bind looks up each required child by id and throws at the first
 * one it cannot find.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.personal.R;
import com.bratelio.sticker.widgets.CardBtn;

public final class FailAreaBinding implements ViewBinding {

  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout failArea;

  @NonNull
  public final CardBtn retryBtn;

  @NonNull
  public final TextView failText;

  private FailAreaBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout failArea,
      @NonNull CardBtn retryBtn, @NonNull TextView title) {
    this.rootView = rootView;
    this.failArea = failArea;
    this.retryBtn = retryBtn;
    // The view with id title is exposed under the name failText.
    this.failText = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FailAreaBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break it names the missing view.
    int id;
    // Any break from this labeled block skips construction and falls through to the exception
    // below.
    missingId: {
      id = R.id.fail_area;
      LinearLayout failArea = ViewBindings.findChildViewById(rootView, id);
      if (failArea == null) {
        break missingId;
      }

      id = R.id.retry_btn;
      CardBtn retryBtn = ViewBindings.findChildViewById(rootView, id);
      if (retryBtn == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be a FrameLayout, otherwise this cast throws ClassCastException.
      return new FailAreaBinding((FrameLayout) rootView, failArea, retryBtn, title);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
