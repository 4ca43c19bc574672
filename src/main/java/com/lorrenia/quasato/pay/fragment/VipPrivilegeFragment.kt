/*
 * Shows VIP privileges in a three-column grid, with an empty-state layout looked up alongside it.
 * Callers hand the list in through setPrivileges. onViewCreated then builds the adapter and grid,
 * and passes the stored list on only if it is not null.
 */
package com.lorrenia.quasato.pay.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.d
import com.lorrenia.framework.base.PresenterFragment
import com.lorrenia.quasato.R
import com.lorrenia.quasato.pay.adapter.VipPrivilegeAdapter
import com.lorrenia.quasato.pay.bean.VipLevelInfoBean

/**
 * 会员权益详情界面.
 */
class VipPrivilegeFragment : PresenterFragment() {

  private var recyclerView: RecyclerView? = null
  private var adapter: d? = null
  private var emptyLayout: RelativeLayout? = null
  /**
   * Kept in a field, so setPrivileges may be called before the view exists.
   */
  private var privileges: List<VipLevelInfoBean.VipPrivilege>? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.vip_privilege_fragment, container, false)
  }

  fun setPrivileges(tabInfo: VipLevelInfoBean.TabBean?, list: List<VipLevelInfoBean.VipPrivilege>?) {
    // Only stores the list, which reaches the adapter when onViewCreated runs. A call made after
    // the view is built does not refresh the grid, and tabInfo is not kept.
    this.privileges = list
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    recyclerView = view.findViewById(R.id.rcc_list)
    recyclerView?.visibility = View.VISIBLE
    emptyLayout = view.findViewById(R.id.lyt_empty)
    adapter = d()
    adapter?.f(VipPrivilegeAdapter())
    // Lays the privileges out three cells per row.
    recyclerView?.layoutManager = GridLayoutManager(context, 3)
    recyclerView?.adapter = adapter
    if (privileges != null) {
      adapter?.c(privileges)
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }
}
