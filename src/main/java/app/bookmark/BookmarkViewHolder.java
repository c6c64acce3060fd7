/*
 * Binds one bookmark row: author name and avatar, subscriber and sticker counts, click handlers,
 * and up to five preview thumbnails. Previews whose ids are in LocalStickerHelper's reported set
 * are removed from the list before the thumbnails are filled, so the remaining ones shift into the
 * lower slots. bind only ever makes preview slots visible; hidePreviews is the one place that sets
 * them all invisible.
 */
package app.bookmark;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.personal.R;
import com.bratelio.sticker.pojo.OnlineBookmark;
import com.bratelio.sticker.pojo.OnlineBookmarkSticker;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import app.blocklist.LocalStickerHelper;

import app.ui.ClickUtils;
import app.ui.CollectionUtils2;
import app.ui.CountFormatter;
import app.ui.ImageLoader;

import com.bratelio.sticker.feed.BaseViewHolder;
import app.base.BookmarkItem;

public class BookmarkViewHolder extends BaseViewHolder {
    private View container;
    private SimpleDraweeView avatarView;
    private TextView titleView;
    private TextView seeAllView;
    private TextView bookmarkCountView;
    private TextView stickerCountView;
    private ImageView animTag;
    /**
     * Five fixed slots, iv_sticker_1 to iv_sticker_5; slot i shows preview i after filtering.
     */
    private SimpleDraweeView[] previewViews;

    public BookmarkViewHolder(View view) {
        super(view);

        container = view.findViewById(R.id.cd_container);
        avatarView = view.findViewById(R.id.avatar);
        titleView = view.findViewById(R.id.tv_bookmark_title);
        seeAllView = view.findViewById(R.id.tv_bookmark_see_all);
        bookmarkCountView = view.findViewById(R.id.tv_bookmark_count);
        stickerCountView = view.findViewById(R.id.tv_sticker_count);
        animTag = view.findViewById(R.id.anim_tag);
        previewViews = new SimpleDraweeView[5];
        previewViews[0] = view.findViewById(R.id.iv_sticker_1);
        previewViews[1] = view.findViewById(R.id.iv_sticker_2);
        previewViews[2] = view.findViewById(R.id.iv_sticker_3);
        previewViews[3] = view.findViewById(R.id.iv_sticker_4);
        previewViews[4] = view.findViewById(R.id.iv_sticker_5);
    }

    /**
     * Ignores clicks that ClickUtils.isFastClick flags, then hands the bound item to the callback.
     * onSeeAllClick does the same, so the whole row and the see-all label both reach the same
     * callback with the same item.
     */
    private static void onContainerClick(BookmarkFeedAdapter.ValueCallback<BookmarkItem> callback, BookmarkItem item, View view) {
        if (ClickUtils.isFastClick(view)) {
            return;
        }
        callback.accept(item);
    }

    private static void onSeeAllClick(BookmarkFeedAdapter.ValueCallback<BookmarkItem> callback, BookmarkItem item, View view) {
        if (ClickUtils.isFastClick(view)) {
            return;
        }
        callback.accept(item);
    }

    public void bind(final BookmarkItem item, final BookmarkFeedAdapter.ValueCallback<BookmarkItem> callback) {
        final OnlineBookmark bookmark = item.getValue();
        if (bookmark == null) {
            return;
        }
        container.getContext();
        // Bind string
        String nameText = bookmark.getAuthorInfo().getName();
        // A null or empty name writes an empty string, so a recycled row never keeps an earlier
        // title.
        if (!TextUtils.isEmpty(nameText)) {
            titleView.setText(nameText);
        } else {
            titleView.setText("");
        }

        // Adds one to the shown subscriber count when the user is subscribed. For example, 1499
        // subscribers and subscribed passes the text "1500" to formatCountAsK.
        int subCount = (bookmark.isSubscribed() ? 1 : 0);
        // Bind avatar and numbers
        ImageLoader.load(avatarView, bookmark.getAuthorInfo().getAvatar());
        bookmarkCountView.setText(CountFormatter.INSTANCE.formatCountAsK(String.valueOf(bookmark.getSubscribeCount() + subCount)));
        stickerCountView.setText(String.valueOf(bookmark.getStickerCount()));

        // Bind click listener
        container.setOnClickListener(view -> onContainerClick(callback, item, view));
        seeAllView.setOnClickListener(view -> onSeeAllClick(callback, item, view));

        List<OnlineBookmarkSticker> previews = bookmark.getPreviews();
        // Removal goes through the list's iterator, so the list that getPreviews returned is
        // itself changed.
        removeInstalledPreviews(previews);

        // Bind previews
        for (int i = 0; i < previewViews.length; i++) {
            // Slots past the remaining previews are skipped, not hidden. For example, with 3
            // previews left, slots 3 and 4 keep whatever visibility they already had.
            if (previews == null || i >= previews.size()) {
                continue;
            }
            final OnlineBookmarkSticker preview = previews.get(i);
            final SimpleDraweeView imageView = previewViews[i];
            imageView.setVisibility(View.VISIBLE);
            ImageLoader.load(imageView, preview.getThumbnail());
        }
    }

    private void removeInstalledPreviews(List<OnlineBookmarkSticker> previews) {
        if (CollectionUtils2.isEmptyOrNull(previews)) {
            return;
        }
        // A null or empty list returns before the set is fetched. Otherwise each preview's getId
        // is tested with Set.contains.
        Set<String> installedIds = LocalStickerHelper.getReportedStickerIds();
        Iterator<OnlineBookmarkSticker> it = previews.iterator();
        while (it.hasNext()) {
            if (installedIds.contains(it.next().getId())) {
                it.remove();
            }
        }
    }

    /**
     * INVISIBLE keeps each slot's layout space, unlike GONE.
     */
    public void hidePreviews() {
        for (SimpleDraweeView preview : previewViews) {
            preview.setVisibility(View.INVISIBLE);
        }
    }

}
