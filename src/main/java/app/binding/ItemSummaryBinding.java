/*
 * Wraps an already-inflated FrameLayout tree with seven required children: four TextViews (count,
 * dot, name, title), a ConstraintLayout data_container, a FrameLayout empty_container and a
 * SimpleDraweeView preview. With no inflate, callers inflate the layout themselves and call bind.
 * bind resolves the ids in the order count, data_container, dot, empty_container, name, preview,
 * title and throws on the first one absent.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.personal.R;

public final class ItemSummaryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView count;

  /**
   * dataContainer and emptyContainer are both required children, so a layout holding only one of
   * them makes bind throw.
   */
  @NonNull
  public final ConstraintLayout dataContainer;

  @NonNull
  public final TextView dot;

  @NonNull
  public final FrameLayout emptyContainer;

  @NonNull
  public final TextView name;

  @NonNull
  public final SimpleDraweeView preview;

  @NonNull
  public final TextView title;

  /**
   * The four TextView parameters (count, dot, name, title) share a type, so swapping them still
   * compiles; keep their order matched to the call in bind.
   */
  private ItemSummaryBinding(@NonNull FrameLayout rootView, @NonNull TextView count,
      @NonNull ConstraintLayout dataContainer, @NonNull TextView dot,
      @NonNull FrameLayout emptyContainer, @NonNull TextView name,
      @NonNull SimpleDraweeView preview, @NonNull TextView title) {
    this.rootView = rootView;
    this.count = count;
    this.dataContainer = dataContainer;
    this.dot = dot;
    this.emptyContainer = emptyContainer;
    this.name = name;
    this.preview = preview;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSummaryBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup and left unchanged when one fails, so with dot and title
    // both absent the message gives dot's resource name.
    missingId: {
      id = R.id.count;
      TextView count = ViewBindings.findChildViewById(rootView, id);
      if (count == null) {
        break missingId;
      }

      id = R.id.data_container;
      ConstraintLayout dataContainer = ViewBindings.findChildViewById(rootView, id);
      if (dataContainer == null) {
        break missingId;
      }

      id = R.id.dot;
      TextView dot = ViewBindings.findChildViewById(rootView, id);
      if (dot == null) {
        break missingId;
      }

      id = R.id.empty_container;
      FrameLayout emptyContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyContainer == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.preview;
      SimpleDraweeView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ItemSummaryBinding((FrameLayout) rootView, count, dataContainer, dot,
          emptyContainer, name, preview, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
