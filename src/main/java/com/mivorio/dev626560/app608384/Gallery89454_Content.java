/*
 * Shows a swipeable pager of photos bundled as assets and listed in string-array resources, with
 * one PhotoViewerFragment per page carrying its title and caption. Caption visibility lives in
 * captionsShown, is pushed to live fragments through setFragmentState and the adapter's weak
 * references, and survives recreation through the saved instance state. Setting a wallpaper first
 * goes through the storage permission flow. It then either streams the asset into WallpaperManager
 * or exports it to the public Pictures folder and offers an ACTION_ATTACH_DATA chooser. Sharing
 * copies the asset into private storage and sends a provider content URI. A wallpaper-change
 * receiver is registered in onCreate and unregistered in onDestroy.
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

public class Gallery89454_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Its current item is the index that the wallpaper, share and context-menu actions work on, so
     * they always act on the page on screen when they are triggered.
     */
    PhotoViewPager pager;
    PhotoPagerAdapter pagerAdapter;

    int currentIndex = -1;

    /**
     * Static, so every instance of this activity shares one navigator; isParentReachable asks it
     * whether the "material" parent can be reached.
     */
    private static MivorioActivity.ParentNavigator parentChecker = new MivorioActivity.ParentNavigator();

    // This is to identify the permission request callback
    private int permissionRequestCode;

    // Change these to adjust album options
    private boolean useIntentIndex = true;
    /**
     * Evaluated once, when the activity instance is built; when false, the wallpaper menu and
     * context items are not offered and setWallpaper does nothing.
     */
    private boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
    private boolean shareEnabled = true;
    /**
     * Also controls whether the captions menu item exists at all, and is the caption state used
     * when there is no saved state.
     */
    private boolean captionsDefault = true;

    /**
     * Kept in a final field so that the same receiver object registered in onCreate is the one
     * unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new Gallery89454_Content.WallpaperChangeReceiver();
    /**
     * Raised just before a direct WallpaperManager.setStream call and lowered by the receiver or
     * on failure, so the success toast appears only for changes this activity made itself; the
     * chooser route does not raise it.
     */
    private boolean wallpaperPending = false;
    /**
     * Overwritten in onCreate and onRestoreInstanceState; getItem reads it so that newly built
     * pages start in the current caption state.
     */
    private boolean captionsShown = captionsDefault;
    /**
     * Filled in onCreate before the adapter exists, so every fragment built by getItem receives a
     * non-null cache.
     */
    private ImageCache imageCache = null;

    /**
     * Copies a bundled asset into the public Pictures folder under a unique name, then asks the
     * media scanner to index it. The file URI is returned even when the copy throws; the
     * IOException is logged, the partial copy deleted and the user told.
     */
    private Uri exportImage(int index, boolean forWallpaper) {
        // getPhotoPath yields an empty string for an out-of-range index or a blank entry, in which
        // case nothing is exported and null is returned.
        String photoPath = getPhotoPath(index);
        if (photoPath != "") {
            Uri assetUri = Uri.parse(photoPath);

            if (assetUri != null) {
                // get file name
                String imageFileName = assetUri.getLastPathSegment();
                // The extension is taken from the last dot, e.g. "sunset.jpg" gives ".jpg" and a
                // name without a dot gives "".
                String extension = imageFileName.contains(".") ? imageFileName.substring(imageFileName.lastIndexOf(".")) : "";
                String entryName = imageFileName;

                // For a wallpaper the stored name is always "wallpaper" plus the original
                // extension, so repeated exports produce wallpaper.jpg, wallpaper1.jpg and so on
                // through uniqueFilePath instead of overwriting.
                if (forWallpaper) {
                    if (imageFileName == null || "".equals(imageFileName)) {
                        entryName = "wallpaper";
                        extension = ".jpg";
                    } else {
                        entryName = "wallpaper";
                        extension = imageFileName.contains(".") ? imageFileName.substring(imageFileName.lastIndexOf(".")) : "";
                    }
                } else {
                    if (imageFileName == null || "".equals(imageFileName)) {
                        entryName = "image";
                        extension = ".jpg";
                    }
                }

                File path = null;

                // API 8 and later provide the public Pictures directory; older builds compose the
                // same location by hand under external storage. Both add a named subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    path = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Hz Muhammed Sözleri");

                } else {
                    path = new File(Environment.getExternalStorageDirectory() +
                            File.separator + "Pictures" + File.separator + "Hz Muhammed Sözleri");
                }

                // Creates the whole folder chain on the first export; later exports find it in
                // place.
                if (!path.exists()) {
                    path.mkdirs();
                }

                String externalPath = path.getAbsolutePath();
                String fileUniquePath = null;
                Uri uri = null;
                File file = null;
                if (externalPath != null) {
                    fileUniquePath = uniqueFilePath(externalPath, entryName, extension);
                }
                if (fileUniquePath != null) {
                    uri = Uri.parse(fileUniquePath);
                    if (uri != null) {
                        file = new File(uri.getPath());
                    }
                }
                if (file != null) {
                    try {
                        // AssetManager.openFd only works for assets stored uncompressed in the
                        // package; otherwise it throws, and control goes to the catch below.
                        AssetFileDescriptor asset = getResources().getAssets().openFd(photoPath);
                        copyAsset(asset, file);
                        // Asks the media scanner to index the new file so that the MediaStore
                        // lookup in setWallpaper can find it. The scan runs asynchronously, which
                        // is why setWallpaper also handles the case of a missing row.
                        Intent rescan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                        sendBroadcast(rescan);
                    } catch (IOException e) {
                        e.printStackTrace();
                        file.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                // This can still be null when no unique path could be formed; setWallpaper uses
                // the result directly.
                return uri;
            }
        }
        return null;
    }

    private static String uniqueFilePath(String baseDir, String name, String extension) {
        String shortName = name + extension;
        File file = new File(baseDir, shortName);
        int i = 0;
        while (file.exists()) {
            ++i;
            shortName = name + i + extension;
            file = new File(baseDir, shortName);
        }
        // We need the full path name into the file
        return "file://" + baseDir + File.separator + shortName;
    }

    /**
     * Despite its name, this is the entry point for setting the wallpaper. If the permission is
     * already granted, it sets the current page at once. Otherwise it either shows a rationale
     * dialog whose OK starts the request, or requests directly. The answer arrives in
     * onRequestPermissionsResult, which continues with setWallpaper.
     */
    private void requestStoragePermission() {
        permissionRequestCode = 2;
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                String message = getString(R.string.file_save_permission_request);

                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // Cancel and any other button leave the permission ungranted, so the
                        // wallpaper action simply ends.
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery89454_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                break;

                            default:
                                break;
                        }
                    }
                };

                android.support.v7.app.AlertDialog dialog =
                        new android.support.v7.app.AlertDialog.Builder(this)
                                .setMessage(message)
                                .setPositiveButton(android.R.string.ok, onClickListener)
                                .setNegativeButton(android.R.string.cancel, onClickListener)
                                .create();

                dialog.show();

                // No explanation, request the permission.
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        } else {
            // The permission is already held, so no callback will follow; the wallpaper is set
            // right away for the page now showing.
            setWallpaper(pager.getCurrentItem());
        }
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery89454_activity_title);
    }

    /**
     * Fires for every system wallpaper change. It only toasts while wallpaperPending is set and
     * then clears it, so later changes made elsewhere stay silent.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * The bounds check matters because onPageScrolled also passes position + 1, which equals the
     * count on the last page. The adapter's instantiateItem returns the fragment already held for
     * that position or builds one through getItem, and it also records it in fragmentRefs.
     */
    private void setFragmentState(int fragmentIndex, boolean visible, boolean animate) {
        if (fragmentIndex >= 0 && fragmentIndex < pagerAdapter.getCount()) {
            PhotoViewerFragment photoFragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, fragmentIndex);
            if (photoFragment != null) {
                photoFragment.setCaptionVisible(visible, animate);
            }
        }
    }

    /**
     * Builds pages from three parallel string arrays; the file list alone decides the page count.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final int getCount() {
            // The array is read again on every call, so the count always matches the resource the
            // pages are built from.
            return getResources().getStringArray(R.array.Gallery89454_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            Fragment result = null;
            Resources res = getResources();
            if (res != null) {
                String[] fileNames = res.getStringArray(R.array.Gallery89454_photo_files);
                String[] titles = res.getStringArray(R.array.Gallery89454_photo_titles);
                String[] captions = res.getStringArray(R.array.Gallery89454_photo_captions);
                if (fileNames != null && titles != null && captions != null) {
                    // titles and captions are indexed with the same position as fileNames, so both
                    // arrays must be at least as long as the file list. The asset prefix is the
                    // same one getPhotoPath uses.
                    result = PhotoViewerFragment.newInstance("Gallery89454/gallery_608384_626560_89454/" + fileNames[position],
                            titles[position], captions[position], captionsShown, imageCache);
                }
            }
            return result;
        }

        /**
         * Maps each position to a weak reference to the fragment last instantiated there. This
         * lets the caption toggle reach fragments that are alive but off screen without keeping
         * them from being collected.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            Object fragment = super.instantiateItem(container, position);
            if (fragment != null) {
                PhotoViewerFragment photoFragment = (PhotoViewerFragment) fragment;
                // Any earlier reference for this slot is cleared before it is replaced, so a stale
                // fragment is never reached through it.
                WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
                if (fragmentRef != null) {
                    fragmentRef.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(photoFragment));
            }
            return fragment;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            // The map entry stays but its reference is cleared, so the caption loop gets null for
            // this position and skips it.
            super.destroyItem(container, position, object);
            WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
            if (fragmentRef != null) {
                fragmentRef.clear();
            }
        }
    }

    /**
     * Streams the asset through an 8 KB buffer. A read or write failure is logged and rethrown to
     * exportImage. Closing out also flushes the buffered bytes, so the file is complete only after
     * the finally block has run.
     */
    private static void copyAsset(AssetFileDescriptor asset, File file) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            byte buffer[] = new byte[8 * 1024];

            in = new BufferedInputStream(asset.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(file));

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
     * Copies the asset into the app's private files directory under a time-based name, e.g. a
     * current time of 1234 ms and ".png" give "1234.png". It then asks FileProviderWrapper for a
     * URI under the authority "<package>.provider" and attaches it as EXTRA_STREAM. Any failure
     * returns null, which the callers treat as "nothing to share".
     */
    private Intent createShareIntent(int index) {
        if (shareEnabled) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            String photoPath = getPhotoPath(index);
            if (photoPath != "") {
                String extension = photoPath.contains(".") ? photoPath.substring(photoPath.lastIndexOf(".")) : "";
                String entryName = System.currentTimeMillis() + extension;
                File file = new File(getFilesDir(), entryName);
                InputStream assetInputStream = null;
                FileOutputStream fos = null;
                try {
                    assetInputStream = getAssets().open(photoPath);
                    int read = 0;
                    byte[] bytes = new byte[1024];
                    fos = new FileOutputStream(file);
                    // The loop stops at the first read that returns zero or less; read reports -1
                    // at the end of the asset.
                    while ((read = assetInputStream.read(bytes, 0, 1024)) > 0) {
                        fos.write(bytes, 0, read);
                    }
                    fos.close();
                    assetInputStream.close();
                    String authority = getPackageName() + ".provider";
                    Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), authority, file);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //Grant temporary read permission to the content URI
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    return shareIntent;

                } catch (Exception e) {
                    //Error Opening the file )-:
                    try {
                        if (assetInputStream != null) {
                            assetInputStream.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException ioe) {
                    }
                }
            }
        }
        return null;
    }

    /**
     * Wraps the share intent in a chooser titled with share_using. It returns null when sharing is
     * off or the copy failed, and both menu handlers check for that before calling startActivity.
     */
    private Intent createShareChooser(int index) {
        if (shareEnabled) {
            Intent shareIntent = createShareIntent(index);
            if (shareIntent != null) {
                return Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return null;
    }

    /**
     * Index 0 with the entry "a.jpg" gives "Gallery89454/gallery_608384_626560_89454/a.jpg", a
     * path relative to the assets root. An index outside the array or a blank entry gives "".
     */
    private String getPhotoPath(int index) {
        Resources res = getResources();
        String[] fileNames = res.getStringArray(R.array.Gallery89454_photo_files);
        if (index >= 0 && index < fileNames.length) {
            if (!"".equals(fileNames[index])) {
                return "Gallery89454/gallery_608384_626560_89454/" + fileNames[index];
            }
        }
        return "";
    }

    /**
     * Chooses between two routes. Below API 9, when WallpaperHelper.useChooser() is false, the
     * asset bytes go straight into WallpaperManager. Otherwise the image is exported, mapped to a
     * MediaStore content URI and offered to other apps through a "set as" chooser.
     */
    private void setWallpaper(int index) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.useChooser()) {
                String photoPath = getPhotoPath(index);
                if (photoPath != "") {
                    try {
                        // Set before setStream so that the wallpaper-changed broadcast that
                        // follows triggers the success toast; it is reset if opening or streaming
                        // fails.
                        this.wallpaperPending = true;
                        AssetManager assetmanager = getResources().getAssets();
                        InputStream istr = assetmanager.open(photoPath);
                        WallpaperManager wpm = WallpaperManager.getInstance(this);
                        try {
                            wpm.setStream(istr);
                        } finally {
                            istr.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (wallpaperEnabled) {
                String photoPath = getPhotoPath(index);
                if (photoPath != "") {
                    // Passing wallpaperEnabled, which is true here, makes the export use the
                    // "wallpaper" file name.
                    Uri uri = exportImage(index, wallpaperEnabled);
                    File file = new File(uri.getPath());
                    String filePath = file.getAbsolutePath();
                    // Looks up the MediaStore row whose DATA column equals the exported path, so
                    // the chooser gets a content URI instead of a file URI.
                    Cursor cursor = getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media._ID},
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[]{filePath}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        // Builds the row's content URI from its _ID, e.g. id 42 gives
                        // EXTERNAL_CONTENT_URI/42.
                        int id = cursor.getInt(cursor.getColumnIndex("_id"));

                        uri = Uri.withAppendedPath(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else {
                        // No row yet, e.g. because the scan has not finished, so a row is inserted
                        // for the file. If the file is missing too, uri stays null and no chooser
                        // is shown.
                        uri = null;
                        if (file.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filePath);
                            uri = getContentResolver().insert(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (uri != null) {
                        // ACTION_ATTACH_DATA with an image type is the "set as" request; the read
                        // and write grants let the chosen app open the MediaStore URI.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(uri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooser);
                        } catch (ActivityNotFoundException ex) {
                            if (WallpaperHelper.hasFallback()) {
                                WallpaperHelper.showFallback(this);
                            } else {
                                try {
                                    if (photoPath != "") {
                                        try {
                                            this.wallpaperPending = true;
                                            AssetManager assetmanager = getResources().getAssets();
                                            InputStream istr = assetmanager.open(photoPath);
                                            WallpaperManager wpm = WallpaperManager.getInstance(this);
                                            try {
                                                wpm.setStream(istr);
                                            } finally {
                                                istr.close();
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch (IOException e) {
                                            this.wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException ex2) {
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Swaps each unpinned detail style for its pinned counterpart, e.g. UnpinnedNoImage becomes
     * PinnedNoImage; any other style passes through unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        int overridesId = super.getDetailOverridesResId();
        if (overridesId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            overridesId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (overridesId == R.style.DetailOverrides_UnpinnedNoImage) {
            overridesId = R.style.DetailOverrides_PinnedNoImage;
        }
        return overridesId;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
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
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    /**
     * Applies the caption state without animation both to the page being left and to the one
     * sliding in. That way a neighbour reveals the current state while it is being dragged into
     * view.
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        setFragmentState(position, captionsShown, false);
        setFragmentState(position + 1, captionsShown, false);
    }

    @Override
    public final void onPageSelected(int position) {
        pager.activePageItem = null;

        // Update caption state of the selected page
        setFragmentState(position, captionsShown, false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Stores captionsShown under "CaptionState", the key that onCreate and onRestoreInstanceState
     * read back with a default of true.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Always call the superclass first
        super.onSaveInstanceState(outState);

        if (outState != null) {
            outState.putBoolean("CaptionState", captionsShown);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Reads the flag before calling super, so the value is already current by the time the
     * superclass restores state.
     */
    @Override
    protected void onRestoreInstanceState(Bundle inState) {
        if (inState != null) {
            captionsShown = inState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(inState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Inflates the options menu, then drops the captions item when captionsDefault is false and
     * the wallpaper item when wallpapers are disabled. The share item is added in code, with the
     * R.id.share id that onOptionsItemSelected matches, as an always-visible action with an icon.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu items for use in the action bar
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            if (!captionsDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE,
                    R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (item != null) {
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    item.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The current page flips with animation; every other fragment still reachable through
            // fragmentRefs flips instantly. The current index is skipped in the loop so it is not
            // set a second time without animation.
            case R.id.captions:
                captionsShown = !captionsShown;
                int currentIndex = pager.getCurrentItem();
                setFragmentState(currentIndex, captionsShown, true);
                // The local currentIndex hides the field of the same name; only the local is used
                // here.
                for (int i = 0; i < pagerAdapter.getCount(); ++i) {
                    PhotoViewerFragment photoFragment = null;
                    WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentRefs.get(i);
                    if (fragmentRef != null) {
                        photoFragment = (PhotoViewerFragment) fragmentRef.get();
                    }
                    if (i != currentIndex && photoFragment != null) {
                        photoFragment.setCaptionVisible(captionsShown, false);
                    }
                }
                return true;

            case R.id.set_as_wallpaper:
                // The wallpaper is set only once the storage permission is known to be granted,
                // either immediately or from the permission callback.
                requestStoragePermission();
                return true;

            case R.id.share:
                Intent shareChooser = createShareChooser(pager.getCurrentItem());
                if (shareChooser != null) {
                    startActivity(shareChooser);
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Context items are told apart by group id, 1 for wallpaper and 3 for share, while every item
     * id is 0; onContextItemSelected switches on the group for that reason.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int index = pager.getCurrentItem();

        // getCurrentItem returns -1 only if the pager has no position, so the superclass handles
        // the item.
        if (index == -1) {
            return super.onContextItemSelected(item);
        } else {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        requestStoragePermission();
                    }
                    return true;
                // Group 2 is consumed without any action; no item in this menu is added with that
                // group.
                case 2:
                    return true;
                case 3:
                    if (shareEnabled) {
                        Intent shareIntent = createShareChooser(index);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    return true;
                default:
                    return super.onContextItemSelected(item);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver lives exactly as long as the
        // activity.
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * Loads the content ad into the same contentAdLayout that onCreate fills, this time when the
     * superclass signals a delayed load.
     */
    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, mainLayout, AdPlacement.CONTENT);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order below matters. Caption state and imageCache are set before the adapter is
        // created and attached, so getItem sees final values. The receiver is registered here so
        // that onDestroy can always unregister it.
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery89454_activity_title);

        // Restore the caption visibility
        captionsShown = (savedInstanceState != null) ?
                savedInstanceState.getBoolean("CaptionState", true) : captionsDefault;

        imageCache = ImageCache.getInstance(this);

        // Register a receiver to handle system wallpaper change messages
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, intentFilter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        pager = (PhotoViewPager) findViewById(R.id.pager);
        // 16 dp is converted to pixels for the current density, e.g. a density of 2.0 gives a 32
        // px gap between pages.
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));

        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        // The launching intent may carry "index_position" to open on a given photo; when it is
        // missing or -1, the pager stays on its first page.
        if (useIntentIndex) {
            Bundle extras = getIntent().getExtras();
            int index = -1;
            if (extras != null) {
                index = extras.getInt("index_position", -1);
            }

            if (index != -1) {
                pager.setCurrentItem(index, false);
            }
        }

        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, mainLayout, AdPlacement.CONTENT);
    }

    /**
     * Continues the wallpaper flow started in requestStoragePermission. For code 2, the wallpaper
     * is set only when the first result is a grant; a denial or a cancelled request, which yields
     * an empty array, ends it silently. Other codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[],
                                           int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(pager.getCurrentItem());
                }
                break;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

}
