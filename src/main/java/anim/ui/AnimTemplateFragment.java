/*
 * Shows the animation templates bundled under the anim asset folder in a two-column staggered grid
 * and opens the animation editor for the one tapped. At view creation the asset names are listed
 * into the templates list the adapter renders; a tap yields the full asset URI, which is reduced
 * to a sticker id and matched against StickerApi's default animated stickers. Only a match opens
 * ToolsMakerProcess's editor. The grid's show and hide animation follows the visibility reported
 * by the hosting pager.
 */
package anim.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.style.personal.R;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.pojo.OnlineSticker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ui.StringUtils;
import app.BaseFragment;
import logging.Logger2;
import api.StickerApi;
import analytics.Analytics;
import anim.AnimUtils;

public class AnimTemplateFragment extends BaseFragment {

    private final String tag = "AnimTemplateFragment";

    private RecyclerView templateRecycler;
    private AnimTemplateAdapter adapter;

    private final AnimTemplateAdapter.TemplateClickListener clickListener = this::onTemplateClicked;

    /**
     * This is the same list instance the adapter renders, so it must be changed in place and
     * followed by a notify call.
     */
    List<String> templates = new ArrayList<>();

    private void initViews(View view) {
        adapter = new AnimTemplateAdapter(templates, getLayoutInflater(), clickListener);
        templateRecycler = view.findViewById(R.id.template_rv);
        templateRecycler.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        templateRecycler.setAdapter(adapter);
        // The field outlives the view, so clearing before refilling keeps a recreated view from
        // listing every template twice.
        templates.clear();
        templates.addAll(loadTemplateNames());
        adapter.notifyDataSetChanged();

        view.findViewById(R.id.back).setOnClickListener(this::onBackClicked);
    }

    private void onBackClicked(View view) {
        Analytics.logEvent(requireContext(), "AnimTemplate", "Back", "Click");
        requireActivity().finish();
    }

    /**
     * Any failure while listing assets, including a null array reaching Arrays.asList, is caught
     * and leaves the returned list empty, so the grid simply shows nothing.
     */
    private List<String> loadTemplateNames() {
        List<String> r = new ArrayList<>();
        try {
            String[] assert_list = requireContext().getAssets().list("anim");
            List<String> list = Arrays.asList(assert_list);
            r.clear();
            r.addAll(list);
            Logger2.d(tag, "asset anims:" + Arrays.toString(assert_list));
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return r;
    }

    private void onTemplateClicked(String templateName) {
        Analytics.logEvent(requireContext(), "AnimTemplate", "Item", "Click");

        List<OnlineSticker> defaultAnim = StickerApi.loadDefaultAnimStickers();

        String stickerId = templateName.replace("asset:///anim/", "")
                .replace(".webp", "");
        Logger2.d(tag, "item click: " + stickerId);

        OnlineSticker sticker = null;
        for (OnlineSticker template : defaultAnim) {
            if (StringUtils.textEquals(template.getId(), stickerId)) {
                sticker = template;
                break;
            }
        }
        // A template with no matching default sticker is ignored without feedback, so each asset
        // needs a matching entry to open the editor.
        if (sticker == null) {
            return;
        }

        ToolsMakerProcess.create().openAnimEditor(requireActivity(),
                null,
                templateName,
                sticker.getId(),
                null,
                null,
                null,
                "pe",
                "PE");
    }

    @Override
    public void onVisibleChanged(boolean visible) {
        // The hosting pager can report visibility before this view exists, so nothing is animated
        // until initViews has set the recycler.
        if (templateRecycler == null) {
            return;
        }
        if (visible) {
            AnimUtils.show(templateRecycler, null);
        } else {
            AnimUtils.hide(templateRecycler, null);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_anim_template, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }
}
