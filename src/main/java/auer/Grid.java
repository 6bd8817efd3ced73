package auer;

import java.util.Random;

public final class Grid
{
    int paddedSize;
    int size;
    int[] questionIds;
    int[] correctSlots;
    int[][] cells;
    Random random;
    
    /**
     * paddedSize and the pool of ids, size, are both one more than the size asked for; 8 gives 9.
     */
    public Grid(final int level, final int size) {
        this.random = new Random();
        this.paddedSize = size + 1;
        this.size = size + 1;
    }
}
