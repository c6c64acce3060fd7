/*
 * Binds the fragment_sticker_detail_tag_bar layout: a FrameLayout root with a RecyclerView at
 * chip_container and a CardView at toggle. inflate creates the tree and defers to bind. bind
 * resolves both children in that order and builds the binding only if both exist.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.personal.R;

public final class StickerDetailTagBarBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView chipContainer;

  @NonNull
  public final CardView toggle;

  private StickerDetailTagBarBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView chipContainer, @NonNull CardView toggle) {
    this.rootView = rootView;
    this.chipContainer = chipContainer;
    this.toggle = toggle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StickerDetailTagBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled by addView after inflation rather than by the inflater, so a true
    // flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_sticker_detail_tag_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StickerDetailTagBarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.chip_container;
      RecyclerView chipContainer = ViewBindings.findChildViewById(rootView, id);
      if (chipContainer == null) {
        break missingId;
      }

      id = R.id.toggle;
      CardView toggle = ViewBindings.findChildViewById(rootView, id);
      if (toggle == null) {
        break missingId;
      }

      return new StickerDetailTagBarBinding((FrameLayout) rootView, chipContainer, toggle);
    }
    // id holds whichever ID broke the block: chip_container if the first lookup failed, or toggle
    // if only the second did.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
