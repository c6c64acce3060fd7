/*
 * Applies toast rules per position: pos 0 uses remote config and stored history, pos 1 a feature
 * gate, pos 2 is always allowed, and any other position is refused.
 */
package app.blocklist;

import android.util.Pair;

import app.config.RemoteConfigLoader;
import storage.KeyValueStore;

public class ToastPolicy {

    public static boolean canShowToast(int pos){
        if (pos == 0){
            return RemoteConfigLoader.getInstance().isJoinToastCancelable();
        }else {
            return true;
        }
    }

    public static void recordToastShown(int pos, int action) {
        if (pos == 0) {
            KeyValueStore.getInstance().put("s_toast_join_a", action);
            KeyValueStore.getInstance().put("s_toast_join_t", System.currentTimeMillis());
        } else if (pos == 2) {
            KeyValueStore.getInstance().put("s_toast_subscription_a", action);
            KeyValueStore.getInstance().put("s_toast_subscription_t", System.currentTimeMillis());
        }
    }

    /**
     * For pos 0 the required wait depends on the last recorded action: action 0 waits
     * config.second ms, any other action waits config.first ms. With nothing recorded the stored
     * time is 0, so the elapsed value is the current epoch time and the toast shows.
     */
    public static boolean shouldShowToast(int pos) {
        if (pos == 0) {
            int action = KeyValueStore.getInstance().getInt("s_toast_join_a", 0);
            long offset = System.currentTimeMillis() - KeyValueStore.getInstance().getLong("s_toast_join_t", 0);
            Pair<Long, Long> config = RemoteConfigLoader.getInstance().getJoinToastInterval();
            if (action == 0) {
                return offset > config.second;
            } else {
                return offset > config.first;
            }
        } else if (pos == 1) {
            return !FeatureGate.isEnabled();
        } else if (pos == 2) {
            return true;
        }
        return false;
    }

}
