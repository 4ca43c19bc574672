/*
 * Lets the user pick a billboard country from a list backed by ProvinceListPresenter. The list is
 * built when the presenter calls onCountryLoadFailed. A tap saves the item's label as the
 * billboard country and asks the presenter to apply it, and onCountryUpdated then closes the
 * screen.
 */
package com.lorrenia.quasato.activity

import android.text.TextUtils
import android.view.View
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.quasato.country.CountryAdapter
import com.lorrenia.quasato.country.CountryContract
import com.lorrenia.quasato.country.CountryItem
import com.lorrenia.quasato.country.ProvinceListPresenter

class BillBoardCountryActivity : CountrySelectActivity() {


    override fun createPresenter(): CountryContract.BaseCountryPresenter {
        return getLetterSideBar()
    }

    open fun getLetterSideBar(): CountryContract.BaseCountryPresenter {
        return ProvinceListPresenter()
    }

    override fun onCountryLoadFailed() {
        loadingView.visibility = View.GONE
        adapter = CountryAdapter(this, true)
        mCountryList.layoutManager = layoutManager
        mCountryList.adapter = adapter
        adapter?.setSelectListener(object : CountryAdapter.SelectListener {
            override fun onItemClick(item: CountryItem?) {
                item?.let {
                    // Items with an empty label are ignored. The preference is written before the
                    // presenter call, so it is kept even if no update is reported back.
                    if (!TextUtils.isEmpty(item.getLabel())) {
                        AppPreferences2.setBillBoardCountry(item.getLabel() ?: "")
                        loadingView.visibility = View.VISIBLE
                        presenter.setCountryCode(item.getLabel())
                    }
                }
            }

            // Region picks are ignored on this screen.
            override fun onRegionSelected(name: String?, code: String?) {

            }
        })
    }

    override fun onCountryUpdated() {
        loadingView.visibility = View.GONE
        finish()
    }

}
