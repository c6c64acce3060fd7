package app.session;

/**
 * InstantAppListener
 * 快应用监听
 */
final class InstantAppListener implements EventListener<PackDetailListItem> {
    /**
     * provider:会话属性提供者
     **/
    final SessionPropertyProvider provider;

    /**
     * InstantAppListener
     * 快应用监听
     *
     * @param p SessionPropertyProvider
     */
    InstantAppListener(final SessionPropertyProvider p) {
        provider = p;
    }

    /**
     * 处理快应用监听
     *
     * @param data instant app data
     */
    @Override
    public void onEvent(final PackDetailListItem data) {
        // The data is stored by a task queued on the provider, not written here.
        provider.enqueue(new InstantAppTask(InstantAppListener.this, data));
    }
}
