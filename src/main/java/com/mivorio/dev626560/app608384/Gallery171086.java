/*
 * Shows a set of bundled image assets as a grid of square thumbnails and lets the user open one,
 * set it as wallpaper, or share it. onCreate sizes the cells from the display and builds
 * PhotoAdapter, whose thumbnails come from ImageCache. A tap reaches onPhotoClick. A long press
 * opens a context menu whose item id is the adapter position, handled in onContextItemSelected.
 * The wallpaper action checks the storage permission (request code 2) before calling setWallpaper.
 * The wallpaperPending flag is shared between setWallpaper and a receiver that lives from onCreate
 * to onDestroy and confirms the next wallpaper change with a toast.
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

public class Gallery171086 extends MivorioActivity implements PhotoClickListener {

    /**
     * -1 means no theme has been resolved yet; onCreate looks it up only in that case.
     */
    int themeId = -1;

    /**
     * Static, so the static nested view holder can read these flags when deciding which context
     * menu entries to offer; canSetWallpaper is fixed once, when the class loads.
     */
    private static boolean canShare = true;
    private static boolean canSetWallpaper = !WallpaperSupport.isDisabled();

    /**
     * Remembers the long-pressed position across an asynchronous permission request so
     * onRequestPermissionsResult can pass it to setWallpaper.
     */
    private int pendingPosition;
    private int pendingIndex = -1;

    /**
     * Set just before a wallpaper stream is applied and cleared on failure or after the success
     * toast, so the receiver only reports changes this activity started.
     */
    private boolean wallpaperPending = false;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    /**
     * Supplies one grid cell per entry of the index file array and binds each cell's thumbnail
     * through the shared image cache.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {

        private final LayoutInflater inflater;
        private ImageCache bitmapCache = null;
        Resources resources;

        String[] photoFiles;
        /**
         * The activity resolves the same position against a separate array
         * (Gallery171086_photo_files) for wallpaper and sharing, so both arrays need the same
         * order and length for a position to mean the same photo.
         */
        int photoArrayRes = R.array.Gallery171086_photo_index_files;

        private int thumbSize;
        private PhotoClickListener clickListener;

        public PhotoAdapter(final Context context, final int thumbSize, final PhotoClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            bitmapCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoArrayRes);
            this.thumbSize = thumbSize;
            this.clickListener = clickListener;
        }

        @Override
        public int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public void onBindViewHolder(final PhotoViewHolder holder, final int position) {
            if (holder != null) {
                if (holder.thumbnail != null) {

                    // Index entries are bare file names, and the asset folder is prefixed here, as
                    // getPhotoPath does for the full-size entries.
                    final String filename = "Gallery171086/gallery_608384_626560_171086/" + photoFiles[position];

                    final ImageLoadTask task = new ImageLoadTask(holder.thumbnail, filename);
                    // The view is tagged with the file name before the cache lookup. When
                    // getDrawable returns a drawable at once, it is shown and the tag is cleared.
                    // Otherwise the tag and the task handed to the cache stay with the view.
                    holder.thumbnail.setTag(filename);
                    final BitmapDrawable drawable = bitmapCache.getDrawable(filename, task);
                    if (drawable != null) {
                        holder.thumbnail.setImageDrawable(drawable);
                        holder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public PhotoViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            // attachToRoot is false because RecyclerView attaches the returned view itself.
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent,
                    false);
            return new PhotoViewHolder(view, thumbSize, clickListener);
        }

        /**
         * Holds one cell's thumbnail and forwards taps and long-press menus to the activity,
         * identifying the photo by adapter position.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;

            private PhotoClickListener clickListener;

            @Override
            public void onClick(final View view) {
                if (clickListener != null) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the item is
                    // being removed or rebound, and that value is passed on unchanged.
                    int pos = getAdapterPosition();

                    clickListener.onPhotoClick(pos);
                }
            }

            public PhotoViewHolder(final View view, final int thumbSize, final PhotoClickListener clickListener) {
                super(view);
                this.clickListener = clickListener;

                view.setOnClickListener(this);

                // The long-press menu is attached only when at least one of its two actions is
                // enabled, so a long press otherwise does nothing.
                if (canSetWallpaper || canShare)
                    view.setOnCreateContextMenuListener(this);

                thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Each thumbnail is forced to a thumbSize square, which onCreate computed so
                    // that spanCount cells fill the screen width.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position becomes the menu item id, and the group id selects the
                // action: 1 for wallpaper and 3 for share. onContextItemSelected reverses this
                // mapping.
                int pos = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper)
                    menu.add(1, pos, 0, R.string.photo_context_menu_wallpaper);
                if (canShare)
                    menu.add(3, pos, 0, R.string.photo_context_menu_share);
            }
        }
    }

    /**
     * Returns the asset-relative path for a position, or an empty string when that array entry is
     * empty; callers compare against "" to skip such entries.
     */
    private String getPhotoPath(int position) {
        String photoFiles[] = getResources().getStringArray(R.array.Gallery171086_photo_files);
        String filename = "";
        if (!"".equals(photoFiles[position]))
            filename = "Gallery171086/gallery_608384_626560_171086/" + photoFiles[position];

        return filename;
    }

    private void setWallpaper(int position) {
        if (canSetWallpaper) {
            // Before Gingerbread, and unless the helper asks for a chooser, the asset is streamed
            // straight into WallpaperManager with no copy to storage. The flag is raised first so
            // the resulting change broadcast produces the success toast.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.useChooser()) {

                String filename = getPhotoPath(position);
                if (filename != "") {
                    try {
                        wallpaperPending = true;
                        InputStream is = getResources().getAssets().open(filename);
                        try {
                            WallpaperManager.getInstance(this).setStream(is);
                        } finally {
                            is.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                // Returning here keeps the copy-and-chooser path below from also running on the
                // older platform.
                return;
            }
            if (canSetWallpaper) {
                String filename = getPhotoPath(position);
                if (filename != "") {
                    Uri fileUri = copyAssetToPictures(position, canSetWallpaper);
                    File file = new File(fileUri.getPath());
                    String absolutePath = file.getAbsolutePath();
                    // Looks up an existing MediaStore image row whose _data column equals the
                    // copied file's absolute path.
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{"_id"}, "_data=? ", new String[]{absolutePath}, null);
                    // Reuse the existing media store entry, or register the copied file
                    Uri contentUri;
                    // There are three outcomes: an existing row is reused by id, a copied file
                    // that exists but is not indexed gets a new row, and otherwise contentUri
                    // stays null and nothing is launched.
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex("_id"));
                        contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (file.exists()) {
                        ContentValues values = new ContentValues();
                        values.put("_data", absolutePath);
                        contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    } else {
                        contentUri = null;
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (contentUri != null) {
                        // ACTION_ATTACH_DATA with an image type brings up the platform's "set as"
                        // targets. The read and write grants let the chosen app open the
                        // MediaStore Uri.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(contentUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooser);
                        } catch (ActivityNotFoundException e) {
                            if (WallpaperHelper.hasFallback()) {
                                WallpaperHelper.showFallback(this);
                                return;
                            }
                            try {
                                if (filename != "") {
                                    try {
                                        wallpaperPending = true;
                                        InputStream is = getResources().getAssets().open(filename);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(is);
                                        } finally {
                                            is.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException e1) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException e1) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Listens for system wallpaper-changed broadcasts while the activity exists.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {

        private WallpaperChangeReceiver() {

        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Changes made elsewhere while the flag is down are ignored, and one change clears the
            // flag so only one toast appears per request.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }

        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so the receiver can report a
        // wallpaper set by another app after this activity has gone to the background.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);
        if (themeId == -1)
            themeId = ThemeResolver.getThemeId(this);
        setToolbarTitle(R.string.Gallery171086_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // For a 1000x1920 display, min(333, 640) gives 333 and 1000/333 gives 3. Since 3 <
            // 3.003, spanCount becomes 4 and itemSize becomes 1000/4 = 250. For 1080x1920 there is
            // no remainder, so spanCount is 3 and itemSize is 360.
            itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / itemSize;
            if (spanCount < ((double) display.getWidth() / itemSize)) {
                spanCount++;
            }
            itemSize = display.getWidth() / (spanCount);

            recyclerView.setHasFixedSize(true);
            // layoutType is initialised to 1, so the grid branch is taken; any other value falls
            // back to a vertical list.
            switch (layoutType) {
                default: {
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }
                case 0: {
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }
                case 1: {
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                }
            }
            recyclerView.setLayoutManager(layoutManager);
            adapter = new PhotoAdapter(this, itemSize, this);
            if (layoutType == 1) {

                // Spacing between cells is added only for the grid layout.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);

        }

        // The ad is loaded into the content layout here, and onDelayedAdLoad repeats the same call
        // later.
        final LinearLayout contentLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentLayout);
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
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; unregistering a receiver that is not registered
        // throws.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    PhotoAdapter adapter;

    protected RecyclerView recyclerView;

    protected RecyclerView.LayoutManager layoutManager;
    private int itemSize = 0;
    private int spanCount = 0;

    private int layoutType = 1;

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    /**
     * Set to 2 before the rationale dialog is shown, because the dialog's listener reads this
     * field rather than a literal.
     */
    int permissionRequestCode;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private Uri copyAssetToPictures(int position, boolean isWallpaper) {
        File file = null;

        final String assetName = getPhotoPath(position);

        if (assetName != "") {

            Uri uri = Uri.parse(assetName);

            if (uri != null) {
                String name = uri.getLastPathSegment();
                // The extension includes its dot, so "p1.png" gives ".png", and a name without a
                // dot gives an empty extension.
                String extension = name.contains(".") ? name.substring(name.lastIndexOf(".")) : "";
                if (isWallpaper) {
                    if (name == null || "".equals(name)) {
                        name = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = name.contains(".") ? name.substring(name.lastIndexOf(".")) : "";
                        name = "wallpaper";
                    }
                } else {
                    if (name == null || "".equals(name)) {
                        name = "image";
                        extension = ".jpg";
                    }
                }

                File destinationDir;
                // From Froyo onward the platform's public Pictures directory is used. Before that,
                // the same location is built under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    destinationDir = new File(Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES),
                            File.separator + "Hz Muhammed Sözleri");
                } else {
                    destinationDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Hz Muhammed Sözleri");
                }

                if (!destinationDir.exists()) {
                    destinationDir.mkdirs();
                }
                // uniqueFileUri adds a counter so earlier copies are never overwritten. For
                // example, wallpaper.png, then wallpaper1.png, then wallpaper2.png.
                String destinationUriString = destinationDir.getAbsolutePath();
                if (destinationUriString != null) {
                    destinationUriString = uniqueFileUri(destinationUriString, name, extension);
                }
                Uri destinationUri = null;
                if (destinationUriString != null) {
                    destinationUri = Uri.parse(destinationUriString);
                    if (destinationUri != null) {
                        file = new File(destinationUri.getPath());
                    }
                }
                if (file != null) {
                    try {
                        copyStream(getResources().getAssets().openFd(assetName), file);
                        // Asks the media scanner to index the new file so it appears in gallery
                        // apps.
                        final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationUri);
                        sendBroadcast(intent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // No partial copy is left to be offered, and the user is told.
                        file.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                // When the copy failed, the returned Uri points at a deleted file, and
                // setWallpaper's exists() check keeps it out of MediaStore.
                return destinationUri;
            }
        }
        return null;
    }

    private static String uniqueFileUri(String destinationDir, String fileName,
                                        String extension) {
        String candidate = fileName + extension;
        File destFile = new File(destinationDir, candidate);
        int count = 0;
        while (destFile.exists()) {
            count++;
            candidate = fileName + count + extension;
            destFile = new File(destinationDir, candidate);
        }
        return "file://" + destinationDir + File.separator + candidate;
    }

    /**
     * Copies the asset's bytes to the file in 8 KB chunks, then closes both streams in finally.
     * Closing the buffered output stream flushes its last chunk. IOExceptions are printed and
     * rethrown to the caller.
     */
    private static void copyStream(AssetFileDescriptor in, File file) throws IOException {

        InputStream is = null;
        OutputStream os = null;
        try {
            byte[] buffer = new byte[8192];
            int len;
            is = new BufferedInputStream(in.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(file));
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery171086_activity_title);
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * One static helper is shared by every instance of this activity.
     */
    private static MivorioActivity.ParentNavigator activityHelper = new MivorioActivity.ParentNavigator();

    @Override
    protected boolean isParentReachable() {
        return activityHelper.isReachable(this, "material");
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public void onPhotoClick(final int position) {
        Class<?> activity = null;
        try {

            // The detail activity is found by name at run time. If the class cannot be loaded, the
            // tap is silently ignored.
            activity = Class.forName("com.mivorio.dev626560.app608384.Gallery171086_Content");

            final Intent myIntent = new Intent(this, activity);
            myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The detail screen receives the tapped position under "index_position". CLEAR_TOP
            // reuses an existing instance of that activity in the task instead of stacking
            // another.
            myIntent.putExtra("index_position", position);

            ActivityNavigator.start(Gallery171086.this, myIntent);
        } catch (final ClassNotFoundException e) {
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Request code 2 is the storage permission asked for by the wallpaper action. When it is
        // granted, the remembered position is applied; when it is denied, nothing happens.
        switch (requestCode) {
            case 2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    setWallpaper(pendingPosition);
                }
                return;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id is the adapter position stored by onCreateContextMenu, so -1 (NO_POSITION)
        // is handed to the superclass instead of being used as a photo index.
        final int pos = item.getItemId();
        if (pos == -1)
            return super.onContextItemSelected(item);
        switch (item.getGroupId()) {
            case 1: {
                if (canSetWallpaper) {

                    permissionRequestCode = 2;
                    pendingPosition = pos;

                    // Storage write permission is needed because setWallpaper copies the asset
                    // into public Pictures. With permission it proceeds at once. Without it,
                    // either a rationale dialog or a direct request runs first, and the result
                    // comes back through onRequestPermissionsResult.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            final String message = getString(R.string.file_save_permission_request);

                            final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(final DialogInterface di, final int which) {
                                    if (which != DialogInterface.BUTTON_POSITIVE) {
                                        return;
                                    }
                                    ActivityCompat.requestPermissions(Gallery171086.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                }
                            };
                            // Both buttons share the listener, which only requests permission for
                            // the positive button, so Cancel just closes the dialog.
                            new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                        } else {

                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            return true;
                        }

                    } else {
                        setWallpaper(pos);
                    }
                }
                break;
            }
            // Group 2 is never added to the menu, so it is consumed without any action.
            case 2: {
                break;
            }
            case 3: {
                if (canShare) {
                    final Intent intent = getShareIntentForPosition(pos);
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
                break;
            }

            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    /**
     * Builds a chooser for an ACTION_SEND of the photo at a position. The stream is a content Uri
     * for the app's file provider with the asset path appended. It returns null when sharing is
     * disabled or the position has no file.
     */
    private Intent getShareIntentForPosition(final int pos) {
        if (!canShare) {
            return null;
        }

        final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        String assetName = getPhotoPath(pos);
        if (assetName != "") {
            Uri uri = Uri.parse("content://com.mivorio.dev626560.app608384.provider.FileAssetProvider/" + assetName);
            intent.putExtra(Intent.EXTRA_STREAM, uri);

            return Intent.createChooser(intent, getString(R.string.share_using));
        }
        return null;
    }
}
