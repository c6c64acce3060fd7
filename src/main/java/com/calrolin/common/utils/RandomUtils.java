package com.calrolin.common.utils;

import java.util.concurrent.ThreadLocalRandom;

/** Random numbers in [min, max): the lower bound is included, the upper one not; an empty range gives min. */
public final class RandomUtils {
    private RandomUtils() {
    }

    public static int randomInt(int min, int max) {
        return max <= min ? min : ThreadLocalRandom.current().nextInt(min, max);
    }

    public static int nextInt(int min, int max) {
        return randomInt(min, max);
    }

    public static long randomLong(long min, long max) {
        return max <= min ? min : ThreadLocalRandom.current().nextLong(min, max);
    }

    public static long randomDelay(long min, long max) {
        return randomLong(min, max);
    }
}
