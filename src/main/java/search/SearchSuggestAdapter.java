/*
 * Binds a list of SearchSuggest items to two RecyclerView row kinds chosen by each item's flag. A
 * positive flag gives a full-span block that lists the entries of the item's history extra with a
 * clear button, and any other flag gives a numbered top-word row. Clicks are debounced with
 * ClickUtils.isFastClick and then reported to SuggestActions with the source history or topword,
 * while the clear button asks to clear from index 0.
 */
package search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.style.personal.R;
import com.bratelio.sticker.pojo.SearchSuggest;

import java.util.List;

import app.ui.ClickUtils;
import app.ui.CollectionUtils2;
import com.bratelio.sticker.feed.BaseViewHolder;

public class SearchSuggestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    /**
     * Held by reference, so after the caller changes it the adapter must be notified before
     * RecyclerView reads it again.
     */
    private List<SearchSuggest> suggests;
    private SuggestActions actions;

    public SearchSuggestAdapter(LayoutInflater inflater, List<SearchSuggest> suggests, SuggestActions actions) {
        this.inflater = inflater;
        this.suggests = suggests;
        this.actions = actions;
    }

    /**
     * Only staggered-grid rows are widened to span every column; under other layout managers the
     * holder is left as is.
     */
    protected void makeFullSpan(RecyclerView.ViewHolder holder) {
        if(holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams){
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            p.setFullSpan(true);
        }
    }

    @Override
    public int getItemCount() {
        return CollectionUtils2.sizeOf(suggests);
    }

    @Override
    public int getItemViewType(int position) {
        SearchSuggest suggest = suggests.get(position);
        // The flag is used directly as the view type. For example, flag 1 becomes a history row
        // with the loading indicator shown, flag 2 a history row without it, and flag 0 a top-word
        // row.
        return suggest.getFlag();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatch is by holder class, and each holder receives the item at its own position.
        if(holder instanceof TopWordViewHolder){
            TopWordViewHolder topHolder = ((TopWordViewHolder) holder);
            topHolder.bind(position, suggests.get(position), actions);
        }else if(holder instanceof HistoryViewHolder){
            HistoryViewHolder historyHolder = ((HistoryViewHolder) holder);
            historyHolder.bind(inflater, suggests.get(position), actions);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType > 0){
            HistoryViewHolder holder = new HistoryViewHolder(inflater.inflate(R.layout.search_suggest_top_viewholder, parent, false));
            makeFullSpan(holder);
            return holder;

        }else {
            return new TopWordViewHolder(inflater.inflate(R.layout.search_suggest_viewholder, parent, false));
        }

    }

    private static class HistoryViewHolder extends BaseViewHolder{
        private View historyContainer;
        private View clearButton;
        private ViewGroup historyList;
        private AVLoadingIndicatorView loadingIndicator;


        public HistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            historyContainer = itemView.findViewById(R.id.history_container);
            clearButton = itemView.findViewById(R.id.history_clear_btn);
            historyList = itemView.findViewById(R.id.history_list);
            loadingIndicator = itemView.findViewById(R.id.loading);
        }

        private static void onHistoryItemClicked(SuggestActions actions, Object entry, View v) {
            if (ClickUtils.isFastClick(v)) return;
            // String.valueOf turns a null entry into the text null rather than throwing.
            actions.onSuggestSelected(String.valueOf(entry), "history");
        }

        private static void onClearClicked(SuggestActions actions, View v) {
            if (ClickUtils.isFastClick(v)) return;
            // The adapter always asks to clear starting at index 0.
            actions.onClearRequested(0);
        }

        private void bind(LayoutInflater inflater, SearchSuggest suggest, SuggestActions actions) {
            Object historyObject = suggest.getExtras().getExtra("history");
            // Holders are recycled, so views from a previous bind are removed before the entries
            // are added again.
            historyList.removeAllViews();
            if(historyObject instanceof List){
                // This local list shadows the historyList field; this.historyList below is the
                // ViewGroup.
                List<Object> historyList = (List<Object>) historyObject;
                for (Object entry : historyList) {
                    View historyRoot = inflater.inflate(R.layout.search_history_item_view, null);
                    TextView tv = historyRoot.findViewById(R.id.history_tv);
                    tv.setText(String.valueOf(entry));
                    tv.setOnClickListener((v) -> onHistoryItemClicked(actions, entry, v));
                    this.historyList.addView(historyRoot);
                }
            }
            // The block is hidden when the extra is missing, is not a List, or is empty.
            historyContainer.setVisibility(this.historyList.getChildCount() > 0 ? View.VISIBLE : View.GONE);
            clearButton.setOnClickListener((v) -> onClearClicked(actions, v));

            // Only flag 1 shows and animates the loading indicator.
            if(suggest.getFlag() != 1){
                loadingIndicator.setVisibility(View.GONE);
            }else {
                loadingIndicator.setVisibility(View.VISIBLE);
                loadingIndicator.smoothToShow();
            }
        }
    }

    private static class TopWordViewHolder extends BaseViewHolder{

        private TextView indexView;
        private TextView contentView;

        public TopWordViewHolder(@NonNull View itemView) {
            super(itemView);
            indexView = itemView.findViewById(R.id.words_index);
            contentView = itemView.findViewById(R.id.words_content);
        }

        private static void onTopWordClicked(SuggestActions actions, SearchSuggest suggest, View v) {
            if (ClickUtils.isFastClick(v)) return;
            // The click is dropped when no actions were supplied.
            if(actions != null){
                actions.onSuggestSelected(suggest.getKey(), "topword");
            }
        }

        private void bind(int position, SearchSuggest suggest, SuggestActions actions) {
            // Shows the adapter position itself, so the first row reads 0.
            indexView.setText(String.valueOf(position));
            contentView.setText(suggest.getKey());
            try {
                // Positions 0 to 4 are bold; any Throwable from the paint is ignored and the row
                // still binds.
                contentView.getPaint().setFakeBoldText(position <= 4);
            }catch(Throwable e){

            }

            // The icon uses a stricter bound than bold and colour: position 4 is bold and red but
            // has no icon.
            if(position < 4){
                contentView.setCompoundDrawables(null,
                        null,
                        ClickUtils.getDrawable(itemView.getContext(), R.drawable.icon_top),
                        null);
            }else {
                contentView.setCompoundDrawables(null, null, null, null);
            }
            // Rows past position 4 use text_min for the index colour, and the rest use colorRed.
            indexView.setTextColor(indexView.getContext().getResources().getColor(position > 4 ? R.color.text_min : R.color.colorRed));
            itemView.setOnClickListener((v) -> onTopWordClicked(actions, suggest, v));
        }
    }



    /**
     * Receives each selected text with its source label, history or topword, and clear requests
     * from the history block.
     */
    interface SuggestActions{
        void onSuggestSelected(String item, String type);
        void onClearRequested(int inputStartIndex);
    }
}
