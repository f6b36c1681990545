/*
 * Static checks and actions for setting a wallpaper: whether to use the chooser, whether a system
 * ACTION_SET_WALLPAPER picker exists, and opening that picker. hasFallback takes its package
 * manager from MivorioApplication, so that application must already be created.
 */
package com.mivorio.dev626560.app608384;

import android.app.Activity;
import android.content.Intent;

/**
 * The ways of setting a wallpaper besides the ATTACH_DATA chooser.
 */
public final class WallpaperHelper {

	private WallpaperHelper() {

	}

	/**
	 * Whether to offer the "set as" chooser below API 9 too, instead of setting the wallpaper
	 * directly. It isn't.
	 */
	public static boolean useChooser() {
		return false;
	}

	/**
	 * Whether the system's wallpaper picker is there to open when no app takes the chooser.
	 */
	public static boolean hasFallback() {
		// resolveActivity returns null when no installed activity handles the action, which makes
		// this false.
		return new Intent(Intent.ACTION_SET_WALLPAPER)
				.resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
	}

	public static void showFallback(Activity activity) {
		// Starting the intent when no activity handles it throws ActivityNotFoundException, the
		// case hasFallback detects ahead of time.
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}
}
