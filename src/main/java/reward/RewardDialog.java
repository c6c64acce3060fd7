package reward;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import app.binding.RewardTipDialogBinding;

/**
 * Offers a reward (watching a reward ad) to the user: the reward button and the close button call
 * the listeners that the screen sets; the tip button shows or hides the tip card.
 */
public class RewardDialog extends Dialog {
    private View.OnClickListener closeListener;
    private View.OnClickListener rewardListener;

    public RewardDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RewardTipDialogBinding binding = RewardTipDialogBinding.inflate(getLayoutInflater(), null, false);
        setContentView(binding.getRoot());
        binding.rewardTip.setVisibility(View.GONE);
        binding.closeBtn.setOnClickListener(v -> {
            if (closeListener != null) closeListener.onClick(v);
        });
        binding.rewardBtn.setOnClickListener(v -> {
            if (rewardListener != null) rewardListener.onClick(v);
        });
        binding.tipBtn.setOnClickListener(v -> binding.rewardTip.setVisibility(
                binding.rewardTip.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
    }

    public void setCloseListener(View.OnClickListener listener) {
        closeListener = listener;
    }

    public void setOnCloseClick(View.OnClickListener listener) {
        closeListener = listener;
    }

    public void setRewardListener(View.OnClickListener listener) {
        rewardListener = listener;
    }

    public void setOnRewardClick(View.OnClickListener listener) {
        rewardListener = listener;
    }
}
