/*
 * Shows font chips, each drawing its name in its own typeface, and reports a tap by the chip's
 * font resource id. The selection is held as a resource id rather than a position.
 * setSelectedFontRes stores it and rebinds every row, and bind compares each chip's id with it to
 * choose the text color and selected state. Tapping does not change the selection itself; the
 * listener has to call setSelectedFontRes to move the highlight.
 */
package app.ui.textstyle;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.FontRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.style.personal.R;

import java.util.List;

public class FontChipAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @Override
    public int getItemCount() {
        return fonts.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only creates FontChipViewHolder, so this check always passes.
        if (holder instanceof FontChipViewHolder) {
            ((FontChipViewHolder) holder)
                    .bind(
                            fonts.get(position),
                            selectedFontRes,
                            listener
                    );
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FontChipViewHolder(
                inflater.inflate(R.layout.font_chip_item, parent, false)
        );
    }

    private static class FontChipViewHolder extends RecyclerView.ViewHolder {
        private final TextView textView;

        public FontChipViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text_face_btn);
        }

        /**
         * With a null listener a tap does nothing.
         */
        private static void onChipClick(
                OnFontSelectedListener listener, FontItem font, View v
        ) {
            if (listener != null) {
                listener.onFontSelected(font.fontRes);
            }
        }

        public void bind(
                FontItem font, int selectedFontRes, OnFontSelectedListener listener
        ) {
            final Typeface fontFace =
                    ResourcesCompat.getFont(itemView.getContext(), font.fontRes);
            // selectedFontRes starts at 0, which no valid resource id equals, so no chip is
            // highlighted until setSelectedFontRes runs.
            final boolean isSelected = selectedFontRes == font.fontRes;

            textView.setTypeface(fontFace);
            textView.setText(font.name);
            // The selected chip gets black text; every other chip gets white.
            textView.setTextColor(
                    ContextCompat
                            .getColor(itemView.getContext(),
                                    isSelected ? R.color.black : R.color.uikit_white)
            );

            textView.setSelected(isSelected);

            // lemonada is drawn at 11sp and every other font at 14sp.
            textView.setTextSize(font.fontRes == R.font.lemonada ? 11 : 14);

            // Set again on every bind, so a recycled view reports the font it currently shows.
            textView.setOnClickListener(v -> onChipClick(listener, font, v));
        }

    }

    public static class FontItem {
        private final String name;

        @FontRes
        private final int fontRes;

        public FontItem(String name, @FontRes int fontRes) {
            this.name = name;
            this.fontRes = fontRes;
        }
    }

    public interface OnFontSelectedListener {
        void onFontSelected(@FontRes int fontRes);
    }

    private final List<FontItem> fonts;
    private final LayoutInflater inflater;
    private final OnFontSelectedListener listener;

    private int selectedFontRes = 0;

    public FontChipAdapter(
            List<FontItem> fonts, LayoutInflater inflater, OnFontSelectedListener listener
    ) {
        this.fonts = fonts;
        this.listener = listener;
        this.inflater = inflater;
    }

    /**
     * Rebinds every row because the old and new highlighted chips are not tracked by position.
     */
    public void setSelectedFontRes(@FontRes int selectedFontRes) {
        this.selectedFontRes = selectedFontRes;
        notifyDataSetChanged();
    }
}
