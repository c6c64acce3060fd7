package holder;

import android.view.View;
import android.view.ViewGroup;

import com.bratelio.sticker.feed.BaseViewHolder;

/** Holder for a feed slot that shows nothing: an empty, zero-height view. */
public class EmptyCardHolder extends BaseViewHolder {
    public EmptyCardHolder(ViewGroup parent) {
        super(emptyView(parent));
    }

    private static View emptyView(ViewGroup parent) {
        View view = new View(parent.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        return view;
    }
}
