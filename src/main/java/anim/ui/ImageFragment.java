/*
 * A bottom sheet that shows a fixed list of emoji in a four-column grid. Tapping a cell draws that
 * emoji into a square bitmap with render, hands it to the listener if one is set, and closes the
 * sheet. The adapter is an anonymous class that reads EMOJIS and the listener field directly, so
 * setting a new listener after the sheet is shown affects the next tap.
 */
package anim.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.binding.EmojiDialogBinding;

/** The emoji sheet of the sticker editor: a tapped emoji comes back as a bitmap to add. */
public class ImageFragment extends BottomSheetDialogFragment {
    public interface OnEmojiSelected {
        void onEmojiSelected(Bitmap bitmap);
    }

    /**
     * Twelve entries, shown in this order as three rows of four cells; a position in the grid is
     * an index into this array.
     */
    private static final String[] EMOJIS = {"\uD83D\uDE02", "\uD83D\uDE0D", "\uD83D\uDE0E", "\uD83D\uDE2D", "\uD83D\uDE21", "\uD83D\uDC4D",
            "\u2764\uFE0F", "\uD83D\uDD25", "\uD83C\uDF89", "\uD83D\uDE31", "\uD83E\uDD14", "\uD83D\uDE09"};
    /**
     * May stay null; then a tap only dismisses the sheet.
     */
    private OnEmojiSelected listener;

    public void setOnEmojiSelected(OnEmojiSelected listener) {
        this.listener = listener;
    }

    /**
     * Draws the text centred in a transparent size×size bitmap with a font size of 80% of the
     * side. The baseline y moves the glyph's middle to the centre: ascent is negative and descent
     * positive. With size 256 and example metrics of ascent -190 and descent 50, y = 128 - (-140 /
     * 2) = 198.
     */
    static Bitmap render(String emoji, int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(size * 0.8f);
        paint.setTextAlign(Paint.Align.CENTER);
        float y = size / 2f - (paint.descent() + paint.ascent()) / 2f;
        new Canvas(bitmap).drawText(emoji, size / 2f, y, paint);
        return bitmap;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        EmojiDialogBinding binding = EmojiDialogBinding.inflate(inflater, container, false);
        // Four columns; the grid layout gives each cell a quarter of the list width.
        binding.stickerMarkList.setLayoutManager(new GridLayoutManager(requireContext(), 4));
        binding.stickerMarkList.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TextView item = new TextView(parent.getContext());
                item.setGravity(Gravity.CENTER);
                item.setTextSize(32);
                // MATCH_PARENT fills the cell's column width, and the centre gravity puts the
                // emoji in the middle of it.
                item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // Each bind replaces the click listener, and the lambda captures this row's emoji,
                // so a recycled view always renders the emoji it now shows.
                String emoji = EMOJIS[position];
                ((TextView) holder.itemView).setText(emoji);
                holder.itemView.setOnClickListener(v -> {
                    // The 256 px bitmap is made only on tap, on the main thread, and is passed on
                    // before the sheet closes.
                    if (listener != null) listener.onEmojiSelected(render(emoji, 256));
                    // Closes the sheet even after its state has been saved, where plain dismiss()
                    // would throw.
                    dismissAllowingStateLoss();
                });
            }

            @Override
            public int getItemCount() {
                return EMOJIS.length;
            }
        });
        return binding.getRoot();
    }
}
