package com.solrivo.android.main.game;

/**
 * Created by ActivityWordMatching.reloadData; the game data itself is built by
 * AppUtils.buildDictionary and read by WordDictionary.read.
 */
public class GameDataManager {
}
