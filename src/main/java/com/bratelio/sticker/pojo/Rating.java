package com.bratelio.sticker.pojo;

import com.calrolin.common.data.ModelParser;

/** A pack's star rating as the server sends it: how many ratings and their average score. */
public class Rating extends ModelParser {
    private long numRatings;
    private double averageScore;

    public long getNumRatings() {
        return numRatings;
    }

    public double getAverageScore() {
        return averageScore;
    }

    /** Counts one more rating of the given stars into the average. */
    public void rating(int star) {
        averageScore = (averageScore * numRatings + star) / (numRatings + 1);
        numRatings++;
    }
}
