/*
 * Turns a raw gateway payload into a typed response object chosen by its integer message type id.
 * One switch maps each known id to a response class, and that class's constructor receives the
 * bytes. Groups cover room and queue actions, room sync, text messages, seats and songs,
 * turntables, vocal prepare rooms and vocal game rooms. An id with no case yields null.
 */
package com.lorrenia.quasato.online.smgateway.dispatch;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.quasato.online.smgateway.bean.multichat.ChangeSeatRes;
import com.lorrenia.quasato.online.smgateway.bean.multichat.GetSeatRes;
import com.lorrenia.quasato.online.smgateway.bean.multichat.JoinSeatRes;
import com.lorrenia.quasato.online.smgateway.bean.multichat.ModifySeatRes;
import com.lorrenia.quasato.online.smgateway.bean.multichat.PullSeatRes;
import com.lorrenia.quasato.online.smgateway.bean.multichat.QuitSeatRes;
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatAddSongRes;
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatAutoPlayRes;
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatDelSongRes;
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatGetSongListRes;
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatPlaySongRes;
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatUpdateSongRes;
import com.lorrenia.quasato.online.smgateway.bean.response.ApplyChorusRes;
import com.lorrenia.quasato.online.smgateway.bean.response.BeginTurntableRes;
import com.lorrenia.quasato.online.smgateway.bean.response.CloseTurntableRes;
import com.lorrenia.quasato.online.smgateway.bean.response.CommonRes;
import com.lorrenia.quasato.online.smgateway.bean.response.CreateTurntableRes;
import com.lorrenia.quasato.online.smgateway.bean.response.GetPkStatusRes;
import com.lorrenia.quasato.online.smgateway.bean.response.GetQueueRes;
import com.lorrenia.quasato.online.smgateway.bean.response.GetSingerStarlightRes;
import com.lorrenia.quasato.online.smgateway.bean.response.GetSingerStreamInfoRes;
import com.lorrenia.quasato.online.smgateway.bean.response.HeartbeatRes;
import com.lorrenia.quasato.online.smgateway.bean.response.IncrSyncRes;
import com.lorrenia.quasato.online.smgateway.bean.response.JoinQueueRes;
import com.lorrenia.quasato.online.smgateway.bean.response.JoinRoomRes;
import com.lorrenia.quasato.online.smgateway.bean.response.JoinTurntableRes;
import com.lorrenia.quasato.online.smgateway.bean.response.KickQueueRes;
import com.lorrenia.quasato.online.smgateway.bean.response.KickRoomUserRes;
import com.lorrenia.quasato.online.smgateway.bean.response.KickSingerRes;
import com.lorrenia.quasato.online.smgateway.bean.response.LeaveRoomRes;
import com.lorrenia.quasato.online.smgateway.bean.response.ModifyQueueRes;
import com.lorrenia.quasato.online.smgateway.bean.response.QuitQueueRes;
import com.lorrenia.quasato.online.smgateway.bean.response.RoomUsersRes;
import com.lorrenia.quasato.online.smgateway.bean.response.SMGatewayResponse;
import com.lorrenia.quasato.online.smgateway.bean.response.SendRoomMessageRes;
import com.lorrenia.quasato.online.smgateway.bean.response.SyncServerTimeRes;
import com.lorrenia.quasato.online.smgateway.bean.response.TurntableStatusRes;
import com.lorrenia.quasato.online.smgateway.bean.response.UpdateSingerStatusRes;
import com.lorrenia.quasato.online.smgateway.bean.vocal.VocalGameCompeteRes;
import com.lorrenia.quasato.online.smgateway.bean.vocal.VocalGameJoinRoomRes;
import com.lorrenia.quasato.online.smgateway.bean.vocal.VocalGameLeaveRoomRes;
import com.lorrenia.quasato.online.smgateway.bean.vocal.VocalGamePlayAgainRes;
import com.lorrenia.quasato.online.smgateway.bean.vocal.VocalGameReportRes;
import com.lorrenia.quasato.online.smgateway.bean.vocal.VocalGameUserPropsRes;
import com.lorrenia.quasato.online.smgateway.bean.vocal.VocalMatchCancelRes;
import com.lorrenia.quasato.online.smgateway.bean.vocal.VocalPrepareChangeSceneRes;
import com.lorrenia.quasato.online.smgateway.bean.vocal.VocalPrepareGetReadyRes;
import com.lorrenia.quasato.online.smgateway.bean.vocal.VocalPrepareJoinRoomRes;
import com.lorrenia.quasato.online.smgateway.bean.vocal.VocalPrepareKickUserRes;
import com.lorrenia.quasato.online.smgateway.bean.vocal.VocalPrepareLeaveRoomRes;
import com.lorrenia.quasato.online.smgateway.bean.vocal.VocalPrepareStartGameRes;

/**
 * Package-private and stateless, so one instance can parse any number of payloads.
 */
class ResponseParser {

    /**
     * The bytes are passed untouched to the chosen constructor. InvalidProtocolBufferException is
     * declared, so callers must handle a payload that fails to parse.
     */
    final SMGatewayResponse parseResponse(byte[] responseData, int msgTypeId) throws InvalidProtocolBufferException {
        // Logs every incoming type id at warn level, including ids that have no matching case.
        LogUtils.warn("SMGateway", "processResponseData type: " + msgTypeId);
        // Stays null unless a case below matches.
        SMGatewayResponse response = null;
        switch (msgTypeId) {
            //大房间
            case 33554689:
                // Each case follows the same pattern: build the response class for this id from
                // the raw bytes, then break so no later case runs.
                response = new JoinRoomRes(responseData);
                break;
            case 33554690:
                response = new LeaveRoomRes(responseData);
                break;
            case 33554691:
                response = new HeartbeatRes(responseData);
                break;
            case 33554692:
                response = new JoinQueueRes(responseData);
                break;
            case 33554693:
                response = new GetQueueRes(responseData);
                break;
            case 33554694:
                response = new QuitQueueRes(responseData);
                break;
            // This room and queue run ends at 33554695, picks up again at 33554701, and continues
            // without gaps to 33554711.
            case 33554695:
                response = new UpdateSingerStatusRes(responseData);
                break;
            case 33554701:
                response = new KickQueueRes(responseData);
                break;
            case 33554702:
                response = new KickRoomUserRes(responseData);
                break;
            case 33554703:
                response = new ModifyQueueRes(responseData);
                break;
            case 33554704:
                response = new KickSingerRes(responseData);
                break;
            case 33554705:
                response = new RoomUsersRes(responseData);
                break;
            case 33554706:
                response = new ApplyChorusRes(responseData);
                break;
            case 33554707:
                response = new GetSingerStarlightRes(responseData);
                break;
            case 33554708:
                response = new GetSingerStreamInfoRes(responseData);
                break;
            case 33554709:
                // CommonRes is chosen here for exactly this one id.
                response = new CommonRes(responseData);
                break;
            case 33554710:
                response = new GetPkStatusRes(responseData);
                break;
            case 33554711:
                response = new SyncServerTimeRes(responseData);
                break;
            //大房间信息变化同步
            case 33554945:
            // The two ids fall through to one case, so both are parsed as IncrSyncRes and callers
            // can tell them apart only by the type id.
            case 33554947:
                response = new IncrSyncRes(responseData);
                break;
            //文字消息
            case 33554697:
                // Its value lies between 33554695 and 33554701, but it is listed here under its
                // own group.
                response = new SendRoomMessageRes(responseData);
                break;

            //麦位
            case 33555201:
                // The seat and song ids run in order from 33555201 to 33555212, one per class.
                response = new JoinSeatRes(responseData);
                break;
            case 33555202:
                response = new QuitSeatRes(responseData);
                break;
            case 33555203:
                response = new GetSeatRes(responseData);
                break;
            case 33555204:
                response = new PullSeatRes(responseData);
                break;
            case 33555205:
                response = new ChangeSeatRes(responseData);
                break;
            case 33555206:
                response = new ModifySeatRes(responseData);
                break;
            case 33555207:
                // The song cases start here: auto-play, play, delete, add, list and update each
                // have their own response class.
                response = new SeatAutoPlayRes(responseData);
                break;
            case 33555208:
                response = new SeatPlaySongRes(responseData);
                break;
            case 33555209:
                response = new SeatDelSongRes(responseData);
                break;
            case 33555210:
                response = new SeatAddSongRes(responseData);
                break;
            case 33555211:
                response = new SeatGetSongListRes(responseData);
                break;
            case 33555212:
                response = new SeatUpdateSongRes(responseData);
                break;

            case 33555213:
                // These cases have no group comment but carry on directly from the last seat id;
                // 33555213 to 33555217 map to the turntable classes.
                response = new CreateTurntableRes(responseData);
                break;
            case 33555214:
                response = new CloseTurntableRes(responseData);
                break;
            case 33555215:
                response = new BeginTurntableRes(responseData);
                break;
            case 33555216:
                response = new JoinTurntableRes(responseData);
                break;
            case 33555217:
                response = new TurntableStatusRes(responseData);
                break;



            //K歌房（准备看板）
            case 33555713:
                // The vocal prepare run covers 33555713 to 33555718 in order.
                response = new VocalPrepareJoinRoomRes(responseData);
                break;
            case 33555714:
                response = new VocalPrepareLeaveRoomRes(responseData);
                break;
            case 33555715:
                response = new VocalPrepareGetReadyRes(responseData);
                break;
            case 33555716:
                response = new VocalPrepareStartGameRes(responseData);
                break;
            case 33555717:
                response = new VocalPrepareKickUserRes(responseData);
                break;
            case 33555718:
                response = new VocalPrepareChangeSceneRes(responseData);
                break;

            //K歌房（卡拉ok）
            case 33555719:
                // The vocal game run continues straight on from the prepare run, 33555719 to
                // 33555725.
                response = new VocalGameJoinRoomRes(responseData);
                break;
            case 33555720:
                response = new VocalGameCompeteRes(responseData);
                break;
            case 33555721:
                response = new VocalGameUserPropsRes(responseData);
                break;
            case 33555722:
                response = new VocalGameReportRes(responseData);
                break;
            case 33555723:
                response = new VocalGameLeaveRoomRes(responseData);
                break;
            case 33555724:
                // Match cancel sits inside the game run, between leave-room and play-again.
                response = new VocalMatchCancelRes(responseData);
                break;
            case 33555725:
                response = new VocalGamePlayAgainRes(responseData);
                break;
        }
        // There is no default branch, so any id not listed returns null and callers must check for
        // it.
        return response;
    }
}
