package com.solrivo.android.main.renderer;

import android.graphics.Bitmap;

/** Draws the images behind the live wallpaper's words. */
public interface BitmapRenderer {

    /** The background image (null when there is none); backgroundColor fills what it leaves. */
    Bitmap getBitmap(int backgroundColor);

    /** A small preview of the background for the settings page. */
    Bitmap renderPreview(int backgroundColor);
}
