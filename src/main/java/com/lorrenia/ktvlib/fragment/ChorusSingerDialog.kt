/*
 * Shows a bottom sheet with the two singers of a chorus: the queued singer and the chorus partner.
 * The partner is looked up in UserInfoCache by chorus_uid. Callers set the callback and then open
 * the sheet through showWithSinger, because onViewCreated and onClick read the singer field stored
 * there. Tapping either singer's avatar or name passes that singer's uid to the callback and
 * dismisses the sheet.
 */
package com.lorrenia.ktvlib.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.view.CircleImageView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.ktvlib.R
import com.lorrenia.quasato.online.smgateway.bean.Singer
import com.lorrenia.quasato.online.smgateway.usercache.UserInfoCache
import org.jetbrains.anko.z

class ChorusSingerDialog : BottomSheetDialogFragment(), View.OnClickListener {

    private lateinit var mImgSinger0: CircleImageView
    private lateinit var mTxtSinger0: TextView
    private lateinit var mImgSinger1: CircleImageView
    private lateinit var mTxtSinger1: TextView

    /**
     * Set only by showWithSinger and read when the view is built and on clicks; it stays null if
     * the sheet is opened with a plain show().
     */
    private var singer: Singer? = null

    /**
     * Receives the uid of the tapped singer, or 0 when that uid is missing.
     */
    private var callback: ((Long) -> Unit)? = null

    fun setCallback(callback: ((Long) -> Unit)?) {
        this.callback = callback
    }

    /**
     * The singer is stored before show() so that it is already set when onViewCreated runs.
     */
    fun showWithSinger(manager: FragmentManager, tag: String, singer: Singer?) {
        this.singer = singer
        this.show(manager, tag)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflated layout must contain the four chorus singer ids looked up in onViewCreated.
        return inflater.inflate(R.layout.dialog_ktv_gift_receiver, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mImgSinger0 = view.findViewById(R.id.img_chorus_singer_0)
        mTxtSinger0 = view.findViewById(R.id.txt_chorus_singer_0)
        mImgSinger1 = view.findViewById(R.id.img_chorus_singer_1)
        mTxtSinger1 = view.findViewById(R.id.txt_chorus_singer_1)

        // This runs before the click listeners below are attached, so it does not reach onClick or
        // the callback.
        mTxtSinger1.performClick()

        mImgSinger0.setOnClickListener(this)
        mTxtSinger0.setOnClickListener(this)
        mImgSinger1.setOnClickListener(this)
        mTxtSinger1.setOnClickListener(this)

        // Loading is skipped while the fragment has no context; if the URL is missing or fails to
        // load, the placeholder is shown.
        context?.let {
            GlideSdk.getRequestManager(it)
                .load(singer?.userInfo?.profile_image)
                .error(R.drawable.singer_place_holder)
                .placeholder(R.drawable.singer_place_holder)
                .dontAnimate()
                .into(mImgSinger0)
        }

        // The drawable is chosen by sing_part: 1 gives select_a to the first singer, and any other
        // value, including null, gives select_b. The second avatar below gets the opposite one, so
        // the two singers never share a drawable.
        z.f(mImgSinger0,
            if (singer?.queueExtra?.sing_part == 1)
                ResourceUtils.getDrawable(R.drawable.bg_circle_record_lyric_select_a)
            else
                ResourceUtils.getDrawable(R.drawable.bg_circle_record_lyric_select_b))

        mTxtSinger0.text = singer?.userInfo?.nickName

        // The partner is resolved by chorus_uid; if that lookup gives null, the partner's avatar
        // falls back to the placeholder and the name is left empty.
        val userInfo1 = UserInfoCache.getInstance().getUserInfo(singer?.queueExtra?.chorus_uid)

        context?.let {
            GlideSdk.getRequestManager(it)
                .load(userInfo1?.profile_image)
                .error(R.drawable.singer_place_holder)
                .placeholder(R.drawable.singer_place_holder)
                .dontAnimate()
                .into(mImgSinger1)
        }

        z.f(mImgSinger1,
            if (singer?.queueExtra?.sing_part == 1)
                ResourceUtils.getDrawable(R.drawable.bg_circle_record_lyric_select_b)
            else
                ResourceUtils.getDrawable(R.drawable.bg_circle_record_lyric_select_a))

        mTxtSinger1.text = userInfo1?.nickName
    }

    override fun onClick(view: View) {
        when(view.id) {
            R.id.img_chorus_singer_0,
            R.id.txt_chorus_singer_0 -> {
                // The first singer's uid, or 0 when the singer or its user info is null.
                callback?.invoke(singer?.userInfo?.uid ?: 0L)
                this.dismiss()
            }
            R.id.img_chorus_singer_1,
            R.id.txt_chorus_singer_1 -> {
                // The partner is identified by chorus_uid directly, not by the cached info, so the
                // callback gets an id even if the cache had no entry.
                callback?.invoke(singer?.queueExtra?.chorus_uid ?: 0L)
                this.dismiss()
            }
        }
    }

    /**
     * Only defers to the superclass.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
