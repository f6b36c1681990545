package com.mivorio.dev626560.app608384;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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

public class Gallery171085_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    private static MivorioActivity.ParentNavigator parentChecker = new MivorioActivity.ParentNavigator();
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    private int permissionRequestCode;
    int selectedIndex = -1;
    private boolean restoreIndexFromIntent = true;
    private boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
    private boolean wallpaperPending = false;
    private boolean captionsShown = this.captionsEnabled;
    private ImageCache imageCache = null;

    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        private WallpaperChangeReceiver() {
        }

        public final void onReceive(Context context, Intent intent) {
            // Only a change this activity started shows the toast; other WALLPAPER_CHANGED
            // broadcasts are ignored. Toast duration 1 is LENGTH_LONG.
            if (Gallery171085_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, 1).show();
                Gallery171085_Content.this.wallpaperPending = false;
            }
        }
    }

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Live fragments by position, held weakly so the map never keeps a destroyed page alive. A
         * lookup can return a cleared reference, whose get() is null.
         */
        Map<Integer, WeakReference<Fragment>> fragments = new HashMap();

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * The reference is replaced on every call, since super may return a new fragment for a
         * position whose old one was destroyed.
         */
        public final Object instantiateItem(ViewGroup viewGroup, int i) {
            Object instantiateItem = super.instantiateItem(viewGroup, i);
            if (instantiateItem != null) {
                PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) instantiateItem;
                WeakReference weakReference = (WeakReference) this.fragments.get(Integer.valueOf(i));
                if (weakReference != null) {
                    weakReference.clear();
                }
                this.fragments.put(Integer.valueOf(i), new WeakReference(photoViewerFragment));
            }
            return instantiateItem;
        }

        public final void destroyItem(ViewGroup viewGroup, int i, Object obj) {
            super.destroyItem(viewGroup, i, obj);
            WeakReference weakReference = (WeakReference) this.fragments.get(Integer.valueOf(i));
            if (weakReference != null) {
                weakReference.clear();
            }
        }

        public final int getCount() {
            return Gallery171085_Content.this.getResources().getStringArray(R.array.Gallery171085_photo_files).length;
        }

        /**
         * The files, titles and captions arrays are indexed together, so titles and captions must
         * have at least as many entries as files.
         */
        public final Fragment getItem(int i) {
            String[] stringArray;
            String[] stringArray2;
            String[] stringArray3;
            Resources resources = Gallery171085_Content.this.getResources();
            if (resources != null) {
                stringArray = resources.getStringArray(R.array.Gallery171085_photo_files);
                stringArray2 = resources.getStringArray(R.array.Gallery171085_photo_titles);
                stringArray3 = resources.getStringArray(R.array.Gallery171085_photo_captions);
            } else {
                stringArray3 = null;
                stringArray = null;
                stringArray2 = null;
            }
            if (stringArray == null || stringArray2 == null || stringArray3 == null) {
                return null;
            }
            // This prefix must match the one in getPhotoAssetPath, or pages and share/wallpaper
            // would refer to different assets.
            return PhotoViewerFragment.newInstance("Gallery171085/gallery_608384_626560_171085/" + stringArray[i], stringArray2[i], stringArray3[i], Gallery171085_Content.this.captionsShown, Gallery171085_Content.this.imageCache);
        }
    }

    /**
     * Copies the photo at position i into the public Pictures folder and returns its file Uri.
     * With z set, the base name becomes "wallpaper" but the asset's extension is kept:
     * "x/sunset.png" gives wallpaper.png, or wallpaper1.png if that exists. On an IOException the
     * partial copy is deleted and the user told; the Uri is still returned.
     */
    private Uri copyAssetToPictures(int i, boolean z) {
        Uri parse;
        String photoAssetPath = getPhotoAssetPath(i);
        if (photoAssetPath == "" || (parse = Uri.parse(photoAssetPath)) == null) {
            return null;
        }
        String lastPathSegment = parse.getLastPathSegment();
        String substring = lastPathSegment.contains(".") ? lastPathSegment.substring(lastPathSegment.lastIndexOf(".")) : "";
        String str = "image";
        if (z) {
            if (lastPathSegment == null || "".equals(lastPathSegment)) {
                lastPathSegment = "wallpaper";
                substring = ".jpg";
            } else {
                String str2 = "wallpaper";
                substring = lastPathSegment.contains(".") ? lastPathSegment.substring(lastPathSegment.lastIndexOf(".")) : "";
                lastPathSegment = str2;
            }
        } else if (lastPathSegment == null || "".equals(lastPathSegment)) {
            lastPathSegment = str;
            substring = ".jpg";
        }
        // The public Pictures directory is only queried from API 8 up; older versions build the
        // same path by hand.
        File file = Build.VERSION.SDK_INT >= 8 ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Hz Muhammed S\u00f6zleri") : new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Hz Muhammed S\u00f6zleri");
        if (!file.exists()) {
            file.mkdirs();
        }
        String absolutePath = file.getAbsolutePath();
        if (absolutePath != null) {
            absolutePath = uniqueFilePath(absolutePath, lastPathSegment, substring);
        }
        Uri parse2 = absolutePath != null ? Uri.parse(absolutePath) : null;
        File file2 = parse2 != null ? new File(parse2.getPath()) : null;
        if (file2 != null) {
            try {
                copyStream(getResources().getAssets().openFd(photoAssetPath), file2);
                // The media scan lets MediaStore index the copy; setAsWallpaper looks the file up
                // by its _data path afterwards.
                sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", parse2));
            } catch (IOException e) {
                e.printStackTrace();
                file2.delete();
                Toast.makeText(this, R.string.failed_to_set_wallpaper, 1).show();
            }
        }
        return parse2;
    }

    private static String uniqueFilePath(String str, String str2, String str3) {
        String str4 = str2 + str3;
        File file = new File(str, str4);
        int i = 0;
        while (file.exists()) {
            i++;
            str4 = str2 + i + str3;
            file = new File(str, str4);
        }
        return "file://" + str + File.separator + str4;
    }

    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery171085_activity_title);
    }

    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Unpinned detail styles are swapped for their pinned variants; any other style passes through
     * unchanged.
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

    public boolean onContextItemSelected(MenuItem menuItem) {
        boolean z;
        int currentItem = this.pager.getCurrentItem();
        if (currentItem == -1) {
            return super.onContextItemSelected(menuItem);
        }
        // Group ids match those added in onCreateContextMenu: 1 for wallpaper, 3 for share. Group
        // 2 is consumed without action.
        switch (menuItem.getGroupId()) {
            case 1:
                if (this.wallpaperEnabled) {
                    requestStoragePermissionThenSetWallpaper();
                }
                z = true;
                break;
            case 2:
                z = true;
                break;
            case 3:
                if (this.shareEnabled) {
                    Intent createShareChooser = createShareChooser(currentItem);
                    if (createShareChooser != null) {
                        startActivity(createShareChooser);
                    }
                }
                z = true;
                break;
            default:
                z = super.onContextItemSelected(menuItem);
                break;
        }
        return z;
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setToolbarTitle(R.string.Gallery171085_activity_title);
        boolean z = true;
        // Saved state wins over the default, so a caption toggle survives recreation. Without
        // saved state, captions follow captionsEnabled.
        if (bundle != null) {
            z = bundle.getBoolean("CaptionState", true);
        } else if (!this.captionsEnabled) {
            z = false;
        }
        this.captionsShown = z;
        this.imageCache = ImageCache.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.WALLPAPER_CHANGED");
        // Registered here and unregistered in onDestroy. Unregistering a receiver that was never
        // registered throws IllegalArgumentException, so the pair must stay matched.
        registerReceiver(this.wallpaperChangeReceiver, intentFilter);
        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.pager = (PhotoViewPager) findViewById(R.id.pager);
        // Unit 1 is COMPLEX_UNIT_DIP: 16dp becomes 32px at density 2.0.
        this.pager.setPageMargin((int) TypedValue.applyDimension(1, 16.0f, getResources().getDisplayMetrics()));
        this.pager.setAdapter(this.pagerAdapter);
        this.pager.setOnPageChangeListener(this);
        if (this.restoreIndexFromIntent) {
            // -1 means no starting page was passed. The move is made without animation.
            int index = getIntent().getExtras() != null ? getIntent().getExtras().getInt("index_position", -1) : -1;
            if (index != -1) {
                this.pager.setCurrentItem(index, false);
            }
        }
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }

    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.wallpaperEnabled) {
            contextMenu.add(1, 0, 0, (int) R.string.photo_context_menu_wallpaper);
        }
        if (this.shareEnabled) {
            contextMenu.add(3, 0, 0, (int) R.string.photo_context_menu_share);
        }
    }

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
            MenuItem add = menu.add(0, R.id.share, 0, (int) R.string.options_menu_share);
            if (add != null) {
                // 2 is SHOW_AS_ACTION_ALWAYS, keeping share on the toolbar.
                add.setShowAsAction(2);
                if (add != null) {
                    add.setShowAsAction(2);
                    add.setIcon((int) R.drawable.ic_share_black_24dp);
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

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.captions:
                // Only the current page is updated with the animation flag. Other live pages are
                // reached through their weak references and updated without it; the current one is
                // skipped in the loop so it is not updated twice.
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
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageScrolled(int i, float f, int positionOffsetPixels) {
        // While scrolling, page i and page i + 1 can both be on screen, so both get the current
        // caption state.
        updatePageFragment(i, this.captionsShown, false);
        updatePageFragment(i + 1, this.captionsShown, false);
    }

    @Override
    public void onPageSelected(int i) {
        this.pager.activePageItem = null;
        updatePageFragment(i, this.captionsShown, false);
    }

    protected void onPause() {
        super.onPause();
    }

    /**
     * Only the first result is checked. 0 is PERMISSION_GRANTED; a denial does nothing further.
     */
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        switch (i) {
            case 2:
                if (iArr.length > 0 && iArr[0] == 0) {
                    setAsWallpaper(this.pager.getCurrentItem());
                    return;
                }
                return;
            default:
                super.onRequestPermissionsResult(i, strArr, iArr);
                return;
        }
    }

    /**
     * Uses the same "CaptionState" key and default as onCreate and onSaveInstanceState; the key
     * must stay identical in all three.
     */
    protected void onRestoreInstanceState(Bundle bundle) {
        if (bundle != null) {
            this.captionsShown = bundle.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(bundle);
    }

    protected void onResume() {
        super.onResume();
    }

    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (bundle != null) {
            bundle.putBoolean("CaptionState", this.captionsShown);
        }
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    /**
     * Three paths. If permission is held, the wallpaper is set now. If a rationale is due, a
     * dialog asks first. Otherwise the request goes out directly. Request code 2 must match the
     * case in onRequestPermissionsResult.
     */
    private void requestStoragePermissionThenSetWallpaper() {
        boolean z = true;
        this.permissionRequestCode = 2;
        String[] strArr = {"android.permission.WRITE_EXTERNAL_STORAGE"};
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
            z = false;
        }
        if (z) {
            setAsWallpaper(this.pager.getCurrentItem());
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dialogInterface, int i) {
                    switch (i) {
                        // -1 is DialogInterface.BUTTON_POSITIVE. Any other button closes the
                        // dialog without a request.
                        case -1:
                            ActivityCompat.requestPermissions(Gallery171085_Content.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, Gallery171085_Content.this.permissionRequestCode);
                            return;
                        default:
                            return;
                    }
                }
            };
            new android.support.v7.app.AlertDialog.Builder(this).setMessage(getString(R.string.file_save_permission_request)).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
        } else {
            ActivityCompat.requestPermissions(this, strArr, 2);
        }
    }

    protected void setContentView() {
        setContentView((int) R.layout.photo_main);
    }

    private void updatePageFragment(int i, boolean z, boolean z2) {
        PhotoViewerFragment photoViewerFragment;
        // instantiateItem returns the already attached fragment when there is one. Positions
        // outside 0..count-1 are ignored, e.g. i + 1 while on the last page.
        if (i >= 0 && i < this.pagerAdapter.getCount() && (photoViewerFragment = (PhotoViewerFragment) this.pagerAdapter.instantiateItem(this.pager, i)) != null) {
            photoViewerFragment.setCaptionVisible(z, z2);
        }
    }

    // Copies the asset to the file; errors are printed and rethrown after the streams are closed.
    private static void copyStream(AssetFileDescriptor assetFileDescriptor, File file) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] bArr = new byte[8192];
            inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            while (true) {
                int read = inputStream.read(bArr);
                if (read == -1) {
                    break;
                }
                outputStream.write(bArr, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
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
     * Copies the asset into the private files directory as <current millis><extension>, e.g.
     * 12345.png, and shares it through FileProvider. The authority is the package name plus
     * ".provider". Any exception yields null, so sharing then does nothing.
     */
    private Intent createShareIntent(int i) {
        Uri uri;
        if (!this.shareEnabled) {
            return null;
        }
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("image/*");
        String photoAssetPath = getPhotoAssetPath(i);
        if (photoAssetPath == "") {
            return null;
        }
        String substring = photoAssetPath.contains(".") ? photoAssetPath.substring(photoAssetPath.lastIndexOf(".")) : "";
        String currentTimeMillis = String.valueOf(System.currentTimeMillis());
        StringBuilder sb = new StringBuilder();
        sb.append(currentTimeMillis);
        sb.append(substring);
        File file2 = new File(getFilesDir(), sb.toString());
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            inputStream = getAssets().open(photoAssetPath);
            byte[] bArr = new byte[1024];
            fileOutputStream = new FileOutputStream(file2);
            while (true) {
                int read = inputStream.read(bArr, 0, 1024);
                // Stops at end of stream (-1) and also on a zero-length read.
                if (read <= 0) {
                    break;
                }
                fileOutputStream.write(bArr, 0, read);
            }
            fileOutputStream.close();
            inputStream.close();
            uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file2);
            // 1 is FLAG_GRANT_READ_URI_PERMISSION, letting the receiving app read the FileProvider
            // Uri.
            intent.addFlags(1);
            intent.putExtra("android.intent.extra.STREAM", uri);
        } catch (Exception unused) {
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

    private Intent createShareChooser(int i) {
        if (!this.shareEnabled) {
            return null;
        }
        Intent createShareIntent = createShareIntent(i);
        if (createShareIntent != null) {
            return Intent.createChooser(createShareIntent, getString(R.string.share_using));
        }
        return null;
    }

    private String getPhotoAssetPath(int i) {
        String[] stringArray = getResources().getStringArray(R.array.Gallery171085_photo_files);
        // "" marks an out-of-range index or an empty entry; every caller checks for it before
        // using the path.
        if (i < 0 || i >= stringArray.length || "".equals(stringArray[i])) {
            return "";
        }
        return "Gallery171085/gallery_608384_626560_171085/" + stringArray[i];
    }

    private void setAsWallpaper(int i) {
        InputStream assets;
        WallpaperManager instance;
        if (this.wallpaperEnabled) {
            // Below API 9 without a set-as handler, the asset stream goes straight to
            // WallpaperManager. wallpaperPending is raised first so the change broadcast can
            // report success, and lowered again on failure.
            if (Build.VERSION.SDK_INT < 9 && !WallpaperHelper.useChooser()) {
                String photoAssetPath2 = getPhotoAssetPath(i);
                if (photoAssetPath2 != "") {
                    try {
                        this.wallpaperPending = true;
                        assets = getResources().getAssets().open(photoAssetPath2);
                        instance = WallpaperManager.getInstance(this);
                        try {
                            instance.setStream(assets);
                        } finally {
                            assets.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException unused3) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, 1).show();
                    }
                }
                return;
            }
            if (this.wallpaperEnabled) {
                String photoAssetPath = getPhotoAssetPath(i);
                if (photoAssetPath != "") {
                    Uri copyAssetToPictures = copyAssetToPictures(i, this.wallpaperEnabled);
                    File file = new File(copyAssetToPictures.getPath());
                    String absolutePath = file.getAbsolutePath();
                    // Reuses the MediaStore row if the scan already indexed this path. Row id 42
                    // gives EXTERNAL_CONTENT_URI with "/42" appended. Otherwise a row is inserted
                    // for the file, and with neither there is nothing to attach.
                    Cursor query = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{absolutePath}, null);
                    if (query != null && query.moveToFirst()) {
                        int i2 = query.getInt(query.getColumnIndex("_id"));
                        copyAssetToPictures = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(i2));
                    } else if (file.exists()) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("_data", absolutePath);
                        copyAssetToPictures = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    } else {
                        copyAssetToPictures = null;
                    }
                    if (query != null) {
                        query.close();
                    }
                    if (copyAssetToPictures != null) {
                        Intent intent = new Intent("android.intent.action.ATTACH_DATA");
                        intent.setDataAndType(copyAssetToPictures, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // 3 grants read and write access to the Uri. 268435456 is
                        // FLAG_ACTIVITY_NEW_TASK.
                        intent.addFlags(3);
                        Intent createChooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        createChooser.addFlags(268435456);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(createChooser);
                        } catch (ActivityNotFoundException e) {
                            // Reached only when no app handles ATTACH_DATA. The fallback screen is
                            // tried first, then the stream is written directly.
                            if (WallpaperHelper.hasFallback()) {
                                WallpaperHelper.showFallback(this);
                                return;
                            }
                            try {
                                if (photoAssetPath != "") {
                                    try {
                                        this.wallpaperPending = true;
                                        assets = getResources().getAssets().open(photoAssetPath);
                                        instance = WallpaperManager.getInstance(this);
                                        try {
                                            instance.setStream(assets);
                                        } finally {
                                            assets.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException unused) {
                                        this.wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, 1).show();
                                    }
                                }
                            } catch (NullPointerException unused2) {
                                return;
                            }
                        }
                    }
                }
            }
        }
    }
}
