/*
 * Grid colour picker. colorAt derives each swatch from its column and row, and onMeasure keeps the
 * cells square. onDraw paints the cells and outlines the one equal to the current colour, and
 * touches set the current colour to the cell under the finger. showDialog inflates a layout
 * holding one of these views and reads its colour back on OK.
 */
package com.solrivo.android.main.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.bddroid.android.chinese.R;

/**
 * Colour palette: twelve hues and a grey column, each in six shades. A tap picks the colour under
 * the finger; showDialog wraps it in a dialog whose OK button hands the pick to the listener.
 */
public class ColorPickerView extends View {

    public interface ColorChangeListener {
        void onColorChanged(int color, int alpha);
    }

    static final int COLUMNS = 13;
    static final int ROWS = 6;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color = Color.BLACK;

    public ColorPickerView(Context context) {
        super(context);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Colour of the swatch in the given column (hue, the last one grey) and row (shade). */
    static int colorAt(int column, int row) {
        if (column == COLUMNS - 1) {
            // Integer steps of 51 from white to black: row 0 gives 255, row 1 gives 204 and row 5
            // gives 0.
            int v = 255 - row * 255 / (ROWS - 1);
            return Color.rgb(v, v, v);
        }
        // The twelve hue columns are 30 degrees apart: column 0 is hue 0 and column 11 is hue 330.
        float hue = column * 360f / (COLUMNS - 1);
        // Rows 0 to 2 are tints with saturation 0.35, 0.65 and 0.95 at full value. Rows 3 to 5
        // have full saturation with value 1, 0.75 and 0.5.
        float[] hsv = row < ROWS / 2
                ? new float[]{hue, 0.35f + 0.3f * row, 1f}
                : new float[]{hue, 1f, 1f - 0.25f * (row - ROWS / 2)};
        return Color.HSVToColor(hsv);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height is width times 6/13, so each cell is square; e.g. width 1040 gives height 480 and
        // 80px cells. Only the size of the width spec is used, whatever its mode.
        setMeasuredDimension(width, width * ROWS / COLUMNS);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() / (float) COLUMNS;
        float h = getHeight() / (float) ROWS;
        paint.setStyle(Paint.Style.FILL);
        for (int c = 0; c < COLUMNS; c++) {
            for (int r = 0; r < ROWS; r++) {
                int swatch = colorAt(c, r);
                paint.setColor(swatch);
                canvas.drawRect(c * w, r * h, (c + 1) * w, (r + 1) * h, paint);
                // Only an exact match is outlined, so a current colour that is not on the palette
                // gets no outline.
                if (swatch == color) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(w / 8);
                    paint.setColor(Color.GRAY);
                    // The inset and stroke both use the cell width. FILL is restored afterwards
                    // for the next swatch.
                    canvas.drawRect(c * w + w / 8, r * h + w / 8, (c + 1) * w - w / 8, (r + 1) * h - w / 8, paint);
                    paint.setStyle(Paint.Style.FILL);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        // Every event, not only the lift, picks a colour, so dragging previews swatches. A point
        // at or past the right or bottom edge maps to index 13 or 6; it is ignored but still
        // consumed.
        int c = (int) (event.getX() * COLUMNS / getWidth());
        int r = (int) (event.getY() * ROWS / getHeight());
        if (c < 0 || c >= COLUMNS || r < 0 || r >= ROWS) {
            return true;
        }
        setColor(colorAt(c, r));
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Shows the palette in a dialog, starting at initialColor; OK passes the picked colour and its
     * alpha to the listener.
     */
    public static AlertDialog showDialog(Activity activity, final ColorChangeListener listener, int initialColor) {
        View content = LayoutInflater.from(activity).inflate(R.layout.dialog_color_picker, null);
        final ColorPickerView picker = content.findViewById(R.id.color_picker);
        picker.setColor(initialColor);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(content)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Palette swatches are fully opaque, so the alpha is 255 unless OK is
                        // pressed before any tap and the initial colour had another alpha.
                        listener.onColorChanged(picker.getColor(), Color.alpha(picker.getColor()));
                    }
                })
                .setNegativeButton("CANCEL", null)
                .create();
        dialog.show();
        return dialog;
    }
}
