/*
 * Loads the reward list for a level and switches a decoration reward on or off, reporting results
 * to the bound view. loadRewards turns the server's beans into a mixed list of DecorationModel and
 * RewardDisplayItem rows and passes it through RxCache's write-through transformer, with progress
 * shown until the call finishes. toggleDecoration changes the given model only after the server
 * accepts the change, then announces it through CacheManager. Each subscription is registered with
 * addDisposable.
 */
package com.lorrenia.quasato.user.level.reward

import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.network.ApiHolder

class RewardPresenter : LevelRewardContract.LevelRewardPresenter() {
    override fun getViewClass(): Class<*> {
        return LevelRewardContract.LevelRewardView::class.java
    }

    override fun loadRewards() {
        view?.showProgress()
        val observer = object : ApiObserver<List<Any>>() {
            override fun onSuccess(model: List<Any>) {
                view?.updateRewards(model)
                // An empty list, including one where every bean was filtered out, shows the empty
                // state.
                view?.setEmptyState(model.isEmpty())
            }

            override fun onFinish() {
                view?.hideProgress()
            }

            override fun showError(code: Int, message: String?) {
                ToastUtils.show(message ?: ResourceUtils.getString(R.string.tip_unknown_error))
                // Both failure paths show a toast and switch the view to the empty state.
                view?.setEmptyState(true)
            }

            override fun onDestroy2() {
                ToastUtils.show(ResourceUtils.getString(R.string.network_error))
                view?.setEmptyState(true)
            }
        }
        ApiHolder.API
            .getRewardInfo()
            .map {
                return@map buildRewardItems(it)
            }
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(observer)
        addDisposable(observer.getDisposable())
    }

    /**
     * Keeps, in server order, only beans of type decoration or display whose image, title and
     * description are all non-null. For example, beans of types decoration, display and badge give
     * two items, or only one if the display bean lacks a title.
     */
    private fun buildRewardItems(list: List<RewardResponseBean>): List<Any> {
        val rewards = mutableListOf<Any>()
        list.forEach {
            val item: Any? = when (it.type) {
                "decoration" -> toDecorationItem(it)
                "display" -> toDisplayItem(it)
                else -> null
            }
            if (item != null) {
                rewards.add(item)
            }
        }
        return rewards
    }

    private fun toDisplayItem(bean: RewardResponseBean): RewardDisplayAdapter.RewardDisplayItem? {
        if (bean.image == null || bean.title == null || bean.description == null) {
            return null
        }
        return RewardDisplayAdapter.RewardDisplayItem(bean.image!!, bean.title!!, bean.description!!)
    }

    private fun toDecorationItem(bean: RewardResponseBean): DecorationRewardComponent.DecorationModel? {
        if (bean.image == null || bean.title == null || bean.description == null) {
            return null
        }
        return DecorationRewardComponent.DecorationModel(bean.image!!, bean.isActivated, bean.title!!, bean.description!!)
    }

    /**
     * The model is changed in place only in onSuccess, so after a failure the row keeps its old
     * state.
     */
    override fun toggleDecoration(active: Boolean, model: DecorationRewardComponent.DecorationModel) {
        view?.showProgress()
        val observer = object : ApiObserver<EmptyResponse>() {
            override fun onSuccess(entity: EmptyResponse) {
                model.isActive = active
                view?.updateReward(model)
                ToastUtils.show(ResourceUtils.getString(if (active) R.string.user_activate_decoration_success else R.string.user_deactivate_decoration_success))
                // Announces the new activation state to CacheManager subscribers.
                CacheManager.getInstance().emit(DecorationActivationEvent(1, active))
            }

            override fun onFinish() {
                view?.hideProgress()
            }

            override fun showError(code: Int, message: String?) {
                ToastUtils.show(message ?: ResourceUtils.getString(R.string.tip_unknown_error))
            }

            override fun onDestroy2() {
                ToastUtils.show(ResourceUtils.getString(R.string.network_error))
            }
        }
        // The request carries only the desired state and no field from the model.
        ApiHolder.API
            .activeDecoration(ActivateDecorationRequestBean(active))
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(observer)
        addDisposable(observer.getDisposable())
    }
}
