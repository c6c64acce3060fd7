/* Stand-in for ffmpeg-kit's ReturnCode (see FFmpegKit.java): 0 is success. */
package com.arthenica.ffmpegkit;

/**
 * Wraps a session's exit value, printed as the bare number.
 */
public class ReturnCode {
    public static final int SUCCESS = 0;
    private final int value;

    public ReturnCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public boolean isValueSuccess() {
        return value == SUCCESS;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
