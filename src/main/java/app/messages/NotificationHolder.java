/*
 * Binds a Message to a notification row the same way MessageHolder does, with the same view ids.
 * It shows the icon, the non-empty title and content, and a relative creation time. The row's
 * activated state comes from the "msg_state_" plus message id flag in KeyValueStore, and a click
 * sets it before calling the listener.
 */
package app.messages;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.personal.R;
import com.bratelio.sticker.pojo.Message;

import app.ui.ImageLoader;
import app.ui.StringUtils;
import app.ui.TimeUtils;
import storage.KeyValueStore;
import adapter.PackItem;
import sticker.msg.feed.MsgFeedAdapter.MsgItemListener;

public class NotificationHolder extends BaseMessageHolder {
    private SimpleDraweeView trayImage;
    private TextView titleView;
    private TextView contentView;
    private TextView timeView;

    public NotificationHolder(@NonNull View itemView) {
        super(itemView);

        // Views are resolved once per holder and kept for every later bind.
        trayImage = itemView.findViewById(R.id.pack_tray);
        titleView = itemView.findViewById(R.id.msg_title);
        contentView = itemView.findViewById(R.id.msg_content);
        timeView = itemView.findViewById(R.id.msg_time);
    }

    /**
     * Storing the read flag comes first, so the row stays marked read across rebinds even when
     * listener is null.
     */
    private void onItemClicked(String readKey, MsgItemListener listener, PackItem item, View view) {
        KeyValueStore.getInstance().put(readKey, true);
        itemView.setActivated(true);

        if (listener == null) return;
        listener.onItemClick(item);
    }

    @Override
    public void bind(PackItem item, MsgItemListener listener) {
        Message msg = item.getMessage();
        // A row without a message is left showing the previous bind's content.
        if (msg == null) {
            return;
        }

        // Setting the error drawable first clears an icon left over from a recycled row while the
        // URL loads.
        trayImage.setImageResource(R.drawable.sticker_error);
        ImageLoader.loadUrl(trayImage, msg.getIconUrl());

        if (!StringUtils.isEmptyText(msg.getTitle())) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(msg.getTitle());
        } else {
            titleView.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmptyText(msg.getContent())) {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(msg.getContent());
        } else {
            contentView.setVisibility(View.GONE);
        }
        timeView.setText(TimeUtils.formatRelativeTime(msg.getCreateTime()));

        String readKey = "msg_state_" + msg.getMsgId();
        // Read state is keyed per message id, so two rows for the same message share one flag.
        itemView.setActivated(KeyValueStore.getInstance().isTrue(readKey));

        // The click handler is rebound on every bind and captures this bind's item and read key.
        itemView.setOnClickListener((view) -> {
            NotificationHolder.this.onItemClicked(readKey, listener, item, view);
        });
    }
}
