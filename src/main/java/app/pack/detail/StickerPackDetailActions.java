/*
 * Declares what the detail screen may ask of a sticker pack: flags on its state and origin, the
 * values shown on screen, and tasks that load, refresh, download, upload or whitelist-check it.
 * Task results come back through StickerListener.TaskListener, either passed in per call or
 * registered ahead.
 */
package app.pack.detail;

import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.Rating;
import com.bratelio.sticker.pojo.StickerPack;

import java.util.List;

import app.sticker2.StickerListener;

public interface StickerPackDetailActions {
    StickerPack getStickerPack();

    OnlineStickerPack getOnlinePack();

    boolean isLiked();

    boolean isPackAdded();

    boolean isReady();

    boolean isFromPush();

    void reload();

    boolean isUploading();

    boolean isWhitelisted();

    boolean isFromEditor();

    boolean isOwned();

    boolean isInstalled();

    boolean isFavorite();

    boolean isUGC();

    Uri getIconUri();

    String getTimeText();

    List<Uri> getPreviewUris();

    String getSizeText();

    int getDownloadCount();

    int getLikeCount();

    int getStickerCount();

    /**
     * The listener is passed per call, while setUploadListener registers one apart from any call.
     */
    void uploadPrivatePack(FragmentActivity activity, StickerListener.TaskListener listener);

    /**
     * download takes only an activity, so this setter is the only place a listener for it can be
     * attached; checkWhitelist, like uploadPrivatePack, takes its listener per call instead.
     */
    void setDownloadListener(StickerListener.TaskListener listener);

    void download(FragmentActivity activity);

    void checkWhitelist(StickerListener.TaskListener listener);

    String getAuthorId();

    String getAuthorName();

    String getShortId();

    String[] getTags();

    void disallowSearch();

    /**
     * Returns the same type as getOnlinePack; nothing in this contract says how the two differ.
     */
    OnlineStickerPack getOnlinePackInfo();

    Rating getRating();

    void upload(FragmentActivity activity);

    void setUploadListener(StickerListener.TaskListener listener);

    void setSource(String source);

    void refreshDetail();

    void loadPack(String key);

    String getId();

    Object getItem();

    String getName();

    void onRelease();
}
