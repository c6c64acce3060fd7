/*
 * Holds the avatar and name views of a user row; bind resets them to the default avatar and an
 * empty name.
 */
package app.msgdetail;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.personal.R;

import com.bratelio.sticker.feed.BaseViewHolder;
import app.common.UserFeedItem;

import log.Logger;

public class UserViewHolder extends BaseViewHolder {

    private TextView nameView;
    private SimpleDraweeView avatarView;

    /**
     * The views are looked up once here, so bind does no lookups.
     */
    public UserViewHolder(@NonNull View itemView) {
        super(itemView);
        avatarView = itemView.findViewById(R.id.user_avatar);
        nameView = itemView.findViewById(R.id.user_name);
    }

    public void bind(UserFeedItem item, MsgFeedAdapter.FeedHost listener) {

        avatarView.setImageResource(R.drawable.default_avatar);

        nameView.setText("");
        Logger.log("logic lossed");
    }
}
