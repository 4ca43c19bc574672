/*
 * Turns a CharProto.ActionEvent into the state of a PK match: its id, status, both sides' user
 * info, starlight and live ids, timestamps, winner and extra data. The constructor passes the
 * bytes to SMGatewayResponse. handleResponseData maps each generic proto field onto a named public
 * field, and getBaseResponse returns the header field. stopType is derived from pk_status, so
 * pk_status must be assigned before stopType.
 */
package com.lorrenia.quasato.online.smgateway.bean.response;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lorrenia.framework.smgateway.chat.CharProto;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;

public class GetPkStatusRes extends SMGatewayResponse<CharProto.ActionEvent> {

    public GetPkStatusRes(byte[] data) throws InvalidProtocolBufferException {
        super(data);
    }

    /**
     * These strings are the values that pk_status can hold. This class itself compares pk_status
     * only against ABORT_PK.
     */
    public interface PKStatus {
        String INIT = "pk_status_init";                // 初始状态
        String CONFIRM = "pk_status_confirm";           //对方确认
        String STOP = "pk_status_stop";                 //pk正常结束
        String ABORT_PK = "pk_status_cancel";           //pk取消
        String START = "pk_status_start";               //pk开始
        String PUNISH = "pk_status_punish";             //pk进入惩罚状态
        String ERROR = "pk_status_error";               //错误状态
        String NOT_IN_PK = "pk_status_not_in_pk";
    }

    /**
     * 1 when the match was cancelled (pk_status equals ABORT_PK), otherwise 0.
     */
    public int stopType = 0;
    public String pk_id;
    public String pk_status;
    /**
     * Stays null when the event has no detail message; beinvite_user_info likewise stays null when
     * there is no extra message.
     */
    public UserInfo invite_user_info;
    public long invite_starlight;
    public long invite_live_id;
    public UserInfo beinvite_user_info;
    public long beinvite_starlight;
    public long beinvite_live_id;
    public long current_time;
    public long start_time;
    public long punish_time;
    public long stop_time;
    public String rank_data;
    public long win_uid;

    public int pk_type;

    public boolean isTie;
    public int streamSwitch;             //pk流水开关（0：打开，1：关闭）
    public String divisionData;
    public boolean stickerStatus;       //stickerStatus 0: 开启 1: 关闭
    public String stickerData;


    @Override
    protected CharProto.ActionEvent parseData(byte[] data) throws InvalidProtocolBufferException {
        return CharProto.ActionEvent.parseFrom(data);
    }

    /**
     * The proto uses generic field names, so the mapping is positional and must stay in step with
     * the sender. For example, name holds pk_id, label holds pk_status, startTime holds the
     * inviter's live id, and count holds the invitee's starlight.
     */
    @Override
    protected void handleResponseData(CharProto.ActionEvent resData) throws InvalidProtocolBufferException {
        this.pk_id = resData.getName();
        this.pk_status = resData.getLabel();
        if (resData.hasDetail()) {
            this.invite_user_info = new UserInfo().parseProto(resData.getDetail());
        }
        this.invite_live_id = resData.getStartTime();
        this.invite_starlight = resData.getKindValue();
        if (resData.hasExtra()) {
            this.beinvite_user_info = new UserInfo().parseProto(resData.getExtra());
        }
        this.beinvite_live_id = resData.getDuration();
        this.beinvite_starlight = resData.getCount();
        this.current_time = resData.getSeqId();
        this.start_time = resData.getTimestamp();
        // punish_time and stop_time are read from the userId and sessionId fields; these carry
        // time values here, not ids.
        this.punish_time = resData.getUserId();
        this.stop_time = resData.getSessionId();

        this.rank_data = resData.getDesc();
        this.win_uid = resData.getStatusTime();
        this.pk_type = resData.getLevel();
        this.isTie = resData.isEnabled();
        // Protobuf string getters return an empty string rather than null, so this equals call
        // cannot throw. A label of "pk_status_cancel" sets stopType to 1.
        this.stopType = pk_status.equals(PKStatus.ABORT_PK) ? 1 : 0;
        this.streamSwitch = resData.getPriority();
        this.divisionData = resData.getTag();
        // stickerStatus is a boolean, so the 0/1 meaning in the field's comment maps to false for
        // open and true for closed.
        this.stickerStatus = resData.isFlagged();
        this.stickerData = resData.getNote();
    }

    @Override
    protected CharProto.Header3 getBaseResponse(CharProto.ActionEvent resData) {
        return resData.getHeader();
    }

    /**
     * Unlike most replies, this skips super.toString, and it leaves out stopType, stickerStatus
     * and stickerData.
     */
    @Override
    public String toString() {
        return "GetPkStatusRes{" +
                "pk_id='" + pk_id + '\'' +
                ", pk_status='" + pk_status + '\'' +
                ", invite_user_info=" + invite_user_info +
                ", invite_starlight=" + invite_starlight +
                ", invite_live_id=" + invite_live_id +
                ", beinvite_user_info=" + beinvite_user_info +
                ", beinvite_starlight=" + beinvite_starlight +
                ", beinvite_live_id=" + beinvite_live_id +
                ", current_time=" + current_time +
                ", start_time=" + start_time +
                ", punish_time=" + punish_time +
                ", stop_time=" + stop_time +
                ", rank_data='" + rank_data + '\'' +
                ", win_uid=" + win_uid +
                ", pk_type=" + pk_type +
                ", isTie=" + isTie +
                ", streamSwitch=" + streamSwitch +
                ", divisionData=" + divisionData +
                '}';
    }
}
