package com.lorrenia.quasato.online.smgateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lorrenia.framework.smgateway.chat.CharProto;
import com.lorrenia.framework.smgateway.chat.ItemMessages;
import com.lorrenia.framework.smgateway.chat.RoomMessages;
import com.lorrenia.framework.smgateway.chat.TurntableModels;
import com.lorrenia.quasato.online.smgateway.bean.QueueExtra;
import com.lorrenia.quasato.online.smgateway.bean.multichat.GetSeatRes;
import com.lorrenia.quasato.online.smgateway.bean.vocal.VocalGameJoinRoomRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * Gateway replies as the room code reads them: the bytes the gateway sends parse back into the
 * reply objects with their fields and the result code of the reply's header, and the chorus
 * applies keep only the entries with a user id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GatewayReplyTest {

    @Test
    public void vocalJoinReplyParsesBackWithItsFields() throws Exception {
        byte[] bytes = CharProto.ItemRecord.newBuilder()
                .setHeader(CharProto.Header3.newBuilder().setLogicCode(7))
                .setName("room-token")
                .setKind(60)
                .setStartTime(15)
                .setDetail(ItemMessages.ItemData.newBuilder().setUser_id(42L).setBlood(3).setGameStatus(1))
                .addEntries(ItemMessages.ItemEntry.newBuilder().setVocalId(9L).setSongTitle("Song")
                        .addAllLyric(Arrays.asList("la", "li")).addFollowLyric("lo"))
                .build().toByteArray();

        VocalGameJoinRoomRes res = new VocalGameJoinRoomRes(bytes);

        assertEquals(7, res.retCode);
        assertEquals("room-token", res.getRoomToken());
        assertEquals(60, res.getMScoreThreshold());
        assertEquals(15L, res.getCompeteTimeOut());
        assertEquals(42L, res.getVocalUser().getUser_id());
        assertEquals(3, res.getVocalUser().getBlood());
        assertEquals(1, res.getVocalInfoList().size());
        assertEquals(Long.valueOf(9L), res.getVocalInfoList().get(0).getVocalId());
        assertEquals(Arrays.asList("la", "li"), res.getVocalInfoList().get(0).getLyricList());
        assertEquals(Arrays.asList("lo"), res.getVocalInfoList().get(0).getFollowLyric());
    }

    @Test
    public void seatListReplyCarriesItsResultCodeAndSeats() throws Exception {
        byte[] bytes = CharProto.CharBatch.newBuilder()
                .setInfo(CharProto.Header3.newBuilder().setLogicCode(100101))
                .addItems(TurntableModels.Meta.newBuilder().setSeatId(101).setSeatStatus(2).setUserId(5L).setUserName("a"))
                .addItems(TurntableModels.Meta.newBuilder().setSeatId(102))
                .build().toByteArray();

        GetSeatRes res = new GetSeatRes(bytes);

        assertEquals(100101, res.retCode);
        assertEquals(2, res.seatItems.size());
        assertEquals(101, res.seatItems.get(0).seatId);
        assertTrue(res.seatItems.get(0).isBan());
        assertEquals(5L, res.seatItems.get(0).userId);
        assertEquals("a", res.seatItems.get(0).userName);
        assertTrue(res.seatItems.get(1).isEmpty());
    }

    @Test
    public void chorusAppliesWithoutUserIdAreDropped() throws Exception {
        RoomMessages.ChorusExtra extra = RoomMessages.ChorusExtra.parseFrom(RoomMessages.ChorusExtra.newBuilder()
                .putChorusApplys("12", RoomMessages.ChorusApplyProto.newBuilder().setStatus(1).setScore(80L).build())
                .putChorusApplys("", RoomMessages.ChorusApplyProto.newBuilder().setStatus(0).build())
                .setChorusUid(12L)
                .build().toByteArray());

        QueueExtra queueExtra = new QueueExtra().parseProto(extra);

        assertEquals(1, queueExtra.chorus_applys_map.size());
        assertTrue(queueExtra.chorus_applys_map.get(12L).isReady());
        assertEquals(80L, queueExtra.chorus_applys_map.get(12L).score);
        assertEquals(12L, queueExtra.chorus_uid);
    }
}
