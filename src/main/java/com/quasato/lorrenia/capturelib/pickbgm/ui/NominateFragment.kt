package com.quasato.lorrenia.capturelib.pickbgm.ui

import android.os.Bundle
import com.quasato.lorrenia.capturefacade.bean.CaptureAudioModel
import com.quasato.lorrenia.capturelib.pickbgm.contract.BgmPickView
import com.quasato.lorrenia.capturelib.pickbgm.loader.CachedBgmLoader
import com.quasato.lorrenia.capturelib.pickbgm.presenter.BgmListPresenter

/**
 * One tab of the background music picker: the music list at the tab's address (cached under the
 * tab's key); a picked song goes to the picking screen to play.
 */
class NominateFragment : BaseBgmListFragment() {

    companion object {
        private const val KEY_SOURCE = "source"
        private const val KEY_SOURCE_NAME = "source_name"

        fun newInstance(source: String?, sourceName: String?, listener: BgmPickView?): NominateFragment {
            return NominateFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_SOURCE, source)
                    putString(KEY_SOURCE_NAME, sourceName)
                }
                this.listener = listener
            }
        }
    }

    private var listener: BgmPickView? = null

    override fun createPresenter() = BgmListPresenter(CachedBgmLoader(arguments?.getString(KEY_SOURCE), arguments?.getString(KEY_SOURCE_NAME)))

    override fun onAudioPicked(captureAudioModel: CaptureAudioModel) {
        listener?.playSong(captureAudioModel)
    }
}
