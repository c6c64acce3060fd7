/*
 * Binds the item_save_to_pack layout, rooted at a ConstraintLayout, to an ImageView, two TextViews
 * and an AppCompatRadioButton. inflate creates the tree and attaches it to parent only when asked.
 * bind then resolves each child id in turn and throws NullPointerException naming the first id
 * with no matching view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.personal.R;

public final class TelraTorItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Filled from the view with id pack_is__anim, which reaches the constructor as packAnim.
   */
  @NonNull
  public final ImageView packIsAnim;

  @NonNull
  public final TextView packName;

  @NonNull
  public final TextView packNums;

  @NonNull
  public final AppCompatRadioButton radioButton;

  /**
   * packName and packNums are both TextView, so their order must match the call in bind, or the
   * two labels would swap without a compile error.
   */
  private TelraTorItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView packAnim,
      @NonNull TextView packName, @NonNull TextView packNums,
      @NonNull AppCompatRadioButton radioButton) {
    this.rootView = rootView;
    this.packIsAnim = packAnim;
    this.packName = packName;
    this.packNums = packNums;
    this.radioButton = radioButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TelraTorItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false keeps root as the layout's own root; attaching with a null parent
    // throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.item_save_to_pack, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TelraTorItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.pack_is__anim;
      ImageView packAnim = ViewBindings.findChildViewById(rootView, id);
      if (packAnim == null) {
        break missingId;
      }

      id = R.id.pack_name;
      TextView packName = ViewBindings.findChildViewById(rootView, id);
      if (packName == null) {
        break missingId;
      }

      id = R.id.pack_nums;
      TextView packNums = ViewBindings.findChildViewById(rootView, id);
      if (packNums == null) {
        break missingId;
      }

      id = R.id.radio_button;
      AppCompatRadioButton radioButton = ViewBindings.findChildViewById(rootView, id);
      if (radioButton == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout root is not a ConstraintLayout.
      return new TelraTorItemBinding((ConstraintLayout) rootView, packAnim, packName, packNums,
          radioButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
