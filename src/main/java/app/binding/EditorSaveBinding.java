/*
 * Holds typed references to the twenty-one child views of the fragment_editor_save layout, whose
 * root is a FrameLayout. inflate creates the view tree and hands the root to bind. bind resolves
 * every child by ID in a fixed order, then either builds the binding or throws on the first absent
 * view. bind can also be called on its own with a view inflated elsewhere. All fields are final
 * and set once, so a binding stays tied to the tree it was built from.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.internal.FlowLayout;
import com.style.personal.R;

public final class EditorSaveBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, whose return type is narrowed to FrameLayout so
   * callers need no cast.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RelativeLayout addTagContainer;

  @NonNull
  public final TextView addTagText;

  @NonNull
  public final LinearLayout backBtn;

  @NonNull
  public final FrameLayout doubleContainer;

  @NonNull
  public final SimpleDraweeView doublePreview1;

  @NonNull
  public final SimpleDraweeView doublePreview2;

  @NonNull
  public final FrameLayout multiContainer;

  @NonNull
  public final RecyclerView multiRv;

  @NonNull
  public final SwitchCompat publicSwitch;

  @NonNull
  public final TextView publish;

  @NonNull
  public final TextView publishSubtitle;

  @NonNull
  public final CardView saveBtn;

  @NonNull
  public final LinearLayout saveBtnArea;

  @NonNull
  public final TextView saveBtnText;

  /**
   * Bound to the view with ID save_to_pack, not to an ID matching the field name. In the same way,
   * telraTorArea and telraTorText use save_to_pack_area and save_to_pack_text.
   */
  @NonNull
  public final FrameLayout telraTor;

  @NonNull
  public final LinearLayout telraTorArea;

  @NonNull
  public final TextView telraTorText;

  @NonNull
  public final FrameLayout singleContainer;

  @NonNull
  public final SimpleDraweeView singlePreview;

  @NonNull
  public final ImageView tagAddBtn;

  /**
   * Typed as the Material library's internal FlowLayout. If the view with ID tag_container is
   * another class, the typed lookup in bind throws ClassCastException.
   */
  @NonNull
  public final FlowLayout tagContainer;

  /**
   * Arguments are positional and many share a type. Swapping two of the same type in bind's call
   * still compiles but wires the wrong views, so keep this order matching the call at the end of
   * bind.
   */
  private EditorSaveBinding(@NonNull FrameLayout rootView,
      @NonNull RelativeLayout addTagContainer, @NonNull TextView addTagText,
      @NonNull LinearLayout backBtn, @NonNull FrameLayout doubleContainer,
      @NonNull SimpleDraweeView doublePreview1, @NonNull SimpleDraweeView doublePreview2,
      @NonNull FrameLayout multiContainer, @NonNull RecyclerView multiRv,
      @NonNull SwitchCompat publicSwitch, @NonNull TextView publish,
      @NonNull TextView publishSubtitle, @NonNull CardView saveBtn,
      @NonNull LinearLayout saveBtnArea, @NonNull TextView saveBtnText,
      @NonNull FrameLayout telraTor, @NonNull LinearLayout telraTorArea,
      @NonNull TextView telraTorText, @NonNull FrameLayout singleContainer,
      @NonNull SimpleDraweeView singlePreview, @NonNull ImageView tagAddBtn,
      @NonNull FlowLayout tagContainer) {
    this.rootView = rootView;
    this.addTagContainer = addTagContainer;
    this.addTagText = addTagText;
    this.backBtn = backBtn;
    this.doubleContainer = doubleContainer;
    this.doublePreview1 = doublePreview1;
    this.doublePreview2 = doublePreview2;
    this.multiContainer = multiContainer;
    this.multiRv = multiRv;
    this.publicSwitch = publicSwitch;
    this.publish = publish;
    this.publishSubtitle = publishSubtitle;
    this.saveBtn = saveBtn;
    this.saveBtnArea = saveBtnArea;
    this.saveBtnText = saveBtnText;
    this.telraTor = telraTor;
    this.telraTorArea = telraTorArea;
    this.telraTorText = telraTorText;
    this.singleContainer = singleContainer;
    this.singlePreview = singlePreview;
    this.tagAddBtn = tagAddBtn;
    this.tagContainer = tagContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflating with false still lets LayoutInflater use parent to build the root's layout params.
   * Attaching is then done here by addView, so a true flag needs a non-null parent.
   */
  @NonNull
  public static EditorSaveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_editor_save, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs even after the root was added to parent, so a missing child throws when the view
    // is already attached.
    return bind(root);
  }

  @NonNull
  public static EditorSaveBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: each failed lookup breaks straight to the code after the block and skips the
    // return, so the throw below is reached only when a view is absent.
    missingId: {
      // Lookups run in this order and stop at the first null, so if several views are missing,
      // only the earliest one in this list is reported.
      id = R.id.add_tag_container;
      RelativeLayout addTagContainer = ViewBindings.findChildViewById(rootView, id);
      if (addTagContainer == null) {
        break missingId;
      }

      id = R.id.add_tag_text;
      TextView addTagText = ViewBindings.findChildViewById(rootView, id);
      if (addTagText == null) {
        break missingId;
      }

      id = R.id.back_btn;
      LinearLayout backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.double_container;
      FrameLayout doubleContainer = ViewBindings.findChildViewById(rootView, id);
      if (doubleContainer == null) {
        break missingId;
      }

      id = R.id.double_preview1;
      SimpleDraweeView doublePreview1 = ViewBindings.findChildViewById(rootView, id);
      if (doublePreview1 == null) {
        break missingId;
      }

      id = R.id.double_preview2;
      SimpleDraweeView doublePreview2 = ViewBindings.findChildViewById(rootView, id);
      if (doublePreview2 == null) {
        break missingId;
      }

      id = R.id.multi_container;
      FrameLayout multiContainer = ViewBindings.findChildViewById(rootView, id);
      if (multiContainer == null) {
        break missingId;
      }

      id = R.id.multi_rv;
      RecyclerView multiRv = ViewBindings.findChildViewById(rootView, id);
      if (multiRv == null) {
        break missingId;
      }

      id = R.id.public_switch;
      SwitchCompat publicSwitch = ViewBindings.findChildViewById(rootView, id);
      if (publicSwitch == null) {
        break missingId;
      }

      id = R.id.publish;
      TextView publish = ViewBindings.findChildViewById(rootView, id);
      if (publish == null) {
        break missingId;
      }

      id = R.id.publish_subtitle;
      TextView publishSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (publishSubtitle == null) {
        break missingId;
      }

      id = R.id.save_btn;
      CardView saveBtn = ViewBindings.findChildViewById(rootView, id);
      if (saveBtn == null) {
        break missingId;
      }

      id = R.id.save_btn_area;
      LinearLayout saveBtnArea = ViewBindings.findChildViewById(rootView, id);
      if (saveBtnArea == null) {
        break missingId;
      }

      id = R.id.save_btn_text;
      TextView saveBtnText = ViewBindings.findChildViewById(rootView, id);
      if (saveBtnText == null) {
        break missingId;
      }

      id = R.id.save_to_pack;
      FrameLayout telraTor = ViewBindings.findChildViewById(rootView, id);
      if (telraTor == null) {
        break missingId;
      }

      id = R.id.save_to_pack_area;
      LinearLayout telraTorArea = ViewBindings.findChildViewById(rootView, id);
      if (telraTorArea == null) {
        break missingId;
      }

      id = R.id.save_to_pack_text;
      TextView telraTorText = ViewBindings.findChildViewById(rootView, id);
      if (telraTorText == null) {
        break missingId;
      }

      id = R.id.single_container;
      FrameLayout singleContainer = ViewBindings.findChildViewById(rootView, id);
      if (singleContainer == null) {
        break missingId;
      }

      id = R.id.single_preview;
      SimpleDraweeView singlePreview = ViewBindings.findChildViewById(rootView, id);
      if (singlePreview == null) {
        break missingId;
      }

      id = R.id.tag_add_btn;
      ImageView tagAddBtn = ViewBindings.findChildViewById(rootView, id);
      if (tagAddBtn == null) {
        break missingId;
      }

      id = R.id.tag_container;
      FlowLayout tagContainer = ViewBindings.findChildViewById(rootView, id);
      if (tagContainer == null) {
        break missingId;
      }

      // The root cast happens only after all twenty-one lookups succeed. A root that is not a
      // FrameLayout throws ClassCastException here instead of the missing-view error.
      return new EditorSaveBinding((FrameLayout) rootView, addTagContainer, addTagText, backBtn,
          doubleContainer, doublePreview1, doublePreview2, multiContainer, multiRv, publicSwitch,
          publish, publishSubtitle, saveBtn, saveBtnArea, saveBtnText, telraTor, telraTorArea,
          telraTorText, singleContainer, singlePreview, tagAddBtn, tagContainer);
    }
    // id still holds the ID of the lookup that failed, because each step assigned it before
    // searching. Example: if add_tag_container and add_tag_text exist but back_btn does not, id
    // equals R.id.back_btn. getResourceName then yields a string of the form
    // <package>:id/back_btn, giving "Missing required view with ID: <package>:id/back_btn".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
