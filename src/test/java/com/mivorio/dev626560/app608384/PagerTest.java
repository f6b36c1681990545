/*
 * Checks each gallery's pager screen: its start position from index_position, and the title,
 * caption, tag and image of every page while swiping. It also checks that the captions item hides
 * and shows captions on live pages across recreation, and that the options and context menus offer
 * wallpaper and share.
 */
package com.mivorio.dev626560.app608384;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PagerTest extends GalleryTestBase {

	/**
	 * Reads a view inside the page, so the page must have a created view.
	 */
	private static String text(Fragment page, int id) {
		return ((TextView) page.getView().findViewById(id)).getText().toString();
	}

	private static int captionVisibility(Fragment page) {
		return page.getView().findViewById(R.id.captionPanel).getVisibility();
	}

	@Test
	public void opensAtTheGivenPhotoAndAtTheFirstWithoutOne() throws Exception {
		for (String id : IDS) {
			MivorioActivity pager = launch(id, true, 2).get();
			// With index 2 the pager starts on the third photo, and that page shows the photo's
			// title.
			assertEquals(id, 2, ((PhotoViewPager) pager.findViewById(R.id.pager)).getCurrentItem());
			assertEquals(array(id, "titles")[2], text(currentPage(pager), R.id.title));

			pager = launch(id, true, null).get();
			// Without the extra the pager starts at position 0.
			assertEquals(id, 0, ((PhotoViewPager) pager.findViewById(R.id.pager)).getCurrentItem());
		}
	}

	@Test
	public void swipingShowsEachPhotoWithItsTitleAndCaption() throws Exception {
		for (String id : IDS) {
			MivorioActivity pager = launch(id, true, 0).get();
			PhotoViewPager photos = pager.findViewById(R.id.pager);
			for (int i = 0; i < array(id, "files").length; i++) {
				photos.setCurrentItem(i);
				// idle lets the pager create the page and lets the image task deliver its result
				// before the checks run.
				idle();
				Fragment page = currentPage(pager);
				assertEquals(id, array(id, "titles")[i], text(page, R.id.title));
				assertEquals(array(id, "captions")[i], text(page, R.id.caption));
				// The tag must equal the full asset path, the value ImageLoadTask compares before
				// setting its drawable.
				assertEquals(assetPath(id, array(id, "files")[i]), page.getView().findViewById(R.id.photo).getTag());
				// A non-null image shows that the load reached the view.
				assertNotNull(((android.widget.ImageView) page.getView().findViewById(R.id.photo)).getDrawable());
			}
		}
	}

	@Test
	public void theCaptionsItemTogglesAllLivePagesAndSurvivesRecreation() throws Exception {
		for (String id : IDS) {
			ActivityController<? extends MivorioActivity> controller = launch(id, true, 1);
			// Opening at 1 keeps pages 0, 1 and 2 alive, since a ViewPager keeps one page on each
			// side by default, so the loop below checks all three.
			shadowOf(controller.get()).clickMenuItem(R.id.captions);
			idle();
			for (int i = 0; i < 3; i++) {
				assertEquals(id, View.GONE, captionVisibility(page(controller.get(), i)));
			}

			// recreate destroys and rebuilds the activity; the restored pages must still show
			// captions hidden.
			controller.recreate();
			idle();
			assertEquals(id, View.GONE, captionVisibility(currentPage(controller.get())));
			((PhotoViewPager) controller.get().findViewById(R.id.pager)).setCurrentItem(2);
			idle();
			assertEquals(id, View.GONE, captionVisibility(currentPage(controller.get())));

			// The second click turns captions back on, and both live pages must show them.
			shadowOf(controller.get()).clickMenuItem(R.id.captions);
			idle();
			assertEquals(id, View.VISIBLE, captionVisibility(page(controller.get(), 1)));
			assertEquals(id, View.VISIBLE, captionVisibility(page(controller.get(), 2)));
		}
	}

	@Test
	public void theMenusAndALongPressOnThePhotoOfferWallpaperAndShare() throws Exception {
		for (String id : IDS) {
			MivorioActivity pager = launch(id, true, 0).get();
			// getOptionsMenu gives the menu the screen built, which must hold all three items.
			Menu options = shadowOf(pager).getOptionsMenu();
			assertNotNull(id, options.findItem(R.id.captions));
			assertNotNull(id, options.findItem(R.id.set_as_wallpaper));
			assertNotNull(id, options.findItem(R.id.share));
			currentPage(pager).getView().findViewById(R.id.photo).performLongClick();
			ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
			// The long-press context menu has exactly two entries, wallpaper first and share
			// second.
			assertEquals(id, 2, items.getAdapter().getCount());
			assertEquals(pager.getString(R.string.photo_context_menu_wallpaper), items.getAdapter().getItem(0).toString());
			assertEquals(pager.getString(R.string.photo_context_menu_share), items.getAdapter().getItem(1).toString());
		}
	}
}
