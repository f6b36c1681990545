/*
 * Shared lifecycle for gallery screens. onCreate applies the detail theme overrides before the
 * super call, then has the subclass set its content. It then shows or hides the support action
 * bar, and posts onDelayedAdLoad to run after the current main-thread work. Up in the action bar
 * always returns to HomeActivity. Subclasses change behaviour by overriding the boolean and
 * resource hooks.
 */
package com.mivorio.dev626560.app608384;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of every gallery screen. The screen supplies its layout through setContentView() and
 * tells through the hooks whether it is a detail screen and whether it has an action bar with Up.
 */
public abstract class MivorioActivity extends AppCompatActivity {

	/**
	 * Answers whether a screen's parent, the home screen listing the galleries, can be reached.
	 */
	public static class ParentNavigator {

		public ParentNavigator() {

		}

		/**
		 * True only for a MivorioActivity whose parent class-name array has at least one entry;
		 * any other activity gives false.
		 */
		public boolean isReachable(Activity activity, String style) {
			return activity instanceof MivorioActivity
					&& ((MivorioActivity) activity).getParentClassNamesArray().length > 0;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (isDetailActivity()) {
			// The style must reach the theme before super.onCreate and setContentView, or views
			// inflated from that theme would not see the overrides.
			getTheme().applyStyle(getDetailOverridesResId(), true);
		}
		super.onCreate(savedInstanceState);
		setContentView();

		// getSupportActionBar is null when the theme provides no action bar, and both branches are
		// skipped then.
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			if (isToolbarEnabled()) {
				actionBar.show();
				// The Up arrow follows isParentReachable, which is true unless a subclass
				// overrides it.
				actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
			} else {
				actionBar.hide();
			}
		}

		// Runs once the screen is attached to its window.
		getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				onDelayedAdLoad();
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			Intent intent = new Intent(this, HomeActivity.class);
			// CLEAR_TOP clears the screens above an existing HomeActivity in the task, and
			// finish() then also closes this screen.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	protected void setToolbarTitle(int titleResId) {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(titleResId);
		}
	}

	protected int getDetailOverridesResId() {
		return R.style.DetailOverrides_UnpinnedNoImage;
	}

	protected String getActivityTitleForAnalytics() {
		return getTitle().toString();
	}

	protected String getActivityTypeForAnalytics() {
		return getClass().getSimpleName();
	}

	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	protected boolean isDetailActivity() {
		return false;
	}

	protected boolean isParentReachable() {
		return true;
	}

	protected boolean isToolbarEnabled() {
		return true;
	}

	/**
	 * The class names the home screen lists.
	 */
	public String[] getParentClassNamesArray() {
		// Reads the same array HomeActivity lists, so ParentNavigator counts a parent as reachable
		// whenever that array has an entry.
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	/**
	 * Called once, from the runnable posted at the end of onCreate; it does nothing here.
	 */
	public void onDelayedAdLoad() {

	}

	/**
	 * Called from onCreate after the theme is set and super.onCreate has run, and before the
	 * action bar is configured.
	 */
	protected abstract void setContentView();
}
