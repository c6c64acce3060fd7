/*
 * Wraps an already-inflated FrameLayout tree holding a RectFrameLayout editor_container, a
 * TextView meme_input and a SimpleDraweeView preview. Callers inflate the layout and call bind,
 * which checks the three ids in that order and throws naming the first one not found.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.personal.R;
import com.bratelio.sticker.ads.widget.RectFrameLayout;

public final class MemeEditorBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * A child with id editor_container, separate from the root FrameLayout returned by getRoot.
   */
  @NonNull
  public final RectFrameLayout editorContainer;

  @NonNull
  public final TextView memeInput;

  @NonNull
  public final SimpleDraweeView preview;

  private MemeEditorBinding(@NonNull FrameLayout rootView,
      @NonNull RectFrameLayout editorContainer, @NonNull TextView memeInput,
      @NonNull SimpleDraweeView preview) {
    this.rootView = rootView;
    this.editorContainer = editorContainer;
    this.memeInput = memeInput;
    this.preview = preview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MemeEditorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.editor_container;
      RectFrameLayout editorContainer = ViewBindings.findChildViewById(rootView, id);
      if (editorContainer == null) {
        break missingId;
      }

      id = R.id.meme_input;
      TextView memeInput = ViewBindings.findChildViewById(rootView, id);
      if (memeInput == null) {
        break missingId;
      }

      id = R.id.preview;
      SimpleDraweeView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      // The holder is built only after all three lookups succeed, and the root cast to FrameLayout
      // comes last, so a missing child is reported before a wrong root type.
      return new MemeEditorBinding((FrameLayout) rootView, editorContainer, memeInput, preview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
