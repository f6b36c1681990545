/*
 * Keeps the Application object in a static field set in onCreate, so static helpers such as
 * WallpaperHelper and WallpaperSupport can reach a Context. getInstance returns null until the
 * application's onCreate has run.
 */
package com.mivorio.dev626560.app608384;

import android.app.Application;

/**
 * The running application, reachable from code that has no Context of its own.
 */
public class MivorioApplication extends Application {

	private static MivorioApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static MivorioApplication getInstance() {
		return instance;
	}
}
