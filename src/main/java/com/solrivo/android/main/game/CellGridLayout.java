/*
 * Paints a LetterGrid as square rounded tiles and turns a drag into an ordered list of cell
 * indices, then passes the centres of those cells to a CanvasView so the joining line is drawn on
 * a layer of its own. Two lists hold the state: selection is the live path under the finger, and
 * resultPath is a copy of a submitted path, kept in its result colour until a delayed runnable
 * empties it. Each change to either list is followed by updateCanvas() and invalidate(), which
 * keeps the line and the tiles in step. After setGrid the caller needs refresh() to draw, and
 * showResult must come before clearSelection because it copies the current selection.
 */
package com.solrivo.android.main.game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the letters of a LetterGrid and lets a finger drag a path across them: a cell joins
 * the path when it neighbours the last one (LetterGrid.areNeighbours) and is not in it yet;
 * moving back onto the cell before the last takes the last one off. The finger-lift is left
 * to the activity (ACTION_UP is not consumed), which reads getSelectedWord().
 */
public class CellGridLayout extends View {

    /**
     * Only picks the colour showResult gives the path: VALID green, REPEATED amber, any other
     * value red.
     */
    public enum SelectionResult {
        VALID, INVALID, REPEATED
    }

    private static final int COLOR_SELECTING = Color.rgb(0x30, 0x88, 0xE0);
    private static final int COLOR_VALID = Color.rgb(0x2E, 0x9D, 0x3A);
    private static final int COLOR_INVALID = Color.rgb(0xDB, 0x44, 0x37);
    private static final int COLOR_REPEATED = Color.rgb(0xF0, 0xA0, 0x00);
    /**
     * Time after showResult before clearResult empties resultPath and the coloured path
     * disappears.
     */
    private static final long RESULT_SHOWN_MS = 600L;

    private LetterGrid grid;
    private CanvasView canvasView;
    /**
     * Cell indices (row * columns + column) in the order the finger reached them; the move rules
     * never add an index twice.
     */
    private final List<Integer> selection = new ArrayList<Integer>();
    // the path of the last submitted word, shown in its result colour for a moment
    private final List<Integer> resultPath = new ArrayList<Integer>();
    private int resultColor;
    private final Paint cellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Clears only resultPath, so a new drag started within the 600 ms keeps its own selection.
     */
    private final Runnable clearResult = new Runnable() {
        @Override
        public void run() {
            resultPath.clear();
            updateCanvas();
            invalidate();
        }
    };

    public CellGridLayout(Context context) {
        this(context, null);
    }

    public CellGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    public void setCanvasView(CanvasView canvasView) {
        this.canvasView = canvasView;
    }

    /**
     * Both paths are dropped because their indices belong to the old grid; nothing is redrawn or
     * re-enabled here, which refresh() does.
     */
    public void setGrid(LetterGrid grid) {
        this.grid = grid;
        selection.clear();
        resultPath.clear();
    }

    public LetterGrid getGrid() {
        return grid;
    }

    /**
     * Redraws the letters of the current grid and takes touches again.
     */
    public void refresh() {
        setEnabled(true);
        updateCanvas();
        invalidate();
    }

    /**
     * Letters come out in path order and upper case as the grid stores them; there is an empty
     * string when there is no grid or no selection.
     */
    public String getSelectedWord() {
        StringBuilder sb = new StringBuilder();
        if (grid != null) {
            for (int cell : selection)
                sb.append(grid.getLetter(cell));
        }
        return sb.toString();
    }

    /**
     * Colours the current path by the result; it stays visible a moment after clearSelection().
     */
    public void showResult(SelectionResult result) {
        resultPath.clear();
        // A copy, so the path survives the clearSelection() that follows.
        resultPath.addAll(selection);
        resultColor = result == SelectionResult.VALID ? COLOR_VALID
                : result == SelectionResult.REPEATED ? COLOR_REPEATED : COLOR_INVALID;
        // Cancels a pending clear from an earlier result; for two words submitted 400 ms apart,
        // the second still stays its full 600 ms.
        removeCallbacks(clearResult);
        postDelayed(clearResult, RESULT_SHOWN_MS);
        updateCanvas();
        invalidate();
    }

    public void clearSelection() {
        selection.clear();
        updateCanvas();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        // With an unspecified height, such as inside a scrolling parent, the side is the width;
        // otherwise it is the smaller bound, so the grid is always square. For example, 1080 wide
        // and at most 1500 high gives 1080 x 1080.
        int side = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? w : Math.min(w, h);
        setMeasuredDimension(side, side);
    }

    /**
     * Only called once grid is known to be non-null; onDraw, cellAt and updateCanvas check first.
     */
    private float cellWidth() {
        return (float) getWidth() / grid.getColumns();
    }

    private float cellHeight() {
        return (float) getHeight() / grid.getRows();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (grid == null)
            return;
        float cw = cellWidth();
        float ch = cellHeight();
        // For a 360 px cell the gap is 21.6 px and the text size is 180 px.
        float gap = Math.min(cw, ch) * 0.06f;
        textPaint.setTextSize(Math.min(cw, ch) * 0.5f);
        for (int cell = 0; cell < grid.getCellCount(); cell++) {
            int r = cell / grid.getColumns();
            int c = cell % grid.getColumns();
            rect.set(c * cw + gap, r * ch + gap, (c + 1) * cw - gap, (r + 1) * ch - gap);
            int color = Color.rgb(0x45, 0x5A, 0x64);
            // Selection wins over resultPath, so a cell in both shows the selecting colour.
            if (selection.contains(cell))
                color = COLOR_SELECTING;
            else if (resultPath.contains(cell))
                color = resultColor;
            cellPaint.setColor(color);
            canvas.drawRoundRect(rect, gap * 2, gap * 2, cellPaint);
            // ascent is negative and descent positive, so this shifts the baseline until the
            // glyphs are centred vertically.
            float y = rect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(String.valueOf(grid.getLetter(cell)), rect.centerX(), y, textPaint);
        }
    }

    /**
     * The cell under (x, y), or -1; near a cell's edge no cell is hit, so that a diagonal move
     * does not pass through the cells beside it.
     */
    private int cellAt(float x, float y, boolean wholeCell) {
        // Width and height are 0 before layout, and dividing by them would give no usable cell.
        if (grid == null || getWidth() == 0 || getHeight() == 0)
            return -1;
        float cw = cellWidth();
        float ch = cellHeight();
        // A cast truncates toward zero, so x between -1 and 0 would give column 0; the explicit x
        // < 0 test below rejects that.
        int c = (int) (x / cw);
        int r = (int) (y / ch);
        if (x < 0 || y < 0 || c >= grid.getColumns() || r >= grid.getRows())
            return -1;
        // Only the inner 70% of a cell counts during a move. With cw = 100, column 1 is hit for x
        // from 115 to 185 (centre 150 plus or minus 35).
        if (!wholeCell) {
            float dx = Math.abs(x - (c + 0.5f) * cw);
            float dy = Math.abs(y - (r + 0.5f) * ch);
            if (dx > cw * 0.35f || dy > ch * 0.35f)
                return -1;
        }
        return r * grid.getColumns() + c;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets touches fall through while the grid is disabled or empty.
        if (!isEnabled() || grid == null)
            return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                ViewParent parent = getParent();
                // Keeps a scrolling parent from taking over the drag once it has started on the
                // grid.
                if (parent != null)
                    parent.requestDisallowInterceptTouchEvent(true);
                selection.clear();
                // The first touch counts anywhere in a cell, so a path starts wherever the finger
                // lands.
                int cell = cellAt(event.getX(), event.getY(), true);
                if (cell >= 0)
                    selection.add(cell);
                updateCanvas();
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                int cell = cellAt(event.getX(), event.getY(), false);
                if (cell >= 0 && !selection.isEmpty()) {
                    int last = selection.get(selection.size() - 1);
                    // Checked before adding: the cell before the last is already in the path, so
                    // stepping back onto it removes the last cell instead.
                    if (selection.size() >= 2 && cell == selection.get(selection.size() - 2)) {
                        selection.remove(selection.size() - 1);
                        updateCanvas();
                        invalidate();
                    } else if (!selection.contains(cell) && grid.areNeighbours(last, cell)) {
                        selection.add(cell);
                        updateCanvas();
                        invalidate();
                    }
                } else if (cell >= 0) {
                    selection.add(cell);
                    updateCanvas();
                    invalidate();
                }
                // Consuming moves keeps this view receiving the rest of the gesture.
                return true;
            }
            default:
                // ACTION_UP goes on to the activity, which scores the word
                return false;
        }
    }

    private void updateCanvas() {
        // Before layout there is no cell size, so the line is left as it is.
        if (canvasView == null || grid == null || getWidth() == 0)
            return;
        // Without a live selection the result path is drawn in its colour; if both lists are
        // empty, an empty list clears the line.
        List<Integer> cells = selection.isEmpty() ? resultPath : selection;
        int color = selection.isEmpty() ? resultColor : COLOR_SELECTING;
        // getLeft and getTop are relative to each view's own parent, so this offset maps grid
        // coordinates onto the canvas when both share a parent.
        float offsetX = getLeft() - canvasView.getLeft();
        float offsetY = getTop() - canvasView.getTop();
        List<float[]> points = new ArrayList<float[]>();
        for (int cell : cells) {
            int r = cell / grid.getColumns();
            int c = cell % grid.getColumns();
            points.add(new float[]{offsetX + (c + 0.5f) * cellWidth(), offsetY + (r + 0.5f) * cellHeight()});
        }
        // The mask keeps the RGB and sets alpha to 0xB0 so the line is translucent over the
        // letters; the width is 18% of the smaller cell side, e.g. 64.8 px for 360 px cells.
        canvasView.setLine(points, (color & 0x00FFFFFF) | 0xB0000000, Math.min(cellWidth(), cellHeight()) * 0.18f);
    }
}
