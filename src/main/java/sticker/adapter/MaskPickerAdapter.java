/*
 * Backs a RecyclerView picker with eighteen fixed mask drawables, each shown in a cell of the same
 * size. Until setPreviewBitmap is called, each cell shows its raw drawable. After that, each cell
 * shows the bitmap masked by its drawable, and all rows are rebound. Selection starts at position
 * 0 and is shown as a visible flag. A click reports the chosen drawable id and position to the
 * optional listener.
 */
package sticker.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.style.personal.R;
import com.bratelio.sticker.moudle.maker.sticker.widget.MaskForegroundImageView;
import com.bratelio.sticker.moudle.maker.sticker.widget.MaskImageView;

import java.util.ArrayList;
import java.util.List;

public class MaskPickerAdapter extends RecyclerView.Adapter<MaskPickerAdapter.MaskHolder> {
    private OnMaskSelectListener listener;
    /**
     * Index into resIdList; starting at 0 lets getSelectedResId return the first mask before any
     * click.
     */
    private int selectedPosition = 0;
    private static int[] stickerResIds = new int[]{
            R.drawable.sticker_filled_1,
            R.drawable.sticker_filled_2,
            R.drawable.sticker_filled_3,
            R.drawable.sticker_filled_4,
            R.drawable.sticker_filled_5,
            R.drawable.sticker_filled_6,
            R.drawable.sticker_filled_7,
            R.drawable.sticker_filled_8,
            R.drawable.sticker_filled_9,
            R.drawable.sticker_filled_10,
            R.drawable.sticker_filled_11,
            R.drawable.sticker_filled_12,
            R.drawable.sticker_filled_13,
            R.drawable.sticker_filled_14,
            R.drawable.sticker_filled_15,
            R.drawable.sticker_filled_16,
            R.drawable.sticker_filled_17,
            R.drawable.sticker_filled_18,
    };
    /**
     * List copy of stickerResIds, filled once in the constructor; its size is the item count.
     */
    private List<Integer> resIdList = new ArrayList<>();
    private Bitmap previewBitmap;

    public MaskPickerAdapter() {
        for (int resId : stickerResIds) {
            resIdList.add(resId);
        }
    }

    /**
     * Turns on only the clicked holder's flag; other rows update their flags when next bound,
     * since onBindViewHolder compares each position with selectedPosition.
     */
    private void onItemClick(int position, MaskHolder holder, View v) {
        selectedPosition = position;
        holder.selectedFlag.setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onItemSelected(resIdList.get(position), position);
        }
    }

    public int getSelectedResId() {
        return resIdList.get(selectedPosition);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public void onBindViewHolder(@NonNull MaskHolder holder, int position) {
        // The position is captured at bind time, so a click reports the index the row had when it
        // was bound.
        holder.preview.setOnClickListener(v -> onItemClick(position, holder, v));
        holder.selectedFlag.setVisibility(selectedPosition == position ? View.VISIBLE : View.INVISIBLE);
        // Exceptions from setting the images are caught and ignored, so a failing cell keeps
        // whatever it showed before.
        try {
            if (previewBitmap != null ) {
                // With a preview bitmap the cell shows that bitmap masked by this drawable; both
                // branches give the foreground view the same drawable.
                holder.preview.setMaskedBitmap(previewBitmap, resIdList.get(position));
                holder.maskPreview.setMaskRes(resIdList.get(position));
            } else {
                holder.preview.setImageResource(resIdList.get(position));
                holder.maskPreview.setMaskRes(resIdList.get(position));
            }
        } catch (Exception ignored) {

        }
    }

    @NonNull
    @Override
    public MaskHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.holder_mask_layout, parent, false);
        MaskHolder holder = new MaskHolder(view);
        // Each cell's container and both image views are forced to the common_100 dimension in
        // pixels, overriding the sizes in the layout.
        int size = parent.getResources().getDimensionPixelSize(R.dimen.common_100);
        holder.previewContainer.getLayoutParams().width = size;
        holder.previewContainer.getLayoutParams().height = size;
        holder.preview.getLayoutParams().width = size;
        holder.preview.getLayoutParams().height = size;
        holder.maskPreview.getLayoutParams().width = size;
        holder.maskPreview.getLayoutParams().height = size;
        return holder;
    }

    /**
     * Rebinds every row, since each cell's image depends on the bitmap; passing null returns the
     * cells to their plain drawables.
     */
    public void setPreviewBitmap(Bitmap bitmap) {
        previewBitmap = bitmap;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return resIdList.size();
    }

    public void setListener(OnMaskSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Holds the four views of one cell, looked up once when the holder is created.
     */
    static class MaskHolder extends RecyclerView.ViewHolder {
        View selectedFlag;
        View previewContainer;
        MaskImageView preview;
        MaskForegroundImageView maskPreview;

        public MaskHolder(View itemView) {
            super(itemView);
            previewContainer = itemView.findViewById(R.id.preview_container);
            selectedFlag = itemView.findViewById(R.id.selected_flag);
            preview = itemView.findViewById(R.id.preview);
            maskPreview = itemView.findViewById(R.id.mask_preview_bg_mask);
        }
    }

    /**
     * Receives the drawable id and position of a clicked cell.
     */
    public interface OnMaskSelectListener {
        void onItemSelected(int resId, int position);
    }
}
