package app.bridge2;

import app.config.RemoteConfigLoader;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import share.ShareLinkUtils;

import app.ui.SuperConfig;
import app.bridge.AnalyticsBridge;
import app.navigation.ContentOpener;
import cleanup.SdkCleaner;

/**
 * Every method forwards to a single call. The log methods open screens through ContentOpener; they
 * record nothing here.
 */
public class ActionRouter implements AnalyticsBridge {
    @Override
    public boolean isDebug() {
        return SuperConfig.isDebugMode();
    }

    @Override
    public boolean isEnabled() {
        return RemoteConfigLoader.getInstance().isAlwaysEnabled();
    }

    @Override
    public String encodeName(String name) {
        return SdkCleaner.encode(name);
    }

    @Override
    public void logImpression(@NonNull Context ctx, @NonNull String pageId, @NonNull String bridgeUri) {
        // Opens the user detail page for pageId.
        ContentOpener.openUserDetail(ctx, pageId, bridgeUri);
    }

    @Override
    public void logView(@NonNull Context ctx, @NonNull String pageId, @NonNull String bridgeUri) {
        // Opens the pack with id pageId.
        ContentOpener.openPackById(ctx, pageId, bridgeUri);
    }

    @Override
    public void logClick(@NonNull Context ctx, @NonNull String pageId, @NonNull String bridgeUri) {
        ContentOpener.openStickerDefault(ctx, pageId, bridgeUri);
    }

    @Override
    public void logDismiss(@NonNull Context ctx, @NonNull String pageId, @NonNull String bridgeUri) {
        // Opens the bookmark for pageId.
        ContentOpener.openBookmarkById(ctx, pageId, bridgeUri);
    }

    @Override
    public void openUri(@NonNull Context ctx, @NonNull Uri data, @NonNull String mimeType) {
        ContentOpener.openDeepLink(ctx, data, mimeType);
    }

    @Override
    public void openWithExtras(@NonNull Context ctx, @NonNull String mimeType, @NonNull Uri data, @NonNull String pageId, @NonNull Bundle bridgeUri) {
        ContentOpener.openCard(ctx, mimeType, data, pageId, bridgeUri);
    }

    @Nullable
    @Override
    public Uri rewriteUri(@NonNull Uri data) {
        return ShareLinkUtils.resolve(data);
    }
}
