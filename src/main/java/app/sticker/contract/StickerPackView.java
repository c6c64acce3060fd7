/*
 * Contract for a single sticker pack as a screen uses it. It covers flag queries such as
 * installed, published, animated, locked and favorite, and accessors for identity, name,
 * publisher, tags, labels, images and stickers. Mutators add online or virtual stickers and set
 * the template id, sticker path and source. Lists of stickers and of online packs can also arrive
 * through ListLoadCallbackAdapter callbacks.
 */
package app.sticker.contract;

import android.net.Uri;
import android.util.Pair;

import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.pojo.VirtualSticker;
import com.bratelio.sticker.pojo.WASticker;

import java.util.List;

import ads.callback.ListLoadCallbackAdapter;
import items.StickerItem;

public interface StickerPackView {

    boolean isPackInstalled();
    boolean hasRelatedStickers();

    boolean isDownloading();

    void refreshPack();

    /**
     * Returns nothing; stickers arrive through the callback, and hasLocalStickers() reports whether they
     * are present.
     */
    void loadStickers(ListLoadCallbackAdapter<StickerItem> packAdapterCallback);

    boolean hasLocalStickers();

    String getPackIdentifier();

    /**
     * Returns the stickers as a list directly, unlike loadStickers, which hands them to a
     * callback.
     */
    List<StickerItem> getStickers();

    boolean isPublished();

    boolean isAnimated();

    Pair<String, String> getPackLabels();

    boolean isTemplate();

    void setSource(String source);

    boolean isFromPush();

    String getShareLink();

    List<String> getTags();

    void addOnlineSticker(OnlineSticker sticker);

    boolean isReady();

    boolean isFavorite();

    boolean isSearching();

    boolean isEmpty();

    boolean isSearchAllowed();

    boolean isLocked();

    void addVirtualSticker(VirtualSticker sticker);

    void setTemplateId(String templateId);

    String getPackName();

    boolean isUpdating();

    StickerPack getStickerPack();

    void clearPackListener();

    void loadBelongPacks();

    void clearRelatedListener();

    String getPublisher();

    List<Uri> getImageUris();

    /**
     * The callback receives lists of OnlineStickerPack, not of StickerItem as in loadStickers.
     */
    void setPackListener(ListLoadCallbackAdapter<OnlineStickerPack> callback);

    WASticker getWhatsAppSticker();

    void setStickerPath(String stickerPath);

    OnlineSticker getOnlineSticker();

    /**
     * Typed only as Object, so a caller must cast to whatever the implementer stores.
     */
    Object getExtra();

    boolean isShared();
}
