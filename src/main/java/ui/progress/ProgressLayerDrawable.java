/*
 * Layered drawable that shows an image with a spinning circular progress indicator drawn over it.
 * wrapWithProgress builds the stack, putting the source in a centred ScaleDrawable below a
 * progress drawable from createProgressDrawable. The constructor tags each
 * CircularProgressDrawable layer with id 100, and startProgress looks up that id to start the
 * animation.
 */
package ui.progress;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;

import androidx.annotation.NonNull;

import com.calrolin.uikit.widget.progressbar.CircularProgressDrawable;
import com.style.personal.R;

public class ProgressLayerDrawable extends LayerDrawable {
	
	
	public ProgressLayerDrawable(@NonNull Drawable[] layers) {
		super(layers);
		for (int i=0; i< layers.length; i++) {
			Drawable dr = layers[i];
			if (dr instanceof CircularProgressDrawable) {
				setId(i, 100);
			}
		}
	}
	
	public static CircularProgressDrawable createProgressDrawable(Context activity, int level) {
		// Level 0 gives a white ring and any other level the dark accent colour. The speed values
		// come from string resources and are parsed as floats, so those strings must hold numeric
		// text.
		int color = level == 0 ? activity.getResources().getColor(R.color.white)
				: activity.getResources().getColor(R.color.colorAccentDark);
		float strokeWidth = activity.getResources().getDimension(R.dimen.common_1);
		float sweepSpeed = Float.parseFloat(activity.getResources().getString(R.string.uikit_cpb_default_sweep_speed));
		float rotationSpeed = Float.parseFloat(activity.getResources().getString(R.string.uikit_cpb_default_rotation_speed));
		int minSweepAngle = activity.getResources().getInteger(R.integer.uikit_cpb_default_min_sweep_angle);
		int maxSweepAngle = activity.getResources().getInteger(R.integer.uikit_cpb_default_max_sweep_angle);
		
		return new CircularProgressDrawable.Builder(activity)
				.sweepSpeed(sweepSpeed)
				.rotationSpeed(rotationSpeed)
				.strokeWidth(strokeWidth)
				.minSweepAngle(minSweepAngle)
				.maxSweepAngle(maxSweepAngle)
				.color(color)
				.build();
	}
	
	public static ProgressLayerDrawable layerOf(Drawable... layers) {
		return new ProgressLayerDrawable(layers);
	}
	
	public static ProgressLayerDrawable wrapWithProgress(Context activity, int level, Drawable src) {
		// Gravity 17 is CENTER; the level set below belongs to the source drawable, not to the
		// ScaleDrawable wrapping it.
		ScaleDrawable bmDrawable = new ScaleDrawable(src, 17, 0.2f, 0.2f);
		bmDrawable.getDrawable().setLevel(1);
		return ProgressLayerDrawable.layerOf(bmDrawable,
				createProgressDrawable(activity, level));
	}
	
	public void startProgress() {
		// Does nothing if no layer carries id 100.
		Drawable dr = findDrawableByLayerId(100);
		if (dr instanceof CircularProgressDrawable) {
			CircularProgressDrawable pd = (CircularProgressDrawable) dr;
			pd.start();
		}
	}
	
}
