/*
 * Holds typed references to the views of the dlg_collect_edit layout, whose root is a
 * ConstraintLayout. Either inflate overload inflates that layout and passes the root to bind. bind
 * looks up seven required descendants by id in a fixed order. It then either builds the holder or
 * throws, naming the first id it could not find. The private constructor sets every field once, so
 * a holder stays tied to one inflated view tree.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.personal.R;

public final class DlgCollectEditBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot, which narrows the return type to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Taken from the view with id del. Like every public field here, it is non-null once bind
   * returns, because bind throws instead of passing a null on.
   */
  @NonNull
  public final Flow deleteFlow;

  @NonNull
  public final Flow editFlow;

  @NonNull
  public final AppCompatImageView nextCameraButton;

  @NonNull
  public final AppCompatImageView nextGalleryButton;

  @NonNull
  public final View placeholder;

  @NonNull
  public final AppCompatTextView tipsDel;

  @NonNull
  public final AppCompatTextView tipsEdit;

  private DlgCollectEditBinding(@NonNull ConstraintLayout rootView, @NonNull Flow deleteFlow,
      @NonNull Flow editFlow, @NonNull AppCompatImageView nextCameraButton,
      @NonNull AppCompatImageView nextGalleryButton, @NonNull View placeholder,
      @NonNull AppCompatTextView tipsDel, @NonNull AppCompatTextView tipsEdit) {
    this.rootView = rootView;
    this.deleteFlow = deleteFlow;
    this.editFlow = editFlow;
    this.nextCameraButton = nextCameraButton;
    this.nextGalleryButton = nextGalleryButton;
    this.placeholder = placeholder;
    this.tipsDel = tipsDel;
    this.tipsEdit = tipsEdit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DlgCollectEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DlgCollectEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and adding the view below lets the parent supply layout params during
    // inflation, while attaching stays under attachToParent. A true attachToParent with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.dlg_collect_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DlgCollectEditBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with its id set when the required view is missing.
    int id;
    missingId: {
      id = R.id.del;
      // findChildViewById returns whatever type the variable asks for. A view with this id that is
      // not a Flow therefore throws ClassCastException here instead of taking the missing-view
      // path.
      Flow deleteFlow = ViewBindings.findChildViewById(rootView, id);
      if (deleteFlow == null) {
        break missingId;
      }

      id = R.id.edit;
      Flow editFlow = ViewBindings.findChildViewById(rootView, id);
      if (editFlow == null) {
        break missingId;
      }

      id = R.id.next_camera;
      AppCompatImageView nextCameraButton = ViewBindings.findChildViewById(rootView, id);
      if (nextCameraButton == null) {
        break missingId;
      }

      id = R.id.next_gallary;
      AppCompatImageView nextGalleryButton = ViewBindings.findChildViewById(rootView, id);
      if (nextGalleryButton == null) {
        break missingId;
      }

      id = R.id.placeholder;
      View placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      id = R.id.tips_del;
      AppCompatTextView tipsDel = ViewBindings.findChildViewById(rootView, id);
      if (tipsDel == null) {
        break missingId;
      }

      id = R.id.tips_edit;
      AppCompatTextView tipsEdit = ViewBindings.findChildViewById(rootView, id);
      if (tipsEdit == null) {
        break missingId;
      }

      // The root cast comes last, so a root that is not a ConstraintLayout is reported only after
      // every child lookup has passed.
      return new DlgCollectEditBinding((ConstraintLayout) rootView, deleteFlow, editFlow,
          nextCameraButton, nextGalleryButton, placeholder, tipsDel, tipsEdit);
    }
    // Example: if del is found but edit is not, id still holds R.id.edit. The message then reads
    // "Missing required view with ID: " followed by a name of the form package:id/edit.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
