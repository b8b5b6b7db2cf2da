package com.solrivo.android.main.drag;

import android.graphics.Point;
import android.view.View;

/**
 * Drag shadow of a list row, held at the point where the finger touched it.
 */
public class ItemShadowBuilder extends View.DragShadowBuilder {

    private final Point touchPoint;

    public ItemShadowBuilder(View view, Point touchPoint) {
        super(view);
        this.touchPoint = touchPoint;
    }

    @Override
    public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
        View view = getView();
        if (view == null) {
            return;
        }
        outShadowSize.set(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()));
        outShadowTouchPoint.set(
                Math.max(0, Math.min(touchPoint.x, outShadowSize.x)),
                Math.max(0, Math.min(touchPoint.y, outShadowSize.y)));
    }
}
