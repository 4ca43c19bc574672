/*
 * Declares the live-streaming HTTP endpoints as a Retrofit interface, which Retrofit implements at
 * run time; each method returns an RxJava Observable that makes its call when subscribed. The
 * methods cover broadcast start and stop, room feeds and rankings, co-host and split-screen
 * waiting lists, room admins and covers, user profiles, PK matching and stickers, song info and
 * log upload. Every annotated path begins with a slash, so Retrofit resolves it from the root of
 * the base URL and ignores any path the base URL has. The methods keep no state between them.
 */
package com.lorrenia.livelib.network;

import com.quasato.app.model.GetUserSongResponse;
import com.lorrenia.framework.network.converter.EmptyResponse;
import com.lorrenia.live.model.response.BaseResponse;
import com.lorrenia.livelib.bean.CoverImage;
import com.lorrenia.livelib.bean.CoverListBean;
import com.lorrenia.livelib.bean.CoverSuccessBean;
import com.lorrenia.livelib.bean.CreateStreamInfoResponse;
import com.lorrenia.livelib.bean.KeepAliveRequest;
import com.lorrenia.livelib.bean.KeepAliveResponse;
import com.lorrenia.livelib.bean.LiveAdminListResponse;
import com.lorrenia.livelib.bean.LiveAdminRequest;
import com.lorrenia.livelib.bean.LiveAnchorInfoBean;
import com.lorrenia.livelib.bean.LiveAnchorTaskResponse;
import com.lorrenia.livelib.bean.LiveAnchorTaskRewardResponse;
import com.lorrenia.livelib.bean.LiveBoxRewardRequest;
import com.lorrenia.livelib.bean.LiveConnectUserBean;
import com.lorrenia.livelib.bean.LiveConnectUserResponse;
import com.lorrenia.livelib.bean.LiveDataBean;
import com.lorrenia.livelib.bean.LiveDrawerListResponse;
import com.lorrenia.livelib.bean.LiveFinishInfoRoot;
import com.lorrenia.livelib.bean.LiveIndexConfigResponse;
import com.lorrenia.livelib.bean.LiveLevelBean;
import com.lorrenia.livelib.bean.LiveLevelTaskBean;
import com.lorrenia.livelib.bean.LiveLyricInfoResponse;
import com.lorrenia.livelib.bean.LiveLyricNotifyBean;
import com.lorrenia.livelib.bean.LiveModelResponse;
import com.lorrenia.livelib.bean.LiveParticipantBean;
import com.lorrenia.livelib.bean.LiveParticipantsResponse;
import com.lorrenia.livelib.bean.LivePkFriendsResponse;
import com.lorrenia.livelib.bean.LivePkGiftTopRankBean;
import com.lorrenia.livelib.bean.LivePkGuideTextBean;
import com.lorrenia.livelib.bean.LivePkPunishPropsChooseRequest;
import com.lorrenia.livelib.bean.LivePkPunishPropsResponse;
import com.lorrenia.livelib.bean.LivePkSegmentBean;
import com.lorrenia.livelib.bean.LivePkSegmentRequest;
import com.lorrenia.livelib.bean.LivePkTopGiftResponse;
import com.lorrenia.livelib.bean.LiveRandomPkInfoBean;
import com.lorrenia.livelib.bean.LiveRoomBean;
import com.lorrenia.livelib.bean.LiveRoomConfigResponse;
import com.lorrenia.livelib.bean.LiveRoomRankBean;
import com.lorrenia.livelib.bean.LiveStartRequest;
import com.lorrenia.livelib.bean.LiveStatusResponse;
import com.lorrenia.livelib.bean.LiveStopRequest;
import com.lorrenia.livelib.bean.LiveStreamInfoRequest;
import com.lorrenia.livelib.bean.LiveStreamInfoResponse;
import com.lorrenia.livelib.bean.LiveVideoCallDeleteListBean;
import com.lorrenia.livelib.bean.LiveVideoQualityBean;
import com.lorrenia.livelib.bean.MultiLiveIdRep;
import com.lorrenia.livelib.bean.MultiLiveIdReq;
import com.lorrenia.livelib.bean.PkConfigBean;
import com.lorrenia.livelib.bean.RoomUserProfileBean;
import com.lorrenia.quasato.general.bean.UploadFileBean;
import com.lorrenia.quasato.general.bean.UserProfileBean;
import com.lorrenia.quasato.online.bean.BiddingBean;
import com.lorrenia.quasato.online.bean.BiddingResponseBean;
import com.lorrenia.quasato.online.bean.GuardianBean;
import com.lorrenia.quasato.online.bean.PartyRankingList;
import com.lorrenia.quasato.user.model.UserModel;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ApiService {

    // ------------------------ 开播流程Api ------------------------

    /**
     * 获取开播打包配置与数据
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live/live/pre")
    Observable<LiveModelResponse> livePrepare(@Query("live_name") String liveName,
                                      @Query("device") String device,
                                      @Query("manufacor") String manufacor,
                                      @Query("cpu_name") String cpuName,
                                      @Query("cpu_cores") int cpuCores,
                                      @Query("cpu_freq") int cpuFreq,
                                      @Query("support_protocal") String supportProtocal);


    /**
     * The whole LiveStartRequest goes out as the POST body. Because the result type is a plain
     * body type and not Response, a non-2xx status reaches the subscriber through onError as an
     * HttpException rather than as a value.
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/live/live/start")
    Observable<BaseResponse> liveStart(@Body LiveStartRequest startRequest);

    /**
     * Mirrors liveStart: the LiveStopRequest is the body, and an HTTP error status surfaces
     * through onError, not as a BaseResponse.
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/live/live/stop")
    Observable<BaseResponse> stopLive(@Body LiveStopRequest stopRequest);

    /**
     * 上报推流信息
     *
     * @param streamConfigBody 推流信息
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/live/stream/info")
    Observable<BaseResponse> submitStreamInfo(@Body LiveStreamInfoRequest streamConfigBody);

    /**
     * 根据userId查询单个直播间信息
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live/live/{user_id}")
    Observable<LiveRoomBean> getLiveRoomInfo(@Path("user_id") long mUserId);


    /**
     * 查询主播直播间收益排行
     */

    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live/ranking/my-rank")
    Observable<LiveRoomRankBean> getAnchorRank(@Query("user_id") String user_id);


    /**
     * 获取多直播id的状态
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/live-go-service-v1/live/multi-live-status")
    Observable<MultiLiveIdRep> checkMultiLiveStatus(@Body MultiLiveIdReq idReq);

    // ------------------------ 其他 ------------------------

    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live/online")
    Observable<LiveDataBean> getLiveDataBean(@Query("v2") int v2);

    /**
     * Uses the same /live/online path as the one-argument overload and adds page and is_full.
     * Primitive int query values are always sent, so a page of 0 appears in the query as page=0
     * instead of being dropped.
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live/online")
    Observable<LiveDataBean> getLiveDataBean(@Query("v2") int v2, @Query("page") int page, @Query("is_full") int isFull);

    /**
     * Has no path template. The caller passes the complete address, and Retrofit resolves it
     * against the base URL, so any query values must already be part of that string.
     */
    @GET
    Observable<LiveDataBean> getLiveDataBean(@Url String url);

    /**
     * Retrofit formats the double coordinates with their string form, so a latitude of 31.5 is
     * sent as lat=31.5. All five values are primitives, so every one is always present in the
     * query.
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live/nearby")
    Observable<LiveDataBean> getLiveNearByDataBean(@Query("v2") int v2, @Query("page") int page, @Query("lat") double lat,
                                           @Query("lon") double lon, @Query("is_full") int isFull);

    /**
     * 获取直播间分类
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live/live/get-category-hot-live")
    Observable<LiveDataBean> getLiveCategoryDataBean(@Query("category") String type);


    /**
     * live_id is a primitive long, so it is sent even when it is 0.
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live/live/status")
    Observable<LiveStatusResponse> getLiveStatus(@Query("live_id") long live_id);


    /**
     * The response is decoded straight into the nested LiveDataBean.LiveData type. The
     * /live/online calls decode into the outer LiveDataBean instead.
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live-go-service-v1/feed/live")
    Observable<LiveDataBean.LiveData> getLiveCategoryData(@Query("type") String type, @Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * Calls the same feed path as getLiveCategoryData. It differs only in the extra source query
     * value.
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live-go-service-v1/feed/live")
    Observable<LiveDataBean.LiveData> getLiveFollowCategoryData(@Query("type") String type, @Query("page") int page,
                                                        @Query("pageSize") int pageSize, @Query("source") String source);


    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live-go-service-v1/feed/get-live-history")
    Observable<LiveDataBean.LiveData> getLiveHistoryCategoryData(@Query("page") int page, @Query("pageSize") int pageSize, @Query("user_id") String user_id);


    /**
     * 获取live页面配置
     *
     * @return LiveIndexConfigResponse
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live/live/live-index-config")
    Observable<LiveIndexConfigResponse> getLiveIndexConfig();


    /**
     * 主播权益页面
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live/user/broadcaster-info")
    Observable<LiveAnchorInfoBean> getLiveBrocadcasterInfo(@Query("user_id") String user_id);


    /**
     * 主播等级和任务信息
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live/user/broadcaster-level")
    Observable<LiveLevelBean> getLiveBrocadcasterLevel(@Query("user_id") String user_id);

    /**
     * 主播等级任务数据
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live/user/starter-task")
    Observable<LiveLevelTaskBean> getLiveBrocadcasterLevelTask(@Query("user_id") String user_id);

    /**
     * 直播结束信息
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live/end/info")
    Observable<LiveFinishInfoRoot> getLiveEndInfo(@Query("live_id") long live_id);

    /**
     * 主动保活请求
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/live/live/alive")
    Observable<KeepAliveResponse> keepAlive(@Body KeepAliveRequest keepAliveRequest);


    /**
     * 主播任务
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live-go-service-v1/live/get-live-task-entrance")
    Observable<LiveAnchorTaskResponse> getAnchorTask(@Query("user_id") String user_id);

    /**
     * 领取任务
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live-go-service-v1/live/get-live-task-reward")
    Observable<LiveAnchorTaskRewardResponse> getAnchorTaskReward(@Query("user_id") String user_id, @Query("level") int level);

    /**
     * 任务详情
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live-go-service-v1/live/get-live-task-info")
    Observable<LiveAnchorTaskResponse> getAnchorTaskDetail(@Query("user_id") String user_id);

    /**
     * 领取任务宝箱奖励
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/live-go-service-v1/live/get-live-task-box-reward")
    Observable<LiveAnchorTaskRewardResponse> getAnchorTaskBoxReward(@Body LiveBoxRewardRequest liveBoxRewardRequest);

    // ------------------------ 直播间连麦 ------------------------

    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live/connect/delete/{live_id}")
    Observable<EmptyResponse> getLiveConnectDelete(@Path("live_id") long live_id, @Query("user_id") long user_id);

    /**
     * live_id fills the {live_id} path segment. As a primitive long it can never be null, so this
     * call cannot fail on a missing path value.
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live/connect/list/wait/{live_id}")
    Observable<LiveConnectUserBean> getLiveConnectList(@Path("live_id") long live_id);

    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/live/connect/add/{live_id}")
    Observable<EmptyResponse> postLiveConnectAdd(@Path("live_id") long live_id, @Query("type") String app_version);


    /**
     * This is the paged form of the audience list. The room goes in the path and page goes in the
     * query, and both are always sent.
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live/connect/list/audience/{live_id}")
    Observable<LiveConnectUserBean> getLiveConnectAudience(@Path("live_id") long live_id, @Query("page") int page);


    /**
     * Decodes into the same LiveConnectUserBean as the paged overload, but the caller supplies the
     * whole address, including any page value.
     */
    @GET
    Observable<LiveConnectUserBean> getLiveConnectAudience(@Url String url);


    /**
     * Several users are removed in one call: their ids travel in the LiveVideoCallDeleteListBean
     * body, and the room is named in the path. getLiveConnectDelete instead removes a single user
     * through GET query values.
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/live/connect/batch-delete/{live_id}")
    Observable<EmptyResponse> postLiveConnectDeleteList(@Path("live_id") long live_id, @Body LiveVideoCallDeleteListBean liveVideoCallDeleteListBean);


    /**
     * Lists the admins of the room given by room_id, which is always sent because it is a
     * primitive long.
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live/role/list")
    Observable<LiveAdminListResponse> getLiveAdminList(@Query("room_id") long room_id);

    /**
     * addLiveAdmin and delLiveAdmin take the same LiveAdminRequest body type. Only the final path
     * segment, add or del, tells the server which action to perform.
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/live/role/add")
    Observable<BaseResponse> addLiveAdmin(@Body LiveAdminRequest adminRequest);

    /**
     * Sends the same body shape as addLiveAdmin. A non-2xx reply is delivered through onError.
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/live/role/del")
    Observable<BaseResponse> delLiveAdmin(@Body LiveAdminRequest adminRequest);

    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live/user/{user_id}/photo")
    Observable<CoverImage> getCoverImage(@Path("user_id") String user_id);

    /**
     * Takes no arguments. The path alone decides the request.
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live/photo/get-upload-url")
    Observable<CoverListBean> getLiveRoomCoverUploadUrls();

    /**
     * The id list itself is the POST body, and the reply is decoded as a List of UserModel. An
     * empty id list still produces a request.
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/app/user-info")
    Observable<List<UserModel>> getBatchUserInfo(@Body List<Long> users);


    /**
     * 更新设置直播间封面成功后回调
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/live/photo/success")
    Observable<CoverSuccessBean> postLiveRoomCoverSuccess(@Query("user_id") long userId);


    /**
     * 进入用户资料接口
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live-go-service-v1/user/user-profile")
    Observable<RoomUserProfileBean> getRoomUserProfile(@Query("user_id") String user_id,
                                               @Query("room_type") String room_type,
                                               @Query("room_id") long room_id);

    /**
     * Besides getSongs, this is the only method that binds {language} and {density} from
     * arguments. All three path values must be non-null, and Retrofit percent-encodes them by
     * default, so a slash inside user_id would not split the path.
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/users/profile/{user_id}")
    Observable<UserProfileBean> getUserProfile(@Path(value = "language") String language, @Path(value = "density") String density, @Path("user_id") String user_id);

    // ----------------------------- 连麦 ---------------
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live-go-service-v1/live/get-connect-list")
    Observable<LiveParticipantsResponse> getParticipants(@Query("live_id") long live_id, @Query("support_protocal") String support_protocal);

    /**
     * Returns Response<Void>, so a non-2xx reply arrives through onNext instead of onError, and
     * the body is never parsed. Callers must check isSuccessful() themselves.
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/live/connect/accept-connection/{live_id}")
    Observable<Response<Void>> addParticipant(@Path("live_id") long live_id, @Body LiveParticipantBean participantBean);


    /**
     * Has the same Response<Void> contract as addParticipant: HTTP failures reach onNext, and the
     * caller checks the status.
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/live/connect/drop-connection/{live_id}")
    Observable<Response<Void>> removeParticipant(@Path("live_id") long live_id, @Body LiveParticipantBean participantBean);

    /**
     * Combines the query value background with a LiveVideoQualityBean body. The Response<Void>
     * result means a failing status does not end the stream with an error.
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/live/quality/update")
    Observable<Response<Void>> updateLiveQuality(@Query("background") int background, @Body LiveVideoQualityBean qualityBean);

    // ----------------------------- 连麦 -----------------


    //----------------------------------line连麦----------------------------

    /**
     * 获取抽屉信息
     */

    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live-go-service-v1/live/get-drawer-infos-v2")
    Observable<LiveDrawerListResponse> getDrawerInfos(@Query("live_id") Long fiftyTwoId);


    /**
     * This is the paged form of the split-screen audience list. live_id and page are both query
     * values, unlike the co-host audience call, which puts the room in the path.
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live-go-service-v1/live/get-split-screen-audience-list")
    Observable<LiveConnectUserResponse> getLiveSplitConnectAudience(@Query("live_id") long live_id, @Query("page") int page);

    /**
     * Full-address overload of getLiveSplitConnectAudience. Any page or room values must already
     * be inside the address the caller passes.
     */
    @GET
    Observable<LiveConnectUserResponse> getLiveSplitConnectAudience(@Url String url);


    /**
     * Removes one user from the split-screen waiting list with a GET. Both ids are query values,
     * and no body is sent.
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live-go-service-v1/live/split-screen-delete-wait")
    Observable<BaseResponse> getLiveSplitConnectDelete(@Query("live_id") long live_id, @Query("user_id") long user_id);

    /**
     * Fetches the split-screen waiting list for live_id. It returns the same
     * LiveConnectUserResponse type as the split-screen audience calls.
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live-go-service-v1/live/get-split-screen-wait-list")
    Observable<LiveConnectUserResponse> getLiveSplitConnectList(@Query("live_id") long live_id);


    /**
     * user_id is a String here, while getLiveSplitConnectDelete takes it as a long. A null user_id
     * is left out of the query rather than rejected.
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live-go-service-v1/live/split-screen-connect-accept")
    Observable<BaseResponse> addSplitParticipant(@Query("live_id") long live_id, @Query("user_id") String user_id);

    /**
     * Takes the same two query values as addSplitParticipant and differs only in its path, so only
     * the URL separates accept from drop.
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live-go-service-v1/live/get-split-screen-connect-drop")
    Observable<BaseResponse> removeSplitParticipant(@Query("live_id") long live_id, @Query("user_id") String user_id);


    /**
     * Puts the caller on the split-screen waiting list for live_id. It is declared as a GET and
     * carries no body.
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live-go-service-v1/live/split-screen-add-wait")
    Observable<BaseResponse> postLiveSplitConnectAdd(@Query("live_id") long live_id);


    /**
     * Unlike postLiveConnectDeleteList, no room id appears in the path or query. Anything
     * identifying the room has to travel inside the body bean.
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/live-go-service-v1/live/split-screen-batch-delete-wait")
    Observable<BaseResponse> postLiveSplitConnectDeleteList(@Body LiveVideoCallDeleteListBean liveVideoCallDeleteListBean);




    //----------------------------------line连麦----------------------------


    //--------------------------------广播----------------------------------------


    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/live/{liveUid}/bidding")
    Observable<BiddingResponseBean> postLiveRoomBidding(@Path("liveUid") long liveUid, @Body BiddingBean biddingBean);

    /**
     * The argument naughtyClubId fills the {user_id} path segment. type, time and page are sent as
     * query values, and a null type or time is dropped from the query.
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live/ranking/star/{user_id}")
    Observable<PartyRankingList> rankLiveRoom(@Path("user_id") long naughtyClubId, @Query("type") String type, @Query("time") String time, @Query("page") int page);

    /**
     * Calls the same path as rankLiveRoom with an added live_id query value. Both calls decode
     * into PartyRankingList.
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live/ranking/star/{user_id}")
    Observable<PartyRankingList> rankLiveRoomFinishTopGift(@Path("user_id") long naughtyClubId, @Query("live_id") long live_id, @Query("type") String type, @Query("time") String time, @Query("page") int page);


    /**
     * Full-address variant that returns a PartyRankingList. The caller's string is used as the
     * whole request address.
     */
    @GET
    Observable<PartyRankingList> rankLiveRoomMore(@Url String url);

    /**
     * All four ranking inputs are query values. Here user_id is an optional String, so a null
     * user_id is omitted from the request.
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live/ranking/top-rank")
    Observable<PartyRankingList> getLiveRank(@Query("type") String type, @Query("time") String time, @Query("page") int page, @Query("user_id") String user_id);

    /**
     * Full-address counterpart of getLiveRank. It decodes into the same PartyRankingList type.
     */
    @GET
    Observable<PartyRankingList> getLiveRankMore(@Url String url);

    /**
     * liveUid fills the path segment in front of /guardian, the same way postLiveRoomBidding
     * builds its path.
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live/{liveUid}/guardian")
    Observable<GuardianBean> getLiveRoomGuardian(@Path("liveUid") long liveUid);

    /**
     * Fetches the room configuration for live_id through the live-go-service-v1 path.
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live-go-service-v1/live/live-conf")
    Observable<LiveRoomConfigResponse> getLiveRoomConfig(@Query("live_id") long live_id);


    /**
     * Looks up stream info by user_id instead of by room. A null user_id drops the parameter from
     * the query.
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live/live/stream-info")
    Observable<LiveStreamInfoResponse> getLiveStreamInfoByUser(@Query("user_id") String user_id);
    // -------------------------------- PK 相关的接口 ------------------------------------

    /**
     * 获取pk分段信息
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/live-go-service-v1/user/get-user-segment")
    Observable<LivePkSegmentBean> getUserPkSegment(@Body LivePkSegmentRequest segmentRequest);


    /**
     * 新随机pk
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live/pk/invite")
    Observable<LiveRandomPkInfoBean> joinRandomPkSearchQueue(@Query("live_id") Long live_id);

    /**
     * 新随机pk
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live/pk/cancel")
    Observable<LiveRandomPkInfoBean> leaveRandomPkSearchQueue(@Query("live_id") Long live_id);


    /**
     * 随机pk主播池
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live/pk/join")
    Observable<LiveRandomPkInfoBean> joinRandomPkQueue(@Query("live_id") Long live_id);

    /**
     * 随机pk主播池
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live/pk/leave")
    Observable<LiveRandomPkInfoBean> leaveRandomPkQueue(@Query("live_id") Long live_id);

    /**
     * Like the other PK queue calls, it takes live_id as a boxed Long. A null value makes Retrofit
     * leave live_id out of the query rather than fail.
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live/pk/get-random-info")
    Observable<LiveRandomPkInfoBean> getRandomPkInfo(@Query("live_id") Long live_id);

    /***
     * 上报歌曲信息
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/live-go-service-v1/live/set-live-song-info")
    Observable<EmptyResponse> setLiveSongInfo(@Body LiveLyricNotifyBean request);

    /***
     * 拉取歌词信息
     * @param live_id 直播id
     * @return 歌词信息
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live-go-service-v1/live/get-live-song-info")
    Observable<LiveLyricInfoResponse> getLiveSongInfo(@Query("live_id") Long live_id);

    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/songs/{song_id}/addition")
    @Headers("OpApiName:songs_addition")
    Observable<GetUserSongResponse> getSongs(@Path(value = "language") String language, @Path(value = "density") String density, @Path("song_id") String song_id, @Query("business_type") int businessType, @Query("media_type") String media_type, @Query("start_recording_id") String start_recording_id, @Query("exclude_song_map") int exclude_song_map);

    /**
     * The chosen sticker is sent as the LivePkPunishPropsChooseRequest body. An error status
     * arrives through onError.
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/live-go-service-v1/live/choose-pk-sticker")
    Observable<BaseResponse> choosePkSticker(@Body LivePkPunishPropsChooseRequest punishPropsChooseRequest);

    /**
     * live_id and target_live_id are primitive longs and are always sent. pk_id is a String, so a
     * null pk_id is omitted from the query.
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live/pk/get-pk-top")
    Observable<LivePkGiftTopRankBean> getPkGiftTopRank(@Query("live_id") long live_id, @Query("target_live_id") long target_live_id, @Query("pk_id") String pk_id);

    /**
     * 请求pk贴纸面板信息
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live-go-service-v1/live/get-sticker-panel-info")
    Observable<LivePkPunishPropsResponse> getStickerPanelInfo(@Query("pk_id") String pk_id);


    /**
     * Takes no arguments and uses a /live/pk path. getPkListByType uses a different service path
     * but decodes into the same LivePkFriendsResponse.
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live/pk/get-pk-list")
    Observable<LivePkFriendsResponse> getLivePkUserList();


    /**
     * live_id is a String here, unlike the long room ids used by most methods in this interface. A
     * null value is dropped from the query.
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live-go-service-v1/live/get-pk-requests")
    Observable<LivePkFriendsResponse> getPkInviteListByType(@Query("type") String type, @Query("live_id") String live_id);


    /**
     * Sends only the type query value and decodes into the same response type as
     * getLivePkUserList.
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live-go-service-v1/live/get-pk-list")
    Observable<LivePkFriendsResponse> getPkListByType(@Query("type") String type);

    /**
     * pk文案引导文案
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live-go-service-v1/live/guide-copywriter")
    Observable<LivePkGuideTextBean> getPkGuideText();

    /**
     * 贡献榜排行
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live/pk/get-pk-ranking")
    Observable<LivePkTopGiftResponse> getLivePkRankList(@Query("live_id") long live_id, @Query("pk_id") String pk_id, @Query("page") int page);


    /**
     * Despite its name, this is declared as a GET. live_id and live_type are both sent as query
     * values.
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live/live/get-new-live-stream-info")
    Observable<CreateStreamInfoResponse> createNewLiveStreamInfo(@Query("live_id") long live_id, @Query("live_type") String live_type);

    /**
     * The whole PkConfigBean is the POST body. An error status surfaces through onError.
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/live-go-service-v1/live/change-pk-config")
    Observable<EmptyResponse> changePkConfig(@Body PkConfigBean pkConfigBean);

    /**
     * Sends no body, path value or query value, so nothing that identifies a room is passed by
     * this method.
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/live-go-service-v1/live/match-random-pk")
    Observable<EmptyResponse> startRandomPk();

    /**
     * Has the same parameterless shape as startRandomPk and differs only in its path.
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/live-go-service-v1/live/cancel-match-random-pk")
    Observable<EmptyResponse> cancelRandomPk();

    /**
     * Uses a /ktv/logs path outside the live routes. name is a query value, so a null name is
     * omitted.
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/ktv/logs/get-upload-log")
    Observable<UploadFileBean> getUploadLogUrl(@Query("name") String name);

    /**
     * Takes no arguments and decodes into the same LiveRandomPkInfoBean type as the random PK
     * queue calls.
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live-go-service-v1/live/get-random-pk-open-time")
    Observable<LiveRandomPkInfoBean> getNextRandomPkInfo();
}
