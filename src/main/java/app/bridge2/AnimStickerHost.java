/*
 * Supplies network settings for the animated-sticker module tagged animSticker. The authorization
 * token is read and cleared through the UserCenter singleton. Expiry, content language and HTTP
 * API config come from RemoteConfigLoader, and debug state and API version come from SuperConfig.
 */
package app.bridge2;

import app.config.RemoteConfigLoader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calrolin.uc.UserCenter;
import com.bratelio.sticker.data.config.HttpApisConf;

import app.network.NetworkHost;
import app.ui.SuperConfig;

public class AnimStickerHost implements NetworkHost {
    @Override
    public boolean isOffline() {
        // Reports online unconditionally, without checking connectivity.
        return false;
    }

    @Nullable
    @Override
    public String getApiAuthorization() {
        return UserCenter.getInstance().getApiAuthorization();
    }

    @Override
    public void clearApiAuthorization() {
        // Clears the same UserCenter value that getApiAuthorization returns.
        UserCenter.getInstance().clearApiAuthorization();
    }

    @Override
    public long getApiExpireTime() {
        return RemoteConfigLoader.getInstance().getApiExpireTime();
    }

    @Nullable
    @Override
    public long getContentLang() {
        return RemoteConfigLoader.getInstance().getContentLang();
    }


    @Override
    public boolean isDebugEnabled() {
        return SuperConfig.isDebugEnabled();
    }

    @NonNull
    @Override
    public String getTag() {
        // Fixed tag, identical on every call.
        return "animSticker";
    }

    @NonNull
    @Override
    public HttpApisConf getHttpApisConf() {
        return RemoteConfigLoader.getInstance().getHttpApisConf();
    }

    @Nullable
    @Override
    public String getSuperApiVersion() {
        return SuperConfig.getSuperApiVersion();
    }
}
