package app.pack.detail;

import android.net.Uri;

import ads.request.AdWrapper;

import com.bratelio.sticker.moudle.detail.StickerPreviewAdapter;
import com.bratelio.sticker.pojo.Rating;
import com.bratelio.sticker.pojo.StickerPack;

import java.util.List;

import mvp.base.MvpView;

/**
 * View side of the pack detail screen. The presenter drives it through these callbacks.
 */
public interface StickerDetailView extends MvpView {
    void onRetry();

    void showLoading();

    void hideLoading();

    void showEmptyState();

    /**
     * The arguments are positional, and seven booleans sit next to each other, so a swapped pair
     * still compiles. itemViewType sits between isVisible and isOwned.
     */
    void applyPackState(boolean isInstalled, boolean isSelected, boolean isLoading, boolean isDownloading, boolean isPublished, boolean isVisible, int itemViewType, boolean isOwned);

    /**
     * clickCount, downloadCount and stickerCount are adjacent ints, so their order must match the
     * declaration.
     */
    void bindPackDetails(String cpId, String title, Uri iconUri, String coverText, List<Uri> previewUris, String packTag, String shareUrl, String description, String language, int clickCount, int downloadCount, int stickerCount, String[] tags, Rating rating);

    StickerPreviewAdapter getDetailPresenter();

    void showRatingPrompt();

    void onDownloadStart();

    void updateProgress(long current, long total);

    void showSizeProgress(long sizeInBytes, long total);

    void dismissDialog();

    void onDownloadDone();

    void setFavoriteState(boolean isFavorite);

    void refreshViews();

    void showBanner(AdWrapper adWrapper);

    void showInterstitial(AdWrapper adWrapper);

    void showAd(AdWrapper adWrapper);

    void showShareSheet();

    void showStickerCount(int count);

    void showPackInfo(StickerPack stickerPack, boolean isNeedRefresh);

    void showError(long exception, String message);
}
