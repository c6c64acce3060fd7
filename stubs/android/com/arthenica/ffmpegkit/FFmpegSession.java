/* Stand-in for ffmpeg-kit's FFmpegSession (see FFmpegKit.java): the arguments and the return code. */
package com.arthenica.ffmpegkit;

import java.util.Arrays;

public class FFmpegSession {
    private final String[] arguments;
    ReturnCode returnCode;

    FFmpegSession(String[] arguments) {
        this.arguments = arguments;
    }

    public ReturnCode getReturnCode() {
        return returnCode;
    }

    @Override
    public String toString() {
        return "FFmpegSession{arguments=" + Arrays.toString(arguments) + ", returnCode=" + returnCode + "}";
    }
}
