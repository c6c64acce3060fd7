package ads.model;

import ad.pangle.VungleAdLoader;

import ads.request.AdWrapper;

/**
 * Both fields are public, so they can change without the setters; position has no getter.
 */
public class AdListenerItem extends AdWrapper {

    public VungleAdLoader.LoadCallback listener;
    public int position;

    public VungleAdLoader.LoadCallback getListener() {
        return listener;
    }

    public void setListener(VungleAdLoader.LoadCallback listener) {
        this.listener = listener;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /** True for the first outcome of the load only; later callbacks find it inactive. */
    public boolean isActive() {
        return markLoaded();
    }
}
