package com.solrivo.android.main.game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * A transparent layer over the grid that draws the line through the centres of the selected
 * cells; fed by CellGridLayout.
 */
public class CanvasView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public CanvasView(Context context) {
        this(context, null);
    }

    public CanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        setClickable(false);
        setFocusable(false);
    }

    /**
     * points: x, y pairs in this view's coordinates; an empty list clears the line.
     */
    void setLine(List<float[]> points, int color, float width) {
        path.reset();
        for (int i = 0; i < points.size(); i++) {
            float[] p = points.get(i);
            if (i == 0)
                path.moveTo(p[0], p[1]);
            else
                path.lineTo(p[0], p[1]);
        }
        paint.setColor(color);
        paint.setStrokeWidth(width);
        invalidate();
    }

    /**
     * No height of its own: the frame it shares with the grid takes the grid's height, then gives
     * it to this layer, so the found-words list below gets the rest of the screen.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }
}
