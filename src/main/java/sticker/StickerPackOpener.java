/*
 * Static entry points that run sticker-pack work as Task2 pipelines and report to listener
 * callbacks. openStickerPack chains a login step with an export step, and openOnlineStickerPack
 * chains a constant TRUE with a download step. openEditor calls WaHelper and then waits. Steps
 * that need a later UI result park their emitter in a static field, loginCallback or pairCallback
 * with pendingPack. onLoginResult or onPaymentResult then completes and clears it. Each is a
 * single slot, so a new pending request overwrites an earlier one.
 */
package sticker;

import android.util.Pair;

import androidx.fragment.app.FragmentActivity;

import ad.exception.AdErrorCodeException;
import ad.exception.AdLoadException;
import ad.exception.BaseAdException;
import ad.exception.LoginFailedException;

import app.blocklist.WaHelper;
import app.sticker2.StickerListener;
import app.sticker2.UGCPackHelper;

import com.calrolin.uc.User;
import com.calrolin.uc.UserCenter;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.StickerPack;

import logging.Logger2;

import io.reactivex.rxjava3.core.Emitter;
import reactive.Task2;

public class StickerPackOpener {
    /**
     * Pack handed to the parked editor emitter; set together with pairCallback in prepareEditor
     * and cleared with it in onPaymentResult.
     */
    private static StickerPack pendingPack;

    /** login */
    private static Emitter<User> loginCallback;

    /**
     * Editor emitter waiting for onPaymentResult; set in prepareEditor when WaHelper returns true.
     */
    private static Emitter<Pair<Integer, StickerPack>> pairCallback;

    /**
     * upload
     */
    private static Task2 createDownloadObservable(StickerPack model, boolean autoLogin) {
        // The export starts when the task is subscribed, and its callback emits the online pack or
        // an AdLoadException.
        return Task2.create(emitter -> fetchOnlinePack(model, autoLogin, emitter));
    }

    public static void openStickerPack(FragmentActivity activity, StickerPack model, boolean autoLogin, StickerListener.UploadListener listener) {
        // The listener is used before any check, so it must be non-null; a null model still gets
        // onStart2 and then onFailed.
        listener.onStart2(model);
        if (model == null) {
            listener.onFailed(model, new NullPointerException("sticker must be not null"));
            return;
        }

        Task2 loginObservable = createLoginObservable(activity, autoLogin);
        Task2 downloadObserver = createDownloadObservable(model, autoLogin);
        // Items from both steps go to handleStickerPackResult, and errors go to
        // notifyStickerPackResult.
        Task2.concat(loginObservable, downloadObserver)
                .subscribe(it -> handleStickerPackResult(listener, model, it),
                        it -> notifyStickerPackResult(listener, model, it));
    }

    private static void handleStickerPackResult(StickerListener.UploadListener listener, StickerPack model, Object it) throws Exception {
        // A FALSE item is turned into LoginFailedException; the User that the login step emits
        // matches neither branch and is ignored.
        if (it instanceof Boolean && !(Boolean) it) {
            throw new LoginFailedException();
        }
        if (it instanceof OnlineStickerPack && listener != null) {
            listener.onUploadSuccess(model, (OnlineStickerPack) it);
        }
    }


    private static void notifyStickerPackResult(StickerListener.UploadListener listener, StickerPack model, Object it) throws Exception {
        if (listener == null) return;
        // Login failure maps to onPermissionDenied and export failure (AdLoadException) to
        // onUploadFailed. Anything else, including the plain Exception from onLoginResult, goes to
        // onFailed.
        if (it instanceof LoginFailedException) {
            listener.onPermissionDenied(model);
        } else if (it instanceof AdLoadException) {
            listener.onUploadFailed(model);
        } else {
            listener.onFailed(model, (Throwable) it);
        }
    }


    /**
     * The failure code is wrapped in AdLoadException; on success the pack is emitted and the task
     * completes.
     */
    private static void fetchOnlinePack(StickerPack model, boolean autoLogin, Emitter emitter) throws Exception {
        UGCPackHelper.exportPack(model, autoLogin, new UGCPackHelper.DownloadCallback() {
            @Override
            public void onFailed(int code) {
                emitter.onError(new AdLoadException(code));
            }

            @Override
            public void onSuccess(OnlineStickerPack onlineStickerPack) {
                emitter.onNext(onlineStickerPack);
                emitter.onComplete();
            }
        });
    }

    /**
     * login
     */
    private static Task2 createLoginObservable(FragmentActivity activity, boolean autoLogin) {
        return Task2.create(emitter -> ensureLogin(autoLogin, activity, emitter));
    }

    private static void ensureLogin(boolean autoLogin, FragmentActivity activity, Emitter emitter) throws Exception {
        // With autoLogin the current user is emitted without checking whether anyone is signed in.
        if (autoLogin) {
            emitter.onNext(UserCenter.getInstance().getCurrentUser());
            emitter.onComplete();
        } else {
            boolean isLogged = UserCenter.getInstance().isSignedIn();
            if (isLogged) {
                emitter.onNext(UserCenter.getInstance().getCurrentUser());
                emitter.onComplete();
            } else {
                // Not signed in, so the emitter is parked and the task stays pending until
                // onLoginResult is called.
                loginCallback = emitter;
                UserCenter.showLoginDialog(activity.getSupportFragmentManager(), 0, "Unknown", null);
            }
        }
    }

    /**
     * Completes or fails the parked login emitter once and then clears it; calls with nothing
     * parked are ignored.
     */
    public static void onLoginResult(boolean it) {
        if (loginCallback == null) {
            return;
        }
        if (it) {
            loginCallback.onNext(UserCenter.getInstance().getCurrentUser());
            loginCallback.onComplete();
        } else {
            loginCallback.onError(new Exception("login failed"));
        }
        loginCallback = null;
    }

    // 3000 completes the pending task, 3001 cancels it, any other code fails it
    public static void onPaymentResult(int result) {
        // Does nothing unless both fields are set. onEditorResult turns an AdErrorCodeException
        // into onError with its code before checking for BaseAdException, which becomes onCancel.
        if (pairCallback != null && pendingPack != null) {
            if (result == 3000) {
                pairCallback.onNext(new Pair<>(result, pendingPack));
                pairCallback.onComplete();
            } else if (result == 3001) { // canceled
                pairCallback.onError(new BaseAdException());
            } else {
                pairCallback.onError(new AdErrorCodeException(2));
            }
            pairCallback = null;
            pendingPack = null;
        }
    }


    /**
     * download
     */
    private static Task2 createOnlineDownloadObservable(OnlineStickerPack model, StickerListener.DownloadListener listener) {
        // The download callback emits the local pack or an AdLoadException that carries the
        // failure code.
        return Task2.create(emitter -> downloadOnlinePack(model, emitter));
    }

    public static void openOnlineStickerPack(FragmentActivity activity, OnlineStickerPack model, StickerListener.DownloadListener<OnlineStickerPack> listener) {
        listener.onStart2(model);
        if (model == null) {
            listener.onFailed(model, new NullPointerException("online sticker must be not null"));
            return;
        }

        // The first step emits TRUE, which handleOnlinePackResult passes over because only FALSE
        // raises LoginFailedException.
        Task2 loginObservable = Task2.just(Boolean.TRUE);
        Task2 downloadObserver = createOnlineDownloadObservable(model, listener);
        Task2.concat(loginObservable, downloadObserver)
                .subscribe(it -> handleOnlinePackResult(listener, model, it),
                        it -> notifyOnlinePackResult(listener, model, it));

    }

    private static void handleOnlinePackResult(StickerListener.DownloadListener listener, OnlineStickerPack model, Object it) throws Exception {
        if (it instanceof Boolean && !(Boolean) it) {
            throw new LoginFailedException();
        }
        if (it instanceof StickerPack && listener != null) {
            listener.onDownloadSuccess(model, (StickerPack) it);
        }
    }

    /**
     * Same mapping as the upload path but with download callbacks; an exception thrown by a
     * listener is logged and not passed on.
     */
    private static void notifyOnlinePackResult(StickerListener.DownloadListener listener, OnlineStickerPack model, Object it) throws Exception {
        if (listener == null) return;
        try {
            if (it instanceof LoginFailedException) {
                listener.onPermissionDenied(model);
            } else if (it instanceof AdLoadException) {
                listener.onDownloadFailed(model);
            } else {
                listener.onFailed(model, (Throwable) it);
            }
        } catch (Exception e) {
            Logger2.logException("ObservableHelper", e);
        }
    }
    private static void downloadOnlinePack(OnlineStickerPack model, Emitter emitter) throws Exception {
        UGCPackHelper.downloadPack(model, new UGCPackHelper.ExportCallback() {
            @Override
            public void onFailed(int code) {
                emitter.onError(new AdLoadException(code));
            }

            @Override
            public void onSuccess(StickerPack pack) {
                emitter.onNext(pack);
                emitter.onComplete();
            }
        });
    }


    /**
     * editor
     */
    public static void openEditor(final FragmentActivity activity, StickerPack model, StickerListener.TaskListener listener) {
        // Success needs onPaymentResult(3000) to emit, and onEditorSuccess ignores the emitted
        // value.
        Task2 editorObservable = Task2.create(emitter -> prepareEditor(activity, model, emitter));
        editorObservable.subscribe(it -> onEditorSuccess(listener, it),
                it -> onEditorResult(listener, it));
    }

    /**
     * Errors that are neither of these exception types produce no callback at all.
     */
    private static void onEditorResult(StickerListener.TaskListener listener, Object it) throws Exception {
        if (it instanceof AdErrorCodeException) {
            int code = ((AdErrorCodeException) it).getCode();
            listener.onError(code, "1111");
        } else if (it instanceof BaseAdException) {
            listener.onCancel();
        }
    }

    private static void onEditorSuccess(StickerListener.TaskListener listener, Object it) throws Exception {
        listener.onSuccess();
    }

    private static void prepareEditor(FragmentActivity activity, StickerPack model, Emitter emitter) throws Exception {
        // True parks the emitter and pack for onPaymentResult; false fails at once with
        // AdErrorCodeException(1), reported through onError with that exception's code.
        boolean isPurchased = WaHelper.addStickerPackToWa(activity, model, "editor");
        if (isPurchased) {
            pairCallback = emitter;
            pendingPack = model;
        } else {
            emitter.onError(new AdErrorCodeException(1));
        }
    }


}
