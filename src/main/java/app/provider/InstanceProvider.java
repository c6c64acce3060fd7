/*
 * Lazily builds a PlatformApiV21 from the context given to the first getInstance call that finds
 * none cached. Later calls return that cached instance whatever context they pass.
 */
package app.provider;

import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

import app.platform.PlatformApi;
import app.platform.PlatformApiV21;

public class InstanceProvider {
    private volatile static PlatformApi instance;

    public static PlatformApi getInstance(Context context) {
        if (instance == null) {
            instance = createInstance(context);
        }
        return instance;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private static PlatformApi createInstance(Context context) {
        return new PlatformApiV21(context);
    }
}
