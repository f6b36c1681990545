/*
 * Shows bundled asset photos in a grid and lets the user open, share or set one as wallpaper.
 * Tapping a cell starts a detail activity with the cell's index. A long press builds a context
 * menu whose item id is the adapter position and whose group id picks the action. Setting a
 * wallpaper may first ask for storage permission; the chosen position is kept in a field so
 * onRequestPermissionsResult can resume. It then copies the asset to the public Pictures folder,
 * registers it with MediaStore and offers an attach-data chooser, or writes the bytes straight to
 * WallpaperManager. A flag set before that write is read by a broadcast receiver to confirm
 * success.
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
import android.widget.AdapterView;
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

/**
 * Also the PhotoClickListener its own adapter calls, so taps on grid cells land in onPhotoClick.
 */
public class Gallery89456 extends MivorioActivity implements PhotoClickListener {

    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    /**
     * Created in onCreate only when the layout has a RecyclerView with id recycler.
     */
    Gallery89456.PhotoAdapter adapter;
    /**
     * -1 means no theme resolved yet; onCreate fills it once.
     */
    int themeId = -1;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it listens for the activity's whole
     * lifetime.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    /**
     * Shared by every instance; used only to answer isParentReachable.
     */
    private static ParentNavigator navigationHelper = new ParentNavigator();

    /**
     * Static so the nested static adapter and view holder can read them when deciding which
     * context menu entries to add.
     */
    private static boolean canSetWallpaper;
    private static boolean canShare;

    static {
        // Sharing is always offered; only the wallpaper option depends on WallpaperSupport.
        canShare = true;
        canSetWallpaper = !WallpaperSupport.isDisabled();
    }

    /**
     * 1 gives a grid with columnCount columns; 0 and any other value give a single-column list.
     */
    private int layoutType = 1;

    /**
     * Both are computed from the display size in onCreate; thumbSize is the side of each square
     * cell in pixels.
     */
    private int columnCount = 0;

    private int thumbSize = 0;

    /**
     * True from just before a wallpaper is written until the change broadcast arrives or the write
     * fails; the receiver toasts success only while it is true.
     */
    private boolean wallpaperPending = false;

    private int pendingIndex = -1;

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return navigationHelper.isReachable(this, "material");
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    private Uri saveImageToPictures(int position, boolean asWallpaper) {
        File pictureFile = null;

        // get path of image we want save
        String internalFilePathAndName = getPhotoPath(position);

        // proceed, if path for image is valid
        if (internalFilePathAndName != "") {
            Uri externalWallpaperFilePathAndName = null;

            // get filename of internal file
            Uri uri = Uri.parse(internalFilePathAndName);
            if (uri != null) {
                // For the asset path ".../cat.png" this gives "cat.png".
                String internalFilename = uri.getLastPathSegment();
                // For "cat.png" the extension is ".png", including the dot, and it is kept for
                // every target name below. A name without a dot has no extension.
                String filenameExt = internalFilename.contains(".") ? internalFilename.substring(internalFilename.lastIndexOf(".")) : "";

                // A wallpaper copy is always named "wallpaper" plus the source extension, e.g.
                // "wallpaper.png", or "wallpaper.jpg" if there is no source name. Other copies
                // keep their own name and fall back to "image.jpg".
                if (asWallpaper) {
                    if ((internalFilename != null) && !"".equals(internalFilename)) {
                        filenameExt = internalFilename.contains(".") ? internalFilename.substring(internalFilename.lastIndexOf(".")) : "";
                        internalFilename = "wallpaper";
                    } else {
                        filenameExt = ".jpg";
                        internalFilename = "wallpaper";
                    }
                } else if ((internalFilename == null) || "".equals(internalFilename)) {
                    internalFilename = "image";
                    filenameExt = ".jpg";
                }

                // get path for saving the image
                File externalStoragePath;
                // From API 8 the platform's public Pictures directory is used; older builds
                // assemble the same Pictures path under the external storage root by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    externalStoragePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Hz Muhammed S\u00f6zleri");
                } else {
                    externalStoragePath = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Hz Muhammed S\u00f6zleri");
                }

                // create directory
                if (!externalStoragePath.exists()) {
                    // Created on first use so that the FileOutputStream in copyAssetToFile has a
                    // parent directory to write into.
                    externalStoragePath.mkdirs();
                }

                // image file path for where we want to copy to
                String externalWallpaperFilePath = externalStoragePath.getAbsolutePath();
                // Picks a name that does not collide with an earlier copy, so a second save never
                // overwrites the first.
                if (externalWallpaperFilePath != null)
                    externalWallpaperFilePath = buildUniqueFileUri(externalWallpaperFilePath, internalFilename, filenameExt);
                if (externalWallpaperFilePath != null) {
                    externalWallpaperFilePathAndName = Uri.parse(externalWallpaperFilePath);
                    if (externalWallpaperFilePathAndName != null) {
                        pictureFile = new File(externalWallpaperFilePathAndName.getPath());
                    }
                }
                // if valid paths and filenames
                if (pictureFile != null) {
                    AssetFileDescriptor assetFd = null;

                    // openFd works only for assets stored uncompressed in the package; for a
                    // compressed asset it throws IOException, which lands in the catch below. The
                    // media scanner broadcast follows the copy so the gallery indexes a complete
                    // file.
                    try {
                        // Open raw resource as file descriptor
                        assetFd =       getResources().getAssets().openFd(internalFilePathAndName);
                        // Copy the bytes from the file descriptor to an output stream
                        copyAssetToFile(assetFd, pictureFile);
                        // tell phone gallery app to reindex image otherwise it won't show up
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, externalWallpaperFilePathAndName));

                    } catch (IOException e) {
                        e.printStackTrace();
                        // no partial copy is left to be offered, and the user is told
                        pictureFile.delete();
                        // The same failure message is used for saving and for setting a wallpaper.
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }

                }
                return externalWallpaperFilePathAndName;
            }
        }
        return null;

    }

    private static String buildUniqueFileUri(String externalWallpaperFilePath,
                                             String externalWallpaperFilename, String externalWallpaperFilenameExt) {
        File imagePath = new File(externalWallpaperFilePath, externalWallpaperFilename + externalWallpaperFilenameExt);
        File newFile;
        // make sure external file name doesn't already exist,
        // if it does, append an incremental number to filename
        int fileNameSuffix = 0;
        newFile = imagePath;
        // newFile is replaced only by a candidate that does not exist, so the loop ends exactly
        // when a free name has been found.
        while (newFile.exists() ) {
            fileNameSuffix++;
            imagePath = new File(externalWallpaperFilePath, externalWallpaperFilename + fileNameSuffix + externalWallpaperFilenameExt);
            if (!imagePath.exists()) {
                newFile = imagePath;
            }
        }

        // A suffix of 0 means the bare name was free, so no number is inserted.
        return "file://" + externalWallpaperFilePath + File.separator + externalWallpaperFilename + (fileNameSuffix > 0 ? fileNameSuffix
                : "") + externalWallpaperFilenameExt;
    }

    /**
     * Copy the asset at the specified location to a new file on the device.
     *
     * @param assetFd         The asset's file descriptor, from openFd
     * @param destinationFile Full path to where the file should go
     * @throws IOException Thrown if reading the asset or writing the file fails
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFd, File destinationFile) throws IOException {

        // Both streams start null so the finally block can tell which ones were actually opened.
        InputStream in = null;
        OutputStream out = null;
        try {
            // Copies in 8 KB chunks; read returns -1 only at end of stream, and a short read
            // writes just the bytes received.
            byte[] buff = new byte[8192];
            in = new BufferedInputStream(assetFd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destinationFile));

            int read;
            while ((read = in.read(buff)) != -1) {
                out.write(buff, 0, read);
            }
            // Each stream is nulled right after a normal close so the finally block does not close
            // it a second time.
            in.close();
            in = null;
            out.close();
            out = null;
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Closes only the streams a failure left open; an IOException thrown here is rethrown
            // and takes the place of any earlier exception.
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Builds the asset path for position from the full-size photo array. An empty array entry
     * yields "", and callers treat "" as "no photo". A position outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int position) {
        final Resources res = getResources();
        final String[] photoFiles;

        // This array is separate from the one PhotoAdapter uses for thumbnails; both are indexed
        // by the same grid position.
        photoFiles = res.getStringArray(R.array.Gallery89456_photo_files);
        if (!"".equals(photoFiles[position])) {
            return "Gallery89456/gallery_608384_626560_89456/" + photoFiles[position];
        }
        return "";
    }

    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int WALLPAPER_STORAGE_PERMISSION = 2;
    /**
     * Set before the rationale dialog is shown, because the dialog's listener reads it later to
     * request the permission.
     */
    int storagePermissionRequestCode;

    /**
     * Set photo at index as wallpaper if possible.
     *
     * @param position
     */
    private void setAsWallpaper(int position) {
        // Does nothing when wallpapers are disabled. On API 9 and later, or when
        // WallpaperHelper.useChooser() is true, the photo is copied out and offered to other apps.
        // Otherwise, in the else branch, the asset bytes are written directly with
        // WallpaperManager.
        if (canSetWallpaper)
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useChooser())) {
                if (canSetWallpaper) {

                    // canSetWallpaper is true inside this branch, so the copy is saved under the
                    // "wallpaper" name.
                    String sourceImagePath = getPhotoPath(position);
                    // proceed, if path for image is valid
                    if (sourceImagePath != "") {
                        // new path and name
                        Uri externalWallpaperFilePathAndName = saveImageToPictures(position, canSetWallpaper);
                        // add it to the content provider
                        Uri returnUri = null;
                        // new File
                        File newFile = new File(externalWallpaperFilePathAndName.getPath());
                        String path = newFile.getAbsolutePath();

                        // Looks for an existing MediaStore row whose DATA column equals the copy's
                        // path. A hit with _ID 42 gives ".../images/media/42"; with no hit, a row
                        // is inserted, but only if the copy exists on disk.
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID },
                                MediaStore.Images.Media.DATA + "=? ",
                                 new String[] { path }, null);

                        if (cursor != null && cursor.moveToFirst()) {
                                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                                returnUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (newFile.exists()) {
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.Media.DATA, path);

                                returnUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        // Closed whichever branch ran, because the cursor is no longer needed once
                        // returnUri is known.
                        if (cursor != null) {
                            cursor.close();
                        }

                        // Without a content Uri nothing is shown to the user and the method simply
                        // ends.
                        if (returnUri != null) {
                             // ACTION_ATTACH_DATA asks other apps to use the image, for example as
                             // wallpaper. The grant flags let the chosen app open the content Uri,
                             // and NEW_TASK starts the chooser in its own task.
                             final Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                             attachIntent.setDataAndType(returnUri,  "image/*");
                             attachIntent.putExtra("mimeType",  "image/*");
                             attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                             final Intent chooserIntent = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
                             chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                             this.getActivityTitleForAnalytics();
                            try {
                                startActivity(chooserIntent);
                            } catch (final ActivityNotFoundException e) {
                                // no activity can take the image; fall back
                                if (WallpaperHelper.hasFallback()) {
                                    // When WallpaperHelper has its own fallback, it replaces the
                                    // direct write below.
                                    WallpaperHelper.showFallback(this);
                                    return;
                                }
                                // Last resort: the asset stream is written directly as the system
                                // wallpaper.
                                try {
                                    if (canSetWallpaper) {
                                        String wallpaperAssetPath;
                                        wallpaperAssetPath = getPhotoPath(position);

                                        // if path was returned successfully, set as wallpaper
                                        if (wallpaperAssetPath != "") {
                                            try {
                                                // Set before setStream so the WALLPAPER_CHANGED
                                                // broadcast that a successful write triggers is
                                                // recognised by the receiver.
                                                wallpaperPending = true;
                                                final InputStream in = getResources().getAssets().open(
                                                        wallpaperAssetPath);
                                                try {
                                                    WallpaperManager.getInstance(this).setStream(in);
                                                } finally {
                                                    // Closed in finally so the asset stream is released
                                                    // even when setStream throws.
                                                    in.close();
                                                }
                                                this.getActivityTitleForAnalytics();
                                            } catch (final IOException ex) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                } catch (NullPointerException npe) {
                                    // ignored
                                }
                            }
                        }
                    }
                }
            } else if (canSetWallpaper) {
                // Older platforms without a chooser: same direct write, same pending flag
                // handling.
                String assetPath;
                assetPath = getPhotoPath(position);

                // if path was returned successfully, set as wallpaper
                if (assetPath != "") {
                    try {
                        wallpaperPending = true;
                        final InputStream in = getResources().getAssets().open(assetPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(in);
                        } finally {
                            in.close();
                        }
                        this.getActivityTitleForAnalytics();
                    } catch (final IOException ex) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
    }

    /**
     * Opens the detail activity for position, passed as the extra "index_position". CLEAR_TOP
     * reuses an existing instance of that activity in the task rather than stacking a new one. If
     * the class cannot be loaded, the tap does nothing.
     */
    @Override
    public final void onPhotoClick(int position) {
        try {
            Intent intent = new Intent(this, Class.forName("com.mivorio.dev626560.app608384.Gallery89456_Content"));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityNavigator.start(this, intent);
        } catch (ClassNotFoundException e) {
        }

    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery89456_activity_title);
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Class names that ParentNavigator-based navigation treats as this screen's parents.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The item id is the adapter position and the group id the action, as set by
     * onCreateContextMenu: 1 sets a wallpaper, 3 shares, 2 does nothing. Groups 1–3 always report
     * the item as handled, even when nothing happened.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final int index = item.getItemId();
        // Don't handle an undefined position
        if (index == AdapterView.INVALID_POSITION) {
            return super.onContextItemSelected(item);
        }
        String assetPath = null;
        switch (item.getGroupId()) {
            case (1):
                if (canSetWallpaper) {// Set as wallpaper for selected photo
                    storagePermissionRequestCode = WALLPAPER_STORAGE_PERMISSION;
                    // Kept because a permission request answers asynchronously, and
                    // onRequestPermissionsResult needs to know which photo to use.
                    selectedPosition = index;
                    // Writing to the public Pictures folder needs WRITE_EXTERNAL_STORAGE; only
                    // when it is already granted does the wallpaper flow start right away.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        // Should we show an explanation?
                        if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            // Show an explanation to the user *asynchronously* -- don't block
                            // this thread waiting for the user's response! After the user
                            // sees the explanation, try again to request the permission.
                            DialogInterface.OnClickListener onListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Only the OK button triggers the request; Cancel just closes
                                    // the dialog and no wallpaper is set.
                                    switch (which){
                                        case DialogInterface.BUTTON_POSITIVE:
                                            //Yes button clicked
                                            android.support.v4.app.ActivityCompat.requestPermissions(Gallery89456.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    storagePermissionRequestCode);
                                            break;
                                    }
                                }
                            };
                            String message = getString(R.string.file_save_permission_request );
                            new android.support.v7.app.AlertDialog.Builder(this)
                                    .setMessage(message)
                                    .setPositiveButton(android.R.string.ok, onListener)
                                    .setNegativeButton(android.R.string.cancel, onListener)
                                    .create()
                                    .show();
                            return true;

                        } else {

                            // No explanation needed, we can request the permission.
                            android.support.v4.app.ActivityCompat
                                    .requestPermissions(this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            WALLPAPER_STORAGE_PERMISSION);
                            return true;
                        }
                    } else {
                        // Permission has already been granted
                        setAsWallpaper(index);
                        return true;
                    }
                }
                break;

            case (2):
                break;
            case (3):
                if (canShare) {
                    Intent share = null;
                    if (canShare) {
                        share = new Intent(android.content.Intent.ACTION_SEND);
                        share.setType("image/jpeg");
                        assetPath = getPhotoPath(index);
                        // proceed, if path for image is valid
                        if (assetPath != "") {
                            share.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev626560.app608384.provider.FileAssetProvider/" + assetPath));
                            share = Intent.createChooser(share, getString(R.string.share_using));
                        } else {
                            share = null;
                        }
                    }
                    if (share != null) {
                        startActivity(share);
                        return true;
                    }
                }
                break;

            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    /**
     * Position waiting for the permission result; written only by the wallpaper case in
     * onContextItemSelected.
     */
    private int selectedPosition;


    /**
     * The receiver is registered first so that a wallpaper change during this activity's life is
     * seen; it is paired with unregisterReceiver in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        if (themeId == -1) {
            themeId = ThemeResolver.getThemeId(this);
        }

        setToolbarTitle(R.string.Gallery89456_activity_title);

        recyclerView = (RecyclerView) this.findViewById(R.id.recycler);
        if (recyclerView != null) {

            // Example for a 1080×1920 screen: thumbSize = min(360, 640) = 360, columnCount = 3,
            // and thumbSize stays 360. For 1920×1080: thumbSize = 360, 1920/360 = 5 with 5.33
            // exact, so columnCount becomes 6 and thumbSize 1920/6 = 320, which makes the cells
            // fill the width exactly.
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            int width = display.getWidth();  // deprecated
            int height = display.getHeight();  // deprecated
            // default thumbsize = 1/3 of smallest screen dimension
            thumbSize = Math.min(width / 3, height / 3);
            // number of whole thumbnails that fit across the width
            columnCount =  width / thumbSize;
            // round the column count up if width is left over
            if (columnCount < ((double) width / thumbSize)) {
                columnCount = columnCount + 1;
            }
            // recalculate thumbsize based on column count
            thumbSize = width / columnCount;


            // Allows RecyclerView to skip remeasuring itself when items change, since the cell
            // size is fixed.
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
                    break;


            }


            recyclerView.setLayoutManager(layoutManager);


            // The adapter receives this activity as its click listener and the computed square
            // cell size.
            adapter = new Gallery89456.PhotoAdapter(this, thumbSize, this);
            if (layoutType == 1){
                // Spacing is only added in grid mode; the list layout gets no decoration.
                GridSpacingDecoration itemDecoration = new GridSpacingDecoration(this, 4.0F);
                recyclerView.addItemDecoration(itemDecoration);
            }

            recyclerView.setAdapter(adapter);


        }
        // Find the LinearLayout particular for this activity
        final LinearLayout v = (LinearLayout) findViewById(R.id.contentAdLayout);
        // Loads an ad into the contentAdLayout container; onDelayedAdLoad repeats this.
        AdLoader.loadAd(this, v);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        final LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; leaving it registered would leak the receiver.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A cancelled request delivers empty arrays and a denial delivers PERMISSION_DENIED; in
        // both cases nothing happens. A grant resumes the wallpaper flow for the position stored
        // earlier.
        switch (requestCode) {
            case WALLPAPER_STORAGE_PERMISSION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(selectedPosition);
                        }
                return;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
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
        // The layout must contain the recycler and contentAdLayout views that onCreate looks up.
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Any wallpaper change, including one made by another app while the flag is set, produces the
     * success toast; changes while no write is pending are ignored.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (wallpaperPending) {

                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Static, so it keeps no reference to the activity; everything it needs arrives through the
     * constructor.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        /**
         * The thumbnail list; its length sets how many cells the grid has.
         */
        int photoFilesArrayId = R.array.Gallery89456_photo_index_files;
        private ImageCache imageCache = null;

        private PhotoClickListener clickListener;
        String[] photoFiles;
        private int thumbSize;
        Resources res;

        public PhotoAdapter(final Context context, int thumbSize, PhotoClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            res = context.getResources();
            photoFiles = res.getStringArray(photoFilesArrayId);
            this.thumbSize = thumbSize;
            this.clickListener = clickListener;

        }

        @Override
        public int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // The holder always comes from onCreateViewHolder, so this cast does not fail.
            PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
            if (photoHolder == null)
                return;
            if ((photoHolder.thumbnail) != null) {
                // The view's tag records which asset it expects; it is cleared when the cache
                // returns a drawable immediately, so only views still waiting for a load keep a
                // tag.
                String thumbFile = "Gallery89456/gallery_608384_626560_89456/" + photoFiles[position];
                ImageLoadTask imageLoadTask;
                imageLoadTask = new ImageLoadTask(photoHolder.thumbnail, thumbFile);
                photoHolder.thumbnail.setTag(thumbFile);

                BitmapDrawable drawable = imageCache.getDrawable(thumbFile, imageLoadTask);

                if (drawable != null) {
                    photoHolder.thumbnail.setImageDrawable(drawable);
                    photoHolder.thumbnail.setTag(null);
                }


            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // A fresh view is inflated per holder; the RecyclerView recycles holders, not this
            // method.
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view, thumbSize, clickListener);
        }

        /**
         * Tap forwards the position to the listener; a long press opens a context menu, which is
         * wired only when at least one menu action is available.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoClickListener clickListener;

            public PhotoViewHolder(View rootView, int thumbSize, PhotoClickListener clickListener) {
                super(rootView);
                this.clickListener = clickListener;

                rootView.setOnClickListener(this);
                if (canSetWallpaper || canShare)
                    rootView.setOnCreateContextMenuListener(this);
                this.thumbnail = (ImageView) rootView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces the thumbnail into a thumbSize × thumbSize square.
                    LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(thumbSize, thumbSize);
                    thumbnail.setLayoutParams(imageLayoutParams);
                }
            }

            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    // getAdapterPosition can be -1 if the item was removed before the tap was
                    // delivered; the value is passed on unchanged.
                    clickListener.onPhotoClick(getAdapterPosition());
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v,
                                            ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the menu item id and comes back as getItemId in
                // onContextItemSelected; group ids 1 and 3 match its switch cases.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
