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
    }
}
