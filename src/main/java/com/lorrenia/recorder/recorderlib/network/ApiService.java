/*
 * Retrofit declarations for the recording module's web calls: song details and additional songs,
 * song picking and search, sing-task completion, distortion upload and report, recording feedback,
 * microphone config, latency report, post reward, and a header-only probe. Each method returns an
 * RxJava Observable, so a request is sent only when a caller subscribes. The paths share one
 * template of flavor, language and density segments, and only songDetail binds any of those
 * segments through parameters.
 */
package com.lorrenia.recorder.recorderlib.network;

import com.quasato.app.model.GetUserSongResponse;
import com.lorrenia.baserecord.bean.BaseRecordPostRewardRes;
import com.lorrenia.common.view.dialog.ReportReason;
import com.lorrenia.framework.network.model.PostBodyEntity;
import com.lorrenia.framework.network.converter.EmptyResponse;
import com.lorrenia.recorder.recorderlib.bean.DistortionRequestBean;
import com.lorrenia.recorder.recorderlib.bean.DistortionUploadMediaResponse;
import com.lorrenia.recorder.recorderlib.bean.MicrophoneAdaptiveModel;
import com.lorrenia.recorder.recorderlib.bean.RecordFeedbackRequest;
import com.lorrenia.recorder.recorderlib.bean.ReportLatencyRequest;
import com.lorrenia.recorder.recorderlib.picksong.bean.PickSongMainRes;
import com.lorrenia.recorder.recorderlib.picksong.bean.PickSongRes;
import com.lorrenia.quasato.general.bean.SongBean;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HEAD;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * 这个类会处理web API的接口定义
 */
public interface ApiService {

    //挑歌 歌曲详情页
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/songs/{song_id}")
    @Headers({"OpApiName:song_basic_info"})
    Observable<SongBean> songDetail(@Path("language") String language, @Path("density") String density, @Path("song_id") String songId);

    /**
     * The caller supplies the full request URL, which replaces the base URL, and the reply is
     * parsed as a song pick list.
     */
    @GET
    Observable<PickSongRes> getRecordSongBean(@Url String url);

    //挑歌页面
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/sm/select-music/tab-config")
    Observable<PickSongMainRes> pickSongMainData();

    //挑歌 搜索
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/sm/select-music/search-songs")
    Observable<PickSongRes> searchSong(@Query("keyword") String keyword);

    /**
     * Reports a finished sing task as a GET with songId and score in the query; the reply is read
     * as EmptyResponse.
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live-go-service-v1/user/finish-sing-task")
    Observable<EmptyResponse> finishSingRecordReport(@Query("songId") String songId, @Query("score") int score);


    /**
     * The OpApiName header is fixed for each method. Retrofit leaves out a query parameter whose
     * value is null, so a null startRecordingId is simply not sent.
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/songs/{song_id}/addition")
    @Headers({"OpApiName:songs_addition"})
    Observable<GetUserSongResponse> getSongs(@Path("song_id") String songId, @Query("business_type") int businessType,
                                     @Query("media_type") String mediaType, @Query("start_recording_id") String startRecordingId,
                                     @Query("exclude_song_map") int exclude_song_map);

    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/songs/upload-distortion-media")
    Observable<DistortionUploadMediaResponse> getDistortionUploadMedia();

    /**
     * Wrapping Void in Response gives the caller the HTTP status and headers, with no body to
     * parse.
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/songs/report-distortion")
    Observable<Response<Void>> reportDistortion(@Body DistortionRequestBean request);

    /**
     * The feedback request object is converted into the POST body.
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/record-question")
    Observable<PostBodyEntity> recordFeedback(@Body RecordFeedbackRequest feedbackRequest);

    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/record-questions")
    Observable<List<ReportReason>> getRecordFeedbackReason();

    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/app/config/microphone")
    Observable<MicrophoneAdaptiveModel> getMicrophoneConfig();

    /**
     * This has the same Response<Void> shape as reportDistortion, so only the status and headers
     * come back.
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/android/report/latency")
    Observable<Response<Void>> reportLatency(@Body ReportLatencyRequest body);

    /**
     * A POST with no request body; the reward is read from the response.
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/mission/award/post")
    Observable<BaseRecordPostRewardRes> getPostReward();

    /**
     * 获取url的响应头
     */
    @HEAD
    Observable<Response<Void>> getHeadInfo(@Url String url);
}
