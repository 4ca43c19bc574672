/*
 * Shows a recharge entry view for the current room and hands its work to a RechargeHelper. The
 * helper is created once the view exists, and only if the room manager has a room and the layout
 * contains the optional entry view. It is released and cleared both when the view is destroyed and
 * when the fragment is destroyed. Activity results go to the helper first and reach the superclass
 * only when it does not handle them.
 */
package com.lorrenia.ktvlib.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.lorrenia.framework.utils.ext.bindOptionalView
import com.lorrenia.ktvlib.R
import com.lorrenia.quasato.online.recharge.RechargeHelper
import com.lorrenia.quasato.online.view.RechargeParticularEnterView

class RechargeFragment : KtvRoomFragment() {
    /**
     * Optional binding, so a layout without this id yields null and no helper is created.
     */
    private val rechargeParticularEnterView: RechargeParticularEnterView? by bindOptionalView(R.id.recharge_enter_view)

    private var rechargeHelper: RechargeHelper? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_multi_voice_recharge, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRechargeHelper()
    }

    override fun onDestroyView() {
        rechargeHelper?.release()
        rechargeHelper = null
        super.onDestroyView()
    }

    private fun setupRechargeHelper() {
        if (roomManager.room != null && rechargeParticularEnterView != null) {
            // The cast requires the fragment to be attached to a FragmentActivity. The request
            // passes "multi_party" with the room's index widened to Long.
            rechargeHelper = RechargeHelper(activity as FragmentActivity, rechargeParticularEnterView).apply {
                roomManager.room?.let { requestRecharge("multi_party", it.index.toLong()) }
            }
        }
    }

    override fun onDestroy() {
        // The field was already nulled if onDestroyView ran first, so this second release is
        // skipped.
        rechargeHelper?.release()
        rechargeHelper = null
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The comparison with true treats both a null helper and an unhandled result as "pass to
        // super".
        if (rechargeHelper?.handleActivityResult(requestCode, resultCode, data) != true) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() = RechargeFragment()
    }
}
