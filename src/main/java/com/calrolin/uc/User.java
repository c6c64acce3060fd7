/*
 * Models one user account as mutable fields with plain getters and setters, extends ModelParser,
 * and carries a nested SNSInfo with two social names and an optional Group. convertMap flattens a
 * User into a String-to-Object map. It always writes a core set of keys, adds optional text keys
 * only when StringUtils.isEmptyText reports them non-empty, then calls addSnsInfoToMap to nest a
 * JSONObject under snsInfo. supplyModel rebuilds the nested Group from the object's group entry.
 * Role and PGC status are int flags that isAdmin, isPGC and getAuthorTypeName test against 1.
 */
package com.calrolin.uc;

import com.calrolin.common.data.ModelParser;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import app.ui.StringUtils;

import org.json.JSONObject;

public class User extends ModelParser {
    private static final String TAG = "User";

    /**
     * The two name fields are package-private, so classes in this package can read or write them
     * without going through the setters' checks.
     */
    public static class SNSInfo extends ModelParser {
        String fbName;
        String insName;

        public SNSInfo() {
        }

        /**
         * Copies both names directly, without the empty-text checks; a null argument throws
         * NullPointerException when info.fbName is read.
         */
        public SNSInfo(SNSInfo info) {
            this.fbName = info.fbName;
            this.insName = info.insName;
        }

        public SNSInfo(String fbName, String insName) {
            this.fbName = fbName;
            this.insName = insName;
        }

        public String getFbName() {
            return this.fbName;
        }

        public String getInsName() {
            return this.insName;
        }

        /**
         * Ignores input that StringUtils.isEmptyText reports as empty, so a blank call after
         * setFbName("x") leaves "x" in place; setInsName follows the same rule.
         */
        public void setFbName(String fbName) {
            if (!StringUtils.isEmptyText(fbName)) {
                this.fbName = fbName;
            }
        }

        public void setInsName(String insName) {
            if (!StringUtils.isEmptyText(insName)) {
                this.insName = insName;
            }
        }

        public String toString() {
            return "SNSInfo{fbName='" +
                    this.fbName + '\'' + ", insName='" +
                    this.insName + '\'' + '}';
        }
    }

    /**
     * Writes nothing when info is null or both names are empty; otherwise builds a JSONObject
     * holding only the non-empty names, so fbName "a" with an empty insName yields {"fbName":"a"}.
     */
    public static void addSnsInfoToMap(Map<String, Object> map, SNSInfo info) {
        if (info != null && (!StringUtils.isEmptyText(info.getFbName()) || !StringUtils.isEmptyText(info.getInsName()))) {
            JSONObject object = new JSONObject();
            // JSONObject.put can throw JSONException; it is swallowed, and the object is still
            // stored with whatever keys were added before the failure.
            try {
                if (!StringUtils.isEmptyText(info.getFbName())) {
                    object.put("fbName", info.getFbName());
                }
                if (!StringUtils.isEmptyText(info.getInsName())) {
                    object.put("insName", info.getInsName());
                }
            } catch (Exception e) {
            }
            // The value is the JSONObject itself, not its text, and it replaces any earlier
            // snsInfo entry in the map.
            map.put("snsInfo", object);
        }
    }

    /**
     * A null user gets Collections.emptyMap(), which is immutable: adding keys to that result
     * throws UnsupportedOperationException.
     */
    public static Map<String, Object> convertMap(User user) {
        if (user == null) {
            return Collections.emptyMap();
        }
        // id, name, providerId, token, lang, country, contentLang, installLang and clientVer are
        // always written; HashMap accepts null values, so a null field still produces its key.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("id", user.getId());
        hashMap.put("name", user.getName());
        hashMap.put("providerId", user.getProviderId());
        // The three website keys, publisherEmail and photoUrl below are left out, not written
        // blank, when isEmptyText reports them empty.
        if (!StringUtils.isEmptyText(user.getPublisherEmail())) {
            hashMap.put("publisherEmail", user.getPublisherEmail());
        }
        if (!StringUtils.isEmptyText(user.getPublisherWebsite())) {
            hashMap.put("publisherWebsite", user.getPublisherWebsite());
        }
        if (!StringUtils.isEmptyText(user.getPrivacyPolicyWebsite())) {
            hashMap.put("privacyPolicyWebsite", user.getPrivacyPolicyWebsite());
        }
        if (!StringUtils.isEmptyText(user.getLicenseAgreementWebsite())) {
            hashMap.put("licenseAgreementWebsite", user.getLicenseAgreementWebsite());
        }
        hashMap.put("token", user.getToken());
        hashMap.put("lang", user.getLang());
        hashMap.put("country", user.getCountry());
        if (!StringUtils.isEmptyText(user.getPhotoUrl())) {
            hashMap.put("photoUrl", user.getPhotoUrl());
        }
        // fixLang goes in only when positive: its default 0 or a negative value leaves the key
        // out, while 3 is stored as a boxed Long 3.
        if (user.getFixLang() > 0) {
            hashMap.put("fixLang", user.getFixLang());
        }
        // The long getters are autoboxed here, so these values go into the map as Long objects.
        hashMap.put("contentLang", user.getContentLang());
        hashMap.put("installLang", user.getInstallLang());
        hashMap.put("clientVer", user.getClientVer());
        // Runs last and adds snsInfo only under addSnsInfoToMap's rules; role, pgc, the counts,
        // group, background and the pro fields never reach the map.
        addSnsInfoToMap(hashMap, user.getSnsInfo());
        return hashMap;
    }

    private String id;

    private String name;

    private String providerId;

    private String publisherEmail;

    private String publisherWebsite;

    private String privacyPolicyWebsite;

    private String licenseAgreementWebsite;

    private String token;

    private String lang;

    private String country;

    private String photoUrl;

    /**
     * Read and written through getPGCBackground and setPGCBackground, whose names differ from the
     * field's.
     */
    private String background;

    /**
     * Default 0; isAdmin is true only when role is exactly 1, so any other value passed to setRole
     * reads as non-admin.
     */
    private int role = 0;

    /**
     * setPGC writes 1 or 0 and isPGC tests for 1, and that result switches getAuthorTypeName
     * between "VUser" and "User".
     */
    private int pgc = 0;

    private long fixLang;

    private long contentLang;

    private long installLang;

    private long clientVer;

    private String proType;

    private String proInfo;

    private String proId;

    private int followers;

    private int followings;

    private long uploadStickerCount;

    private long uploadPackCount;

    private long downloadStickerCount;

    private long downloadPackCount;

    private String groupId;

    private String website;

    private String desc;

    private Group group;

    private SNSInfo snsInfo;

    public User() {

    }

    /**
     * The email argument is stored as publisherEmail; fields not passed in keep their defaults,
     * with role and pgc at 0.
     */
    public User(String id, String name, String email, String publisherWebsite, String privacyPolicyWebsite, String licenseAgreementWebsite, String token,
                Date installDate, Date lastVisitDate) {
        this.id = id;
        this.name = name;
        this.publisherEmail = email;
        this.publisherWebsite = publisherWebsite;
        this.privacyPolicyWebsite = privacyPolicyWebsite;
        this.licenseAgreementWebsite = licenseAgreementWebsite;
        this.token = token;
    }

    public String getAuthorTypeName() {
        return isPGC() ? "VUser" : "User";
    }


    public long getClientVer() {
        return this.clientVer;
    }

    public long getContentLang() {
        return this.contentLang;
    }

    public String getCountry() {
        return this.country;
    }

    public String getDesc() {
        return this.desc;
    }

    public long getDownloadPackCount() {
        return this.downloadPackCount;
    }

    public long getDownloadStickerCount() {
        return this.downloadStickerCount;
    }

    public long getFixLang() {
        return this.fixLang;
    }

    public int getFollowers() {
        return this.followers;
    }

    public int getFollowings() {
        return this.followings;
    }

    public Group getGroup() {
        return this.group;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public String getId() {
        return this.id;
    }

    public long getInstallLang() {
        return this.installLang;
    }

    public String getLang() {
        return this.lang;
    }

    public String getLicenseAgreementWebsite() {
        return this.licenseAgreementWebsite;
    }

    public String getName() {
        return this.name;
    }

    public String getPGCBackground() {
        return this.background;
    }

    public String getPhotoUrl() {
        return this.photoUrl;
    }

    public String getPrivacyPolicyWebsite() {
        return this.privacyPolicyWebsite;
    }

    public String getProId() {
        return this.proId;
    }

    public String getProInfo() {
        return this.proInfo;
    }

    public String getProType() {
        return this.proType;
    }

    public String getProviderId() {
        return this.providerId;
    }

    public String getPublisherEmail() {
        return this.publisherEmail;
    }

    public String getPublisherWebsite() {
        return this.publisherWebsite;
    }

    public int getRole() {
        return this.role;
    }

    public SNSInfo getSnsInfo() {
        return this.snsInfo;
    }

    public String getToken() {
        return this.token;
    }

    public long getUploadPackCount() {
        return this.uploadPackCount;
    }

    public long getUploadStickerCount() {
        return this.uploadStickerCount;
    }

    public String getWebsite() {
        return this.website;
    }

    public boolean isAdmin() {
        return this.role == 1;
    }

    public boolean isPGC() {
        return this.pgc == 1;
    }

    public void setClientVer(long clientVer) {
        this.clientVer = clientVer;
    }

    public void setContentLang(long contentLang) {
        this.contentLang = contentLang;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDownloadPackCount(long downloadPackCount) {
        this.downloadPackCount = downloadPackCount;
    }

    public void setDownloadStickerCount(long downloadStickerCount) {
        this.downloadStickerCount = downloadStickerCount;
    }

    public void setFixLang(long fixLang) {
        this.fixLang = fixLang;
    }

    public void setFollowers(int followers) {
        this.followers = followers;
    }

    public void setFollowings(int followings) {
        this.followings = followings;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInstallLang(long installLang) {
        this.installLang = installLang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setLicenseAgreementWebsite(String licenseAgreementWebsite) {
        this.licenseAgreementWebsite = licenseAgreementWebsite;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPGC(boolean pgc) {
        this.pgc = pgc ? 1 : 0;
    }

    public void setPGCBackground(String background) {
        this.background = background;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setPrivacyPolicyWebsite(String privacyPolicyWebsite) {
        this.privacyPolicyWebsite = privacyPolicyWebsite;
    }

    public void setProId(String proId) {
        this.proId = proId;
    }

    public void setProInfo(String proInfo) {
        this.proInfo = proInfo;
    }

    public void setProType(String proType) {
        this.proType = proType;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public void setPublisherEmail(String publisherEmail) {
        this.publisherEmail = publisherEmail;
    }

    public void setPublisherWebsite(String publisherWebsite) {
        this.publisherWebsite = publisherWebsite;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setSnsInfo(SNSInfo snsInfo) {
        this.snsInfo = snsInfo;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUploadPackCount(long uploadPackCount) {
        this.uploadPackCount = uploadPackCount;
    }

    public void setUploadStickerCount(long uploadStickerCount) {
        this.uploadStickerCount = uploadStickerCount;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    /**
     * Overrides ModelParser's hook to rebuild group from the object's "group" entry, which
     * optString returns as text.
     */
    @Override
    protected void supplyModel(JSONObject object) {
        // If createModel throws, the exception is swallowed and the assignment never runs, so
        // group keeps whatever value it held before.
        try {
            this.group = ModelParser.createModel(object.optString("group"), Group.class);
        } catch (Exception e) {
        }
    }

    /**
     * Leaves out pgc, followers, followings, the four upload and download counts, clientVer,
     * website, desc, groupId, group and snsInfo, so two users that differ only in those print the
     * same.
     */
    public String toString() {
        return "User{id='" +
                this.id + '\'' +
                ", name='" +
                this.name + '\'' +
                ", providerId='" +
                this.providerId + '\'' +
                ", background='" +
                this.background + '\'' +
                ", publisherEmail='" +
                this.publisherEmail + '\'' +
                ", publisherWebsite='" +
                this.publisherWebsite + '\'' +
                ", privacyPolicyWebsite='" +
                this.privacyPolicyWebsite + '\'' +
                ", licenseAgreementWebsite='" +
                this.licenseAgreementWebsite + '\'' +
                ", token='" +
                this.token + '\'' +
                ", lang='" +
                this.lang + '\'' +
                ", country='" +
                this.country + '\'' +
                ", photoUrl='" +
                this.photoUrl + '\'' +
                ", role=" +
                this.role +
                ", fixLang=" +
                this.fixLang +
                ", contentLang=" +
                this.contentLang +
                ", installLang=" +
                this.installLang +
                ", proType='" +
                this.proType + '\'' +
                ", proInfo='" +
                this.proInfo + '\'' +
                ", proId='" +
                this.proId + '\'' +
                '}';
    }
}
