/*
 * Builds an App Store link by putting appId into the URL template, or the configured getUrl()
 * value when appId is empty.
 */
package app.blocklist;

import android.text.TextUtils;

import app.config2.AppConfigProvider;
import locator.ServiceLocator;

public class AppStoreUrls {

    public static String getAppStoreUrl(String appId) {
        String appStoreUrl = "https://itunes.apple.com/app/id{id}?mt=8";
        String id = TextUtils.isEmpty(appId) ? ServiceLocator.get(AppConfigProvider.class).getUrl() : appId;
        return appStoreUrl.replace("{id}", id);
    }

}
