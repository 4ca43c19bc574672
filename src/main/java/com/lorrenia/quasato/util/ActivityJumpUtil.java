/*
 * Static navigation helpers that open app screens, either by building an explicit Intent with
 * extras or by passing a link built with SmLinks to DeepLinkHandler.openUrlIfNetworkAvailable.
 * Most explicit-intent helpers end in startActivitySafely, which skips a null context, adds
 * FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, and swallows
 * ActivityNotFoundException. A few helpers pass state outside the Intent:
 * AlbumAddActivity.pendingCallback, GiftRankActivity.RankDataHolder, and values read from
 * AppPreferences and UserManager. Each extra key is a string literal that the receiving screen has
 * to read under exactly the same name and type.
 */
package com.lorrenia.quasato.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;

import com.quasato.lorrenia.capturefacade.bean.CaptureImageDraftInfo;
import com.quasato.lorrenia.capturefacade.bean.CaptureInfo;
import com.quasato.lorrenia.capturefacade.bean.CaptureVideoDraftInfo;
import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.SmLinks;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.recorder.recorderlib.preview.ui.SongEditActivity;
import com.lorrenia.recorderinterfacelib.bean.PublishMediaBean;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.activity.AlreadyVipActivity;
import com.lorrenia.quasato.activity.ClearRecordingCacheActivity;
import com.lorrenia.quasato.activity.MainActivity;
import com.lorrenia.quasato.activity.SingerSongListActivity;
import com.lorrenia.quasato.activity.NewMostSongsActivity;
import com.lorrenia.quasato.activity.SingSongDetailActivity;
import com.lorrenia.quasato.activity.SortArtistActivity;
import com.lorrenia.quasato.album.AlbumActivity;
import com.lorrenia.quasato.album.AlbumAddActivity;
import com.lorrenia.quasato.bean.RecordingActivityBean;
import com.lorrenia.quasato.common.AppPreferences;
import com.lorrenia.quasato.common.logconfig.IntentSourceHelper;
import com.lorrenia.quasato.connect.activity.ContactsFriendActivity;
import com.lorrenia.quasato.connect.activity.ThirdPartyFriendActivity;
import com.lorrenia.quasato.detail.StandVideoActivity;
import com.lorrenia.quasato.discover.CollabChartActivity;
import com.lorrenia.quasato.discover.ContestActivity;
import com.lorrenia.quasato.discover.FriendChartActivity;
import com.lorrenia.quasato.discover.PictureChartActivity;
import com.lorrenia.quasato.discover.UserChartActivity;
import com.lorrenia.quasato.discover.WorkChartActivity;
import com.lorrenia.quasato.discover.recordings.PictureItemParcel;
import com.lorrenia.quasato.discover.recordings.RecordingList;
import com.lorrenia.quasato.discover.recordings.RecordingsCard;
import com.lorrenia.quasato.discover.recordings.RecordingsEntry;
import com.lorrenia.quasato.discover.recordings.RecordingsParcel;
import com.lorrenia.quasato.discover.recordings.UserCard;
import com.lorrenia.quasato.discover.recordings.UserDetail;
import com.lorrenia.quasato.discover.recordings.UserEntry;
import com.lorrenia.quasato.discover.recordings.UserParcel;
import com.lorrenia.quasato.general.album.AlbumMode;
import com.lorrenia.quasato.general.bean.PublishRecordBean;
import com.lorrenia.quasato.general.bean.Recordings;
import com.lorrenia.quasato.general.bean.SMMediaBean;
import com.lorrenia.quasato.general.bean.UserAlbum;
import com.lorrenia.quasato.general.bean.tweet.TweetBean;
import com.lorrenia.quasato.general.bean.tweet.VideoRespBean;
import com.lorrenia.quasato.guide.GuideVersionAc;
import com.lorrenia.quasato.live.activity.GiftRankActivity;
import com.lorrenia.quasato.live.activity.StarLightRankActivity;
import com.lorrenia.quasato.lofter.post.activity.PicassoActivity;
import com.lorrenia.quasato.profile.ProfileActivity;
import com.lorrenia.quasato.profile.newentrance.activity.DraftsActivity;
import com.lorrenia.quasato.profile.profiletab.activity.ProfileTabAlbumActivity;
import com.lorrenia.quasato.profile.search.ProfileSearchActivity;
import com.lorrenia.quasato.profile.starlight.activity.ProfileGiftRankActivity;
import com.lorrenia.quasato.publish.PublishFailedActivity;
import com.lorrenia.quasato.publish.SaveLocalPostActivity;
import com.lorrenia.quasato.recommend.SMSongsRecommendActivity;
import com.lorrenia.quasato.share.InviteCollabActivity;
import com.lorrenia.quasato.share.InviteVocalChallengeActivity;
import com.lorrenia.quasato.share.ShareRecordActivity;
import com.lorrenia.quasato.share.SuperStarSongActivity;
import com.lorrenia.quasato.sing.activity.CategorySongListActivity;
import com.lorrenia.quasato.sing.activity.SortSingersActivity;
import com.lorrenia.quasato.trend.subpage.billboard.SelectAreaActivity;
import com.lorrenia.quasato.tweet.model.TweetContainerBean;
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.checkIn.CheckInActivity;
import com.lorrenia.quasato.user.connect.ConnectUtil;
import com.lorrenia.quasato.user.guide.NuxGuideFriendsActivity;
import com.lorrenia.quasato.user.guide.NuxLanguageActivity;
import com.lorrenia.quasato.user.login.LoginPageActivity;
import com.lorrenia.quasato.user.tourist.RxLoginHelper;
import com.lorrenia.quasato.vocalchallengeinterface.bean.VocalChallengeInviteData;
import com.lorrenia.quasato.web.WebPage;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static methods and no fields. Key names such as "data", "logBean", "userId" and
 * "from" are repeated as literals per method, so renaming one means changing every sender and the
 * receiving screen together.
 */
public class ActivityJumpUtil {

    /**
     * Wraps title and url into a playlist-song link through SmLinks.playlistSong, with null as the
     * third argument. A null context returns before any link is built.
     */
    public static void openUrl(Context context, String title, String url) {
        if (context == null) {
            return;
        }
        DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(context, SmLinks.playlistSong(title, url, null));
    }

    /**
     * WorkChartActivity receives three different payload types under the same "data" key, and
     * data_type tells them apart: 3 is a RecordingList, 1 is a RecordingsEntry and 2 is a
     * RecordingsCard. The receiver has to read data_type before it casts "data".
     */
    public static void openWorkChartType3(Context context, RecordingList data, LogRecordBean logBean) {
        Intent intent = new Intent(context, WorkChartActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("data_type", 3);
        intent.putExtra("logBean", logBean);
        startActivitySafely(context, intent);
    }

    /**
     * Same screen and keys as openWorkChartType3, but data_type 1 marks the extra as a
     * RecordingsEntry.
     */
    public static void openWorkChartType1(Context context, RecordingsEntry data, LogRecordBean logBean) {
        Intent intent = new Intent(context, WorkChartActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("data_type", 1);
        intent.putExtra("logBean", logBean);
        startActivitySafely(context, intent);
    }

    /**
     * PictureChartActivity gets no data_type extra, because it is only ever sent a
     * PictureItemParcel here.
     */
    public static void openPictureChart(Context context, PictureItemParcel data, LogRecordBean logBean) {
        Intent intent = new Intent(context, PictureChartActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("logBean", logBean);
        startActivitySafely(context, intent);
    }

    /**
     * data_type 2 marks the "data" extra as a RecordingsCard for WorkChartActivity.
     */
    public static void openWorkChartType2(Context context, RecordingsCard data, LogRecordBean logBean) {
        Intent intent = new Intent(context, WorkChartActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("data_type", 2);
        intent.putExtra("logBean", logBean);
        startActivitySafely(context, intent);
    }

    /**
     * Opens the collab chart with a RecordingsParcel under "data" and the log bean under
     * "logBean", the same key pair the other chart screens use.
     */
    public static void openCollabChart(Context context, RecordingsParcel data, LogRecordBean logBean) {
        Intent intent = new Intent(context, CollabChartActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("logBean", logBean);
        startActivitySafely(context, intent);
    }

    public static void openUserChart(Context context, UserDetail data, LogRecordBean logBean) {
        Intent intent = new Intent(context, UserChartActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("logBean", logBean);
        startActivitySafely(context, intent);
    }

    // 排行榜跳转
    public static void openProfileGiftRank(Context context, String userId, int type) {
        // The caller's type is passed through unchanged as rank_type. There is no null check here,
        // so a null context is only caught inside startActivitySafely.
        Intent intent = new Intent(context, ProfileGiftRankActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("rank_type", type);
        startActivitySafely(context, intent);
    }

    /**
     * 跳转排行榜但是带的有分区参数
     */
    public static void openProfileGiftRankWithCategory(Context context, String userId, int type, String categoryTitle, String categoryID) {
        Intent intent = new Intent(context, ProfileGiftRankActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("rank_type", type);
        intent.putExtra("category_title", categoryTitle); // 分区名
        // The category id is stored under the key gift_rank_count, so the receiving screen must
        // read that key to get it.
        intent.putExtra("gift_rank_count", categoryID); // 分区ID
        startActivitySafely(context, intent);
    }

    /**
     * Opens the friend chart with a UserParcel under "data" and the log bean under "logBean".
     */
    public static void openFriendChart(Context context, UserParcel data, LogRecordBean logBean) {
        Intent intent = new Intent(context, FriendChartActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("logBean", logBean);
        startActivitySafely(context, intent);
    }

    /**
     * Shared launcher for most helpers here. It returns quietly on a null context or intent and
     * catches only ActivityNotFoundException. Any other exception thrown by startActivity, such as
     * a SecurityException, still reaches the caller.
     */
    private static void startActivitySafely(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context
        // such as the application context. An Activity context keeps the new screen in its own
        // task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException error) {
            error.printStackTrace();
        }
    }

    /**
     * Returns true only when startActivity returns without an exception. It returns false for a
     * null context or uri, when no installed app handles ACTION_VIEW for the parsed Uri, or on any
     * other exception. Unlike startActivitySafely, it reports the outcome to the caller.
     */
    public static boolean openUri(Context context, String uri) {
        if (context != null && uri != null) {
            try {
                Uri intentUri = Uri.parse(uri);
                Intent intent = new Intent(Intent.ACTION_VIEW, intentUri);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException error) {
                LogUtils.verbose("ActivityJumpUtil", error.getMessage());
                return false;
            } catch (Exception error) {
                LogUtils.verbose("ActivityJumpUtil", error.getMessage());
                return false;
            }
        } else {
            return false;
        }
    }

    // Song Detail
    public static void openSongDetailWithPlaylist(Context context, String songName, String songId, String sourceName, String sourcePlayList) {
        // The four overloads below all funnel into openSongDetailFull with from set to 0. They
        // differ only in the source name and playlist they pass. For example, openSongDetail(ctx,
        // "A", "42", "Search") yields songName A, songId 42, from_int 0 and KEY_SOURCENAME Search,
        // with no source_play_list extra because "" counts as empty.
        openSongDetailFull(context, songName, songId, 0, sourceName, sourcePlayList);
    }

    public static void openSongDetail(Context context, String songName, String songId, String sourceName) {
        openSongDetailFull(context, songName, songId, 0, sourceName, "");
    }

    public static void openSongDetailDefault(Context context, String songName, String songId) {
        openSongDetailFull(context, songName, songId, 0, null, "");
    }

    public static void openSongDetailFrom(Context context, String songName, String songId, int type) {
        // Checks the context itself, then opens the detail with from 0, no source name and no
        // playlist.
        if (context == null) {
            return;
        }
        openSongDetailFull(context, songName, songId, 0, null, "");
    }

    /**
     * Builds the explicit Intent for SingSongDetailActivity. The two optional source extras are
     * added only when non-empty.
     */
    public static void openSongDetailFull(Context context, String songName, String songId, int from, String sourceName, String sourcePlayList) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, SingSongDetailActivity.class);
        intent.putExtra("songName", songName);
        intent.putExtra("songId", songId);
        intent.putExtra("from_int", from);
        // A null or empty sourceName leaves the key out entirely, so the receiver sees a missing
        // extra rather than an empty string.
        if (!StringUtils.isEmpty(sourceName)) {
            intent.putExtra("KEY_SOURCENAME", sourceName);
        }
        if (!StringUtils.isEmpty(sourcePlayList)) {
            intent.putExtra("source_play_list", sourcePlayList);
        }
        startActivitySafely(context, intent);
    }

    public static void openSongDetailWithFrom(Context context, String songName, String songId, int from) {
        // Unlike openSongDetailFull, this goes through a deep link built by openUrlWithParams,
        // with warmUpOnly false and no fromPage.
        openUrlWithParams(context, songName, songId, from, false, "");
    }

    /**
     * Builds a singer-song link from title, url, from and warmUpOnly. Returns without doing
     * anything on a null context.
     */
    public static void openUrlWithParams(Context context, String title, String url, int from, boolean warmUpOnly, String fromPage) {
        if (context == null) {
            return;
        }
        String url2open = SmLinks.singerSong(title, url, from, warmUpOnly);
        // The from-page source is appended by IntentSourceHelper only when fromPage is non-empty,
        // so "" or null leaves the link as SmLinks built it.
        if (!StringUtils.isEmpty(fromPage)) {
            url2open = IntentSourceHelper.appendFromPageSource(url2open, fromPage);
        }
        DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(context, url2open);
    }

    // The artist's song list: "from" is read back as a string by SingerSongListActivity.
    public static void openArtist(Context context, String name, String artistId, int from) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, SingerSongListActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("singerId", artistId);
        intent.putExtra("from", String.valueOf(from));
        startActivitySafely(context, intent);
    }

    // Sort Artist
    public static void openSortArtist(Context context, String title, String url) {
        if (context == null) {
            return;
        }
        // actionTitle and actionUrl are the same keys openSortSingers sends to
        // SortSingersActivity.
        Intent intent = new Intent(context, SortArtistActivity.class);
        intent.putExtra("actionTitle", title);
        intent.putExtra("actionUrl", url);
        startActivitySafely(context, intent);
    }

    // Check In
    public static void openCheckIn(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, CheckInActivity.class);
        startActivitySafely(context, intent);
    }

    public static void openPresetUrl(Context context) {
        if (context == null) {
            return;
        }
        // Takes no arguments beyond the context: the link comes entirely from
        // SmLinks.thirdParty().
        DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(context, SmLinks.thirdParty());
    }

    // ThirdPartyFriends
    public static void openThirdPartyFriends(Context context, ConnectUtil.ConnectPlatform platform) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, ThirdPartyFriendActivity.class);
        // The cast picks the putExtra(String, Parcelable) overload. At runtime the platform value
        // must implement Parcelable, or the cast throws ClassCastException.
        intent.putExtra("type", (Parcelable) platform);
        startActivitySafely(context, intent);
    }

    public static void openPageByKey(Context context, String key) {
        if (context == null) {
            return;
        }
        // The key is handed to SmLinks.followers to build the link, so its format is whatever that
        // builder expects.
        DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(context, SmLinks.followers(key));
    }

    public static void openLinkPage(Context context, String pageUrl) {
        if (context == null) {
            return;
        }
        // The page url is handed to SmLinks.followees, not opened as is.
        DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(context, SmLinks.followees(pageUrl));
    }


    // Contacts Friends
    public static void openContactsFriends(Context context) {
        if (context == null) {
            return;
        }
        // Builds the Intent inline with no extras and launches it through startActivitySafely.
        startActivitySafely(context, new Intent(context, ContactsFriendActivity.class));
    }

    // Main Page
    public static void openMain(Context context) {
        if (context == null) {
            return;
        }
        startActivitySafely(context, new Intent(context, MainActivity.class));
    }

    // Main Page clear all
    public static void openMainClearTask(Context context) {
        if (context == null) {
            return;
        }
        // Bypasses startActivitySafely so the flags set below are used exactly as written.
        Intent mainIntent = new Intent(context, MainActivity.class);
        // setFlags replaces any existing flags. NEW_TASK together with CLEAR_TASK finishes every
        // activity in the target task and makes MainActivity its new root, and NEW_TASK also lets
        // this work from a non-Activity context.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            context.startActivity(mainIntent);
        } catch (ActivityNotFoundException error) {
            error.printStackTrace();
        }
    }

    // Login Page
    public static void openLoginPage(Context context, String url) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, LoginPageActivity.class);
        // The deep_link_url extra is added only for a non-empty url, so a login started with null
        // or "" carries no such key.
        if (!TextUtils.isEmpty(url)) {
            intent.putExtra("deep_link_url", url);
        }
        startActivitySafely(context, intent);
    }

    public static void openNewMostSongs(Context context, int type) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, NewMostSongsActivity.class);
        // The int type is sent under SONG_TYPE_KEY. No value range is checked here.
        intent.putExtra("SONG_TYPE_KEY", type);
        startActivitySafely(context, intent);
    }

    public static void openShareRecord(Context context, String id, PublishRecordBean bean, RecordingActivityBean resource) {
        if (context == null) {
            return;
        }
        // ShareRecordActivity and SuperStarSongActivity are sent identical extras: id, the
        // PublishRecordBean under "bean", and the RecordingActivityBean under "activity_infor".
        Intent intent = new Intent(context, ShareRecordActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("bean", bean);
        intent.putExtra("activity_infor", resource);
        startActivitySafely(context, intent);
    }

    public static void openSuperStarSong(Context context, String id, PublishRecordBean bean, RecordingActivityBean resource) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, SuperStarSongActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("bean", bean);
        intent.putExtra("activity_infor", resource);
        startActivitySafely(context, intent);
    }

    public static void openInviteCollab(Context context, String id, PublishRecordBean bean) {
        if (context == null) {
            return;
        }
        // Same id and bean keys as the share screens, but with no activity_infor extra.
        Intent intent = new Intent(context, InviteCollabActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("bean", bean);
        startActivitySafely(context, intent);
    }

    /**
     * Navigation happens only when a media bean is stored. In that case the stored bean is cleared
     * first and then MainActivity opens; with nothing stored, the method does nothing at all.
     */
    public static void resetMediaAndOpenMain(Context context) {
        if (context == null) {
            return;
        }
        AppPreferences appPreferences = QuasaToApplication.getAppComponent().getCommonUtils();
        if (appPreferences.getSmMediaBean() != null) {
            appPreferences.setSmMediaBean(null);
            openMain(context);
        }
    }

    /**
     * Only video media opens the editor; a non-video bean is ignored. oriBean must be non-null,
     * because isVideo() is called without a check.
     */
    public static void openPublishVideoPreview(Context context, PublishMediaBean oriBean) {
        if (oriBean.isVideo()) {
            PicassoActivity.openPublishMedia(context, oriBean);
        }
    }

    public static void openPicassoImageDraft(Context context, CaptureImageDraftInfo imageDraftInfo) {
        // Passes null for the image list; openPicassoImageDraftWithImages is the variant that
        // supplies one.
        PicassoActivity.openImageDraft(context, imageDraftInfo, null);
    }

    public static void openPicassoImageDraftWithImages(Context context, CaptureImageDraftInfo imageDraftInfo, List<String> images) {
        PicassoActivity.openImageDraft(context, imageDraftInfo, images);
    }

    public static void openPicassoCapture(Context context, CaptureInfo imageInfo) {
        PicassoActivity.openCapture(context, imageInfo);
    }

    public static void openPicassoVideoDraft(Context context, CaptureVideoDraftInfo videoDraftInfo) {
        PicassoActivity.openVideoDraft(context, videoDraftInfo);
    }

    // Abum
    public static void openCurrentUserAlbum(Context context, AlbumMode mode) {
        String userId = QuasaToApplication.getAppComponent().getCommonUtils().getAccessToken();
        openAlbum(context, userId, mode);
    }

    /**
     * The user id goes under param_user_id and the AlbumMode under param_extra.
     */
    public static void openAlbum(Context context, String userId, AlbumMode mode) {
        Intent intent = new Intent(context, AlbumActivity.class);
        intent.putExtra("param_user_id", userId);
        intent.putExtra("param_extra", mode);
        startActivitySafely(context, intent);
    }

    public static void openProfileAlbumPhotos(Context context, List<UserAlbum.UserAlbumPhoto> dataList, UserAlbum.UserAlbumPhoto photo) {
        Intent intent = new Intent(context, ProfileTabAlbumActivity.class);
        // The cast requires dataList to actually be an ArrayList at runtime; any other List
        // implementation throws ClassCastException here.
        intent.putParcelableArrayListExtra("param_user_photo_list", (ArrayList<? extends Parcelable>) dataList);
        // The photo to show first is sent separately from the list under param_user_photo_to_show.
        intent.putExtra("param_user_photo_to_show", photo);
        startActivitySafely(context, intent);
    }

    public static void openPublishFailed(Context context) {
        Intent intent = new Intent(context, PublishFailedActivity.class);
        startActivitySafely(context, intent);
    }

    // Profile
    public static void openProfile(Context context, String userId, LogRecordBean logRecordBean) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, ProfileActivity.class);
        intent.putExtra("logBean", logRecordBean);
        intent.putExtra("userId", userId);
        startActivitySafely(context, intent);
    }

    public static void openSelectArea(Context context, boolean areaSong, int requestcode, String locatefamilyId) {
        if (context == null) {
            return;
        }
        // startActivityForResult exists only on Activity, so a non-Activity context opens nothing
        // and the call returns without a result. The result comes back to the calling Activity's
        // onActivityResult with requestcode.
        if (context instanceof Activity) {
            Intent intent = new Intent(context, SelectAreaActivity.class);
            // Here "from" carries a boolean, whereas openArtist sends a string under the same key
            // name to a different screen.
            intent.putExtra("from", areaSong);
            intent.putExtra("familyId", locatefamilyId);
            ((Activity) context).startActivityForResult(intent, requestcode);
        }
    }

    public static void openProfileById(Context context, String userId) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, ProfileActivity.class);
        intent.putExtra("userId", userId);
        startActivitySafely(context, intent);
    }

    public static void openStaticPage(Context context) {
        // Opens the default VIP recharge link from SmLinks.Builder. Unlike most helpers, it does
        // no null check of its own.
        DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(context, SmLinks.Builder.vipRechargeDefault());
    }

    public static void openVipPage(Context context) {
        // With no current user nothing opens. A VIP user gets AlreadyVipActivity, and everyone
        // else gets the recharge page from openStaticPage.
        if (null == UserManager.INSTANCE.getCurrentUser())
            return;
        if (UserManager.INSTANCE.isVip())
            startActivitySafely(context, new Intent(context, AlreadyVipActivity.class));
        else
            openStaticPage(context);
    }

    public static void openSaveLocalPost(Context context, long recordingId) {
        Intent intent = new Intent(context, SaveLocalPostActivity.class);
        // The recording id travels as a long under key_recording_id, the same key openSongEdit
        // uses, so the receiver must read it with a long getter.
        intent.putExtra("key_recording_id", recordingId);
        startActivitySafely(context, intent);
    }

    public static void openSongEdit(Context context, long recordingId) {
        Intent intent = new Intent(context, SongEditActivity.class);
        intent.putExtra("key_recording_id", recordingId);
        startActivitySafely(context, intent);
    }

    public static void openClearRecordingCache(Context context) {
        startActivitySafely(context, new Intent(context, ClearRecordingCacheActivity.class));
    }

    /**
     * 新建专辑界面，不使用切换动画
     *
     * @param callback 接口针对传递过来
     */
    public static void openAlbumAdd(Context context, AlbumAddActivity.AlbumAddCallback callback) {
        // The callback is passed through a static field because an object with behavior cannot go
        // into Intent extras. It is assigned before the start so it is already in place when the
        // new screen runs.
        AlbumAddActivity.pendingCallback = callback;
        startActivitySafely(context, new Intent(context, AlbumAddActivity.class));
        // Calling overridePendingTransition(0, 0) right after starting the activity turns off the
        // opening animation. Only an Activity has this method, so other contexts keep the default
        // transition.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }


    /**
     * 打开VideoFeed
     *
     * @param tweetId 为 null 时使用 bean 中的 TweetId
     * @param bean    转发类型时打开被转发的内容
     */
    public static void openStandVideo(Context context, String tweetId, TweetContainerBean bean, TweetTrendLogBean source, String mediaBean) {
        // Returns when there is neither a tweetId nor a tweet inside the bean. The next line also
        // returns on a null bean, so a bean is required even when tweetId is given.
        if (tweetId == null && (bean == null || bean.getTweetBean() == null)) return;
        if (bean == null) return;
        TweetBean tweetBean = bean.getTweetBean();
        TweetContainerBean targetTweetBean = null;
        // For a repost, the screen receives a new container wrapping the reposted tweet, with
        // empty strings for the first two fields. tweetBean becomes the reposted tweet, so the
        // video check and any id fallback below use the reposted tweet.
        if (tweetBean != null && "repost".equals(tweetBean.getTweetType())) {
            TweetBean repostBean = bean.getTweetBean().getRepost();
            targetTweetBean = new TweetContainerBean("", "", repostBean, null);
            tweetBean = repostBean;
        } else {
            targetTweetBean = bean;
        }

        // Reached with null when the bean holds no tweet, or when a repost's getRepost() returns
        // null. In both cases nothing opens.
        if (tweetBean == null) return;
        // If no tweetId was given, the tweet's id is used. For a repost, that is the reposted
        // tweet's id, not the reposting one's.
        if (tweetId == null) tweetId = tweetBean.getTweetId();
        // The screen launches only when the chosen tweet has at least one video. For a repost it
        // receives the newly built wrapper, not the original container.
        if (tweetBean.getVideos() != null && tweetBean.getVideos().size() > 0) {
            VideoRespBean videoRespBean = tweetBean.getVideos().get(0);
            StandVideoActivity.Companion.launch(context, tweetId, targetTweetBean, source, mediaBean);
        }

    }

    public static void openIncomePage(Context context, String url) {
        // The url is logged before the checks, so empty or null urls are logged too.
        LogUtils.warn("ActivityJumpUtil", "Jump to income page, url:" + url);
        // A null context or an empty url opens nothing; otherwise the url goes to WebPage.start.
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        WebPage.start(context, url);
    }

    public static void openWalletOrDiamonds(Context context, int type) {
        AppPreferences appPreferences = QuasaToApplication.getAppComponent().getCommonUtils();
        // The recharge web page is used only when recharge is enabled and a non-empty recharge url
        // is stored. Otherwise the in-app recharge deep link from SmLinks.recharge() opens
        // instead.
        if (appPreferences.isRechargeEnabled() && !TextUtils.isEmpty(appPreferences.getRechargeUrl())) {
            openIncomePage(context, appPreferences.getRechargeUrl());
        } else {
            LogUtils.warn("ActivityJumpUtil", "Jump to diamonds!!!");
            DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(context, SmLinks.recharge());
        }
    }


    /**
     * sourceName:  歌曲来源
     */
    public static void openSongsRecommend(Context context, SMMediaBean smMediaBean, String sourceName) {
        Intent intent = new Intent(context, SMSongsRecommendActivity.class);
        // Sets the class loader used when the extras are unparceled, so the SMMediaBean can be
        // rebuilt with its own class's loader.
        intent.setExtrasClassLoader(SMMediaBean.class.getClassLoader());
        intent.putExtra("KEY_SOURCENAME", sourceName);

        // The key "container data" contains a space and must match the receiver character for
        // character.
        intent.putExtra("container data", smMediaBean);
        startActivitySafely(context, intent);
    }

    public static void openDrafts(Context context) {
        Intent intent = new Intent(context, DraftsActivity.class);
        context.startActivity(intent);
    }


    public static void openContestIfAllowed(final Context context, final String from) {
        // RxLoginHelper is asked for a login with false and null. The contest screen opens later,
        // when the result is emitted, so this method returns before any navigation happens.
        RxLoginHelper rxLoginHelper = new RxLoginHelper(context);
        rxLoginHelper.requestLogin(false, null).subscribe(loginSuccess ->
                openContest(context, from, loginSuccess)
        );
    }

    /**
     * Opens ContestActivity only when the emitted value is true; a false login result leaves the
     * user where they are. The from value is sent under SOURCE.
     */
    private static void openContest(Context context, String from, Boolean loginSuccess) throws Exception {
        if (loginSuccess) {
            Intent intent = new Intent(context, ContestActivity.class);
            intent.putExtra("SOURCE", from);
            startActivitySafely(context, intent);
        }
    }

    public static void openHotSongs(Context context) {
        // Opens the library tab through a link built with the literal tab name "Hot".
        DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(context, SmLinks.libraryTab("Hot"));
    }

    public static void openGuideVersion(Context context) {
        // Opens GuideVersionAc with no extras through startActivitySafely.
        startActivitySafely(context, new Intent(context, GuideVersionAc.class));
    }

    /**
     * 跳转排行榜
     */
    public static void openStarRankPage(Context context, String userId, UserCard rankData, int isLiving) {
        // The userId is logged before the check, so empty ids also appear in the log.
        LogUtils.warn("ActivityJumpUtil", "Jump to star ranking!!!userId=" + userId);
        // An empty userId opens nothing. Otherwise StarLightRankActivity gets rank_type 1, the
        // UserCard under "data", and the int isLiving under "from".
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        Intent intent = new Intent(context, StarLightRankActivity.class);
        intent.putExtra("data", rankData);
        intent.putExtra("rank_type", 1);
        intent.putExtra("userId", userId);
        intent.putExtra("from", isLiving);
        startActivitySafely(context, intent);
    }

    /**
     * Sends to the same StarLightRankActivity as openStarRankPage, but with rank_type 2 and a
     * UserEntry as "data". An empty userId opens nothing.
     */
    public static void openWealthRankPage(Context context, String userId, UserEntry rankData, int isLiving) {
        LogUtils.warn("ActivityJumpUtil", "Jump to wealth ranking!!!userId=" + userId);
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        Intent intent = new Intent(context, StarLightRankActivity.class);
        intent.putExtra("data", rankData);
        intent.putExtra("rank_type", 2);
        intent.putExtra("userId", userId);
        intent.putExtra("from", isLiving);
        startActivitySafely(context, intent);
    }

    public static void openRecordingGiftRank(Context context, String userId, String recordingId, Recordings data, Recordings.StarBean starBean, int isLiving) {
        LogUtils.warn("ActivityJumpUtil", "Jump to recording gift rank!!!");
        Intent intent = new Intent(context, GiftRankActivity.class);
        intent.putExtra("recordingId", recordingId);
        intent.putExtra("userId", userId);
        intent.putExtra("from", isLiving);
        // The recording data and star bean are handed over through the RankDataHolder singleton
        // rather than extras. They are stored before the start so the screen can read them once it
        // runs.
        GiftRankActivity.RankDataHolder.getInstance().setData(data, starBean);
        startActivitySafely(context, intent);
    }

    public static void openNuxLanguage(Context context, String url) {
        Intent intent = new Intent(context, NuxLanguageActivity.class);
        // The url is sent under next_step, and nothing checks it for null or empty.
        intent.putExtra("next_step", url);
        startActivitySafely(context, intent);
    }

    public static void openVocalChallengeInvite(Context context, VocalChallengeInviteData data) {
        final Intent intent = new Intent(context, InviteVocalChallengeActivity.class);
        // The invite data goes under key_vocal_challenge_invite_data and must be a type putExtra
        // accepts.
        intent.putExtra("key_vocal_challenge_invite_data", data);
        startActivitySafely(context, intent);
    }

    public static void openNuxGuideFriends(Context context) {
        startActivitySafely(context, new Intent(context, NuxGuideFriendsActivity.class));
    }


    // Sort Singers
    public static void openSortSingers(Context context, String title, String url, String sourceName) {

        // Uses the same actionTitle and actionUrl keys as openSortArtist, but starts a different
        // screen.
        Intent intent = new Intent(context, SortSingersActivity.class);
        intent.putExtra("actionTitle", title);
        intent.putExtra("actionUrl", url);
        // A non-empty sourceName is stored under source_play_list, the key openSongDetailFull uses
        // for its playlist value.
        if (!StringUtils.isEmpty(sourceName)) {
            intent.putExtra("source_play_list", sourceName);
        }
        startActivitySafely(context, intent);
    }

    //Category Song List
    public static void openCategorySongList(Context context, String title, String cateId, String sourceName) {
        Intent intent = new Intent(context, CategorySongListActivity.class);
        intent.putExtra("actionTitle", title);
        // The category id goes under category_id. actionTitle and the optional source_play_list
        // follow the same pattern as openSortSingers.
        intent.putExtra("category_id", cateId);
        if (!StringUtils.isEmpty(sourceName)) {
            intent.putExtra("source_play_list", sourceName);
        }
        startActivitySafely(context, intent);
    }

    //Profile Search Activity
    public static void openProfileSearch(Context context, String uid) {
        Intent intent = new Intent(context, ProfileSearchActivity.class);
        // The uid is sent under the same "userId" key the profile screens use.
        intent.putExtra("userId", uid);
        startActivitySafely(context, intent);
    }


}
