/*
 * Pages VIP level tabs. setTabs stores the list and notifies the pager, and the page count and
 * titles come from that list. Each page is a new VipPrivilegeFragment given its TabBean and that
 * tab's privileges.
 */
package com.lorrenia.quasato.pay.tabs

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.lorrenia.quasato.pay.bean.VipLevelInfoBean
import com.lorrenia.quasato.pay.fragment.VipPrivilegeFragment
import java.util.concurrent.CopyOnWriteArrayList

class VipTabAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    private val tag = javaClass.simpleName

    private var tabs: CopyOnWriteArrayList<VipLevelInfoBean.TabBean>? = null

    fun setTabs(tabs: CopyOnWriteArrayList<VipLevelInfoBean.TabBean>) {
        this.tabs = tabs
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        // Until setTabs is called, the count is 0 and the pager shows no pages.
        return tabs?.size ?: 0
    }

    override fun getPageTitle(position: Int): CharSequence {
        return tabs?.get(position)?.titleName ?: ""
    }

    override fun getItem(position: Int): Fragment {
        val fragment = VipPrivilegeFragment()
        val bean = tabs?.get(position)
        fragment.setPrivileges(bean, bean?.vipPrivileges)
        return fragment
    }

}
