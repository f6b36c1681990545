/*
 * Shows the app's bundled asset photos as a grid of thumbnails and lets the user open one, share
 * it or set it as wallpaper. onCreate sizes the grid columns from the display and builds a
 * PhotoAdapter; each PhotoViewHolder sends taps to onPhotoClick and builds a context menu whose
 * group id picks the action and whose item id is the adapter position. The wallpaper action needs
 * storage-write permission first, so the position is parked in pendingItemId until
 * onRequestPermissionsResult or the immediate grant calls setAsWallpaper. That method either
 * streams the asset straight into WallpaperManager or copies it to the public Pictures folder,
 * registers it with the media store and offers a "Set as" chooser. The wallpaperPending flag is
 * raised before a direct set and cleared by WallpaperReceiver when the system broadcasts a
 * wallpaper change, which also shows the success toast.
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

public class Gallery171089 extends MivorioActivity implements PhotoClickListener {


    /**
     * Static because the static nested PhotoViewHolder reads it to decide whether to offer a
     * context menu and a share entry.
     */
    private static boolean shareEnabled = true;
    /**
     * Evaluated once when the class loads; every wallpaper path and the wallpaper menu entry check
     * it.
     */
    private static boolean wallpaperEnabled = !WallpaperSupport.isDisabled();

    /**
     * Shared helper that answers whether the parent screen can be reached, asked with the
     * "material" key in isParentReachable.
     */
    private static MivorioActivity.ParentNavigator appHelper = new MivorioActivity.ParentNavigator();

    PhotoAdapter photoAdapter;
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;

    /**
     * -1 means not resolved yet; onCreate fills it once from ThemeResolver.
     */
    int themeId = -1;
    /**
     * Request code handed to the permission request; it must match the case 2 branch in
     * onRequestPermissionsResult.
     */
    int permissionRequestCode;

    /**
     * Adapter position of the photo waiting for the permission answer, because the permission
     * callback only receives the request code.
     */
    private int pendingItemId;

    // Wallpaper support
    private int lastSelectedIndex = -1;
    /**
     * Raised just before the direct WallpaperManager call and lowered on failure or by
     * WallpaperReceiver, so the success toast only shows for a change this screen started.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
     * activity.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    // Layout options
    private int columnWidth = 0;
    private int columnCount = 0;
    /**
     * 1 selects the grid layout with spacing decoration; 0 or any other value gives a plain
     * vertical list.
     */
    private int layoutStyle = 1;

    private Uri savePhotoToGallery(final int index, boolean isWallpaper) {
        String fileName = "";
        String asset = getPhotoAssetPath(index);
        if (asset != null && !asset.equals("")) {
            Uri uri = Uri.parse(asset);
            if (uri != null) {
                fileName = uri.getLastPathSegment();
                // Keeps the dot, so "sunset.png" gives ".png" and a name with no dot gives an
                // empty extension.
                String extension = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";

                // For wallpapers the base name is replaced by "wallpaper" while the original
                // extension is kept, so "sunset.png" is saved as "wallpaper.png" (or a numbered
                // variant).
                if (isWallpaper) {
                    if (fileName != null && !"".equals(fileName)) {
                        extension = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";
                        fileName = "wallpaper";
                    } else {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    }

                } else {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "image";
                        extension = ".jpg";
                    }
                }

                // use system public pictures folder
                File destFolder;
                // API levels from FROYO on ask the system for the public Pictures directory; older
                // ones build the same path under the external storage root by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    destFolder = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Hz Muhammed Sözleri");
                } else {
                    destFolder = new File(Environment.getExternalStorageDirectory()
                            + File.separator + "Pictures" + File.separator + "Hz Muhammed Sözleri");
                }
                // mkdirs creates any missing parent folders as well; its result is not checked, so
                // a failure only shows up later as an IOException during the copy.
                if (! destFolder.exists() ) {
                    destFolder.mkdirs();
                }
                String destName = destFolder.getAbsolutePath();
                if (destName != null) {
                    destName = uniqueFileUrl(destName, fileName, extension);
                }
                Uri destUri = null;
                File destFile = null;
                if (destName != null) {
                    destUri = Uri.parse(destName);
                    if (destUri != null)
                        destFile = new File(destUri.getPath());
                }
                // On a copy failure the half-written file is removed so the media scanner never
                // sees it; the URI is still returned to the caller.
                if (destFile != null) {
                    try {
                        // copy photo contents from the assets to the new file
                        AssetFileDescriptor descriptor = getResources().getAssets().openFd(asset);
                        copyAssetToFile(descriptor, destFile);
                        // notify media scanner that a new file exists
                        Intent scanIntent = new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri );
                        sendBroadcast( scanIntent );
                    } catch (IOException e) {
                        e.printStackTrace();
                        // no partial copy is left to be offered, and the user is told
                        destFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                return destUri;
            }
        }
        return null;
    }

    /**
     * Streams the asset behind the descriptor into outputFile, closing both streams whether or not
     * the copy succeeds and rethrowing any IOException so the caller can clean up.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File outputFile) throws IOException {
        // open raw streams to input/output files, make sure they get closed if there's trouble
        InputStream input = null;
        OutputStream output = null;
        try {
            // Copies in 8 KB blocks; the buffered wrappers cut down on small reads and writes to
            // the underlying streams.
            byte[] buffer = new byte[8192];
            input = new BufferedInputStream(afd.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(outputFile));

            // copy file by block
            int size;
            // read returns -1 only at end of stream, and only the first size bytes of the buffer
            // are valid on each pass, so a short final block is written exactly.
            while ((size = input.read(buffer)) != -1) {
                output.write(buffer, 0, size);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // cleanup any streams that were successfully created
            try {
                if (input != null) input.close();
                if (output != null) output.close();
            } catch (IOException ioe) {
                ioe.printStackTrace();
                throw ioe;
            }
        }
    }

    private static String uniqueFileUrl(String path, String fileName, String ext) {
        String candidate = fileName + ext;
        int count = 0;
        File file = new File(path, candidate);
        while (file.exists()) {
            count++;
            candidate = fileName + count + ext;
            file = new File(path, candidate);
        }
        return "file://" + path + File.separator + candidate;
    }

    /**
     * Maps a photo index to its path inside the app assets, using the full-size photo list rather
     * than the thumbnail list the adapter reads.
     */
    private String getPhotoAssetPath(int index) {
        String asset;
        String[] photoFiles = getResources().getStringArray(R.array.Gallery171089_photo_files);
        // An empty entry in the resource array yields an empty path, which every caller treats as
        // "no photo for this index" and stops.
        if ("".equals(photoFiles[index])) asset = "";
        else asset = "Gallery171089/gallery_608384_626560_171089/"  + photoFiles[index];
        return asset;
    }

    /**
     * Sets the photo at itemId as wallpaper, either directly through WallpaperManager or by
     * handing a media-store URI to a "Set as" chooser, falling back to a helper screen or the
     * direct call when no chooser target exists.
     */
    private void setAsWallpaper(int itemId) {
        if (!wallpaperEnabled) return;

        String asset;
        // Before GINGERBREAD, and unless WallpaperHelper asks for the chooser, the asset stream
        // goes straight to WallpaperManager with no file copy or media-store entry.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.useChooser()) {
            asset = getPhotoAssetPath(itemId);
            if (asset == null || asset.equals("")) return;
            // old wallpaper API
            try {
                // Raised before setStream so the wallpaper-changed broadcast that follows finds it
                // set and shows the success toast.
                wallpaperPending = true;
                InputStream iStream = getResources().getAssets().open(asset);
                try {
                    WallpaperManager.getInstance(this).setStream(iStream);
                } finally {
                    iStream.close();
                }
                getActivityTitleForAnalytics();
            } catch (IOException e) {
                wallpaperPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
            return;
        }

        if (!wallpaperEnabled) return;

        asset = getPhotoAssetPath(itemId);
        if (asset == null || asset.equals("")) return;

        // save the wallpaper to the shared photos folder
        Uri fileUri = savePhotoToGallery(itemId, wallpaperEnabled);
        // look up the saved file in the media store to get a content URI
        File file = new File(fileUri.getPath());
        String filePath = file.getAbsolutePath();
        // Looks for an existing media-store row whose DATA column equals the saved file's absolute
        // path, to reuse its id as a content URI.
        Cursor cursor = getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);

        Uri contentUri = null;
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    String.valueOf(id));
        } else if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            contentUri = getContentResolver()
                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        if (cursor != null) {
            cursor.close();
        }
        // Without a content URI (no row found and nothing inserted) no chooser is shown and the
        // method simply ends.
        if (contentUri != null) {
            // use "Set as" intent to let the user select how to set the image
            Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
            setAsIntent.setDataAndType(contentUri, "image/*");
            setAsIntent.putExtra("mimeType", "image/*");
            // The receiving app gets read and write grants on the content URI so it can open the
            // image without storage permission of its own.
            setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            setAsIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Intent chooser = Intent.createChooser(setAsIntent,
                    getString(R.string.set_as_chooser_title));
            // The chooser starts in a new task, separate from this activity's back stack.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivityTitleForAnalytics();
            try {
                startActivity(chooser);
                return;
            } catch (ActivityNotFoundException e) {
                // When no activity handles ACTION_ATTACH_DATA, a helper-provided fallback screen
                // takes priority over setting the wallpaper directly.
                if (WallpaperHelper.hasFallback()) {
                    WallpaperHelper.showFallback(this);
                    return;
                }
                // fall back to old wallpaper API
                try {
                    if (asset == null || asset.equals("")) return;
                    try {
                        wallpaperPending = true;
                        InputStream iStream = getResources().getAssets().open(asset);
                        try {
                            WallpaperManager.getInstance(this).setStream(iStream);
                        } finally {
                            iStream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException exc) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                } catch (NullPointerException exc) {
                    // ignored
                }
            }
        }
    }

    /**
     * Opens the detail screen, loaded by class name, at the tapped position passed as the
     * "index_position" extra; CLEAR_TOP removes screens above an existing instance, and a missing
     * class leaves the tap with no effect.
     */
    @Override
    public final void onPhotoClick(int position) {
        try {
            Class<?> theClass = Class.forName("com.mivorio.dev626560.app608384.Gallery171089_Content");
            Intent intent = new Intent(this, theClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityNavigator.start(this, intent);
        } catch (ClassNotFoundException e) {
            // ignored
        }
    }

    /**
     * Title reported to analytics is the same string resource used for the toolbar title.
     */
    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery171089_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Class names of possible parent screens, read from a string-array resource.
     */
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * Reachability of the parent screen is delegated to the shared ParentNavigator.
     */
    @Override
    protected boolean isParentReachable() {
        return appHelper.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() { return true; }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        // RecyclerView reports position -1 for a holder that is not bound, so such items go to the
        // superclass instead of indexing the photo arrays.
        if (itemId == -1) {
            return super.onContextItemSelected(item);
        }

        // Group ids mirror those added in PhotoViewHolder.onCreateContextMenu: 1 for wallpaper, 3
        // for share; group 2 is consumed without action.
        switch (item.getGroupId()) {
            case 1:
                // set as wallpaper
                if (wallpaperEnabled) {
                    // The position is stored before any dialog or permission prompt because those
                    // callbacks lose the MenuItem.
                    permissionRequestCode = 2;
                    pendingItemId = itemId;
                    if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                        // If the user declined before, an explanation dialog is shown first; only
                        // its OK button requests the permission, and Cancel leaves the request
                        // undone.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String permissionMessage = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Only the positive button is handled, so the negative button
                                    // just dismisses the dialog.
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery171089.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    permissionRequestCode);
                                            break;
                                    }
                                }
                            };
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage(
                                    permissionMessage)
                                    .setPositiveButton(android.R.string.ok, listener)
                                    .setNegativeButton(android.R.string.cancel, listener)
                                    .create()
                                    .show();

                        } else {
                            // First request or "don't ask again": the system prompt is requested
                            // directly, and its answer arrives in onRequestPermissionsResult.
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    permissionRequestCode);
                        }
                    } else {
                        // Permission already held, so the wallpaper is set at once with the stored
                        // position.
                        setAsWallpaper(pendingItemId);
                    }
                }
                return true;

            case 2:
                return true;

            case 3:
                // share the image
                if (shareEnabled) {
                    Intent shareIntent = null;
                    String assetPath;
                    if (shareEnabled) {
                        // pass the image as a stream from the asset provider
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");
                        assetPath = getPhotoAssetPath(itemId);
                        if (assetPath == null || assetPath.equals("")) {
                            shareIntent = null;
                        } else {
                            shareIntent.putExtra(Intent.EXTRA_STREAM,
                                    Uri.parse("content://com.mivorio.dev626560.app608384.provider.FileAssetProvider/" + assetPath));
                            String title = getString(R.string.share_using);
                            // Create intent to show the chooser dialog
                            shareIntent = Intent.createChooser(shareIntent, title);
                        }
                    }
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                return true;

            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Listens for system wallpaper changes so WallpaperReceiver can confirm a wallpaper set
        // from this screen.
        IntentFilter wallpaperChangedIntentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperChangedIntentFilter);

        // Resolved only on the first create of this instance; a preset value is left alone.
        if (themeId == -1)
            themeId = ThemeResolver.getThemeId(this);

        setToolbarTitle(R.string.Gallery171089_activity_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            // Starts from a third of the shorter side; on a 1000x1920 screen this is min(333, 640)
            // = 333 pixels.
            columnWidth = Math.min(display.getWidth()/3, display.getHeight()/3);
            // 1000 / 333 gives 3 whole columns, and the following check bumps it to 4 because 1000
            // / 333.0 is slightly above 3.
            columnCount = display.getWidth() / columnWidth;
            // don't leave an awkward empty space at end of row
            if (columnCount < (double)display.getWidth() / (double)columnWidth) columnCount++;
            // Columns are then widened to fill the row exactly: 1000 / 4 = 250 pixels each, and a
            // 1080-wide screen stays at 3 columns of 360.
            columnWidth = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true); // improves performance if view size doesn't change based on contents
            // The choice of manager follows layoutStyle, which defaults to the grid.
            switch (layoutStyle) {
                case 0: layoutManager = new LinearLayoutManager(this);
                    break;
                case 1: layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default: layoutManager = new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager(layoutManager);

            photoAdapter = new Gallery171089.PhotoAdapter(this, columnWidth, this);
            // Spacing decoration is added only to the grid layout.
            if (layoutStyle == 1) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(photoAdapter);
        }

        // An ad is requested into the content ad layout on create and again from onDelayedAdLoad.
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Repeats the ad load after the superclass's delayed-load step.
     */
    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs the registerReceiver call in onCreate; this runs once per activity instance.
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
        // Only request code 2, the wallpaper storage request, is handled here; other codes go to
        // the superclass.
        switch (requestCode) {
            case 2: {
                // An empty results array means the request was interrupted, so nothing is done; a
                // denial likewise leaves the wallpaper unchanged.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted, set the wallpaper
                    setAsWallpaper(pendingItemId);
                }
                break;
            }
            default:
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
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Supplies one square thumbnail per entry of the photo index array, loading bitmaps through
     * the shared ImageCache and passing taps to the given listener.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        private ImageCache imageCache = null;
        private PhotoClickListener clickListener;
        private int thumbnailSize;

        int photoFilesArrayId;
        Resources resources;
        String[] photoPaths;

        public PhotoAdapter(Context context, int thumbnailSize,
                            PhotoClickListener clickListener) {
            // Thumbnails come from the photo index list, while full-size saves and shares use the
            // separate photo list through getPhotoAssetPath; both are indexed by the same
            // position.
            photoFilesArrayId = R.array.Gallery171089_photo_index_files;

            inflater = LayoutInflater.from(context);
            // The cache instance comes from ImageCache.getInstance, and every holder bound by this
            // adapter reads through it.
            imageCache = ImageCache.getInstance(context);

            resources = context.getResources();
            photoPaths = resources.getStringArray(photoFilesArrayId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return photoPaths.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder vh = (PhotoViewHolder) holder;

            if(vh != null) {
                if(vh.thumbnail != null) {
                    // The asset folder prefix here matches the one in getPhotoAssetPath, so both
                    // lists resolve inside the same folder.
                    String assetUrl = "Gallery171089/gallery_608384_626560_171089/" + photoPaths[position];

                    ImageLoadTask task = new ImageLoadTask(vh.thumbnail, assetUrl);
                    // The tag records which asset this recycled view currently expects; it is
                    // cleared only when a cached drawable is applied right away.
                    vh.thumbnail.setTag(assetUrl);
                    // A load task is created for every bind and handed to the cache together with
                    // the key.
                    BitmapDrawable thumbnailDrawable = imageCache.getDrawable(assetUrl, task);
                    // A null result leaves the previous image in place and the tag set, with the
                    // task given to the cache.
                    if(thumbnailDrawable != null) {
                        vh.thumbnail.setImageDrawable(thumbnailDrawable);
                        vh.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public final PhotoViewHolder onCreateViewHolder(ViewGroup parent,
                int vt) {
            // Each grid entry is inflated from index_grid_entry without attaching, as RecyclerView
            // adds it itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view, thumbnailSize, clickListener);
        }

        /**
         * Holds one grid cell, forwarding taps to the click listener and building the
         * wallpaper/share context menu for its current position.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;

            private PhotoClickListener clickListener;

            public PhotoViewHolder(View itemView, int thumbnailSize, PhotoClickListener clickListener) {
                super(itemView);
                this.clickListener = clickListener;
                itemView.setOnClickListener(this);
                // With both actions off, no context menu listener is set and a long press brings
                // up no menu.
                if (wallpaperEnabled || shareEnabled)
                    itemView.setOnCreateContextMenuListener(this);
                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                // The thumbnail is forced to a square of the computed column width, e.g. 250x250
                // on a 1000-pixel-wide screen.
                if (thumbnail != null)
                    thumbnail.setLayoutParams(
                            new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
            }

            @Override
            public final void onClick(View v) {
                if (clickListener != null) {
                    // The current adapter position is read at tap time, so it stays right after
                    // items shift.
                    int position = getAdapterPosition();
                    clickListener.onPhotoClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the menu item id, which onContextItemSelected reads back as
                // the photo index.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    // Group 1 selects the wallpaper branch and group 3 the share branch in
                    // onContextItemSelected.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Inner class so it can read and clear the activity's wallpaperPending flag.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Wallpaper changes made by other apps arrive while the flag is down and produce no
            // toast.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
