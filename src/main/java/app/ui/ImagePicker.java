/*
 * Drives picking an image from the gallery or taking one from the camera result, with optional
 * square cropping through UCrop, and hands the final Uri to a PickCallback. pickImage starts the
 * gallery activity. The host later forwards its onActivityResult here, and a ThreadUtils task
 * routes it by request code. That task either delivers the Uri at once or posts a crop start. The
 * crop destination is stored in resultUri and read by the 30001 branch, so the same instance must
 * receive the results of the activities it started.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import java.io.File;

import task.Task3;
import com.calrolin.common.utils.ThreadUtils;
import com.yalantis.ucrop.UCrop;
import bus.EventBus;
import bus.TabEvent;
import core.AppContext;

/**
 * 调用流程
 * ImagePicker imagePicker = new ImagePicker();
 * imagePicker.pickImage(fragment);
 *
 * imagePicker.onActivityResult(fragment, requestCode, data, crop, new ImagePicker.PickCallback() {
 * 		@Override public void onSuccess(Uri resultUri) {
 * 		}
 *
 * 		@Override public void onFailure() {
 * 		}
 * });
 */
public class ImagePicker {
	/**
	 * Read as the camera result on API 24 and later in the 20001 branch.
	 */
	private Uri photoUri;
	/**
	 * Holds the destination Uri of the last crop started from onActivityResult. The 30001 branch
	 * revokes its grants and delivers it.
	 */
	private Uri resultUri;
	private int state = 0x01;

	private void pickFromGallery(Object host) {
		if (!isSupportedHost(host)) return;
		state = 0x00;
		try {
			// Asks a gallery app for one item from the external images collection. The result
			// comes back under request code 10001.
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			// Starting from the Fragment routes the result to the fragment's onActivityResult
			// rather than to the activity's.
			if (host instanceof Fragment) {
				((Fragment) host).startActivityForResult(intent, 10001);
			} else if (host instanceof Activity) {
				((Activity) host).startActivityForResult(intent, 10001);
			}
			//事件记录
			EventBus.getInstance().post(new TabEvent(900, "gallery_choose"));
		} catch (Exception e) {
		}
	}

	private boolean isSupportedHost(Object host) {
		return host instanceof Fragment || host instanceof Activity;
	}

	/**
	 * A null Uri becomes onFailure. An exception thrown by onSuccess is also turned into
	 * onFailure, so a single result can reach both methods.
	 */
	private void deliverResult(Uri uri, PickCallback callback) {
		if (callback == null) return;
		if (uri == null) {
			callback.onFailure();
			return;
		}
		try {
			callback.onSuccess(uri);
		} catch (Exception e) {
			callback.onFailure();
		}
	}

	private void revokePermission(Uri uri) {
		// Revocation runs as its own ThreadUtils task, and a null Uri is checked inside that task
		// so nothing is revoked.
		ThreadUtils.execute(new Task3() {
			@Override
			public void run() {
				if (uri == null) return;
				// Drops both the read and the write grants on the Uri through the application
				// context.
				AppContext.getContext().revokeUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			}
		}, 0, 0);
	}

	/**
	 * Builds, without starting it, a UCrop request that writes to <millis>.webp in the app cache
	 * directory. The request has a 1:1 ratio, PNG compression, a max bitmap size of 512 and a
	 * result capped at 500 by 500.
	 */
	public static UCrop buildCropper(Uri sourceUri) {
		File cacheFile = new File(AppContext.getContext().getCacheDir(), System.currentTimeMillis() + ".webp");
		Uri destinationUri = Uri.fromFile(cacheFile);
		UCrop uCrop = UCrop.of(sourceUri, destinationUri);
		UCrop.Options options = new UCrop.Options();
		options.setAllowedGestures(3, 3, 3);
		options.setHideBottomControls(true);
		options.setFreeStyleCropEnabled(false);
		options.setMaxBitmapSize(512);
		options.withMaxResultSize(500, 500);
		options.setCompressionFormat(Bitmap.CompressFormat.PNG);
		options.setToolbarColor(Color.parseColor("#000000"));
		options.setStatusBarColor(Color.parseColor("#000000"));
		options.setToolbarTitle("");
		options.setToolbarWidgetColor(Color.parseColor("#FFFFFF"));
		uCrop.withOptions(options);
		uCrop.withAspectRatio(512f, 512f);
		return uCrop;
	}

	/**
	 * @param host Fragment/Activity
	 */
	public void pickImage(final Fragment host) {
		pickFromGallery(host);
	}

	/**
	 * @param crop 是否进入裁剪
	 */
	public void onActivityResult(final Fragment source, final int requestCode, final Intent data, final boolean crop, final PickCallback callback) {
		// All routing runs inside a ThreadUtils task. Crop starts go through ThreadUtils.post,
		// while deliverResult is called directly from the task.
		ThreadUtils.execute(new Task3() {
			private void cropFromUri(Object host, Uri uri) {
				resultUri = cropAndSave(host, 1, uri);
			}

			private void cropFromIntent(Object host, Intent intent) {
				resultUri = cropAndSave(host, 0, intent.getData());
			}

			@Override
			public void run() {
				// Request codes not listed here produce no callback at all.
				switch (requestCode) {
					// For a gallery result with crop set, the picked Uri goes to UCrop; otherwise
					// it is delivered as is.
					case 10001:
						if (crop) {
							ThreadUtils.post(() -> cropFromIntent(source, data));
						} else {
							// A null data intent, for example after cancelling, is delivered as a failure.
							deliverResult(data != null ? data.getData() : null, callback);
						}
						break;
					// For a camera result, API 24 and later use photoUri, and earlier versions
					// read the fixed .savephoto.jpg file under FileUtils.dir.
					case 20001:
						Uri uri;
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
							uri = photoUri;
						} else {
							//兼容部分手机，拍照没有返回URI，直接读取文件
							File file = new File(FileUtils.dir + "/.savephoto.jpg");
							uri = Uri.fromFile(file);
						}
						if (crop) {
							ThreadUtils.post(() -> cropFromUri(source, uri));
						} else {
							deliverResult(uri, callback);
						}
						break;
					case 30001:
						//在目标app 操作完毕之后，立即取消授权
						revokePermission(resultUri);
						// A null resultUri, meaning no crop was started, reaches the callback as
						// onFailure.
						deliverResult(resultUri, callback);
						break;
					case UCrop.REQUEST_CROP:
						// UCrop.getOutput reads the cropped file's Uri from the returned intent,
						// and a missing Uri becomes onFailure.
						deliverResult(UCrop.getOutput(data), callback);
						break;
				}
			}
		}, 0, 0);
	}

	@SuppressLint("ResourceAsColor")
	public Uri cropAndSave(final Object source, int index, Uri uri) {
		if (!isSupportedHost(source)) return null;
		File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		if (!path.exists()) {
			path.mkdirs();
		}
		File outputImage = new File(path, System.currentTimeMillis() + ".jpg");
		outputImage.getAbsolutePath();
		Uri destinationUri = Uri.fromFile(outputImage);

		UCrop uCrop = UCrop.of(uri, destinationUri);
		UCrop.Options options = new UCrop.Options();
		options.setAllowedGestures(3, 3, 3);
		options.setHideBottomControls(true);
		options.setFreeStyleCropEnabled(false);
		options.setMaxBitmapSize(512);
		options.setCompressionFormat(Bitmap.CompressFormat.PNG);
		options.setToolbarColor(Color.parseColor("#000000"));
		options.setStatusBarColor(Color.parseColor("#000000"));
		options.setToolbarTitle("");
		options.setToolbarWidgetColor(Color.parseColor("#FFFFFF"));
		uCrop.withOptions(options);
		uCrop.withAspectRatio(512f, 512f);

		if (source instanceof Fragment) {
			// Starting with the Fragment sends the UCrop.REQUEST_CROP result back to that
			// fragment.
			uCrop.start(((Fragment) source).getContext(), (Fragment) source);
		} else if (source instanceof Activity) {
			uCrop.start((Activity) source);
		}
		EventBus.getInstance().postDelayed(new TabEvent(900, "photo_clip"), 1000L);
		return destinationUri;
	}

	/**
	 * Either onSuccess with a non-null Uri or onFailure is called; deliverResult shows when both
	 * can occur.
	 */
	public interface PickCallback {
		void onSuccess(Uri resultUri);

		void onFailure();
	}
}
