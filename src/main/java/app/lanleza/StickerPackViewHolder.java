/*
 * Fills one feed row for an online sticker pack with the publisher, a sticker count, the title, up
 * to five preview thumbnails, an animated tag and either a share or an add button. Views are
 * looked up once in the constructor and refilled on each bind, so a recycled row is reset every
 * time it is bound. Clicks on the row and its two buttons go through static helpers that drop fast
 * repeat clicks and then report to the adapter's callback.
 */
package app.lanleza;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.pack.feed.PackBaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.personal.R;
import com.bratelio.sticker.pojo.OnlineStickerPack;

import com.bratelio.sticker.feed.BaseViewHolder;

import app.ui.ClickUtils;
import app.ui.CollectionUtils2;
import app.ui.ImageLoader;
import app.ui.StringUtils;

import app.featured.OnlineStickerPackItem;

import core.AppContext;

public class StickerPackViewHolder extends BaseViewHolder {

    public View rootView;
    private ImageView animTagView;
    private TextView titleView;
    private TextView publisherView;
    private TextView countView;
    private LinearLayout imageList;
    private View shareButton;
    private View addButton;

    public StickerPackViewHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
        titleView = itemView.findViewById(R.id.sticker_pack_title);
        publisherView = itemView.findViewById(R.id.sticker_pack_publisher);
        countView = itemView.findViewById(R.id.sticker_count);
        imageList = itemView.findViewById(R.id.sticker_packs_list_item_image_list);
        shareButton = itemView.findViewById(R.id.share_btn);
        addButton = itemView.findViewById(R.id.add_btn);
        animTagView = itemView.findViewById(R.id.anim_tag);
    }

    /**
     * A row click is dropped when ClickUtils reports it as a fast click on that view; otherwise
     * the item goes to onItemClick.
     */
    private static void dispatchPackClick(PackBaseAdapter.PackItemCallback callback, OnlineStickerPackItem item, View view) {
        if (ClickUtils.isFastClick(view)) {
            return;
        }
        callback.onItemClick(item);

    }

    /**
     * A share click reports action code 4 for the item, with the same fast-click filter.
     */
    private static void dispatchShareClick(PackBaseAdapter.PackItemCallback callback, OnlineStickerPackItem item, View view) {
        if (ClickUtils.isFastClick(view)) {
            return;
        }
        callback.onItemAction(4, item);

    }

    /**
     * An add click reports action code 1 for the item, with the same fast-click filter.
     */
    private static void dispatchAddClick(PackBaseAdapter.PackItemCallback callback, OnlineStickerPackItem item, View view) {
        if (ClickUtils.isFastClick(view)) {
            return;
        }
        callback.onItemAction(1,item);
    }

    public void bind(final OnlineStickerPackItem item, final PackBaseAdapter.PackItemCallback<OnlineStickerPackItem> callback, boolean isActionsVisible) {
        OnlineStickerPack pack = item.getPack();
        // With a null pack the row is left as it was, including text, thumbnails and listeners
        // from any earlier bind.
        if (pack == null) return;
        Context context = publisherView.getContext();
        publisherView.setText(pack.getAuthorInfo().getName());
        // The number shown is the size of the MEDIUM thumbnail list, not of the sticker list,
        // formatted into style_sticker_count through the app-wide context.
        countView.setText(AppContext.getContext().getResources().getString(R.string.style_sticker_count, String.valueOf(CollectionUtils2.sizeOf(pack.getThumbWithSize(OnlineStickerPack.ThumbSize.MEDIUM)))));
        titleView.setText(StringUtils.trimmed(pack.getName()));
        rootView.setOnClickListener(view -> dispatchPackClick(callback, item, view));
        // Whitelisted packs offer share and other packs offer add, so exactly one of the two
        // buttons is visible after this step.
        if (item.getPack().isWhitelisted()) {
            shareButton.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.GONE);
        } else {
            addButton.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.GONE);
        }
        // Hiding actions overrides the whitelist choice, but the click listeners below are still
        // set on both buttons.
        if (!isActionsVisible) {
            shareButton.setVisibility(View.GONE);
            addButton.setVisibility(View.GONE);
        }
        shareButton.setOnClickListener(view -> dispatchShareClick(callback, item, view));
        addButton.setOnClickListener(view -> dispatchAddClick(callback, item, view));

        // Previews from an earlier bind are removed first so they do not pile up on a recycled
        // row.
        imageList.removeAllViews();
        int thumbSize = pack.getThumbWithSize(OnlineStickerPack.ThumbSize.MEDIUM).size();
        int showCount = 5;
        // At most five previews are shown: 12 thumbnails give 5 and 3 thumbnails give 3.
        showCount = Math.min(showCount, thumbSize);
        // count tracks previews actually added and i the index being read; a skipped sticker
        // advances only i. With 6 thumbnails where index 0 is a brand preset, indices 1 to 5 fill
        // all five slots. The sticker and its thumbnail are read at the same index i.
        for (int count = 0, i = 0; count < showCount && i < thumbSize; i++) {
            // An exception for one index is swallowed and the loop moves on to the next index.
            try {
                OnlineStickerPack.Sticker sticker = pack.getStickers().get(i);
                String id = sticker.getId();
                // preset brand stickers are not shown in the preview row
                if (StringUtils.containsAny(id, "brand_preset")) {
                    continue;
                }
                count++;
                SimpleDraweeView view = (SimpleDraweeView) LayoutInflater.from(context).inflate(R.layout.pack_style_item_image, imageList,
                        false);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                // Weight 1 shares the row width evenly among the previews, and the layout's own
                // width and height are passed as the load size.
                layoutParams.weight = 1.0f;
                view.setLayoutParams(layoutParams);
                ImageLoader.loadUrlSized(view, pack.getThumbWithSize(OnlineStickerPack.ThumbSize.MEDIUM).get(i), layoutParams.width, layoutParams.height);
                imageList.addView(view);
            } catch (Exception ignored) {
            }
        }
        // The tag is shown only when getAnim() returns exactly 1.
        animTagView.setVisibility(pack.getAnim() == 1 ? View.VISIBLE : View.GONE);
    }
}
