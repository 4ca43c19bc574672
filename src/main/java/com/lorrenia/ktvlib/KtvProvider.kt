/*
 * Exposes the party and KTV module to the rest of the app through a provider. On registration it
 * adds URL routes that map path patterns either to this module's activities or to other in-app
 * paths. Other modules query party state, obtain fragments or trigger navigation through call,
 * passing a path and positional arguments that are dispatched case-insensitively to
 * PartyStatusUtils, KtvRoomManager, ActivityJumpUtil and similar helpers.
 */
package com.lorrenia.ktvlib

import android.app.Activity
import android.content.Context
import android.net.Uri
import com.quavarex.annotations.TypeTag
import com.quavarex.do_.Route
import com.lorrenia.framework.App
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.router.AppRouter
import com.lorrenia.ktvlib.fragment.PartyMultiGuestFeedFragment
import com.lorrenia.ktvlib.fragment.PartyRankingListFragment
import com.lorrenia.ktvlib.fragment.QuickSoloGuideFragment
import com.lorrenia.ktvlib.helper.PartyStatusUtils
import com.lorrenia.ktvlib.message.KtvRoomManager
import com.lorrenia.quasato.general.bean.SMMediaBean
import com.lorrenia.quasato.online.smgateway.base.SMGatewayRequest
import com.lorrenia.quasato.user.tourist.RxLoginHelper
import com.lorrenia.zeldaplugin.provider.BaseProvider

@TypeTag
class KtvProvider : BaseProvider() {
    override fun onRegister() {
        registerRoutes()
    }

    private fun registerRoutes() {

        // Patterns are anchored with ^ and end in an optional slash, so "/parties/myroom" and
        // "/parties/myroom/" both match.
        AppRouter.registerRoute(
                Route(
                        "^/parties/myroom/?",
                        RoomsActivity::class.java
                ), true
        )
        // This route and /parties/roominfo both open BuildActivity, which chooses the create or
        // modify screen from its intent extras.
        AppRouter.registerRoute(
                Route(
                        "^/parties/create/?",
                        BuildActivity::class.java
                ), true
        )
        AppRouter.registerRoute(
                Route(
                        "^/parties/history/?",
                        HistoryActivity::class.java
                ), false
        )
        AppRouter.registerRoute(
                Route(
                        "^/parties/frequent/?",
                        HistoryActivity::class.java
                ), false
        )
        AppRouter.registerRoute(
                Route(
                        "^/parties/roominfo/?",
                        BuildActivity::class.java
                ), true
        )
        // This route and the two multivoice routes redirect to another in-app path instead of an
        // activity, selecting a discovery tab by index.
        AppRouter.registerRoute(
                Route(
                        "^/parties/ranking/?",
                        "/index/discovery?index=3"
                ), false
        )
        // The escaped \? matches a literal question mark, so this pattern only matches text that
        // includes the query page=multivoice.
        AppRouter.registerRoute(
                Route(
                        "^/parties/multivoice\\?page=multivoice",
                        "/index/discovery?index=2"
                ), false
        )
        AppRouter.registerRoute(
                Route(
                        "^/parties/multivoice\\?page=solo",
                        "/index/discovery?index=0"
                ), false
        )
        AppRouter.registerRoute(
                Route(
                        "^/party_room/?",
                        PartyActivity::class.java
                ), false
        )
        AppRouter.registerRoute(
                Route(
                        "^/party_online_sing/?",
                        PartyOnlineSingActivity::class.java
                ), true
        )
        AppRouter.registerRoute(
                Route(
                        "^/parties/giftchallenge/?",
                        GiftChallengeManagerActivity::class.java
                ), true
        )

    }

    override fun initialize() {
    }


    override fun call(uri: Uri, vararg params: Any?): Any? {
        // Both the path and every label are lower-cased, so /GETROOMID and /getRoomId both reach
        // getRoomId. A null path matches no label and falls through to else, returning null.
        return when (uri.path?.toLowerCase()) {
            "init_ktv".toLowerCase() -> {
                // nothing to initialize here
            }
            "/isLoginPartyRoom".toLowerCase() -> {
                return PartyStatusUtils.isPartyActive()
            }
            "/getRoomId".toLowerCase() -> {
                return PartyStatusUtils.getRoomId()
            }
            "/getRoomPeopleCount".toLowerCase() -> {
                return PartyStatusUtils.getMemberCount()
            }
            "/isRoomChorusEnable".toLowerCase() -> {
                return PartyStatusUtils.isPartyLive()
            }
            "/getRoomName".toLowerCase() -> {
                return PartyStatusUtils.getRoomName()
            }
            "/getRoomCoverImage".toLowerCase() -> {
                return PartyStatusUtils.getCoverImage()
            }
            "/getPartyFeedSoloFragment".toLowerCase() -> {
                return QuickSoloGuideFragment()
            }
            "/getPartyFeedMultiVoiceFragment".toLowerCase() -> {
                return PartyMultiGuestFeedFragment()
            }
            "/resumePartyRoom".toLowerCase() -> {
                // Branches without an explicit return yield the value of their last expression
                // through the when.
                ActivityJumpUtil.openPartyRoomFromApp()
            }
            "/startLobbyRoom".toLowerCase() -> {
                ActivityJumpUtil.openLobby(App.INSTANCE)
            }
            "/jump2PartyRoomSing".toLowerCase() -> {
                // Arguments are positional: params[0] a Context, params[1] an SMMediaBean,
                // params[2] a LogRecordBean, or a cast fails. The caller gets the login request's
                // Disposable, and the jump runs only once login reports true.
                return RxLoginHelper(params[0] as Context).requestLogin(false, null).subscribe {
                    if (it) {
                        ActivityJumpUtil.openPartySong(
                                params[0] as Context,
                                params[1] as SMMediaBean,
                                params[2] as LogRecordBean
                        )
                    }
                }

            }
            "/jump2PartyRoomByRoomId".toLowerCase() -> {
                // Same login gate as above, with params[1] cast to the room id String.
                return RxLoginHelper(params[0] as Context).requestLogin(false, null).subscribe {
                    if (it) {
                        ActivityJumpUtil.openPartyRoomById(
                                params[0] as Context,
                                params[1] as String
                        )
                    }
                }
            }
            "/launchPartyHistoryForShareToChat".toLowerCase() -> {
                HistoryActivity.start(params[0] as Activity, params[1] as Int)
            }
            "/searchPartyRoom".toLowerCase() -> {
                ActivityJumpUtil.openSearchRoom(App.INSTANCE)
            }
            "/getKtvRoomRankFragment".toLowerCase() -> {
                return PartyRankingListFragment.newInstance()
            }
            "/ktvGatewayErrorReport".toLowerCase() -> {
                val errorMap = params[0]
                // The is check only proves a Map; because of erasure the cast to Map<String, Any>
                // cannot verify key or value types.
                if (errorMap != null && errorMap is Map<*, *>) {
                    SMGatewayRequest.getInstance().reportError(errorMap as Map<String, Any>)
                }
                // Unit is returned explicitly, so the result is non-null even when the argument is
                // not a map.
                Unit
            }
            "/getPartyActivityClassName".toLowerCase() -> {
                return PartyActivity::class.java.name
            }
            "/getPartyChatHistory".toLowerCase() -> {
                (params[0] as? Context)?.let {
                    // When params[0] is not a Context, as? yields null, nothing opens and the call
                    // returns null.
                    ActivityJumpUtil.openPartyChatHistory(it)
                }
            }
            "/isSingingInKtv".toLowerCase() -> {
                return KtvRoomManager.getRoomState().isSingingMe()
            }
            "/jump2KtvRoomAndQueue".toLowerCase() -> {
                // Expects Context, room id String, SMMediaBean and LogRecordBean in that order;
                // unlike the jump2 branches, no login request precedes the jump.
                ActivityJumpUtil.openPartyRoomWithSong(params[0] as Context, params[1] as String, params[2] as SMMediaBean, params[3] as LogRecordBean)
            }
            else -> null
        }
    }
}
