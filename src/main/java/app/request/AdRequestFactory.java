/*
 * Builds AdMob requests that all carry the request agent and the AdMob network extras from the
 * config passed in at construction.
 */
package app.request;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import wa.AdRequestConfig;

public class AdRequestFactory {

    private AdRequestConfig config;

    public AdRequestFactory(AdRequestConfig config) {
        this.config = config;
    }

    public AdRequest buildRequest() {
        return createRequestBuilder().build();
    }

    /**
     * Same as buildRequest, but also sets the given ad string on the request.
     */
    public AdRequest buildRequestWithAdString(String ad_string_id) {
        return createRequestBuilder().setAdString(ad_string_id).build();
    }

    /**
     * Returns the builder unbuilt, so callers can add more options before calling build.
     */
    public AdRequest.Builder createRequestBuilder() {
        return new AdRequest.Builder()
                .setRequestAgent(config.getRequestAgent())
                .addNetworkExtrasBundle(AdMobAdapter.class, config.getNetworkExtras());
    }
}
