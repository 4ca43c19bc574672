/*
 * Shows a dialog that lists recommended families with checkboxes, all checked at first, and sends
 * one join request for the checked ones. The dialog owns selectedFamilies and hands that same list
 * to FamilyAdapter, which adds and removes families as checkboxes change. After each change the
 * adapter reports back, and the join button's background switches between its enabled and disabled
 * drawables. Pressing join checks the selection and the network, blocks repeat taps with
 * joinInProgress, turns ids into ints and calls FamilyServiceProxy.patchJoinFamily. Each row shows
 * a cover, a name and a reason line, built either from an icon and text or from up to two related
 * users.
 */
package com.lorrenia.quasato.guide.family

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.common.view.spacing.DividerDecoration
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.NetworkUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.utils.extensions.bindViews
import com.lorrenia.framework.utils.extensions.toIntOrZero
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.familyinterface.FamilyServiceProxy
import com.lorrenia.quasato.familyinterface.bean.FamilyInfoBean
import com.lorrenia.quasato.familyinterface.bean.PatchJoinFamilyRequest
import com.lorrenia.quasato.guide.family.bean.JoinFamilyGuideModel
import com.lorrenia.quasato.user.state.UserGuideStateManager
import io.reactivex.disposables.Disposable

/**
 * model supplies the title, description, button label, optional join tips and the family list that
 * feeds both the rows and the initial selection.
 */
class JoinFamilyGuideDialog(context: Context, private val model: JoinFamilyGuideModel) : AppCompatDialog(context) {
    private val tvTitle: TextView by bindView(R.id.title)
    private val tvDesc: TextView by bindView(R.id.desc)
    private val vClose: View  by bindView(R.id.close)
    private val rcyFamilyList: RecyclerView by bindView(R.id.family_list)
    private val tvJoin: TextView by bindView(R.id.join)

    /**
     * Set to true just before the request and cleared only by the second Runnable passed to
     * patchJoinFamily. The first Runnable dismisses the dialog instead, so the flag is not cleared
     * there.
     */
    private var joinInProgress = false

    /**
     * Shared by reference with FamilyAdapter, which changes it in place; submitJoin reads it.
     * Membership uses FamilyInfoBean equality through contains and remove.
     */
    private val selectedFamilies = arrayListOf<FamilyInfoBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(false)
        window?.apply {
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            setBackgroundDrawableResource(R.drawable.bg_join_family_guide_content)
        }
        // initViews works on the bound views of this layout, so it must run after the content view
        // is set.
        setContentView(R.layout.dialog_join_family_guide)
        initViews()
        EventLogger.getInstance().logShow("join_family_guide_dialog", null, StateManager.getInstance().currentPage, null)
    }

    private fun initViews() {
        // All recommended families start out selected
        selectedFamilies.clear()
        // A null list leaves the selection empty and the adapter with zero rows, so pressing join
        // only shows the select tip.
        model.familyList?.let {
            selectedFamilies.addAll(it)
        }

        tvTitle.text = model.title
        tvDesc.text = model.desc
        rcyFamilyList.layoutManager = LinearLayoutManager(context)
        val dividerDecoration = DividerDecoration(1, ResourceUtils.getDrawable2(R.drawable.divider_join_family_guide_family_list))
        dividerDecoration.drawFirst = false
        rcyFamilyList.addItemDecoration(dividerDecoration)

        vClose.setOnClickListener { close ->
            EventLogger.getInstance().logEvent("join_family_guide_dialog", "close", StateManager.getInstance().currentPage, null)
            dismiss()
        }

        tvJoin.text = model.button
        tvJoin.setOnClickListener { join ->
            submitJoin()
        }

        // The listener fires only on checkbox changes, not on the initial bind, so the button
        // keeps its layout-default background until the first toggle.
        rcyFamilyList.adapter = FamilyAdapter(context, model.familyList, selectedFamilies).apply {
            listener = object : FamilyAdapter.SelectionListener {
                override fun onChanged(selectedList: ArrayList<FamilyInfoBean>) {
                    // An empty selection only swaps in the disabled drawable. The click listener
                    // stays active, and submitJoin's empty check handles taps.
                    updateJoinButton(selectedList.isNotEmpty())

                }

            }
        }
    }

    private fun updateJoinButton(enabled: Boolean) {
        if (enabled) {
            tvJoin.setBackgroundResource(R.drawable.bg_join_family_guide_button_enable_selector)
        } else {
            tvJoin.setBackgroundResource(R.drawable.bg_join_family_guide_button_disabled)
        }
    }

    private fun submitJoin() {
        if (selectedFamilies.isEmpty()) {
            // A non-empty joinTips from the model replaces the default string resource.
            ToastUtils.showToast(if (model.joinTips.isNullOrEmpty()) ResourceUtils.getString(R.string.join_family_guide_select_tips) else model.joinTips.orEmpty())
            return
        }
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            ToastUtils.showToast(R.string.common_no_network)
            return
        }
        // The empty and network checks come first, so they still show their toasts while a request
        // is pending.
        if (joinInProgress) {
            return
        }
        joinInProgress = true
        // family_count counts selected beans, including those with a null id that are dropped
        // below. For example, three selected with one null id logs 3 but sends two ids.
        val map = mapOf("family_count" to selectedFamilies.size)
        EventLogger.getInstance().logEvent("join_family_guide_dialog", "join", StateManager.getInstance().currentPage, map)
        val idList = arrayListOf<Int>()
        selectedFamilies.forEach { familyInfo ->
            familyInfo.id?.let {
                try {
                    // If converting an id throws, the exception is printed and only that id is
                    // left out of the request.
                    idList.add(it.toIntOrZero())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        val request = PatchJoinFamilyRequest()
        request.familyIds = idList
        (FamilyServiceProxy.patchJoinFamily(request, true,
                Runnable {
                    ToastUtils.showToast(R.string.family_sent_application)
                    dismiss()
                },
                Runnable {
                    joinInProgress = false
                }
        ) as? Disposable)?.let {
            // The result is registered only when it is a Disposable; any other return value is
            // ignored.
            UserGuideStateManager.addDisposable(it)
        }
    }

    /**
     * selectedList is the caller's list and is changed in place. families alone decides how many
     * rows exist and what each row shows.
     */
    class FamilyAdapter(private val context: Context, private val families: List<FamilyInfoBean>?, private val selectedList: ArrayList<FamilyInfoBean>) : RecyclerView.Adapter<FamilyAdapter.FamilyViewHolder>() {

        interface SelectionListener {
            fun onChanged(selectedList: ArrayList<FamilyInfoBean>)
        }

        var listener: SelectionListener? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FamilyViewHolder {
            return FamilyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_join_family_guide_family, parent, false))
        }

        /**
         * A null list gives zero rows.
         */
        override fun getItemCount(): Int = families?.size ?: 0

        override fun onBindViewHolder(holder: FamilyViewHolder, position: Int) {
            // getOrNull leaves the row unbound instead of throwing when position is past the list.
            families?.getOrNull(position)?.let { family ->
                GlideSdk.getRequestManager(context)
                        .load(family.coverUrl)
                        .placeholder(R.drawable.bg_join_family_guide_family_placeholder)
                        .dontAnimate()
                        .transform(CenterCrop(), RoundedCorners(DimenUtils.dpToPx(4f)))
                        .into(holder.ivFamilyCover)
                holder.tvFamilyName.text = family.name
                // The listener left over from the row this holder showed before is cleared before
                // isChecked is set, so it cannot edit the shared list for the old family.
                holder.cbCheck.setOnCheckedChangeListener(null)
                holder.cbCheck.isChecked = selectedList.contains(family)
                holder.cbCheck.setOnCheckedChangeListener { _, checked ->
                    if (checked) {
                        // The contains check keeps at most one entry per family, even if a checked
                        // event repeats.
                        if (!selectedList.contains(family)) {
                            selectedList.add(family)
                        }
                    } else {
                        selectedList.remove(family)
                    }
                    // Each toggle passes the same shared list instance, not a copy.
                    listener?.onChanged(selectedList)
                }
                holder.itemView.setOnClickListener {
                    // A tap on the row, outside the checkbox, opens the family detail with the id,
                    // or an empty string when the id is null.
                    FamilyServiceProxy.openFamilyDetail(it.context, family.id.orEmpty())
                    EventLogger.getInstance().logEvent("join_family_guide_dialog", "fam_info", StateManager.getInstance().currentPage, null)
                }

                bindReason(family, holder)
            }
        }

        /**
         * There are three layouts. With no reason, all of it is hidden. Without relation users,
         * there is an optional icon and HTML text. With relation users, there are up to two
         * avatars and a formatted line naming the first user.
         */
        private fun bindReason(bean: FamilyInfoBean, holder: FamilyViewHolder) {
            val reason = bean.reason
            if (reason == null) {
                holder.avtReasonIcon.visibility = View.GONE
                holder.avtReasonRelation.visibility = View.GONE
                holder.tvRecommendReason.visibility = View.GONE
                return
            }
            holder.tvRecommendReason.visibility = View.VISIBLE
            val lp = holder.tvRecommendReason.layoutParams as LinearLayout.LayoutParams
            // The text keeps a 4dp start margin by default. It drops to 0 only when there are no
            // relation users and no icon, so the text then sits flush with nothing beside it.
            lp.marginStart = DimenUtils.dpToPx(4f)
            val relationUsers = reason.relationUsers
            if (relationUsers.isNullOrEmpty()) {
                holder.avtReasonRelation.visibility = View.GONE
                val icon = reason.icon
                if (icon.isNullOrEmpty()) {
                    holder.avtReasonIcon.visibility = View.GONE
                    lp.marginStart = 0
                } else {
                    holder.avtReasonIcon.visibility = View.VISIBLE
                    holder.avtReasonIcon.loadAvatar(icon)
                }
                holder.tvRecommendReason.text = Html.fromHtml(reason.text ?: "")
            } else {
                // Slots 0 and 1 are the same views as avtReasonIcon and avtReasonRelation. With
                // one related user who has an avatar, slot 0 shows that avatar and slot 1 is
                // hidden.
                for (i in 0..1) {
                    val url = relationUsers.getOrNull(i)?.avatar
                    if (url.isNullOrEmpty()) {
                        holder.relationShipAvatars[i].visibility = View.GONE
                    } else {
                        holder.relationShipAvatars[i].visibility = View.VISIBLE
                        holder.relationShipAvatars[i].loadAvatar(url)
                    }
                }

                // The first user's stage name is trimmed to fit 100dp at the small secondary text
                // size before it goes into the string. A missing name becomes an empty string.
                val nameStr = StringUtils.cutString(relationUsers.getOrNull(0)?.stageName
                        ?: "", ResourceUtils.getDimension2(R.dimen.text_small_secondary), ResourceUtils.dip2px(100), 20)
                // reason.text goes into the format as-is here. The icon branch instead parses it
                // as HTML.
                val reasonText = ResourceUtils.getFormattedString(R.string.join_family_guide_recommend_friends_reason, nameStr, reason.text)
                holder.tvRecommendReason.text = ResourceUtils.wrapInLocaleDirection(reasonText)
            }
            // Assigning the params back applies the margin changed above.
            holder.tvRecommendReason.layoutParams = lp
        }

        class FamilyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val tvFamilyName: TextView  by bindView(R.id.family_name)
            val tvRecommendReason: TextView  by bindView(R.id.recommend_reason)
            val avtReasonIcon: AvatarView  by bindView(R.id.avt_reason0)
            val avtReasonRelation: AvatarView  by bindView(R.id.avt_reason1)
            /**
             * These two ids are the same as those of avtReasonIcon and avtReasonRelation, so list
             * entry 0 and entry 1 point at those same views.
             */
            val relationShipAvatars: List<AvatarView> by bindViews(R.id.avt_reason0, R.id.avt_reason1)
            val ivFamilyCover: ImageView  by bindView(R.id.family_cover)
            val cbCheck: CheckBox  by bindView(R.id.join_check)
        }
    }
}
