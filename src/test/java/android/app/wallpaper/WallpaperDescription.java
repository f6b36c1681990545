package android.app.wallpaper;

/**
 * Test-only stand-in. Robolectric 4.18.1's wallpaper shadow names this Android 16 class in its
 * method signatures, and the SDK 35 android-all jar lacks it, so WallpaperManager could not be
 * used at all under Robolectric without it. Nothing creates or reads one on SDK 35.
 */
public final class WallpaperDescription {
}
