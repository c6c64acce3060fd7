/*
 * Screen that lists the user's generated sticker packs and returns the picked one to the calling
 * activity. Packs are loaded on a background thread each time the fragment resumes, then filtered
 * and wrapped as PackItems. They are swapped into the adapter on the main thread. The arguments
 * read in onViewCreated are pack_id, which marks the preselected pack, and from_anim, which
 * chooses animated or static packs. Both are in place before loadPacks runs, because onResume
 * follows onViewCreated. A pick stores the pack in AppContext and finishes the activity with
 * RESULT_OK.
 */
package app.cydavo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.BaseFragment;
import analytics.Analytics;
import storage.KeyValueStore;
import app.feeditem.FeedItem;
import core.AppContext;
import app.blocklist.StickerPackHelper;
import app.pack.feed.PackBaseAdapter;
import packitem.PackItem;
import tasks.BackgroundTask;
import tasks.MainThreadTask;
import app.ui.StringUtils;
import app.ui.ToastUtils;

import com.calrolin.common.utils.ThreadUtils;
import com.style.personal.R;
import com.bratelio.sticker.pojo.StickerPack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CydaVoFragment extends BaseFragment {
    private CydaVoAdapter adapter;
    private String packId;
    private boolean fromAnimation;
    /**
     * onItemClick is the pick event; add clicks and actions are ignored on this screen.
     */
    private final PackBaseAdapter.PackItemCallback<PackItem> packSelectListener = new PackBaseAdapter.PackItemCallback<PackItem>() {
        @Override
        public void onItemClick(PackItem item) {
            if (getActivity() == null) return;
            // Packs already holding 30 or more stickers are refused with a toast and the screen
            // stays open; a pack with 29 can still be chosen.
            if (item.getPack().getStickers().size() >= 30) {
                ToastUtils.showLongRes(getActivity(), R.string.max_30_tip);
                return;
            }
            Analytics.logEvent(getContext(), "CydaVo", "Choose", "Pack");
            Intent data = new Intent();
            // The pack object itself is not put in the intent; the extra only names the AppContext
            // key under which the next line stores it.
            data.putExtra("pack_key", "photo_choose_pack");
            AppContext.put("photo_choose_pack", item.getPack());
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }

        @Override
        public void onAddClick(PackItem item) {

        }

        @Override
        public void onItemAction(int action, PackItem item) {

        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photo_pack, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume, not just once, picks up packs changed while another screen
        // was in front.
        loadPacks();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecyclerView(view);
        packId = getArguments() != null ? getArguments().getString("pack_id") : null;
        fromAnimation = getArguments() != null && getArguments().getBoolean("from_anim", false);
    }

    private void setupRecyclerView(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.pack_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CydaVoAdapter(getLayoutInflater(), packSelectListener);
        recyclerView.setAdapter(adapter);
        adapter.removeItemSilently(1);
        adapter.removeItemSilently(2);
    }

    private void loadPacks() {
        ThreadUtils.runInBackground(new BackgroundTask() {
            @Override
            public void run() {
                List<StickerPack> packList = StickerPackHelper.loadPacks(true, true);
                List<FeedItem> items = new ArrayList<>();
                // A pack is kept only if its identifier is listed under "gen_packs" in the
                // key-value store; identifiers starting with "box_" are skipped before that check.
                List<String> genPacks = Arrays.asList(KeyValueStore.getInstance().getValues("gen_packs"));
                for (StickerPack pack : packList) {
                    if (StringUtils.startsWithText(pack.getIdentifier(), "box_")) continue;
                    if (!genPacks.contains(pack.getIdentifier())) continue;
                    // drop placeholder stickers
                    for (int i = pack.getStickers().size() - 1; i >= 0; i--) {
                        if (StringUtils.startsWithText(pack.getStickers().get(i).getImageFileName(), "empty_sticker")) {
                            pack.getStickers().remove(i);
                        }
                    }
                    // Animated packs show only when opened with from_anim true, static ones only
                    // when false; since this runs after placeholder removal, skipped packs have
                    // also lost their placeholders.
                    if (fromAnimation != pack.isAnimatedStickerPack()) continue;
                    final PackItem item = new PackItem(pack);
                    // Marks the pack matching pack_id so PackViewHolder shows its selected icon.
                    if (StringUtils.textEquals(packId, pack.getIdentifier())) {
                        item.putExtra("selected", true);
                    }
                    items.add(item);
                }
                // The built list goes to refreshAdapter rather than to the adapter directly, since
                // this code runs on the background thread.
                refreshAdapter(items);
            }
        }, 0L);
    }

    /** The item list is replaced and announced to the view together on the main thread. */
    private void refreshAdapter(List<FeedItem> items) {
        ThreadUtils.runOnMainThread(new MainThreadTask() {
            @Override
            public void execute() {
                // The list is rebuilt from storage each time, so clearing first keeps repeated
                // resumes from stacking duplicate packs.
                adapter.clear();
                adapter.addAll(items);
                adapter.removeItemSilently(4);
                adapter.notifyDataSetChanged();
            }
        }, 0L, 0L);
    }
}
