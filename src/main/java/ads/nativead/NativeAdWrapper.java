/*
 * Adds nothing to AdInfo; its one constructor hands an existing AdInfo to the superclass
 * constructor.
 */
package ads.nativead;

import ads.request.AdInfo;

public class NativeAdWrapper extends AdInfo {
	public NativeAdWrapper(AdInfo adInfo) {
		super(adInfo);
	}
}
