package appstate

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import android.content.pm.ApplicationInfo
import billing.ProChecker
import core.AppContext

/** The subscription status the wallpaper screens watch, and whether this is a debuggable build. */
object AppState {
    fun statusLiveData(): LiveData<Boolean> = MutableLiveData(ProChecker.isPro())

    fun isDebug(): Boolean = AppContext.get().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
}
