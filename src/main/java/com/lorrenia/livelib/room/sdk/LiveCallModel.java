/*
 * Carries one mic-link call event: subtype holds one of the LIVE_CALL_* codes, and the other
 * public fields describe the users, mic slot, media kind and stream involved. Instances are
 * assembled through the nested Builder, whose setters chain and whose build copies the collected
 * values into a new model. The fields stay public and writable after build, and the codes are
 * plain ints, so any int can be stored in subtype.
 */
package com.lorrenia.livelib.room.sdk;

import com.lorrenia.quasato.online.smgateway.bean.UserInfo;

/**
 * 连麦数据
 */
public class LiveCallModel {
    //连麦请求
    public static final int LIVE_CALL_REQUEST = 1;
    //主播端通知上麦
    public static final int LIVE_CALL_ACCEPT_ANCHOR = 2;
    //观众端主动上麦
    public static final int LIVE_CALL_ACCEPT_USER = 3;
    //主播拒绝连麦
    public static final int LIVE_CALL_REFUSED_ANCHOR = 4;
    //主播停止上麦
    public static final int LIVE_CALL_ANCHOR_STOP_CALLER = 9;
    //连麦替换
    public static final int LIVE_CALL_REPLACE = 11;
    //观众连麦消息推流
    public static final int LIVE_CALL_PARTICIPANT_PUSH_START = 8;
    //观众连麦消息停止推流
    public static final int LIVE_CALL_PARTICIPANT_PUSH_STOP = 10;
    //主播新增连麦通知
    public static final int LIVE_CALL_REQUEST_ADD_NOTIFY_TO_ANCHOR = 12;
    //主播删除连麦通知
    public static final int LIVE_CALL_REQUEST_REMOVE_NOTIFY_TO_ANCHOR = 13;
    //观众取消连麦
    public static final int LIVE_CALL_REQUEST_CANCEL = 14;
    //主播踢出观众连麦
    public static final int LIVE_CALL_KICK_OUT_PARTICIPANT = 16;
    //异常连麦错误
    public static final int LIVE_CALL_NOT_CONNECT = 17;
    //分屏情况下——观众连麦消息推流
    public static final int LIVE_CALL_PARTICIPANT_PUSH_START_ON_SPLIT = 18;
    //分屏情况下——观众连麦消息停止推流
    public static final int LIVE_CALL_PARTICIPANT_PUSH_STOP_ON_SPLIT = 19;

    //事件类型
    public int subtype = 0;
    //from id
    public String fromUid = "0";
    //to id
    public String toUid = "0";
    //连麦用户信息
    public UserInfo userInfo;
    //连麦类型
    public String connectType = "video";
    //提示信息
    public String message = "";
    //麦位位置
    public int posIndex;
    //是否视频连麦
    public boolean isVideoFlag;
    //连麦发起人
    public String callerUid = "";
    //连麦断开类型
    public int disconnectType;
    //流类型
    public String streamType;
    //流创建者信息
    public String creatorPeerInfo;
    //连麦模式
    public int connectMode;

    /**
     * Every field copied here is overwritten from the builder, so the field initialisers have no
     * effect on them: an unset builder string gives null rather than "0", "video" or "", and an
     * unset number gives 0. For example new Builder().setSubtype(LIVE_CALL_REQUEST).build() has
     * subtype 1 and a null fromUid. userInfo has no builder setter and stays null until assigned
     * directly.
     */
    private LiveCallModel(Builder builder) {
        subtype = builder.subtype;
        fromUid = builder.fromUid;
        toUid = builder.toUid;
        connectType = builder.connectType;
        message = builder.message;
        posIndex = builder.posIndex;
        isVideoFlag = builder.isVideoFlag;
        callerUid = builder.callerUid;
        disconnectType = builder.disconnectType;
        creatorPeerInfo = builder.creatorPeerInfo;
        streamType = builder.streamType;
        connectMode = builder.connectMode;
    }

    /**
     * Each build call creates a fresh model from the builder's current values, so one builder can
     * produce several models and later setter calls leave models already built unchanged.
     */
    public static final class Builder {
        private int subtype;
        private String fromUid;
        private String toUid;
        private String connectType;
        private String message;
        private int posIndex;
        private boolean isVideoFlag;
        private String callerUid;
        private int disconnectType;
        private String streamType;
        private String creatorPeerInfo;
        private int connectMode;

        public Builder() {
        }

        /**
         * The value is stored as given; nothing checks it against the LIVE_CALL_* codes.
         */
        public Builder setSubtype(int val) {
            subtype = val;
            return this;
        }

        public Builder setFromUid(String val) {
            fromUid = val;
            return this;
        }

        public Builder setToUid(String val) {
            toUid = val;
            return this;
        }

        public Builder setConnectType(String val) {
            connectType = val;
            return this;
        }

        public Builder setMessage(String val) {
            message = val;
            return this;
        }

        public Builder setPosIndex(int val) {
            posIndex = val;
            return this;
        }

        public Builder setVideoFlag(boolean val) {
            isVideoFlag = val;
            return this;
        }

        public Builder setCallerUid(String val) {
            callerUid = val;
            return this;
        }

        public Builder setDisconnectType(int val) {
            disconnectType = val;
            return this;
        }

        public Builder setStreamType(String val) {
            streamType = val;
            return this;
        }

        public Builder setCreatorPeerInfo(String val) {
            creatorPeerInfo = val;
            return this;
        }

        public Builder setConnectMode(int val) {
            connectMode = val;
            return this;
        }

        public LiveCallModel build() {
            return new LiveCallModel(this);
        }
    }
}
