/*
 * Callbacks the presenter drives around a sticker load, plus the Context used to open a sticker.
 */
package sticker.list;

import android.content.Context;

import mvp.base.MvpView;

public interface WAStickerListView extends MvpView {
    void onLoadStart(boolean refresh);

    void onLoadEnd();

    void onDataChanged();

    void onHasData(boolean hasData);

    Context getContext();
}
