/*
 * For every gallery's grid and pager, checks the action bar title and Up arrow, and that Up starts
 * HomeActivity and finishes the screen. It also checks that the ad slot holds one view after
 * create and a different single view once the screen is visible and the looper has run.
 */
package com.mivorio.dev626560.app608384;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ScreenTest extends GalleryTestBase {

	@Test
	public void eachScreenShowsItsGallerysTitleAndUpReturnsHome() throws Exception {
		for (String id : IDS) {
			// The title string is found by the name Gallery<id>_activity_title, the same pattern
			// HomeActivity uses.
			String title = context.getString(context.getResources().getIdentifier(
					"Gallery" + id + "_activity_title", "string", context.getPackageName()));
			for (boolean pager : new boolean[] { false, true }) {
				MivorioActivity screen = launch(id, pager, null).get();
				ActionBar actionBar = screen.getSupportActionBar();
				assertEquals(id, title, actionBar.getTitle());
				// The bit comes from isParentReachable in MivorioActivity.onCreate.
				assertTrue(id, (actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

				// Simulates the Up item, which MivorioActivity.onOptionsItemSelected handles.
				shadowOf(screen).clickMenuItem(android.R.id.home);
				assertEquals(HomeActivity.class.getName(),
						shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
				assertTrue(screen.isFinishing());
			}
		}
	}

	@Test
	public void eachScreenFillsItsAdSlotOnceOnCreateAndAgainWhenUp() throws Exception {
		for (String id : IDS) {
			for (boolean pager : new boolean[] { false, true }) {
				// Only create has run, so runnables posted in onCreate, such as the one calling
				// onDelayedAdLoad, have not run yet.
				ActivityController<? extends MivorioActivity> controller = Robolectric.buildActivity(screen(id, pager)).create();
				LinearLayout slot = controller.get().findViewById(R.id.contentAdLayout);
				assertEquals(id, 1, slot.getChildCount());
				View first = slot.getChildAt(0);

				// Reaching visible and idling runs the posted onDelayedAdLoad. The slot must then
				// hold one child again, not two.
				controller.start().resume().visible();
				idle();
				assertEquals(id, 1, slot.getChildCount());
				// assertNotSame compares identity, so the child must be a new view object.
				assertNotSame(id, first, slot.getChildAt(0));
			}
		}
	}
}
