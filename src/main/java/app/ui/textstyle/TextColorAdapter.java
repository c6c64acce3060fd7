/*
 * Shows color swatches, each filled with a solid color or a right-to-left gradient from a
 * StyleColor, and reports a tap with the color and its position. ColorMode is fixed at
 * construction and picks which of two item layouts is inflated. setItems copies the given entries
 * into the adapter's own list without notifying, so callers must call a notify method afterwards.
 */
package app.ui.textstyle;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.style.personal.R;

import java.util.ArrayList;
import java.util.List;

import app.cydavo.StyleColor;
import core.AppContext;

public class TextColorAdapter extends RecyclerView.Adapter<TextColorAdapter.ColorViewHolder> {

    @Override
    public void onBindViewHolder(@NonNull ColorViewHolder holder, int position) {
        final StyleColor item = items.get(position);
        if (item.isGradient()) {
            // With RIGHT_LEFT the first color sits at the right edge and the last at the left.
            GradientDrawable gradientDrawable =
                    new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, item.getColors());
            holder.imageView.setImageDrawable(gradientDrawable);

        } else {
            // Solid swatches use only the first color.
            ColorDrawable cd = new ColorDrawable();
            cd.setColor(item.getFirstColor());
            holder.imageView.setImageDrawable(cd);
        }

        // The position reported is the one captured at bind time.
        holder.imageView.setOnClickListener(v -> notifyItemClick(item, position, v));
    }

    @NonNull
    @Override
    public ColorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both layouts must contain a color_view ImageView, which ColorViewHolder looks up.
        final View view =
                LayoutInflater.from(AppContext.get())
                        .inflate(
                                mode == ColorMode.NORMAL
                                        ? R.layout.pe_text_color_item
                                        : R.layout.anim_maker_text_color_item,
                                parent,
                                false);

        return new ColorViewHolder(view);
    }

    /**
     * With no listener set a tap does nothing.
     */
    private void notifyItemClick(StyleColor item, int position, View v) {
        if (clickListener == null) {
            return;
        }

        clickListener.onItemClick(item, position);
    }

    public enum ColorMode {
        NORMAL,
        ANIM
    }

    static class ColorViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        ColorViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.color_view);
        }
    }

    public interface OnColorClickListener {
        void onItemClick(StyleColor text, int position);
    }

    private final ColorMode mode;
    private OnColorClickListener clickListener;
    private List<StyleColor> items;

    public TextColorAdapter(ColorMode mode) {
        this.mode = mode;
        this.items = new ArrayList<>();
    }

    public void setClickListener(OnColorClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The adapter keeps its own list, so later changes to the caller's list don't reach it; a null
     * argument throws in addAll.
     */
    public void setItems(List<StyleColor> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
