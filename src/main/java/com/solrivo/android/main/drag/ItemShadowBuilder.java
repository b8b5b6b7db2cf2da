package com.solrivo.android.main.drag;

import android.graphics.Point;
import android.view.View;

/**
 * Drag shadow of a list item that stays under the finger at the point where the item was grabbed.
 */
public class ItemShadowBuilder extends View.DragShadowBuilder {

    private final Point touchPoint;

    public ItemShadowBuilder(View view, Point touchPoint) {
        super(view);
        this.touchPoint = touchPoint;
    }

    @Override
    public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
        super.onProvideShadowMetrics(outShadowSize, outShadowTouchPoint);
        View view = getView();
        int width = view == null ? 0 : view.getWidth();
        int height = view == null ? 0 : view.getHeight();
        // the framework refuses a touch point outside the shadow
        outShadowTouchPoint.set(Math.max(0, Math.min(touchPoint.x, width)),
                Math.max(0, Math.min(touchPoint.y, height)));
    }
}
