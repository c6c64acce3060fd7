/*
 * Wraps the view tree of the fragment_emotion_editor layout so callers reach its 41 child views
 * through typed final fields instead of repeated id lookups. inflate builds the tree from the
 * layout resource and hands its root to bind. bind looks up every required child by id in a fixed
 * order and calls the private constructor only when all of them are found, so every instance holds
 * a complete set of non-null views. If a view is absent, binding stops with a NullPointerException
 * that names the first missing id, and no partial object is returned. Fields are assigned once in
 * the constructor, and getRoot hands back the outer FrameLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.personal.R;
import com.bratelio.sticker.moudle.maker.photo.StyleEditText;

/**
 * ViewBinding for layout/fragment_emotion_editor.xml
 */
public final class EmotionEditorBinding2 implements ViewBinding {
  /**
   * The view passed to bind, cast to FrameLayout; it is private and reached only through getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView animContainer;

  @NonNull
  public final ConstraintLayout bottomPanel;

  @NonNull
  public final FrameLayout bubbleContainer;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final CardView editButton;

  /**
   * mask, memeButton, memeContainer, memeShadow, preview and textField come in numbered sets of
   * four. The suffix 1 to 4 follows the id suffix, so entry n of each set is looked up from the id
   * ending in n.
   */
  @NonNull
  public final View mask1;

  @NonNull
  public final View mask2;

  @NonNull
  public final View mask3;

  @NonNull
  public final View mask4;

  @NonNull
  public final ImageView memeButton1;

  @NonNull
  public final ImageView memeButton2;

  @NonNull
  public final ImageView memeButton3;

  @NonNull
  public final ImageView memeButton4;

  @NonNull
  public final FrameLayout memeContainer1;

  @NonNull
  public final FrameLayout memeContainer2;

  @NonNull
  public final FrameLayout memeContainer3;

  @NonNull
  public final FrameLayout memeContainer4;

  @NonNull
  public final ImageView memeShadow1;

  @NonNull
  public final ImageView memeShadow2;

  @NonNull
  public final ImageView memeShadow3;

  @NonNull
  public final ImageView memeShadow4;

  @NonNull
  public final TextView nextButton;

  @NonNull
  public final CardView photoButton;

  @NonNull
  public final ImageView photoButtonBg;

  /**
   * The unnumbered preview is bound from its own id, separate from preview1 to preview4, though
   * all five share the SimpleDraweeView type.
   */
  @NonNull
  public final SimpleDraweeView preview;

  @NonNull
  public final SimpleDraweeView preview1;

  @NonNull
  public final SimpleDraweeView preview2;

  @NonNull
  public final SimpleDraweeView preview3;

  @NonNull
  public final SimpleDraweeView preview4;

  @NonNull
  public final FrameLayout refreshButton;

  @NonNull
  public final ImageView refreshIcon;

  @NonNull
  public final CardView refreshStateButton;

  @NonNull
  public final ImageView ringButton;

  @NonNull
  public final SimpleDraweeView ringPreview;

  @NonNull
  public final TextView tapItem;

  @NonNull
  public final StyleEditText textField;

  @NonNull
  public final StyleEditText textField1;

  @NonNull
  public final StyleEditText textField2;

  @NonNull
  public final StyleEditText textField3;

  @NonNull
  public final StyleEditText textField4;

  @NonNull
  public final LinearLayout topContainer;

  /**
   * Private, so instances come only from bind, which passes each argument only after checking it
   * is non-null. The parameter order must match the argument list at bind's return. Many
   * neighbours share a type, such as the four View masks and the runs of ImageView, so a swap
   * there would still compile.
   */
  private EmotionEditorBinding2(@NonNull FrameLayout rootView, @NonNull CardView animContainer,
      @NonNull ConstraintLayout bottomPanel, @NonNull FrameLayout bubbleContainer,
      @NonNull ImageView closeButton, @NonNull CardView editButton, @NonNull View mask1,
      @NonNull View mask2, @NonNull View mask3, @NonNull View mask4, @NonNull ImageView memeButton1,
      @NonNull ImageView memeButton2, @NonNull ImageView memeButton3,
      @NonNull ImageView memeButton4, @NonNull FrameLayout memeContainer1,
      @NonNull FrameLayout memeContainer2, @NonNull FrameLayout memeContainer3,
      @NonNull FrameLayout memeContainer4, @NonNull ImageView memeShadow1,
      @NonNull ImageView memeShadow2, @NonNull ImageView memeShadow3, @NonNull ImageView memeShadow4,
      @NonNull TextView nextButton, @NonNull CardView photoButton, @NonNull ImageView photoButtonBg,
      @NonNull SimpleDraweeView preview, @NonNull SimpleDraweeView preview1,
      @NonNull SimpleDraweeView preview2, @NonNull SimpleDraweeView preview3,
      @NonNull SimpleDraweeView preview4, @NonNull FrameLayout refreshButton,
      @NonNull ImageView refreshIcon, @NonNull CardView refreshStateButton,
      @NonNull ImageView ringButton, @NonNull SimpleDraweeView ringPreview, @NonNull TextView tapItem,
      @NonNull StyleEditText textField, @NonNull StyleEditText textField1,
      @NonNull StyleEditText textField2, @NonNull StyleEditText textField3,
      @NonNull StyleEditText textField4, @NonNull LinearLayout topContainer) {
    this.rootView = rootView;
    this.animContainer = animContainer;
    this.bottomPanel = bottomPanel;
    this.bubbleContainer = bubbleContainer;
    this.closeButton = closeButton;
    this.editButton = editButton;
    this.mask1 = mask1;
    this.mask2 = mask2;
    this.mask3 = mask3;
    this.mask4 = mask4;
    this.memeButton1 = memeButton1;
    this.memeButton2 = memeButton2;
    this.memeButton3 = memeButton3;
    this.memeButton4 = memeButton4;
    this.memeContainer1 = memeContainer1;
    this.memeContainer2 = memeContainer2;
    this.memeContainer3 = memeContainer3;
    this.memeContainer4 = memeContainer4;
    this.memeShadow1 = memeShadow1;
    this.memeShadow2 = memeShadow2;
    this.memeShadow3 = memeShadow3;
    this.memeShadow4 = memeShadow4;
    this.nextButton = nextButton;
    this.photoButton = photoButton;
    this.photoButtonBg = photoButtonBg;
    this.preview = preview;
    this.preview1 = preview1;
    this.preview2 = preview2;
    this.preview3 = preview3;
    this.preview4 = preview4;
    this.refreshButton = refreshButton;
    this.refreshIcon = refreshIcon;
    this.refreshStateButton = refreshStateButton;
    this.ringButton = ringButton;
    this.ringPreview = ringPreview;
    this.tapItem = tapItem;
    this.textField = textField;
    this.textField1 = textField1;
    this.textField2 = textField2;
    this.textField3 = textField3;
    this.textField4 = textField4;
    this.topContainer = topContainer;
  }

  /**
   * Narrows the ViewBinding return type to FrameLayout, so callers can use FrameLayout methods on
   * the root without a cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates fragment_emotion_editor and binds it in one step. parent may be null only when
   * attachToParent is false, because attaching calls addView on it.
   */
  @NonNull
  public static EmotionEditorBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the layout's own root rather than parent, and bind needs that
    // root for its FrameLayout cast. A non-null parent still supplies the layout parameters for
    // that root.
    View root = inflater.inflate(R.layout.fragment_emotion_editor, parent, false);
    if (attachToParent) {
      // Adding by hand gives the same attached result as inflating with true, while root keeps
      // pointing at the inflated view.
      parent.addView(root);
    }
    // bind runs after the attach, so if the layout lacks a required id, the exception is thrown
    // with root already added to parent.
    return bind(root);
  }

  /**
   * Works on any view already inflated from this layout, not only ones created by inflate.
   * rootView must be a FrameLayout and must contain every id looked up below among its
   * descendants.
   */
  @NonNull
  public static EmotionEditorBinding2 bind(@NonNull View rootView) {
    // Set before each lookup, so that when a lookup fails and the block is left early, id still
    // holds the value that was not found.
    int id;
    // Labeled block used as an early exit. break missingId skips the constructor call and lands on
    // the error path after the block; reaching the return means every lookup succeeded.
    missingId: {
      id = R.id.anim_container;
      // findChildViewById takes its result type from the variable. If the layout holds a view of
      // another type under this id, the assignment throws ClassCastException instead of yielding
      // null.
      CardView animContainer = ViewBindings.findChildViewById(rootView, id);
      // Lookups run in source order and stop at the first absent id. For example, with both
      // anim_container and close_btn absent, the error names only anim_container.
      if (animContainer == null) {
        break missingId;
      }

      // The resource id is spelled bottom_pannel while the field is bottomPanel, so search the
      // layout by the id when tracing this view.
      id = R.id.bottom_pannel;
      ConstraintLayout bottomPanel = ViewBindings.findChildViewById(rootView, id);
      if (bottomPanel == null) {
        break missingId;
      }

      id = R.id.bubble_container;
      FrameLayout bubbleContainer = ViewBindings.findChildViewById(rootView, id);
      if (bubbleContainer == null) {
        break missingId;
      }

      // close_btn feeds closeButton; here and below, several ids use short forms that differ from
      // the field names.
      id = R.id.close_btn;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.edit_button;
      CardView editButton = ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

      // mask1 to mask4 are typed only as View, so any element type in the layout is accepted for
      // these four ids.
      id = R.id.mask1;
      View mask1 = ViewBindings.findChildViewById(rootView, id);
      if (mask1 == null) {
        break missingId;
      }

      id = R.id.mask2;
      View mask2 = ViewBindings.findChildViewById(rootView, id);
      if (mask2 == null) {
        break missingId;
      }

      id = R.id.mask3;
      View mask3 = ViewBindings.findChildViewById(rootView, id);
      if (mask3 == null) {
        break missingId;
      }

      id = R.id.mask4;
      View mask4 = ViewBindings.findChildViewById(rootView, id);
      if (mask4 == null) {
        break missingId;
      }

      // The ids use the short form meme_btn while the fields spell out memeButton; the shadows and
      // containers keep matching words.
      id = R.id.meme_btn1;
      ImageView memeButton1 = ViewBindings.findChildViewById(rootView, id);
      if (memeButton1 == null) {
        break missingId;
      }

      id = R.id.meme_btn2;
      ImageView memeButton2 = ViewBindings.findChildViewById(rootView, id);
      if (memeButton2 == null) {
        break missingId;
      }

      id = R.id.meme_btn3;
      ImageView memeButton3 = ViewBindings.findChildViewById(rootView, id);
      if (memeButton3 == null) {
        break missingId;
      }

      id = R.id.meme_btn4;
      ImageView memeButton4 = ViewBindings.findChildViewById(rootView, id);
      if (memeButton4 == null) {
        break missingId;
      }

      id = R.id.meme_container1;
      FrameLayout memeContainer1 = ViewBindings.findChildViewById(rootView, id);
      if (memeContainer1 == null) {
        break missingId;
      }

      id = R.id.meme_container2;
      FrameLayout memeContainer2 = ViewBindings.findChildViewById(rootView, id);
      if (memeContainer2 == null) {
        break missingId;
      }

      id = R.id.meme_container3;
      FrameLayout memeContainer3 = ViewBindings.findChildViewById(rootView, id);
      if (memeContainer3 == null) {
        break missingId;
      }

      id = R.id.meme_container4;
      FrameLayout memeContainer4 = ViewBindings.findChildViewById(rootView, id);
      if (memeContainer4 == null) {
        break missingId;
      }

      id = R.id.meme_shadow1;
      ImageView memeShadow1 = ViewBindings.findChildViewById(rootView, id);
      if (memeShadow1 == null) {
        break missingId;
      }

      id = R.id.meme_shadow2;
      ImageView memeShadow2 = ViewBindings.findChildViewById(rootView, id);
      if (memeShadow2 == null) {
        break missingId;
      }

      id = R.id.meme_shadow3;
      ImageView memeShadow3 = ViewBindings.findChildViewById(rootView, id);
      if (memeShadow3 == null) {
        break missingId;
      }

      id = R.id.meme_shadow4;
      ImageView memeShadow4 = ViewBindings.findChildViewById(rootView, id);
      if (memeShadow4 == null) {
        break missingId;
      }

      // next_btn must be a TextView or a subclass of it in the layout, or the assignment throws.
      id = R.id.next_btn;
      TextView nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.photo_button;
      CardView photoButton = ViewBindings.findChildViewById(rootView, id);
      if (photoButton == null) {
        break missingId;
      }

      id = R.id.photo_button_bg;
      ImageView photoButtonBg = ViewBindings.findChildViewById(rootView, id);
      if (photoButtonBg == null) {
        break missingId;
      }

      // The plain preview id is checked before preview1 to preview4; all five must be
      // SimpleDraweeView elements.
      id = R.id.preview;
      SimpleDraweeView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.preview1;
      SimpleDraweeView preview1 = ViewBindings.findChildViewById(rootView, id);
      if (preview1 == null) {
        break missingId;
      }

      id = R.id.preview2;
      SimpleDraweeView preview2 = ViewBindings.findChildViewById(rootView, id);
      if (preview2 == null) {
        break missingId;
      }

      id = R.id.preview3;
      SimpleDraweeView preview3 = ViewBindings.findChildViewById(rootView, id);
      if (preview3 == null) {
        break missingId;
      }

      id = R.id.preview4;
      SimpleDraweeView preview4 = ViewBindings.findChildViewById(rootView, id);
      if (preview4 == null) {
        break missingId;
      }

      // refresh_button is read as a FrameLayout and refresh_state_button as a CardView, so each
      // element's type in the layout must match its own field.
      id = R.id.refresh_button;
      FrameLayout refreshButton = ViewBindings.findChildViewById(rootView, id);
      if (refreshButton == null) {
        break missingId;
      }

      id = R.id.refresh_icon;
      ImageView refreshIcon = ViewBindings.findChildViewById(rootView, id);
      if (refreshIcon == null) {
        break missingId;
      }

      id = R.id.refresh_state_button;
      CardView refreshStateButton = ViewBindings.findChildViewById(rootView, id);
      if (refreshStateButton == null) {
        break missingId;
      }

      id = R.id.ring_button;
      ImageView ringButton = ViewBindings.findChildViewById(rootView, id);
      if (ringButton == null) {
        break missingId;
      }

      id = R.id.ring_preview;
      SimpleDraweeView ringPreview = ViewBindings.findChildViewById(rootView, id);
      if (ringPreview == null) {
        break missingId;
      }

      id = R.id.tap_item;
      TextView tapItem = ViewBindings.findChildViewById(rootView, id);
      if (tapItem == null) {
        break missingId;
      }

      // The unsuffixed id text maps to textField, and text1 to text4 map to textField1 to
      // textField4; all five must be StyleEditText views.
      id = R.id.text;
      StyleEditText textField = ViewBindings.findChildViewById(rootView, id);
      if (textField == null) {
        break missingId;
      }

      id = R.id.text1;
      StyleEditText textField1 = ViewBindings.findChildViewById(rootView, id);
      if (textField1 == null) {
        break missingId;
      }

      id = R.id.text2;
      StyleEditText textField2 = ViewBindings.findChildViewById(rootView, id);
      if (textField2 == null) {
        break missingId;
      }

      id = R.id.text3;
      StyleEditText textField3 = ViewBindings.findChildViewById(rootView, id);
      if (textField3 == null) {
        break missingId;
      }

      id = R.id.text4;
      StyleEditText textField4 = ViewBindings.findChildViewById(rootView, id);
      if (textField4 == null) {
        break missingId;
      }

      // Last lookup. Passing it means all 41 children were found and the block falls through to
      // the constructor call.
      id = R.id.top_container;
      LinearLayout topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a FrameLayout. The argument
      // order must line up with the constructor's parameters.
      return new EmotionEditorBinding2((FrameLayout) rootView, animContainer, bottomPanel,
          bubbleContainer, closeButton, editButton, mask1, mask2, mask3, mask4, memeButton1,
          memeButton2, memeButton3, memeButton4, memeContainer1, memeContainer2, memeContainer3,
          memeContainer4, memeShadow1, memeShadow2, memeShadow3, memeShadow4, nextButton,
          photoButton, photoButtonBg, preview, preview1, preview2, preview3, preview4,
          refreshButton, refreshIcon, refreshStateButton, ringButton, ringPreview, tapItem,
          textField, textField1, textField2, textField3, textField4, topContainer);
    }
    // getResourceName turns the numeric id into its full name, for example <package>:id/close_btn
    // when close_btn was the first one not found.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here keeps bind's non-null result: callers get either a binding with every field set
    // or this exception naming the first missing id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
