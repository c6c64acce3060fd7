package app.config;

public class OpenTimesConfig {
    public static final Long DEFAULT_OPEN_TIMES = 10L;
    public static final Long SD_OPEN_TIMES = 3L;
    /**
     * Tied to SD_OPEN_TIMES, so changing that value changes both defaults.
     */
    public static final Long PD_OPEN_TIMES = SD_OPEN_TIMES;
    /**
     * Local WhatsApp packs needed before pack detail shows them as related instead of asking the server.
     */
    public static final Long WACOUNT_LIMIT = 4L;
}
