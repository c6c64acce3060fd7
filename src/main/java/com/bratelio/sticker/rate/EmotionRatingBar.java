/*
 * Each star is a TextView built in the constructor, and every tap goes through setRating.
 * setRating is also the public setter, so the rating field, every star's glyph and the listener
 * call are all updated from that one method. The constructor's setRating(0) runs before any
 * listener can be registered, so that first call notifies nobody.
 */
package com.bratelio.sticker.rate;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A row of five stars; tapping star n sets the rating to n and tells the listener. */
public class EmotionRatingBar extends LinearLayout {

    public interface OnRatingBarChangeListener {
        void onRatingChanged(EmotionRatingBar ratingBar, int rating);
    }

    private static final int NUM_STARS = 5;
    private int rating;
    private OnRatingBarChangeListener listener;

    public EmotionRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 1; i <= NUM_STARS; i++) {
            TextView star = new TextView(context);
            star.setTextSize(28);
            // The loop counter cannot be captured by the lambda, so each star keeps its own copy,
            // which runs from 1 to 5.
            final int value = i;
            star.setOnClickListener(v -> setRating(value));
            // A zero width with weight 1 gives each of the five stars an equal share of the row.
            addView(star, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        setRating(0);
    }

    public int getNumStars() {
        return NUM_STARS;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        // No range check is done: a value above 5 fills every star, and 0 or a negative value
        // fills none.
        this.rating = rating;
        // Child i (counted from 0) gets the first glyph while i < rating, so rating 3 marks
        // children 0, 1 and 2.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setText(i < rating ? "\u2605" : "\u2606");
        }
        // This fires on every call, including calls that set the same value and calls made from
        // code.
        if (listener != null) listener.onRatingChanged(this, rating);
    }

    public void setOnRatingBarChangeListener(OnRatingBarChangeListener listener) {
        this.listener = listener;
    }
}
