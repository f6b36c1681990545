/*
 * Shows a swipeable pager of photos bundled as assets, one PhotoViewerFragment per page, built
 * from parallel string arrays of file names, titles and captions. One activity-wide caption flag
 * is toggled from the options menu, pushed into every live page through weak references kept by
 * the adapter, and saved across recreation. Sharing copies the current asset into the app's
 * private files folder and offers it through a content URI. Setting a wallpaper first checks
 * storage permission, then copies the asset into the public Pictures folder, registers it with the
 * media store and offers an ACTION_ATTACH_DATA chooser; if no activity handles that, it falls back
 * to a helper or to WallpaperManager. A wallpaper-changed receiver shows a success toast only
 * after this activity has written the wallpaper itself.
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

public class Gallery171090_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    int selectedPosition = -1;
    /**
     * Static, so one navigator is shared by every instance of this activity.
     */
    private static MivorioActivity.ParentNavigator parentNavigator = new MivorioActivity.ParentNavigator();
    /**
     * When true, onCreate opens the page named by the "index_position" intent extra instead of the
     * first page.
     */
    private boolean useIntentIndex = true;
    /**
     * Read once when the activity is constructed, and checked by the menus and by setAsWallpaper.
     */
    private boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabledDefault = true;
    /**
     * Starts at the default. onCreate overwrites it from the saved bundle when there is one.
     */
    private boolean captionState = captionsEnabledDefault;
    /**
     * Set in onCreate before the adapter is attached, because getItem passes it to every fragment
     * it creates.
     */
    private ImageCache imageCache = null;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only lives as long as the
     * activity.
     */
    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangedReceiver();
    /**
     * Set to true just before a direct WallpaperManager write, and cleared on failure or when the
     * change broadcast arrives.
     */
    private boolean wallpaperPending = false;
    /**
     * Always set to 2 before a request; onRequestPermissionsResult matches the literal 2.
     */
    private int permissionRequestCode;
    PhotoViewPager viewPager;
    PhotoPagerAdapter pagerAdapter;

    @Override
    protected int getDetailOverridesResId() {
        // Maps the two unpinned detail styles to their pinned counterparts, so this screen always
        // gets a pinned variant. Any other id passes through unchanged.
        int id = super.getDetailOverridesResId();
        if (id == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if (id == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
        }
        return id;
    }

    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared static navigator with the key "material".
        return parentNavigator.isReachable(this, "material");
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
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery171090_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery171090_activity_title);

        // After recreation, a bundle without the key yields true. A fresh start uses
        // captionsEnabledDefault.
        captionState = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabledDefault;
        imageCache = ImageCache.getInstance(this);

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // From here until onDestroy, every wallpaper change on the device reaches the receiver,
        // which then filters on wallpaperPending.
        registerReceiver(wallpaperChangedReceiver, intentFilter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = (PhotoViewPager)findViewById(R.id.pager);
        final int dpMargin = 16;
        // Converts 16 dp to pixels for the current screen; at a density of 2.0 the margin between
        // pages is 32 px.
        int pageMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpMargin, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        if (useIntentIndex) {
            Bundle bundle = getIntent().getExtras();
            // -1 stands for "no extra". The jump is made without smooth scrolling, so the chosen
            // page opens directly.
            int index = bundle != null ? bundle.getInt("index_position", -1) : -1;
            if (index != -1) {
                viewPager.setCurrentItem(index, false);
            }
        }

        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        // Loads an ad into contentAdLayout at once; onDelayedAdLoad repeats the same call on the
        // same layout.
        AdLoader.loadAd(Gallery171090_Content.this, adLayout, AdPlacement.CONTENT);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(Gallery171090_Content.this, adLayout, AdPlacement.CONTENT);
    }

    @Override
    public void onPageScrollStateChanged(int position) {}
    @Override
    public void onPageScrolled(int position, float offset, int positionOffsetPixels) {
        // While a drag is in progress both this page and the next one can be on screen, so both
        // get the current caption state without animation.
        updateFragment(position, captionState, false);
        updateFragment(position + 1, captionState, false);
    }
    @Override
    public void onPageSelected(int position) {
        // Clears the pager's activePageItem before the newly selected page is synced with
        // captionState.
        viewPager.activePageItem = null;
        updateFragment(position, captionState, false);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case R.id.captions:
                // Flipping the flag first means pages created later by getItem get the new state.
                captionState = !captionState;
                int currentItem = viewPager.getCurrentItem();
                // Only the current page gets the animated update. Other live pages switch at once
                // through their weak references. Pages not yet created pick up captionState in
                // getItem.
                updateFragment(currentItem, captionState, true);
                // Positions never instantiated have no map entry, and the weak reference is empty
                // once a page is destroyed or collected, so only live fragments are updated.
                for (int index = 0; index < pagerAdapter.getCount(); index++) {
                    Fragment fragment = null;
                    WeakReference<Fragment> fragmentWeakRef = pagerAdapter.fragmentReferences.get(index);
                    if (fragmentWeakRef != null) {
                        fragment = fragmentWeakRef.get();
                    }
                    PhotoViewerFragment frag = (PhotoViewerFragment) fragment;
                    if ((index != currentItem) && (frag != null)) {
                        frag.setCaptionVisible(captionState, false);
                    }
                }
                return true;
            case R.id.share:
                // A null chooser, because sharing is off or the copy failed, means the tap does
                // nothing.
                Intent shareChooser = createShareChooser(viewPager.getCurrentItem());
                if (shareChooser != null) {
                    startActivity(shareChooser);
                }
                return true;
            case R.id.set_as_wallpaper:
                // Grants permission first if needed; the wallpaper is then set for the page
                // current at that time.
                setWallpaperWithPermission();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    protected void setContentView()
    {
        setContentView(R.layout.photo_main);
    }

    protected void onStart()
    {
        super.onStart();
    }

    protected void onStop()
    {
        super.onStop();
    }

    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            // Entries are told apart by group id (1 wallpaper, 3 share) because all item ids are
            // 0; onContextItemSelected switches on the group.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    public boolean onContextItemSelected(MenuItem item) {
        // Both actions act on the page currently shown, not on the view the menu was opened from.
        int currentItem = viewPager.getCurrentItem();
        if (currentItem != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        setWallpaperWithPermission();
                    }
                    return true;
                case 3:
                    if (shareEnabled) {
                        Intent intent = createShareChooser(currentItem);
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    return true;
                case 2:
                    // Group 2 is consumed without any action; no entry is added with that group
                    // here.
                    return true;
            }
            return super.onContextItemSelected(item);
        }
        else {
            return super.onContextItemSelected(item);
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu is then trimmed to the flags: captions is removed when the default is
        // off, and the wallpaper item when wallpaper is disabled.
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!captionsEnabledDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareEnabled) {
            MenuItem menuItem;
            // Share is added in code with the id R.id.share, so onOptionsItemSelected handles it
            // in the same case as any inflated share item, shown always as an action with an icon.
            menuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (menuItem != null) {
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (menuItem != null) {
                    menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    menuItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    private class WallpaperChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast fires for any wallpaper change, so the toast appears only when this
            // activity's own direct write is pending. Clearing the flag limits it to one toast per
            // write.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * FragmentStatePagerAdapter drops off-screen fragments and keeps their saved state.
     * fragmentReferences lets the activity reach live pages by position without keeping them
     * alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        Map<Integer, WeakReference<Fragment>> fragmentReferences = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The page count is the length of the files array; titles and captions are indexed by
            // the same position, so they must be at least as long.
            return getResources().getStringArray(R.array.Gallery171090_photo_files).length;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            Resources resources = getResources();
            if (resources != null) {
                String[] files = resources.getStringArray(R.array.Gallery171090_photo_files);
                String[] titles = resources.getStringArray(R.array.Gallery171090_photo_titles);
                String[] captions = resources.getStringArray(R.array.Gallery171090_photo_captions);
                if ((files != null) && (titles != null) && (captions != null)) {
                    // Pages get the asset path under the gallery folder, and the caption state
                    // current at creation time; later changes reach them through
                    // setCaptionVisible.
                    fragment = PhotoViewerFragment.newInstance("Gallery171090/gallery_608384_626560_171090/" + files[position], titles[position], captions[position], captionState, imageCache);
                }
            }
            // Null only when resources or an array are unavailable.
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int position) {
            // super returns the fragment already held for this position, or creates one through
            // getItem. The stored reference is replaced either way, so the map always points at
            // the current instance.
            Object item = super.instantiateItem(viewGroup, position);
            if (item != null) {
                PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) item;
                WeakReference<Fragment> fragmentWeakRef = fragmentReferences.get(position);
                if (fragmentWeakRef != null) {
                    fragmentWeakRef.clear();
                }
                fragmentReferences.put(position, new WeakReference<Fragment>(photoViewerFragment));
            }
            return item;
        }

        @Override
        public void destroyItem(ViewGroup viewGroup, int position, Object object) {
            super.destroyItem(viewGroup, position, object);
            // The map entry stays, but its reference is emptied, so the caption loop in
            // onOptionsItemSelected skips this page.
            WeakReference<Fragment> fragmentWeakRef = fragmentReferences.get(position);
            if (fragmentWeakRef != null) {
                fragmentWeakRef.clear();
            }
        }
    }

    private String getPhotoPath(int position) {
        String[] paths = getResources().getStringArray(R.array.Gallery171090_photo_files);
        // Out-of-range positions and blank entries both yield "", which every caller tests for.
        // For example, position 2 with the entry "b.jpg" gives
        // "Gallery171090/gallery_608384_626560_171090/b.jpg".
        if ((position >= 0) && (position < paths.length) && !"".equals(paths[position])) {
            return "Gallery171090/gallery_608384_626560_171090/" + paths[position];
        }
        return "";
    }

    protected void onPause() {
        super.onPause();
    }

    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate. Leaving it out would leak the receiver once the
        // activity is gone.
        unregisterReceiver(wallpaperChangedReceiver);
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Same key that onCreate and onRestoreInstanceState read back.
            outState.putBoolean("CaptionState", captionState);
        }
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The flag is restored before super, so it is already current when super restores the
            // rest of the saved state.
            captionState = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    private void setWallpaperWithPermission() {
        // The grant result comes back later in onRequestPermissionsResult, which only proceeds for
        // code 2.
        permissionRequestCode = 2;
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            boolean shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // A rationale is needed when the user has denied the permission before. The dialog's
            // OK button then sends the request.
            if (shouldShowRationale) {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener onPositiveClickListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery171090_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                break;
                            default:
                                break;
                        }
                    }
                };
                // This listener only acts on BUTTON_POSITIVE, and the cancel button reports
                // BUTTON_NEGATIVE, so Cancel just closes the dialog.
                DialogInterface.OnClickListener onNegativeClickListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery171090_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                break;
                            default:
                                break;
                        }
                    }
                };
                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, onPositiveClickListener).setNegativeButton(android.R.string.cancel, onNegativeClickListener).create().show();
            }
            else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
            }
        }
        else {
            // With the permission already granted, the wallpaper is set at once for the visible
            // page.
            setAsWallpaper(viewPager.getCurrentItem());
        }
    }

    private void setAsWallpaper(int position) {
        if (wallpaperEnabled) {
            // The chooser path runs on Gingerbread and later, or when WallpaperHelper asks for it.
            // Otherwise the asset stream is written to WallpaperManager directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useChooser()) {
                String path = getPhotoPath(position);
                if (path != "") {
                    Uri uri = null;
                    // The copy goes into public storage so that another app can be handed a media
                    // store URI for it.
                    Uri pictureUri = copyAssetToPictures(position, wallpaperEnabled);
                    File file = new File(pictureUri.getPath());
                    String filename = file.getAbsolutePath();
                    // Looks up an existing media store row by absolute file path. A match with id
                    // 42 gives the URI EXTERNAL_CONTENT_URI/42.
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, "_data=? ", new String[]{filename}, null);
                    if ((cursor != null) && (cursor.moveToFirst())) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                        uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    }
                    else if (file.exists()) {
                        ContentValues values = new ContentValues();
                        values.put("_data", filename);
                        uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (uri != null) {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(uri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // Lets the app chosen by the user read and write the image through the
                        // content URI.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent setAsIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        // NEW_TASK makes the chosen app open in its own task.
                        setAsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(setAsIntent);
                        }
                        catch (ActivityNotFoundException e) {
                            if (WallpaperHelper.hasFallback()) {
                                WallpaperHelper.showFallback(this);
                            }
                            else {
                                try {
                                    String imagePath = getPhotoPath(position);
                                    if (imagePath != "") {
                                        try {
                                            // Set before the write, so the change broadcast that
                                            // follows shows the success toast.
                                            wallpaperPending = true;
                                            InputStream inputStream = getResources().getAssets().open(imagePath);
                                            try {
                                                WallpaperManager.getInstance(this).setStream(inputStream);
                                            } finally {
                                                // Closed in finally, so the asset stream is released
                                                // even if setStream throws.
                                                inputStream.close();
                                            }
                                            getActivityTitleForAnalytics();
                                        }
                                        catch (IOException ioException) {
                                            // Reset so a later wallpaper change from elsewhere
                                            // does not show a false success toast.
                                            wallpaperPending = false;
                                            Toast.makeText(Gallery171090_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }

                                }
                                catch (NullPointerException nullPointerException) {
                                }
                            }
                        }
                    }
                }
            }
            else {
                // Direct path: the asset stream goes straight to WallpaperManager without a copy
                // or media store entry, and the receiver confirms success.
                String imagePath = getPhotoPath(position);
                if (imagePath != "") {
                    try {
                        wallpaperPending = true;
                        InputStream inputStream = getResources().getAssets().open(imagePath);
                        try {
                            WallpaperManager.getInstance(this).setStream(inputStream);
                        } finally {
                            inputStream.close();
                        }
                        getActivityTitleForAnalytics();
                    }
                    catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(Gallery171090_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    // Copies the photo asset into the public Pictures folder and returns its file:// URI.
    private Uri copyAssetToPictures(int position, boolean isWallpaper) {
        Uri assetUri = null;
        String path = getPhotoPath(position);
        if (path != "") {
            assetUri = Uri.parse(path);
            if (assetUri != null) {
                String filename = assetUri.getLastPathSegment();
                // The extension keeps its dot: "sunset.jpg" gives ".jpg"; "sunset" gives none.
                String ext = filename.contains(".") ? filename.substring(filename.lastIndexOf(".")) : "";
                String baseName = filename;
                // For a wallpaper the base name is "wallpaper" with the asset's extension, so
                // "sunset.jpg" becomes "wallpaper.jpg". When the name is empty, ".jpg" is used.
                if (isWallpaper) {
                    baseName = "wallpaper";
                    if ((filename != null) && !"".equals(filename)) {
                        ext = filename.contains(".") ? filename.substring(filename.lastIndexOf(".")) : "";
                    }
                    else {
                        ext = ".jpg";
                    }
                }
                else {
                    // Outside the wallpaper case, only an empty name is replaced, by "image" and
                    // ".jpg".
                    if ((filename == null) || "".equals(filename)) {
                        ext = ".jpg";
                        baseName = "image";
                    }
                }
                File dirFile;
                // Froyo and later use the platform's public Pictures directory; older builds join
                // the same path by hand. Both end in the same subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    dirFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Hz Muhammed Sözleri");
                }
                else {
                    dirFile = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Hz Muhammed Sözleri");
                }
                if (!dirFile.exists()) {
                    // mkdirs also creates any missing parent folders.
                    dirFile.mkdirs();
                }
                String dirPath = dirFile.getAbsolutePath();
                if (dirPath != null) {
                    dirPath = uniqueFileUri(dirPath, baseName, ext);
                }
                File pictureFile = null;
                // Cleared so the method returns the URI of the copy, not of the asset.
                assetUri = null;
                if (dirPath != null) {
                    assetUri = Uri.parse(dirPath);
                    if (assetUri != null) {
                        pictureFile = new File(assetUri.getPath());
                    }
                }
                if (pictureFile != null) {
                    try {
                        // Reads the asset through a file descriptor; copyStream rethrows any read
                        // or write error so the catch below handles it.
                        AssetFileDescriptor afd = getResources().getAssets().openFd(path);
                        copyStream(afd, pictureFile);
                        // Asks the media scanner to index the new file so gallery apps can see it.
                        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, assetUri);
                        sendBroadcast(scanFileIntent);
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                        // No partial copy is left to be offered, and the user is told.
                        pictureFile.delete();
                        Toast.makeText(Gallery171090_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        // Null when the photo path is empty. After a failed copy this is still the URI of the
        // intended file, which no longer exists.
        return assetUri;
    }

    // Appends a counter to the name until no file with it exists.
    private static String uniqueFileUri(String pathName, String prefix, String suffix) {
        // Tries the plain name first and then counts up. With wallpaper.jpg and wallpaper1.jpg
        // already present, the result ends in wallpaper2.jpg.
        String filename = prefix + suffix;
        File newFile = new File(pathName, filename);
        int count = 0;
        while (newFile.exists()) {
            count++;
            filename = prefix + count + suffix;
            newFile = new File(pathName, filename);
        }
        String resultUri = "file://" + pathName + File.separator + filename;
        return resultUri;
    }

    private Intent createShareChooser(int position) {
        // Null when sharing is disabled or createShareIntent fails; callers then start nothing.
        if (shareEnabled) {
            Intent baseIntent = createShareIntent(position);
            if (baseIntent != null) {
                Intent chooser = Intent.createChooser(baseIntent, getString(R.string.share_using));
                return chooser;
            }
        }
        return null;
    }

    private Intent createShareIntent(int position) {
        if (shareEnabled) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            String assetImagePath = getPhotoPath(position);
            if (assetImagePath != "") {
                // The extension keeps its dot and is taken from the last dot in the asset path, so
                // "x/b.png" gives ".png".
                String extension = assetImagePath.contains(".") ? assetImagePath.substring(assetImagePath.lastIndexOf(".")) : "";
                // Naming the copy after the current time in milliseconds, such as "<millis>.jpg",
                // keeps earlier shared copies from being overwritten.
                String tmpImageName = System.currentTimeMillis() + extension;
                // The copy goes to the app's private files folder, so the receiving app reaches it
                // only through the content URI and read grant added below.
                File imageFile = new File(getFilesDir(), tmpImageName);
                InputStream inputStream = null;
                OutputStream outputStream = null;
                try {
                    inputStream = getAssets().open(assetImagePath);
                    int size;
                    byte[] buffer = new byte[1024];
                    outputStream = new FileOutputStream(imageFile);
                    // Copies in 1 KB chunks until read returns 0 or -1.
                    while ((size = inputStream.read(buffer, 0, 1024)) > 0) {
                        outputStream.write(buffer, 0, size);
                    }
                    outputStream.close();
                    inputStream.close();
                    // Builds the content URI under the authority packageName + ".provider", which
                    // must match the provider the app declares.
                    Uri contentUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", imageFile);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                }
                catch (Exception e) {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    }
                    catch (IOException ioException) {
                    }
                    // Any failure in opening, copying or building the URI closes whatever streams
                    // are open and returns null, so no share is offered.
                    intent = null;
                }
                return intent;
            }
        }
        return null;
    }

    private void updateFragment(int position, boolean captions, boolean animate) {
        // Positions outside 0 to count-1 are ignored. This covers position + 1 on the last page
        // during a scroll.
        if ((position >= 0) && (position < pagerAdapter.getCount())) {
            // instantiateItem returns the live fragment or creates one, and through the override
            // above it also refreshes the stored weak reference.
            PhotoViewerFragment photoViewFragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, position);
            if (photoViewFragment != null) {
                photoViewFragment.setCaptionVisible(captions, animate);
            }
        }
    }

    /**
     * Copies the asset into the file through 8 KB buffered streams. A read or write error is
     * logged and rethrown, and both streams are closed in finally.
     */
    private static void copyStream(AssetFileDescriptor afd, File file) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(afd.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            int count;
            while ((count = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, count);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
            catch (IOException e) {
                e.printStackTrace();
                // An error while closing is also rethrown, so a failed flush of buffered output
                // reaches the caller.
                throw e;
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only code 2, the wallpaper request, is handled here; every other code goes to super.
        if (requestCode == 2) {
            // An empty result array comes from a cancelled request and is treated as a denial, so
            // nothing happens; only a grant sets the wallpaper for the page now shown.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setAsWallpaper(viewPager.getCurrentItem());
            }
        }
        else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
