/*
 * Draws a filled circle with a centred text label. setLabel stores the text, mirrors it into the
 * content description and requests a redraw, and onDraw paints the circle and then the text at the
 * view's current size.
 */
package com.solrivo.android.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round letter tile: a filled circle with its label drawn in the middle.
 */
public class CircleCountView extends View {

    private static final int SIZE_DP = 48;

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CharSequence label = "";

    public CircleCountView(Context context) {
        this(context, null);
    }

    public CircleCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        circlePaint.setColor(0xFF00796B);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(22 * density);
        setClickable(true);
    }

    public void setLabel(String label) {
        this.label = label;
        setContentDescription(label);
        invalidate();
    }

    public CharSequence getLabel() {
        return label;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 48dp in pixels, e.g. 96px at density 2. resolveSize still lets an exact or smaller size
        // from the parent win.
        int size = (int) (SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is the shorter half-side minus 2px, so the antialiased edge stays inside the
        // view even when the view is not square.
        canvas.drawCircle(cx, cy, Math.min(cx, cy) - 2, circlePaint);
        // ascent is negative, so this moves the baseline down by half the glyph height to centre
        // the text vertically. For example, ascent -40 and descent 10 give cy + 15.
        float baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(label.toString(), cx, baseline, textPaint);
    }
}
