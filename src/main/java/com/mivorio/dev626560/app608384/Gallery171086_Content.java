/*
 * Shows a fixed list of photo assets in a swipeable pager and lets the user share a photo, set it
 * as wallpaper, or toggle captions. PhotoPagerAdapter builds one PhotoViewerFragment per page from
 * parallel string arrays, and keeps weak references so the caption toggle can reach live pages.
 * Sharing copies the asset into internal storage and offers it through a content URI. Setting a
 * wallpaper checks the storage permission, copies the asset to the public Pictures folder, finds
 * or inserts its media store row, and opens a "set as" chooser; where there is no chooser it
 * writes the asset through WallpaperManager. captionsShown is saved across restarts and passed to
 * each new page, and wallpaperPending links a direct wallpaper write to the receiver's success
 * toast.
 */
package com.mivorio.dev626560.app608384;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivorio.dev626560.app608384.ads.AdPlacement;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Listens to its own pager so that pages sliding into view show captions according to the current
 * toggle.
 */
public class Gallery171086_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

	/**
	 * Context menu items are told apart by group id, not item id: onCreateContextMenu adds each
	 * with item id 0, and onContextItemSelected switches on getGroupId().
	 */
	private static final int WALLPAPER_GROUP_ID = 1;
	private static final int CAPTIONS_GROUP_ID = 2;
	private static final int SHARE_GROUP_ID = 3;
	/**
	 * Key for captionsShown in the saved-state bundle; readers default to true when the key is
	 * absent.
	 */
	private static final String CAPTIONS_STATE_KEY = "CaptionState";

	/**
	 * Static, so every instance of this activity shares one navigator; isParentReachable asks it
	 * with the key "material".
	 */
	private static MivorioActivity.ParentNavigator parentNavigator = new MivorioActivity.ParentNavigator();

	/**
	 * When true, onCreate opens the pager at the "index_position" extra of the launching intent.
	 */
	private final boolean useIntentIndex;
	private final boolean wallpaperEnabled;
	/**
	 * Created in the constructor, registered in onCreate and unregistered in onDestroy, so its
	 * lifetime matches the activity's.
	 */
	private final BroadcastReceiver wallpaperReceiver;
	private final boolean canShare;
	private final boolean captionsEnabled;
	int themeId = -1;

	/**
	 * Both are set in onCreate; the menu handlers and the permission callback call
	 * pager.getCurrentItem(), so they rely on onCreate having run.
	 */
	PhotoPagerAdapter adapter;
	PhotoViewPager pager;
	/**
	 * Current caption toggle, shared by every page: new fragments receive it in getItem and live
	 * ones get it through applyCaptionState.
	 */
	private boolean captionsShown;
	/**
	 * Set to 2 by requestWallpaperPermission and read by the rationale dialog's OK handler.
	 */
	private int permissionRequestCode;
	/**
	 * Null until onCreate, which fills it before the adapter exists, so each fragment is handed
	 * the shared cache.
	 */
	private ImageCache imageCache;

	public Gallery171086_Content() {
		this.useIntentIndex = true;
		// wallpaperEnabled is false where WallpaperSupport reports wallpaper as disabled. It hides
		// the wallpaper menu entries and blocks setting the wallpaper.
		this.wallpaperEnabled = !WallpaperSupport.isDisabled();
		this.canShare = true;
		this.captionsEnabled = true;
		this.wallpaperReceiver = new WallpaperReceiver();
		// Only a starting value; onCreate replaces it with the saved state or captionsEnabled.
		this.captionsShown = captionsEnabled;
		this.imageCache = null;
	}

	/**
	 * Copies the photo asset at the given position into the app's folder under the public Pictures
	 * directory, then asks the media scanner to index it. When isWallpaper is true the base name is
	 * "wallpaper", otherwise the asset's own file name. Returns null when the position has no
	 * asset. The URI is assigned before the copy, so it is still returned when the copy throws; the
	 * partial copy is then deleted and the user told.
	 */
	private Uri copyAssetToPictures(int position, boolean isWallpaper) {
		Uri destinationUri = null;
		// An empty result means the position has no photo, and the method then returns null
		// without touching storage.
		String assetPath = getPhotoAssetPath(position);
		if (assetPath != "") {
			Uri assetURI = Uri.parse(assetPath);
			if (assetURI != null) {
				// For a path such as "Gallery171086/gallery_608384_626560_171086/sunset.jpg" this
				// yields "sunset.jpg".
				final String photoFilename = assetURI.getLastPathSegment();
				// The suffix runs from the last dot, so "a.b.png" gives ".png" and a name with no
				// dot gives "".
				String photoSuffix = photoFilename.contains(".") ? photoFilename.substring(photoFilename.lastIndexOf(".")) : "";
				String saveBaseName;
				if (isWallpaper) {
					if (photoFilename != null && !"".equals(photoFilename)) {
						photoSuffix = photoFilename.contains(".") ? photoFilename.substring(photoFilename.lastIndexOf(".")) : "";
						// Wallpaper copies always use the base name "wallpaper", so uniqueFileUri
						// numbers them: wallpaper.jpg, wallpaper1.jpg, and so on.
						saveBaseName = "wallpaper";
					} else {
						// We should never get here but we need suitable defaults...
						saveBaseName = "wallpaper";
						photoSuffix = ".jpg";
					}
				} else {
					if (photoFilename != null && !"".equals(photoFilename)) {
						saveBaseName = photoFilename;
					} else {
						saveBaseName = "image";
						photoSuffix = ".jpg";
					}
				}
				File destinationDir;
				// From FROYO on, the platform supplies the public Pictures directory; older builds
				// build the same location by hand under external storage.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					destinationDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Hz Muhammed S\u00f6zleri");
				} else {
					destinationDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Hz Muhammed S\u00f6zleri");
				}
				if (!destinationDir.exists()) {
					// mkdirs also creates any missing parent folders.
					destinationDir.mkdirs();
				}
				String photoPath = destinationDir.getAbsolutePath();
				if (photoPath != null) {
					photoPath = uniqueFileUri(photoPath, saveBaseName, photoSuffix);
				}

				/*
				 *  If we have a valid destination path, copy the asset there and let the media scanner know.
				 */
				File mediaFile = null;
				if (photoPath != null) {
					// Parsing the file URI lets getPath() below give the plain filesystem path
					// that File needs.
					destinationUri = Uri.parse(photoPath);
					if (destinationUri != null) {
						mediaFile = new File(destinationUri.getPath());
					}
				}
				if (mediaFile != null) {
					AssetFileDescriptor photoFile;
					try {
						photoFile = getResources().getAssets().openFd(assetPath);
						copyStream(photoFile, mediaFile);
						// The scan runs in the background after this broadcast, so
						// setWallpaperFromPosition may query the media store before the row
						// exists; that is why it can fall back to inserting the row itself.
						this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationUri));
					}  catch (IOException e) {
						e.printStackTrace();
						// Removes the partly written file so a broken image is not left in the
						// public folder.
						mediaFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
		return destinationUri;
	}

	private static String uniqueFileUri(String path, String baseName, String suffix) {
		String fileName = baseName + suffix;
		File newFile = new File(path, fileName);
		int count = 0;
		while (newFile.exists()) {
			count++;
			fileName = baseName + count + suffix;
			newFile = new File(path, fileName);
		}
		return "file://" + path + File.separator + fileName;
	}

	/**
	 * Uses request code 2, held in permissionRequestCode for the dialog path and written as a
	 * literal in the direct path. onRequestPermissionsResult checks for 2, so all three must
	 * agree. If the permission is already granted, the wallpaper is set at once.
	 */
	private void requestWallpaperPermission() {
		permissionRequestCode = 2;
		// Writing the copy into public external storage is what needs WRITE_EXTERNAL_STORAGE here.
		if (ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			// No permission to write to external storage
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, WRITE_EXTERNAL_STORAGE)) {
				// The user has already denied this permission at least once previously so we should display rationale
				final String message = getString(R.string.file_save_permission_request);
				final DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						switch (whichButton) {
							case DialogInterface.BUTTON_POSITIVE:
								// The outcome arrives in onRequestPermissionsResult, which sets
								// the wallpaper only if the grant succeeded.
								ActivityCompat.requestPermissions(Gallery171086_Content.this,
										new String[]{WRITE_EXTERNAL_STORAGE},
										permissionRequestCode);
								break;
							case DialogInterface.BUTTON_NEGATIVE:
							default:
								break;
						}
					}
				};

				// OK and Cancel share one listener; Cancel does nothing, so no permission request
				// is made and no wallpaper is set.
				new AlertDialog.Builder(this)
						.setMessage(message)
						.setPositiveButton(android.R.string.ok, clickListener)
						.setNegativeButton(android.R.string.cancel, clickListener)
						.create()
						.show();
			} else {
				ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE},
						2);
			}
		} else {
			// Handle the request
			setWallpaperFromPosition(pager.getCurrentItem());
		}
	}

	/**
	 * The bounds check lets callers pass position+1 on the last page or -1 without harm;
	 * FragmentStatePagerAdapter's instantiateItem returns the fragment it already holds for that
	 * position or builds one.
	 */
	private void applyCaptionState(int position, boolean visible, boolean animated) {
		if (position >= 0 && position < adapter.getCount()) {
			PhotoViewerFragment f = (PhotoViewerFragment) adapter.instantiateItem(pager, position);
			if (f != null) {
				f.setCaptionVisible(visible, animated);
			}
		}
	}

	/**
	 * Copies in 8 KB chunks until read() returns -1; streams are closed in finally, and an
	 * IOException from the copy or from closing is logged and thrown on to the caller, which then
	 * deletes the file.
	 */
	private static void copyStream(AssetFileDescriptor afd, File toFile) throws IOException {
		InputStream inStream = null;
		OutputStream outStream = null;
		try {
			byte[] buffer = new byte[8192];
			inStream = new BufferedInputStream(afd.createInputStream());
			outStream = new BufferedOutputStream(new FileOutputStream(toFile));
			for (int len = 0; (len = inStream.read(buffer)) != -1; ) {
				outStream.write(buffer, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (inStream != null) {
					inStream.close();
				}
				if (outStream != null) {
					outStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Builds an ACTION_SEND intent for the photo at position. The asset is copied into the
	 * internal files dir as <millis><extension> and shared through a content URI with read
	 * permission granted. Returns null when sharing is off, the position has no asset, or any
	 * step throws.
	 */
	private Intent createShareIntent(int position) {
		Intent shareIntent = null;
		if (canShare) {
			// The intent is created up front and replaced with null on any failure path below.
			shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/*");

			String photo = getPhotoAssetPath(position);
			if (photo != "") {
				String extension = photo.contains(".") ? photo.substring(photo.lastIndexOf(".")) : "";
				String fname = System.currentTimeMillis() + extension;
				File save = new File(getFilesDir(), fname);
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					is = getAssets().open(photo);
					byte[] buffer = new byte[1024];
					int count;
					fos = new FileOutputStream(save);

					// read() returns -1 at the end of the asset, which ends the loop.
					while ((count = is.read(buffer, 0, 1024)) > 0) {
						fos.write(buffer, 0, count);
					}
					fos.close();
					is.close();

					// A content URI, not the private file path, is what lets the receiving app
					// open a file in this app's internal storage; the read-grant flag below
					// extends that access to it.
					Uri content = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", save);
					shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					shareIntent.putExtra(Intent.EXTRA_STREAM, content);

				} catch (Exception e) {
					try {
						if (is != null) {
							is.close();
						}
						if (fos != null) {
							fos.close();
						}
					} catch (IOException ioe) {
					}
					shareIntent = null;
				}
			} else {
				shareIntent = null;
			}
		}

		return shareIntent;
	}

	/**
	 * Puts the send intent inside a chooser titled share_using; a null from createShareIntent
	 * passes through, so callers skip startActivity.
	 */
	private Intent createShareChooser(int position) {
		Intent shareIntent = null;
		if (canShare) {
			shareIntent = createShareIntent(position);
			if (shareIntent != null) {
				String dialogTitle = getString(R.string.share_using);
				shareIntent = Intent.createChooser(shareIntent, dialogTitle);
			}
		}
		return shareIntent;
	}

	/**
	 * @return The correct asset path including relative folder, or "" if a filename was not found in the corresponding array
	 */
	private String getPhotoAssetPath(int position) {
		// The array is read from resources on every call; its index is the pager position.
		String[] photoFileArray = getResources().getStringArray(R.array.Gallery171086_photo_files);
		String name = "";
		if (position >= 0 && position < photoFileArray.length) {
			String fileName = photoFileArray[position];
			// An empty entry in the array means no photo at that position, reported as "".
			if (!"".equals(fileName)) {
				name = "Gallery171086/gallery_608384_626560_171086/" + fileName;
			}
		}
		return name;
	}

	/**
	 * Runs only with wallpaper enabled; takes one of two routes, a "set as" chooser over a media
	 * store URI or a direct write through WallpaperManager.
	 */
	private void setWallpaperFromPosition(int position) {
		if (wallpaperEnabled) {
			// GINGERBREAD and later, or WallpaperHelper.useChooser(), select the chooser route;
			// the else branch below writes the asset directly.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useChooser()) {
				if (wallpaperEnabled) {
					String photo = getPhotoAssetPath(position);
					if (photo != "") {

						// wallpaperEnabled is true here, so this is the wallpaper copy with base
						// name "wallpaper".
						final Uri photoUri = copyAssetToPictures(position, wallpaperEnabled);
						final File photoFile = new File(photoUri.getPath());
						String filePath = photoFile.getAbsolutePath();
						Uri imageUri = null;
						// Looks up the media store row whose DATA column equals the copied file's
						// path, so the chooser gets a content URI instead of a file path.
						Cursor cursor = getContentResolver().query(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								new String[]{MediaStore.Images.ImageColumns._ID},
								MediaStore.Images.ImageColumns.DATA + "=? ",
								new String[]{filePath}, null);
						if (cursor != null && cursor.moveToFirst()) {
							int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
							imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
						} else if (photoFile.exists()) {
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.ImageColumns.DATA, filePath);
							imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
						if (cursor != null) {
							cursor.close();
						}

						if (imageUri != null) {
							// ACTION_ATTACH_DATA asks other apps to use the image, e.g. as
							// wallpaper or contact photo; the "mimeType" extra repeats the type
							// for receivers that read it there.
							Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
							wallpaperIntent.setDataAndType(imageUri, "image/*");
							wallpaperIntent.putExtra("mimeType", "image/*");
							wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

							String dialogTitle = getString(R.string.set_as_chooser_title);
							Intent chooser = Intent.createChooser(wallpaperIntent, dialogTitle);
							// NEW_TASK starts the chosen app in its own task.
							chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							getActivityTitleForAnalytics();
							try {
								startActivity(chooser);
							} catch (ActivityNotFoundException e) {
								// With no app to handle the chooser, WallpaperHelper's fallback is
								// shown if it has one; otherwise the asset is written to the
								// wallpaper directly.
								if (WallpaperHelper.hasFallback()) {
									WallpaperHelper.showFallback(this);
								} else {
									try {
										if (photo != "") {
											// Set before the write so the wallpaper-changed
											// broadcast that follows produces the success toast.
											wallpaperPending = true;
											InputStream wallpaper = getResources().getAssets().open(photo);
											try {
												WallpaperManager.getInstance(this).setStream(wallpaper);
											} finally {
												wallpaper.close();
											}
											getActivityTitleForAnalytics();
										}
									} catch (IOException ex) {
										// Cleared on failure so a later, unrelated wallpaper
										// change does not show a success toast.
										wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									} catch (NullPointerException ex) {
										// Wallpaper could not be set; nothing more to do.
									}
								}
							}
						}
					}
				}
			} else {
				// Same direct write as the fallback above, with no copy to Pictures and no media
				// store entry.
				String photo = getPhotoAssetPath(position);
				if (photo != "") {
					try {
						wallpaperPending = true;
						InputStream wallpaper = getResources().getAssets().open(photo);
						try {
							WallpaperManager.getInstance(this).setStream(wallpaper);
						} finally {
							wallpaper.close();
						}
						getActivityTitleForAnalytics();
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	/**
	 * Shared between setWallpaperFromPosition and WallpaperReceiver; only the direct-write paths
	 * set it, so a wallpaper set through the chooser produces no success toast here.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Non-static inner class so it can read and clear the activity's wallpaperPending flag.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Wallpaper changes not started by a direct write here leave the flag false and are
			// ignored.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// During a swipe the current page and the one to its right can both be visible, so both
		// get the current caption state, without animation.
		applyCaptionState(position, captionsShown, false);
		applyCaptionState(position+1, captionsShown, false);
	}

	@Override
	public void onPageSelected(int position) {
		pager.activePageItem = null;
		applyCaptionState(position, captionsShown, false);
	}

	/**
	 * getItem builds pages from three parallel arrays indexed by position, and fragmentRefs keeps
	 * a weak reference per position so the caption toggle reaches live pages without keeping them
	 * alive.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment f = null;
			Resources res = getResources();
			if (res != null) {
				String[] photoArray = res.getStringArray(R.array.Gallery171086_photo_files);
				String[] photoNames = res.getStringArray(R.array.Gallery171086_photo_titles);
				String[] photoCaptions = res.getStringArray(R.array.Gallery171086_photo_captions);
				if (photoArray != null && photoNames != null && photoCaptions != null) {
					// Titles and captions are read at the same index as photo files, and getCount
					// uses the photo file array's length, so both other arrays must be at least
					// that long.
					String photo = "Gallery171086/gallery_608384_626560_171086/" + photoArray[position];
					String title = photoNames[position];
					String caption = photoCaptions[position];
					f = PhotoViewerFragment.newInstance(photo, title, caption, captionsShown, imageCache);
				}
			}

			return f;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object o = super.instantiateItem(container, position);
			if (o != null) {
				PhotoViewerFragment f = (PhotoViewerFragment) o;
				// A new fragment for a position replaces the old entry; clearing the old reference
				// first makes any stale holder see null.
				WeakReference<Fragment> oldFr = fragmentRefs.get(position);
				if (oldFr != null) {
					oldFr.clear();
				}

				WeakReference<Fragment> fr = new WeakReference<Fragment>(f);
				fragmentRefs.put(position, fr);
			}
			return o;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);

			// The map entry stays with a cleared reference, so the caption loop in
			// onOptionsItemSelected gets null for this position and skips it.
			WeakReference<Fragment> fr = fragmentRefs.get(position);
			if (fr != null) {
				fr.clear();
			}
		}

		@Override
		public int getCount() {
			// The page count is the photo file array's length, read from resources each time.
			int size = Gallery171086_Content.this.getResources().getStringArray(R.array.Gallery171086_photo_files).length;
			return size;
		}


	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery171086_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	@Override
	protected int getDetailOverridesResId() {
		// Unpinned detail styles become their pinned versions, with or without a background image;
		// any other style is returned unchanged.
		int detailRes = super.getDetailOverridesResId();
		if (detailRes == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			return R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (detailRes == R.style.DetailOverrides_UnpinnedNoImage) {
			return R.style.DetailOverrides_PinnedNoImage;
		}
		return detailRes;
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	@Override
	protected boolean isParentReachable() {
		return parentNavigator.isReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int current = pager.getCurrentItem();
		// Guards against no current page; menu actions then fall through to the parent class.
		if (current != -1) {
			switch (item.getGroupId()) {
				case WALLPAPER_GROUP_ID:
					// wallpaperEnabled is checked again here, though only enabled builds add this
					// entry.
					if (wallpaperEnabled) {
						requestWallpaperPermission();
					}
					return true;
				case CAPTIONS_GROUP_ID:
					// The captions group is consumed with no action.
					return true;
				case SHARE_GROUP_ID:
					if (canShare) {
						Intent shareChooser = createShareChooser(current);
						if (shareChooser != null) {
							startActivity(shareChooser);
						}
					}
					return true;
				default:
					return super.onContextItemSelected(item);
			}

		} else {
			return super.onContextItemSelected(item);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setToolbarTitle(R.string.Gallery171086_activity_title);

		// Must run before the adapter exists, because getItem hands captionsShown to every new
		// fragment; a fresh start uses captionsEnabled, a restart the saved value.
		captionsShown = (savedInstanceState != null) ? savedInstanceState.getBoolean(CAPTIONS_STATE_KEY, true) : captionsEnabled;

		imageCache = ImageCache.getInstance(this);

		// Register the BroadcastReceiver to listen for Wallpaper Changed events.
		IntentFilter pendingFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered before any wallpaper action can start, so the broadcast from a direct write
		// reaches the receiver.
		registerReceiver(wallpaperReceiver, pendingFilter);

		adapter = new PhotoPagerAdapter(getSupportFragmentManager());
		pager = (PhotoViewPager) findViewById(R.id.pager);
		// A 16 dp gap between pages, turned into pixels for the screen: at density 2.0 it is 32
		// px.
		pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(this);

		if (useIntentIndex) {
			// A missing extra, or -1, leaves the pager on its first page.
			int index = -1;
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				index = extras.getInt("index_position", -1);
			}
			if (index != -1) {
				pager.setCurrentItem(index, false);
			}
		}

		LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
		// onDelayedAdLoad repeats this same load into the same layout.
		AdLoader.loadAd(this, adLayout, AdPlacement.CONTENT);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		// Context menu entries follow the same flags as the options menu, so disabled features
		// never show up.
		if (wallpaperEnabled) {
			menu.add(WALLPAPER_GROUP_ID, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if (canShare) {
			menu.add(SHARE_GROUP_ID, 0, 0, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);

		if (menu != null) {
			// The inflated menu provides captions and set_as_wallpaper items; removing them when
			// disabled keeps onOptionsItemSelected from being reached for them.
			if (!captionsEnabled) menu.removeItem(R.id.captions);
			if (!wallpaperEnabled) menu.removeItem(R.id.set_as_wallpaper);
		}

		if (canShare) {
			// Share is added in code, not from the menu file, with id R.id.share so
			// onOptionsItemSelected routes it to the chooser.
			MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
			if (shareItem != null) {
				shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				if (shareItem != null) {
					shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					shareItem.setIcon(R.drawable.ic_share_black_24dp);
				}
			}
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, adLayout, AdPlacement.CONTENT);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.share:
				Intent shareChooser = createShareChooser(pager.getCurrentItem());
				if (shareChooser != null) {
					startActivity(shareChooser);
				}
				return true;

			case R.id.set_as_wallpaper:
				requestWallpaperPermission();
				return true;

			case R.id.captions:
				// Flipped before use: the current page animates, and other live pages switch at
				// once.
				captionsShown = !captionsShown;
				int current = pager.getCurrentItem();
				applyCaptionState(current, captionsShown, true);

				// Update the other fragments the adapter still holds
				for (int index = 0; index < adapter.getCount(); index++) {
					Fragment fragment = null;
					WeakReference<Fragment> fragmentRef = adapter.fragmentRefs.get(index);
					if (fragmentRef != null) {
						fragment = fragmentRef.get();
					}
					PhotoViewerFragment f = (PhotoViewerFragment) fragment;
					// The current page was already updated with animation above.
					if (index != current) {
						if (f != null) {
							f.setCaptionVisible(captionsShown, false);
						}
					}
				}
				// Breaks out of the switch so the method returns true after the caption update.
				break;
			default:
				return super.onOptionsItemSelected(item);
		}

		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// A grant sets the wallpaper for the page shown at that moment; a denial, or an empty
		// result array, does nothing.
		if (requestCode == 2) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				setWallpaperFromPosition(pager.getCurrentItem());
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Reads the same key and default that onCreate uses, before the parent class restores
			// the rest of the state.
			captionsShown = savedInstanceState.getBoolean(CAPTIONS_STATE_KEY, true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			// Keeps the caption toggle across rotation and process restarts; onCreate and
			// onRestoreInstanceState read it back.
			outState.putBoolean(CAPTIONS_STATE_KEY, captionsShown);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}


	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void setContentView() {
		// onCreate casts its lookups of R.id.pager to PhotoViewPager and R.id.contentAdLayout to
		// LinearLayout, so the layout in use must hold views of those types under those ids.
		setContentView(R.layout.photo_main);
	}
}
