/*
 * Shows a grid of photos bundled as app assets, opens a detail screen when one is tapped, and
 * offers a long-press menu to set a photo as wallpaper or share it. onCreate sizes square
 * thumbnails from the display and connects a RecyclerView to PhotoAdapter, which loads thumbnails
 * through ImageCache and reports taps and context menus back to the activity. Setting a wallpaper
 * first checks the storage write permission, with pendingIndex carrying the chosen photo across
 * the permission request. It then copies the asset into public Pictures storage, registers the
 * copy with MediaStore and offers an ATTACH_DATA chooser, falling back to WallpaperManager. The
 * wallpaperSetPending flag is shared with a receiver for wallpaper-changed broadcasts; that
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
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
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

public class Gallery171087 extends MivorioActivity implements PhotoClickListener {
    /**
     * Static because the static nested PhotoViewHolder reads it to decide whether to build a
     * context menu.
     */
    private static boolean shareEnabled = true;
    /**
     * Computed once when the class loads; it gates both the wallpaper menu entry and every branch
     * of setAsWallpaper.
     */
    private static boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
    private static ParentNavigator parentNavigator = new ParentNavigator();
    /**
     * Set to 2 before a permission request; the rationale dialog's listener passes it on, and
     * onRequestPermissionsResult handles only code 2.
     */
    int permissionRequestCode;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Set true just before a direct WallpaperManager write and cleared on IOException or by the
     * receiver. The chooser path never sets it, so a wallpaper applied by another app gets no
     * toast from here.
     */
    private boolean wallpaperSetPending = false;
    /**
     * Adapter position of the photo chosen for wallpaper, kept so that onRequestPermissionsResult
     * can resume with the same photo after the permission dialog.
     */
    private int pendingIndex;

    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    PhotoAdapter photoAdapter;

    private int scrollIndex = -1;
    /**
     * 1 selects a grid with spacing decoration; 0 or any other value gives a plain vertical list.
     */
    private int layoutType = 1;
    /**
     * -1 means the theme has not been resolved yet; onCreate fills it in from ThemeResolver.
     */
    int themeId = -1;

    /**
     * Copies every byte of the asset descriptor into cacheFile in 8 KB chunks. An IOException from
     * reading, writing or closing is printed and rethrown so that exportPhoto can delete the
     * target file and show a toast.
     */
    private static void copyStream(AssetFileDescriptor photoFD, File cacheFile)
            throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            byte[] buffer = new byte[8192];

            in = new BufferedInputStream(photoFD.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(cacheFile));

            // Writes only the n bytes actually read, because the final chunk is usually shorter
            // than the buffer; -1 marks end of stream.
            for (int n; (n = in.read(buffer)) != -1;) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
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

    private Uri exportPhoto(int index, boolean wallpaperTarget) {
        String photoPath = getPhotoPath(index);
        Uri photoUri = null;
        File photoFile = null;
        if (photoPath != "") {
            photoUri = Uri.parse(photoPath);
            if (photoUri != null) {
                // The name comes from the asset path's last segment; for example, "sunset.jpg"
                // gives the extension ".jpg", and a name without a dot gives an empty extension.
                String fileName = photoUri.getLastPathSegment();
                String fileExtension = fileName.contains(".") ? fileName.substring(fileName
                        .lastIndexOf(".")) : "";

                // For wallpaper the base name becomes "wallpaper" but the extension is kept, so
                // repeated exports become wallpaper.jpg, wallpaper1.jpg and so on through
                // uniqueFilePath.
                if (wallpaperTarget) {
                    if (fileName != null && !"".equals(fileName)) {
                        fileExtension = fileName.contains(".") ? fileName.substring(fileName
                                .lastIndexOf(".")) : "";
                        fileName = "wallpaper";
                    } else {
                        fileName = "wallpaper";
                        fileExtension = ".jpg";
                    }
                } else {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "image";
                        fileExtension = ".jpg";
                    }
                }

                File outputDir = null;
                // From Froyo on, the public Pictures directory API is used; older builds build the
                // same Pictures path by hand under the external storage root, with the same
                // subfolder in both cases.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                    outputDir = new File(Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Hz Muhammed S\u00f6zleri");
                else
                    outputDir = new File(Environment
                            .getExternalStorageDirectory()
                            + File.separator
                            + "Pictures"
                            + File.separator + "Hz Muhammed S\u00f6zleri");

                // mkdirs also creates missing parent folders, so the copy below has a directory to
                // write into.
                if (!outputDir.exists())
                    outputDir.mkdirs();

                String finalPhotoPath = outputDir.getAbsolutePath();
                if (finalPhotoPath != null) {
                    finalPhotoPath = uniqueFilePath(finalPhotoPath, fileName,
                            fileExtension);
                }
                if (finalPhotoPath != null)
                    photoUri = Uri.parse(finalPhotoPath);
                else
                    photoUri = null;
                if (photoUri != null)
                    photoFile = new File(photoUri.getPath());

                if (photoFile != null) {
                    try {
                        // AssetManager.openFd throws IOException for assets stored compressed in
                        // the APK; that lands in the catch below like any copy failure.
                        AssetFileDescriptor photoFD = getResources()
                                .getAssets().openFd(photoPath);
                        copyStream(photoFD, photoFile);

                        // The scan broadcast lets MediaStore pick up the new file, which
                        // setAsWallpaper then looks up by path.
                        Intent mediaScanIntent = new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoUri);
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // No partial copy is left to be offered, and the user is told.
                        photoFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        return photoUri;
    }

    // Appends a counter to the file name until no such file exists
    private static String uniqueFilePath(String directory,
            String newFileName, String extension) {
        String fileName = newFileName + extension;
        File targetFile = new File(directory, fileName);
        int fileCount = 0;
        while (targetFile.exists()) {
            fileCount++;
            fileName = newFileName + fileCount + extension;
            targetFile = new File(directory, fileName);
        }
        return "file://" + directory + File.separator + fileName;
    }

    /**
     * Prefixes the gallery's asset folder to the entry at index in the photo_files array; an empty
     * entry yields "". An index outside the array throws ArrayIndexOutOfBoundsException. The
     * adapter draws thumbnails from a different array, photo_index_files, so the two arrays must
     * list photos in the same order.
     */
    private String getPhotoPath(int index) {
        String[] photoFiles = getResources().getStringArray(
                R.array.Gallery171087_photo_files);
        if (!"".equals(photoFiles[index])) {
            return "Gallery171087/gallery_608384_626560_171087/"
                    + photoFiles[index];
        } else {
            return "";
        }
    }

    private void setAsWallpaper(int index) {

        if (wallpaperEnabled) {
            // Gingerbread and later, or whenever WallpaperHelper asks for a chooser, go through an
            // exported copy and an ATTACH_DATA chooser; other builds write the asset straight to
            // WallpaperManager in the else branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useChooser()) {
                if (wallpaperEnabled) {
                    String photoPath = getPhotoPath(index);
                    if (photoPath != "") {
                        // Exporting first gives other apps a real file with a MediaStore entry to
                        // read, which a raw asset does not have.
                        Uri fileUri = exportPhoto(index, wallpaperEnabled);
                        File photoFile = new File(fileUri.getPath());
                        String path = photoFile.getAbsolutePath();
                        // Get a Uri that points to the file using its
                        // content://media/external/images/media provider
                        Uri photoMediaUri = null;
                        // Looks up the copy by its _data column; a match yields a Uri of the form
                        // EXTERNAL_CONTENT_URI/<id>.
                        Cursor cursor = getContentResolver().query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[] { MediaStore.Images.Media._ID },
                                "_data=? ", new String[] { path }, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor
                                    .getColumnIndex(MediaStore.Images.Media._ID));
                            photoMediaUri = Uri.withAppendedPath(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    String.valueOf(id));
                        } else if (photoFile.exists()) {
                            // The file exists on the file system, but not in
                            // the MediaStore: insert it into the MediaStore
                            ContentValues values = new ContentValues();
                            // Inserting a row with only the DATA path makes MediaStore return a
                            // content Uri for an existing file that the scanner has not indexed
                            // yet.
                            values.put(MediaStore.Images.Media.DATA, path);
                            photoMediaUri = getContentResolver()
                                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                            values);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }

                        if (photoMediaUri != null) {
                            Intent setAsWallpaperActionIntent = new Intent(
                                    Intent.ACTION_ATTACH_DATA);
                            setAsWallpaperActionIntent.setDataAndType(
                                    photoMediaUri, "image/*");
                            setAsWallpaperActionIntent.putExtra(
                                    "mimeType", "image/*");
                            // The two flags are distinct single bits (1 and 2), so adding them
                            // gives the same value as OR-ing them: 3.
                            setAsWallpaperActionIntent
                                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                            + Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            Intent chooser = Intent.createChooser(
                                    setAsWallpaperActionIntent,
                                    getString(R.string.set_as_chooser_title));
                            // NEW_TASK lets the chooser and the wallpaper app run in their own
                            // task.
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            getActivityTitleForAnalytics();
                            try {
                                startActivity(chooser);
                            } catch (ActivityNotFoundException e) {
                                // Device does not support using ATTACH_DATA to
                                // set wallpaper
                                if (WallpaperHelper.hasFallback()) {
                                    WallpaperHelper.showFallback(this);
                                } else {
                                    try {
                                        if (photoPath != "") {
                                            try {
                                                // Set before setStream, so that the
                                                // wallpaper-changed broadcast caused by this write
                                                // finds the flag true and shows the success toast.
                                                wallpaperSetPending = true;
                                                InputStream ims = getResources()
                                                        .getAssets().open(
                                                                photoPath);
                                                try {
                                                    // setStream reads the asset itself, so this path
                                                    // does not need the exported copy.
                                                    WallpaperManager.getInstance(this).setStream(
                                                            ims);
                                                } finally {
                                                    ims.close();
                                                }
                                                getActivityTitleForAnalytics();
                                            } catch (IOException e1) {
                                                wallpaperSetPending = false;
                                                Toast.makeText(
                                                        this,
                                                        R.string.failed_to_set_wallpaper,
                                                        Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException ne) {
                                        // ignored, the wallpaper is left unchanged
                                    }
                                }

                            }

                        }
                    }
                }
            } else {
                // Builds without chooser support skip export and MediaStore entirely and write the
                // asset stream straight to WallpaperManager.
                String photoPath = getPhotoPath(index);
                if (photoPath != "") {
                    try {
                        wallpaperSetPending = true;
                        InputStream ims = getResources().getAssets().open(
                                photoPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(ims);
                        } finally {
                            ims.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Receives every wallpaper-changed broadcast while the activity is registered, but toasts only
     * when this activity's own direct write is pending. Clearing the flag limits it to one toast
     * per write.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperSetPending) {
                // show the message that the wallpaper change did not fail
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }

    /**
     * Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share, while the
     * item id carries the adapter position. An id of -1, RecyclerView's NO_POSITION, goes to the
     * superclass; group 2 is consumed with no action.
     */
    public boolean onContextItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id != -1) {
            switch (item.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    permissionRequestCode = 2;
                    pendingIndex = id;
                    // Check for the WRITE_EXTERNAL_STORAGE permission
                    int permissionCheck = android.support.v4.content.ContextCompat.checkSelfPermission(
                            this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    // Without write permission, either a rationale dialog or a direct request is
                    // shown, and the wallpaper is set later from onRequestPermissionsResult.
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        // Permission is not yet available
                        if (ActivityCompat
                                .shouldShowRequestPermissionRationale(
                                        this,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // Provide an additional rationale to the user
                            String message = getString(R.string.file_save_permission_request);
                            // OK requests the permission using permissionRequestCode; Cancel does
                            // nothing, so no wallpaper is set in that case.
                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        // Permission has not been granted.
                                        // Prompt user for the STORAGE
                                        // permission
                                        ActivityCompat
                                                .requestPermissions(
                                                        Gallery171087.this,
                                                        new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                                        permissionRequestCode);
                                        break;

                                    case DialogInterface.BUTTON_NEGATIVE:
                                        break;
                                    }
                                }
                            };

                            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                            builder.setMessage(message)
                                    .setPositiveButton(android.R.string.ok, dialogClickListener)
                                    .setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();

                            return true;
                        } else {
                            // The literal 2 must match the case handled in
                            // onRequestPermissionsResult, or the grant would never resume
                            // setAsWallpaper.
                            ActivityCompat.requestPermissions(this,
                                    new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                    2);
                            return true;
                        }
                    } else {
                        // Permission is already held, so the photo is exported and set right away.
                        setAsWallpaper(pendingIndex);
                    }
                }

                break;
            case 2:
                break;
            case 3:
                if (shareEnabled) {
                    Intent shareIntent = null;
                    if (shareEnabled) {
                        // The share sends a content Uri built from the app's FileAssetProvider
                        // authority plus the asset path, so the receiving app reads the asset
                        // through that provider with no export or storage permission. The type is
                        // always image/jpeg, whatever the file's extension.
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");
                        String photoPath = getPhotoPath(id);
                        if (photoPath != "") {
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri
                                    .parse("content://com.mivorio.dev626560.app608384.provider.FileAssetProvider/"
                                            + photoPath));
                            shareIntent = Intent.createChooser(shareIntent,
                                    getString(R.string.share_using));
                        } else {
                            shareIntent = null;
                        }
                    }
                    if (shareIntent != null)
                        startActivity(shareIntent);
                }
                break;
            default:
                return super.onContextItemSelected(item);
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Only request code 2 is handled here. An empty grantResults array means the request was
     * cancelled, and then nothing happens.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // save photo and update android media store
                    setAsWallpaper(pendingIndex);
                }
                return;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter wallpaperFilter = new IntentFilter(
                Intent.ACTION_WALLPAPER_CHANGED);
        // Registered before anything else in onCreate and paired with unregisterReceiver in
        // onDestroy, so broadcasts arrive for the whole life of the activity.
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        if (themeId == -1) {
            themeId = ThemeResolver.getThemeId(this);
        }

        setToolbarTitle(R.string.Gallery171087_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        if (recyclerView != null) {
            WindowManager wm = (WindowManager) this.getSystemService(WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Example: on a 1000x1800 display, photoSize is min(333, 600) = 333. That gives
            // 1000/333 = 3 columns, but 1000/333.0 is about 3.003, so the count rises to 4 and
            // photoSize becomes 1000/4 = 250. On 1080x1920 this gives 3 columns of 360. The column
            // count is rounded up, then the size is shrunk so the thumbnails fill the width
            // exactly.
            photoSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

            columnCount = display.getWidth() / photoSize;

            if (columnCount < display.getWidth() / (double) photoSize)
                ++columnCount;

            photoSize = display.getWidth() / columnCount;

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

            // The activity is passed as the click listener, so adapter taps arrive in
            // onPhotoClick.
            photoAdapter = new PhotoAdapter(this, photoSize, this);
            // Spacing is added only to the grid, because the list layout has no gaps between
            // columns.
            if (layoutType == 1) {
                // Add intermediate spacing using an item decoration
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(photoAdapter);
        }

        // onDelayedAdLoad repeats this same load into the same container.
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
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
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery171087_activity_title);
    }

    protected boolean isParentReachable() {
        // Delegates to the shared static navigator with the "material" key.
        return Gallery171087.parentNavigator.isReachable(this, "material");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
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
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the registration in onCreate; a receiver left registered
        // after destroy would leak the activity.
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * Both are computed in onCreate from the display and stay 0 until then.
     */
    private int photoSize = 0;
    private int columnCount = 0;

    @Override
    public final void onPhotoClick(int index) {
        // The detail activity class is resolved by name at run time; if it cannot be found, the
        // tap does nothing.
        String displayClassName = "com.mivorio.dev626560.app608384.Gallery171087_Content";

        Class<?> intentClass = null;
        try {
            intentClass = Class.forName(displayClassName);
        } catch (ClassNotFoundException e2) {
            // intentClass will be null and activity will not start
        }
        if (intentClass != null) {
            Intent intent = new Intent(this, intentClass);
            // CLEAR_TOP makes an existing detail activity in the task come to the front, closing
            // the activities above it, instead of stacking a new one. The index_position extra
            // tells it which photo to show.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", index);
            ActivityNavigator.start(this, intent);
        }
    }

    /**
     * Loads the photo_index_files list once in the constructor, and its length is the item count.
     * Each bound view gets an asset path under the gallery folder, and its thumbnail is drawn from
     * ImageCache.
     */
    public static final class PhotoAdapter extends
            RecyclerView.Adapter {
        private final LayoutInflater inflater;
        String[] files;
        Resources resources;
        private int thumbnailSize;

        private ImageCache imageCache = null;
        private PhotoClickListener clickListener;
        int fileArrayRes = R.array.Gallery171087_photo_index_files;

        public PhotoAdapter(Context context, int thumbnailSize, PhotoClickListener clickListener) {
            super();
            this.inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            files = resources.getStringArray(fileArrayRes);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return files.length;
        }

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            private android.widget.ImageView thumbnail = null;
            private PhotoClickListener clickListener;

            public PhotoViewHolder(View itemView, int thumbnailSize, PhotoClickListener clickListener) {
                super(itemView);
                this.clickListener = clickListener;
                itemView.setOnClickListener(this);
                // The context menu listener is installed only when at least one of its two entries
                // would appear.
                if (wallpaperEnabled || shareEnabled)
                    itemView.setOnCreateContextMenuListener(this);

                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces every thumbnail to a square of the size computed in onCreate, so the
                    // grid cells match the column width.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View v) {
                if (clickListener != null) {
                    // getAdapterPosition can return -1 while the layout is changing; the value is
                    // passed on unchanged.
                    int positionIndex = getAdapterPosition();
                    clickListener.onPhotoClick(positionIndex);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the menu item id and the group picks the action, which is
                // how onContextItemSelected recovers both.
                int positionIndex = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled)
                    menu.add(1, positionIndex, 0, R.string.photo_context_menu_wallpaper);

                if (shareEnabled)
                    menu.add(3, positionIndex, 0, R.string.photo_context_menu_share);
            }

        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
            if (viewHolder != null) {

                if (viewHolder.thumbnail != null) {
                    // Uses the same asset folder prefix as getPhotoPath, but indexes
                    // photo_index_files.
                    String photoPath = "Gallery171087/gallery_608384_626560_171087/" + files[position];
                    ImageLoadTask imageLoader = new ImageLoadTask(viewHolder.thumbnail, photoPath);
                    // The tag holds the path while no drawable is available yet, and is cleared
                    // once a cached drawable is set directly.
                    viewHolder.thumbnail.setTag(photoPath);

                    BitmapDrawable img = imageCache.getDrawable(photoPath, imageLoader);

                    if (img != null) {
                        viewHolder.thumbnail.setImageDrawable(img);
                        viewHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with the parent but attach=false gives the item view layout params suited
            // to the RecyclerView without adding it; RecyclerView adds it itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(itemView, thumbnailSize, clickListener);
        }
    }
}
