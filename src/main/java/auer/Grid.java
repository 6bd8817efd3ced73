package auer;

import java.util.Random;

public final class Grid
{
    int paddedSize;
    int size;
    int[] colHeights;
    int[] rowHeights;
    int[][] cells;
    Random random;
    
    /**
     * paddedSize is one more than size; size 8 gives 9.
     */
    public Grid(final int n, final int size) {
        this.random = new Random();
        this.paddedSize = size + 1;
        this.size = size;
    }
}
