/*
 * Base activity that sets up the window, image loader and full-screen loading overlay when a page
 * is created, and tracks whether the page is resumed. Subclasses call the setters for full screen,
 * edge-to-edge, skipping init and skipping loading before super.onCreate, because onCreate reads
 * those flags. onResume registers the page with DeepLinkRouter, and finish gives subclasses a hook
 * to release their fragments. A nested dialog fragment shows a message with an optional title and
 * an OK button.
 */
package app.navigation;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.calrolin.libs.common.R;

import app.AppActivityBase;
import app.ui.DisplayUtils;
import app.ui.ImageLoader;
import core.AppContext;
import loading.LoadingHelper;
import logging.ElapsedTimer;

public abstract class BaseActivity extends AppActivityBase {

  /**
   * Null when skipLoading was set or its setup threw; in that case setLoading does nothing.
   */
  protected LoadingHelper loadingHelper;
  /**
   * Marked once on creation and again on each resume.
   */
  private ElapsedTimer lifecycleTracker = new ElapsedTimer();
  private String pageSource;
  private boolean skipInit;
  private boolean skipLoading;
  /**
   * Volatile so that isPageResumed() (Activity.isResumed() is final) sees the latest value from any thread. Only onPause and onResume
   * write it.
   */
  private volatile boolean resumed;
  private boolean fullScreen;
  private boolean edgeToEdge;

  /**
   * 设置全屏等待状态<br>
   * 默认为false
   * @param inLoading 是否等待
   */
  protected void setLoading(boolean inLoading) {
    if (loadingHelper == null) {
      return;
    }

    loadingHelper.setLoading(inLoading);
  }

  public boolean isPageResumed() {
    return resumed;
  }

  /**
   * 设置来源页
   * @param pageSource 来源页
   */
  protected void setPageSource(String pageSource) {
    this.pageSource = pageSource;
  }

  /**
   * 设置是否跳过图片管理组件的初始化<br>
   * 默认为false
   * @param skipInit 是否跳过初始化
   */
  protected void setSkipInit(boolean skipInit) {
    this.skipInit = skipInit;
  }

  /**
   * 设置是否跳过Loading及状态栏的设置<br>
   * 默认为false
   * @param skipLoading 是否跳过Loading
   */
  protected void setSkipLoading(boolean skipLoading) {
    this.skipLoading = skipLoading;
  }

  /** Full screen, without the status bar; set before super.onCreate(), applied by initWindow(). */
  protected void setFullScreen(boolean fullScreen) {
    this.fullScreen = fullScreen;
  }

  /** Content drawn behind the system bars; set before super.onCreate(), applied by initWindow(). */
  protected void setEdgeToEdge(boolean edgeToEdge) {
    this.edgeToEdge = edgeToEdge;
  }

  /**
   * onCreate runs this ahead of super.onCreate. Both flags default to false, which leaves the
   * window unchanged.
   */
  protected void initWindow() {
    if (fullScreen) {
      getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    if (edgeToEdge) {
      androidx.core.view.WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
    }
  }

  protected void setToolbarVisible(boolean visible) {
    // Does nothing when the activity has no support action bar.
    if (getSupportActionBar() == null) {
      return;
    }
    if (visible) {
      getSupportActionBar().show();
    } else {
      getSupportActionBar().hide();
    }
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    initWindow();
    super.onCreate(savedInstanceState);
    // Skipped only when setSkipInit(true) was called before this point.
    if (!this.skipInit) {
      ImageLoader.initImageLoader(AppContext.getContext());
    }

    if (!skipLoading) {
      // An exception here leaves the page without a loading overlay instead of stopping creation.
      try {
        loadingHelper = new LoadingHelper(this);
        loadingHelper.setColorRes(R.color.b);

        DisplayUtils.setLightStatusBar(this, true);
      } catch (Exception e) {
      }
    }

    lifecycleTracker.markCreated();
  }

  @Override
  protected void onPause() {
    super.onPause();

    // Cleared after super.onPause returns, so isPageResumed still reads true while the base class
    // is pausing.
    resumed = false;
  }

  @Override
  protected void onResume() {
    super.onResume();

    resumed = true;
    // Registers this page with DeepLinkRouter on every resume, including returns from other pages.
    DeepLinkRouter.setCurrentHolder(this);

    lifecycleTracker.markResumed();
  }

  @Override
  public void finish() {
    super.finish();
    // Runs after super.finish, so fragments are released only once finishing has been requested.
    releaseFragment();
  }

  /** Called as the page finishes, to let go of its fragments; pages that hold some override it. */
  protected void releaseFragment() {
    releaseFragments();
  }

  /**
   * Empty by default. releaseFragment delegates here, so a subclass may override either one.
   */
  protected void releaseFragments() {
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Message dialog with an OK button that dismisses it; create it through newInstance so its
   * arguments are set.
   */
  public static final class MessageDialogFragment extends DialogFragment {
    private void onOkClick(final DialogInterface dialog, int id) {
      dismiss();
    }

    public static DialogFragment newInstance(@StringRes int titleId,
        String message) {
      DialogFragment frag = new MessageDialogFragment();
      Bundle args = new Bundle();
      args.putInt("title_id", titleId);
      args.putString("message", message);
      frag.setArguments(args);
      return frag;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
      // Relies on the arguments set by newInstance; a title id of 0 means the dialog gets no
      // title.
      final int titleId = getArguments().getInt("title_id");
      String message = getArguments().getString("message");

      AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
          .setMessage(message)
          .setCancelable(true)
          .setPositiveButton(android.R.string.ok,
              (dialog, id) -> MessageDialogFragment.this.onOkClick(dialog, id));
      if (titleId != 0) {
        builder.setTitle(titleId);
      }
      return builder.create();
    }
  }
}
