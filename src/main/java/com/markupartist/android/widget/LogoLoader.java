/*
 * Looks up a logo Drawable for a context, taking the Activity's own logo from the package manager
 * and falling back to its application's logo; a non-Activity context gets null.
 */
package com.markupartist.android.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * 应用载入应用LOGO的自定义helper类
 */
final class LogoLoader {

	/**
	 * 根据应用上下文的实际情况，获取对应的Drawable对象
	 * @param context 应用程序上下文
	 */
	public static Drawable loadLogo(Context context) {
		Drawable d = null;
		
		// 当前正位Activity上下文时
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			
			// 获取 Activity 活动的LOGO
			try {
				// A NameNotFoundException leaves d null, so the application-logo fallback still
				// runs.
				d = context.getPackageManager().getActivityLogo(activity.getComponentName());
			} catch (PackageManager.NameNotFoundException e) {
			}
			
			// 若 Activity 无LOGO，则获取应用的LOGO
			if (d == null) {
				d = activity.getApplicationInfo().loadLogo(context.getPackageManager());
			}
		}

		// Null whenever the context is not an Activity.
		return d;
	}

}
