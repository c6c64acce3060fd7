/*
 * Fills the message-detail header. bindMessage sends a Message by its type either to a sticker
 * card or to a pack card, inflates the matching ViewStub once, and fetches the target on a
 * background thread. Each fetch passes its result to a bind method that switches to the UI thread.
 * A null result shows a failure cover; otherwise the method fills in counts, author, avatar and
 * previews, and a tap on the card opens the sticker or pack. initViews must run before
 * bindMessage, because rootView and the title and description views are set only there.
 */
package app.msgdetail;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.task.Task2;
import task.Task3;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calrolin.common.utils.ThreadUtils;
import com.style.personal.R;
import com.bratelio.sticker.pojo.Message;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.pojo.OnlineStickerPack;

import java.util.Date;

import api.OnlinePackApi;
import api.StickerApi;

import app.sticker2.UGCPackHelper;
import app.ui.DateUtils;
import app.ui.ImageLoader;
import app.ui.StringUtils;
import app.ui.ClickUtils;

import app.navigation.ContentOpener;

import analytics.Analytics;

import core.AppContext;

class MsgDetailBinder {
    /**
     * Header view given to initViews; every findViewById here starts from it, including the
     * failed_cover lookups.
     */
    private View rootView;
    /**
     * Inflated from the pack_item stub on the first message whose type is in the 200s and reused
     * after that; bindPackInfo needs it to be non-null.
     */
    private View packView;
    /**
     * Inflated from the sticker_item stub on the first message whose type is in the 100s and
     * reused after that; bindStickerInfo needs it to be non-null.
     */
    private View stickerView;
    private MsgDetailFragment fragment;
    private TextView titleView;
    private TextView descView;

    MsgDetailBinder(MsgDetailFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Fetches the pack off the UI thread and passes the result, which may be null, straight to
     * bindPackInfo, which switches back to the UI thread itself.
     */
    private void loadPackInfo(final String pid) {
        ThreadUtils.runInBackground(new Task2() {
            @Override
            public void run() {
                OnlineStickerPack pack = OnlinePackApi.loadOnlinePackInfo(pid, 10000);
                bindPackInfo(pack);
            }
        }, 0);
    }

    /**
     * Same flow as loadPackInfo, but for a single sticker and bindStickerInfo.
     */
    private void loadStickerInfo(final String sid) {
        ThreadUtils.runInBackground(new Task2() {
            @Override
            public void run() {
                OnlineSticker sticker = StickerApi.getStickerInfo(sid, 10000);
                bindStickerInfo(sticker);
            }
        }, 0);
    }

    /**
     * Posts the binding to the UI thread because it is called from the background fetch. A null
     * pack only shows the failure cover and leaves packView untouched.
     */
    private void bindPackInfo(final OnlineStickerPack pack) {
        ThreadUtils.runOnUi(new Task3() {
            @Override
            public void execute() {
                if (pack == null) {
                    rootView.findViewById(R.id.failed_cover).setVisibility(View.VISIBLE);
                    return;
                }

                TextView title = packView.findViewById(R.id.sticker_pack_title);
                TextView publisher = packView.findViewById(R.id.sticker_pack_publisher);
                TextView fileSize = packView.findViewById(R.id.sticker_pack_filesize);
                View dot1 = packView.findViewById(R.id.sticker_pack_list_item_dot1);
                TextView genTime = packView.findViewById(R.id.sticker_pack_gen_time);

                SimpleDraweeView avatarView = packView.findViewById(R.id.user_avatar);
                LinearLayout list = packView.findViewById(R.id.sticker_packs_list_item_image_list);

                TextView lcTv = packView.findViewById(R.id.like_count);
                TextView dcTv = packView.findViewById(R.id.download_count);
                TextView scTv = packView.findViewById(R.id.share_count);

                Context ctx = publisher.getContext();

                // Prefixes the author name with @, so a name such as artist shows as @artist.
                String author = "@" + pack.getAuthorInfo().getName();
                publisher.setText(author);

                // The placeholder avatar is set first so it shows while the real avatar loads.
                avatarView.setImageResource(R.drawable.default_avatar);
                ImageLoader.loadAvatar(avatarView, pack.getAuthorInfo().getAvartar(), pack.getAuthorInfo().getName());


                fileSize.setVisibility(View.GONE);
                dot1.setVisibility(View.GONE);

                String size = Formatter.formatShortFileSize(ctx, pack.getTotalSize());
                fileSize.setText(size);
                genTime.setText(DateUtils.formatRelativeTime(pack.getTimestamp()));
                //load count
                dcTv.setText(String.valueOf(pack.getdCount()));
                scTv.setText(String.valueOf(pack.getsCount()));

                // The result becomes the selected state of the like counter and feeds the count
                // rule below.
                boolean isLikePack = UGCPackHelper.isPackInType(pack.getIdentifier(), 2);
                lcTv.setSelected(isLikePack);
                long likeCount = pack.getlCount();
                // A server count below 1 becomes 1 when the pack is locally liked and 0 otherwise.
                // So lCount 0 with a local like shows 1, and lCount -3 without one shows 0. Counts
                // of 1 or more are shown unchanged.
                if (likeCount < 1) {
                    if (lcTv.isSelected()) {
                        //本地喜欢
                        likeCount = 1;
                    } else {
                        likeCount = 0;
                    }
                }
                lcTv.setText(String.valueOf(likeCount));


                title.setText(StringUtils.trimmed(pack.getName()));

                // The listener captures this pack, so each bind replaces the click target.
                packView.setOnClickListener((v) -> openPackHeader(pack, v));

                // Clearing first stops a rebind from stacking new thumbnails onto the old ones.
                list.removeAllViews();
                // Shows at most four thumbnails: 7 stickers give 4 and 2 stickers give 2. The
                // MEDIUM thumbnail list is read with the same index, so it must hold at least
                // imageCount entries.
                final int imageCount = Math.min(4, pack.getStickers().size());
                for (int i = 0; i < imageCount; i++) {
                    SimpleDraweeView imageView =
                            (SimpleDraweeView) LayoutInflater.from(ctx).inflate(R.layout.pack_online_item_image, list, false);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                    // Only the right margin is replaced with common_8; the inflated left, top and
                    // bottom margins are kept, which spaces the thumbnails apart in the row.
                    lp.setMargins(lp.leftMargin, lp.topMargin, list.getContext().getResources()
                            .getDimensionPixelSize(R.dimen.common_8), lp.bottomMargin);
                    imageView.setLayoutParams(lp);

                    // The layout width and height are passed so the image is requested at the
                    // view's declared size.
                    ImageLoader.loadUrlSized(imageView,
                            pack.getThumbWithSize(OnlineStickerPack.ThumbSize.MEDIUM).get(i), lp.width, lp.height);
                    list.addView(imageView);
                }
            }
        }, 0L, 0L);
    }

    /**
     * Ignores rapid repeat taps, then opens the pack through the application context with
     * msg_detail_header as the source label.
     */
    private static void openPackHeader(final OnlineStickerPack pack, View v) {
        if (ClickUtils.isFastClick(v)) {
            return;
        }
        ContentOpener.openPackObject(AppContext.getContext(), pack, "msg_detail_header");
    }

    private void bindStickerInfo(final OnlineSticker sticker) {
        ThreadUtils.runOnUi(new Task3() {
            @Override
            public void execute() {
                // Unlike the pack path, a null sticker also hides stickerView, so no empty card
                // shows under the failure cover.
                if (sticker == null) {
                    rootView.findViewById(R.id.failed_cover).setVisibility(View.VISIBLE);
                    stickerView.setVisibility(View.GONE);
                    return;
                }

                SimpleDraweeView avatar = stickerView.findViewById(R.id.user_avatar);
                SimpleDraweeView preview = stickerView.findViewById(R.id.sticker_preview);
                TextView author = stickerView.findViewById(R.id.author);
                TextView time = stickerView.findViewById(R.id.time);

                TextView dcTv = stickerView.findViewById(R.id.download_count);
                TextView scTv = stickerView.findViewById(R.id.share_count);

                stickerView.setOnClickListener((v) -> openStickerHeader(sticker, v));
                author.setText(sticker.getAuthorName());
                // createTime is wrapped in a Date before formatting; the pack path passes its
                // timestamp directly.
                time.setText(DateUtils.formatRelativeTime(new Date(sticker.getCreateTime())));

                dcTv.setText(String.valueOf(sticker.getdCount()));
                scTv.setText(String.valueOf(sticker.getsCount()));

                // The error drawable shows until the image loads; the thumbnail is used when it is
                // present, otherwise the full URL.
                preview.setImageResource(R.drawable.sticker_error);
                ImageLoader.loadUrl(preview, TextUtils.isEmpty(sticker.getThumb()) ? sticker.getUrl()
                        : sticker.getThumb());

                avatar.setImageResource(R.drawable.default_avatar);
                ImageLoader.loadAvatar(avatar, sticker.getAuthorAvatar(), sticker.getAuthorName());
            }
        }, 0L, 0L);
    }

    /**
     * Drops fast repeat taps, logs the header click, then opens the sticker by id and passes its
     * HD and animation flags along.
     */
    private static void openStickerHeader(final OnlineSticker sticker, View v) {
        if (ClickUtils.isFastClick(v)) {
            return;
        }
        Analytics.track(AppContext.getContext(), "MsgDetail", "Header", "Click");
        ContentOpener.openStickerSized(AppContext.getContext(),
                sticker.getId(),
                "msg_detail_header",
                sticker.getIsHD(),
                sticker.getAnim());
    }


    void bindMessage(final Message msg) {
        // The hundreds digit of the type picks the card: 105 gives 1 and shows a sticker, 230
        // gives 2 and shows a pack. Any other value binds no card but still fills the title and
        // description.
        switch ((msg.getType()) / 100) {
            case 1: {
                View view = rootView.findViewById(R.id.sticker_item);
                // The stub is inflated only while the field is null, so later messages reuse the
                // same view; ViewStub.inflate replaces the stub in the hierarchy.
                if (stickerView == null && view instanceof ViewStub) {
                    stickerView = ((ViewStub) view).inflate();
                }
                // The view is inflated before the fetch starts, so stickerView is ready when
                // bindStickerInfo runs.
                loadStickerInfo(msg.getTargetId());
                break;
            }
            case 2: {
                View view = rootView.findViewById(R.id.pack_item);
                if (packView == null && view instanceof ViewStub) {
                    packView = ((ViewStub) view).inflate();
                }
                loadPackInfo(msg.getTargetId());
                break;
            }

        }

        // TextUtils.isEmpty treats null and empty alike, and either one hides the view instead of
        // leaving a blank line.
        if (!TextUtils.isEmpty(msg.getTitle())) {
            titleView.setText(msg.getTitle());
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(msg.getContent())) {
            descView.setVisibility(View.VISIBLE);
            descView.setText(msg.getContent());
        } else {
            descView.setVisibility(View.GONE);
        }
    }

    /**
     * Must be called before bindMessage; the fragment does this in onViewCreated, which comes
     * before onActivityCreated.
     */
    void initViews(View rootView) {
        this.rootView = rootView;

        titleView = rootView.findViewById(R.id.msg_title);
        descView = this.rootView.findViewById(R.id.msg_desc);
    }

}
