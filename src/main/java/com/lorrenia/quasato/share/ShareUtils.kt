/*
 * Sends content out of the app through Android share intents, the Facebook and Twitter SDKs,
 * single target packages named by string resources, and the app's own API. Text shares build an
 * Intent and start it at once. Image shares first resolve the image on the computation scheduler:
 * remote or resource images are downloaded and watermarked into one cache file by
 * processAndSaveImage. The Intent is then built on the main thread with a provider URI and a read
 * grant. Video and audio shares go through showShareFragment, which hands ShareParams to a
 * VideoShareDialog, while shareToServer and shareToFriends read their ids from ShareParams.extra.
 * The class keeps no state of its own; the only shared resource is the file under cacheDir/share
 * that the image paths overwrite.
 */
package com.lorrenia.quasato.share

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import android.webkit.URLUtil
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.twitter.sdk.android.tweetcomposer.TweetComposer
import com.lorrenia.config.AppConfig
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.BitmapUtils
import com.lorrenia.framework.utils.BitmapUtils2
import com.lorrenia.framework.utils.FileUriUtils
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.framework.utils.extensions.showAllowingStateLoss
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.bean.RequestBean.ShareBean
import com.lorrenia.quasato.chatinterfacelib.ChatManager
import com.lorrenia.quasato.chatinterfacelib.bean.ChatRecordingBean
import com.lorrenia.quasato.chatinterfacelib.bean.ChatShareBean
import com.lorrenia.quasato.common.CommonUtils
import com.lorrenia.quasato.share.friend.ShareToFriendsActivity
import com.lorrenia.quasato.share.model.ShareImageResultEvent
import com.lorrenia.quasato.share.model.ShareParams
import com.lorrenia.quasato.share.model.ShareRecordingResultEvent
import com.lorrenia.quasato.share.model.ShareSMModel
import com.lorrenia.quasato.share.model.ShareType
import com.lorrenia.quasato.share.ui.VideoShareDialog
import com.lorrenia.quasato.util.MediaWatermark
import java.io.File
import java.net.URL
import java.util.concurrent.Callable

/**
 * 分享工具类
 */
class ShareUtils {
    /**
     * Every method lives in the companion, so callers use ShareUtils.method() with no instance,
     * and nothing here holds fields between calls.
     */
    companion object {
        /**
         * 分享全文到渠道
         *
         * @param context
         * @param content      分享内容
         */
        fun shareText(context: Context, content: String) {
            // TextUtils.isEmpty is true only for null or zero length, so an empty string returns
            // before any chooser opens, but whitespace-only text is still shared.
            if (TextUtils.isEmpty(content)) {
                return
            }
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.putExtra(Intent.EXTRA_TEXT, content)
            shareIntent.type = "text/plain"
            // The chooser offers every app that accepts text/plain under ACTION_SEND, titled with
            // R.string.share_to.
            context.startActivity(Intent.createChooser(shareIntent, ResourceUtils.getString(R.string.share_to)))
        }

        /**
         * 分享全文到渠道 可以带标题
         * @param context
         * @param title         标题
         * @param subject       主题
         * @param content       正文 内容
         * @param extralContent 额外内容（未使用）
         */
        fun shareTextWithTitle(context: Context, title: String?, subject: String?, content: String?, extralContent: String?) {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            // Null parts are skipped rather than printed as "null": for title "T", subject null
            // and content "C" the text becomes "T\nC", and with all three null it is an empty
            // string.
            val contentTemp = StringBuilder()
            if (title != null) {
                contentTemp.append(title).append("\n")
            }
            if (subject != null) {
                contentTemp.append(subject).append("\n")
            }
            if (content != null) {
                contentTemp.append(content)
            }
            // The title travels twice, once in EXTRA_TITLE and once as the first line of
            // EXTRA_TEXT.
            intent.putExtra(Intent.EXTRA_TITLE, title)
            intent.putExtra(Intent.EXTRA_TEXT, contentTemp.toString())
            val new_intent = Intent.createChooser(intent, ResourceUtils.getString(R.string.share_to))
            // FLAG_ACTIVITY_NEW_TASK is what lets startActivity succeed when context is an
            // application or service context rather than an Activity.
            new_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) //设置intent打开的activity和当前activity是personal不同的程序
            context.startActivity(new_intent)
        }

        /**
         * 分享链接到facebook
         *
         * @param activity
         * @param shareLink 分享出去的链接
         */
        fun shareLinkToFacebook(activity: Activity, shareLink: String, hashTag: String?) {
            if (TextUtils.isEmpty(shareLink)) {
                return
            }
            // The static ShareDialog.show registers no callback, so the caller learns nothing
            // about whether the post completed; shareLinkWithCallback is the variant that reports
            // back.
            com.facebook.share.widget.ShareDialog.show(activity, com.facebook.share.model.ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(shareLink))
                    .setShareHashtag(com.facebook.share.model.ShareHashtag.Builder().setHashtag(hashTag).build())
                    .build())
        }

        /**
         * 分享app 到facebook
         *
         * @param activity
         */
        fun shareAppToFacebook(activity: Activity) {
            // When AppInviteDialog.canShow() is false the method returns with no toast or
            // fallback; otherwise the invite carries the download URL from AppConfig.
            if (com.facebook.share.widget.AppInviteDialog.canShow()) {
                val shareLinkContent = com.facebook.share.model.AppInviteContent.Builder().setApplinkUrl(AppConfig.getAppConfig().downloadUrl).build()
                com.facebook.share.widget.AppInviteDialog.show(activity, shareLinkContent)
            }
        }

        /**
         * 分享链接到facebook,并且callback
         *
         * @param activity     调用
         * @param shareLink    分享出去的链接
         * @param hashTag      带的哈希标签
         * @param facebookShareProvider facebook分享的回调
         */
        fun shareLinkWithCallback(activity: Activity, shareLink: String, hashTag: String? = "", facebookShareProvider: FacebookShareProvider? = null) {
            if (TextUtils.isEmpty(shareLink)) {
                return
            }
            LogUtils.warn("DefaultShareUtils", "shareLink: $shareLink hashTag: $hashTag")
            val shareDialog = com.facebook.share.widget.ShareDialog(activity)
            // The callback is registered before show so the dialog's result is routed through the
            // provider's CallbackManager; with the Facebook SDK the hosting Activity must still
            // forward its activity results to that manager for the callback to fire. With a null
            // provider the dialog opens with no callback at all.
            facebookShareProvider?.let { shareDialog.registerCallback(it.getCallbackManager(), it.getFacebookCallback()) }
            // Here hashTag defaults to "" rather than null and is passed to the hashtag builder
            // unchanged.
            shareDialog.show(com.facebook.share.model.ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(shareLink))
                    .setShareHashtag(com.facebook.share.model.ShareHashtag.Builder().setHashtag(hashTag).build())
                    .build())
        }

        /**
         * 通过邮件发送邮箱
         *
         * @param context
         * @param content
         */
        fun shareByEmail(context: Context, content: String) {
            if (TextUtils.isEmpty(content)) {
                return
            }
            val emailIntent = Intent(Intent.ACTION_SEND)
            // The message/rfc822 MIME type narrows the chooser to apps that handle e-mail
            // messages.
            emailIntent.type = "message/rfc822"
            emailIntent.putExtra(Intent.EXTRA_TEXT, content)
            val emailReceivers = Intent.createChooser(emailIntent, ResourceUtils.getString(R.string.share_send_email))
            // If the chooser cannot be started, the exception is caught and a share_fail toast
            // formatted with the email label is shown instead of crashing.
            try {
                context.startActivity(emailReceivers)
            } catch (e: Exception) {
                CommonUtils.showToast(context, ResourceUtils.getFormattedString(R.string.share_fail, ResourceUtils.getString(R.string.email)))
            }
        }

        /**
         * 分享到twitter
         *
         * @param context
         * @param description   分享的文字
         * @param url           要带的链接
         * @param imagePath     要带的图片
         */
        fun shareToTwitter(context: Context, description: String, url: String?, imagePath: String?) {
            var description = description
            // 超过116字符时截取到113字符并加省略号
            if (!TextUtils.isEmpty(description) && description.length > 116) {
                description = description.substring(0, 113) + "..."
            }
            // URL(url) throws MalformedURLException for text that is not a valid URL; the catch
            // only logs it through AppLog, so a bad link cancels the whole composer rather than
            // just dropping the link.
            try {
                val build = TweetComposer.Builder(context).text(description)
                if (!TextUtils.isEmpty(url)) {
                    build.url(URL(url))
                }
                // imagePath is parsed as a Uri exactly as given, without the FileUriUtils provider
                // conversion the other image shares apply.
                if (imagePath != null) {
                    build.image(Uri.parse(imagePath))
                }
                build.show()
            } catch (error: Exception) {
                AppLog.error("share to twitter fail", error)
            }

        }

        /**
         * 短信分享
         *
         * @param context
         * @param content 分享内容
         */
        fun shareBySms(context: Context, content: String) {
            if (TextUtils.isEmpty(content)) {
                return
            }
            // "smsto:" with no number opens the messaging app with the recipient left for the user
            // to fill in; the text travels in the "sms_body" extra.
            val smsToUri = Uri.parse("smsto:")
            val sendIntent = Intent(Intent.ACTION_SENDTO, smsToUri)
            sendIntent.putExtra("sms_body", content)
            try {
                context.startActivity(sendIntent)
            } catch (e: Exception) {
                CommonUtils.showToast(context, ResourceUtils.getFormattedString(R.string.share_fail, ResourceUtils.getString(R.string.message)))
            }

        }

        /**
         * 短信分享to
         *
         * @param context
         * @param content 分享内容
         */
        fun shareBySmsTo(context: Context, content: String, phone: String) {
            if (TextUtils.isEmpty(content)) {
                return
            }
            // phone is appended without encoding, so "123" yields "smsto:123" and the messaging
            // app opens already addressed to that number.
            val smsToUri = Uri.parse("smsto:$phone")
            val sendIntent = Intent(Intent.ACTION_SENDTO, smsToUri)
            sendIntent.putExtra("sms_body", content)
            try {
                context.startActivity(sendIntent)
            } catch (e: Exception) {
                CommonUtils.showToast(context, ResourceUtils.getFormattedString(R.string.share_fail, ResourceUtils.getString(R.string.message)))
            }

        }

        fun shareToServer(shareParams: ShareParams) {
            // The record id and the picture id are checked independently: if extra holds both, two
            // requests are sent and two success toasts can appear.
            val recordId = shareParams.extra?.getString(ShareKeys.recordIdKey)
            if (recordId != null && recordId.isNotEmpty()) {
                // shareRx posts the record id with a ShareBean built from shareParams.content, and
                // RxCache.getWriteThroughTransformer is composed into the stream before
                // subscribing.
                QuasaToApplication.getAppComponent().apiService.apiService.shareRx(recordId, ShareBean( shareParams.content))
                    .compose(RxCache.getWriteThroughTransformer())
                    .subscribe(object: ApiObserver<EmptyResponse>() {
                        override fun onFinish() {
                            //Do nothing
                        }

                        override fun onSuccess(model: EmptyResponse) {
                            // On success a ShareRecordingResultEvent carrying the record id is
                            // emitted through CacheManager so other listeners can react, and then
                            // a share_success toast formatted with app_name is shown.
                            CacheManager.getInstance().emit(ShareRecordingResultEvent(true, recordId, 0))
                            ToastUtils.show(ResourceUtils.getFormattedString(R.string.share_success, ResourceUtils.getString(R.string.app_name)))
                        }

                        override fun showError(code: Int, message: String) {
                            // Only an error code equal to ShareKeys.typeCodeA gets the dedicated
                            // already-shared message; any other code shows the server's message
                            // text as it arrived.
                            if (code == ShareKeys.typeCodeA) {
                                ToastUtils.showRes(R.string.share_already_to_quasato)
                            } else {
                                ToastUtils.show(message)
                            }
                        }

                        override fun onDestroy2() {
                            ToastUtils.showRes(R.string.network_error)
                        }
                    })
            }
            // The picture branch mirrors the record branch but sends a ShareSMModel, checks
            // ShareKeys.typeCodeB and emits a ShareImageResultEvent carrying only the picture id.
            val pictrueId = shareParams.extra?.getString(ShareKeys.pictureIdKey)
            if (pictrueId != null && pictrueId.isNotEmpty()) {
                QuasaToApplication.getAppComponent().apiService.apiService.shareToQuasaTo(ShareSMModel(pictrueId))
                        .compose(RxCache.getWriteThroughTransformer())
                        .subscribe(object: ApiObserver<EmptyResponse>() {
                            override fun onFinish() {
                                //Do nothing
                            }

                            override fun onSuccess(model: EmptyResponse) {
                                CacheManager.getInstance().emit(ShareImageResultEvent(pictrueId))
                                ToastUtils.show(ResourceUtils.getFormattedString(R.string.share_success, ResourceUtils.getString(R.string.app_name)))
                            }

                            override fun showError(code: Int, message: String) {
                                if (code == ShareKeys.typeCodeB) {
                                    ToastUtils.showRes(R.string.share_already_to_quasato)
                                } else {
                                    ToastUtils.show(message)
                                }
                            }

                            override fun onDestroy2() {
                                ToastUtils.showRes(R.string.network_error)
                            }
                        })
            }
        }

        /**
         * 分享到朋友
         *
         * @param context
         */
        fun shareToFriends(share2QuasaTo: Boolean, context: Context, shareParams: ShareParams) {
            // The choice of launch depends on the order of checks: an explicit share2QuasaTo
            // comes first, then the chat-capable paths, and otherwise only the ids are passed on.
            val recordId = shareParams.extra?.getString(ShareKeys.recordIdKey)
            // recordId and songId are read before branching, but only the recording and song
            // launches use them; the VIP and chat-bean launches ignore them.
            val songId = shareParams.extra?.getString(ShareKeys.songIdKey)
            if (share2QuasaTo) {
                ShareToFriendsActivity.launchVipShare(context)
            } else if (ChatManager.canShareToChat()) {
                // A ChatRecordingBean in extra takes priority; only when it is absent does the
                // method fall back to the ChatShareBean and the chat mode.
                val chatRecordingBean = shareParams.extra?.getParcelable<ChatRecordingBean>(ShareKeys.chatRecordingBeanKey)
                if (chatRecordingBean != null) {
                    ShareToFriendsActivity.launchRecordingShare(context, recordId, songId, chatRecordingBean)
                } else {
                    val bean: ChatShareBean? = shareParams.extra?.getParcelable(ShareKeys.chatShareBeanKey)
                    // The ?: fallback to ShareKeys.unitValue covers only a null extra; when extra
                    // exists but lacks the key, whatever getInt returns decides between
                    // launchChatShare and launchChatShareDirect.
                    val forwardType: Int = shareParams.extra?.getInt(ShareKeys.shareChatModeKey) ?: ShareKeys.unitValue
                    if (forwardType == ShareKeys.unitValue) {
                        // bean may be null here and is passed on unchanged.
                        ShareToFriendsActivity.launchChatShare(context, bean)
                    } else {
                        ShareToFriendsActivity.launchChatShareDirect(context, bean)
                    }
                }
            } else {
                // When chat sharing is unavailable, only the ids reach the song share screen, even
                // if chat beans are present in extra.
                ShareToFriendsActivity.launchSongShare(context, recordId, songId)
            }
        }

        /**
         * The Instagram, YouTube and Facebook video shares differ only in the ShareType id they
         * pass; all three open the same dialog through showShareFragment.
         */
        fun shareToInstagram(activity: Activity, shareParams: ShareParams) {
            showShareFragment(ShareType.TYPE_INSTAGRAM.typeId, activity, shareParams)
        }

        fun shareToYoutube(activity: Activity, shareParams: ShareParams) {
            showShareFragment(ShareType.TYPE_YOUTUBE.typeId, activity, shareParams)
        }

        fun shareToFacebookVideo(activity: Activity, shareParams: ShareParams) {
            showShareFragment(ShareType.TYPE_FACEBOOK_VIDEO.typeId, activity, shareParams)
        }

        private fun showShareFragment(type: Int, activity: Activity, shareParams: ShareParams) {
            // A null extra shows nothing, and so does an activity that is not an
            // AppCompatActivity, because the dialog needs its supportFragmentManager.
            if (shareParams.extra == null) return
            if (activity is AppCompatActivity) {
                var shareVideoUrl: String? = ""
                var coverType = 0
                // The video wins when present. For example, a videoUrl of "" or null with audioUrl
                // "a.mp3" gives the dialog the audio URL with coverType 2, while a non-empty
                // videoUrl gives coverType 0.
                if (shareParams.videoUrl.isNullOrEmpty()) {
                    shareVideoUrl = shareParams.audioUrl
                    coverType = 2
                } else {
                    shareVideoUrl = shareParams.videoUrl
                    coverType = 0
                }


                // The id passed is the record id, falling back to the value under tweetIdKey when
                // no record id is set; isLocal defaults to false when its key is missing, and the
                // whole extra is passed along as well.
                val shareDialog: DialogFragment = VideoShareDialog.FACTORY.create(
                        type,
                        shareParams.extra?.getBoolean(ShareKeys.isLocalKey, false),
                        shareVideoUrl,
                        shareParams.extra?.getString(ShareKeys.recordIdKey) ?: shareParams.extra?.getString(ShareKeys.tweetIdKey),
                        shareParams.title,
                        shareParams.content,
                        shareParams.hashTag,
                        shareParams.coverUrl,
                        shareParams.avatarUrl,
                        shareParams.extra,
                        coverType
                )
                shareDialog.showAllowingStateLoss(activity.supportFragmentManager, "share")
            }
        }

        /**
         * setPackage restricts the Intent to the one package named by
         * R.string.share_type_whatsapp; when that app is missing, startActivity throws
         * ActivityNotFoundException, which the catch turns into a share_fail toast.
         */
        fun shareToWhatsApp(context: Context, content: String) {
            val waIntent = Intent()
            waIntent.action = Intent.ACTION_SEND
            waIntent.putExtra(Intent.EXTRA_TEXT, content)
            waIntent.type = "text/plain"
            waIntent.setPackage(ResourceUtils.getString(R.string.share_type_whatsapp))
            try {
                context.startActivity(waIntent)
            } catch (e: Exception) {
                ToastUtils.show(ResourceUtils.getFormattedString(R.string.share_fail, ResourceUtils.getString(R.string.whatsapp)))
            }

        }

        /**
         * Behaves like shareToWhatsApp, except that the package and the failure label come from
         * the zalo resources.
         */
        fun shareToZalo(context: Context, content: String) {
            val waIntent = Intent()
            waIntent.action = Intent.ACTION_SEND
            waIntent.putExtra(Intent.EXTRA_TEXT, content)
            waIntent.type = "text/plain"
            waIntent.setPackage(ResourceUtils.getString(R.string.share_type_zalo))
            try {
                context.startActivity(waIntent)
            } catch (e: Exception) {
                ToastUtils.show(ResourceUtils.getFormattedString(R.string.share_fail, ResourceUtils.getString(R.string.zalo)))
            }

        }


        fun shareMultipleImages(context: Context, content: String, paths: List<String>) {
            // A null or empty list returns before any work is scheduled.
            if (CollectionUtils.isNullOrEmpty(paths)) return
            // File creation and URI conversion run on the computation scheduler, and observeOn
            // brings the result back to the main thread to build and start the Intent; an
            // exception in either step reaches the error consumer and shows the same failure
            // toast.
            io.reactivex.Observable.fromCallable(Callable<List<File>> {
                val files = ArrayList<File>()
                for (path in paths) {
                    files.add(File(path))
                }
                files
            }).map(io.reactivex.functions.Function<List<File>, ArrayList<Uri>> {
                val uris = ArrayList<Uri>()
                for (file in it) {
                    uris.add(FileUriUtils.getProviderUri(context, file))
                }
                ArrayList(uris)
            }).subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(io.reactivex.functions.Consumer<ArrayList<Uri>> {
                        val waIntent = Intent()
                        waIntent.action = Intent.ACTION_SEND_MULTIPLE
                        waIntent.putExtra(Intent.EXTRA_TEXT, content)
                        waIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, it)
                        // FLAG_GRANT_READ_URI_PERMISSION gives the receiving app read access to
                        // the provider URIs; without it the receiver could not open the shared
                        // files.
                        waIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        waIntent.type = "*/*"
                        waIntent.setPackage(ResourceUtils.getString(R.string.share_type_whatsapp))
                        try {
                            context.startActivity(waIntent)
                        } catch (e: Exception) {
                            ToastUtils.show(ResourceUtils.getFormattedString(R.string.share_fail, ResourceUtils.getString(R.string.whatsapp)))
                        }
                    }, io.reactivex.functions.Consumer<Throwable> {
                        ToastUtils.show(ResourceUtils.getFormattedString(R.string.share_fail, ResourceUtils.getString(R.string.whatsapp)))
                    })
        }

        fun shareImageToWhatsApp(context: Context, content: String, imageUrl: String) {
            if (TextUtils.isEmpty(imageUrl)) return
            io.reactivex.Observable.fromCallable(Callable<File> {
                // Remote http or https URLs and android.resource URIs are fetched and watermarked
                // into a cache file; any other string is taken as a local file path and shared
                // untouched. Every remote share writes the same file name, so a later share
                // replaces the image from an earlier one.
                val temp: File = if (URLUtil.isHttpUrl(imageUrl)
                        || URLUtil.isHttpsUrl(imageUrl)
                        || imageUrl.startsWith(ContentResolver.SCHEME_ANDROID_RESOURCE)) {
                    // java.io.File joins the leading-slash child onto the parent, giving
                    // cacheDir/share/share.jpg.
                    File(QuasaToApplication.getAppContext().cacheDir, "/share/share.jpg").apply {
                        processAndSaveImage(imageUrl, this)
                    }
                } else File(imageUrl)
                temp
            }).subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(io.reactivex.functions.Consumer<File> { temp ->
                        val waIntent = Intent()
                        waIntent.action = Intent.ACTION_SEND
                        waIntent.putExtra(Intent.EXTRA_TEXT, content)
                        // The provider URI is made on the main thread inside onNext, after the
                        // file has been written off the main thread.
                        waIntent.putExtra(Intent.EXTRA_STREAM, FileUriUtils.getProviderUri(context, temp))
                        waIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        waIntent.type = "image/*"
                        waIntent.setPackage(ResourceUtils.getString(R.string.share_type_whatsapp))
                        try {
                            context.startActivity(waIntent)
                        } catch (e: Exception) {
                            ToastUtils.show(ResourceUtils.getFormattedString(R.string.share_fail, ResourceUtils.getString(R.string.whatsapp)))
                        }
                    }, io.reactivex.functions.Consumer<Throwable> {
                        // The inner catch covers a missing target app; this error consumer covers
                        // failures while loading or saving the image, which never reach onNext.
                        ToastUtils.show(ResourceUtils.getFormattedString(R.string.share_fail, ResourceUtils.getString(R.string.whatsapp)))
                    })
        }

        //Share image
        fun shareImageToZalo(context: Context, content: String, imageUrl: String) {
            // Uses the same image resolution and cache file as shareImageToWhatsApp; only the
            // target package and the failure label differ.
            if (TextUtils.isEmpty(imageUrl)) return
            io.reactivex.Observable.fromCallable(Callable<File> {
                val temp: File = if (URLUtil.isHttpUrl(imageUrl)
                        || URLUtil.isHttpsUrl(imageUrl)
                        || imageUrl.startsWith(ContentResolver.SCHEME_ANDROID_RESOURCE)) {
                    File(QuasaToApplication.getAppContext().cacheDir, "/share/share.jpg").apply {
                        processAndSaveImage(imageUrl, this)
                    }
                } else File(imageUrl)
                temp
            }).subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(io.reactivex.functions.Consumer<File> { temp ->
                        val waIntent = Intent()
                        waIntent.action = Intent.ACTION_SEND
                        waIntent.putExtra(Intent.EXTRA_TEXT, content)
                        waIntent.putExtra(Intent.EXTRA_STREAM, FileUriUtils.getProviderUri(context, temp))
                        waIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        waIntent.type = "image/*"
                        waIntent.setPackage(ResourceUtils.getString(R.string.share_type_zalo))
                        try {
                            context.startActivity(waIntent)
                        } catch (e: Exception) {
                            ToastUtils.show(ResourceUtils.getFormattedString(R.string.share_fail, ResourceUtils.getString(R.string.zalo)))
                        }
                    }, io.reactivex.functions.Consumer<Throwable> {
                        ToastUtils.show(ResourceUtils.getFormattedString(R.string.share_fail, ResourceUtils.getString(R.string.zalo)))
                    })
        }

        fun shareFileToWhatsApp(context: Context, content: String, imagePath: String?) {
            if (TextUtils.isEmpty(imagePath)) return
            io.reactivex.Observable.fromCallable(Callable<Any> {
                val temp: Any = when {
                    imagePath.isNullOrEmpty() -> Any()
                    URLUtil.isHttpUrl(imagePath)
                            || URLUtil.isHttpsUrl(imagePath)
                            || imagePath!!.startsWith(ContentResolver.SCHEME_ANDROID_RESOURCE) ->
                        File(QuasaToApplication.getAppContext().cacheDir, "/share/share.jpg").apply {
                            processAndSaveImage(imagePath, this)
                        }
                    else -> File(imagePath)
                }
                temp
            }).subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(io.reactivex.functions.Consumer<Any> {
                        val waIntent = Intent()
                        waIntent.action = Intent.ACTION_SEND_MULTIPLE
                        waIntent.putExtra(Intent.EXTRA_TEXT, content)
                        val list = ArrayList<Uri>()
                        // Only a File result is turned into a provider URI for the list.
                        if (it is File) {
                            list.add(FileUriUtils.getProviderUri(context, it))
                        }
                        // The file at AppPreferences2.getShareApkFilePath() is appended after the
                        // image, so the target receives the image followed by that file in one
                        // batch.
                        list.add(FileUriUtils.getProviderUri(context, File(AppPreferences2.getShareApkFilePath())))
                        waIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, list)
                        waIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        waIntent.type = "*/*"
                        waIntent.setPackage(ResourceUtils.getString(R.string.share_type_whatsapp))
                        try {
                            context.startActivity(waIntent)
                        } catch (e: Exception) {
                            ToastUtils.show(ResourceUtils.getFormattedString(R.string.share_fail, ResourceUtils.getString(R.string.whatsapp)))
                        }
                    }, io.reactivex.functions.Consumer<Throwable> {
                        ToastUtils.show(ResourceUtils.getFormattedString(R.string.share_fail, ResourceUtils.getString(R.string.whatsapp)))
                    })
        }

        /**
         * Instagram receives only the image stream, with no EXTRA_TEXT, and its package name is
         * read through context.resources rather than ResourceUtils.
         */
        fun shareImageToInstagram(context: Context, imageUrl: String) {
            if (TextUtils.isEmpty(imageUrl)) return
            io.reactivex.Observable.fromCallable(Callable<File> {
                val temp: File = if (URLUtil.isHttpUrl(imageUrl)
                        || URLUtil.isHttpsUrl(imageUrl)
                        || imageUrl.startsWith(ContentResolver.SCHEME_ANDROID_RESOURCE)) {
                    File(QuasaToApplication.getAppContext().cacheDir, "/share/share.jpg").apply {
                        processAndSaveImage(imageUrl, this)
                    }
                } else File(imageUrl)
                temp
            }).subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(io.reactivex.functions.Consumer<File> { temp ->
                        val shareIntent = Intent(Intent.ACTION_SEND)
                        shareIntent.type = "image/*"
                        shareIntent.putExtra(Intent.EXTRA_STREAM, FileUriUtils.getProviderUri(context, temp))
                        shareIntent.setPackage(context.resources.getString(R.string.share_type_instagram))
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        try {
                            context.startActivity(shareIntent)
                        } catch (e: Exception) {
                            ToastUtils.show(ResourceUtils.getFormattedString(R.string.share_fail, ResourceUtils.getString(R.string.instagram)))
                        }
                    }, io.reactivex.functions.Consumer<Throwable> {
                        ToastUtils.show(ResourceUtils.getFormattedString(R.string.share_fail, ResourceUtils.getString(R.string.instagram)))
                    })
        }

        /**
         * The request's get() blocks until the bitmap arrives, which is why every caller runs this
         * inside fromCallable on the computation scheduler; an exception here propagates out to
         * the caller's error consumer.
         */
        private fun processAndSaveImage(imagePath: String, temp: File) {
            val bitmap: Bitmap = GlideSdk.getRequestManager(CommonUtils.getContext())
                    .asBitmap()
                    .load(imagePath)
                    .submit(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .get()
            // 竖图裁剪为居中的正方形
            val source: Bitmap? = if (bitmap.width < bitmap.height) {
                // Example: a 600x900 image is cropped from y offset (900-600)/2 = 150, keeping
                // rows 150 to 749 as a 600x600 square; for landscape or square images source is
                // the very same object as bitmap.
                Bitmap.createBitmap(bitmap, 0, (bitmap.height - bitmap.width) / 2, bitmap.width, bitmap.width)
            } else bitmap
            if (source != null) {
                val waterMark = ResourceUtils.getBitmap(R.drawable.water_mark)
                // The division by 3 is integer division before the float conversion. For a width
                // of 600 the mark is 200 px wide, and a 300x60 mark image scales to 200x40,
                // keeping its aspect ratio.
                val scale: Float = (source.width / 3).toFloat()
                val sw = (scale).toInt()
                val sh = (waterMark.height * (scale / waterMark.width)).toInt()
                val waterMarkScale = android.graphics.Bitmap.createScaledBitmap(waterMark, sw, sh, true)
                val result = BitmapUtils.addWatermarkBottomRight(source, waterMarkScale, 10, 16)
                // Once the JPEG is written to temp's absolute path, the scaled mark and the
                // composed result are no longer needed and are recycled.
                BitmapUtils.saveJpeg(result, temp.absolutePath)
                waterMarkScale.recycle()
                result.recycle()
            }
            // The cropped copy is recycled only when it is a separate bitmap from the loaded one;
            // when no crop happened, source and bitmap are the same object and are left alone.
            if (source != bitmap && source != null && !source.isRecycled()) {
                source.recycle()
            }
        }

        /**
         * No subscribeOn is applied, so Observable.just runs the whole chain, including the
         * blocking get(), on the calling thread, and returns only after the file is written or the
         * error is logged.
         */
        fun downloadAndSaveImage(imageUrl: String, temp: File, userName: String?) {
            io.reactivex.Observable.just(imageUrl).map<Bitmap> {
                GlideSdk.getRequestManager(CommonUtils.getContext())
                        .asBitmap()
                        .load(imageUrl)
                        .submit(Integer.MIN_VALUE, Integer.MIN_VALUE)
                        .get()
            }.map<Bitmap> {
                // A non-null userName becomes "@name"; if MediaWatermark.addWatermark returns
                // null, the unmarked bitmap is used so that a file is still saved.
                val target = MediaWatermark.addWatermark(it, if (userName != null) "@$userName" else null)
                if (target != null) {
                    return@map target
                }
                it
            }.subscribe(io.reactivex.functions.Consumer<Bitmap> { target ->
                BitmapUtils.saveJpeg(target, temp.absolutePath)
                // The saved bitmap, marked or not, is recycled through BitmapUtils2 right after
                // the JPEG is written.
                BitmapUtils2.recycle(target)
            } ,
                    io.reactivex.functions.Consumer<Throwable> {
                // Load or watermark failures are only logged at verbose level; no file is written
                // and nothing is reported to the caller.
                LogUtils.verbose("", it.message)
            })
        }

        /**
         * getPackageInfo throws NameNotFoundException for a package that is not installed; the
         * catch prints the trace and yields null, which maps to false. Only that exception is
         * caught.
         */
        fun isPackageInstalled(context: Context, packageName: String): Boolean {
            val pi: PackageInfo? = try {
                context.packageManager.getPackageInfo(packageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                null
            }
            if (pi != null) {
                return true
            }
            return false
        }
    }

}
