/*
 * A message row whose bind does nothing, so the row keeps its inflated layout with no data or
 * click handling.
 */
package app.messages;

import android.view.View;

import androidx.annotation.NonNull;

import adapter.PackItem;
import sticker.msg.feed.MsgFeedAdapter.MsgItemListener;

public class EmptyMessageHolder extends BaseMessageHolder {

    public EmptyMessageHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void bind(PackItem item, MsgItemListener listener) {
    }
}
