package mvp.base;

/** A view that a presenter drives. */
public interface MvpView {

}
