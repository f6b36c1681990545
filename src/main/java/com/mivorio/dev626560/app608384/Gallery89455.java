/*
 * Shows a scrolling grid of bundled asset photos and lets the user open one, share it, or set it
 * as wallpaper. onCreate sizes square thumbnail cells from the display and hands them to
 * PhotoAdapter, whose view holders report taps back through onPhotoClick and build a long-press
 * menu whose item ids are adapter positions. onContextItemSelected turns those ids into a share
 * chooser pointing at a content URI or, after a storage permission check, into setAsWallpaper.
 * setAsWallpaper either copies the asset to a public pictures folder and offers a "set as" chooser
 * or hands the asset to WallpaperManager directly. A broadcast receiver, registered in onCreate
 * and removed in onDestroy, shows a success toast only while wallpaperPending is set.
 */
package com.mivorio.dev626560.app608384;

import android.Manifest;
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Acts as its own PhotoClickListener, so the adapter's taps land in onPhotoClick.
 */
public class Gallery89455 extends MivorioActivity implements PhotoClickListener {
    /**
     * Static, so every instance and the static view holder read the same switches; wallpaper
     * support is fixed once, when the class loads, from WallpaperSupport.isDisabled().
     */
    private static boolean shareEnabled = true;
    private static boolean wallpaperEnabled = WallpaperSupport.isDisabled() ? false : true;
    private static MivorioActivity.ParentNavigator navigationHelper = new MivorioActivity.ParentNavigator();
    /**
     * -1 means not yet resolved; onCreate fills it once from ThemeResolver.
     */
    int themeId = -1;
	PhotoAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Request code given to requestPermissions; the wallpaper action sets it to 2 so that
     * onRequestPermissionsResult can resume setAsWallpaper.
     */
    int permissionRequestCode;
    /**
     * Position chosen from the context menu, kept so that the permission callback can act on it
     * after the asynchronous request returns.
     */
    private int selectedIndex;
    private int lastPosition = -1;
	/**
	 * True only between starting a wallpaper change from this screen and either the next
	 * wallpaper-changed broadcast or a failure.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperResultReceiver();
    /**
     * Cell size and count are computed in onCreate; layoutType 1 is LayoutType.GRID, so onCreate
     * takes the grid branch.
     */
    private int columnWidth = 0;
    private int columnCount = 0;
    private int layoutType = 1;

	/**
	 * Plain int constants, matched by the switch in onCreate.
	 */
	private static final class LayoutType {
		private LayoutType() {}
		static final int LINEAR = 0;
		static final int GRID = 1;
	}

    /**
     * Binds one square thumbnail per entry of the photo index string array; the cell size and the
     * click listener come from the activity.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
		private final LayoutInflater inflater;
        private ImageCache imageCache = null;
        private PhotoClickListener clickListener;
        /**
         * Thumbnail names come from this array, while assetPath reads full-size names from a
         * separate array; both are indexed by the same position.
         */
        int photoArrayId = com.mivorio.dev626560.app608384.R.array.Gallery89455_photo_index_files;
        String[] photoFiles;
        private int thumbnailSize;
        Resources resources;

        public PhotoAdapter(Context context, int thumbsize, PhotoClickListener clickHandler) {
            this.inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            this.photoFiles = resources.getStringArray(photoArrayId);
            this.thumbnailSize = thumbsize;
            this.clickListener = clickHandler;
        }

        @Override public final int getItemCount() {
            return photoFiles.length;
        }

		/**
		 * Builds the asset path for the position and asks the cache for a drawable, passing it a
		 * load task for the same view; a non-null result is shown at once.
		 */
		@Override public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final PhotoViewHolder vh = (PhotoViewHolder)holder;
            if((vh != null) && (vh.thumbnail != null)) {
                String baseDirectory = "Gallery89455" + "/" + "gallery_608384_626560_89455";
                final String bitmapUrl = baseDirectory + "/" + photoFiles[position];
                final ImageLoadTask task = new ImageLoadTask(vh.thumbnail, bitmapUrl);
				// The view is tagged with the path it should show before the cache call; the tag
				// is cleared only when the drawable came back immediately.
				vh.thumbnail.setTag(bitmapUrl);
				final BitmapDrawable drawable = imageCache.getDrawable(bitmapUrl, task);
				if (drawable != null) {
					vh.thumbnail.setImageDrawable(drawable);
					vh.thumbnail.setTag(null);
				}
			}
		}

		/**
		 * Inflates the entry layout and sizes the holder from the activity's column width.
		 */
		@Override public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View entryView = LayoutInflater.from(parent.getContext()).inflate(com.mivorio.dev626560.app608384.R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(entryView, thumbnailSize, clickListener);
		}

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoClickListener listener;

            @Override
            public final void onCreateContextMenu(ContextMenu contextMenu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position becomes the menu item id, which onContextItemSelected reads
                // back as the photo index; it is -1 when the holder is not bound.
                int position = getAdapterPosition();
                contextMenu.setHeaderTitle(com.mivorio.dev626560.app608384.R.string.photo_context_menu_title);
                if(wallpaperEnabled) {
                    // Group Menu.FIRST (1) marks the wallpaper action and group 3 marks the share
                    // action; onContextItemSelected dispatches on these group ids.
                    contextMenu.add(Menu.FIRST, position, 0, com.mivorio.dev626560.app608384.R.string.photo_context_menu_wallpaper);
                }
                if(shareEnabled) {
                    contextMenu.add(Menu.NONE + 3, position, 0, com.mivorio.dev626560.app608384.R.string.photo_context_menu_share);
                }
            }

            public PhotoViewHolder(View view, int thumbnailSize, PhotoClickListener clickListener) {
                super(view);
                this.listener = clickListener;
                view.setOnClickListener(this);
                // The long-press menu is attached only when at least one of its two actions is
                // enabled, so no empty menu is built.
                if(wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }
                this.thumbnail = (ImageView) view.findViewById(com.mivorio.dev626560.app608384.R.id.thumbnail);
                if(this.thumbnail != null) {
                    // Forces a square cell of thumbnailSize pixels, which is the column width
                    // computed in onCreate.
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    // The position is read at click time, so it matches the holder's current
                    // binding rather than the one it had when created.
                    int position = getAdapterPosition();
                    listener.onPhotoClick(position);
                }
            }
        }
    }

	/**
	 * Fires on every system wallpaper change, including ones made elsewhere; the pending flag
	 * limits the toast to changes started here, and clearing it keeps a second broadcast silent.
	 */
	private final class WallpaperResultReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, com.mivorio.dev626560.app608384.R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

    /**
     * Maps a photo index to its asset path under the gallery folder, or to an empty string when
     * that array entry is blank, which callers treat as no file; an entry "p1.jpg" gives
     * "Gallery89455/gallery_608384_626560_89455/p1.jpg".
     */
    private String assetPath(int photoIdx) {
        Resources res = getResources();
        String[] fileNames = res.getStringArray(com.mivorio.dev626560.app608384.R.array.Gallery89455_photo_files);
        if(!"".equals(fileNames[photoIdx])) {
            String baseDirectory = "Gallery89455" + "/" + "gallery_608384_626560_89455";
            return( baseDirectory + "/" + fileNames[photoIdx]);
        }
        else {
            return("");
        }
    }

	/**
	 * Copies one asset into a public pictures subfolder under a name not yet taken, asks the media
	 * scanner to index it, and returns its file URI; it returns null when the asset path is empty.
	 */
	private Uri exportPhoto(int photoIdx, boolean exportForWallpaper) {
        String assetFileName = assetPath(photoIdx);
		String baseTitle = null;
		String fileExtension = null;
        if(assetFileName != "") {
            Uri assetUri = Uri.parse(assetFileName);
			if(assetUri != null) {
				String sourceFileName = assetUri.getLastPathSegment();
				// The extension keeps its dot: "a/b/photo.png" gives ".png", and a name without a
				// dot gives an empty extension.
				int extensionIndex = sourceFileName.lastIndexOf(".");
				fileExtension = extensionIndex < 0 ? "" : sourceFileName.substring(extensionIndex);
				// In wallpaper mode the saved file is titled "wallpaper" plus the source
				// extension, so repeated exports become wallpaper.png, wallpaper1.png and so on.
				if(exportForWallpaper) {
					if((sourceFileName == null) || "".equals(sourceFileName)) {
						baseTitle = "wallpaper";
						fileExtension = ".jpg";
					}
					else {
						baseTitle = "wallpaper";
						extensionIndex = sourceFileName.lastIndexOf(".");
						fileExtension = extensionIndex < 0 ? "" : sourceFileName.substring(extensionIndex);
					}
				} else {
					if((sourceFileName == null) || "".equals(sourceFileName)) {
						baseTitle = "image";
						fileExtension = ".jpg";
					}
					else {
						baseTitle = sourceFileName;
					}
				}
				File outputFile = null;
				File destinationDirectory;
				// Before API 8 there is no public-directory call, so the same Pictures subfolder
				// is built by hand under the external storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					destinationDirectory = new File(Environment.getExternalStoragePublicDirectory (
                            Environment.DIRECTORY_PICTURES), File.separator + "Hz Muhammed S\u00f6zleri");
				} else {
					destinationDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Hz Muhammed S\u00f6zleri");
				}
				// The result of mkdirs is not checked; a folder that still does not exist shows up
				// later as an IOException from the copy.
				if (!destinationDirectory.exists()) {
					destinationDirectory.mkdirs();
				}
				String targetUri = destinationDirectory.getAbsolutePath();
				if (targetUri != null) {
					targetUri = uniqueFileUri(targetUri, baseTitle, fileExtension);
				}
				Uri destinationUri = null;
				if (targetUri != null) {
					destinationUri = Uri.parse(targetUri);
					if (destinationUri != null) {
						outputFile = new File(destinationUri.getPath());
					}
				}
                if(outputFile != null) {
                    try {
                        AssetFileDescriptor afd = getResources().getAssets().openFd(assetFileName);
                        copyAsset(afd, outputFile);
                        // The scan request lets the media store index the new file, which
                        // setAsWallpaper later looks up by path.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationUri));
                        return destinationUri;
                    } catch (IOException e) {
                        e.printStackTrace();
                        // No partial copy is left to be offered, and the user is told.
                        outputFile.delete();
                        Toast.makeText(this, com.mivorio.dev626560.app608384.R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        // The URI is still returned after a failed copy; setAsWallpaper inserts a
                        // media row only if a file exists at that path.
                        return destinationUri;
                    }
                }
                return(destinationUri);
			}
        }
		return null;
	}

	private static String uniqueFileUri(String destinationDirectory, String baseTitle, String fileExtension) {
		File imageFile = new File(destinationDirectory, baseTitle + fileExtension);
		int imageIndex = 0;
		while (imageFile.exists()) {
			imageIndex++;
			imageFile = new File(destinationDirectory, baseTitle + imageIndex + fileExtension);
		}
		return "file://" + destinationDirectory + File.separator + imageFile.getName();
	}

	/**
	 * Streams the asset region described by the descriptor into dest through an 8 KB buffer; read
	 * returns -1 at end of data, and write uses only the bytes actually read. Errors are printed
	 * and rethrown, so exportPhoto can delete the file and report the failure.
	 */
	private static void copyAsset(AssetFileDescriptor afd, File dest) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            int read;
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dest));
            while((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // The streams are closed whether or not the copy succeeded; a failure while closing is
            // rethrown as well.
            try {
                if(in != null) {
                    in.close();
                }
                if(out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }
    /**
     * Sets the photo at the index as wallpaper, either directly from the asset stream or by
     * exporting it and offering the system "set as" chooser.
     */
    private void setAsWallpaper(int photoIdx) {
        if(wallpaperEnabled) {
            // Below API 9, unless WallpaperHelper.useChooser() says otherwise, the asset is
            // streamed straight into WallpaperManager and the method returns without exporting.
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperHelper.useChooser()) {
                String assetFileName = assetPath(photoIdx);
                if (assetFileName != "") {
                    try {
                        // Set before setStream so the wallpaper-changed broadcast that follows
                        // finds it true; it is reset on failure so no success toast appears.
                        wallpaperPending = true;
                        InputStream wallpaperStream = getResources().getAssets().open(assetFileName);
                        try {
                            WallpaperManager.getInstance(this).setStream(wallpaperStream);
                        } finally {
                            wallpaperStream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, com.mivorio.dev626560.app608384.R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                return;
            }
            if (wallpaperEnabled) {
                String assetFileName = assetPath(photoIdx);
                if (assetFileName != "") {
                    // exportForWallpaper is true here because wallpaperEnabled was just checked,
                    // so the file is saved under the wallpaper title.
                    Uri destinationUri = exportPhoto(photoIdx, wallpaperEnabled);
                    File wallpaperFile = new File(destinationUri.getPath());
                    String filePath = wallpaperFile.getAbsolutePath();
                    // Looks for a media store row whose DATA column equals the exported path,
                    // because the chooser needs a content URI rather than a file path.
                    Cursor cur = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Images.Media._ID}, MediaStore.Images.ImageColumns.DATA + "=? ", new String[] {filePath}, null);
                    Uri externalUri = null;
                    if (cur != null && cur.moveToFirst()) {
                        int id = cur.getInt(cur.getColumnIndex(MediaStore.MediaColumns._ID));
                        externalUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (wallpaperFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, filePath);
                        externalUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cur != null) {
                        cur.close();
                    }
                    if (externalUri != null) {
                        // ACTION_ATTACH_DATA with an image type is the system "set as" action; the
                        // read and write grants let the chosen app open the content URI.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(externalUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(intent, getString(com.mivorio.dev626560.app608384.R.string.set_as_chooser_title));
                        // The chooser is started with NEW_TASK, so the picked app runs in its own
                        // task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooser);
                        } catch (ActivityNotFoundException e) {
                            // Nothing handles the "set as" chooser; fall back to setting the wallpaper directly.
                            if (WallpaperHelper.hasFallback()) {
                                WallpaperHelper.showFallback(this);
                            } else {
                                // Without a helper fallback, the asset is written with
                                // WallpaperManager as in the pre-API 9 branch, with the same
                                // handling of the pending flag.
                                try {
                                    if (assetFileName != "") {
                                        try {
                                            wallpaperPending = true;
                                            InputStream fallbackWallpaper = getResources().getAssets().open(assetFileName);
                                            try {
                                                WallpaperManager.getInstance(this).setStream(fallbackWallpaper);
                                            } finally {
                                                fallbackWallpaper.close();
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch (IOException fallbackError) {
                                            wallpaperPending = false;
                                            Toast.makeText(this, com.mivorio.dev626560.app608384.R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException exception) {
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the detail screen for the tapped index, looking its class up by name; if that class
     * cannot be loaded, the tap does nothing.
     */
    @Override
    public final void onPhotoClick(int photoIndex) {
        Intent intent = null;
        try {
            Class<?> cls = Class.forName("com.mivorio.dev626560.app608384.Gallery89455_Content");
            intent = new Intent(this, cls);
        } catch (ClassNotFoundException e) {

        }
        if(intent != null) {
            // If the detail screen is already in the task, CLEAR_TOP removes the activities above
            // it instead of adding another copy; index_position tells it which photo to show.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", photoIndex);
            ActivityNavigator.start(this, intent);
        }
    }

    @Override
    protected void setContentView() {
        // Supplies this screen's layout through the base class hook.
        setContentView(com.mivorio.dev626560.app608384.R.layout.photo_index_main);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so the receiver is tied to this activity
		// instance.
		final IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver,	wallpaperFilter);
		if(themeId == -1) {
			themeId = ThemeResolver.getThemeId(this);
		}
		setToolbarTitle(com.mivorio.dev626560.app608384.R.string.Gallery89455_activity_title);
		recyclerView = (RecyclerView) findViewById(com.mivorio.dev626560.app608384.R.id.recycler);
		if(recyclerView != null) {
			Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// The cell is a third of the shorter side: on 1080x1920 it is min(360, 640) = 360,
			// giving 1080/360 = 3 columns with nothing left over.
			this.columnWidth = Math.min(display.getWidth()/3, display.getHeight()/3);
			this.columnCount = display.getWidth()/columnWidth;
			// Rounds the column count up when the width does not divide evenly: on 1000x1920 the
			// cell is 333, 1000/333 = 3, but 3 < 3.003, so the count becomes 4.
			if((double)this.columnCount < ((double)display.getWidth() / (double)this.columnWidth)) {
				this.columnCount++;
			}
			// Recomputing the width from the final count makes the cells fill the screen width:
			// 1000 pixels over 4 columns gives 250 each.
			this.columnWidth = display.getWidth()/this.columnCount;
			recyclerView.setHasFixedSize(true);
			switch(this.layoutType) {
				case LayoutType.GRID:
					this.layoutManager = new GridLayoutManager(this, this.columnCount);
					break;
				case LayoutType.LINEAR:
					this.layoutManager = new LinearLayoutManager(this);
					break;
				default:
					this.layoutManager = new LinearLayoutManager(this);
			}
			recyclerView.setLayoutManager(this.layoutManager);
			// The adapter gets the final column width as its square thumbnail size, so this must
			// follow the column calculation.
			adapter = new PhotoAdapter(this, this.columnWidth, this);
			if(this.layoutType == LayoutType.GRID) {
				// GridSpacingDecoration gets 4 as its spacing argument and is added only for the
				// grid layout.
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4));
			}
			recyclerView.setAdapter(adapter);
		}
        // Ads are loaded into the content ad container here and again in onDelayedAdLoad.
        LinearLayout lv = (LinearLayout)findViewById(com.mivorio.dev626560.app608384.R.id.contentAdLayout);
        AdLoader.loadAd(this, lv);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
        // No menu items are handled on this screen; every id goes to the superclass.
        switch (item.getItemId()) {
			default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
	protected void onResume() {
        super.onResume();
    }

    @Override
	protected void onPause() {
        super.onPause();
    }

    @Override
	protected void onStop() {
        super.onStop();
    }

    @Override
	protected void onStart() {
        super.onStart();
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the receiver registered in onCreate; unregistering a receiver that is not
		// registered throws, so the two calls must stay paired.
		unregisterReceiver(wallpaperReceiver);
	}

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected String getActivityTypeForAnalytics() {
        // Fixed label reported as this screen's type.
        return "Photo Index";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(com.mivorio.dev626560.app608384.R.string.Gallery89455_activity_title);
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Parent screen class names come from a resource array.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared static navigator with the "material" key.
        return navigationHelper.isReachable(this, "material");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Code 2 is the one set for the wallpaper action; on grant it resumes setAsWallpaper for
        // the index saved before the request, and a denial does nothing further.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(selectedIndex);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout lv = (LinearLayout)findViewById(com.mivorio.dev626560.app608384.R.id.contentAdLayout);
        AdLoader.loadAd(this, lv);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id holds the adapter position and the group id holds the action, as set up in
        // onCreateContextMenu; an id of -1 from an unbound holder goes to the superclass.
        int selectedType = item.getItemId();
        if (selectedType != -1) {
            switch (item.getGroupId()) {
                case Menu.FIRST:
					if (wallpaperEnabled) {
						// The code and index are stored before the permission check because, when
						// permission is missing, the result arrives later in
						// onRequestPermissionsResult, which reads both.
						permissionRequestCode = 2;
						selectedIndex = selectedType;
						if (permissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							setAsWallpaper(selectedIndex);
						}
					}
                    return true;
                // Group 2 is not added by this screen's menu; it is consumed without any action.
                case Menu.NONE + 2:
                    break;
                case Menu.NONE + 3:
                    if (shareEnabled) {
                        // If no chooser intent could be built, as for a blank asset entry, the
                        // switch breaks and the item is still reported as handled.
                        Intent shareIntent = shareEnabled ? buildImageShare(selectedType) : null;
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                            return true;
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Builds a share chooser whose stream is a content URI made of the app's asset provider
     * authority followed by the asset path; it returns null for a blank asset entry.
     */
    private Intent buildImageShare(int photoIdx) {
        Intent photoShare = shareEnabled ? new Intent(Intent.ACTION_SEND) : null;
        if (photoShare != null) {
            Uri imageUri = null;
            // The type is declared as JPEG for every photo.
            photoShare.setType("image/jpeg");
            String assetFileName = assetPath(photoIdx);
            if(assetFileName != "") {
                imageUri = Uri.parse("content://com.mivorio.dev626560.app608384.provider.FileAssetProvider/" + assetFileName);
                if(imageUri != null) {
                    photoShare.putExtra(Intent.EXTRA_STREAM, imageUri);
                    return Intent.createChooser(photoShare, getString(com.mivorio.dev626560.app608384.R.string.share_using));
                }
                return null;
            }
            return(null);
        }
        return(null);
    }
    /**
     * Returns true only if the permission is already held; otherwise it starts an asynchronous
     * request, after a rationale dialog when the system asks for one, and returns false, so the
     * caller waits for onRequestPermissionsResult.
     */
    private boolean permissionGranted(String permissionName) {
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                permissionName);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    permissionName)) {
                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                String prompt = getString(com.mivorio.dev626560.app608384.R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // One listener serves both buttons; only OK triggers the request, so
                        // Cancel leaves the action undone.
                        if(i == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery89455.this,
                                    new String[]{permissionName},
                                    permissionRequestCode);
                        }
                    }
                };
                // The dialog is shown without blocking; permissionGranted has already returned
                // false by the time the user answers.
                new android.support.v7.app.AlertDialog.Builder(this).setMessage(prompt).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{permissionName},
                        permissionRequestCode);
            }
            return false;
        }
        else return true;
    }
}
