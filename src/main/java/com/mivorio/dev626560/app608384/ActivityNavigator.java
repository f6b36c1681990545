/*
 * A stateless static helper that starts the activity an intent names, from the given activity; the
 * private constructor keeps it from being instantiated.
 */
package com.mivorio.dev626560.app608384;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the screens that a grid builds an intent for.
 */
public final class ActivityNavigator {

	private ActivityNavigator() {

	}

	public static void start(Activity activity, Intent intent) {
		activity.startActivity(intent);
	}
}
