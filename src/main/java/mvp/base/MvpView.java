package mvp.base;

import androidx.fragment.app.FragmentActivity;

/** A view that a presenter drives. */
public interface MvpView {
    FragmentActivity getHostActivity();

}
