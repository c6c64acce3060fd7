/*
 * Backs a picker of nine text template layouts, where each cell pairs a TextTemplate view with a
 * preview image. The constructor's insertion order fixes each template's position, which
 * selection, clicks and indexOfTemplate all use. Every cell shows the shared preview bitmap, or a
 * grey fill when none is set. The template view is scaled to fit the cell. A click records the
 * position, shows its flag and tells the optional listener which template was chosen.
 */
package sticker.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.style.personal.R;
import com.bratelio.sticker.moudle.maker.sticker.template.TextTemplate;

import java.util.ArrayList;
import java.util.List;

import template.TemplateType;

/*
 * style picker适配器
 */
public class TemplatePickerAdapter extends RecyclerView.Adapter<TemplatePickerAdapter.TemplateHolder> {
    private OnTemplateSelectListener listener;
    /**
     * Starts at 0, so the first template shows as selected before any click.
     */
    private int selectedPosition = 0;
    private List<TemplateType> templates = new ArrayList<>();
    private Bitmap previewBitmap;

    public TemplatePickerAdapter() {
        templates.add(TemplateType.T1_T_B);
        templates.add(TemplateType.T1_T_T);
        templates.add(TemplateType.T2_T_TB);
        templates.add(TemplateType.T1_T_T_B);
        templates.add(TemplateType.T1_T_B_B);
        templates.add(TemplateType.T2_T_TB_B);
        templates.add(TemplateType.T1_B_T);
        templates.add(TemplateType.T1_B_B);
        templates.add(TemplateType.T2_B_TB);
    }

    /**
     * Sets only this holder's flag; other rows pick up the new selection when they are next bound.
     */
    private void onItemClick(int position, TemplateHolder holder, View v) {
        selectedPosition = position;
        holder.selectedFlag.setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onTemplateSelected(templates.get(position), position);
        }
    }

    /**
     * Types not in the list, including null, map to 0 instead of -1, so the result is always a
     * valid position; for example T2_T_TB gives 2.
     */
    public int indexOfTemplate(TemplateType type) {
        if (!templates.contains(type)) {
            return 0;
        } else {
            return templates.indexOf(type);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull TemplateHolder holder, int position) {
        // The type is set on every bind because holders are reused for other positions.
        holder.template.setType(templates.get(position));
        holder.preview.setOnClickListener(v -> onItemClick(position, holder, v));
        holder.selectedFlag.setVisibility(selectedPosition == position ? View.VISIBLE : View.INVISIBLE);
        if (previewBitmap != null) {
            holder.preview.setImageBitmap(previewBitmap);
        } else {
            // Without a bitmap the preview uses the grey color resource as its image.
            holder.preview.setImageResource(R.color.grey);
        }
    }

    @NonNull
    @Override
    public TemplateHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.holder_template_layout, parent, false);
        TemplateHolder holder = new TemplateHolder(view);
        int size = parent.getResources().getDimensionPixelSize(R.dimen.common_100);
        holder.previewContainer.getLayoutParams().width = size;
        holder.previewContainer.getLayoutParams().height = size;
        holder.preview.getLayoutParams().width = size;
        holder.preview.getLayoutParams().height = size;
        // Scale the template view so its layout width fits the preview size
        float factor = (float) size / holder.template.getLayoutParams().width;
        // For example, a template laid out 300 px wide in a 150 px cell gets a factor of 0.5 on
        // both axes; this needs the template's layout width to be a fixed positive pixel size.
        holder.template.setScaleX(factor);
        holder.template.setScaleY(factor);
        holder.template.refresh();
        return holder;
    }

    /**
     * Rebinds all rows because every cell shows the same bitmap; null brings back the grey fill.
     */
    public void setPreviewBitmap(Bitmap bitmap) {
        previewBitmap = bitmap;
        notifyDataSetChanged();
    }

    public void setListener(OnTemplateSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return templates.size();
    }

    /**
     * Holds one cell's views, found once when the holder is created.
     */
    static class TemplateHolder extends RecyclerView.ViewHolder {
        View selectedFlag;
        View previewContainer;
        ImageView preview;
        TextTemplate template;

        public TemplateHolder(View itemView) {
            super(itemView);
            selectedFlag = itemView.findViewById(R.id.selected_flag);
            preview = itemView.findViewById(R.id.preview);
            template = itemView.findViewById(R.id.template);
            previewContainer = itemView.findViewById(R.id.preview_container);
        }
    }

    /**
     * Receives the chosen template type and its position.
     */
    public interface OnTemplateSelectListener {
        void onTemplateSelected(TemplateType type, int position);
    }
}
