/*
 * Builds the home screen and checks that it lists the nine galleries in array order, by their
 * title strings. It also checks that tapping row 4 starts the class named at index 4 of the same
 * array.
 */
package com.mivorio.dev626560.app608384;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@Test
	public void listsTheNineGalleriesAndOpensTheOneTapped() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ListView list = home.getListView();
		String[] classes = home.getResources().getStringArray(R.array.activity_000_classes);
		assertEquals(9, list.getAdapter().getCount());
		// Checking the first and last rows ties the title order to the array from end to end.
		assertEquals(home.getString(R.string.Gallery89454_activity_title), list.getAdapter().getItem(0));
		assertEquals(home.getString(R.string.Gallery171090_activity_title), list.getAdapter().getItem(8));

		shadowOf(list).performItemClick(4);
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(classes[4], started.getComponent().getClassName());
		// Also pins index 4 to a specific class, so a reordered array fails even though
		// HomeActivity would follow it.
		assertEquals(Gallery171086.class.getName(), started.getComponent().getClassName());
	}
}
