/*
 * Callback contracts for sticker pack transfers. StickerListener carries the accepts filter and
 * the start, progress, failure and permission events, and UploadListener and DownloadListener add
 * their own success and failure endings. TaskListener is a separate lifecycle with no pack, and
 * the NoOp classes give empty bodies so callers override only what they need.
 */
package app.sticker2;

import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.StickerPack;

public interface StickerListener<E> {
    /**
     * StickerCloudManager.replayProgress asks this before sending a replayed event to a listener.
     */
    boolean accepts(E stickerPack);

    void onStart2(E pack);

    void onFailed(E pack, Throwable throwable);

    void onProgress(E pack, long current, long max);

    void onPermissionDenied(E pack);

    /**
     * Abstract because accepts has no body here, so each subclass decides which packs it hears
     * about.
     */
    abstract class NoOpUploadListener implements UploadListener<StickerPack> {
        @Override
        public void onFailed(StickerPack pack, Throwable throwable) {
        }

        public void onStart2(StickerPack pack) {
        }

        @Override
        public void onProgress(StickerPack pack, long current, long max) {
        }

        @Override
        public void onPermissionDenied(StickerPack pack) {
        }

        @Override
        public void onUploadFailed(StickerPack pack) {
        }

        @Override
        public void onUploadSuccess(StickerPack pack, OnlineStickerPack onlinePack) {
        }
    }


    /**
     * The added methods take StickerPack rather than E.
     */
    interface UploadListener<E extends StickerPack> extends StickerListener<E> {
        void onUploadFailed(StickerPack pack);

        void onUploadSuccess(StickerPack pack, OnlineStickerPack onlinePack);

    }

    interface DownloadListener<E extends OnlineStickerPack> extends StickerListener<E> {
        void onDownloadSuccess(OnlineStickerPack pack, StickerPack localPack);

        void onDownloadFailed(OnlineStickerPack pack);
    }

    /**
     * Not a StickerListener, so addListener in StickerCloudManager ignores it.
     */
    interface TaskListener {
        void onStart();

        void onSuccess();

        void onError(int errorCode, String msg);

        void onProgress(long count, long fileSize);

        void onCancel();

        void onComplete();
    }

    class NoOpTaskListener implements TaskListener {

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess() {
        }

        @Override
        public void onError(int errorCode, String msg) {
        }

        @Override
        public void onProgress(long count, long fileSize) {
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onComplete() {
        }
    }
}
