/*
 * Shows a swipeable full-screen gallery of photos bundled as app assets, with captions the user
 * can toggle, and lets the user share the current photo or set it as wallpaper. PhotoPagerAdapter
 * builds one PhotoViewerFragment per index from three parallel resource arrays and keeps weak
 * references to live fragments so that caption changes can reach them. A wallpaper request first
 * passes through ensureStoragePermission, then setWallpaper either streams the asset straight to
 * WallpaperManager or copies it under the public Pictures directory, registers it with MediaStore
 * and offers a "set as" chooser. The wallpaperPending flag, raised before a direct wallpaper
 * change, is consumed by WallpaperReceiver to show a success toast. Caption visibility lives in
 * captionsShown and survives recreation through the "CaptionState" bundle key.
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

public class Gallery89456_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so it is shared by every instance of this activity; it is read only by
     * isParentReachable.
     */
    private static MivorioActivity.ParentNavigator parentNavigator = new MivorioActivity.ParentNavigator();
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;
    int selectedIndex = -1;
    /**
     * Set to 2 by ensureStoragePermission before the rationale dialog can use it;
     * onRequestPermissionsResult treats request code 2 as the result of the wallpaper storage
     * request.
     */
    private int permissionRequestCode;
    /**
     * When true, onCreate opens the pager at the page given by the "index_position" extra.
     */
    private boolean readIndexExtra = true;
    /**
     * Evaluated once per instance when it is constructed; it gates the wallpaper menu entries, the
     * context menu handler and setWallpaper itself.
     */
    private boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
    private boolean shareEnabled = true;
    /**
     * Caption state used on a first launch with no saved state; when false, onCreateOptionsMenu
     * removes the captions toggle.
     */
    private boolean captionsDefault = true;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Raised just before a direct WallpaperManager.setStream call. It is lowered again on
     * IOException or when WallpaperReceiver reports the change, so only wallpaper changes started
     * here get the success toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Current caption visibility for all pages: new fragments start with it, the captions menu
     * item flips it, and it is saved under "CaptionState".
     */
    private boolean captionsShown = captionsDefault;
    /**
     * Obtained in onCreate before the adapter is attached, and handed to every fragment that
     * getItem creates, so all pages share one cache.
     */
    private ImageCache imageCache = null;


    private Uri copyToPictures(int sourceIndex, boolean isWallpaper) {
        Uri uri = null;
        String assetPath = getPhotoPath(sourceIndex);
        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                // Takes the file name from the asset path, e.g. ".../sunset.png" gives
                // "sunset.png".
                String baseName = assetUri.getLastPathSegment();
                // The extension keeps its dot, so "sunset.png" gives ".png"; "sunset" gives none.
                String extension = baseName.contains(".") ? baseName.substring(baseName.lastIndexOf(".")) : "";
                File destDir;
                String destDirUri;
                File destFile = null;

                // Chooses the target name: wallpaper mode uses "wallpaper" with the original
                // extension. An empty name falls back to wallpaper.jpg, or to image.jpg outside
                // wallpaper mode.
                if (isWallpaper) {
                    if (baseName != null && !"".equals(baseName)) {
                        extension = baseName.contains(".") ? baseName.substring(baseName.lastIndexOf(".")) : "";
                        baseName = "wallpaper";
                    } else {
                        baseName = "wallpaper";
                        extension = ".jpg";
                    }
                } else if (baseName == null || "".equals(baseName)) {
                    baseName = "image";
                    extension = ".jpg";
                }

                // Froyo and later use the platform's public Pictures directory; older releases
                // build the same kind of path from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    destDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                            , File.separator + "Hz Muhammed Sözleri");
                } else {
                    destDir = new File(Environment.getExternalStorageDirectory()
                            + File.separator + "Pictures"
                            + File.separator + "Hz Muhammed Sözleri");
                }
                if (!destDir.exists()) {
                    // Creates the subfolder and any missing parents on first use.
                    destDir.mkdirs();
                }

                destDirUri = destDir.getAbsolutePath();

                if (null != destDirUri) {
                    destDirUri = uniqueFileUri(destDirUri, baseName, extension);
                }

                if (destDirUri != null) {
                    uri = Uri.parse(destDirUri);
                }

                if (uri != null) {
                    destFile = new File(uri.getPath());
                }

                if (destFile != null) {
                    try {
                        // AssetManager.openFd works only for assets stored uncompressed in the
                        // package; a compressed asset throws here and is handled by the catch
                        // below.
                        AssetFileDescriptor assetDescriptor = getResources().getAssets().openFd(assetPath);
                        copyAssetToFile(assetDescriptor, destFile);
                        // Asks the media scanner to index the new image so that it can appear in
                        // MediaStore and in gallery apps.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // No partial copy is left to be offered, and the user is told.
                        destFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        return uri;
    }

    private static String uniqueFileUri(String path, String fileNameMinusExt, String fileNameExt) {
        String uniqueName = fileNameMinusExt + fileNameExt;
        String uniqueUri;
        int instance = 0;
        File fileObject = new File(path, uniqueName);

        while (fileObject.exists()) {
            uniqueName = fileNameMinusExt + (++instance) + fileNameExt;
            fileObject = new File(path, uniqueName);
        }

        uniqueUri = "file://" + path + File.separator + uniqueName;

        return uniqueUri;
    }


    /**
     * Entry point for every wallpaper request. If WRITE_EXTERNAL_STORAGE is already granted, it
     * calls setWallpaper for the current page at once. Otherwise it requests the permission, first
     * showing a rationale dialog when the platform advises one, and onRequestPermissionsResult
     * resumes setWallpaper once the permission is granted. Choosing cancel in the dialog does
     * nothing.
     */
    private void ensureStoragePermission() {
        permissionRequestCode = 2;
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The platform advises a rationale after an earlier denial that did not block further
            // prompts; in that case OK in the dialog triggers the real request.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery89456_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                            default:
                                break;
                        }
                    }
                };

                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                builder.setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
            } else {
                // Uses the same request code 2 as the dialog path, so onRequestPermissionsResult
                // handles both alike.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        } else {
            setWallpaper(viewPager.getCurrentItem());
        }
    }



    /**
     * Applies caption visibility to the page at position and ignores positions outside the
     * adapter's range, such as position + 1 on the last page. For a FragmentStatePagerAdapter,
     * instantiateItem returns the fragment already held for that position or creates one, and the
     * override below records it in fragmentRefs.
     */
    private void updateFragment(int position, boolean showCaptions, boolean animate) {
        if (position >= 0 && position < pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, position);
            if (fragment != null) {
                fragment.setCaptionVisible(showCaptions, animate);
            }
        }
    }


    /**
     * Streams the asset into destination in 8 KB chunks and overwrites any existing content. Read
     * and write errors are printed and rethrown to the caller. The finally block closes the
     * streams on success and on failure, and a close error is rethrown as well.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetToCopy, File destination)
    throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(assetToCopy.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destination));
            int read = -1;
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
            } catch (IOException e2) {
                e2.printStackTrace();
                throw e2;
            }
        }
    }

    /**
     * Copies the asset into the app's private files directory under a "<millis><extension>" name,
     * such as "<millis>.jpg". It then builds an ACTION_SEND image intent that carries a provider
     * Uri for that copy, whose authority is the package name plus ".provider". It returns null
     * when sharing is off, when the index has no photo path, or when any exception occurs during
     * the copy or the Uri lookup.
     */
    private Intent buildShareIntent(int photoIndex) {
        if (shareEnabled) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            String assetPath = getPhotoPath(photoIndex);
            if (assetPath != "") {
                String extension = assetPath.contains(".") ? assetPath.substring(assetPath.lastIndexOf(".")) : "";
                String fileName = System.currentTimeMillis() + extension;
                File shareFile = new File(getFilesDir(), fileName);
                InputStream input = null;
                FileOutputStream output = null;
                try {
                    input = getAssets().open(assetPath);
                    int size;
                    byte[] buffer = new byte[1024];
                    output = new FileOutputStream(shareFile);
                    // Copies 1 KB at a time and stops once read reports no more bytes.
                    while ((size = input.read(buffer, 0, 1024)) > 0) {
                        output.write(buffer, 0, size);
                    }
                    output.close();
                    input.close();
                    Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", shareFile);
                    // The read grant lets the receiving app open the content Uri without needing
                    // storage permission of its own.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    return shareIntent;
                } catch (Exception e) {
                    try {
                        if (input != null) {
                            input.close();
                        }
                        if (output != null) {
                            output.close();
                        }
                    } catch (IOException ioException) {
                    }
                    // Any failure yields null; createShareChooser then returns null, and both
                    // callers skip startActivity.
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Wraps the share intent in a system chooser titled with share_using. It returns null when
     * sharing is off or when buildShareIntent could not build an intent.
     */
    private Intent createShareChooser(int photoIndex) {
        Intent chooserIntent = null;
        if (shareEnabled) {
            Intent actionIntent = buildShareIntent(photoIndex);
            if (actionIntent != null) {
                chooserIntent = Intent.createChooser(actionIntent, getString(R.string.share_using));
            }
        }
        return chooserIntent;
    }

    /**
     * Maps a page index to its asset path by prefixing the gallery folder to the photo_files
     * entry. For example, index 0 with entry "a.jpg" gives
     * "Gallery89456/gallery_608384_626560_89456/a.jpg". It returns "" for an out-of-range index or
     * an empty entry, and every caller tests for that value.
     */
    private String getPhotoPath(int photoIndex) {
        String photoPath = "";
        String[] photoFiles = getResources().getStringArray(R.array.Gallery89456_photo_files);
        if (photoIndex >= 0 && photoIndex < photoFiles.length && !"".equals(photoFiles[photoIndex])) {
            photoPath = "Gallery89456/gallery_608384_626560_89456/" + photoFiles[photoIndex];
        }
        return photoPath;
    }

    /**
     * Sets the wallpaper by one of two routes. Before Gingerbread, unless
     * WallpaperHelper.useChooser() is true, it sets the image directly from the asset stream and
     * relies on the change broadcast for the success toast. Otherwise it copies the image into
     * Pictures, finds or creates its MediaStore row and offers an ACTION_ATTACH_DATA chooser, so
     * the user picks the app that applies it. A direct set is used there only when no activity
     * handles the chooser and WallpaperHelper has no fallback. Nothing happens when wallpaper
     * support is off or the index has no photo.
     */
    private void setWallpaper(int photoIndex) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.useChooser()) {
                String assetPath = getPhotoPath(photoIndex);
                if (assetPath != "") {
                    try {
                        // The flag is raised before setStream so that the ACTION_WALLPAPER_CHANGED
                        // broadcast that follows is reported as a success.
                        wallpaperPending = true;
                        InputStream input = getResources().getAssets().open(assetPath);
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        try {
                            // The finally block closes the asset stream whether setStream succeeds
                            // or throws.
                            wallpaperManager.setStream(input);
                        } finally {
                            input.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                if (wallpaperEnabled) {
                    String assetPath = getPhotoPath(photoIndex);
                    if (assetPath != "") {
                        // wallpaperEnabled is true inside this branch, so the copy is named
                        // wallpaper<n><ext>. The result is non-null here because the empty path
                        // case is excluded above.
                        Uri newUri = copyToPictures(photoIndex, wallpaperEnabled);
                        File file = new File(newUri.getPath());
                        String requestedFilePath = file.getAbsolutePath();
                        // Looks for an existing MediaStore image row whose DATA column equals the
                        // copy's absolute path.
                        Cursor matchedCur = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.Media._ID},
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[]{requestedFilePath}, null);
                        Uri uri = null;
                        // Reuses the first matching row and forms its content Uri from the _ID,
                        // e.g. id 42 gives the images collection Uri with "/42" appended.
                        if (matchedCur != null && matchedCur.moveToFirst()) {
                            int id = matchedCur.getInt(matchedCur.getColumnIndex(MediaStore.MediaColumns._ID));
                            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else {
                            // If the scanner has not indexed the copy yet, a row is inserted that
                            // holds only the DATA path, so a content Uri exists. When the file is
                            // missing, for instance after a failed copy, uri stays null and
                            // nothing further happens.
                            if (file.exists()) {
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.MediaColumns.DATA, requestedFilePath);
                                uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            }
                        }
                        if (matchedCur != null) {
                            matchedCur.close();
                        }
                        if (uri != null) {
                            // ACTION_ATTACH_DATA with an image type is the platform's "set as"
                            // action; the "mimeType" extra carries the same type for receivers
                            // that read it.
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(uri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // Grants the chosen app read and write access to the content Uri.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            intent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            // The chooser is started as a new task.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                // A WallpaperHelper fallback, when present, takes precedence over
                                // setting the wallpaper directly.
                                if (WallpaperHelper.hasFallback()) {
                                    WallpaperHelper.showFallback(this);
                                    return;
                                }
                                // No app handles the chooser: set the wallpaper directly
                                try {
                                    if (assetPath == "") {
                                        return;
                                    } else {
                                        try {
                                            // Uses the same direct route as the pre-Gingerbread
                                            // branch, including the pending flag for the success
                                            // toast.
                                            wallpaperPending = true;
                                            InputStream input = getResources().getAssets().open(assetPath);
                                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                            try {
                                                wallpaperManager.setStream(input);
                                            } finally {
                                                input.close();
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch (IOException ioException) {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException ignored) {
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    @Override
    public final void onPageScrollStateChanged(int position) {
    }


    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a swipe the page at position and the page to its right are both visible, so both
        // get the current caption state without animation; updateFragment skips position + 1 past
        // the last page.
        updateFragment(position, captionsShown, false);
        updateFragment(position + 1, captionsShown, false);
    }

    /**
     * Clears viewPager.activePageItem, then applies the caption setting to page i.
     */
    @Override
    public final void onPageSelected(int i) {
        viewPager.activePageItem = null;
        updateFragment(i, captionsShown, false);
    }


    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery89456_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }


    @Override
    protected int getDetailOverridesResId() {
        // Swaps each of the two unpinned detail styles the parent may return for its pinned
        // counterpart, e.g. UnpinnedNoImage becomes PinnedNoImage; any other style is returned
        // unchanged.
        int overridesResId = super.getDetailOverridesResId();
        if (overridesResId ==
                R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            overridesResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (overridesResId ==
                R.style.DetailOverrides_UnpinnedNoImage) {
            overridesResId = R.style.DetailOverrides_PinnedNoImage;
        }
        return overridesResId;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // The parent class names come from the activity_000_classes string array resource.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity()  {
        return true;
    }


    @Override
    protected boolean isParentReachable() {
        return parentNavigator.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled()  {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Dispatches on the group ids that onCreateContextMenu assigns: 1 is wallpaper and goes
     * through the permission check first, 3 is share. Group 2 is consumed without any action, and
     * any other group goes to the parent.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = viewPager.getCurrentItem();
        if (position != -1) {
            switch (item.getGroupId()) {
                case 1://Wallpaper
                    if (wallpaperEnabled) {
                        ensureStoragePermission();
                    }
                    break;
                case 2:
                    break;
                case 3://Share
                    if (shareEnabled) {
                        Intent shareIntent = createShareChooser(position);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        } else {
            return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery89456_activity_title);

        // When the saved bundle lacks the key, captions default to shown; a first launch uses
        // captionsDefault. The value is set before the adapter is attached because getItem passes
        // it to each new fragment.
        captionsShown = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsDefault;

        imageCache = ImageCache.getInstance(this);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so the receiver lives for the whole
        // activity instance. It reacts only while wallpaperPending is set.
        registerReceiver(wallpaperReceiver, filter);
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = (PhotoViewPager) findViewById(R.id.pager);
        // Converts a 16 dp gap between pages to pixels, e.g. 32 px at a display density of 2.0.
        viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);


        int index = -1;
        if (readIndexExtra) {
            final Bundle args = getIntent().getExtras();
            if (args != null) {
                // A missing extra gives -1, which leaves the pager on its first page.
                index = args.getInt("index_position", -1);
            }
        }

        if (index != -1) {
            // false jumps straight to the page without a scroll animation.
            viewPager.setCurrentItem(index, false);
        }


        // Loads the content ad into contentAdLayout; onDelayedAdLoad repeats the same call.
        AdLoader.loadAd(this,
                (LinearLayout) findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            // Group ids 1 and 3 are the values onContextItemSelected switches on; every item uses
            // id 0 and order 0.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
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
            // Share is added in code rather than from the menu resource, always shown in the
            // action bar with its icon.
            MenuItem item = menu.add(Menu.NONE, R.id.share, 0, R.string.options_menu_share);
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
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this,
                (LinearLayout) findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate; unregistering a receiver that is not
        // registered would throw IllegalArgumentException.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.set_as_wallpaper:
                // Wallpaper from the options menu also passes through the permission check.
                ensureStoragePermission();
                return true;
            case R.id.share:
                Intent shareIntent = createShareChooser(viewPager.getCurrentItem());
                if (shareIntent != null) {
                    startActivity(shareIntent);
                }
                return true;
            case R.id.captions:
                // The current page animates its change. Other live pages found through
                // fragmentRefs are updated in place. Entries whose fragment was destroyed or
                // collected give null and are skipped.
                captionsShown = !captionsShown;
                {
                    int position = viewPager.getCurrentItem();
                    updateFragment(position, captionsShown, true);

                    for (int i = 0; i < pagerAdapter.getCount(); i++) {
                        Fragment cached = null;
                        WeakReference<Fragment> fragRef = pagerAdapter.fragmentRefs.get(i);
                        if (fragRef != null) {
                            cached = fragRef.get();
                        }
                        PhotoViewerFragment fragment = (PhotoViewerFragment) cached;
                        if (i != position && fragment != null) {
                            fragment.setCaptionVisible(captionsShown, false);
                        }
                    }
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // The result arrays are empty when the request is interrupted. When the permission
                // is granted, setWallpaper runs for the page that is current at that moment.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(viewPager.getCurrentItem());
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Runs after onCreate and reads the same "CaptionState" key, so both restore paths
            // agree.
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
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
            // The key is shared with onCreate and onRestoreInstanceState.
            outState.putBoolean("CaptionState", captionsShown);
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
        // The layout must supply R.id.pager as a PhotoViewPager and R.id.contentAdLayout as a
        // LinearLayout, because onCreate casts both.
        setContentView(R.layout.photo_main);
    }


    /**
     * Handles ACTION_WALLPAPER_CHANGED. A toast appears only for a change this activity started
     * directly, and the flag is cleared so later changes from elsewhere stay silent. The chooser
     * route never raises the flag, so it gets no toast from here.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }


    /**
     * Supplies one PhotoViewerFragment per entry in photo_files and re-reads the count from
     * resources on each call. fragmentRefs lets the captions toggle reach pages that are already
     * alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {


        /**
         * Maps each position to the fragment last instantiated there. The references are weak, so
         * the map does not keep fragments alive; destroyItem clears entries and never removes
         * them, which leaves at most one entry per position.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Clearing the reference makes later lookups see null instead of a destroyed fragment.
            WeakReference<Fragment> fragRef = fragmentRefs.get(position);

            if (fragRef != null) {
                fragRef.clear();
            }
        }

        @Override
        public final int getCount() {
            return getResources().getStringArray(R.array.Gallery89456_photo_files).length;
        }

        /**
         * Builds the page from the three parallel arrays at the same index, so the titles and
         * captions arrays need at least as many entries as photo_files or the indexing throws. The
         * new fragment starts with the current captionsShown value.
         */
        @Override
        public final Fragment getItem(int position) {
            Fragment fragment = null;
            Resources resources = getResources();
            if (resources != null) {
                String[] photoFiles = resources.getStringArray(R.array.Gallery89456_photo_files);
                String[] photoTitles = resources.getStringArray(R.array.Gallery89456_photo_titles);
                String[] photoCaptions = resources.getStringArray(R.array.Gallery89456_photo_captions);
                if (photoFiles != null && photoTitles != null && photoCaptions != null) {
                    fragment = PhotoViewerFragment.newInstance("Gallery89456/gallery_608384_626560_89456/" + photoFiles[position], photoTitles[position], photoCaptions[position], captionsShown, imageCache);
                }
            }
            return fragment;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The parent returns the fragment it already holds for this position, or one newly
            // created through getItem.
            Object myObj = super.instantiateItem(container, position);
            if (myObj != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) myObj;
                WeakReference<Fragment> fragRef = fragmentRefs.get(position);
                if (fragRef != null) {
                    // Any earlier reference for this position is cleared before the new one
                    // replaces it.
                    fragRef.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }
            return myObj;
        }
    }
}
