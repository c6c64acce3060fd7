/*
 * Holds the ad object that a provider returns, together with the AdInfo it was requested with,
 * plus three one-time flags for loaded, shown and rendered. The getters pass through to the info
 * and give placeholder values when no info is set.
 */
package ads.request;

import java.util.concurrent.atomic.AtomicBoolean;

import x9.AdBase;

public class AdWrapper extends AdBase {
    protected Object data;
    protected AdInfo info;

    /**
     * Atomic flags, so each mark method succeeds only once even when it is called from several
     * threads.
     */
    private AtomicBoolean loaded = new AtomicBoolean(false);
    private AtomicBoolean shown = new AtomicBoolean(false);
    private AtomicBoolean rendered = new AtomicBoolean(false);

    public static AdWrapper create() {
        return new AdWrapper();
    }

    /**
     * Returns true only on the first call; every later call returns false, so work that must
     * happen once can be gated on it.
     */
    public boolean markRendered() {
        return rendered.compareAndSet(false, true);
    }

    public boolean markLoaded() {
        return loaded.compareAndSet(false, true);
    }

    public boolean markShown() {
        return shown.compareAndSet(false, true);
    }

    public Object getData() {
        return data;
    }

    /**
     * Returns "no" until setInfo is called.
     */
    public String getAdId() {
        if (null == info) {
            return "no";
        }
        return info.getAdId();
    }

    public AdInfo getInfo() {
        return info;
    }

    public AdInfo getAdInfo() {
        return info;
    }

    /** pid:adId, for logs. */
    public String getLabel() {
        // Gives "no:no" when no info is set.
        return getPid() + ":" + getAdId();
    }

    public String getLevel() {
        if (null == info) {
            return "no";
        }
        return info.getLevel();
    }

    public String getPid() {
        if (null == info) {
            return "no";
        }
        return info.getPid();
    }

    public int getWeight() {
        // An unset info counts as weight 0.
        if (null == info) {
            return 0;
        }
        return info.getWeight();
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setInfo(AdInfo info) {
        this.info = info;
    }

}
