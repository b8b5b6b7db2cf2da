package com.solrivo.android.main.listener;

/**
 * Callbacks of the word loaders of the speaking and spelling games. Each has an empty default so
 * that an implementer overrides only the one it needs.
 */
public interface SpeechListener {

    /**
     * Called on the loading thread once the word list has been filled.
     */
    default void onWordsLoaded() {
    }

    default void onSpeechReady() {
    }
}
