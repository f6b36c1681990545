/*
 * Builds HomeActivity through its full setup, drains the main looper, and only then reads the
 * title and list adapter and renders the decor view. The native graphics mode set on the class is
 * what lets the bitmap show real drawing.
 */
package com.mivorio.dev626560.app608384;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: launches the launcher on Robolectric's device, prints what the
 * screen shows and saves it as target/home-screen.png. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Runs the tasks posted during setup, so the adapter and layout are complete before
		// anything is read or drawn.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Screen: " + home.getTitle());
		ListView list = home.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			System.out.println("  " + list.getAdapter().getItem(i));
		}

		View decor = home.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; a width or height of zero would make
		// createBitmap throw.
		Bitmap screenshot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(screenshot));
		try (OutputStream out = new FileOutputStream("target/home-screen.png")) {
			screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/home-screen.png");
	}
}
