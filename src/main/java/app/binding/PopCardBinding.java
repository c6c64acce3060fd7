/*
 * Inflates and binds the fragment_pop_card layout, exposing eight FrameLayout children used as
 * containers and buttons (anim, install, join, text join, view and week). inflate builds the tree
 * against an optional parent and passes its root to bind. bind resolves the eight IDs one by one
 * in field order, and the first that cannot be found stops the sequence with a
 * NullPointerException naming it. A binding therefore exists only when all eight views are present
 * and the root is a FrameLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.personal.R;

public final class PopCardBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * All eight fields are typed FrameLayout, so each matching view in the layout must be a
   * FrameLayout or bind fails with ClassCastException at its lookup.
   */
  @NonNull
  public final FrameLayout animContainer;

  @NonNull
  public final FrameLayout installBtn;

  @NonNull
  public final FrameLayout joinBtn;

  @NonNull
  public final FrameLayout joinContainer;

  @NonNull
  public final FrameLayout textJoinBtn;

  @NonNull
  public final FrameLayout textJoinContainer;

  @NonNull
  public final FrameLayout viewBtn;

  @NonNull
  public final FrameLayout weekContainer;

  private PopCardBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout animContainer,
      @NonNull FrameLayout installBtn, @NonNull FrameLayout joinBtn,
      @NonNull FrameLayout joinContainer, @NonNull FrameLayout textJoinBtn,
      @NonNull FrameLayout textJoinContainer, @NonNull FrameLayout viewBtn,
      @NonNull FrameLayout weekContainer) {
    this.rootView = rootView;
    this.animContainer = animContainer;
    this.installBtn = installBtn;
    this.joinBtn = joinBtn;
    this.joinContainer = joinContainer;
    this.textJoinBtn = textJoinBtn;
    this.textJoinContainer = textJoinContainer;
    this.viewBtn = viewBtn;
    this.weekContainer = weekContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that the returned view is the card's own root, which is what bind
    // must receive.
    View root = inflater.inflate(R.layout.fragment_pop_card, parent, false);
    // parent must be non-null here, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopCardBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup rewrites id before searching, so on a break id is exactly the failing one; e.g.
    // with the first five found and text_join_container missing, the message names
    // text_join_container.
    missingId: {
      id = R.id.anim_container;
      FrameLayout animContainer = ViewBindings.findChildViewById(rootView, id);
      if (animContainer == null) {
        break missingId;
      }

      id = R.id.install_btn;
      FrameLayout installBtn = ViewBindings.findChildViewById(rootView, id);
      if (installBtn == null) {
        break missingId;
      }

      id = R.id.join_btn;
      FrameLayout joinBtn = ViewBindings.findChildViewById(rootView, id);
      if (joinBtn == null) {
        break missingId;
      }

      id = R.id.join_container;
      FrameLayout joinContainer = ViewBindings.findChildViewById(rootView, id);
      if (joinContainer == null) {
        break missingId;
      }

      id = R.id.text_join_btn;
      FrameLayout textJoinBtn = ViewBindings.findChildViewById(rootView, id);
      if (textJoinBtn == null) {
        break missingId;
      }

      id = R.id.text_join_container;
      FrameLayout textJoinContainer = ViewBindings.findChildViewById(rootView, id);
      if (textJoinContainer == null) {
        break missingId;
      }

      id = R.id.view_btn;
      FrameLayout viewBtn = ViewBindings.findChildViewById(rootView, id);
      if (viewBtn == null) {
        break missingId;
      }

      id = R.id.week_container;
      FrameLayout weekContainer = ViewBindings.findChildViewById(rootView, id);
      if (weekContainer == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed.
      return new PopCardBinding((FrameLayout) rootView, animContainer, installBtn, joinBtn,
          joinContainer, textJoinBtn, textJoinContainer, viewBtn, weekContainer);
    }
    // getResourceName gives the full package:id/name form of the ID, which the message then
    // carries.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
