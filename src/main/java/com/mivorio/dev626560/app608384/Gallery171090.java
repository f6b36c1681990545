/*
 * Shows a grid of images bundled as app assets, with thumbnails loaded through a shared cache, and
 * lets the user open, share or set any image as wallpaper. A tap goes from PhotoAdapter's view
 * holder to onPhotoClick, which starts a detail screen with the position. A long press builds a
 * context menu whose group id picks the action and whose item id carries the position. For
 * wallpaper, storage write permission is checked or requested, the position waits in
 * pendingPosition, and the asset is copied to the public Pictures folder, registered with the
 * media store and offered through a chooser, with WallpaperManager as the fallback.
 * wallpaperPending links each setStream call to the receiver registered in onCreate and
 * unregistered in onDestroy, which shows a success toast.
 */
package com.mivorio.dev626560.app608384;

import android.Manifest.permission;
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

public class Gallery171090 
 extends MivorioActivity 
  implements PhotoClickListener {

    /**
     * Static, so the view holders read it directly to decide whether to offer a context menu and a
     * Share entry.
     */
    private static boolean shareEnabled = true;
    /**
     * Evaluated once when the class loads, so a later change in WallpaperSupport has no effect
     * until the process restarts.
     */
    private static boolean wallpaperEnabled = !WallpaperSupport.isDisabled();

    /**
     * Set true just before a direct setStream call and cleared by the receiver or by a failure, so
     * a wallpaper change made elsewhere shows no toast here.
     */
    private boolean wallpaperPending = false;
    /**
     * Kept in a field so the same instance registered in onCreate can be unregistered in
     * onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * -1 means no theme has been resolved yet.
     */
    protected int themeId = -1;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    protected PhotoAdapter photoAdapter;

    /**
     * Set to 2 before a permission request; onRequestPermissionsResult only acts on that code.
     */
    int permissionRequestCode;
    /**
     * 1 gives a spaced grid, 0 or any other value a plain list, and both switches in onCreate read
     * it.
     */
    private int layoutMode = 1;

    private static MivorioActivity.ParentNavigator parentChecker = new MivorioActivity.ParentNavigator();

    private Uri copyAssetToPictures(final int position, final boolean asWallpaper) {
        Uri imageUri = null;
        File mediaFile = null;
        String assetPath = getAssetPath(position);
        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                String assetFileName = assetUri.getLastPathSegment();
                // The extension keeps its dot, so "photo.jpg" gives ".jpg" and a name without a
                // dot gives "".
                String extension = assetFileName.contains(".") ? assetFileName.substring(assetFileName.lastIndexOf(".")) : "";
                String fileName;
                // Wallpaper copies always use the base name "wallpaper" plus the asset's own
                // extension, so repeated sets give wallpaper.jpg, wallpaper1.jpg and so on, and
                // uniqueFilePath numbers them.
                if (asWallpaper) {
                    fileName = "wallpaper";
                    if (assetFileName == null || "".equals(assetFileName)) {
                        extension = ".jpg";
                    } else {
                        fileName = "wallpaper";
                        extension = assetFileName.contains(".") ? assetFileName.substring(assetFileName.lastIndexOf(".")) : "";
                    }
                } else {
                    fileName = "image";
                    if (assetFileName == null || "".equals(assetFileName)) {
                        extension = ".jpg";
                    } else {
                        fileName = assetFileName;
                    }
                }
                File mediaPath;
                // From API 8 the platform's public Pictures directory is used, and older systems
                // build the same path by hand under the storage root. Both paths end in the same
                // app subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    mediaPath = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Hz Muhammed S\u00f6zleri");
                } else {
                    mediaPath = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Hz Muhammed S\u00f6zleri");
                }

                // Creates the subfolder and any missing parents on first use.
                if (!mediaPath.exists()) {
                    mediaPath.mkdirs();
                }
                String mediaPathString = mediaPath.getAbsolutePath();

                if (mediaPathString != null) {
                    // Picks a name that does not collide with files already in the folder.
                    mediaPathString = uniqueFilePath(mediaPathString, fileName, extension);
                }
                if (mediaPathString != null) {
                    imageUri = Uri.parse(mediaPathString);
                    if (imageUri != null) {
                        mediaFile = new File(imageUri.getPath());
                    }
                }
                if (mediaFile != null) {
                    try {
                        // AssetManager.openFd only works for assets stored uncompressed in the
                        // package; otherwise it throws an IOException, which is handled below.
                        copyStream(getResources().getAssets().openFd(assetPath), mediaFile);
                        // Asks the media scanner to index the new file so gallery apps and the
                        // media store can see it.
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri);
                        sendBroadcast(scanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // No partial copy is left to be offered, and the user is told.
                        mediaFile.delete();
                        Toast.makeText(this, com.mivorio.dev626560.app608384.R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        return imageUri;
    }

    private static String uniqueFilePath(String path, String fileName, String extension) {
        int n = 0;
        String candidateName = fileName + extension;
        File f = new File(path, candidateName);
        while (f.exists()) {
            n++;
            candidateName = fileName + n + extension;
            f = new File(path, candidateName);
        }
        return "file://" + path + File.separator + candidateName;
    }

    /**
     * Copies the asset into dest in 8 KB chunks until read returns -1, then closes both streams in
     * finally. Any IOException is logged and rethrown so copyAssetToPictures can delete the file.
     */
    private static void copyStream(AssetFileDescriptor afd, File dest) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            byte[] buffer = new byte[8192];

            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dest));

            for (;;) {
                int count = in.read(buffer);
                if (count == -1) {
                    break;
                }
                out.write(buffer, 0, count); 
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
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * The position indexes the photo_files array and must be inside it. An empty entry gives "",
     * which every caller treats as "no asset". The adapter draws its cells from a different array,
     * so the two arrays must line up index by index.
     */
    private String getAssetPath(final int position) {
        String[] photoFiles = getResources().getStringArray(com.mivorio.dev626560.app608384.R.array.Gallery171090_photo_files);

        String assetPath = "";
        if (!"".equals(photoFiles[position])) {
            assetPath = "Gallery171090/gallery_608384_626560_171090/" + photoFiles[position];
        } 
        return assetPath;
    }

    /**
     * Does nothing when wallpaper is disabled. Callers in onContextItemSelected and
     * onRequestPermissionsResult run it only once storage write permission is granted, because the
     * chooser path writes a copy to shared storage.
     */
    private void setAsWallpaper(final int position) {
        if (!wallpaperEnabled) {
            return;
        }

        // On Gingerbread and later, or when WallpaperHelper asks for it, the image is handed to
        // other apps through a chooser. Otherwise it is streamed straight into WallpaperManager.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || WallpaperHelper.useChooser()) { 
            if (wallpaperEnabled) {
                String assetPath = getAssetPath(position);
                if (assetPath != "") {
                    Uri mediaUri = copyAssetToPictures(position, wallpaperEnabled);

                    File mediaFile = new File(mediaUri.getPath());
                    String imagePath = mediaFile.getAbsolutePath();

                    // Looks up an existing media store row for the copied file's path so the image
                    // is not inserted twice.
                    String selection = MediaStore.Images.Media.DATA + "=? ";
                    Cursor cursor = getContentResolver().query(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Images.Media._ID}, 
						selection, new String[] {imagePath}, null);
                    Uri uri = null;
                    if (cursor != null && cursor.moveToFirst()) {
                        //Already exists. Just get the content URI
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                        uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (mediaFile.exists()) { //Otherwise insert it into media store, then get back the content URI.
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, imagePath);
                        uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (uri != null) {
                        // ACTION_ATTACH_DATA with an image type lets the user choose a wallpaper
                        // setter or another app that accepts the image. The read and write grants
                        // let that app open the content Uri.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(uri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooserIntent = Intent.createChooser(intent, getString(com.mivorio.dev626560.app608384.R.string.set_as_chooser_title));
                        // Needed so the chooser starts in its own task.
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        getActivityTitleForAnalytics();

                        try {
                            startActivity(chooserIntent);
                        } catch (ActivityNotFoundException ex) {
                            //Fallback mechanism...
                            if (WallpaperHelper.hasFallback()) {
                                WallpaperHelper.showFallback(this);
                            } else {
                                // Without a chooser target or a helper fallback, the original
                                // asset is streamed into WallpaperManager, not the copy in
                                // Pictures.
                                try {
                                    if (assetPath != "") {
                                        try {
                                            // Raised before setStream so that the
                                            // ACTION_WALLPAPER_CHANGED broadcast, which can arrive
                                            // afterwards, finds it set and shows the success
                                            // toast.
                                            wallpaperPending = true;
                                            InputStream fileStream = getResources().getAssets().open(assetPath);
                                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                            try {
                                                wallpaperManager.setStream(fileStream);
                                            } finally {
                                                fileStream.close();
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch (IOException e) {
                                            // Cleared on failure so a later wallpaper change from
                                            // elsewhere does not show a success message.
                                            wallpaperPending = false;
                                            Toast.makeText(this, com.mivorio.dev626560.app608384.R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException e) { //Do nothing
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Older systems set the wallpaper directly from the asset, with no copy and no media
            // store entry.
            String path = getAssetPath(position);
            if (path != "") {
                try {
                    wallpaperPending = true;
                    InputStream fileStream = getResources().getAssets().open(path);
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                    try {
                        wallpaperManager.setStream(fileStream);
                    } finally {
                        fileStream.close();
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, com.mivorio.dev626560.app608384.R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Kept between the context menu choice and the asynchronous permission result, which carries
     * only the request code.
     */
    private int pendingPosition; //Position saved while the storage permission request is pending

    /**
     * An inner class so it can read and clear the activity's wallpaperPending. It hears every
     * wallpaper change but shows a toast only when this activity started one.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(final Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, com.mivorio.dev626560.app608384.R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        // Gives the localized screen title to the base class for analytics.
        return getString(com.mivorio.dev626560.app608384.R.string.Gallery171090_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        // A fixed label for the screen type that does not depend on the locale.
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(com.mivorio.dev626560.app608384.R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared static navigator with a fixed key.
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // onCreateContextMenu stores the adapter position as the item id. -1 marks a menu item
        // from elsewhere, which is also RecyclerView's NO_POSITION value.
        int pos = item.getItemId();
        if (pos == -1) {
            //non-photo context menu
            return super.onContextItemSelected(item);
        }
        // The group id chooses the action: 1 wallpaper, 3 share, and 2 is consumed without doing
        // anything.
        switch (item.getGroupId()) {
            case 1: //Wallpaper
                if (wallpaperEnabled) {
                    // The request code and position are saved before any permission check because
                    // the result arrives later, in onRequestPermissionsResult.
                    permissionRequestCode = 2;
                    pendingPosition = pos;
                    if (ContextCompat.checkSelfPermission(this, permission.WRITE_EXTERNAL_STORAGE) == 
                                   PackageManager.PERMISSION_GRANTED) {
                        setAsWallpaper(pendingPosition);
                    } else {
                        //Request user's permission to write to external storage
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission.WRITE_EXTERNAL_STORAGE)) {
                            // When the system advises showing a rationale, the request is made
                            // only after the user presses OK. Cancel leaves nothing pending, and
                            // pendingPosition is just overwritten by the next choice.
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which){
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery171090.this,
                                                    new String[]{permission.WRITE_EXTERNAL_STORAGE},
                                                    permissionRequestCode);
                                            break;

                                        case DialogInterface.BUTTON_NEGATIVE:
                                            //Do nothing
                                            break;
                                    }
                                }
                            };
                            new android.support.v7.app.AlertDialog.Builder(this)
                                    .setMessage(getString(R.string.file_save_permission_request))
                                    .setPositiveButton(android.R.string.ok, listener)
                                    .setNegativeButton(android.R.string.cancel, listener)
                                    .create().show();
                        } else {
                            // No rationale is needed, so the system permission dialog is shown at
                            // once.
                            ActivityCompat.requestPermissions(this,
                                    new String[]{permission.WRITE_EXTERNAL_STORAGE},
                                    permissionRequestCode);
                        }
                    }
                }
                return true;
            case 2:
                return true;
            case 3: //Share
                if (shareEnabled) {
                    Intent chooserIntent = null;
                    if (shareEnabled) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");
                        String assetPath = getAssetPath(pos);
                        if (assetPath != "") {
                            // Points at the app's own content provider with the asset path
                            // appended, so the receiving app reads straight from the assets with
                            // no copy and no storage permission.
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev626560.app608384.provider.FileAssetProvider/" + assetPath));
                            chooserIntent = Intent.createChooser(shareIntent, 
                              getString(com.mivorio.dev626560.app608384.R.string.share_using));
                        }
                    }

                    if (chooserIntent != null) {
                        startActivity(chooserIntent);
                        return true;
                    }
                }
                // Share is always reported as handled, even when the asset entry is empty and no
                // chooser is started.
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);

        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered on every create and paired with the unregister in onDestroy, so the receiver
        // lives exactly as long as the activity.
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        // The theme id is resolved only once. A value set before onCreate is kept.
        if (themeId == -1) {
            // Resolved only when no theme has been set yet.
            themeId = ThemeResolver.getThemeId(this);
        }

        setToolbarTitle(R.string.Gallery171090_activity_title);

        recyclerView = (RecyclerView) findViewById(com.mivorio.dev626560.app608384.R.id.recycler);
        if (recyclerView != null) {
            // Calculated size of thumbnails for column based on current screen size
            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            // Starts from a third of the shorter side, then rounds the column count up and shares
            // the full width evenly. For 1080×1920: 360, then 3 columns with no remainder, so
            // cells are 360. For 1920×1080: 360, then 1920/360 = 5.33, rounded up to 6 columns, so
            // cells are 320.
            int thumbnailSize = Math.min(display.getWidth(),display.getHeight()) / 3;
            int numCol = display.getWidth() / thumbnailSize;
            if (numCol < (double)display.getWidth()/thumbnailSize ) {
                numCol++;
            }
            thumbnailSize = display.getWidth() / numCol;

            // Cell sizes do not depend on content, so RecyclerView can skip remeasuring when items
            // change.
            recyclerView.setHasFixedSize(true);

            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;

                case 1:
                    layoutManager = new GridLayoutManager(this, numCol);
                    break;

                default:
                    layoutManager = new LinearLayoutManager(this);
            }

            recyclerView.setLayoutManager(layoutManager);

            // The activity is passed as the click listener, so cell taps reach onPhotoClick.
            photoAdapter = new PhotoAdapter(this, 
                thumbnailSize, this);

            //Add item decorator here, if necessary
            switch (layoutMode) {
                case 0:
                    //No item decoration

                    break;

                case 1:
                    // Only the grid layout gets spacing between cells.
                    recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
                    break;
            }

            recyclerView.setAdapter(photoAdapter);
        }

        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        // Loads an ad into the layout's ad container at creation. onDelayedAdLoad repeats this
        // when the base class signals a delayed load.
        AdLoader.loadAd(this, adLayout);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters the receiver registered in onCreate, so the activity is not leaked after it
        // is destroyed.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public final void onPhotoClick(int position) {

        try {
            // The detail screen is found by name at run time. If the class is missing, the tap
            // does nothing.
            Class cls =  Class.forName("com.mivorio.dev626560.app608384.Gallery171090_Content");
            Intent i = new Intent(this, cls);
            // CLEAR_TOP reuses an existing detail screen in the back stack instead of stacking a
            // new one on every tap.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("index_position", position);
            ActivityNavigator.start(this, i);
        } catch (ClassNotFoundException e) {
            //Do nothing
        }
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
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only request code 2, set by the wallpaper menu choice, is handled here. Every other code
        // goes to the base class.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Resumes the wallpaper action for the position saved before the request. A
                    // denied or cancelled request drops it silently.
                    setAsWallpaper(pendingPosition);

                }
                return;
            }

            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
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
        // Called by the base class to supply the layout, which must contain the recycler and the
        // ad container.
        setContentView(com.mivorio.dev626560.app608384.R.layout.photo_index_main);
    }

    /**
     * Supplies one square thumbnail cell per entry of photo_index_files and gives each holder the
     * shared click listener and cell size.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        private ImageCache imageCache = null;
        private PhotoClickListener listener;
        private int thumbSize;
        String[] photoFiles;
        Resources resources;
        /**
         * The index array sets the item count and thumbnail keys, while the full-size assets come
         * from photo_files at the same position.
         */
        int photoFilesArrayId = com.mivorio.dev626560.app608384.R.array.Gallery171090_photo_index_files;

        public PhotoAdapter(final Context context, final int thumbnailSize, PhotoClickListener clickListener){
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesArrayId);
			thumbSize = thumbnailSize;
            listener = clickListener;
        }

        @Override
        public final int getItemCount() {
			return photoFiles.length;
        }

        /**
         * Wires a cell's tap to the listener and, when sharing or wallpaper is enabled, its long
         * press to a context menu.
         */
        public static final class PhotoViewHolder
                extends RecyclerView.ViewHolder 
                implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoClickListener listener;

            public PhotoViewHolder(View view, int thumbnailSize, PhotoClickListener clickListener){
                super(view);

                listener = clickListener;
                view.setOnClickListener(this);
                // With both features off, no context menu listener is set and a long press does
                // nothing.
                if (Gallery171090.wallpaperEnabled || Gallery171090.shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // LinearLayout params are used, so the thumbnail's parent in the entry layout
                    // is expected to be a LinearLayout.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(params);
                }
            }

            @Override
            public final void onClick(View v) {
                if (listener != null) {
					int position = getAdapterPosition();
                    listener.onPhotoClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo){
                // The group id chooses the action in onContextItemSelected, and the item id
                // carries the position, so no other state is needed.
                int pos = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, pos, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, pos, 0, R.string.photo_context_menu_share);
                }

            }
        }

        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position){
            PhotoViewHolder photoHolder = (PhotoViewHolder) holder;

            if (photoHolder != null) {
                if (photoHolder.thumbnail != null) {
                    // The asset path is the cache key. It is stored as the view's tag before the
                    // lookup, and a cache hit sets the drawable at once and clears the tag, so a
                    // tag left in place marks a view still waiting for ImageLoadTask.
                    String thumbnailKey = ("Gallery171090/gallery_608384_626560_171090/" + photoFiles[position]);
                    ImageLoadTask imageLoadTask = new ImageLoadTask(photoHolder.thumbnail, thumbnailKey);
                    photoHolder.thumbnail.setTag(thumbnailKey);
                    BitmapDrawable bitmapDrawable = imageCache.getDrawable(thumbnailKey, imageLoadTask);
                    if (bitmapDrawable != null) {
                        photoHolder.thumbnail.setImageDrawable(bitmapDrawable);
                        photoHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType){
            // Inflated with attachToRoot false because RecyclerView attaches the cell itself.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);

            PhotoViewHolder photoHolder = new PhotoViewHolder(view, thumbSize, listener);

            return photoHolder;
        }
    }

}
