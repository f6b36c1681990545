/*
 * Checks sharing. A grid shares an asset through FileAssetProvider, using a content URI built from
 * the asset path. A pager shares a copy through FileProviderWrapper, from both the share item and
 * the photo's context menu. Replacing a gallery's second file name must stop every share.
 * FileAssetProvider's name and size columns, MIME type and missing-asset error are checked too.
 */
package com.mivorio.dev626560.app608384;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class ShareTest extends GalleryTestBase {

	/** The stream of the ACTION_SEND that the chooser the screen started wraps. */
	private static Uri sharedStream(MivorioActivity screen) {
		// Takes the next started intent. The share must go through a chooser wrapping ACTION_SEND,
		// whose EXTRA_STREAM is the shared URI.
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send.getParcelableExtra(Intent.EXTRA_STREAM);
	}

	@Test
	public void aGridSharesTheAssetThroughFileAssetProvider() throws Exception {
		// Registers the provider with Robolectric so that content URIs with its authority resolve.
		Robolectric.setupContentProvider(FileAssetProvider.class);
		for (String id : IDS) {
			MivorioActivity grid = launch(id, false, null).get();
			longPressAndPick(((RecyclerView) grid.findViewById(R.id.recycler)).getChildAt(1),
					R.string.photo_context_menu_share);
			Uri stream = sharedStream(grid);
			String asset = assetPath(id, array(id, "files")[1]);
			// The URI is the provider's authority followed by the asset path.
			assertEquals(id, "content://com.mivorio.dev626560.app608384.provider.FileAssetProvider/" + asset, stream.toString());
			// Reading through the content resolver must give exactly the asset's bytes.
			assertArrayEquals(read(context.getAssets().open(asset)), read(context.getContentResolver().openInputStream(stream)));
		}
	}

	@Test
	public void fileAssetProviderGivesNameAndSizeAndRefusesAMissingAsset() throws Exception {
		Robolectric.setupContentProvider(FileAssetProvider.class);
		String asset = assetPath("171087", "photo_3.jpg");
		Uri uri = Uri.parse("content://com.mivorio.dev626560.app608384.provider.FileAssetProvider/" + asset);
		// Queried with a null projection; the one row gives display name and size.
		Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
		assertTrue(cursor.moveToFirst());
		assertEquals("photo_3.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
		// SIZE must equal the whole asset length in bytes.
		assertEquals(read(context.getAssets().open(asset)).length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
		cursor.close();
		assertEquals("image/jpeg", context.getContentResolver().getType(uri));

		Uri missing = Uri.parse("content://com.mivorio.dev626560.app608384.provider.FileAssetProvider/none.jpg");
		try {
			// Opening a path that names no asset must throw FileNotFoundException; fail() catches
			// the case where the call returns.
			context.getContentResolver().openAssetFileDescriptor(missing, "r");
			fail();
		} catch (FileNotFoundException e) {
			// The message is the unable_to_open_file string formatted with the URI.
			assertEquals(context.getString(R.string.unable_to_open_file, missing), e.getMessage());
		}
	}

	@Test
	public void aPagerSharesACopyThroughFileProviderWrapper() throws Exception {
		Robolectric.setupContentProvider(FileProviderWrapper.class);
		for (String id : IDS) {
			MivorioActivity pager = launch(id, true, 2).get();
			byte[] photo = read(context.getAssets().open(assetPath(id, array(id, "files")[2])));

			shadowOf(pager).clickMenuItem(R.id.share);
			Uri stream = sharedStream(pager);
			// Unlike the grid share, only the authority is checked here, and then the bytes.
			assertEquals(id, "com.mivorio.dev626560.app608384.provider", stream.getAuthority());
			assertArrayEquals(photo, read(context.getContentResolver().openInputStream(stream)));

			// A second share, from the context menu, must deliver the same bytes again.
			longPressAndPick(currentPage(pager).getView().findViewById(R.id.photo), R.string.photo_context_menu_share);
			assertArrayEquals(photo, read(context.getContentResolver().openInputStream(sharedStream(pager))));
		}
	}

	@Test
	@Config(shadows = SecondPhotoFile.class)
	public void aPhotoWithNoFileOrNoAssetIsNotShared() throws Exception {
		for (String id : IDS) {
			// Set before launching, so the screen reads the changed array.
			SecondPhotoFile.entry = "";
			MivorioActivity grid = launch(id, false, null).get();
			longPressAndPick(((RecyclerView) grid.findViewById(R.id.recycler)).getChildAt(1),
					R.string.photo_context_menu_share);
			// Null means no share intent was started.
			assertNull(id, shadowOf(grid).getNextStartedActivity());

			// The pager is tried with an empty name and with photo_9 in turn; neither the menu
			// item nor the context menu may start a share.
			for (String entry : new String[] { "", "photo_9" }) {
				SecondPhotoFile.entry = entry;
				MivorioActivity pager = launch(id, true, 1).get();
				shadowOf(pager).clickMenuItem(R.id.share);
				longPressAndPick(currentPage(pager).getView().findViewById(R.id.photo), R.string.photo_context_menu_share);
				assertNull(id + " " + entry, shadowOf(pager).getNextStartedActivity());
			}
		}
	}
}
