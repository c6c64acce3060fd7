/*
 * Wraps the fragment_main_hover_card layout: a FrameLayout root containing two parallel variants,
 * each with its own join button, info text and on_whatsapp text, plus the honer_actions row.
 * Callers either inflate the layout, which then delegates to bind, or call bind on an existing
 * tree. bind resolves nine child ids in a fixed order and either returns one instance holding all
 * of them or throws for the first id not found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.personal.R;

public final class HoverCardBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Fields ending in 1 and 2 come in matching pairs, each member found under its own id
   * (btn_join_now_1 and btn_join_now_2, and so on); both members of every pair are required.
   */
  @NonNull
  public final TextView btnJoinNow1;

  @NonNull
  public final TextView btnJoinNow2;

  @NonNull
  public final LinearLayout honerActions;

  @NonNull
  public final ConstraintLayout hoverLanronoStyle1;

  @NonNull
  public final ConstraintLayout hoverLanronoStyle2;

  @NonNull
  public final TextView info1;

  @NonNull
  public final TextView info2;

  @NonNull
  public final TextView onWhatsapp1;

  @NonNull
  public final TextView onWhatsapp2;

  /**
   * Private; bind is the only caller and passes no null argument.
   */
  private HoverCardBinding(@NonNull FrameLayout rootView, @NonNull TextView btnJoinNow1,
      @NonNull TextView btnJoinNow2, @NonNull LinearLayout honerActions,
      @NonNull ConstraintLayout hoverLanronoStyle1, @NonNull ConstraintLayout hoverLanronoStyle2,
      @NonNull TextView info1, @NonNull TextView info2, @NonNull TextView onWhatsapp1,
      @NonNull TextView onWhatsapp2) {
    this.rootView = rootView;
    this.btnJoinNow1 = btnJoinNow1;
    this.btnJoinNow2 = btnJoinNow2;
    this.honerActions = honerActions;
    this.hoverLanronoStyle1 = hoverLanronoStyle1;
    this.hoverLanronoStyle2 = hoverLanronoStyle2;
    this.info1 = info1;
    this.info2 = info2;
    this.onWhatsapp1 = onWhatsapp1;
    this.onWhatsapp2 = onWhatsapp2;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HoverCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the hover card root itself rather than parent;
    // parent is still used to build the root's layout params.
    View root = inflater.inflate(R.layout.fragment_main_hover_card, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HoverCardBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Because ids are checked in this order, a layout missing only the style 2 views passes
    // hover_lanrono_style_1 and then reports hover_lanrono_style_2; views after the first gap are
    // never looked up.
    missingId: {
      id = R.id.btn_join_now_1;
      TextView btnJoinNow1 = ViewBindings.findChildViewById(rootView, id);
      if (btnJoinNow1 == null) {
        break missingId;
      }

      id = R.id.btn_join_now_2;
      TextView btnJoinNow2 = ViewBindings.findChildViewById(rootView, id);
      if (btnJoinNow2 == null) {
        break missingId;
      }

      id = R.id.honer_actions;
      LinearLayout honerActions = ViewBindings.findChildViewById(rootView, id);
      if (honerActions == null) {
        break missingId;
      }

      id = R.id.hover_lanrono_style_1;
      ConstraintLayout hoverLanronoStyle1 = ViewBindings.findChildViewById(rootView, id);
      if (hoverLanronoStyle1 == null) {
        break missingId;
      }

      id = R.id.hover_lanrono_style_2;
      ConstraintLayout hoverLanronoStyle2 = ViewBindings.findChildViewById(rootView, id);
      if (hoverLanronoStyle2 == null) {
        break missingId;
      }

      id = R.id.info_1;
      TextView info1 = ViewBindings.findChildViewById(rootView, id);
      if (info1 == null) {
        break missingId;
      }

      id = R.id.info_2;
      TextView info2 = ViewBindings.findChildViewById(rootView, id);
      if (info2 == null) {
        break missingId;
      }

      id = R.id.on_whatsapp_1;
      TextView onWhatsapp1 = ViewBindings.findChildViewById(rootView, id);
      if (onWhatsapp1 == null) {
        break missingId;
      }

      id = R.id.on_whatsapp_2;
      TextView onWhatsapp2 = ViewBindings.findChildViewById(rootView, id);
      if (onWhatsapp2 == null) {
        break missingId;
      }

      return new HoverCardBinding((FrameLayout) rootView, btnJoinNow1, btnJoinNow2, honerActions,
          hoverLanronoStyle1, hoverLanronoStyle2, info1, info2, onWhatsapp1, onWhatsapp2);
    }
    // Converts the integer id to its resource name for the exception text, giving a message that
    // ends in id/info_2 rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
