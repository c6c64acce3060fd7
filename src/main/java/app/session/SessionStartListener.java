/*
 * Listens for session events and enqueues a SessionStartTask on the provider for each one, leaving
 * the handling to that task.
 */
package app.session;

/**
 * SessionStartListener
 * 会话启动的监听类
 */
final class SessionStartListener implements EventListener<SessionEvent> {

    // 会话属性提供者
    final SessionPropertyProvider provider;

    /**
     * SessionStartListener
     * 会话启动的监听类
     *
     * @param p SessionPropertyProvider
     */
    SessionStartListener(final SessionPropertyProvider p) {
        provider = p;
    }

    @Override
    public void onEvent(final SessionEvent event) {
        provider.enqueue(new SessionStartTask(SessionStartListener.this, event));
    }
}
