package com.lorrenia.quasato.contentclassify.atuser.adapter

import com.quavarex.lego.d
import com.lorrenia.quasato.contentclassify.atuser.component.AtUserAdapter

/**
 * Adapter listing the users that can be mentioned with @.
 */
class AtUserListAdapter : d() {

    /**
     * Set by the host; clicks from the inner adapter reach it only while this is non-null,
     * otherwise they are dropped.
     */
    var listener: AtUserAdapter.AtUserClickListener? = null

    init {
        d(true)
        AtUserAdapter()
            .apply {
                listener = object : AtUserAdapter.AtUserClickListener {
                    override fun onUserSelected(userId: String) {
                        // Qualified with this@AtUserListAdapter because the bare name would resolve
                        // to the inner adapter's own listener field.
                        this@AtUserListAdapter.listener?.onUserSelected(userId)
                    }
                }
            }
            .run {
                // Registers the configured adapter with this presenter so its rows can be shown.
                this@AtUserListAdapter.f(this)
            }
    }

}
