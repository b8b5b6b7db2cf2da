/*
 * Stand-in for the app's own right-side menu helper in the com.rey.material.ui package (not part of
 * the published rey5137 material library): it keeps the one listener that the menu's item taps call.
 */
package com.rey.material.ui;

public final class p {

    /** Receives the position of the tapped menu item. */
    public interface a_2 {
        void a(int position);
    }

    static a_2 listener;

    private p() {
    }

    /** Registers the listener of the right menu's item taps. */
    public static void a(a_2 callback) {
        listener = callback;
    }
}
