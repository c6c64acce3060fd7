/*
 * Holds typed references to the nine required child views of a create-pack screen whose root is a
 * FrameLayout, so callers reach them as fields instead of repeated id lookups. The only way in is
 * the static bind. It checks each id in a fixed order and throws at the first one it cannot find;
 * otherwise it calls the private constructor with every view it found. No inflate method is
 * offered, so the caller must supply a view tree that is already built.
 */
package app.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrolin.uikit.widget.ITextView;
import com.style.personal.R;

public final class CreatePackBinding implements ViewBinding {
  /**
   * Typed as FrameLayout because bind casts the root to that class, so getRoot can return the
   * narrow type without a cast at the call site.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout allowSearchContainer;

  @NonNull
  public final SwitchCompat allowSearchSwitch;

  @NonNull
  public final FrameLayout backBtn;

  @NonNull
  public final EditText createNameEditText;

  @NonNull
  public final CardView makeBtn;

  @NonNull
  public final EditText packNameEditText;

  @NonNull
  public final CheckBox topCheck;

  @NonNull
  public final LinearLayout tosContainer;

  @NonNull
  public final ITextView tosTip;

  /**
   * Private so every instance comes from bind, which has already rejected null for each argument.
   */
  private CreatePackBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout allowSearchContainer, @NonNull SwitchCompat allowSearchSwitch,
      @NonNull FrameLayout backBtn, @NonNull EditText createNameEditText, @NonNull CardView makeBtn,
      @NonNull EditText packNameEditText, @NonNull CheckBox topCheck,
      @NonNull LinearLayout tosContainer, @NonNull ITextView tosTip) {
    this.rootView = rootView;
    this.allowSearchContainer = allowSearchContainer;
    this.allowSearchSwitch = allowSearchSwitch;
    this.backBtn = backBtn;
    this.createNameEditText = createNameEditText;
    this.makeBtn = makeBtn;
    this.packNameEditText = packNameEditText;
    this.topCheck = topCheck;
    this.tosContainer = tosContainer;
    this.tosTip = tosTip;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreatePackBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookups run in field order: if both back_btn and make_btn are absent, id still holds
    // back_btn when the block is left, so only that one is reported.
    missingId: {
      id = R.id.allow_search_container;
      LinearLayout allowSearchContainer = ViewBindings.findChildViewById(rootView, id);
      if (allowSearchContainer == null) {
        break missingId;
      }

      id = R.id.allow_search_switch;
      SwitchCompat allowSearchSwitch = ViewBindings.findChildViewById(rootView, id);
      if (allowSearchSwitch == null) {
        break missingId;
      }

      id = R.id.back_btn;
      FrameLayout backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.create_name_edit_text;
      EditText createNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (createNameEditText == null) {
        break missingId;
      }

      id = R.id.make_btn;
      CardView makeBtn = ViewBindings.findChildViewById(rootView, id);
      if (makeBtn == null) {
        break missingId;
      }

      id = R.id.pack_name_edit_text;
      EditText packNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (packNameEditText == null) {
        break missingId;
      }

      id = R.id.top_check;
      CheckBox topCheck = ViewBindings.findChildViewById(rootView, id);
      if (topCheck == null) {
        break missingId;
      }

      id = R.id.tos_container;
      LinearLayout tosContainer = ViewBindings.findChildViewById(rootView, id);
      if (tosContainer == null) {
        break missingId;
      }

      id = R.id.tos_tip;
      ITextView tosTip = ViewBindings.findChildViewById(rootView, id);
      if (tosTip == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed in is not a FrameLayout; this is
      // reached only after all nine children were found.
      return new CreatePackBinding((FrameLayout) rootView, allowSearchContainer, allowSearchSwitch,
          backBtn, createNameEditText, makeBtn, packNameEditText, topCheck, tosContainer, tosTip);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message ends
    // in something like id/tos_tip rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
