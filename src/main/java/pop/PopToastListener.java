package pop;

/** Clicks on a PopToast, with the id it was shown with. */
public interface PopToastListener {
    void onClose(int id);

    void onJoin(int id);
}
