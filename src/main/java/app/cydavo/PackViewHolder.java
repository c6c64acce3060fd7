/*
 * Row view for one sticker pack. The constructor looks up the child views once, and bind fills
 * them each time the adapter reuses the row. Clicks go through ClickUtils.isFastClick before
 * reaching the callback's onItemClick.
 */
package app.cydavo;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import core.AppContext;
import app.pack.feed.PackBaseAdapter;
import packitem.PackItem;
import storage.LocalPackStore;
import app.ui.ClickUtils;
import app.ui.FileUtils;
import app.ui.ImageLoader;
import app.ui.ListUtils;
import app.ui.StringUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.personal.R;
import com.bratelio.sticker.pojo.StickerPack;

import com.bratelio.sticker.feed.BaseViewHolder;

public class PackViewHolder extends BaseViewHolder {
    private TextView titleView;
    private TextView publisherView;
    private TextView countView;
    private SimpleDraweeView iconView;
    private View selectedIcon;
    public View rootView;

    public PackViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        titleView = itemView.findViewById(R.id.sticker_pack_title);
        publisherView = itemView.findViewById(R.id.sticker_pack_publisher);
        countView = itemView.findViewById(R.id.sticker_count);
        iconView = itemView.findViewById(R.id.tray_icon);
        selectedIcon = itemView.findViewById(R.id.selected_icon);
    }

    public void bind(PackItem item, PackBaseAdapter.PackItemCallback<PackItem> listener) {
        final StickerPack pack = item.getPack();
        // Hidden first because a recycled row keeps the previous pack's visibility; it is shown
        // again only for an item flagged "selected".
        selectedIcon.setVisibility(View.INVISIBLE);
        if (pack == null) {
            return;
        }
        publisherView.setText(pack.obtainPublisher());
        countView.setText(AppContext.getContext().getResources().getString(R.string.style_sticker_count, String.valueOf(pack.getStickers().size())));
        titleView.setText(StringUtils.trimmed(pack.getName()));
        // The listener is replaced on each bind so a tap refers to the item bound now, not the one
        // the row showed before.
        rootView.setOnClickListener(view -> handleClick(listener, item, view));
        if (item.getBooleanExtra("selected", false)) {
            selectedIcon.setVisibility(View.VISIBLE);
        }
        // Starts from an app resource URI as fallback; a pack with at least one sticker uses its
        // first sticker's image from local storage as the tray icon instead.
        Uri trayUri = FileUtils.toUri("res:///2131232111");
        if (!ListUtils.isEmptyOrNull(pack.getStickers())) {
            trayUri = LocalPackStore.getStickerUri(pack.getIdentifier(), pack.getStickers().get(0).getImageFileName());
        }
        ImageLoader.loadUri(iconView, trayUri);
    }

    private static void handleClick(PackBaseAdapter.PackItemCallback callback, PackItem item, View v) {
        // Taps that ClickUtils judges too fast are dropped without calling the callback.
        if (ClickUtils.isFastClick(v)) {
            return;
        }
        callback.onItemClick(item);
    }
}
