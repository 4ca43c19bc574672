/*
 * Sparse two-dimensional store keyed by row and column, built as a SparseArray of SparseArrays.
 * Every mutation recomputes rowCount and columnCount as one past the largest row key and the
 * largest column key present. size is their product, so empty cells are counted. Iteration walks
 * every cell in row-major order from (0,0) and yields null for empty cells.
 */
package com.lorrenia.quasato.util

import android.util.SparseArray
import java.util.ConcurrentModificationException

class SparseGrid<T : Any> : Iterable<Triple<Int, Int, T?>> {
    /**
     * For example, a single value at (2,4) gives 3 × 5 = 15.
     */
    val size: Int
        get() = rowCount * columnCount

    var rowCount = 0
        private set

    var columnCount = 0
        private set

    private val rows = SparseArray<SparseArray<T>>()

    override fun iterator(): Iterator<Triple<Int, Int, T?>> {
        return object : MutableIterator<Triple<Int, Int, T?>> {
            private var row = 0
            private var column = -1
            /**
             * The width is fixed when the iterator is created, while rowCount is read live in
             * hasNext.
             */
            private val width = columnCount

            /**
             * Compares the next cell's linear index with the cell count; with width 0 this is
             * false, so nextEntry never divides by zero.
             */
            override fun hasNext() = row * width + column + 1 < rowCount * width

            override fun next() = nextEntry()

            private fun nextEntry(): Triple<Int, Int, T?> {
                // Carries over into the next row: with width 3, column 2 moves to column 0 of
                // row+1.
                row += ((column + 1) / width)
                column = (column + 1) % width
                return Triple(row, column, rows.get(row)?.get(column))
            }

            override fun remove() {
                // Removing can shrink columnCount; the iterator keeps the width it started with.
                this@SparseGrid.remove(row, column)
            }
        }
    }

    operator fun get(row: Int, column: Int): T? {
        return rows[row]?.get(column)
    }

    operator fun set(row: Int, column: Int, value: T) {
        // Creates the inner row array on the first write to that row.
        if (rows[row] == null) rows.put(row, SparseArray())
        rows[row].put(column, value)
        updateDimensions()
    }

    fun clear() {
        for (i in 0 until rows.size()) rows.valueAt(i).clear()
        rows.clear()
        updateDimensions()
    }

    fun remove(row: Int, column: Int): T? {
        val result = if (rows[row] == null) null else rows[row][column]
        // The inner array stays in rows even when it becomes empty, so its key still counts toward
        // rowCount.
        rows[row]?.remove(column)
        updateDimensions()
        return result
    }

    private fun updateDimensions() {
        if (rows.size() == 0) {
            rowCount = 0
            columnCount = 0
        } else {
            // SparseArray keeps its keys in ascending order, so the last key is the largest row.
            rowCount = rows.keyAt(rows.size() - 1) + 1
            columnCount = 0
            val counter = rows.size()
            for (i in 0 until counter) {
                if (counter != rows.size()) throw ConcurrentModificationException()
                val curRow = rows.keyAt(i)
                val arr = rows.valueAt(i)
                // Empty rows add nothing to columnCount.
                if (arr.size() > 0) {
                    columnCount = maxOf(columnCount, arr.keyAt(arr.size() - 1) + 1)
                }
            }
        }
    }
}
