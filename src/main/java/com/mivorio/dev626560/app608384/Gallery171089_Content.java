/*
 * Shows a swipeable gallery of images bundled as assets, one PhotoViewerFragment per page, with
 * menu actions to toggle captions, share the current image, or set it as wallpaper. The pager
 * adapter builds each page from three parallel string-array resources and keeps weak references to
 * live fragments, so a caption toggle can reach every page still in memory while pages created
 * later read captionsShown. Sharing copies the asset into internal storage and exposes it through
 * a content URI. Setting a wallpaper first checks the storage write permission, copies the asset
 * into a public Pictures subfolder, registers it with the media store and offers a chooser,
 * falling back to a helper or to WallpaperManager. A receiver registered in onCreate and
 * unregistered in onDestroy toasts success only for a WallpaperManager set that this activity
 * marked as pending.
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
import android.support.v7.app.AlertDialog;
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

public class Gallery171089_Content extends MivorioActivity
        implements ViewPager.OnPageChangeListener {
    /**
     * One navigator is shared by every instance of this activity; isParentReachable asks it
     * whether the parent screen can be reached.
     */
    private static MivorioActivity.ParentNavigator activityHelper = new MivorioActivity.ParentNavigator();
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager photoPager;

    /**
     * Set to 2 in checkPermissionAndSetWallpaper before either request path, so the rationale
     * dialog's listener, which reads it later, sends the same code that onRequestPermissionsResult
     * matches in its case 2.
     */
    private int permissionRequestCode;
    int currentIndex = -1;
    /**
     * When true, onCreate opens the pager at the "index_position" extra of the starting intent
     * instead of page 0.
     */
    private boolean useIntentIndex = true;
    /**
     * Fixed when the activity is constructed; gates the wallpaper menu item, the context menu
     * entry and all of setAsWallpaper.
     */
    private boolean wallpaperAllowed = !WallpaperSupport.isDisabled();
    private boolean shareAllowed = true;
    /**
     * Initial value for captionsShown; when false, onCreateOptionsMenu also removes the captions
     * toggle.
     */
    private boolean captionsDefault = true;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set true just before a direct WallpaperManager.setStream call and cleared on failure or by
     * the receiver, so wallpaper changes made elsewhere, or through the chooser route, produce no
     * success toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Caption visibility applied to every page: getItem passes it to new fragments, the toggle
     * flips it, and it is saved and restored under "CaptionState".
     */
    private boolean captionsShown = captionsDefault;
    /**
     * Obtained in onCreate before the adapter is attached, because getItem hands it to every
     * fragment it creates.
     */
    private ImageCache imageCache = null;

    private Uri saveToPictures(int position, boolean isWallpaper) {
        Uri imageFileUri = null;

        String path = getPhotoPath(position);
        if (!path.equals("")) {
            Uri assetUri = Uri.parse(path);

            if (assetUri != null) {
                String assetFilename = assetUri.getLastPathSegment();
                // The extension keeps its dot and is taken after the last one, so "a.b.jpg" yields
                // ".jpg" and a name without a dot yields "".
                String assetExt = assetFilename.contains(".") ? assetFilename.substring(assetFilename.lastIndexOf(".")) : "";

                if (isWallpaper) {
                    if ((assetFilename == null) || "".equals(assetFilename)) {
                        assetFilename = "wallpaper";
                        assetExt = ".jpg";
                    } else {
                        assetExt = assetFilename.contains(".") ? assetFilename.substring(assetFilename.lastIndexOf(".")) : "";
                        assetFilename = "wallpaper";
                    }
                } else if ((assetFilename == null) || "".equals(assetFilename)) {
                    assetFilename = "image";
                    assetExt = ".jpg";
                }

                File imagesFolder = null;
                // From API 8 the system's public Pictures directory is used; older versions build
                // the equivalent path by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    imagesFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Hz Muhammed Sözleri");
                } else {
                    imagesFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Hz Muhammed Sözleri");
                }

                // The mkdirs result is not checked; if the folder cannot be made, opening the
                // output file throws an IOException that the catch below handles.
                if (!imagesFolder.exists()) {
                    imagesFolder.mkdirs();
                }

                String newPhotoUri = imagesFolder.getAbsolutePath();
                if (newPhotoUri != null) {
                    newPhotoUri = buildUniqueFileUri(newPhotoUri, assetFilename, assetExt);
                }

                if (newPhotoUri != null) {
                    imageFileUri = Uri.parse(newPhotoUri);
                }

                File imageFile = null;
                if (imageFileUri != null) {
                    imageFile = new File(imageFileUri.getPath());
                }

                if (imageFile != null) {
                    try {
                        // openFd works only on assets stored uncompressed in the package;
                        // otherwise it throws an IOException and the catch below runs.
                        AssetFileDescriptor assetFD = this.getResources().getAssets().openFd(path);

                        copyAsset(assetFD, imageFile);

                        // The scan request lets the media store index the new file; setAsWallpaper
                        // later looks the file up there by its path.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageFileUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // No partial copy is left to be offered, and the user is told.
                        imageFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        return imageFileUri;
    }

    /**
     * Probes candidate names until one does not exist, putting the counter before the extension:
     * if "image.jpg" is taken it tries "image1.jpg", then "image2.jpg", and so on.
     */
    private static String buildUniqueFileUri(String directory, String filenameBase, String ext) {
        String newFileUriString;

        String filename = filenameBase + ext;

        File newFile = new File(directory, filename);

        int duplicateNum = 0;
        while (newFile.exists()) {
            duplicateNum++;

            filename = filenameBase + duplicateNum + ext;

            newFile = new File(directory, filename);
        }

        newFileUriString = "file://" + directory + File.separator + filename;

        return newFileUriString;
    }

    /**
     * If the storage write permission is already held, the current page is set as wallpaper right
     * away. Otherwise the permission is requested, with a rationale dialog first when the system
     * asks for one, and the wallpaper is set later from onRequestPermissionsResult.
     */
    private void checkPermissionAndSetWallpaper() {
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String rationale = getString(R.string.file_save_permission_request);

                DialogInterface.OnClickListener dialogClickListener =
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the positive button acts; cancel falls through the switch,
                                // so the dialog just closes and no request is made.
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Gallery171089_Content.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                permissionRequestCode);
                                        break;
                                }
                            }
                        };

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(rationale)
                        .setPositiveButton(android.R.string.ok, dialogClickListener)
                        .setNegativeButton(android.R.string.cancel, dialogClickListener)
                        .create()
                        .show();

            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        } else {
            setAsWallpaper(photoPager.getCurrentItem());
        }
    }

    /**
     * Order matters here: the caption state and the image cache are set before setAdapter, because
     * the adapter reads both while creating the first pages.
     */
    @Override
    @SuppressWarnings("deprecation")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery171089_activity_title);

        if (savedInstanceState != null) {
            // A bundle without the key falls back to true, the same default onRestoreInstanceState
            // uses.
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsShown = captionsDefault;
        }

        imageCache = ImageCache.getInstance(this);

        // Register for the wallpaper-changed broadcast
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_WALLPAPER_CHANGED);
        // This registration is paired with unregisterReceiver in onDestroy.
        registerReceiver(wallpaperReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        photoPager = (PhotoViewPager) findViewById(R.id.pager);
        // Converts 16 dp to pixels for the gap between pages, e.g. 32 px on a screen with density
        // 2.0.
        int pixelMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, this.getResources().getDisplayMetrics());
        photoPager.setPageMargin(pixelMargin);
        photoPager.setAdapter(pagerAdapter);
        // The activity listens itself so that scroll and selection events can reapply the caption
        // state to the pages coming into view.
        photoPager.setOnPageChangeListener(this);

        if (useIntentIndex) {
            final Intent startIntent = getIntent();

            int imageIndex = -1;

            Bundle extras = startIntent.getExtras();
            if (extras != null) {
                imageIndex = extras.getInt("index_position", -1);
            }

            // -1 means no index was supplied, so the pager stays on its first page; the jump is
            // made without animation.
            if (imageIndex != -1) {
                photoPager.setCurrentItem(imageIndex, false);
            }
        }

        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);

        // The same load is repeated from onDelayedAdLoad.
        AdLoader.loadAd(this, contentAdLayout, AdPlacement.CONTENT);
    }

    /**
     * Supplies the layout holding the pager and the ad container that onCreate looks up by id.
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    /**
     * Runs on every wallpaper change while registered, but toasts only when this activity started
     * a direct set, then clears the flag so one set gives at most one toast.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Streams the asset into dst in 8 KB chunks and closes both streams in finally. An IOException
     * is logged and rethrown so that saveToPictures can delete the incomplete file and tell the
     * user.
     */
    private static void copyAsset(AssetFileDescriptor srcDescriptor, File dst) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192]; // read 8 KB at a time
            int read;
            in = new BufferedInputStream(srcDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dst));

            // read returns -1 at end of stream and may fill only part of the buffer, so only the
            // bytes actually read are written.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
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
     * Copies the asset into the app's internal files directory, maps the copy to a content URI
     * through FileProviderWrapper, and returns a send intent carrying that URI. It returns null
     * when sharing is off, the position has no asset, or any step throws. The authority is the
     * package name plus ".provider", and a provider with that authority must be declared for
     * getUriForFile to succeed.
     */
    private Intent createShareIntent(final int position) {
        if (shareAllowed) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");

            String assetPath = getPhotoPath(position);

            if (assetPath != "") {
                InputStream in = null;
                OutputStream out = null;

                String assetExtension = assetPath.contains(".") ? assetPath.substring(assetPath.lastIndexOf(".")) : "";
                // A millisecond timestamp plus the asset's extension, e.g. "<millis>.png", gives
                // each shared copy its own file name.
                String fileName = System.currentTimeMillis() + assetExtension;

                File file = new File(getFilesDir(), fileName);

                try {
                    in = getAssets().open(assetPath);

                    byte[] buffer = new byte[1024];

                    out = new FileOutputStream(file);

                    int read;

                    // The loop stops as soon as read returns 0 or -1.
                    while (((read = in.read(buffer, 0, 1024)) > 0)) {
                        out.write(buffer, 0, read);
                    }

                    // Both streams are closed before the URI is handed out, so the copy is
                    // complete when the receiving app opens it.
                    out.close();
                    in.close();

                    Context context = getApplicationContext();
                    String authority = getPackageName() + ".provider";
                    Uri contentUri = FileProviderWrapper.getUriForFile(context, authority, file);

                    // The read grant lets the receiving app open the content URI without any
                    // storage permission of its own.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    return shareIntent;
                } catch (Exception ignored) {
                    try {
                        if (in != null) {
                            in.close();
                        }
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException ioe) {
                    }
                    return null;
                }
            }
        }

        return null;
    }

    /**
     * Wraps the send intent in a titled chooser; a null from createShareIntent passes through, and
     * callers skip startActivity on null.
     */
    private Intent createShareChooser(final int position) {
        if (shareAllowed) {
            Intent shareIntent = createShareIntent(position);

            if (shareIntent != null) {
                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                return shareIntent;
            }
        }
        return null;
    }

    /**
     * Maps a pager position to its asset path under the gallery's asset folder, e.g. position 3
     * with entry "p4.jpg" gives that folder plus "/p4.jpg". Out-of-range positions and empty
     * entries give "", which callers treat as nothing to do.
     */
    private String getPhotoPath(int position) {
        String path = "";

        final Resources resources = getResources();
        final String[] photoFiles = resources.getStringArray(R.array.Gallery171089_photo_files);

        if ((position >= 0) && (position < (photoFiles.length))) {
            if (!"".equals(photoFiles[position])) {
                path = "Gallery171089/gallery_608384_626560_171089/" + photoFiles[position];
            }
        }

        return path;
    }

    /**
     * Takes one of two routes. On Gingerbread and later, or when WallpaperHelper asks for a
     * chooser, the asset is copied into Pictures, resolved to a media store content URI and
     * offered to "set as" apps; if none can handle it, a helper fallback or WallpaperManager is
     * used. Otherwise the asset stream goes straight to WallpaperManager.
     */
    @SuppressWarnings("deprecation")
    private void setAsWallpaper(int position) {
        if (wallpaperAllowed) {
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || (WallpaperHelper.useChooser())) {
                if (wallpaperAllowed) {
                    String path = getPhotoPath(position);

                    if (path != "") {
                        Uri uri = saveToPictures(position, wallpaperAllowed);

                        File file = new File(uri.getPath());
                        String filePath = file.getAbsolutePath();

                        // Looks for an existing media store row by absolute path, since the scan
                        // requested in saveToPictures may have indexed the file already.
                        Cursor cursor = getContentResolver().query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.Media._ID},
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[]{filePath}, null);

                        Uri imageUri = null;

                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (file.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filePath);

                            imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        // The cursor is closed whichever branch ran.
                        if (cursor != null) {
                            cursor.close();
                        }

                        if (imageUri != null) {
                            // ACTION_ATTACH_DATA with an image type lists apps that accept an
                            // image to "set as"; the "mimeType" extra repeats the type for
                            // receivers that read it from the extras.
                            Intent targetIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            targetIntent.setDataAndType(imageUri, "image/*");
                            targetIntent.putExtra("mimeType", "image/*");
                            targetIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            targetIntent = Intent.createChooser(targetIntent, getString(R.string.set_as_chooser_title));
                            targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            getActivityTitleForAnalytics();

                            try {
                                startActivity(targetIntent);
                            } catch (ActivityNotFoundException e) {
                                // No viable Activity found to handle the Intent.

                                if (WallpaperHelper.hasFallback()) {
                                    WallpaperHelper.showFallback(this);
                                } else {
                                    try {
                                        if (path != "") {
                                            try {
                                                // The flag is raised before setStream, because the
                                                // wallpaper-changed broadcast it waits for can only
                                                // arrive after the set; it is cleared again if the
                                                // set fails.
                                                wallpaperPending = true;

                                                InputStream inputStream = getResources().getAssets().open(path);

                                                WallpaperManager wm = WallpaperManager.getInstance(this);
                                                try {
                                                    // The stream is closed in finally, even when
                                                    // setStream throws.
                                                    wm.setStream(inputStream);
                                                } finally {
                                                    inputStream.close();
                                                }

                                                getActivityTitleForAnalytics();
                                            } catch (IOException ioe) {
                                                // If an error occurred, notify the user
                                                wallpaperPending = false;

                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException ex) {
                                        // ignored
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Route for versions without the chooser: the asset stream is set directly through
                // WallpaperManager, with the same pending flag and error toast as the fallback
                // above.
                String path = getPhotoPath(position);

                if (path != "") {
                    try {
                        wallpaperPending = true;

                        InputStream inputStream = getResources().getAssets().open(path);

                        WallpaperManager wm = WallpaperManager.getInstance(this);
                        try {
                            wm.setStream(inputStream);
                        } finally {
                            inputStream.close();
                        }

                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        // If an error occurred, notify the user
                        wallpaperPending = false;

                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Inflates the viewer menu, drops the captions and wallpaper items when those features are
     * off, and adds the share item in code with a fixed icon, always shown in the action bar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!captionsDefault) {
                menu.removeItem(R.id.captions);
            }

            if (!wallpaperAllowed) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareAllowed) {
            // The item is given the id R.id.share so that onOptionsItemSelected routes it to the
            // share chooser.
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                if (shareItem != null) {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Handles the caption toggle, the wallpaper action (through the permission check) and sharing
     * of the current page; other items go to the base class.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.captions:
                // The current page animates its change; the other live pages are updated
                // without animation.
                captionsShown = !captionsShown;

                int selectedPosition = photoPager.getCurrentItem();
                refreshFragment(selectedPosition, captionsShown, true);

                // Only positions with a live weak reference are updated; pages not in memory pick
                // up captionsShown from getItem when they are created.
                for (int i = 0; i < pagerAdapter.getCount(); ++i) {
                    Fragment fragment = null;
                    WeakReference<Fragment> reference = pagerAdapter.fragmentRefs.get(i);
                    if (reference != null) {
                        fragment = reference.get();
                    }
                    // A cleared or missing reference leaves fragment null, and the cast of null
                    // passes, so such positions are skipped by the check below.
                    PhotoViewerFragment nextFragment = (PhotoViewerFragment) fragment;

                    if ((i != selectedPosition) && (nextFragment != null)) {
                        nextFragment.setCaptionVisible(captionsShown, false);
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                checkPermissionAndSetWallpaper();
                return true;
            case R.id.share:
                Intent shareIntent = createShareChooser(photoPager.getCurrentItem());

                if (shareIntent != null) {
                    startActivity(shareIntent);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Code 2 is the one used by checkPermissionAndSetWallpaper. An empty result array, which
     * arrives when the request is interrupted, and a denial both end without action.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission was granted.
                    setAsWallpaper(photoPager.getCurrentItem());
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * All items use id 0, so the group id is what tells them apart: group 1 sets the wallpaper and
     * group 3 shares.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperAllowed) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (shareAllowed) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    /**
     * Dispatches on the group ids from onCreateContextMenu; group 2 is consumed without action,
     * and unknown groups go to the base class.
     */
    public boolean onContextItemSelected(MenuItem item) {
        int selectedPosition = photoPager.getCurrentItem();

        if (selectedPosition != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperAllowed) {
                        checkPermissionAndSetWallpaper();
                    }
                    return true;

                case 2:
                    return true;

                case 3:
                    if (shareAllowed) {
                        Intent shareIntent = createShareChooser(selectedPosition);

                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    return true;
            }
        }

        return super.onContextItemSelected(item);
    }

    /**
     * instantiateItem returns the adapter's existing fragment for idx or creates one, so the
     * caption state reaches the page whether or not it was built yet. Indices outside 0..count-1
     * are ignored, e.g. idx + 1 from onPageScrolled on the last page.
     */
    private void refreshFragment(int idx, boolean captionsState, boolean animate) {
        if ((idx >= 0) && (idx < pagerAdapter.getCount())) {
            PhotoViewerFragment currentFragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(photoPager, idx);

            if (currentFragment != null) {
                currentFragment.setCaptionVisible(captionsState, animate);
            }
        }
    }

    /**
     * FragmentStatePagerAdapter destroys off-screen fragments and keeps only their saved state, so
     * fragmentRefs tracks the live ones by position through weak references for the caption
     * toggle.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The reference is cleared but the map entry kept, so the toggle sees a null fragment
            // for a destroyed page and skips it.
            WeakReference<Fragment> frag = fragmentRefs.get(position);
            if (frag != null) {
                frag.clear();
            }
        }

        @Override
        public final int getCount() {
            // The count is read from the resource array on every call, so it always matches the
            // array that getItem and getPhotoPath index.
            return getResources().getStringArray(R.array.Gallery171089_photo_files).length;
        }

        @Override
        public final Fragment getItem(final int position) {
            PhotoViewerFragment pf = null;

            final Resources resources = getResources();
            if (resources != null) {
                final String[] photoFiles = resources.getStringArray(R.array.Gallery171089_photo_files);
                final String[] photoTitles = resources.getStringArray(R.array.Gallery171089_photo_titles);
                final String[] photoCaptions = resources.getStringArray(R.array.Gallery171089_photo_captions);

                if ((photoFiles != null) && (photoTitles != null) && (photoCaptions != null)) {
                    String path = "Gallery171089/gallery_608384_626560_171089/" + photoFiles[position];
                    String title = photoTitles[position];
                    String caption = photoCaptions[position];
                    pf = PhotoViewerFragment.newInstance(path, title, caption, captionsShown, imageCache);
                }
            }

            return pf;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // Stores a fresh weak reference for the fragment returned, clearing any older one kept
            // for the same position.
            Object ret = super.instantiateItem(container, position);
            if (ret != null) {
                PhotoViewerFragment f = (PhotoViewerFragment) ret;
                WeakReference<Fragment> oldFrag = fragmentRefs.get(position);
                if (oldFrag != null) {
                    oldFrag.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(f));
            }
            return ret;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (outState != null) {
            outState.putBoolean("CaptionState", captionsShown);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // A bundle without the key gives true, matching onCreate.
        if (savedInstanceState != null) {
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Returns the same title resource that onCreate puts in the toolbar.
     */
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery171089_activity_title);
    }

    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    public void onPageScrollStateChanged(int state) {
    }

    /**
     * During a scroll both the page at position and the next one are partly visible, so both get
     * the current caption state without animation.
     */
    public void onPageScrolled(int position, float offset, int positionOffsetPixels) {
        refreshFragment(position, captionsShown, false);
        refreshFragment(position + 1, captionsShown, false);
    }

    /**
     * Applies the current caption state to the page at position without animation.
     */
    public void onPageSelected(int position) {
        photoPager.activePageItem = null;

        refreshFragment(position, captionsShown, false);
    }

    @Override
    public String[] getParentClassNamesArray() {
        // The parent activity class names come from an array resource.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Replaces each unpinned detail style with its pinned counterpart; any other id from the base
     * class is returned unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        int id = super.getDetailOverridesResId();

        if (id == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            id = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (id == R.style.DetailOverrides_UnpinnedNoImage) {
            id = R.style.DetailOverrides_PinnedNoImage;
        }

        return id;
    }


    @Override
    protected boolean isParentReachable() {
        return activityHelper.isReachable(this, "material");
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * This and the lifecycle overrides below only delegate to the base class.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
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

    /**
     * Repeats the ad load from onCreate when the base class triggers a delayed load.
     */
    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);

        AdLoader.loadAd(this, contentAdLayout, AdPlacement.CONTENT);
    }

    /**
     * Unregistering here pairs with the registration in onCreate; a receiver still registered when
     * the activity is destroyed is reported by Android as leaked.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregister the receiver
        unregisterReceiver(wallpaperReceiver);
    }
}
