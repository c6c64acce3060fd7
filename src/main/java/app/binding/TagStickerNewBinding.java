/*
 * Inflates the tag sticker screen without a parent and keeps direct references to nine of its
 * views. These run from the header and title down to the banner's loading and placeholder views.
 * All lookups happen once in the constructor through findViewById, and a lookup that finds nothing
 * leaves that field null despite the @NonNull annotation.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.style.personal.R;

/** Binding of tag_sticker_new: the tag sticker screen's header, refreshable grid and banner area. */
public final class TagStickerNewBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final View headerContainer;
  @NonNull public final View backButton;
  @NonNull public final TextView titleText;
  @NonNull public final SwipeRefreshLayout swipeRefresh;
  @NonNull public final RecyclerView recyclerView;
  @NonNull public final View adArea;
  @NonNull public final FrameLayout bannerContainer;
  @NonNull public final View bannerLoading;
  @NonNull public final View bannerPlaceholder;

  /**
   * findViewById searches the root and all its descendants, so the ids need to be unique within
   * this layout for each field to get the intended view.
   */
  private TagStickerNewBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    headerContainer = rootView.findViewById(R.id.header_container);
    backButton = rootView.findViewById(R.id.back_button);
    titleText = rootView.findViewById(R.id.title_text);
    swipeRefresh = rootView.findViewById(R.id.swipe_refresh);
    recyclerView = rootView.findViewById(R.id.recycler_view);
    adArea = rootView.findViewById(R.id.ad_area);
    bannerContainer = rootView.findViewById(R.id.banner_container);
    bannerLoading = rootView.findViewById(R.id.banner_loading);
    bannerPlaceholder = rootView.findViewById(R.id.banner_placeholder);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TagStickerNewBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root has no container layout params until the caller attaches it;
    // the cast requires a LinearLayout root.
    return new TagStickerNewBinding((LinearLayout) inflater.inflate(R.layout.tag_sticker_new, null, false));
  }
}
