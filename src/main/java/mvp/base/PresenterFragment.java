/*
 * Fragment counterpart of PresenterActivity. The presenter is created lazily through
 * createPresenter, paused with the fragment, and destroyed and cleared in onDestroy. The host
 * activity is whatever getActivity returns, which is null while the fragment is detached.
 */
package mvp.base;

import androidx.fragment.app.FragmentActivity;

import app.BaseFragment;

public abstract class PresenterFragment<P extends PresenterLifecycle> extends BaseFragment implements MvpView {

    private P presenter;

    @Override
    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    public abstract P createPresenter();

    public P getPresenter() {
        if (null == presenter) {
            presenter = createPresenter();
        }
        return presenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != presenter) {
            presenter.onDestroy();
        }
        presenter = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != presenter) {
            presenter.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
