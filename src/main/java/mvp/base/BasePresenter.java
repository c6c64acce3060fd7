/*
 * Presenter base tying a weakly held MvpView to the PresenterLifecycle contract.
 */
package mvp.base;

import androidx.annotation.NonNull;

public abstract class BasePresenter<V extends MvpView>
        extends WeakViewPresenter<V> implements PresenterLifecycle {

    public BasePresenter(@NonNull V view) {
        super(view);
    }
}
