package adinfo;

import android.util.Pair;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import ads.request.AdInfo;

/**
 * Builds a placement's AdInfo from the remote config's "ad_pos_conf" (placement id to its list of
 * ad units in load order) and reads the shared settings of "ad_common_conf" and "ad_interval_conf"
 * (the keys RemoteConfigLoader reads too).
 */
public final class AdInfoFactory {
    private static final long DEFAULT_TIMEOUT = 10000L;

    private AdInfoFactory() {
    }

    private static JSONObject json(String text) {
        try {
            return new JSONObject(text == null ? "{}" : text);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private static JSONObject remote(String key) {
        return json(FirebaseRemoteConfig.getInstance().getString(key));
    }

    private static JSONObject posConf() {
        return remote("ad_pos_conf");
    }

    private static JSONObject commonConf() {
        return remote("ad_common_conf");
    }

    /** The placement with its units; one without units is not valid. */
    public static AdInfo create(String pid) {
        // A feed slot is named "placement#position" (FeedAdHelper, PackFeaturedFragment): its units are the placement's.
        int slot = pid.indexOf('#');
        return AdInfo.parseGroup(pid, posConf().optJSONArray(slot < 0 ? pid : pid.substring(0, slot)));
    }

    public static AdInfo createAdInfo(String pid) {
        return create(pid);
    }

    public static AdInfo createInfo(String pid) {
        return create(pid);
    }

    public static AdInfo placementOf(String pid) {
        return create(pid);
    }

    public static AdInfo placement(String pid) {
        return create(pid);
    }

    public static AdInfo getAdInfo(String pid) {
        return create(pid);
    }

    public static AdInfo get(String pid) {
        return create(pid);
    }

    public static AdInfo createSpecial(String pid) {
        return create(pid);
    }

    public static AdInfo createRetry(String pid) {
        return create(pid);
    }

    public static AdInfo createListener(String pid) {
        return create(pid);
    }

    public static AdInfo loadParams(String pid) {
        return create(pid);
    }

    public static AdInfo getFill(String pid) {
        return create(pid);
    }

    public static AdInfo createChild(String pid) {
        return create(pid);
    }

    public static AdInfo createAdInfoOnce(String pid) {
        return create(pid);
    }

    /** Load timeout of one unit: "timeout" of ad_common_conf, 10 s without it. */
    public static long getLoadTimeout() {
        return commonConf().optLong("timeout", DEFAULT_TIMEOUT);
    }

    /** The longest time a load of the placement may take. */
    public static long getTimeout(String pid) {
        return create(pid).getMaxLoadingTime();
    }

    /** Refresh interval of a banner placement (ad_interval_conf), else the common "refresh_interval". */
    public static long getDelayTime(String pid) {
        JSONObject p = remote("ad_interval_conf").optJSONObject(pid);
        if (p != null && p.has("interval")) {
            return p.optLong("interval");
        }
        return commonConf().optLong("refresh_interval", 0L);
    }

    /** Whether a download-dialog placement is on (first) and its layout style (second), from ad_common_conf. */
    private static Pair<Boolean, Integer> dialogState(String pid) {
        JSONObject p = commonConf().optJSONObject(pid);
        return Pair.create(p != null && p.optBoolean("enable", false), p == null ? 0 : p.optInt("style", 0));
    }

    /** The pack download dialog (pdd1). */
    public static Pair<Boolean, Integer> getPdState() {
        return dialogState("pdd1");
    }

    public static Pair<Boolean, Integer> getPackLayout() {
        return dialogState("pdd1");
    }

    public static Pair<Boolean, Integer> getLoadState() {
        return dialogState("pdd1");
    }

    public static Pair<Boolean, Integer> downloadDialogSwitch() {
        return dialogState("pdd1");
    }

    /** The sticker download dialog (sdd1). */
    public static Pair<Boolean, Integer> getStickerLayout() {
        return dialogState("sdd1");
    }

    public static Pair<Boolean, Integer> checkAdState() {
        return dialogState("sdd1");
    }

    public static Pair<Boolean, Integer> getSimulateSwitch() {
        return dialogState("sdd1");
    }

    /** Counts before an interstitial of an action ("min") and between two ("interval"); 0 when unset. */
    private static int count(String action, String name) {
        JSONObject a = commonConf().optJSONObject(action);
        return a == null ? 0 : a.optInt(name, 0);
    }

    public static int getStickerDownloadMinCount() {
        return count("sticker_download", "min");
    }

    public static int getStickerDownloadIntervalCount() {
        return count("sticker_download", "interval");
    }

    public static int getPackDownloadMinCount() {
        return count("pack_download", "min");
    }

    public static int getPackDownloadIntervalCount() {
        return count("pack_download", "interval");
    }

    public static int getStickerPreviewAddMinCount() {
        return count("sticker_preview_add", "min");
    }

    public static int getStickerPreviewAddIntervalCount() {
        return count("sticker_preview_add", "interval");
    }

    /** The placements listed under "preload" in ad_common_conf, to load ahead of use. */
    public static List<AdInfo> getPreloadInfo() {
        List<AdInfo> infos = new ArrayList<>();
        JSONArray pids = commonConf().optJSONArray("preload");
        if (pids != null) {
            for (int i = 0; i < pids.length(); i++) {
                infos.add(create(pids.optString(i)));
            }
        }
        return infos;
    }
}
