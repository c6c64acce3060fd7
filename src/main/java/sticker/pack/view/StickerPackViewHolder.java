/*
 * Fills a list row from a PackItem's StickerPack. It sets the publisher, size, avatar, and title
 * with an animated-pack icon. It also sets up the export button from the UGC flags and upload
 * status, up to four previews, and the add button. Holders are reused, so bind sets the visibility
 * of optional views and the avatar on every call instead of relying on earlier state. Row and add
 * clicks go to the adapter's PackItemCallback, and only row clicks pass a fast-click check.
 */
package sticker.pack.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.pack.feed.PackBaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calrolin.uc.UserCenter;
import com.style.personal.R;
import com.bratelio.sticker.pojo.StickerPack;

import app.ui.ClickUtils;
import app.ui.ImageLoader;
import app.ui.StringUtils;

import packstore.PackSaveHelper;
import storage.LocalPackStore;

import ui.progress.ProgressLayerDrawable;
import ui.transfer.TransferIconAnimator;

import app.sticker2.UGCPackHelper;

import packitem.PackItem;

import core.AppContext;
import core.PackPermissions;

public class StickerPackViewHolder extends ItemViewHolder {

    public View itemView;
    private TextView title;
    private TextView publisher;
    private SimpleDraweeView avatar;
    private TextView fileSize;
    private View dot;
    private TextView genTime;
    private ImageView addButton;
    private ImageView exportButton;
    private LinearLayout stickerImageList;
    private View operateLayout;
    private TextView downloadCount;


    public StickerPackViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        this.title = (TextView) itemView.findViewById(R.id.sticker_pack_title);
        this.publisher = (TextView) itemView.findViewById(R.id.sticker_pack_publisher);
        this.avatar = (SimpleDraweeView) itemView.findViewById(R.id.user_avatar);
        this.fileSize = (TextView) itemView.findViewById(R.id.sticker_pack_filesize);
        this.dot = itemView.findViewById(R.id.sticker_pack_list_item_dot1);
        this.genTime = (TextView) itemView.findViewById(R.id.sticker_pack_gen_time);
        this.addButton = (ImageView) itemView.findViewById(R.id.add_button_on_list);
        this.exportButton = (ImageView) itemView.findViewById(R.id.export_btn);
        this.stickerImageList = (LinearLayout) itemView.findViewById(R.id.sticker_packs_list_item_image_list);
        this.operateLayout = itemView.findViewById(R.id.operate_layout);
        this.downloadCount = itemView.findViewById(R.id.download_count);
    }

    private static void onPackClick(PackBaseAdapter.PackItemCallback callback, PackItem item, View v) {
        // safe check
        if (ClickUtils.isFastClick(v)) {
            return;
        }
        callback.onItemClick(item);
    }

    /**
     * Unlike row clicks, add clicks go straight to the callback without a fast-click check.
     */
    private static void onAddClick(PackBaseAdapter.PackItemCallback callback, PackItem item, View v) {
        callback.onAddClick(item);
    }


    /**
     * Whitelisted packs show the added icon, with clicks removed both on the view and through
     * ClickUtils. Other packs show the add icon and a ripple background resolved from
     * selectableItemBackground.
     */
    private void updateAddButton(final ImageView btn, final PackItem item, final PackBaseAdapter.PackItemCallback<PackItem> callback) {
        StickerPack pack = item.getPack();
        if (pack.isWhitelisted()) {
            btn.setImageResource(R.drawable.sticker_3rdparty_added);
            btn.setClickable(false);
            btn.setOnClickListener(null);
            ClickUtils.setClickListener(btn, null);
        } else {
            btn.setImageResource(R.drawable.sticker_3rdparty_add);
            btn.setOnClickListener(v -> {
                onAddClick(callback, item, v);
            });
            TypedValue outValue = new TypedValue();
            btn.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            btn.setBackgroundResource(outValue.resourceId);
        }
    }

    public void bind(final PackItem item, final PackBaseAdapter.PackItemCallback<PackItem> callback) {

        StickerPack pack = item.getPack();
        Context ctx = publisher.getContext();
        publisher.setText("@" + pack.obtainPublisher());
        fileSize.setText(Formatter.formatShortFileSize(ctx, pack.getTotalSize()));

        fileSize.setVisibility(View.VISIBLE);
        genTime.setVisibility(View.GONE);
        dot.setVisibility(View.GONE);
        downloadCount.setVisibility(View.GONE);

        // The default avatar is set first, so a recycled row does not keep the previous pack's
        // avatar while the new URL loads.
        avatar.setImageResource(R.drawable.default_avatar);
        // Packs flagged boxpack in the item extras show a fixed icon instead of a remote avatar.
        if (item.getBooleanExtra("boxpack", false)) {
            avatar.setImageResource(R.drawable.pack_box_icon_grey);
        } else {
            ImageLoader.loadUrl(avatar, pack.getAvatar());
        }

        // setCompoundDrawables needs explicit bounds, so the icon is sized to its minimum
        // dimensions. A null icon clears one left on a recycled row.
        Drawable iconDrawable = pack.isAnimatedStickerPack() ? ContextCompat.getDrawable(AppContext.getContext(), R.drawable.main_home_pack_icon_animate) : null;
        if (iconDrawable != null) {
            iconDrawable.setBounds(0, 0, iconDrawable.getMinimumWidth(), iconDrawable.getMinimumHeight());
        }
        title.setCompoundDrawables(null, null, iconDrawable, null);
        title.setText(StringUtils.trimmed(pack.getName()));

        itemView.setOnClickListener(v -> {
            onPackClick(callback, item, v);
        });

        //upload
        exportButton.setVisibility(View.GONE);
        // Export shows only for ugc_ packs when the second flag is false and either the first flag
        // is false or the current user is not the publisher. E.g. first true, second false, own
        // pack: the button stays hidden.
        if (StringUtils.startsWithText(pack.getIdentifier(), "ugc_")) {
            PackPermissions flags = UGCPackHelper.getPackFlags(pack.getIdentifier());
            if (!(boolean) flags.second && (!(boolean) flags.first || !TextUtils.equals(UserCenter.getInstance().getCurrentUser().getId(), pack.getPublisher()))){
                exportButton.setVisibility(View.VISIBLE);
            }
        }
        // Status 1 starts the upload animation and is moved to 2, so a rebind does not replay it.
        // Status 2 sets the static icon unless a progress drawable already shows. Status 3 scales
        // the button out and hides it, and 4 pops the icon in. Any other value, including the
        // default 0, leaves the button as set above.
        int uploadStatus = pack.getExtras().getIntExtra("upload_status", 0);
        switch (uploadStatus) {
            case 1:
                TransferIconAnimator.switchTransferIcon(exportButton, true, TransferIconAnimator.TransferType.UPLOAD);
                pack.getExtras().putExtra("upload_status", 2);
                break;
            case 2:
                if (!(exportButton.getDrawable() instanceof ProgressLayerDrawable)){
                    TransferIconAnimator.setTransferIcon(exportButton, true, TransferIconAnimator.TransferType.UPLOAD);
                }
                break;
            case 3:
                TransferIconAnimator.scaleOutAndHide(exportButton);
                break;
            case 4:
                TransferIconAnimator.popInIcon(exportButton, true, TransferIconAnimator.TransferType.UPLOAD);
                break;
            default:
                break;
        }

        operateLayout.setVisibility(View.GONE);

        // child
        stickerImageList.removeAllViews();
        // At most four previews; a pack with 10 stickers gives 4.
        int childCount = Math.min(4, pack.getStickers().size());
        for (int i = 0; i < childCount; i++) {
            SimpleDraweeView view = (SimpleDraweeView) LayoutInflater.from(ctx).inflate(
                    R.layout.sticker_pack_list_item_image, stickerImageList, false);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin,
                    stickerImageList.getContext().getResources().getDimensionPixelSize(R.dimen.common_8),
                    layoutParams.bottomMargin);
            view.setLayoutParams(layoutParams);
        	// When PackSaveHelper counts no stickers, one add placeholder replaces the previews
        	// and the loop stops. This only happens if getStickers has an entry, since otherwise
        	// the loop never runs.
        	if(PackSaveHelper.getStickerCount(pack) == 0) {
        		view.setImageResource(R.drawable.icon_mine_pack_paging_add);
				stickerImageList.addView(view);
        		break;
        	}

            // Each preview loads from the local store path built from the pack identifier and that
            // sticker's image file name.
            ImageLoader.loadUri(view, LocalPackStore.getStickerImagePath(
                    pack.getIdentifier(),
                    pack.getStickers().get(i).getImageFileName()));

            stickerImageList.addView(view);
        }
        // extra
        updateAddButton(addButton, item, callback);
    }

}
