/*
 * Shows photos bundled as app assets in a swipeable pager, one fragment per page, and lets the
 * user toggle captions, share the current photo or set it as wallpaper. The photo list comes from
 * a string array resource, and both getPhotoPath and the adapter put a fixed asset folder in front
 * of each entry. Sharing copies the asset into private storage and sends a file provider URI.
 * Setting a wallpaper checks write-storage permission, exports the asset to a public Pictures
 * subfolder, finds or inserts its MediaStore row and offers an attach-data chooser, falling back
 * to a direct WallpaperManager set. Caption visibility is activity-level state that is saved
 * across recreation and pushed to live fragments through weak references kept by the adapter.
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
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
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

@SuppressWarnings("WeakerAccess")
public class Gallery171087_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult,
     * which is where a granted permission resumes the wallpaper flow.
     */
    private static final int STORAGE_PERMISSION_REQUEST_WALLPAPER = 2;
    /**
     * Static, so one helper is shared by every instance of this activity; here it is only used by
     * isParentReachable.
     */
    private static MivorioActivity.ParentNavigator navigationHelper = new MivorioActivity.ParentNavigator();

    PhotoPagerAdapter photoAdapter;
    PhotoViewPager viewPager;

    int pendingIndex = -1;
    /**
     * Set in checkPermissionThenSetWallpaper before the rationale dialog is built, so when the
     * dialog's positive button reads it, it equals STORAGE_PERMISSION_REQUEST_WALLPAPER.
     */
    private int permissionRequestCode;
    /**
     * When true, onCreate jumps to the page given by the "index_position" intent extra.
     */
    private boolean scrollToIntentIndex = true;
    /**
     * Evaluated once, when the activity is constructed; it gates the wallpaper menu items and the
     * whole of setAsWallpaper.
     */
    private boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
    private boolean shareEnabled = true;
    /**
     * Starting caption state for a fresh launch; when false, onCreateOptionsMenu also removes the
     * captions toggle.
     */
    private boolean captionsDefault = true;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Set to true just before a direct WallpaperManager set and cleared on IOException or by
     * WallpaperChangeReceiver, so a success toast appears only for a set started here.
     */
    private boolean wallpaperSetPending = false;
    /**
     * Current caption state for every page; getItem reads it when it builds new fragments, so
     * recreated pages pick up the latest toggle.
     */
    private boolean captionsVisible = captionsDefault;
    /**
     * Null until onCreate runs; it must be filled before the adapter creates any fragment, because
     * getItem passes it to each one.
     */
    private ImageCache imageCache = null;

    /**
     * Swaps the two unpinned detail styles for their pinned counterparts and returns any other
     * style unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        int result = super.getDetailOverridesResId();
        if (result == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
            result = R.style.DetailOverrides_PinnedWithBackgroundImage;
        else if (result == R.style.DetailOverrides_UnpinnedNoImage)
            result = R.style.DetailOverrides_PinnedNoImage;
        return result;
    }

    private Uri exportImageToPictures(int page, boolean isWallpaper) {
        Uri resultUri = null;
        File resultFile = null;
        String filename = "image";
        String fileExtension = ".jpg";

        String photoFileName = getPhotoPath(page);
        if (photoFileName != "") {
            Uri photoUri = Uri.parse(photoFileName);
            if (photoUri != null) {
                filename = photoUri.getLastPathSegment();
                // The extension keeps its leading dot and is empty when the name has no dot, so
                // "a.b.jpg" gives ".jpg".
                fileExtension = filename.contains(".") ? filename.substring(filename.lastIndexOf(".")) : "";
                // Wallpaper mode keeps the source extension but replaces the base name, so
                // repeated exports become wallpaper, wallpaper1, wallpaper2 and so on.
                if (isWallpaper) {
                    if (filename == null || "".equals(filename)) {
                        filename = "wallpaper";
                        fileExtension = ".jpg";
                    } else {
                        fileExtension = filename.contains(".") ? filename.substring(filename.lastIndexOf(".")) : "";
                        filename = "wallpaper";
                    }
                } else {
                    if (filename == null || "".equals(filename)) {
                        filename = "image";
                        fileExtension = ".jpg";
                    }
                }
                File exportDir = null;
                // FROYO and later resolve the public Pictures directory through the platform API;
                // older releases build the same path by hand from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    exportDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Hz Muhammed Sözleri");
                } else {
                    exportDir = new File(Environment.getExternalStorageDirectory() +
                            File.separator +
                            "Pictures" +
                            File.separator +
                            "Hz Muhammed Sözleri");
                }
                // The folder tree is created on the first export.
                if (!exportDir.exists())
                    exportDir.mkdirs();
                String resultFilePath = exportDir.getAbsolutePath();
                if (resultFilePath != null) {
                    resultFilePath = uniqueFilePath(resultFilePath, filename, fileExtension);
                }
                if (resultFilePath != null) {
                    resultUri = Uri.parse(resultFilePath);
                    if (resultUri != null) {
                        resultFile = new File(resultUri.getPath());
                    }
                }
                if (resultFile != null) {
                    try {
                        // On copy failure the error is logged, the partial copy deleted and the user
                        // told, and the URI built above is still returned.
                        copyStream(getResources().getAssets().openFd(photoFileName), resultFile);
                        // Asks the media scanner to index the new file so gallery apps and
                        // MediaStore can list it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, resultUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        resultFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        return resultUri;
    }

    private static String uniqueFilePath(String directory, String filename, String extension) {
        String newFileName = filename + extension;
        File newFile = new File(directory, newFileName);
        int index = 0;
        while (newFile != null && newFile.exists()) {
            newFileName = filename + String.valueOf(++index) + extension;
            newFile = new File(directory, newFileName);
        }
        String newFilePath = "file://" + directory + File.separator + newFileName;

        return newFilePath;
    }

    /**
     * If write-storage permission is already granted, sets the current page as wallpaper at once.
     * Otherwise it asks for the permission, showing an explanatory dialog first when the platform
     * says a rationale is due, and the wallpaper is then set later in onRequestPermissionsResult.
     * Cancelling the dialog ends the flow with no further action.
     */
    private void checkPermissionThenSetWallpaper() {
        permissionRequestCode = STORAGE_PERMISSION_REQUEST_WALLPAPER;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            // The platform returns true here when the user has denied the permission before
            // without blocking further prompts.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String prompt = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener handler = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            ActivityCompat.requestPermissions(Gallery171087_Content.this,
                                    new String[]{
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            break;
                        }
                    }
                };
                new android.support.v7.app.AlertDialog.Builder(this)
                        .setMessage(prompt)
                        .setPositiveButton(android.R.string.ok, handler)
                        .setNegativeButton(android.R.string.cancel, handler)
                        .create()
                        .show();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        STORAGE_PERMISSION_REQUEST_WALLPAPER);
            }
        } else {
            setAsWallpaper(viewPager.getCurrentItem());
        }
    }

    /**
     * Out-of-range positions are ignored, so callers can pass position + 1 on the last page.
     * instantiateItem returns the page's fragment, creating it if needed, and also refreshes the
     * adapter's weak reference map.
     */
    private void applyPageState(int position, boolean captionsVisible, boolean animate) {
        if (position >= 0 && position < photoAdapter.getCount()) {
            PhotoViewerFragment vf =
                    (PhotoViewerFragment) photoAdapter.instantiateItem(viewPager, position);
            if (vf != null) {
                vf.setCaptionVisible(captionsVisible, animate);
            }
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a swipe, both the page on the left and the page coming into view get the current
        // caption state without animation, so neither shows a stale caption mid-drag.
        applyPageState(position, captionsVisible, false);
        applyPageState(position + 1, captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position) {
        viewPager.activePageItem = null;
        // The newly selected page is brought to the current caption state without animation.
        applyPageState(position, captionsVisible, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    protected boolean isParentReachable() {
        return navigationHelper.isReachable(this, "material");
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
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Copies in 8 KB buffered chunks until read returns -1. IOExceptions are printed and then
     * rethrown, so callers still see the failure, and the finally block closes whichever streams
     * were opened.
     */
    private static void copyStream(AssetFileDescriptor assetFile, File resultFile) throws IOException {
        InputStream input = null;
        OutputStream output = null;
        try {
            input = new BufferedInputStream(assetFile.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(resultFile));

            int count;
            byte[] buffer = new byte[8192];
            while ((count = input.read(buffer)) != -1) {
                output.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Copies the page's asset into the app's private files directory, naming it with the current
     * millisecond time plus the original extension (for example, a time of 12345 gives
     * "12345.jpg"). It then wraps the copy in a content URI from FileProviderWrapper using the
     * authority packageName + ".provider". Returns null when sharing is off, the page has no
     * photo, or any step throws.
     */
    private Intent buildShareIntent(int index) {
        if (shareEnabled) {
            final Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("image/*");
            String imagePath = getPhotoPath(index);
            if (imagePath != "") {
                // The extension is taken from the full asset path and includes the dot; it is
                // empty when the path has no dot.
                String extension = imagePath.contains(".") ? imagePath.substring(imagePath.lastIndexOf(".")) : "";
                String fileName = System.currentTimeMillis() + extension;
                File photoFile = new File(getFilesDir(), fileName);
                InputStream inputStream = null;
                FileOutputStream out = null;
                try {
                    inputStream = getAssets().open(imagePath);
                    byte[] buf = new byte[1024];
                    out = new FileOutputStream(photoFile);
                    int len = 0;
                    // The loop stops on the first read that returns 0 or less.
                    while ((len = inputStream.read(buf, 0, 1024)) > 0) {
                        out.write(buf, 0, len);
                    }
                    // On success the streams are closed here; the catch block closes them only on
                    // the failure path.
                    out.close();
                    inputStream.close();

                    Uri photoUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", photoFile);

                    // The read grant lets the app picked in the chooser open the content URI
                    // without holding storage permission.
                    sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    sharingIntent.putExtra(Intent.EXTRA_STREAM, photoUri);
                } catch (Exception e) {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException ioe) {
                    }
                    return null;
                }
                return sharingIntent;
            }
        }
        return null;
    }

    /**
     * Returns null whenever buildShareIntent does, and both callers then skip startActivity.
     */
    private Intent createShareChooser(int index) {
        Intent result = null;
        if (shareEnabled) {
            Intent shareIntent = buildShareIntent(index);
            if (shareIntent != null) {
                result = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return result;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery171087_activity_title);
    }

    /**
     * Returns the asset-relative path (folder + array entry), or "" for an out-of-range index or a
     * blank entry; callers treat "" as meaning no photo.
     */
    private String getPhotoPath(int index) {
        String path = "";
        Resources r = getResources();
        String photosFolder = "Gallery171087/gallery_608384_626560_171087/";
        String[] photos = r.getStringArray(R.array.Gallery171087_photo_files);
        if (index >= 0 && index < photos.length && !"".equals(photos[index])) {
            path = photosFolder + photos[index];
        }
        return path;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Shows a toast only while wallpaperSetPending is true and then clears the flag, so one direct
     * set produces at most one toast.
     */
    private class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG)
                        .show();
                wallpaperSetPending = false;
            }
        }
    }

    /**
     * On GINGERBREAD and later, or when the helper asks for a chooser, the method exports the
     * asset, finds its MediaStore _ID by path or inserts a new row, and offers an
     * ACTION_ATTACH_DATA chooser for that content URI. Otherwise it streams the asset straight
     * into WallpaperManager. Nothing happens when wallpaper support is off or the page has no
     * photo.
     */
    private void setAsWallpaper(int page) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useChooser()) {
                if (wallpaperEnabled) {
                    String wallpaperFileName = getPhotoPath(page);
                    if (wallpaperFileName != "") {
                        // wallpaperEnabled is true at this point, so the export takes the
                        // "wallpaper" file name.
                        Uri uri = exportImageToPictures(page, wallpaperEnabled);
                        File file = new File(uri.getPath());
                        String photoPath = file.getAbsolutePath();
                        // Looks up the exported copy by its absolute path in the DATA column to
                        // reuse an existing MediaStore row.
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{photoPath}, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            // Example: a found _ID of 42 gives EXTERNAL_CONTENT_URI with "/42"
                            // appended.
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                            uri = Uri.withAppendedPath(baseUri, String.valueOf(id));
                        } else if (file.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, photoPath);
                            // If the scanner has not indexed the file yet, a row is inserted with
                            // just its path, and insert returns the new row's URI.
                            uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        } else {
                            uri = null;
                        }
                        // The cursor is closed whichever branch was taken.
                        if (cursor != null) {
                            cursor.close();
                        }
                        if (uri != null) {
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(uri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // Grants read and write access on the content URI to whichever app the
                            // user picks.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            intent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            // The chooser is launched with FLAG_ACTIVITY_NEW_TASK, so it starts as
                            // a new task.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                // When no app handles attach-data, the helper's fallback UI is
                                // used if it has one; otherwise the asset is streamed straight
                                // into WallpaperManager.
                                if (WallpaperHelper.hasFallback()) {
                                    WallpaperHelper.showFallback(this);
                                } else {
                                    try {
                                        if (wallpaperFileName != "") {
                                            try {
                                                // The flag is set before setStream so the
                                                // WALLPAPER_CHANGED broadcast that follows a
                                                // successful set shows the success toast; it is
                                                // reset on failure.
                                                wallpaperSetPending = true;
                                                InputStream photoStream = getResources().getAssets().open(wallpaperFileName);
                                                try {
                                                    WallpaperManager.getInstance(this).setStream(photoStream);
                                                } finally {
                                                    // The asset stream is closed even if setStream
                                                    // throws.
                                                    photoStream.close();
                                                }
                                                getActivityTitleForAnalytics();
                                            } catch (IOException exception) {
                                                wallpaperSetPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                                        Toast.LENGTH_LONG)
                                                        .show();
                                            }
                                        }
                                    } catch (NullPointerException npe) {
                                        // ignored
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Path used before GINGERBREAD when no chooser is wanted: it sets the wallpaper
                // directly from the asset with no export and no MediaStore step.
                String wallpaperFileName = getPhotoPath(page);
                if (wallpaperFileName != "") {
                    try {
                        wallpaperSetPending = true;
                        InputStream photoStream = getResources().getAssets().open(wallpaperFileName);
                        try {
                            WallpaperManager.getInstance(this).setStream(photoStream);
                        } finally {
                            photoStream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException exception) {
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG)
                                .show();
                    }
                }
            }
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery171087_activity_title);
        // A restored activity reads "CaptionState" (defaulting to true), and a fresh launch uses
        // captionsDefault.
        captionsVisible = savedInstanceState != null
                ? savedInstanceState.getBoolean("CaptionState", true)
                : captionsDefault;
        // The cache is fetched before the adapter exists, because getItem hands it to every
        // fragment it creates.
        imageCache = ImageCache.getInstance(this);
        IntentFilter wallpaperIntent = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        registerReceiver(wallpaperReceiver, wallpaperIntent);
        photoAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = (PhotoViewPager) findViewById(R.id.pager);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Converts 16dp to pixels for the gap between pages; for example, a density of 2.0 gives
        // 32 px.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                metrics);
        viewPager.setPageMargin(margin);
        viewPager.setAdapter(photoAdapter);
        viewPager.setOnPageChangeListener(this);
        // A missing extra or a value of -1 leaves the pager on page 0; otherwise it jumps straight
        // to that page without a scroll animation.
        if (scrollToIntentIndex) {
            Bundle extras = getIntent().getExtras();
            int index = -1;
            if (extras != null) {
                index = extras.getInt("index_position", -1);
            }
            if (index != -1) {
                viewPager.setCurrentItem(index, false);
            }
        }
        // Load the ad into the content ad layout
        LinearLayout layout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, layout, AdPlacement.CONTENT);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Written under the same "CaptionState" key that onCreate and onRestoreInstanceState read
        // back.
        if (savedInstanceState != null) {
            savedInstanceState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The flag is restored before super, so it is already set when the base class restore
        // runs.
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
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
    public void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Reloads the content ad into the same layout and placement that onCreate uses.
        LinearLayout layout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, layout, AdPlacement.CONTENT);
    }

    /**
     * Every item is added with item id 0, so onContextItemSelected tells them apart by group: 1
     * for wallpaper and 3 for share.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled)
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        if (shareEnabled)
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = false;
        int index = viewPager.getCurrentItem();
        if (index != -1) {
            switch (item.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    checkPermissionThenSetWallpaper();
                }
                result = true;
                break;
            // Group 2 is consumed with no action; onCreateContextMenu here adds no item in that
            // group.
            case 2:
                result = true;
                break;
            case 3:
                if (shareEnabled) {
                    Intent intent = createShareChooser(index);
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
                result = true;
                break;
            }
        }
        // Any group not handled above is passed to the base class.
        if (!result) {
            result = super.onContextItemSelected(item);
        }
        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
        case STORAGE_PERMISSION_REQUEST_WALLPAPER: {
            // Only the first result is checked, because exactly one permission is requested; a
            // denial ends the flow silently.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setAsWallpaper(viewPager.getCurrentItem());
            }
            break;
        }

        default:
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            break;
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    /**
     * Inflates the options menu, removes the caption and wallpaper entries when those features are
     * off, and adds a share action that always shows on the toolbar when sharing is on.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!captionsDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareEnabled) {
            MenuItem share = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (share != null) {
                share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                share.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // Flips the shared flag, animates the current page, then updates every other live fragment
        // without animation. Pages whose fragments are gone pick up the new value from getItem
        // when they are recreated.
        case R.id.captions:
            captionsVisible = !captionsVisible;
            int current = viewPager.getCurrentItem();
            applyPageState(current, captionsVisible, true);
            for (int idx = 0; idx < photoAdapter.getCount(); ++idx) {
                Fragment cached = null;
                // A reference may have been cleared by destroyItem or by garbage collection; those
                // pages are skipped.
                WeakReference<Fragment> weak = photoAdapter.fragments.get(idx);
                if (weak != null) {
                    cached = weak.get();
                }
                PhotoViewerFragment fragment = (PhotoViewerFragment) cached;
                if (idx != current && fragment != null) {
                    fragment.setCaptionVisible(captionsVisible, false);
                }
            }
            return true;

        case R.id.set_as_wallpaper:
            checkPermissionThenSetWallpaper();
            return true;

        case R.id.share:
            Intent shareChooser = createShareChooser(viewPager.getCurrentItem());
            if (shareChooser != null) {
                startActivity(shareChooser);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds each page's fragment from three parallel string arrays (files, titles, captions)
     * using the same index, and keeps weak references to live fragments keyed by page index so the
     * activity can reach them without holding them in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragments = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final Fragment getItem(int index) {
            Resources r = getResources();
            if (r != null) {
                String[] photos = r.getStringArray(R.array.Gallery171087_photo_files);
                String[] titles = r.getStringArray(R.array.Gallery171087_photo_titles);
                String[] captions = r.getStringArray(R.array.Gallery171087_photo_captions);

                // Titles and captions must be at least as long as the files array, because
                // getCount uses the files length and each index is read from all three arrays.
                if (photos != null && titles != null && captions != null) {
                    String photosFolder = "Gallery171087/gallery_608384_626560_171087/";
                    PhotoViewerFragment fragment = PhotoViewerFragment
                            .newInstance(photosFolder + photos[index],
                                    titles[index], captions[index], captionsVisible, imageCache);
                    return fragment;
                }
            }
            return null;
        }

        /**
         * The count is read from resources on each call and equals the number of photo entries.
         */
        @Override
        public final int getCount() {
            return (getResources()
                    .getStringArray(R.array.Gallery171087_photo_files)
            ).length;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int index) {
            Object result = super.instantiateItem(container, index);
            if (result != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) result;
                // Any older reference for this index is cleared before it is replaced, so the map
                // holds one entry per index.
                WeakReference<Fragment> weak = fragments.get(index);
                if (weak != null) {
                    weak.clear();
                }
                fragments.put(index, new WeakReference<Fragment>(fragment));
            }
            return result;
        }

        @Override
        public final void destroyItem(ViewGroup container, int index, Object object) {
            super.destroyItem(container, index, object);
            // Only the reference is cleared; the map entry stays, so the caption loop in
            // onOptionsItemSelected finds null and skips the page.
            WeakReference<Fragment> weak = fragments.get(index);
            if (weak != null) {
                weak.clear();
            }
        }
    }

}
