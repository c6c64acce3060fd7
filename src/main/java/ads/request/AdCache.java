/*
 * Pairs an ad wrapper with a store time that the caller supplies; both values are set once in the
 * constructor and are only read after that, with no setters.
 */
package ads.request;

public class AdCache {
    private AdWrapper adWrapper;
    private long storeTime;

    public AdCache(AdWrapper adWrapper, long storeTime) {
        this.adWrapper = adWrapper;
        this.storeTime = storeTime;
    }

    public AdWrapper getAdWrapper() {
        return adWrapper;
    }

    public long getStoreTime() {
        return storeTime;
    }

    @Override
    public String toString() {
        return "AdCache{" +
                "mAdWrapper=" + adWrapper +
                ", mStoreTime=" + storeTime +
                '}';
    }
}
