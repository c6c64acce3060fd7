/*
 * Reports whether this process is in the foreground. It returns false while the lock screen is
 * shown; otherwise it returns true only when the process's own entry in the running-process list
 * has foreground importance.
 */
package app.ui

import android.app.ActivityManager
import android.app.KeyguardManager
import android.content.Context
import android.os.Process
import android.os.SystemClock
import core.AppContext
import com.google.android.gms.common.util.PlatformVersion

object AppForegroundChecker {
    @JvmStatic
    fun isAppInForeground(): Boolean {
        try {
            val keyguardManager = AppContext.context().getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            //如果锁屏界面被显示，则认为是不在前台
            if (keyguardManager.inKeyguardRestrictedInputMode()) {
                return false
            }
            if (!PlatformVersion.isAtLeastLollipop()) {
                // Only devices before Lollipop pause 10 ms before querying processes.
                SystemClock.sleep(10)
            }
            val myPid = Process.myPid()
            val am = AppContext.context().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val runningApps = am.getRunningAppProcesses()
            if (null != runningApps) {
                for (procInfo in runningApps) {
                    if (procInfo.pid == myPid) {
                        return procInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    }
                }
            }
        }catch (e: Exception){
        }
        // A null list, no entry for our pid, or any exception all end here with false.
        return false;
    }
}
