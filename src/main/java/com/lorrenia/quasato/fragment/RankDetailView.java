/*
 * Callback contract a rank detail screen implements so its driver can toggle loading, report
 * errors, select a rank tab, render a rank's detail and start playback.
 */
package com.lorrenia.quasato.fragment;

import com.lorrenia.quasato.bean.RankDetail;
import com.lorrenia.quasato.general.bean.Recordings;
import com.lorrenia.quasato.player.PlayOptions;

import java.util.List;

public interface RankDetailView {
    void showLoading();

    void hideLoading();

    void showError(String error);

    void showRankTab(int rankType);

    void showRankDetail(RankDetail rankDetail, int rankType);

    void playRecordings(List<Recordings> recordingList, Recordings recording, PlayOptions options, int from, String source);
}
