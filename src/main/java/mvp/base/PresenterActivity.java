/*
 * Activity that creates its presenter lazily on the first getPresenter call, forwards onPause to
 * it, and destroys and drops it in onDestroy. A later getPresenter builds a fresh presenter.
 */
package mvp.base;

import androidx.fragment.app.FragmentActivity;

public abstract class PresenterActivity<P extends BasePresenter> extends app.navigation.BaseActivity implements MvpView {

    @Override
    public FragmentActivity getHostActivity() {
        return this;
    }

    private P presenter;

    public abstract P createPresenter();

    protected void onClearPresenter() {
        if (null != presenter) {
            presenter.onDestroy();
        }
        presenter = null;
    }

    public P getPresenter() {
        if (null == presenter) {
            presenter = createPresenter();
        }
        return presenter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        onClearPresenter();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null check keeps a pause from creating a presenter that was never requested.
        if (null != presenter) {
            presenter.onPause();
        }
    }
}
