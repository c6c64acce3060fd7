/*
 * Wraps the fragment_pack_gacha_page layout, a FrameLayout root containing one required
 * RecyclerView with id sticker_rv. inflate builds the tree and bind either returns a holder of
 * root and list or throws naming sticker_rv.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.personal.R;

public final class FragmentPackGachaPageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView stickerRv;

  private FragmentPackGachaPageBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView stickerRv) {
    this.rootView = rootView;
    this.stickerRv = stickerRv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPackGachaPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the inflated root as the result; when attachToParent is true,
    // parent must not be null.
    View root = inflater.inflate(R.layout.fragment_pack_gacha_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPackGachaPageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.sticker_rv;
      RecyclerView stickerRv = ViewBindings.findChildViewById(rootView, id);
      if (stickerRv == null) {
        break missingId;
      }

      // The root cast follows the lookup, so a missing sticker_rv is reported even when the root
      // is not a FrameLayout.
      return new FragmentPackGachaPageBinding((FrameLayout) rootView, stickerRv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
