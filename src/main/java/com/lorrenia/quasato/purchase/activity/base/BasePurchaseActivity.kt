/*
 * Gives purchase screens a shared title bar on top of the recycler container. The toolbar becomes
 * the action bar and its navigation button closes the screen. A help button opens a help page
 * through the deep-link handler.
 */
package com.lorrenia.quasato.purchase.activity.base

import com.lorrenia.common.view.container.activity.RecyclerContainerActivity
import com.lorrenia.framework.url.UrlBuilder
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.purchase.R
import android.view.View
import androidx.appcompat.widget.Toolbar

abstract class BasePurchaseActivity<P : PurchaseContracts.BasePresenter<V>, V : PurchaseContracts.View2> : RecyclerContainerActivity<P, V>() {
    override fun getTitleLayout(): Int = R.layout.purchase_title_layout

    override fun initViews() {
        super.initViews()

        // purchase_title_layout must contain both this toolbar and the help view, because both are
        // looked up without a null check.
        val recyclerViewContainerBar = findViewById<Toolbar>(R.id.recyclerViewContainerBar)
        setSupportActionBar(recyclerViewContainerBar)
        recyclerViewContainerBar.setNavigationOnClickListener { finish() }
        findViewById<View>(R.id.recyclerViewContainerHelp).setOnClickListener {
            DeepLinkHandler.openUrl(this, UrlBuilder.build("https://m.app.example/contest/withdraw/help", "title", ResourceUtils.getString(R.string.purchase_button_diamonds)))
        }
    }
}
