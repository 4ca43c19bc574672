/*
 * Declares Retrofit endpoints, each returning an RxJava Observable, for file download, collab
 * recommendations, content and display language, props, user and recording photo albums, photo
 * upload and deletion, horse info, pendant activity, A/B test configuration, CDN configuration and
 * device latency. Most paths share the /api/v17/android prefix with {flavor}, {language} and
 * {density} segments, yet only the album and delete methods take language and density as @Path
 * arguments and none takes flavor.
 */
package com.lorrenia.quasato.general.network;

import com.lorrenia.framework.network.converter.EmptyResponse;
import com.lorrenia.quasato.general.abtest.ABTestConfigModel;
import com.lorrenia.quasato.general.bean.CollabGuideRecommendRes;
import com.lorrenia.quasato.general.bean.HorseInfosBean;
import com.lorrenia.quasato.general.bean.LatencyResponse;
import com.lorrenia.quasato.general.bean.PhotoUploadResponse;
import com.lorrenia.quasato.general.bean.RequestBean.LatencyRequest;
import com.lorrenia.quasato.general.bean.UserAlbum;
import com.lorrenia.quasato.general.bean.UserHorseBean;
import com.lorrenia.quasato.general.language.LanguageConfig;
import com.lorrenia.quasato.general.network.multicdn.model.CdnConfig;
import com.lorrenia.quasato.general.props.model.PropsList;
import com.lorrenia.quasato.user.model.UpdateContentLanguageReq;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import retrofit2.Response;

public interface ApiService {

    /**
     * 下载文件的api接口
     *
     * @param downloadUrl 下载链接
     */
    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String downloadUrl);


    /**
     * 获取推荐对唱list
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/sm/publish/guide/collab")
    Observable<CollabGuideRecommendRes> getCollabRecommendList();

    /**
     * 获取ktv语言设置
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/users/language")
    Observable<LanguageConfig> getKTVContentLanguage(@Query("type") String type);

    /**
     * 获取可选(平台支持的)语言设置
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/users/multi-languages")
    Observable<LanguageConfig> getContentLanguage(@Query("type") String type);

    /**
     * 更新ktv语言设置
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/users/language/update")
    Observable<EmptyResponse> updateContentLanguage(@Body UpdateContentLanguageReq languageReq);

    /**
     * 更新显示语言
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/app/set")
    Observable<EmptyResponse> updateDisplayLanguage();

    /**
     * 获取道具列表
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/app/config/props")
    Observable<PropsList> getProps(@Query("type") Long recording_id, @Query("scene") String scene);

    /**
     * 获取录音相册
     *
     * @param language     语言
     * @param density      分辨率
     * @param recordingId  录音id
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/recordings/{recording_id}/photos")
    Observable<UserAlbum> photoRecordingAlbum(
            @Path("language") String language,
            @Path("density") String density,
            @Path("recording_id") String recordingId
    );

    /**
     * 获取用户相册
     *
     * @param language 语言
     * @param density  分辨率
     * @param userId   用户id
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/users/{user_id}/photos")
    Observable<UserAlbum> photoUserAlbum(
        @Path("language") String language,
        @Path("density") String density,
        @Path("user_id") String userId);


    /**
     * 用户相册加载更多
     *
     * @param url url
     */
    @GET
    Observable<UserAlbum> photoUserAlbumMore(
            @Url String url
    );

    /**
     * 上传图片
     */
    @Multipart
    @Headers("supportQUIC:false")
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/photo/upload")
    Observable<PhotoUploadResponse> photoUpload(@Part MultipartBody.Part content);

    /**
     * 删除图片
     *
     * @param language     语言
     * @param density      分辨率
     * @param photo_id_list , 隔开的图片id
     */
    @DELETE("/api/v17/android/{flavor}/{language}/phone/{density}/photos/{photo_id_list}")
    Observable<Response<Void>> photoDelete(
            @Path("language") String language,
            @Path("density") String density,
            @Path("photo_id_list") String photo_id_list
    );

    /**
     * 获取跑马灯信息
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/money/horse/horse-infos")
    Observable<HorseInfosBean> getHorseInfos();

    /**
     * 获取用户跑马灯信息
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/money/horse/user-horse")
    Observable<UserHorseBean> getUserHorse();

    /**
     * 获取头像挂件
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/promotions/{promotion_id}/pendant")
    Observable<Object> getPendantActivityInfo(
            @Path("promotion_id") int promotionId, @Query("category") String category, @Query("rank") String rank,
            @Query("time") String time, @Query("recording_id") long recordingId,
            @Query("room_id") long roomId, @Query("user_id") long userId);


    /**
     * 获取A/B测试配置信息
     */
    @GET("/sm/abtest/query")
    Observable<ABTestConfigModel> getABTestConfig(@Query("user_id") String uid, @Query("test_id")String testId);

    /**
     * 获取cdn配置
     * @return cdn列表
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/cdn-config")
    Observable<List<CdnConfig>> cdnConfig();

    /**
     * 获取服务器对设备的延迟
     * @param request 请求参数
     * @return 服务器延迟
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/android/latency")
    Observable<LatencyResponse> getDeviceLatency(@Body LatencyRequest request);

}
