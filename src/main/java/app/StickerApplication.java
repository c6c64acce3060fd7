package app;

import com.facebook.drawee.backends.pipeline.Fresco;

import app.events.GlobalEventManager;

/** The app's Application: BaseApplication sets up AppContext and Logger, this starts the rest. */
public class StickerApplication extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);
        GlobalEventManager.registerReceivers(this);
        locator.ServiceLocator.register(hints.MakePackHints.class, new hints.MakePackHintsOnce());
        // The app's side of the interfaces that shared code looks up (app/bridge2).
        locator.ServiceLocator.register(app.config2.AppConfigProvider.class, new app.bridge2.StickerPackHost());
        locator.ServiceLocator.register(app.bridge.AnalyticsBridge.class, new app.bridge2.ActionRouter());
        locator.ServiceLocator.register(app.network.NetworkHost.class, new app.bridge2.AnimStickerHost());
    }
}
