/*
 * Runs after the preview image is set. If the fragment still has a context, it hides the header
 * loading indicator and then starts the sticker file download from the updater's URL and URI.
 */
package app.sticker.detail;

import task.Task3;

class HideProgressTask extends Task3{
    final  ImageLoadListener imageLoadListener;
    HideProgressTask(ImageLoadListener listener) {
        super();
        this.imageLoadListener = listener;
    }

    @Override
    public void execute() {
        if(imageLoadListener.detailUpdater.fragment.getContext() == null) {
            return;
        }
        imageLoadListener.detailUpdater.fragment.headerLoading.hide();
        StickerDetailUpdater updater = imageLoadListener.detailUpdater;
        updater.fragment.downloadStickerFile(updater.downloadUrl, updater.uri.toString());
    }
}
