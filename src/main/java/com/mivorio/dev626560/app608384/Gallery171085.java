/*
 * Shows a grid of photo thumbnails drawn from an asset folder and lets the user open a photo,
 * share it or set it as wallpaper. onCreate sizes square cells from the screen and gives
 * ThumbnailAdapter that size and this activity as click listener; each ThumbnailHolder reports
 * taps to onPhotoClick and fills a context menu whose group id picks the action and whose item id
 * is the adapter position. The wallpaper path first secures storage write permission, keeping the
 * position in pendingItemId across the request, then exports the asset to the public pictures
 * folder and offers it through a chooser. wallpaperPending and the registered WallpaperReceiver
 * together turn a wallpaper-changed broadcast into a success toast.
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
import android.support.v7.app.AlertDialog;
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

public class Gallery171085 extends MivorioActivity
	implements PhotoClickListener {

	/**
	 * Read by ThumbnailHolder to decide whether a context menu is attached and which entries it
	 * gets; it is not reassigned in this class.
	 */
	private static boolean shareEnabled = true;
	/**
	 * Fixed once when the class loads; every wallpaper entry point checks it.
	 */
	private static boolean wallpaperEnabled = !WallpaperSupport.isDisabled();

	/**
	 * spanCount and itemSize are computed in onCreate from the display size; itemSize becomes the
	 * square thumbnail edge in pixels.
	 */
	private int spanCount = 0;
	private int itemSize = 0;
	
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	ThumbnailAdapter adapter;

	private int selectedPosition = -1;
	/**
	 * Set just before a wallpaper is written directly and cleared on failure or by
	 * WallpaperReceiver, so only wallpaper changes this activity started produce the success
	 * toast.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = 
			new WallpaperReceiver();

	int themeId = -1;
	/**
	 * Holds 2 while a storage permission request for the wallpaper action is outstanding;
	 * onRequestPermissionsResult matches against that value.
	 */
	int permissionRequestCode;
	private int layoutType = GRID_LAYOUT;
	/**
	 * The adapter position to use as wallpaper once permission arrives, since the permission
	 * callback carries no position.
	 */
	private int pendingItemId;
	private static final int LIST_LAYOUT = 0;
	private static final int GRID_LAYOUT = 1;

	private static ParentNavigator navigationHelper =
			new ParentNavigator();
	
	public Gallery171085() {
		
	}
	
	/**
	 * Binds the names in the photo_index_files array to thumbnail views of one fixed square size;
	 * the item count equals that array's length.
	 */
	public static final class ThumbnailAdapter extends RecyclerView.Adapter {
		
		private ImageCache imageCache = null;
		private final LayoutInflater inflater;
		
		private int thumbSize;
		String[] photoFiles;
	    Resources resources;
	    int photoArrayResId = R.array.Gallery171085_photo_index_files;
	    private PhotoClickListener listener;
		
		public ThumbnailAdapter(Context context, int thumbSize, PhotoClickListener listener) {
			inflater = LayoutInflater.from(context);
			imageCache = ImageCache.getInstance(context);
			resources = context.getResources();
	        photoFiles = resources.getStringArray(photoArrayResId);
	        this.thumbSize = thumbSize;
	        this.listener = listener;
		}
		
		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			ThumbnailHolder thumbHolder = (ThumbnailHolder)holder;
			if (thumbHolder != null && thumbHolder.thumbnail != null) {
				// Thumbnail names are relative to the gallery asset folder, and this full path is
				// the key the cache is asked for.
				String photoName = "Gallery171085/gallery_608384_626560_171085/" + photoFiles[position];
				ImageLoadTask loadTask = new ImageLoadTask(thumbHolder.thumbnail, photoName);
	
				// The view is tagged with the requested path before the lookup; a cache hit sets
				// the image at once and clears the tag, while a miss leaves the tag in place and
				// loadTask holds the view and path.
				thumbHolder.thumbnail.setTag(photoName);
				final BitmapDrawable value = imageCache.getDrawable(photoName, loadTask);
				if (value != null) {
					thumbHolder.thumbnail.setImageDrawable(value);
					thumbHolder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.index_grid_entry, parent, false);
			
			// Each holder receives the thumbnail size and the click listener so it can size its
			// image and report taps.
			return new ThumbnailHolder(itemView, thumbSize, listener);
		}
		
		public static final class ThumbnailHolder extends RecyclerView.ViewHolder
				implements View.OnClickListener, View.OnCreateContextMenuListener {
			
			ImageView thumbnail = null;
			
			private PhotoClickListener clickListener;
			
			public ThumbnailHolder(View itemView, int thumbSize, PhotoClickListener listener) {
				super(itemView);
				clickListener = listener;
				itemView.setOnClickListener(this);
				// With both actions disabled no context menu listener is set, so a long press
				// shows no menu.
				if (Gallery171085.wallpaperEnabled || Gallery171085.shareEnabled) {
					itemView.setOnCreateContextMenuListener(this);
				}
		        thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
		        
		        if (thumbnail != null) {
		        	// Forces the thumbnail to a square of thumbSize, e.g. 360 by 360 pixels.
		        	thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
		        }
			}

			@Override
			public final void onClick(View view) {
				if (clickListener != null) {
					// getAdapterPosition can be RecyclerView.NO_POSITION (-1) while layout is
					// pending; that value is passed on as it is.
					int itemPosition = getAdapterPosition();
					clickListener.onPhotoClick(itemPosition);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info) {
				// The adapter position is stored as the menu item id and the group id selects the
				// action, group 1 for wallpaper and group 3 for share; onContextItemSelected
				// decodes both.
				int itemPosition = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (Gallery171085.wallpaperEnabled) {
					menu.add(Menu.NONE + 1, itemPosition, Menu.NONE + 0, R.string.photo_context_menu_wallpaper);
				}
				if (Gallery171085.shareEnabled) {
					menu.add(Menu.NONE + 3, itemPosition, Menu.NONE + 0, R.string.photo_context_menu_share);
				}
			}
		}
	}
	
	/**
	 * Copies the chosen photo from the assets into the public pictures folder
	 * under a free file name and asks the media scanner to index the copy.
	 * 
	 * @param index The position of the photo in the photo list.
	 * @param isWallpaper Whether the copy is to be named "wallpaper".
	 * @return The file URI of the copy, or null if the photo has no file name.
	 */
	private Uri exportPhoto(int index, boolean isWallpaper) {
		// An empty entry in photo_files yields "" and no copy is made.
		String fileName = photoPath(index);
		boolean hasFileName = fileName != "";
		
		Uri sourceUri = null;
		File destinationFile = null;
		Uri destinationUri = null;
		if (hasFileName) {
			sourceUri = Uri.parse(fileName);
			if (sourceUri != null) {
				String lastPathSegment = sourceUri.getLastPathSegment();	
				// The extension keeps its dot: "sunset.png" gives ".png", so a wallpaper copy is
				// named "wallpaper.png". A name without a dot has no extension.
				String fileExtension = lastPathSegment.contains(".") ? lastPathSegment.substring(lastPathSegment.lastIndexOf(".")) : "";
				// By default the copy keeps the asset's own name, e.g. "sunset.png".
				String destinationFileBaseName = lastPathSegment;
				
				// A wallpaper copy is always named wallpaper plus the extension; a missing segment
				// falls back to ".jpg", giving "wallpaper.jpg", or "image.jpg" for a non-wallpaper
				// copy.
				if (isWallpaper) {
					if (lastPathSegment != null && !"".equals(lastPathSegment)) {
						fileExtension = lastPathSegment.contains(".") ? lastPathSegment.substring(lastPathSegment.lastIndexOf(".")) : "";
						destinationFileBaseName = "wallpaper";
					} else {
						fileExtension = ".jpg";
						destinationFileBaseName = "wallpaper";
					}
				} else {
					if (lastPathSegment == null || "".equals(lastPathSegment)) {
						fileExtension = ".jpg";
						destinationFileBaseName = "image";
					}
				}
				
				File externalStorageFile;
				// Older platforms lack the public-directory call, so the same pictures path is
				// built from the storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					externalStorageFile = new File(
							Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
							File.separator + "Hz Muhammed Sözleri");
				} else {
					externalStorageFile = new File(
							Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + 
							File.separator + "Hz Muhammed Sözleri");
				}
				// Creates the subfolder and any missing parents on first use.
				if (!externalStorageFile.exists()) {
					externalStorageFile.mkdirs();
				}
				String destinationFolder = externalStorageFile.getAbsolutePath();
				if (destinationFolder != null) {
					// The name is made unique before any byte is written, so an earlier copy is
					// not overwritten.
					String destinationFileUri = uniqueFileUrl(destinationFolder, destinationFileBaseName, fileExtension);
					if (destinationFileUri != null) {
						destinationUri = Uri.parse(destinationFileUri);
						if (destinationUri != null) {
							destinationFile = new File(destinationUri.getPath());
						}
					}
				}
				
				if (destinationFile != null) {
					AssetFileDescriptor assetFd = null;
					try {
						assetFd = getResources().getAssets().openFd(fileName);
						copyStream(assetFd, destinationFile);
						// The scan broadcast asks the media store to index the new file;
						// setAsWallpaper later looks it up there by its path.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationUri));
					} catch (IOException e) {
						e.printStackTrace();
						// No partial copy is left to be offered, and the user is told.
						destinationFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
				
				return destinationUri;
			}
		}
		
		return null;
	}
	
	private static String uniqueFileUrl(String destinationFolder, String destinationFileBaseName, String fileExtension) {
		
		String uniqueFileUrl = null;
		
		int sequence = 0;
		String fileSequenceName = destinationFileBaseName + fileExtension;
		// append an increasing number until no file of that name exists
		File file = new File(destinationFolder, fileSequenceName);
		while (file.exists()) {
			sequence++;
			fileSequenceName = destinationFileBaseName + sequence + fileExtension;
			file = new File(destinationFolder, fileSequenceName);
		}
		uniqueFileUrl = "file://" + destinationFolder + File.separator + fileSequenceName;
		
		return uniqueFileUrl;
	}
	
	/**
	 * Copies the whole asset through an 8 KB buffer; both streams are closed in finally, and an
	 * IOException is logged and rethrown to the caller.
	 */
	private static void copyStream(AssetFileDescriptor assetFd, File destination) throws IOException {
		InputStream ins = null;
		OutputStream os = null;
		try {
			byte[] copyBuffer = new byte[8192];
			int bytesRead;
			ins = new BufferedInputStream(assetFd.createInputStream());
			os = new BufferedOutputStream(new FileOutputStream(destination));
			
			// read returns -1 at end of stream; only bytesRead bytes of each chunk are written, so
			// the last partial chunk is not padded.
			while ((bytesRead = ins.read(copyBuffer)) != -1) {
				os.write(copyBuffer, 0, bytesRead);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (ins != null) {
					ins.close();
				}
				if (os != null) {
					os.close();
				}
				
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}
	
	/**
	 * Maps a list position to an asset path; photo_files is indexed by the same positions as the
	 * thumbnail array, and an empty entry means the photo has no file.
	 */
	private String photoPath(int index) {
		String[] files = getResources().getStringArray(R.array.Gallery171085_photo_files);
		return !"".equals(files[index]) ? "Gallery171085/gallery_608384_626560_171085/" + files[index] :
			"";
	}

	private void setAsWallpaper(int itemId) {
		if (!wallpaperEnabled) {
			return;
		}
		
		// Before Gingerbread, unless WallpaperHelper.useChooser() is true, the asset stream is
		// written straight to the wallpaper and no copy is made.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.useChooser()) {
			String fileName = photoPath(itemId);
			if (fileName != "") {
				try {
					// Raised before setStream so the wallpaper-changed broadcast that follows
					// finds it set.
					wallpaperPending = true;
					InputStream is = getResources().getAssets().open(fileName);
					WallpaperManager manager = WallpaperManager.getInstance(this);
					try {
						manager.setStream(is);
					} finally {
						is.close();
					}
			        getActivityTitleForAnalytics();
				} catch (IOException e) {
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
			return;
		}
		
		if (!wallpaperEnabled) {
			return;
		}
		
		// From here the photo is exported, and because isWallpaper receives wallpaperEnabled,
		// which is true at this point, the copy is named wallpaper.
		String sourceFileName = photoPath(itemId);
		if (sourceFileName != "") {
			Uri wallpaperUri = exportPhoto(itemId, wallpaperEnabled);
			File wallpaperFile = new File(wallpaperUri.getPath());
			Uri publicWallpaperUri = null;
			
			String wallpaperFilePath = wallpaperFile.getAbsolutePath();
			
			// Looks up the export in the media store by its absolute path to obtain a content URI
			// that other apps can open.
			Cursor cursor = getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] {MediaStore.Images.ImageColumns._ID},
					MediaStore.Images.ImageColumns.DATA + "=? ",
					new String[] {wallpaperFilePath}, null);
			if (cursor != null && cursor.moveToFirst()) {
				int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
				publicWallpaperUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
			} else {
				// If the scanner hasn't indexed the file yet, a row holding only its path is
				// inserted instead.
				if (wallpaperFile.exists()) {
					ContentValues values = new ContentValues();
					values.put(MediaStore.Images.ImageColumns.DATA, wallpaperFilePath);
					publicWallpaperUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				}
			}
			if (cursor != null) {
				cursor.close();
			}
			
			if (publicWallpaperUri != null) {
				Intent setWallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
				setWallpaperIntent.setDataAndType(publicWallpaperUri, "image/*");
				setWallpaperIntent.putExtra("mimeType", "image/*");
			    // Read and write grants let the chosen app open the content URI.
			    setWallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				
				Intent chooserIntent = Intent.createChooser(setWallpaperIntent, getString(R.string.set_as_chooser_title));
			    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    
				getActivityTitleForAnalytics();
			    try {
					startActivity(chooserIntent);
				} catch (ActivityNotFoundException e) {
					// With no app able to handle the chooser, WallpaperHelper's fallback is shown
					// when hasFallback() is true; otherwise the asset is written straight to the
					// wallpaper as on older platforms.
					if (WallpaperHelper.hasFallback()) {
						WallpaperHelper.showFallback(this);
						return;
					}
					try {
						if (sourceFileName != "") {
							try {
								wallpaperPending = true;
								InputStream is = getResources().getAssets().open(sourceFileName);
								WallpaperManager manager = WallpaperManager.getInstance(this);
								try {
									manager.setStream(is);
								} finally {
									is.close();
								}
						        getActivityTitleForAnalytics();
							} catch (IOException io) {
								wallpaperPending = false;
								Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							}
						}
					} catch (NullPointerException npe) {
						
					}
				}
			}
		}
	}
	
    private final class WallpaperReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(Context context, Intent intent) {
            // Broadcasts from wallpaper changes this activity didn't start find the flag false and
            // show nothing.
            if (wallpaperPending) {
    			Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
    			wallpaperPending = false;
            }
		}
    }
    
	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery171085_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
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
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		return Gallery171085.navigationHelper.isReachable(
				this, "material");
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
	public boolean onContextItemSelected (MenuItem item)
	{
	    int itemId = item.getItemId();

		// -1 is the item id when the holder had no adapter position; such items go to the
		// superclass.
		if (itemId == -1) {
			return super.onContextItemSelected (item);
		}
    	
	    switch (item.getGroupId()) {
	    case Menu.NONE + 1: {
	    	if (wallpaperEnabled) {
	    		// The request code and position are saved before any request, so
	    		// onRequestPermissionsResult can resume with the same photo.
	    		permissionRequestCode = 2;
	    		pendingItemId = itemId;
	    		if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
	    			// When a rationale is due, a dialog explains first and only its OK button
	    			// starts the request; Cancel does nothing.
	    			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
	    	        	final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		    	            public void onClick(DialogInterface dialog, int which) {
		    	                switch (which) {
		    	                case DialogInterface.BUTTON_POSITIVE:
		    	                	ActivityCompat.requestPermissions(Gallery171085.this,
		    	                		    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
		    	                		    permissionRequestCode);
		    	                default:
		    	                	break;
		    	                }
		    	            }
	    	        	};
	    	        	new AlertDialog.Builder(this)
	    	        		.setMessage(getString(R.string.file_save_permission_request))
	    	        		.setPositiveButton(android.R.string.ok, listener)
	    	        		.setNegativeButton(android.R.string.cancel, listener)
	    	        		.create()
	    	        		.show();		    	               
	    	        	return true;
	    			} else {
	    				ActivityCompat.requestPermissions(Gallery171085.this,
	    	                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
	    	                    permissionRequestCode);
	    				// Returning here defers the wallpaper until onRequestPermissionsResult;
	    				// with permission already held, control falls through to setAsWallpaper at
	    				// once.
	    				return true;
	    			}
	    		}
	    		setAsWallpaper(pendingItemId);
	    	}
	    	return true;
	    }
	    // The context menu never adds group 2, so such an item is consumed without action.
	    case Menu.NONE + 2: {
	    	return true;
	    }
	    case Menu.NONE + 3: {
		    if (shareEnabled) {
				Intent shareIntent = null;
			    if (shareEnabled) {
					shareIntent = new Intent(Intent.ACTION_SEND);
		        	shareIntent.setType("image/jpeg");
		        	String fileUrl = photoPath(itemId);
		        	if (fileUrl != "") {
			        	// The URI names FileAssetProvider's authority followed by the asset path,
			        	// which that provider strips of its leading slash and opens; a photo
			        	// without a file sends no share.
			        	Uri uri = Uri.parse(
			        			"content://com.mivorio.dev626560.app608384.provider.FileAssetProvider/" + fileUrl);
			        	shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
			        	shareIntent = Intent.createChooser(shareIntent,
			        			getString(R.string.share_using));
		        	} else {
		        		shareIntent = null;
		        	}
		        }
		        if (shareIntent != null) {
	        		startActivity(shareIntent);
	        		return true;
	        	}
		    }
	    	return true;
	    }
        default:
	    	return super.onContextItemSelected (item);
	    }
	}
	
	/** Called when the activity is first created. */
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		// Registered for the whole activity lifetime and unregistered in onDestroy.
		IntentFilter wallpaperIntentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, wallpaperIntentFilter);
		
        // Resolved only if no theme was set yet.
        if (themeId == -1) {
        	themeId = ThemeResolver.getThemeId(this);
        }

        setToolbarTitle(R.string.Gallery171085_activity_title);

		recyclerView = (RecyclerView) findViewById(R.id.recycler);
		
		if (recyclerView != null) {
			
			Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

			// Cells aim at a third of the shorter side, then spanCount rounds up so cells never
			// exceed that aim: 1000x500 gives 166, 1000/166=6, 6 < 6.02 so 7 spans and cells of
			// 1000/7=142 pixels; 1080x1920 gives 360, 3 spans and 360 pixels.
			itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			spanCount = display.getWidth() / itemSize;
			if (spanCount < (double)display.getWidth() / itemSize) {
				++spanCount;
			}
			itemSize = display.getWidth() / spanCount;
			recyclerView.setHasFixedSize(true);
			
			switch (layoutType) {
			case LIST_LAYOUT:
				layoutManager = new LinearLayoutManager(this);
				break;
			case GRID_LAYOUT:
				layoutManager = new GridLayoutManager(this, spanCount);
				break;
			default:
				layoutManager = new LinearLayoutManager(this);
				break;
			}

			recyclerView.setLayoutManager(layoutManager);
			// The activity is both context and click listener, so thumbnail taps arrive at
			// onPhotoClick.
			adapter = new ThumbnailAdapter(this, itemSize, this);
			
			if (layoutType == GRID_LAYOUT) {
				// Spacing is added only in grid mode.
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
			}

			recyclerView.setAdapter(adapter);
		}
		
		LinearLayout adContainer = (LinearLayout)findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, adContainer);
    }
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		// Loads the ad again into the same container when the base class signals a delayed load.
		LinearLayout adContainer = (LinearLayout)findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, adContainer);
	}
	
    @Override
	public void onDestroy() {
    	super.onDestroy();
    	// Pairs with the registration in onCreate, so the receiver stays active while the activity
    	// is stopped.
    	unregisterReceiver(wallpaperReceiver);
    }
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	
    @Override
	protected void onPause() {
    	super.onPause();
    }
    
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only request code 2, the wallpaper request, is handled here; a denial or an empty result
		// drops the pending action.
		if (requestCode == 2) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			    setAsWallpaper(pendingItemId);
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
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
		// Supplies the layout that holds the recycler and ad container views looked up in
		// onCreate.
		setContentView(R.layout.photo_index_main);
	}

	@Override
	public final void onPhotoClick(int adapterItemPosition) {

		try {
			// The detail activity is loaded by name; if the class can't be found, the tap does
			// nothing.
			String className = "com.mivorio.dev626560.app608384.Gallery171085_Content";
			Class<?> contentActivity = Class.forName(className);
			Intent itemIntent = new Intent(this, contentActivity);
			// CLEAR_TOP reuses an instance already on the stack; the position travels as the
			// index_position extra.
			itemIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			itemIntent.putExtra("index_position", adapterItemPosition);
			ActivityNavigator.start(this, itemIntent);
		} catch (ClassNotFoundException e) {
			
		}
	}
}
