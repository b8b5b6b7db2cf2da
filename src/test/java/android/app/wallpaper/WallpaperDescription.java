package android.app.wallpaper;

/**
 * Test-only: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in its
 * fields and methods, and the SDK 35 android-all jar lacks it, so WallpaperManager could not load
 * under Robolectric. The shadow only passes instances along; this empty class lets it load.
 */
public final class WallpaperDescription {
}
