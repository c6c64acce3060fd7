/*
 * Maps the AnalyticsBridge callbacks onto app navigation and config helpers; every method is a
 * single static call, and the class keeps no state. The log callbacks record nothing here: each
 * one opens a user, pack, sticker or bookmark screen through ContentOpener, passing the context,
 * id and source through unchanged. Flags come from SuperConfig and RemoteConfigLoader, and URI
 * rewriting comes from ShareLinkUtils.
 */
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

public class ActionRouter implements AnalyticsBridge {
    @Override
    public boolean isDebug() {
        return SuperConfig.isDebugMode();
    }

    @Override
    public boolean isEnabled() {
        // Read from the RemoteConfigLoader singleton on each call rather than cached here.
        return RemoteConfigLoader.getInstance().isAlwaysEnabled();
    }

    @Override
    public String encodeName(String name) {
        return SdkCleaner.encode(name);
    }

    @Override
    public void logImpression(@NonNull Context ctx, @NonNull String userId, @NonNull String source) {
        // Opens the user detail page for userId.
        ContentOpener.openUserDetail(ctx, userId, source);
    }

    @Override
    public void logView(@NonNull Context ctx, @NonNull String packId, @NonNull String source) {
        // Opens the pack with id packId.
        ContentOpener.openPackById(ctx, packId, source);
    }

    @Override
    public void logClick(@NonNull Context ctx, @NonNull String stickerId, @NonNull String source) {
        // Uses the default sticker opener, and nothing is logged for the click.
        ContentOpener.openStickerDefault(ctx, stickerId, source);
    }

    @Override
    public void logDismiss(@NonNull Context ctx, @NonNull String bookmarkId, @NonNull String source) {
        // Opens the bookmark for bookmarkId.
        ContentOpener.openBookmarkById(ctx, bookmarkId, source);
    }

    @Override
    public void openUri(@NonNull Context ctx, @NonNull Uri uri, @NonNull String source) {
        ContentOpener.openDeepLink(ctx, uri, source);
    }

    @Override
    public void openWithExtras(@NonNull Context ctx, @NonNull String cardId, @NonNull Uri uri, @NonNull String source, @NonNull Bundle extras) {
        // Unlike the other openers, this one forwards a caller-supplied Bundle of extras alongside
        // the card id and URI.
        ContentOpener.openCard(ctx, cardId, uri, source, extras);
    }

    @Nullable
    @Override
    public Uri rewriteUri(@NonNull Uri uri) {
        // May return null, as annotated, so callers need a fallback to the original uri.
        return ShareLinkUtils.resolve(uri);
    }
}
