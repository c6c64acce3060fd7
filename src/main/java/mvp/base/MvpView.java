package mvp.base;

/**
 * Lets views in this package stand as mvp.core views.
 */
public interface MvpView extends mvp.core.MvpView {

}
