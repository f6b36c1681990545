/*
 * Shows the gallery's photos as thumbnails of bundled assets, opens a detail screen on tap, and
 * offers a long-press menu to set a photo as wallpaper or share it. onCreate sizes the thumbnails
 * from the display and builds GalleryAdapter, whose ThumbnailHolder sends taps to onPhotoClick and
 * builds the context menu that onContextItemSelected reads back (group 1 wallpaper, group 3 share,
 * item id = adapter position). Setting a wallpaper may first need the storage permission, and the
 * request's result resumes in onRequestPermissionsResult with the stored selectedPosition.
 * setAsWallpaper copies the asset to public storage through exportPhoto, registers it with
 * MediaStore and offers a chooser, or falls back to WallpaperManager. wallpaperPending links that
 * fallback to WallpaperReceiver, which is registered in onCreate and unregistered in onDestroy.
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
import android.support.v4.content.ContextCompat;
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

public class Gallery171088 extends MivorioActivity implements PhotoClickListener {

    // controls the 'Set as wallpaper' option, disabled when
    // WallpaperSupport.isDisabled() returns true
    private static boolean wallpaperEnabled = !WallpaperSupport.isDisabled();

    // set to false to hide 'Share' option
    private static boolean shareEnabled = true;

    // back button behavior
    private static MivorioActivity.ParentNavigator parentNavigator = new MivorioActivity.ParentNavigator();

    /**
     * Holds -1 until onCreate resolves the theme once through ThemeResolver.
     */
    int themeId = -1;

    /**
     * Looks up the detail activity by class name at run time, so a build without that class simply
     * ignores taps. The tapped adapter position travels as the "index_position" extra, and
     * CLEAR_TOP closes any activities above an existing instance of the detail screen in the task.
     */
    @Override
    public final void onPhotoClick(int position) {
        try {
            Class<?> cls = Class.forName("com.mivorio.dev626560.app608384.Gallery171088_Content");
            Intent intent = new Intent(this, cls);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityNavigator.start(this, intent);
        } catch (ClassNotFoundException e) {
            // no-op: we cannot open the detail activity since it doesn't exist in this build
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery171088_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    // RecyclerView instance that displays the photo album:
    protected RecyclerView recyclerView;

    // RecyclerView.LayoutManager associated with the RecyclerView:
    protected RecyclerView.LayoutManager layoutManager;

    // Adapter instance for the RecyclerView:
    GalleryAdapter adapter;

    /**
     * Set to 2 before a permission request; the rationale dialog's listener reads it later, when
     * the user presses OK, so it must match the case handled in onRequestPermissionsResult.
     */
    int requestCode;
    /**
     * Remembers the chosen photo across the asynchronous permission request so that
     * onRequestPermissionsResult can resume with the same position.
     */
    private int selectedPosition;

    private int contentType = -1;

    /**
     * True only while a wallpaper is being set directly through WallpaperManager;
     * WallpaperReceiver clears it after the change broadcast, and an IOException clears it at
     * once.
     */
    private boolean wallpaperPending = false;

    @Override
    protected boolean isParentReachable() {
        return parentNavigator.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The menu item's id carries the adapter position of the long-pressed thumbnail, and its group
     * id carries the action, as set in ThumbnailHolder.onCreateContextMenu.
     */
    @Override
    public boolean onContextItemSelected(MenuItem aItem) {
        int pos = aItem.getItemId();
        // getAdapterPosition yields -1 when the holder had no bound position, so such an item is
        // passed to the superclass rather than acted on.
        if (pos != -1) {
            switch (aItem.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        requestCode = 2;
                        selectedPosition = pos;
                        // Without the permission the wallpaper is not set here; the method returns
                        // true and setAsWallpaper runs later from onRequestPermissionsResult, only
                        // if the user grants it.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // True after an earlier refusal, so the user first sees an explanation
                            // dialog, and the request is made only if they press OK.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialogInterface, int which) {
                                        switch (which) {
                                            // Only the positive button asks for the
                                            // permission; any other button just dismisses.
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery171088.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                                                return;
                                        }
                                    }
                                };
                                // Both buttons share one listener; Cancel only closes the dialog,
                                // leaving the wallpaper unset.
                                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                            } else {
                                // The literal 2 matches case 2 in onRequestPermissionsResult.
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            }
                            return true;
                        }
                        // Permission already granted, so the wallpaper is set straight away.
                        setAsWallpaper(selectedPosition);
                    }
                    break;
                case 2:
                    // do nothing
                    break;
                case 3:
                    if (shareEnabled) {
                        Intent shareIntent = null;
                        if (shareEnabled) {
                            // The stream extra is a content URI whose path is the asset path from
                            // getPhotoPath, so the receiving app reads the photo through this
                            // app's provider and no file is copied.
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            String url = getPhotoPath(pos);
                            if (url != "") {
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev626560.app608384.provider.FileAssetProvider/" + url));
                                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            } else {
                                // An empty photo entry yields no intent; the case then breaks and
                                // still reports the item as handled.
                                shareIntent = null;
                            }
                        }
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                            return true;
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(aItem);
            }
            // Groups 1, 2 and 3 count as handled even when nothing was started.
            return true;
        }
        return super.onContextItemSelected(aItem);
    }

    private static String uniqueFileUri(String imageDir, String filename, String ext) {
        String fileNameWithExtension = filename + ext;
        File imgFile = new File(imageDir, fileNameWithExtension);

        int i = 0;
        while (imgFile.exists()) {
            i++;
            fileNameWithExtension = filename + i + ext;
            imgFile = new File(imageDir, fileNameWithExtension);
        }
        return "file://" + imageDir + File.separator + fileNameWithExtension;
    }

    /**
     * Copies the asset into the file in 8 KB chunks. An IOException is printed and rethrown so
     * exportPhoto can delete the partial file, and the finally block closes both streams whether
     * or not the copy succeeded.
     */
    private static void copyStream(AssetFileDescriptor fd, File file) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            byte[] buffer = new byte[8192];
            is = new BufferedInputStream(fd.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(file));
            int bytes;
            while ((bytes = is.read(buffer)) != -1) {
                os.write(buffer, 0, bytes);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (is != null)
                    is.close();
                if (os != null)
                    os.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps an adapter position to an asset path in the gallery folder, or to "" when that entry is
     * empty. It reads the photo_files array while the adapter counts photo_index_files, so both
     * arrays must have the same length and order, or a position may point at the wrong photo or
     * past the end.
     */
    private String getPhotoPath(int position) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery171088_photo_files);
        if (!"".equals(photoFiles[position])) {
            return "Gallery171088/gallery_608384_626560_171088/" + photoFiles[position];
        }
        return "";
    }

    /**
     * Two paths: on Gingerbread or later, or when WallpaperHelper.useChooser() is true, the photo
     * is exported and offered to other apps through a chooser; otherwise the asset stream is
     * handed straight to WallpaperManager.
     */
    private void setAsWallpaper(int position) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useChooser()) {
                if (wallpaperEnabled) {
                    String url = getPhotoPath(position);
                    if (url != "") {
                        Uri contentUri = null;
                        // Each call writes a new copy, because uniqueFileUri never reuses a name,
                        // giving wallpaper.jpg, then wallpaper1.jpg and so on.
                        Uri fileUri = exportPhoto(position, wallpaperEnabled);
                        File file = new File(fileUri.getPath());
                        String imagePath = file.getAbsolutePath();
                        // Looks for an existing MediaStore row with this exact file path, so that
                        // a file already scanned is reused rather than inserted a second time.
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{imagePath}, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int idxId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                            contentUri = Uri.withAppendedPath(baseUri, String.valueOf(idxId));
                        } else if (file.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, imagePath);
                            contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        if (contentUri != null) {
                            try {
                                // ATTACH_DATA lets the user pick an app that can use the image,
                                // such as a wallpaper setter. The grant flags let that app open
                                // the MediaStore URI, and NEW_TASK starts the chooser in its own
                                // task.
                                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                                intent.setDataAndType(contentUri, "image/*");
                                intent.putExtra("mimeType", "image/*");
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getActivityTitleForAnalytics();
                                startActivity(chooser);
                            } catch (ActivityNotFoundException anf) {
                                if (WallpaperHelper.hasFallback()) {
                                    WallpaperHelper.showFallback(this);
                                } else {
                                    try {
                                        if (url != "") {
                                            try {
                                                // Set before setStream so the
                                                // ACTION_WALLPAPER_CHANGED broadcast that follows
                                                // can be reported as success by WallpaperReceiver.
                                                wallpaperPending = true;
                                                InputStream is = getResources().getAssets().open(url);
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
                                    } catch (NullPointerException npe) {
                                        // do nothing
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Older path: the asset is set directly, with no exported copy and no MediaStore
                // entry.
                String url = getPhotoPath(position);
                if (url != "") {
                    try {
                        wallpaperPending = true;
                        InputStream is = getResources().getAssets().open(url);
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
            }
        }
    }

    /**
     * Copies the photo asset into a folder under public Pictures and returns its file URI.
     * Wallpaper exports always use the base name "wallpaper" with the asset's extension; for
     * example, ".../sunset.jpg" becomes wallpaper.jpg or a numbered variant. Other exports keep
     * the original name, and an empty name falls back to image.jpg.
     */
    private Uri exportPhoto(int position, boolean isWallpaper) {

        String url = getPhotoPath(position);
        if (url != "") {
            Uri fileUri;
            Uri outputFileUri = null;
            File dir;
            String fileName;
            String fileExt;
            String outputFile;
            fileUri = Uri.parse(url);
            if (fileUri != null) {
                String originalFile = fileUri.getLastPathSegment();
                fileName = originalFile;
                // The text from the last dot on is kept as the extension; a name without a dot has
                // none.
                fileExt = originalFile.contains(".") ? originalFile.substring(originalFile.lastIndexOf(".")) : "";
                if (isWallpaper) {
                    if (originalFile != null && !"".equals(originalFile)) {
                        fileExt = originalFile.contains(".") ? originalFile.substring(originalFile.lastIndexOf(".")) : "";
                        fileName = "wallpaper";
                    } else {
                        fileName = "wallpaper";
                        fileExt = ".jpg";
                    }
                } else if (originalFile == null || "".equals(originalFile)) {
                    fileName = "image";
                    fileExt = ".jpg";
                }
                // From Froyo on, the public Pictures directory comes from the platform; older
                // versions build the same path under external storage. Either way, a fixed
                // subfolder name is appended.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Hz Muhammed Sözleri");
                } else {
                    dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator
                            + "Hz Muhammed Sözleri");
                }
                // The folder is created on first export, so the copy has a parent directory to
                // write into.
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                String outputFilePath = dir.getAbsolutePath();
                if (outputFilePath != null) {
                    outputFile = uniqueFileUri(outputFilePath, fileName, fileExt);
                } else {
                    outputFile = null;
                }
                if (outputFile != null) {
                    outputFileUri = Uri.parse(outputFile);
                    if (outputFileUri != null) {
                        File copyFile = new File(outputFileUri.getPath());
                        try {
                            // AssetManager.openFd works only for assets stored uncompressed in the
                            // package. Other assets raise an IOException, the copy is skipped and
                            // the user told.
                            copyStream(this.getResources().getAssets().openFd(url), copyFile);
                            // Tell the media scanner about the new file so that it is
                            // immediately available to the user.
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputFileUri));
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Removes a partially written file, so the file.exists() check in
                            // setAsWallpaper then fails.
                            copyFile.delete();
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    }
                }
                // The URI is returned even when the copy failed. setAsWallpaper checks that the
                // file exists before inserting it into MediaStore; a partial copy is deleted above.
                return outputFileUri;
            }
        }
        // Reached only for an empty photo entry.
        return null;
    }

    /**
     * The receiver is registered first and stays registered until onDestroy; the two calls must
     * stay paired.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        if (themeId == -1) {
            themeId = ThemeResolver.getThemeId(this);
        }

        setToolbarTitle(R.string.Gallery171088_activity_title);

        // configure the RecyclerView to display photo album thumbnails:
        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        if (recyclerView != null) {

            // determine thumbnail size to use based on screen size:
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Thumbnails are at most a third of the shorter screen side, and the span count is
            // then rounded up so that whole columns fill the width.
            int minimumSpanWidth = 3;
            // Portrait 1080x1920: min(360, 640) = 360, span 1080/360 = 3 with no round-up, width
            // 360. Landscape 1920x1080: min(640, 360) = 360, span 1920/360 = 5, and 5 < 5.33
            // raises it to 6.
            itemWidth = Math.min(display.getWidth() / minimumSpanWidth, display.getHeight() / minimumSpanWidth);
            spanCount = display.getWidth() / itemWidth;
            if (spanCount < ((double) display.getWidth() / itemWidth)) {
                spanCount++;
            }
            // Spreads the width over the final span count; in the landscape example, 1920 / 6 =
            // 320 px per thumbnail.
            itemWidth = display.getWidth() / spanCount;

            // use this setting to improve performance if you know that changes
            // in content do not change the layout size of the RecyclerView
            recyclerView.setHasFixedSize(true);

            // specify LayoutManager that will render each photo thumbnail:
            switch (layoutType) {
                // layoutType is fixed at 1 by its field initializer, so the grid is used; 0 or any
                // other value gives a single-column list.
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            // specify the GalleryAdapter to provide photo thumbnails to the RecyclerView:
            adapter = new GalleryAdapter(this, itemWidth, this);
            if (layoutType == 1) {
                // Spacing is added only to the grid, with 4f passed as the gap.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4f));
            }
            recyclerView.setAdapter(adapter);

        }

        // Load banner ad
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Load banner ad
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the same final receiver instance registered in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem aItem) {
        return super.onOptionsItemSelected(aItem);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Only request code 2 is handled here; a denial, or an empty result when the request was
     * interrupted, leaves the wallpaper unset without a message.
     */
    @Override
    public void onRequestPermissionsResult(int aRequestCode, String[] aPermissions, int[] aGrantResults) {
        switch (aRequestCode) {
            case 2: {
                if (aGrantResults.length > 0 && aGrantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(selectedPosition);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(aRequestCode, aPermissions, aGrantResults);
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
        // The layout must contain R.id.recycler for the grid and R.id.contentAdLayout for the ad;
        // without the recycler, onCreate skips the gallery setup.
        setContentView(R.layout.photo_index_main);
    }

    // adapter that provides the photo thumbnails to the RecyclerView
    public static final class GalleryAdapter extends RecyclerView.Adapter {

        private ImageCache imageCache = null;
        Resources resources;
        String[] photoFiles;
        /**
         * Thumbnail file names; adapter positions index both this array and the photo_files array
         * used by getPhotoPath.
         */
        int photoFilesArrayId = R.array.Gallery171088_photo_index_files;
        private final LayoutInflater inflater;
        private int thumbnailSize;
        private PhotoClickListener clickListener;

        @Override
        public final int getItemCount() {
            // Item count follows the thumbnail array, so an empty array gives an empty grid.
            return photoFiles.length;
        }

        // Provides a reference for the views in the data set
        // Displays the thumbnail in the ImageView
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder oViewHolder, int oIndex) {
            // The view's tag is set to the thumbnail's path before the cache lookup. On a hit the
            // drawable is shown at once and the tag cleared; on a miss the tag keeps the path and
            // loadTask, holding this view, is given to the cache.
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder) oViewHolder;
            if (thumbnailHolder != null && thumbnailHolder.thumbnail != null) {

                String photoUrl = "Gallery171088/gallery_608384_626560_171088/" + photoFiles[oIndex];
                ImageLoadTask loadTask = new ImageLoadTask(thumbnailHolder.thumbnail, photoUrl);
                thumbnailHolder.thumbnail.setTag(photoUrl);

                BitmapDrawable drawable = imageCache.getDrawable(photoUrl, loadTask);
                if (drawable != null) {
                    thumbnailHolder.thumbnail.setImageDrawable(drawable);
                    thumbnailHolder.thumbnail.setTag(null);
                }

            }
        }

        // Provides a suitable ViewHolder for the view; inflates the
        // layout and sets the click listener.
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without attaching to the parent, so the RecyclerView adds the row itself.
            View oItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(oItemView, thumbnailSize, clickListener);
        }

        /*******************************************************************************************
         * GalleryAdapter Constructor
         *
         * Loads the list of thumbnail files and keeps the thumbnail size and the click listener
         * that is handed to each view holder.
         */
        public GalleryAdapter(Context context, int thumbnailSize, PhotoClickListener aClickListener) {
            this.inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesArrayId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = aClickListener;
        }

        /**
         * Sends clicks to the PhotoClickListener and builds the long-press menu for one thumbnail.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private PhotoClickListener listener;

            public ThumbnailHolder(View itemView, int thumbnailSize, PhotoClickListener aClickListener) {

                super(itemView);

                this.listener = aClickListener;

                itemView.setOnClickListener(this);
                // The menu listener is installed only when at least one option is enabled, so with
                // both off a long-press opens no menu.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces each thumbnail to a square of thumbnailSize pixels, the width
                    // computed in onCreate.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }

            }

            // handles click events on thumbnail
            @Override
            public final void onClick(View oItemView) {
                if (this.listener != null) {
                    // May be -1 while the holder is being removed; that value is passed on to
                    // onPhotoClick unchanged.
                    int position = this.getAdapterPosition();
                    this.listener.onPhotoClick(position);
                }
            }

            // handles the context menu events
            @Override
            public final void onCreateContextMenu(ContextMenu aContextMenu, View aView, ContextMenu.ContextMenuInfo aContextMenuInfo) {
                // The position becomes each item's id and the group ids 1 and 3 name the actions;
                // onContextItemSelected decodes both.
                int position = this.getAdapterPosition();

                aContextMenu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    aContextMenu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    aContextMenu.add(3, position, 0, R.string.photo_context_menu_share);
                }

            }

        }

    }

    /**
     * Kept in a final field so onDestroy unregisters the very instance onCreate registered.
     */
    private final WallpaperReceiver wallpaperReceiver = new WallpaperReceiver();

    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Only a change started by this screen's direct WallpaperManager path shows the
            // success toast; other wallpaper changes are ignored.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Computed in onCreate from the display size and handed to GalleryAdapter as the thumbnail
     * size.
     */
    private int itemWidth = 0;
    /**
     * Number of grid columns, computed in onCreate and used only when layoutType is 1.
     */
    private int spanCount = 0;
    /**
     * 1 selects the grid with spacing; 0 selects a plain list.
     */
    private int layoutType = 1;

}
