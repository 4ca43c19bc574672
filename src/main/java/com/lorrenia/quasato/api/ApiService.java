/*
 * Declares the app's HTTP API as a Retrofit interface: Retrofit builds a proxy from it, and each
 * method's annotations become one request whose reply is converted into the declared type. Replies
 * come back as a Retrofit Call that the caller executes or enqueues, an RxJava Observable, or a
 * Single, and nothing goes over the wire until the Call runs or the stream is subscribed. Each
 * fixed path begins with /api/v17/android/smd/{language}/phone/{density}; methods with language
 * and density @Path parameters fill those segments per call, and methods annotated @Url skip the
 * template and fetch whatever URL the caller passes. Request hints travel as headers (OpApiName,
 * OpAutoRetry with its backoff and max-retry variants, supportQUIC), either fixed by @Headers or
 * passed per call through @Header parameters. The interface holds no state, so its methods can be
 * called in any order.
 */
package com.lorrenia.quasato.api;

import com.quasato.app.model.GetUserSongResponse;
import com.lorrenia.framework.network.converter.EmptyResponse;
import com.lorrenia.framework.network.converter.TypedBytes;
import com.lorrenia.framework.network.kit.ProgressRequestBody;
import com.lorrenia.framework.network.model.MedalResponseBean;
import com.lorrenia.quasato.activity.duet.DuetAggregateResponse;
import com.lorrenia.quasato.recording.ShowStatus;
import com.lorrenia.quasato.bean.AddProfileInfoBean;
import com.lorrenia.quasato.bean.ArtistList;
import com.lorrenia.quasato.bean.CategorySongListResponse;
import com.lorrenia.quasato.bean.ConetntLanguageConfigResponse;
import com.lorrenia.quasato.bean.ConfigBean;
import com.lorrenia.quasato.bean.ContentConfigBean;
import com.lorrenia.quasato.bean.CosCredentialBean;
import com.lorrenia.quasato.bean.CreateARecordingBean;
import com.lorrenia.quasato.bean.FavoriteBean;
import com.lorrenia.quasato.bean.H5ShareContent;
import com.lorrenia.quasato.bean.ImageGuideResponseBean;
import com.lorrenia.quasato.bean.IncomeConfigBean;
import com.lorrenia.quasato.bean.InviteCodeAnonymousResponse;
import com.lorrenia.quasato.bean.InviteCodeRequest;
import com.lorrenia.quasato.bean.InviteCodeResponse;
import com.lorrenia.quasato.bean.InviteCodeView;
import com.lorrenia.quasato.bean.LakhInvitedResponse;
import com.lorrenia.quasato.bean.LocationBean;
import com.lorrenia.quasato.bean.Media;
import com.lorrenia.quasato.bean.MediaRequest;
import com.lorrenia.quasato.bean.ModifyPasswordBean;
import com.lorrenia.quasato.bean.MuiltiPartFileUploadRequest;
import com.lorrenia.quasato.bean.MusicPlayListBean;
import com.lorrenia.quasato.bean.NotificationSetBean;
import com.lorrenia.quasato.bean.PinResult;
import com.lorrenia.quasato.bean.PlayListSongs;
import com.lorrenia.quasato.bean.PlayLists;
import com.lorrenia.quasato.bean.ProfileGiftRankBean;
import com.lorrenia.quasato.bean.PurchaseBean;
import com.lorrenia.quasato.bean.PurchaseSongResponse;
import com.lorrenia.quasato.bean.RechargeInfoBean;
import com.lorrenia.quasato.bean.RecordContainerBean;
import com.lorrenia.quasato.bean.RecordingActivityBean;
import com.lorrenia.quasato.bean.RecordingAvailable;
import com.lorrenia.quasato.bean.RecordingIsPublic;
import com.lorrenia.quasato.bean.RecordingJoined;
import com.lorrenia.quasato.bean.RecordingRelated;
import com.lorrenia.quasato.bean.RecordingUserStatus;
import com.lorrenia.quasato.bean.RegionsBean;
import com.lorrenia.quasato.bean.RequestBean.ContentLanguageRequest;
import com.lorrenia.quasato.bean.RequestBean.ContestCanvassRequest;
import com.lorrenia.quasato.bean.RequestBean.CreateRecordingRequest;
import com.lorrenia.quasato.bean.RequestBean.DeleteVocalRequest;
import com.lorrenia.quasato.bean.RequestBean.DislikeRequest;
import com.lorrenia.quasato.bean.RequestBean.FreeVipBean;
import com.lorrenia.quasato.bean.RequestBean.LiveReportBean;
import com.lorrenia.quasato.bean.RequestBean.NotificationReadRequest;
import com.lorrenia.quasato.bean.RequestBean.NotificationSetRequest;
import com.lorrenia.quasato.bean.RequestBean.OpenPromotionDialogBean;
import com.lorrenia.quasato.bean.RequestBean.OpenPromotionResponse;
import com.lorrenia.quasato.bean.RequestBean.PictureDetailRequest;
import com.lorrenia.quasato.bean.RequestBean.PostCommentRequest;
import com.lorrenia.quasato.bean.RequestBean.PostReplyCommentRequest;
import com.lorrenia.quasato.bean.RequestBean.PurchaseBeanRequest;
import com.lorrenia.quasato.bean.RequestBean.PurchaseSongModeRequest;
import com.lorrenia.quasato.bean.RequestBean.RecordingInviteBean;
import com.lorrenia.quasato.bean.RequestBean.RecordingThumbnailRequest;
import com.lorrenia.quasato.bean.RequestBean.ReportBean;
import com.lorrenia.quasato.bean.RequestBean.SMViewRequest;
import com.lorrenia.quasato.bean.RequestBean.ShareBean;
import com.lorrenia.quasato.bean.RequestBean.TipsBean;
import com.lorrenia.quasato.bean.RequestBean.TrackRequest;
import com.lorrenia.quasato.bean.RequestBean.TweetDetailRequest;
import com.lorrenia.quasato.bean.RequestBean.UpdateRecordingDescRequest;
import com.lorrenia.quasato.bean.RequestBean.ViewRequest;
import com.lorrenia.quasato.bean.SayHelloRequest;
import com.lorrenia.quasato.bean.SingArtistBean;
import com.lorrenia.quasato.bean.SongCategoriesResponse;
import com.lorrenia.quasato.bean.SongChart;
import com.lorrenia.quasato.bean.SongLiveRecommendResponse;
import com.lorrenia.quasato.bean.SongPartyRecommendBean;
import com.lorrenia.quasato.bean.SongRecommendBean;
import com.lorrenia.quasato.bean.SongsRecommendBannerBean;
import com.lorrenia.quasato.bean.StoreListBean;
import com.lorrenia.quasato.user.model.AvatarModel;
import com.lorrenia.quasato.bean.UploadBlacksRequest;
import com.lorrenia.quasato.bean.UploadMedia4CosBean;
import com.lorrenia.quasato.bean.UserNotifications;
import com.lorrenia.quasato.bean.VoteAlertResponse;
import com.lorrenia.quasato.bean.WebActivityBean;
import com.lorrenia.quasato.comment.bean.CommentBean;
import com.lorrenia.quasato.comment.bean.CommentItemBean;
import com.lorrenia.quasato.contentclassify.atuser.data.AtUserListModel;
import com.lorrenia.quasato.contentclassify.bgm.bean.RecordingVideoDetailResponseModel;
import com.lorrenia.quasato.contentclassify.bgm.bean.VideoGroupDetailResponseModel;
import com.lorrenia.quasato.contentclassify.category.model.CreateEntranceModel;
import com.lorrenia.quasato.contentclassify.category.model.TagDetailModel;
import com.lorrenia.quasato.contentclassify.topic.detail.TopicDetailResponseModel;
import com.lorrenia.quasato.contentclassify.topic.rank.TopicRankResponseModel;
import com.lorrenia.quasato.country.CountryInfo;
import com.lorrenia.quasato.country.CustomCountryCode;
import com.lorrenia.quasato.detail.bean.CommentDetailBean;
import com.lorrenia.quasato.detail.bean.ContentDetailRecommendList;
import com.lorrenia.quasato.detail.bean.FamilyMomentUpdateBean;
import com.lorrenia.quasato.detail.bean.RepostDetailBean;
import com.lorrenia.quasato.detail.bean.StickyBean;
import com.lorrenia.quasato.discover.bean.ContestBean;
import com.lorrenia.quasato.discover.bean.CountriesBean;
import com.lorrenia.quasato.discover.bean.DiscoverBean;
import com.lorrenia.quasato.general.bean.ArtistSingerBannerBean;
import com.lorrenia.quasato.general.bean.ArtistSongs;
import com.lorrenia.quasato.general.bean.Category;
import com.lorrenia.quasato.general.bean.FamilyCreateBean;
import com.lorrenia.quasato.general.bean.MedalEditRequest;
import com.lorrenia.quasato.general.bean.PhotoCreateBean;
import com.lorrenia.quasato.general.bean.PhotoCreateRequest;
import com.lorrenia.quasato.general.bean.PictureModel;
import com.lorrenia.quasato.general.bean.ProfileMedalBean;
import com.lorrenia.quasato.general.bean.Recordings;
import com.lorrenia.quasato.general.bean.RoomEditSongBean;
import com.lorrenia.quasato.general.bean.SearTopicResponse;
import com.lorrenia.quasato.general.bean.SearchAllBean;
import com.lorrenia.quasato.general.bean.SearchArtistsBean;
import com.lorrenia.quasato.general.bean.SearchOptions;
import com.lorrenia.quasato.general.bean.SearchSongsBean;
import com.lorrenia.quasato.general.bean.SearchTagBean;
import com.lorrenia.quasato.general.bean.SearchUser;
import com.lorrenia.quasato.general.bean.SongList;
import com.lorrenia.quasato.general.bean.TopicModel;
import com.lorrenia.quasato.general.bean.UserAlbum;
import com.lorrenia.quasato.general.bean.UsherBean;
import com.lorrenia.quasato.general.bean.tweet.TweetBean;
import com.lorrenia.quasato.general.list.PageResponse;
import com.lorrenia.quasato.growth.purse.PurseGuideConfig;
import com.lorrenia.quasato.growth.purse.PurseTaskRequest;
import com.lorrenia.quasato.growth.purse.TaskMsgBean;
import com.lorrenia.quasato.guide.family.bean.JoinFamilyGuideModel;
import com.lorrenia.quasato.guide.ktv.bean.KtvFriendStatusResponse;
import com.lorrenia.quasato.guide.ktv.bean.KtvGuideData;
import com.lorrenia.quasato.guide.newuser.bean.GuideFloatWindowBean;
import com.lorrenia.quasato.guide.newuser.bean.GuideVideoBean;
import com.lorrenia.quasato.live.bean.RankResp;
import com.lorrenia.quasato.live.bean.UserRankInfo;
import com.lorrenia.quasato.locker.domain.model.LockSuggest;
import com.lorrenia.quasato.lofter.detail.model.PictureDetailModel;
import com.lorrenia.quasato.lofter.post.model.GuideTopicModel;
import com.lorrenia.quasato.lofter.post.model.ImageTemplateModel;
import com.lorrenia.quasato.lofter.post.model.ImageTemplateResp;
import com.lorrenia.quasato.lofter.post.model.PublishImagePostModel;
import com.lorrenia.quasato.message.bean.AcceptFamilyRequestBean;
import com.lorrenia.quasato.message.bean.MessageAggregationResponseBean;
import com.lorrenia.quasato.message.bean.MessageLiveStatusResponseBean;
import com.lorrenia.quasato.message.bean.MessageNotificationBean;
import com.lorrenia.quasato.message.bean.MessageResponseBean;
import com.lorrenia.quasato.message.bean.UnReadNumModel;
import com.lorrenia.quasato.message.MessageCount;
import com.lorrenia.quasato.message.model.system.MessageFamilyApplicationModel;
import com.lorrenia.quasato.message.model.system.SystemFamilyModel;
import com.lorrenia.quasato.newdetail.model.AddCommentRequest;
import com.lorrenia.quasato.newdetail.model.ContentCommentListResp;
import com.lorrenia.quasato.newdetail.model.LikeCommentRequest;
import com.lorrenia.quasato.newdetail.model.UniComment;
import com.lorrenia.quasato.online.bean.BaseResponseBean;
import com.lorrenia.quasato.online.bean.PhotoListBean;
import com.lorrenia.quasato.online.bean.PhotoSuccessBean;
import com.lorrenia.quasato.pay.bean.KtvAndVipGuideModel;
import com.lorrenia.quasato.pay.bean.VipLevelInfoBean;
import com.lorrenia.quasato.playdetail.bean.RecordingVoteBean;
import com.lorrenia.quasato.playdetail.bean.VoteResultBean;
import com.lorrenia.quasato.profile.bean.BlockedUserResponseBean;
import com.lorrenia.quasato.profile.bean.FamilyInviteReq;
import com.lorrenia.quasato.profile.bean.FamilyInviteResp;
import com.lorrenia.quasato.profile.bean.GiftInfoBean;
import com.lorrenia.quasato.profile.bean.ProductsBean;
import com.lorrenia.quasato.profile.bean.ProfileAnimShowBeans;
import com.lorrenia.quasato.profile.bean.ProfileAnimationBeans;
import com.lorrenia.quasato.profile.bean.ProfileVideoShowBeans;
import com.lorrenia.quasato.profile.bean.RecordingRankDetailRspBean;
import com.lorrenia.quasato.profile.bean.UserProfileFamilyBean;
import com.lorrenia.quasato.profile.bean.UserRankRspBean;
import com.lorrenia.quasato.publish.edit.cover.CollabCoverResponseBean;
import com.lorrenia.quasato.push.ReportPushReceiveBean;
import com.lorrenia.quasato.recommendnotification.model.RecommendNotificationBean;
import com.lorrenia.quasato.reported.ReportReasonList;
import com.lorrenia.quasato.search.bean.SearchAllBeanM;
import com.lorrenia.quasato.search.bean.SearchHotKeywords;
import com.lorrenia.quasato.share.MissionDownloadInfo;
import com.lorrenia.quasato.share.info.PictureShareInfoModel;
import com.lorrenia.quasato.share.model.FriendModel;
import com.lorrenia.quasato.share.model.ShareCallbackReq;
import com.lorrenia.quasato.share.model.ShareCallbackResp;
import com.lorrenia.quasato.share.model.ShareDataModel;
import com.lorrenia.quasato.share.model.ShareInfoModel;
import com.lorrenia.quasato.share.model.ShareLongLink;
import com.lorrenia.quasato.share.model.ShareRecommendFamilyModel;
import com.lorrenia.quasato.share.model.ShareRecordingResultModel;
import com.lorrenia.quasato.share.model.ShareSMModel;
import com.lorrenia.quasato.share.model.ShareShortLink;
import com.lorrenia.quasato.share.model.SubFollowersModel;
import com.lorrenia.quasato.share.model.TopShareShareTipResp;
import com.lorrenia.quasato.share.model.TweetShareInfoModel;
import com.lorrenia.quasato.sing.bean.CollabTabBean;
import com.lorrenia.quasato.sing.bean.LibraryBean;
import com.lorrenia.quasato.sing.bean.LibrarySingRes;
import com.lorrenia.quasato.sing.bean.SongBean;
import com.lorrenia.quasato.task.bean.AwardsDataBean;
import com.lorrenia.quasato.task.bean.DataBean;
import com.lorrenia.quasato.trend.bean.FamilyMomentShieldRequest;
import com.lorrenia.quasato.trend.bean.FamilyMomentTopRequest;
import com.lorrenia.quasato.trend.bean.TrendResponseModel;
import com.lorrenia.quasato.trend.tabchannel.CountryListModel;
import com.lorrenia.quasato.tweet.model.TweetContainerBean;
import com.lorrenia.quasato.tweet.model.request.PostTweetReqBean;
import com.lorrenia.quasato.tweet.model.request.RepostTweetReqBean;
import com.lorrenia.quasato.user.connect.bean.ContactsConnectModel;
import com.lorrenia.quasato.user.connect.bean.ContactsInviteModel;
import com.lorrenia.quasato.user.connect.bean.FacebookConnectModel;
import com.lorrenia.quasato.user.connect.bean.GoogleConnectModel;
import com.lorrenia.quasato.user.connect.bean.GoogleInviteModel;
import com.lorrenia.quasato.user.connect.bean.InsideDataModel;
import com.lorrenia.quasato.user.connect.bean.InstagramConnectModel;
import com.lorrenia.quasato.user.connect.bean.InviteDataModel;
import com.lorrenia.quasato.user.connect.bean.ThirdPartyDataModel;
import com.lorrenia.quasato.user.connect.bean.TwitterConnectModel;
import com.lorrenia.quasato.user.connect.bean.TwitterInviteModel;
import com.lorrenia.quasato.user.model.BaseUserModel;
import com.lorrenia.quasato.user.model.DeviceModel;
import com.lorrenia.quasato.user.model.DeviceRequest;
import com.lorrenia.quasato.user.model.EighteenPlusSettingConfigModel;
import com.lorrenia.quasato.user.model.EmailModel;
import com.lorrenia.quasato.user.model.FollowerShow;
import com.lorrenia.quasato.user.model.NobleUserVisiableModel;
import com.lorrenia.quasato.user.model.NuxStep;
import com.lorrenia.quasato.user.model.NvTypeRequestModel;
import com.lorrenia.quasato.user.model.RecommendFriendModel;
import com.lorrenia.quasato.user.model.UserIsPublic;
import com.lorrenia.quasato.user.model.UserModel;
import com.lorrenia.quasato.user.model.VisitorHide;
import com.lorrenia.quasato.vocal.bean.SingIndexResponseModel;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HEAD;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService {
    /**
     * Free and VIP song lists come in hot and new pairs over one path shape. Language and density
     * are URL-encoded into the path, so a value containing '/' becomes %2F instead of adding a
     * segment, and a null for either throws before any request is built.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/songs/free/hot")
    Observable<SongList> FreeSongHot(@Path("language") String language, @Path("density") String density);

    /**
     * Same request shape as FreeSongHot; only the final segment, new instead of hot, differs.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/songs/free/new")
    Observable<SongList> FreeSongNew(@Path("language") String language, @Path("density") String density);

    @GET
    Observable<SongList> SongMore(@Url String url);

    /**
     * VIP counterpart of FreeSongHot; only the songs/vip segment differs, and VIPSongNew below
     * pairs with FreeSongNew in the same way.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/songs/vip/hot")
    Observable<SongList> VIPSongHot(@Path("language") String language, @Path("density") String density);

    @GET("/api/v17/android/smd/{language}/phone/{density}/songs/vip/new")
    Observable<SongList> VIPSongNew(@Path("language") String language, @Path("density") String density);

    @POST("/api/v17/android/smd/{language}/phone/{density}/family/join-apply")
    Observable<EmptyResponse> acceptFamily(@Body AcceptFamilyRequestBean acceptFamilyRequestBean);

    /**
     * Career and education entries each have add, edit and del routes that all post
     * AddProfileInfoBean; only the method chosen, and so the path, decides which operation is
     * requested.
     */
    @POST("/api/v17/android/smd/{language}/phone/{density}/users/profile/career/add")
    Observable<EmptyResponse> addCareer(@Body AddProfileInfoBean addProfileInfoBean);

    /**
     * Replies with the created comment as UniComment, whereas sendComment's sm/comment/add route
     * replies with the detail package's CommentBean.
     */
    @POST("/api/v17/android/smd/{language}/phone/{density}/comment/add")
    Observable<UniComment> addComment(@Body AddCommentRequest addCommentRequest);

    @POST("/api/v17/android/smd/{language}/phone/{density}/users/profile/edu/add")
    Observable<EmptyResponse> addEducation(@Body AddProfileInfoBean addProfileInfoBean);

    /**
     * PATCH with a body; Response<Void> drops any reply body and exposes only status and headers,
     * so the caller reads isSuccessful() itself. deleteRoomSongs sends the same bean type to the
     * ktv/songs/delete path.
     */
    @PATCH("/api/v17/android/smd/{language}/phone/{density}/ktv/songs/add")
    Observable<Response<Void>> addRoomSongs(@Body RoomEditSongBean roomEditSongBean);

    @GET
    Observable<ArtistList> artistList(@Url String url);

    /**
     * The artist id is a path segment here, while artlistSongs2 sends it as the artist_id query on
     * sing/artists/songs. A null id throws in this form but is simply left out of the query in
     * artlistSongs2.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/artists/{artist_id}/songs")
    Observable<ArtistSongs> artlistSongs(@Path("language") String language, @Path("density") String density,
            @Path("artist_id") String artistId);

    @GET("/api/v17/android/smd/{language}/phone/{density}/sing/artists/songs")
    Observable<ArtistSongs> artlistSongs2(@Path("language") String language, @Path("density") String density,
            @Query("artist_id") String artistId);

    /**
     * Binds only the artist_id query; language and density stay unbound, and a null id drops the
     * parameter.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/artist/banner")
    Observable<ArtistSingerBannerBean> artlistSongsBanner(@Query("artist_id") String artistId);

    /**
     * artlistSongsMore and artlistSongsMore2 have identical signatures; both fetch a
     * caller-supplied URL and parse the reply as ArtistSongs.
     */
    @GET
    Observable<ArtistSongs> artlistSongsMore(@Url String url);

    @GET
    Observable<ArtistSongs> artlistSongsMore2(@Url String url);

    /**
     * The string map is handed to the converter as the whole body, and a null map throws. The
     * reply is Response<Void>, so success is judged from the status code.
     */
    @POST("/api/v17/android/smd/{language}/phone/{density}/recordings/{recording_id}/cover")
    Observable<Response<Void>> changeCover(@Path("language") String language, @Path("density") String density,
            @Path("recording_id") String recordingId, @Body Map<String, String> params);

    @GET("/api/v17/android/smd/{language}/phone/{density}/messages/clear-unread-num")
    Observable<EmptyResponse> clearUnreadNum();

    /**
     * Returned as a Call, so callers may run it with execute() or enqueue(); a Call runs once, and
     * a second attempt needs clone(). haveFB and firstStartUp are strings, and a null for either
     * omits that query parameter.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/config")
    @Headers("OpApiName:config")
    Call<ConfigBean> config(@Path("language") String language, @Path("density") String density,
            @Query("haveFB") String haveFB, @Query("firstStartUp") String firstStartUp);

    /**
     * Same path and OpApiName as config plus one extra query; because needHuanxinUser is a
     * primitive int it is always sent, 0 included.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/config")
    @Headers("OpApiName:config")
    Call<ConfigBean> configHasChatInfo(@Path("language") String language, @Path("density") String density,
            @Query("haveFB") String haveFB, @Query("firstStartUp") String firstStartUp,
            @Query("need_huanxin_user") int needHuanxinUser);

    /**
     * Binds language and density but sends no query or body.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/app/content/config")
    Observable<ContentConfigBean> contentConfig(@Path("language") String language, @Path("density") String density);

    /**
     * The static header set adds OpApiName and OpAutoRetry:true on every call; this method takes
     * no per-call header, so callers cannot change either value here.
     */
    @POST("/api/v17/android/smd/{language}/phone/{density}/recordings")
    @Headers({"OpApiName:upload_create_record_id", "OpAutoRetry:true"})
    Observable<CreateARecordingBean> createARecoding(@Path("language") String language, @Path("density") String density,
            @Body CreateRecordingRequest createRecordingRequest);

    @DELETE("/api/v17/android/smd/{language}/phone/{density}/ktv/photos/room/{rid}/{photos}")
    Observable<Response<Void>> delKtvRoomAlbum(@Path("rid") long rid, @Path("photos") String photos);

    /**
     * Picture operations post PictureDetailRequest; deleteAPicture, deletePictureComment,
     * likeOrUnlikePictureComment, postPictureComment, reportShare and setPictureCommentStatus also
     * bind language and density, while favoritePicture, patchAPicture and
     * unlikeWithPictureResponse do not.
     */
    @POST("/api/v17/android/smd/{language}/phone/{density}/image/delete")
    Observable<EmptyResponse> deleteAPicture(@Path("language") String language,
            @Path("density") String density, @Body PictureDetailRequest pictureDetailRequest);

    /**
     * Same AddProfileInfoBean as addCareer, posted to the career/del path.
     */
    @POST("/api/v17/android/smd/{language}/phone/{density}/users/profile/career/del")
    Observable<EmptyResponse> deleteCareer(@Body AddProfileInfoBean addProfileInfoBean);

    /**
     * Three deleteComment overloads reach different routes: this POST with a TweetDetailRequest
     * body, a DELETE with sm_id and comment_id queries, and a DELETE with the comment id in a
     * recordings path. Java picks the overload by argument types, so the argument shape decides
     * which endpoint is hit.
     */
    @POST("/api/v17/android/smd/{language}/phone/{density}/sm/comment/del")
    Observable<EmptyResponse> deleteComment(@Body TweetDetailRequest tweetDetailRequest);

    /**
     * Null query values are left out rather than sent empty, so a null commentId produces a
     * request without comment_id.
     */
    @DELETE("/api/v17/android/smd/{language}/phone/{density}/comment/comment")
    Observable<EmptyResponse> deleteComment(@Query("sm_id") String smId,
            @Query("comment_id") String commentId);

    /**
     * comment_id is a path segment and recording_id a query; unlike the two overloads above, this
     * one also binds language and density.
     */
    @DELETE("/api/v17/android/smd/{language}/phone/{density}/recordings/comment/{comment_id}")
    Observable<EmptyResponse> deleteComment(@Path("language") String language,
            @Path("density") String density, @Path("comment_id") String commentId,
            @Query("recording_id") String recordingId);

    @DELETE("/api/v17/android/smd/{language}/phone/{density}/recordings/comments")
    Observable<EmptyResponse> deleteComments(@Path("language") String language,
            @Path("density") String density, @Query("comment_ids") List<String> commentIds);

    @POST("/api/v17/android/smd/{language}/phone/{density}/users/profile/edu/del")
    Observable<EmptyResponse> deleteEducation(@Body AddProfileInfoBean addProfileInfoBean);

    /**
     * DELETE on the same recordings/{recording_id}/favorite path that postFavorite POSTs to; both
     * reply with FavoriteBean.
     */
    @DELETE("/api/v17/android/smd/{language}/phone/{density}/recordings/{recording_id}/favorite")
    Observable<FavoriteBean> deleteFavorite(@Path("recording_id") String recordingId);

    /**
     * Posts the same PictureDetailRequest type as deleteAPicture, to the image/comment/delete
     * path.
     */
    @POST("/api/v17/android/smd/{language}/phone/{density}/image/comment/delete")
    Observable<EmptyResponse> deletePictureComment(@Path("language") String language,
            @Path("density") String density, @Body PictureDetailRequest pictureDetailRequest);

    /**
     * Response<Void> gives only status and headers; any body the server returns is discarded.
     */
    @DELETE("/api/v17/android/smd/{language}/phone/{density}/recordings/{recording_id}")
    Observable<Response<Void>> deleteRecording(@Path("recording_id") String recordingId);

    /**
     * Same RoomEditSongBean as addRoomSongs, sent with PATCH to the delete path.
     */
    @PATCH("/api/v17/android/smd/{language}/phone/{density}/ktv/songs/delete")
    Observable<Response<Void>> deleteRoomSongs(@Body RoomEditSongBean roomEditSongBean);

    /**
     * Tweet actions below mostly post TweetDetailRequest to an sm/ path; the path, not the body
     * type, separates delete, dislike, favor, share and the rest.
     */
    @POST("/api/v17/android/smd/{language}/phone/{density}/sm/delete")
    Observable<EmptyResponse> deleteTweet(@Body TweetDetailRequest tweetDetailRequest);

    @POST("/api/v17/android/smd/{language}/phone/{density}/sm/vocal/delete")
    Observable<EmptyResponse> deleteVocalTweet(@Body DeleteVocalRequest deleteVocalRequest);

    @POST("/api/v17/android/smd/{language}/phone/{density}/disconnect/{type}")
    Observable<EmptyResponse> disconnectThirdPartyAccount(@Path("language") String language,
            @Path("density") String density, @Path("type") String type);

    /**
     * feeds/dislike takes a DislikeRequest, whereas dislikeTweet posts a TweetDetailRequest to
     * sm/dislike.
     */
    @POST("/api/v17/android/smd/{language}/phone/{density}/feeds/dislike")
    Observable<EmptyResponse> dislike(@Body DislikeRequest dislikeRequest);

    @POST("/api/v17/android/smd/{language}/phone/{density}/sm/dislike")
    Observable<EmptyResponse> dislikeTweet(@Body TweetDetailRequest tweetDetailRequest);

    @GET
    @Streaming
    Observable<ResponseBody> download(@Url String url);

    @POST("/api/v17/android/smd/{language}/phone/{density}/users/profile/career/edit")
    Observable<EmptyResponse> editCareer(@Body AddProfileInfoBean addProfileInfoBean);

    @POST("/api/v17/android/smd/{language}/phone/{density}/users/profile/edu/edit")
    Observable<EmptyResponse> editEducation(@Body AddProfileInfoBean addProfileInfoBean);

    /**
     * Call<Void> ignores the reply body entirely; success is read from the Response status after
     * execute() or in the enqueue callback.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/empty")
    Call<Void> empty(@Path("language") String language, @Path("density") String density);

    /**
     * Like empty, but the caller gives the whole URL; the reply body is again ignored.
     */
    @GET
    Call<Void> emptyResource(@Url String url);

    /**
     * SMReportEntity has no import, so the compiler resolves it from this package.
     */
    @POST("/api/v17/android/smd/{language}/phone/{density}/error/report")
    Observable<EmptyResponse> errorReport(@Body SMReportEntity smReportEntity);

    @POST("/api/v17/android/smd/{language}/phone/{density}/family/invite")
    Observable<FamilyInviteResp> familyInvite(@Body FamilyInviteReq familyInviteReq);

    /**
     * No language or density binding; the picture is identified only by the body.
     */
    @POST("/api/v17/android/smd/{language}/phone/{density}/image/favorite")
    Observable<EmptyResponse> favoritePicture(@Body PictureDetailRequest pictureDetailRequest);

    @POST("/api/v17/android/smd/{language}/phone/{density}/sm/favor")
    Observable<EmptyResponse> favoriteTweet(@Body TweetDetailRequest tweetDetailRequest);

    /**
     * score is a primitive int and always sent, 0 included; a null songId drops songId from the
     * query.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/live-go-service-v1/user/finish-sing-task")
    Observable<EmptyResponse> finishSingRecordReport(@Query("songId") String songId,
            @Query("score") int score);

    /**
     * POST with only a path value and no body, so an empty request body is sent;
     * getInsideFriendList reads the matching friending/{type} path with GET.
     */
    @POST("/api/v17/android/smd/{language}/phone/{density}/friending/follow_all/{type}")
    Observable<EmptyResponse> followAllInsideFriend(@Path("type") String type);

    /**
     * The token travels as a query parameter, so it is part of the request URL; a null token
     * leaves it out.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/internal/users/{user_id}/free-vip")
    Call<FreeVipBean> freevip(@Path("language") String language, @Path("density") String density,
            @Path("user_id") String userId, @Query("token") String token);

    /**
     * Binds all three path values; a null recordingId throws before the request is built.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/recordings/{recording_id}/availability")
    Observable<RecordingAvailable> getARecodingAvailable(@Path("language") String language, @Path("density") String density,
            @Path("recording_id") String recordingId);

    /**
     * getARecording and getARecordingRx read the same recordings/{recording_id} path; this one
     * binds language and density and returns a Call, while the Rx form binds only the id.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/recordings/{recording_id}")
    Call<Recordings> getARecording(@Path("language") String language, @Path("density") String density,
            @Path("recording_id") String recordingId);

    @GET("/api/v17/android/smd/{language}/phone/{density}/recordings/{recording_id}")
    Observable<Recordings> getARecordingRx(@Path("recording_id") String recordingId);

    /**
     * The message readers below share one shape: has_cache is a primitive boolean always sent as
     * true or false, and each replies with MessageResponseBean.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/messages/collab")
    Observable<MessageResponseBean> getAggregateCollaborationMessage(@Query("has_cache") boolean hasCache);

    @GET("/api/v17/android/smd/{language}/phone/{density}/messages/comments")
    Observable<MessageResponseBean> getAggregateCommentsMessage(@Query("has_cache") boolean hasCache);

    @GET("/api/v17/android/smd/{language}/phone/{density}/messages/fans")
    Observable<MessageResponseBean> getAggregateFansMessage(@Query("has_cache") boolean hasCache);

    @GET("/api/v17/android/smd/{language}/phone/{density}/messages/gift")
    Observable<MessageResponseBean> getAggregateGiftMessage(@Query("has_cache") boolean hasCache);

    @GET("/api/v17/android/smd/{language}/phone/{density}/messages/likes")
    Observable<MessageResponseBean> getAggregateLikesMessage(@Query("has_cache") boolean hasCache);

    @GET("/api/v17/android/smd/{language}/phone/{density}/messages/mentions")
    Observable<MessageResponseBean> getAggregateMentionsMessage(@Query("has_cache") boolean hasCache);

    @GET("/api/v17/android/smd/{language}/phone/{density}/messages/system")
    Observable<MessageResponseBean> getAggregateSystemMessage(@Query("has_cache") boolean hasCache);

    /**
     * Uses user/visitors instead of a messages/ path, but keeps the has_cache flag and
     * MessageResponseBean reply of the message readers.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/user/visitors")
    Observable<MessageResponseBean> getAggregateVisitorMessage(@Query("has_cache") boolean hasCache);

    @GET("/api/v17/android/smd/{language}/phone/{density}/friends/all")
    Observable<List<FriendModel>> getAllFriends();

    @GET("/api/v17/android/smd/{language}/phone/{density}/pullnew/anony-tips")
    Observable<InviteCodeAnonymousResponse> getAnonymousTips();

    @GET
    Observable<ArtistList> getArtistList(@Url String url);

    @GET("/api/v17/android/smd/{language}/phone/{density}/sm/search/suggestuser")
    Observable<AtUserListModel> getAtUserList();

    /**
     * The id list is the whole body; an empty list is still posted, and a null list throws before
     * the call.
     */
    @POST("/api/v17/android/smd/{language}/phone/{density}/app/user-info")
    Observable<List<UserModel>> getBatchUserInfo(@Body List<Long> userIds);

    /**
     * Both ids are optional queries; a null for either leaves it out.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/sm/bgm/sm")
    Observable<RecordingVideoDetailResponseModel> getBgmVideos(@Query("sm_id") String smId, @Query("record_id") String recordId);

    /**
     * page is a primitive, so page 0 goes out as page=0 rather than being omitted.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/users/blocks")
    Observable<BlockedUserResponseBean> getBlockUserList(@Query("page") int page);

    @GET("/api/v17/android/smd/{language}/phone/{density}/categories")
    Observable<List<Category>> getCategoriesInfo();

    /**
     * info_id is a primitive int and always present.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/sing/classification-list/info")
    Observable<CategorySongListResponse> getCategorySongList(@Query("info_id") int infoId);

    /**
     * Two getChart overloads: this one fetches a full URL, the other builds discover/{rank_id}.
     * getRankList and getRegionsChart read the same discover/ path shape with other parameter
     * types and replies.
     */
    @GET
    Observable<DiscoverBean> getChart(@Url String url);

    /**
     * location and period are dropped when null, page is always sent; for example ("weekly", 2)
     * with a null location gives ?period=weekly&page=2.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/discover/{rank_id}")
    Observable<DiscoverBean> getChart(@Path("language") String language, @Path("density") String density,
            @Path("rank_id") String rankId, @Query("location") String location, @Query("period") String period,
            @Query("page") int page);

    @GET("/api/v17/android/smd/{language}/phone/{density}/discover/countries")
    Observable<List<CountriesBean>> getChartCountries(@Path("language") String language, @Path("density") String density);

    /**
     * getCollabJoined reads the first set by record_id; getCollabJoinedMore takes a full URL and
     * parses the same RecordingJoined type.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/sm/recordings/joins")
    Observable<RecordingJoined> getCollabJoined(@Query("record_id") String recordId);

    @GET
    Observable<RecordingJoined> getCollabJoinedMore(@Url String url);

    /**
     * song_id is optional; getCollabRelatedMore parses the same RecordingRelated type from a
     * caller URL.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/recording/recommendcollab")
    Observable<RecordingRelated> getCollabRecommend(@Query("song_id") String songId);

    /**
     * type and update are primitive ints and always sent, whatever their value.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/recording/coverimage")
    Observable<CollabCoverResponseBean> getCollabRecordingDefaultCover(@Query("record_id") String recordId,
            @Query("type") int type, @Query("update") int update);

    @GET
    Observable<RecordingRelated> getCollabRelatedMore(@Url String url);

    @GET
    Observable<InviteDataModel<ContactsInviteModel>> getContactsInviteFriendList(@Url String url);

    @GET("/api/v17/android/smd/{language}/phone/{density}/invite/contacts")
    Observable<InviteDataModel<ContactsInviteModel>> getContactsInviteFriendList(@Path("language") String language,
            @Path("density") String density);

    /**
     * getContentCommentListNext parses the same ContentCommentListResp from a caller URL.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/comment/comments")
    Observable<ContentCommentListResp> getContentCommentList(@Query("sm_id") String smId);

    @GET
    Observable<ContentCommentListResp> getContentCommentListNext(@Url String url);

    /**
     * A POST with no parameters despite the get prefix; Retrofit sends an empty request body.
     */
    @POST("/api/v17/android/smd/{language}/phone/{density}/language/change")
    Observable<ConetntLanguageConfigResponse> getContentLanguageConfig();

    /**
     * The relative URL already holds ?page=1; Retrofit keeps that static query and appends
     * channel, so channel 3 gives banner/active?page=1&channel=3.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/banner/active?page=1")
    Observable<ContestBean> getContest(@Query("channel") int channel);

    @GET
    Observable<ContestBean> getContest(@Url String url);

    @GET("/api/v17/android/smd/{language}/phone/{density}/contest")
    Observable<ContestBean> getContest(@Path("language") String language, @Path("density") String density);

    /**
     * Retry hints go per call as headers: a null autoRetry omits its header, otherwise it is sent
     * as "true" or "false", and backoffMult and maxRetries are sent as decimal text, so 2 and 3
     * become "2" and "3". getUploadMedia4Cos, media and the longer purchase overload use the same
     * three headers.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/credential")
    Call<CosCredentialBean> getCosCredential(@Header("OpAutoRetry") Boolean autoRetry,
            @Header("OpAutoRetry_backoffMult") int backoffMult, @Header("OpAutoRetry_maxRetries") int maxRetries,
            @Path("language") String language, @Path("density") String density);

    /**
     * The GPS country value goes in the X-Country-GPS header; a null value omits the header.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/users/country")
    Observable<CountryInfo> getCountryOfLoction(@Header("X-Country-GPS") String countryGps);

    @GET("/api/v17/android/smd/{language}/phone/{density}/app/create-tab-list")
    Observable<List<CreateEntranceModel>> getCreateEntranceList();

    @GET("/api/v17/android/smd/{language}/phone/{density}/users/rank")
    Observable<UserRankRspBean> getCurrentUserRankRecords();

    /**
     * location and province are optional queries, each dropped when null.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/discover")
    Observable<List<DiscoverBean>> getDiscover(@Path("language") String language, @Path("density") String density,
            @Query("location") String location, @Query("province") String province);

    @GET("/api/v17/android/smd/{language}/phone/{density}/promotion/duet")
    Observable<DuetAggregateResponse> getDuetList();

    @GET
    Observable<DuetAggregateResponse> getDuetList(@Url String url);

    @GET("/api/v17/android/smd/{language}/phone/{density}/app/setting/config")
    Observable<EighteenPlusSettingConfigModel> getEighteenPlusSettingConfig();

    @GET
    Observable<PageResponse<TweetContainerBean>> getExhibit(@Url String url);

    @GET("/api/v17/android/smd/{language}/phone/{density}/sm/feeds/roll")
    Observable<PageResponse<TweetContainerBean>> getExhibit(@Query("source") String source,
            @Query("sm_id") String smId, @Query("page") int page);

    @GET("/api/v17/android/smd/{language}/phone/{density}/sm/feeds/roll")
    Observable<PageResponse<TweetContainerBean>> getExhibit(@Query("source") String source,
            @Query("channel_id") String channelId, @Query("sm_id") String smId, @Query("page") int page);

    /**
     * getFamilyMessageNext parses the same PageResponse type from a caller URL.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/family/join-messages")
    Observable<PageResponse<MessageFamilyApplicationModel>> getFamilyMessage();

    @GET
    Observable<PageResponse<MessageFamilyApplicationModel>> getFamilyMessageNext(@Url String url);

    /**
     * feed_type is a primitive int and always sent; family_id drops out when null.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/family/moment/feed")
    Observable<TrendResponseModel> getFamilyMomentFeed(@Query("family_id") String familyId, @Query("feed_type") int feedType);

    @GET("/api/v17/android/smd/{language}/phone/{density}/family/moment/new")
    Observable<FamilyMomentUpdateBean> getFamilyMomentUpdateNew(@Query("feed_type") int feedType);

    /**
     * page and page_size are always sent and billboard_country is dropped when null; (2, 20, null)
     * requests ?page=2&page_size=20.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/moment/billboard/top-trending")
    Observable<TrendResponseModel> getFeedForShare(@Query("page") int page, @Query("page_size") int pageSize,
            @Query("billboard_country") String billboardCountry);

    /**
     * source is optional, page always sent.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/friends/recommend")
    Observable<RecommendFriendModel> getFindFriendList(@Query("source") String source, @Query("page") int page);

    @GET("/api/v17/android/smd/{language}/phone/{density}/messages/following")
    Observable<MessageResponseBean> getFollowingMessage(@Query("has_cache") boolean hasCache);

    /**
     * Wrapped in BaseResponseBean, unlike getFriendLiveStatus, which replies with
     * MessageLiveStatusResponseBean directly.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/live-go-service-v1/ktv/get-friend-ktv-status")
    Observable<BaseResponseBean<KtvFriendStatusResponse>> getFriendKtvStatus();

    /**
     * Two getFriendList overloads: no arguments for the fixed path, or a caller URL; both parse
     * PageResponse<FriendModel>.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/friends/page")
    Observable<PageResponse<FriendModel>> getFriendList();

    @GET
    Observable<PageResponse<FriendModel>> getFriendList(@Url String url);

    @GET("/api/v17/android/smd/{language}/phone/{density}/live-go-service-v1/live/get-friend-live-status")
    Observable<MessageLiveStatusResponseBean> getFriendLiveStatus();

    /**
     * Binds language and density and sends nothing else.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/diamond")
    Observable<GiftInfoBean> getGiftInfo(@Path("language") String language, @Path("density") String density);

    @GET
    Observable<InviteDataModel<GoogleInviteModel>> getGoogleInviteFriendList(@Url String url);

    @GET("/api/v17/android/smd/{language}/phone/{density}/invite/google")
    Observable<InviteDataModel<GoogleInviteModel>> getGoogleInviteFriendList(@Path("language") String language,
            @Path("density") String density);

    /**
     * limit is a primitive int and always sent.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/sm/topic/guide")
    Observable<GuideTopicModel> getGuideTopic(@Query("limit") int limit);

    @GET("/api/v17/android/smd/{language}/phone/{density}/sm/topic/square")
    Observable<TrendResponseModel> getHashtagSummary();

    /**
     * Retrofit requires HEAD methods to use Void as the body type; the Response still exposes the
     * status and headers returned for the given URL.
     */
    @HEAD
    Observable<Response<Void>> getHeadInfo(@Url String url);

    @GET("/api/v17/android/smd/{language}/phone/{density}/sm/topic/hottest")
    Observable<List<TopicModel>> getHottestTopic();

    @GET("/api/v17/android/smd/{language}/phone/{density}/image/guide")
    Observable<ImageGuideResponseBean> getImageGuide();

    /**
     * getMoreInsideFriendList parses the same InsideDataModel from a caller URL.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/friending/{type}")
    Observable<InsideDataModel> getInsideFriendList(@Path("type") String type);

    /**
     * Two overloads: the first sends only room_id, the second adds size as a primitive int that is
     * always sent.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/ktv/photos/get-upload-urls")
    Observable<PhotoListBean> getKtvRoomPhotoUploadUrls(@Query("room_id") long roomId);

    @GET("/api/v17/android/smd/{language}/phone/{density}/ktv/photos/get-upload-urls")
    Observable<PhotoListBean> getKtvRoomPhotoUploadUrls(@Query("room_id") long roomId, @Query("size") int size);

    @GET("/api/v17/android/smd/{language}/phone/{density}/lakh/ad")
    Observable<LakhInvitedResponse> getLakhAd();

    /**
     * getLibraryIndex and getLibraryMain both bind language and density; is_new_user on
     * getLibraryMain is a primitive boolean always sent as true or false.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/library/index")
    Observable<List<LibraryBean>> getLibraryIndex(@Path("language") String language, @Path("density") String density);

    @GET("/api/v17/android/smd/{language}/phone/{density}/library/main")
    Observable<List<LibraryBean>> getLibraryMain(@Path("language") String language, @Path("density") String density,
            @Query("is_new_user") boolean isNewUser);

    @GET("/api/v17/android/smd/{language}/phone/{density}/library/index/v2")
    Observable<LibrarySingRes> getLibrarySingV2();

    /**
     * This method returns io.reactivex.Single instead of Observable, so callers subscribe to it through that
     * type's own API.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/lockscreen/recommend")
    io.reactivex.Single<List<LockSuggest>> getLockScreenRecommend(@Query("page_size") int pageSize, @Query("kind") String kind);

    /**
     * No parameters; replies with MessageAggregationResponseBean rather than the
     * MessageResponseBean of the has_cache readers.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/messages/last")
    Observable<MessageAggregationResponseBean> getMessageLast();

    @GET
    Observable<MessageResponseBean> getMessageMore(@Url String url);

    /**
     * Every query here is an object type, so any of them may be null and is then left out; a
     * non-null labelId is sent as its decimal text.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/moment/explore")
    Observable<TrendResponseModel> getMomentExplore(@Query("label_id") Integer labelId, @Query("label_type") String labelType,
            @Query("sm_id") String smId, @Query("ad_type") String adType);

    /**
     * Same queries as getMomentExplore plus is_first; a null Boolean omits is_first rather than
     * sending false.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/moment/popular")
    Observable<TrendResponseModel> getMomentPopular(@Query("label_id") Integer labelId, @Query("label_type") String labelType,
            @Query("sm_id") String smId, @Query("ad_type") String adType, @Query("is_first") Boolean isFirst);

    @GET
    Observable<InsideDataModel> getMoreInsideFriendList(@Url String url);

    @GET("/api/v17/android/smd/{language}/phone/{density}/play-list")
    Observable<MusicPlayListBean> getMusicPlayList();

    /**
     * Double coordinates are written with Double.toString, so 12.5 becomes longitude=12.5; null
     * coordinates are omitted. The second overload adds ad_uid.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/sm/users/nearby")
    Observable<TrendResponseModel> getNearbyUsesr(@Query("longitude") Double longitude, @Query("latitude") Double latitude);

    @GET("/api/v17/android/smd/{language}/phone/{density}/sm/users/nearby")
    Observable<TrendResponseModel> getNearbyUsesr(@Query("longitude") Double longitude, @Query("latitude") Double latitude,
            @Query("ad_uid") String adUid);

    @GET("/api/v17/android/smd/{language}/phone/{density}/messages/notification")
    Observable<MessageNotificationBean> getNotificationMessage();

    /**
     * Returns a Call, so the caller chooses execute() or enqueue(); the URL is taken as given.
     */
    @GET
    Call<UserNotifications> getNotificationsMoreList(@Url String url);

    @GET("/api/v17/android/smd/{language}/phone/{density}/user/popup")
    Observable<OpenPromotionResponse> getOpenPromotionDialogConfig();

    /**
     * The language query here is separate from the {language} path segment, which this method does
     * not bind.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/user/popup-test")
    Observable<OpenPromotionDialogBean> getOpenPromotionDialogConfigTest(@Query("id") String id, @Query("language") String language);

    /**
     * Replies as Observable<Object>, so the converter decides the runtime type of the parsed
     * reply. The three ids are primitive longs and always sent, 0 included; category, rank and
     * time drop out when null.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/promotions/{promotion_id}/pendant")
    Observable<Object> getPendantActivityInfo(@Path("promotion_id") int promotionId, @Query("category") String category,
            @Query("rank") String rank, @Query("time") String time, @Query("recording_id") long recordingId,
            @Query("room_id") long roomId, @Query("user_id") long userId);

    @GET("/api/v17/android/smd/{language}/phone/{density}/image/share")
    Observable<PictureShareInfoModel> getPicShareContent(@Query("image_id") String imageId);

    /**
     * getPicassoImageTemplates replies with a bare list, getPicassoImageTemplatesNew with the
     * ImageTemplateResp wrapper from templates/publish.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/image/templates")
    Observable<List<ImageTemplateModel>> getPicassoImageTemplates();

    @GET("/api/v17/android/smd/{language}/phone/{density}/image/templates/publish")
    Observable<ImageTemplateResp> getPicassoImageTemplatesNew();

    /**
     * getPictureCommentListMore parses the same CommentBean type from a caller URL.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/image/comment")
    Observable<CommentBean> getPictureCommentList(@Path("language") String language, @Path("density") String density,
            @Query("image_id") String imageId);

    @GET
    Observable<CommentBean> getPictureCommentListMore(@Url String url);

    @GET("/api/v17/android/smd/{language}/phone/{density}/image")
    Observable<PictureDetailModel> getPictureDetail(@Query("image_id") String imageId);

    /**
     * Both queries are optional; getStoreList reads the same store path as a Call of StoreListBean
     * with no queries.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/store")
    Observable<RechargeInfoBean> getProductList(@Query("type") String type, @Query("vip_invite_user_id") String vipInviteUserId);

    /**
     * Replies as Observable<Object>, leaving the parsed type to the converter.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/users/data")
    Observable<Object> getProfileRankNum();

    @GET("/api/v17/android/smd/{language}/phone/{density}/app/config/vip-profile-anim")
    Observable<ProfileAnimationBeans> getProfileVipAnim();

    @GET("/api/v17/android/smd/{language}/phone/{density}/sm/props/detail")
    Observable<RecordingVideoDetailResponseModel> getPropsVideos(@Query("props_id") String propsId);

    /**
     * rank_id is an int path value; period is optional, while page and page_size are always sent.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/discover/{rank_id}")
    Observable<RankResp> getRankList(@Path("rank_id") int rankId, @Query("period") String period, @Query("page") int page,
            @Query("page_size") int pageSize);

    @GET("/api/v17/android/smd/{language}/phone/{density}/messages/rank")
    Observable<MessageResponseBean> getRankingMessage(@Query("has_cache") boolean hasCache);

    /**
     * getRecommendContent and getRelatedContent both take sm_id and reply with
     * ContentDetailRecommendList, from sm/detail/recommend and sm/detail/related.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/sm/detail/recommend")
    Observable<ContentDetailRecommendList> getRecommendContent(@Query("sm_id") String smId);

    /**
     * Two getRecommendFamily overloads with different paths: no argument reads cancel-publish, a
     * record id reads after-publish.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/family/recommend/cancel-publish")
    Observable<ShareRecommendFamilyModel> getRecommendFamily();

    @GET("/api/v17/android/smd/{language}/phone/{density}/family/recommend/after-publish")
    Observable<ShareRecommendFamilyModel> getRecommendFamily(@Query("record_id") String recordId);

    @GET("/api/v17/android/smd/{language}/phone/{density}/family/recommend/after-follow")
    Observable<ShareRecommendFamilyModel> getRecommendFamilyAfterFollow(@Query("user_id") String userId);

    @GET("/api/v17/android/smd/{language}/phone/{density}/sm/resident_notification")
    Observable<RecommendNotificationBean> getRecommendNotificationData();

    @GET("/api/v17/android/smd/{language}/phone/{density}/live-go-service-v1/live/get-recording-recommend-live")
    Observable<SongLiveRecommendResponse> getRecordRecommendLive();

    @GET("/api/v17/android/smd/{language}/phone/{density}/h5/recording/activity-share")
    Observable<RecordingActivityBean> getRecordingActivity(@Query("recording_id") String recordingId);

    /**
     * page_size is a primitive int and always sent; getRecordingCommentListMore parses the same
     * CommentBean from a caller URL.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/recordings/{recording_id}/comment_list")
    Observable<CommentBean> getRecordingCommentList(@Path("language") String language, @Path("density") String density,
            @Path("recording_id") String recordingId, @Query("page_size") int pageSize);

    @GET
    Observable<CommentBean> getRecordingCommentListMore(@Url String url);

    /**
     * All four queries are Strings, and any that is null is left out.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/live-go-service-v1/ktv/recording_user_ktv_status")
    Observable<PageResponse<RecordingUserStatus>> getRecordingUserStatus(@Query("uid") String uid,
            @Query("invite_uid") String inviteUid, @Query("recording_id") String recordingId,
            @Query("song_id") String songId);

    /**
     * Both ids are optional queries; recordingVote reads a sibling h5 path with an extra
     * promotion_id.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/h5/recordings/promotion-card")
    Observable<RecordingVoteBean> getRecordingVoteInfo(@Query("recording_id") String recordingId, @Query("sm_id") String smId);

    @GET("/api/v17/android/smd/{language}/phone/{density}/recordings/{recording_id}/related")
    Observable<RecordingRelated> getRecordingsRelated(@Path("language") String language, @Path("density") String density,
            @Path("recording_id") String recordingId);

    @GET("/api/v17/android/smd/{language}/phone/{density}/app/province-list")
    Observable<RegionsBean> getRegions();

    /**
     * chart_id is an int path value on the same discover/ path shape as getChart and getRankList;
     * province drops out when null.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/discover/{chart_id}")
    Observable<DiscoverBean> getRegionsChart(@Path("chart_id") int chartId, @Query("province") String province);

    @GET("/api/v17/android/smd/{language}/phone/{density}/sm/detail/related")
    Observable<ContentDetailRecommendList> getRelatedContent(@Query("sm_id") String smId);

    /**
     * type is a primitive int and always sent.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/report/reasons")
    Observable<ReportReasonList> getReportReasonsByType(@Query("type") int type);

    @GET("/api/v17/android/smd/{language}/phone/{density}/pwd/entry")
    Observable<ModifyPasswordBean> getReset();

    /**
     * keyword is optional, page always sent.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/sm/search/posts")
    Observable<TrendResponseModel> getSearchPostTweet(@Query("keyword") String keyword, @Query("page") int page);

    @GET
    Observable<LibraryBean> getSelectionSongs(@Url String url);

    @GET("/api/v17/android/smd/{language}/phone/{density}/promotions/{activity_id}/share")
    Observable<WebActivityBean> getShareContentByActivityId(@Path("activity_id") String activityId);

    /**
     * Binds only recording_id; replies with ShareInfoModel.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/recordings/{recording_id}/share")
    Observable<ShareInfoModel> getShareContentRx(@Path("recording_id") String recordingId);

    @GET("/api/v17/android/smd/{language}/phone/{density}/app/contents")
    Observable<ShareDataModel> getShareData(@Query("sm_id") String smId);

    /**
     * The long link travels in the body and the short one comes back as ShareShortLink.
     */
    @POST("/api/v17/android/smd/{language}/phone/{density}/short-link")
    Observable<ShareShortLink> getShareShortLinkByLongLink(@Body ShareLongLink shareLongLink);

    /**
     * The static ?page=1 is part of the relative URL, and no query parameters are added.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/library/recommend/collab?page=1")
    Observable<LibraryBean> getSingCollab();

    @GET("/api/v17/android/smd/{language}/phone/{density}/library/recommend/collab/tab-config")
    Observable<CollabTabBean> getSingCollabTab();

    @GET("/api/v17/android/smd/{language}/phone/{density}/sing/index")
    Observable<SingIndexResponseModel> getSingIndexData();

    /**
     * Same users/{user_id}/songs path as mySongs2, parsed as LibraryBean instead of SongList.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/users/{user_id}/songs")
    Observable<LibraryBean> getSingMySongs(@Path("user_id") String userId);

    @GET
    Observable<LibraryBean> getSingSubpage(@Url String url);

    /**
     * Both primitive doubles are appended to any query the given URL already has and are always
     * present; the keys are longitude and latitude, unlike getTrendNearByFeed, which uses lon and
     * lat.
     */
    @GET
    Observable<TrendResponseModel> getSingSubpageNew(@Url String url, @Query("longitude") double longitude,
            @Query("latitude") double latitude);

    @GET("/api/v17/android/smd/{language}/phone/{density}/sing/tags")
    Observable<List<SingArtistBean>> getSingerTags();

    @GET("/api/v17/android/smd/{language}/phone/{density}/sing/classification-list")
    Observable<SongCategoriesResponse> getSongCategories();

    /**
     * Two getSongRecommend overloads: no argument reads songs/recommend as SongList, a song id
     * reads songs/{song_id}/hashtag as SongRecommendBean.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/songs/recommend")
    Observable<SongList> getSongRecommend();

    @GET("/api/v17/android/smd/{language}/phone/{density}/songs/{song_id}/hashtag")
    Observable<SongRecommendBean> getSongRecommend(@Path("song_id") String songId);

    /**
     * business_type and exclude_song_map are primitive ints and always sent; media_type and
     * start_recording_id drop out when null.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/songs/{song_id}/addition")
    @Headers("OpApiName:songs_addition")
    Observable<GetUserSongResponse> getSongs(@Path("language") String language, @Path("density") String density,
            @Path("song_id") String songId, @Query("business_type") int businessType, @Query("media_type") String mediaType,
            @Query("start_recording_id") String startRecordingId, @Query("exclude_song_map") int excludeSongMap);

    /**
     * Same banner/active path as getContest(channel), but page is a real query here rather than
     * fixed at 1.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/banner/active")
    Observable<SongsRecommendBannerBean> getSongsRecommendBanner(@Query("channel") int channel, @Query("page") int page,
            @Query("song_id") String songId);

    /**
     * The reply type is the nested Recordings.StarBean.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/recordings/{recording_id}/user-ranking-list")
    Observable<Recordings.StarBean> getStarRankingInfo(@Path("language") String language, @Path("density") String density,
            @Path("recording_id") String recordingId);

    @GET("/api/v17/android/smd/{language}/phone/{density}/store")
    Call<StoreListBean> getStoreList(@Path("language") String language, @Path("density") String density);

    /**
     * user_id is optional; a null value sends the path with no query.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/user/sub-followers")
    Observable<SubFollowersModel> getSubFollowers(@Query("user_id") String userId);

    /**
     * text is sent as a query and URL-encoded, so spaces and '#' are escaped.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/sm/topic/suggest")
    Observable<List<TopicModel>> getSuggestTopic(@Query("text") String text);

    @GET("/api/v17/android/smd/{language}/phone/{density}/messages/family")
    Observable<SystemFamilyModel> getSystemFamily();

    /**
     * getSystemFamilyNext parses the same SystemFamilyModel from a caller URL.
     */
    @GET
    Observable<SystemFamilyModel> getSystemFamilyNext(@Url String url);

    /**
     * id is a long path value, so 42 gives category-detail/42.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/category-detail/{id}")
    Observable<TagDetailModel> getTagDetail(@Path("id") long id);

    /**
     * id is a long path value and type an optional query.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/category/{id}")
    Observable<TrendResponseModel> getTagFeedList(@Path("id") long id, @Query("type") String type);

    /**
     * The map is the entire body; a null map throws, and how its Object values are written is up
     * to the converter.
     */
    @POST("/api/v17/android/smd/{language}/phone/{density}/money/platform-task/task-info")
    Observable<DataBean> getTaskInfo(@Body Map<String, Object> params);

    /**
     * filter is optional; language and density are bound.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/connect")
    Observable<ThirdPartyDataModel> getThirdPartyData(@Path("language") String language, @Path("density") String density,
            @Query("filter") String filter);

    @GET("/api/v17/android/smd/{language}/phone/{density}/tips")
    Observable<TipsBean> getTipsInfo();

    /**
     * Both ids are optional queries.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/sm/topic")
    Observable<TopicDetailResponseModel> getTopicDetail(@Query("topic_id") String topicId,
            @Query("container_id") String containerId);

    /**
     * A null Boolean omits recmd_imgtext rather than sending false.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/sm/topic/rank")
    Observable<TopicRankResponseModel> getTopicRank(@Query("recmd_imgtext") Boolean recommendImageText);

    /**
     * The home feed readers for collab, trending, newfollow, nearby and image send push_auth,
     * contact_auth and gps_auth as optional string queries, each with its own OpApiName value.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/feeds/collab")
    @Headers("OpApiName:feeds_home_collab")
    Observable<TrendResponseModel> getTrendCollab(@Query("push_auth") String pushAuth, @Query("contact_auth") String contactAuth,
            @Query("gps_auth") String gpsAuth);

    @GET("/api/v17/android/smd/{language}/phone/{density}/feeds/trending")
    @Headers("OpApiName:feeds_home_trending")
    Observable<TrendResponseModel> getTrendFeatured(@Query("push_auth") String pushAuth, @Query("contact_auth") String contactAuth,
            @Query("gps_auth") String gpsAuth);

    /**
     * getTrendFeed, getTrendMomentLoadMore and getTrendMoreData share one shape: a caller URL
     * parsed as TrendResponseModel.
     */
    @GET
    Observable<TrendResponseModel> getTrendFeed(@Url String url);

    @GET("/api/v17/android/smd/{language}/phone/{density}/feeds/newfollow")
    @Headers("OpApiName:feeds_home_following")
    Observable<TrendResponseModel> getTrendFollow(@Query("push_auth") String pushAuth, @Query("contact_auth") String contactAuth,
            @Query("gps_auth") String gpsAuth);

    /**
     * user_id is optional; getTrendMomentLoadMore continues from a caller URL.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/sm/user/feeds")
    Observable<TrendResponseModel> getTrendMoment(@Query("user_id") String userId);

    @GET
    Observable<TrendResponseModel> getTrendMomentLoadMore(@Url String url);

    @GET
    Observable<TrendResponseModel> getTrendMoreData(@Url String url);

    /**
     * Adds optional longitude and latitude to the three auth queries; a null coordinate is left
     * out.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/feeds/nearby")
    @Headers("OpApiName:feeds_home_nearby")
    Observable<TrendResponseModel> getTrendNearBy(@Query("push_auth") String pushAuth, @Query("contact_auth") String contactAuth,
            @Query("gps_auth") String gpsAuth, @Query("longitude") Double longitude, @Query("latitude") Double latitude);

    /**
     * Coordinates go as lon and lat here, not longitude and latitude as in getTrendNearBy; null
     * values are omitted.
     */
    @GET
    Observable<TrendResponseModel> getTrendNearByFeed(@Url String url, @Query("lon") Double longitude, @Query("lat") Double latitude);

    @GET("/api/v17/android/smd/{language}/phone/{density}/feeds/image")
    @Headers("OpApiName:feeds_home_image")
    Observable<TrendResponseModel> getTrendPhotos(@Query("push_auth") String pushAuth, @Query("contact_auth") String contactAuth,
            @Query("gps_auth") String gpsAuth);

    /**
     * billboard_country is optional.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/moment/tab-config")
    Observable<CountryListModel> getTrendTabs(@Query("billboard_country") String billboardCountry);

    @GET("/api/v17/android/smd/{language}/phone/{density}/sm/detail")
    Observable<TweetContainerBean> getTweet(@Query("sm_id") String smId);

    /**
     * Same sm/detail path as getTweet, keyed by record_id instead of sm_id.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/sm/detail")
    Observable<TweetContainerBean> getTweetByRecordingId(@Query("record_id") String recordId);

    /**
     * getTweetCommentData, getTweetHotCommentData and getTweetCommentLoadMoreData all parse
     * CommentDetailBean; the last follows a caller URL.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/sm/comments")
    Observable<CommentDetailBean> getTweetCommentData(@Query("sm_id") String smId);

    @GET
    Observable<CommentDetailBean> getTweetCommentLoadMoreData(@Url String url);

    @GET("/api/v17/android/smd/{language}/phone/{density}/sm/hot_comments")
    Observable<CommentDetailBean> getTweetHotCommentData(@Query("sm_id") String smId);

    /**
     * getTweetRepostLoadMoreData parses the same RepostDetailBean from a caller URL.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/sm/repost/list")
    Observable<RepostDetailBean> getTweetRepostData(@Query("sm_id") String smId);

    @GET
    Observable<RepostDetailBean> getTweetRepostLoadMoreData(@Url String url);

    /**
     * Both queries are optional strings.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/sm/share-info")
    Observable<TweetShareInfoModel> getTweetShareContent(@Query("sm_id") String smId, @Query("sm_type") String smType);

    @GET("/api/v17/android/smd/{language}/phone/{density}/sm/detail/sticky")
    Observable<StickyBean> getTweetSticky(@Query("sm_id") String smId);

    @GET
    Observable<InviteDataModel<TwitterInviteModel>> getTwitterInviteFriendList(@Url String url);

    @GET("/api/v17/android/smd/{language}/phone/{density}/invite/twitter")
    Observable<InviteDataModel<TwitterInviteModel>> getTwitterInviteFriendList(@Path("language") String language,
            @Path("density") String density);

    @Deprecated
    @GET("/api/v17/android/smd/{language}/phone/{density}/sm/unread_count")
    Observable<MessageCount> getUnreadFollowingMessageNum();

    /**
     * Takes the same three per-call retry headers as getCosCredential, plus recording_id as an
     * optional query.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/uploading/media-url")
    Call<UploadMedia4CosBean> getUploadMedia4Cos(@Header("OpAutoRetry") Boolean autoRetry,
            @Header("OpAutoRetry_backoffMult") int backoffMult, @Header("OpAutoRetry_maxRetries") int maxRetries,
            @Path("language") String language, @Path("density") String density, @Query("recording_id") String recordingId);

    /**
     * Without an argument no recording_id is sent; passing null to the second overload gives the
     * same request.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/tagging/user_list")
    Observable<List<UserModel>> getUserList();

    @GET("/api/v17/android/smd/{language}/phone/{density}/tagging/user_list")
    Observable<List<UserModel>> getUserList(@Query("recording_id") String recordingId);

    /**
     * user_id is a path segment; a null id throws.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/money/medal/medal-info/{user_id}")
    Observable<ProfileMedalBean> getUserMedalInfo(@Path("user_id") String userId);

    /**
     * Reads notifications as a Call; patchUserNotification updates one by id on a sibling path.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/users/{user_id}/notifications")
    Call<UserNotifications> getUserNotification(@Path("language") String language, @Path("density") String density,
            @Path("user_id") String userId);

    @GET("/api/v17/android/smd/{language}/phone/{density}/users/profile/{user_id}")
    Observable<UserProfileFamilyBean> getUserProfile(@Path("language") String language, @Path("density") String density,
            @Path("user_id") String userId);

    /**
     * getUserProfileRecords and getUserProfileSongs have identical shapes: a caller URL parsed as
     * ProductsBean.
     */
    @GET
    Observable<ProductsBean> getUserProfileRecords(@Url String url);

    @GET
    Observable<ProductsBean> getUserProfileSongs(@Url String url);

    /**
     * rank_id is an int and user_id a string, both in the path.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/discover/user_rank/{rank_id}/{user_id}")
    Observable<UserRankInfo> getUserRankInfo(@Path("rank_id") int rankId, @Path("user_id") String userId);

    /**
     * Parses the same UserRankRspBean as getUserRankRecords and getCurrentUserRankRecords.
     */
    @GET
    Observable<UserRankRspBean> getUserRankMoreRecordings(@Url String url);

    @GET("/api/v17/android/smd/{language}/phone/{density}/users/rank/{user_id}")
    Observable<UserRankRspBean> getUserRankRecords(@Path("user_id") String userId);

    @GET
    Observable<ProfileGiftRankBean> getUserReceiveGiftRankByCallback(@Url String url);

    @GET("/api/v17/android/smd/{language}/phone/{density}/gift/user/{userId}/receive")
    Observable<ProfileGiftRankBean> getUserReceiveGiftRankByUserId(@Path("userId") String userId);

    /**
     * rank_type is a primitive int and always sent.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/users/rank/recording/{recording_id}")
    Observable<RecordingRankDetailRspBean> getUserRecordingRankDetail(@Path("recording_id") String recordingId,
            @Query("rank_type") int rankType);

    @GET
    Observable<ProfileGiftRankBean> getUserSendGiftRankByCallback(@Url String url);

    @GET("/api/v17/android/smd/{language}/phone/{density}/gift/user/{userId}/send")
    Observable<ProfileGiftRankBean> getUserSendGiftRankByUserId(@Path("userId") String userId);

    /**
     * Wrapped in BaseResponseBean; user_id is optional.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/live-go-service-v1/live/get-user-live-ktv-status")
    Observable<BaseResponseBean<UsherBean>> getUsher(@Query("user_id") String userId);

    @GET("/api/v17/android/smd/{language}/phone/{density}/sm/video/tpl/detail")
    Observable<VideoGroupDetailResponseModel> getVideoGroupTabs(@Query("tpl_id") String tplId);

    @GET("/api/v17/android/smd/{language}/phone/{density}/songs/{songId}/bgm-popular")
    Observable<TrendResponseModel> getVideosBySongsRecording(@Path("songId") String songId);

    @GET("/api/v17/android/smd/{language}/phone/{density}/user/vip-level")
    Observable<VipLevelInfoBean> getVipLevelInfo();

    @GET("/api/v17/android/smd/{language}/phone/{density}/messages/newme")
    Observable<MessageResponseBean> getYouMessageNew(@Query("has_cache") boolean hasCache);

    @GET("/api/v17/android/smd/{language}/phone/{density}/sm/publish/guide/collab")
    Observable<GuideFloatWindowBean> guideFloatWindow();

    @GET("/api/v17/android/smd/{language}/phone/{density}/money/finance/usermoney")
    Observable<IncomeConfigBean> incomeConfig();

    /**
     * user_api is a primitive int and always sent; ktvArtlistSongsMore parses the same ArtistSongs
     * from a caller URL.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/ktv/artists/{artist_id}/songs")
    Observable<ArtistSongs> ktvArtlistSongs(@Path("artist_id") String artistId, @Query("user_api") int userApi);

    @GET
    Observable<ArtistSongs> ktvArtlistSongsMore(@Url String url);

    /**
     * roomId is a long path value; recommend and user_api are primitive ints and always sent.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/ktv/songs/main/{roomid}")
    Observable<SongList> ktvJukeboxSongLibrary(@Path("roomid") long roomId, @Query("recommend") int recommend,
            @Query("user_api") int userApi);

    @GET
    Observable<SongList> ktvJukeboxSongLibraryMore(@Url String url);

    /**
     * page and user_api are always sent; keyword drops out when null.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/ktv/search/songs")
    Observable<SearchSongsBean> ktvSearchSongs(@Query("keyword") String keyword, @Query("page") int page, @Query("user_api") int userApi);

    /**
     * Two likeComment overloads: a body-based POST to comment/like, and a recordings comment route
     * where delta is a query. unlikeComment builds the same request as the second overload for
     * equal arguments, so the delta passed is what differs on the wire.
     */
    @POST("/api/v17/android/smd/{language}/phone/{density}/comment/like")
    Observable<EmptyResponse> likeComment(@Body LikeCommentRequest likeCommentRequest);

    @POST("/api/v17/android/smd/{language}/phone/{density}/recordings/comment/{comment_id}/like")
    Observable<EmptyResponse> likeComment(@Path("language") String language, @Path("density") String density,
            @Path("comment_id") String commentId, @Query("delta") int delta);

    /**
     * Posts PictureDetailRequest to image/comment/like and binds language and density.
     */
    @POST("/api/v17/android/smd/{language}/phone/{density}/image/comment/like")
    Observable<EmptyResponse> likeOrUnlikePictureComment(@Path("language") String language,
            @Path("density") String density, @Body PictureDetailRequest pictureDetailRequest);

    /**
     * POST with no body, so an empty body is sent; unlikeWithResponse sends DELETE to the same
     * likes/{recording_id} path, and both return Response<Void> for the caller to check.
     */
    @POST("/api/v17/android/smd/{language}/phone/{density}/likes/{recording_id}")
    Observable<Response<Void>> likeWithResponse(@Path("recording_id") String recordingId);

    /**
     * loadJoinFamilyGuide, loadKtvAndVipGuide and loadKtvGuide take no arguments and differ only
     * in path and reply type.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/user/popup/family")
    Observable<JoinFamilyGuideModel> loadJoinFamilyGuide();

    @GET("/api/v17/android/smd/{language}/phone/{density}/live-go-service-v1/ktv/get-guide-room")
    Observable<KtvAndVipGuideModel> loadKtvAndVipGuide();

    @GET("/api/v17/android/smd/{language}/phone/{density}/live-go-service-v1/ktv/popup")
    Observable<KtvGuideData> loadKtvGuide();

    /**
     * loadMoreSearchAtData and loadMoreTopicRank follow caller URLs and parse the types that
     * getAtUserList and getTopicRank return.
     */
    @GET
    Observable<AtUserListModel> loadMoreSearchAtData(@Url String url);

    @GET
    Observable<TopicRankResponseModel> loadMoreTopicRank(@Url String url);

    /**
     * The two token values ride as headers named accessToken and oauthTokenSecret, and a null
     * value omits its header; the DeviceRequest body must be non-null.
     */
    @POST("/api/v17/android/smd/{language}/phone/{density}/logout/{user_id}")
    Observable<EmptyResponse> logout(@Header("accessToken") String accessToken,
            @Header("oauthTokenSecret") String oauthTokenSecret, @Path("user_id") String userId,
            @Body DeviceRequest deviceRequest);

    /**
     * Carries the static OpApiName header together with the per-call retry values; the
     * MediaRequest body must be non-null.
     */
    @POST("/api/v17/android/smd/{language}/phone/{density}/media")
    @Headers({"OpApiName:upload_get_upload_recording_url", "OpAutoRetry:true"})
    Call<Media> media(@Header("OpAutoRetry") Boolean autoRetry, @Header("OpAutoRetry_backoffMult") int backoffMult,
            @Header("OpAutoRetry_maxRetries") int maxRetries, @Body MediaRequest mediaRequest);

    /**
     * No parameters; replies with UnReadNumModel.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/messages/new")
    Observable<UnReadNumModel> messageNewRx();

    /**
     * The mission endpoints mostly POST a PurseTaskRequest to mission/{name} and reply with
     * TaskMsgBean; missionInvite is a GET with no body, and missionAwardGuide and
     * missionDownloadApk are GETs with their own reply types.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/mission/award-guide")
    Observable<PurseGuideConfig> missionAwardGuide();

    @POST("/api/v17/android/smd/{language}/phone/{density}/mission/comment")
    Observable<TaskMsgBean> missionComment(@Body PurseTaskRequest purseTaskRequest);

    @GET("/api/v17/android/smd/{language}/phone/{density}/mission/download")
    Observable<MissionDownloadInfo> missionDownloadApk();

    @GET("/api/v17/android/smd/{language}/phone/{density}/mission/pull-new")
    Observable<TaskMsgBean> missionInvite();

    @POST("/api/v17/android/smd/{language}/phone/{density}/mission/ktv")
    Observable<TaskMsgBean> missionKtv(@Body PurseTaskRequest purseTaskRequest);

    @POST("/api/v17/android/smd/{language}/phone/{density}/mission/level-up")
    Observable<TaskMsgBean> missionLevelUp(@Body PurseTaskRequest purseTaskRequest);

    @POST("/api/v17/android/smd/{language}/phone/{density}/mission/listen")
    Observable<TaskMsgBean> missionListen(@Body PurseTaskRequest purseTaskRequest);

    @POST("/api/v17/android/smd/{language}/phone/{density}/mission/push")
    Observable<TaskMsgBean> missionPush(@Body PurseTaskRequest purseTaskRequest);

    @POST("/api/v17/android/smd/{language}/phone/{density}/mission/register")
    Observable<TaskMsgBean> missionRegister(@Body PurseTaskRequest purseTaskRequest);

    @POST("/api/v17/android/smd/{language}/phone/{density}/mission/task-share")
    Observable<TaskMsgBean> missionShare(@Body PurseTaskRequest purseTaskRequest);

    @POST("/api/v17/android/smd/{language}/phone/{density}/mission/sing")
    Observable<TaskMsgBean> missionSing(@Body PurseTaskRequest purseTaskRequest);

    @POST("/api/v17/android/smd/{language}/phone/{density}/mission/view")
    Observable<TaskMsgBean> missionView(@Body PurseTaskRequest purseTaskRequest);

    /**
     * Posts FamilyCreateBean to family/info/change.
     */
    @POST("/api/v17/android/smd/{language}/phone/{density}/family/info/change")
    Observable<EmptyResponse> modifyFamily(@Body FamilyCreateBean familyCreateBean);

    @GET("/api/v17/android/smd/{language}/phone/{density}/songs/most-sung")
    Observable<ArtistSongs> mostSongs(@Path("language") String language, @Path("density") String density);

    @GET
    Observable<ArtistSongs> mostSongsMore(@Url String url);

    /**
     * Same path as getSingMySongs but parsed as SongList.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/users/{user_id}/songs")
    Observable<SongList> mySongs2(@Path("user_id") String userId);

    @GET("/api/v17/android/smd/{language}/phone/{density}/songs/new")
    Observable<ArtistSongs> newSongs(@Path("language") String language, @Path("density") String density);

    @GET
    Observable<ArtistSongs> newSongsMore(@Url String url);

    @POST("/api/v17/android/smd/{language}/phone/{density}/contest/canvass")
    Observable<EmptyResponse> notifyMyFriend(@Body ContestCanvassRequest contestCanvassRequest);

    @POST("/api/v17/android/smd/{language}/phone/{density}/push/receive")
    Observable<EmptyResponse> onPushReceive(@Body ReportPushReceiveBean reportPushReceiveBean);

    /**
     * Returns a Call and binds language and density; the EmailModel body must be non-null.
     */
    @POST("/api/v17/android/smd/{language}/phone/{density}/password/lost")
    Call<EmptyResponse> password(@Path("language") String language,
            @Path("density") String density, @Body EmailModel emailModel);

    /**
     * A POST despite the name, and the reply is the raw ResponseBody, which the subscriber must
     * close after reading.
     */
    @POST("/api/v17/android/smd/{language}/phone/{density}/image/public")
    Observable<ResponseBody> patchAPicture(@Body PictureDetailRequest pictureDetailRequest);

    /**
     * PATCH with language, density, user id and notification id all in the path; whoever executes
     * the Call must close the returned ResponseBody.
     */
    @PATCH("/api/v17/android/smd/{language}/phone/{density}/users/{user_id}/notification/{notification_id}")
    Call<ResponseBody> patchUserNotification(@Path("language") String language, @Path("density") String density,
            @Path("user_id") String userId, @Path("notification_id") String notificationId,
            @Body NotificationReadRequest notificationReadRequest);

    /**
     * Binds language and density and posts PhotoCreateRequest; photoUploadSuccess reports a
     * finished upload by the long id on a sibling path.
     */
    @POST("/api/v17/android/smd/{language}/phone/{density}/photos")
    Observable<PhotoCreateBean> photoCreate(@Path("language") String language, @Path("density") String density,
            @Body PhotoCreateRequest photoCreateRequest);

    /**
     * The ids go as one path segment; path values are URL-encoded, so a '/' separator would become
     * %2F, while ',' passes unchanged.
     */
    @DELETE("/api/v17/android/smd/{language}/phone/{density}/photos/{photo_id_list}")
    Observable<Response<Void>> photoDelete(@Path("language") String language, @Path("density") String density,
            @Path("photo_id_list") String photoIdList);

    /**
     * photoRecordingAlbum and photoUserAlbum both parse UserAlbum, keyed by recording or user id;
     * photoUserAlbumMore follows a caller URL.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/recordings/{recording_id}/photos")
    Observable<UserAlbum> photoRecordingAlbum(@Path("language") String language, @Path("density") String density,
            @Path("recording_id") String recordingId);

    /**
     * POST with no body; id is a long path value.
     */
    @POST("/api/v17/android/smd/{language}/phone/{density}/photos/success/{id}")
    Observable<Response<Void>> photoUploadSuccess(@Path("language") String language, @Path("density") String density, @Path("id") long id);

    @GET("/api/v17/android/smd/{language}/phone/{density}/users/{user_id}/photos")
    Observable<UserAlbum> photoUserAlbum(@Path("language") String language, @Path("density") String density,
            @Path("user_id") String userId);

    @GET
    Observable<UserAlbum> photoUserAlbumMore(@Url String url);

    /**
     * A single POST route; recordings use a separate pair instead, pinRecording as POST and
     * unPinRecording as DELETE, each replying with PinResult.
     */
    @POST("/api/v17/android/smd/{language}/phone/{density}/sm/user/feeds/top")
    Observable<EmptyResponse> pinOrUnpinWithTweetResponse(@Body TweetDetailRequest tweetDetailRequest);

    /**
     * POST with only a path value, so an empty request body is sent.
     */
    @POST("/api/v17/android/smd/{language}/phone/{density}/recordings/{recording_id}/pin")
    Observable<PinResult> pinRecording(@Path("recording_id") String recordingId);

    /**
     * Returns a Call and binds all three path values.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/playlist/{id}")
    Call<RecordContainerBean> playListDetail(@Path("language") String language, @Path("density") String density,
            @Path("id") String id);

    /**
     * POST without a body, but with language and density bound and a static OpApiName.
     */
    @POST("/api/v17/android/smd/{language}/phone/{density}/playlists")
    @Headers("OpApiName:playlists")
    Observable<PlayLists> playlist2(@Path("language") String language, @Path("density") String density);

    /**
     * playlistsong follows a caller URL, playlistsongFromId builds the playlists/{id}/songs path;
     * both parse PlayListSongs.
     */
    @GET
    Observable<PlayListSongs> playlistsong(@Url String url);

    @GET("/api/v17/android/smd/{language}/phone/{density}/playlists/{id}/songs")
    Observable<PlayListSongs> playlistsongFromId(@Path("language") String language, @Path("density") String density,
            @Path("id") String id);

    /**
     * postComment and replyComment post to the same recordings comment path and differ only in
     * body type; both reply with the new CommentItemBean.
     */
    @POST("/api/v17/android/smd/{language}/phone/{density}/recordings/{recording_id}/comment")
    Observable<CommentItemBean> postComment(@Path("language") String language, @Path("density") String density,
            @Path("recording_id") String recordingId, @Body PostCommentRequest postCommentRequest);

    @POST("/api/v17/android/smd/{language}/phone/{density}/language/feed-back")
    Observable<Response<Void>> postContentLanguageConfig(@Body ContentLanguageRequest contentLanguageRequest);

    /**
     * The body type is the nested CountryListModel.ChannelEdit.
     */
    @POST("/api/v17/android/smd/{language}/phone/{density}/sm/channel")
    Observable<EmptyResponse> postEditedChannel(@Body CountryListModel.ChannelEdit channelEdit);

    /**
     * POST with no body, so an empty body is sent; deleteFavorite reverses it with DELETE on the
     * same path.
     */
    @POST("/api/v17/android/smd/{language}/phone/{density}/recordings/{recording_id}/favorite")
    Observable<FavoriteBean> postFavorite(@Path("recording_id") String recordingId);

    @POST
    @Streaming
    Call<ResponseBody> postFile(@Url String url, @Body ProgressRequestBody progressRequestBody);

    @POST("/api/v17/android/smd/{language}/phone/{density}/ktv/photos/success/room")
    Observable<EmptyResponse> postKtvRoomPhotoSuccess(@Body PhotoSuccessBean photoSuccessBean);

    /**
     * The body type is the nested NuxStep.SupportSteps, and the reply is a NuxStep.
     */
    @POST("/api/v17/android/smd/{language}/phone/{density}/nux")
    Observable<NuxStep> postNextStepRequest(@Body NuxStep.SupportSteps supportSteps);

    @POST("/api/v17/android/smd/{language}/phone/{density}/image/comment")
    Observable<CommentItemBean> postPictureComment(@Path("language") String language, @Path("density") String density,
            @Body PictureDetailRequest pictureDetailRequest);

    @POST("/api/v17/android/smd/{language}/phone/{density}/newreport")
    @Multipart
    @Headers("supportQUIC:false")
    Observable<EmptyResponse> postReport(@PartMap Map<String, RequestBody> parts);

    /**
     * type is the last path segment and is URL-encoded; the Call is run by the caller.
     */
    @POST("/api/v17/android/smd/{language}/phone/{density}/sm/publish/{type}")
    Call<TweetBean> postTweet(@Path("type") String type, @Body PostTweetReqBean postTweetReqBean);

    /**
     * PATCH on the recording path with a RecordingIsPublic body.
     */
    @PATCH("/api/v17/android/smd/{language}/phone/{density}/recordings/{recording_id}")
    Observable<EmptyResponse> publicRecording(@Path("recording_id") String recordingId,
            @Body RecordingIsPublic recordingIsPublic);

    /**
     * pullNotificationData reads push/control-panel and pushNotificationSetData posts changes to
     * its update subpath.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/push/control-panel")
    Observable<NotificationSetBean> pullNotificationData();

    @POST("/api/v17/android/smd/{language}/phone/{density}/pullnew/view")
    Observable<EmptyResponse> pullnewUploadView(@Body InviteCodeView inviteCodeView);

    /**
     * Three methods POST PurchaseBeanRequest to purchases: two Call overloads, the second adding
     * the three retry headers after the body, and purchaseSync as an Observable that binds no
     * language or density.
     */
    @POST("/api/v17/android/smd/{language}/phone/{density}/purchases")
    Call<PurchaseBean> purchase(@Path("language") String language, @Path("density") String density,
            @Body PurchaseBeanRequest purchaseBeanRequest);

    @POST("/api/v17/android/smd/{language}/phone/{density}/purchases")
    Call<PurchaseBean> purchase(@Path("language") String language, @Path("density") String density,
            @Body PurchaseBeanRequest purchaseBeanRequest, @Header("OpAutoRetry") Boolean autoRetry,
            @Header("OpAutoRetry_backoffMult") int backoffMult, @Header("OpAutoRetry_maxRetries") int maxRetries);

    /**
     * Four path values, user and song ids among them; a null for any of them throws.
     */
    @POST("/api/v17/android/smd/{language}/phone/{density}/users/{user_id}/songs/{song_id}")
    Call<PurchaseSongResponse> purchaseSong(@Path("language") String language, @Path("density") String density,
            @Path("user_id") String userId, @Path("song_id") String songId,
            @Body PurchaseSongModeRequest purchaseSongModeRequest);

    @POST("/api/v17/android/smd/{language}/phone/{density}/purchases")
    Observable<PurchaseBean> purchaseSync(@Body PurchaseBeanRequest purchaseBeanRequest);

    @POST("/api/v17/android/smd/{language}/phone/{density}/push/control-panel/update")
    Observable<EmptyResponse> pushNotificationSetData(@Body NotificationSetRequest notificationSetRequest);

    @Streaming
    @PUT
    Call<ResponseBody> putFile(@Url String url, @Header("OpApiName") String apiName, @Header("OpResSize") String resSize,
            @Body ProgressRequestBody progressRequestBody);

    /**
     * A GET with no parameters; replies with EmptyResponse.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/live-go-service-v1/user/finish-feedback-task")
    Observable<EmptyResponse> ratingTask();

    /**
     * Same Map body form as getTaskInfo, posted to receive-award and parsed as AwardsDataBean.
     */
    @POST("/api/v17/android/smd/{language}/phone/{density}/money/platform-task/receive-award")
    Observable<AwardsDataBean> receiveAward(@Body Map<String, Object> params);

    @POST("/api/v17/android/smd/{language}/phone/{density}/recording/invite/message")
    Observable<EmptyResponse> recordingInvite(@Body RecordingInviteBean recordingInviteBean);

    /**
     * Parses the reply as Media, the same type the media call returns, and carries a static
     * OpApiName.
     */
    @POST("/api/v17/android/smd/{language}/phone/{density}/recording-thumbnail")
    @Headers("OpApiName:upload_get_upload_record_thumbnail_url")
    Call<Media> recordingThumbnail(@Path("language") String language, @Path("density") String density,
            @Body RecordingThumbnailRequest recordingThumbnailRequest);

    /**
     * All three ids are optional queries on a GET.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/h5/recordings/promotion-vote")
    Observable<VoteResultBean> recordingVote(@Query("recording_id") String recordingId, @Query("sm_id") String smId,
            @Query("promotion_id") String promotionId);

    /**
     * Static headers set OpAutoRetry to true and OpAutoRetry_maxRetries to 3 on every call; this
     * method takes no per-call header to change them.
     */
    @POST("/api/v17/android/smd/{language}/phone/{density}/users/{user_id}/device")
    @Headers({"OpApiName:user_device", "OpAutoRetry:true", "OpAutoRetry_maxRetries:3"})
    Call<DeviceModel> registerDevice(@Path("language") String language, @Path("density") String density,
            @Path("user_id") String userId, @Body DeviceRequest deviceRequest);

    /**
     * Same DeviceRequest body as registerDevice, on a device subpath, without static headers.
     */
    @POST("/api/v17/android/smd/{language}/phone/{density}/users/{user_id}/device/xiaomi")
    Call<EmptyResponse> registerXiaoMiDevice(@Path("language") String language,
            @Path("density") String density, @Path("user_id") String userId, @Body DeviceRequest deviceRequest);

    @POST("/api/v17/android/smd/{language}/phone/{density}/recordings/{recording_id}/comment")
    Observable<CommentItemBean> replyComment(@Path("language") String language, @Path("density") String density,
            @Path("recording_id") String recordingId, @Body PostReplyCommentRequest postReplyCommentRequest);

    /**
     * The recording id is in the path and the reason travels in the ReportBean body.
     */
    @POST("/api/v17/android/smd/{language}/phone/{density}/report/{recording_id}")
    Observable<EmptyResponse> report2(@Path("language") String language, @Path("density") String density,
            @Path("recording_id") String recordingId, @Body ReportBean reportBean);

    /**
     * reportChatUser and reportUser post a string map as the body; a null map throws.
     */
    @POST("/api/v17/android/smd/{language}/phone/{density}/chat/report")
    Observable<EmptyResponse> reportChatUser(@Body Map<String, String> params);

    /**
     * tip is a primitive int and always sent.
     */
    @POST("/api/v17/android/smd/{language}/phone/{density}/recordings/comment/{comment_id}/report")
    Observable<EmptyResponse> reportComment(@Path("language") String language,
            @Path("density") String density, @Path("comment_id") String commentId, @Query("tip") int tip);

    @POST("/api/v17/android/smd/{language}/phone/{density}/chat/share_chat")
    Observable<EmptyResponse> reportH5Share(@Body H5ShareContent h5ShareContent);

    /**
     * room_id is a string path value; the LiveReportBean body must be non-null.
     */
    @POST("/api/v17/android/smd/{language}/phone/{density}/ktv/room/{room_id}/report")
    Observable<EmptyResponse> reportLive(@Path("language") String language, @Path("density") String density,
            @Path("room_id") String roomId, @Body LiveReportBean liveReportBean);

    @POST("/api/v17/android/smd/{language}/phone/{density}/image/reportshare")
    Observable<EmptyResponse> reportShare(@Path("language") String language, @Path("density") String density,
            @Body PictureDetailRequest pictureDetailRequest);

    /**
     * A GET despite reporting; channel is a primitive int and always sent.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/share/{recording_id}/to-channel")
    Observable<ShareRecordingResultModel> reportShareChannel(@Path("recording_id") String recordingId, @Query("channel") int channel);

    @POST("/api/v17/android/smd/{language}/phone/{density}/sm/share")
    Observable<EmptyResponse> reportTweetShare(@Body TweetDetailRequest tweetDetailRequest);

    @POST("/api/v17/android/smd/{language}/phone/{density}/users/{user_id}/report")
    Observable<EmptyResponse> reportUser(@Path("user_id") String userId,
            @Body Map<String, String> params);

    /**
     * The map body is written by the converter and the reply is a raw ResponseBody that must be
     * closed; shareRx posts a ShareBean to the same share/{recording_id} path.
     */
    @POST("/api/v17/android/smd/{language}/phone/{density}/share/{recording_id}")
    Observable<ResponseBody> repost(@Path("recording_id") String recordingId, @Body Map<String, Object> params);

    /**
     * repostTweet and repostTweetCall send the same request, one as an Observable and one as a
     * Call.
     */
    @POST("/api/v17/android/smd/{language}/phone/{density}/sm/publish/repost")
    Observable<TweetBean> repostTweet(@Body RepostTweetReqBean repostTweetReqBean);

    @POST("/api/v17/android/smd/{language}/phone/{density}/sm/publish/repost")
    Call<TweetBean> repostTweetCall(@Body RepostTweetReqBean repostTweetReqBean);

    /**
     * The list of medal edits is the whole body.
     */
    @POST("/api/v17/android/smd/{language}/phone/{density}/money/medal/update-sort")
    Observable<MedalResponseBean> saveMedalEdit(@Body List<MedalEditRequest> medalEditRequests);

    @POST("/api/v17/android/smd/{language}/phone/{density}/say-hello")
    Observable<EmptyResponse> sayHello(@Body SayHelloRequest sayHelloRequest);

    /**
     * keyword drops out when null, page is always sent.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/search/people")
    Observable<List<BaseUserModel>> searchAllUser(@Query("keyword") String keyword, @Query("page") int page);

    @GET("/api/v17/android/smd/{language}/phone/{density}/sm/search/followuser")
    Observable<AtUserListModel> searchAtUser(@Query("stage_name") String stageName);

    /**
     * Returns an RxJava Single, which emits one value or an error; searchProfileInstant shares
     * this OpApiName but reads sm/search/suggest.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/search/instant")
    @Headers("OpApiName:search_keyword_suggest")
    io.reactivex.Single<SearchOptions> searchInstant(@Path("language") String language, @Path("density") String density,
            @Query("keyword") String keyword);

    /**
     * Two searchKeywords overloads with the same OpApiName: one sends old_words (dropped when
     * null) without binding path values, the other binds language and density and sends no query.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/search/hot_keywords")
    @Headers("OpApiName:search_hot_words")
    Observable<SearchHotKeywords> searchKeywords(@Query("old_words") String oldWords);

    @GET("/api/v17/android/smd/{language}/phone/{density}/search/hot_keywords")
    @Headers("OpApiName:search_hot_words")
    Observable<SearchHotKeywords> searchKeywords(@Path("language") String language, @Path("density") String density);

    /**
     * searchKtvAll and searchKtvArtists always send page and user_api.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/ktv/search/all")
    Observable<SearchAllBean> searchKtvAll(@Query("keyword") String keyword, @Query("page") int page, @Query("user_api") int userApi);

    @GET("/api/v17/android/smd/{language}/phone/{density}/ktv/search/artists")
    Observable<SearchArtistsBean> searchKtvArtists(@Query("keyword") String keyword, @Query("page") int page,
            @Query("user_api") int userApi);

    /**
     * search/users with its own OpApiName, unlike searchAllUser, which reads search/people and
     * replies with BaseUserModel.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/search/users")
    @Headers("OpApiName:search_people")
    Observable<List<SearchUser>> searchPeople(@Query("keyword") String keyword, @Query("page") int page);

    /**
     * keyword and uid are optional; language and density are bound.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/sm/search/sm-list")
    Observable<TrendResponseModel> searchProfileFeed(@Path("language") String language, @Path("density") String density,
            @Query("keyword") String keyword, @Query("uid") String uid);

    @GET("/api/v17/android/smd/{language}/phone/{density}/sm/search/suggest")
    @Headers("OpApiName:search_keyword_suggest")
    io.reactivex.Single<SearchOptions> searchProfileInstant(@Path("language") String language, @Path("density") String density,
            @Query("keyword") String keyword);

    /**
     * searchTags and searchTopics always send page.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/search/classification-infos")
    Observable<SearchTagBean> searchTags(@Query("keyword") String keyword, @Query("page") int page);

    @GET("/api/v17/android/smd/{language}/phone/{density}/sm/search/topics")
    Observable<SearTopicResponse> searchTopics(@Query("keyword") String keyword, @Query("page") int page);

    /**
     * searchall, searchartists and searchsong bind language and density, always send page, and
     * each has its own OpApiName.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/search/union")
    @Headers("OpApiName:search_all")
    Observable<SearchAllBeanM> searchall(@Path("language") String language, @Path("density") String density,
            @Query("keyword") String keyword, @Query("page") int page);

    @GET("/api/v17/android/smd/{language}/phone/{density}/search/artists")
    @Headers("OpApiName:search_artists")
    Observable<SearchArtistsBean> searchartists(@Path("language") String language, @Path("density") String density,
            @Query("keyword") String keyword, @Query("page") int page);

    @GET("/api/v17/android/smd/{language}/phone/{density}/search/songs")
    @Headers("OpApiName:search_songs")
    Observable<SearchSongsBean> searchsong(@Path("language") String language, @Path("density") String density,
            @Query("keyword") String keyword, @Query("page") int page);

    /**
     * The reply type is spelled out in full because the imported CommentBean is the one from the
     * comment.bean package.
     */
    @POST("/api/v17/android/smd/{language}/phone/{density}/sm/comment/add")
    Observable<com.lorrenia.quasato.detail.bean.CommentBean> sendComment(@Body TweetDetailRequest tweetDetailRequest);

    /**
     * The user id list is the whole body; an empty list is still posted.
     */
    @POST("/api/v17/android/smd/{language}/phone/{density}/send_invite/twitter")
    Observable<EmptyResponse> sendTwitterInvite(@Path("language") String language,
            @Path("density") String density, @Body List<String> userIds);

    /**
     * Posts UserIsPublic to users/public.
     */
    @POST("/api/v17/android/smd/{language}/phone/{density}/users/public")
    Observable<EmptyResponse> setAccountIsPrivate(@Body UserIsPublic userIsPublic);

    @POST("/api/v17/android/smd/{language}/phone/{density}/sm/comment/like")
    Observable<EmptyResponse> setCommentLikeStatus(@Body TweetDetailRequest tweetDetailRequest);

    /**
     * comment/open here, sm/comment/open in setTweetCommentStatus; both take TweetDetailRequest.
     */
    @POST("/api/v17/android/smd/{language}/phone/{density}/comment/open")
    Observable<EmptyResponse> setCommentStatus(@Body TweetDetailRequest tweetDetailRequest);

    @POST("/api/v17/android/smd/{language}/phone/{density}/user/nv/edit")
    Observable<EmptyResponse> setEighteenPlusContentState(@Body NvTypeRequestModel nvTypeRequestModel);

    @POST("/api/v17/android/smd/{language}/phone/{density}/family/moment/top")
    Observable<EmptyResponse> setFamilyMomentTop(@Body FamilyMomentTopRequest familyMomentTopRequest);

    /**
     * Posts FollowerShow to users/show-follow.
     */
    @POST("/api/v17/android/smd/{language}/phone/{density}/users/show-follow")
    Observable<EmptyResponse> setFollowShow(@Body FollowerShow followerShow);

    /**
     * A GET that carries the new state as status=true or status=false; the primitive boolean is
     * always sent.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/live-go-service-v1/user/update-noble-emperor-announce-open")
    Observable<EmptyResponse> setFullServiceToggleStatus(@Query("status") boolean status);

    @POST("/api/v17/android/smd/{language}/phone/{density}/money/medal/noble-stealth")
    Observable<EmptyResponse> setNobleUserAccountIsVisiable(@Body NobleUserVisiableModel nobleUserVisiableModel);

    @POST("/api/v17/android/smd/{language}/phone/{density}/image/comment_status")
    Observable<EmptyResponse> setPictureCommentStatus(@Path("language") String language,
            @Path("density") String density, @Body PictureDetailRequest pictureDetailRequest);

    /**
     * setProfileVipAnim and setProfileVipVideo post their own model types to sibling app/config
     * paths.
     */
    @POST("/api/v17/android/smd/{language}/phone/{density}/app/config/vip-profile-anim/set")
    Observable<EmptyResponse> setProfileVipAnim(@Body ProfileAnimShowBeans profileAnimShowBeans);

    @POST("/api/v17/android/smd/{language}/phone/{density}/app/config/custom-profile-page/set")
    Observable<EmptyResponse> setProfileVipVideo(@Body ProfileVideoShowBeans profileVideoShowBeans);

    /**
     * Posts TweetDetailRequest to sm/set_private.
     */
    @POST("/api/v17/android/smd/{language}/phone/{density}/sm/set_private")
    Observable<EmptyResponse> setPublicWithTweet(@Body TweetDetailRequest tweetDetailRequest);

    /**
     * The last segment is whatever status string the caller passes; being URL-encoded, it cannot
     * add segments, and "." or ".." makes Retrofit throw.
     */
    @POST("/api/v17/android/smd/{language}/phone/{density}/recordings/{recording_id}/{status}")
    Observable<EmptyResponse> setRecodingCommentStatus(@Path("language") String language,
            @Path("density") String density, @Path("recording_id") String recordingId, @Path("status") String status);

    @POST("/api/v17/android/smd/{language}/phone/{density}/sm/comment/open")
    Observable<EmptyResponse> setTweetCommentStatus(@Body TweetDetailRequest tweetDetailRequest);

    @POST("/api/v17/android/smd/{language}/phone/{density}/user/visitor/hide")
    Observable<EmptyResponse> setVisitorHide(@Body VisitorHide visitorHide);

    @Deprecated
    @POST("/api/v17/android/smd/{language}/phone/{density}/share/{recording_id}")
    Observable<EmptyResponse> shareRx(@Path("recording_id") String recordingId, @Body ShareBean shareBean);

    @POST("/api/v17/android/smd/{language}/phone/{density}/h5/recording/share-callback")
    Observable<ShareCallbackResp> shareSuccess(@Body ShareCallbackReq shareCallbackReq);

    /**
     * type is an optional query and the id list is the body.
     */
    @POST("/api/v17/android/smd/{language}/phone/{density}/share/{recording_id}/to-friends")
    Observable<EmptyResponse> shareToFriends(@Path("recording_id") String recordingId,
            @Query("type") String type, @Body List<String> userIds);

    @POST("/api/v17/android/smd/{language}/phone/{density}/image/share-sm")
    Observable<EmptyResponse> shareToQuasaTo(@Body ShareSMModel shareSMModel);

    /**
     * The body is a String array, written by the converter.
     */
    @POST("/api/v17/android/smd/{language}/phone/{density}/vip/share-friends")
    Observable<EmptyResponse> shareVipFriends(@Body String[] userIds);

    /**
     * Posts FamilyMomentShieldRequest to family/moment/del.
     */
    @POST("/api/v17/android/smd/{language}/phone/{density}/family/moment/del")
    Observable<EmptyResponse> shieldFamilyMoment(@Body FamilyMomentShieldRequest familyMomentShieldRequest);

    /**
     * channel is a primitive int and always sent.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/banner/active/show")
    Observable<ShowStatus> showActiveBanner(@Query("channel") int channel);

    @GET("/api/v17/android/smd/{language}/phone/{density}/feeds/sing/library/artist")
    @Headers("OpApiName:feeds_sing_library_artist")
    Observable<List<SingArtistBean>> singArtist(@Path("language") String language, @Path("density") String density);

    /**
     * Returns a raw ResponseBody in a Call; whoever executes it must close that body.
     */
    @POST("/api/v17/android/smd/{language}/phone/{density}/sm/view")
    Call<ResponseBody> smView(@Body SMViewRequest smViewRequest);

    /**
     * The song chart readers bind language, density and song_id and each carry a different
     * OpApiName; songChartMore follows a caller URL with no static header.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/songs/{song_id}/chart/collab")
    @Headers("OpApiName:song_chart_collab")
    Observable<SongChart> songChartCollab(@Path("language") String language, @Path("density") String density,
            @Path("song_id") String songId);

    @GET("/api/v17/android/smd/{language}/phone/{density}/songs/{song_id}/chart/new-daily")
    @Headers("OpApiName:song_chart_daily")
    Observable<SongChart> songChartDaily(@Path("language") String language, @Path("density") String density,
            @Path("song_id") String songId);

    @GET("/api/v17/android/smd/{language}/phone/{density}/songs/{song_id}/chart/new-friends")
    @Headers("OpApiName:song_chart_friends")
    Observable<SongChart> songChartFirends(@Path("language") String language, @Path("density") String density,
            @Path("song_id") String songId);

    @GET("/api/v17/android/smd/{language}/phone/{density}/songs/{song_id}/chart/new-hot")
    @Headers("OpApiName:song_chart_hot")
    Observable<SongChart> songChartHot(@Path("language") String language, @Path("density") String density,
            @Path("song_id") String songId);

    @GET
    Observable<SongChart> songChartMore(@Url String url);

    @GET("/api/v17/android/smd/{language}/phone/{density}/songs/{song_id}/chart/new")
    @Headers("OpApiName:song_chart_new")
    Observable<SongChart> songChartNew(@Path("language") String language, @Path("density") String density,
            @Path("song_id") String songId);

    /**
     * Binds only song_id, with a static OpApiName.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/songs/{song_id}")
    @Headers("OpApiName:song_basic_info")
    Observable<SongBean> songDetail(@Path("song_id") String songId);

    /**
     * Both ids are optional queries.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/live-go-service-v1/ktv/singuserinfos")
    Observable<SongPartyRecommendBean> songLivePeople(@Query("song_id") String songId, @Query("scene_type") String sceneType);

    /**
     * tagListSongsMore parses the same ArtistSongs type from a caller URL.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/tag/{tag_id}/songs")
    Observable<ArtistSongs> tagListSongs(@Path("tag_id") String tagId);

    @GET
    Observable<ArtistSongs> tagListSongsMore(@Url String url);

    @GET("/api/v17/android/smd/{language}/phone/{density}/moment/billboard/top-share/alert")
    Observable<TopShareShareTipResp> topShareDialog();

    /**
     * Posts TrackRequest to track.
     */
    @POST("/api/v17/android/smd/{language}/phone/{density}/track")
    Observable<EmptyResponse> track(@Body TrackRequest trackRequest);

    /**
     * DELETE with only a path value; pinRecording sets it with POST.
     */
    @DELETE("/api/v17/android/smd/{language}/phone/{density}/recordings/{recording_id}/unpin")
    Observable<PinResult> unPinRecording(@Path("recording_id") String recordingId);

    /**
     * Same route and parameters as the second likeComment overload.
     */
    @POST("/api/v17/android/smd/{language}/phone/{density}/recordings/comment/{comment_id}/like")
    Observable<EmptyResponse> unlikeComment(@Path("language") String language,
            @Path("density") String density, @Path("comment_id") String commentId, @Query("delta") int delta);

    /**
     * Posts PictureDetailRequest to image/like.
     */
    @POST("/api/v17/android/smd/{language}/phone/{density}/image/like")
    Observable<EmptyResponse> unlikeWithPictureResponse(@Body PictureDetailRequest pictureDetailRequest);

    /**
     * DELETE on the likes path that likeWithResponse POSTs to.
     */
    @DELETE("/api/v17/android/smd/{language}/phone/{density}/likes/{recording_id}")
    Observable<Response<Void>> unlikeWithResponse(@Path("recording_id") String recordingId);

    /**
     * Posts TweetDetailRequest to sm/like.
     */
    @POST("/api/v17/android/smd/{language}/phone/{density}/sm/like")
    Observable<EmptyResponse> unlikeWithTweetResponse(@Body TweetDetailRequest tweetDetailRequest);

    /**
     * Call and Observable forms of the same PUT; pick by whether the caller runs it directly or
     * subscribes.
     */
    @PUT("/api/v17/android/smd/{language}/phone/{density}/users/{user_id}/images")
    Call<EmptyResponse> upLoadUserImage(@Path("language") String language,
            @Path("density") String density, @Path("user_id") String userId, @Body AvatarModel upLoadImage);

    @PUT("/api/v17/android/smd/{language}/phone/{density}/users/{user_id}/images")
    Observable<EmptyResponse> upLoadUserImageByObservable(@Path("language") String language,
            @Path("density") String density, @Path("user_id") String userId, @Body AvatarModel upLoadImage);

    /**
     * A raw RequestBody goes through unchanged, bypassing the bean converter, so the caller sets
     * its content and media type.
     */
    @POST("/api/v17/android/smd/{language}/phone/{density}/user/age_invisible")
    Observable<EmptyResponse> updateBirthdayState(@Body RequestBody requestBody);

    @POST("/api/v17/android/smd/{language}/phone/{density}/users/country/update")
    Observable<EmptyResponse> updateCountry(@Body CustomCountryCode customCountryCode);

    /**
     * Same raw RequestBody form, with language and density bound.
     */
    @POST("/api/v17/android/smd/{language}/phone/{density}/users/profile/edit")
    Observable<EmptyResponse> updateProfileRx(@Path("language") String language,
            @Path("density") String density, @Body RequestBody requestBody);

    @POST("/api/v17/android/smd/{language}/phone/{density}/sm/update-desc")
    Observable<EmptyResponse> updateRecordingDesc(@Body UpdateRecordingDescRequest updateRecordingDescRequest);

    /**
     * Posts UploadBlacksRequest to pullnew/software.
     */
    @POST("/api/v17/android/smd/{language}/phone/{density}/pullnew/software")
    Observable<EmptyResponse> uploadBlacks(@Body UploadBlacksRequest uploadBlacksRequest);

    /**
     * Two overloads post TypedBytes to contacts; only the second binds language and density.
     */
    @POST("/api/v17/android/smd/{language}/phone/{density}/contacts")
    Observable<EmptyResponse> uploadContacts(@Body TypedBytes typedBytes);

    @POST("/api/v17/android/smd/{language}/phone/{density}/contacts")
    Observable<EmptyResponse> uploadContacts(@Path("language") String language,
            @Path("density") String density, @Body TypedBytes typedBytes);

    /**
     * The connect endpoints post one model type each to connect/{name};
     * disconnectThirdPartyAccount names its target by a path string instead.
     */
    @POST("/api/v17/android/smd/{language}/phone/{density}/connect/facebook")
    Observable<EmptyResponse> uploadFacebookToken(@Body FacebookConnectModel facebookConnectModel);

    @POST("/api/v17/android/smd/{language}/phone/{density}/connect/google")
    Observable<EmptyResponse> uploadGoogleToken(@Body GoogleConnectModel googleConnectModel);

    /**
     * Replies with the stored picture as PictureModel.
     */
    @POST("/api/v17/android/smd/{language}/phone/{density}/image/upload")
    Observable<PictureModel> uploadImage(@Body PublishImagePostModel publishImagePostModel);

    @POST("/api/v17/android/smd/{language}/phone/{density}/connect/instagram")
    Observable<EmptyResponse> uploadInstagramToken(@Body InstagramConnectModel instagramConnectModel);

    /**
     * Carries static OpApiName and OpAutoRetry:true headers, binds language and density, and
     * returns a raw ResponseBody in a Call.
     */
    @POST("/api/v17/android/smd/{language}/phone/{density}/multipart-uploading")
    @Headers({"OpApiName:upload_muiltipart_complete", "OpAutoRetry:true"})
    Call<ResponseBody> uploadMuiltiPartFileComplete(@Path("language") String language, @Path("density") String density,
            @Body MuiltiPartFileUploadRequest muiltiPartFileUploadRequest);

    @POST("/api/v17/android/smd/{language}/phone/{density}/connect/phone")
    Observable<EmptyResponse> uploadPhoneToken(@Body ContactsConnectModel contactsConnectModel);

    /**
     * HeaderMap adds each entry as a header, and a null map, key or value throws; sign is a
     * separate header, omitted when null, and the raw body is posted to the caller's URL.
     */
    @POST
    Call<ResponseBody> uploadRecord(@retrofit2.http.HeaderMap Map<String, String> params, @Url String url, @Header("sign") String sign,
            @Body RequestBody requestBody);

    /**
     * Multipart with two named parts: cover_img_type from an int, which passes through the request
     * converter, and cover_image as a raw RequestBody; supportQUIC:false is sent as a static
     * header.
     */
    @POST("/api/v17/android/smd/{language}/phone/{density}/recording/image/{recording_id}")
    @Multipart
    @Headers("supportQUIC:false")
    Observable<EmptyResponse> uploadRecordingCover(@Path("recording_id") String recordingId,
            @Part("cover_img_type") int coverImgType, @Part("cover_image") RequestBody coverImage);

    @POST("/api/v17/android/smd/{language}/phone/{density}/connect/twitter")
    Observable<EmptyResponse> uploadTwitterToken(@Body TwitterConnectModel twitterConnectModel);

    /**
     * Two overloads post LocationBean to users/geolocation, an Observable and a Call that also
     * binds language and density.
     */
    @POST("/api/v17/android/smd/{language}/phone/{density}/users/geolocation")
    Observable<EmptyResponse> uploadUserLocation(@Body LocationBean locationBean);

    @POST("/api/v17/android/smd/{language}/phone/{density}/users/geolocation")
    Call<EmptyResponse> uploadUserLocation(@Path("language") String language,
            @Path("density") String density, @Body LocationBean locationBean);

    /**
     * Posts InviteCodeRequest to pullnew/receive and replies with InviteCodeResponse.
     */
    @POST("/api/v17/android/smd/{language}/phone/{density}/pullnew/receive")
    Observable<InviteCodeResponse> verifyInviteCode(@Body InviteCodeRequest inviteCodeRequest);

    /**
     * sm_id is optional.
     */
    @GET("/api/v17/android/smd/{language}/phone/{density}/guide/recordings")
    Observable<GuideVideoBean> videoUserGuide(@Query("sm_id") String smId);

    /**
     * The list of view records is the whole body, returned as a raw ResponseBody in a Call.
     */
    @POST("/api/v17/android/smd/{language}/phone/{density}/views")
    Call<ResponseBody> view(@Path("language") String language, @Path("density") String density,
            @Body List<ViewRequest> viewRequests);

    /**
     * The map body is written by the converter; a null map throws.
     */
    @POST("/api/v17/android/smd/{language}/phone/{density}/contest/vote-alert")
    Observable<VoteAlertResponse> voteAlert(@Body Map<String, Object> params);
}
