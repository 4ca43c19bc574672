/*
 * Adapter with stable ids whose single registered RecommendItemDelegate passes avatar, item and
 * follow clicks to listener as onPrimaryClick, onSecondaryClick and onTertiaryClick.
 */
package com.lorrenia.quasato.profile

import com.lorrenia.common.view.recyclerview.helper.VisibilityLegoAdapter

class ProfileListAdapter : VisibilityLegoAdapter() {
    /**
     * Optional; while it is null, clicks from the delegate are dropped.
     */
    var listener: ProfileListListener? = null

    init {
        setHasStableIds(true)
        c(false)
        register(RecommendItemDelegate().apply {
            listener = object : RecommendItemDelegate.RecommendItemListener {
                override fun onAvatarClick(userId: String?) {
                    this@ProfileListAdapter.listener?.onPrimaryClick(userId)
                }

                override fun onItemClick(userId: String?) {
                    this@ProfileListAdapter.listener?.onSecondaryClick(userId)
                }

                override fun onFollowClick(userId: String?) {
                    this@ProfileListAdapter.listener?.onTertiaryClick(userId)
                }

            }
        })
    }

    /**
     * Each callback receives the user id reported by the delegate, which may be null.
     */
    interface ProfileListListener {
        fun onPrimaryClick(userId: String?)

        fun onSecondaryClick(userId: String?)

        fun onTertiaryClick(userId: String?)
    }
}
