/*
 * Builds and launches shares of sticker packs and single stickers to a fixed set of targets, plus
 * helpers that open social profile pages. sendPack and shareSticker map a TARGET_ id to one
 * sender: a text share through WaHelper, an Instagram story or feed intent, a generic ACTION_SEND,
 * or a Facebook ShareDialog. genSharePackImage renders a 720x1280 JPEG preview card with up to six
 * stickers, taking network images only from local copies or Fresco's disk cache. File senders turn
 * files into content URIs through the app's FileProvider. Most senders fall back to the
 * application context when given null, and the intent-based ones add FLAG_ACTIVITY_NEW_TASK for
 * any non-Activity context.
 */
package app.blocklist;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.Pair;
import android.webkit.URLUtil;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.facebook.FacebookSdk;
import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.calrolin.libs.stickerpackuser.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.ui.BitmapUtils;
import app.ui.FileUtils;
import app.ui.FileUtils;
import app.ui.ImageLoader;
import app.ui.StringUtils;
import logging.Logger2;
import files.FileEntry;
import files.FileIO;
import core.AppContext;

import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.share.widget.ShareDialog;

public class ShareHelper {

    /**
     * Target ids reuse R.id values. Any int equal to none of these five is unknown: sendPack and
     * shareSticker do nothing with it and shareTargetName returns "unknown".
     */
    public static final int TARGET_WHATSAPP = R.id.M;
    public static final int TARGET_INS_STORY = R.id.n;
    public static final int TARGET_INSTAGRAM = R.id.m;
    public static final int TARGET_FACEBOOK = R.id.j;
    public static final int TARGET_OTHER = R.id.s;

    /**
     * Returns null when no image could be resolved or drawing fails. Otherwise it returns a new
     * randomly named JPEG in the share directory, marked for deletion when the VM exits.
     */
    public static File genSharePackImage(String packTitle, String publisher, List<Uri> imgUris) {
        // 1. cache images to file
        List<File> imgFiles = new ArrayList<>();
        for (Uri imgUri : imgUris) {
            // Network URIs must already be available locally, either because ImageLoader maps them
            // to a file URI or because the encoded image sits in Fresco's main disk cache as a
            // file. Otherwise the image is skipped, not downloaded.
            if (URLUtil.isNetworkUrl(imgUri.toString())) {
                Uri resolved = ImageLoader.resolveLocalUri(imgUri);
                File localFile = null;
                if (StringUtils.textEquals(resolved.getScheme().toLowerCase(), "file")) {
                    //使用本地文件
                    localFile = new File(resolved.getPath());
                } else {
                    // 通过网络图片请求，resourceRes.getFile()返回缓存到本地的文件
                    ImageRequest imageRequest = ImageRequest.fromUri(imgUri);
                    CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, null);
                    BinaryResource resourceRes = ImagePipelineFactory.getInstance().getDiskCachesStoreSupplier().get().getMainFileCache().getResource(cacheKey);
                    if (!(resourceRes instanceof FileBinaryResource)) {
                        continue;
                    }

                    localFile = ((FileBinaryResource) resourceRes).getFile();
                }

                if (localFile == null) {
                    continue;
                }

                imgFiles.add(localFile);
            } else {
                // Non-network URIs keep only their file name and are looked up in the app's
                // internal files directory without an existence check. A missing file later fails
                // to decode and is skipped.
                String fileName = FileEntry.from(imgUri.getPath()).getName();
                imgFiles.add(new File(AppContext.getContext().getFilesDir(), fileName));
            }

            // Caps the grid at six images, two rows of three.
            if (imgFiles.size() >= 6) {
                break;
            }
        }
        if (imgFiles.isEmpty()) {
            return null;
        }

        // 2. draw all in one
        String shareDir = FileUtils.rootPath + File.separator + "stickers/.share";
        FileUtils.createDirs(shareDir);
        File jpgFile = new File(shareDir, UUID.randomUUID() + ".jpg");
        try {
            Resources res = AppContext.getContext().getResources();

            // RGB_565 has no alpha, so transparent sticker areas end up showing the solid
            // background color filled in next.
            Bitmap bg = Bitmap.createBitmap(720, 1280, Bitmap.Config.RGB_565);
            bg.eraseColor(res.getColor(R.color.a));
            Canvas canvas = new Canvas(bg);

            Paint paint = new Paint();

            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);
            paint.setTextSize(30f);
            paint.setFakeBoldText(true);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(res.getString(R.string.e), 360, 360, paint);

            // The card behind the title and grid is drawn in white because the paint still holds
            // the heading's color.
            canvas.drawRoundRect(new RectF(90, 400, 630, 910), 20, 20, paint);
            paint.setColor(Color.BLACK);
            paint.setTextSize(40f);
            // Titles over 18 characters are cut to 18 plus an ellipsis, so a 25-character title
            // becomes 21 characters.
            if (packTitle.length() > 18) {
                packTitle = packTitle.substring(0, 18) + "...";
            }
            canvas.drawText(packTitle, 360, 460, paint);
            paint.setColor(Color.GRAY);
            paint.setTextSize(22f);
            paint.setFakeBoldText(false);
            canvas.drawText("@" + publisher, 360, 500, paint);

            for (int i = 0; i < imgFiles.size(); i++) {
                File imgFile = imgFiles.get(i);
                Bitmap img = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                if (img == null) {
                    continue;
                }
                // Each image is scaled to 150 px wide, keeping its aspect ratio, and placed on a
                // 3-column grid with a 170 px pitch: x = 115 + col*170, y = 550 + row*170.
                // Example: i=4 is column 1, row 1, so it lands at (285, 720). A skipped image
                // leaves its cell empty because i still advances.
                float scale = (float) 150 / img.getWidth();
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                matrix.postTranslate(115 + i % 3 * 170, 550 + (i - (i % 3)) / 3 * 170);
                canvas.drawBitmap(img, matrix, paint);
                // Recycled right after drawing, so only one decoded sticker is held next to the
                // canvas bitmap at a time.
                BitmapUtils.recycleAll(img);
            }
            FileOutputStream out = new FileOutputStream(jpgFile);
            bg.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            BitmapUtils.recycleAll(bg);
            jpgFile.deleteOnExit();
        } catch (Exception e) {
            Logger2.error("ShareHelper", "genPackImg: ", e);
            // The partly written file is removed, so this method never returns a half-written
            // image.
            jpgFile.delete();
            return null;
        }
        jpgFile.deleteOnExit();
        return jpgFile;
    }

    public static Uri facebookPageUri(Context context, String pageId) {
        String url = "https://www.facebook.com/" + pageId;
        PackageManager packageManager = context.getPackageManager();
        try {
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) { //newer versions of fb app
                return FileUtils.parseUri("fb://facewebmodal/f?href=" + url);
            } else { //older versions of fb app
                return FileUtils.parseUri("fb://page/" + pageId);
            }
        } catch (Exception e) {
            return FileUtils.parseUri(url); //normal web url
        }
    }

    public static Uri instagramProfileUri(Context context, String accountName) {
        String url = "http://instagram.com/_u/" + accountName;
        return FileUtils.parseUri(url);
    }

    /**
     * An if chain over the TARGET_ fields; any other value yields "unknown".
     */
    public static String shareTargetName(int target) {
        if (target == TARGET_WHATSAPP) {
            return "wa";
        } else if (target == TARGET_INS_STORY) {
            return "ins_story";
        } else if (target == TARGET_INSTAGRAM) {
            return "ins";
        } else if (target == TARGET_FACEBOOK) {
            return "fb";
        } else if (target == TARGET_OTHER) {
            return "other";
        }
        return "unknown";
    }

    public static void goFacebook(Context context, Uri uri) {
        try {
            Logger2.debug("ShareHelper", "goFacebook: " + uri.toString());
            // Any URI is accepted; if no activity can view it, the exception is swallowed and
            // nothing happens.
            Intent target = new Intent(Intent.ACTION_VIEW);
            target.setData(uri);
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
            // Android throws.
            if (!(context instanceof Activity)) {
                target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(target);
        } catch (Exception e) {
        }
    }

    public static void goInstagram(Context context, Uri uri) {
        try {
            // The Instagram app's launch intent, retargeted to ACTION_VIEW with the URI, sends the
            // link into that app. Without the app installed, a plain VIEW intent lets any handler,
            // such as a browser, open it.
            Intent instagram = context.getPackageManager().getLaunchIntentForPackage(
                    "com.instagram.android");
            if (instagram != null) {
                instagram.setAction(Intent.ACTION_VIEW);
                instagram.setData(uri);
            } else {
                instagram = new Intent(Intent.ACTION_VIEW, uri);
            }
            if (!(context instanceof Activity)) {
                instagram.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(instagram);
        } catch (Throwable e) {
        }
    }

    public static void noOp() {
    }

    public static void sendImgOther(Context context, Uri fileUri) {
        Logger2.debug("ShareHelper", "sendImgOther: " + fileUri);
        // A null context is replaced by the application context, which is not an Activity and so
        // always gets NEW_TASK below.
        if (context == null) {
            context = AppContext.getContext();
        }
        final Intent intent = new Intent(Intent.ACTION_SEND);
        // The MIME type is "image/" followed by whatever FileIO.getExtension returns for the URI
        // string.
        intent.setType("image/" + FileIO.getExtension(fileUri.toString()));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.e));
        intent.putExtra(Intent.EXTRA_STREAM, fileUri);
        // Lets the receiving app read fileUri when it is a content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            Logger2.error("ShareHelper", "sendImgOther: ", e);
        }
    }

    public static void sendIns(Context context, File file) {
        Logger2.debug("ShareHelper", "sendIns: " + file.getAbsolutePath());
        if (context == null) {
            context = AppContext.getContext();
        }
        // getUriForFile throws IllegalArgumentException if the file is outside the paths this
        // FileProvider authority shares; the call sits outside the try, so that exception reaches
        // the caller.
        Uri fileUri = FileProvider.getUriForFile(context, AppContext.getContext().getPackageName() + ".fileProvider", file);

        Intent intent = new Intent(Intent.ACTION_SEND);
        // An explicit component sends the intent straight to Instagram's share handler; if that
        // app or activity is missing, startActivity throws and the error is only logged.
        intent.setComponent(ComponentName.unflattenFromString("com.instagram.android/com.instagram.share.handleractivity.ShareHandlerActivity"));
        intent.setType("image/" + FileIO.getExtension(file.getAbsolutePath()));
        intent.putExtra(Intent.EXTRA_STREAM, fileUri);
        try {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            Logger2.error("ShareHelper", "sendImgIns: ", e);
        }
    }

    public static void sendInsStory(Context context, File contentFile, String webUri) {
        // Without a file there is nothing to share, so the call returns without doing anything.
        if (contentFile == null) {
            return;
        }

        Logger2.debug("ShareHelper", "sendInsStory: " + contentFile.getAbsolutePath());
        if (context == null) {
            context = AppContext.getContext();
        }

        Uri fileUri = FileProvider.getUriForFile(context, AppContext.getContext().getPackageName() + ".fileProvider", contentFile);

        // Instagram's add-to-story action, limited to its package; the web link goes in the
        // content_url extra.
        Intent intent = new Intent("com.instagram.share.ADD_TO_STORY");
        intent.setPackage("com.instagram.android");

        intent.putExtra("content_url", webUri);
        // setDataAndType is used because setData and setType each clear the other.
        intent.setDataAndType(fileUri, "image/" + FileIO.getExtension(contentFile.getAbsolutePath().toString()));
        // setFlags replaces any earlier flags; NEW_TASK is added afterwards, so both survive.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            Logger2.error("ShareHelper", "sendImgInsStory: ", e);
        }
    }

    /**
     * WhatsApp, other and Facebook share a link instead of an image, and Facebook's link is built
     * from shortId rather than taken from shareLink. imageFile is used only by the two Instagram
     * targets. Any exception from a branch is logged and swallowed.
     */
    public static void sendPack(Context context, int target, @Nullable File imageFile, String shareLink, String shortId) {
        try {
            if (target == TARGET_WHATSAPP) {
                WaHelper.shareText(context, shareLink, new Pair<>("pack", shortId));
            } else if (target == TARGET_INS_STORY) {
                sendInsStory(context, imageFile, shareLink);
            } else if (target == TARGET_INSTAGRAM) {
                sendIns(context, imageFile);
            } else if (target == TARGET_OTHER) {
                sendTextOther(context, shareLink);
            } else if (target == TARGET_FACEBOOK) {
                shareLinkFb(context, "https://sticker-share.example/p/" + shortId);
            }
        } catch (Exception e) {
            Logger2.error("ShareHelper", "sendPack: ", e);
        }
    }

    /**
     * Shares a sticker to the target: the fetched link when there is one, else the given text.
     * Unknown targets do nothing; an exception from any branch is logged.
     */
    public static void shareSticker(Context context, int target, @Nullable File stickerFile, String shareText, String shareLink) {
        // An empty shareLink falls back to shareText, so every target gets the same string; the
        // Instagram feed branch sends only the file.
        String link = StringUtils.isEmptyText(shareLink) ? shareText : shareLink;
        try {
            if (target == TARGET_WHATSAPP) {
                WaHelper.shareText(context, link);
            } else if (target == TARGET_INS_STORY) {
                sendInsStory(context, stickerFile, link);
            } else if (target == TARGET_INSTAGRAM) {
                sendIns(context, stickerFile);
            } else if (target == TARGET_OTHER) {
                sendTextOther(context, link);
            } else if (target == TARGET_FACEBOOK) {
                sendStickerFb(context, stickerFile, link);
            }
        } catch (Exception e) {
            Logger2.error("ShareHelper", "shareSticker: ", e);
        }
    }

    /**
     * ShareDialog.show needs an Activity. A non-Activity context, including the application
     * context used when null is passed, makes the cast throw, and the ignored exception means no
     * dialog appears.
     */
    public static void shareLinkFb(Context context, String packLink) {
        try {
            if (context == null) {
                context = AppContext.getContext();
            }
            // The quote puts a fixed download prompt before the link, and the content URL makes
            // the dialog share the link itself.
            ShareLinkContent shareLinkContent = new ShareLinkContent.Builder().setQuote("Tap to download stickers\n" + packLink)
                    .setContentUrl(FileUtils.parseUri(packLink)).build();
            ShareDialog.show((Activity) context, shareLinkContent);
        } catch (Exception e) {
        }
    }

    /**
     * Shares plain text: a fixed prompt followed by the given string.
     */
    public static void sendTextOther(Context context, String text) {
        try {
            if (context == null) {
                context = AppContext.getContext();
            }
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.e));
            intent.putExtra(Intent.EXTRA_TEXT, "Tap to download sticker\n" + text);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            Logger2.error("ShareHelper", "sendImgOther: ", e);
        }
    }

    public static void sendStickerFb(Context context, File file, String link) {
        // ShareDialog needs an Activity, so any other context returns without sharing.
        if (!(context instanceof Activity)) {
            return;
        }

        // The SDK is initialized lazily with the application context before any share model is
        // built.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(AppContext.getContext());
        }
        Logger2.debug("ShareHelper", "sendStickerFb: ");
        try {
            // The whole file is decoded into one bitmap. Throwable is caught, so errors including
            // OutOfMemoryError from decoding are logged rather than propagated.
            SharePhoto sharePhoto = new SharePhoto.Builder().setBitmap(BitmapFactory.decodeFile(file.getAbsolutePath())).setCaption("Tap to download sticker\n" + link).build();
            SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(sharePhoto).build();
            ShareDialog.show((Activity) context, content);
        } catch (Throwable e) {
            Logger2.logException("ShareHelper", e);
        }
    }

}
