/*
 * Runs a pop-up panel on the main screen that appears as an AppBarLayout collapses: its scroll
 * offset darkens a backdrop, slides the bottom bar away and fades the title. A ViewSwitcher title
 * rotates through queued items every 5500 ms. refresh first runs four checks that each place at
 * most one item per type into pendingItems, then rebuilds queue from pendingItems plus fixed
 * entries and restarts rotation. bindViews must run before refresh, pause, toggle or expand are
 * used, since those read the view fields it sets. queue access is serialised by locking on the
 * list, and rotation progress lives in the atomic index and running fields.
 */
package app.main.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.ColorRes;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.task.Task2;
import task.Task3;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.calrolin.common.utils.RandomUtils;
import com.calrolin.common.utils.ThreadUtils;
import com.style.personal.R;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.widgets.FixedAppBarLayoutBehavior;

import java.io.InputStream;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import app.base.StickerConfig;
import app.blocklist.ToastPolicy;
import app.navigation.BaseActivity;
import app.ui.BitmapUtils;
import app.ui.CollectionUtils2;
import app.ui.DisplayUtils;
import app.ui.StickerEditAdapter;
import app.ui.StringUtils;

import storage.LocalPackStore;

import style.ConfigState;

import analytics.Analytics;

import sticker.HotPackPrefs;

import logging.Logger2;

import core.AppContext;
import core.PackPermissions;

public class MainPopHelper {
    /**
     * bindTitle picks one of these colours at random for the icon card on every bind.
     */
    @ColorRes
    private static final int[] titleColors;

    static {
        titleColors = new int[]{R.color.hp_icon_blue, R.color.hp_icon_brown, R.color.hp_icon_purple, R.color.hp_icon_teal};
    }

    /**
     * Position in queue of the title now shown; reset to 0 whenever queue is rebuilt.
     */
    private final AtomicInteger index = new AtomicInteger(0);
    /**
     * True while a rotation is scheduled; rotate checks it so a callback that fires after
     * stopRotation does nothing.
     */
    private final AtomicBoolean running = new AtomicBoolean(false);
    private final float cornerRadius;
    private final int iconSize;
    private final Runnable rotateRunnable;
    private BaseActivity activity;
    /**
     * Items cycled in the title: first is a type code, second an icon (a Uri or a drawable
     * resource Integer), third the text.
     */
    private List<PackPermissions<Integer, Object, String>> queue;
    private CoordinatorLayout popContainer;
    private AppBarLayout appBarLayout;
    private View placeholder;
    private CollapsingToolbarLayout placeholderTop;
    private View bottomBar;
    private View title;
    private View arrow;
    private ViewSwitcher titleSwitcher;

    /**
     * Dynamic items built by the check methods, holding at most one entry per type code, copied to
     * the front of queue by refreshQueue.
     */
    private List<PackPermissions<Integer, Object, String>> pendingItems;
    /**
     * The last seen value of each source starts empty and is used to skip an item that has not
     * changed since the previous refresh.
     */
    private Pair<String, String> lastNewStickerInfo;
    private Pair<String, String> lastPackInfo;
    private String lastQuickPack;
    private String lastStatusPath;

    public MainPopHelper(BaseActivity activity) {
        queue = Collections.synchronizedList(new LinkedList<>());
        pendingItems = Collections.synchronizedList(new LinkedList<>());
        cornerRadius = AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.common_4);
        iconSize = AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.common_16);
        lastNewStickerInfo = new Pair<>("", "");
        lastPackInfo = new Pair<>("", "");
        lastQuickPack = "";
        lastStatusPath = "";
        rotateRunnable = () -> rotate();
        this.activity = activity;
    }

    /**
     * The index is incremented before reading, so the first rotation after refreshQueue shows item
     * 1, while item 0 is already current. With 3 items it shows items 1 and 2; then index 3 reads
     * 3 % 3 = 0, shows item 0 and resets to 0. It then schedules itself again.
     */
    private void rotate() {
        synchronized (queue) {
            if (!running.get()) {
                return;
            }

            index.incrementAndGet();
            PackPermissions<Integer, Object, String> item = queue.get(index.get() % queue.size());

            showNextTitle(item.second, item.third);

            if (index.get() == queue.size()) {
                index.set(0);
            }

            scheduleRotation();
        }
    }

    private void updatePlaceholderHeight() {
        ViewGroup.LayoutParams layoutParams = placeholderTop.getLayoutParams();
        // The top part is the placeholder's height less two title heights; the caller posts this
        // so the placeholder has been measured and its height is not 0.
        layoutParams.height = placeholder.getHeight() - DisplayUtils.getDimenPx(R.dimen.hp_title_height) * 2;
        placeholderTop.setLayoutParams(layoutParams);
    }

    /**
     * AppBarLayout reports offset 0 when fully expanded and negative values as it collapses, so
     * ratio = -offset / h clamped to [0, 1]. For h = 400 and offset = -200, ratio is 0.5: backdrop
     * alpha 0.8 × 0.5 × 255 = 102 in black, bottom bar moved down by half its height, and title
     * alpha 1 − 1.5, so the title is fully faded once ratio reaches 1/3.
     */
    private void onAppBarOffset(AppBarLayout layout, int offset) {
        int h = placeholderTop.getHeight();
        if (h == 0) {
            return;
        }
        float ratio = Math.max(Math.min(1.0f - ((h + offset) * 1.0f) / h, 1.0f), 0);
        String alpha = StickerEditAdapter.toHex((int) (0.8f * ratio * 255));
        popContainer.setBackgroundColor(Color.parseColor("#" + alpha + "000000"));

        float translationY = bottomBar.getHeight() * ratio;
        bottomBar.setTranslationY(translationY);
        title.setAlpha(Math.min(1, 1.0f - (ratio * 3)));
        title.setTranslationY(offset);

        // At ratio 0, with the bar fully expanded, the container gets alpha 0, which isVisible
        // reads as the panel being hidden.
        if (ratio == 0) {
            arrow.setVisibility(View.INVISIBLE);
            popContainer.setAlpha(0);

        } else {
            arrow.setVisibility(View.VISIBLE);
            popContainer.setAlpha(1);
        }
    }

    private void onArrowClick(View it) {
        expand();
    }

    // Swallows touches so they do not pass through the bottom bar.
    private static boolean consumeTouch(View v, MotionEvent event) {
        return true;
    }

    private View createTitleView() {
        return View.inflate(activity, R.layout.view_main_pop_title, null);
    }

    /**
     * Binds the shown view with no transition; used for the first item after a rebuild. Both title
     * setters post to the UI thread because refreshQueue calls from a background task.
     */
    private void setCurrentTitle(Object icon, String text) {
        ThreadUtils.runOnUiThread(new Task3() {
            @Override
            public void execute() {
                View view = titleSwitcher.getCurrentView();
                bindTitle(view, icon, text);
            }
        }, 0, 0);
    }

    /**
     * Binds the switcher's hidden view and then flips to it, so the new title replaces the old
     * with the switcher's transition.
     */
    private void showNextTitle(Object icon, String text) {

        ThreadUtils.runOnUiThread(new Task3() {
            @Override
            public void execute() {
                View view = titleSwitcher.getNextView();
                bindTitle(view, icon, text);
                titleSwitcher.showNext();

            }
        }, 0, 0);

    }

    private void scheduleRotation() {

        if (CollectionUtils2.isEmptyOrNull(queue)) {
            return;
        }

        // Any pending callback is removed first, so at most one rotation is scheduled at a time.
        titleSwitcher.removeCallbacks(rotateRunnable);
        running.set(true);
        titleSwitcher.postDelayed(rotateRunnable, 5500);
    }

    private void stopRotation() {
        running.set(false);
        titleSwitcher.removeCallbacks(rotateRunnable);
    }

    /**
     * Only acts while the panel is hidden; collapsing the bar through toggle is what reveals it.
     */
    private void onTitleClick() {
        if (isVisible()) {
            return;
        }
        toggle();
        Analytics.logEvent(AppContext.getContext(), "Main", "Home", "Pop", "Title", "Click");
    }

    private void refreshQueue() {
        ThreadUtils.runInBackground(new Task2() {
            @Override
            public void run() {
                if (queue == null) {
                    queue = Collections.synchronizedList(new LinkedList<>());
                }

                // Rotation is stopped before clearing so rotate cannot read the list while it is
                // being rebuilt.
                synchronized (queue) {
                    if (running.get()) {
                        stopRotation();
                    }

                    queue.clear();

                    if (!CollectionUtils2.isEmptyOrNull(pendingItems)) {
                        queue.addAll(pendingItems);
                    }

                    // Build order: pending items first, then the optional "more stickers" item
                    // (type 1), then the designer item (type 3), which is always added. The list
                    // is therefore never empty at get(0). With no pending items and no toast item,
                    // only the designer title shows and no rotation is scheduled.
                    if (ToastPolicy.shouldShowToast(0)) {
                        PackPermissions<Integer, Object, String> item = new PackPermissions<>(1, R.drawable.status_wa,
                                activity.getString(R.string.main_pop_more_stickers));
                        queue.add(item);
                    }

                    PackPermissions<Integer, Object, String> designerItem = new PackPermissions<>(3, R.drawable.designer_icon,
                            activity.getString(R.string.designer_title));
                    queue.add(designerItem);

                    PackPermissions<Integer, Object, String> current = queue.get(0);
                    index.set(0);
                    setCurrentTitle(current.second, current.third);
                    if (CollectionUtils2.sizeOf(queue) > 1) {
                        scheduleRotation();
                    }
                }
            }
        }, 0);
    }

    /**
     * Needs at least 3 status templates yet uses only the first; an empty path or the same path as
     * last time adds nothing. The item is type 6.
     */
    private void checkQuickPack() {
        ConfigState configState = StickerConfig.state;
        if (!configState.isPrimaryEnabled() && !configState.isSecondaryEnabled()) {
            return;
        }

        List<String> status = HotPackPrefs.getStatusTemplates();
        if (CollectionUtils2.sizeOf(status) < 3) {
            return;
        }

        String path = status.get(0);
        if (StringUtils.isEmptyText(path) || StringUtils.textEquals(path, lastQuickPack)) {
            return;
        }

        lastQuickPack = path;
        enqueue(6, LocalPackStore.getStickerUri(lastQuickPack), AppContext.getContext().getString(R.string.quick_pack));
    }

    /**
     * lastPackInfo is replaced before comparing, so the next call compares against this pack even
     * when this one is skipped. A match on either identifier or tray file counts as unchanged. The
     * item is type 5.
     */
    private void checkPackUpdate() {
        ConfigState configState = StickerConfig.state;
        if (!configState.isPrimaryEnabled() && !configState.isSecondaryEnabled()) {
            return;
        }

        StickerPack pack = HotPackPrefs.getUnactivatedPack();
        if (pack == null) {
            return;
        }

        Pair<String, String> info = lastPackInfo;
        lastPackInfo = new Pair<>(pack.getIdentifier(), pack.getTrayImageFile());
        if (StringUtils.textEquals(info.first, lastPackInfo.first) || StringUtils.textEquals(info.second, lastPackInfo.second)) {
            return;
        }

        enqueue(5, LocalPackStore.getTrayUri(pack.getIdentifier(), pack.getTrayImageFile()), AppContext.getContext().getString(R.string.main_pop_pack_msg, pack.getName()));
    }

    private void checkStatusUpdate() {
        ConfigState configState = StickerConfig.state;
        if (!configState.isPrimaryEnabled() && !configState.isSecondaryEnabled()) {
            return;
        }

        // The newest saved status path is wrapped as a "file" scheme Uri and queued as type 7 when
        // it differs from the previous one.
        List<String> status = HotPackPrefs.getSavedStatuses();
        if (CollectionUtils2.isEmptyOrNull(status)) {
            return;
        }

        String path = status.get(0);
        if (StringUtils.isEmptyText(path) || StringUtils.textEquals(path, lastStatusPath)) {
            return;
        }

        lastStatusPath = path;
        enqueue(7, new Uri.Builder().scheme("file").path(lastStatusPath).build(), AppContext.getContext().getString(R.string.main_pop_status_view));
    }

    /**
     * Unlike the other checks, this one has no config gate. The new info is stored before the pack
     * lookup, and a match on either the pack id or the sticker id counts as unchanged. The item is
     * type 4.
     */
    private void checkNewSticker() {
        Pair<String, String> pair = lastNewStickerInfo;
        Pair<String, String> info = HotPackPrefs.getPhotoStickerInfo();

        if (info == null) {
            return;
        }
        lastNewStickerInfo = info;
        StickerPack stickerPack = LocalPackStore.findPack(activity, lastNewStickerInfo.first);
        if (stickerPack == null) {
            return;
        }
        if (StringUtils.textEquals(pair.first, lastNewStickerInfo.first) || StringUtils.textEquals(pair.second, lastNewStickerInfo.second)) {
            return;
        }

        enqueue(4, LocalPackStore.getStickerUri(lastNewStickerInfo.second), activity.getString(R.string.main_pop_new_sticker_title, stickerPack.getName()));
    }

    private void bindTitle(View view, Object icon, String text) {
        ImageView ivTitle = view.findViewById(R.id.pt_icon);
        TextView tvTitle = view.findViewById(R.id.pt_text);
        CardView cardLayout = view.findViewById(R.id.pt_icon_layout);

        // A Uri icon is decoded, scaled to an iconSize square and given rounded corners, and the
        // two intermediate bitmaps are recycled. On failure only a log is written, so the reused
        // switcher view keeps whatever image it had before.
        if (icon instanceof Uri) {
            try (InputStream in = activity.getContentResolver().openInputStream((Uri) icon)) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                Bitmap scaled = BitmapUtils.scale(bitmap, iconSize, iconSize);
                Bitmap rounded = BitmapUtils.roundCorners(scaled, cornerRadius);
                BitmapUtils.recycle(bitmap, scaled);
                ivTitle.setImageBitmap(rounded);
            } catch (Exception e) {
                Logger2.error("MainPopHelper", "buildTitleContent: ", e);
            }
        } else if (icon instanceof Integer) {
            ivTitle.setImageResource((Integer) icon);
        }

        tvTitle.setText(text);
        cardLayout.setCardBackgroundColor(activity.getResources().getColor(titleColors[RandomUtils.nextInt(0, titleColors.length)]));
    }

    /**
     * Items with a null icon or empty title are dropped. With pending types [5, 4], enqueue(4)
     * removes index 1 and reinserts there, giving [5, 4']. enqueue(7) then finds no match and
     * inserts at 0, giving [7, 5, 4'].
     */
    private void enqueue(int type, Uri icon, String title) {
        if (icon == null || StringUtils.isEmptyText(title)) {
            return;
        }

        if (pendingItems == null) {
            pendingItems = Collections.synchronizedList(new LinkedList<>());
        }

        // An item of the same type is replaced in place; a new type goes to the front.
        int position = 0;
        for (int i = 0; i < pendingItems.size(); i++) {
            if (pendingItems.get(i).first == type) {
                pendingItems.remove(i);
                position = i;
                break;
            }
        }

        pendingItems.add(position, new PackPermissions<>(type, icon, title));
    }

    public boolean isVisible() {
        // Reads the alpha that onAppBarOffset sets, and returns false before bindViews has run.
        return popContainer != null && popContainer.getAlpha() != 0;
    }

    public void bindViews() {
        popContainer = activity.findViewById(R.id.pop_container);
        appBarLayout = activity.findViewById(R.id.pop_app_bar_layout);
        placeholder = activity.findViewById(R.id.pop_placeholder);
        placeholderTop = activity.findViewById(R.id.pop_placeholder_top);
        bottomBar = activity.findViewById(R.id.bottom_bar_container);
        title = activity.findViewById(R.id.pop_title);
        arrow = activity.findViewById(R.id.pt_arr);
        titleSwitcher = activity.findViewById(R.id.pt_title_switcher);

        // Posted so the height is computed after layout.
        placeholder.post(() -> updatePlaceholderHeight());
        appBarLayout.addOnOffsetChangedListener((layout, offset) -> onAppBarOffset(layout, offset));
        arrow.setOnClickListener(this::onArrowClick);

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        FixedAppBarLayoutBehavior bar = new FixedAppBarLayoutBehavior();
        bar.setOnClickCallback(() -> onTitleClick());
        params.setBehavior(bar);
        // The returned listener consumes every touch on the bottom bar.
        bottomBar.setOnTouchListener(MainPopHelper::consumeTouch);

        titleSwitcher.setFactory(this::createTitleView);
    }

    /**
     * Stops the rotation, then expands the bar, which hides the panel.
     */
    public void pause() {
        stopRotation();
        expand();
    }

    /**
     * The checks run on the calling thread and fill pendingItems before refreshQueue copies them
     * on a background task.
     */
    public void refresh() {
        checkNewSticker();
        checkPackUpdate();
        checkQuickPack();
        checkStatusUpdate();
        refreshQueue();
    }

    public void toggle() {
        ThreadUtils.runOnUiThread(new Task3() {
            @Override
            public void execute() {
                if (null != appBarLayout) {
                    // Collapsing the bar with animation drives onAppBarOffset toward ratio 1,
                    // which reveals the panel.
                    appBarLayout.setExpanded(false, true);
                }
                Analytics.logEvent(AppContext.getContext(), "Main", "Home", "Pop", "Toggle");
            }
        }, 0, 0);
    }

    public void hideViews() {
        ThreadUtils.runOnUiThread(new Task3() {
            @Override
            public void execute() {
                if (placeholder != null) {
                    placeholder.setVisibility(View.GONE);
                }
                if (popContainer != null) {
                    popContainer.setVisibility(View.GONE);
                }
                if (title != null) {
                    title.setVisibility(View.GONE);
                }
            }
        }, 0, 0);
    }

    /**
     * Expanding the bar with animation brings ratio back to 0, which hides the panel.
     */
    public void expand() {
        ThreadUtils.runOnUiThread(new Task3() {
            @Override
            public void execute() {
                if (null != appBarLayout) {
                    appBarLayout.setExpanded(true, true);
                }
            }
        }, 0, 0);
    }
}
