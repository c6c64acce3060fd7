/*
 * Publishes SessionStateChange events. It subscribes to a session bus and an instant app bus, and
 * each listener enqueues a task on this provider. Instant app tasks store the latest data in
 * instantAppData, and session tasks publish a state change that carries it.
 */
package app.session;

/**
 * SessionPropertyProvider
 * 会话属性提供
 */
public final class SessionPropertyProvider extends EventProvider<SessionStateChange> {
    /**
     * 会话总线
     **/
    private SessionBus sessionBus;

    private PackNameDialog instantAppBus;

    /**
     * 闪应用数据
     **/
    /* package */ PackDetailListItem instantAppData;

    // 会话启动监听
    private EventListener<SessionEvent> sessionStartListener = new SessionStartListener(SessionPropertyProvider.this);

    // 闪应用监听
    private EventListener<PackDetailListItem> instantAppListener = new InstantAppListener(SessionPropertyProvider.this);

    /**
     * SessionPropertyProvider
     * 会话属性提供者
     *
     * @param sBus     SessionBus
     * @param instantB InstantAppBus
     */
    public SessionPropertyProvider(final SessionBus sBus, final PackNameDialog instantB) {
        super("SessionPropertyProvider");

        sessionBus = sBus;
        // Field initializers run before this body, so both listeners already exist when they are
        // subscribed.
        sessionBus.subscribe(sessionStartListener);
        instantAppBus = instantB;
        instantAppBus.subscribe(instantAppListener);
    }
}
