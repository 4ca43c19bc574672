/*
 * A screen with no layout that checks the user's diamond count against the configured family build
 * cost before creating a family. With enough diamonds it calls FamilyBuildActivity.start, which
 * applies its own login check, and finishes at once. Otherwise a dialog offers to open the
 * diamonds page or cancel, and any dismissal finishes this activity. finish turns off the closing
 * transition.
 */
package com.lorrenia.quasato.familylib

import android.content.DialogInterface
import android.os.Bundle
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.router.AppRouter
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.live.backpack.GiftBackpackCache
import com.lorrenia.quasato.general.jump.createFullDialog

class FamilyBuildEntranceActivity : BaseActivity2() {

    /** A build that waits on the top-up dialog; nothing sets it yet, so cancel only closes. */
    private var buildPending = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        checkCoinsAndBuild()
    }

    private fun checkCoinsAndBuild() {
        val cost = AppPreferences2.getFamilyBuildCostCoins2()

        // Equal counts pass: a cost of 100 with exactly 100 diamonds goes straight to the build.
        if (GiftBackpackCache.getDiamondCount() >= cost) {
            startBuildAndFinish()
        } else {
            showCoinsNotEnoughDialog(cost)
        }
    }

    private fun startBuildAndFinish() {
        FamilyBuildActivity.start(this)
        finish()
    }

    private fun showCoinsNotEnoughDialog(cost: Int) {
        val b = createFullDialog(
                this,
                null,
                getString(R.string.family_build_coins_noenough, cost),
                getString(R.string.recording_dialog_continue),
                DialogInterface.OnClickListener { d, _ ->
                    AppRouter.jumpToDiamonds(this, 8)
                    // Dismissing fires the dismiss listener set below, which finishes this
                    // activity after the diamonds page is opened.
                    d.dismiss()
                },
                getString(R.string.cancle),
                DialogInterface.OnClickListener { d, _ ->
                    if (buildPending) {
                        startBuildAndFinish()
                    }
                    d.dismiss()
                },
                null
        )
        if (b == null || !ActivityUtils.isActive(this))
            return

        // Every dismissal path, buttons or back, ends this activity.
        b.setOnDismissListener { finish() }
        b.show()
    }

    override fun onBaseInit() {
    }

    override fun finish() {
        super.finish()
        // Zero animations make closing this screen show no transition.
        overridePendingTransition(0, 0)
    }

    override fun getCurrentPageName(): String {
        // Reports the page name from the base class's source name.
        return super.getSourceName()
    }

    companion object

}
