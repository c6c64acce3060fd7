/*
 * Lazily created singleton that holds app-related package lists in memory. loadApps fills them:
 * names from the remote config app family are sorted into installed and missing by a package
 * check, and the packages of activities that answer a VIEW intent for a meme-scheme URI are
 * gathered separately. The lists start empty, and each loadApps call appends to them without
 * clearing. This means the query methods reflect only what earlier loadApps calls found.
 */
package app.sticker.apps;

import app.config.RemoteConfigLoader;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.style.personal.R;

import java.util.LinkedList;
import java.util.List;

import app.ui.PackageUtils;

import core.AppContext;

/**
 * 仅仅读取app配置，不负责其他事务。
 */
public class StickerAppRegistry {
    /**
     * volatile so a thread taking the unlocked fast path in getInstance sees a fully constructed
     * object.
     */
    private static volatile StickerAppRegistry instance;

    private List<String> allPacks = new LinkedList<>();
    private List<String> installedPacks = new LinkedList<>();
    private List<String> missingPacks = new LinkedList<>();
    private List<String> memePackages = new LinkedList<>();

    private StickerAppRegistry() {

    }

    public static StickerAppRegistry getInstance() {
        // Fast path with no locking once the instance exists.
        if (instance != null) {
            return instance;
        }

        // Second check under the lock stops two threads that both saw null from creating two
        // instances.
        synchronized (StickerAppRegistry.class) {
            if (instance == null) {
                instance = new StickerAppRegistry();
            }
            return instance;
        }
    }

    public String getAppKey() {
        Context context = AppContext.getContext();
        return context.getString(R.string.app_key);
    }

    /**
     * Returns the live list rather than a copy, so callers see entries added by later loadApps
     * calls and can change the registry's state.
     */
    public List<String> getInstalledPacks() {
        return installedPacks;
    }


    public void loadApps() {
        // Any failure here, such as the remote config call throwing, is swallowed; entries already
        // added stay, and the second block still runs.
        try {
            List<String> familyApps = RemoteConfigLoader.getInstance().getAppFamily();
            allPacks.addAll(familyApps);
            // Iterates all of allPacks, not only the names just fetched, so a repeated call sorts
            // earlier names again and adds them a second time.
            for (String appName : allPacks) {
                if (PackageUtils.isPackageInstalled(AppContext.getContext(), appName)) {
                    installedPacks.add(appName);
                } else {
                    missingPacks.add(appName);
                }
            }
        } catch (Exception ignored) {
        }

        // Separate try so a failure in the family lookup does not skip the meme package scan.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("meme://memes.example"));

            PackageManager pm = AppContext.getContext().getPackageManager();
            List<ResolveInfo> candidates =
                    pm.queryIntentActivities(intent, PackageManager.GET_META_DATA);
            if (candidates != null) {
                for (ResolveInfo ri : candidates) {
                    if (ri != null && ri.activityInfo != null) {
                        if (!TextUtils.isEmpty(ri.activityInfo.packageName)) {
                            // Several activities in one package can match the intent; each package
                            // name is stored once.
                            if (!memePackages.contains(ri.activityInfo.packageName)) {
                                memePackages.add(ri.activityInfo.packageName);
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns false until loadApps has added the name, and it reflects installation state only as
     * of that call.
     */
    public boolean isInstalled(String packName){
        return installedPacks.contains(packName);
    }
}
