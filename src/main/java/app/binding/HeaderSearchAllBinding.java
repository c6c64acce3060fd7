/*
 * Gives typed access to the header_search_all layout. inflate builds the view tree detached, adds
 * it to the parent only on request, and then hands it to bind. bind looks up each required child
 * by id and either returns a complete binding or throws, so callers never get one with a missing
 * view. Callers then reach the views through the fields instead of repeated id lookups.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.personal.R;

public final class HeaderSearchAllBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootLayout;

  @NonNull
  public final RelativeLayout packMoreLayout;

  @NonNull
  public final TextView stickerMoreText;

  @NonNull
  public final RecyclerView stickerList;

  private HeaderSearchAllBinding(@NonNull FrameLayout rootLayout,
      @NonNull RelativeLayout packMoreLayout, @NonNull TextView stickerMoreText,
      @NonNull RecyclerView stickerList) {
    this.rootLayout = rootLayout;
    this.packMoreLayout = packMoreLayout;
    this.stickerMoreText = stickerMoreText;
    this.stickerList = stickerList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static HeaderSearchAllBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps attachment under this method's control, while a non-null parent still
    // lets the inflater build the root's layout params from it.
    View root = inflater.inflate(R.layout.header_search_all, parent, false);
    if (attachToParent) {
      // When attachToParent is true the caller must supply a non-null parent, because addView is
      // called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderSearchAllBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.pack_more;
      RelativeLayout packMoreLayout = ViewBindings.findChildViewById(rootView, id);
      if (packMoreLayout == null) {
        break missingId;
      }

      id = R.id.sticker_more;
      TextView stickerMoreText = ViewBindings.findChildViewById(rootView, id);
      if (stickerMoreText == null) {
        break missingId;
      }

      id = R.id.sticker_rv;
      RecyclerView stickerList = ViewBindings.findChildViewById(rootView, id);
      if (stickerList == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a FrameLayout; any other root type
      // throws ClassCastException here instead of returning a binding.
      return new HeaderSearchAllBinding((FrameLayout) rootView, packMoreLayout, stickerMoreText,
          stickerList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
