/*
 * A hand-written view binding for activity_custom_tag_select. inflate builds the layout without a
 * parent, and the private constructor looks up each child once by id and keeps it in a public
 * final field. Callers then use the fields and place getRoot() themselves, for example as an
 * activity's content view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.style.personal.R;

/** Binding of activity_custom_tag_select: a tag picker's chips and its start card. */
public final class ActivityCustomTagSelectBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final View backBtn;
  @NonNull public final RecyclerView tagList;
  @NonNull public final CardView startCard;
  @NonNull public final TextView startText;

  private ActivityCustomTagSelectBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    backBtn = rootView.findViewById(R.id.back_btn);
    tagList = rootView.findViewById(R.id.tag_list);
    startCard = rootView.findViewById(R.id.start_card);
    startText = rootView.findViewById(R.id.start_text);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCustomTagSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // The null parent means no LayoutParams are made for the root here; they come from wherever it
    // is placed. The cast needs the layout's root element to be a LinearLayout, or it throws
    // ClassCastException.
    return new ActivityCustomTagSelectBinding((LinearLayout) inflater.inflate(R.layout.activity_custom_tag_select, null, false));
  }
}
