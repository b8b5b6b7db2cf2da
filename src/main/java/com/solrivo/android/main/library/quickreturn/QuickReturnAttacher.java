/*
 * Tracks its own translation for a header and a footer and moves them by each scroll delta,
 * clamping the header between minHeaderTranslation and 0 and the footer between 0 and
 * minFooterTranslation. The Builder gathers the views and limits, and build() copies them into an
 * attacher. When a scroll settles and snapping or animation is on, both views go fully in or out
 * together, decided by the header alone. Each scroll event is handled here first and then passed
 * to the extra listener, if one is set.
 */
package com.solrivo.android.main.library.quickreturn;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.solrivo.android.main.library.types.QuickReturnType;

/**
 * Slides a header up (to minHeaderTranslation, negative) and a footer down (to
 * minFooterTranslation, positive) while a list scrolls down, and back while it scrolls up.
 */
public class QuickReturnAttacher extends RecyclerView.OnScrollListener {

    private final View header, footer;
    private final int minHeaderTranslation, minFooterTranslation;
    private final boolean snappable, animated;
    private RecyclerView.OnScrollListener extraListener;
    /**
     * Both start at 0 (shown) and are kept here instead of being read back from the views, so they
     * hold even when a view is null.
     */
    private float headerTranslation, footerTranslation;

    private QuickReturnAttacher(Builder builder) {
        header = builder.header;
        footer = builder.footer;
        minHeaderTranslation = builder.minHeaderTranslation;
        minFooterTranslation = builder.minFooterTranslation;
        snappable = builder.snappable;
        animated = builder.animated;
    }

    /** The header's current translation (0 shown, down to minHeaderTranslation hidden). */
    public float getCurrentTranslation() {
        return headerTranslation;
    }

    /** Another listener that gets the list's scroll events too. */
    public void setScrollListener(RecyclerView.OnScrollListener listener) {
        extraListener = listener;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // With min -150 at -100: dy 80 gives -180, clamped to -150; dy -30 gives -70.
        headerTranslation = Math.max(minHeaderTranslation, Math.min(0, headerTranslation - dy));
        // The footer mirrors the header with +dy and a positive limit.
        footerTranslation = Math.min(minFooterTranslation, Math.max(0, footerTranslation + dy));
        apply(false);
        if (extraListener != null) {
            extraListener.onScrolled(recyclerView, dx, dy);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if ((snappable || animated) && newState == RecyclerView.SCROLL_STATE_IDLE) {
            // With min -150 the threshold is -75, so a header at -100 hides. If
            // minHeaderTranslation was never set it stays 0, the header is clamped to 0, and this
            // is never true.
            boolean hide = headerTranslation < minHeaderTranslation / 2f;
            headerTranslation = hide ? minHeaderTranslation : 0;
            // The footer follows the header's decision, so the two never snap in opposite
            // directions.
            footerTranslation = hide ? minFooterTranslation : 0;
            apply(animated);
        }
        if (extraListener != null) {
            extraListener.onScrollStateChanged(recyclerView, newState);
        }
    }

    private void apply(boolean animate) {
        move(header, headerTranslation, animate);
        move(footer, footerTranslation, animate);
    }

    private static void move(View view, float translation, boolean animate) {
        if (view == null) {
            return;
        }
        if (animate) {
            // Slides over 150 ms; without animation the translation is set at once.
            view.animate().translationY(translation).setDuration(150).start();
        } else {
            view.setTranslationY(translation);
        }
    }

    public static class Builder {

        private View header, footer;
        private int minHeaderTranslation, minFooterTranslation;
        private boolean snappable, animated;

        public Builder(QuickReturnType type) {
        }

        public Builder header(View view) {
            header = view;
            return this;
        }

        public Builder minHeaderTranslation(int translation) {
            minHeaderTranslation = translation;
            return this;
        }

        public Builder footer(View view) {
            footer = view;
            return this;
        }

        public Builder minFooterTranslation(int translation) {
            minFooterTranslation = translation;
            return this;
        }

        /** When the scroll stops, the views go fully in or out. */
        public Builder snappable() {
            snappable = true;
            return this;
        }

        /** Like snappable, with the views sliding there. */
        public Builder enableAnimation() {
            animated = true;
            return this;
        }

        /**
         * Values are copied at build time, so later calls on the builder do not change an attacher
         * already built.
         */
        public QuickReturnAttacher build() {
            return new QuickReturnAttacher(this);
        }
    }
}
