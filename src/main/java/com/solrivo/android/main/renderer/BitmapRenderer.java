package com.solrivo.android.main.renderer;

import android.graphics.Bitmap;

/** Gives the image that the live wallpaper and its settings page draw behind the words. */
public interface BitmapRenderer {

    /** The image for the given wallpaper flag (-1 = the current system wallpaper), or null. */
    Bitmap getBitmap(int which);

    /** A small preview of the image on a background of the given colour, or null. */
    Bitmap renderPreview(int color);
}
