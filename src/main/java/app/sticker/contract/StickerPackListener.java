/*
 * Callback contract, extending MvpView, through which a sticker pack screen hears about loading
 * and errors, ad attach and detach, loaded packs, images and stickers, flag and state changes,
 * selection, removal, and download and upload progress. Every method returns nothing except
 * getCurrentPack, which may return null.
 */
package app.sticker.contract;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.pojo.OnlineStickerPack;

import ads.request.AdWrapper;

import java.util.List;

import app.blocklist.SimulateController;
import mvp.base.MvpView;
import items.StickerItem;

public interface StickerPackListener extends MvpView {
    void onAdDetached(AdWrapper adWrapper);

    void onErrorShown(String message);

    void onEnabledChanged(boolean isEnabled);

    void showLoading(long code, String msg);

    void onRetry();

    void onCleared();

    void onPacksLoaded(List<OnlineStickerPack> packs);

    void onImagesLoaded(List<Uri> images, boolean isExpanded);

    void onFlagsChanged(boolean isEnabled, boolean isVisible);

    void hideLoading();

    void onDownloadStarted();

    void onAdAttached(AdWrapper adWrapper);

    void onPackSelected(String packName);

    void onPackRemoved(String packName);

    void onLoadingChanged(boolean isBusy);

    @Nullable
    SimulateController getCurrentPack();

    void onStateChanged(boolean isLoaded, boolean isFull);

    void onRefreshed();

    /**
     * Reports a single sticker's transfer as raw numbers: progress against total, plus speed.
     */
    void onStickerProgress(boolean success, OnlineSticker sticker, long progress, long total, long speed);

    /**
     * Delivers the whole upload outcome in one call: the source uri, the target pack id and
     * sequence id, success, the pack flags, labels, a message and a category.
     */
    void onUploadRequested(Uri uri, String packId, long seqId, boolean success, boolean isPublished, boolean isFullAccess, boolean isAnimated, List<String> labels, String message, String category);

    void onActionSelected(SimulateController.SimulateState state);

    void onStickersUpdated(List<StickerItem> stickers, boolean isUpdating, boolean isFullAccess);
}
