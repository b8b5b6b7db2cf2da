/*
 * Stand-in for the device's text recognition service (the on-device OCR of Google Play services,
 * which can't be had here), the one a shared image goes through. It reads no text: every image
 * gives the empty text, as a capture in which the camera found no words.
 */
package com.solrivo.android.main.ocr;

import android.content.Context;
import android.net.Uri;

public final class TextRecognizer {

    private TextRecognizer() {
    }

    /** The text recognized in the image, lines separated by '\n'; empty when it holds none. */
    public static String recognize(Context context, Uri image) {
        return "";
    }
}
