/*
 * Connects the app module to the rest of the program in two ways: it answers path-keyed calls, and
 * it registers the app's deep-link routes. Other modules call call() with a Uri whose path picks a
 * case, plus a positional params array that each case casts to the types it needs before passing
 * them to an app helper, screen or manager. The value that helper returns goes back to the caller.
 * Cases that only start a screen return Unit, and a path no case matches returns null. init() must
 * run before any routed link can resolve, because it sets up language state and then registers
 * every URL pattern with RouteManager.
 */
package com.lorrenia.quasato.common.state

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentManager
import com.quavarex.do_.Route
import com.quasato.app.model.GetUserSongResponse
import com.quasato.lorrenia.capturefacade.bean.CaptureAudioModel
import com.quasato.lorrenia.capturefacade.bean.CaptureImageDraftInfo
import com.quasato.lorrenia.capturefacade.bean.CaptureInfo
import com.quasato.lorrenia.capturefacade.bean.CaptureVideoDraftInfo
import com.tencent.bugly.crashreport.CrashReport
import com.lorrenia.baserecord.control.RecordPlaybackListener
import com.lorrenia.common.view.tag.MultiTagTextView
import com.lorrenia.config.AppConfig
import com.lorrenia.framework.App
import com.lorrenia.framework.log.interfaces.LogPageInfo as LogPageProvider
import com.lorrenia.framework.log.params.LogRecordSource
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.router.provider.RouteProvider
import com.lorrenia.framework.url.UrlBuilder as UrlUtils
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.network.kit.ApiObserver as BaseObserver
import com.lorrenia.live.wallet.LiveWalletManager
import com.lorrenia.recorder.recorderlib.preview.ui.SongEditActivity
import com.lorrenia.recorderinterfacelib.RecorderBridge
import com.lorrenia.recorderinterfacelib.bean.LogPublishReasonEntity
import com.lorrenia.recorderinterfacelib.bean.PublishMediaBean
import com.lorrenia.recorderinterfacelib.model.SongRecordInfo
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.activity.ActiveShareActivity
import com.lorrenia.quasato.activity.AlreadyVipActivity
import com.lorrenia.quasato.activity.BgmRecordingVideoActivity
import com.lorrenia.quasato.activity.HandleSpecialRouterAc
import com.lorrenia.quasato.activity.JackJumpActivity
import com.lorrenia.quasato.activity.MainActivity
import com.lorrenia.quasato.activity.PlaylistActivity
import com.lorrenia.quasato.activity.PlaylistSongsActivity
import com.lorrenia.quasato.activity.PropRecordingVideoActivity
import com.lorrenia.quasato.activity.RatingActivity
import com.lorrenia.quasato.activity.RedirectActivity
import com.lorrenia.quasato.activity.SearchActivity
import com.lorrenia.quasato.activity.SettingsActivity
import com.lorrenia.quasato.activity.SingSongDetailActivity
import com.lorrenia.quasato.activity.SingerSongListActivity
import com.lorrenia.quasato.activity.SplashActivity
import com.lorrenia.quasato.activity.VideoGroupRecordingVideoActivity
import com.lorrenia.quasato.activity.WebPageMiddleActivity
import com.lorrenia.quasato.activity.WebViewActivity
import com.lorrenia.quasato.activity.childrenprotect.CheckAgeActivity
import com.lorrenia.quasato.activity.duet.JustDuetAggregationActivity
import com.lorrenia.quasato.analytics.AppEventTracker
import com.lorrenia.quasato.api.ErrorReporter
import com.lorrenia.quasato.chat.ChatJoinCollaborationActivity
import com.lorrenia.quasato.chat.ChatShareHelper
import com.lorrenia.quasato.common.AppPreferences
import com.lorrenia.quasato.common.CommonUtils
import com.lorrenia.quasato.common.LanguageHelper
import com.lorrenia.quasato.common.ApiRequestSigner
import com.lorrenia.quasato.common.STMediaException
import com.lorrenia.quasato.common.logconfig.LogUploader
import com.lorrenia.quasato.common.power.PowerInfoManager
import com.lorrenia.quasato.connect.activity.FindFriendActivity
import com.lorrenia.quasato.connect.activity.ThirdPartyActivity
import com.lorrenia.quasato.connect.contacts.PhoneContactsHelper
import com.lorrenia.quasato.contentclassify.atuser.ui.AtUserActivity
import com.lorrenia.quasato.contentclassify.topic.detail.TopicDetailActivity
import com.lorrenia.quasato.contentclassify.topic.rank.TopicRankActivity
import com.lorrenia.quasato.contentclassify.topic.search.ui.TopicSearchActivity
import com.lorrenia.quasato.config.ConfigManager
import com.lorrenia.quasato.detail.ExhibitActivity
import com.lorrenia.quasato.discover.ContestActivity
import com.lorrenia.quasato.discover.FriendChartActivity
import com.lorrenia.quasato.discover.HotHashActivity
import com.lorrenia.quasato.discover.WorkChartActivity
import com.lorrenia.quasato.familyinterface.bean.FamilyInfoBean
import com.lorrenia.quasato.general.album.AlbumMode
import com.lorrenia.quasato.general.bean.PublishRecordBean
import com.lorrenia.quasato.general.bean.RoomEditSongBean
import com.lorrenia.quasato.general.bean.SMMediaBean
import com.lorrenia.quasato.general.bean.SongBean
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.general.view.hashtag.HashTagHelper
import com.lorrenia.quasato.growth.purse.RewardTaskManager
import com.lorrenia.quasato.hastagvideo.HashtagSummaryActivity
import com.lorrenia.quasato.ktv.dialog.RecordingDialogs
import com.lorrenia.quasato.ktvinterfacelib.KtvRoomRouter
import com.lorrenia.quasato.live.activity.GiftRankActivity
import com.lorrenia.quasato.live.activity.StarLightRankActivity
import com.lorrenia.quasato.live.model.LiveModel
import com.lorrenia.quasato.live.callback.LiveForegroundMonitor
import com.lorrenia.quasato.liveinterfacelib.LiveRoomRouter
import com.lorrenia.quasato.lofter.detail.activity.PictureDetailActivity
import com.lorrenia.quasato.lofter.detail.activity.PictureDetailViewActivity
import com.lorrenia.quasato.lofter.post.PostActivityCloser.activityClasses
import com.lorrenia.quasato.lofter.post.activity.CapturePostActivity
import com.lorrenia.quasato.lofter.post.activity.PicassoActivity
import com.lorrenia.quasato.lofter.post.activity.PostEntranceActivity
import com.lorrenia.quasato.message.activity.MessageFriendActivity
import com.lorrenia.quasato.message.activity.MessageRankActivity
import com.lorrenia.quasato.message.activity.MessageSystemActivity
import com.lorrenia.quasato.message.activity.MessageVisitorActivity
import com.lorrenia.quasato.mixrecord.ui.MixRecordActivity
import com.lorrenia.quasato.newdetail.ContentActivity
import com.lorrenia.quasato.pay.InviteRechargeActivity
import com.lorrenia.quasato.pay.NewRechargeActivity
import com.lorrenia.quasato.pay.ParticularSkuPurchaseAct
import com.lorrenia.quasato.pay.VipRechargeActivity
import com.lorrenia.quasato.pay.VipTrialRechargeActivity
import com.lorrenia.quasato.playdetail.PlayDetailActivity
import com.lorrenia.quasato.player.QuasaToPlayerController
import com.lorrenia.quasato.playlist.PlayListDetailActivity
import com.lorrenia.quasato.playmanager.FloatWindowManager
import com.lorrenia.quasato.profile.FolloweeListActivity
import com.lorrenia.quasato.profile.FollowerListActivity
import com.lorrenia.quasato.profile.ProfileActivity
import com.lorrenia.quasato.profile.medaledit.activity.MedalIntroductionActivity
import com.lorrenia.quasato.profile.medaledit.activity.ProfileMedalActivity
import com.lorrenia.quasato.profile.newentrance.activity.DraftsActivity
import com.lorrenia.quasato.profile.rank.RecordingRankDetailActivity
import com.lorrenia.quasato.profile.rank.UserRankDetailActivity
import com.lorrenia.quasato.profile.view.VisitAnimHelper
import com.lorrenia.quasato.publish.BgmDownloadTransparentActivity
import com.lorrenia.quasato.publish.PublishFailedActivity
import com.lorrenia.quasato.publish.edit.EditRecordInfoActivity
import com.lorrenia.quasato.publish.edit.UpdateRecordInfoActivity
import com.lorrenia.quasato.publish.upload.BackgroundService
import com.lorrenia.quasato.purchase.activity.google.GooglePruchaseAct
import com.lorrenia.quasato.recommend.SongsRecommendManager
import com.lorrenia.quasato.nativead.AdPage
import com.lorrenia.quasato.nativead.NativeAdManager
import com.lorrenia.quasato.utils.StorageUtils
import com.lorrenia.quasato.break_.launch.DiskCacheChecker
import com.lorrenia.quasato.break_.launch.SongPlayGuard
import com.lorrenia.quasato.break_.launch.SongDataCache
import com.lorrenia.quasato.break_.launch.DiskSpaceChecker
import com.lorrenia.quasato.reported.ReportHelper
import com.lorrenia.quasato.share.ShareManager2
import com.lorrenia.quasato.share.ShareTaskTracker
import com.lorrenia.quasato.share.TweetShareHelper
import com.lorrenia.quasato.sing.SubLibraryActivity
import com.lorrenia.quasato.sing.activity.CategorySongListActivity
import com.lorrenia.quasato.sing.activity.SingersActivity
import com.lorrenia.quasato.sing.activity.SongCategoriesActivity
import com.lorrenia.quasato.test.develop.DevelopActivity
import com.lorrenia.quasato.trend.subpage.FamilyCoverFragment
import com.lorrenia.quasato.trend.subpage.FamilyMomentFragment
import com.lorrenia.quasato.trend.subpage.FamilySingFragment
import com.lorrenia.quasato.trend.subpage.FamilySongListActivity
import com.lorrenia.quasato.tweet.history.TweetPublisher
import com.lorrenia.quasato.user.checkIn.CheckInActivity
import com.lorrenia.quasato.user.connect.ConnectUtil
import com.lorrenia.quasato.user.level.UserLevelActivity
import com.lorrenia.quasato.user.level.reward.LevelRewardActivity
import com.lorrenia.quasato.util.FeatureLogConfig
import com.lorrenia.quasato.util.ActivityJumpUtil
import com.lorrenia.quasato.util.MediaWatermark
import com.lorrenia.quasato.util.WakeupHelper
import com.quavarex.do_.RouteManager
import com.lorrenia.quasato.util.TagTextHelper
import com.lorrenia.quasato.vocalchallengeinterface.bean.VocalChallengeInviteData
import com.lorrenia.quasato.web.WebPage
import com.lorrenia.quasato.web.WebPageFragment
import java.io.File
import java.util.Locale
import okhttp3.Request

/**
 * Provider that maps a call path to a piece of app code and that registers the app's link
 * patterns; it keeps no state of its own.
 */
internal class AppRouteHandler : RouteProvider {
    /**
     * Each case reads params by position and casts with as. A missing index throws
     * ArrayIndexOutOfBoundsException, a wrong type throws ClassCastException, and null cast to a
     * non-null type throws. Only the cases that use getOrNull or as? put up with absent or
     * mistyped arguments. The result is returned untyped, so the caller must know what type each
     * path yields.
     */
    override fun call(uri: Uri, vararg params: Any?): Any? {
        // Every argument's toString() is joined into one log line before dispatch, so large beans
        // are turned to text on every call.
        LogUtils.log("3 params = ${params.joinToString(",")} url = $uri")
        // The path and each label are lowercased with the same default locale, so a caller's
        // "/GETUSERAGENT" reaches the "/getUserAgent" case. A Uri with no path makes the subject
        // null. No label equals null, so the else branch returns null. Cases are tried from the
        // top, and the first equal label wins.
        return when (uri.path?.toLowerCase(Locale.getDefault())) {
            "/getUserAgent".toLowerCase(Locale.getDefault()) -> {
                // Returns the User-Agent string that ApiRequestSigner builds; params is not read.
                ApiRequestSigner.userAgent()
            }
            "/getAuthorizationHeader".toLowerCase(Locale.getDefault()) -> {
                // params[0] must be an OkHttp Request; the signer builds the Authorization header
                // value for that request.
                ApiRequestSigner.buildAuthorizationHeader(params[0] as Request)
            }
            "/log/recordLog".toLowerCase(Locale.getDefault()) -> {
                // Five positional arguments: four nullable strings and a nullable mutable map of
                // extra fields. A shorter array throws before logging.
                LogUploader.getInstance().logEvent(params[0] as String?, params[1] as String?, params[2] as String?, params[3] as String?, params[4] as MutableMap<String, Any>?)
            }
            "/log/uploadLog".toLowerCase(Locale.getDefault()) -> {
                LogUploader.getInstance().startUpload()
            }
            "/log/registerPublicParam".toLowerCase(Locale.getDefault()) -> {
                // Stores params[1] under the key params[0] in the uploader's extra parameters;
                // params[1] may be any value, null included.
                LogUploader.getInstance().addExtra(params[0] as String, params[1])
            }
            "/log/getPublicParam".toLowerCase(Locale.getDefault()) -> {
                // Reads back the value stored under the key params[0] by the register case.
                LogUploader.getInstance().getExtra(params[0] as String)
            }
            "/log/getPublicParam".toLowerCase(Locale.getDefault()) -> {
                LogUploader.getInstance().getExtra(params[0] as String)
            }
            "/log/unregisterPublicParam".toLowerCase(Locale.getDefault()) -> {
                // Removes the extra stored under the key params[0].
                LogUploader.getInstance().removeExtra(params[0] as String)
            }
            "/log/updateMaxRecordCount".toLowerCase(Locale.getDefault()) -> {
                // params[0] must be a boxed Int; a Long such as 500L throws ClassCastException
                // because a boxed Long is not an Integer.
                LogUploader.getInstance().setMaxRecords(params[0] as Int)
            }
            "/config/enableApiLogging".toLowerCase(Locale.getDefault()) -> {
                // Returns the Boolean flag that FeatureLogConfig reports; params is ignored.
                FeatureLogConfig.isApiLogEnabled()
            }
            "/loadPhoneContacts".toLowerCase(Locale.getDefault()) -> {
                // Uses the application-wide App.INSTANCE, not a caller's context, so it can run
                // without an Activity.
                PhoneContactsHelper.loadContacts(App.INSTANCE)
            }
            "/getDeviceLocale".toLowerCase(Locale.getDefault()) -> {
                // Returns the locale value saved in AppPreferences, not the live system locale.
                AppPreferences.getInstance().getLocale()
            }
            "/getWebPageFragment".toLowerCase(Locale.getDefault()) -> {
                // Creates the web fragment for the URL in params[0]; params[1] is a Boolean passed
                // on to newInstance.
                WebPageFragment.newInstance(params[0] as String, params[1] as Boolean)
            }
            "/setGold".toLowerCase(Locale.getDefault()) -> {
                // params[0] must be a Long; passing an Int such as 100 throws ClassCastException,
                // so callers must pass 100L.
                LiveWalletManager.setGold(params[0] as Long)
            }
            "/getGold".toLowerCase(Locale.getDefault()) -> {
                // Returns the wallet's gold value held by LiveWalletManager.
                LiveWalletManager.getGold()
            }
            "/web/termsofservice".toLowerCase(Locale.getDefault()) -> {
                // Passes the configured terms URL, the key "title" and the localized terms string
                // to UrlUtils.appendParams, then opens the result through DeepLinkHandler with the
                // application context.
                DeepLinkHandler.openUrl(App.INSTANCE, UrlUtils.appendParams(AppConfig.getTermsUrl(), "title", ResourceUtils.getString(R.string.terms_of_service)))
            }
            "/web/privacypolicy".toLowerCase(Locale.getDefault()) -> {
                // Same flow as the terms case, using the privacy URL and the localized privacy
                // title.
                DeepLinkHandler.openUrl(App.INSTANCE, UrlUtils.appendParams(AppConfig.getPrivacyUrl(), "title", ResourceUtils.getString(R.string.privacy_policy)))
            }
            "/jumpToMain".toLowerCase(Locale.getDefault()) -> {
                ActivityJumpUtil.openMain(params[0] as Context)
            }
            "/jumpToNewMain".toLowerCase(Locale.getDefault()) -> {
                // Unlike /jumpToMain, this goes through openMainClearTask.
                ActivityJumpUtil.openMainClearTask(params[0] as Context)
            }
            "/jumpToFaceBookFriendActivity".toLowerCase(Locale.getDefault()) -> {
                // Opens the third-party friends screen with a platform constant fixed by this
                // case; the caller only supplies the Context.
                ActivityJumpUtil.openThirdPartyFriends(params[0] as Context, ConnectUtil.ConnectPlatform.TYPE_FACEBOOK)
            }
            "/jumpToContactsFriendPage".toLowerCase(Locale.getDefault()) -> {
                ActivityJumpUtil.openContactsFriends(params[0] as Context)
            }
            "/checkNuxLanguage".toLowerCase(Locale.getDefault()) -> {
                // params[1] is a nullable String handed on to the language check along with the
                // Context.
                LanguageHelper.checkNuxLanguage(params[0] as Context, params[1] as String?)
            }
            "/web/webpage".toLowerCase(Locale.getDefault()) -> {
                // Opens the nullable URL in params[1] with WebPage; /launchWeb below does the
                // same.
                WebPage.start(params[0] as Context, params[1] as String?)
            }
            "/web/webactivity".toLowerCase(Locale.getDefault()) -> {
                // The third argument to WebViewActivity.start is always null here.
                WebViewActivity.start(params[0] as Context, params[1] as String?, null)
            }
            "/launchImageViewer".toLowerCase(Locale.getDefault()) -> {
                // params[1] must be a Uri.
                PictureDetailViewActivity.start(params[0] as Context, params[1] as Uri)
            }
            "/launchRecordSelector".toLowerCase(Locale.getDefault()) -> {
                // Needs an Activity, not just a Context, plus two Int arguments passed through in
                // order.
                ChatShareHelper.openSendPage(params[0] as Activity, params[1] as Int, params[2] as Int)
            }
            "/app/isAppInForeground".toLowerCase(Locale.getDefault()) -> {
                // Returns the application's own foreground flag; params is not read.
                QuasaToApplication.isForeground()
            }
            "/app/isPlayerFloatingWindowOpen".toLowerCase(Locale.getDefault()) -> {
                FloatWindowManager.isFloatWindowEnabled()
            }
            "/replaceHashAtTagToSpanText".toLowerCase(Locale.getDefault()) -> {
                // Returns whatever HashTagHelper builds from the text in params[0], using the
                // Context and the two Int values in params[2] and params[3].
                HashTagHelper.buildTagTextWithColors(
                    params[0] as String,
                    params[1] as Context,
                    params[2] as Int,
                    params[3] as Int
                )
            }
            "/postCatchedException".toLowerCase(Locale.getDefault()) -> {
                // Reports a throwable that was already caught to the crash-report SDK without
                // crashing the app.
                CrashReport.postCatchedException(params[0] as Throwable)
            }
            "/addPlayActivity".toLowerCase(Locale.getDefault()) -> {
                // Adds the Activity class in params[0] to the application's collection of play
                // activities.
                QuasaToApplication.getPlayActivities().add(params[0] as Class<out Activity>)
            }
            "/errorReport".toLowerCase(Locale.getDefault()) -> {
                // The first string is required; the second and third may be null.
                ErrorReporter.getInstance().report(params[0] as String, params[1] as String?, params[2] as String?)
            }
            "/jumpToVip".toLowerCase(Locale.getDefault()) -> {
                ActivityJumpUtil.openVipPage(params[0] as Context)
            }
            "/jumpToDiamondsActivity".toLowerCase(Locale.getDefault()) -> {
                // params[1] is an Int passed to openWalletOrDiamonds with the Context.
                ActivityJumpUtil.openWalletOrDiamonds(params[0] as Context, params[1] as Int)
            }
            "/launchWeb".toLowerCase(Locale.getDefault()) -> {
                WebPage.start(params[0] as Context, params[1] as String?)
            }
            "/jumpToAge".toLowerCase(Locale.getDefault()) -> {
                // Takes a Context, a Boolean and an Int, passed to CheckAgeActivity.start in that
                // order.
                CheckAgeActivity.start(params[0] as Context, params[1] as Boolean, params[2] as Int)
            }
            "/checkFull".toLowerCase(Locale.getDefault()) -> {
                // Needs an Activity, two Booleans and a nullable String; the result is whatever
                // DiskSpaceChecker.checkSpaceAndWarn returns.
                DiskSpaceChecker.checkSpaceAndWarn(params[0] as Activity, params[1] as Boolean, params[2] as Boolean, params[3] as String?)
            }
            "/jump2KtvSing".toLowerCase(Locale.getDefault()) -> {
                // SongBean here is the general bean imported at the top, not the sing.bean
                // SongBean used by /recorder/songDetail.
                RecordingDialogs.showSongChoice(params[0] as Context, params[1] as SongBean, params[2] as Int, params[3] as LogRecordBean)
            }
            "/checkSing".toLowerCase(Locale.getDefault()) -> {
                // params[1] must be a non-null SMMediaBean, unlike
                // /recorder/jump2SongRecordingAvt, which accepts null.
                SongPlayGuard.checkCanSing(params[0] as Context, params[1] as SMMediaBean, params[2] as Boolean)
            }
            "/getRecordDirPath".toLowerCase(Locale.getDefault()) -> {
                // Returns the record directory path from StorageUtils; needs an Activity.
                StorageUtils.getRecordPath(params[0] as Activity)
            }
            "/setPowerInfoSDKVersionCode".toLowerCase(Locale.getDefault()) -> {
                // The version code arrives as a String, not a number.
                PowerInfoManager.setSdkVersionCode(params[0] as String)
            }
            "/launchSearch".toLowerCase(Locale.getDefault()) -> {
                // params[1] is the Int source code handed to SearchActivity.
                SearchActivity.startFromSource(params[0] as Context, params[1] as Int)
            }
            "/launchSearchEditSong".toLowerCase(Locale.getDefault()) -> {
                // Same screen as /launchSearch, but it also carries the RoomEditSongBean in
                // params[2].
                SearchActivity.startForEditSong(params[0] as Context, params[1] as Int, params[2] as RoomEditSongBean)
            }
            "/shareKtvRoom".toLowerCase(Locale.getDefault()) -> {
                // The second map is optional. getOrNull(1) yields null for a one-element array,
                // and as? turns a non-map into null, so a call with only the room map passes null
                // as the second argument.
                ShareManager2.shareRoom(params[0] as Map<String, Any?>, params.getOrNull(1) as? Map<String?, Any?>)
            }
            "/shareLiveRoom".toLowerCase(Locale.getDefault()) -> {
                ShareManager2.shareLive(params[0] as LiveModel)
            }
            "/shareLiveRoomToApp".toLowerCase(Locale.getDefault()) -> {
                // Needs an Activity, an Int and a LiveModel, in that order.
                ShareManager2.shareLiveTo(params[0] as Activity, params[1] as Int, params[2] as LiveModel)
            }
            "/recorder/sendEventWithCustomDimensions".toLowerCase(Locale.getDefault()) -> {
                // The tracker instance comes from the Context in params[0]. params[3] must be a
                // Long, and params[4] maps Int indexes to String values and may be null.
                AppEventTracker.getInstance(params[0] as Context).logEventWithValues(
                    params[1] as String?,
                    params[2] as String?,
                    params[3] as Long,
                    params[4] as Map<Int, String>?
                )
            }
            "/recorder/jump2UpdateRecordInfoActivity".toLowerCase(Locale.getDefault()) -> {
                // Arguments go through in order: Context, Boolean, non-null String,
                // PublishRecordBean.
                UpdateRecordInfoActivity.start(
                    params[0] as Context,
                    params[1] as Boolean,
                    params[2] as String,
                    params[3] as PublishRecordBean
                )
            }
            "/recorder/jump2EditRecordInfoActivity".toLowerCase(Locale.getDefault()) -> {
                // Same as the update case but without the String argument.
                EditRecordInfoActivity.start(params[0] as Context, params[1] as Boolean, params[2] as PublishRecordBean)
            }
            "/recorder/jump2SongRecordingAvt".toLowerCase(Locale.getDefault()) -> {
                // as? makes page null when params[2] is not a LogPageProvider, but params[2] must
                // still exist or the index throws.
                val page = params[2] as? LogPageProvider
                // The media bean may be null here, because it is read with as?.
                SongPlayGuard.startSing(
                    params[0] as Context,
                    params[1] as? SMMediaBean,
                    page?.let {
                        // The page info becomes the log source of the recording.
                        object : LogRecordSource {
                            /**
                             * Reads currentPageName on every getPage() call, so later changes to
                             * the page object show up in the log source.
                             */
                            override fun getPage(): String? = it.currentPageName
                            override fun getSource(): String? = it.sourceName
                        }
                    }
                )
            }
            "/recorder/jump2MainActivityIfNecessary".toLowerCase(Locale.getDefault()) -> {
                ActivityJumpUtil.resetMediaAndOpenMain(params[0] as Context)
            }
            "/recorder/jump2PicassoActivity".toLowerCase(Locale.getDefault()) -> {
                // Chooses the screen from the runtime type of params[1], testing in the order
                // written. A value matching no branch falls to else, does nothing and returns
                // Unit.
                when {
                    params[1] is PublishMediaBean -> {
                        ActivityJumpUtil.openPublishVideoPreview(params[0] as Context, params[1] as PublishMediaBean)
                    }
                    params[1] is CaptureVideoDraftInfo -> {
                        ActivityJumpUtil.openPicassoVideoDraft(params[0] as Context, params[1] as CaptureVideoDraftInfo)
                    }
                    params[1] is CaptureImageDraftInfo -> {
                        // An optional third argument. When present, it is cast unchecked to a List
                        // of Strings and the image draft opens with those ids.
                        val bgmIds = params.getOrNull(2)
                        if (bgmIds != null) {
                            // The unchecked List cast does not check elements, so a list holding
                            // non-Strings fails only where the elements are later read.
                            ActivityJumpUtil.openPicassoImageDraftWithImages(params[0] as Context, params[1] as CaptureImageDraftInfo, bgmIds as List<String>)
                        } else {
                            ActivityJumpUtil.openPicassoImageDraft(params[0] as Context, params[1] as CaptureImageDraftInfo)
                        }
                    }
                    // Any List reaches here, whatever its elements, because CaptureImageDraftInfo
                    // was tested first; the draft argument is null and only the list is passed.
                    params[1] is List<*> -> {
                        ActivityJumpUtil.openPicassoImageDraftWithImages(
                            params[0] as Context,
                            null,
                            params[1] as List<String>
                        )
                    }
                    // Capture info with type 1 goes to CapturePostActivity. Every other type
                    // value, 0 or 2 for example, goes to the Picasso capture screen.
                    params[1] is CaptureInfo -> {
                        (params[1] as? CaptureInfo)?.let {
                            if (it.type != 1) {
                                ActivityJumpUtil.openPicassoCapture(params[0] as Context, params[1] as CaptureInfo)
                            } else {
                                // Changes the caller's CaptureInfo in place, so the caller sees
                                // captureSource set to "deeplink" after this call.
                                it.captureSource = "deeplink"
                                CapturePostActivity.launch(params[0] as Context, it)
                            }
                        }
                    }
                    else -> {}
                }
            }
            "/recorder/jumpAt".toLowerCase(Locale.getDefault()) -> {
                // Needs an Activity plus an Int; the third argument is always the fixed string
                // "light".
                AtUserActivity.launch(params[0] as Activity, params[1] as Int, "light")
            }
            "/recorder/jumpTopic".toLowerCase(Locale.getDefault()) -> {
                // Same shape as /recorder/jumpAt: Activity, Int and the fixed "light" string.
                TopicSearchActivity.start(params[0] as Activity, params[1] as Int, "light")
            }
            "/recorder/jumpSaveDraft".toLowerCase(Locale.getDefault()) -> {
                // The listener in params[0] receives the outcome of saving the tweet draft.
                TweetPublisher.saveTweetDraft(params[0] as RecordPlaybackListener, params[1] as CaptureInfo)
            }
            "/recorder/jumpPublishVideo".toLowerCase(Locale.getDefault()) -> {
                // Same inputs as the draft case but publishes the tweet instead of saving it.
                TweetPublisher.publishTweet(params[0] as RecordPlaybackListener, params[1] as CaptureInfo)
            }
            "/recorder/jump2PublishRecording".toLowerCase(Locale.getDefault()) -> {
                // Publishes a song recording; params[1] must be a SongRecordInfo, not a
                // CaptureInfo.
                TweetPublisher.publishSong(params[0] as RecordPlaybackListener, params[1] as SongRecordInfo)
            }
            "/recorder/jump2SaveDraftRecording".toLowerCase(Locale.getDefault()) -> {
                // An optional login flag. A missing third argument, or one that is not a Boolean
                // such as the string "false", gives true.
                val isLogin = params.getOrNull(2) as? Boolean ?: true

                TweetPublisher.saveSong(params[0] as RecordPlaybackListener, params[1] as SongRecordInfo, isLogin)
            }
            "/recorder/jump2SaveDraftRecordingOld".toLowerCase(Locale.getDefault()) -> {
                // params[1] must be a boxed Long, handed to openSaveLocalPost with the Context.
                ActivityJumpUtil.openSaveLocalPost(params[0] as Context, params[1] as Long)
            }
            "/recorder/jumpMixRecord".toLowerCase(Locale.getDefault()) -> {
                // Builds the Intent by hand rather than through a helper, so the extra keys below
                // must match the keys MixRecordActivity reads.
                val intent = Intent(params[0] as Activity, MixRecordActivity::class.java)
                intent.putExtra("key_bgm_model", params[1] as CaptureAudioModel)
                // params[2] and params[3] are cast with as String, so a null promotion or props id
                // throws NullPointerException before the screen starts.
                intent.putExtra("promotion_id", params[2] as String)
                intent.putExtra("key_props_id", params[3] as String)
                // The mix record type is always 0 on this path.
                intent.putExtra("mix_record_type", 0)
                (params[0] as Activity).startActivity(intent)
            }
            "/recorder/jump2AlbumActivity".toLowerCase(Locale.getDefault()) -> {
                // Opens the current user's album in the AlbumMode given in params[1].
                ActivityJumpUtil.openCurrentUserAlbum(params[0] as Context, params[1] as AlbumMode)
            }
            "/recorder/startActionPublic".toLowerCase(Locale.getDefault()) -> {
                // params[1] must be a Long and goes to BackgroundService.startPublish with the
                // Context.
                BackgroundService.startPublish(params[0] as Context, params[1] as Long)
            }
            "/recorder/jump2RecommendActivity".toLowerCase(Locale.getDefault()) -> {
                // Needs a Context, an SMMediaBean and a String, in that order.
                ActivityJumpUtil.openSongsRecommend(params[0] as Context, params[1] as SMMediaBean, params[2] as String)
            }
            "/recorder/jump2DraftsActivityWithAction".toLowerCase(Locale.getDefault()) -> {
                // Only the Context is used; any further params are ignored.
                ActivityJumpUtil.openDrafts(params[0] as Context)
            }
            "/recorder/jump2CapturePostActivity".toLowerCase(Locale.getDefault()) -> {
                (params[1] as? CaptureInfo)?.let { it.captureSource = "deeplink" }
                // Any params[1] that is not a CaptureInfo, null included, reaches launch as null.
                // A real CaptureInfo is marked "deeplink" first.
                CapturePostActivity.launch(params[0] as Context, params[1] as? CaptureInfo)
            }
            "/recorder/onPublishFinish".toLowerCase(Locale.getDefault()) -> {
                // params[0] is the success flag and params[1] the publish id. The reason entity is
                // built with false, then the two strings from params[2] and params[3].
                BackgroundService.reportPublishResultById(
                    params[0] as Boolean,
                    params[1] as Long,
                    LogPublishReasonEntity(false, params[2] as String, params[3] as String)
                )
            }
            "/recorder/logExceptionToServer".toLowerCase(Locale.getDefault()) -> {
                // Builds the message as "a: b". A null part prints as the word null, so ("codec",
                // null) becomes "codec: null".
                CrashReport.postCatchedException(STMediaException("${(params[0] as String?)}: ${(params[1] as String?)}"))
            }
            "/recorder/launchSearch".toLowerCase(Locale.getDefault()) -> {
                // Searches for the keyword in params[1], always with source code 14 rather than
                // one from the caller.
                SearchActivity.startWithKeyword(params[0] as Context, 14, params[1] as String)
            }
            "/recorder/getSongData".toLowerCase(Locale.getDefault()) -> {
                // Loads the song response cached under the String key in params[0].
                SongDataCache.loadSongResponse(params[0] as String)
            }
            "/recorder/saveSongData".toLowerCase(Locale.getDefault()) -> {
                // Saves a GetUserSongResponse under the key in params[0], for
                // /recorder/getSongData to read back.
                SongDataCache.saveSongData(params[0] as String, params[1] as GetUserSongResponse)
            }
            "/recorder/cleanRecordFile".toLowerCase(Locale.getDefault()) -> {
                // Passes the File in params[0] to the cleaner as the record location to clear.
                DiskCacheChecker.getInstance().cleanRecordFiles(params[0] as File)
            }
            "/recorder/isHaveSongRecommend".toLowerCase(Locale.getDefault()) -> {
                // Returns whether the recommendation manager already holds songs; the load case
                // below fills it.
                SongsRecommendManager.getInstance().hasSongs()
            }
            "/recorder/prepareLoadSongsRecommendDatas".toLowerCase(Locale.getDefault()) -> {
                SongsRecommendManager.getInstance().loadSongs()
            }
            "/recorder/prepareLoadAdDatas".toLowerCase(Locale.getDefault()) -> {
                // The ?. skips the reset when no ad config exists for the record exit page, and
                // the result is then null.
                NativeAdManager.findAdConfig(AdPage.RECORD_EXIT_PAGE.key)?.resetAdUnitRandomList()
            }
            "/recorder/songDetail".toLowerCase(Locale.getDefault()) -> {
                // Uses the fully qualified sing.bean SongBean so it does not clash with the
                // imported general SongBean. The observer receives the loaded detail.
                QuasaToApplication.getAppComponent().apiService
                    .loadSongDetail(params[0] as String, params[1] as BaseObserver<com.lorrenia.quasato.sing.bean.SongBean>)
            }
            "/recorder/getHttpClient".toLowerCase(Locale.getDefault()) -> {
                // Returns the app component's apiService object itself, not a client built from
                // it.
                QuasaToApplication.getAppComponent().apiService
            }
            "/jumpToDevelopActivity".toLowerCase(Locale.getDefault()) -> {
                DevelopActivity.launch(params[0] as Context)
            }
            "/jumpToReport".toLowerCase(Locale.getDefault()) -> {
                // Report type 4 takes a fifth Boolean argument. A call with type 2 uses only four
                // arguments, so params[4] is read only when params[1] equals 4.
                if (params[1] as Int == 4) {
                    ReportHelper.report(
                        params[0] as Context,
                        params[1] as Int,
                        params[2] as String,
                        params[3] as Int,
                        params[4] as Boolean
                    )
                } else {
                    ReportHelper.report(params[0] as Context, params[1] as Int, params[2] as String, params[3] as Int)
                }
            }
            "/setLanguageResetApp".toLowerCase(Locale.getDefault()) -> {
                // Passes the Context and the Locale in params[1] to CommonUtils.changeLanguage.
                CommonUtils.changeLanguage(params[0] as Context, params[1] as Locale)
            }
            "/setAppLanguage".toLowerCase(Locale.getDefault()) -> {
                // Passes the same two arguments to CommonUtils.saveLocale instead.
                CommonUtils.saveLocale(params[0] as Context, params[1] as Locale)
            }
            "/jumpToVGuide".toLowerCase(Locale.getDefault()) -> {
                ActivityJumpUtil.openGuideVersion(params[0] as Context)
            }
            "/isBackground".toLowerCase(Locale.getDefault()) -> {
                // Returns the background state that CommonUtils reports for the given Context.
                CommonUtils.isAppInBackground(params[0] as Context)
            }
            "/setLiveForegroundMonitor".toLowerCase(Locale.getDefault()) -> {
                // Sets the live foreground flag from params[0], which must be a Boolean.
                LiveForegroundMonitor.setForeground(params[0] as Boolean)
            }
            "/removeShareTask".toLowerCase(Locale.getDefault()) -> {
                // Removes the share task linked to the Activity in params[0].
                ShareTaskTracker.removeTask(params[0] as Activity)
            }
            "/jump2ProfileActivity".toLowerCase(Locale.getDefault()) -> {
                // The user id in params[1] is required; the log bean in params[2] may be null.
                ActivityJumpUtil.openProfile(
                    params[0] as Context,
                    params[1] as String,
                    params[2] as LogRecordBean?
                )
            }
            "/getPushRInfo".toLowerCase(Locale.getDefault()) -> {
                // Reads wake-up data from the Intent in params[0]; the result goes back to the
                // caller.
                WakeupHelper.parseIntent(params[0] as Intent)
            }
            "/onPagePause".toLowerCase(Locale.getDefault()) -> {
                // Ignores params and leaves the deeplink wake-up handling to WakeupHelper.
                WakeupHelper.handleDeeplinkWakeup()
            }
            "/startSelectAreaActivityWithResult".toLowerCase(Locale.getDefault()) -> {
                // The fourth argument may be null; the other three are required.
                ActivityJumpUtil.openSelectArea(
                    params[0] as Context,
                    params[1] as Boolean,
                    params[2] as Int,
                    params[3] as String?
                )
            }
            "/openRoute".toLowerCase(Locale.getDefault()) -> {
                // The request code and extras map are read with as?, so wrong types become null,
                // but indexes 2 and 3 must exist.
                RouteManager.openRoute(
                    params[0] as Context,
                    params[1] as String,
                    params[2] as? Int,
                    params[3] as? MutableMap<String, Any?>
                )
            }
            "/registerRoute".toLowerCase(Locale.getDefault()) -> {
                // Lets other modules add a Route of their own; the Boolean has the same meaning as
                // in registerRoutes below.
                RouteManager.registerRoute(params[0] as Route, params[1] as Boolean)
            }
            "/gatewayErrorReport".toLowerCase(Locale.getDefault()) -> {
                // A selector in params[0] chooses the target: 0 reports to the KTV room router, 1
                // to the live room router, and any other value is ignored.
                when (params[0] as Int) {
                    0 -> KtvRoomRouter.reportKtvGatewayError(params[1] as MutableMap<String, Any>)
                    1 -> LiveRoomRouter.reportGatewayError(params[1] as MutableMap<String, Any>)
                    else -> {}
                }
            }
            "/getGAID".toLowerCase(Locale.getDefault()) -> {
                // Returns the advertising id cached in AppPreferences, not a fresh lookup.
                AppPreferences.getInstance().getCachedGaid()
            }
            "/getAppsFlyerUID".toLowerCase(Locale.getDefault()) -> {
                // Returns the attribution user id cached in AppPreferences.
                AppPreferences.getInstance().getAppsFlyerUid()
            }
            "/preloadProfileVisitAnim".toLowerCase(Locale.getDefault()) -> {
                // Fetches the beans for the profile visit animation ahead of use.
                VisitAnimHelper.fetchBeans()
            }
            "/shareVocalChallengeRoom".toLowerCase(Locale.getDefault()) -> {
                // The invite data may be null; the Context is required.
                ShareManager2.shareVocalChallenge(
                    params[0] as Context,
                    params[1] as VocalChallengeInviteData?
                )
            }
            "/shareVocalChallengeRank".toLowerCase(Locale.getDefault()) -> {
                // Both strings are nullable and go to shareLinkCard in order.
                ShareManager2.shareLinkCard(
                    params[0] as String?,
                    params[1] as String?
                )
            }
            "/recorder/showShareFragment".toLowerCase(Locale.getDefault()) -> {
                // Passes a FragmentManager, a TweetBean, a String and a Boolean to
                // showVocalShareSheet.
                ShareManager2.showVocalShareSheet(
                    params[0] as FragmentManager,
                    params[1] as TweetBean,
                    params[2] as String,
                    params[3] as Boolean
                )
            }
            "/recorder/showMoreOperation".toLowerCase(Locale.getDefault()) -> {
                // Same four arguments as /recorder/showShareFragment, sent to showTweetDetailShare
                // instead.
                ShareManager2.showTweetDetailShare(
                    params[0] as FragmentManager,
                    params[1] as TweetBean,
                    params[2] as String,
                    params[3] as Boolean
                )
            }
            "/shareVocal".toLowerCase(Locale.getDefault()) -> {
                // Only params[1] and params[3] are read here; the whole params array goes to
                // ShareCallback, so the array must still hold at least four entries.
                TweetShareHelper.loadShareInfo(
                    params[1] as String,
                    params[3] as String,
                    null,
                    ShareCallback(params)
                )
            }
            "/getFamilyMomentFragment".toLowerCase(Locale.getDefault()) -> {
                // Both arguments use as?, so a mistyped id or flag becomes null instead of
                // throwing; the two indexes must still exist.
                FamilyMomentFragment.newInstance(
                    params[0] as? String,
                    params[1] as? Boolean
                )
            }
            "/getFamilySingFragment".toLowerCase(Locale.getDefault()) -> {
                // Same argument rules as the moment fragment case.
                FamilySingFragment.newInstance(
                    params[0] as? String,
                    params[1] as? Boolean
                )
            }
            "/getFamilyCoverFragment".toLowerCase(Locale.getDefault()) -> {
                // Same argument rules as the moment fragment case.
                FamilyCoverFragment.newInstance(
                    params[0] as? String,
                    params[1] as? Boolean
                )
            }
            "/shareFamily".toLowerCase(Locale.getDefault()) -> {
                // The family bean is read with as?; the Int list is optional and becomes null when
                // absent or of another type.
                ShareManager2.shareFamily(
                    params[0] as? FamilyInfoBean,
                    params.getOrNull(1) as? List<Int>
                )
            }
            "/downloadPicture".toLowerCase(Locale.getDefault()) -> {
                // The first two strings are required indexes but may hold null; the third and
                // fourth arguments may be left off entirely.
                MediaWatermark.saveImageFromUrl(
                    params[0] as? String,
                    params[1] as? String,
                    params.getOrNull(2) as? String,
                    params.getOrNull(3) as? Int
                )
            }
            "/userLevelUpdate".toLowerCase(Locale.getDefault()) -> {
                // The level may be null or of another type, which comes through as null.
                RewardTaskManager.checkUserLevelUp(
                    params[0] as? Int
                )
            }
            "/singOnceTask".toLowerCase(Locale.getDefault()) -> {
                // Takes no arguments; it posts the sing-once event to RewardTaskManager.
                RewardTaskManager.postSingOnceEvent()
            }
            "/forceFinishLive".toLowerCase(Locale.getDefault()) -> {
                // Calls forceFinishLive on the live room router; params is not read.
                LiveRoomRouter.forceFinishLive()
            }
            "/isLiveEnd".toLowerCase(Locale.getDefault()) -> {
                // The room id is read with as?, so an Int id such as 5 becomes null rather than
                // 5L.
                LiveRoomRouter.isLiveEnd(
                    params[0] as? Long
                )
            }
            "/updateSongTag".toLowerCase(Locale.getDefault()) -> {
                // Seven positional arguments: the MultiTagTextView, a Boolean, an Int and then
                // four Booleans.
                TagTextHelper.applyTags(
                    params[0] as MultiTagTextView,
                    params[1] as Boolean,
                    params[2] as Int,
                    params[3] as Boolean,
                    params[4] as Boolean,
                    params[5] as Boolean,
                    params[6] as Boolean
                )
            }
            "/contentConfig/isCaptureLyricButtonVisible".toLowerCase(Locale.getDefault()) -> {
                // Gives false when no content config is cached yet, not only when the flag is off.
                ConfigManager.getCachedContentConfig()?.isCaptureLyricButtonVisible ?: false
            }
            "/getNoisturbingPageList".toLowerCase(Locale.getDefault()) -> {
                // Builds a new list on each call: the recorder's activity class name if the bridge
                // returns one, then SongEditActivity, then every class in activityClasses.
                val result = ArrayList<String>()
                RecorderBridge.getRecordActivityClassName()?.let { result.add(it) }
                result.add(SongEditActivity::class.java.name)
                activityClasses.forEach {
                    result.add(it.name)
                }
                result
            }
            "/isBackgroundPlaying".toLowerCase(Locale.getDefault()) -> {
                // An explicit return, as in the next two cases, gives the same result as the
                // branch value of the other cases.
                return QuasaToPlayerController.getInstance().isPlaying()
            }
            "/backgroundPlayPause".toLowerCase(Locale.getDefault()) -> {
                return QuasaToPlayerController.getInstance().pause()
            }
            "/backgroundPlayResume".toLowerCase(Locale.getDefault()) -> {
                return QuasaToPlayerController.getInstance().resume()
            }
            else -> {
                // Unknown paths return null, the same value a caller gets from a case whose target
                // returns null.
                return null
            }
        }
    }

    /**
     * Language set-up runs in two steps, preInit before init, and only after both does route
     * registration start.
     */
    override fun init() {
        LanguageHelper.preInit()
        LanguageHelper.init()
        registerRoutes()
    }

    /**
     * Each Route takes a regex anchored with ^ at the start but not at the end, so "^/search" also
     * matches "/searching". The Boolean passed with each route is handed on to RouteManager.
     * Routes that hold a path string instead of a class send the link on to that path.
     */
    private fun registerRoutes() {
        // The store-details and external-link patterns both lead to JackJumpActivity.
        RouteManager.registerRoute(
            Route(
                "^/market/details/?",
                JackJumpActivity::class.java
            ),
            false
        )
        RouteManager.registerRoute(
            Route(
                "^/external/link/?",
                JackJumpActivity::class.java
            ),
            false
        )

        // The named group request_user_id takes the digits after the slash, so "/followers/123"
        // gives 123; a path with no digits, such as "/followers/me", does not match.
        RouteManager.registerRoute(
            Route(
                "^/followers/(?<request_user_id>\\d+)",
                FollowerListActivity::class.java
            ),
            true
        )
        RouteManager.registerRoute(
            Route(
                "^/followees/(?<request_user_id>\\d+)",
                FolloweeListActivity::class.java
            ),
            true
        )

        // Has no trailing-slash group, so anything beginning with /search matches.
        RouteManager.registerRoute(
            Route(
                "^/search",
                SearchActivity::class.java
            ),
            false
        )

        RouteManager.registerRoute(
            Route(
                "^/profileinfo/?",
                ProfileActivity::class.java
            ),
            false
        )


        RouteManager.registerRoute(
            Route(
                "^/songdetail/?",
                SingSongDetailActivity::class.java
            ),
            false
        )

        // "/playrecordingold" is also matched by the later "^/playrecording/?" pattern, because /?
        // is optional and the end is not anchored.
        RouteManager.registerRoute(
            Route(
                "^/playrecordingold/?",
                PlayDetailActivity::class.java
            ),
            false
        )

        RouteManager.registerRoute(
            Route(
                "^/singersong/?",
                SingerSongListActivity::class.java
            ),
            false
        )

        // The recharge routes below are all registered with true.
        RouteManager.registerRoute(
            Route(
                "^/recharge/?",
                GooglePruchaseAct::class.java
            ),
            true
        )
        RouteManager.registerRoute(
            Route(
                "^/vip/recharge/?",
                NewRechargeActivity::class.java
            ),
            true
        )

        RouteManager.registerRoute(
            Route(
                "^/invite_recharge/?",
                InviteRechargeActivity::class.java
            ),
            true
        )
        RouteManager.registerRoute(
            Route(
                "^/vip_recharge/?",
                VipRechargeActivity::class.java
            ),
            true
        )
        RouteManager.registerRoute(
            Route(
                "^/findfriend/?",
                FindFriendActivity::class.java
            ),
            true
        )

        RouteManager.registerRoute(
            Route(
                "^/thirdparty/?",
                ThirdPartyActivity::class.java
            ),
            true
        )

        RouteManager.registerRoute(
            Route(
                "^/genres/?",
                PlaylistActivity::class.java
            ),
            true
        )

        RouteManager.registerRoute(
            Route(
                "^/playlistsong/?",
                PlaylistSongsActivity::class.java
            ),
            false
        )

        RouteManager.registerRoute(
            Route(
                "^/playlist/?",
                PlayListDetailActivity::class.java
            ),
            false
        )

        // The lookahead (?!\w) stops "/homepage" from matching while "/home" and "/home?tab=1"
        // still match. The link is sent on to /index/home.
        RouteManager.registerRoute(
            Route(
                "^/home(?!\\w)",
                "/index/home"
            ),
            false
        )
        RouteManager.registerRoute(
            Route(
                "^/discovery(?!\\w)",
                "/index/discovery"
            ),
            false
        )
        // /me is sent on like /home but registered with true.
        RouteManager.registerRoute(
            Route(
                "^/me(?!\\w)",
                "/index/me"
            ),
            true
        )
        RouteManager.registerRoute(
            Route(
                "^/vocal_enter(?!\\w)",
                "/index/vocal_enter"
            ),
            false
        )
        // Unlike the other tab routes, this one allows an optional slash before the lookahead, so
        // "/chatinbox/" also matches.
        RouteManager.registerRoute(
            Route(
                "^/chatinbox/?(?!\\w)",
                "/index/chatinbox/?"
            ),
            true
        )
        // Sub-routes of /index all open MainActivity
        val indexRoute = Route(
            "^/index"
        )
            .apply {
                // The children are added inside apply before the route is registered, so
                // RouteManager receives the /index route with all five children in place.
                children.add(
                    Route(
                        "^/home",
                        MainActivity::class.java
                    )
                )
                children.add(
                    Route(
                        "^/discovery",
                        MainActivity::class.java
                    )
                )
                children.add(
                    Route(
                        "^/vocal_enter",
                        MainActivity::class.java
                    )
                )
                children.add(
                    Route(
                        "^/me",
                        MainActivity::class.java
                    )
                )
                children.add(
                    Route(
                        "^/chatinbox/?",
                        MainActivity::class.java
                    )
                )
            }
        // The /index route is registered with false.
        RouteManager.registerRoute(indexRoute, false)
        RouteManager.registerRoute(
            Route(
                "^/splash",
                SplashActivity::class.java
            ),
            false
        )

        RouteManager.registerRoute(
            Route(
                "^/contests/?",
                ContestActivity::class.java
            ),
            true
        )
        // Sends /userranking to RedirectActivity, as /tophits and /reward_task_push do below.
        RouteManager.registerRoute(
            Route(
                "^/userranking",
                RedirectActivity::class.java
            ),
            false
        )
        RouteManager.registerRoute(
            Route(
                "^/recordranking/?",
                WorkChartActivity::class.java
            ),
            false
        )
        RouteManager.registerRoute(
            Route(
                "^/hashtagranking/?",
                HotHashActivity::class.java
            ),
            false
        )
        RouteManager.registerRoute(
            Route(
                "^/friendranking/?",
                FriendChartActivity::class.java
            ),
            false
        )
        RouteManager.registerRoute(
            Route(
                "^/webguideshare/?",
                ActiveShareActivity::class.java
            ),
            false
        )
        RouteManager.registerRoute(
            Route(
                "^/recordrankdetail/?",
                RecordingRankDetailActivity::class.java
            ),
            false
        )

        RouteManager.registerRoute(
            Route(
                "^/rankdetail/?",
                UserRankDetailActivity::class.java
            ),
            false
        )

        RouteManager.registerRoute(
            Route(
                "^/rankmessage/?",
                MessageRankActivity::class.java
            ),
            false
        )

        RouteManager.registerRoute(
            Route(
                "^/message/system",
                MessageSystemActivity::class.java
            ),
            true
        )

        RouteManager.registerRoute(
            Route(
                "^/artists/?",
                SingersActivity::class.java
            ),
            false
        )

        RouteManager.registerRoute(
            Route(
                "^/singcategories/?",
                SongCategoriesActivity::class.java
            ),
            false
        )

        RouteManager.registerRoute(
            Route(
                "^/categorysongs/?",
                CategorySongListActivity::class.java
            ),
            true
        )

        RouteManager.registerRoute(
            Route(
                "^/tophits",
                RedirectActivity::class.java
            ),
            true
        )
        RouteManager.registerRoute(
            Route(
                "^/mysongs",
                SubLibraryActivity::class.java
            ),
            true
        )

        // "/topic/rank" also matches the next pattern "^/topic/?", since neither pattern is
        // anchored at the end.
        RouteManager.registerRoute(
            Route(
                "^/topic/rank/?",
                TopicRankActivity::class.java
            ),
            false
        )

        RouteManager.registerRoute(
            Route(
                "^/topic/?",
                TopicDetailActivity::class.java
            ),
            false
        )
        // The ? applies only to the final g, so any path starting with "/recordin" matches,
        // "/recording" included.
        RouteManager.registerRoute(
            Route(
                "^/recording?",
                HandleSpecialRouterAc::class.java
            ),
            true
        )
        RouteManager.registerRoute(
            Route(
                "^/image/creation/?",
                PicassoActivity::class.java
            ),
            true
        )
        // As with /recording, only the last letter is optional here.
        RouteManager.registerRoute(
            Route(
                "^/playerDetail?",
                PictureDetailActivity::class.java
            ),
            false
        )
        RouteManager.registerRoute(
            Route(
                "^/roll_play/?",
                ExhibitActivity::class.java
            ),
            false
        )
        RouteManager.registerRoute(
            Route(
                "^/joincollab/?",
                ChatJoinCollaborationActivity::class.java
            ),
            true
        )
        RouteManager.registerRoute(
            Route(
                "^/setting/?",
                SettingsActivity::class.java
            ),
            true
        )
        RouteManager.registerRoute(
            Route(
                "^/checkin/?",
                CheckInActivity::class.java
            ),
            true
        )
        RouteManager.registerRoute(
            Route(
                "^/mylevel/?",
                UserLevelActivity::class.java
            ),
            true
        )
        RouteManager.registerRoute(
            Route(
                "^/myreward/?",
                LevelRewardActivity::class.java
            ),
            true
        )
        // The route target is WebPage itself.
        RouteManager.registerRoute(
            Route(
                "^/webview/?",
                WebPage::class.java
            ),
            false
        )
        RouteManager.registerRoute(
            Route(
                "^/h5/paychannel/?",
                WebPageMiddleActivity::class.java
            ),
            true
        )
        // Sends /library straight to MainActivity instead of through an /index path.
        RouteManager.registerRoute(
            Route(
                "^/library/?",
                MainActivity::class.java
            ),
            false
        )
        // Sends /live to the discovery tab with index=1 in the target path.
        RouteManager.registerRoute(
            Route(
                "^/live/?",
                "/index/discovery?index=1"
            ),
            false
        )
        // The escaped \? needs a literal question mark right after "/parties", so a bare
        // "/parties" does not match. The target selects discovery with index=0.
        RouteManager.registerRoute(
            Route(
                "^/parties\\?",
                "/index/discovery?index=0"
            ),
            false
        )
        RouteManager.registerRoute(
            Route(
                "^/draftsactivity/?",
                DraftsActivity::class.java
            ),
            true
        )
        RouteManager.registerRoute(
            Route(
                "^/profilemedal/?",
                ProfileMedalActivity::class.java
            ),
            true
        )
        RouteManager.registerRoute(
            Route(
                "^/detailmedal/?",
                MedalIntroductionActivity::class.java
            ),
            true
        )
        // ContentActivity also serves the later "^/playvideo?" route.
        RouteManager.registerRoute(
            Route(
                "^/playrecording/?",
                ContentActivity::class.java
            ),
            false
        )
        RouteManager.registerRoute(
            Route(
                "^/choosetopic/?",
                TopicSearchActivity::class.java
            ),
            false
        )

        RouteManager.registerRoute(
            Route(
                "^/starranking/?",
                StarLightRankActivity::class.java
            ),
            true
        )
        RouteManager.registerRoute(
            Route(
                "^/giftranking/?",
                GiftRankActivity::class.java
            ),
            false
        )
        RouteManager.registerRoute(
            Route(
                "^/posting/?",
                PostEntranceActivity::class.java
            ),
            true
        )
        // /mysongs and /sing_mysong both open SubLibraryActivity with true, while /sing_collab
        // opens it with false.
        RouteManager.registerRoute(
            Route(
                "^/sing_mysong",
                SubLibraryActivity::class.java
            ),
            true
        )
        RouteManager.registerRoute(
            Route(
                "^/sing_collab",
                SubLibraryActivity::class.java
            ),
            false
        )
        RouteManager.registerRoute(
            Route(
                "^/trial_vip",
                VipTrialRechargeActivity::class.java
            ),
            false
        )
        RouteManager.registerRoute(
            Route(
                "^/visitors",
                MessageVisitorActivity::class.java
            ),
            true
        )
        RouteManager.registerRoute(
            Route(
                "^/vip/detail/?",
                AlreadyVipActivity::class.java
            ),
            true
        )
        RouteManager.registerRoute(
            Route(
                "^/particular/recharge/?",
                ParticularSkuPurchaseAct::class.java
            ),
            true
        )
        RouteManager.registerRoute(
            Route(
                "^/reward_task_push",
                RedirectActivity::class.java
            ),
            true
        )
        RouteManager.registerRoute(
            Route(
                "^/rating_dialog",
                RatingActivity::class.java
            ),
            true
        )
        RouteManager.registerRoute(
            Route(
                "^/bgm/video/?",
                BgmRecordingVideoActivity::class.java
            ),
            true
        )
        // Only the final o is optional, so this matches any path starting with "/playvide".
        RouteManager.registerRoute(
            Route(
                "^/playvideo?",
                ContentActivity::class.java
            ),
            true
        )
        RouteManager.registerRoute(
            Route(
                "^/hashtagsquare",
                HashtagSummaryActivity::class.java
            ),
            false
        )
        // Only the final e is optional here, and in the video group pattern below.
        RouteManager.registerRoute(
            Route(
                "^/propsquare?",
                PropRecordingVideoActivity::class.java
            ),
            false
        )
        RouteManager.registerRoute(
            Route(
                "^/video_groupsquare?",
                VideoGroupRecordingVideoActivity::class.java
            ),
            false
        )

        // The attached runnable is the extra step this route carries once MixRecordActivity is
        // opened: the earlier screens of the posting flow close.
        RouteManager.registerRoute(
            Route(
                "^/publish/capture/?",
                MixRecordActivity::class.java
            ).also {
                // ReportRunnable is a shared object, so every successful open of this route runs
                // the same instance.
                it.onSuccess = ReportRunnable
            },
            true
        )
        // Only the final h is optional, so any path starting with "/bgm/publis" matches.
        RouteManager.registerRoute(
            Route(
                "^/bgm/publish?",
                BgmDownloadTransparentActivity::class.java
            ),
            false
        )
        RouteManager.registerRoute(
            Route(
                "^/duet_aggregation",
                JustDuetAggregationActivity::class.java
            ),
            false
        )
        RouteManager.registerRoute(
            Route(
                "^/social_message",
                MessageFriendActivity::class.java
            ), true
        )
        // The floating-window guide link opens MainActivity directly.
        RouteManager.registerRoute(
            Route(
                "^/guide_float_window",
                MainActivity::class.java
            ), false
        )
        RouteManager.registerRoute(
            Route(
                "^/publish_failed",
                PublishFailedActivity::class.java
            ), true
        )
        RouteManager.registerRoute(
            Route(
                "^/family_duet",
                FamilySongListActivity::class.java
            ), true
        )
    }

    /**
     * Returns the fixed name "app" that this provider reports.
     */
    override fun getName(): String {
        return "app"
    }
}
