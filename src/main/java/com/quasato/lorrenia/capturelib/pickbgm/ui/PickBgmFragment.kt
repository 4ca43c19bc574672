/*
 * Song-picking screen that hosts BgmPickFragment in lyt_content and chains activities. The search
 * activity (request 1001) returns a CaptureAudioModel, which playSong sends to
 * TrimmerRecordingActivity (request 102). The trimmed result is put on the host activity's intent,
 * returned with RESULT_OK, and the activity then finishes. An empty BgmFilterParam is emitted
 * through CacheManager on every pause and before trimming.
 */
package com.quasato.lorrenia.capturelib.pickbgm.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.quasato.lorrenia.capturefacade.bean.CaptureAudioModel
import com.quasato.lorrenia.capturelib.R
import com.quasato.lorrenia.capturelib.pickbgm.contract.BgmPickView
import com.quasato.lorrenia.capturelib.pickbgm.param.BgmFilterParam
import com.quasato.lorrenia.capturelib.recordingtrimmer.TrimmerRecordingActivity
import com.lorrenia.framework.base.BaseFragment2
import com.lorrenia.framework.utils.cache.CacheManager

/**
 * @Desc 选歌
 *
 */
class PickBgmFragment(private val tabKey: String? = null) : BaseFragment2(),
    BgmPickView {

    /**
     * Lazy, so one child is built per instance, receiving this fragment as its BgmPickView along
     * with the constructor tabKey.
     */
    private val synopsisFragment by lazy {
        BgmPickFragment.newInstance(this, tabKey)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.capturelib_fragment_pickbgm, container, false)
    }

    private var childManager: FragmentManager? = null
    /**
     * This tag lets attachSynopsisFragment detect a child that is already attached, for example
     * after the view is recreated.
     */
    private var fragmentTag = "bgm_main"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        childManager = childFragmentManager
        // 消费点击事件
        view.findViewById<View>(R.id.lyt_content).setOnClickListener { }
        attachSynopsisFragment()
    }

    override fun refresh() {
        // Opens the search screen; its result comes back under 1001.
        startActivityForResult(Intent(context, BgmSearchActivity::class.java), 1001)

    }


    override fun onPause() {
        super.onPause()
        CacheManager.instance.emit(BgmFilterParam())
    }

    override fun stopPlaying() {
        activity?.finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1001 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val audio = data?.getParcelableExtra<CaptureAudioModel>("extra_bgm_result")
                    audio?.apply {
                        playSong(this)
                    }
                }
            }
            102 -> {  // 裁剪
                if (resultCode == Activity.RESULT_OK) {
                    val audio = data?.getParcelableExtra<CaptureAudioModel>("extra_bgm_result")
                    audio?.let { model ->
                        activity?.apply {
                            // Reuses the activity's launch intent when present, so its existing
                            // extras go back with the result.
                            val i = (if (intent != null) intent else Intent()).apply {
                                putExtra("extra_bgm_result", model)
                            }
                            setResult(Activity.RESULT_OK, i)
                            finish()
                        }
                    }
                }
            }
        }

    }

    override fun playSong(audio: CaptureAudioModel) {
        // Resets the filter, then opens the trimmer without the capture page. Its result comes
        // back under 102.
        CacheManager.instance.emit(BgmFilterParam())
        val intent = Intent(context, TrimmerRecordingActivity::class.java)
        intent.putExtra("key_bgm_model", audio)
        intent.putExtra("open_capture_page", false)
        startActivityForResult(intent, 102)
    }

    override fun getSearchKeyword(): String? {
        // Reads "tabKey" from the arguments bundle, not from the constructor parameter of the same
        // name.
        return arguments?.getString("tabKey")
    }

    override fun getPageName(): String? {
        return activity?.intent?.getStringExtra("pick_from")
    }

    companion object {}

    private fun attachSynopsisFragment() {
        // takeIf yields null when the tagged child already exists, so no second copy is added.
        childManager?.takeIf { it.findFragmentByTag(fragmentTag) == null }
            ?.beginTransaction()?.add(R.id.lyt_content, synopsisFragment, fragmentTag)?.commit()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
