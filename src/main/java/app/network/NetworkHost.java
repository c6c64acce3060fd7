package app.network;

import com.bratelio.sticker.data.config.HttpApisConf;

/** What the HTTP layer reads from the app: API host settings, authorization, cache age, debug. */
public interface NetworkHost {
    boolean isOffline();

    String getApiAuthorization();

    void clearApiAuthorization();

    long getApiExpireTime();

    long getContentLang();

    boolean isDebugEnabled();

    String getTag();

    HttpApisConf getHttpApisConf();

    String getSuperApiVersion();
}
