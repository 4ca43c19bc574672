/*
 * Holds either a playlist or a recording, selected by the container_type field inherited from
 * BaseResponseBean. It also carries a recommend-card flag and a recommend list set through
 * setters. equals follows isRecording and isPlayList, so the type string decides which payload is
 * compared.
 */
package com.lorrenia.quasato.bean;

import com.lorrenia.framework.network.model.BaseResponseBean;
import com.lorrenia.quasato.general.bean.Recordings;

import java.util.ArrayList;

public class RecordContainerBean extends BaseResponseBean {

    /**
     * The two recognised container_type strings; any other value, or null, makes both isPlayList
     * and isRecording return false.
     */
    private static final String TYPE_PLAY_LIST = "playlist";
    private static final String TYPE_RECORDING = "recording";
    public PlayListRecord playlist;
    public Recordings recording;



    /**
     * When this is a recording, the other must also be a recording with equal recordings.
     * Otherwise both must be playlists with equal playlists; a container of unknown type equals
     * nothing. hashCode is not overridden.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof RecordContainerBean)) {
            return false;
        }
        RecordContainerBean bean = (RecordContainerBean) obj;
        if (this.isRecording()) {
            return bean.isRecording() && bean.recording != null && bean.recording.equals(this.recording);
        } else if (this.isPlayList() && bean.isPlayList()) {
            // Falls to PlayListRecord.equals, so two playlist containers match exactly when their
            // playlist_id values match.
            return bean.playlist != null && bean.playlist.equals(this.playlist);
        } else {
            return false;
        }
    }

    public boolean isPlayList() {
        // Calling equals on the constant keeps this check null-safe when container_type is absent.
        return TYPE_PLAY_LIST.equals(this.container_type);
    }

    public boolean isRecording() {
        return TYPE_RECORDING.equals(this.container_type);
    }

    /**
     * This flag and mRecommendList take no part in equals, so two containers that differ only here
     * still compare equal.
     */
    private boolean isRecommendCard;
    public boolean isRecommendCard() {
        return isRecommendCard;
    }

    public void setRecommendCard(boolean recommendCard) {
        isRecommendCard = recommendCard;
    }

    private ArrayList<UserRecordings> mRecommendList;

    public ArrayList<UserRecordings> getRecommendList() {
        return mRecommendList;
    }

    public void setRecommendList(ArrayList<UserRecordings> recommendList) {
        mRecommendList = recommendList;
    }
}
