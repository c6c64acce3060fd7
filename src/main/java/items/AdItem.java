/*
 * A feed row that holds one ad placement and its load state: a loading flag set when a load
 * begins, and the AdWrapper once one is set. Both fields are volatile, so a value written on one
 * thread is seen by readers on other threads. Many accessors are plain aliases of these two
 * fields. isLoaded, isAdLoaded and hasAd therefore always agree, as do isLoading and
 * isLoadStarted.
 */
package items;

import ads.request.AdInfo;
import ads.request.AdType;
import ads.request.AdWrapper;
import app.feeditem.FeedItem;

/**
 * A row of a feed that shows the ad of a placement once it has loaded. Its kind is the hash of
 * the placement's render type.
 */
public class AdItem extends FeedItem<AdInfo> {
    private volatile boolean loading;
    private volatile AdWrapper wrapper;

    public AdItem(AdInfo info) {
        super(info);
    }

    @Override
    public int getKind() {
        // Rows with the same render type share a view type. A missing info or render type gives 0.
        String renderType = value == null ? null : value.getRenderType();
        return renderType == null ? 0 : renderType.hashCode();
    }

    public AdInfo getAdInfo() {
        return value;
    }

    public AdInfo getInfo() {
        return value;
    }

    public AdInfo getPlacement() {
        return value;
    }

    public AdType getAdType() {
        return value == null ? AdType.UNKNOW : value.getType();
    }

    public boolean isLoading() {
        return loading;
    }

    public void markLoading() {
        loading = true;
    }

    public boolean isLoadStarted() {
        return isLoading();
    }

    public void markLoadStarted() {
        markLoading();
    }

    public void setLoading() {
        markLoading();
    }

    public void startLoading() {
        markLoading();
    }

    public boolean isLoaded() {
        return wrapper != null;
    }

    public boolean isAdLoaded() {
        return isLoaded();
    }

    /** Whether the loaded ad is itself a view (a banner). */
    public boolean hasView() {
        // Only the wrapper's data decides this. With no ad set, the result is false.
        return wrapper != null && wrapper.getData() instanceof android.view.View;
    }

    public boolean hasAd() {
        return wrapper != null;
    }

    public AdWrapper getAd() {
        return wrapper;
    }

    public AdWrapper getAdWrapper() {
        return wrapper;
    }

    public AdWrapper getWrapper() {
        return wrapper;
    }

    public AdWrapper getContent() {
        return wrapper;
    }

    public void setAd(AdWrapper wrapper) {
        this.wrapper = wrapper;
    }

    public void setAdWrapper(AdWrapper wrapper) {
        setAd(wrapper);
    }

    public void setWrapper(AdWrapper wrapper) {
        setAd(wrapper);
    }
}
