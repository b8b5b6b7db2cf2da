/*
 * A Button that grows from zero scale to full size in 200 ms when shown, and shrinks to zero
 * before going GONE when hidden. When the layout gives it no android:background attribute, it
 * paints itself as a filled oval of a fixed RGB colour instead of the style's background.
 */
package com.solrivo.android.main.fab;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A round action button (a word on it) that scales in and out of sight.
 */
public class FloatingActionButton extends Button {
    private static final long DURATION = 200L;
    /**
     * Holds the last request. The hide animation's end action checks it, so a show() called while
     * the shrink runs keeps the button visible.
     */
    private boolean hiding;

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only a missing background attribute brings in the default circle, so a background set in
        // XML is kept. With attrs null, as from the one-argument constructor, the circle is always
        // used.
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "background") == null) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(Color.rgb(0xFF, 0x6F, 0x00));
            setBackground(circle);
        }
        // Both pairs are cleared: TextView's minimums and View's minimums. This lets the button's
        // size come from its content and layout instead of the Button style's minimum sizes.
        setMinWidth(0);
        setMinHeight(0);
        setMinimumWidth(0);
        setMinimumHeight(0);
    }

    public void show(boolean animate) {
        hiding = false;
        // Stops any scale still running so the new one starts from a known state.
        animate().cancel();
        setVisibility(VISIBLE);
        if (animate) {
            setScaleX(0f);
            setScaleY(0f);
            animate().scaleX(1f).scaleY(1f).setDuration(DURATION).setListener(null).start();
        } else {
            setScaleX(1f);
            setScaleY(1f);
        }
    }

    public void hide(boolean animate) {
        hiding = true;
        animate().cancel();
        // An already hidden button is not animated; it goes GONE at once.
        if (animate && getVisibility() == VISIBLE) {
            animate().scaleX(0f).scaleY(0f).setDuration(DURATION).withEndAction(new Runnable() {
                @Override
                public void run() {
                    if (hiding)
                        setVisibility(GONE);
                }
            }).start();
        } else {
            setVisibility(GONE);
        }
    }
}
