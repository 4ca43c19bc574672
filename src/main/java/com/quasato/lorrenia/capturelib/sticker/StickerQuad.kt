package com.quasato.lorrenia.capturelib.sticker

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import kotlin.math.abs
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

class StickerQuad(topLeftX: Float, topLeftY: Float,
                  bottomRightX: Float, bottomRightY: Float,
                  padding: Float = 0f) {

    constructor() : this(0f, 0f, 0f, 0f)

    private var left = 0f
    private var top = 0f
    private var right = 0f
    private var bottom = 0f
    private var padding: Float = 0f

    var pivotX = Float.NaN
        set(value) {
            // Marks dirty only on a real change; NaN never equals itself, so setting NaN always
            // marks dirty.
            dirty = dirty || field != value
            field = value
        }
        get() = if (field.isNaN()) (left + right) / 2 else field

    var pivotY = Float.NaN
        set(value) {
            dirty = dirty || field != value
            field = value
        }
        get() = if (field.isNaN()) (top + bottom) / 2 else field

    private var scaleX = 1f

    private var scaleY = 1f

    private var rotation = 0f

    /** This is not the real bounds of the quad */
    private val bounds = RectF(Float.NaN, Float.NaN, Float.NaN, Float.NaN)
    /** Scale and rotate */
    private val matrix = Matrix()
    /** Store the coordinates of the corners of the quad */
    private val corners = FloatArray(8)
    /** The path of the quad */
    private val path = Path()
    /** Whether there are changes in parameters and the path needs to be updated */
    private var dirty = false

    init {
        setBoundsWithPadding(topLeftX, topLeftY, bottomRightX, bottomRightY, padding)
    }

    /**
     * Each corner getter rebuilds the corners first when a value has changed, so reads never
     * return stale values.
     */
    val x0: Float
        get() {
            updatePath()
            return corners[0]
        }

    val y0: Float
        get() {
            updatePath()
            return corners[1]
        }

    val x1: Float
        get() {
            updatePath()
            return corners[2]
        }

    val y1: Float
        get() {
            updatePath()
            return corners[3]
        }

    val x2: Float
        get() {
            updatePath()
            return corners[4]
        }

    val y2: Float
        get() {
            updatePath()
            return corners[5]
        }

    val x3: Float
        get() {
            updatePath()
            return corners[6]
        }

    val y3: Float
        get() {
            updatePath()
            return corners[7]
        }

    fun setLeft(left: Float) {
        dirty = dirty || this.left != left
        this.left = left
    }

    fun setTop(top: Float) {
        dirty = dirty || this.top != top
        this.top = top
    }

    fun getRight() = right
    fun setRight(right: Float) {
        dirty = dirty || this.right != right
        this.right = right
    }

    fun getBottom() = bottom
    fun setBottom(bottom: Float) {
        dirty = dirty || this.bottom != bottom
        this.bottom = bottom
    }

    fun getPadding() = padding
    fun setPadding(padding: Float) {
        dirty = dirty || this.padding != padding
        this.padding = padding
    }

    fun setScaleX(sx: Float) {
        dirty = dirty || scaleX != sx
        scaleX = sx
    }

    fun setScaleY(sy: Float) {
        dirty = dirty || scaleY != sy
        scaleY = sy
    }

    fun setRotation(r: Float) {
        dirty = dirty || rotation != r
        rotation = r
    }

    fun isDirty() = dirty

    /**
     * Writes only the bounds rect, which updatePath never reads, yet forces a rebuild.
     */
    fun setBounds(left: Float, top: Float, right: Float, bottom: Float) {
        dirty = true
        bounds.set(left, top, right, bottom)
    }

    /**
     * min and max keep left at most right and top at most bottom whatever order the corners arrive
     * in. A null padding leaves the current padding in place.
     */
    fun setBoundsWithPadding(left: Float, top: Float, right: Float, bottom: Float, padding: Float? = null) {
        setLeft(min(left, right))
        setTop(min(top, bottom))
        setRight(max(left, right))
        setBottom(max(top, bottom))
        padding?.let { setPadding(it) }
    }

    /**
     * Set only the values to apply, leave `null` fields unchanged
     */
    fun setTransform(pivotX: Float?, pivotY: Float?, scaleX: Float?, scaleY: Float?, rotation: Float?) {
        pivotX?.let { this.pivotX = it }
        pivotY?.let { this.pivotY = it }
        scaleX?.let { setScaleX(it) }
        scaleY?.let { setScaleY(it) }
        rotation?.let { setRotation(it) }
    }

    /**
     * Check if the quad contains a point
     * @param x the x position of the point
     * @param y the y position of the point
     * @return `true` if the [x, y] is inside the quad, `false` otherwise
     */
    fun contains(x: Float, y: Float): Boolean {
        // Reading x0 triggers updatePath, so all eight values come from the same state.
        return isInsideQuad(floatArrayOf(x0, x1, x2, x3), floatArrayOf(y0, y1, y2, y3), x, y)
    }

    fun draw(canvas: Canvas, paint: Paint) {
        updatePath()
        canvas.drawPath(path, paint)
    }

    private fun updatePath() {
        if (dirty) {
            // Set the quad
            val corners = floatArrayOf(left, top, right, top, right, bottom, left, bottom)
            // Apply the scaling
            matrix.setScale(scaleX, scaleY, pivotX, pivotY)
            matrix.mapPoints(corners)
            // Apply the padding
            if (padding != 0f) {
                corners[0] -= padding
                corners[1] -= padding

                corners[2] += padding
                corners[3] -= padding

                corners[4] += padding
                corners[5] += padding

                corners[6] -= padding
                corners[7] += padding
            }
            // Apply the rotation
            matrix.setRotate(rotation, pivotX, pivotY)
            // Writes into the field array, while the local array keeps the unrotated corners;
            // corner order is top-left, top-right, bottom-right, bottom-left.
            matrix.mapPoints(this.corners, corners)
            // Update the path
            path.reset()
            path.moveTo(this.corners[0], this.corners[1])
            path.lineTo(this.corners[2], this.corners[3])
            path.lineTo(this.corners[4], this.corners[5])
            path.lineTo(this.corners[6], this.corners[7])
            path.close()
        }
        // Cleared on every call, so after one update the getters reuse the cached corners until a
        // setter changes a value.
        dirty = false
    }

    private fun isInsideQuad(qx: FloatArray, qy: FloatArray, px: Float, py: Float): Boolean {
        // Length of the quad sides
        val a1 = hypot((qx[0] - qx[1]).toDouble(), (qy[0] - qy[1]).toDouble())
        val b1 = hypot((qx[1] - qx[2]).toDouble(), (qy[1] - qy[2]).toDouble())
        val c1 = hypot((qx[3] - qx[2]).toDouble(), (qy[3] - qy[2]).toDouble())
        val d1 = hypot((qx[0] - qx[3]).toDouble(), (qy[0] - qy[3]).toDouble())
        // Lengths of diagonals and the point
        val a2 = hypot((px - qx[0]).toDouble(), (py - qy[0]).toDouble())
        val b2 = hypot((px - qx[1]).toDouble(), (py - qy[1]).toDouble())
        val c2 = hypot((px - qx[2]).toDouble(), (py - qy[2]).toDouble())
        val d2 = hypot((px - qx[3]).toDouble(), (py - qy[3]).toDouble())
        // Heron's formula for the area of a triangle from side lengths
        var s = (a1 + a2 + b2) / 2
        // Rounding can make this product slightly negative for a flat triangle, and sqrt then
        // returns NaN, so the comparison fails and the point counts as outside.
        val area1 = sqrt(s * (s - a1) * (s - a2) * (s - b2))
        s = (b1 + b2 + c2) / 2
        val area2 = sqrt(s * (s - b1) * (s - b2) * (s - c2))
        s = (c1 + c2 + d2) / 2
        val area3 = sqrt(s * (s - c1) * (s - c2) * (s - d2))
        s = (d1 + d2 + a2) / 2
        val area4 = sqrt(s * (s - d1) * (s - d2) * (s - a2))
        // Check if the sum of the triangle areas around the point
        // are equal to the area of the quad
        return abs(a1 * b1 - (area1 + area2 + area3 + area4)) < 0.5
    }

}
