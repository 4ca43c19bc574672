/*
 * An abstract FrameLayout that inflates a layout holding a GridLayout and fills it with one child
 * view per item of a data list. setData skips lists reported equal to the cached one; otherwise it
 * stores the list and calls onDataChanged, which by default rebuilds the whole grid through
 * layoutCells. A CellBridger decides the grid orientation, the row and column counts, each item's
 * cell position and span, and creates each item view. bridger must be assigned before data
 * arrives. Clicks go to onItemClickListener first and fall back to onCellClick unless the listener
 * returns true.
 */
package com.lorrenia.quasato.element

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Space
import androidx.gridlayout.widget.GridLayout
import com.lorrenia.framework.utils.CollectionUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.binding
import com.lorrenia.quasato.R
import com.lorrenia.quasato.util.SparseGrid

abstract class GridElement<T>
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Resolved from the inflated layout, so any initView override must still inflate a layout that
     * contains grd_layout.
     */
    protected val grdLayout: GridLayout by binding(R.id.grd_layout)

    /**
     * Read by layoutCells, so it must be assigned before the first setData; otherwise the lateinit
     * access throws.
     */
    lateinit var bridger: CellBridger<T>

    /**
     * Total gap in pixels between neighbouring cells, read from the spacing attribute and divided
     * across the columns and rows in layoutCells.
     */
    var spacing: Float = 0.toFloat()

    var onItemClickListener: OnItemClickListener? = null

    /**
     * One Cell per data item, in data order, rebuilt on every layout.
     */
    protected val cellsByIndex: MutableList<Cell> = mutableListOf()
    /**
     * Maps every grid coordinate a cell covers, spans included, to that cell; where cells overlap,
     * the later item overwrites the earlier one.
     */
    protected val cellsByCoord: SparseGrid<Cell> = SparseGrid()
    protected var cachedData: List<T>? = null

    init {
        // initView runs during superclass construction, so an override runs before the subclass's
        // own property initializers.
        initView()

        val array = context.obtainStyledAttributes(attrs, R.styleable.GridElement)
        spacing = array.getDimension(R.styleable.GridElement_spacing, 0f)
        array.recycle()
    }

    protected open fun initView() {
        LinearLayout.inflate(context, R.layout.layout_grid_element, this)
    }

    fun setData(data: List<T>) {
        // An equal list causes no relayout; a changed list replaces the cache before onDataChanged
        // sees it.
        if (!CollectionUtils2.listsEqual(cachedData, data)) {
            cachedData = data
            onDataChanged(data)
        }
    }

    /**
     * 数据更新了，需要重新布局
     * */
    open fun onDataChanged(data: List<T>) {
        layoutCells()
    }

    open fun layoutCells() {
        // With no data, count is 0: no item views are added and only spacer views can remain.
        val count = cachedData?.size ?: 0

        cellsByIndex.clear()
        cellsByCoord.clear()
        for (index in 0 until count) {
            val cell = bridger.getCell(count, index)
            cellsByIndex.add(index, cell)
            // Each cell marks every coordinate in its span, e.g. Cell(0, 2, 1, 1) marks (0,1) and
            // (1,1).
            for (i in cell.rowIndex until (cell.rowIndex + cell.rowSpan)) {
                for (j in cell.colIndex until (cell.colIndex + cell.colSpan)) {
                    cellsByCoord.set(i, j, cell)
                }
            }
        }

        // The open axis of the default bridger returns GridLayout.UNDEFINED (Integer.MIN_VALUE),
        // so the extent occupied by the cells wins there.
        val rows = Math.max(cellsByCoord.rowCount, bridger.getRowCount(count))
        val cols = Math.max(cellsByCoord.columnCount, bridger.getColumnCount(count))

        grdLayout.removeAllViews()
        grdLayout.orientation = bridger.orientation
        grdLayout.rowCount = rows
        grdLayout.columnCount = cols
        for ((index, cell) in cellsByIndex.withIndex()) {
            // cachedData is non-null here because count was taken from it and the loop only runs
            // when count is above 0.
            val view = bridger.createView(count, index, grdLayout, cachedData!![index])
            // createView must return a view that already carries GridLayout.LayoutParams, or this
            // cast throws.
            val layoutParams = view.layoutParams as GridLayout.LayoutParams
            val cellParams = makeLayoutParams(layoutParams, row = cell.rowIndex, rowSpan = cell.rowSpan, col = cell.colIndex, colSpan = cell.colSpan).apply {
                if (!ResourceUtils.isLayoutRtl()) {
                    // With spacing 30 and 3 columns, column 0 gets left 0 and right 20, column 1
                    // gets 10 and 10, and column 2 gets 20 and 0, so every gap between neighbours
                    // totals 30 and each cell loses the same 20.
                    leftMargin = Math.round(spacing / cols * cell.colIndex)
                    rightMargin = Math.round(spacing / cols * (cols - cell.colIndex - cell.colSpan))
                } else {
                    // Under right-to-left layout the same split is mirrored, so column 0 sits at
                    // the right edge.
                    rightMargin = Math.round(spacing / cols * cell.colIndex)
                    leftMargin = Math.round(spacing / cols * (cols - cell.colIndex - cell.colSpan))
                }
                // Rows split spacing the same way as columns, using the row count.
                topMargin = Math.round(spacing / rows * cell.rowIndex)
                bottomMargin = Math.round(spacing / rows * (rows - cell.rowIndex - cell.rowSpan))
            }
            grdLayout.addView(view, cellParams)
            // index is captured per item, so each listener reports its own position.
            view.setOnClickListener {
                if (onItemClickListener?.onItemClick(it, index) == true) {
                    return@setOnClickListener
                }
                onCellClick(it, index)
            }
        }
        // The first row (horizontal) or first column (vertical) gets a Space with weight 1 at each
        // unoccupied position, so empty positions still take their share. For example, with 4
        // columns and 2 items, columns 2 and 3 each get a Space.
        if (bridger.orientation == GridLayout.HORIZONTAL) {
            val colCount = bridger.getColumnCount(count)
            for (i in 0 until colCount) {
                if (cellsByCoord.get(0, i) == null) {
                    grdLayout.addView(Space(context), makeLayoutParams(col = i))
                }
            }
        } else {
            val rowCount = bridger.getRowCount(count)
            for (i in 0 until rowCount) {
                if (cellsByCoord.get(i, 0) == null) {
                    grdLayout.addView(Space(context), makeLayoutParams(row = i))
                }
            }
        }

    }

    /**
     * 通用的布局参数
     * */
    protected fun makeLayoutParams(layoutParams: GridLayout.LayoutParams? = null,
                                   row: Int = GridLayout.UNDEFINED, rowSpan: Int = 1, rowWeight: Float = 1f,
                                   col: Int = GridLayout.UNDEFINED, colSpan: Int = 1, colWeight: Float = 1f
    ): GridLayout.LayoutParams {
        // Copies the given params rather than changing them, then replaces both specs; each weight
        // defaults to 1, so cells stretch evenly.
        val params = layoutParams?.let { GridLayout.LayoutParams(it) } ?: GridLayout.LayoutParams()
        params.rowSpec = GridLayout.spec(row, rowSpan, rowWeight)
        params.columnSpec = GridLayout.spec(col, colSpan, colWeight)
        return params
    }

    /**
     * Returning true consumes the click and skips onCellClick.
     */
    interface OnItemClickListener {
        fun onItemClick(view: View, index: Int): Boolean
    }

    /**
     * Position and size in grid units; spans must be at least 1 for the cell to mark any
     * coordinate.
     */
    data class Cell(val rowIndex: Int, val rowSpan: Int, val colIndex: Int, val colSpan: Int)

    abstract class CellBridger<T> {

        /**
         * HORIZONTAL fills row by row with a fixed column count; VERTICAL fills column by column
         * with a fixed row count.
         */
        open val orientation: Int = GridLayout.HORIZONTAL

        /**
         * 如果row是个未知值，会返回GridLayout.UNDEFINED
         * */
        open fun getRowCount(count: Int): Int = if (orientation == GridLayout.HORIZONTAL) GridLayout.UNDEFINED else 1

        /**
         * 如果column是个未知值，会返回GridLayout.UNDEFINED
         * */
        open fun getColumnCount(count: Int): Int = if (orientation == GridLayout.VERTICAL) GridLayout.UNDEFINED else 1

        /**
         * Horizontal order is row-major: with 3 columns, index 4 gives row 1, column 1. Vertical
         * order is column-major: with 2 rows, index 3 gives row 1, column 1. Unless the count for
         * the fixed axis is overridden, it stays 1 and every item gets its own row or column.
         */
        open fun getCell(count: Int, index: Int): Cell =
                if (orientation == GridLayout.HORIZONTAL) {
                    Cell(index / getColumnCount(count), 1, index % getColumnCount(count), 1)
                } else {
                    Cell(index % getRowCount(count), 1, index / getRowCount(count), 1)
                }

        /**
         * Called once per item in index order, with count being the total number of items.
         */
        abstract fun createView(count: Int, index: Int, parent: GridLayout, item: T): View

    }

    /**
     * cell点击事件
     * */
    open fun onCellClick(view: View, index: Int) {
    }
}
