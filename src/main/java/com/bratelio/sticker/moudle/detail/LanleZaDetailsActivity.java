/*
 * Shows one sticker pack's detail screen: a staggered grid of stickers, a publish button with
 * progress, a row of share buttons, an overflow popup menu, a banner ad slot and a dimming
 * overlay. Taps are forwarded to a PackDetailPresenter, which answers through the
 * StickerDetailView callbacks, and each callback hands its body to ThreadUtils.postDelayed as a
 * Task instead of running it inline. Download and upload share two pieces of state: isBusy, set
 * when a transfer starts and cleared by the reset methods, and activeProgressBtn, the button that
 * was clicked and now shows progress. The download dialog field is non-null only while a dialog is
 * alive, and the download callbacks branch on that.
 */
package com.bratelio.sticker.moudle.detail;

import app.ui.StatusBarUtil;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.uc.User;
import com.calrolin.uikit.widget.SnackBarUtils;
import com.style.personal.R;
import com.bratelio.sticker.moudle.maker.anim.StickerGalleryActivity;
import com.bratelio.sticker.moudle.user.UserDetailActivity;
import com.bratelio.sticker.pojo.Rating;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.widgets.CustomTitleBar;
import com.bratelio.sticker.widgets.ProgressBtn;
import com.bratelio.sticker.widgets.SafeStaggeredGridLayoutManager;

import ads.request.AdWrapper;

import app.blocklist.PageChangeAdManager;
import app.blocklist.WaHelper;

import app.config.RemoteConfigLoader;

import app.feeditem.FeedItem;

import app.pack.detail.PackDetailPresenter;
import app.pack.detail.StickerDetailView;

import app.ui.SpaceItemDecoration;
import app.ui.StringUtils;
import app.ui.ToastUtils;
import app.ui.ClickUtils;

import task.Task;

import dialog.ActivityUtils;
import dialog.AlertDialogBuilder;

import analytics.Analytics;

import mvp.base.PresenterActivity;

import anim.AnimUtils;

import adinfo.AdInfoFactory;
import adhelper.NativeAdRenderer;

import items.OperateItem;
import items.StickerItem;

import sticker.preview.ShareLabels;

import logging.Logger2;

import reward.RewardDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import titlebar.TitleBar;

import core.AppContext;

/**
 * Implements StickerDetailView so the presenter made in createPresenter can push pack data, button
 * states, ads and transfer progress back into this screen.
 */
public class LanleZaDetailsActivity extends PresenterActivity<PackDetailPresenter> implements StickerDetailView {
   private RecyclerView stickerList;
   private PopupMenu popupMenu;
   private StickerPreviewAdapter stickerAdapter;
   private ViewGroup adContainer;
   private ProgressBtn publishBtn;
   private View tipsView;
   /**
    * Set by showDownloadDialog and cleared by the dialog's dismiss listener, so a null value means
    * no dialog exists; the overlay path of showDownloadDialog leaves it null.
    */
   private DownloadDialog downloadDialog;

   /**
    * Assigned only in onPackButtonClick for states 1 (upload) and 3 (download), so until such a
    * click it is null and every progress, start and reset call skips the button.
    */
   private ProgressBtn activeProgressBtn;

   /**
    * Set true by downloadStart and uploadStart, false by both reset methods; onPackButtonClick
    * ignores upload and download clicks while it is true.
    */
   private volatile boolean isBusy = false;
   private CustomTitleBar titleBar;

   private View shareContainer;

   private View addWaBtn;

   /**
    * Dim background shown by showOverlay; tapping it runs hideOverlay.
    */
   private View overlayBg;

   /**
    * Only its height is used: showOverlay raises the ad container's bottom margin to that height.
    */
   private View operateLayout;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      // The layout must be set before initViews, since every findViewById below depends on it.
      setContentView(R.layout.activity_pack_details_style);
      setPageSource("PackDetail");
      StatusBarUtil.setStatusBarColor(getWindow(), getResources().getColor(R.color.transparent));
      initViews();
      // Must follow initViews, which assigns the titleBar field, and builds popupMenu, which
      // applyPackState later reads.
      initTitleBar();
      getPresenter().openPack("trans_pack_data");
      // Runs after openPack, so a download requested by the intent comes after the pack has been
      // passed to the presenter.
      handleDownloadIntent();

      PageChangeAdManager.preloadPageChangeAd();
   }

   /**
    * Starts a download at once when the launching intent sets sticker_pack_download to true; a
    * missing extra defaults to false and nothing happens.
    */
   private void handleDownloadIntent() {
      boolean isDownload = getIntent().getBooleanExtra("sticker_pack_download", false);

      if (!isDownload) return;

      getPresenter().onDownloadClicked();
   }

   /**
    * Runs on every return to the screen, not just the first, so the portal extra is re-sent and
    * stickers, refresh and the detail ad are requested each time.
    */
   @Override
   protected void onResume() {
      super.onResume();

      if (getIntent() != null) {
         getPresenter().onItemSelected(getIntent().getStringExtra("trans_pack_portal"));
      }

      getPresenter().onRefreshRequested();
      getPresenter().loadStickersAndRefresh();
      getPresenter().loadDetailAd();
   }

   private void initViews() {
      tipsView = findViewById(R.id.style_detail_tips);
      publishBtn = findViewById(R.id.publish_btn);
      publishBtn.setText(R.string.publish_pack);
      addWaBtn = findViewById(R.id.add_wa_btn);
      shareContainer = findViewById(R.id.share_container);
      titleBar = findViewById(R.id.main_title);

      // The column count comes from remote config; only a count of exactly 3 gets the spacing
      // decoration, so any other count lays out with no added gaps.
      int column = RemoteConfigLoader.getInstance().getPdColumnCount();
      StaggeredGridLayoutManager layoutManager = new SafeStaggeredGridLayoutManager(column,
            StaggeredGridLayoutManager.VERTICAL);
      stickerList = findViewById(R.id.sticker_list);
      stickerList.setLayoutManager(layoutManager);
      if (column == 3) {
         int spacingInPixels =
               getResources().getDimensionPixelSize(R.dimen.common_3);
         stickerList.addItemDecoration(
               new SpaceItemDecoration(spacingInPixels, column));
      }

      //noinspection rawtypes,unchecked
      stickerAdapter = new StickerPreviewAdapter(getLayoutInflater(),
            new StickerPreviewAdapter.ActionListener<FeedItem>() {
               @Override
               public void onRate(int itemCount) {

               }

               @Override
               public void onAddPack() {
                  Analytics.logEvent(getHostActivity(), "PackDetail", "Common", "Add");
                  getPresenter().onDownloadClicked();
               }

               @Override
               public void onReport() {
                  // Reporting is skipped when there is no host activity.
                  if (getHostActivity() == null) return;
                  getPresenter().onReportClicked();
               }

               @Override
               public void onAddSticker() {
                  Analytics.logEvent(getHostActivity(), "PackDetail", "CreateItem", "Click");
                  StickerGalleryActivity.start(LanleZaDetailsActivity.this);
               }

               @Override
               public void onShare(int shareId) {
                  getPresenter().sharePack(shareId);
                  Analytics.logEventWithParams(getHostActivity(), "PackDetail", Analytics.newParams().put("pos", "share group btn").build(), "Share", "Click");
               }

               // Two independent checks: a StickerItem opens a preview, and a click on the avatar
               // or author view opens the author's profile; the second casts the item to
               // OperateItem, so those views must belong to operate items or the cast throws
               // ClassCastException.
               @Override
               public void onItemClicked(View view, FeedItem item) {
                  if (item instanceof StickerItem) {
                     String uri = ((StickerItem) item).getUrl();
                     Analytics.logEvent(getHostActivity(), "PackDetail", "ImgItem", "Click");
                     previewSticker(view, uri);
                  }
                  if (view.getId() == R.id.user_avatar || view.getId() == R.id.author) {
                     User user = ((OperateItem) item).getPack().getAuthorInfo().buildUser();
                     UserDetailActivity.open(LanleZaDetailsActivity.this, user, "PackList", false);
                     Analytics.logEvent(LanleZaDetailsActivity.this, "Packs", "Online", "Item", "User", "Click");
                  }
               }
            });
      stickerList.setAdapter(stickerAdapter);
      // Starts in a not-busy state; both resets post a Task and, with activeProgressBtn still
      // unset, only clear isBusy.
      resetUploadState();
      resetDownloadState();
      adContainer = findViewById(R.id.ol_adView);

      // initOverlay needs addWaBtn assigned above, and the overlay animations read adContainer, so
      // it comes after both.
      initOverlay();

      initShareButtons();
   }

   /**
    * Fades the background out and animates the ad container's bottom margin from its current value
    * back to 0 over 200 ms, one hideOverlayStep per frame.
    */
   private void hideOverlay() {
      AnimUtils.fadeOut(overlayBg, null);
      ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) adContainer.getLayoutParams();

      Logger2.debug("LanleZaDetailsActivity", "hideOverlay " + operateLayout.getHeight());
      ValueAnimator animator = ValueAnimator.ofInt(lp.bottomMargin, 0);
      animator.addUpdateListener(this::hideOverlayStep);
      animator.setDuration(200).start();
   }

   /**
    * The overlay starts INVISIBLE; the add button wired here asks the presenter to add the pack.
    */
   private void initOverlay() {
      overlayBg = findViewById(R.id.overlay_bg);
      overlayBg.setOnClickListener(this::onOverlayBgClick);

      operateLayout = findViewById(R.id.ol_operate_layout);

      overlayBg.setVisibility(View.INVISIBLE);

      addWaBtn.setOnClickListener(this::onAddWaClick);
   }

   /**
    * PopupMenu has no public switch for menu icons, so its private mPopup field is read by
    * reflection to force them shown; if the field is missing or inaccessible the exception is
    * logged and the menu still works without forced icons.
    */
   @SuppressLint("RestrictedApi")
   private void initPopMenu(View anchor) {
      popupMenu = new PopupMenu(this, anchor);
      getMenuInflater().inflate(R.menu.pack_detail, popupMenu.getMenu());

      try {
         Field field = popupMenu.getClass().getDeclaredField("mPopup");
         field.setAccessible(true);
         MenuPopupHelper helper = (MenuPopupHelper) field.get(popupMenu);
         helper.setForceShowIcon(true);
      } catch (Exception e) {
         Logger2.error("LanleZaDetailsActivity", "initPopMenu: ", e);
      }

      popupMenu.setOnMenuItemClickListener(this::onPopMenuItemClick);
   }

   /**
    * Each share button passes its own view id to sharePack, so the presenter tells the targets
    * apart by those ids.
    */
   private void initShareButtons() {

      shareContainer.findViewById(R.id.wa_share_btn).setOnClickListener(this::onWaShareClick);
      shareContainer.findViewById(R.id.ins_story_btn).setOnClickListener(this::onInsStoryClick);
      shareContainer.findViewById(R.id.ins_btn).setOnClickListener(this::onInsClick);
      shareContainer.findViewById(R.id.fb_btn).setOnClickListener(this::onFbClick);
      shareContainer.findViewById(R.id.other_btn).setOnClickListener(this::onOtherShareClick);
   }

   /**
    * Builds a title bar with a back arrow that finishes the activity and one menu icon; the popup
    * is anchored to that icon's view, so it can only be built once the button exists.
    */
   private void initTitleBar() {

      TitleBar.ButtonConfig moreButton = new TitleBar.IconButton(this, R.drawable.menu_icon);
      moreButton.setOnClickListener(this::onMoreClick);

      TitleBar.TitleBarConfig config = new TitleBar.TitleBarConfig.TitleBarConfigBuilder().setBackgroundColor(
                  getResources().getColor(R.color.titlebar_bg))
            .setTitleColor(getResources().getColor(R.color.titlebar_title_color))
            .setBackListener(this::onBackClick).addButton(
                  moreButton).setBackIcon(R.drawable.thin_back).setShowBack(true).build();

      this.titleBar.setConfig(config);
      this.titleBar.setTitle("");

      initPopMenu(moreButton.getView());
   }

   private void onOverlayBgClick(View view) {
      hideOverlay();
   }

   /**
    * Taps flagged by ClickUtils.isFastClick are dropped before the presenter is asked to add the
    * pack.
    */
   private void onAddWaClick(View view) {
      if(ClickUtils.isFastClick(view)) {
         return;
      }
      getPresenter().onAddClicked();
      Analytics.logEvent(getHostActivity(), "PackDetail", "Add", "Click");
   }

   /**
    * Returns true for the four handled ids to mark the click consumed, false for anything else;
    * the recall item maps to reloadStickers.
    */
   private boolean onPopMenuItemClick(MenuItem item) {
      switch (item.getItemId()) {
         case R.id.action_delete:
            getPresenter().onDeleteClicked();
            return true;
         case R.id.action_edit:
            getPresenter().onEditClicked();
            return true;
         case R.id.action_report:
            getPresenter().onReportClicked();
            return true;
         case R.id.action_recall:
            getPresenter().reloadStickers();
            return true;
      }

      return false;
   }

   private void onWaShareClick(View view) {
      getPresenter().sharePack(view.getId());
   }

   private void onInsStoryClick(View view) {
      getPresenter().sharePack(view.getId());
   }

   private void onInsClick(View view) {
      getPresenter().sharePack(view.getId());
   }

   private void onFbClick(View view) {
      getPresenter().sharePack(view.getId());
   }

   private void onOtherShareClick(View view) {
      getPresenter().sharePack(view.getId());
   }

   private void onMoreClick(View view) {
      showPopMenu();
   }

   private void onBackClick(View view) {
      finish();
   }

   /**
    * The presenter gets this activity as its view, so the StickerDetailView callbacks below are
    * its way of updating the screen.
    */
   @Override
   public PackDetailPresenter createPresenter() {
      return new PackDetailPresenter(this);
   }

   /**
    * Counts real stickers to decide on the tips view, then adds every URI, placeholder included,
    * to the adapter and asks for the reward ad. The list must be non-empty, since get(0) throws on
    * an empty list.
    */
   @Override
   @SuppressLint("SetTextI18n")
   public void bindPackDetails(
         String name,
         String author,
         Uri iconUrl,
         String packId,
         List<Uri> stickerList,
         String description,
         String url,
         String locale,
         String country,
         int inChatCount,
         int likeCount,
         int creatorCount,
         String[] tags,
         Rating rating) {
      ThreadUtils.postDelayed(
            new Task() {
               @Override
               public void run() {

                  int realCount = stickerList.size();
                  // Only the first URI is checked for the res:/ prefix, so at most one is
                  // subtracted; for example 3 URIs with a res:/ first one count as 2, and the tips
                  // view shows because 2 is below 3.
                  if (StringUtils.startsWithText(stickerList.get(0).toString(),
                        "res:/")) {
                     realCount -= 1;
                  }
                  tipsView.setVisibility(realCount >= 3 ? View.GONE : View.VISIBLE);

                  stickerAdapter.addStickers(stickerList);
                  getPresenter().loadRewardAd();
               }
            }, 0, 0);
   }

   /**
    * Sets the publish button, share row and menu items from the pack state. Online packs hide
    * publish, show sharing and drop one res:/ sticker; other packs hide sharing and let isUGC and
    * isUploaded decide the button.
    */
   @Override
   public void applyPackState(final boolean isAdd, final boolean isOnline,
         final boolean isDownloaded,
         final boolean isUploaded, final boolean isLiked, final boolean isUGC,
         final int previewCount,
         final boolean isFromEditor) {
      ThreadUtils.postDelayed(
            new Task() {
               @Override
               public void run() {
                  Logger2.info("LanleZaDetailsActivity",
                        "updateBtns isAdded=" + isAdd + "; isOnline="
                              + isOnline + "; isDownloaded=" + isDownloaded
                              + "; isUploaded=" + isUploaded + "; isLiked="
                              + isLiked + "; isUGC=" + isUGC
                              + "; isFromEditor" + isFromEditor);

                  boolean showDelete = false;
                  boolean showReport = false;
                  boolean showRecall = false;

                  if (isOnline) {
                     publishBtn.setVisibility(View.GONE);

                     shareContainer.setVisibility(View.VISIBLE);

                     List items =
                           stickerAdapter.getItems();
                     // drop the first local placeholder sticker once the pack is online
                     for (Object e : items) {
                        // Stops at the first match, so one res:/ item at most is removed per call.
                        if (e instanceof StickerItem) {
                           StickerItem stickerItem =
                                 (StickerItem) e;
                           if (StringUtils.startsWithText(stickerItem.getUrl(),
                                 "res:/")) {
                              stickerAdapter.removeItem(
                                    e);
                              break;
                           }
                        }
                     }

                     // Example: isDownloaded true and isUploaded false makes delete and report
                     // visible and recall hidden.
                     showDelete = isDownloaded;
                     // State 1, disabled, while the button itself is GONE on this path.
                     setButtonState(publishBtn, 1, false);
                     showRecall = isUploaded;
                     showReport = !isUploaded;
                  } else {

                     // The publish button is made visible only when previewCount is at least 3. It is never
                     // hidden on this path, so an earlier visibility is kept.
                     if (previewCount >= 3) {
                        publishBtn.setVisibility(View.VISIBLE);
                     }
                     shareContainer.setVisibility(View.GONE);
                     showDelete = isUGC;

                     // Example: a UGC pack not yet uploaded gets state 1 enabled, so a tap reaches
                     // the upload case of onPackButtonClick; an uploaded or non-UGC pack gets
                     // state 0, disabled.
                     if (isUploaded || !isUGC) {
                        setButtonState(publishBtn, 0, false);
                     } else {
                        setButtonState(publishBtn, 1, true);
                     }
                  }

                  // Edit is hidden on both paths; only the other three items depend on the state.
                  popupMenu.getMenu().findItem(R.id.action_edit).setVisible(false);
                  popupMenu.getMenu().findItem(R.id.action_delete).setVisible(showDelete);
                  popupMenu.getMenu().findItem(R.id.action_report).setVisible(showReport);
                  popupMenu.getMenu().findItem(R.id.action_recall).setVisible(showRecall);
               }
            }, 0, 0);
   }

   /**
    * Clears the busy state first. With no dialog showing, a snackbar reports the failure and its
    * Retry restarts the download; with a dialog showing, the dialog switches to its failed view
    * and the pack view is refreshed.
    */
   @Override
   public void downloadFailed() {
      ThreadUtils.postDelayed(new Task() {
         @Override
         public void run() {
            Logger2.info("LanleZaDetailsActivity", "downloadFailed: ");

            resetDownloadState();

            if (downloadDialog == null || !downloadDialog.isShowing()) {
               SnackBarUtils.alert(getHostActivity()).withMessage("Download Failed")
                     .withActionMessage("Retry")
                     .withOnClickListener(this::retryDownload).show();
            } else {
               downloadDialog.showFailed();
               getPresenter().refreshPackView();
            }
         }

         private void retryDownload(Parcelable v) {
            getPresenter().onDownloadClicked();
         }
      }, 0, 0);
   }

   /**
    * Close only logs and dismisses; claiming the reward asks the presenter to move the pack to the
    * top, then dismisses. Each listener gets the dialog so it can dismiss it.
    */
   @Override
   public void showRewardDialog() {
      ThreadUtils.postDelayed(new Task() {
         @Override
         public void run() {
            RewardDialog dialog = new RewardDialog(getHostActivity());
            dialog.setCloseListener(view -> onRewardClose(dialog, view));
            dialog.setRewardListener(view -> onRewardClaim(dialog, view));
            dialog.show();
            Analytics.logEvent(getHostActivity(), "PackDetail", "RewardDlg", "Show");
         }

         private void onRewardClose(RewardDialog d, View view) {
            Analytics.logEvent(getHostActivity(), "PackDetail", "RewardDlg", "Close");
            d.dismiss();
         }

         private void onRewardClaim(RewardDialog d, View view) {
            getPresenter().reorderPackToTop();
            d.dismiss();
            Analytics.logEvent(getHostActivity(), "PackDetail", "RewardDlg", "Reward");
         }
      }, 0, 0);
   }

   /**
    * Unlike downloadFailed there is no dialog branch: a snackbar always appears, and its Retry
    * calls onUploadClicked.
    */
   @Override
   public void uploadFailed(int errorCode) {
      ThreadUtils.postDelayed(
            new Task() {
               @Override
               public void run() {
                  Logger2.info("LanleZaDetailsActivity",
                        "uploadFailed: ");
                  resetUploadState();

                  SnackBarUtils.alert(
                        getHostActivity()).withMessage("Upload Failed")
                        .withActionMessage("Retry")
                        .withOnClickListener(this::retryUpload).show();
               }

               private void retryUpload(Parcelable v) {
                  getPresenter().onUploadClicked();
               }
            }, 0, 0);
   }

   /**
    * The dialog is not cancelable, so the user must pick a button; both buttons log is_added, and
    * only confirm calls onDeleteSuccess.
    */
   @Override
   public void showDeleteDialog(StickerPack stickerPack, boolean isAdd) {
      ThreadUtils.postDelayed(
            new Task() {
               @Override
               public void run() {
                  final AlertDialogBuilder dialogBuilder =
                        new AlertDialogBuilder(getHostActivity());
                  dialogBuilder.setTitle(getString(R.string.warning_tip));
                  dialogBuilder.setMessage(getString(R.string.del_pack_tip));
                  dialogBuilder.setCancelable(false);
                  dialogBuilder.setCancelButton(view -> onCancelDelete(dialogBuilder, view));
                  dialogBuilder.setConfirmButton(view -> onSubmitDelete(dialogBuilder, view));

                  dialogBuilder.show();
               }

               private void onCancelDelete(AlertDialogBuilder d, View view) {
                  Analytics.logEventWithParams(getHostActivity(), "PackDetail", Analytics.newParams().put("is_added", String.valueOf(isAdd)).build(), "Del", "Cancel");
                  d.dismiss();
               }

               private void onSubmitDelete(AlertDialogBuilder d, View view) {
                  Analytics.logEventWithParams(getHostActivity(), "PackDetail", Analytics.newParams().put("is_added", String.valueOf(isAdd)).build(), "Del", "Submit");
                  d.dismiss();
                  getPresenter().onDeleteSuccess();
               }
            }, 0, 0);
   }

   /**
    * A disabled adContainer blocks the banner; otherwise old views are removed first so banners do
    * not pile up, and the container is made visible before rendering.
    */
   @Override
   public void showBanner(final AdWrapper ad) {
      ThreadUtils.postDelayed(new Task() {
         @Override
         public void run() {
            if (!adContainer.isEnabled()) {
               return;
            }
            adContainer.removeAllViews();
            adContainer.setVisibility(View.VISIBLE);
            View view = View.inflate(getHostActivity(), R.layout.ads_banner_content, null);
            NativeAdRenderer.renderBanner(getHostActivity(), adContainer, view, ad, "pdb1");
         }
      }, 0, 0);
   }

   /**
    * Scales progress to 0–1000, e.g. 45 of 90 bytes gives 500. The 1f makes the division float so
    * partial progress is not cut to 0; a totalLength of 0 yields infinity or NaN, which the int
    * cast turns into Integer.MAX_VALUE or 0.
    */
   @Override
   public void uploadProgress(long uploaded, long totalLength) {
      ThreadUtils.postDelayed(
            new Task() {
               @Override
               public void run() {
                  Logger2.info("LanleZaDetailsActivity",
                        "uploadProgress: ");
                  if (activeProgressBtn != null) {
                     activeProgressBtn.setProgress((int) (uploaded * 1f
                           / totalLength * 1000));
                  }
               }
            }, 0, 0);
   }

   @Override
   public void showLoading() {
      ThreadUtils.postDelayed(new Task() {
         @Override
         public void run() {
            ActivityUtils.showLoading(getHostActivity(), 500);
         }
      }, 0, 0);
   }

   /**
    * Fills the button to 1000 and clears the busy state. If no dialog exists, showDownloadDialog
    * either opens one or shows the overlay and leaves the field null; the pack view is refreshed
    * either way, and an open dialog also switches to its active view.
    */
   @Override
   public void downloadSuccess() {
      ThreadUtils.postDelayed(new Task() {
         @Override
         public void run() {
            Logger2.info("LanleZaDetailsActivity", "downloadSucc: ");
            if (activeProgressBtn != null) {
               activeProgressBtn.setProgress(1000);
            }
            resetDownloadState();

            if (downloadDialog == null) {
               showDownloadDialog();
            }

            if (downloadDialog == null || !downloadDialog.isShowing()) {
               getPresenter().refreshPackView();
            } else {
               downloadDialog.showActive();
               getPresenter().refreshPackView();
            }
         }
      }, 0, 0);
   }

   /**
    * Refreshes the pack view, marks the screen busy so further upload and download clicks are
    * ignored, and starts the button's progress animation. A dialog already showing switches to its
    * downloading view; otherwise showDownloadDialog opens a dialog or the overlay.
    */
   @Override
   public void downloadStart() {
      ThreadUtils.postDelayed(
            new Task() {
               @Override
               public void run() {
                  Logger2.info("LanleZaDetailsActivity",
                        "downloadStart: ");
                  getPresenter().refreshPackView();
                  setBusy(true);
                  if (activeProgressBtn != null) {
                     activeProgressBtn.startProgress(1000, 950, 3500);
                  }

                  if (downloadDialog == null || !downloadDialog.isShowing()) {
                     showDownloadDialog();
                  } else {
                     downloadDialog.showDownloading();
                  }
               }
            }, 0, 0);
   }

   @Override
   public void dismissDialog() {
      ThreadUtils.postDelayed(new Task() {
         @Override
         public void run() {
         }
      }, 0, 0);
   }

   /**
    * Same busy flag and progress start as downloadStart, but with no refresh and no dialog.
    */
   @Override
   public void uploadStart() {
      ThreadUtils.postDelayed(new Task() {
         @Override
         public void run() {
            Logger2.info("LanleZaDetailsActivity", "uploadStart: ");
            setBusy(true);
            if (activeProgressBtn != null) {
               activeProgressBtn.startProgress(1000, 950, 3500);
            }
         }
      }, 0, 0);
   }

   /**
    * Fills the button to 1000 before the reset, then refreshes the pack view.
    */
   @Override
   public void uploadSuccess() {
      ThreadUtils.postDelayed(
            new Task() {
               @Override
               public void run() {
                  Logger2.info("LanleZaDetailsActivity", "uploadSucc: ");
                  if (activeProgressBtn != null) {
                     activeProgressBtn.setProgress(1000);
                  }
                  resetUploadState();
                  getPresenter().refreshPackView();
               }
            }, 0, 0);
   }

   /**
    * Unlike showBanner there is no check on the container; the renderer gets only the activity,
    * the ad and a placement label.
    */
   @Override
   public void showAd(final AdWrapper ad) {
      ThreadUtils.postDelayed(new Task() {
         @Override
         public void run() {
            NativeAdRenderer.renderAd(
                  getHostActivity(), ad, "pdr1");
         }
      }, 0, 0);
   }

   @Override
   public void showInterstitial(AdWrapper ad) {
   }

   @Override
   public void onDownloadStart() {
   }

   /**
    * Exposes the adapter through the view interface, so the presenter can reach the sticker items.
    */
   @Override
   public StickerPreviewAdapter getStickerAdapter() {
      return stickerAdapter;
   }

   @Override
   public void onDownloadDone() {

   }

   /**
    * Shows the error text through ActivityUtils; on cancel a share-cancel event is logged and the
    * loading indicator shown, and any exception from those is caught so the cancel callback never
    * throws.
    */
   @Override
   public void showMessage(long errorCode, String err) {
      ThreadUtils.postDelayed(new Task() {
         @Override
         public void run() {
            ActivityUtils.showMessage(
                  getHostActivity(), err, false, 5000,
                  this::onCancel);
         }

         private void onCancel() {
            try {
               Analytics.logEvent(AppContext.getContext(),
                     "PackDetail", "Share", "Cancel");
               showLoading();
            } catch (Exception e) {
            }
         }
      }, 0, 0);
   }

   /**
    * Uses the same scaling and zero-length behaviour as uploadProgress.
    */
   @Override
   public void downloadProgress(long downloaded, long totalLength) {
      ThreadUtils.postDelayed(
            new Task() {
               @Override
               public void run() {
                  Logger2.info("LanleZaDetailsActivity",
                        "downloadProgress: ");
                  if (activeProgressBtn != null) {
                     // Same 0–1000 scaling as uploadProgress, e.g. 300 of 1200 bytes gives 250.
                     activeProgressBtn.setProgress((int) (downloaded
                           * 1f / totalLength * 1000));
                  }
               }
            }, 0, 0);
   }

   /**
    * Every result, whatever its request code, is passed to WaHelper after the superclass has
    * handled it.
    */
   @Override
   protected void onActivityResult(int requestCode, int resultCode,
         Intent data) {
      super.onActivityResult(requestCode, resultCode, data);

      WaHelper.onActivityResult(this, requestCode, resultCode, data);
   }

   /**
    * On success a toast shows and the activity finishes; on failure only a toast shows and the
    * screen stays.
    */
   @Override
   public void showDeleteResult(boolean deleted) {
      ThreadUtils.postDelayed(new Task() {
         @Override
         public void run() {
            if (deleted) {
               ToastUtils.showShort(AppContext.getContext(),
                     "Delete Success");
               finish();
            } else {
               ToastUtils.showShort(AppContext.getContext(),
                     "Delete failed");
            }
         }
      }, 0, 0);
   }

   /**
    * Clears isBusy even when no progress button was ever set, and resets the button only if one
    * exists.
    */
   private void resetDownloadState() {
      ThreadUtils.postDelayed(new Task() {
         @Override
         public void run() {
            setBusy(false);
            if (activeProgressBtn == null) {
               return;
            }
            activeProgressBtn.reset();
         }
      }, 0, 0);
   }

   /**
    * Same steps as resetDownloadState, used on the upload paths.
    */
   private void resetUploadState() {
      ThreadUtils.postDelayed(new Task() {
         @Override
         public void run() {
            setBusy(false);
            if (activeProgressBtn == null) {
               return;
            }
            activeProgressBtn.reset();
         }
      }, 0, 0);
   }

   /**
    * Public so the flag can be set from outside the posted callbacks as well.
    */
   public void setBusy(boolean isBusy) {
      this.isBusy = isBusy;
   }

   /**
    * When the first value of AdInfoFactory.getLoadState() is false, the overlay is shown instead
    * and downloadDialog stays null. Otherwise a non-cancelable dialog opens: its share and add
    * actions dismiss it, while retry restarts the download and leaves it open.
    */
   private void showDownloadDialog() {
      if (!(boolean) AdInfoFactory.getLoadState().first) {
         showOverlay();
         return;
      }

      downloadDialog = new DownloadDialog(this, DownloadDialog.DownloadType.STYLE,
            new DownloadDialog.ShareActionListener() {
               @Override
               public void onShareTargetClicked(int target) {
                  getPresenter().sharePack(target);
                  if (downloadDialog != null) {
                     downloadDialog.dismiss();
                  }
               }

               @Override
               public void onActionClicked() {
                  Analytics.logEvent(getHostActivity(), "PackDetail", "Dlg", "Add", "Download");
                  getPresenter().onAddClicked();
                  getPresenter().refreshPackView();
                  if (downloadDialog != null) {
                     downloadDialog.dismiss();
                  }
               }

               @Override
               public void retry() {
                  Analytics.logEvent(getHostActivity(), "PackDetail", "Dlg", "Retry", "Download");
                  getPresenter().onDownloadClicked();
               }
            });
      downloadDialog.setCancelable(false);
      // Clearing the field on dismiss lets the download callbacks see the dialog as gone and open
      // a new one next time.
      downloadDialog.setOnDismissListener(this::onDialogDismissed);
      downloadDialog.show();
   }

   private void onDialogDismissed(DialogInterface dialog) {
      downloadDialog = null;
   }

   /**
    * Fades the background in and animates the ad container's bottom margin from its current value
    * to operateLayout's height over 200 ms, e.g. from 0 to 180 px when that layout is 180 px tall;
    * an unmeasured layout gives a height of 0.
    */
   private void showOverlay() {

      AnimUtils.fadeIn(overlayBg, null);

      ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) adContainer.getLayoutParams();

      Logger2.debug("LanleZaDetailsActivity", "showOverlay " + operateLayout.getHeight());
      ValueAnimator animator = ValueAnimator.ofInt(lp.bottomMargin, operateLayout.getHeight());
      animator.addUpdateListener(this::showOverlayStep);
      animator.setDuration(200).start();
   }

   private void showPopMenu() {
      popupMenu.show();
   }

   /**
    * State 1 uploads, 2 shares to the wa_share_btn target, 3 downloads, and anything else adds.
    * Only 1 and 3 check isBusy, and they store the clicked button so the progress callbacks draw
    * on it.
    */
   private void onPackButtonClick(int state, ProgressBtn btn, View v) {
      switch (state) {
         case 1:
            if (isBusy) {
               return;
            }

            activeProgressBtn = btn;
            getPresenter().onUploadClicked();
            Analytics.logEvent(getHostActivity(), "PackDetail", "Upload", "Click");
            break;
         case 2:
            getPresenter().sharePack(R.id.wa_share_btn);
            Analytics.logEventWithParams(getHostActivity(), "PackDetail", Analytics.newParams().put("pos", "share btn").build(), "Share", "Click");
            break;
         case 3:
            if (isBusy) {
               return;
            }

            activeProgressBtn = btn;
            getPresenter().onDownloadClicked();
            Analytics.logEvent(getHostActivity(), "PackDetail", "Download", "Click");
            break;
         default:
            getPresenter().onAddClicked();
            Analytics.logEvent(getHostActivity(), "PackDetail", "Add", "Click");
            break;
      }
   }

   /**
    * Always passes showIcon false, so state 2 also shows a text label.
    */
   private void setButtonState(ProgressBtn btn, int state, boolean enabled) {
      applyButtonState(btn, state, enabled, false);
   }

   /**
    * Out-of-range states become 0, e.g. 5 turns into 0, so shareLabels is indexed 0–3 and needs at
    * least four entries. finalState is an effectively final copy the lambda can capture, and each
    * call replaces the button's previous click listener.
    */
   private void applyButtonState(ProgressBtn btn, int state, boolean enabled,
         boolean showIcon) {
      if (state < 0 || state > 3) {
         state = 0;
      }
      if (state == 2 && showIcon) {
         btn.setTextWithIcon("", R.drawable.share_btn_icon);
      } else {
         btn.setText(ShareLabels.shareLabels[state]);
      }
      btn.setEnabled(enabled);

      final int finalState = state;
      btn.setOnClickListener(view -> onPackButtonClick(finalState, btn, view));
   }

   /**
    * Null or empty URLs return at once. The presenter's sticker URIs, minus those starting with
    * res:/, are copied into stickerList; any exception on the way is logged at info level and not
    * rethrown.
    */
   private void previewSticker(View anchor, String sticker) {
      if (TextUtils.isEmpty(sticker)) {
         return;
      }

      try {

         if (getPresenter().isNoticeEnabled()) {
            Analytics.logEvent(AppContext.getContext(),
                  "Noti", "Pack", "Detail", "Sticker", "Preview");
         }

         ArrayList<String> stickerList = new ArrayList<>();
         List<Uri> uris = getPresenter().getStickerUris();
         for (Uri uri : uris) {
            if (!StringUtils.startsWithText(uri.toString(), "res:/")) {
               stickerList.add(uri.toString());
            }
         }
      } catch (Exception e) {
         Logger2.info("LanleZaDetailsActivity", e.getMessage());
      }
   }

   /**
    * Each frame writes the animated value into bottomMargin; setLayoutParams is called again so
    * the new margin takes effect in the layout.
    */
   private void showOverlayStep(ValueAnimator animation) {
      ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) adContainer.getLayoutParams();
      lp.bottomMargin = (int) animation.getAnimatedValue();
      adContainer.setLayoutParams(lp);
   }

   /**
    * Same per-frame update as showOverlayStep, driven by the animation running back toward 0.
    */
   private void hideOverlayStep(ValueAnimator animation) {
      ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) adContainer.getLayoutParams();
      lp.bottomMargin = (int) animation.getAnimatedValue();
      adContainer.setLayoutParams(lp);
   }
}
