/*
 * Layout that shows family experience as a progress bar, with paid experience as the primary
 * progress and paid plus free experience as the secondary progress. Each experience property and
 * both retain fractions are observable, so any assignment recomputes the bar through
 * updateProgress. minRetain and maxRetain come from XML attributes and set fractions of the bar
 * that partial progress is kept away from at each end.
 */
package com.lorrenia.quasato.familylib.element

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.core.math.MathUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.familylib.R
import kotlin.properties.Delegates.observable

class FamilyExperienceElement @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {
    private val pgbExperience by bindView<ProgressBar>(R.id.pgb_experience)
    /**
     * Fractions of the total, not absolute values; minRetain sets the lowest partial position and
     * maxRetain the gap kept before the end.
     */
    var minRetain: Float by observable(0f) { _, _, _ -> updateProgress() }
    var maxRetain: Float by observable(0f) { _, _, _ -> updateProgress() }

    var paidExpLimit: Int by observable(0) { _, _, _ -> updateProgress() }
    var paidExpValue: Int by observable(0) { _, _, _ -> updateProgress() }

    var freeExpLimit: Int by observable(0) { _, _, _ -> updateProgress() }
    var freeExpValue: Int by observable(0) { _, _, _ -> updateProgress() }

    init {
        // Inflating first matters because assigning the retain values below already triggers
        // updateProgress on the bar.
        inflate(context, R.layout.layout_family_experience_element, this)
        context.obtainStyledAttributes(attrs, R.styleable.FamilyExperienceElement).run {
            minRetain = getFloat(R.styleable.FamilyExperienceElement_familyMinRetain, 0f)
            maxRetain = getFloat(R.styleable.FamilyExperienceElement_familyMaxRetain, 0f)
            recycle()
        }
    }

    /**
     * Each assignment triggers its own recompute, so the bar is redrawn four times and the
     * intermediate states may pass through the invalid branch.
     */
    fun setExperience(paidExpLimit: Int, paidExpValue: Int, freeExpLimit: Int, freeExpValue: Int) {
        this.paidExpLimit = paidExpLimit
        this.paidExpValue = paidExpValue
        this.freeExpLimit = freeExpLimit
        this.freeExpValue = freeExpValue
    }

    private fun updateProgress() {
        val minExp = freeExpValue + paidExpValue
        val maxExp = freeExpLimit + paidExpLimit
        // Empty totals, negative sums or overfull values reset the bar to 0 out of 100.
        if (maxExp <= 0 || minExp < 0 || maxExp < minExp) {
            pgbExperience.max = 100
            pgbExperience.progress = 0
            pgbExperience.secondaryProgress = 0
        } else {
            pgbExperience.max = maxExp
            // Partial progress is kept inside the min/max retain margins of the bar
            pgbExperience.progress = if (paidExpValue == 0) {
                0
            } else if (paidExpValue == paidExpLimit) {
                paidExpValue
            } else {
                MathUtils.clamp(paidExpValue.toFloat(), maxExp * minRetain, maxExp * (1 - maxRetain)).toInt()
            }
            // Free experience is drawn stacked on top of paid, so the secondary bar uses the
            // combined total minExp.
            pgbExperience.secondaryProgress = if (freeExpValue == 0) {
                0
            } else if (minExp == maxExp) {
                minExp
            } else {
                // With max 1000 and retains 0.05, a combined 990 clamps down to 950, leaving a
                // visible gap before full.
                MathUtils.clamp(minExp.toFloat(), maxExp * minRetain, maxExp * (1 - maxRetain)).toInt()
            }
        }
    }
}
