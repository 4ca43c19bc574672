/*
 * Lets the user change the app's country through the shared country-select screen, backed by
 * CountryPresenter. The list is built when the presenter calls onCountryLoadFailed. Tapping a
 * country asks for confirmation, and a confirmed code goes to presenter.setCountryCode.
 * onCountryUpdated then restarts MainActivity in a fresh task. A region pick takes another route:
 * it is emitted through CacheManager and the screen closes.
 */
package com.lorrenia.quasato.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.quasato.R
import com.lorrenia.quasato.country.CountryAdapter
import com.lorrenia.quasato.country.CountryContract
import com.lorrenia.quasato.country.CountryItem
import com.lorrenia.quasato.country.CountryPresenter
import com.lorrenia.quasato.country.CountryUtils
import com.lorrenia.quasato.discover.model.StringPair

class CountryActivity : CountrySelectActivity() {


    override fun createPresenter(): CountryContract.BaseCountryPresenter {
        return getLetterSideBar()
    }

    open fun getLetterSideBar(): CountryContract.BaseCountryPresenter {
        return CountryPresenter()
    }

    override fun onCountryUpdated() {
        loadingView.visibility = View.GONE
        initLetterBar()
    }

    override fun onCountryLoadFailed() {
        loadingView.visibility = View.GONE
        // When regionBean is set it is passed to the adapter; otherwise the plain adapter is used.
        if (regionBean == null) {
            adapter = CountryAdapter(this)
        } else {
            adapter = CountryAdapter(this, regionBean)
        }

        mCountryList.layoutManager = layoutManager
        mCountryList.adapter = adapter
        adapter?.setSelectListener(object : CountryAdapter.SelectListener {
            override fun onItemClick(item: CountryItem?) {
                item?.let {
                    // Empty labels are ignored. Codes that CountryUtils.isNlOrIl accepts only show
                    // a toast and never reach the dialog. getName is asserted non-null, so a null
                    // name throws.
                    if (!TextUtils.isEmpty(item.getLabel())) {
                        val code = item.getLabel()!!
                        if (CountryUtils.isNlOrIl(code)) {
                            ToastUtils.showToast(R.string.country_no_switch_new)
                        } else {
                            showConfirmDialog(item.getName()!!, code)
                        }
                    }
                }
            }

            override fun onRegionSelected(name: String?, code: String?) {
                // Both values are asserted non-null, so a null name or code throws before anything
                // is emitted.
                CacheManager.getInstance().emit(StringPair(name!!, code!!))
                finish()
            }

        })
    }

    private fun showConfirmDialog(name: String, code: String) {
        var builder = MaterialDialog.Builder(this)
        builder.title(
            ResourceUtils.getString(
                R.string.modify_country_title
            )
        )
        val content = ResourceUtils.getFormattedString(
            R.string.modify_country_content_new,
            name
        )
        builder.content(content)
        builder.positiveText(
            ResourceUtils.getString(
                R.string.yes
            )
        )
        builder.negativeText(
            ResourceUtils.getString(
                R.string.CANCEL
            )
        )
        // Because the dialog is not cancelable, it closes only through the yes or cancel button.
        // Yes passes the code on, and the result comes back through onCountryUpdated.
        builder.cancelable(false)
        builder.autoDismiss(true)
        builder.onPositive { dialog, which ->
            presenter.setCountryCode(code)
            dialog.dismiss()
        }
        builder.onNegative { dialog, which ->
            dialog.dismiss()
        }
        builder.show()
    }

    /**
     * Called once the country is updated. Setting touching comes before the restart.
     */
    private fun initLetterBar() {
        touching = true
        var intent = Intent(this, MainActivity::class.java)
        // NEW_TASK together with CLEAR_TASK drops every existing activity in the task, so
        // MainActivity starts alone with the from_country extra.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.putExtra("from_country", true)
        startActivity(intent)
        finish()
    }

}
