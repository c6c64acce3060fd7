/*
 * Shows one sticker group row: author, relative time, download, share and like counts, a preview
 * image and up to three tag chips. The constructor looks up every child view once, and bind fills
 * them from a StickerGroupItem and attaches click handlers. Row, like, download and share taps all
 * reach the adapter's ItemListener through onItemClick, after ClickUtils filters fast repeat taps.
 * A tag tap logs an analytics event and opens TagStickerActivity for that tag. Because the holder
 * is recycled, bind resets every text, listener and tag view each time.
 */
package app.sticker.viewholder;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.internal.FlowLayout;
import com.style.personal.R;
import com.bratelio.sticker.moudle.tag.TagStickerActivity;

import java.util.Date;
import java.util.List;

import analytics.Analytics;
import app.ui.ClickUtils;
import app.ui.CollectionUtils2;
import app.ui.ImageLoader;
import app.ui.TimeUtils;
import logging.Logger2;
import app.sticker2.StickerHelper;

import stickeritem.StickerGroupItem;

public class StickerGroupViewHolder<T extends StickerGroupItem> extends StickerBaseViewHolder {

    private SimpleDraweeView previewView;
    private TextView userNameView;
    private TextView timeView;
    private TextView likeCountView;
    private TextView titleView;
    private TextView downloadCountView;
    private FlowLayout tagContainer;
    private TextView shareCountView;

    public StickerGroupViewHolder(View view) {
        super(view);
        userNameView = view.findViewById(R.id.user_name);
        timeView = view.findViewById(R.id.msg_time);
        previewView = view.findViewById(R.id.sticker_preview);
        titleView = view.findViewById(R.id.sticker_title);
        downloadCountView = view.findViewById(R.id.download_count);
        shareCountView = view.findViewById(R.id.share_count);
        likeCountView = view.findViewById(R.id.like_count);
        tagContainer = view.findViewById(R.id.tag_container);
    }

    @SuppressLint("SetTextI18n")
    private void bindTags(FlowLayout tagLayout, List<String> tags) {
        // An empty or null list hides the layout. Otherwise old chips are removed first, since a
        // recycled holder still shows the previous row's, and at most three are added: for tags a,
        // b, c, d, e the chips read "#a", "#b", "#c".
        if (CollectionUtils2.isEmptyOrNull(tags)) {
            tagLayout.setVisibility(View.GONE);
        } else {
            tagLayout.removeAllViews();
            for (int i = 0; i < Math.min(tags.size(), 3); i++) {
                final String tag = tags.get(i);
                View layout = LayoutInflater.from(tagLayout.getContext()).inflate(R.layout.group_tag_item, tagLayout, false);
                layout.setOnClickListener(v -> onTagClicked(tagLayout, tag, v));
                TextView textView = layout.findViewById(R.id.tag_tv);
                textView.setText("#" + tag);
                tagLayout.addView(layout);
            }
            tagLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The tag is passed twice, as both arguments before the source label.
     */
    private static void onTagClicked(FlowLayout tagLayout, String tag, View v) {
        Analytics.logEvent(tagLayout.getContext(), "StickerDetail", "Tag", "Clicked");
        TagStickerActivity.open(tagLayout.getContext(), tag, tag, "OnlineSticker");
    }

    /**
     * A fast repeat tap is dropped before the listener is checked; a null listener ignores the
     * tap.
     */
    private static void onRootClick(@Nullable StickerAdapter.ItemListener listener, StickerGroupItem item, View v) {
        if (ClickUtils.isFastClick(v)) {
            return;
        }
        if (listener != null) {
            Logger2.debug("StickerGroupViewHolder", "onItemClick");
            listener.onItemClick(v, item);
        }
    }

    private static void onLikeClick(@Nullable StickerAdapter.ItemListener listener, StickerGroupItem item, View v) {
        if (ClickUtils.isFastClick(v) || listener == null) {
            return;
        }
        listener.onItemClick(v, item);
    }

    private static void onDownloadClick(@Nullable StickerAdapter.ItemListener listener, StickerGroupItem item, View v) {
        if (ClickUtils.isFastClick(v) || listener == null) {
            return;
        }
        listener.onItemClick(v, item);
    }

    private static void onShareClick(@Nullable StickerAdapter.ItemListener listener, StickerGroupItem item, View v) {
        if (ClickUtils.isFastClick(v) || listener == null) {
            return;
        }
        listener.onItemClick(v, item);
    }

    @SuppressLint("SetTextI18n")
    public void bind(StickerGroupItem item, @Nullable StickerAdapter.ItemListener<T> listener) {
        userNameView.setText(item.getUserName());
        timeView.setText(TimeUtils.formatRelativeTime(new Date(item.getTime())));
        downloadCountView.setText(String.valueOf(item.getSticker().getdCount()));
        shareCountView.setText(String.valueOf(item.getSticker().getsCount()));
        // The shown like count includes the user's own like: a stored count of 10 shows 11 when
        // liked, and the view is marked selected.
        boolean isLiked = StickerHelper.isLiked(item.getStickerId());
        likeCountView.setSelected(isLiked);
        likeCountView.setText(String.valueOf(isLiked ? item.getSticker().getlCount() + 1L : item.getSticker().getlCount()));
        // The listeners are set again on each bind so they capture this item and not the one a
        // recycled row showed before.
        itemView.setOnClickListener(v -> onRootClick(listener, item, v));
        likeCountView.setOnClickListener(v -> onLikeClick(listener, item, v));
        downloadCountView.setOnClickListener(v -> onDownloadClick(listener, item, v));
        shareCountView.setOnClickListener(v -> onShareClick(listener, item, v));
        ImageLoader.loadUrl(previewView, item.getPreviewUrl());
        bindTags(tagContainer, item.getSticker().getTags());
    }
}
