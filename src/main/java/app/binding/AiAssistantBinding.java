/*
 * A view binding for ai_assistant built the same way. inflate creates the tree without a parent,
 * and the constructor stores the skip button, tag list, start card and its text, each found once
 * by id. The field types must match the layout's elements, or the assignments fail with
 * ClassCastException when the binding is built.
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

/** Binding of ai_assistant: a tag picker's chips and its start card. */
public final class AiAssistantBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final View skipButton;
  @NonNull public final RecyclerView tagList;
  @NonNull public final CardView startButton;
  @NonNull public final TextView startText;

  /**
   * The lookups run once, so callers reuse these fields instead of searching again. A missing id
   * leaves its field null.
   */
  private AiAssistantBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    skipButton = rootView.findViewById(R.id.skip_button);
    tagList = rootView.findViewById(R.id.tag_list);
    startButton = rootView.findViewById(R.id.start_button);
    startText = rootView.findViewById(R.id.start_text);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiAssistantBinding inflate(@NonNull LayoutInflater inflater) {
    // The tree is not attached here; the caller adds getRoot() to a window or parent. The layout's
    // root must be a LinearLayout for the cast.
    return new AiAssistantBinding((LinearLayout) inflater.inflate(R.layout.ai_assistant, null, false));
  }
}
