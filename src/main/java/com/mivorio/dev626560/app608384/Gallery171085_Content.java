/*
 * Shows photos bundled as app assets in a swipeable pager, each with a title and caption, and lets
 * the user toggle captions, share a photo or set it as wallpaper. PhotoPagerAdapter builds one
 * PhotoViewerFragment per position from three parallel string arrays and keeps weak references to
 * the fragments it has created, so a caption change can reach pages that already exist. Caption
 * visibility lives in captionsShown, which is saved under "CaptionState", restored on recreation
 * and pushed to pages on selection, on scroll and from the options menu. Sharing copies the asset
 * into internal storage and offers it through a FileProvider Uri. Setting a wallpaper first checks
 * for storage write permission, then either streams the asset to WallpaperManager or copies it
 * into the public Pictures folder, finds or creates its MediaStore row and opens an ATTACH_DATA
 * chooser.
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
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
 * Listens to its own pager for scroll and selection events so that every page on screen shows the
 * current caption state.
 */
public class Gallery171085_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so all instances share one navigator; isParentReachable asks it with the key
     * "material".
     */
    private static MivorioActivity.ParentNavigator parentChecker = new MivorioActivity.ParentNavigator();
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    private int permissionRequestCode;
    int selectedIndex = -1;
    /**
     * When true, onCreate opens the pager at the page given by the "index_position" extra.
     */
    private boolean restoreIndexFromIntent = true;
    /**
     * Read once, when the activity is constructed. It gates the wallpaper menu entries and the
     * whole body of setAsWallpaper.
     */
    private boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
    /**
     * Set just before a direct WallpaperManager write. It is cleared on IOException, or by the
     * receiver after it shows the success toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Starts from captionsEnabled and is overwritten in onCreate and onRestoreInstanceState.
     * getItem reads it, so a newly built page starts in the current caption state.
     */
    private boolean captionsShown = this.captionsEnabled;
    /**
     * Null until onCreate. The same instance is handed to every fragment that getItem builds.
     */
    private ImageCache imageCache = null;

    /**
     * Declared as an inner class so it can read and clear the enclosing activity's
     * wallpaperPending flag.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        private WallpaperChangeReceiver() {
        }

        public final void onReceive(Context context, Intent intent) {
            // Only a change this activity started shows the toast; other WALLPAPER_CHANGED
            // broadcasts are ignored.
            if (Gallery171085_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery171085_Content.this.wallpaperPending = false;
            }
        }
    }

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Maps each position to the last fragment instantiated there. The references are weak, so
         * this map does not hold fragments the state adapter has let go. destroyItem clears
         * entries but does not remove them, so get() on a stored reference can return null.
         */
        Map<Integer, WeakReference<Fragment>> fragments = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public final Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns the fragment already attached at this position, or builds one
            // through getItem. The cast holds because getItem only creates PhotoViewerFragment.
            Object item = super.instantiateItem(container, position);
            if (item != null) {
                PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) item;
                WeakReference<Fragment> weakReference = this.fragments.get(position);
                if (weakReference != null) {
                    // Drops the old reference before the new one replaces it.
                    weakReference.clear();
                }
                this.fragments.put(position, new WeakReference<Fragment>(photoViewerFragment));
            }
            return item;
        }

        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> weakReference = this.fragments.get(position);
            if (weakReference != null) {
                weakReference.clear();
            }
        }

        public final int getCount() {
            // The count comes from the file array alone. The title and caption arrays are indexed
            // by the same positions, so they must be at least as long.
            return Gallery171085_Content.this.getResources().getStringArray(R.array.Gallery171085_photo_files).length;
        }

        public final Fragment getItem(int position) {
            String[] files;
            String[] titles;
            String[] captions;
            Resources resources = Gallery171085_Content.this.getResources();
            if (resources != null) {
                files = resources.getStringArray(R.array.Gallery171085_photo_files);
                titles = resources.getStringArray(R.array.Gallery171085_photo_titles);
                captions = resources.getStringArray(R.array.Gallery171085_photo_captions);
            } else {
                captions = null;
                files = null;
                titles = null;
            }
            // getItem returns null when resources are unavailable.
            if (files == null || titles == null || captions == null) {
                return null;
            }
            // With files[0] equal to "a.jpg", the fragment gets
            // "Gallery171085/gallery_608384_626560_171085/a.jpg". This is the same prefix that
            // getPhotoAssetPath builds.
            return PhotoViewerFragment.newInstance("Gallery171085/gallery_608384_626560_171085/" + files[position], titles[position], captions[position], Gallery171085_Content.this.captionsShown, Gallery171085_Content.this.imageCache);
        }
    }

    /**
     * Copies the photo at position into the public Pictures folder and returns its file Uri.
     * With isWallpaper set, the base name becomes "wallpaper" but the asset's extension is kept:
     * "x/sunset.png" gives wallpaper.png, or wallpaper1.png if that exists. On an IOException the
     * partial copy is deleted and the user told; the Uri is still returned.
     */
    private Uri copyAssetToPictures(int position, boolean isWallpaper) {
        Uri assetUri;
        String photoAssetPath = getPhotoAssetPath(position);
        // An empty path means the position is out of range or its array entry is empty.
        if (photoAssetPath == "" || (assetUri = Uri.parse(photoAssetPath)) == null) {
            return null;
        }
        String lastPathSegment = assetUri.getLastPathSegment();
        // Takes everything from the last dot onward: "sunset.png" gives ".png", and a name without
        // a dot gives "".
        String extension = lastPathSegment.contains(".") ? lastPathSegment.substring(lastPathSegment.lastIndexOf(".")) : "";
        if (isWallpaper) {
            if (lastPathSegment == null || "".equals(lastPathSegment)) {
                lastPathSegment = "wallpaper";
                extension = ".jpg";
            } else {
                extension = lastPathSegment.contains(".") ? lastPathSegment.substring(lastPathSegment.lastIndexOf(".")) : "";
                lastPathSegment = "wallpaper";
            }
        } else if (lastPathSegment == null || "".equals(lastPathSegment)) {
            lastPathSegment = "image";
            extension = ".jpg";
        }
        // Uses a named subfolder of the public Pictures directory. Before Froyo the same folder is
        // built by hand under the external storage root.
        File destinationDir = Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Hz Muhammed S\u00f6zleri") : new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Hz Muhammed S\u00f6zleri");
        if (!destinationDir.exists()) {
            // The folder is created the first time a photo is copied.
            destinationDir.mkdirs();
        }
        String absolutePath = destinationDir.getAbsolutePath();
        if (absolutePath != null) {
            absolutePath = uniqueFilePath(absolutePath, lastPathSegment, extension);
        }
        Uri destinationUri = absolutePath != null ? Uri.parse(absolutePath) : null;
        File destinationFile = destinationUri != null ? new File(destinationUri.getPath()) : null;
        if (destinationFile != null) {
            try {
                copyStream(getResources().getAssets().openFd(photoAssetPath), destinationFile);
                // Asks the media scanner to index the new file so it appears in gallery apps.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationUri));
            } catch (IOException e) {
                e.printStackTrace();
                destinationFile.delete();
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
        return destinationUri;
    }

    private static String uniqueFilePath(String directory, String baseName, String extension) {
        String fileName = baseName + extension;
        File file = new File(directory, fileName);
        int count = 0;
        while (file.exists()) {
            count++;
            fileName = baseName + count + extension;
            file = new File(directory, fileName);
        }
        return "file://" + directory + File.separator + fileName;
    }

    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery171085_activity_title);
    }

    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Swaps the two unpinned detail styles for their pinned versions. Any other style id from the
     * superclass is returned unchanged.
     */
    protected int getDetailOverridesResId() {
        int detailOverridesResId = super.getDetailOverridesResId();
        if (detailOverridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        return detailOverridesResId == R.style.DetailOverrides_UnpinnedNoImage ? R.style.DetailOverrides_PinnedNoImage : detailOverridesResId;
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    public String[] getParentClassNamesArray() {
        // The parent activity class names are taken from the activity_000_classes string array.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    protected boolean isDetailActivity() {
        return true;
    }

    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Dispatches on the group id set in onCreateContextMenu: 1 sets the wallpaper and 3 shares.
     * Group 2 is consumed without action, and any other group goes to the superclass.
     */
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled;
        int currentItem = this.pager.getCurrentItem();
        if (currentItem == -1) {
            return super.onContextItemSelected(item);
        }
        switch (item.getGroupId()) {
            case 1:
                if (this.wallpaperEnabled) {
                    requestStoragePermissionThenSetWallpaper();
                }
                handled = true;
                break;
            case 2:
                handled = true;
                break;
            case 3:
                if (this.shareEnabled) {
                    Intent shareChooser = createShareChooser(currentItem);
                    if (shareChooser != null) {
                        startActivity(shareChooser);
                    }
                }
                handled = true;
                break;
            default:
                handled = super.onContextItemSelected(item);
                break;
        }
        return handled;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caption state from saved state wins. On a fresh start, captionsEnabled decides. Both
        // captionsShown and imageCache are set before the adapter is attached, because getItem
        // reads them when it builds pages.
        setToolbarTitle(R.string.Gallery171085_activity_title);
        boolean shown = true;
        if (savedInstanceState != null) {
            shown = savedInstanceState.getBoolean("CaptionState", true);
        } else if (!this.captionsEnabled) {
            shown = false;
        }
        this.captionsShown = shown;
        this.imageCache = ImageCache.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(this.wallpaperChangeReceiver, intentFilter);
        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.pager = (PhotoViewPager) findViewById(R.id.pager);
        // 16dp becomes 32px at density 2.0.
        this.pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics()));
        this.pager.setAdapter(this.pagerAdapter);
        this.pager.setOnPageChangeListener(this);
        if (this.restoreIndexFromIntent) {
            int index = getIntent().getExtras() != null ? getIntent().getExtras().getInt("index_position", -1) : -1;
            if (index != -1) {
                // Passing false jumps straight to the requested page without a scroll animation.
                this.pager.setCurrentItem(index, false);
            }
        }
        // Fills contentAdLayout with the content-placement ad. onDelayedAdLoad repeats the same
        // call.
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }

    /**
     * The group ids 1 and 3 are what onContextItemSelected switches on. Every item id is 0, so the
     * group alone identifies the action.
     */
    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.wallpaperEnabled) {
            contextMenu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (this.shareEnabled) {
            contextMenu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    /**
     * Items from the XML menu are removed when their feature is off. The share item is added in
     * code with id R.id.share, which onOptionsItemSelected handles.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!this.captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (this.shareEnabled) {
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                // Keeps share on the toolbar.
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareItem != null) {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }

    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(this.wallpaperChangeReceiver);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.captions:
                // The current page gets an animated change. The loop then updates every other live
                // page through the weak map without animation; references that were cleared or
                // collected give null and are skipped.
                this.captionsShown = !this.captionsShown;
                int currentItem = this.pager.getCurrentItem();
                updatePageFragment(currentItem, this.captionsShown, true);
                for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
                    Fragment fragment = null;
                    WeakReference<Fragment> reference = this.pagerAdapter.fragments.get(i);
                    if (reference != null) {
                        fragment = reference.get();
                    }
                    PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) fragment;
                    if (i != currentItem && photoViewerFragment != null) {
                        photoViewerFragment.setCaptionVisible(this.captionsShown, false);
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                requestStoragePermissionThenSetWallpaper();
                return true;
            case R.id.share:
                Intent shareChooser = createShareChooser(this.pager.getCurrentItem());
                if (shareChooser != null) {
                    startActivity(shareChooser);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While scrolling, page position and page position + 1 can both be on screen, so both get
        // the current caption state.
        updatePageFragment(position, this.captionsShown, false);
        updatePageFragment(position + 1, this.captionsShown, false);
    }

    @Override
    public void onPageSelected(int position) {
        // Clears the pager's activePageItem on each selection before the new page's caption is
        // updated.
        this.pager.activePageItem = null;
        updatePageFragment(position, this.captionsShown, false);
    }

    protected void onPause() {
        super.onPause();
    }

    /**
     * Only the first result is checked; a denial does nothing further.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Acts on the page that is current when the result arrives, which can differ
                    // from the page when the request was made.
                    setAsWallpaper(this.pager.getCurrentItem());
                    return;
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Replaces the value set in onCreate with the saved one, using the same key and
            // default.
            this.captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    protected void onResume() {
        super.onResume();
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Read back in onCreate and onRestoreInstanceState.
            outState.putBoolean("CaptionState", this.captionsShown);
        }
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    /**
     * If permission is already granted, the wallpaper is set at once. If the system advises a
     * rationale, a dialog is shown and OK sends the request. Otherwise the request is sent
     * directly. In both request cases the answer returns to onRequestPermissionsResult under code
     * 2.
     */
    private void requestStoragePermissionThenSetWallpaper() {
        boolean granted = true;
        // The dialog listener reads this field, so it must equal the code 2 that
        // onRequestPermissionsResult switches on.
        this.permissionRequestCode = 2;
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            granted = false;
        }
        if (granted) {
            setAsWallpaper(this.pager.getCurrentItem());
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        // Any other button closes the dialog without a request.
                        case DialogInterface.BUTTON_POSITIVE:
                            ActivityCompat.requestPermissions(Gallery171085_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery171085_Content.this.permissionRequestCode);
                            return;
                        default:
                            return;
                    }
                }
            };
            new android.support.v7.app.AlertDialog.Builder(this).setMessage(getString(R.string.file_save_permission_request)).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
        } else {
            ActivityCompat.requestPermissions(this, permissions, 2);
        }
    }

    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    /**
     * Pushes a caption state to the page at position, if that position is inside the adapter's
     * range.
     */
    private void updatePageFragment(int position, boolean visible, boolean animate) {
        PhotoViewerFragment photoViewerFragment;
        // instantiateItem returns the already attached fragment when there is one. Positions
        // outside 0..count-1 are ignored, e.g. position + 1 while on the last page.
        if (position >= 0 && position < this.pagerAdapter.getCount() && (photoViewerFragment = (PhotoViewerFragment) this.pagerAdapter.instantiateItem(this.pager, position)) != null) {
            photoViewerFragment.setCaptionVisible(visible, animate);
        }
    }

    // Copies the asset to the file; errors are printed and rethrown after the streams are closed.
    private static void copyStream(AssetFileDescriptor assetFileDescriptor, File file) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            // Copies in 8 KB chunks until read returns -1 at end of stream.
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                // Closing the buffered output stream also flushes the last partial chunk to the
                // file.
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Copies the asset into internal storage, using the current time in milliseconds plus the
     * asset's extension as the file name, then wraps it in a SEND intent. Null is returned when
     * sharing is disabled, the path is empty, or any exception occurs during the copy.
     */
    private Intent createShareIntent(int position) {
        Uri uri;
        if (!this.shareEnabled) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        String photoAssetPath = getPhotoAssetPath(position);
        if (photoAssetPath == "") {
            return null;
        }
        String extension = photoAssetPath.contains(".") ? photoAssetPath.substring(photoAssetPath.lastIndexOf(".")) : "";
        File file = new File(getFilesDir(), System.currentTimeMillis() + extension);
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            inputStream = getAssets().open(photoAssetPath);
            byte[] buffer = new byte[1024];
            fileOutputStream = new FileOutputStream(file);
            while (true) {
                int read = inputStream.read(buffer, 0, 1024);
                // The loop stops on any read result that is not positive, which includes -1 at end
                // of stream.
                if (read <= 0) {
                    break;
                }
                fileOutputStream.write(buffer, 0, read);
            }
            fileOutputStream.close();
            inputStream.close();
            // The authority is the package name plus ".provider". It must match a FileProvider
            // declared for the app.
            uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
            // Lets the receiving app read the FileProvider Uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        } catch (Exception ex) {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
            }
            return null;
        }
        return intent;
    }

    /**
     * Wraps the share intent in a chooser titled share_using. Returns null when sharing is
     * disabled or the copy fails.
     */
    private Intent createShareChooser(int position) {
        if (!this.shareEnabled) {
            return null;
        }
        Intent shareIntent = createShareIntent(position);
        if (shareIntent != null) {
            return Intent.createChooser(shareIntent, getString(R.string.share_using));
        }
        return null;
    }

    /**
     * Returns "" for a negative or too-large position, or for an empty array entry. Callers test
     * for that value before using the path.
     */
    private String getPhotoAssetPath(int position) {
        String[] files = getResources().getStringArray(R.array.Gallery171085_photo_files);
        if (position < 0 || position >= files.length || "".equals(files[position])) {
            return "";
        }
        return "Gallery171085/gallery_608384_626560_171085/" + files[position];
    }

    /**
     * Before Gingerbread, and when WallpaperHelper.useChooser() is false, the asset is streamed
     * straight into WallpaperManager. Otherwise it is copied to the Pictures folder, given a
     * MediaStore content Uri, and offered to other apps through an ATTACH_DATA chooser.
     */
    private void setAsWallpaper(int position) {
        InputStream stream;
        WallpaperManager manager;
        if (this.wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.useChooser()) {
                String photoAssetPath = getPhotoAssetPath(position);
                if (photoAssetPath != "") {
                    try {
                        // Set before setStream so the WALLPAPER_CHANGED broadcast this write
                        // causes leads to the success toast.
                        this.wallpaperPending = true;
                        stream = getResources().getAssets().open(photoAssetPath);
                        manager = WallpaperManager.getInstance(this);
                        try {
                            manager.setStream(stream);
                        } finally {
                            stream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                return;
            }
            if (this.wallpaperEnabled) {
                String photoAssetPath = getPhotoAssetPath(position);
                if (photoAssetPath != "") {
                    // wallpaperEnabled is true here, so the copy is named "wallpaper" with the
                    // asset's extension.
                    Uri uri = copyAssetToPictures(position, this.wallpaperEnabled);
                    File file = new File(uri.getPath());
                    String absolutePath = file.getAbsolutePath();
                    // Looks up an existing MediaStore row by file path. A row with _id 42 gives
                    // EXTERNAL_CONTENT_URI with "/42" appended.
                    Cursor query = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{absolutePath}, null);
                    if (query != null && query.moveToFirst()) {
                        int id = query.getInt(query.getColumnIndex("_id"));
                        uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (file.exists()) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("_data", absolutePath);
                        // If the scanner has not indexed the file yet, a row is inserted directly
                        // so the chooser gets a content Uri.
                        uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    } else {
                        uri = null;
                    }
                    if (query != null) {
                        query.close();
                    }
                    if (uri != null) {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(uri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // Lets the app the user picks read and write the image through the content
                        // Uri.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooser);
                        } catch (ActivityNotFoundException e) {
                            // If no app handles ATTACH_DATA, WallpaperHelper's fallback is shown
                            // when it has one. Otherwise the asset is written with
                            // WallpaperManager, as on the older-platform path.
                            if (WallpaperHelper.hasFallback()) {
                                WallpaperHelper.showFallback(this);
                                return;
                            }
                            try {
                                if (photoAssetPath != "") {
                                    try {
                                        this.wallpaperPending = true;
                                        stream = getResources().getAssets().open(photoAssetPath);
                                        manager = WallpaperManager.getInstance(this);
                                        try {
                                            manager.setStream(stream);
                                        } finally {
                                            stream.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException e2) {
                                        this.wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException e2) {
                                return;
                            }
                        }
                    }
                }
            }
        }
    }
}
