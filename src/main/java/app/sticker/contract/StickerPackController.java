/*
 * Contract for a sticker pack controller that extends PresenterLifecycle. It toggles expanded,
 * loading, error and empty state, sets the template id, sticker path and source, adds virtual or
 * online stickers, and reports refresh, dirty, busy and visibility state. Only signatures are
 * given here.
 */
package app.sticker.contract;

import android.util.Pair;

import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.pojo.VirtualSticker;

import mvp.base.PresenterLifecycle;

public interface StickerPackController extends PresenterLifecycle {
    void setExpanded(boolean expanded);

    boolean isRefreshing();

    void notifyChanged();

    boolean isDirty();

    void setLoading(boolean loading);

    void showError();

    void hideError();

    void setTemplateId(String templateId);

    void addVirtual(VirtualSticker sticker);

    void addSticker(OnlineSticker sticker);

    void reset();

    String getShareLink();

    void setStickerPath(String stickerPath);

    void setSource(String source);

    boolean isExpanded();

    boolean isFromPush();

    void refresh();

    /**
     * Returns two strings together; which label is first is up to the implementer.
     */
    Pair<String, String> getLabels();

    boolean isEnabled();

    boolean isVisibleItem();

    void showEmpty();

    void hideEmpty();

    void loadLocalStickers();
    boolean isBusy();
}
