/*
 * Shows one picture file in the grid with a round badge that, in select mode, shows its selection
 * number. Taps go to the shared listener: a selection toggle in select mode, otherwise the file's
 * path.
 */
package app.picker;

import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.personal.R;

import java.io.File;
import java.util.Map;

import app.ui.ClickUtils;
import app.ui.ImageLoader;
import drawable.TextBadgeDrawable;

public class PictureViewHolder extends RecyclerView.ViewHolder {

    private final SimpleDraweeView previewView;
    private final FrameLayout multiBox;
    private final SimpleDraweeView multiNumView;
    private final String TAG="PictureViewHolder";

    public PictureViewHolder(@NonNull View itemView) {
        super(itemView);
        previewView = itemView.findViewById(R.id.preview);
        multiNumView = itemView.findViewById(R.id.multi_num);
        multiBox=itemView.findViewById(R.id.multi_box);
    }

    public void bind(PictureItem pictureItem, boolean selectMode, Map<Integer, Integer> selectedPositions, int position, ImagePickerAdapter.ImagePickerListener listener) {
        // The selection box is visible only in select mode.
        multiBox.setVisibility(selectMode ? View.VISIBLE:View.GONE);
        File file = (File) pictureItem.getValue();
        ImageLoader.loadUri(previewView, Uri.fromFile(file));
        bindMultiNum(pictureItem, selectMode, selectedPositions, position, listener);
    }

    public void bindMultiNum(PictureItem pictureItem, boolean selectMode, Map<Integer, Integer> selectedPositions, int position, ImagePickerAdapter.ImagePickerListener listener) {
        // selectedPositions maps adapter positions to the number shown in the badge; for example,
        // position 5 mapped to 2 shows "2" in the accent colour, while an unselected item gets an
        // empty grey badge.
        Integer selectId = selectedPositions.get(position);
        TextBadgeDrawable multiDrawable = TextBadgeDrawable.builder()
                .beginConfig()
                .fontSize(ClickUtils.getDimensionPx(R.dimen.common_14))
                .bold()
                .endConfig()
                .buildRound(selectId != null ? selectId.toString():"", ContextCompat.getColor(itemView.getContext(),selectId != null ? R.color.colorAccent:R.color.grey));
        multiNumView.setImageDrawable(multiDrawable);
        File file = (File) pictureItem.getValue();
        itemView.setOnClickListener(v -> {
            if (listener != null && !ClickUtils.isFastClick(v)) {
                if(selectMode){
                    // selectId is captured at bind time, so the item must be rebound after a
                    // selection change for the next tap to flip it back.
                    listener.onSelectChanged(position, selectId == null);
                }else{
                    listener.onPictureClick(file.getAbsolutePath());
                }
            }
        });
    }
}
