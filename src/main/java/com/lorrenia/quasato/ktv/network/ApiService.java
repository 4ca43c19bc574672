/*
 * Declares the Retrofit HTTP endpoints for the KTV feature. They cover song and artist search,
 * song lists, room create, read and edit, room photos, room roles and blocklist, turntable and
 * gift-challenge settings, feeds and rankings. A Retrofit instance built elsewhere turns the
 * interface into an implementation. Each method returns an RxJava Observable that makes its
 * request when subscribed. The interface holds no state, so calls are independent and need no
 * order. Paged lists work in two ways: the first page comes from a templated path with page or id
 * arguments, and later pages come from @Url methods, where the caller's string becomes the whole
 * request URL.
 */
package com.lorrenia.quasato.ktv.network;

import com.quasato.app.model.GetUserSongResponse;
import com.lorrenia.framework.network.converter.EmptyResponse;
import com.lorrenia.quasato.general.bean.ArtistSongs;
import com.lorrenia.quasato.general.bean.RoomEditSongBean;
import com.lorrenia.quasato.general.bean.SearchAllBean;
import com.lorrenia.quasato.general.bean.SearchArtistsBean;
import com.lorrenia.quasato.general.bean.SearchSongsBean;
import com.lorrenia.quasato.general.bean.SongList;
import com.lorrenia.quasato.general.bean.UploadFileBean;
import com.lorrenia.quasato.general.bean.UserAlbum;
import com.lorrenia.quasato.general.bean.UserProfileBean;
import com.lorrenia.quasato.general.bean.tweet.CoverPlayReportBean;
import com.lorrenia.quasato.general.bean.tweet.CoverPlayResponseBean;
import com.lorrenia.quasato.ktv.bean.AdminUpdateBean;
import com.lorrenia.quasato.ktv.bean.BaseRoomBean;
import com.lorrenia.quasato.ktv.bean.CoOwnerUpdateBean;
import com.lorrenia.quasato.ktv.bean.ContractSingerUpdateBean;
import com.lorrenia.quasato.ktv.bean.GiftChallengeConfigBean;
import com.lorrenia.quasato.ktv.bean.GuardianBean;
import com.lorrenia.quasato.ktv.bean.KTVBlockerList;
import com.lorrenia.quasato.ktv.bean.KTVGatewayBean;
import com.lorrenia.quasato.ktv.bean.KtvResourceBean;
import com.lorrenia.quasato.ktv.bean.LobbyBean;
import com.lorrenia.quasato.ktv.bean.MissionBean;
import com.lorrenia.quasato.ktv.bean.MyRoomsBean;
import com.lorrenia.quasato.ktv.bean.RoomBean;
import com.lorrenia.quasato.ktv.bean.RoomDeleteBlockerBean;
import com.lorrenia.quasato.ktv.bean.RoomExtraBean;
import com.lorrenia.quasato.ktv.bean.RoomLevelBean;
import com.lorrenia.quasato.ktv.bean.RoomListBean;
import com.lorrenia.quasato.ktv.bean.RoomModeBean;
import com.lorrenia.quasato.ktv.bean.RoomRelationBean;
import com.lorrenia.quasato.ktv.bean.TaskInfoBean;
import com.lorrenia.quasato.ktv.bean.feed.PartyRankTopRoomBean;
import com.lorrenia.quasato.online.bean.BaseResponseBean;
import com.lorrenia.quasato.online.bean.BiddingBean;
import com.lorrenia.quasato.online.bean.BiddingResponseBean;
import com.lorrenia.quasato.online.bean.FamilyUserProfileBean;
import com.lorrenia.quasato.online.bean.FollowRelationBean;
import com.lorrenia.quasato.online.bean.GiftChallengeConfigReqBean;
import com.lorrenia.quasato.online.bean.KtvFamilyRoomPrivilege;
import com.lorrenia.quasato.online.bean.KtvOpenFamilyPrivilegeRequest;
import com.lorrenia.quasato.online.bean.KtvOpenFamilyPrivilegeResponse;
import com.lorrenia.quasato.online.bean.OnlineUserListResponse;
import com.lorrenia.quasato.online.bean.PartyFeedRoomEntity;
import com.lorrenia.quasato.online.bean.PartyQuickSoloEntity;
import com.lorrenia.quasato.online.bean.PartyRankingList;
import com.lorrenia.quasato.online.bean.PhotoListBean;
import com.lorrenia.quasato.online.bean.PhotoSuccessBean;
import com.lorrenia.quasato.online.bean.RoomTaskBoxRequestBean;
import com.lorrenia.quasato.online.bean.RoomTaskBoxResultBean;
import com.lorrenia.quasato.online.bean.TurntableConfig;
import com.lorrenia.quasato.online.bean.TurntableSwitch;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ApiService {

     //通过关键字搜索
     @GET("/api/v17/android/{flavor}/{language}/phone/{density}/ktv/search/artists")
     Observable<SearchArtistsBean> searchKtvArtists(@Query("keyword") String keyword, @Query("page") int page, @Query("user_api") int user_api);

     //歌手的歌曲列表
     @GET("/api/v17/android/{flavor}/{language}/phone/{density}/ktv/artists/{artist_id}/songs")
     Observable<ArtistSongs> ktvArtlistSongs(@Path("artist_id") String artistId, @Query("user_api") int user_api);

     //通过关键字搜索全部结果
     @GET("/api/v17/android/{flavor}/{language}/phone/{density}/ktv/search/all")
     Observable<SearchAllBean> searchKtvAll(@Query("keyword") String keyword, @Query("page") int page, @Query("user_api") int user_api);

     //点歌中搜索·通过关键字搜索歌曲
     @GET("/api/v17/android/{flavor}/{language}/phone/{density}/ktv/search/songs")
     Observable<SearchSongsBean> ktvSearchSongs(@Query("keyword") String keyword, @Query("page") int page, @Query("user_api") int user_api);

     //通过关键字搜索房间
     @GET("/api/v17/android/{flavor}/{language}/phone/{density}/ktv/search/room")
     Observable<List<RoomBean>> getKtvSearchRoom(@Query("keyword") String keyword, @Query("page") int page);

     /**
      * 点歌主页获取推荐歌曲
      */
     @GET("/api/v17/android/{flavor}/{language}/phone/{density}/ktv/songs/main/{roomid}")
     Observable<SongList> ktvJukeboxSongLibrary(@Path("roomid") long roomID, @Query("recommend") int recommend, @Query("user_api") int user_api);

     /**
      * 加载更多
      */
     @GET
     Observable<SongList> ktvJukeboxSongLibraryMore(@Url String url);

     //加载更多歌曲
     @GET
     Observable<SongList> SongMore(@Url String url);

     //加载更多
     @GET
     Observable<ArtistSongs> ktvArtlistSongsMore(@Url String url);

     //用户在ktv中的歌曲
     @GET("/api/v17/android/{flavor}/{language}/phone/{density}/ktv/users/{user_id}/songs")
     Observable<SongList> myKtvSongs(@Path("user_id") String userId);

     //用户的歌曲
     @GET("/api/v17/android/{flavor}/{language}/phone/{density}/users/{user_id}/songs")
     Observable<SongList> mySongs2(@Path("user_id") String userId);

      @GET("/api/v17/android/{flavor}/{language}/phone/{density}/ktv/recommend/feed")
      Observable<List<LobbyBean>> getKtvLobby(@Query("page") int page, @Query("type") int type);

     /**
      * 创建房间
      */
     @POST("/api/v17/android/{flavor}/{language}/phone/{density}/ktv/rooms")
     Observable<RoomExtraBean> postKtvRoom(@Body BaseRoomBean base);

     /**
      * 获取房间更多信息
      *
      * @param rid
      * @param source
      */
     @GET("/api/v17/android/{flavor}/{language}/phone/{density}/ktv/rooms/{rid}")
     Observable<RoomExtraBean> getKtvRoom(@Path("rid") long rid, @Query("sourceType") int source);

     /**
      * 获取房间更多信息
      *
      * @param rid
      */
     @GET("/api/v17/android/{flavor}/{language}/phone/{density}/ktv/rooms/{rid}")
     Observable<RoomExtraBean> getKtvRoom(@Path("rid") long rid);

     /**
      * 编辑房间信息
      *
      * @param rid  房间id
      * @param base 编辑的房间信息
      */
     @PATCH("/api/v17/android/{flavor}/{language}/phone/{density}/ktv/rooms/{rid}")
     Observable<BaseResponseBean<RoomExtraBean>> patchKtvRoom(@Path("rid") long rid, @Body BaseRoomBean base);

     @GET("/api/v17/android/{flavor}/{language}/phone/{density}/ktv/room/{roomId}/access")
     Observable<RoomRelationBean> accessRoom(@Path("roomId") long rid);

     @GET
     Observable<RoomListBean> getKtvMyRoomAffiliated(@Url String url);

     @GET
     Observable<RoomListBean> getKtvRoomHistory(@Url String url);

     /**
      * The no-argument form returns MyRoomsBean, while the overload with a type segment returns
      * RoomListBean. Choosing an overload therefore changes both the path, which is myroom or
      * myroom/{type}, and the bean the body is decoded into.
      */
     @GET("/api/v17/android/{flavor}/{language}/phone/{density}/ktv/user/myroom")
     Observable<MyRoomsBean> getKtvMyRoom();

     @GET("/api/v17/android/{flavor}/{language}/phone/{density}/ktv/user/myroom/{type}")
     Observable<RoomListBean> getKtvMyRoom(@Path("type") String type);

     /**
      * The uid is a long, so it fills {uid} as its decimal text. For example, uid 1234 gives
      * .../ktv/user/1234/access-history.
      */
     @GET("/api/v17/android/{flavor}/{language}/phone/{density}/ktv/user/{uid}/access-history")
     Observable<RoomListBean> getKtvRoomHistory(@Path("uid") long uid);

     /**
      * PhotoSuccessBean is serialised by the configured converter as the JSON request body. The
      * reply is mapped to the framework's EmptyResponse type rather than to a domain bean. The
      * call shares the ktv/photos path prefix with the upload-URL and photo-delete endpoints.
      */
     @POST("/api/v17/android/{flavor}/{language}/phone/{density}/ktv/photos/success/room")
     Observable<EmptyResponse> postKtvRoomPhotoSuccess(@Body PhotoSuccessBean body);

     @GET("/api/v17/android/{flavor}/{language}/phone/{density}/ktv/room/{rid}/photos")
     Observable<UserAlbum> getKtvRoomAlbum(@Path("rid") long rid);

     /**
      * Mission data is fetched by room id under ktv/room/{rid}/mission. It is separate from the
      * task-info endpoint, which uses the {room_id} placeholder and returns TaskInfoBean instead.
      */
     @GET("/api/v17/android/{flavor}/{language}/phone/{density}/ktv/room/{rid}/mission")
     Observable<MissionBean> getKtvRoomMission(@Path("rid") long rid);

     //房间任务信息
     @GET("/api/v17/android/{flavor}/{language}/phone/{density}/ktv/room/{room_id}/task-info")
     Observable<TaskInfoBean> getKtvTaskInfo(@Path("room_id") long roomId);

     //获取房间图片上传地址
     @GET("/api/v17/android/{flavor}/{language}/phone/{density}/ktv/photos/get-upload-urls")
     Observable<PhotoListBean> getKtvRoomPhotoUploadUrls(@Query("room_id") long roomId);

     @GET
     Observable<UserAlbum> getKtvRoomAlbum(@Url String url);

     /**
      * 获取guardian list
      *
      * @param rid
      */
     @GET("/api/v17/android/{flavor}/{language}/phone/{density}/ktv/room/{rid}/guardian")
     Observable<GuardianBean> getKtvRoomGuardian(@Path("rid") long rid);

     /**
      * 房间竞价
      *
      * @param rid
      */
     @POST("/api/v17/android/{flavor}/{language}/phone/{density}/ktv/room/{rid}/bidding")
     Observable<BiddingResponseBean> postKtvRoomBidding(@Path("rid") long rid, @Body BiddingBean model);

     //获取房间图片上传地址，指定数量
     @GET("/api/v17/android/{flavor}/{language}/phone/{density}/ktv/photos/get-upload-urls")
     Observable<PhotoListBean> getKtvRoomPhotoUploadUrls(@Query("room_id") long roomId, @Query("size") int size);

     @DELETE("/api/v17/android/{flavor}/{language}/phone/{density}/ktv/photos/room/{rid}/{photos}")
     Observable<Response<Void>> delKtvRoomAlbum(@Path("rid") long rid, @Path("photos") String photos);


     //查找热门房间
     @GET("/api/v17/android/{flavor}/{language}/phone/{density}/ktv/recommend/room/hot")
     Observable<LobbyBean> getKtvHotRoom();

     //加载更多热门房间
     @GET
     Observable<LobbyBean> getKtvHotRoom(@Url String url);

     //房间离开页面中推荐
     @GET("/api/v17/android/{flavor}/{language}/phone/{density}/ktv/recommend/room/leave")
     Observable<RoomExtraBean> getKtvRoomLeaveRecommend();

     @GET("/api/v17/android/{flavor}/{language}/phone/{density}/songs/{song_id}/addition")
     @Headers("OpApiName:songs_addition")
     Observable<GetUserSongResponse> getSongs(@Path("song_id") String songId, @Query("business_type") int flag, @Query("media_type") String media, @Query("start_recording_id") String id, @Query("exclude_song_map") int ex);

     @GET("/api/v17/android/{flavor}/{language}/phone/{density}/songs/{song_id}/addition")
       @Headers("OpApiName:songs_addition")
     Observable<GetUserSongResponse> getSongs(@Path("language") String language, @Path("density") String density, @Path("song_id") String songId, @Query("business_type") int flag, @Query("media_type") String media, @Query("start_recording_id") String id, @Query("exclude_song_map") int excludeSongMap);


     /**
      * 添加歌曲
      *
      * @param body 要添加的歌曲
      */
     @PATCH("/api/v17/android/{flavor}/{language}/phone/{density}/ktv/songs/add")
     Observable<Response<Void>> addRoomSongs(@Body RoomEditSongBean body);

     /**
      * 删除歌曲
      *
      * @param body 要删除的歌曲
      */
     @PATCH("/api/v17/android/{flavor}/{language}/phone/{density}/ktv/songs/delete")
     Observable<Response<Void>> deleteRoomSongs(@Body RoomEditSongBean body);

     /** 拉取转盘开关 */
     @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live-go-service-v1/ktv/get-turntable-display")
     Observable<BaseResponseBean<TurntableSwitch>> getTurntableSwitch(@Query("room_id") long roomId);

     /** 拉取转盘配置 */
     @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live-go-service-v1/ktv/get-turntable-config")
     Observable<BaseResponseBean<TurntableConfig>> getTurntableConfig(@Query("room_id") long roomId);

     /** 拉取礼物挑战配置 */
     @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live-go-service-v1/ktv/getchallengeconfig")
     Observable<BaseResponseBean<GiftChallengeConfigBean>> pullChallengeConfig(@Query("room_id") long roomId, @Query("type") int type);

     /** 设置礼物挑战配置 */
     @POST("/api/v17/android/{flavor}/{language}/phone/{density}/live-go-service-v1/ktv/updatechallengeconfig")
     Observable<BaseResponseBean<EmptyResponse>> pushChallengeConfig(@Body GiftChallengeConfigReqBean body);

     /**
      * 更新管理员
      *
      * @param roomId - 房间id
      */
     @PATCH("/api/v17/android/{flavor}/{language}/phone/{density}/ktv/rooms/admin/{roomid}")
     Observable<Response<Void>> updateAdmin(@Path("roomid") long roomId, @Body AdminUpdateBean body);

     /**
      * 更新副房主
      *
      * @param roomId - 房间id
      */
     @PATCH("/api/v17/android/{flavor}/{language}/phone/{density}/ktv/rooms/co-owner/{roomid}")
     Observable<Response<Void>> updateCoOwner(@Path("roomid") long roomId, @Body CoOwnerUpdateBean body);

     /**
      * 更新签约歌手
      *
      * @param roomId - 房间id
      */
     @PATCH("/api/v17/android/{flavor}/{language}/phone/{density}/ktv/rooms/lead-singer/{roomid}")
     Observable<Response<Void>> updateContractSinger(@Path("roomid") long roomId, @Body ContractSingerUpdateBean body);

     /**
      * 屏蔽人列表
      */
     @GET("/api/v17/android/{flavor}/{language}/phone/{density}/ktv/room/{roomId}/blocklist")
     Observable<KTVBlockerList> getRoomBlocker(@Path("roomId") long roomId, @Query("page") int nextPage);

     /**
      * 屏蔽列表more
      *
      * @param url
      */
     @GET
     Observable<KTVBlockerList> getRoomBlockerMore(@Url String url);

     /**
      * 解屏蔽
      */
     @POST("/api/v17/android/{flavor}/{language}/phone/{density}/ktv/room/block-remove")
     Observable<Response<Void>> removeRoomBlocker(@Body RoomDeleteBlockerBean body);

     /**
      * 举报房间
      *
      * @param roomId - 房间id
      */
     @POST("/api/v17/android/{flavor}/{language}/phone/{density}/ktv/room/{roomId}/report")
     Observable<Response<Void>> reportRoom(@Path("roomId") long roomId, @Query("object_type") int objectType);

     /** K歌房-快速独唱信息 */
     @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live-go-service-v1/ktv/quicksolo")
     Observable<PartyQuickSoloEntity> getQuickSoloEnity(@Query("room_mode") int roomMode);

     /** 获取家族房间特权 */
     @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live-go-service-v1/ktv/get-family-room-privilege")
     Observable<BaseResponseBean<KtvFamilyRoomPrivilege>> getFamilyRoomPrivilege(@Query("room_id") String roomId);

     /** K歌房-任务完成抽奖 */
     @POST("/api/v17/android/{flavor}/{language}/phone/{density}/ktv/room/{room_id}/lottery")
     Observable<RoomTaskBoxResultBean> postPartyTaskComplete(@Path("room_id") long roomId, @Body RoomTaskBoxRequestBean body);

     /** K歌房-上报跟唱时长 */
     @POST("/api/v17/android/{flavor}/{language}/phone/{density}/live-go-service-v1/user/collab-task-report")
     Observable<CoverPlayResponseBean> reportCoverPlayDuration(@Body CoverPlayReportBean body);

     //切换房间模式
     @POST("/api/v17/android/{flavor}/{language}/phone/{density}/ktv/room/{roomId}/mode-change")
     Observable<Response<RoomModeBean>> changeRoomMode(@Path("roomId") long roomId, @Body RoomModeBean body);

     //是否关注该用户
     @GET("/api/v17/android/{flavor}/{language}/phone/{density}/ktv/user/check_follow/{userId}")
     Observable<FollowRelationBean> checkFollow(@Path("userId") String userId);

     /**
      * 获取用户资料
      */
     @GET("/api/v17/android/{flavor}/{language}/phone/{density}/users/profile/{user_id}")
     Observable<UserProfileBean> getUserProfile(@Path("language") String language, @Path("density") String density, @Path("user_id") String uid);

     /**
      * 获取用户家族资料
      */
     @GET("/api/v17/android/{flavor}/{language}/phone/{density}/users/profile/{user_id}")
     Observable<FamilyUserProfileBean> getFamilyUserProfile(@Path("language") String language, @Path("density") String density, @Path("user_id") String uid);

     //获取日志上传地址
     @GET("/api/v17/android/{flavor}/{language}/phone/{density}/ktv/logs/get-upload-log")
     Observable<UploadFileBean> getUploadLogUrl(@Path("language") String language, @Path("density") String density, @Query("name") String name);

     /**
      * 开启特权
      */
     @POST("/api/v17/android/{flavor}/{language}/phone/{density}/live-go-service-v1/ktv/open-family-room-privilege")
     Observable<BaseResponseBean<KtvOpenFamilyPrivilegeResponse>> openFamilyRoomPrivilege(@Body KtvOpenFamilyPrivilegeRequest body);

     /** 房间在线用户列表 */
     @GET
     Observable<BaseResponseBean<OnlineUserListResponse>> getOnlineUserList(@Url String url);

     /**
      * 点击抽屉图标上报
      */
     @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live-go-service-v1/ktv/click-drawer-icon")
     Observable<BaseResponseBean<EmptyResponse>> clickDrawerIcon(@Query("room_type") String roomType, @Query("icon_id") int iconId);

     /** 获取ktv的gateway */
     @GET("/api/v17/android/{flavor}/{language}/phone/{density}/ktv/gateway/{roomid}")
     Observable<KTVGatewayBean> getKTVGateway(@Path("roomid") long roomID);

     /** 获取房间等级信息 */
     @GET("/api/v17/android/{flavor}/{language}/phone/{density}/ktv/room/{room_id}/level")
     Observable<RoomLevelBean> getRoomLevelInfo(@Path("language") String language, @Path("density") String density, @Path("room_id") long roomId);

     /** 主页-多人房间流 */
     @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live-go-service-v1/feed/multi")
     Observable<PartyFeedRoomEntity> getPartyFeedMultiEntity(@Query("page") int page);

     /** 主页-独唱房间流 */
     @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live-go-service-v1/feed/solo")
     Observable<PartyFeedRoomEntity> getPartyFeedSoloEntity(@Query("page") int page);

     /** 主页-房间排行 */
     @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live-go-service-v1/user/getroomranking")
     Observable<PartyRankTopRoomBean> getPartyRankingTopRoom();

     /** 获取资源地址 */
     @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live-go-service-v1/ktv/resources-location")
     Observable<KtvResourceBean> getKtvResource();

     /** 房间内排行榜 */
     @GET("/api/v17/android/{flavor}/{language}/phone/{density}/ktv/ranking/room/{roomId}")
     Observable<PartyRankingList> rankRoom(@Path("roomId") long roomId, @Query("type") String type, @Query("time") String time, @Query("page") int page);

     /** 房间内排行榜More */
     @GET
     Observable<PartyRankingList> rankRoomMore(@Url String url);
}
