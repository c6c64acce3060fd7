/*
 * Binds the fragment_editor_save_tag layout: a FrameLayout root holding a back button, a container
 * and a done button. inflate builds the tree and passes its root to bind. bind resolves the three
 * children by ID and throws, naming the first one it cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.personal.R;

public final class EditorSaveTagBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout backBtn;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final FrameLayout doneBtn;

  /**
   * Private, so an instance exists only once bind has found every child.
   */
  private EditorSaveTagBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout backBtn,
      @NonNull FrameLayout container, @NonNull FrameLayout doneBtn) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.container = container;
    this.doneBtn = doneBtn;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditorSaveTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can build layout params. Attachment happens through
    // addView when requested, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_editor_save_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditorSaveTagBinding bind(@NonNull View rootView) {
    int id;
    // Lookups go back_btn, then container, then done_btn. When several are missing, the first in
    // that order is the one reported, for example back_btn before done_btn.
    missingId: {
      id = R.id.back_btn;
      LinearLayout backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.done_btn;
      FrameLayout doneBtn = ViewBindings.findChildViewById(rootView, id);
      if (doneBtn == null) {
        break missingId;
      }

      return new EditorSaveTagBinding((FrameLayout) rootView, backBtn, container, doneBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
