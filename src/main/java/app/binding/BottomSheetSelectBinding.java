/*
 * Binds the views of the bottom_sheet_select_dialog layout. inflate builds the view tree and hands
 * it to bind, which looks up the one required RecyclerView and keeps it with the LinearLayout root
 * in a holder whose fields never change.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.style.personal.R;

public final class BottomSheetSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView itemList;

  private BottomSheetSelectBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView itemList) {
    this.rootView = rootView;
    this.itemList = itemList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params for the root here. Attaching is a separate step and
    // needs a non-null parent, because the root is added with parent.addView.
    View root = inflater.inflate(R.layout.bottom_sheet_select_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetSelectBinding bind(@NonNull View rootView) {
    int id;
    // A missing view breaks out of this labelled block with its id stored, so the code after the
    // block runs only on failure.
    missingId: {
      RecyclerView itemList = ViewBindings.findChildViewById(rootView, R.id.item_list);
      if (itemList == null) {
        id = R.id.item_list;
        break missingId;
      }
      // Reached only when item_list was found. The cast requires the layout's root to be a
      // LinearLayout, otherwise it throws ClassCastException.
      return new BottomSheetSelectBinding((LinearLayout) rootView, itemList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
