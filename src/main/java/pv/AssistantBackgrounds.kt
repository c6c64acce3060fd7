package pv

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

/** The tag pickers' page background: a light violet top fading to white. */
object AssistantBackgrounds {
    fun createBackground(): Drawable = GradientDrawable(
        GradientDrawable.Orientation.TOP_BOTTOM,
        intArrayOf(Color.parseColor("#E4E1FF"), Color.WHITE),
    )
}
