package app;

import android.content.Context;

import app.bridge.AnalyticsBridge;
import app.bridge2.ActionRouter;
import app.bridge2.AnimStickerHost;
import app.bridge2.StickerPackHost;
import app.config2.AppConfigProvider;
import app.events.GlobalEventManager;
import app.network.NetworkHost;
import app.ui.ImageLoader;
import hints.MakePackHints;
import hints.MakePackHintsOnce;
import locator.ServiceLocator;
import navigation.PackNavigator;

/**
 * The app's Application: BaseApplication sets up AppContext and Logger, this hands the app's
 * hosts to the library code (ServiceLocator) and starts the rest. It is also the AppIdentity,
 * registered before the content providers start.
 */
public class StickerApplication extends BaseApplication implements AppIdentity {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        ServiceLocator.register(AppIdentity.class, this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        com.bratelio.sticker.AppLifecycleObserver.start(this);
        ServiceLocator.register(AnalyticsBridge.class, new ActionRouter());
        ServiceLocator.register(AppConfigProvider.class, new StickerPackHost());
        ServiceLocator.register(NetworkHost.class, new AnimStickerHost());
        ServiceLocator.register(MakePackHints.class, new MakePackHintsOnce());
        ServiceLocator.register(PackNavigator.class, app.navigation.ContentOpener::openPackObject);
        ServiceLocator.register(screen.ScreenConfig.class, new screen.ScreenConfig.Device(this));
        ServiceLocator.register(mp.AdService.class, new mp.AdService());
        ServiceLocator.register(lp.ClipSettings.class, new lp.ClipSettings());
        ImageLoader.initImageLoader(this);
        GlobalEventManager.registerReceivers(this);
    }
}
