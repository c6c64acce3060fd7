/*
 * Runs two independent background scans that startScan launches when the feature gate allows or
 * scoped storage applies. One walks a statuses folder under external storage, counts its files by
 * MIME type and sets a 24-hour flag so the walk is not repeated. The other counts the files in the
 * sticker directory, stores the total for getStickerCount, and sends it to analytics while a
 * counter is at 1 or below. Each scan is wrapped in three hops through ThreadUtils (delayed,
 * background, delayed), and a volatile flag per scan makes a run return early when it finds the
 * flag set.
 */
package app.sticker;

import android.os.Environment;

import com.calrolin.common.utils.ThreadUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import app.blocklist.FeatureGate;

import app.ui.SafHelper;
import app.ui.StringUtils;

import analytics.Analytics;

import logging.Logger2;

import files.FileEntry;
import files.FileIO;

import core.AppContext;

import storage.KeyValueStore;

import app.task.Task2;

public class WaScanner {
    private static final String statusDirPath = Environment.getExternalStorageDirectory() + File.separator + "WhatsApp/Media/.Statuses";
    private static volatile boolean stickerScanning = false;
    private static volatile boolean statusScanning = false;

    /**
     * Reflects the last completed sticker scan, not a live count of the directory.
     */
    public static int getStickerCount() {
        return KeyValueStore.getInstance().getInt("wa_sticker_count");
    }

    private static void scanStatuses() {
        ThreadUtils.runDelayed(new Task2() {
            @Override
            public void run() {
                ThreadUtils.runInBackground(new ThreadUtils.NamedTask("Scan.Status") {
                    @Override
                    public void execute() {
                        ThreadUtils.runDelayed(new Task2() {
                            @Override
                            public void run() {
                                try {
                                    // skip scanning if done before
                                    if (KeyValueStore.getInstance().getBoolean("wa_status_scanned", false)) {
                                        return;
                                    }
                                    // skip scanning if started already
                                    if (statusScanning) {
                                        return;
                                    }
                                    statusScanning = true;
                                    final FileEntry statusDir = FileEntry.fromPath(statusDirPath);
                                    final Map<String, Integer> map = new HashMap<>();
                                    final AtomicInteger atomicInteger = new AtomicInteger(0);
                                    // The callback returns true on every path: after counting,
                                    // after skipping .nomedia, and after a failed MIME lookup.
                                    statusDir.forEachChild(entry -> {
                                        if (StringUtils.textEquals(entry.getName(), ".nomedia")) {
                                            return true;
                                        }
                                        try {
                                            // The total is incremented before the MIME lookup, so
                                            // an entry whose lookup throws is counted here but not
                                            // in map, and the total can exceed the sum of map
                                            // values.
                                            atomicInteger.incrementAndGet();
                                            final String type = FileIO.getMimeType(entry.getUri().toString());
                                            if (!map.containsKey(type)) {
                                                map.put(type, 0);
                                            }
                                            // map tallies files per MIME type, e.g. three files of
                                            // one type and one of another give counts of 3 and 1.
                                            map.put(type, map.get(type) + 1);
                                        } catch (Exception ignored) {

                                        }
                                        return true;
                                    });
                                    // The scanned flag is set only when at least one entry other
                                    // than .nomedia was counted, so an empty folder is walked
                                    // again on the next startScan. Its TTL is 24 * 60 * 60 * 1000
                                    // = 86,400,000 ms.
                                    if (atomicInteger.get() >= 1) {
                                        KeyValueStore.getInstance().putWithTtlMillis("wa_status_scanned", 24 * 60 * 60 * 1000L, Boolean.TRUE);
                                        final Analytics.EventBuilder builder = Analytics.newParams()
                                                .put("count", Analytics.numberBucket(atomicInteger.get()));
                                        for (String key : map.keySet()) {
                                            builder.put(key, Analytics.numberBucket(map.get(key)));
                                        }
                                    }
                                } catch (Exception e) {
                                    Logger2.logException("WAScanner", e);
                                } finally {
                                    // Cleared in finally, so an exception thrown during the walk
                                    // does not leave later scans skipped.
                                    statusScanning = false;
                                }
                            }
                        }, 0);
                    }
                });
            }
        }, 0);
    }

    private static void scanStickers() {
        ThreadUtils.runDelayed(new Task2() {
            @Override
            public void run() {
                ThreadUtils.runInBackground(new ThreadUtils.NamedTask("Scan.Sticker") {
                    @Override
                    public void execute() {
                        ThreadUtils.runDelayed(new Task2() {
                            @Override
                            public void run() {
                                try {
                                    // skip if started already
                                    if (stickerScanning) {
                                        return;
                                    }
                                    stickerScanning = true;
                                    final File dir = new File(WaStickerManager2.getStickerDir());
                                    final String[] files = dir.list();
                                    // File.list returns null when the path is not a readable
                                    // directory, and that case is stored as 0.
                                    KeyValueStore.getInstance().putInt("wa_sticker_count", files == null ? 0 : files.length);
                                    // Analytics are logged only while getCounter for
                                    // wa_scan_count_stats returns 1 or less.
                                    if (KeyValueStore.getInstance().getCounter("wa_scan_count_stats") <= 1) {
                                        Analytics.logEventWithParams(AppContext.getContext(), "Base",
                                                Analytics.newParams().put("count", Analytics.rangeBucket(files == null ? 0 : files.length)).build(),
                                                "WAScan", "Count");
                                    }
                                } catch (Exception e) {
                                    Logger2.logException("WAScanner", e);
                                } finally {
                                    stickerScanning = false;
                                }
                            }
                        }, 0);
                    }
                });
            }
        }, 0);
    }

    public static void startScan() {
        // The scans are skipped only when both checks are false; either one alone is enough to
        // proceed.
        if (!FeatureGate.isAllowed() && !SafHelper.isScopedStorageApi()) {
            return;
        }
        scanStatuses();
        scanStickers();
    }
}
