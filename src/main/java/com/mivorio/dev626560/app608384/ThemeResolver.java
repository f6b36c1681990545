/*
 * Returns a theme resource id for a context. An activity's theme is read from its manifest entry
 * through PackageManager; any other context gets the application's theme.
 */
package com.mivorio.dev626560.app608384;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Finds the theme resource a screen runs with.
 */
public final class ThemeResolver {

	private ThemeResolver() {

	}

	/**
	 * The activity's own theme from the manifest, else the application's.
	 */
	public static int getThemeId(Context context) {
		if (context instanceof Activity) {
			try {
				// getThemeResource itself falls back to the application theme when the activity
				// declares none.
				return context.getPackageManager()
						.getActivityInfo(((Activity) context).getComponentName(), 0).getThemeResource();
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		// Also reached when the package manager does not know the activity's component.
		return context.getApplicationInfo().theme;
	}
}
