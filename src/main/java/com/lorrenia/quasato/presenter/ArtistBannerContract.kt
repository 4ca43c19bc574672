package com.lorrenia.quasato.presenter

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.quasato.general.bean.ArtistSingerBannerBean

interface ArtistBannerContract {
    /**
     * Supplies the view class, so subclasses only add the banner logic.
     */
    abstract class Presenter : BasePresenter<View2>() {
        override fun getViewClass(): Class<View2> {
            return View2::class.java
        }
    }

    interface View2 : Viewer {
        fun showBanners(bean: ArtistSingerBannerBean)
        fun showError()
    }
}
