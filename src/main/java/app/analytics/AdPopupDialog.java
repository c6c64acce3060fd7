/*
 * Dialog that shows one native ad in one of two modes chosen at construction. In normal mode the
 * quit bar is hidden, and both the close button and back dismiss the dialog. In quit mode the
 * close controls are hidden, a cancel/ok bar is shown, and back only shakes the dialog. Each
 * button first dismisses, then calls its optional listener, and dismissal releases the ad through
 * NativeAdRenderer. setAdData must be called before onCreate, which reads it there; listeners are
 * read at click time.
 */
package app.analytics;

import app.config.RemoteConfigLoader;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.style.personal.R;

import ads.request.AdWrapper;

import ui.dialog.BaseDialog;

import admanager.AdPlacement;

import adhelper.NativeAdRenderer;

public class AdPopupDialog extends BaseDialog {
	private View.OnClickListener closeListener;
	private AdWrapper adData;
	private boolean quitMode;
	private View.OnClickListener okListener;
	private View.OnClickListener cancelListener;
	
	public AdPopupDialog(Context context, boolean quitMode) {
		super(context, R.style.Base_DialogTheme);
		this.quitMode = quitMode;
	}
	
	private void onCloseClick(View v) {
		dismiss();
		if (closeListener != null) {
			closeListener.onClick(v);
		}
	}
	
	private void onCancelClick(View v) {
		dismiss();
		if (cancelListener != null) {
			cancelListener.onClick(v);
		}
	}
	
	private void onOkClick(View v) {
		dismiss();
		if (okListener != null) {
			okListener.onClick(v);
		}
	}
	
	private void onDismiss(DialogInterface dialog) {
		NativeAdRenderer.release(adData);
	}

	/**
	 * Rocks the root view 5 degrees each way over 150 ms; with repeat count 2 it plays three
	 * times, about 450 ms in all, and the null interpolator gives linear timing. Does nothing if
	 * the layout or its root view is missing.
	 */
	private void playShakeAnimation() {
		if ((contentView == null) || (contentView.findViewById(R.id.root_view) == null)) {
			return;
		}

		ObjectAnimator ra = ObjectAnimator.ofFloat(contentView.findViewById(R.id.root_view),
				"rotation",
				0f, 5f, 0f, -5f, 0f).setDuration(150);

		ra.setRepeatCount(2);
		ra.setInterpolator(null);
		ra.start();
	}
	
	@Override
	protected void initView() {
		contentView = View.inflate(getContext(),
				R.layout.dlg_main_ad_popup, null);
	}
	
	public void setAdData(AdWrapper adData) {
		this.adData = adData;
	}
	
	public void setCancelListener(View.OnClickListener cancelListener) {
		this.cancelListener = cancelListener;
	}
	
	
	@Override
	public void onBackPressed() {
		// In quit mode back never closes the dialog, so the user has to pick cancel or ok.
		if (!quitMode) {
			super.onBackPressed();
			dismiss();
			if (closeListener != null) {
				closeListener.onClick(contentView);
			}
		} else {
			playShakeAnimation();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without ad data nothing is wired: the buttons get no click handlers, no ad is rendered
		// and no dismiss listener is set, so NativeAdRenderer.release is never reached.
		if (adData == null) {
			return;
		}

		if (!quitMode) {
			contentView.findViewById(R.id.quit_bottom).setVisibility(View.GONE);
		} else {
			contentView.findViewById(R.id.ad_popup_close_btn).setVisibility(View.GONE);
			contentView.findViewById(R.id.ad_popup_close_line).setVisibility(View.GONE);
			contentView.findViewById(R.id.ad_popup_close_space).setVisibility(View.GONE);
			// Remote config decides whether the quit bar is laid out right-to-left or
			// left-to-right.
			contentView.findViewById(R.id.quit_bottom).setLayoutDirection(
					RemoteConfigLoader.getInstance().isAdMainQuitReverse() ?
							View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR
			);
		}
		
		contentView.findViewById(R.id.ad_popup_close_btn)
				.setOnClickListener(v -> onCloseClick(v));
		
		contentView.findViewById(R.id.quit_cancel)
				.setOnClickListener(v -> onCancelClick(v));
		
		contentView.findViewById(R.id.quit_ok)
				.setOnClickListener(v -> onOkClick(v));
		
		FrameLayout rootView = contentView.findViewById(R.id.adroot);
		// Quit mode uses its own ad layout and placement, which go to the renderer with the adroot
		// container; the dismiss listener set afterwards releases what was rendered.
		View adSceneView = LayoutInflater.from(getContext())
				.inflate(quitMode ?
						R.layout.ads_popup_native_view1 : R.layout.ads_popup_native_view, null);
		
		// 更新广告UI
		NativeAdRenderer.render(getContext(), rootView, adSceneView, adData,
				quitMode ? AdPlacement.getQuitPlacement() : AdPlacement.getDefaultPlacement());
		
		// 设置关闭时的操作
		setOnDismissListener(this::onDismiss);
	}
	
	public void setOkListener(View.OnClickListener listener){
		this.okListener=listener;
	}
	
}
