/*
 * Stand-in for the app's in-app keyboard view (com.keyboard, outside code that can't be had): the
 * panel that holds the key rows; KeyboardDictionary fills it with keys.
 */
package com.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class KeyboardViewCustom extends LinearLayout {

    public KeyboardViewCustom(Context context) {
        this(context, null);
    }

    public KeyboardViewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.rgb(0xEC, 0xEF, 0xF1));
    }
}
