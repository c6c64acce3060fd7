/*
 * Shows a grid of square image cells, one per string in the adapter's list, and reports taps back
 * to the owner with the tapped string and its index. Each entry is drawn one of three ways: the
 * "camera" entry shows the fixed gallery drawable, a null entry leaves the cell blank and
 * untappable, and any other string is turned into a Uri and loaded through Fresco, downscaled to
 * the cell size. setItems replaces the whole list through ThreadUtils.runUiTask and redraws every
 * cell.
 */
package app.sticker.ui;

import app.config.RemoteConfigLoader;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calrolin.common.utils.ThreadUtils;
import com.style.personal.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.ui.FileUtils;

import com.facebook.imagepipeline.common.ResizeOptions;

import com.facebook.drawee.interfaces.DraweeController;

import task.Task3;

import storage.LocalPackStore;

import core.AppContext;

public class LocalImageAdapter extends RecyclerView.Adapter<LocalImageAdapter.ImageViewHolder> {
    /**
     * The adapter's own list; setItems copies entries into it instead of keeping the caller's
     * list, and duplicates matter because clicks look positions up by value.
     */
    private List<String> items = new ArrayList<>();
    private OnItemClickListener clickListener;
    /**
     * Pixel edge length used both for the cell's width and height and for the decode size passed
     * to Fresco.
     */
    private int imageSize;

    public interface OnItemClickListener {
        void onItemClick(View view, String path, int position);
    }

    LocalImageAdapter(OnItemClickListener onItemClickListener, int size) {
        this.clickListener = onItemClickListener;
        this.imageSize = size;
    }

    /**
     * The index is found with indexOf at tap time, not taken from the bound position, so it
     * matches the current list; with duplicate strings the first match is reported, and a string
     * no longer in the list gives -1.
     */
    private void dispatchClick(String pictureUri, View view) {
        OnItemClickListener clickListener = this.clickListener;
        if (clickListener != null) {
            clickListener.onItemClick(view, pictureUri, this.items.indexOf(pictureUri));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        String uri = this.items.get(position);
        // TextUtils.equals returns false for null, so a null entry falls through safely to the
        // next branch.
        if (TextUtils.equals("camera", uri)) {
            holder.image.setImageResource(R.drawable.gallery);
        } else if (uri == null) {
            // Null entries clear the cell and return here, so they skip the click listener
            // assignment at the end.
            holder.image.setController(null);
            holder.image.setOnClickListener(null);
            return;
        } else {
            Uri parse;
            com.facebook.imagepipeline.request.ImageRequest request;

            if (FileUtils.isFilePath(uri)) {
                parse = Uri.fromFile(new File(uri));
            } else {
                parse = LocalPackStore.toUri(uri);
            }
            // The resize options ask the pipeline to decode at about imageSize by imageSize
            // instead of full resolution, e.g. about 200x200 when imageSize is 200.
            request = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(parse).setResizeOptions(new ResizeOptions(this.imageSize, this.imageSize)).build();
            // Passing the old controller lets Fresco reuse the recycled cell's controller;
            // animated images autoplay only when the remote config flag is on.
            DraweeController controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setImageRequest(request)
                    .setAutoPlayAnimations(RemoteConfigLoader.getInstance().isAlwaysEnabled())
                    .setOldController(holder.image.getController()).
                    build();
            holder.image.setController(controller);
        }

        // The lambda captures the string, not the position, which is why dispatchClick looks the
        // index up again.
        holder.image.setOnClickListener((v) -> dispatchClick(uri, v));
    }

    @Override
    @NonNull
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(AppContext.get()).inflate(R.layout.local_image, viewGroup, false);
        ImageViewHolder holder = new ImageViewHolder(itemView);
        // Width and height are both forced to imageSize so every cell is square whatever the
        // layout file says.
        ViewGroup.LayoutParams layoutParams = holder.image.getLayoutParams();
        layoutParams.height = this.imageSize;
        layoutParams.width = this.imageSize;
        return holder;
    }

    /**
     * The task reads the given list when it runs, not when setItems is called, so changes made to
     * it before then are picked up.
     */
    public void setItems(List<String> items) {
        ThreadUtils.runUiTask(new Task3() {
            @Override
            public void onRun() {
                LocalImageAdapter.this.items.clear();
                LocalImageAdapter.this.items.addAll(items);
                notifyDataSetChanged();
            }
        }, 0, 0);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView image;

        public ImageViewHolder(View view) {
            super(view);
            this.image = (SimpleDraweeView) view.findViewById(R.id.sticker_preview);
        }
    }
}
