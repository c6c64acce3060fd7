package app.pack.detail;

import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.Rating;
import com.bratelio.sticker.pojo.StickerPack;

import java.util.List;

import app.sticker2.StickerListener;

/**
 * Pack state, display data and actions that the pack detail screen reads from. The state flags are
 * queried separately, so each one reflects the moment it is called.
 */
public interface StickerPackDetailActions {
    StickerPack getStickerPack();

    OnlineStickerPack getOnlinePack();

    boolean isLocal();

    boolean isVisible();

    boolean isReady();

    boolean isLoading();

    void reload();

    boolean isDownloading();

    boolean isSelected();

    boolean isPublished();

    boolean isOwned();

    boolean isInstalled();

    boolean isFavorite();

    boolean isEnabled();

    Uri getIconUri();

    String getCoverText();

    List<Uri> getPreviewUris();

    String getAuthor();

    int getDownloadCount();

    int getPackCount();

    int getStickerCount();

    /**
     * The activity is needed to host the dialog. The listener is passed per call, while
     * setDownloadListener sets it apart from any dialog.
     */
    void showDownloadDialog(FragmentActivity activity, StickerListener.TaskListener listener);

    void setDownloadListener(StickerListener.TaskListener listener);

    void showRatingDialog(FragmentActivity activity);

    void setRatingListener(StickerListener.TaskListener listener);

    String getShareUrl();

    String getLanguage();

    String getDescription();

    String[] getTags();

    void clearCache();

    OnlineStickerPack getOnlinePackInfo();

    Rating getRating();

    void shareSticker(FragmentActivity activity);

    void setFavoriteListener(StickerListener.TaskListener listener);

    void setTitle(String title);

    void refreshDetail();

    void setShareText(String shareText);

    String getId();

    Object getItem();

    String getName();

    void onRelease();
}
