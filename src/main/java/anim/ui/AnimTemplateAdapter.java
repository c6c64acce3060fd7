/*
 * Binds a list of animated template file names to preview tiles, each loading its image from the
 * app's anim asset folder through Fresco. The adapter keeps the caller's list reference rather
 * than a copy, so the owner fills that list and then calls notifyDataSetChanged. A tap on a tile
 * passes the full asset URI, not the bare name, to TemplateClickListener, after a null check on
 * the listener and a fast-click filter.
 */
package anim.ui;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.style.personal.R;

import java.util.List;

import app.ui.ClickUtils;
import logging.Logger2;
import app.config.RemoteConfigLoader;

public class AnimTemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<String> items;
    private final LayoutInflater inflater;
    private final AnimTemplateAdapter.TemplateClickListener clickListener;

    public AnimTemplateAdapter(List<String> items,
                               LayoutInflater inflater,
                               TemplateClickListener clickListener) {
        this.items = items;
        this.inflater = inflater;
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever builds AnimTemplateViewHolder, so this check passes for
        // every holder this adapter creates.
        if (holder instanceof AnimTemplateViewHolder) {
            ((AnimTemplateViewHolder) holder).bind(items.get(position), clickListener);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View child = inflater.inflate(R.layout.anim_template_item, parent, false);
        return new AnimTemplateViewHolder(child);
    }

    private static class AnimTemplateViewHolder extends RecyclerView.ViewHolder {

        private final String tag = "AnimTemplateViewHolder";

        private final SimpleDraweeView preview;

        public AnimTemplateViewHolder(@NonNull View itemView) {
            super(itemView);
            preview = itemView.findViewById(R.id.preview);
        }

        public void bind(String uri, TemplateClickListener clickListener) {
            uri = "asset:///anim/" + uri;

            Logger2.d(tag, uri);

            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri)).build();

            // Passing the previous controller lets Fresco reuse it when the holder is recycled;
            // whether animations play automatically follows the remote config flag.
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setAutoPlayAnimations(RemoteConfigLoader.getInstance().isAlwaysEnabled())
                    .setOldController(preview.getController())
                    .build();
            this.preview.setController(controller);
            // The parameter was reassigned above, so it is not effectively final and cannot be
            // captured by the lambda; this local copy can.
            String finalUri = uri;
            this.itemView.setOnClickListener(v -> onItemClicked(clickListener, finalUri, v));
        }

        private static void onItemClicked(TemplateClickListener listener, String uri, View v) {
            // Taps that ClickUtils.isFastClick reports as too quick are dropped, as are all taps
            // when no listener was supplied.
            if (listener != null && !ClickUtils.isFastClick(v)) {
                listener.onItemClick(uri);
            }
        }
    }

    public interface TemplateClickListener {

        void onItemClick(String template);
    }
}
