/*
 * Drives the set-as-wallpaper request for every id in IDS from three places: a grid thumbnail's
 * long-press menu, the pager's options menu and a long press on the pager's photo. The outcome is
 * checked through Robolectric shadows. A successful request is expected to copy photo 1 into the
 * shared folder and to start a chooser that wraps an ATTACH_DATA intent on a MediaStore row. Other
 * tests cover the storage permission request, the fallbacks when no app takes the chooser, missing
 * photos, and devices that forbid wallpapers.
 */
package com.mivorio.dev626560.app608384;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest extends GalleryTestBase {

	/**
	 * All copies are expected in this folder; assertOffered reads it, clearFolder empties it, and
	 * the tests count a missing folder as zero files.
	 */
	private final File folder = new File(
			Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Hz Muhammed S\u00f6zleri");

	/**
	 * Takes the RecyclerView child at that index among the laid-out children, not an adapter
	 * position.
	 */
	private View thumbnail(MivorioActivity grid, int position) {
		return ((RecyclerView) grid.findViewById(R.id.recycler)).getChildAt(position);
	}

	/** Asks the grid (long press) or the pager (options menu) to set photo 1 as the wallpaper. */
	private MivorioActivity askForWallpaper(String id, boolean pager) throws Exception {
		// Both branches target photo index 1, which is the asset entry assertOffered compares
		// against.
		MivorioActivity screen = launch(id, pager, 1).get();
		if (pager) {
			shadowOf(screen).clickMenuItem(R.id.set_as_wallpaper);
		} else {
			longPressAndPick(thumbnail(screen, 1), R.string.photo_context_menu_wallpaper);
		}
		return screen;
	}

	private MivorioActivity askFromThePagersPhoto(String id) throws Exception {
		MivorioActivity pager = launch(id, true, 1).get();
		longPressAndPick(currentPage(pager).getView().findViewById(R.id.photo), R.string.photo_context_menu_wallpaper);
		return pager;
	}

	/** Checks the copy of photo 1 under that name and the ATTACH_DATA chooser on its MediaStore row. */
	private void assertOffered(MivorioActivity screen, String id, String name) throws Exception {
		File copy = new File(folder, name);
		// The copy must match, byte for byte, entry 1 of the id's "files" array as read from the
		// assets.
		assertArrayEquals(id, Files.readAllBytes(copy.toPath()),
				read(context.getAssets().open(assetPath(id, array(id, "files")[1]))));
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
		// Only the newest insert is checked, and its DATA must be the copy's absolute path, which
		// ties the offered row to the file just written.
		List<ShadowContentResolver.InsertStatement> rows = shadowOf(context.getContentResolver()).getInsertStatements();
		assertEquals(copy.getAbsolutePath(), rows.get(rows.size() - 1).getContentValues().getAsString(MediaStore.MediaColumns.DATA));
	}

	private void clearFolder() {
		// Deletes only the folder's direct files, so the next round's expected name starts again
		// at wallpaper.jpg.
		for (File file : folder.listFiles()) {
			file.delete();
		}
	}

	@Test
	public void withThePermissionThePhotoIsCopiedAndOfferedToSetAs() throws Exception {
		// The permission is granted up front, so no request is made, and the folder is not cleared
		// between the three calls. The expected names therefore step from wallpaper.jpg to
		// wallpaper1.jpg to wallpaper2.jpg.
		shadowOf((Application) context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		for (String id : IDS) {
			assertOffered(askForWallpaper(id, false), id, "wallpaper.jpg");
			assertOffered(askForWallpaper(id, true), id, "wallpaper1.jpg");
			assertOffered(askFromThePagersPhoto(id), id, "wallpaper2.jpg");
			clearFolder();
		}
	}

	@Test
	public void withoutThePermissionItIsAskedForAndAGrantCarriesOn() throws Exception {
		String[] storage = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
		for (String id : IDS) {
			for (boolean pager : new boolean[] { false, true }) {
				for (boolean rationale : new boolean[] { false, true }) {
					// When the rationale flag is true, a dialog comes first and its positive
					// button must be clicked before the request shows up.
					shadowOf(context.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], rationale);
					MivorioActivity screen = askForWallpaper(id, pager);
					if (rationale) {
						((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
						idle();
					}
					ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
					assertEquals(id, 2, request.requestCode);
					assertArrayEquals(storage, request.requestedPermissions);
					shadowOf(screen).getNextStartedActivity(); // the system's permission screen

					// A denial must start nothing and write no file.
					screen.onRequestPermissionsResult(2, storage, new int[] { PackageManager.PERMISSION_DENIED });
					assertNull(shadowOf(screen).getNextStartedActivity());
					assertEquals(0, folder.exists() ? folder.listFiles().length : 0);

					// A later grant on the same screen must carry the pending request on to the
					// first copy name.
					screen.onRequestPermissionsResult(2, storage, new int[] { PackageManager.PERMISSION_GRANTED });
					assertOffered(screen, id, "wallpaper.jpg");
					clearFolder();
				}
			}
		}
	}

	@Test
	public void whenNoAppTakesTheChooserTheFallbackOrTheStreamSetsIt() throws Exception {
		shadowOf((Application) context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// With checkActivities on, starting an intent that no activity resolves fails, so the
		// chooser cannot start and the code must set the bitmap itself.
		shadowOf((Application) context).checkActivities(true);
		WallpaperManager wallpapers = WallpaperManager.getInstance(context);
		for (String id : IDS) {
			for (boolean pager : new boolean[] { false, true }) {
				wallpapers.clear();
				MivorioActivity screen = askForWallpaper(id, pager);
				assertNull(shadowOf(screen).getNextStartedActivity());
				assertEquals(id, 240, shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());

				ShadowToast.reset();
				// The first WALLPAPER_CHANGED after a set must show the success toast, and a
				// second one must show none.
				context.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
				idle();
				assertEquals(context.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
				ShadowToast.reset();
				context.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
				idle();
				assertNull(ShadowToast.getLatestToast());
				clearFolder();
			}
		}

		// Once ACTION_SET_WALLPAPER resolves, the expected fallback is that picker intent instead
		// of setting the bitmap directly.
		ResolveInfo picker = new ResolveInfo();
		picker.activityInfo = new ActivityInfo();
		picker.activityInfo.packageName = "android";
		picker.activityInfo.name = "WallpaperPicker";
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
		for (String id : IDS) {
			for (boolean pager : new boolean[] { false, true }) {
				MivorioActivity screen = askForWallpaper(id, pager);
				assertEquals(id, Intent.ACTION_SET_WALLPAPER, shadowOf(screen).getNextStartedActivity().getAction());
				clearFolder();
			}
		}
	}

	@Test
	@Config(shadows = SecondPhotoFile.class)
	public void aPhotoWithNoFileOrNoAssetIsNotOffered() throws Exception {
		shadowOf((Application) context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		for (String id : IDS) {
			// For both entries nothing may start and nothing may be copied; only the empty entry
			// also requires that no toast appears.
			for (String entry : new String[] { "", "photo_9" }) {
				SecondPhotoFile.entry = entry;
				for (boolean pager : new boolean[] { false, true }) {
					ShadowToast.reset();
					MivorioActivity screen = askForWallpaper(id, pager);
					assertNull(id + " " + entry, shadowOf(screen).getNextStartedActivity());
					assertEquals(0, folder.exists() ? folder.listFiles().length : 0);
					if (entry.isEmpty()) {
						// No photo: nothing is tried, so nothing fails.
						assertNull(id, ShadowToast.getLatestToast());
					}
				}
			}
		}
	}

	@Test
	public void whereWallpapersAreNotAllowedThePagersOfferNone() throws Exception {
		// With wallpapers forbidden, the pager must drop the menu item and the photo's long-press
		// list must hold share alone.
		shadowOf(WallpaperManager.getInstance(context)).setIsSetWallpaperAllowed(false);
		for (String id : IDS) {
			MivorioActivity pager = launch(id, true, 0).get();
			assertNull(id, shadowOf(pager).getOptionsMenu().findItem(R.id.set_as_wallpaper));
			currentPage(pager).getView().findViewById(R.id.photo).performLongClick();
			ListView items = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
			assertEquals(id, 1, items.getAdapter().getCount());
			assertEquals(context.getString(R.string.photo_context_menu_share), items.getAdapter().getItem(0).toString());
		}
	}
}
