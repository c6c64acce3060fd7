/*
 * Binds the header_tenor_trending layout, a LinearLayout root with one RecyclerView child found
 * under type_rv. inflate builds and optionally attaches the tree, then bind returns the binding or
 * throws NullPointerException naming type_rv when that view is absent.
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

public final class TenorTrendingHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView typeRv;

  private TenorTrendingHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView typeRv) {
    this.rootView = rootView;
    this.typeRv = typeRv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TenorTrendingHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand after inflation, so the returned root is never parent; true with
    // a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.header_tenor_trending, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TenorTrendingHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.type_rv;
      RecyclerView typeRv = ViewBindings.findChildViewById(rootView, id);
      if (typeRv == null) {
        break missingId;
      }

      return new TenorTrendingHeaderBinding((LinearLayout) rootView, typeRv);
    }
    // With a single lookup, id can only be R.id.type_rv when this line is reached.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
