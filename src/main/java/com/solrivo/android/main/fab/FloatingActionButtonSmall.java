/*
 * A plain View that draws a filled circle with a white plus sign on top, both sized to the view.
 * The circle uses the colour given by setColor, or gray until then.
 */
package com.solrivo.android.main.fab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Small round action button drawn in one colour with a white plus sign.
 */
public class FloatingActionButtonSmall extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color = Color.GRAY;

    public FloatingActionButtonSmall(Context context) {
        super(context);
    }

    public FloatingActionButtonSmall(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Half the shorter side, so the circle fits the view: a 48 x 40 view gives cx 24, cy 20
        // and radius 20.
        float radius = Math.min(cx, cy);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(Color.WHITE);
        // Each arm of the plus reaches half the radius from the centre, and its stroke is a sixth
        // of the radius. With radius 20, the lines are 20 px long and about 3.3 px wide.
        paint.setStrokeWidth(radius / 6);
        canvas.drawLine(cx - radius / 2, cy, cx + radius / 2, cy, paint);
        canvas.drawLine(cx, cy - radius / 2, cx, cy + radius / 2, paint);
    }
}
