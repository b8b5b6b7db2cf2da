/*
 * Gesture-driven panel. onInterceptTouchEvent decides whether to take a gesture from the children.
 * onTouchEvent turns the gesture into a live shrink toward the lower right corner (maximized) or a
 * sideways slide (minimized), then on lift settles into maximize, minimize or closeTo. Those run a
 * property animation and tell the listener straight away, before the animation ends. The minimized
 * flag, the down position and the dragging flag are shared by both touch methods.
 */
package com.solrivo.android.main.view.pedrovgs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * A panel in the manner of pedrovgs' DraggablePanel: dragged down by its first child it shrinks
 * to the lower right corner (minimized); minimized, a tap maximizes it again and a sideways drag
 * closes it to that side. The listener is told of each state reached.
 */
public class DraggableView extends RelativeLayout {
    private static final float MINIMIZED_SCALE = 0.5f;
    private static final long DURATION = 250L;

    private DraggableListener listener;
    private boolean minimized;
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean dragging;
    /**
     * Set on each down: true when the touch began above the bottom edge of the first child, the
     * only area that starts a vertical drag.
     */
    private boolean dragFromTop;

    public DraggableView(Context context) {
        this(context, null);
    }

    public DraggableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDraggableListener(DraggableListener listener) {
        this.listener = listener;
    }

    public boolean isMinimized() {
        return minimized;
    }

    public void maximize() {
        minimized = false;
        // Cancelling first stops a running close or snap-back. setListener(null) clears any
        // listener left on the view's shared animator.
        animate().cancel();
        animate().translationX(0).translationY(0).scaleX(1f).scaleY(1f).setDuration(DURATION).setListener(null).start();
        if (listener != null)
            listener.onMaximized();
    }

    public void minimize() {
        minimized = true;
        // The pivot sits at the lower right corner, so the shrink pulls the panel toward that
        // corner.
        setPivotX(getWidth());
        setPivotY(getHeight());
        animate().cancel();
        animate().translationX(0).translationY(0).scaleX(MINIMIZED_SCALE).scaleY(MINIMIZED_SCALE).setDuration(DURATION)
                .setListener(null).start();
        if (listener != null)
            listener.onMinimized();
    }

    /**
     * Closes the panel to the right.
     */
    public void close() {
        closeTo(true);
    }

    private void closeTo(final boolean right) {
        minimized = false;
        animate().cancel();
        animate().translationX(right ? getWidth() : -getWidth()).setDuration(DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                // Hides the panel only if it still sits a full width aside and was not minimized
                // meanwhile. A maximize or minimize started in between resets the translation, so
                // the panel stays shown. The reset lets a later VISIBLE show it at full size.
                if (!minimized && Math.abs(getTranslationX()) >= getWidth() && getWidth() > 0) {
                    setVisibility(GONE);
                    setTranslationX(0);
                    setScaleX(1f);
                    setScaleY(1f);
                }
            }
        }).start();
        if (listener != null) {
            if (right)
                listener.onClosedToRight();
            else
                listener.onClosedToLeft();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                dragging = false;
                View top = getChildCount() > 0 ? getChildAt(0) : null;
                dragFromTop = top != null && ev.getY() < top.getBottom();
                // minimized, the whole panel is one target
                return minimized;
            case MotionEvent.ACTION_MOVE:
                if (minimized)
                    return true;
                float dy = ev.getRawY() - downY;
                // Takes the gesture only for a downward move past the touch slop that is more
                // vertical than horizontal.
                if (dragFromTop && dy > touchSlop && dy > Math.abs(ev.getRawX() - downX)) {
                    dragging = true;
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dx = ev.getRawX() - downX;
        float dy = ev.getRawY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                // Returning false when the panel is neither minimized nor touched in the top area
                // lets the gesture go elsewhere.
                return minimized || dragFromTop;
            case MotionEvent.ACTION_MOVE:
                if (!minimized && !dragging && dragFromTop && dy > touchSlop && dy > Math.abs(dx))
                    dragging = true;
                if (minimized) {
                    if (Math.abs(dx) > touchSlop)
                        dragging = true;
                    if (dragging)
                        setTranslationX(dx);
                } else if (dragging) {
                    // Scale falls linearly from 1 to 0.5 over one panel height of travel. Height
                    // 800 and dy 200 give share 0.25 and scale 0.875.
                    float share = Math.min(Math.max(dy / getHeight(), 0f), 1f);
                    setPivotX(getWidth());
                    setPivotY(getHeight());
                    float scale = 1f - share * (1f - MINIMIZED_SCALE);
                    setScaleX(scale);
                    setScaleY(scale);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (minimized) {
                    // A tap on the minimized panel maximizes it. A slide past a quarter of the
                    // full width (e.g. 250 on a 1000px view) closes the panel toward that side,
                    // and a shorter slide springs back.
                    if (!dragging)
                        maximize();
                    else if (Math.abs(dx) > getWidth() * MINIMIZED_SCALE / 2)
                        closeTo(dx > 0);
                    else
                        animate().translationX(0).setDuration(DURATION).start();
                } else if (dragging) {
                    // Letting go past a quarter of the height minimizes, e.g. past 200 on an 800px
                    // panel; otherwise the panel returns to full size.
                    if (dy > getHeight() / 4f)
                        minimize();
                    else
                        maximize();
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    if (minimized)
                        animate().translationX(0).setDuration(DURATION).start();
                    else
                        maximize();
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}
