/*
 * Lets the user search for a family by typing into a text field and pressing the keyboard's search
 * action, which passes the text to a FamilyPresenter through applyToFamily. The list, its
 * container and its refresh hooks come from BaseListFragment. Here the adapter gets a
 * FamilySearchAdapter that reports item taps and join requests back through SearchActionListener.
 * Item taps open FamilyHomeActivity, joins go to loadFamilyInfo, and the join outcome is shown as
 * a toast. The RxBinding subscriptions made in bindEvents are handed to addDisposable, and a clear
 * icon is visible only while the field holds text.
 */
package com.lorrenia.quasato.familylib.ui

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.lorrenia.quasato.familyinterface.bean.FamilyInfoBean
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.display.KeyboardUtils
import com.lorrenia.framework.utils.extensions.ViewFinder
import com.lorrenia.quasato.familylib.FamilyHomeActivity
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.familylib.adapter2.FamilySearchAdapter
import com.lorrenia.quasato.familylib.contract.FamilyInfoPresenter
import com.lorrenia.quasato.familylib.contract.FamilyInfoView
import com.lorrenia.quasato.familylib.presenter.FamilyPresenter
import com.lorrenia.quasato.general.list.BaseListFragment
import com.quavarex.lego.LegoAdapter
import io.reactivex.android.schedulers.AndroidSchedulers

class FamilySearchFragment : BaseListFragment<FamilyInfoBean, FamilyInfoView, FamilyInfoPresenter>(), FamilyInfoView, FamilySearchAdapter.SearchActionListener {

    private val ivBack: ImageView by ViewFinder.bindView(this, R.id.iv_back)
    private val etSearch: EditText by ViewFinder.bindView(this, R.id.et_search)
    private val ivDelete: ImageView by ViewFinder.bindView(this, R.id.iv_delete)

    override fun createPresenter(): FamilyInfoPresenter {
        return FamilyPresenter()
    }

    override fun createAdapter(): LegoAdapter {
        return LegoAdapter().apply {
            f(true)
            // This fragment is passed as the listener, so item taps and join actions arrive at
            // onItemClick and onJoin below.
            f(FamilySearchAdapter(this@FamilySearchFragment))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_family_search
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindEvents()
        ivBack.setOnClickListener {
            // The keyboard is hidden before going back so it doesn't stay open over the previous
            // screen.
            KeyboardUtils.hideKeyboard(etSearch)
            activity?.onBackPressed()
        }
        // Message the container shows when a search returns no results.
        mContentContainer.setEmptyViewMsg(ResourceUtils.getString(R.string.family_square_search_empty_str))
    }

    override fun onResume() {
        super.onResume()
        // Focus is requested on every resume, but only on API 28 and later; older versions leave
        // focus where it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            etSearch.requestFocus()
        }
    }

    override fun showJoinResult(message: String) {
        ToastUtils.show(message)
    }

    override fun onItemClick(s: String?) {
        // Does nothing when the fragment is detached, since there is no context to start the
        // activity from.
        context?.let { FamilyHomeActivity.start(it, s) }
    }

    override fun onJoin(s: String?) {
        (presenter as FamilyInfoPresenter).loadFamilyInfo(s)
    }

    private fun bindEvents() {
        // Any editor action hides the cursor and keyboard, but only IME_ACTION_SEARCH submits the
        // text; for example, a Done action just closes the keyboard.
        addDisposable(RxTextView.editorActionEvents(etSearch).observeOn(AndroidSchedulers.mainThread()).subscribe { event ->
            etSearch.isCursorVisible = false
            KeyboardUtils.hideKeyboardForBinder(etSearch.windowToken)
            val view = event.view()
            val s = view.text.toString()
            if (event.actionId() == EditorInfo.IME_ACTION_SEARCH) {
                (presenter as FamilyInfoPresenter).applyToFamily(s)
            }
        })
        addDisposable(RxTextView.textChangeEvents(etSearch).observeOn(AndroidSchedulers.mainThread()).subscribe { event ->
            if (event.text().toString().isEmpty()) {
                etSearch.isCursorVisible = true
                ivDelete.visibility = View.GONE
            } else {
                etSearch.isCursorVisible = true
                ivDelete.visibility = View.VISIBLE
            }
        })
        addDisposable(RxView.clicks(ivDelete).observeOn(AndroidSchedulers.mainThread()).subscribe {
            // Clearing the text fires the text-change subscriber above, which hides the clear icon
            // again.
            etSearch.setText("")
            etSearch.isCursorVisible = true
            KeyboardUtils.showKeyboard(etSearch)
        })
        // Brings back the cursor that a submitted search hid.
        addDisposable(RxView.clicks(etSearch).observeOn(AndroidSchedulers.mainThread()).subscribe {
            etSearch.isCursorVisible = true
        })
    }

    /**
     * Refresh is switched off here and in isPullRefreshEnabled below.
     */
    override fun isRefreshEnabled(): Boolean {
        return false
    }

    override fun onResume2(): Boolean {
        return false
    }

    override fun isPullRefreshEnabled(): Boolean {
        return false
    }
}
