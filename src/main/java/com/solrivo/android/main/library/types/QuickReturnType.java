package com.solrivo.android.main.library.types;

/** How the quick-return views move: the header up and the footer down while the list scrolls down. */
public enum QuickReturnType {
    DIRECTION_DOWN
}
