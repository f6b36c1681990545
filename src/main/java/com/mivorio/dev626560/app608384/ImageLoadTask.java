/*
 * Loads one asset image for an ImageView. The background step opens and decodes the asset and
 * stores the drawable in ImageCache. The main-thread step sets the drawable on the view only if
 * the view's tag still equals the path. The tag check keeps a late result off a view that has
 * since been bound to another photo.
 */
package com.mivorio.dev626560.app608384;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes one asset off the main thread into the ImageCache, and shows it on the ImageView while
 * the view's tag still names that asset.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {

	private final ImageView imageView;
	private final String assetPath;
	private final Context context;

	public ImageLoadTask(ImageView imageView, String assetPath) {
		this.imageView = imageView;
		this.assetPath = assetPath;
		// Asset and resource access goes through the application context, so the background work
		// needs nothing from the view's activity.
		this.context = imageView.getContext().getApplicationContext();
	}

	@Override
	protected BitmapDrawable doInBackground(Void... params) {
		try {
			InputStream in = context.getAssets().open(assetPath);
			try {
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				// decodeStream gives null for data it cannot decode. Nothing is cached then, and
				// the view keeps whatever it shows.
				if (bitmap == null) {
					return null;
				}
				BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
				ImageCache.getInstance(context).put(assetPath, drawable);
				return drawable;
			} finally {
				// Being in finally, the close also covers the early null return.
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// A missing or unreadable asset also ends as null, so onPostExecute leaves the view
			// unchanged.
			return null;
		}
	}

	@Override
	protected void onPostExecute(BitmapDrawable drawable) {
		if (drawable != null && assetPath.equals(imageView.getTag())) {
			imageView.setImageDrawable(drawable);
		}
	}
}
