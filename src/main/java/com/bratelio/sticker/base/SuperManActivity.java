/*
 * Builds a debug settings screen that shows build, user and token details and lets a tester change
 * switches, spinners, a seek bar and text overrides. Changes are written at once to SuperConfig or
 * KeyValueStore. onCreate inflates the layout, configures the title bar and stamps the back-press
 * time, then calls setupViews. setupViews reads each stored value into its control before
 * attaching the listener that writes changes back. Other buttons clear caches, copy identifiers to
 * the clipboard, open a pack or a Facebook link, send a broadcast and reset consent.
 */
package com.bratelio.sticker.base;

import app.config.RemoteConfigLoader;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;

import app.navigation.BaseActivity;
import app.navigation.ContentOpener;

import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.uc.UserCenter;
import com.style.personal.R;
import com.bratelio.sticker.data.config.HttpApisConf;
import com.bratelio.sticker.http.HttpApiHelper;
import com.bratelio.sticker.widgets.CustomTitleBar;

import java.io.File;

import app.blocklist.ShareHelper;

import app.ui.FileUtils;
import app.ui.SuperConfig;
import app.ui.StringUtils;
import app.ui.ToastUtils;
import app.ui.BroadcastSender;

import consent.CmpHelper;

import app.sticker2.PackPresetHelper;

import core.AppContext;

import storage.KeyValueStore;

import titlebar.TitleBar;

import com.facebook.drawee.backends.pipeline.Fresco;

import cleanup.SdkCleaner;

import app.sticker.WaStickerManager2;

import logging.Logger2;

public class SuperManActivity extends BaseActivity {

    /**
     * Set only in onCreate and never updated afterwards, so it marks when the screen was created
     * rather than the last back press.
     */
    private long lastBackPressedTime;

    /**
     * Finishes the activity unless fewer than 2000 ms have passed since lastBackPressedTime. A
     * back tap 1.5 s after the screen opens is ignored, and one at 3 s closes it.
     */
    private void exitIfBackPressedTwice() {
        long now = System.currentTimeMillis();
        if (now - lastBackPressedTime < 2000) {
            return;
        }
        finish();
    }

    private void setupTitleBar() {
        CustomTitleBar superTitlebar = findViewById(R.id.main_title);
        superTitlebar.setConfig(
                new TitleBar.TitleBarConfig.TitleBarConfigBuilder().backgroundColor(getResources().getColor(R.color.titlebar_bg))
                        .titleColor(getResources().getColor(R.color.titlebar_title_color)).backListener(this::onBackClick)
                        .backIcon(R.drawable.back).showBack(true).build());
        superTitlebar.setTitle(getString(R.string.supper_man));
    }

    private void setupViews() {
        // The version lookup has its own try, so a failure only leaves the version text unset and
        // the rest of the screen is still built.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);

            TextView versionInfoTv = findViewById(R.id.version_info);
            // The bucket and the audit mode both come from RemoteConfigLoader, and the audit mode
            // value is shown under the label "Api version".
            versionInfoTv.setText("code:" + info.versionCode + "; name=" + info.versionName + "\nBucket="
                    + RemoteConfigLoader.getInstance().getApiBucket() + "\nApi version=" + RemoteConfigLoader.getInstance().getAuditMode());

        } catch (Exception e) {
            e.printStackTrace();
        }
        // 用户id
        TextView userIdTv = findViewById(R.id.user_id);
        // An empty id is shown as the literal text "NaN". copyUserId checks the same condition and
        // refuses to copy.
        userIdTv.setText(TextUtils.isEmpty(UserCenter.getInstance().getCurrentUser().getId()) ? "NaN" : UserCenter.getInstance().getCurrentUser().getId());
        findViewById(R.id.user_id_container).setOnClickListener(this::copyUserId);

        // fcm token
        TextView fcmTokenTv = findViewById(R.id.fcm_token);
        fcmTokenTv.setText(TextUtils.isEmpty(UserCenter.getInstance().getCurrentUser().getToken()) ? "NaN" : UserCenter.getInstance().getCurrentUser().getToken());
        findViewById(R.id.fcm_token_container).setOnClickListener(this::copyFcmToken);

        // firebase token
        TextView firebaseTokenTv = findViewById(R.id.firebase_token);
        // Read once here, and the click lambda captures this value, so a token stored after the
        // screen opens is neither shown nor copied.
        String firebaseToken = KeyValueStore.getInstance().getString("firebase_token");
        firebaseTokenTv.setText(TextUtils.isEmpty(firebaseToken) ? "NaN" : firebaseToken);
        findViewById(R.id.firebase_token_container).setOnClickListener(v -> {
            copyFirebaseToken(firebaseToken, v);
        });

        // 是否使用wa模式
        SwitchCompat waSwitch = findViewById(R.id.wa_switch);
        // Each switch gets its stored state before its listener is attached, so the initial
        // setChecked does not write the value back.
        waSwitch.setChecked(SuperConfig.isWaEnabled());
        waSwitch.setOnCheckedChangeListener(SuperManActivity::setWaEnabled);

        // 是否使用super模式
        SwitchCompat superMode = findViewById(R.id.super_mode);
        superMode.setChecked(SuperConfig.isDebugMode());
        superMode.setOnCheckedChangeListener(SuperManActivity::setSuperModeEnabled);

        // 是否使用默认数据模式
        SwitchCompat defaultDataMode = findViewById(R.id.default_data_mode);
        defaultDataMode.setChecked(SuperConfig.isDefaultDataMode());
        defaultDataMode.setOnCheckedChangeListener(SuperManActivity::setDefaultDataMode);

        // 是否支持动图
        SwitchCompat animSupport = findViewById(R.id.anim_support);
        animSupport.setChecked(SuperConfig.isAnimSupport());
        animSupport.setOnCheckedChangeListener(SuperManActivity::setAnimSupport);

        // 强制little boy
        SwitchCompat forceLittleBoy = findViewById(R.id.force_little_boy);
        forceLittleBoy.setChecked(SuperConfig.isForceLittleBoy());
        forceLittleBoy.setOnCheckedChangeListener(SuperManActivity::setForceLittleBoy);

        // 强制使用新的webp
        SwitchCompat forceNewWebp = findViewById(R.id.force_new_webp);
        forceNewWebp.setChecked(SuperConfig.isForceNewWebp());
        forceNewWebp.setOnCheckedChangeListener(SuperManActivity::setForceNewWebp);

        // 强制下载
        SwitchCompat forceDownload = findViewById(R.id.force_download);
        // Stored as an int flag, 1 for on and 0 for off, with 0 as the default when the key is
        // missing. Any value other than 1 shows as off.
        forceDownload.setChecked(KeyValueStore.getInstance().getInt("super_man:wa_to_download_enable_status", 0) == 1);

        forceDownload.setOnCheckedChangeListener(SuperManActivity::setWaToDownloadEnabled);
        //fb link
        findViewById(R.id.fb_test_btn).setOnClickListener(this::openFacebookTestLink);

        // 内容语言设置Spinner
        final String langNames[] = {"0-All", "1-Default", "2-English Language user", "3-BR User", "4-Indonesia",
                "5-India", "6-Pakistan", "7-Arab", "8-Africa", "9-US User", "10-The Republic of South Africa",
                "11-Thailand", "12-ES-MAX", "13-Nigeria", "14-zh-TW", "15-Singapore", "16-Malaysia", "18-HongKong",
                "19-Turkey", "20-Japan", "21-Argentina", "22-Russian", "23-pt user", "24-Es", "25-France",
                "26-Germany", "27-United Kingdom", "28-Senegal", "29-Ghana"};
        // The stored value is a content language code, not a spinner position. The loop below
        // turns it into the position of the label that starts with that code.
        int langIndex = (int) SuperConfig.getSuperLang(0);
        for (int i = 0; i < langNames.length; i++) {
            // Prefix matching depends on the list order. Code 1 stops at "1-Default" before
            // reaching "10-..." or "11-...", and code 18 maps to position 17 because the list has
            // no 17 entry.
            if (langNames[i].startsWith(String.valueOf(langIndex))) {
                langIndex = i;
                break;
            }
        }
        AppCompatSpinner langSpinner = findViewById(R.id.content_lang_spinner);
        ArrayAdapter<String> langAdapter;
        langAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, langNames);

        langAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        langSpinner.setAdapter(langAdapter);

        langSpinner.setSelection(langIndex);

        langSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Saves the number before the first hyphen, so "10-The Republic of South Africa"
                // stores 10 and "0-All" stores 0.
                SuperConfig.setSuperLang(Integer.parseInt(langNames[position].split("-")[0]));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // api域名列表设置，同时显示当前使用的域名
        final String hostNames[] = {"Product", "Test", "ID -HOST", "BR -HOST"};
        HttpApisConf httpApiDefaultConfig = RemoteConfigLoader.getInstance().getHttpApisConf();
        int hostIndex = 0;

        // Every pass runs the same checks on the current host, whatever the value of i. "test" is
        // checked first, so a host containing both "test" and a region name selects position 1. A
        // host matching none stays at position 0, which is Product.
        for (int i = 0; i < hostNames.length; i++) {
            if (StringUtils.contains(httpApiDefaultConfig.getHost(),"test")) {
                hostIndex = 1;

            } else if(StringUtils.contains(httpApiDefaultConfig.getHost(),"region-one.example")){
                hostIndex = 2;

            } else if(StringUtils.contains(httpApiDefaultConfig.getHost(),"region-two.example")){
                hostIndex = 3;
            }
        }

        AppCompatSpinner hostSpinner = findViewById(R.id.api_spinner);
        final ArrayAdapter<String> hostAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                hostNames);

        hostAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        hostSpinner.setAdapter(hostAdapter);

        hostSpinner.setSelection(hostIndex);
        hostSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the order of hostNames, and each label maps to its base URL.
                // Any position other than 1 to 3 falls back to the main host.
                if (position == 3) {
                    SuperConfig.setSuperApiHost("https://region-two.example");

                } else if (position == 2) {
                    SuperConfig.setSuperApiHost("https://region-one.example");

                } else if (position == 1) {
                    SuperConfig.setSuperApiHost("https://test-api.example");

                } else {
                    SuperConfig.setSuperApiHost("https://main.example");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        final TextView _forceLittleBoyRate = findViewById(R.id.force_little_boy_rate);
        final String forceLittleBoyRate = String.valueOf(SuperConfig.getForceLittleBoyRate());
        _forceLittleBoyRate.setText(forceLittleBoyRate);

        final AppCompatSeekBar _forceLittleBoyRateSeek = findViewById(R.id.force_little_boy_rate_seek);
        // The seek bar works in tenths, so a rate of 0.5 sets progress 5. Progress is set before
        // the listener is attached, so opening the screen stores nothing.
        _forceLittleBoyRateSeek.setProgress((int) (SuperConfig.getForceLittleBoyRate() * 10));

        _forceLittleBoyRateSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label is refreshed by reading SuperConfig after the write, so it shows the
                // value as stored rather than the raw progress.
                SuperConfig.setForceLittleBoyRate(progress / 10.0f);
                _forceLittleBoyRate.setText(String.valueOf(SuperConfig.getForceLittleBoyRate()));

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        findViewById(R.id.send_little_boy_broadcast).setOnClickListener(this::sendLittleBoyBroadcast);
        // Full cache clearing runs off the main thread through ThreadUtils. The HTTP-only clear on
        // the next button runs directly on the click thread.
        findViewById(R.id.clear_caches).setOnClickListener(SuperManActivity::onClearCachesClick);
        findViewById(R.id.clear_okhttp_caches).setOnClickListener(SuperManActivity::onClearOkHttpCachesClick);

        EditText waSticker = findViewById(R.id.wa_scan_path);
        waSticker.setText(WaStickerManager2.getStickerDir());

        findViewById(R.id.wa_scan_btn).setOnClickListener(v -> {
            SuperManActivity.onWaScanClick(waSticker, v);
        });

        // 打开指定的包
        EditText packIdText = findViewById(R.id.open_pack_editor);
        findViewById(R.id.open_pack_btn).setOnClickListener(v -> {
            onOpenPackClick(packIdText, v);
        });

        // 强制版本号
        EditText version = findViewById(R.id.force_version_code_editor);
        version.setText(String.valueOf(RemoteConfigLoader.getInstance().getAppVersionCode()));
        findViewById(R.id.force_version_code_btn).setOnClickListener(v -> {
            onForceVersionCodeClick(version, v);
        });

        // 强制使用指定的组id
        // 长按打印groupId
        EditText groupIdText = findViewById(R.id.force_group_editor);
        String groupId = UserCenter.getInstance().getRemoteUserGroupId();
        groupIdText.setText(groupId);

        View mForceGroupIdBtn = findViewById(R.id.force_group_btn);
        mForceGroupIdBtn.setOnClickListener(v -> {
            onForceGroupClick(groupIdText, v);
        });
        mForceGroupIdBtn.setOnLongClickListener(v -> {
            return onGroupIdLongClick(groupId, v);
        });
        findViewById(R.id.reset_cmp).setOnClickListener(this::onResetCmpClick);
    }

    private void onBackClick(View view) {
        exitIfBackPressedTwice();
    }

    /**
     * Reads the user id again at click time, unlike the firebase token, so it copies the current
     * value even if it changed after the label was set.
     */
    private void copyUserId(View v) {
        if (TextUtils.isEmpty(UserCenter.getInstance().getCurrentUser().getId())) {
            ToastUtils.show(this, "user id NaN");
            return;
        }
        ClipData clip = ClipData.newPlainText("text", UserCenter.getInstance().getCurrentUser().getId());
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(clip);
        ToastUtils.show(this, "copy user id succ");
    }

    /**
     * Writes the same int key that setupViews reads, so the switch shows the stored state on the
     * next visit.
     */
    private static void setWaToDownloadEnabled(CompoundButton buttonView, boolean isChecked) {
        KeyValueStore.getInstance().put("super_man:wa_to_download_enable_status", isChecked ? 1 : 0);
    }

    private void openFacebookTestLink(View v) {
        EditText fbLinkText = findViewById(R.id.fb_link);// 这里粘贴分享链接
        Uri uri = FileUtils.toUri("fb://facewebmodal/f?href=" + fbLinkText.getText().toString());
        ShareHelper.goFacebook(this,uri);
    }

    private void sendLittleBoyBroadcast(View v) {
        BroadcastSender.send(getApplicationContext(), "com.memeandsticker.textsticker");
    }

    /**
     * Clears SDK data, the pack preset cache, the HTTP cache and Fresco's image caches in
     * sequence. The AppApi folder under the app cache directory is deleted by path.
     */
    private static void clearAllCaches() {
        SdkCleaner.clear();
        PackPresetHelper.clearPresetCache();
        FileUtils.delete(AppContext.get().getCacheDir().getAbsolutePath() + File.separator + "AppApi");
        HttpApiHelper.clearCache();
        Fresco.getImagePipeline().clearCaches();
    }

    private static void onClearCachesClick(View v) {
        ThreadUtils.execute(SuperManActivity::clearAllCaches);
    }

    private static void onClearOkHttpCachesClick(View v) {
        HttpApiHelper.clearCache();
    }

    /**
     * An empty path is ignored. Otherwise the text is passed on as the sticker directory override
     * with no check that it exists.
     */
    private static void onWaScanClick(EditText pathEditText, View view) {
        String path = pathEditText.getText().toString();
        if (StringUtils.isEmpty(path))
            return;

        WaStickerManager2.setDirOverride(path);
    }

    private void onOpenPackClick(EditText packIdText, View v) {
        String packId = packIdText.getText().toString();
        if (StringUtils.isEmpty(packId))
            return;

        // Opens the pack with the source tag "online". An empty id has already returned above.
        ContentOpener.openPackById(this, packId, "online");
    }

    /**
     * Non-numeric input throws inside the try; it is
     * swallowed, nothing is stored and no toast appears.
     */
    private void onForceVersionCodeClick(EditText versionText, View v) {
        String version = versionText.getText().toString();
        if (StringUtils.isEmpty(version))
            return;

        try {
            long versionCode = Long.parseLong(version);
            SuperConfig.setSuperVersionCode(versionCode);
            ToastUtils.show(this, "ok");
        } catch (Throwable ignored) {
        }
    }

    /**
     * Only the trimmed text is stored, and the join_group flag is set to false at the same time.
     */
    private void onForceGroupClick(EditText editText, View v) {
        if (StringUtils.isEmptyText(editText.getText().toString())) {
            return;
        }
        String groupId = editText.getText().toString().trim();
        KeyValueStore.getInstance().put("super_remote_user_group_id", groupId);

        KeyValueStore.getInstance().put("join_group", Boolean.FALSE);
        ToastUtils.show(this, "ok");
    }

    /**
     * Reads the token again at click time; an empty token only shows a toast.
     */
    private void copyFcmToken(View v) {
        if (TextUtils.isEmpty(UserCenter.getInstance().getCurrentUser().getToken())) {
            ToastUtils.show(this, "fcm token NaN");
            return;
        }
        ClipData clip = ClipData.newPlainText("text", UserCenter.getInstance().getCurrentUser().getToken());
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(clip);
        ToastUtils.show(this, "copy fcm token succ");
    }

    /**
     * Logs the group id captured when the screen was built, not the current text of the editor.
     * Returning true consumes the long press, so the click listener does not also fire.
     */
    private static boolean onGroupIdLongClick(String groupId, View view) {
        Logger2.d("SuperManActivity", "group id =" + groupId);
        return true;
    }

    private void onResetCmpClick(View v) {
        CmpHelper.resetConsent(this);
    }

    /**
     * Copies the token captured in setupViews. An empty one only shows a toast.
     */
    private void copyFirebaseToken(String token, View v) {
        if (TextUtils.isEmpty(token)) {
            ToastUtils.show(this, "firebase token NaN");
            return;
        }
        ClipData clip = ClipData.newPlainText("text", token);
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(clip);
        ToastUtils.show(this, "copy firebase token succ");
    }

    /**
     * Each switch handler from here on is static and writes the new checked state straight to
     * SuperConfig.
     */
    private static void setWaEnabled(CompoundButton buttonView, boolean isChecked) {
        SuperConfig.setWaEnable(isChecked);
    }

    private static void setSuperModeEnabled(CompoundButton buttonView, boolean isChecked) {
        SuperConfig.setDebugMode(isChecked);
    }

    private static void setDefaultDataMode(CompoundButton buttonView, boolean isChecked) {
        SuperConfig.setDefaultDataMode(isChecked);
    }

    private static void setAnimSupport(CompoundButton buttonView, boolean isChecked) {
        SuperConfig.setAnimSupport(isChecked);
    }

    private static void setForceLittleBoy(CompoundButton buttonView, boolean isChecked) {
        SuperConfig.setForceLittleBoy(isChecked);
    }

    private static void setForceNewWebp(CompoundButton buttonView, boolean isChecked) {
        SuperConfig.setForceNewWebp(isChecked);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_superman);
        setupTitleBar();
        // Starts the 2000 ms window used by exitIfBackPressedTwice. It is set before setupViews,
        // ahead of any click.
        lastBackPressedTime = System.currentTimeMillis();
        setupViews();
    }
}
