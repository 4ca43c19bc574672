package com.lorrenia.quasato.profile.newentrance.draftdetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.App
import com.lorrenia.framework.base.BaseFragment2
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.bean.UploadBlacksRequest
import com.lorrenia.quasato.general.bean.ProfileEntryBean
import com.lorrenia.quasato.profile.newentrance.pager.ProfileEntryComponent
import com.lorrenia.quasato.profile.newentrance.pager.ProfileEntryItem

/**
 * One grid page of up to 8 profile entries in 4 columns, filled from the list given by setEntries.
 */
class EntrancePageFragment : BaseFragment2(), View.OnClickListener {

    private var pagerAdapter: ProfileEntryComponent? = null
    private var recyclerView: RecyclerView? = null
    private var entries: List<ProfileEntryBean> = arrayListOf()
    private var userId: String = ""
    private var pageNum: Int = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_profile_middle_entrance_pager, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both arguments are always set by newInstance, and creating it another way throws here.
        userId = arguments?.getString("user_id")!!
        pageNum = arguments?.getInt("page_num")!!
        recyclerView = view.findViewById(R.id.new_entrance_rv)
        // The adapter is only built while attached to an activity, and otherwise the list stays
        // without an adapter.
        activity?.let { pagerAdapter = ProfileEntryComponent(it, page, source2, pageNum, object : ProfileEntryItem.OnEntryClickListener {
            override fun onEntryClick(bean: ProfileEntryBean, position: Int) {
                // Only entries with haveRedPacket set to true trigger the upload, and false or
                // null do nothing.
                if (bean.haveRedPacket == true) {
                    uploadBlacks2()
                }
            }
        }) }
        recyclerView?.setHasFixedSize(true)
        val layoutManager = GridLayoutManager(context, 4)
        recyclerView?.layoutManager = layoutManager
        // Entries must be set before the view is created, because later setEntries calls do not
        // reach the adapter.
        pagerAdapter?.c(entries)
        recyclerView?.adapter = pagerAdapter
    }

    /**
     * Sends the matching installed package names, and the observer is registered for disposal so
     * the request ends with the fragment.
     */
    private fun uploadBlacks2() {
        val observer = UploadBlacksObserver()
        val component = QuasaToApplication.getAppComponent()
        component.apiService.apiService
                .uploadBlacks(UploadBlacksRequest(matchingPackageNames))
                .compose(RxCache.getWriteThroughTransformer<EmptyResponse>())
                .subscribe(observer)
        addDispose(observer.disposable)
    }


    /**
     * Empty observer, so success and errors are both ignored.
     */
    class UploadBlacksObserver : ApiObserver<EmptyResponse>() {
        override fun onFinish() {
        }

        override fun onSuccess(o: EmptyResponse) {
        }

        override fun onDestroy2() {
        }

        override fun showError(code: Int, message: String?) {
        }
    }

    fun setEntries(data: List<ProfileEntryBean>) {
        entries = data
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Installed packages whose names appear in the configured black list
    private val matchingPackageNames: List<String>
        get() {
            // Reads the black list once per installed package and lists it again on every access.
            val packageInfoList = App.INSTANCE.packageManager
                    .getInstalledPackages(0).filter { AppPreferences2.getAppsBlackList2().contains(it.packageName) }
            return packageInfoList.map { it.packageName }
        }


    override fun onClick(v: View?) {

    }

    companion object {
        fun newInstance(source: String, page: String, userId: String, pageNum: Int): EntrancePageFragment {
            val fragment = EntrancePageFragment()
            val args = Bundle()
            args.putString("SOURCE", source)
            args.putString("PAGE", page)
            args.putInt("page_num", pageNum)
            args.putString("user_id", userId)
            fragment.arguments = args
            return fragment
        }
    }
}
