/*
 * Keeps the app's single current user in memory and persists it as JSON under "user_info" in the
 * key-value store, along with the publisher name, the device token and a cached API authorization
 * token. restoreUser reloads the saved user; when there is none, or its id is "fake_id",
 * signInAnonymously builds a user from the Firebase account and saves it. Both paths then
 * subscribe to TabEvent on the event bus and sync the FCM token. Each token sync posts a TabEvent,
 * and observeSyncUserBus uses the event's type to pick which UserApi registration call runs, gated
 * by a boolean flag in the store. getApiAuthorization blocks its caller while a Firebase ID token
 * is fetched, so it belongs on a background thread.
 */
package com.calrolin.uc;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.messaging.FirebaseMessaging;
import com.calrolin.common.data.ModelParser;
import com.calrolin.common.utils.RandomUtils;
import com.calrolin.common.utils.ThreadUtils;

import analytics.Analytics;

import api.UserApi;

import app.blocklist.PresetAssetsHelper;

import bus.EventBus;
import bus.EventSubscriber;
import bus.TabEvent;

import app.config2.AppConfigProvider;

import core.AppContext;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import listener.LoginResultListener;

import logging.Logger2;

import app.navigation.LoginListener;
import app.navigation.UserLoginBottomSheet;

import locator.ServiceLocator;

import storage.KeyValueStore;

import subscription.EventMessage;
import subscription.EventSubscriptions;

import app.ui.CrashReporter;
import app.ui.StringUtils;

public class UserCenter {
    /**
     * Collects the bus subscription messages received in onSubscribe; observeSyncUserBus clears it
     * before subscribing again.
     */
    private final EventSubscriptions subscriptions = new EventSubscriptions();
    /**
     * Created eagerly when the class loads; getInstance always returns this one object.
     */
    private static volatile UserCenter instance = new UserCenter();
    /**
     * Counts failed anonymous sign-ins; the retry delay is failCount seconds, so the third failure
     * waits 3000 ms before retrying.
     */
    private int failCount = 0;
    /**
     * Null until restoreUser or sign-in sets it; getters such as getCurrentUser, getSnsInfo and
     * getPhotoUrl return defaults while it is null.
     */
    private User user;
    /**
     * Lets only one anonymous sign-in attempt run at a time; set by compareAndSet in
     * signInAnonymously and reset when the attempt ends.
     */
    private final AtomicBoolean initializing = new AtomicBoolean(false);

    private UserCenter() {

    }

    /**
     * On the first call with no stored name, a random name is chosen and stored, so later calls
     * return that same name until setPublisherName replaces it.
     */
    public String getPublisherName() {
        String name = KeyValueStore.getInstance(). getString("ugc_publisher_name");
        if (StringUtils.isEmptyText(name)) {
            name = randomPublisherName();
            KeyValueStore.getInstance().put("ugc_publisher_name", name);
        }
        return name;
    }

    /**
     * Falls back to the config group's link when the user, their group or the group id is missing;
     * otherwise it returns the user's group link even when that link is empty.
     */
    public String getGroupWaLink() {
        if (user == null || user.getGroup() == null || TextUtils.isEmpty(user.getGroup().getId())) {
            return ServiceLocator.get(AppConfigProvider.class).getGroup().getWaLink();
        }
        return user.getGroup().getWaLink();
    }

    /**
     * Same fallback as getGroupWaLink, except that an empty link on the user's group also falls
     * back to the config link.
     */
    public String getValidWaLink() {
        if (user == null || user.getGroup() == null || TextUtils.isEmpty(user.getGroup().getId())
                || StringUtils.isEmptyText(user.getGroup().getWaLink())
        ) {
            return ServiceLocator.get(AppConfigProvider.class).getGroup().getWaLink();
        }
        return user.getGroup().getWaLink();
    }

    public void setPublisherName(String name) {
        KeyValueStore.getInstance().put("ugc_publisher_name", name);
    }

    public void setSnsInfo(User.SNSInfo sns) {
        if (sns == null || user == null) return;
        // User info is saved on every call that has a user; the server sync runs only when the
        // Facebook or Instagram name differs.
        boolean isChanged = user.getSnsInfo() == null
                || !StringUtils.textEquals(sns.getFbName(), user.getSnsInfo().getFbName())
                || !StringUtils.textEquals(sns.getInsName(), user.getSnsInfo().getInsName());
        // isChanged has to be computed before this overwrite, because the comparison reads the
        // previous SNS info.
        user.setSnsInfo(sns);
        KeyValueStore.getInstance().put("user_info", ModelParser.model2Json(user));
        if (isChanged) UserApi.registUser(true);
    }

    /**
     * The field is assigned first, so it holds the new value even if a later step throws. A null
     * user makes getId throw; the exception is logged and no save is scheduled. The save runs on a
     * background thread and serializes whatever user is current at that moment.
     */
    public User setUser(User user) {
        try {
            this.user = user;
            FirebaseAnalytics.getInstance(AppContext.getContext()).setUserId(this.user.getId());
            ThreadUtils.execute(this::saveUserInfo);
        } catch (Exception e) {
            Logger2.error("UserCenter", "setUser: ", e);
        }
        return this.user;
    }

    /**
     * A null group is ignored. The user must already be set. The group id and the group object are
     * both written, then the user is persisted synchronously.
     */
    public void setGroup(Group group) {
        if (group == null) return;
        user.setGroupId(group.getId());
        user.setGroup(group);
        KeyValueStore.getInstance().put("user_info", ModelParser.model2Json(user));
    }

    /**
     * When the token task completes, a non-empty FCM token replaces the stored device_id, and the
     * stored value is copied onto the user. A TabEvent of the config-active type is then posted,
     * carrying "true" or "false" as its value.
     */
    public void syncDeviceToken(boolean forceSync) {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            String oldDeviceId = KeyValueStore.getInstance().getString("device_id");
            if (task.isSuccessful() && !StringUtils.isEmptyText(task.getResult())) {
                String fcmToken = task.getResult();
                Logger2.debug("UserCenter", "syncUserInfo: " + fcmToken);
                KeyValueStore.getInstance().put("device_id", fcmToken);
            }
            String newDeviceId = KeyValueStore.getInstance().getString("device_id");
            user.setToken(newDeviceId);
            // Example: old id "a" and new token "b" give "true". A failed task leaves the new id
            // equal to the old one and gives "false", unless forceSync is set.
            boolean isUpdateUserInfo = forceSync || (!StringUtils.isEmptyText(newDeviceId) && !StringUtils.textEquals(oldDeviceId, newDeviceId));
            EventBus.getDefault().post(new TabEvent(ServiceLocator.get(AppConfigProvider.class).syncUserWithConfigActive(), String.valueOf(isUpdateUserInfo)));
        });
    }

    /**
     * Same flow as syncDeviceToken, but the listener, which may be null, is attached as the
     * "stateResultListener" extra. observeSyncUserBus reads it back and passes it to
     * registUserWithCallback.
     */
    public void syncDeviceTokenWithListener(boolean forceSync, @Nullable LoginResultListener listener) {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            String oldDeviceId = KeyValueStore.getInstance().getString("device_id");
            if (task.isSuccessful() && !StringUtils.isEmptyText(task.getResult())) {
                String fcmToken = task.getResult();
                Logger2.debug("UserCenter", "syncUserInfo: " + fcmToken);
                KeyValueStore.getInstance().put("device_id", fcmToken);
            }
            String newDeviceId = KeyValueStore.getInstance().getString("device_id");
            user.setToken(newDeviceId);
            boolean isUpdateUserInfo = forceSync || (!StringUtils.isEmptyText(newDeviceId) && !StringUtils.textEquals(oldDeviceId, newDeviceId));
            TabEvent event = new TabEvent(ServiceLocator.get(AppConfigProvider.class).syncUserWithConfigActive(), String.valueOf(isUpdateUserInfo));
            event.putExtra("stateResultListener", listener);
            EventBus.getDefault().post(event);
        });
    }

    /**
     * Earlier subscription messages are cleared first, so that repeated calls from restoreUser or
     * signInAnonymously start from an empty collection.
     */
    private void observeSyncUserBus() {
        Logger2.debug("UserCenter", "observerSyncUserBus");
        subscriptions.clear();
        EventBus.getDefault().toObservable(TabEvent.class)
                .subscribe(new EventSubscriber<TabEvent>() {
                    @Override
                    public void onSubscribe(EventMessage message) {
                        subscriptions.add(message);
                    }

                    @Override
                    public void onNext(TabEvent event) {
                        // The event type is checked against three config values in order. The
                        // first match wins, so if two config values were equal, the earlier branch
                        // would handle the event.
                        if (event.getType() == ServiceLocator.get(AppConfigProvider.class).getLaunchCount()) {
                            Logger2.debug("UserCenter", "onNext: user sync without condition");
                            UserApi.registUser(Boolean.parseBoolean(event.getValue()));
                        } else if (event.getType() == ServiceLocator.get(AppConfigProvider.class).syncUserWithConfigActive()) {
                            Logger2.debug("UserCenter", "onNext: user sync with config active");
                            // A config-active sync runs only once the store flag keyed by the
                            // config message is true, which the delayed branch sets.
                            if (!KeyValueStore.getInstance().getBoolean(ServiceLocator.get(AppConfigProvider.class).getMessage(), false))
                                return;
                            LoginResultListener listener = (LoginResultListener) event.getExtra("stateResultListener");
                            UserApi.registUserWithCallback(Boolean.parseBoolean(event.getValue()), listener);
                        } else if (event.getType() == ServiceLocator.get(AppConfigProvider.class).getStatus()) {
                            Logger2.debug("UserCenter", "onNext: user sync with delay");
                            // The delayed sync runs at most once. It sets the flag before
                            // registering, so later delayed events return early and config-active
                            // events are allowed from then on.
                            if (KeyValueStore.getInstance().getBoolean(ServiceLocator.get(AppConfigProvider.class).getMessage(), false))
                                return;
                            KeyValueStore.getInstance().put(ServiceLocator.get(AppConfigProvider.class).getMessage(), Boolean.TRUE);
                            UserApi.registUser(Boolean.parseBoolean(event.getValue()));
                        }
                    }
                });
    }

    /**
     * Any exception is swallowed, so fields set before the failing step keep their values and the
     * remaining ones stay unset.
     */
    public void fillUserLocale(User user) {
        try {
            user.setContentLang(ServiceLocator.get(AppConfigProvider.class).getTimeout());
            user.setCountry(Locale.getDefault().getCountry());
            user.setLang(Locale.getDefault().getLanguage());
            user.setInstallLang(PresetAssetsHelper.getInstallLang());
        } catch (Exception e) {
        }
    }

    /**
     * The provider argument becomes the user's name, not the provider id. The token listener saves
     * device_id asynchronously, so the new user takes the token already stored, or the literal
     * string "null" when none is stored. Pro type, id and info are carried over from the current
     * user if there is one.
     */
    public User createUser(String uid, String provider, String providerId, String photoUrl) {
        User user = new User();
        user.setId(uid);
        user.setProviderId(providerId);
        user.setPhotoUrl(photoUrl);
        user.setClientVer(ServiceLocator.get(AppConfigProvider.class).getExpireTime());
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(token -> {
            saveDeviceId(token);
        });
        String deviceId = KeyValueStore.getInstance().getStringOrDefault("device_id", "null");
        user.setName(provider);
        user.setToken(deviceId);
        if (this.user != null) {
            user.setProType(this.user.getProType());
            user.setProId(this.user.getProId());
            user.setProInfo(this.user.getProInfo());
        }
        return user;
    }

    private static void saveDeviceId(String token) {
        KeyValueStore.getInstance().put("device_id", token);
    }

    public void clearApiAuthorization() {
        KeyValueStore.getInstance().remove("api_authorization");
    }

    /**
     * Millisecond time of the last ID token request. It starts at 0, so the first request always
     * forces a refresh.
     */
    private long lastAuthTime = 0L;

    /**
     * A cached token is returned as is. With no Firebase user, anonymous sign-in starts and null
     * is returned. Otherwise the caller waits up to 15 seconds for an ID token and caches it for
     * 1800000 ms (30 minutes). Null is returned if the task fails or the wait ends first.
     */
    public String getApiAuthorization() {
        String keyAuth = KeyValueStore.getInstance().getString("api_authorization");
        if (!StringUtils.isEmptyText(keyAuth)) {
            return keyAuth;
        }
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser == null) {
            signInAnonymously();
            return null;
        }
        final ThreadUtils.CountDownGate gate = ThreadUtils.createGate(1);
        final ThreadUtils.ValueHolder<String> authorization = new ThreadUtils.ValueHolder<>();
        // force a token refresh when the last request is older than 30 minutes
        Logger2.debug("UserCenter", "getApiAuthorization: " + (System.currentTimeMillis() - lastAuthTime > 1800000L));
        // A refresh is forced when more than 1800000 ms have passed since lastAuthTime; for
        // example, a lastAuthTime of 0 always forces one.
        firebaseUser.getIdToken(System.currentTimeMillis() - lastAuthTime > 1800000L).addOnCompleteListener(task -> {
            if (task.isSuccessful() && task.getResult() != null && task.getResult().getToken() != null) {
                authorization.setValue(task.getResult().getToken());
            }
            Logger2.debug("UserCenter", "getApiAuthorization: " + (authorization.getValue() != null));
            gate.countDown();
        });
        // Recorded when the request is made, not when it succeeds, so the next forced refresh is
        // counted from this request.
        lastAuthTime = System.currentTimeMillis();
        // block for up to 15 seconds waiting for the token
        gate.await(15 * 1000);
        // A null or empty token is not cached, so the next call requests a token again.
        if (!StringUtils.isEmptyText(authorization.getValue()))
            KeyValueStore.getInstance().putWithExpiry(
                    "api_authorization",
                    1800000L,
                    authorization.getValue());
        return authorization.getValue();
    }

    /**
     * Once config is ready, a stored non-empty super group id takes precedence. Otherwise the
     * stored remote id is returned, defaulting to the config group id, or to "" if that lookup
     * throws.
     */
    public String getRemoteUserGroupId() {
        if (ServiceLocator.get(AppConfigProvider.class).isReady()) {
            String superGroupId = KeyValueStore.getInstance().getString("super_remote_user_group_id");
            if (!StringUtils.isEmptyText(superGroupId)) return superGroupId;
        }
        String userGroupId = "";
        try {
            userGroupId = ServiceLocator.get(AppConfigProvider.class).getGroup().getId();
        } catch (Exception ignore) {
        }
        return KeyValueStore.getInstance().getStringOrDefault("remote_user_group_id", userGroupId);
    }

    /**
     * Never fails on a missing user, because getCurrentUser substitutes one; before sign-in this
     * returns "fake_id".
     */
    public String getUserId() {
        return getCurrentUser().getId();
    }

    public User.SNSInfo getSnsInfo() {
        return this.user != null && this.user.getSnsInfo() != null
                ? this.user.getSnsInfo()
                : new User.SNSInfo();
    }

    public User getCurrentUser() {
        // Returns the field itself, so changes to it affect the shared state. Without a user, it
        // returns a new unsaved User on each call, with id "fake_id" and the publisher name.
        User user = this.user != null ? this.user : new User();
        if (this.user == null) {
            user.setId("fake_id");
            user.setName(getPublisherName());
        }
        return user;
    }

    public String getPhotoUrl() {
        return this.user == null ? "" : this.user.getPhotoUrl();
    }

    public void restoreUser() {
        try {
            // The cached authorization is dropped so that the next getApiAuthorization fetches a
            // token for the restored account.
            clearApiAuthorization();
            user = ModelParser.createModel(KeyValueStore.getInstance().getStringOrDefault("user_info", ""), User.class);
            // Missing JSON or a user saved with "fake_id" both lead to anonymous sign-in instead
            // of the bus and token sync.
            if (user == null || StringUtils.textEquals(user.getId(), "fake_id")) {
                signInAnonymously();
            }else{
                observeSyncUserBus();
                syncDeviceToken(false);
            }
        } catch (Exception e) {
            CrashReporter.recordException2(e);
        }
    }

    private void saveUserInfo() {
        KeyValueStore.getInstance().put("user_info", ModelParser.model2Json(user));
    }

    /**
     * If Firebase already has a current user, the user is built with provider id "init", so
     * isSignedIn stays false; it is then saved, subscribed and synced. Otherwise Firebase sign-in
     * is requested, and on success this method runs again on a background thread and takes the
     * first branch.
     */
    private void signInAnonymously() {
        if (!initializing.compareAndSet(false, true)) return;
        FirebaseAuth auth = FirebaseAuth.getInstance();
        FirebaseUser currentUser = auth.getCurrentUser();
        if (currentUser != null) {
            user = createUser(currentUser.getUid(), getPublisherName(), "init", null);
            KeyValueStore.getInstance().put("user_info", ModelParser.model2Json(user));
            observeSyncUserBus();
            syncDeviceToken(false);
            initializing.set(false);
            return;
        }
        Logger2.debug("UserCenter", "signInAnonymously...");
        auth.signInAnonymously().addOnCompleteListener(task -> {
            // Reset before branching, so that the follow-up call or the delayed retry can pass the
            // compareAndSet.
            initializing.set(false);
            if (task.isSuccessful()) {
                Logger2.debug("UserCenter", "signInAnonymously: " + auth.getCurrentUser().getUid());
                clearApiAuthorization();
                ThreadUtils.execute(this::signInAnonymously);
            } else {
                // retry with a delay that grows with each failure
                failCount += 1;
                ThreadUtils.executeDelayed(this::retrySignIn, failCount * 1000);
            }
        });
    }

    /**
     * The failure event is logged after each retry attempt starts.
     */
    private void retrySignIn() {
        signInAnonymously();
        Analytics.logEvent(AppContext.getContext(), "User", "Anonymously", "Failed");
    }

    /**
     * True only when the provider id is non-empty and not "init", so users from anonymous sign-in
     * do not count.
     */
    public boolean isSignedIn() {
        if (user == null) return false;
        return !TextUtils.isEmpty(user.getProviderId()) && !TextUtils.equals(user.getProviderId(), "init");
    }

    public boolean isFeatureEnabled() {
        return false;
    }

    /**
     * A null fragment manager does nothing. The bottom sheet is shown with the tag "user_login".
     */
    public static void showLoginDialog(FragmentManager fragmentManager, int loginMode, String portal, @Nullable LoginListener listener) {
        if (fragmentManager == null) return;
        UserLoginBottomSheet bottomSheet = new UserLoginBottomSheet();
        bottomSheet.setPortal(portal);
        bottomSheet.setLoginMode(loginMode);
        bottomSheet.setListener(listener);
        bottomSheet.show(fragmentManager, "user_login");
    }

    public static UserCenter getInstance() {
        return instance;
    }

    // Fallback display names for users without a publisher name
    private static final String[] randomNames = new String[]{
            "Deloris Roosa", "Lashanda San", "Nelly Kreidler", "Maximina Schiele", "Shirley Mankin", "Willis Giordano", "Tori Mcclean", "Darnell Gold",
            "Ayako Raco", "Jacquelyn Holsten", "Leila Boros", "Shaina Berard", "Hiedi Custis", "Elina Fallon", "Oralee Simeon", "Shauna Ostrowski",
            "Pete Manes", "Jerome Bevilacqua", "Patrice Drayer", "Nohemi Chaffee", "Kip Borton", "Fredia Kunzman", "Darwin Brockman", "Janey Faith",
            "Coralee Talarico", "Daisy Stansfield", "Rosaura Ells", "Mei Addy", "Michal Hagan", "Malvina Sinegal", "Jim Guglielmo", "France Connery", "Echo Font",
            "Jammie Fabry", "Gertrudis Grate", "Melda Wren", "Tonia Azevedo", "Shari Bohlen", "Leonila Ma", "Florentina Vanhook", "James Huyser", "Claudette Trevizo",
            "Clemmie Soo", "Noreen Massaro", "Waylon Zahradnik", "Sunshine Germann", "Laurena Plants", "Shemeka Schaaf", "Carola Gillman", "Shira Sluss", "Annabelle Reeves",
            "Alecia Propp", "Christi Grunwald", "Crystal Haymaker", "Raymonde Guntrum", "Les Swearingen", "Iva Oshields", "Cammy Penfold", "Evelina Gailey", "Toya Hotchkiss",
            "Cayla Zeolla", "Virgina Schlosser", "Sonya Underhill", "Julie Resendiz", "Nelia Mccullar", "Jennifer Mungin", "Rico Braga", "Brunilda Ericksen", "Maxima Fey",
            "Soila Oehler", "Reggie Pedroza", "Billie Buttars", "Keisha Finlay", "Davina Colburn", "Lorrine Latta", "Sirena Ping", "Mahalia Carley", "Eugenia Seaman",
            "Vikki Corder", "Jettie Moad", "Deeanna Tobias", "Glynis Froehlich", "Regan Laury", "Ora Groff", "Letty Band", "Jefferey Stransky", "Angelika Duhon", "Quincy Schuh",
            "Darrick Ricci", "Ethelyn Thorman", "Florencia Whitbeck", "Wynona Mikelson", "Franklyn Dechant", "Sunday Brazan", "Shemika Cunniff", "Ernestine Highland", "Sandee Lauterbach",
            "Shirlene Kildow", "Lannie Saum", "Cecelia Scharf"};

    /**
     * Picks an entry of the fixed name list by random index, so the same name can come up for
     * different users or calls.
     */
    public static String randomPublisherName() {
        int pos = RandomUtils.nextInt(0, randomNames.length);
        return randomNames[pos];
    }
}
