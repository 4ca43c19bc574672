/*
 * A dialog fragment that lists family titles, lets the user pick one and, on confirm, broadcasts
 * the pick. Its presenter gets the family id, user id and current title id from the fragment
 * arguments that newInstance fills in. Once the view exists, the presenter loads the list and
 * reports back through showList, showMessage and setLoading. A tapped row goes to addDisposable,
 * which stores it in selectedTitle and re-flags every row. The confirm button emits a
 * FamilyRefreshEvent through CacheManager and then closes the dialog shortly after.
 */
package com.lorrenia.quasato.familylib.dialog

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.LegoAdapter
import com.lorrenia.common.view.STLoadingView
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.MvpFragment
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.familylib.adapter2.FamilyTitleBinder as FamilyTitleSetComponent
import com.lorrenia.quasato.familylib.contract.FamilyListPresenter
import com.lorrenia.quasato.familylib.contract.FamilyListView
import com.lorrenia.quasato.familylib.event.FamilyRefreshEvent
import com.lorrenia.quasato.familylib.presenter.FamilyTitleListPresenter
import com.lorrenia.quasato.user.model.FamilyTitle
import java.io.Serializable

class FamilyTitleSetFragment :
    MvpFragment<BasePresenter<FamilyListView>, FamilyListView>(),
    FamilyListView,
    FamilyTitleSetComponent.TitleClickListener {

    private val adapter: LegoAdapter by lazy {
        LegoAdapter()
    }

    private var recyclerView: RecyclerView? = null
    private var errorText: TextView? = null
    private var loadingView: STLoadingView? = null
    private var closeButton: View? = null
    private var cancelButton: TextView? = null
    private var confirmButton: TextView? = null
    /**
     * Stays null until a row without an error text is tapped; while it is null, confirming only
     * closes the dialog.
     */
    private var selectedTitle: FamilyTitleSetComponent.Model? = null

    override fun createPresenter(): BasePresenter<FamilyListView> {
        return createTitlePresenter()
    }

    /**
     * Copies the arguments into an Intent on the presenter, using the same keys as newInstance; a
     * null titleId reaches the presenter as 0.
     */
    fun createTitlePresenter(): FamilyTitleListPresenter {
        return FamilyTitleListPresenter().apply {
            intent = Intent().putExtra("familyId", arguments?.getString("familyId"))
                .putExtra("userId", arguments?.getString("userId"))
                .putExtra("title_id", arguments?.getInt("title_id") as? Serializable)
        }
    }

    /**
     * Hides any error text left from an earlier failed load before the rows are handed to the
     * adapter.
     */
    override fun showList(content: List<Any>) {
        errorText?.visibility = View.GONE
        adapter.c(content)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view: View =
            inflater.inflate(R.layout.fragment_family_title_set, container, false)
        recyclerView = view.findViewById(R.id.rcc_title)
        errorText = view.findViewById(R.id.txt_error)
        loadingView = view.findViewById(R.id.v_loading)
        closeButton = view.findViewById(R.id.iv_close)
        cancelButton = view.findViewById(R.id.tv_cancel)
        confirmButton = view.findViewById(R.id.tv_ok)
        // Styles the dialog window with no title and a fully transparent background, and lets the
        // back key or a tap outside close it.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0))
        dialog?.setCancelable(true)
        dialog?.setCanceledOnTouchOutside(true)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before the load so the layout manager, adapter and binder are already attached when
        // rows arrive.
        setupViews()
        (presenter as FamilyListPresenter).loadList()
    }

    override fun onStart() {
        super.onStart()
        // Fixes the dialog at 280 dp wide, with its height following the content, each time it
        // starts.
        dialog?.window?.setLayout(ResourceUtils.dpToPx(280), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun showMessage(message: String?) {
        errorText?.visibility = View.VISIBLE
        errorText?.text = message
    }

    override fun setLoading(visible: Boolean) {
        loadingView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Hides the spinner before closing so a pending load does not leave it visible.
     */
    override fun dismiss() {
        loadingView?.visibility = View.GONE
        super.dismiss()
    }

    override fun addDisposable(model: FamilyTitleSetComponent.Model) {
        // A row carrying an error text cannot be chosen; the text is toasted and the previous
        // selection is kept.
        if (!model.errorText.isNullOrEmpty()) {
            ToastUtils.show(model.errorText)
            return
        }

        selectedTitle = model

        // 更新 Adapter 数据
        adapter.f().forEach {
            val title = it as? FamilyTitleSetComponent.Model
            if (title != null) {
                // For example, tapping the row with titleId 3 sets isSelect true on that row and
                // false on every other Model row; the whole list is then redrawn.
                title.isSelect = title.titleId == model.titleId
            }
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * Confirm path: it marks the matching row selected, emits the refresh event with the userId
     * argument and the chosen id and name, then dismisses after 20 ms via the recycler view.
     */
    private fun submitSelection() {
        if (selectedTitle == null) {
            dismiss()
            return
        }
        // 更新 Adapter 数据
        val temp = adapter.f()?.find {
            (it as? FamilyTitleSetComponent.Model)?.titleId == selectedTitle?.titleId
        }
        (temp as? FamilyTitleSetComponent.Model).apply {
            this?.isSelect = true
            if (this != null) {
                adapter.f(this)
            }
        }

        // 发送刷新
        CacheManager.getInstance().emit(
            FamilyRefreshEvent(
                arguments?.getString("userId"),
                FamilyTitle(selectedTitle!!.titleId, selectedTitle!!.titleName)
            )
        )

        // 延时关闭
        recyclerView?.postDelayed(
            { dismiss() },
            20L
        )
    }

    private fun setupViews() {
        closeButton?.setOnClickListener {
            dismiss()
        }
        cancelButton?.setOnClickListener {
            dismiss()
        }
        confirmButton?.setOnClickListener {
            submitSelection()
        }
        recyclerView?.layoutManager = LinearLayoutManager(context)
        adapter.f(true)
        adapter.d(true)
        // Passes this fragment as the binder's TitleClickListener so row taps come back here.
        adapter.f(FamilyTitleSetComponent(this))
        recyclerView?.adapter = adapter
        closeButton?.setOnClickListener { dismiss() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Builds the fragment with its arguments; a null titleId is stored as 0.
         */
        fun newInstance(familyId: String?, userId: String?, titleId: Int?): FamilyTitleSetFragment {
            return FamilyTitleSetFragment().apply {
                arguments = Bundle().apply {
                    putString("familyId", familyId)
                    putString("userId", userId)
                    putInt("title_id", titleId ?: 0)
                }
            }
        }
    }
}
