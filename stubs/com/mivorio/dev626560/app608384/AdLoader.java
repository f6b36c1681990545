/*
 * Clears the container and fills it with one grey, centred "Ad" label; the placement argument is
 * ignored.
 */
package com.mivorio.dev626560.app608384;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivorio.dev626560.app608384.ads.AdPlacement;

/**
 * Stand-in for the ad service, which is not rebuilt here: it loads nothing from any network and
 * fills the slot with one plain placeholder.
 */
public final class AdLoader {

	private AdLoader() {

	}

	public static void loadAd(Activity activity, LinearLayout container) {
		loadAd(activity, container, AdPlacement.CONTENT);
	}

	public static void loadAd(Activity activity, LinearLayout container, AdPlacement placement) {
		TextView placeholder = new TextView(activity);
		placeholder.setText("Ad");
		placeholder.setGravity(Gravity.CENTER);
		placeholder.setTextColor(Color.BLACK);
		placeholder.setBackgroundColor(Color.LTGRAY);
		container.removeAllViews();
		container.addView(placeholder, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}
}
