/*
 * Reacts to room messages by showing user horse animations or guardian entries through a
 * HorseAnimController. Three message codes are handled: a user list, a join-room response and a
 * guardian bean. Each user from the first two paths goes through handleUserInfo. It sends a
 * broadcast request when the user is the current user and has a horse, then chooses between the
 * guardian display and the horse animation. The controller gets its view in onViewCreated and is
 * released in onDestroy.
 */
package com.lorrenia.ktvlib.fragment

import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.ktvlib.R
import com.lorrenia.quasato.general.bean.UserHorseBean
import com.lorrenia.quasato.ktv.bean.GuardianBean
import com.lorrenia.quasato.online.roomsong.HorseAnimController
import com.lorrenia.quasato.online.smgateway.bean.UserInfo
import com.lorrenia.quasato.online.smgateway.bean.response.JoinRoomRes
import com.lorrenia.quasato.online.smgateway.bean.response.SMGatewayResponse
import com.lorrenia.quasato.online.smgateway.dispatch.ResponseHandler
import com.lorrenia.quasato.online.smgateway.base.SMGatewayRequest
import com.lorrenia.quasato.online.smgateway.usercache.UserInfoCache
import com.lorrenia.quasato.online.view.UserHorseView
import com.lorrenia.quasato.user.UserManager

class MultiVoiceHorseFragment : KtvRoomFragment() {

    /**
     * Lives as long as the fragment: it is attached to a view in onViewCreated and released in
     * onDestroy, not in onDestroyView.
     */
    private val horseManager = HorseAnimController()

    private val mUserHorseView: UserHorseView by bindView(R.id.user_horse_layout)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_multi_voice_horse, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        horseManager.setHorseView(mUserHorseView)
    }

    override fun onMessageReceived(message: Message?) {
        super.onMessageReceived(message)
        // A null message gives a null what, so no branch below matches.
        val what = message?.what
        val obj = message?.obj
        when (what) {
            // payload: list of UserInfo
            700101 -> {
                (obj as? List<*>)?.let { list ->
                    list.forEach {
                        // Elements that are not UserInfo are skipped silently.
                        if (it is UserInfo) {
                            // The current user is left out of this list, unlike the join-room path
                            // below.
                            if (!TextUtils.equals(it.uid.toString(), UserManager.instance.getCurrentUserId())) {
                                handleUserInfo(it)
                            }
                        }
                    }
                }
            }
            // payload: JoinRoomRes
            700010 -> {
                // Unlike the other branches, this casts without a check, so the payload must be a
                // JoinRoomRes.
                val userInfo = (obj as JoinRoomRes).userInfo
                userInfo?.let {
                    handleUserInfo(it)
                }
            }
            // payload: GuardianBean
            700204 -> {
                (obj as? GuardianBean)?.run {
                    // Only the first angel is used; a null or empty list shows nothing.
                    angels?.let {
                        if (it.size > 0) {
                            val userInfo = it[0]
                            // The avatar is replaced with the locally resolved profile image
                            // before display.
                            userInfo.avatar = userInfo.getUserProfileImageLocal(true)
                            if (UserManager.instance.getCurrentUserId() != userInfo.userID) {
                                // A missing userID maps to uid 0 when the cached entry is fetched
                                // or created.
                                showUserInfo(UserInfoCache.getInstance().getOrCreateUserInfo(userInfo.userID?.toLong() ?: 0L, userInfo.stageName))
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * For example, a user who is not in roomManager and has horse data gets the horse animation,
     * while one without horse data gets nothing. A user already in the room is shown through
     * addGuardianDan, whether or not they have a horse. Any exception is logged at verbose level
     * and dropped.
     */
    private fun handleUserInfo(info: UserInfo) {
        try {
            var hasHorse = false
            info.extraBean?.horse?.let {
                if (UserManager.instance.isCurrentUser(info.uid.toString())) {
                    requestHorse(it)
                }
                // Set for any user with horse data, not only the current user.
                hasHorse = true
            }
            if (roomManager.containsUser(info.uid.toString())) {
                showUserInfo(info)
            } else {
                if (hasHorse) {
                    // Reached only when hasHorse is true, so the horse data here was non-null when
                    // it was checked above.
                    showHorse(info.extraBean.horse, info)
                }
            }
        } catch (e: Exception) {
            LogUtils.verbose(e.toString())
        }
    }

    private fun showHorse(data: UserHorseBean.UserHorseData, info: UserInfo) {
        horseManager.showUserHorse(data, info)
    }

    private fun showUserInfo(info: UserInfo) {
        horseManager.addGuardianDan(info)
    }


    /**
     * Null horse data sends no request.
     */
    private fun requestHorse(data: UserHorseBean.UserHorseData?) {
        data?.let {
            SMGatewayRequest.getInstance().broadcastUserHorse(data, HorseRequestCallback())
        }
    }

    /**
     * The controller is released here because it outlives the view.
     */
    override fun onDestroy() {
        super.onDestroy()
        horseManager.release()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Both the response and the error are ignored, so a failed broadcast leaves no trace.
     */
    class HorseRequestCallback : ResponseHandler<SMGatewayResponse<*>>() {
        override fun onResponse(result: SMGatewayResponse<*>) {}

        override fun onError(code: Int, msg: String) {

        }
    }

    companion object Factory {
        fun create(): MultiVoiceHorseFragment {
            return MultiVoiceHorseFragment()
        }
    }
}
