/*
 * Shows a modal progress view for animation encoding that the caller drives: updateProgress moves
 * a linear indicator, and showError swaps the indicator and encoding info for an error message and
 * a close button that dismisses the dialog. Views are looked up only once the fragment view
 * exists, so both public methods rely on onViewCreated having run first.
 */
package anim.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.style.personal.R;

public class AnimMakerProgressDialog extends DialogFragment {

    private LinearProgressIndicator progressIndicator;
    private LinearLayout encodingInfoArea;
    private LinearLayout errorMessageArea;
    private View closeButton;
    private TextView errorMessage;

    private void initViews(View view) {
        progressIndicator = view.findViewById(R.id.progress_indicator);
        encodingInfoArea = view.findViewById(R.id.encoding_info_area);
        errorMessageArea = view.findViewById(R.id.error_message_area);
        closeButton = view.findViewById(R.id.close_btn);
        errorMessage = view.findViewById(R.id.error_message);
        closeButton.setOnClickListener(this::onCloseClicked);
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    /**
     * Hides the progress elements before revealing the error area, so the dialog ends showing only
     * the message and the close button.
     */
    public void showError(String msg) {
        errorMessage.setText(msg);
        encodingInfoArea.setVisibility(View.GONE);
        progressIndicator.setVisibility(View.GONE);
        errorMessageArea.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);
    }

    public void updateProgress(int i, int max) {
        // Max is set before progress because a progress bar clamps progress to its current max:
        // with an old max of 100, calling updateProgress(150, 200) in the other order would store
        // 100.
        progressIndicator.setMax(max);
        progressIndicator.setProgress(i);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_anim_maker_progress, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }
}
