/*
 * Screen that reads invite data from its launching intent and shows it in a
 * VocalChallengeInviteFragment placed in the layout's container. onCreate first sets the layout,
 * then reads the extra, then adds the fragment, so the data is present when the fragment is built.
 */
package com.lorrenia.quasato.share

import android.os.Bundle

import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.quasato.R
import com.lorrenia.quasato.share.ui.vocalchallenge.VocalChallengeInviteFragment
import com.lorrenia.quasato.vocalchallengeinterface.bean.VocalChallengeInviteData

/**
 * 承载声乐挑战邀请页面的界面
 */
class InviteVocalChallengeActivity: BaseActivity2() {
    private var vocalChallengeFragment: VocalChallengeInviteFragment? = null
    private var inviteData: VocalChallengeInviteData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_invite_vocal_challenge)
        loadInviteData()
        // This must follow loadInviteData, because the fragment is built from inviteData here.
        showVocalChallengeFragment()
    }

    private fun loadInviteData() {
        // Stays null when the intent lacks this extra, and that null is passed to the fragment.
        inviteData = intent.getParcelableExtra("key_vocal_challenge_invite_data")
    }

    private fun showVocalChallengeFragment(){
        supportFragmentManager.beginTransaction().apply {
            if(vocalChallengeFragment == null)
                vocalChallengeFragment = VocalChallengeInviteFragment.newInstance(inviteData)

            replace(R.id.fragment_container, vocalChallengeFragment!!)
            commit()
        }
    }
    companion object
}
