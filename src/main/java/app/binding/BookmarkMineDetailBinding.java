/*
 * Wraps the activity_bookmark_mine_detail layout so callers reach its views through typed final
 * fields instead of repeated id lookups. inflate builds the view tree and hands it to bind. bind
 * looks up each required child by id in a fixed order, stops at the first absent one, and
 * otherwise passes every view to the private constructor. A missing view surfaces as a
 * NullPointerException naming the resource, so a returned binding holds a non-null reference in
 * every field. The root, returned by getRoot, must be a LinearLayout, and the main field points at
 * that same object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.style.personal.R;

/**
 * Instances come only from bind, because the constructor is private; all fields are final, so a
 * binding never re-points a view after creation.
 */
public final class BookmarkMineDetailBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the root to LinearLayout, so any other root type throws
   * ClassCastException there.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Unless noted below, each public field holds the child bind found for the matching id (ad_badge
   * here). None is ever null, since bind throws before constructing if any lookup returns null.
   */
  @NonNull
  public final ImageView adBadge;

  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final AVLoadingIndicatorView adLoading;

  @NonNull
  public final FrameLayout adView;

  @NonNull
  public final CardView addBtn;

  @NonNull
  public final TextView addToWhat;

  @NonNull
  public final ImageView animTag;

  @NonNull
  public final View appbarDivider;

  @NonNull
  public final SimpleDraweeView avatar;

  @NonNull
  public final CardView avatarLayout;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final ConstraintLayout clUserInfo;

  @NonNull
  public final CardView cvSubscribe;

  @NonNull
  public final RecyclerView detailBookmarkList;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView ivUserMark;

  @NonNull
  public final LinearLayout llTitleAndCount;

  /**
   * Holds the same object as rootView: bind casts the root instead of searching for a child, so no
   * null check guards this field.
   */
  @NonNull
  public final LinearLayout main;

  @NonNull
  public final CardView makeBtn;

  /**
   * Filled from the view with id make_tv, which reaches the constructor as makeTv.
   */
  @NonNull
  public final TextView makeText;

  @NonNull
  public final AppCompatImageView moreBtn;

  @NonNull
  public final CardView rightBtn;

  @NonNull
  public final AppCompatImageView shareBtn;

  /**
   * Filled from the view with id share_btn_icon; the view with id share_btn goes to shareBtn.
   */
  @NonNull
  public final AppCompatImageView actionIcon;

  @NonNull
  public final TextView stickerTitle;

  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvBookmarkCount;

  @NonNull
  public final TextView tvBookmarkTitle;

  @NonNull
  public final TextView tvStickerCount;

  @NonNull
  public final TextView tvSubscribe;

  /**
   * Only stores references. The argument order must match the call at the end of bind, since many
   * neighbouring parameters share a type, such as the TextView and CardView ones, and a swap would
   * compile but bind the wrong view.
   */
  private BookmarkMineDetailBinding(@NonNull LinearLayout rootView, @NonNull ImageView adBadge,
      @NonNull FrameLayout adContainer, @NonNull AVLoadingIndicatorView adLoading,
      @NonNull FrameLayout adView, @NonNull CardView addBtn, @NonNull TextView addToWhat,
      @NonNull ImageView animTag, @NonNull View appbarDivider, @NonNull SimpleDraweeView avatar,
      @NonNull CardView avatarLayout, @NonNull ImageView backBtn,
      @NonNull ConstraintLayout clUserInfo, @NonNull CardView cvSubscribe,
      @NonNull RecyclerView detailBookmarkList, @NonNull View divider,
      @NonNull ImageView ivUserMark, @NonNull LinearLayout llTitleAndCount,
      @NonNull LinearLayout main, @NonNull CardView makeBtn, @NonNull TextView makeTv,
      @NonNull AppCompatImageView moreBtn, @NonNull CardView rightBtn,
      @NonNull AppCompatImageView shareBtn, @NonNull AppCompatImageView shareBtnIcon,
      @NonNull TextView stickerTitle, @NonNull SwipeRefreshLayout swipeContainer,
      @NonNull TextView title, @NonNull TextView tvBookmarkCount, @NonNull TextView tvBookmarkTitle,
      @NonNull TextView tvStickerCount, @NonNull TextView tvSubscribe) {
    this.rootView = rootView;
    this.adBadge = adBadge;
    this.adContainer = adContainer;
    this.adLoading = adLoading;
    this.adView = adView;
    this.addBtn = addBtn;
    this.addToWhat = addToWhat;
    this.animTag = animTag;
    this.appbarDivider = appbarDivider;
    this.avatar = avatar;
    this.avatarLayout = avatarLayout;
    this.backBtn = backBtn;
    this.clUserInfo = clUserInfo;
    this.cvSubscribe = cvSubscribe;
    this.detailBookmarkList = detailBookmarkList;
    this.divider = divider;
    this.ivUserMark = ivUserMark;
    this.llTitleAndCount = llTitleAndCount;
    this.main = main;
    this.makeBtn = makeBtn;
    this.makeText = makeTv;
    this.moreBtn = moreBtn;
    this.rightBtn = rightBtn;
    this.shareBtn = shareBtn;
    this.actionIcon = shareBtnIcon;
    this.stickerTitle = stickerTitle;
    this.swipeContainer = swipeContainer;
    this.title = title;
    this.tvBookmarkCount = tvBookmarkCount;
    this.tvBookmarkTitle = tvBookmarkTitle;
    this.tvStickerCount = tvStickerCount;
    this.tvSubscribe = tvSubscribe;
  }

  /**
   * Narrows the ViewBinding return type to LinearLayout so callers can use layout-specific methods
   * without casting.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): the tree is built with no parent and left unattached
   * for the caller to place.
   */
  @NonNull
  public static BookmarkMineDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookmarkMineDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so the returned View is the layout's root, not parent;
    // passing parent still lets the root's layout parameters be generated for that parent type.
    View root = inflater.inflate(R.layout.activity_bookmark_mine_detail, parent, false);
    // Attachment is done by hand; true with a null parent throws NullPointerException here, so
    // callers asking to attach must pass a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Lookups run after any attach, so if bind throws, the root has already been added to parent.
    return bind(root);
  }

  /**
   * id always holds the id most recently tried, so a failed lookup leaves it naming that view.
   * Example: if ad_badge and ad_container are found but ad_loading is not, the third check breaks
   * out with id equal to R.id.ad_loading, and the exception names it.
   */
  @NonNull
  public static BookmarkMineDetailBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block is the single failure exit: every null check breaks to the code after it,
    // and only a full pass reaches the return inside.
    missingId: {
      id = R.id.ad_badge;
      ImageView adBadge = ViewBindings.findChildViewById(rootView, id);
      if (adBadge == null) {
        break missingId;
      }

      id = R.id.ad_container;
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.ad_loading;
      AVLoadingIndicatorView adLoading = ViewBindings.findChildViewById(rootView, id);
      if (adLoading == null) {
        break missingId;
      }

      id = R.id.adView;
      FrameLayout adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.add_btn;
      CardView addBtn = ViewBindings.findChildViewById(rootView, id);
      if (addBtn == null) {
        break missingId;
      }

      id = R.id.add_to_what;
      TextView addToWhat = ViewBindings.findChildViewById(rootView, id);
      if (addToWhat == null) {
        break missingId;
      }

      id = R.id.anim_tag;
      ImageView animTag = ViewBindings.findChildViewById(rootView, id);
      if (animTag == null) {
        break missingId;
      }

      id = R.id.appbar_divider;
      View appbarDivider = ViewBindings.findChildViewById(rootView, id);
      if (appbarDivider == null) {
        break missingId;
      }

      id = R.id.avatar;
      SimpleDraweeView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.avatar_layout;
      CardView avatarLayout = ViewBindings.findChildViewById(rootView, id);
      if (avatarLayout == null) {
        break missingId;
      }

      id = R.id.back_btn;
      ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.cl_user_info;
      ConstraintLayout clUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (clUserInfo == null) {
        break missingId;
      }

      id = R.id.cv_subscribe;
      CardView cvSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (cvSubscribe == null) {
        break missingId;
      }

      id = R.id.detail_bookmark_list;
      RecyclerView detailBookmarkList = ViewBindings.findChildViewById(rootView, id);
      if (detailBookmarkList == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.iv_user_mark;
      ImageView ivUserMark = ViewBindings.findChildViewById(rootView, id);
      if (ivUserMark == null) {
        break missingId;
      }

      id = R.id.ll_title_and_count;
      LinearLayout llTitleAndCount = ViewBindings.findChildViewById(rootView, id);
      if (llTitleAndCount == null) {
        break missingId;
      }

      // Taken from the root itself, not a child lookup, so it needs no null check. This cast
      // throws ClassCastException if the root is not a LinearLayout, before the remaining ids are
      // checked.
      LinearLayout main = (LinearLayout) rootView;

      id = R.id.make_btn;
      CardView makeBtn = ViewBindings.findChildViewById(rootView, id);
      if (makeBtn == null) {
        break missingId;
      }

      id = R.id.make_tv;
      TextView makeTv = ViewBindings.findChildViewById(rootView, id);
      if (makeTv == null) {
        break missingId;
      }

      id = R.id.more_btn;
      AppCompatImageView moreBtn = ViewBindings.findChildViewById(rootView, id);
      if (moreBtn == null) {
        break missingId;
      }

      id = R.id.right_btn;
      CardView rightBtn = ViewBindings.findChildViewById(rootView, id);
      if (rightBtn == null) {
        break missingId;
      }

      id = R.id.share_btn;
      AppCompatImageView shareBtn = ViewBindings.findChildViewById(rootView, id);
      if (shareBtn == null) {
        break missingId;
      }

      id = R.id.share_btn_icon;
      AppCompatImageView shareBtnIcon = ViewBindings.findChildViewById(rootView, id);
      if (shareBtnIcon == null) {
        break missingId;
      }

      id = R.id.sticker_title;
      TextView stickerTitle = ViewBindings.findChildViewById(rootView, id);
      if (stickerTitle == null) {
        break missingId;
      }

      id = R.id.swipeContainer;
      SwipeRefreshLayout swipeContainer = ViewBindings.findChildViewById(rootView, id);
      if (swipeContainer == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_bookmark_count;
      TextView tvBookmarkCount = ViewBindings.findChildViewById(rootView, id);
      if (tvBookmarkCount == null) {
        break missingId;
      }

      id = R.id.tv_bookmark_title;
      TextView tvBookmarkTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBookmarkTitle == null) {
        break missingId;
      }

      id = R.id.tv_sticker_count;
      TextView tvStickerCount = ViewBindings.findChildViewById(rootView, id);
      if (tvStickerCount == null) {
        break missingId;
      }

      id = R.id.tv_subscribe;
      TextView tvSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (tvSubscribe == null) {
        break missingId;
      }

      // Reached only when all lookups succeed; the root is cast again for rootView, the same
      // object passed as main.
      return new BookmarkMineDetailBinding((LinearLayout) rootView, adBadge, adContainer, adLoading,
          adView, addBtn, addToWhat, animTag, appbarDivider, avatar, avatarLayout, backBtn,
          clUserInfo, cvSubscribe, detailBookmarkList, divider, ivUserMark, llTitleAndCount, main,
          makeBtn, makeTv, moreBtn, rightBtn, shareBtn, shareBtnIcon, stickerTitle, swipeContainer,
          title, tvBookmarkCount, tvBookmarkTitle, tvStickerCount, tvSubscribe);
    }
    // Converts the failing int id into its full resource name so the message identifies which view
    // the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as this exception at bind time, rather than as a null field found
    // later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
