/*
 * Abstract base for rows in the message feed; each subclass fills its row from a PackItem and
 * routes clicks to the given listener.
 */
package app.messages;

import android.view.View;

import androidx.annotation.NonNull;

import com.bratelio.sticker.feed.BaseViewHolder;
import adapter.PackItem;
import sticker.msg.feed.MsgFeedAdapter.MsgItemListener;

public abstract class BaseMessageHolder extends BaseViewHolder {
    public BaseMessageHolder(@NonNull View itemView) {
        super(itemView);
    }

    public abstract void bind(PackItem item, MsgItemListener listener);
}
