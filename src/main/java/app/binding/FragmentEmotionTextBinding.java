/*
 * Gives typed access to the fragment_emotion_text layout, a FrameLayout holding a StyleEditText, a
 * SimpleDraweeView preview, a color RecyclerView and a CustomTitleBar. inflate creates the view
 * tree and forwards its root to bind. bind resolves the four children in a fixed order and either
 * returns the holder or throws a NullPointerException naming the first id that was not found.
 * Because every field is final, a binding cannot be pointed at another tree; binding a new tree
 * means calling bind again.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.style.personal.R;
import com.bratelio.sticker.moudle.maker.photo.StyleEditText;
import com.bratelio.sticker.widgets.CustomTitleBar;

public final class FragmentEmotionTextBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final StyleEditText editText;

  @NonNull
  public final SimpleDraweeView preview;

  @NonNull
  public final RecyclerView textColorList;

  @NonNull
  public final CustomTitleBar titleBar;

  private FragmentEmotionTextBinding(@NonNull FrameLayout rootView,
      @NonNull StyleEditText editText, @NonNull SimpleDraweeView preview,
      @NonNull RecyclerView textColorList, @NonNull CustomTitleBar titleBar) {
    this.rootView = rootView;
    this.editText = editText;
    this.preview = preview;
    this.textColorList = textColorList;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEmotionTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the inflated root rather than parent, and the attach is
    // done by hand below.
    View root = inflater.inflate(R.layout.fragment_emotion_text, parent, false);
    if (attachToParent) {
      // Reached only with attachToParent true; a null parent here throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEmotionTextBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // Leaving this block by break means one of the four lookups came back null; e.g. a layout
    // without title_bar passes three checks and ends up reporting title_bar.
    missingId: {
      id = R.id.edit_text;
      StyleEditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.preview;
      SimpleDraweeView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.text_color_list;
      RecyclerView textColorList = ViewBindings.findChildViewById(rootView, id);
      if (textColorList == null) {
        break missingId;
      }

      id = R.id.title_bar;
      CustomTitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The root must be a FrameLayout for this cast to succeed.
      return new FragmentEmotionTextBinding((FrameLayout) rootView, editText, preview,
          textColorList, titleBar);
    }
    // getResourceName turns the int id into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
