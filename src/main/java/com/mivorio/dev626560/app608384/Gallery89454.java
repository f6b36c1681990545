/*
 * Shows a grid of photo thumbnails from bundled assets and lets the user open a photo, share it or
 * set it as wallpaper. onCreate sizes square cells from the display and hands them to
 * PhotoAdapter. Its view holders report taps through onPhotoClick and build a context menu whose
 * item ids are adapter positions. onContextItemSelected turns those ids into asset paths through
 * getPhotoPath; the wallpaper action may first wait on a storage permission request, keeping the
 * index in pendingIndex until onRequestPermissionsResult. setWallpaper copies the asset to a
 * pictures folder, registers it with MediaStore and offers a chooser, while WallpaperReceiver and
 * the wallpaperPending flag report a wallpaper set directly.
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
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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

public class Gallery89454 extends MivorioActivity implements PhotoClickListener {
    /**
     * Static so the nested static PhotoViewHolder can read it when it decides whether to attach a
     * context menu and which entries to add.
     */
    private static boolean shareEnabled = true;
    /**
     * Computed once when the class loads; when false, the wallpaper menu entry is never added and
     * setWallpaper returns at once.
     */
    private static boolean wallpaperEnabled = !WallpaperSupport.isDisabled();

    /**
     * Set just before a photo is streamed straight into WallpaperManager, so WallpaperReceiver
     * shows a success toast only for changes made that way; cleared on failure or after the toast.
     */
    private boolean wallpaperPending = false;
    private final WallpaperReceiver wallpaperReceiver = new WallpaperReceiver();

    private static MivorioActivity.ParentNavigator parentNavigator = new MivorioActivity.ParentNavigator();

    /**
     * -1 is the unresolved value checked in onCreate.
     */
    int themeId = -1;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;

    /**
     * Edge length in pixels of each square thumbnail, computed in onCreate and passed to
     * PhotoAdapter and from there to every view holder.
     */
    private int itemSize = 0 ;
    private int columnCount = 0 ;
    /**
     * 1 selects a grid with spacing decoration; 0 or any other value gives a single-column list.
     */
    private int layoutType = 1 ;

    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    	/*
    	 * Register our wallpaper receiver so we know when the wallpaper has been changed.
    	 */
        final IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with the unregisterReceiver call in onDestroy; the receiver reacts only while
        // wallpaperPending is set.
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        if (this.themeId == -1) { // -1 means the theme id hasn't been resolved yet
            this.themeId = ThemeResolver.getThemeId(this);
        }

        setToolbarTitle(R.string.Gallery89454_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        // Sizing, layout manager and adapter are set up only when the layout contains the
        // recycler; the ad below is loaded either way.
        if (null != recyclerView) {

            // Get the dimensions of the device
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay();

            // Determine the size of the cards based on the space available
            itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

            // Determine the number of columns
            columnCount = display.getWidth() / itemSize;
            // Integer division drops the remainder, so one more column is added when the width is
            // not an exact multiple of the cell size. Example: a 1000x900 display gives itemSize
            // min(333, 300) = 300, then 1000 / 300 = 3 columns, 3 < 3.33 so 4 columns, and the
            // cell is recalculated to 1000 / 4 = 250. A 1080x1920 display gives 360, 3 columns,
            // and stays at 360.
            if (columnCount < (double) display.getWidth() / itemSize) {
                ++columnCount;
            }

            // Now recalculate the column width so the grid fits exactly horizontally
            itemSize = display.getWidth() / columnCount;

            // The recycler's own size does not depend on adapter contents, which lets RecyclerView
            // skip a full relayout when items change.
            recyclerView.setHasFixedSize(true);
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager(layoutManager);
            // The adapter gets the final recalculated itemSize and this activity as click
            // listener, so taps come back to onPhotoClick.
            adapter = new PhotoAdapter(this, itemSize, this);
            if (layoutType == 1) {
                // Spacing of 4.0 is added only in grid mode, since the list layout has no columns
                // to separate.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);

        }

        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        // The same ad load is repeated from onDelayedAdLoad.
        com.mivorio.dev626560.app608384.AdLoader.loadAd(this, contentAdLayout);
    }

    @Override
    public void onDelayedAdLoad() {
        // Repeats the ad load done in onCreate when the base class signals a delayed load.
        super.onDelayedAdLoad();
        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        com.mivorio.dev626560.app608384.AdLoader.loadAd(this, contentAdLayout);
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
        // Undoes the registration made in onCreate; unregistering a receiver that was never
        // registered throws, so the two calls have to stay in step.
        unregisterReceiver(wallpaperReceiver);
    }



    protected boolean isDetailActivity() {
        return false;
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /*
     * Determines the activity title for analytics screen logging.
     */
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery89454_activity_title);
    }

    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    public String[] getParentClassNamesArray() {
        // Class names of the possible parent screens, read from a string array resource.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    protected boolean isParentReachable() {
        // Delegates to the shared static navigator with the key "material".
        return parentNavigator.isReachable(this, "material");
    }

    /**
     * Provides the asset path that corresponds to the given index.
     */
    private String getPhotoPath(int index) {
        // The array is read on each call. The index is an adapter position taken from the context
        // menu, while PhotoAdapter draws thumbnails from a different array, so both arrays have to
        // list photos in the same order. An empty entry yields an empty path, which callers treat
        // as nothing to share or set.
        String[] photoFiles = getResources().getStringArray(R.array.Gallery89454_photo_files);
        if (!"".equals(photoFiles[index])) {
            return "Gallery89454/gallery_608384_626560_89454/" + photoFiles[index];
        } else {
            return "";
        }
    }

    /**
     * Passed with the storage permission request and matched again in onRequestPermissionsResult.
     */
    private static final int WRITE_PERMISSION_REQUEST_CODE = 2;

    // Context menu groups of the photo entries
    private static final int WALLPAPER_MENU_GROUP = 1;
    /**
     * Group ids given to menu.add by PhotoViewHolder and matched in onContextItemSelected; group 2
     * is accepted there but does nothing.
     */
    private static final int SHARE_MENU_GROUP = 3;

    /**
     * Read by the rationale dialog's OK button, which requests the permission after this method
     * has returned.
     */
    int permissionRequestCode;
    /**
     * Photo index kept across the asynchronous permission request so setWallpaper can use it once
     * access is granted.
     */
    private int pendingIndex;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        // Item ids are adapter positions, and -1 is RecyclerView.NO_POSITION, given when the
        // holder had no position, so such items go to the base class.
        if (itemId == -1) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
            case WALLPAPER_MENU_GROUP:
                if (wallpaperEnabled) {
                    // Remember the photo so it can be set after the permission is granted
                    permissionRequestCode = WRITE_PERMISSION_REQUEST_CODE;
                    // Stored before the permission check because both the dialog path and the
                    // permission callback read it later.
                    pendingIndex = itemId;
                    // Check if we have write permission
                    int permissionCheck = ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    // Three outcomes: show a rationale dialog first, request directly, or set the
                    // wallpaper now when access is already granted.
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        // Check if we should explain why we want the permission
                        if (ActivityCompat
                                .shouldShowRequestPermissionRationale(
                                        this,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // Display a dialog explaining why we want the permission
                            String message = getString(
                                    R.string.file_save_permission_request);
                            // OK requests the permission with the stored code; Cancel makes no
                            // request, so pendingIndex is simply left unused.
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            // Request the permission
                                            ActivityCompat
                                                    .requestPermissions(
                                                            Gallery89454.this,
                                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                            permissionRequestCode);
                                            break;
                                        default:
                                            // Do nothing
                                            break;
                                    }
                                }
                            };
                            new AlertDialog.Builder(this).setMessage(message)
                                    .setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                        } else {
                            // Request the permission - no justification needed
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    WRITE_PERMISSION_REQUEST_CODE);
                        }
                    } else {
                        // Permission already granted
                        setWallpaper(pendingIndex);
                    }
                }
                break;
            case 2:
                break;
            case SHARE_MENU_GROUP:
                if (shareEnabled) {
                    final Intent intent;
                    // The item id indexes the photo array; an empty entry leaves intent null and
                    // nothing is started.
                    final String photoPath = getPhotoPath(itemId);
                    if (photoPath != "") {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");
                        // The URI is the FileAssetProvider authority followed by the asset path,
                        // so the receiving app reads the image through that provider instead of
                        // through a file path.
                        shareIntent.putExtra(Intent.EXTRA_STREAM,
                                Uri.parse("content://com.mivorio.dev626560.app608384.provider.FileAssetProvider/" + photoPath));
                        intent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                    } else {
                        intent = null;
                    }

                    if (intent != null) {
                        startActivity(intent);
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }
        // The wallpaper, share and group 2 items all count as handled here, even when their
        // feature is switched off.
        return true;
    }

    /**
     * Invoked on the result of a runtime permission request.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String permissions[], final int[] grantResults) {
        switch (requestCode) {
            case WRITE_PERMISSION_REQUEST_CODE:
                // An empty result array means the request was interrupted, which is treated the
                // same as a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(pendingIndex);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private Uri copyPhotoToPictures(int index, boolean isWallpaper) {
        String localPath = "";
        String fileNameNoExt = "";
        String fileExt = "";
        String filePath = null;
        Uri existingFileUri = null;
        Uri newPhotoUri = null;
        File newPhotoFile = null;

        localPath = getPhotoPath(index);

        if (localPath != "") {
            existingFileUri = Uri.parse(localPath);
            if (existingFileUri != null) {
                // Despite its name this holds the full asset file name, extension included, until
                // one of the branches below replaces it.
                fileNameNoExt = existingFileUri.getLastPathSegment();
                // An asset name without a "." has no extension.
                fileExt = fileNameNoExt.contains(".") ? fileNameNoExt.substring(fileNameNoExt.lastIndexOf(".")) : "";
                if (isWallpaper) {
                    if (fileNameNoExt != null && !"".equals(fileNameNoExt)) {
                        fileExt = fileNameNoExt.contains(".") ? fileNameNoExt
                                .substring(fileNameNoExt.lastIndexOf(".")) : "";
                        fileNameNoExt = "wallpaper";
                    } else {
                        fileNameNoExt = "wallpaper";
                        fileExt = ".jpg";
                    }
                } else {
                    if (fileNameNoExt != null && !"".equals(fileNameNoExt)) {
                    } else {
                        fileNameNoExt = "image";
                        fileExt = ".jpg";
                    }
                }
                File appPicturesDir = null;
                // API 8 and later use the system's public Pictures directory; earlier versions
                // build a Pictures folder under the storage root by hand.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
                    appPicturesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Hz Muhammed Sözleri");
                } else {
                    appPicturesDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Hz Muhammed Sözleri");
                }

                if (!appPicturesDir.exists()) {
                    // Creates the folder and any missing parents on first use.
                    appPicturesDir.mkdirs();
                }
                filePath = appPicturesDir.getAbsolutePath();
                if (filePath != null) {
                    filePath = uniqueFilePath(filePath, fileNameNoExt, fileExt);
                }
                if (filePath != null) {
                    newPhotoUri = Uri.parse(filePath);
                    if (newPhotoUri != null) {
                        newPhotoFile = new File(newPhotoUri.getPath());
                    }
                }
                if (newPhotoFile != null) {
                    try {
                        // Streams the asset through its file descriptor, then asks the media
                        // scanner to index the new file so gallery apps can see it.
                        copyAsset(getResources().getAssets()
                                        .openFd(localPath),
                                newPhotoFile);

                        //Notify the media scanner of the newly created file
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newPhotoUri));

                    } catch (IOException e) {
                        e.printStackTrace();
                        // No partial copy is left to be offered, and the user is told.
                        newPhotoFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        // The URI is built before copying, so after a failed copy it is still returned and names
        // a missing file. setWallpaper checks that the file exists before adding it to
        // MediaStore.
        return newPhotoUri;
    }

    private static String uniqueFilePath(String dirPath, String fileNameNoExt, String fileExt) {
        File tmpFile = new File(dirPath, fileNameNoExt + fileExt);
        int count = 0;

        while (tmpFile.exists()) {
            ++count;
            tmpFile = new File(dirPath, fileNameNoExt + count + fileExt);
        }
        return "file://" + dirPath + File.separator + tmpFile.getName();
    }

    /**
     * Copies the whole asset in 8 KB chunks; any IOException is printed and rethrown so
     * copyPhotoToPictures can delete the file and show a toast.
     */
    private static void copyAsset(final AssetFileDescriptor assetFd,
                                  final File newFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        byte[] buffer = null;
        try {
            buffer = new byte[8 * 1024];
            in = new BufferedInputStream(assetFd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(newFile));
            int count;
            // Write out asset to file
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Closes the input stream and then the output, and closing the buffered output writes
            // its remaining bytes to the file.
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

    private void setWallpaper(int index) {
        // Guards callers such as onRequestPermissionsResult, which can run even though the menu
        // entry is hidden when wallpaper is disabled.
        if (!wallpaperEnabled) {
            return; // Safety
        }

        // API 9 and later, or whenever WallpaperHelper asks for it, hand the image to a chooser of
        // apps; otherwise the asset is streamed straight into WallpaperManager.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useChooser()) {
            if (wallpaperEnabled) {

                String localPath = getPhotoPath(index);
                if (localPath != "") {
                    Uri photoUri = copyPhotoToPictures(index, wallpaperEnabled);
                    File photoFile = new File(photoUri.getPath());
                    String photoPath = photoFile.getAbsolutePath();
                    Uri imageUri = null;
                    // Looks for an existing MediaStore row whose DATA column equals the copied
                    // file's absolute path, so its _ID is reused instead of inserting a second
                    // row.
                    Cursor cursor = getContentResolver().
                            query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                                    , new String[]{MediaStore.Images.Media._ID}
                                    , MediaStore.Images.Media.DATA + "=? "
                                    , new String[]{photoPath}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor
                                .getColumnIndex(MediaStore.Images.Media._ID));
                        // Example: _ID 42 gives EXTERNAL_CONTENT_URI with /42 appended.
                        imageUri = Uri.withAppendedPath(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else {
                        // A new row is inserted only for a file that exists, so a failed copy
                        // leaves imageUri null and no chooser is shown.
                        if (photoFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, photoPath);
                            imageUri = getContentResolver().insert(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }

                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (imageUri != null) {

                        // ACTION_ATTACH_DATA with an image type lists apps that can take the
                        // image, such as a wallpaper setter; the grant flags let the chosen app
                        // open the MediaStore URI.
                        Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        wallpaperIntent.setDataAndType(imageUri, "image/*");
                        wallpaperIntent.putExtra("mimeType", "image/*");
                        wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooserIntent = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
                        // The chooser is started in a new task, so the chosen app does not run
                        // inside this activity's task.
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();

                        try {
                            startActivity(chooserIntent);
                        } catch (ActivityNotFoundException e) {
                            // With no app able to handle the chooser, WallpaperHelper's fallback
                            // is preferred; otherwise the asset is written directly as the
                            // wallpaper.
                            if (WallpaperHelper.hasFallback()) {
                                WallpaperHelper.showFallback(this);
                            } else {
                                try {
                                    // Fetch the photo from assets and make it the wallpaper
                                    if (localPath != "") {
                                        try {
                                            // Set before setStream so the wallpaper-changed
                                            // broadcast that follows is reported by
                                            // WallpaperReceiver.
                                            wallpaperPending = true;
                                            InputStream ims = getResources().getAssets().open(localPath);
                                            try {
                                                WallpaperManager.getInstance(this).setStream(ims);
                                            } finally {
                                                ims.close();
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch (IOException ex) {
                                            // Cleared on failure so a later unrelated wallpaper
                                            // change does not show a success toast.
                                            wallpaperPending = false;
                                            Toast.makeText(this,
                                                    R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                                                    .show();
                                        }
                                    }
                                } catch (NullPointerException ee) {
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Fetch the photo from assets and make it the wallpaper
            String localPath = getPhotoPath(index);
            if (localPath != "") {
                try {
                    // Set before setStream so the broadcast triggered by the change reaches
                    // WallpaperReceiver with the flag already on.
                    wallpaperPending = true;
                    InputStream ims = getResources().getAssets().open(localPath);
                    try {
                        WallpaperManager.getInstance(this).setStream(ims);
                    } finally {
                        ims.close();
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException ex) {
                    // Cleared so a failed attempt leaves no pending success toast behind.
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper,
                            Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onPhotoClick(int index) {
        try {
            // The detail activity is looked up by name at run time; if the class is missing the
            // exception is swallowed and the tap does nothing.
            Class contentActivityClass = Class.forName("com.mivorio.dev626560.app608384.Gallery89454_Content");
            Intent contentIntent = new Intent(Gallery89454.this, contentActivityClass);
            // If the detail activity is already in the task, the activities above it are cleared
            // instead of stacking another copy; the index travels as index_position.
            contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            contentIntent.putExtra("index_position", index);
            ActivityNavigator.start(this, contentIntent);
        } catch (ClassNotFoundException e) {
        }
    }

    /**
     * Binds the thumbnail asset list to square cells; it reads its own thumbnail array, separate
     * from the one getPhotoPath uses, and the two are matched by position.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        private ImageCache imageCache = null;
        Resources resources;
        String[] photoFiles;
        int photoFilesArrayId = R.array.Gallery89454_photo_index_files;
        private int itemSize;
        private PhotoClickListener listener;

        public PhotoAdapter(final Context context, int itemSize, PhotoClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            this.resources = context.getResources();
            // Read once at construction, so the item count stays fixed for the adapter's lifetime.
            this.photoFiles = resources.getStringArray(photoFilesArrayId);
            this.itemSize = itemSize;
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
            if (viewHolder != null && viewHolder.thumbnail != null) {
                // Thumbnails come from the same asset folder as the full photos, with names taken
                // from this adapter's array.
                final String fileName = "Gallery89454/gallery_608384_626560_89454/" + photoFiles[position];
                ImageLoadTask task = new ImageLoadTask(viewHolder.thumbnail, fileName);
                // The tag marks the view as waiting for this file before the cache is asked. If
                // the cache returns a drawable at once, it is shown and the tag is cleared;
                // otherwise the tag stays set alongside the ImageLoadTask given to getDrawable.
                viewHolder.thumbnail.setTag(fileName);

                final BitmapDrawable bmd = imageCache.getDrawable(fileName,
                        task);

                if (bmd != null) {
                    viewHolder.thumbnail.setImageDrawable(bmd);
                    viewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            // Every holder gets the same itemSize and the activity as listener.
            return new PhotoViewHolder(view, itemSize, listener);
        }

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private PhotoClickListener listener;

            public PhotoViewHolder(final View view, int itemSize, PhotoClickListener listener) {
                super(view);
                this.listener = listener;
                view.setOnClickListener(this);
                // The context menu listener is attached only when at least one menu entry would be
                // offered.
                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }
                this.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces each thumbnail into an itemSize by itemSize square so cells fill the
                    // grid width computed in onCreate.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));
                }
            }

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes the adapter position as it is, so -1 reaches onPhotoClick if the
                    // holder is no longer bound.
                    final int position = getAdapterPosition();
                    listener.onPhotoClick(position);
                }
            }

            @Override
            public void onCreateContextMenu(final ContextMenu menu, final View v,
                                            final ContextMenu.ContextMenuInfo menuInfo) {

                // The position becomes the menu item id, which onContextItemSelected uses as the
                // photo index, while the group id tells the wallpaper and share actions apart.
                final int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(WALLPAPER_MENU_GROUP,
                            position, 0,
                            R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(SHARE_MENU_GROUP,
                            position, 0,
                            R.string.photo_context_menu_share);
                }
            }

        }

    }
    /**
     * Non-static so it can read and clear the activity's wallpaperPending flag.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context,
                              final Intent wallpaperChangedIntent) {
            // Wallpaper changes made through the chooser never set the flag, so they produce no
            // toast here.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }

    }

}
