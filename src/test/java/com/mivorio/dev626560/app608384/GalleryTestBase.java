/*
 * Shared fixtures for the Robolectric gallery tests. It lists the gallery ids and derives each
 * gallery's screen class, resource arrays and asset paths from an id by fixed string patterns. It
 * also launches screens through an ActivityController and drains the main looper. Before each
 * test, AsyncTask work is set to run on the calling thread and the SecondPhotoFile override is
 * cleared. Image loads then finish within a launch, and no override carries over between tests.
 */
package com.mivorio.dev626560.app608384;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** What the gallery tests share: the nine galleries, launching their screens, the context menu. */
public abstract class GalleryTestBase {

	/**
	 * Gallery ids. Each one forms class names such as Gallery89454 and Gallery89454_Content, and
	 * resource names such as Gallery89454_photo_files.
	 */
	static final String[] IDS = { "89454", "89455", "89456", "171085", "171086", "171087", "171088", "171089", "171090" };

	final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void decodeOnTheCallingThread() {
		// Runnable::run executes each task at once, so an ImageLoadTask decodes inside the call
		// that starts it. idle() then delivers its onPostExecute.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// entry is static and read by the SecondPhotoFile shadow; resetting it here keeps one
		// test's value out of the next.
		SecondPhotoFile.entry = null;
	}

	@SuppressWarnings("unchecked")
	static Class<? extends MivorioActivity> screen(String id, boolean pager) throws ClassNotFoundException {
		return (Class<? extends MivorioActivity>) Class.forName(
				"com.mivorio.dev626560.app608384.Gallery" + id + (pager ? "_Content" : ""));
	}

	String[] array(String id, String kind) {
		// kind is the array suffix, such as titles, captions, files or index_files, looked up by
		// name at run time. An unknown name gives id 0, and getStringArray then throws.
		return context.getResources().getStringArray(context.getResources().getIdentifier(
				"Gallery" + id + "_photo_" + kind, "array", context.getPackageName()));
	}

	String assetPath(String id, String file) {
		// Id 171087 with photo_3.jpg gives Gallery171087/gallery_608384_626560_171087/photo_3.jpg,
		// the form the screens tag photos with and the providers serve.
		return "Gallery" + id + "/gallery_608384_626560_" + id + "/" + file;
	}

	static ActivityController<? extends MivorioActivity> launch(String id, boolean pager, Integer index)
			throws ClassNotFoundException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen(id, pager));
		if (index != null) {
			// Leaving the extra out lets a test check a screen's default start position.
			intent.putExtra("index_position", index);
		}
		ActivityController<? extends MivorioActivity> controller =
				Robolectric.buildActivity(screen(id, pager), intent).setup();
		idle();
		return controller;
	}

	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	static void idle() {
		// Runs everything queued on the paused main looper, including posted runnables and
		// AsyncTask results.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The live page at that position: the pager's adapter hands back the fragment it holds. */
	static PhotoViewerFragment page(MivorioActivity screen, int position) {
		PhotoViewPager pager = screen.findViewById(R.id.pager);
		return (PhotoViewerFragment) pager.getAdapter().instantiateItem(pager, position);
	}

	static PhotoViewerFragment currentPage(MivorioActivity screen) {
		return page(screen, ((PhotoViewPager) screen.findViewById(R.id.pager)).getCurrentItem());
	}

	/** Long-presses the view and picks the context menu entry with that title. */
	static void longPressAndPick(View view, int titleResId) {
		// The assertion fails when nothing handled the long press. Otherwise the context menu
		// shows as the latest dialog, whose list holds the entries.
		assertTrue(view.performLongClick());
		ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		String title = view.getContext().getString(titleResId);
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			if (title.equals(items.getAdapter().getItem(i).toString())) {
				// The click goes to the activity's context-item handling. idle lets any work it
				// posts finish before the method returns.
				shadowOf(items).performItemClick(i);
				idle();
				return;
			}
		}
		// Reached only when no entry's text equals the title.
		throw new AssertionError("no context menu entry " + title);
	}

	/** With @Config(shadows = SecondPhotoFile.class), an entry that is set stands second in every gallery's photo files. */
	@Implements(Resources.class)
	public static class SecondPhotoFile extends ShadowResources {

		/**
		 * Set by a test before it launches a screen; null leaves every array unchanged.
		 */
		static String entry;

		@RealObject
		private Resources real;

		@Implementation
		protected String[] getStringArray(int id) {
			// The @Direct reflector call reaches the real Resources.getStringArray instead of this
			// shadow again, which would recurse without end.
			String[] array = reflector(ResourcesReflector.class, real).getStringArray(id);
			// Only arrays whose resource entry name ends in _photo_files are changed, and only at
			// index 1. Every gallery's second photo therefore gets whatever string the test set.
			if (entry != null && real.getResourceEntryName(id).endsWith("_photo_files")) {
				// A new object, as the strings of a resource array are: never the interned literal.
				array[1] = new String(entry);
			}
			return array;
		}

		@ForType(Resources.class)
		interface ResourcesReflector {
			@Direct
			String[] getStringArray(int id);
		}
	}
}
