/*
 * Shows a user card with a name, an avatar and a count caption whose wording depends on the view
 * type given at construction. CardAdapter creates this holder for types 301 and 302 from one
 * shared layout.
 */
package app.card;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.personal.R;

import app.ui.ClickUtils;
import app.ui.ImageLoader;
import cards.CardItem2;

public class UserCardViewHolder extends CardViewHolder {

  /**
   * Fixed for the holder's lifetime; RecyclerView reuses a holder only for the view type it was
   * created for, so this matches every row it binds.
   */
  private int userType;
  private TextView nameView;
  private SimpleDraweeView avatarView;
  private TextView countView;

  public UserCardViewHolder(@NonNull View itemView, int userType) {
    super(itemView);

    this.userType = userType;
    nameView = itemView.findViewById(R.id.user_name);
    avatarView = itemView.findViewById(R.id.user_avatar);
    countView = itemView.findViewById(R.id.count);
  }

  private static void dispatchClick(CardAdapter.OnCardClickListener listener, CardItem2 item, View view) {
    if (ClickUtils.isFastClick(view)) return;

    if (listener != null) {
      listener.onCardClick(item);
    }
  }

  @SuppressLint("SetTextI18n")
  @Override
  public void bind(CardItem2 item, CardAdapter.OnCardClickListener listener) {
    nameView.setText(item.getCardItem().getTitle());
    avatarView.setImageResource(R.drawable.default_avatar);
    ImageLoader.loadAvatar(avatarView, item.getCardItem().getIcon(), item.getCardItem().getTitle());
    // Type 301 reads as downloads and any other type as published; for example, a count of 5 shows
    // "5 packs downloaded" for 301.
    if (userType == 301) {
      countView.setText(item.getCardItem().getCount() + " packs downloaded");
    } else {
      countView.setText(item.getCardItem().getCount() + " packs published");
    }

    itemView.setOnClickListener(v -> dispatchClick(listener, item, v));
  }
}
