package com.lorrenia.quasato.user.level

import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.network.ApiHolder

/**
 * Loads the user's level page; a user with a level gets that level's avatar decoration, and a
 * failed load shows the retry view.
 */
class LevelInfoPresenter : LevelContract.LevelPresenter() {

    override fun loadLevelInfo() {
        val observer = object : ApiObserver<UserLevelInfo>() {
            override fun onSuccess(model: UserLevelInfo) {
                view?.setRetryVisible(false)
                view?.showLevelInfo(model)
                val level = model.user?.userLevel ?: 0
                if (level > 0) {
                    view?.showLevelUp(level)
                } else {
                    view?.showNotLevelUp()
                }
            }

            override fun onFinish() {
                view?.setLoading(false)
            }

            override fun showError(code: Int, message: String?) {
                ToastUtils.show(message ?: ResourceUtils.getString(R.string.tip_unknown_error))
                view?.setRetryVisible(true)
            }

            override fun onDestroy2() {
                ToastUtils.show(ResourceUtils.getString(R.string.network_error))
                view?.setRetryVisible(true)
            }
        }
        ApiHolder.API.getUserLevelInfo()
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(observer)
        addDisposable(observer.getDisposable())
    }
}
