package com.solrivo.android.main.renderer;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/** Renders the device's current wallpaper image (null when it can't be read). */
public class DefaultBitmapRenderer implements BitmapRenderer {

    private final Context context;

    public DefaultBitmapRenderer(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public Bitmap getBitmap(int backgroundColor) {
        Drawable drawable;
        try {
            drawable = WallpaperManager.getInstance(context).getDrawable();
        } catch (Exception e) {
            return null;
        }
        if (drawable == null)
            return null;
        if (drawable instanceof BitmapDrawable)
            return ((BitmapDrawable) drawable).getBitmap();
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(backgroundColor);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    public Bitmap renderPreview(int backgroundColor) {
        Bitmap bitmap = getBitmap(backgroundColor);
        if (bitmap == null)
            return null;
        int w = Math.max(1, bitmap.getWidth() / 4);
        int h = Math.max(1, bitmap.getHeight() / 4);
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /** The wallpaper image scaled and cropped to fill width x height. */
    public Bitmap getScaledBitmap(int width, int height) {
        Bitmap bitmap = getBitmap(0);
        if (bitmap == null || width <= 0 || height <= 0)
            return bitmap;
        float scale = Math.max(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(width, Math.round(bitmap.getWidth() * scale)),
                Math.max(height, Math.round(bitmap.getHeight() * scale)), true);
        return Bitmap.createBitmap(scaled, (scaled.getWidth() - width) / 2, (scaled.getHeight() - height) / 2, width, height);
    }
}
