/*
 * Generates ad query info for an ad type. load resolves the ad string from the type and hands off
 * to loadWithAdString. That method builds a request from the injected factory, and wraps the
 * caller's callback and listener in a QueryInfoCallback keyed by that ad string. It then maps the
 * type to an AdFormat and starts QueryInfo.generate. Results arrive later through the callback,
 * not as a return value.
 */
package ads.query;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.a_2;

import app.request.AdRequestFactory;

import ads.request.AdType;

import ads.signal.AdLoaderBase;
import ads.signal.AdLoadListener;
import ads.signal.CallbackWrapper;

/**
 * 适用于admob的query加载器
 *
 */
public class QueryInfoLoader extends AdLoaderBase {
	private AdRequestFactory requestFactory;
	
	public QueryInfoLoader(AdRequestFactory requestFactory) {
		this.requestFactory = requestFactory;
	}
	
	@Override
	public void load(Context context, AdType adType, a_2 callback, AdLoadListener listener) {
		String adString = getAdString(adType);
		loadWithAdString(context, adString, adType, callback, listener);
	}
	
	@Override
	public void loadWithAdString(Context context, String adString, AdType adType, a_2 callback, AdLoadListener listener) {
		AdRequest adRequest = requestFactory.buildRequest();
		QueryInfoCallback queryInfoCallback = new QueryInfoCallback(adString, new CallbackWrapper<>(callback, listener));
		// 需要通过AdType转换得到
		AdFormat adFormat = toAdFormat(adType);
		QueryInfo.generate(context, adFormat, adRequest, queryInfoCallback);
	}
	
	public AdFormat toAdFormat(AdType adType) {
		switch (adType) {
			case BANNER:
				return AdFormat.BANNER;
			case INTERSTITIAL:
				return AdFormat.INTERSTITIAL;
			case REWARDED:
				return AdFormat.REWARDED;
			// Every other AdType value maps to UNKNOWN rather than throwing.
			default:
				return AdFormat.UNKNOWN;
		}
	}
}
