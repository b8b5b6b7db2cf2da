package com.solrivo.android.main.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.solrivo.android.main.utility.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The game the main screen's menu names "2048": tiles on a 4x4 board slide left, up, right or down;
 * two equal tiles that meet merge into their sum (added to the score); after each move a 2 (or,
 * one time in ten, a 4) appears on an empty cell. The game ends when no move changes the board.
 */
public class Game2048Activity extends AppCompatActivity {

    /** board[row][column], 0 = empty. */
    final int[][] board = new int[4][4];
    int score;
    private final Random random = new Random();
    private final TextView[][] cells = new TextView[4][4];
    private TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        setTitle("2048");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        status = new TextView(this);
        status.setTextSize(20);
        root.addView(status);
        GridLayout grid = new GridLayout(this);
        grid.setColumnCount(4);
        // 4 cells of 72 dp and the row of buttons fit a 360 dp wide screen
        int size = Math.round(72 * getResources().getDisplayMetrics().density);
        for (int r = 0; r < 4; r++) {
            for (int c = 0; c < 4; c++) {
                TextView cell = new TextView(this);
                cell.setGravity(Gravity.CENTER);
                cell.setTextSize(22);
                cell.setTextColor(Color.BLACK);
                cell.setMinWidth(size);
                cell.setMinHeight(size);
                cells[r][c] = cell;
                grid.addView(cell);
            }
        }
        root.addView(grid, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout buttons = new LinearLayout(this);
        String[] labels = {"Left", "Up", "Right", "Down", "New game"};
        for (int i = 0; i < labels.length; i++) {
            final int direction = i;
            Button button = new Button(this);
            button.setText(labels[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (direction == 4) {
                        newGame();
                    } else if (move(direction)) {
                        addTile();
                        show();
                    }
                }
            });
            buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(buttons, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        setContentView(root);
        newGame();
    }

    void newGame() {
        for (int[] row : board) {
            java.util.Arrays.fill(row, 0);
        }
        score = 0;
        addTile();
        addTile();
        show();
    }

    /** Slides the tiles (0 left, 1 up, 2 right, 3 down); false when nothing moved. */
    boolean move(int direction) {
        boolean moved = false;
        for (int line = 0; line < 4; line++) {
            int[] values = new int[4];
            for (int i = 0; i < 4; i++) {
                values[i] = board[row(direction, line, i)][column(direction, line, i)];
            }
            // a merged tile stays negative until its line is done, so it merges once per move
            int[] merged = new int[4];
            int n = 0;
            for (int value : values) {
                if (value == 0) {
                    continue;
                }
                if (n > 0 && merged[n - 1] == value) {
                    merged[n - 1] = -2 * value;
                    score += 2 * value;
                } else {
                    merged[n++] = value;
                }
            }
            for (int i = 0; i < 4; i++) {
                int value = Math.abs(merged[i]);
                moved |= values[i] != value;
                board[row(direction, line, i)][column(direction, line, i)] = value;
            }
        }
        return moved;
    }

    /** The board row of the i-th cell of a line, counted from the side the tiles slide to. */
    private static int row(int direction, int line, int i) {
        return direction == 0 || direction == 2 ? line : direction == 1 ? i : 3 - i;
    }

    private static int column(int direction, int line, int i) {
        return direction == 1 || direction == 3 ? line : direction == 0 ? i : 3 - i;
    }

    private void addTile() {
        List<int[]> empty = new ArrayList<>();
        for (int r = 0; r < 4; r++) {
            for (int c = 0; c < 4; c++) {
                if (board[r][c] == 0) {
                    empty.add(new int[]{r, c});
                }
            }
        }
        if (!empty.isEmpty()) {
            int[] cell = empty.get(random.nextInt(empty.size()));
            board[cell[0]][cell[1]] = random.nextInt(10) == 0 ? 4 : 2;
        }
    }

    /** True while some move changes the board. */
    boolean canMove() {
        for (int r = 0; r < 4; r++) {
            for (int c = 0; c < 4; c++) {
                if (board[r][c] == 0 || (c < 3 && board[r][c] == board[r][c + 1]) || (r < 3 && board[r][c] == board[r + 1][c])) {
                    return true;
                }
            }
        }
        return false;
    }

    private void show() {
        for (int r = 0; r < 4; r++) {
            for (int c = 0; c < 4; c++) {
                int value = board[r][c];
                cells[r][c].setText(value == 0 ? "" : String.valueOf(value));
                cells[r][c].setBackgroundColor(value == 0 ? 0xFFCDC1B4 : Color.HSVToColor(new float[]{
                        (Integer.numberOfTrailingZeros(value) * 30) % 360, 0.35f, 1f}));
            }
        }
        status.setText("Score: " + score + (canMove() ? "" : "   Game over"));
    }
}
