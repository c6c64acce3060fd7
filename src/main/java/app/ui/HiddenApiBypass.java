/*
 * On Android P and later, reflection is used to make a PackageParser constructor accessible and to
 * mark the process's ActivityThread as having already shown its hidden API warning. Before P it
 * returns at once. Each step swallows any Throwable, so a failed step changes nothing.
 */
package app.ui;

import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class HiddenApiBypass {
	public static void disableHiddenApiWarnings() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return;
		/* 绕过隐藏 Api 限制*/
		try {
			Class.forName("android.content.pm.PackageParser$Package").getDeclaredConstructor(String.class).setAccessible(true);
		} catch (Throwable ignored) {
		}
		/*禁用隐藏 Api 警告弹窗*/
		try {
			// currentActivityThread is static, so it is invoked with a null receiver. Its returned
			// instance is then the object whose mHiddenApiWarningShown flag is set to true.
			Class<?> cls = Class.forName("android.app.ActivityThread");
			Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
			declaredMethod.setAccessible(true);
			Object activityThread = declaredMethod.invoke(null);
			Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
			mHiddenApiWarningShown.setAccessible(true);
			mHiddenApiWarningShown.setBoolean(activityThread, true);
		} catch (Throwable ignored) {
		}
	}
}
