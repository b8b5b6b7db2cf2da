/*
 * Sets the 2048 board and score by hand, then checks that moves slide and merge tiles, add merges
 * to the score, report whether anything changed, and that a full board without equal neighbours
 * has no move.
 */
package com.solrivo.android.main.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Game2048ActivityTest {

    @Test
    public void tilesSlideAndMergeOncePerMoveUntilNoMoveIsLeft() {
        Game2048Activity game = Robolectric.buildActivity(Game2048Activity.class).setup().get();
        int[][] start = {{2, 2, 2, 2}, {4, 0, 4, 8}, {0, 0, 0, 0}, {2, 0, 0, 0}};
        for (int r = 0; r < 4; r++) {
            game.board[r] = start[r].clone();
        }
        game.score = 0;
        // Direction 0 slides left: 2,2,2,2 merges pairwise to 4,4 rather than 8, and 4,0,4,8 gives
        // 8,8, so the score is 4+4+8=16.
        assertTrue(game.move(0));
        assertArrayEquals(new int[]{4, 4, 0, 0}, game.board[0]);
        assertArrayEquals(new int[]{8, 8, 0, 0}, game.board[1]);
        assertEquals(16, game.score);
        // Direction 3 slides down; the same move again returns false because no tile can shift or
        // merge further.
        assertTrue(game.move(3));
        assertArrayEquals(new int[]{4, 0, 0, 0}, game.board[1]);
        assertArrayEquals(new int[]{8, 4, 0, 0}, game.board[2]);
        assertArrayEquals(new int[]{2, 8, 0, 0}, game.board[3]);
        assertFalse(game.move(3));
        int value = 2;
        for (int r = 0; r < 4; r++) {
            for (int c = 0; c < 4; c++) {
                // The compound shift fills 4, 8, 16 up to 131072, so no cell is empty and no two
                // neighbours are equal.
                game.board[r][c] = value <<= 1;
            }
        }
        assertFalse(game.canMove());
    }
}
