/*
 * Shows one online sticker's large thumbnail and reports taps on it to the listener.
 */
package app.picker;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.personal.R;
import com.bratelio.sticker.pojo.OnlineSticker;

import app.ui.ClickUtils;
import app.ui.ImageLoader;

public class StickerViewHolder extends RecyclerView.ViewHolder {

    private final SimpleDraweeView previewView;

    public StickerViewHolder(@NonNull View itemView) {
        super(itemView);
        previewView = itemView.findViewById(R.id.preview);
    }

    public void bind(OnlineSticker sticker, boolean showAd, ImagePickerAdapter.ImagePickerListener listener) {
        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        // With showAd the row is collapsed to zero size and hidden, though its thumbnail is still
        // loaded; otherwise it fills the width at its natural height.
        if(showAd){
            lp.height=0;
            lp.width=0;
        }else{
            lp.height= ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.width= ViewGroup.LayoutParams.MATCH_PARENT;
        }
        itemView.setLayoutParams(lp);
        itemView.setVisibility(showAd ? View.GONE:View.VISIBLE);
        ImageLoader.loadUrl(previewView, sticker.getThumbWithSize(OnlineSticker.ThumbSize.LARGE));
        previewView.setOnClickListener(v -> {
            if (listener != null && !ClickUtils.isFastClick(v)) {
                listener.onStickerClick(sticker);
            }
        });
    }

}
