/*
 * Builds the chorus applicant list for the room shown by a list page view. Each load first puts
 * the view in its empty state. It then takes the current singer from the room state manager on a
 * computation thread and turns its chorus apply map into beans sorted in reverse order. One
 * placeholder item is appended and the result goes to the view on the main thread. Subscriptions
 * are held in one composite that destroy clears, so a result that arrives after that is not
 * delivered.
 */
package com.lorrenia.ktvlib.presenter

import com.lorrenia.ktvlib.comment2.ListPageContract
import com.lorrenia.ktvlib.model.KtvPlaceholder
import com.lorrenia.ktvlib.room.RoomStateManager
import com.lorrenia.quasato.ktv.bean.ChorusSingerBean
import com.lorrenia.quasato.online.smgateway.bean.Singer
import java.util.Collections

class ChorusListPresenter(private val mView: ListPageContract.ListPageView, private val ktvDataManager: RoomStateManager?) : ListPageContract.ListPagePresenter {
    private val compositeDisposable = io.reactivex.disposables.CompositeDisposable()

    override fun start4() {
        loadChorusSingers()
    }

    override fun destroy() {
        compositeDisposable.clear()
    }

    override fun onRequestList() {
        loadChorusSingers()
    }

    fun loadChorusSingers() {
        mView.showEmpty()
        // If the manager is absent or returns no singer, a new Singer() is used instead, so the
        // pipeline still emits a list.
        compositeDisposable.add(io.reactivex.Observable.just(ktvDataManager?.getSinger() ?: Singer())
            .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
            .flatMap(SingerToChorusMapper)
            .flatMap(ChorusAddItemMapper)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe { list -> showResult(list) })
    }

    private fun showResult(list: List<Any>) {
        mView.showList(list)
    }

    private object SingerToChorusMapper : io.reactivex.functions.Function<Singer, io.reactivex.Observable<List<ChorusSingerBean>>> {
        override fun apply(singer: Singer): io.reactivex.Observable<List<ChorusSingerBean>> {
            return toChorusSingers(singer)
        }

        /**
         * Each key of the apply map becomes one bean paired with its entry. The list is sorted
         * with the bean comparison reversed, so beans that compareTo ranks highest come first. A
         * missing queue extra or apply map gives an empty list.
         */
        fun toChorusSingers(singer: Singer?): io.reactivex.Observable<List<ChorusSingerBean>> {
            val list = mutableListOf<ChorusSingerBean>()
            val applyMap = singer?.queueExtra?.chorus_applys_map
            if (applyMap != null) {
                val userIds = applyMap.keys()
                for (userId in userIds) {
                    val apply = applyMap.get(userId)!!
                    list.add(ChorusSingerBean(userId, apply))
                }
                Collections.sort(list, Collections.reverseOrder<ChorusSingerBean> { bean, other -> bean.compareTo(other) })
            }

            return io.reactivex.Observable.just(list)
        }
    }

    private object ChorusAddItemMapper : io.reactivex.functions.Function<List<ChorusSingerBean>, io.reactivex.Observable<List<Any>>> {
        override fun apply(chorusSingerBeans: List<ChorusSingerBean>): io.reactivex.Observable<List<Any>> {
            return appendAddItem(chorusSingerBeans)
        }

        // The singers are followed by a single placeholder item
        fun appendAddItem(chorusSingerBeans: List<ChorusSingerBean>): io.reactivex.Observable<List<Any>> {
            // With no applicants, the view still receives a one-item list holding only the
            // placeholder.
            val array = mutableListOf<Any>()
            array.addAll(chorusSingerBeans)
            array.add(KtvPlaceholder())
            return io.reactivex.Observable.just(array)
        }
    }
}
