/*
 * Shows FLPInfo cards and reports their clicks and exposures through FlpInteraction. bind stores
 * the model as a tag on both the item view and musicParent. The click listeners, set once in
 * createViewHolder, read that tag back, so a click always uses the most recently bound model. When
 * a card is visible, reportExposure schedules a delayed main-thread task and keeps its Disposable
 * on the holder. Detaching or recycling the holder disposes that task, so an exposure fires only
 * if the card stays attached for the configured delay, and isShow then blocks any repeat.
 */
package com.lorrenia.quasato.sing.adapter

import android.annotation.SuppressLint
import android.os.Build
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.collection.ArrayMap
import com.lorrenia.common.view.recyclerview.helper.VisibleItemComponent
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.sing.bean.FLPInfo
import com.lorrenia.quasato.sing.card.SingCardViewHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

@SuppressLint("CheckResult")
class SingFlpDelegate(private var params: Map<String, Any?>?, val interaction: FlpInteraction): VisibleItemComponent<SingCardViewHolder, FLPInfo>() {


	/**
	 * Treats recycling as a detach, so a pending exposure task from the old binding cannot fire
	 * for a reused holder.
	 */
	fun onViewRecycled(holder: SingCardViewHolder) {
		onViewDetached(holder)
	}

	override fun onItemVisible(holder: SingCardViewHolder, model: FLPInfo) {
		// Runs on every visibility report; an item already marked shown is skipped, so each model is reported
		// at most once.
		reportExposure(holder, model)
	}

	override fun f(holder: SingCardViewHolder, model: FLPInfo) {
		bind(holder, model)
	}


	override fun f(parent: ViewGroup): SingCardViewHolder {
		return createViewHolder(parent)
	}

	fun reportExposure(holder: SingCardViewHolder, model: FLPInfo) {
		if (model.isShow) return
		val location = IntArray(2)
		holder.itemView.getLocationInWindow(location)
		val itemHeight = holder.itemView.height
		val minTop = location[1]

		// Uses window coordinates and passes if either test holds. For example, a top of 1500 and
		// a height of 300 give a bottom of 1800, which passes against a 1920 px screen height even
		// when the first test fails.
		if (minTop < ScreenUtils.getVisibleHeight()
				|| minTop + itemHeight < ScreenUtils.getScreenHeight()) {
			// Drops any earlier pending task, so a holder never carries two exposure timers.
			cancelPendingReport(holder, "onViewVisible")
			// Report the exposure after a delay, only if the item is still attached and bound
			holder.disposable = AndroidSchedulers.mainThread().scheduleDirect({
				if (isAttached(holder)) {
					// -1 means the holder left the adapter while the timer ran. Nothing is
					// reported and isShow stays false, which lets a later binding report the item.
					if (holder.adapterPosition == -1) return@scheduleDirect
					model.isShow = true
					interaction.onExposure(buildTrackingParams(holder, model))
				}
			}, AppPreferences2.getPopularShowLogDuration2().toLong(), TimeUnit.MILLISECONDS)
		}
	}

	fun createViewHolder(parent: ViewGroup):SingCardViewHolder {
		val holder = SingCardViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_sing_subpage_flp, parent, false))
		holder.itemView.setOnClickListener {
			// The tag is set in bind, so before the first bind it is null and the click is
			// ignored.
			val flpInfo = it.getTag(R.id.key_model)
			flpInfo?.let { flpInfo ->
				interaction.onItemClick(flpInfo as FLPInfo, buildTrackingParams(holder, flpInfo))
			}
		}
		holder.musicParent.setOnClickListener {
			val flpInfo = it.getTag(R.id.key_model)
			flpInfo?.let { flpInfo ->
				interaction.onItemClick(flpInfo as FLPInfo, buildTrackingParams(holder, flpInfo))
			}
		}
		return holder
	}

	fun bind(holder: SingCardViewHolder, model: FLPInfo)  {
		holder.bind(model)
		holder.itemView.setTag(R.id.key_model, model)
		holder.musicParent.setTag(R.id.key_model,model)
	}

	/**
	 * Both index keys take adapterPosition at call time, which is -1 once the holder is out of the
	 * adapter. reason is added only when rReason is non-null, while media_type is put even when it
	 * is null.
	 */
	fun buildTrackingParams(holder: SingCardViewHolder, model: FLPInfo?): MutableMap<String, Any?> = ArrayMap<String, Any?>().apply {
		put("index", holder.adapterPosition)
		put("data_source_index", holder.adapterPosition)
		put("media_type", model?.type)
		model?.rReason?.let {
			put("reason", it)
		}
	}

	/**
	 * isAttachedToWindow needs API 19 (KITKAT), so older versions check for a parent view instead.
	 */
	private fun isAttached(holder: SingCardViewHolder): Boolean {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			return holder.itemView.isAttachedToWindow
		}
		return holder.itemView.parent != null
	}

	override fun onViewDetached(holder: SingCardViewHolder) {
		super.onViewDetached(holder)
		cancelPendingReport(holder, "onDetached")
	}

	private fun cancelPendingReport(holder: SingCardViewHolder, reason: String) {
		// Clears the field only after disposing a live task. A Disposable that is already disposed
		// stays on the holder until the next schedule replaces it.
		if (holder.disposable != null && holder.disposable?.isDisposed == false) {
			holder.disposable?.dispose()
			holder.disposable = null
		}
	}

	interface FlpInteraction {
		fun onItemClick(flpInfo: FLPInfo, trackingParams: MutableMap<String, Any?>)
		fun onExposure(extraParams: MutableMap<String, Any?>)
	}
}
