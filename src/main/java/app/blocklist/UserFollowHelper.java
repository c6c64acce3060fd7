/*
 * Keeps followed and reported user ids in the local KeyValueStore sets "follow_users" and
 * "report_user_ids". Each toggle reads local membership to choose a direction, updates the set,
 * calls UserApi to follow or unfollow, and then logs a User analytics event with the portal and
 * "Follow" or "UnFollow". isFollowing and isFollowingId read only the local set, so they reflect
 * toggles made through this class.
 */
package app.blocklist;

import com.calrolin.uc.User;
import com.calrolin.uc.UserCenter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import api.UserApi;
import core.AppContext;
import logging.Logger2;
import analytics.Analytics;
import storage.KeyValueStore;
import app.ui.StringUtils;

public class UserFollowHelper {


    /**
     * A null user or an empty id returns before any store change, API call or analytics event.
     */
    public static void toggleFollow(User follow, String portal) {
        if(follow == null) {
            return;
        }

        String userId = follow.getId();
        if(StringUtils.isEmptyText(userId)) {
            return;
        }

        Logger2.debug("UserHelper", "user=>" + UserCenter.getInstance().getUserId() + " follow user=" + userId);
        String type = "Follow";

        // If the id is absent from the set it is added and followed; if present it is removed and
        // unfollowed. The set is changed before the API call is made.
        if (!isFollowing(follow)) {
            KeyValueStore.getInstance().addToSet("follow_users", userId);
            UserApi.followUser(userId);
        } else {
            KeyValueStore.getInstance().removeFromSet("follow_users", userId);
            UserApi.unfollowUser(userId);
            type = "UnFollow";
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("portal", portal);
        Analytics.logEventWithParams(AppContext.get(),"User", map, type, "Click");
    }

    /**
     * Same toggle as toggleFollow, keyed by a raw id rather than a User.
     */
    public static void toggleFollowById(String userId, String portal) {
        if(StringUtils.isEmptyText(userId)) {
            return;
        }

        Logger2.debug("UserHelper", "user=>" + UserCenter.getInstance().getUserId() + " follow user=" + userId);
        String type = "Follow";

        if (!isFollowingId(userId)) {
            KeyValueStore.getInstance().addToSet("follow_users", userId);
            UserApi.followUser(userId);
        } else {
            KeyValueStore.getInstance().removeFromSet("follow_users", userId);
            UserApi.unfollowUser(userId);
            type = "UnFollow";
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("portal", portal);
        Analytics.logEventWithParams(AppContext.get(),"User", map, type, "Click");
    }

    public static boolean isFollowing(User user) {
        if(user == null) {
            return false;
        }

        String userId = user.getId();
        if(StringUtils.isEmptyText(userId)) {
            return false;
        }

        return KeyValueStore.getInstance().setContains("follow_users", userId);
    }

    public static boolean isFollowingId(String userId) {
        if(StringUtils.isEmptyText(userId)) {
            return false;
        }
        return KeyValueStore.getInstance().setContains("follow_users", userId);
    }

    /**
     * Returns false only for an empty id; otherwise it adds the id and returns true.
     */
    public static boolean reportUser(String userId) {
        if(StringUtils.isEmptyText(userId)) {
            return false;
        }
        KeyValueStore.getInstance().addToSet("report_user_ids", userId);
        return true;
    }

    public static List<String> getReportedUserIds() {
        // Arrays.asList wraps the array in a fixed-size list, so add or remove on the result
        // throws UnsupportedOperationException.
        return Arrays.asList(KeyValueStore.getInstance().getSetValues("report_user_ids"));
    }

}
