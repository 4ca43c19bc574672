/*
 * Fetches one page of watch history and shows it as currently live rooms followed by closed rooms,
 * each under its own header. buildHistory flattens both lists into one, turns closed entries into
 * LiveModel rows, and records in fields where each header must go. filterData reads those fields
 * to insert the headers and then passes the rows to updateView.
 */
package com.lorrenia.livelib.presenter

import com.lorrenia.framework.utils.CollectionUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.rx.RxUtils
import com.lorrenia.livelib.R
import com.lorrenia.livelib.bean.LiveCommentTitleBean
import com.lorrenia.livelib.bean.LiveDataBean.LiveData
import com.lorrenia.livelib.contract.LiveHallContract2
import com.lorrenia.livelib.network.LiveApiRepository
import com.lorrenia.quasato.live.model.LiveModel
import com.lorrenia.quasato.live.model.LiveUserModel
import com.lorrenia.quasato.user.model.AnchorLevelModel
import io.reactivex.Observable

class LiveHallHistoryPresenter(
    categoryID: String,
    view: LiveHallContract2.HallView,
    source: String
) : LiveHallBasePresenter(categoryID, view, source) {

    private var livingList: MutableList<LiveModel>? = null

    private var closedList: MutableList<LiveModel>? = null

    private var livingIndex = -1

    private var closedIndex = -1

    override fun createRequest(page: Int): Observable<LiveData> {
        return LiveApiRepository.fetchLiveHistory(page)
            .map { buildHistory(it) }
            .compose(RxUtils.applyNetworkSchedulers())
    }

    private fun buildHistory(data: LiveData): LiveData {
        val lives = mutableListOf<LiveModel>()
        val closed = mutableListOf<LiveModel>()
        livingIndex = -1
        closedIndex = -1
        // A non-null living list, even an empty one, sets livingIndex to 0, the header row at the
        // top.
        data.livingList?.let {
            livingIndex++
            livingList = it
            lives.addAll(it)
        }
        // Closed entries become LiveModel rows flagged isCloseModel. Each row carries only the
        // name, the cover image, and the owner's id and level icon.
        data.closedList?.map {
            LiveModel().apply {
                this.name = it.name
                this.isCloseModel = true
                val level = AnchorLevelModel().apply {
                    this.levelIconUrl = it.coverLevel
                    this.isOpenAnchorLevel = true
                }
                val user = LiveUserModel().apply {
                    this.anchorLevelModel = level
                    this.uid = it.roomOwnerId
                }
                this.creator = user
                this.live_photo = it.coverImg
            }
        }?.let {
            closed.addAll(it)
            closedList = closed
            lives.addAll(closed)
        }
        // When living rooms exist, the closed header goes after the living header and all living
        // rows. lives.size - closed.size is the living count, plus one for the living header, so 3
        // living and 2 closed give 5 - 2 + 1 = 4. Otherwise the closed header goes at row 0.
        if (closed.isNotEmpty()) {
            if (livingIndex == -1 || data.livingList.isNullOrEmpty()) {
                closedIndex++
            } else
                closedIndex = lives.size - closed.size + 1
        }
        return LiveData().apply {
            this.lives = lives
            this.livingList = data.livingList
        }
    }

    override fun onVisibleChanged(visible: Boolean) {
        super.onVisibleChanged(visible)
        if (visible) {
            reload()
        } else {
            if (isNoMoreData) {
                view.reload()
            }
        }
    }

    private fun subscribeToRxBus() = CollectionUtils2.isNullOrEmpty(livingList)

    private fun markNoMoreData() = CollectionUtils2.isNullOrEmpty(closedList)

    override fun filterData(data: LiveData?): Boolean {
        if (data == null) {
            return false
        }
        dataList.clear()
        // A null or empty list still calls updateView, with an empty dataList.
        if (!data.lives.isNullOrEmpty()) {
            dataList.addAll(data.lives)
            // The living header is inserted before the closed one because closedIndex already
            // counts it. Inserting in the other order would put the closed header one row too
            // early.
            if (!subscribeToRxBus()) {
                if (livingIndex != -1) {
                    dataList.add(livingIndex, LiveCommentTitleBean(ResourceUtils.getString(R.string.live_history_living)))
                }
            }
            if (!markNoMoreData()) {
                if (closedIndex != -1) {
                    dataList.add(closedIndex, LiveCommentTitleBean(ResourceUtils.getString(R.string.live_history_closed)))
                }
            }
        }
        updateView(dataList)
        return true
    }

    override fun getPageType(): Short = 18
}
