package feedads;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** The holder of a feed row that shows nothing (an ad that has not loaded). */
public class EmptyViewHolder extends RecyclerView.ViewHolder {
    public EmptyViewHolder(View itemView) {
        super(itemView);
    }
}
