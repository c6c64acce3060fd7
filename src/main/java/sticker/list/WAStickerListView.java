package sticker.list;

import mvp.base.MvpView;

/**
 * The presenter calls these from its background task.
 */
public interface WAStickerListView extends MvpView {
    void onLoadStart(boolean refresh);

    void onLoadEnd();

    void onDataChanged();

    void onHasData(boolean hasData);
}
