/*
 * Fills the sticker detail screen from values captured when the task is built. execute stores the
 * download URLs and loads the preview through Fresco with an ImageLoadListener, which later runs
 * HideProgressTask to hide the spinner and start the download. It then chooses which normal and HD
 * panels and which share, meme and template controls are visible. Every view it touches is a
 * fragment field.
 */
package app.sticker.detail;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import task.Task3;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calrolin.common.utils.IoUtils;
import com.style.personal.R;

import java.util.Date;
import java.util.List;

import app.base.StickerConfig;
import app.blocklist.WaHelper;
import app.config.RemoteConfigLoader;
import app.ui.ClickUtils;
import app.ui.ImageLoader;
import app.ui.StringUtils;
import app.ui.TimeUtils;

import log.Logger;

import com.facebook.drawee.interfaces.DraweeController;

import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * ImageLoadListener and HideProgressTask read these fields after execute returns, so they stay
 * final.
 */
class StickerDetailUpdater extends Task3 {
    final String authorName;
    final long createTime;
    final StickerDetailFragment fragment;
    final String hdDownloadUrl;
    final boolean isHd;
    final boolean isTemplate;
    final boolean isWhiteListed;
    final String downloadUrl;
    final boolean expandPanel;
    final List tags;
    final Uri uri;

    StickerDetailUpdater(StickerDetailFragment detailFragment, Uri uri, String authorName, long createTime, boolean isTemplate, boolean isWhiteListed, String hdDownloadUrl, String downloadUrl, List tags, boolean isHd, boolean expandPanel) {
        super();
        this.fragment = detailFragment;
        this.uri = uri;
        this.authorName = authorName;
        this.createTime = createTime;
        this.isTemplate = isTemplate;
        this.isWhiteListed = isWhiteListed;
        this.hdDownloadUrl = hdDownloadUrl;
        this.downloadUrl = downloadUrl;
        this.tags = tags;
        this.isHd = isHd;
        this.expandPanel = expandPanel;
    }

    @Override
    public void execute() {
        Logger.log("StickerDetailFrag", "notifySticker uri=" + uri.toString() + "; authorName=" + this.authorName + "; createTime=" + this.createTime + "; isTemplate=" + this.isTemplate + "; isWhiteListed=" + this.isWhiteListed);
        // Stops here when the activity is destroyed or the fragment is detached, because every
        // later step writes to the fragment's views.
        if (ClickUtils.isDestroyed(this.fragment.getActivity()) || !this.fragment.isAdded()) {
            return;
        }
        StickerDetailFragment detailFragment = this.fragment;
        // Both the fragment and, when present, its download controller receive the URLs before the
        // title bar is built.
        detailFragment.hdDownloadUrl = this.hdDownloadUrl;
        detailFragment.downloadUrl = this.downloadUrl;
        if (detailFragment.downloadController != null) {
            this.fragment.downloadController.setHdDownloadUrl(this.hdDownloadUrl);
            this.fragment.downloadController.setDownloadUrl(this.downloadUrl);
        }
        StickerDetailFragment titleFragment = this.fragment;
        // A null HD URL becomes an empty string, but downloadUrl is passed as it is.
        titleFragment.updateTitleBar(this.downloadUrl, this.hdDownloadUrl == null ? "" : this.hdDownloadUrl);
        // Asks the pipeline to resize the decode to a square whose sides both equal the screen
        // width.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(this.uri).setResizeOptions(new com.facebook.imagepipeline.common.ResizeOptions(IoUtils.getScreenWidth(this.fragment.getHostActivity()), IoUtils.getScreenWidth(this.fragment.getHostActivity()))).build();
        // Reusing the old controller swaps the request on the same view. The ImageLoadListener
        // later triggers HideProgressTask.
        DraweeController controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setImageRequest(imageRequest).setAutoPlayAnimations(RemoteConfigLoader.getInstance().isAlwaysEnabled()).setControllerListener(new ImageLoadListener(this)).setOldController(this.fragment.previewImage.getController()).build();
        this.fragment.previewImage.setController(controller);
        this.fragment.updateTagBar(this.tags);
        // When the default type is enabled, another user's sticker whose URL starts with
        // "sticker_show" shows the author block instead of the panels. It then returns, which
        // skips the time text, panel logic and scroll reset below. Any other sticker hides that
        // block and continues.
        if (StickerConfig.defaultType.isEnabled()) {
            if ((StringUtils.startsWithText(this.downloadUrl, "sticker_show")) && !this.fragment.getPresenter().isOwnSticker()) {
                this.fragment.operationContainer.setVisibility(View.VISIBLE);
                this.fragment.userInfoContainer.setVisibility(View.VISIBLE);
                this.fragment.operateLayout.setVisibility(View.GONE);
                this.fragment.hdOperateLayout.setVisibility(View.GONE);
                TextView nameText = this.fragment.userInfoContainer.findViewById(R.id.user_name);
                SimpleDraweeView avatarImg = this.fragment.userInfoContainer.findViewById(R.id.user_image);
                nameText.setText(this.authorName);
                ImageLoader.loadAvatar(avatarImg, null, this.authorName);
                return;
            } else {
                this.fragment.operationContainer.setVisibility(View.GONE);
                this.fragment.userInfoContainer.setVisibility(View.GONE);
                this.fragment.operateLayout.setVisibility(View.VISIBLE);
                this.fragment.hdOperateLayout.setVisibility(View.VISIBLE);
            }
        }
        this.fragment.authorText.setText(this.authorName);
        this.fragment.timeText.setText(TimeUtils.formatRelativeTime(new Date(this.createTime)));
        // The normal and HD panels are exclusive, and isHd picks which one shows.
        this.fragment.operateLayout.setVisibility(this.isHd ? View.GONE : View.VISIBLE);
        this.fragment.hdOperateLayout.setVisibility(this.isHd ? View.VISIBLE : View.GONE);
        // Templates get meme buttons in place of share buttons in both layouts.
        this.fragment.memeBtnContainer.setVisibility(this.isTemplate ? View.VISIBLE : View.GONE);
        this.fragment.shareBtn.setVisibility(this.isTemplate ? View.GONE : View.VISIBLE);
        this.fragment.hdMemeBtn.setVisibility(this.isTemplate ? View.VISIBLE : View.GONE);
        this.fragment.hdShareBtn.setVisibility(this.isTemplate ? View.GONE : View.VISIBLE);
        this.fragment.hdTemplateContainer.setVisibility(this.isHd && this.isTemplate ? View.VISIBLE : View.GONE);
        // This hides the HD download button for an HD template. The non-expanded HD path below
        // shows it again, so the hide only lasts where the operation panel is toggled.
        if (this.isHd) {
            if (this.isTemplate) {
                this.fragment.hdDownloadBtn.setVisibility(View.GONE);
            }
        }
        // The tag marks that the first bind has happened, so only the first run, while the tag is
        // null, scrolls to the top.
        if (this.fragment.stickerList.getTag() == null) {
            this.fragment.stickerList.setTag(1);
            this.fragment.stickerList.scrollToPosition(0);
        }

        if (!isHd) {
            fragment.downloadBtn.setTag(uri.toString());
            ViewGroup.LayoutParams normalLp = fragment.operateLayout.getLayoutParams();
            // Undoes the zero height that the HD branch sets, so a normal sticker shown after an
            // HD one gets its panel back.
            if (normalLp.height == 0) {
                normalLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                fragment.operateLayout.setLayoutParams(normalLp);
            }
            // If isWaEnabled is true, expandPanel alone opens the panel; otherwise isWhiteListed
            // is also required. The other path shows the download text only when no download is in
            // progress and hides the second share button for templates.
            if (WaHelper.isWaEnabled(Boolean.FALSE)) {
                if (expandPanel) {
                    fragment.toggleOperationPanel();
                } else {
                    if (fragment.downloadingIndicator.getVisibility() != View.VISIBLE) {
                        fragment.downloadText.setVisibility(View.VISIBLE);
                    }
                    fragment.shareBtn1.setVisibility(isTemplate ? View.GONE : View.VISIBLE);
                    fragment.animateDownloadIn();
                }
            } else {
                if (expandPanel && isWhiteListed) {
                    fragment.toggleOperationPanel();
                } else {
                    if (fragment.downloadingIndicator.getVisibility() != View.VISIBLE) {
                        fragment.downloadText.setVisibility(View.VISIBLE);
                    }
                    fragment.shareBtn1.setVisibility(isTemplate ? View.GONE : View.VISIBLE);
                    fragment.animateDownloadIn();
                }
            }
        } else {
            // The second HD share button shows only for a template with expandPanel set.
            if (isTemplate && expandPanel) {
                fragment.hdShareBtn1.setVisibility(View.VISIBLE);
            } else {
                fragment.hdShareBtn1.setVisibility(View.GONE);
            }
            ViewGroup.LayoutParams lp = fragment.operateLayout.getLayoutParams();
            // In HD mode the normal panel is collapsed to zero height as well as hidden.
            lp.height = 0;
            fragment.operateLayout.setLayoutParams(lp);
            fragment.operateLayout.setVisibility(View.GONE);

            if (WaHelper.isWaEnabled(Boolean.FALSE)) {
                if (expandPanel) {
                    // This reverses the earlier setting: templates show the share container and
                    // hide the template container, and non-templates do the opposite.
                    fragment.hdShareContainer.setVisibility(this.isTemplate ? View.VISIBLE : View.GONE);
                    fragment.hdTemplateContainer.setVisibility(this.isTemplate ? View.GONE : View.VISIBLE);
                    fragment.toggleOperationPanel();
                } else {
                    // Otherwise the HD download button and text show, the share container hides,
                    // and the template container follows isTemplate.
                    fragment.hdDownloadBtn.setVisibility(View.VISIBLE);
                    fragment.hdShareContainer.setVisibility(View.GONE);
                    fragment.hdTemplateContainer.setVisibility(this.isTemplate ? View.VISIBLE : View.GONE);
                    fragment.hdDownloadText.setVisibility(View.VISIBLE);
                }
            } else {
                if (expandPanel && isWhiteListed) {
                    fragment.hdShareContainer.setVisibility(this.isTemplate ? View.VISIBLE : View.GONE);
                    fragment.hdTemplateContainer.setVisibility(this.isTemplate ? View.GONE : View.VISIBLE);
                    fragment.toggleOperationPanel();
                } else {
                    fragment.hdDownloadBtn.setVisibility(View.VISIBLE);
                    fragment.hdShareContainer.setVisibility(View.GONE);
                    fragment.hdTemplateContainer.setVisibility(this.isTemplate ? View.VISIBLE : View.GONE);
                    fragment.hdDownloadText.setVisibility(View.VISIBLE);
                }
            }
        }
        // Runs last, so for a virtual sticker showNormalOperations gets the final say over
        // visibility.
        if (fragment.isVirtualSticker) {
            fragment.showNormalOperations();
        }
    }
}
