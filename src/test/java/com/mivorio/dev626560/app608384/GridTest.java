/*
 * Launches each gallery's grid and checks its column count, cell width, thumbnail count and loaded
 * bitmaps. It then checks that tapping a cell starts that gallery's pager at the cell's position.
 */
package com.mivorio.dev626560.app608384;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class GridTest extends GalleryTestBase {

	@Test
	@Config(qualifiers = "w400dp-h700dp")
	public void eachGridShowsItsThumbnailsInTheColumnsItComputes() throws Exception {
		for (String id : IDS) {
			MivorioActivity grid = launch(id, false, null).get();
			Display display = grid.getWindowManager().getDefaultDisplay();
			// 400 x 700: cells start at 133 px, 400 / 133 rounds up to 4 columns of 100 px.
			assertEquals(400, display.getWidth());
			RecyclerView recycler = grid.findViewById(R.id.recycler);
			assertEquals(id, 4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());

			String[] thumbnails = array(id, "index_files");
			// Every thumbnail file gets an adapter item, and at this screen size all of them are
			// laid out as children at once.
			assertEquals(thumbnails.length, recycler.getAdapter().getItemCount());
			assertEquals(thumbnails.length, recycler.getChildCount());
			for (int i = 0; i < recycler.getChildCount(); i++) {
				ImageView thumbnail = recycler.getChildAt(i).findViewById(R.id.thumbnail);
				assertEquals(100, thumbnail.getLayoutParams().width);
				// The test base runs image tasks synchronously, so each cell already holds its
				// decoded bitmap after launch.
				assertTrue(id, thumbnail.getDrawable() instanceof BitmapDrawable);
				// The bitmap itself is 96 px wide while its view is 100 px wide; a drawable of any
				// other width fails here.
				assertEquals(96, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
			}
		}
	}

	@Test
	public void tappingAThumbnailOpensThatGallerysPagerAtIt() throws Exception {
		for (String id : IDS) {
			MivorioActivity grid = launch(id, false, null).get();
			RecyclerView recycler = grid.findViewById(R.id.recycler);
			// The child at position 2 must lead to an intent carrying index_position 2.
			recycler.getChildAt(2).performClick();
			// getNextStartedActivity gives the intent the grid started, or null if none was
			// started.
			Intent started = shadowOf(grid).getNextStartedActivity();
			assertEquals(screen(id, true).getName(), started.getComponent().getClassName());
			assertEquals(id, 2, started.getIntExtra("index_position", -1));
		}
	}
}
