/*
 * Retrofit service for capture features, covering follow-shoot entries, background music,
 * recordings, topics and video templates, with each call returned as an RxJava Observable.
 */
package com.quasato.lorrenia.capturelib.network;

import com.quasato.lorrenia.capturelib.ditto.DittoBean;
import com.quasato.lorrenia.capturelib.group.bean.GroupDownloadBean;
import com.quasato.lorrenia.capturelib.group.bean.GroupTplRes;
import com.quasato.lorrenia.capturelib.pickbgm.model.BgmHistoryReq;
import com.quasato.lorrenia.capturelib.pickbgm.model.BgmMainRes;
import com.quasato.lorrenia.capturelib.pickbgm.model.BgmRecordingRes;
import com.quasato.lorrenia.capturelib.pickbgm.model.BgmSongRes;
import com.lorrenia.framework.network.converter.EmptyResponse;
import com.lorrenia.quasato.general.bean.ChaosBean;
import com.lorrenia.quasato.general.bean.TopicModel;
import com.lorrenia.quasato.general.list.PageResponse;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Path;
import retrofit2.http.GET;
import retrofit2.http.Body;
import retrofit2.http.Url;

public interface ApiService {
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/sm/shoot/follow")
    Observable<List<DittoBean>> ditto();

    /**
     * The request object becomes the POST body through the configured converter, and the reply
     * maps to EmptyResponse.
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/sm/bgm/history/add")
    Observable<EmptyResponse> addBgmHistory(@Body BgmHistoryReq req);

    @GET
    Observable<BgmSongRes> getCategoryBgm(@Url String url);

    @GET
    Observable<List<ChaosBean>> getBgmSongs(@Url String url);

    @GET
    Observable<BgmRecordingRes> getBgmRecording(@Url String url);

    @GET
    Observable<PageResponse<TopicModel>> getBgmTopics(@Url String url);

    /**
     * Retrofit omits null query values, so passing nulls here sends the same request as the
     * no-argument overload below.
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/bgm/main")
    Observable<BgmMainRes> getBgmMainData(@Query("cur_recording_id") String curRecordingId,
                                  @Query("cur_topic_id") String curTopicId,
                                  @Query("cur_sm_id") String curSmId
    );

    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/bgm/main")
    Observable<BgmMainRes> getBgmMainData();

    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/bgm/recordings")
    Observable<BgmRecordingRes> getBgmRecording();

    /**
     * This overload puts the song id in the path; the next one reaches a different endpoint with
     * current ids as query parameters.
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/songs/{songId}/tabs")
    Observable<BgmMainRes> getBgmMainTabs(@Path("songId") String songId);

    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/sm/bgm/tabs")
    Observable<BgmMainRes> getBgmMainTabs(@Query("cur_sm_id") String curSmId, @Query("cur_topic_id") String curTopicId);

    /**
     * keyword is sent as a query parameter.
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/bgm/search-recordings")
    Observable<BgmRecordingRes> searchBgm(@Query("keyword") String keyword);

    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/bgm/topics")
    Observable<PageResponse<TopicModel>> getBgmTopics();

    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/sm/video/tpl/config")
    Observable<GroupTplRes> getGroupTemplates();

    /**
     * tplId is sent as the tpl_id query parameter.
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/sm/video/tpl/detail")
    Observable<GroupDownloadBean> getGroupTemplateDetail(@Query("tpl_id") String tplId);

}
