/*
 * Builds the edit-profile list adapter from item binders for the section, avatar, info, education,
 * career, "plus info" and signature rows. Each binder gets its own small listener that forwards
 * its callbacks to the single ProfileEditListener in listener. Those forwarders read listener at
 * click time, not at construction, so a listener set after the adapter is built still receives
 * every event. The binders are handed to f in the order they appear at the end of init.
 */
package com.lorrenia.quasato.user.profile

import com.lorrenia.common.items.SectionItemBinder

/**
 * Adapter of avatar, info items and edu/career info
 *
 */
class ProfileEditAdapter : com.quavarex.lego.d() {
    /**
     * While null, every row click is dropped.
     */
    var listener: ProfileEditListener? = null

    init {
        f(true)
        c(false)

        f(SectionItemBinder())
        val avatarBinder = AvatarItemBinder()
        avatarBinder.listener = object : AvatarItemBinder.AvatarListener {
            override fun onChangeAvatarClick() {
                listener?.onAvatarClick()
            }
        }

        val infoAdapter = UserInfoAdapter()
        infoAdapter.listener = object : UserInfoAdapter.OnItemClickListener {
            override fun onItemClick(type: String, title: String, content: String) {
                listener?.onInfoItemEdit(type, title, content)
            }
        }

        val eduInfoAdapter = EducationInfoAdapter()
        eduInfoAdapter.listener = object : EducationInfoAdapter.OnEducationInfoClickListener {
            override fun onItemLongClick(position: Int) {
                listener?.onEducationLongClick(position)
            }

            override fun onItemClick(position: Int) {
                listener?.onEducationClick(position)
            }

        }

        val careerAdapter = CareerItemBinder()
        careerAdapter.listener = object : CareerItemBinder.CareerListener {
            override fun onItemLongClick(infoId: Int) {
                listener?.onCareerLongClick(infoId)
            }

            // Career callbacks pass the row's infoId, so onCareerClick and onCareerLongClick get
            // an infoId in their position parameter.
            override fun onItemClick(infoId: Int) {
                listener?.onCareerClick(infoId)
            }

        }

        val plusInfoAdapter = PlusInfoAdapter()
        plusInfoAdapter.listener = object : PlusInfoAdapter.OnPlusInfoClickListener {
            // Reports only the type string of the tapped "plus" row.
            override fun onItemClick(type: String) {
                listener?.onInfoItemClick(type)
            }
        }

        val signatureAdapter = SignatureItemBinder()
        signatureAdapter.listener = object : SignatureItemBinder.SignatureListener {
            override fun onEditClick() {
                listener?.onSignatureClick()
            }
        }

        f(avatarBinder)
        f(infoAdapter)
        f(eduInfoAdapter)
        f(careerAdapter)
        f(plusInfoAdapter)
        f(signatureAdapter)
    }

    interface ProfileEditListener {
        fun onAvatarClick()
        fun onInfoItemEdit(type: String, title: String, content: String)
        fun onEducationLongClick(position: Int)
        fun onCareerLongClick(position: Int)
        fun onInfoItemClick(type: String)
        fun onEducationClick(position: Int)
        fun onCareerClick(position: Int)
        fun onSignatureClick()
    }

}
