package app.session;

/**
 * SessionStateChange
 * 会话状态改变
 */
public final class SessionStateChange {
    /**
     * 是会话开始
     **/
    public final boolean isSessionStart;
    // 闪应用信息
    public final PackDetailListItem instantAppData;

    /**
     * constructor.
     *
     * @param isStart True if this state change caused by session start
     * @param data    Instant App data
     */
    public SessionStateChange(final boolean isStart, final PackDetailListItem data) {
        isSessionStart = isStart;

        // This can be null when no instant app data has arrived before the change is built.
        instantAppData = data;
    }
}
