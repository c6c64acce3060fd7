/*
 * App state as foreground or background, each with an integer code, and UNKNOWN as -1.
 */
package app.session;

/**
 * enum: SessionState
 *  应用状态：前台，后台
 *
 */
public enum SessionState {
    UNKNOWN(-1),
    FOREGROUND(0),
    BACKGROUND(2);
    /**
     * 状态码
     **/
    public int value;

    /**
     *  构造器
     **/
    SessionState(final int value) {
        this.value = value;
    }
}
