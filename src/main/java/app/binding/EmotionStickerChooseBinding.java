/*
 * Gives typed access to four child views of the dialog_emotion_sticker_choose layout: a back
 * TextView, a bottom FrameLayout, a complete FrameLayout and a RecyclerView. inflate creates the
 * view tree and passes its root to bind. bind finds each view by id and builds the binding only
 * when all four exist. A missing id ends binding with a NullPointerException naming the first one
 * not found, so every instance has non-null fields under a LinearLayout root returned by getRoot.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.personal.R;

/**
 * ViewBinding for layout/dialog_emotion_sticker_choose.xml
 */
public final class EmotionStickerChooseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView backButton;

  @NonNull
  public final FrameLayout bottomContainer;

  @NonNull
  public final FrameLayout completeButton;

  @NonNull
  public final RecyclerView stickerRecyclerView;

  private EmotionStickerChooseBinding(@NonNull LinearLayout rootView, @NonNull TextView backButton,
      @NonNull FrameLayout bottomContainer, @NonNull FrameLayout completeButton,
      @NonNull RecyclerView stickerRecyclerView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.bottomContainer = bottomContainer;
    this.completeButton = completeButton;
    this.stickerRecyclerView = stickerRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmotionStickerChooseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so root is the layout's own LinearLayout, then adds it to parent
    // by hand. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_emotion_sticker_choose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmotionStickerChooseBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is updated before every lookup so the error path after the block can name the failed
      // one, for example back_btn if it is absent.
      id = R.id.back_btn;
      TextView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.bottom_container;
      FrameLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.complete_btn;
      FrameLayout completeButton = ViewBindings.findChildViewById(rootView, id);
      if (completeButton == null) {
        break missingId;
      }

      // sticker_rv maps to stickerRecyclerView, so searching the layout needs the id, not the
      // field name.
      id = R.id.sticker_rv;
      RecyclerView stickerRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (stickerRecyclerView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root view is not a LinearLayout.
      return new EmotionStickerChooseBinding((LinearLayout) rootView, backButton, bottomContainer,
          completeButton, stickerRecyclerView);
    }
    // Converts the failed numeric id into a name such as <package>:id/complete_btn for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
