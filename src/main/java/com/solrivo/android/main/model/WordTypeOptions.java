package com.solrivo.android.main.model;

/**
 * How many words of each type a spelling round asks: first = meaning, second = synonym,
 * third = antonym.
 */
public interface WordTypeOptions {

    int getTotalCount();

    int getFirstTypeCount();

    int getSecondTypeCount();

    int getThirdTypeCount();
}
