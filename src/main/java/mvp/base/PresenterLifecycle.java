/*
 * Marker extending Presenter, used as the bound for PresenterFragment's presenter type.
 */
package mvp.base;

import mvp.core.Presenter;

public interface PresenterLifecycle extends Presenter {
}
