/*
 * Serves the sticker packs stored on the device to another app through a content provider. When
 * the provider is attached, its URIs are sorted into four kinds: metadata for all packs, metadata
 * for one pack, one pack's sticker list, and one file of a pack. query builds MatrixCursors with
 * fixed columns from the packs in LocalPackStore. openAssetFile opens a pack's file after checking
 * that the name belongs to that pack. All writes are refused.
 */
package com.bratelio.sticker.data.external;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.pm.ProviderInfo;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerPack;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Collections;
import java.util.List;

import storage.LocalPackStore;

/**
 * The sticker content provider that WhatsApp reads after the enable-sticker-pack intent: it answers
 * the metadata (all packs or one), stickers and sticker-file queries for the packs stored on the
 * device (LocalPackStore), in the columns of WhatsApp's sticker provider contract.
 */
public class StickerContentProvider extends ContentProvider {
    /**
     * The codes the matcher returns for each URI pattern; any other URI gives UriMatcher.NO_MATCH.
     */
    private static final int METADATA_ALL = 1;
    private static final int METADATA_ONE = 2;
    private static final int STICKERS = 3;
    private static final int STICKER_FILE = 4;

    /**
     * The column order here must match the order of values in packCursor's rows.
     */
    private static final String[] PACK_COLUMNS = {"sticker_pack_identifier", "sticker_pack_name",
            "sticker_pack_publisher", "sticker_pack_icon", "android_play_store_link",
            "ios_app_download_link", "sticker_pack_publisher_email", "sticker_pack_publisher_website",
            "sticker_pack_privacy_policy_website", "sticker_pack_license_agreement_website",
            "image_data_version", "whatsapp_will_not_cache_stickers", "animated_sticker_pack"};
    private static final String[] STICKER_COLUMNS = {"sticker_file_name", "sticker_emoji"};

    private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
    private String authority;

    @Override
    public void attachInfo(android.content.Context context, ProviderInfo info) {
        // Patterns are added before super.attachInfo, which calls onCreate, so the matcher is
        // ready before the first query. "*" matches one path segment, so metadata/abc matches
        // METADATA_ONE but metadata/a/b matches nothing.
        authority = info.authority;
        matcher.addURI(authority, "metadata", METADATA_ALL);
        matcher.addURI(authority, "metadata/*", METADATA_ONE);
        matcher.addURI(authority, "stickers/*", STICKERS);
        matcher.addURI(authority, "stickers_asset/*/*", STICKER_FILE);
        super.attachInfo(context, info);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (matcher.match(uri)) {
            case METADATA_ALL:
                return packCursor(uri, LocalPackStore.getPacks(getContext()));
            case METADATA_ONE: {
                StickerPack pack = LocalPackStore.getPack(getContext(), uri.getLastPathSegment());
                // A missing pack gives an empty cursor rather than an error.
                return packCursor(uri, pack == null ? Collections.emptyList() : Collections.singletonList(pack));
            }
            case STICKERS:
                // An unknown identifier, or a pack without stickers, also yields an empty cursor
                // here.
                return stickerCursor(uri, LocalPackStore.getPack(getContext(), uri.getLastPathSegment()));
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    private Cursor packCursor(Uri uri, List<StickerPack> packs) {
        MatrixCursor cursor = new MatrixCursor(PACK_COLUMNS);
        for (StickerPack pack : packs) {
            // Booleans are written as 1 or 0, because cursor columns have no boolean type.
            cursor.addRow(new Object[]{pack.getIdentifier(), pack.getName(), pack.getPublisher(),
                    pack.getTrayImageFile(), pack.getAndroidPlayStoreLink(), pack.getIosAppStoreLink(),
                    pack.getPublisherEmail(), pack.getPublisherWebsite(), pack.getPrivacyPolicyWebsite(),
                    pack.getLicenseAgreementWebsite(), pack.getImageDataVersion(),
                    pack.isAvoidCache() ? 1 : 0, pack.isAnimatedStickerPack() ? 1 : 0});
        }
        // Ties the cursor to uri so that change notifications sent for that URI reach it.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    private Cursor stickerCursor(Uri uri, StickerPack pack) {
        MatrixCursor cursor = new MatrixCursor(STICKER_COLUMNS);
        if (pack != null && pack.getStickers() != null) {
            for (Sticker sticker : pack.getStickers()) {
                List<String> emojis = sticker.getEmojis();
                cursor.addRow(new Object[]{sticker.getImageFileName(),
                        emojis == null ? "" : TextUtils.join(",", emojis)});
            }
        }
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /** A sticker or tray file of a stored pack: stickers_asset/identifier/file name. */
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        if (matcher.match(uri) != STICKER_FILE) {
            throw new FileNotFoundException("Unknown URI: " + uri);
        }
        // For stickers_asset/pack1/a.webp the segments are stickers_asset, pack1 and a.webp, so
        // index 1 holds the pack identifier and index 2 the file name. The match above guarantees
        // exactly three segments.
        List<String> segments = uri.getPathSegments();
        String identifier = segments.get(1);
        String fileName = segments.get(2);
        StickerPack pack = LocalPackStore.getPack(getContext(), identifier);
        // Only the tray image or a sticker file named in the pack's own data is opened; any other
        // name fails as not found.
        if (pack == null || !isPackFile(pack, fileName)) {
            throw new FileNotFoundException("No file " + fileName + " in pack " + identifier);
        }
        Uri file = LocalPackStore.getUri(identifier, fileName);
        // File URIs are opened directly, read-only and with unknown length; any other scheme goes
        // to the content resolver in read mode.
        if ("file".equals(file.getScheme())) {
            ParcelFileDescriptor fd = ParcelFileDescriptor.open(new File(file.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
            return new AssetFileDescriptor(fd, 0, AssetFileDescriptor.UNKNOWN_LENGTH);
        }
        return getContext().getContentResolver().openAssetFileDescriptor(file, "r");
    }

    private static boolean isPackFile(StickerPack pack, String fileName) {
        if (fileName.equals(pack.getTrayImageFile())) {
            return true;
        }
        if (pack.getStickers() != null) {
            for (Sticker sticker : pack.getStickers()) {
                if (fileName.equals(sticker.getImageFileName())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String getType(Uri uri) {
        switch (matcher.match(uri)) {
            case METADATA_ALL:
                return "vnd.android.cursor.dir/vnd." + authority + ".metadata";
            case METADATA_ONE:
                return "vnd.android.cursor.item/vnd." + authority + ".metadata";
            case STICKERS:
                return "vnd.android.cursor.dir/vnd." + authority + ".stickers";
            case STICKER_FILE:
                // Only a .png suffix maps to PNG; every other file name is reported as WebP.
                return uri.getLastPathSegment().endsWith(".png") ? "image/png" : "image/webp";
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The provider is read-only: each of the three write methods throws.
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }
}
