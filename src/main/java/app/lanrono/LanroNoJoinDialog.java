/*
 * Bottom sheet that gets a WhatsApp group invite link and opens it. On view creation, loadWaLink
 * either reuses a link cached in KeyValueStore or requests one through LanroNoApi on an io thread
 * and handles the result on the main thread. The sheet switches between three layers inside
 * layerContainer (loading, successful and failed) through showOnly. A non-empty link opens after a
 * delay, notifies the listener and dismisses the sheet. An empty link or an error shows the failed
 * layer, whose retry button runs loadWaLink again.
 */
package app.lanrono;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.style.personal.R;
import com.bratelio.sticker.http.HttpCallback;
import com.bratelio.sticker.http.Result;

import app.blocklist.WaHelper;

import anim.AnimUtils;

import org.json.JSONObject;

import app.binding.LanronoJoinDialogBinding;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import storage.KeyValueStore;

import api.LanroNoApi;

import subscription.EventMessage;

public class LanroNoJoinDialog extends BottomSheetDialogFragment {
    private LanronoJoinDialogBinding binding;
    private io.reactivex.rxjava3.disposables.Disposable disposable;
    private Listener listener;
    /**
     * Created without a Looper argument, so it posts to the looper of the thread that constructs
     * the fragment.
     */
    private final Handler handler = new Handler();

    /**
     * Fades out the close button one second after the failed layer appears; showOnly and dismiss
     * both remove it from the handler.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideHint();
        }
    };

    private Single<String> createWaLinkObservable() {
        return Single.create(emitter -> fetchWaLink(emitter));
    }

    private void bindClickListeners() {
        binding.closeButton.setOnClickListener(this::onCloseClick);
        binding.failedLayer.retryButton.setOnClickListener(this::onJoinClick);
    }

    /**
     * Adapts the callback API to the Single. A failure becomes an error. A success always emits a
     * string, which is empty when the result is null, its content is empty, the JSON cannot be
     * parsed, or the waLink key is absent.
     */
    private void fetchWaLink(SingleEmitter<String> emitter) throws Exception {
        LanroNoApi.joinLanroNo(new HttpCallback<Result>() {

            @Override
            public void onFailure(Result result) {
                emitter.onError(new Exception());
            }

            @Override
            public void onSuccess(Result data) {
                String link = "";
                if (data != null) {
                    try {
                        String json = data.getContent();
                        if (!TextUtils.isEmpty(json)) {
                            JSONObject jsonObject = new JSONObject(json);
                            link = jsonObject.optString("waLink", "");
                        }
                    } catch (Exception e) {
                    }
                }

                emitter.onSuccess(link);
            }
        });

    }

    private void onCloseClick(View v) {
        dismiss();
    }

    private void onJoinClick(View v) {
        loadWaLink();
    }

    /**
     * Used only for the cached link. It does not store the link again, so the 24-hour lifetime set
     * by openWaLinkAndSave is not extended.
     */
    private void openWaLinkAndDismiss(String link) {
        WaHelper.joinWhatsAppGroup(getContext(), link);

        if (listener != null) {
            listener.onDismissed();
        }
        dismiss();
    }

    /**
     * On the cached path loadWaLink has already waited 1000 ms, and this adds another 1000 ms with
     * the successful layer showing, so a cached link opens about 2 s after loadWaLink runs.
     */
    private void openWaLinkDelayed(final String link) {
        showLoading();
        binding.getRoot().postDelayed(() -> openWaLinkAndDismiss(link), 1000);
    }

    /**
     * For a freshly fetched link, the link is stored for 86400000 ms (24 hours), so loadWaLink
     * calls within that time skip the network request.
     */
    private void openWaLinkAndSave(String link) {
        WaHelper.joinWhatsAppGroup(getContext(), link);
        KeyValueStore.getInstance().putWithTtl("LANRONO_JOIN_LINK", 86400000L, link);

        if (listener != null) {
            listener.onDismissed();
        }
        dismiss();
    }

    /**
     * An empty link gets the same failed layer as a request error, so retry is offered in both
     * cases.
     */
    private void handleWaLink(String link) throws Exception {
        if (link.isEmpty()) {
            showFallbackAndDismiss();
            return;
        }

        showLoading();
        binding.getRoot().postDelayed(() -> {
            openWaLinkAndSave(link);
        }, 1000L);
    }

    private void showError(Throwable throwable) throws Exception {
        showFallbackAndDismiss();
    }

    private void loadWaLink() {
        // Resetting to the loading layer first matters when this runs from the retry button on the
        // failed layer.
        showIdle();
        String cachedLink = KeyValueStore.getInstance().getString("LANRONO_JOIN_LINK");
        if (!TextUtils.isEmpty(cachedLink)) {
            binding.getRoot().postDelayed(() -> openWaLinkDelayed(cachedLink), 1000);
        } else {
            // The subscription is kept so dismiss can cancel a request still in flight. Results
            // are observed on the main thread because both handlers change views.
            disposable = createWaLinkObservable().subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::handleWaLink, this::showError);
        }
    }

    private void hideHint() {
        AnimUtils.fadeOut(binding.closeButton, null);
    }

    private void scheduleAutoHide() {
        handler.postDelayed(hideRunnable, 1000);
    }

    /**
     * Shows the close button and cancels any pending fade. Exactly one child of layerContainer
     * stays visible.
     */
    private void showOnly(View target) {
        // The close button is made visible again because hideRunnable may have faded it out after
        // an earlier failure.
        binding.closeButton.setVisibility(View.VISIBLE);
        handler.removeCallbacks(hideRunnable);

        ViewGroup container = binding.layerContainer;
        // If target is not a child of layerContainer, every child ends up GONE.
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            child.setVisibility(child == target ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void dismiss() {
        // The pending fade and the subscription are cancelled before closing.
        // dismissAllowingStateLoss lets this run from delayed callbacks even after the host has
        // saved its state.
        handler.removeCallbacks(hideRunnable);
        if (disposable != null) {
            disposable.dispose();
        }

        dismissAllowingStateLoss();
    }

    @Override
    public int getTheme() {
        return R.style.AppBottomSheetDialogTheme;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside touches do not close the sheet, so it closes through dismiss.
        setCancelable(false);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = LanronoJoinDialogBinding.inflate(inflater, container, false);
        bindClickListeners();
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadWaLink();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Called only on the paths that hand a link to WaHelper. The close button dismisses without
     * calling it.
     */
    public interface Listener {
        void onDismissed();
    }

    /**
     * Shows the failed layer and starts the one-second fade of the close button. The sheet itself
     * stays open, so retry remains reachable.
     */
    public void showFallbackAndDismiss() {
        showOnly(binding.failedLayer.getRoot());
        scheduleAutoHide();
    }

    /**
     * Reveals successfulLayer while a link is about to be opened.
     */
    public void showLoading() {
        showOnly(binding.successfulLayer.getRoot());
    }

    /**
     * Reveals loadingLayer while the link is being obtained.
     */
    public void showIdle() {
        showOnly(binding.loadingLayer.getRoot());
    }
}
