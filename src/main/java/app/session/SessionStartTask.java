/*
 * Turns a session event into a SessionStateChange and publishes it through the provider.
 */
package app.session;

/**
 * SessionStartTask
 * 会话启动任务
 */
final class SessionStartTask extends BaseTask {

    final SessionStartListener listener;
    final SessionEvent event;

    SessionStartTask(final SessionStartListener l, final SessionEvent e) {
        super();
        listener = l;
        event = e;
    }

    @Override
    public void run() throws Exception {
        // Only SESSION_START yields isSessionStart true, and any other event type yields false.
        // Both carry whatever instant app data the provider holds when the task runs, possibly
        // null.
        final SessionStateChange wrapper = event.type.equals(SessionEventType.SESSION_START)
                ? new SessionStateChange(true, listener.provider.instantAppData)
                : new SessionStateChange(false, listener.provider.instantAppData);
        listener.provider.publish(wrapper);
    }
}
