/*
 * Binds the header row of the pack detail list. On first bind it inflates the header stub. It
 * fills the pack name, author, avatar and sticker count from the item's online pack, or from its
 * local pack when there is no online pack. It then wires the add, author, follow and
 * social-profile buttons. An online pack shows the user card with the author's avatar; a local
 * pack hides the card and shows the signed-in user's avatar from UserCenter. Each click handler is
 * a static helper that gets its data through lambda captures, so every bind replaces the listeners
 * left on a recycled view.
 */
package com.bratelio.sticker.moudle.detail;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calrolin.uc.UserCenter;
import com.style.personal.R;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerPack;

import java.util.List;

import analytics.Analytics;
import app.blocklist.ShareHelper;
import app.blocklist.UserFollowHelper;
import app.config.RemoteConfigLoader;
import core.AppContext;
import items.OperateItem;
import app.ui.ClickUtils;
import app.ui.CollectionUtils2;
import app.ui.ImageLoader;
import app.ui.StringUtils;
import app.ui.ToastUtils;

public class HeaderViewHolder extends OperateViewHolder {
  public HeaderViewHolder(View itemView) {
    super(itemView);
  }

  /**
   * Sends the whole header item, not a single sticker, to onItemClicked, so the author name and
   * the avatar tap report the same item.
   */
  private static void onAuthorClick(StickerPreviewAdapter.ActionListener listener, OperateItem item, View view) {
    listener.onItemClicked(view, item);
  }


  /**
   * A tap too soon after the previous one is dropped; a null listener makes the tap do nothing.
   */
  private static void onAddClick(StickerPreviewAdapter.ActionListener listener, View view) {
    if (ClickUtils.isFastDoubleClick(view)) return;
    if (listener != null) {
      listener.onAddPack();
    }
  }

  /**
   * Right after the toggle call it hides the button and shows the success toast, without reading
   * back the new follow state.
   */
  private static void onFollowClick(OnlineStickerPack.AuthorInfo authorInfo, View followBtnView, View view) {
    if (ClickUtils.isFastDoubleClick(view)) return;

    UserFollowHelper.toggleFollowById(authorInfo.getId(), "PackStyle");
    Analytics.logEvent(AppContext.get(),"PackDetail", "Follow", "Clicked");
    followBtnView.setVisibility(View.GONE);
    ToastUtils.showLong(AppContext.get(), "Follow Success!");
  }


  /**
   * The name comes from bind, where an author without a Facebook name is already replaced by the
   * official name from remote config.
   */
  private static void onFacebookClick(String name, View view) {
    if (ClickUtils.isFastDoubleClick(view)) return;
    Analytics.logEvent(AppContext.get(),"PackDetail", "FB", "Clicked");
    final android.net.Uri packageName = ShareHelper.facebookPageUri(AppContext.get(), name);
    ShareHelper.goFacebook(AppContext.get(), packageName);
  }

  private static void onInstagramClick(String name, View view) {
    if (ClickUtils.isFastDoubleClick(view)) return;
    Analytics.logEvent(AppContext.get(),"PackDetail", "Ins", "Clicked");
    final android.net.Uri packageName = ShareHelper.instagramProfileUri(AppContext.get(), name);
    ShareHelper.goInstagram(AppContext.get(), packageName);
  }

  @Override
  public void bind(OperateItem item, StickerPreviewAdapter.ActionListener listener) {
    // Visibility is set again on every bind because an earlier bind with no pack may have hidden
    // this recycled view.
    itemView.setVisibility(View.VISIBLE);
    ViewStub viewStub = itemView.findViewById(R.id.header_area);
    // A ViewStub leaves the view tree when it is inflated, so a missing stub or a null parent
    // means this recycled view was already inflated; inflating only while the parent is set keeps
    // it to the first bind.
    if (viewStub != null && viewStub.getParent() != null) {
      viewStub.inflate();
    }

    TextView packNameView = itemView.findViewById(R.id.pack_name);
    View userCardView = itemView.findViewById(R.id.user_card);
    TextView authorView = itemView.findViewById(R.id.author);
    SimpleDraweeView avatarView = itemView.findViewById(R.id.user_avatar);
    // The online pack takes priority when both are set; with neither pack the row is hidden, but
    // the code below still runs on the hidden views.
    if (item.getOnlineStickerPack() != null) {
      userCardView.setVisibility(View.VISIBLE);
      OnlineStickerPack stickerPack = item.getOnlineStickerPack();
      packNameView.setText(stickerPack.getName());
      // A missing author gives an empty name instead of null text.
      authorView.setText(stickerPack.getAuthorInfo() != null ? stickerPack.getAuthorInfo().getName() : "");
      View.OnClickListener authorClick = view -> onAuthorClick(listener, item, view);
      authorView.setOnClickListener(authorClick);
      avatarView.setOnClickListener(authorClick);
    } else if (item.getStickerPack() != null) {
      userCardView.setVisibility(View.GONE);
      StickerPack stickerPack = item.getStickerPack();
      packNameView.setText(stickerPack.getName());
      authorView.setText(stickerPack.getPublisher());
    } else {
      itemView.setVisibility(View.GONE);
    }

    // The avatar follows the same priority: the online author's picture and name, else the current
    // user's photo and name for a local pack.
    if (item.getOnlineStickerPack() != null && item.getOnlineStickerPack().getAuthorInfo() != null) {
      ImageLoader.loadAvatar(avatarView, item.getOnlineStickerPack().getAuthorInfo().getAvartar(), item.getOnlineStickerPack().getAuthorInfo().getName());
    } else if (item.getStickerPack() != null){
      ImageLoader.loadAvatar(avatarView, UserCenter.getInstance().getPhotoUrl(), UserCenter.getInstance().getCurrentUser().getName());
    }

    // With an online author the count is the number of medium thumbnails; the local-pack block
    // below runs afterwards and replaces it when a local pack is also set.
    int packCount = 0;
    if (item.getOnlineStickerPack() != null && item.getOnlineStickerPack().getAuthorInfo() != null) {
      packCount = CollectionUtils2.sizeOf(item.getOnlineStickerPack().getThumbWithSize(OnlineStickerPack.ThumbSize.MEDIUM));
    }

    if (item.getStickerPack() != null) {
      List<Sticker> stickers = item.getStickerPack().getStickers();
      packCount = CollectionUtils2.sizeOf(stickers);
      if (packCount > 0) {
        for (Sticker sticker : stickers) {
          // Stickers whose image file name contains "empty_sticker" are not counted, e.g. 5
          // stickers with 2 of these give a count of 3.
          if (StringUtils.containsAny(sticker.getImageFileName(), "empty_sticker")) {
            packCount--;
          }
        }
      }
    }


    TextView countView = itemView.findViewById(R.id.sticker_count);
    View addView = itemView.findViewById(R.id.add_btn);
    countView.setText(AppContext.get().getResources().getString(R.string.style_sticker_count, String.valueOf(packCount)));
    // Add is enabled only for a count of at least three, e.g. 4 stickers with 2 "empty_sticker"
    // entries give 2 and disable it.
    addView.setEnabled(packCount >= 3);
    addView.setOnClickListener(view -> onAddClick(listener, view));

    OnlineStickerPack.AuthorInfo authorInfo;
    // A new AuthorInfo is used when there is no online author, so the getters below never run on
    // null.
    if (item.getOnlineStickerPack() == null || item.getOnlineStickerPack().getAuthorInfo() == null) {
      authorInfo = new OnlineStickerPack.AuthorInfo();
    } else {
      authorInfo = item.getOnlineStickerPack().getAuthorInfo();
    }
    View followBtnView = itemView.findViewById(R.id.header_follow_btn);
    followBtnView.setOnClickListener(view -> onFollowClick(authorInfo, followBtnView, view));

    // Follow is shown only for a non-empty author id that the user does not already follow.
    followBtnView.setVisibility(StringUtils.isEmptyText(authorInfo.getId())  || UserFollowHelper.isFollowingId(authorInfo.getId()) ? View.GONE : View.VISIBLE);

    View fbBtnView = itemView.findViewById(R.id.header_fb_btn);
    // Each social name is read when bind runs and captured by its lambda, so a remote-config
    // change takes effect on the next bind; Instagram below uses the same fallback.
    final String facebookName = StringUtils.isEmptyText(authorInfo.getFbName()) ? RemoteConfigLoader.getInstance().getOfficeFacebook() : authorInfo.getFbName();
    fbBtnView.setOnClickListener(view -> onFacebookClick(facebookName, view));


    View igBtnView = itemView.findViewById(R.id.header_ins_btn);
    final String insName = StringUtils.isEmptyText(authorInfo.getInsName()) ? RemoteConfigLoader.getInstance().getOfficeInstagram() : authorInfo.getInsName();
    igBtnView.setOnClickListener(view -> onInstagramClick(insName, view));
  }
}
