/*
 * Shows a swipeable gallery of photos bundled as app assets, with caption toggling, sharing, and
 * setting a photo as wallpaper. The pager adapter builds each page from three parallel
 * string-array resources (files, titles, captions) indexed by position. It keeps a weak reference
 * to each created fragment so the captions menu can reach pages that are still alive. The
 * captionState flag is shared by the adapter, the scroll callbacks and the menu handlers, and
 * survives recreation under the "CaptionState" bundle key. Wallpaper requests go through
 * checkStoragePermission, which calls setWallpaper directly or waits for
 * onRequestPermissionsResult. A receiver registered in onCreate and unregistered in onDestroy
 * shows a success toast after a wallpaper change while wallpaperPending is set.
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
import android.content.res.AssetManager;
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

public class Gallery89455_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

	/**
	 * Static, so one checker serves every instance of this activity; isParentReachable queries it
	 * with the "material" key.
	 */
	private static MivorioActivity.ParentNavigator parentChecker = new MivorioActivity.ParentNavigator();
	
	int currentPosition = -1;
	
	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager pager;

	/**
	 * When true, onCreate jumps the pager to the "index_position" intent extra; an absent extra
	 * (-1) leaves the pager on its first page.
	 */
	private boolean restorePosition = true;
	
	/**
	 * Read once when the instance is created. It gates the wallpaper context-menu entry, the
	 * wallpaper options item and setWallpaper itself.
	 */
	private boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
	private boolean shareEnabled = true;
	/**
	 * The same instance must be passed to registerReceiver in onCreate and unregisterReceiver in
	 * onDestroy, hence final.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	/**
	 * Set to true just before a direct setStream call and cleared either on failure or when the
	 * receiver has shown its success toast.
	 */
	private boolean wallpaperPending = false;
	
	private boolean captionsAvailable = true;
	/**
	 * Only a starting value; onCreate overwrites it from the saved bundle (default true) or from
	 * captionsAvailable.
	 */
	private boolean captionState = captionsAvailable;

	/**
	 * Obtained in onCreate before the adapter is attached, so every fragment built by getItem
	 * receives the shared cache.
	 */
	private ImageCache imageCache = null;
	/**
	 * Holds the request code for the pending permission request; onRequestPermissionsResult
	 * compares incoming codes with STORAGE_PERMISSION_REQUEST_WALLPAPER.
	 */
	private int storagePermissionRequest;
	
	/**
	 * The page count comes from the files array. The titles and captions arrays must have at least
	 * as many entries, because getItem indexes all three by the same position.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		
		/**
		 * Maps a page position to its fragment. Destroyed pages keep their entry with a cleared
		 * reference, so get() on an entry can return null and readers must check.
		 */
		Map<Integer, WeakReference<Fragment>> fragments = new HashMap<Integer, WeakReference<Fragment>>();
		
	    public PhotoPagerAdapter(FragmentManager fm) {
	        super(fm);
	    }
	    
	    @Override
	    public int getCount() {
	    	// Reads the resource array on every call, so the count always matches what getItem and
	    	// getPhotoPath index.
	    	return getResources().getStringArray(R.array.Gallery89455_photo_files).length;
	    }

	    @Override
	    public Fragment getItem(int position) {
            Resources resources = getResources();
            if (resources != null) {
                String[] files = resources.getStringArray(R.array.Gallery89455_photo_files);
                String[] titles = resources.getStringArray(R.array.Gallery89455_photo_titles);
                String[] captions = resources.getStringArray(R.array.Gallery89455_photo_captions);
                if (files != null && titles != null && captions != null) {
                    // The asset folder prefix here must match the one in getPhotoPath, or pages
                    // would show different files from the ones shared and set as wallpaper.
                    return PhotoViewerFragment.newInstance("Gallery89455/gallery_608384_626560_89455/" + files[position],
                            titles[position], captions[position], captionState, imageCache);
                }
            }
            // Null is returned only when the resources or one of the arrays cannot be obtained.
            return null;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        	super.destroyItem(container, position, object);
            // Only the reference is cleared; the map entry stays, which the captions loop
            // tolerates by checking reference.get().
            WeakReference<Fragment> oldFragment = fragments.get(position);
            if (oldFragment != null) {
                oldFragment.clear();
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base class returns the fragment the FragmentManager already holds for this
            // position, or calls getItem to build one. This lets updateFragment use this method to
            // look up live pages.
            Object createdObject = super.instantiateItem(container, position);
            if (createdObject != null) {
                // The cast assumes every page is a PhotoViewerFragment, which getItem guarantees.
                PhotoViewerFragment fragment = (PhotoViewerFragment)createdObject;
                WeakReference<Fragment> oldFragment = fragments.get(position);
                if (oldFragment != null) {
                    oldFragment.clear();
                }
                // Replaces any earlier reference for this position so the map tracks the newest
                // fragment.
                fragments.put(position, new WeakReference<Fragment>(fragment));
            }
            return createdObject;
        }
        
	};

	// Returns the asset path of the photo at the given position, or "" if there is none
	private String getPhotoPath(int position) {
		String[] files = getResources().getStringArray(R.array.Gallery89455_photo_files);
		// Out-of-range positions (for example -1 or files.length) and empty file entries both
		// yield "".
		if (position >= 0 && position < files.length && !"".equals(files[position])) {
			return "Gallery89455/gallery_608384_626560_89455/" + files[position];
		}
		return "";
	}

	// Returns a file URI in the folder that does not collide with an existing file,
	// appending a counter to the name if needed
	private static String uniqueFilePath(String folderPath, String fileName, String fileExtension) {
		String name = fileName + fileExtension;
		File file = new File(folderPath, name);
		// For example, if "wallpaper.jpg" already exists the loop tries "wallpaper1.jpg", then
		// "wallpaper2.jpg", and stops at the first free name.
		int counter = 0;
		while (file.exists()) {
			counter++;
			name = fileName + counter + fileExtension;
			file = new File(folderPath, name);
		}
		return "file://" + folderPath + File.separator + name;
	}

	/**
	 * Streams the asset in 8 KB chunks until read returns -1. IOExceptions are printed and
	 * rethrown, so the caller decides what to do with the partly written file.
	 */
	private static void copyAsset(AssetFileDescriptor afd, File destFile) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			byte[] buffer = new byte[8192];
			in = new BufferedInputStream(afd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(destFile));
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Copies the photo at this position into the shared Pictures folder and returns its file URI,
	 * or null when the position has no photo. A failed copy is logged, deleted and reported, and
	 * the URI is still returned.
	 */
	private Uri copyImageToPictures(int position, boolean wallpaper) {
		String photoPath = getPhotoPath(position);
		File destFile = null;
		Uri inUri = null;
		Uri outUri = null;
		
		if (photoPath != "") {
	    	inUri = Uri.parse(photoPath);
	    	if (inUri != null) {
	    		String fileName = null;
	    		String fileExtension = "";
	    		fileName = inUri.getLastPathSegment();
	    		// The extension keeps its dot, so "photo.png" gives ".png"; "photo" gives none.
	    		fileExtension =	fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";
	    		// Wallpaper copies are always named "wallpaper" plus the asset's extension, so
	    		// repeated requests produce wallpaper.jpg, wallpaper1.jpg and so on.
	    		if (wallpaper) {
	    			if (fileName != null && !"".equals(fileName)) {
	    			   fileExtension =	fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";
	    			   fileName = "wallpaper";
	    			} else {
	    				fileName = "wallpaper";
	    				fileExtension = ".jpg";
	    			}
	    		} else {
	      			if (fileName == null || "".equals(fileName)) {
	      				fileName = "image";
	       				fileExtension = ".jpg";
	      			}
	    		}
	    		
	    		File dir = null;
		    	// From API 8 (FROYO) the public Pictures directory is used; older versions build
		    	// the same path from the external storage root.
		    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) { 
		    		dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), 
		    				File.separator + PICTURES_FOLDER);
		    	} else { 
		    		dir = new File(Environment.getExternalStorageDirectory() + File.separator 
		    				+ "Pictures" + File.separator + PICTURES_FOLDER);
		    	}
		    	
		    	if (!dir.exists()) {
		    		// Creates any missing parent directories as well, so the first copy works on a
		    		// fresh device.
		    		dir.mkdirs();
		    	}
		    	String folderPath = dir.getAbsolutePath();  
		    	String outPath = null;
		    	if (folderPath != null) {
		    		// Pick a file name that does not exist yet
		    		outPath = uniqueFilePath(folderPath, fileName, fileExtension);
		    	}
		    	
		    	if (outPath != null) {
		    		outUri = Uri.parse(outPath);
		    		if (outUri != null) {
		    	    	destFile = new File(outUri.getPath());
		    		}
		    	}
		    	
		    	if (destFile != null) {
			    	AssetFileDescriptor afd = null;
					try {
						// openFd needs the asset to be stored uncompressed in the package;
						// otherwise it throws an IOException, which is handled below.
						afd = this.getResources().getAssets().openFd(photoPath);  
						copyAsset(afd, destFile);
						// Asks the media scanner to index the copy so it appears in the
						// MediaStore, which setWallpaper then queries by path.
						Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			            mediaScanIntent.setData(outUri);
			            sendBroadcast(mediaScanIntent);
					} catch (IOException e) {
						e.printStackTrace();
						// Removes the partial copy so an incomplete image is not left in Pictures.
						destFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
		    	}
	    	}
		}

    	return outUri;
	}

	private Intent createShareIntent(int position) {
		// When sharing is off, no temp file is created and callers get null.
		if (!shareEnabled) {
			return null;
		}
		
		Intent sendIntent = null;
		Uri fileUri = null;
		File mediaFile = null;
		byte[] buffer = new byte[1024];
    	int length; 
    	FileOutputStream out = null;
		String fileName = "";
		String fileExtension = "";
		
		sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("image/*");

		String photoPath = getPhotoPath(position);
		// With no photo at this position (empty path) the method returns null and nothing is
		// shared.
		if (photoPath != "") {
			// extract the file extension for this file so that we will preserve
			// the file type when we share it
			fileExtension = photoPath.contains(".") ?
					photoPath.substring(photoPath.lastIndexOf(".")) : "";
			
			// use timestamp in the file name to ensure uniqueness
			fileName = System.currentTimeMillis() + 
					fileExtension;
			
			// Create a temp file in this app's files dir
			mediaFile = new File(getFilesDir(), fileName);
			
			// Open the asset, copy it into the temp file, and get its URI
	    	InputStream is = null;
			// Copies in 1 KB chunks; the loop ends when read returns -1 (end of stream) or 0.
			try {
				is = getAssets().open(photoPath);
				out = new FileOutputStream(mediaFile);
				while ((length = is.read(buffer, 0, buffer.length)) > 0){
				    out.write(buffer,0,length);
				}		
				out.close();  
				is.close();
				// The authority is the package name plus ".provider", which has to match the
				// FileProvider authority declared for the app, or getUriForFile throws and the
				// share is dropped.
				fileUri = FileProviderWrapper
						.getUriForFile(getApplicationContext(),
								getPackageName()+".provider",
								mediaFile);
				// Lets the app that receives the share read the content URI without holding any
				// storage permission.
				sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				sendIntent.putExtra(Intent.EXTRA_STREAM, fileUri); 
				return sendIntent;
			} catch (Exception e) {
				try {
					if (is != null) {
						is.close();
					}
					if (out != null) {
						out.close();
					}
				} catch (IOException ioException) {
				}
				return null;
			}
		} else {
			return null;
		}
	}
	
	private Intent createShareChooser(int position) {
        if (shareEnabled) {
		    Intent sendIntent = createShareIntent(position);
		    if (sendIntent != null) {
	            // Wraps the send intent in a system chooser titled with the share_using string.
	            Intent shareIntentChooser = Intent.createChooser(sendIntent,
	            	getString(R.string.share_using));		
	            return shareIntentChooser;
            }
        }

        // the share intent or the photo is not available
	    return null;
	}

	private static final String PICTURES_FOLDER = "Hz Muhammed Sözleri";
	/**
	 * Request code used for the storage permission request and checked again in
	 * onRequestPermissionsResult.
	 */
	private static final int STORAGE_PERMISSION_REQUEST_WALLPAPER = 2;
	
    // Sets the wallpaper once the permission to write to external storage is
    // granted; otherwise requests it, showing an explanation first if needed
    private void checkStoragePermission() {
    	// Set before either request path so the dialog's click listener and the direct request
    	// both use the same code.
    	storagePermissionRequest = STORAGE_PERMISSION_REQUEST_WALLPAPER;
        if (ContextCompat.checkSelfPermission(this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED) {
        // Permission has not been granted, so we have to request it

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Show an explanation to the user; the permission is requested
                // again when the positive button is clicked
                DialogInterface.OnClickListener dialogClickListener = 
                    new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button starts the request; cancelling leaves the
                        // wallpaper unset with no further prompt.
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // The outcome comes back through onRequestPermissionsResult, which
                                // sets the wallpaper if the permission was granted.
                                ActivityCompat.requestPermissions(Gallery89455_Content.this, 
                                	new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionRequest);
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                // No button clicked; do nothing
                                break;
                        }
                    }
                };
            	String msg = getString(R.string.file_save_permission_request);

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                AlertDialog dialog = 
                	builder.setMessage(msg).setPositiveButton(android.R.string.ok, dialogClickListener)
                    .setNegativeButton(android.R.string.cancel, dialogClickListener).create();
                dialog.show();
            
            } else {
                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        storagePermissionRequest);
            }
        } else {
        	// Permissions have already been granted
  			setWallpaper(pager.getCurrentItem());
        }
    }

	/**
	 * Positions outside 0..count-1 are ignored, which makes position+1 from onPageScrolled
	 * harmless on the last page. instantiateItem may create the fragment if the adapter does not
	 * hold it yet.
	 */
	private void updateFragment(int position, boolean showCaption, boolean animate) {
		if (position >= 0 && position < pagerAdapter.getCount()) {
			PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
			if (fragment != null) {
				fragment.setCaptionVisible(showCaption, animate);
			}
		}
	}
    
    // ViewPager.OnPageChangeListener
    @Override
    public void onPageScrollStateChanged(int state) {
    }

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// While swiping, both the leaving page and the next page can be visible, so both get the
		// current caption state without animation.
		updateFragment(position, captionState, false);
		updateFragment(position+1, captionState, false);
	}

	@Override
	public void onPageSelected(int position) {
		pager.activePageItem = null;
		updateFragment(position, captionState, false);
	}
	
	// Use the pinned variants of the detail style overrides
	@Override
	protected int getDetailOverridesResId() {
		// Swaps each unpinned detail style for its pinned variant and passes any other style
		// through unchanged.
		int overridesResId = super.getDetailOverridesResId();
		if (overridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			return R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (overridesResId == R.style.DetailOverrides_UnpinnedNoImage) {
			return R.style.DetailOverrides_PinnedNoImage;
		} else {
			return overridesResId;
		}
	}
	
	@Override
	protected boolean isDetailActivity() {
		return true;
	}
	
	
	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

    @Override
	protected boolean isParentReachable() {
		return parentChecker.isReachable(this, "material");
	}
	
	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.Gallery89455_activity_title);

		if (savedInstanceState != null) {
			// A missing key defaults to showing captions.
			captionState = savedInstanceState.getBoolean("CaptionState",true);
		} else {
			captionState = captionsAvailable;
		}

		imageCache = ImageCache.getInstance(this);
		
		IntentFilter filter = 
                new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Must stay paired with unregisterReceiver in onDestroy, or the receiver would leak past
        // the activity.
        registerReceiver(wallpaperReceiver, filter);
		
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		pager = (PhotoViewPager)findViewById(R.id.pager);
        // Set a 16dp pager margin
        int px = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        pager.setPageMargin(px);
		pager.setAdapter(pagerAdapter);
		
        // attach the ViewPager scroll listener
        pager.setOnPageChangeListener(this);
        
		if (restorePosition) {
			Bundle extras = getIntent().getExtras();
			int index = -1;
			if (extras != null) {
				index = extras.getInt("index_position",-1);
			}
			
			if (index != -1) {
				pager.setCurrentItem(index,false);
			}
		}

        LinearLayout contentLayoutBanner = (LinearLayout) findViewById(R.id.contentAdLayout);
        // The same ad load is repeated in onDelayedAdLoad.
        AdLoader.loadAd(this, contentLayoutBanner, AdPlacement.CONTENT);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		
		super.onCreateContextMenu(menu, v, menuInfo);
    	menu.setHeaderTitle(R.string.photo_context_menu_title);	
	    // Entries are told apart by group id (1 for wallpaper, 3 for share); onContextItemSelected
	    // switches on getGroupId, not on the item id.
	    if (wallpaperEnabled) {
	    	menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
	    }
	    if (shareEnabled) {
	    	menu.add(3, 0, 0, R.string.photo_context_menu_share);
	    }
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Get the current photo item position
		int position = pager.getCurrentItem();
		
		if (position != -1) {
			switch (item.getGroupId()) {
				case 1: 
					if (wallpaperEnabled) {
						checkStoragePermission();
					}
		      		return true;
				// No entry with group 2 is added here, but such an item would still be consumed.
				case 2: 
		      		return true;
				case 3: 
			    	if (shareEnabled) {
			            Intent shareIntentChooser = createShareChooser(position);
			            if (shareIntentChooser != null) {
			        	    startActivity(shareIntentChooser);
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
    public void onBackPressed() {
        super.onBackPressed();
    }
    
    @Override
    protected boolean isToolbarEnabled() {
    	return true;
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);
		// Items are removed after inflation for features turned off in this activity.
		if (menu != null) {
			if (!captionsAvailable) {
				menu.removeItem(R.id.captions);
			}
			if (!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
		// The share item is added in code with id R.id.share and always shown in the action bar,
		// so onOptionsItemSelected can match it.
		if (shareEnabled) {
			// Add the Share icon		
	        MenuItem shareIcon = menu.add(Menu.NONE, R.id.share, Menu.NONE, 
	        		R.string.options_menu_share);
	        if (shareIcon != null) {
	        	shareIcon.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	        	if (shareIcon != null) {
	    		    shareIcon.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	    	        shareIcon.setIcon(R.drawable.ic_share_black_24dp);
	        	}
	        }
		}
    	return super.onCreateOptionsMenu(menu);
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        	case R.id.set_as_wallpaper:
    			// The item exists only when wallpaperEnabled is true, and setWallpaper checks the
    			// flag again.
    			checkStoragePermission();
        		return true;
    		case R.id.share:
    			int position = pager.getCurrentItem();
    	        Intent shareIntentChooser = createShareChooser(position);
    
    	        if (shareIntentChooser != null) {
    	        	startActivity(shareIntentChooser);
    	        }
    			return true;
    			
        	case R.id.captions :
        		// Toggle caption state
        		captionState = !captionState;
        		
        		// Update the caption state on the current page
        		int currentItem = pager.getCurrentItem();
        		// Only the current page animates its caption change.
        		updateFragment(currentItem, captionState, true);

        		// Update the caption state on the other pages which have been
        		// instantiated and are still held in the adapter's map
        		for (int i = 0; i < pagerAdapter.getCount(); i++) {
        			Fragment storedFragment = null;
        			WeakReference<Fragment> reference = pagerAdapter.fragments.get(i);
        			if (reference != null) {
        				storedFragment = reference.get();
        			}
        			PhotoViewerFragment fragment =
        					(PhotoViewerFragment) storedFragment;
        			if (i != currentItem && fragment != null) {
	        			fragment.setCaptionVisible(captionState, false);
        			}
        		}
        		
        		return true;

    		default:
    			// For the remaining menu items (if any), allow the standard 
            	// handlers to respond
    		    return super.onOptionsItemSelected(item);
        }
    }

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();

		LinearLayout contentLayoutBanner = (LinearLayout) findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, contentLayoutBanner, AdPlacement.CONTENT);
	}

	@Override
	protected void onPause(){
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Other request codes are left to the base class.
		if (requestCode != STORAGE_PERMISSION_REQUEST_WALLPAPER) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			return;
		}
		// A denial or an empty result (for example, a cancelled request) does nothing.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			setWallpaper(pager.getCurrentItem());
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
	protected void onStop(){
		super.onStop();
	}

    @Override
    protected void onRestoreInstanceState(Bundle savedState) {
    	// Uses the same key and default as onCreate, so a restored caption state overrides the one
    	// set at creation.
    	if (savedState != null) {
    		captionState = savedState.getBoolean("CaptionState",true);
    	}
		super.onRestoreInstanceState(savedState);
    }
	   
	@Override
	public void onSaveInstanceState(Bundle savedState) {
		super.onSaveInstanceState(savedState); 
		if (savedState != null) {
		    // Saved so the caption toggle survives rotation and process recreation.
		    savedState.putBoolean("CaptionState", captionState);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(wallpaperReceiver);
	}

    private final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        	// Any wallpaper-changed broadcast that arrives while a direct set is pending shows the
        	// toast once and clears the flag.
        	if (wallpaperPending) {
	            Toast toast = Toast.makeText(context, 
	            		R.string.wallpaper_set_successfully, Toast.LENGTH_LONG);
	            toast.show();
	            wallpaperPending = false;
        	}
        }

    }

    private void setWallpaper(int photoPosition) {
        if (!wallpaperEnabled) {
        	return;
        }
        // From API 9 (GINGERBREAD), or when WallpaperHelper asks for it, the photo is handed to a
        // "Set as" chooser; otherwise the wallpaper is set directly from the asset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useChooser()) {
        	if (wallpaperEnabled) {
        		// Copy the photo to Pictures and then launch the Set As chooser

	            String photoPath = getPhotoPath(photoPosition);
    	        
	            if (photoPath != "") {
		            // Passes true, so the copy is named "wallpaper" with the asset's extension.
		            Uri copyUri = copyImageToPictures(photoPosition, wallpaperEnabled);
					File srcFile;
		    	    srcFile = new File(copyUri.getPath());
		            String filePath = srcFile.getAbsolutePath();
		            Uri internalUri = null;

		            // Looks up the copy in the MediaStore by its absolute path in the DATA column.
		            Cursor cursor = getContentResolver().query(
		                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
		                    new String[] { MediaStore.Images.Media._ID },
		                    MediaStore.Images.Media.DATA + "=? ",
		                    new String[] { filePath }, null);
		            // Get the MediaStore Uri of the copied image, inserting it if needed
		            if (cursor != null && cursor.moveToFirst()) {
		                int id = cursor.getInt(cursor
		                        .getColumnIndex(MediaStore.MediaColumns._ID));
		                internalUri = Uri.withAppendedPath(
		                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String
		                                .valueOf(id));
		            } else if (srcFile.exists()) {
		            	ContentValues values = new ContentValues();
		            	values.put(MediaStore.Images.Media.DATA, filePath);
		            	internalUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
		                        values);
		            }
		            if (cursor != null) {
		            	cursor.close();
		            }
		
		            if (internalUri != null) {
						final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
			            intent.setDataAndType(internalUri, "image/*");
		                intent.putExtra("mimeType", "image/*");
		                // Grants the chosen app access to the MediaStore URI so it can read the
		                // image.
		                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			            Intent chooser = Intent.createChooser(intent,
		                        getString(R.string.set_as_chooser_title));
		                // Needed because the chooser is started with its own task flag set.
		                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						getActivityTitleForAnalytics();
		
		                try {
		                    startActivity(chooser);
		                    // wallpaperPending stays false on this path, so the receiver shows no
		                    // toast for wallpapers set through the chooser.
		                    return;
		                } catch (ActivityNotFoundException e) {
		                	// No activity can handle the chooser; use the helper if it
		                	// is available, otherwise set the wallpaper directly
		            	   	if (WallpaperHelper.hasFallback()) {
		            	   		// The helper's own fallback screen is shown instead of setting the
		            	   		// wallpaper directly.
		            	   		WallpaperHelper.showFallback(this);
		            	   	} else {
				        	    try {
									if (photoPath != "") {
										try {
							    			// Set before setStream so the wallpaper-changed
							    			// broadcast that follows finds the flag set.
							    			wallpaperPending = true;
											AssetManager am = getResources().getAssets();
											InputStream is = am.open(photoPath);
											WallpaperManager wallpaperManager =
											        WallpaperManager.getInstance(this);
											try {
												// setStream reads the whole stream; the finally
												// block closes it whether or not the call throws.
												wallpaperManager.setStream(is);
											} finally {
												is.close();
											}

											getActivityTitleForAnalytics();
										} catch (IOException ioException) {
											// Clearing the flag keeps a later, unrelated wallpaper
											// change from showing a success toast.
											wallpaperPending = false;
											Toast.makeText(this, R.string.failed_to_set_wallpaper,
										            Toast.LENGTH_LONG).show();
										}
									}
								} catch (NullPointerException nullPointerException) {
								}
		            	   	}
		                }
		            }
	            }
        	}
        } else {
            // Set the wallpaper directly from the asset
        	try {
				// This branch handles versions below API 9 when WallpaperHelper does not ask for
				// the chooser.
				if (wallpaperEnabled) {
					String photoPath = getPhotoPath(photoPosition);
					if (photoPath != "") {
		    			wallpaperPending = true;
						AssetManager am = getResources().getAssets();
						InputStream is = am.open(photoPath);
						WallpaperManager wallpaperManager =
						        WallpaperManager.getInstance(this);
						try {
							wallpaperManager.setStream(is);
						} finally {
							is.close();
						}

						getActivityTitleForAnalytics();
					}
				}
			} catch (IOException e) {
				// On failure the pending flag is cleared and an error toast is shown.
				wallpaperPending = false;
				Toast.makeText(this, R.string.failed_to_set_wallpaper,
			            Toast.LENGTH_LONG).show();
			}
        }
    }

    @Override
    protected void setContentView() {
    	// The photo_main layout must contain the pager and contentAdLayout views that onCreate
    	// looks up.
    	setContentView(R.layout.photo_main);
    }
	
    @Override
    protected String getActivityTypeForAnalytics() {
    	return "Photo";
    }

    @Override
	protected String getActivityTitleForAnalytics() {
    	return getString(R.string.Gallery89455_activity_title);
    }
	
}
