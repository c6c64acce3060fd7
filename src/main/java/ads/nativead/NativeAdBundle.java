/*
 * Immutable pair that keeps a MaxAd together with the MaxNativeAdLoader it was given with; both
 * are set at construction and read back through getters.
 */
package ads.nativead;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;

public class NativeAdBundle {
	private final MaxNativeAdLoader loader;
	private final MaxAd ad;
	
	public NativeAdBundle(MaxNativeAdLoader loader, MaxAd ad) {
		this.loader = loader;
		this.ad = ad;
	}
	
	public MaxAd getAd() {
		return ad;
	}
	
	public MaxNativeAdLoader getLoader() {
		return loader;
	}
}
