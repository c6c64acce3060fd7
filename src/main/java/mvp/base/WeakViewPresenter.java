/*
 * Presenter that holds its view through a WeakReference, so it does not keep an Activity or
 * Fragment alive.
 */
package mvp.base;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

import mvp.base.MvpView;
import mvp.core.Presenter;

public class WeakViewPresenter<V extends MvpView> implements Presenter {

    private WeakReference<V> viewRef;

    public WeakViewPresenter(@NonNull V view) {
        viewRef = new WeakReference<>(view);
        // These run inside the constructor, before a subclass's field initialisers, so overrides
        // must not rely on subclass fields.
        onInit();
        onBind();
    }

    public void onInit() {

    }

    public V getView() {
        // Returns null after onDestroy or once the view has been garbage-collected, so callers
        // check before use.
        return viewRef == null ? null : viewRef.get();
    }

    public boolean isViewAttached() {
        return viewRef != null && viewRef.get() != null;
    }

    public void onBind() {

    }

    public void onUnbind() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
        onUnbind();
    }

}
