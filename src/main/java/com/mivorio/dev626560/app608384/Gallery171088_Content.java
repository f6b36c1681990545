/*
 * Shows a swipeable gallery of photos bundled as app assets, one PhotoViewerFragment per page,
 * built from parallel string arrays of file names, titles and captions indexed by page position. A
 * single caption-visibility flag survives restarts through the saved-instance bundle. It is pushed
 * to page fragments when pages scroll or are selected and when the options menu toggles it,
 * reaching off-screen pages through weak references the adapter keeps per position. Share copies
 * the current asset into the app's files directory and offers it through a FileProvider Uri in a
 * chooser. Set-as-wallpaper first checks the write-storage permission, then either streams the
 * asset into WallpaperManager or exports it to the public Pictures folder and offers it through
 * ACTION_ATTACH_DATA. A receiver registered in onCreate and unregistered in onDestroy confirms a
 * wallpaper this activity set directly.
 */
package com.mivorio.dev626560.app608384;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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

/**
 * Detail activity hosting the photo pager; the overrides below feed toolbar, analytics, navigation
 * and styling values to the base activity.
 */
public class Gallery171088_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * Builds one fragment per page from the resource arrays and records each instantiated fragment
     * under its position, so the activity can reach pages other than the current one without
     * keeping them alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Keyed by page position. Entries are replaced on re-instantiation and only cleared, never
         * removed, on destroy, so a lookup can yield a reference whose get() returns null.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Clearing the reference makes later caption toggles skip this destroyed page, while
            // the map entry itself stays in place.
            WeakReference<Fragment> fragRef = fragmentRefs.get(position);
            if (fragRef != null) {
                fragRef.clear();
            }
        }

        @Override
        public int getCount() {
            // Read from resources on every call, so the page count is the length of the file-name
            // array; the title and caption arrays must be at least as long or getItem indexes past
            // their end.
            String[] assetFileNames = Gallery171088_Content.this.getResources().getStringArray(R.array.Gallery171088_photo_files);
            return assetFileNames.length;
        }

        @Override
        public Fragment getItem(int pos) {
            Fragment frag = null;

            Resources res = Gallery171088_Content.this.getResources();
            if (res != null) {
                String[] assetFileNames = res.getStringArray(R.array.Gallery171088_photo_files);
                String[] photoTitles = res.getStringArray(R.array.Gallery171088_photo_titles);
                String[] photoCaptions = res.getStringArray(R.array.Gallery171088_photo_captions);

                if (assetFileNames != null && photoTitles != null && photoCaptions != null) {
                    // The asset path is the fixed folder prefix plus the file name. The fragment
                    // also receives the current caption state and the shared image cache, so a
                    // page created after a toggle starts in the right state.
                    frag = PhotoViewerFragment.newInstance("Gallery171088/gallery_608384_626560_171088/" + assetFileNames[pos],
                            photoTitles[pos], photoCaptions[pos], Gallery171088_Content.this.captionState, Gallery171088_Content.this.imageCache);
                }
            }

            return frag;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Keep a weak reference to each instantiated fragment so that caption state
            // changes can be applied to fragments that are not currently shown.
            Object obj = super.instantiateItem(container, position);
            if (obj != null) {
                // The cast holds because getItem only ever creates PhotoViewerFragment pages.
                PhotoViewerFragment frag = (PhotoViewerFragment) obj;
                // Any previous reference for this position is cleared before being replaced by the
                // new one.
                WeakReference<Fragment> oldFragRef = fragmentRefs.get(position);
                if (oldFragRef != null) {
                    oldFragRef.clear();
                }

                fragmentRefs.put(position, new WeakReference<Fragment>(frag));
            }

            return obj;
        }
    }

    int contentId = -1;
    PhotoPagerAdapter adapter;
    PhotoViewPager pager;
    /**
     * When true, onCreate jumps to the page named by the launching intent's index_position extra.
     */
    private boolean restorePosition = true;
    /**
     * Static, so one navigator is shared by every instance of this activity; it is consulted only
     * by isParentReachable.
     */
    private static MivorioActivity.ParentNavigator parentNavigator = new MivorioActivity.ParentNavigator();
    /**
     * Evaluated once per instance at construction; it gates both the wallpaper menu entries and
     * setAsWallpaper itself.
     */
    private boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Set just before the asset is streamed into WallpaperManager; the receiver toasts only while
     * it is true and then resets it, so wallpaper changes made elsewhere stay silent.
     */
    private boolean wallpaperPending = false;
    /**
     * True means captions are shown. This starting value is replaced in onCreate and again in
     * onRestoreInstanceState.
     */
    private boolean captionState = captionsEnabled;
    /**
     * Obtained in onCreate and handed to every page fragment the adapter creates.
     */
    private ImageCache imageCache = null;

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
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
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery171088_activity_title);
    }

    @Override
    protected int getDetailOverridesResId() {
        int resId = super.getDetailOverridesResId();
        // Photo details always use the pinned variant of the detail style
        if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        // Only the unpinned variants are remapped, e.g. UnpinnedNoImage becomes PinnedNoImage; any
        // other style id, pinned or not, is returned unchanged.
        return resId == R.style.DetailOverrides_UnpinnedNoImage ? R.style.DetailOverrides_PinnedNoImage : resId;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Listens for ACTION_WALLPAPER_CHANGED; it reports success only for changes this activity
     * started through WallpaperManager.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Gallery171088_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery171088_Content.this.wallpaperPending = false;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery171088_activity_title);

        // A saved bundle takes priority, with a missing key defaulting to true; a fresh launch
        // uses captionsEnabled.
        this.captionState = (savedInstanceState != null) ? savedInstanceState.getBoolean("CaptionState", true) : this.captionsEnabled;

        this.imageCache = ImageCache.getInstance(this);

        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Must stay paired with unregisterReceiver in onDestroy; unregistering a receiver that was
        // never registered throws IllegalArgumentException.
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        adapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = (PhotoViewPager) findViewById(R.id.pager);
        // 16 dp is converted with the display density, e.g. density 2.0 gives a 32 px gap between
        // pages.
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        pager.setAdapter(adapter);
        // This activity is the page listener, so scrolling and selection drive the caption
        // refreshes further down.
        pager.setOnPageChangeListener(this);

        if (restorePosition) {
            int i = -1;

            Intent myIntent = getIntent();
            Bundle extras = myIntent.getExtras();
            if (extras != null) {
                // -1 is the default when the extra is absent and means no jump, leaving the pager
                // on page 0.
                i = extras.getInt("index_position", -1);
            }

            // Passing false jumps straight to the page without a scroll animation on open.
            if (i != -1)
                pager.setCurrentItem(i, false);
        }

        // load ads
        AdLoader.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (this.wallpaperEnabled) {
            // The group id, not the item id, identifies the action: group 1 is wallpaper and group
            // 3 is share, matching the switch in onContextItemSelected.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (this.shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The action applies to the page currently shown in the pager, whichever view opened the
        // menu.
        int position = pager.getCurrentItem();
        if (position != -1) {
            int groupId = item.getGroupId();
            switch (groupId) {
                case 1:
                    if (this.wallpaperEnabled)
                        setWallpaperWithPermission();

                    return true;

                // Group 2 is consumed with no action.
                case 2:
                    return true;

                case 3:
                    if (this.shareEnabled) {
                        Intent intent = createChooserIntent(position);
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }

                    return true;
            }
        }

        // Any other group is passed on to the base activity.
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Our base handles the restoration of all the details - we just need to add our Captions
        // state here.
        if (savedInstanceState != null)
            this.captionState = savedInstanceState.getBoolean("CaptionState", true);

        // Caption state is read before the base restores, so it is already set when restoration
        // reaches the fragments.
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Our base handles the saving of all the details - we just need to add our
        // Captions state here.
        if (savedInstanceState != null)
            savedInstanceState.putBoolean("CaptionState", this.captionState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The inflated items are removed afterwards for each feature that is switched off.
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            if (!this.captionsEnabled) {
                menu.removeItem(R.id.captions);
            }

            if (!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (this.shareEnabled) {
            // Share is added in code under the R.id.share id so that onOptionsItemSelected matches
            // it; it is always shown as a toolbar action.
            MenuItem shareMenuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareMenuItem != null) {
                shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareMenuItem != null) {
                    shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.share:
                Intent intent = createChooserIntent(this.pager.getCurrentItem());
                if (intent != null) {
                    startActivity(intent);
                }

                return true;

            case R.id.set_as_wallpaper:
                setWallpaperWithPermission();

                return true;

            case R.id.captions:
                // Flips the shared flag first, so pages created from now on also get the new state
                // through getItem.
                this.captionState = !this.captionState;

                // Refresh the current fragment in the pager and tell it to animate the
                // size change.
                int currentItem = this.pager.getCurrentItem();
                updateFragment(currentItem, this.captionState, true);

                // Propagate the captions state change to the other fragments.
                for (int i = 0; i < this.adapter.getCount(); i++) {
                    Fragment fragment = null;
                    // Positions never instantiated have no entry and destroyed pages have cleared
                    // references; both give null, so only live fragments other than the current
                    // one are updated, without animation.
                    WeakReference<Fragment> fragRef = this.adapter.fragmentRefs.get(i);
                    if (fragRef != null) {
                        fragment = fragRef.get();
                    }
                    PhotoViewerFragment pageFragment = (PhotoViewerFragment) fragment;
                    if (i != currentItem && pageFragment != null) {
                        pageFragment.setCaptionVisible(this.captionState, false);
                    }
                }

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void updateFragment(int position, boolean captionsVisible, boolean animated) {
        // The bounds check makes out-of-range calls harmless, e.g. with 5 photos onPageScrolled(4,
        // …) asks for position 5, which is skipped.
        final int adapterItemCount = this.adapter.getCount();
        if (position >= 0 && position < adapterItemCount) {
            // FragmentStatePagerAdapter returns the existing fragment for this position when it
            // holds one and otherwise creates it via getItem; either way the override above
            // refreshes the weak reference.
            PhotoViewerFragment pageFragment = (PhotoViewerFragment) this.adapter.instantiateItem(this.pager, position);
            if (pageFragment != null) {
                pageFragment.setCaptionVisible(captionsVisible, animated);
            }
        }
    }

    @Override
    public void onDelayedAdLoad() {

        super.onDelayedAdLoad();

        // load ads
        AdLoader.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }

    @Override
    protected void onPause() {

        super.onPause();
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
    public void onDestroy() {
        super.onDestroy();

        // Balances the registerReceiver call made in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    //region "Photo Utils"

    private String getPhotoPath(int position) {
        // An empty string means there is no photo for this position, and every caller tests for
        // it.
        String result = "";
        String[] photoFileNames = this.getResources().getStringArray(R.array.Gallery171088_photo_files);

        // Returns empty for an out-of-range position or an empty array entry, e.g. position 3 with
        // a 3-entry array.
        if (position >= 0 && position < photoFileNames.length && !"".equals(photoFileNames[position])) {
            result = "Gallery171088/gallery_608384_626560_171088/" + photoFileNames[position];
        }

        return result;
    }

    private Uri exportPhoto(int position, boolean forWallpaper) {
        Uri uri = null;
        File exportFileObj = null;
        String source = getPhotoPath(position);

        if (source != "") {
            // The asset path is parsed only to take its last segment, e.g. ".../sea.jpg" gives
            // "sea.jpg".
            uri = Uri.parse(source);

            if (uri != null) {
                // The exported file keeps the asset's file name and extension where possible
                String uriLastSegment = uri.getLastPathSegment();
                String pictureName = uriLastSegment;
                // The extension keeps its dot: "sea.jpg" gives ".jpg"; "sea" gives none.
                String pictureExtension = uriLastSegment.contains(".") ? uriLastSegment.substring(uriLastSegment.lastIndexOf(".")) : "";

                if (forWallpaper) {
                    // Every wallpaper export is named "wallpaper" plus the asset's extension;
                    // uniqueFileUri then adds a counter, so earlier exports are not overwritten.
                    pictureName = "wallpaper";

                    // Preserve original picture extension, if possible
                    if (uriLastSegment == null || "".equals(uriLastSegment)) {
                        pictureExtension = ".jpg";
                    }
                } else if (uriLastSegment == null || "".equals(uriLastSegment)) {
                    pictureName = "image";
                    pictureExtension = ".jpg";
                }

                File exportDir;

                // API 8 and later ask for the public Pictures directory; older builds assemble the
                // same path under external storage by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    exportDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Hz Muhammed Sözleri");
                } else {
                    exportDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Hz Muhammed Sözleri");
                }

                if (!exportDir.exists()) {
                    // We create the export directory for images only if it isn't there
                    exportDir.mkdirs();
                }

                String absolutePath = exportDir.getAbsolutePath();

                if (absolutePath != null) {
                    absolutePath = uniqueFileUri(absolutePath, pictureName, pictureExtension);
                }

                // From here uri refers to the export file, not the asset, and that is what the
                // method returns.
                uri = absolutePath != null ? Uri.parse(absolutePath) : null;

                if (uri != null) {
                    exportFileObj = new File(uri.getPath());
                }

                if (exportFileObj != null) {
                    try {
                        // Copy the photo asset out of the APK into the export folder
                        AssetFileDescriptor photoFd = getResources().getAssets().openFd(source);
                        copyStream(photoFd, exportFileObj);

                        // Let the media scanner know about the exported photo
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    } catch (IOException exc) {
                        exc.printStackTrace();
                        // No partial copy is left to be offered, and the user is told.
                        exportFileObj.delete();
                        // Exports made here come from the wallpaper flow, so the failure message
                        // is the wallpaper one.
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        // Returns null for an empty photo path. After a failed copy the Uri still names the
        // deleted file, so setAsWallpaper finds neither a media row nor the file and offers
        // nothing.
        return uri;
    }

    private static String uniqueFileUri(String directory, String fileName, String extension) {
        String finalFileName = fileName + extension;
        File fileObj = new File(directory, finalFileName);
        int counter = 0;

        while (fileObj.exists()) {
            counter++;
            finalFileName = fileName + counter + extension;
            fileObj = new File(directory, finalFileName);
        }

        String uriResult = "file://" + directory + File.separator + finalFileName;

        return uriResult;
    }

    /**
     * Copy the assetFileDescriptor to the destination location using a 8K buffer.
     */
    private static void copyStream(AssetFileDescriptor assetFileDescriptor, File dst) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            byte[] buf = new byte[8192];

            in = new BufferedInputStream(assetFileDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dst));

            int len;

            // read returns -1 only at end of stream; each chunk writes just the len bytes actually
            // read.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            // Input is closed before output; closing the buffered output also flushes it to the
            // file.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ioex) {
                    ioex.printStackTrace();
                    throw ioex;
                }
            }

            if (out != null) {
                try {
                    out.close();
                } catch (IOException ioex) {
                    ioex.printStackTrace();
                    throw ioex;
                }
            }
        }
    }

    private void setAsWallpaper(int position) {
        if (this.wallpaperEnabled) {
            // The direct WallpaperManager route is used only before Gingerbread and when
            // WallpaperHelper does not ask for the chooser; every other case exports the file and
            // offers it to other apps.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.useChooser()) {
                // Set the wallpaper directly from the asset
                String source = getPhotoPath(position);

                if (source != "") {
                    try {
                        // Set before setStream so the broadcast that follows is recognised by the
                        // receiver as this activity's change.
                        this.wallpaperPending = true;

                        WallpaperManager manager = WallpaperManager.getInstance(this);
                        AssetManager assets = getResources().getAssets();
                        InputStream streamIn = assets.open(source);
                        try {
                            manager.setStream(streamIn);
                        } finally {
                            streamIn.close();
                        }

                        getActivityTitleForAnalytics();
                    } catch (IOException exc) {
                        // Reset on failure so a later unrelated wallpaper change does not produce
                        // the success toast.
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                if (this.wallpaperEnabled) {
                    String source = getPhotoPath(position);

                    if (source != "") {
                        // Export the image to Pictures, find (or create) its media store entry and
                        // offer it to the system through ACTION_ATTACH_DATA.
                        Uri wallpaperUri = exportPhoto(position, this.wallpaperEnabled);
                        File exportFileObj = new File(wallpaperUri.getPath());
                        String fileAbsolutePath = exportFileObj.getAbsolutePath();
                        ContentResolver cr = this.getContentResolver();
                        // Looks for an existing MediaStore image row whose DATA column equals the
                        // export file's absolute path.
                        Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{fileAbsolutePath}, null);
                        Uri mediaUri = null;

                        if (cur != null && cur.moveToFirst()) {
                            // The row id is appended to the images collection Uri, e.g. id 42
                            // gives that collection Uri followed by "/42".
                            int id = cur.getInt(cur.getColumnIndex(MediaStore.MediaColumns._ID));
                            mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else {
                            if (exportFileObj.exists()) {
                                // The exported file is not in the media store yet, so add it
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.Media.DATA, fileAbsolutePath);
                                // insert returns the new row's content Uri, which the chooser then
                                // offers instead of a file Uri.
                                mediaUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            }
                        }
                        if (cur != null) {
                            cur.close();
                        }

                        if (mediaUri != null) {
                            Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            String mimeType = "image/*";
                            wallpaperIntent.setDataAndType(mediaUri, mimeType);
                            wallpaperIntent.putExtra("mimeType", mimeType);
                            // Grants the chosen app access to the content Uri for both reading and
                            // writing.
                            wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooser = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
                            // Added to the chooser intent, so the chosen app starts in its own
                            // task.
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            getActivityTitleForAnalytics();

                            try {
                                // ActivityNotFoundException leads to the fallbacks below:
                                // WallpaperHelper's own fallback if it has one, otherwise a direct
                                // set from the asset.
                                startActivity(chooser);
                            } catch (ActivityNotFoundException exc) {
                                // No activity can handle the chooser: fall back to the wallpaper helper,
                                // or set the wallpaper directly from the asset
                                if (WallpaperHelper.hasFallback()) {
                                    WallpaperHelper.showFallback(this);
                                } else {
                                    try {
                                        if (source != "") {
                                            // Same direct route as the pre-Gingerbread branch,
                                            // with the pending flag managed the same way.
                                            this.wallpaperPending = true;
                                            WallpaperManager manager = WallpaperManager.getInstance(this);
                                            AssetManager assets = getResources().getAssets();
                                            InputStream streamIn = assets.open(source);
                                            try {
                                                manager.setStream(streamIn);
                                            } finally {
                                                streamIn.close();
                                            }

                                            getActivityTitleForAnalytics();
                                        }
                                    } catch (IOException e) {
                                        this.wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    } catch (NullPointerException e) {

                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private void setWallpaperWithPermission() {
        // Stored so that a request made from the rationale dialog is routed to the wallpaper case
        // in onRequestPermissionsResult.
        this.requestCode = REQUEST_CODE_FOR_SET_AS_WALLPAPER;

        // With the storage permission already granted the wallpaper is set at once; otherwise a
        // request is made, with a rationale dialog first when the system asks for one.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Both dialog buttons share one listener, but only the positive button makes the
            // request; cancel just closes the dialog.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery171088_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        requestCode);
                                break;
                        }
                    }
                };

                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                builder.setMessage(message)
                        .setPositiveButton(android.R.string.ok, okListener)
                        .setNegativeButton(android.R.string.cancel, okListener)
                        .create().show();
            } else {
                // The request code matches the case in onRequestPermissionsResult, which resumes
                // the wallpaper flow on the page current at that time.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery171088_Content.REQUEST_CODE_FOR_SET_AS_WALLPAPER);
            }
        } else {
            setAsWallpaper(pager.getCurrentItem());
        }
    }

//endregion

    // Page scroll state changed
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    // Page scrolled: refresh the caption state of the visible pages
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While dragging, the page at position and the one after it can both be on screen, so both
        // get the current caption state without animation.
        updateFragment(position, this.captionState, false);
        updateFragment(position + 1, this.captionState, false);
    }

    // Page selected
    @Override
    public void onPageSelected(int position) {
        // Clears the pager's activePageItem before the newly selected page is refreshed.
        pager.activePageItem = null;
        updateFragment(position, this.captionState, false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case Gallery171088_Content.REQUEST_CODE_FOR_SET_AS_WALLPAPER:
                // An empty result array or a denial leaves the wallpaper unset without any
                // message.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pager.getCurrentItem());
                }
                break;
            default:
                // Other request codes are handled by the base activity.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

//region "Intent Creators"

    private Intent createShareIntent(int position) {
        // Returns null when sharing is off; createChooserIntent checks the same flag.
        if (!this.shareEnabled)
            return null;

        Intent result = null;

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");

        String source = getPhotoPath(position);
        if (source != "") {
            // The extension is taken from the full asset path, e.g. ".../sea.jpg" gives ".jpg".
            // The folder prefix contains no dot, so a name without an extension gives "".
            String extension = source.contains(".") ? source.substring(source.lastIndexOf(".")) : "";
            // Named by the current time in milliseconds, so each share writes a new file in the
            // private files directory, e.g. a clock value of 123456 gives "123456.jpg".
            String fileName = System.currentTimeMillis() + extension;
            File file = new File(this.getFilesDir(), fileName);
            InputStream inputStream = null;
            FileOutputStream fileOutput = null;

            try {
                inputStream = getAssets().open(source);
                byte[] buffer = new byte[1024];
                int len;
                fileOutput = new FileOutputStream(file);

                // The loop ends when read returns -1 at end of stream; with a non-empty buffer it
                // does not return 0.
                while ((len = inputStream.read(buffer, 0, buffer.length)) > 0) {
                    fileOutput.write(buffer, 0, len);
                }

                fileOutput.close();
                inputStream.close();

                // Share the copied asset through a FileProvider Uri with read permission granted
                Uri shareUri = FileProviderWrapper.getUriForFile(this.getApplicationContext(), this.getPackageName() + ".provider", file);

                // The read grant lets the receiving app open the content Uri without any storage
                // permission of its own.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, shareUri);
                result = intent;
            } catch (Exception exc) {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (fileOutput != null) {
                        fileOutput.close();
                    }
                } catch (IOException ioe) {
                }
                result = null;
            }
        }

        return result;
    }

    private Intent createChooserIntent(int position) {
        if (!this.shareEnabled)
            return null;

        Intent result = createShareIntent(position);

        if (result != null) {
            String chooserTitle = getString(R.string.share_using);
            // The send intent is wrapped in a chooser titled with share_using; null passes
            // straight through.
            result = Intent.createChooser(result, chooserTitle);
        }

        return result;
    }

//endregion

    //region "Request Codes"
    private int requestCode;
    /**
     * Routed to the wallpaper case in onRequestPermissionsResult; setWallpaperWithPermission also
     * stores it in requestCode for the rationale dialog's request.
     */
    private static final int REQUEST_CODE_FOR_SET_AS_WALLPAPER = 2;
    //endregion
}
