package mvp.core;

/** A presenter whose host forwards its pause and destroy. */
public interface Presenter {
    void onPause();

    void onDestroy();
}
