/*
 * Wraps the user endpoints of the HTTP API: follow and unfollow, fetching one user, setting
 * designer links, and registering or syncing the current user. Every request adds a client_ver
 * query value read from AppConfigProvider's expire time and resolves {userId}-style path
 * placeholders from a map. Most calls only log their outcome. fetchUser blocks its caller on a
 * one-count gate until a callback fires or the wait ends. registUserWithCallback runs on a
 * background task and is gated by a stored user_synced flag and the static syncing flag. Its
 * success callback merges server fields into the local user and stores it through UserCenter, with
 * parseUser decoding every response body.
 */
package api;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.GsonBuilder;
import com.calrolin.common.data.ModelParser;
import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.libs.stickerpackuser.R;
import com.calrolin.uc.User;
import com.calrolin.uc.UserCenter;
import com.bratelio.sticker.http.HttpApiHelper;
import com.bratelio.sticker.http.HttpCallback;
import com.bratelio.sticker.http.Result;

import app.config2.AppConfigProvider;
import app.ui.StringUtils;
import com.calrolin.common.utils.ThreadUtils.CountDownGate;
import com.calrolin.common.utils.ThreadUtils.ValueHolder;
import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.common.utils.ThreadUtils.CountDownGate;
import com.calrolin.common.utils.ThreadUtils.ValueHolder;
import locator.ServiceLocator;
import analytics.Analytics;
import logging.Logger2;
import core.AppContext;
import storage.KeyValueStore;
import listener.LoginResultListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 用户 Api
 */
public class UserApi {

    /**
     * Shared by every registUserWithCallback call. It is set by compareAndSet before the request
     * goes out and cleared in both callbacks, so a second sync started while one is in flight
     * returns without sending anything.
     */
    private static final AtomicBoolean syncing = new AtomicBoolean(false);

    /**
     * 关注用户
     *
     * @param targetUserId 要关注的用户 ID
     */
    public static void followUser(String targetUserId) {
        Logger2.debug("Api.Http.User", "followUser: id=" + targetUserId);
        // The follower is always the signed-in user from UserCenter, and the target only fills the
        // {followId} placeholder.
        String userId = UserCenter.getInstance().getUserId();

        Map<String, String> query = new LinkedHashMap<>();
        query.put("client_ver", String.valueOf(ServiceLocator.get(AppConfigProvider.class).getExpireTime()));

        Map<String, String> path = new HashMap<>();
        path.put("userId", userId);
        path.put("followId", targetUserId);

        // The PUT carries an empty body and returns nothing to the caller; success or failure is
        // only logged.
        HttpApiHelper.put("/r/u/users/{userId}/follow/{followId}",
                query, Collections.emptyMap(), path,
                false, 0, new HttpCallback<Result>() {
                    @Override
                    public void onFailure(Result result) {
                        Logger2.error("Api.Http.User", "follow user failed", result.getMsg());
                    }

                    @Override
                    public void onSuccess(Result result) {
                        Logger2.debug("Api.Http.User", "follow user success");
                    }
                });
    }

    /**
     * compact picks the public endpoint, for example true gives /r/u/users/{userId}/public and
     * false gives /r/u/users/{userId}.
     */
    private static String userPath(boolean compact) {
        return compact ? "/r/u/users/{userId}/public" : "/r/u/users/{userId}";
    }

    /**
     * 获取用户信息
     *
     * @param userId  用户 ID
     * @param compact 获取紧凑版返回
     * @param waitTimeout 等待超时
     */
    public static User fetchUser(String userId, boolean compact, boolean force, long waitTimeout) {
        // The gate counts down exactly once, from whichever callback runs, which releases the
        // await below.
        CountDownGate gate = ThreadUtils.createGate(1);
        final ValueHolder<User> userHolder = new ValueHolder<>();
        String path = userPath(compact);

        Map<String, String> query = new LinkedHashMap<>();
        query.put("client_ver", String.valueOf(ServiceLocator.get(AppConfigProvider.class).getExpireTime()));

        HttpApiHelper.get(path, query, Collections.singletonMap("userId", userId),
                true, 0, new HttpCallback<Result>() {
                    @Override
                    public void onSuccess(Result result) {
                        // parseUser can yield null, so a successful response with unreadable
                        // content still returns null.
                        userHolder.setValue(parseUser(result.getContent()));
                        gate.countDown();
                    }

                    @Override
                    public void onFailure(Result result) {
                        Logger2.warn("Api.Http.User", "loadOnlineStickerInfo: " + result.getMsg());
                        gate.countDown();
                    }
                });
        // With waitTimeout of zero or less there is no wait, and the method returns whatever the
        // holder has at that moment, usually null. With a positive value it returns null on
        // failure or when the wait runs out first.
        if (waitTimeout > 0) {
            gate.await(waitTimeout);
        }
        return userHolder.getValue();
    }

    public static void registUser(boolean force) {
        registUserWithCallback(force, null);
    }

    public static void setDesignerInfo(String fbName, String insName) {
        // Sends nothing when both names are empty. Otherwise only the non-empty ones go into the
        // body, so fbName "a" with insName "" sends just {fbName: a}.
        if (StringUtils.isEmptyText(fbName) && StringUtils.isEmptyText(insName)) {
            return;
        }

        Logger2.debug("Api.Http.User", "setDesignerInfo: fbName=" + fbName + " insName=" + insName);
        String userId = UserCenter.getInstance().getUserId();

        Map<String, String> body = new HashMap<>();
        if (!StringUtils.isEmptyText(fbName)) {
            body.put("fbName", fbName);
        }
        if (!StringUtils.isEmptyText(insName)) {
            body.put("insName", insName);
        }

        Map<String, String> query = new LinkedHashMap<>();
        query.put("client_ver", String.valueOf(ServiceLocator.get(AppConfigProvider.class).getExpireTime()));

        HttpApiHelper.put("/r/u/users/{userId}/designer",
                query, body, Collections.singletonMap("userId", userId),
                false, 0, new HttpCallback<Result>() {
                    @Override
                    public void onFailure(Result result) {
                        Logger2.debug("Api.Http.User", "setDesignerInfo fail:" + result.getMsg());
                    }

                    @Override
                    public void onSuccess(Result result) {
                        Logger2.debug("Api.Http.User", "setDesignerInfo success");
                    }
                });
    }

    public static void registUserWithCallback(boolean force, @Nullable LoginResultListener listener) {
        // The work runs on a named background task, so this method returns before any request is
        // made, and the listener is called later, from the success callback only.
        ThreadUtils.submit(new ThreadUtils.NamedTask("User.Regist") {
            @Override
            public void execute() {
                Logger2.debug("Api.Http.User", "registUser force=" + force);

                try {
                    // Without force, a stored user_synced true ends the task. The flag is written
                    // with a one-day expiry on success, so an unforced sync runs at most about
                    // once a day.
                    if (!force && KeyValueStore.getInstance().getBoolean("user_synced", false)) {
                        // 一天只 sync 一次
                        return;
                    }

                    User user = UserCenter.getInstance().getCurrentUser();
                    // A current user whose id is "fake_id" is never sent to the server.
                    if (StringUtils.textEquals(user.getId(), "fake_id")) {
                        return;
                    }

                    if (!syncing.compareAndSet(false, true)) {
                        // 正在同步
                        return;
                    }
                    Logger2.debug("Api.Http.User", "userInfo syncing...");

                    // Locale is filled before convertMap so it is part of the request body.
                    UserCenter.getInstance().fillUserLocale(user);
                    Map<String, Object> body = User.convertMap(user);
                    body.put("app", AppContext.get().getString(R.string.app_name));

                    FirebaseAuth auth = FirebaseAuth.getInstance();
                    FirebaseUser firebaseUser = auth.getCurrentUser();
                    // The photo URL is copied onto the user after the body map was built. It
                    // reaches local storage through setUser on success, not this request body.
                    if (firebaseUser != null && firebaseUser.getPhotoUrl() != null && !TextUtils.isEmpty(firebaseUser.getPhotoUrl().toString())) {
                        user.setPhotoUrl(firebaseUser.getPhotoUrl().toString());
                    }

                    Logger2.debug("Api.Http.User", "sync userId=" + user.getId() + "; groupId=" + user.getGroupId());

                    HttpCallback<Result> callback = new HttpCallback<Result>() {
                        @Override
                        public void onFailure(Result result) {
                            syncing.set(false);
                            // A -404 code clears key_user_existed and user_synced, so the next
                            // call POSTs a fresh registration instead of a PUT.
                            if (result.getCode() == -404) {
                                KeyValueStore.getInstance().put("key_user_existed", false);
                                KeyValueStore.getInstance().put("user_synced", false);
                                Analytics.logEvent(AppContext.get(), "Base", "User", "Sync", "NotFound");
                            }
                        }

                        @Override
                        public void onSuccess(Result result) {
                            syncing.set(false);

                            // An unparsable response returns here with syncing already cleared but
                            // user_synced not set, so the next call retries.
                            User packUser = parseUser(result.getContent());
                            if (packUser == null) {
                                return;
                            }
                            KeyValueStore.getInstance().put("key_user_existed", true);
                            if (packUser.getGroupId() != null) {
                                KeyValueStore.getInstance().put("remote_user_group_id", packUser.getGroupId());
                            }
                            if (packUser.getGroup() != null) {
                                UserCenter.getInstance().setGroup(packUser.getGroup());
                            }
                            Analytics.logEvent(AppContext.get(), "Base", "User", "Sync", "Succ");
                            KeyValueStore.getInstance().put("user_first_regist", false);
                            // role 也需要更新
                            user.setRole(packUser.getRole());
                            if (packUser.getContentLang() > 0) {
                                user.setContentLang(packUser.getContentLang());
                            }
                            if (user.getSnsInfo() == null) {
                                user.setSnsInfo(packUser.getSnsInfo());
                            }
                            Logger2.debug("Api.Http.User", "syncUserInfo onSuccess: user="
                                    + user.getId() + "; group=" + packUser.getGroup());
                            UserCenter.getInstance().setUser(user);

                            // Marks the sync done for one day; the listener runs only after this
                            // succeeds.
                            KeyValueStore.getInstance().putWithExpiry("user_synced", TimeUnit.DAYS.toMillis(1), true);
                            if (null != listener) {
                                listener.onLoginResult("LOGIN_RETURN_MINE_TAG");
                            }
                        }
                    };

                    Map<String, String> query = new LinkedHashMap<>();
                    query.put("client_ver", String.valueOf(ServiceLocator.get(AppConfigProvider.class).getExpireTime()));

                    // A user known to exist is updated by PUT to its own id; otherwise a POST to
                    // the collection creates it.
                    if (KeyValueStore.getInstance().getBoolean("key_user_existed", false)) {
                        HttpApiHelper.put("/r/u/users/{userId}", query, body,
                                Collections.singletonMap("userId", user.getId()),
                                false, 0, callback);
                        // Compares against sync_user_id from the previous call, since it is
                        // overwritten just below, and logs ExistedUser when the signed-in id
                        // changed.
                        if (!StringUtils.textEquals(UserCenter.getInstance().getUserId(), KeyValueStore.getInstance().getString("sync_user_id"))) {
                            Analytics.logEvent(AppContext.get(), "Base", "User", "Sync", "ExistedUser");
                        }
                    } else {
                        HttpApiHelper.post("/r/u/users", query, body, null, false, 0, callback);
                    }

                    // Written right after the request is issued, before any callback runs.
                    KeyValueStore.getInstance().put("sync_user_id", UserCenter.getInstance().getUserId());

                    Analytics.logEvent(AppContext.get(), "User", "Sync", "Start");
                } catch (Exception ignore) {
                }
            }
        });
    }

    /**
     * Mirrors followUser with the same path map but issues a DELETE with no body, and only logs
     * the result.
     */
    public static void unfollowUser(String targetUserId) {
        Logger2.debug("Api.Http.User", "unfollowUser: id=" + targetUserId);
        String userId = UserCenter.getInstance().getUserId();

        Map<String, String> query = new LinkedHashMap<>();
        query.put("client_ver", String.valueOf(ServiceLocator.get(AppConfigProvider.class).getExpireTime()));

        Map<String, String> path = new HashMap<>();
        path.put("userId", userId);
        path.put("followId", targetUserId);

        HttpApiHelper.delete("/r/u/users/{userId}/follow/{followId}",
                query, null, path,
                false, 0, new HttpCallback<Result>() {
                    @Override
                    public void onFailure(Result result) {
                        Logger2.error("Api.Http.User", "unfollow user failed", result.getMsg());
                    }

                    @Override
                    public void onSuccess(Result result) {
                        Logger2.debug("Api.Http.User", "unfollow user success");
                    }
                });
    }

    /**
     * The exclusion strategy skips no field or class, so every User field is read from the JSON.
     * Callers treat a null result as a failed parse.
     */
    public static User parseUser(String json) {
        return ModelParser.createModel(json, User.class, new GsonBuilder()
                .setExclusionStrategies(new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(FieldAttributes f) {
                        return false;
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> cls) {
                        return false;
                    }
                })
                .create());
    }
}
