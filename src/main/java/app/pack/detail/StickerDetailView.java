/*
 * Declares the callbacks a sticker pack detail screen offers to whatever drives it: start,
 * progress, success and failure notices for downloads and uploads, loading, dialog and delete
 * prompts, three ways to place an ad, and two bulk setters that fill the screen from a pack's
 * state and details.
 */
package app.pack.detail;

import android.net.Uri;

import ads.request.AdWrapper;

import com.bratelio.sticker.moudle.detail.StickerPreviewAdapter;
import com.bratelio.sticker.pojo.Rating;
import com.bratelio.sticker.pojo.StickerPack;

import java.util.List;

import mvp.base.MvpView;

public interface StickerDetailView extends MvpView {
    void showRewardDialog();

    void showLoading();

    void downloadSuccess();

    void downloadStart();

    /**
     * The arguments are positional, and seven booleans sit next to each other, so a swapped pair
     * still compiles. previewCount sits between isUGC and isFromEditor.
     */
    void applyPackState(boolean isAdd, boolean isOnline, boolean isDownloaded, boolean isUploaded, boolean isLiked, boolean isUGC, int previewCount, boolean isFromEditor);

    /**
     * Fourteen positional arguments with runs of Strings (title and coverText; packTag, shareUrl,
     * description and language) and three adjacent ints, so a swapped pair compiles without
     * notice.
     */
    void bindPackDetails(String cpId, String title, Uri iconUri, String coverText, List<Uri> previewUris, String packTag, String shareUrl, String description, String language, int clickCount, int downloadCount, int stickerCount, String[] tags, Rating rating);

    StickerPreviewAdapter getStickerAdapter();

    void uploadSuccess();

    void onDownloadStart();

    void uploadProgress(long current, long total);

    void downloadProgress(long downloaded, long total);

    void dismissDialog();

    void onDownloadDone();

    void showDeleteResult(boolean deleted);

    void uploadStart();

    void showBanner(AdWrapper adWrapper);

    void showInterstitial(AdWrapper adWrapper);

    void showAd(AdWrapper adWrapper);

    void downloadFailed();

    void uploadFailed(int errorCode);

    void showDeleteDialog(StickerPack stickerPack, boolean isAdded);

    void showMessage(long exception, String message);
}
