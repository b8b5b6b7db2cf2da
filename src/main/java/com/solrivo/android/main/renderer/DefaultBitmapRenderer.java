/*
 * Loads the device wallpaper once through WallpaperManager, keeps it in a field, and draws it
 * centre-cropped either at a requested size or into a fixed 180 x 320 preview. getBitmap fills the
 * cache, trying the wallpaper drawable first and the wallpaper file second; getScaledBitmap and
 * renderPreview both go through it and share drawCentreCrop, so whichever runs first pays for the
 * read. Each of them returns null when no image could be read.
 */
package com.solrivo.android.main.renderer;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.ParcelFileDescriptor;

/**
 * Reads the device's own wallpaper image (which needs the storage permission on older systems) and
 * scales it for the live wallpaper and for the preview on the wallpaper settings page.
 */
public class DefaultBitmapRenderer implements BitmapRenderer {

    static final int PREVIEW_WIDTH = 180;
    static final int PREVIEW_HEIGHT = 320;

    private final Context context;
    /**
     * Null until an image has been read. Once set, it is returned on every later call, whatever
     * flag is passed.
     */
    private Bitmap wallpaper;

    public DefaultBitmapRenderer(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public Bitmap getBitmap(int which) {
        if (wallpaper != null) return wallpaper;
        WallpaperManager manager = WallpaperManager.getInstance(context);
        try {
            Drawable drawable = manager.getDrawable();
            // A failed read, such as a missing storage permission, is only logged, and the file
            // route below is tried next.
            if (drawable != null) wallpaper = toBitmap(drawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (wallpaper == null) {
            // -1 maps to the system wallpaper flag; any other value is passed on to
            // getWallpaperFile as a flag. try-with-resources closes the descriptor after decoding.
            int flag = which == -1 ? WallpaperManager.FLAG_SYSTEM : which;
            try (ParcelFileDescriptor file = manager.getWallpaperFile(flag)) {
                if (file != null) wallpaper = BitmapFactory.decodeFileDescriptor(file.getFileDescriptor());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return wallpaper;
    }

    /** The wallpaper cropped to the centre and scaled to fill width x height, or null. */
    public Bitmap getScaledBitmap(int width, int height) {
        Bitmap source = getBitmap(-1);
        if (source == null || width <= 0 || height <= 0) return null;
        Bitmap scaled = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawCentreCrop(new Canvas(scaled), source, width, height);
        return scaled;
    }

    @Override
    public Bitmap renderPreview(int color) {
        Bitmap source = getBitmap(-1);
        if (source == null) return null;
        Bitmap preview = Bitmap.createBitmap(PREVIEW_WIDTH, PREVIEW_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(preview);
        // The crop below fills the whole canvas, so this colour shows only through transparent
        // pixels of the wallpaper.
        canvas.drawColor(color);
        drawCentreCrop(canvas, source, PREVIEW_WIDTH, PREVIEW_HEIGHT);
        return preview;
    }

    private static void drawCentreCrop(Canvas canvas, Bitmap source, int width, int height) {
        // The larger ratio makes the source cover both sides, and the overflow is cut equally from
        // both ends. Example: a 2000x1000 source into 180x320 gives scale 0.32, a crop of 563x1000
        // and left = 1437/2 = 718.
        float scale = Math.max(width / (float) source.getWidth(), height / (float) source.getHeight());
        int cropWidth = Math.round(width / scale);
        int cropHeight = Math.round(height / scale);
        int left = (source.getWidth() - cropWidth) / 2;
        int top = (source.getHeight() - cropHeight) / 2;
        canvas.drawBitmap(source, new Rect(left, top, left + cropWidth, top + cropHeight),
                new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) return ((BitmapDrawable) drawable).getBitmap();
        // Drawables with no intrinsic size report -1, which is raised to 1 so that createBitmap
        // gets a valid size.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
