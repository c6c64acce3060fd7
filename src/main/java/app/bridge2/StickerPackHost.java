/*
 * Answers AppConfigProvider queries with values looked up at call time. Some getters return fixed
 * string keys, int codes, numeric limits or a URL format, and the rest read RemoteConfigLoader,
 * RemoteSwitch, SuperConfig, StickerPrefs or StickerConfig, so nothing is cached in this class.
 * Only reset and refresh have side effects, writing through RateDialogFragment and StickerPrefs,
 * and showDialog does nothing.
 */
package app.bridge2;

import app.config.RemoteConfigLoader;
import app.config.RemoteSwitch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.calrolin.uc.Group;

import dialogs.RateDialogFragment;

import app.ui.SuperConfig;

import app.sticker2.StickerPrefs;

import app.base.StickerConfig;

import app.config2.AppConfigProvider;

public class StickerPackHost implements AppConfigProvider {
    @NonNull
    @Override
    public String getCode() {
        return RemoteConfigLoader.getInstance().getIosId();
    }

    @NonNull
    @Override
    public String getIcon() {
        return RemoteConfigLoader.getInstance().getShareLink();
    }

    @Nullable
    @Override
    public String getMessage() {
        return "config_has_result";
    }

    @NonNull
    @Override
    public String getToken() {
        return "sticker_pack_name";
    }

    @Override
    public int getStatus() {
        return 200003;
    }

    @Override
    public int syncUserWithConfigActive() {
        // The event code RemoteConfigLoader posts when a fetch completes.
        return 200001;
    }

    @NonNull
    @Override
    public String getName() {
        return RemoteConfigLoader.getInstance().getSdSpread();
    }

    @Nullable
    @Override
    public String getDescription() {
        return RemoteConfigLoader.getInstance().getIosLink();
    }

    @NonNull
    @Override
    public String getPath() {
        return "sticker_pack_authority";
    }

    @NonNull
    @Override
    public String getAvatar() {
        return RemoteConfigLoader.getInstance().getFeedbackEmail();
    }

    @NonNull
    @Override
    public String getTitle() {
        return RemoteConfigLoader.getInstance().getBrandType();
    }

    @Nullable
    @Override
    public String getAndroidPackageName() {
        return RemoteConfigLoader.getInstance().getAndroidPackage();
    }

    @Nullable
    @Override
    public String getChannel() {
        return "YOUR_APP_STORE_ID";
    }

    @Nullable
    @Override
    public String getLanguage() {
        return "com.style.personal.stickercontentprovider";
    }

    @NonNull
    @Override
    public int getVersionCode() {
        return 4100300;
    }

    @Override
    public int getPageSize() {
        return 500000;
    }

    @Override
    public int getMaxCount() {
        return 400011;
    }

    @Override
    public void reset() {
        // Side effect only: delegates to RateDialogFragment.logAddTimes and returns nothing.
        RateDialogFragment.logAddTimes();
    }

    @Override
    public int getLaunchCount() {
        return 200002;
    }

    @Override
    public int getRetryCount() {
        return 1100;
    }

    @Override
    public boolean isChecked() {
        // Queries the remote switch on each call, and no value is cached here.
        return RemoteSwitch.BOX_PACK_ADD_STRATEGY.isOn();
    }

    @Override
    public long getDelay() {
        // Returns the sticker upload timeout from the remote HTTP API config, not a delay computed
        // here.
        return RemoteConfigLoader.getInstance().getHttpApisConf().getUploadStickerTimeout();
    }

    @Override
    public long getTimeout() {
        // Returns the same remote content-language value that AnimStickerHost.getContentLang
        // reports.
        return RemoteConfigLoader.getInstance().getContentLang();
    }

    @Override
    public void refresh() {
        // Clears the stored download count in StickerPrefs.
        StickerPrefs.clearDownloadCount();
    }

    @Override
    public long getLastSyncTime() {
        // Returns the pack upload timeout from the remote HTTP API config, not a stored sync time.
        return RemoteConfigLoader.getInstance().getHttpApisConf().getUploadPackTimeout();
    }

    @Override
    public long getExpireTime() {
        // Returns the remote app version code.
        return RemoteConfigLoader.getInstance().getAppVersionCode();
    }


    /**
     * Empty body: the activity, fragment manager and tag are ignored, and no dialog is shown.
     */
    @Override
    public void showDialog(FragmentActivity activity, FragmentManager fm, String tag) {
    }

    @Override
    public boolean isVisible() {
        return RemoteConfigLoader.getInstance().isAnimSupported();
    }

    @Override
    public boolean isPremium() {
        // Returns the same value as isVip.
        return StickerPrefs.isFirstDay();
    }

    @Override
    public boolean isVip() {
        return StickerPrefs.isFirstDay();
    }

    @Override
    public boolean isDebugMode() {
        // Reports SuperConfig's default-data mode, not its debug flag.
        return SuperConfig.isDefaultDataMode();
    }

    @Nullable
    @Override
    public String getSource() {
        return RemoteConfigLoader.getInstance().getRandomSuggestion();
    }

    @Override
    public boolean isAdEnabled() {
        // Follows the remote tester-login flag.
        return RemoteConfigLoader.getInstance().isTesterLoginEnabled();
    }

    @Override
    public boolean isReady() {
        // Uses the same SuperConfig.isDebugEnabled source as AnimStickerHost.isDebugEnabled.
        return SuperConfig.isDebugEnabled();
    }

    @Nullable
    @Override
    public String getUrl() {
        // A String.format pattern whose three %s slots are filled in order, and each %% becomes a
        // literal %, so %%2F ends up as the encoded slash %2F. For example, formatting with a, b
        // and c yields the path packs%2Fa%2Fupload%2Ftmp_b%2Fc.
        return "https://firebasestorage.googleapis.com/v0/b/sticker-app.example/o/packs%%2F%s%%2Fupload%%2Ftmp_%s%%2F%s?alt=media&token=YOUR_STORAGE_TOKEN";
    }

    @NonNull
    @Override
    public String[] getTags() {
        // Returns the StickerConfig array itself, so a caller's writes into it are seen by every
        // other reader; the other array getters below behave the same way.
        return StickerConfig.animEmptyStickerNames;
    }

    @NonNull
    @Override
    public String[] getHosts() {
        return StickerConfig.emptyStickerNames;
    }

    @NonNull
    @Override
    public String[] getKeywords() {
        return StickerConfig.stickerWebpNames;
    }

    @NonNull
    @Override
    public String[] getLabels() {
        return StickerConfig.tabKeys;
    }

    @NonNull
    @Override
    public String getRegion() {
        return "sticker_pack_id";
    }

    @Override
    public int getPriority() {
        // Priority is the active-day count from StickerPrefs.
        return StickerPrefs.getActiveDay();
    }

    @Override
    public boolean isEnabled() {
        return StickerConfig.flags.isEnabled();
    }

    @Override
    public boolean isSelected() {
        return StickerPrefs.isGalleryEnabled();
    }

    @Override
    public boolean isOffline() {
        // Always online, matching AnimStickerHost.isOffline.
        return false;
    }

    @NonNull
    @Override
    public Group getGroup() {
        return RemoteConfigLoader.getInstance().getGroup();
    }

    @Nullable
    @Override
    public String getUserId() {
        // Returns the remote API bucket string, not a user id from UserCenter.
        return RemoteConfigLoader.getInstance().getApiBucket();
    }

    @Override
    public boolean isLocked() {
        return RemoteConfigLoader.getInstance().isWaToDownload();
    }
}
