package com.lorrenia.quasato.familylib.ui

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.base.BaseFragment
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.familylib.adapter2.MemberGuideAdapter
import com.lorrenia.quasato.familylib.bean.FamilyHomeBean
import com.lorrenia.quasato.familylib.bean.FamilyPrivilegeBean

/**
 * Dialog shown on the family home page to a new member: the family's name, the privileges that
 * membership gives (a tap opens the privilege link) and the info's button with its deep link.
 */
class FamilyMemberGuideFragment : BaseFragment(), MemberGuideAdapter.GuideClickListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_family_member_guide, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val bean = arguments?.getParcelable<FamilyPrivilegeBean>(PRIVILEGES)
        val home = arguments?.getParcelable<FamilyHomeBean>(HOME)
        val info = bean?.privilegeInfo
        view.findViewById<TextView>(R.id.tv_title).text = home?.family?.name
        view.findViewById<TextView>(R.id.tv_desc).text = info?.description
        val adapter = com.quavarex.lego.d()
        adapter.f(MemberGuideAdapter(this))
        val list = view.findViewById<RecyclerView>(R.id.rcv_privileges)
        list.layoutManager = GridLayoutManager(context, 3)
        list.adapter = adapter
        adapter.c(bean?.privileges.orEmpty().mapIndexed { index, privilege ->
            MemberGuideAdapter.GuideModel(index, privilege.privilegeIcon, privilege.privilegeName, info?.jumpButtonDeeplink)
        })
        view.findViewById<TextView>(R.id.btn_action).apply {
            text = info?.jumpButtonText
            visibility = if (info?.jumpButtonText.isNullOrEmpty()) View.GONE else View.VISIBLE
            setOnClickListener {
                DeepLinkHandler.openUrlIfNetworkAvailable(context, info?.jumpButtonDeeplink)
                dismiss()
            }
        }
        view.findViewById<View>(R.id.iv_close).setOnClickListener { dismiss() }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(ResourceUtils.dpToPx(280), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun addDisposable(model: MemberGuideAdapter.GuideModel) {
        DeepLinkHandler.openUrlIfNetworkAvailable(context, model.linkUrl)
    }

    companion object {
        private const val PRIVILEGES = "privileges"
        private const val HOME = "home"

        fun newInstance(bean: FamilyPrivilegeBean, home: FamilyHomeBean?) = FamilyMemberGuideFragment().also {
            it.arguments = Bundle().apply {
                putParcelable(PRIVILEGES, bean)
                putParcelable(HOME, home)
            }
        }
    }
}
