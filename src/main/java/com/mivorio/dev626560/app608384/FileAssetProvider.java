/*
 * Serves the app's bundled asset files to other apps through content URIs whose path is the asset
 * path, and reports every file as a JPEG image. openAssetFile and openTypedAssetFile open the
 * asset by that path, and query answers with one metadata row, so a receiving app can read both a
 * name and the bytes. Insert, update, delete and openFile accept nothing and return empty results.
 */
package com.mivorio.dev626560.app608384;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

	private AssetManager assetManager;
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		assetManager = getContext().getAssets();
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) {
		return null;
	}
	
	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
		String path = uri.getPath().substring(1);
		if (path != null) {
			try {
				return assetManager.openFd(path);
			} catch (IOException e) {
				// A missing or unreadable asset surfaces as FileNotFoundException, the checked
				// type this method may throw, carrying the localized unable_to_open_file message.
				throw new FileNotFoundException(describeFailure(uri));
			}
		}
		throw new FileNotFoundException(describeFailure(uri));
	}

	private static String describeFailure(Uri uri) {
		return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
	}
	
	@Override
	public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts)
			throws FileNotFoundException {
		// Opens exactly as openAssetFile does; mimeTypeFilter and opts are not consulted.
		String path = uri.getPath().substring(1);
		if (path != null) {
			try {
				return assetManager.openFd(path);
			} catch (IOException e) {
				throw new FileNotFoundException(describeFailure(uri));
			}
		}
		throw new FileNotFoundException(describeFailure(uri));
	}
	
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String path = uri.getPath().substring(1);
		
		// Stays 0 when the asset can't be opened; the descriptor is opened only to read its length
		// and is closed again at once.
		long assetSize = 0;
		if (path != null) {
			try {
				AssetFileDescriptor afd = assetManager.openFd(path);
				if (afd != null) {
					assetSize = afd.getLength();
					try {
						afd.close();
					} catch (IOException e) {
					}
				}
			} catch (IOException e) {
			}
		}
		
		// A size of 0 drops the SIZE column, so the row for a 2048-byte asset has four columns and
		// the row for an unopenable asset has three.
		String[] defaultProjection = assetSize == 0 ?
				new String[] { OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA }
				: new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA };
		MatrixCursor cursor = new MatrixCursor(defaultProjection);
		// Display name and DATA both take the last path segment, e.g. "x.jpg".
		cursor.addRow(assetSize == 0 ?
				new Object[] { uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment() }
				: new Object[] { uri.getLastPathSegment(), assetSize, "image/jpeg", uri.getLastPathSegment() });

		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
	
}
