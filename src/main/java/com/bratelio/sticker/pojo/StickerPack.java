/*
 * Holds one sticker pack's metadata and sticker list, and converts it between a JSON object, an
 * Android Parcel and a newly built user-made pack. fromJson reads each entry through
 * Sticker.fromJson, while toJson writes back only each sticker's image file and emojis.
 * writeToParcel and the Parcel constructor must handle fields in the same order, because a parcel
 * carries no field names. mExtras, avatar, isCloudPack and isUploaded live only in memory: neither
 * the JSON nor the parcel carries them.
 */
package com.bratelio.sticker.pojo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.store.ActivityLauncher;

import com.calrolin.uc.UserCenter;

import app.config2.AppConfigProvider;

import locator.ServiceLocator;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.blocklist.AppStoreUrls;

import app.ui.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import core.AppContext;

import app.ui.CollectionUtils2;

public class StickerPack implements Parcelable {

    /**
     * A key and four status codes, 1 to 4, for upload progress; nothing inside this class reads
     * them.
     */
    public static final String EXT_UPLOAD_STATUS = "upload_status";

    public static final int EXT_UPLOAD_START = 1;

    public static final int EXT_UPLOAD_PROGRESS = 2;

    public static final int EXT_UPLOAD_SUCC = 3;

    public static final int EXT_UPLOAD_FAILED = 4;

    private static final String TAG = "StickerPack";

    private String identifier;

    private String name;

    private String publisher;

    private String trayImageFile;

    private String publisherEmail;

    private String publisherWebsite;

    private String privacyPolicyWebsite;

    private String licenseAgreementWebsite;

    private String pkgName;

    private String iosAppStoreLink;

    /**
     * Set directly by fromJson and the constructors, or capped at 30 entries by setStickers;
     * toJson iterates it, so it must be non-null before toJson is called.
     */
    private List<Sticker> stickers;

    /**
     * Holds the sum of sticker sizes when filled by setStickers, a fixed 1024 for packs from the
     * three-argument constructor, and 0 after fromJson, which never sets it.
     */
    private long totalSize;

    private String androidPlayStoreLink;

    private boolean isWhitelisted;

    /**
     * Defaults to "1", but fromJson overwrites it with the JSON value, which is an empty string
     * when the key is absent.
     */
    private String imageDataVersion = "1";

    private boolean avoidCache = false;

    /**
     * Created with the instance and never reassigned, so every getExtras call returns the same
     * object.
     */
    private transient Extras mExtras = new Extras();

    private transient String avatar;

    private boolean isCloudPack;
    private boolean isUploaded;
    private boolean animatedStickerPack;

    /**
     * Leaves identifier, name, publisher, trayImageFile and stickers null; fromJson starts from
     * this state and fills them in.
     */
    public StickerPack() {
        publisherEmail = null;
        publisherWebsite = null;
        privacyPolicyWebsite = null;
        licenseAgreementWebsite = null;
        imageDataVersion = "1";
        avoidCache = false;
        pkgName = null;
    }

    public StickerPack(String identifier,
                       String name,
                       String publisher,
                       String trayImageFile,
                       String imageDataVersion,
                       boolean avoidCache,
                       String publisherEmail,
                       String publisherWebsite,
                       String privacyPolicyWebsite,
                       String licenseAgreementWebsite,
                       String pkgName, boolean animatedStickerPack) {
        this.identifier = identifier;
        this.name = name;
        this.publisher = publisher;
        this.trayImageFile = trayImageFile;
        // An empty version falls back to "1", the same value the no-argument constructor uses.
        if(StringUtils.isEmptyText(imageDataVersion)) {
            this.imageDataVersion = "1";
        } else {
            this.imageDataVersion = imageDataVersion;
        }
        this.avoidCache = avoidCache;
        this.publisherEmail = publisherEmail;
        this.publisherWebsite = publisherWebsite;
        this.privacyPolicyWebsite = privacyPolicyWebsite;
        this.licenseAgreementWebsite = licenseAgreementWebsite;
        this.pkgName = pkgName;
        this.animatedStickerPack = animatedStickerPack;
    }

    /**
     * Missing string keys read as empty strings and missing booleans as false, but a missing
     * "stickers" array makes getJSONArray throw to the caller. Each entry is parsed on its own,
     * and an entry whose parse throws is dropped, so 5 entries with one bad one yield 4 stickers.
     */
    public static StickerPack fromJson(JSONObject jsonObject) throws Exception {
        StickerPack stickerPack = new StickerPack();
        stickerPack.identifier = jsonObject.optString("identifier");
        stickerPack.name = jsonObject.optString("name");
        stickerPack.publisher = jsonObject.optString("publisher");
        stickerPack.trayImageFile = jsonObject.optString("tray_image_file");
        stickerPack.imageDataVersion = jsonObject.optString("image_data_version");
        stickerPack.avoidCache = jsonObject.optBoolean("avoid_cache");
        stickerPack.publisherEmail = jsonObject.optString("publisher_email");
        stickerPack.publisherWebsite = jsonObject.optString("publisher_website");
        stickerPack.privacyPolicyWebsite = jsonObject.optString("privacy_policy_website");
        stickerPack.licenseAgreementWebsite = jsonObject.optString("license_agreement_website");
        stickerPack.pkgName = jsonObject.optString("pkg_name");
        stickerPack.animatedStickerPack = jsonObject.optBoolean("animated_sticker_pack");

        JSONArray jsonArray = jsonObject.getJSONArray("stickers");
        stickerPack.stickers = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                Sticker sticker = Sticker.fromJson(jsonArray.optJSONObject(i));
                stickerPack.stickers.add(sticker);
            } catch (Exception ignored) {
            }
        }

        return stickerPack;
    }

    public String getAndroidPlayStoreLink() {
        return androidPlayStoreLink;
    }

    public String getAvatar() {
        return avatar;
    }

    public Extras getExtras() {
        return mExtras;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getImageDataVersion() {
        return imageDataVersion;
    }

    public String getIosAppStoreLink() {
        return iosAppStoreLink;
    }

    public String getKey() {
        return pkgName;
    }

    public String getLicenseAgreementWebsite() {
        return licenseAgreementWebsite;
    }

    public String getName() {
        return name;
    }

    public String getPkgName() {
        // When the online info built from the stored pkgName has a non-empty Android package name,
        // that name is returned; otherwise the stored value is. getKey skips this lookup and
        // returns the stored value.
        if(!TextUtils.isEmpty(PackOnlineInfo.create(pkgName).getAndroidPkgName())) {
            return PackOnlineInfo.create(pkgName).getAndroidPkgName();
        }
        return pkgName;
    }

    public String getPrivacyPolicyWebsite() {
        return privacyPolicyWebsite;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getPublisherEmail() {
        return publisherEmail;
    }

    public String getPublisherWebsite() {
        return publisherWebsite;
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public String getTrayImageFile() {
        return trayImageFile;
    }

    public String getType() {
        try {
            // Packs from the three-argument constructor get identifiers starting with "ugc_" and
            // so report "UGC"; any exception from the check yields "UNKNOW".
            return StringUtils.startsWith(identifier, "ugc_") ? "UGC" : "DEFAULT";
        } catch (Exception e) {
            return "UNKNOW";
        }
    }

    public boolean isAnimatedStickerPack() {
        return animatedStickerPack;
    }

    public boolean isAvoidCache() {
        return avoidCache;
    }

    public boolean isCloudPack() {
        return isCloudPack;
    }

    public boolean isUploaded() {
        return isUploaded;
    }

    public boolean isWhitelisted() {
        return isWhitelisted;
    }

    public String obtainPublisher() {
        // Only the placeholder publisher set by the three-argument constructor is replaced by the
        // current user's name; any other publisher, null included, is returned as is.
        if (!TextUtils.equals("TAP VIEW MORE ⬇️", publisher)) {
            return publisher;
        }

        return UserCenter.getInstance().getCurrentUser().getName();
    }

    public void setAndroidPlayStoreLink(String androidPlayStoreLink) {
        this.androidPlayStoreLink = androidPlayStoreLink;
    }

    public void setAnimatedStickerPack(boolean animatedStickerPack) {
        this.animatedStickerPack = animatedStickerPack;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setAvoidCache(boolean avoidCache) {
        this.avoidCache = avoidCache;
    }

    public void setCloudPack(boolean cloudPack) {
        isCloudPack = cloudPack;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setImageDataVersion(String imageDataVersion) {
        this.imageDataVersion = imageDataVersion;
    }

    public void setIosAppStoreLink(String iosAppStoreLink) {
        this.iosAppStoreLink = iosAppStoreLink;
    }

    public void setIsWhitelisted(boolean isWhitelisted) {
        this.isWhitelisted = isWhitelisted;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setStickers(List<Sticker> list) {
        // A null list leaves both stickers and totalSize unchanged; otherwise stickers becomes a
        // subList view backed by the passed list rather than a copy.
        if(list == null) {
            return;
        }
        // At most 30 stickers are kept; the total size still counts the whole list.
        this.stickers = list.subList(0, Math.min(list.size(), 30));
        // Example: 40 stickers of size 10 keep 30 entries but set totalSize to 400.
        long size = 0;
        for (Sticker sticker : list) {
            size += sticker.size;
        }

        this.totalSize = size;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setTrayImageFile(String trayImageFile) {
        this.trayImageFile = trayImageFile;
    }

    public void setUploaded(boolean uploaded) {
        isUploaded = uploaded;
    }

    /**
     * A sticker whose emojis are null or empty still gets an empty "emojis" array, so every
     * sticker object has both keys.
     */
    public JSONObject toJson() throws Exception {
        JSONArray stickerJSONArray = new JSONArray();
        for (final Sticker sticker : stickers) {
            JSONObject stickerJSONObject = new JSONObject();
            stickerJSONObject.put("image_file", sticker.imageFileName);
            JSONArray emojiJSONArray = new JSONArray();
            if (!CollectionUtils2.isEmptyOrNull(sticker.emojis)) {
                for (String s : sticker.emojis) emojiJSONArray.put(s);
            }
            stickerJSONObject.put("emojis", emojiJSONArray);
            stickerJSONArray.put(stickerJSONObject);
        }

        JSONObject rootJSONObject = new JSONObject();
        rootJSONObject.put("identifier", identifier);

        // The default is stored back into the field, so after toJson an empty name also reads
        // "Pack" from getName; publisher below works the same way with "ME".
        name = StringUtils.isEmptyText(name) ? "Pack" : name;
        rootJSONObject.put("name", name);

        publisher = StringUtils.isEmptyText(publisher) ? "ME" : publisher;
        rootJSONObject.put("publisher", publisher);
        rootJSONObject.put("tray_image_file", trayImageFile);
        rootJSONObject.put("image_data_version", imageDataVersion);
        rootJSONObject.put("avoid_cache", avoidCache);
        rootJSONObject.put("publisher_email", publisherEmail);
        rootJSONObject.put("publisher_website", publisherWebsite);
        rootJSONObject.put("privacy_policy_website", privacyPolicyWebsite);
        rootJSONObject.put("license_agreement_website", licenseAgreementWebsite);
        // Writes the stored pkgName, not the value getPkgName may substitute, so fromJson restores
        // the same stored value.
        rootJSONObject.put("pkg_name", pkgName);

        rootJSONObject.put("stickers", stickerJSONArray);

        rootJSONObject.put("animated_sticker_pack", animatedStickerPack);
        return rootJSONObject;
    }

    @Override
    public String toString() {
        return "StickerPack{" +
                "identifier='" + identifier + '\'' +
                ", name='" + name + '\'' +
                ", publisher='" + publisher + '\'' +
                ", trayImageFile='" + trayImageFile + '\'' +
                ", imageDataVersion='" + imageDataVersion + '\'' +
                ", avoidCache='" + avoidCache + '\'' +
                ", publisherEmail='" + publisherEmail + '\'' +
                ", publisherWebsite='" + publisherWebsite + '\'' +
                ", privacyPolicyWebsite='" + privacyPolicyWebsite + '\'' +
                ", licenseAgreementWebsite='" + licenseAgreementWebsite + '\'' +
                ", pkgName='" + pkgName + '\'' +
                ", iosAppStoreLink='" + iosAppStoreLink + '\'' +
                ", stickers=" + stickers +
                ", totalSize=" + totalSize +
                ", androidPlayStoreLink='" + androidPlayStoreLink + '\'' +
                ", isWhitelisted=" + isWhitelisted +
                ", isCloudPack=" + isCloudPack +
                ", isUploaded=" + isUploaded +
                ", animatedStickerPack=" + animatedStickerPack +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are written as single bytes and read back as true when nonzero; a new field has
        // to be added at the same position here and in the Parcel constructor.
        dest.writeString(this.identifier);
        dest.writeString(this.name);
        dest.writeString(this.publisher);
        dest.writeString(this.trayImageFile);
        dest.writeString(this.publisherEmail);
        dest.writeString(this.publisherWebsite);
        dest.writeString(this.privacyPolicyWebsite);
        dest.writeString(this.licenseAgreementWebsite);
        dest.writeString(this.pkgName);
        dest.writeString(this.iosAppStoreLink);
        dest.writeTypedList(this.stickers);
        dest.writeLong(this.totalSize);
        dest.writeString(this.androidPlayStoreLink);
        dest.writeByte((byte) (this.isWhitelisted ? 1 : 0));
        dest.writeString(this.imageDataVersion);
        dest.writeByte((byte) (this.avoidCache ? 1 : 0));
        dest.writeByte((byte) (this.animatedStickerPack ? 1 : 0));
    }

    protected StickerPack(Parcel in) {
        this.identifier = in.readString();
        this.name = in.readString();
        this.publisher = in.readString();
        this.trayImageFile = in.readString();
        this.publisherEmail = in.readString();
        this.publisherWebsite = in.readString();
        this.privacyPolicyWebsite = in.readString();
        this.licenseAgreementWebsite = in.readString();
        this.pkgName = in.readString();
        this.iosAppStoreLink = in.readString();
        // Pairs with writeTypedList above and rebuilds each entry through Sticker.CREATOR.
        this.stickers = in.createTypedArrayList(Sticker.CREATOR);
        this.totalSize = in.readLong();
        this.androidPlayStoreLink = in.readString();
        this.isWhitelisted = in.readByte() != 0;
        this.imageDataVersion = in.readString();
        this.avoidCache = in.readByte() != 0;
        this.animatedStickerPack = in.readByte() != 0;
    }

    /**
     * Lets Android rebuild a StickerPack from a parcel through the protected Parcel constructor,
     * and allocate typed arrays of it.
     */
    public static final Creator<StickerPack> CREATOR = new Creator<StickerPack>() {
        @Override
        public StickerPack createFromParcel(Parcel source) {
            return new StickerPack(source);
        }

        @Override
        public StickerPack[] newArray(int size) {
            return new StickerPack[size];
        }
    };

    /**
     * Builds a new user-made pack with a random "ugc_" identifier, the placeholder publisher that
     * obtainPublisher resolves, empty contact and policy strings, whitelisting on and a fixed
     * totalSize of 1024. The stickers list is stored as given, without setStickers's 30-item cap.
     */
    public StickerPack(String name, String trayImageUri, List<Sticker> stickers) {
        identifier = "ugc_" + UUID.randomUUID().toString();
        this.name = name;
        this.publisher = "TAP VIEW MORE ⬇️";
        this.trayImageFile = trayImageUri;
        this.publisherEmail = "";
        this.publisherWebsite = "";
        this.privacyPolicyWebsite = "";
        this.licenseAgreementWebsite = "";
        // Must be assigned before the Play Store link is built, because that builder takes its
        // content from getKey, which returns pkgName.
        this.pkgName = AppContext.getContext().getPackageName();
        // The iOS link comes from AppStoreUrls applied to the URL of the AppConfigProvider that
        // ServiceLocator returns.
        this.iosAppStoreLink = AppStoreUrls.getAppStoreUrl(ServiceLocator.get(AppConfigProvider.class).getUrl());
        this.stickers = stickers;
        this.totalSize = 1024L;
        // The Android link comes from ActivityLauncher's builder: the app package, medium "pack",
        // campaign "pack_return" and the pack key as content.
        this.androidPlayStoreLink = ActivityLauncher.newBuilder()
                .setPackageName(AppContext.getContext().getPackageName())
                .setMedium("pack")
                .setContent(getKey())
                .setCampaign("pack_return")
                .build();
        this.isWhitelisted = true;
    }
}
