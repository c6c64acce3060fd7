/*
 * Binds the contact section of a pack detail item. On the first bind it inflates a stub, then
 * fills a Facebook link and an Instagram link with the author's names or, where a name is empty,
 * with the official accounts from remote config. A follow button shows only for authors that have
 * an id and are not yet followed. Each click is filtered for fast repeats and logged, then handed
 * to ShareHelper or UserFollowHelper. The static handlers use only the values their lambdas
 * capture.
 */
package com.bratelio.sticker.moudle.detail;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.style.personal.R;
import com.bratelio.sticker.pojo.OnlineStickerPack;

import app.config.RemoteConfigLoader;
import core.AppContext;
import app.blocklist.ShareHelper;
import app.blocklist.UserFollowHelper;
import items.OperateItem;
import analytics.Analytics;
import app.ui.ClickUtils;
import app.ui.StringUtils;
import app.ui.ToastUtils;

public class PackContactHolder extends OperateViewHolder {

    public PackContactHolder(View root) {
        super(root);
    }

    @Override
    public void bind(OperateItem item, StickerPreviewAdapter.ActionListener listener) {
        ViewStub stub = itemView.findViewById(R.id.contact_area);
        // A stub whose parent is null has already been inflated and replaced, so later binds skip
        // inflation.
        if (stub != null && stub.getParent() != null) {
            stub.inflate();
        }

        View contactOperateContent = itemView.findViewById(R.id.contact_operate_content);
        OnlineStickerPack pack = item.getPack();
        // Items without a pack only hide the content, and the views keep whatever an earlier bind
        // set on them.
        if (pack == null) {
            contactOperateContent.setVisibility(View.GONE);
            return;
        }
        contactOperateContent.setVisibility(View.VISIBLE);
        TextView contactLayoutTitleView = itemView.findViewById(R.id.contact_layout_title);
        // A missing author info is replaced by a new instance so the getters below can be called.
        OnlineStickerPack.AuthorInfo authorInfo = pack.getAuthorInfo() == null ? new OnlineStickerPack.AuthorInfo() : pack.getAuthorInfo();
        // The title names the publisher only when both the Facebook and Instagram names are set.
        // With one name missing it shows the official title, even though the other link still
        // shows the author's own name.
        if (!StringUtils.isEmptyText(authorInfo.getFbName()) &&
                !StringUtils.isEmptyText(authorInfo.getInsName())) {
            contactLayoutTitleView.setText(R.string.contact_publisher);
        } else {
            contactLayoutTitleView.setText(R.string.contact_official);
        }
        View followBtn = itemView.findViewById(R.id.follow_btn);
        followBtn.setOnClickListener(v -> onFollowClicked(authorInfo, followBtn, v));
        // Hidden when the author has no id or the id is already being followed.
        followBtn.setVisibility(StringUtils.isEmptyText(authorInfo.getId()) || UserFollowHelper.isFollowingId(authorInfo.getId()) ? View.GONE : View.VISIBLE);

        View fbView = itemView.findViewById(R.id.contact_fb_btn);
        fbView.setVisibility(View.VISIBLE);
        TextView fbNameView = itemView.findViewById(R.id.contact_fb_link);
        // Each link falls back on its own, so an author with only an Instagram name shows the
        // official Facebook page next to their own Instagram.
        String fbName = StringUtils.isEmptyText(authorInfo.getFbName()) ? RemoteConfigLoader.getInstance().getOfficeFacebook() : authorInfo.getFbName();
        fbNameView.setText(fbName);
        fbView.setOnClickListener(v -> onFacebookClicked(fbName, v));
        View insView = itemView.findViewById(R.id.contact_ins_btn);
        insView.setVisibility(View.VISIBLE);
        TextView insNameView = itemView.findViewById(R.id.contact_ins_link);
        String insName = StringUtils.isEmptyText(authorInfo.getInsName()) ? RemoteConfigLoader.getInstance().getOfficeInstagram() : authorInfo.getInsName();
        insNameView.setText(insName);
        insView.setOnClickListener(v -> onInsClicked(insName, v));
    }

    private static void onFollowClicked(OnlineStickerPack.AuthorInfo info, View followBtn, View view) {
        if (ClickUtils.isFastClick(view)) {
            return;
        }
        // This toggles the follow state rather than setting it. The button is visible only for ids
        // not yet followed and is hidden right after, so a second tap in the same bind cannot undo
        // it.
        UserFollowHelper.toggleFollowById(info.getId(), "PackContact");
        Analytics.logSimpleEvent(AppContext.getContext(), "PackDetail", "Follow", "Clicked");
        followBtn.setVisibility(View.GONE);
        ToastUtils.showLong(AppContext.getContext(), "Follow Success!");
    }

    private static void onFacebookClicked(String name, View view) {
        if (ClickUtils.isFastClick(view)) {
            return;
        }
        Analytics.logSimpleEvent(AppContext.getContext(), "PackDetail", "FB", "Clicked");
        ShareHelper.goFacebook(AppContext.getContext(), ShareHelper.facebookPageUri(AppContext.getContext(), name));
    }

    private static void onInsClicked(String name, View view) {
        if (ClickUtils.isFastClick(view)) {
            return;
        }
        Analytics.logSimpleEvent(AppContext.getContext(), "PackDetail", "Ins", "Clicked");
        ShareHelper.goInstagram(AppContext.getContext(), ShareHelper.instagramProfileUri(AppContext.getContext(), name));
    }
}
