package com.solrivo.android.main.game;

/**
 * Grid size of the default level ("3*3", index 0 of the level dialog).
 */
public final class GameConfig {
    public static final int DEFAULT_ROWS = 3;
    public static final int DEFAULT_COLUMNS = 3;

    private GameConfig() {
    }
}
