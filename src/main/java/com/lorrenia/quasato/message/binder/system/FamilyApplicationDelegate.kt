/*
 * Renders a request to join a family as a message row. The row shows the applicant's avatar, a
 * formatted text, the time, an accept button and an ignore menu. Both actions call the
 * FamilyRequestApi passed in, with an ApiObserver whose callbacks show toasts and, for accepting,
 * update the button. Accepting passes isDecline false, and ignoring passes true. Avatar taps are
 * handled by FamilyApplyClickListener.
 */
package com.lorrenia.quasato.message.binder.system

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.quavarex.lego.e
import com.lorrenia.common.view.PopupMenu
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.date.DateFormat2
import com.lorrenia.framework.utils.date.DateFormatUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.holder.MessageActionHolder
import com.lorrenia.quasato.message.model.system.MessageFamilyApplicationModel
import com.lorrenia.quasato.message.case_.MessageHelper
import com.lorrenia.quasato.user.model.UserModel

class FamilyApplicationDelegate(
    private var listener: FamilyApplicationDelegate.FamilyRequestApi?
) : e<MessageActionHolder, FamilyApplicationDelegate.FamilyApplication>() {

    // States of the accept button
    private val PENDING_STATE = 1
    /**
     * setButtonState matches only these three values. Any other number leaves the button's flags
     * and text as they were.
     */
    val AGREED_STATE = 2
    val IGNORED_STATE = 5

    public override fun f(parent: ViewGroup): MessageActionHolder =
        createHolder(parent)

    public override fun f(holder: MessageActionHolder, data: FamilyApplication) =
        bindFamilyApplication(holder, data)

    private fun createHolder(parent: ViewGroup): MessageActionHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_family_message, parent, false)
        return MessageActionHolder(view).apply {
            itemView.setBackgroundResource(R.drawable.bg_comment_item)
        }
    }

    private fun bindFamilyApplication(holder: MessageActionHolder, model: FamilyApplication) {
        val user = model.user
        // The avatar tag is written only when an id exists. Likewise, the content text is replaced
        // only when the user has a name.
        if (user?.userID != null) {
            holder.avatar.tag = model.user?.userID
        }
        MessageHelper.loadSingerImage(holder.avatar, user?.avatar)
        user?.name?.let {
            val content =
                ResourceUtils.getFormattedString(R.string.notification_subtype_family_join_msg, it)
            holder.content.text = content
        }
        // updateTime is scaled by 1000, so 1700000000 becomes 1700000000000. A null time passes
        // null straight to the formatter.
        holder.timeStamp.text = DateFormatUtils.format(
            model.updateTime?.times(1000),
            DateFormat2.MM_DD_HH_MM_EN.value
        )
        setupButtonStyle(holder, model)
        holder.avatar.setOnClickListener(FamilyApplyClickListener(model, holder))
    }

    private fun setupButtonStyle(holder: MessageActionHolder, model: FamilyApplication) {
        holder.rightBtn.style = QuasaToButton.Style.gray
        bindButtons(holder, model)
    }

    private fun bindButtons(holder: MessageActionHolder, model: FamilyApplication) {
        // The container and button are shown and the cover is hidden on every bind, so a reused
        // holder starts from the same layout.
        holder.rightContainer.visibility = View.VISIBLE
        holder.rightCover.visibility = View.GONE
        holder.rightBtn.visibility = View.VISIBLE
        // Without this reset, a holder that earlier showed AGREED or IGNORED would keep that
        // disabled state for a new request.
        setButtonState(holder.rightBtn, PENDING_STATE)
        holder.rightBtn.listener = object : QuasaToButton.OnClickListener {
            override fun onClick(view: View) {
                // The accept request is sent with isDecline false. onFinish does nothing, so all
                // feedback comes from the other callbacks.
                listener?.requestApply(model.user?.userID, model.familyId, object :
                    ApiObserver<EmptyResponse>() {
                    override fun onFinish() {
                    }

                    override fun onSuccess(response: EmptyResponse?) {
                        ToastUtils.show(
                            ResourceUtils.getString3(R.string.notification_subtype_family_join_success)
                        )
                        setButtonState(holder.rightBtn, AGREED_STATE)
                    }

                    override fun showError(code: Int, error: String?) {
                        // An empty message is shown as a network error, and the button stays
                        // pending so it can be tapped again. A server message is shown, and the
                        // button becomes IGNORED: disabled, with its text unchanged.
                        if (error.isNullOrEmpty()) {
                            ToastUtils.show(ResourceUtils.getString3(R.string.network_error))
                        } else {
                            ToastUtils.show(error)
                            setButtonState(holder.rightBtn, IGNORED_STATE)
                        }
                    }

                    override fun onDestroy2() {
                        ToastUtils.show(ResourceUtils.getString3(R.string.network_error))
                    }

                }, false)
            }
        }
        holder.ignoreBtn.setOnClickListener {
            buildActionMenu(holder, model)
        }
    }

    private fun buildActionMenu(holder: MessageActionHolder, model: FamilyApplication) {
        val menu = PopupMenu(holder.context)
        // The item must exist before setItemText addresses it by index 0 below.
        menu.addItem(PopupMenu.MenuItem())
        menu.setOnItemClickListener { _, _, _, _ ->
            menu.dismiss()
            sendIgnoreRequest(model)
        }
        menu.setItemText(0, ResourceUtils.getString3(R.string.notification_subtype_family_btn_ignore_str))
        menu.show(holder.ignoreBtn)
    }

    private fun sendIgnoreRequest(model: FamilyApplication) {
        // The decline request is sent with isDecline true. On success it calls onInviteClick and
        // leaves the button alone. Errors only show a toast.
        listener?.requestApply(model.user?.userID, model.familyId, object :
            ApiObserver<EmptyResponse>() {
            override fun onFinish() {
            }

            override fun onSuccess(response: EmptyResponse?) {
                listener?.onInviteClick()
            }

            override fun showError(code: Int, error: String?) {
                if (error.isNullOrEmpty()) {
                    ToastUtils.show(ResourceUtils.getString3(R.string.network_error))
                } else {
                    ToastUtils.show(error)
                }
            }

            override fun onDestroy2() {
                ToastUtils.show(ResourceUtils.getString3(R.string.network_error))
            }

        }, true)
    }

    private fun setButtonState(button: QuasaToButton, state: Int) {
        // The cast requires the button's parent to be a FrameLayout and throws ClassCastException
        // otherwise. Setting the same params back at the end makes the view request a new layout
        // after its state changes.
        val lp = button.layoutParams as FrameLayout.LayoutParams
        when (state) {
            PENDING_STATE -> {
                button.apply {
                    clickAble = true
                    isEnabled = true
                    setText(ResourceUtils.getString3(R.string.notification_subtype_family_btn_str))
                }
            }
            AGREED_STATE -> {
                button.apply {
                    clickAble = false
                    isEnabled = false
                    setText(ResourceUtils.getString3(R.string.notification_subtype_family_btn_agreed_str))
                }
            }
            IGNORED_STATE -> {
                button.apply {
                    clickAble = false
                    isEnabled = false
                }
            }
        }
        button.layoutParams = lp
    }

    class FamilyApplication(
        @JvmField val user: UserModel?,
        @JvmField val updateTime: Long?,
        @JvmField val familyId: Int?,
        @JvmField val applyType: Int?
    ) {
        /**
         * Copies the message model's fields and maps its type to applyType, which
         * FamilyApplyClickListener sends to tracking.
         */
        constructor(familyMesageModel: MessageFamilyApplicationModel) : this(
            user = familyMesageModel.user,
            updateTime = familyMesageModel.updateTime,
            familyId = familyMesageModel.familyId,
            applyType = familyMesageModel.type
        )
    }

    /**
     * Every button and toast change in this delegate happens in the subscriber callbacks, so an
     * implementation that never calls them leaves the row as it is.
     */
    interface FamilyRequestApi {
        fun onInviteClick()
        fun requestApply(
            memberId: String?,
            familyId: Int?,
            subscriber: ApiObserver<EmptyResponse>,
            isDecline: Boolean
        )
    }
}
