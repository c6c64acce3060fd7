/*
 * Fills a list row from a PackSummaryItem's WaPack: publisher, formatted size, name, and up to
 * four sticker previews loaded from local file paths. Row clicks reach the adapter callback only
 * after a fast-click check. Holders are reused, so bind clears the preview row before rebuilding
 * it.
 */
package sticker.pack.view;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import model.WaPack;

import app.pack.feed.PackBaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.personal.R;

import app.ui.ClickUtils;
import app.ui.CollectionUtils2;
import app.ui.ImageLoader;
import app.ui.FileUtils;

import items.PackSummaryItem;

public class PackSummaryViewHolder extends ItemViewHolder {

    public View itemView;
    private TextView title;
    private TextView publisher;
    private TextView fileSize;
    private LinearLayout imageList;


    public PackSummaryViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        this.title = (TextView) itemView.findViewById(R.id.sticker_pack_title);
        this.publisher = (TextView) itemView.findViewById(R.id.sticker_pack_publisher);
        this.fileSize = (TextView) itemView.findViewById(R.id.sticker_pack_filesize);
        this.imageList = (LinearLayout) itemView.findViewById(R.id.sticker_packs_list_item_image_list);
    }

    /**
     * Drops clicks that ClickUtils reports as too fast, then forwards the item to the callback.
     */
    private static void onPackClick(PackBaseAdapter.PackItemCallback callback, PackSummaryItem item, View v) {
        // safe check
        if (ClickUtils.isFastClick(v)) {
            return;
        }
        callback.onItemClick(item);
    }

    public void bind(final PackSummaryItem item, final PackBaseAdapter.PackItemCallback<PackSummaryItem> callback) {

        WaPack pack = item.getWaPack();
        Context ctx = publisher.getContext();
        publisher.setText("@" + pack.getPublisher());
        fileSize.setText(Formatter.formatShortFileSize(ctx, pack.getSize()));
        title.setText(pack.getName());

        itemView.setOnClickListener(v -> {
            onPackClick(callback, item, v);
        });

        // child
        imageList.removeAllViews();
        // At most four previews: a pack of 7 stickers shows 4, and a pack of 2 shows 2.
        int childCount = Math.min(4, CollectionUtils2.sizeOf(pack.getStickers()));
        for (int i = 0; i < childCount; i++) {
            SimpleDraweeView view = (SimpleDraweeView) LayoutInflater.from(ctx).inflate(
                    R.layout.sticker_pack_list_item_image, imageList, false);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            // Only the right margin is replaced, spacing the previews by the common_8 dimension;
            // the other margins come from the inflated layout.
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin,
                    imageList.getContext().getResources().getDimensionPixelSize(R.dimen.common_8),
                    layoutParams.bottomMargin);
            view.setLayoutParams(layoutParams);

            // A null sticker entry still gets an empty preview view added, which keeps the slot
            // count equal to childCount.
            if (pack.getStickers().get(i)!=null) {
                ImageLoader.loadUri(view, FileUtils.parseUri("file://" + pack.getStickers().get(i).getPath()));
            }
            imageList.addView(view);
        }
    }

}
