/*
 * Lists song categories in a RecyclerView inside a ContentContainer, loading them through
 * SongCategoriesPresenter whenever the fragment becomes visible or the reload warning is clicked.
 * Both item binders forward clicks to openSongList. openSongList first records a page source with
 * RecorderBridge and then opens either an artist url or a category song list. The source_play_list
 * argument is read once when the view is created and passed along with every click.
 */
package com.lorrenia.quasato.sing.library

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.common.view.ContentContainer
import com.lorrenia.framework.base.mvp.MvpSupportFragment
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.recorderinterfacelib.RecorderBridge
import com.lorrenia.quasato.R
import com.lorrenia.quasato.sing.adapter.SingCategoriesItem
import com.lorrenia.quasato.sing.adapter.SingCategoryDelegate
import com.lorrenia.quasato.sing.adapter.SongCategoryBinder
import com.lorrenia.quasato.sing.contract.SingRoomPresenter
import com.lorrenia.quasato.sing.contract.SingRoomView
import com.lorrenia.quasato.sing.library2.SongCategoriesPresenter
import com.lorrenia.quasato.util.ActivityJumpUtil

class SongCategoriesFragment : MvpSupportFragment<SingRoomPresenter, SingRoomView>(),SingRoomView {
    private val mRecyclerView:RecyclerView by bindView(R.id.recycler_view)
    private val mContentContainer: ContentContainer by bindView(R.id.content_container)
    private val adapter = com.quavarex.lego.d()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_song_categories, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A local variable captured by both click listeners below. It stays empty when there are
        // no arguments at all, and becomes null when the arguments lack the key.
        var sourcePlaylist:String? = ""
        arguments?.let {
            sourcePlaylist= it.getString("source_play_list")
        }
        mContentContainer.setWarningClickListener(object:View.OnClickListener{
            override fun onClick(view: View) {
                mContentContainer.showLoading()
                getPresenter().refresh()
            }
        })
        adapter.f(false)
        // Both binders share the same callback shape, so a click on either kind of item goes
        // through openSongList with the same source name.
        adapter.f(SongCategoryBinder(object : SingCategoryDelegate.CategoryClickListener {
            override fun onItemClick(type: Int, url: String?,selectionId:String?) {
                openSongList(type,url,selectionId,sourcePlaylist)
            }
        }))
        adapter.f(SingCategoriesItem(object : SingCategoryDelegate.CategoryClickListener {
            override fun onItemClick(type: Int, url: String?,selectionId:String?) {
                openSongList(type,url,selectionId,sourcePlaylist)
            }
        }))
        mRecyclerView.adapter = adapter
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mRecyclerView.itemAnimator = com.quavarex.lego.util.c()
    }

    override fun onUserVisible(isVisible: Boolean) {
        super.onUserVisible(isVisible)
        // Refreshes every time the fragment becomes visible, so each return to it refetches the
        // categories.
        if (isVisible){
            mContentContainer.showLoading()
            getPresenter().refresh()
        }
    }
    override fun createPresenter(): SingRoomPresenter {
        return SongCategoriesPresenter()
    }

    override fun showRooms(dataList: List<Any>) {
        adapter.c(dataList)
        mContentContainer.showContent()
    }

    /**
     * The code and message are not used; any error shows the generic network error text.
     */
    override fun showErrorMessage(code: Int, message: String) {
        mContentContainer.showReloadWarning(getString(R.string.network_error))
    }

    override fun showLoading() {
        mContentContainer.showReloadWarning(getString(R.string.network_error))
    }

    override fun hideLoading() {
        mContentContainer.showEmpty()
    }

    override fun showEmpty() {

    }

    /**
     * Type 1 is recorded and opened as an artist selection, and any other type as a category. The
     * whole page source string is lowercased, so type 1 with selectionId "Pop" records
     * "library:selection_artist_pop", and a null id becomes the text "null". Artist selections
     * open through openUrlWithParams with the url and id, and all others open through
     * openCategorySongList.
     */
    private fun openSongList(type:Int, url: String?,selectionId: String?,sourceName: String?){
        RecorderBridge.initPageSource("library:selection_detail", if (type == 1) "library:selection_artist_$selectionId".toLowerCase() else "library:selection_category_$selectionId".toLowerCase(), -1)
        if(type==1)
            ActivityJumpUtil.openUrlWithParams(context,url,selectionId,0,true,sourceName)
        else ActivityJumpUtil.openCategorySongList(context, url, selectionId, sourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(): Fragment {
            return SongCategoriesFragment()
        }
    }
}
