/*
 * Reports wallpaper setting as disabled when the device lacks wallpaper support (checked from API
 * 23) or when setting one is not allowed (checked from API 24). Below API 23 it always returns
 * false.
 */
package com.mivorio.dev626560.app608384;

import android.app.WallpaperManager;
import android.os.Build;

/**
 * Tells whether this device lets the app set a wallpaper.
 */
public final class WallpaperSupport {

	private WallpaperSupport() {

	}

	public static boolean isDisabled() {
		WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getInstance());
		// Each SDK_INT check guards its call, because isWallpaperSupported exists from M and
		// isSetWallpaperAllowed exists from N.
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !manager.isWallpaperSupported())
				|| (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !manager.isSetWallpaperAllowed());
	}
}
