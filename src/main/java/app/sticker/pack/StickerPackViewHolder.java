/*
 * Binds one sticker pack to a list row: title, publisher, a formatted sticker count, an
 * animated-pack tag and a strip of up to five thumbnails. The constructor looks up every child
 * view once. bind fills the texts, routes the row click through handleClick, then clears the strip
 * and asks createImageView for each slot. With showAdd set, slot 0 is an add-sticker icon and the
 * later slots show stickers shifted down by one. Slots that fail or hold a brand_preset sticker
 * are left out rather than replaced.
 */
package app.sticker.pack;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.style.personal.R;
import com.bratelio.sticker.pojo.StickerPack;

import sticker.pack.view.ItemViewHolder;

import app.ui.ClickUtils;
import app.ui.ImageLoader;
import app.ui.StringUtils;

import storage.LocalPackStore;

import packitem.PackItem;

import app.pack.feed.PackBaseAdapter;

import core.AppContext;

public class StickerPackViewHolder extends ItemViewHolder {
    /**
     * Hides the inherited itemView field but refers to the same view passed to the constructor.
     */
    public View          itemView;
    private TextView     titleView;
    private TextView     publisherView;
    private TextView     countView;
    private ImageView    animTag;
    private LinearLayout imageList;

    public StickerPackViewHolder(View view) {
        super(view);
        this.itemView = view;
        this.titleView = itemView.findViewById(R.id.sticker_pack_title);
        this.publisherView = itemView.findViewById(R.id.sticker_pack_publisher);
        this.countView = itemView.findViewById(R.id.sticker_count);
        this.imageList = itemView.findViewById(R.id.sticker_packs_list_item_image_list);
        this.animTag = itemView.findViewById(R.id.anim_tag);
    }

    /**
     * Returns null for a filtered or failing slot, and bind then skips it. Any exception, for
     * example an index past the sticker list, is swallowed and also gives null.
     */
    private SimpleDraweeView createImageView(final Context context, final StickerPack stickerPack, boolean showAdd,
                                             int slot) {
        try {
            SimpleDraweeView imageView = (SimpleDraweeView) LayoutInflater.from(context)
                    .inflate(R.layout.pack_style_item_image, imageList, false);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            // Weight 1 on every thumbnail makes them share the strip's width equally.
            params.weight = 1;
            imageView.setLayoutParams(params);


            Uri uri;
            if (showAdd && slot == 0) {
                // A Fresco local-resource URI whose path is the drawable id, so the add icon loads
                // through the same image pipeline as the stickers.
                uri = new Uri.Builder()
                        .scheme(UriUtil.LOCAL_RESOURCE_SCHEME)
                        .path(String.valueOf(R.drawable.ico_list_addsticker))
                        .build();
            } else {
                // Slot-to-sticker mapping: with showAdd, slot 3 shows sticker 2; without it, slot
                // 3 shows sticker 3.
                int index = (showAdd) ? slot - 1 : slot;
                String sticker = stickerPack.getStickers().get(index).getImageFileName();
                // 过滤掉品牌包
                if (StringUtils.containsAny(sticker, "brand_preset")) {
                    return null;
                }
                uri = LocalPackStore.getStickerUri(stickerPack.getIdentifier(), sticker);
            }
            // Loads at the layout params' width and height from the inflated thumbnail layout.
            ImageLoader.loadUriSized(imageView, uri, params.width, params.height);
            return imageView;
        } catch (Exception ignored) {

        }
        return null;
    }

    /**
     * Fast repeated taps are ignored. A tap that passes goes to onItemClick.
     */
    private static void handleClick(PackBaseAdapter.PackItemCallback callback, PackItem item, View view) {
        if (ClickUtils.isFastClick(view)) {
            return;
        }
        callback.onItemClick(item);
    }

    /**
     * A null pack returns before anything is changed, so a recycled row keeps its previous content
     * and click listener.
     */
    public void bind(final PackItem item, boolean showAdd, final PackBaseAdapter.PackItemCallback<PackItem> callback) {
        final StickerPack stickerPack = item.getValue();
        if (stickerPack == null) {
            return;
        }

        final Context context = publisherView.getContext();
        publisherView.setText(stickerPack.obtainPublisher());
        countView.setText(
            AppContext.getContext().getResources().getString(R.string.style_sticker_count,
                        String.valueOf(stickerPack.getStickers().size())
            ));
        titleView.setText(StringUtils.trimmed(stickerPack.getName()));
        // The listener is replaced on every bind, so a recycled row always reports its current
        // item.
        itemView.setOnClickListener(view -> handleClick(callback, item, view));

        // Recycled holders still have the previous pack's thumbnails, which would pile up without
        // this clear.
        imageList.removeAllViews();
        // Slot count is min(5, stickers + add tile). For example, 3 stickers with showAdd give 4
        // slots, while 10 stickers give 5 slots: the add icon plus stickers 0 to 3.
        for (int i = 0, len = Math.min(5,
                stickerPack.getStickers().size() + (showAdd ? 1 : 0)); i < len; i++) {
            SimpleDraweeView image = createImageView(context, stickerPack, showAdd, i);
            if (image != null) {
                imageList.addView(image);
            }
        }
        // GONE rather than INVISIBLE, so a non-animated pack's row takes no space for the tag.
        animTag.setVisibility(stickerPack.isAnimatedStickerPack() ? View.VISIBLE : View.GONE);
    }
}
