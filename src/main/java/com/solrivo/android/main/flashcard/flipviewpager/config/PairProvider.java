package com.solrivo.android.main.flashcard.flipviewpager.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the page each row of a flip list is on, so that a row scrolled away and back opens on
 * the page it was left on. Rows never flipped open on the default page.
 */
public class PairProvider {

    private final int defaultPage;
    private final Map<Integer, Integer> pages = new HashMap<>();

    private PairProvider(int defaultPage) {
        this.defaultPage = defaultPage;
    }

    public int getDefaultPage() {
        return defaultPage;
    }

    public int getPage(int row) {
        Integer page = pages.get(row);
        return page == null ? defaultPage : page;
    }

    public void setPage(int row, int page) {
        pages.put(row, page);
    }

    public static class FlipConfigBuilder {

        private int defaultPage;

        /** Page 1, the cover page that shows both items of a row. */
        public FlipConfigBuilder setDefaults() {
            defaultPage = 1;
            return this;
        }

        public PairProvider build() {
            return new PairProvider(defaultPage);
        }
    }
}
