/*
 * HTTP endpoints for upgrade, recharge, song, configuration, ranking and red-packet data, declared
 * for Retrofit. Each method returns an RxJava Observable that emits the parsed response bean, so
 * callers pick threads and handle errors through the stream. Retrofit builds each request from the
 * method's annotations: @Query arguments become query parameters, @Path arguments fill the
 * matching braces in the path, and @Body objects are written by the converter the Retrofit
 * instance is built with. No method here keeps state, so calls are independent of one another and
 * may be made in any order.
 */
package com.lorrenia.quasato.online.network;

import com.quasato.app.model.GetUserSongResponse;
import com.lorrenia.quasato.online.bean.AppUpgradeInfoBean;
import com.lorrenia.quasato.online.bean.FirstRechargeStatus;
import com.lorrenia.quasato.online.bean.GatewayResponseBean;
import com.lorrenia.quasato.online.bean.LiveResourceBean;
import com.lorrenia.quasato.online.bean.PartyRankingList;
import com.lorrenia.quasato.online.bean.RechargeParticularCheckRequest;
import com.lorrenia.quasato.online.bean.RechargeParticularCheckResponse;
import com.lorrenia.quasato.online.bean.RechargeParticularRequest;
import com.lorrenia.quasato.online.bean.RechargeParticularResponse;
import com.lorrenia.quasato.online.bean.RpEnvelopConfigResponse;
import com.lorrenia.quasato.online.bean.RpGrabRequest;
import com.lorrenia.quasato.online.bean.RpGrabResponseBean;
import com.lorrenia.quasato.online.bean.RpResponseBean;
import com.lorrenia.quasato.online.bean.RpSendRequest;
import com.lorrenia.quasato.online.bean.SpeedConfigBean;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.GET;

/**
 * Retrofit endpoints, each returning a stream of type Observable; paths carry flavor, language and density
 * placeholders.
 */
public interface ApiService {

    /**
     * Both arguments go into the query string; the long id is written in decimal, so scene "a"
     * with id 42 yields ?scene=a&work_id=42.
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/ktv/room/app-upgrade-info")
    Observable<AppUpgradeInfoBean> getAppUpgradeInfo(@Query("scene") String scene, @Query("work_id") long id);

    /**
     * This POST sends no request body and takes no parameters.
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/money/recharge/is-first-charge")
    Observable<FirstRechargeStatus> checkIsFirstRecharge();

    /**
     * Adds this fixed header to every getSongs request. Unlike the other methods, the caller
     * passes language, density and the song id as path values, plus four query parameters.
     */
    @Headers("OpApiName:songs_addition")
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/songs/{song_id}/addition")
    Observable<GetUserSongResponse> getSongs(@Path("language") String language, @Path("density") String density, @Path("song_id") String songId, @Query("business_type") int businessType, @Query("media_type") String mediaType, @Query("start_recording_id") String startRecordingId, @Query("exclude_song_map") int excludeSongMap);
    /*
     *ktv 上传速度配置
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live/speed/config")
    Observable<SpeedConfigBean> ktvGetUploadSpeedConfig();

    /**
     * 获取网关信息
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live-go-service-v1/user/geterrorinfo")
    Observable<GatewayResponseBean> getGatewayInfo();

    /**
     * The request bean is serialized as the POST body, and the status comes back in its own
     * response bean.
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/money/recharge/charge-activity-status")
    Observable<RechargeParticularCheckResponse> checkParticularRechargeStatus(@Body RechargeParticularCheckRequest request);

    /**
     * Same pattern as the status check, but with separate request and response types for fetching
     * the offer details.
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/money/recharge/first-charge")
    Observable<RechargeParticularResponse> getParticularRechargeInfo(@Body RechargeParticularRequest request);

    /**
     * 发礼物动态资源
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live-go-service-v1/gift/dynamic-resource")
    Observable<LiveResourceBean> getKtvFeedSvga();

    /**
     * 获取派对榜单
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live-go-service-v1/user/getuserranking")
    Observable<PartyRankingList> getPartyRank(@Query("type") int type);

    /**
     * 获取红包配置
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live-go-service-v1/money/getredenvelopconfig")
    Observable<RpEnvelopConfigResponse> getRedEnvelopconfig(@Query("work_type") int workType, @Query("work_id") String workId);

    /**
     * 发红包
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/live-go-service-v1/money/sendredenvelope")
    Observable<RpResponseBean> sendRedPacket(@Body RpSendRequest request);

    /**
     * 抢红包
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/live-go-service-v1/money/grabredenvelope")
    Observable<RpGrabResponseBean> grabRedPacket(@Body RpGrabRequest request);
}
