/*
 * Binds the task summary card: daily and weekly point totals, the first two weekly reward slots,
 * and a progress bar with reward icons laid out along it. Each reward entry shows its opened icon
 * at status 2 and its unopened icon otherwise, and a tap goes to TopItemListener by status: 1 to
 * onPointsClick, 0 to onAwardClick. Daily icons at status 1 shake on a repeating timer while their
 * window is shown. The notations and positions arrays belong to the adapter, so each bind
 * overwrites them entry by entry before handing them to the progress bar.
 */
package com.lorrenia.quasato.task.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.extensions.setMargin
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.task.bean.AwardsBean
import com.lorrenia.quasato.task.bean.DataBean
import com.lorrenia.quasato.task.bean.PointsBean
import com.lorrenia.quasato.task.view.TaskProgressBar
import com.lorrenia.quasato.task.view.TaskStringHolder
import com.lorrenia.quasato.view.TimedImageView
import java.util.TimerTask

class TaskTopAdapter : e<TaskTopAdapter.TopViewHolder, DataBean>() {

    /**
     * Receives icon taps; while null, taps do nothing.
     */
    var listener: TopItemListener? = null
    /**
     * Loaded once from resources and rewritten in place on every bind, one slot per daily entry,
     * so the daily list can hold no more entries than these arrays.
     */
    private val notations: Array<String?> = ResourceUtils.getStringArray2(R.array.task_progress_bar_notations)
    private val positions: IntArray = ResourceUtils.getIntArray2(R.array.task_progress_bar_positions)

    override fun f(parent: ViewGroup): TopViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_task_top, parent, false)
        return TopViewHolder(view)
    }

    override fun f(holder: TopViewHolder, model: DataBean) {
        // Any missing link in the chain yields null text, which a TextView shows as empty.
        holder.pointsNum.text = model.data?.dailyPoints?.value?.toString()
        holder.weeklyPointsNum.text = model.data?.weeklyPoints?.value?.toString()
        val pointsList = model.data?.weeklyPoints?.pointsList
        // The slot is filled only when the weekly list has an entry for it; otherwise the recycled
        // views keep what an earlier bind put in them.
        if ((pointsList?.size ?: 0) >= 1) {
            holder.firstPointsNum.text = pointsList?.get(0)?.value
            holder.firstActionState.text = pointsList?.get(0)?.statusDes
            val bean = model.data?.weeklyPoints?.pointsList?.get(0)
            // Status 2 picks the opened icon; any other status, or a missing entry, picks the
            // unopened one.
            val icon = if (bean != null && bean.status == 2) {
                TaskStringHolder.value + "/" + bean.openedIcon
            } else {
                TaskStringHolder.value + "/" + bean?.notOpenedIcon
            }
            GlideSdk.getRequestManager(holder.itemView.context)
                    .load(icon)
                    .circleCrop()
                    .into(holder.firstImage)
            // Clears the listener left by an earlier bind of this recycled holder, so an entry
            // without awards is not tappable.
            holder.firstImage.setOnClickListener(null)
            // The tap is wired only when awards is non-null, even for the status-1 points case,
            // and status is read when the tap happens.
            bean?.awards?.let { awards ->
                holder.firstImage.setOnClickListener {
                    // Status 2 and any other value fall through and do nothing.
                    when (bean.status) {
                        1 -> listener?.onPointsClick(bean)
                        0 -> listener?.onAwardClick(holder, awards)
                    }
                }
            }
        }
        // Same steps as the first slot, for the entry at index 1.
        if ((pointsList?.size ?: 0) >= 2) {
            holder.secondPointsNum.text = pointsList?.get(1)?.value
            holder.secondActionState.text = pointsList?.get(1)?.statusDes
            val bean = model.data?.weeklyPoints?.pointsList?.get(1)
            val icon = if (bean != null && bean.status == 2) {
                TaskStringHolder.value + "/" + bean.openedIcon
            } else {
                TaskStringHolder.value + "/" + bean?.notOpenedIcon
            }
            GlideSdk.getRequestManager(holder.itemView.context)
                    .load(icon)
                    .circleCrop()
                    .into(holder.secondImage)
            holder.secondImage.setOnClickListener(null)
            bean?.awards?.let { awards ->
                holder.secondImage.setOnClickListener {
                    when (bean.status) {
                        1 -> listener?.onPointsClick(bean)
                        0 -> listener?.onAwardClick(holder, awards)
                    }
                }
            }
        }

        val list = model.data?.dailyPoints?.pointsList
        val size = list?.size ?: 0
        // The bar and its icon row are rebuilt only when the daily list has entries; otherwise
        // both stay as last bound.
        if (list != null && size != 0) {
            // The last entry's value sets both the bar maximum and the scale for icon offsets, 100
            // if it is null; a value that is not an integer string throws NumberFormatException.
            val lastValue = list[size - 1].value?.toInt() ?: 100
            val progress = model.data?.dailyPoints?.value ?: 0
            // Drops icons from the previous bind so they are not stacked again.
            holder.progressImageLayout.removeAllViews()
            for (i in 0 until size) {
                val bean = model.data?.dailyPoints?.pointsList?.get(i)
                // Each entry's value becomes the label at slot i and, as an int, the indicator
                // position, 100 when null.
                notations[i] = bean?.value
                positions[i] = bean?.value?.toInt() ?: 100
                // Both sides come from the same value, so this clamp never fires; a null value
                // falls back to 100 here as well.
                if (positions[i] > (notations[i]?.toInt() ?: 100)) positions[i] = notations[i]?.toInt() ?: 100
                val imageParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // Each icon is a 40dp square TimedImageView, given 1dp on three sides and 3dp at
                // the bottom through setMargin.
                imageParams.width = ResourceUtils.dpToPx(40)
                imageParams.height = ResourceUtils.dpToPx(40)
                val image = TimedImageView(holder.itemView.context)
                image.layoutParams = imageParams
                image.setMargin(
                        paddingLeft = ResourceUtils.dpToPx(1),
                        paddingTop = ResourceUtils.dpToPx(1),
                        paddingRight = ResourceUtils.dpToPx(1),
                        paddingBottom = ResourceUtils.dpToPx(3)
                )
                if (bean != null && bean.status == 2) {
                    GlideSdk.getRequestManager(image.context)
                            .load(TaskStringHolder.value + "/" + bean.openedIcon)
                            .circleCrop()
                            .into(image)
                } else {
                    GlideSdk.getRequestManager(image.context)
                            .load(TaskStringHolder.value + "/" + bean?.notOpenedIcon)
                            .circleCrop()
                            .into(image)
                }
                // Reads the entry at i again when tapped, so the tap follows the current list; a
                // status-0 entry with null awards does nothing.
                image.setOnClickListener {
                    val b = model.data?.dailyPoints?.pointsList?.get(i)
                    when {
                        b != null && b.status == 1 -> listener?.onPointsClick(b)
                        b != null && b.status == 0 -> b.awards?.let { a ->
                            listener?.onAwardClick(holder, a)
                        }
                    }
                }

                val imageLayout = LinearLayout(holder.itemView.context)
                val linearParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // Icons are placed along the bar in proportion to their points; the last one sits at the end.
                if (ResourceUtils.isLayoutRtl()) {
                    // In RTL the same offsets are negated and the 20dp nudge is added instead of
                    // subtracted, mirroring the row.
                    when (i) {
                        (size - 1) -> imageLayout.x = -1 * (ScreenUtils.getScreenWidth() - ResourceUtils.dpToPx(88)).toFloat()
                        else -> imageLayout.x = -1 * ((ScreenUtils.getScreenWidth() - ResourceUtils.dpToPx(48)).toFloat() * ((bean?.value?.toFloat() ?: 0f) / lastValue)) + ResourceUtils.dpToPx(20)
                    }
                } else {
                    // Example at 1080px wide and 3px per dp: an entry worth 50 of lastValue 100
                    // sits at (1080 − 144) × 0.5 − 60 = 408px, and the last entry at 1080 − 264 =
                    // 816px.
                    when (i) {
                        (size - 1) -> imageLayout.x = (ScreenUtils.getScreenWidth() - ResourceUtils.dpToPx(88)).toFloat()
                        else -> imageLayout.x = ((ScreenUtils.getScreenWidth() - ResourceUtils.dpToPx(48)).toFloat() * ((bean?.value?.toFloat() ?: 0f) / lastValue)) - ResourceUtils.dpToPx(20)
                    }
                }
                imageLayout.layoutParams = linearParams
                // Only status-1 icons shake: showing the window starts the timed shake, hiding it
                // stops the animation and cancels the timer.
                if (bean?.status == 1) {
                    image.setChangeVisibleListener(object : TimedImageView.VisibilityListener {
                        override fun onWindowShown() {
                            scheduleShake(image, true)
                        }

                        override fun onWindowHidden() {
                            image.clearAnimation()
                            image.cancelTimer()
                        }
                    })
                }
                imageLayout.addView(image)
                imageLayout.background = ResourceUtils.getDrawable2(R.drawable.icon_task_img_border)
                holder.progressImageLayout.addView(imageLayout)
            }
            // Progress above the maximum is clamped, so 130 against lastValue 100 fills the bar to
            // 100.
            val currentValue = if (progress > lastValue) lastValue else progress
            holder.seekBar.max = lastValue
            holder.seekBar.progress = currentValue
            holder.seekBar.indicatorPositions = positions
            // Null labels become empty strings, as the bar takes non-null notations.
            holder.seekBar.indicatorNotations = notations.map { it.orEmpty() }.toTypedArray()
        }
    }

    // Shakes the icon repeatedly until its timer is cancelled.
    private fun scheduleShake(c: TimedImageView, isFirst: Boolean) {
        // Clears any running rotation before scheduling more.
        c.clearAnimation()
        // The first call rotates after 1s and starts the repeating cycle at 4s; each later call
        // rotates at once and reschedules itself 3s on, so shakes land at 1s, 4s, 7s and so on
        // until cancelTimer.
        if (isFirst) {
            c.scheduleTask(object : TimerTask() {
                override fun run() {
                    // View.post runs the rotation on the UI thread, where animations must start.
                    c.post { startRotation(c, 10f, 50) }
                }
            }, 1000L)
            c.scheduleTask(object : TimerTask() {
                override fun run() {
                    c.post { scheduleShake(c, false) }
                }
            }, 4000L)

        } else {
            startRotation(c, 10f, 50)
            c.scheduleTask(object : TimerTask() {
                override fun run() {
                    c.post { scheduleShake(c, false) }
                }
            }, 3000L)
        }
    }

    private fun startRotation(view: View, rotation: Float, duration: Long) {
        // Swings between −rotation and +rotation degrees about the view's centre; with REVERSE and
        // repeatCount 10 it plays 11 passes, so 10° and 50ms give about 550ms of shaking.
        val anim = RotateAnimation(-rotation, rotation, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        anim.duration = duration
        anim.repeatMode = Animation.REVERSE
        anim.repeatCount = 10
        view.startAnimation(anim)
    }

    /**
     * Caches the card's text, image, icon-row and progress-bar views once per inflated item.
     */
    class TopViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val pointsNum: TextView = itemView.findViewById(R.id.txt_points_num)
        val weeklyPointsNum: TextView = itemView.findViewById(R.id.txt_weekly_points_num)
        val firstPointsNum: TextView = itemView.findViewById(R.id.txt_weekly_points_first_num)
        val secondPointsNum: TextView = itemView.findViewById(R.id.txt_weekly_points_second_num)
        val firstActionState: TextView = itemView.findViewById(R.id.txt_weekly_points_1st_action_state)
        val secondActionState: TextView = itemView.findViewById(R.id.txt_weekly_points_2th_action_state)

        val firstImage: ImageView = itemView.findViewById(R.id.img_weekly_points_first)
        val secondImage: ImageView = itemView.findViewById(R.id.img_weekly_points_second)

        val progressImageLayout: FrameLayout = itemView.findViewById(R.id.task_top_progress_img_layout)
        val seekBar: TaskProgressBar = itemView.findViewById(R.id.task_top_seek_bar)
    }

    /**
     * Implemented by the host to handle taps: points entries come with their bean, award entries
     * with the holder and the award list.
     */
    interface TopItemListener {
        fun onPointsClick(bean: PointsBean?)
        fun onAwardClick(holder: TopViewHolder, awards: AwardsBean)
    }
}
