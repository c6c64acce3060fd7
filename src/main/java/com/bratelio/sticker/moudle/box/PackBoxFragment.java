/*
 * Shows the sticker packs returned by StickerPackHelper.getBoxPacks as pages of a ViewPager, with
 * a panel below that gives the selected pack's name and an add button. When onResume finds the
 * list empty, the packs are loaded on a background task. The adapter is then built on the UI
 * thread and the last pack is selected. Swiping a page updates currentPack and refreshes the panel
 * between a fade-out and a fade-in. A remove tap in edit mode records the sticker with
 * PackBoxHelper and drops it from its page, unless the pack has three stickers or fewer.
 */
package com.bratelio.sticker.moudle.box;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.calrolin.common.utils.ThreadUtils;
import com.style.personal.R;
import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.widgets.ProgressBtn;

import java.util.ArrayList;
import java.util.List;

import app.task.Task2;

import app.blocklist.PackBoxHelper;
import app.blocklist.PackChecker;
import app.blocklist.StickerPackHelper;
import app.blocklist.WaHelper;

import app.BaseFragment;

import anim.AnimUtils;

import app.ui.ClickUtils;
import app.ui.DisplayUtils;
import app.ui.ToastUtils;

import core.AppContext;

/**
 * 管理表情包外置的Fragment
 */
public class PackBoxFragment extends BaseFragment {

    private ViewPager pager;
    private View currentInfo;
    private TextView titleView;
    private ProgressBtn activeButton;

    private int currentIndex = 0;
    /**
     * The adapter is given this same list instance, so the loader's clear and refill change what
     * the pager counts.
     */
    private List<StickerPack> packs = new ArrayList<>();
    /**
     * The pack the panel describes; null hides the panel.
     */
    private StickerPack currentPack;

    private PackBoxPagerAdapter adapter;

    private void initViews(View v) {
        pager = v.findViewById(R.id.box_container);
        currentInfo = v.findViewById(R.id.current_info);
        titleView = v.findViewById(R.id.pack_box_title);
        activeButton = v.findViewById(R.id.active_pack_btn);

        pager.setPageMargin(DisplayUtils.getDimenPx(R.dimen.common_minus_10));
        // Keeps three pages created on each side of the current one. With clipping off, page
        // content may draw past its own bounds.
        pager.setOffscreenPageLimit(3);
        pager.setClipChildren(false);

        activeButton.setText(R.string.pack_box_active);
        activeButton.setOnClickListener(view -> onActiveClick(view));

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int i) {
                // An index past the end of the list clears currentPack, which makes refreshInfo
                // hide the panel.
                if (packs.size() > i) {
                    currentPack = packs.get(i);
                } else {
                    currentPack = null;
                }
                currentIndex = i;
                // The text is swapped only after the fade-out ends, so the old pack's details fade
                // away before the new ones appear.
                AnimUtils.fadeOut(currentInfo, 300, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        AnimUtils.fadeIn(currentInfo, 300, null);
                        refreshInfo();
                    }
                });
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    private void onActiveClick(View view) {
        // Repeated taps within ClickUtils' fast-click window are ignored.
        if (ClickUtils.isFastClick(view)) return;
        if (currentPack == null) return;

        WaHelper.addStickerPackToWa(getActivity(), currentPack, "box");
    }

    private void loadPacks() {
        ThreadUtils.runInBackground(new Task2() {
            @Override
            public void run() {
                // Cleared first so a repeated load does not append the packs twice.
                packs.clear();
                packs.addAll(StickerPackHelper.getBoxPacks());
                ThreadUtils.runOnUiThread(() -> setupAdapter());
            }

            private void setupAdapter() {
                // With no packs, no adapter is set; toggleEditMode then returns false and the
                // panel stays hidden.
                if (packs.isEmpty()) {
                    return;
                }
                adapter = new PackBoxPagerAdapter(getContext(), packs, (p, s) -> removeStickerAsync(p, s));
                pager.setAdapter(adapter);
                // Opens on the last pack; for example, with 4 packs the index is 3.
                currentIndex = packs.size() - 1;
                pager.setCurrentItem(currentIndex);
                // currentPack is set and the panel refreshed here directly, instead of waiting for
                // the page-change listener.
                currentPack = packs.get(currentIndex);
                refreshInfo();
            }

            private void removeStickerAsync(StickerPack p, Sticker s) {
                ThreadUtils.execute(() -> removeSticker(p, s));
            }

            private void removeSticker(StickerPack p, Sticker s) {
                // A pack of 4 stickers may drop to 3; once a pack is at 3, a tap only shows the
                // toast.
                if (p.getStickers().size() <= 3) {
                    //保证至少三张图片
                    ToastUtils.showLongRes(getContext(), R.string.pack_box_limit_sticker_tips);
                    return;
                }
                // The sticker's file name is recorded against the pack identifier before the
                // adapter removes it from the page.
                PackBoxHelper.addStickerToBox(p.getIdentifier(), s.getImageFileName());
                adapter.removeSticker(pager, p, s);
            }
        }, 0L);
    }

    private void refreshInfo() {
        if (currentPack == null) {
            currentInfo.setVisibility(View.INVISIBLE);
            return;
        }

        titleView.setText(currentPack.getName());

        // The add button appears only while PackChecker reports the pack as not installed.
        if (!PackChecker.isPackInstalled(AppContext.getContext(), currentPack.getIdentifier())) {
            activeButton.setVisibility(View.VISIBLE);
        } else {
            activeButton.setVisibility(View.INVISIBLE);
        }
        currentInfo.setVisibility(View.VISIBLE);
    }

    boolean toggleEditMode() {
        // Before the packs load, or when there are none, there is no adapter and edit mode stays
        // off.
        if (null == adapter) return false;

        return adapter.toggleEditMode(pager);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on each resume lets the add button reflect an install made elsewhere. Packs
        // are loaded only while the list is still empty.
        refreshInfo();
        if (!packs.isEmpty()) {
            return;
        }
        loadPacks();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pack_box, container, false);
    }
}
