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

import retrofit2.if_.aa;
import retrofit2.if_.ab;
import retrofit2.if_.ac;
import retrofit2.if_.b;
import retrofit2.if_.f;
import retrofit2.if_.k;

/**
 * Several paths contain {flavor}, {language} and {density} placeholders that no parameter here
 * fills.
 */
public interface ApiService {
    @b(f = "/api/v17/android/{flavor}/{language}/phone/{density}/sm/shoot/follow")
    Observable<List<DittoBean>> ditto();

    @aa(f = "/api/v17/android/{flavor}/{language}/phone/{density}/sm/bgm/history/add")
    Observable<EmptyResponse> addBgmHistory(@f BgmHistoryReq req);

    /**
     * These four have no fixed path; each one's address comes from its String argument.
     */
    @b
    Observable<BgmSongRes> getCategoryBgm(@k String url);

    @b
    Observable<List<ChaosBean>> getBgmSongs(@k String url);

    @b
    Observable<BgmRecordingRes> getBgmRecording(@k String url);

    @b
    Observable<PageResponse<TopicModel>> getBgmTopics(@k String url);

    /**
     * Both getBgmMainData overloads share this path; this one adds the three current-item query
     * values.
     */
    @b(f = "/api/v17/android/{flavor}/{language}/phone/{density}/bgm/main")
    Observable<BgmMainRes> getBgmMainData(@ab(f = "cur_recording_id") String curRecordingId,
                                  @ab(f = "cur_topic_id") String curTopicId,
                                  @ab(f = "cur_sm_id") String curSmId
    );

    @b(f = "/api/v17/android/{flavor}/{language}/phone/{density}/bgm/main")
    Observable<BgmMainRes> getBgmMainData();

    @b(f = "/api/v17/android/{flavor}/{language}/phone/{density}/bgm/recordings")
    Observable<BgmRecordingRes> getBgmRecording();

    /**
     * The songId value fills the {songId} segment of the path.
     */
    @b(f = "/api/v17/android/{flavor}/{language}/phone/{density}/songs/{songId}/tabs")
    Observable<BgmMainRes> getBgmMainTabs(@ac(f = "songId") String songId);

    /**
     * This overload uses a different path from the songId one and passes query values instead.
     */
    @b(f = "/api/v17/android/{flavor}/{language}/phone/{density}/sm/bgm/tabs")
    Observable<BgmMainRes> getBgmMainTabs(@ab(f = "cur_sm_id") String curSmId, @ab(f = "cur_topic_id") String curTopicId);

    @b(f = "/api/v17/android/{flavor}/{language}/phone/{density}/bgm/search-recordings")
    Observable<BgmRecordingRes> searchBgm(@ab(f = "keyword") String keyword);

    @b(f = "/api/v17/android/{flavor}/{language}/phone/{density}/bgm/topics")
    Observable<PageResponse<TopicModel>> getBgmTopics();

    @b(f = "/api/v17/android/{flavor}/{language}/phone/{density}/sm/video/tpl/config")
    Observable<GroupTplRes> getGroupTemplates();

    @b(f = "/api/v17/android/{flavor}/{language}/phone/{density}/sm/video/tpl/detail")
    Observable<GroupDownloadBean> getGroupTemplateDetail(@ab(f = "tpl_id") String tplId);

}
