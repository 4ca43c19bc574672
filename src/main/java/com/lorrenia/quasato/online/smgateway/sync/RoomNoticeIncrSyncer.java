/*
 * Turns room notice packets into typed objects and forwards each one to a single registered
 * NoticeListener. parseData picks the class from the packet type string, and handleData casts to
 * that same class and calls the matching listener method. The two switches must therefore list the
 * same type strings with the same classes. Packets that arrive while no listener is set are
 * decoded and then dropped.
 */
package com.lorrenia.quasato.online.smgateway.sync;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lorrenia.log.AppLogger;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.quasato.online.smgateway.bean.incrsync.IncrSyncData;
import com.lorrenia.quasato.online.smgateway.bean.incrsync.IncrSyncRoomBarrage;
import com.lorrenia.quasato.online.smgateway.bean.incrsync.IncrSyncRoomCommon;
import com.lorrenia.quasato.online.smgateway.bean.incrsync.IncrSyncRoomGift;
import com.lorrenia.quasato.online.smgateway.bean.incrsync.IncrSyncRoomModeChange;
import com.lorrenia.quasato.online.smgateway.bean.incrsync.IncrSyncRoomProp;
import com.lorrenia.quasato.online.smgateway.bean.incrsync.IncrSyncRoomSeatChange;
import com.lorrenia.quasato.online.smgateway.bean.incrsync.IncrSyncRoomSeatSong;

/**
 * 互动通知管理器
 */

public class RoomNoticeIncrSyncer extends SyncPacketFilter {
	/**
	 * One callback per handled packet; common messages arrive as their type and content strings
	 * instead of the decoded object.
	 */
	public interface NoticeListener {
		void onGift(IncrSyncRoomGift giftNotice);
		void onProp(IncrSyncRoomProp propNotice);
		void onSeatSong(IncrSyncRoomSeatSong seatSongNotice);
		void onBarrage(IncrSyncRoomBarrage barrageNotice);
		void onCommon(String msgType, String msgContent);
		void onModeChange(IncrSyncRoomModeChange modeChangeNotice);
		void onSeatChange(IncrSyncRoomSeatChange seatChangeNotice);
	}
	
	/**
	 * Null until setListener and again after reset; every handler checks it before calling.
	 */
	private NoticeListener listener;
	
	public RoomNoticeIncrSyncer(long roomId) {
		super(roomId);
	}
	
	@Override
	protected String getSourceName() {
		return "notice_source";
	}
	
	@Override
	public void reset() {
		// The listener is cleared after the superclass reset, so later packets are decoded but
		// reach no one.
		super.reset();
		listener = null;
	}
	
	@Override
	protected IncrSyncData parseData(String type, byte[] data) throws InvalidProtocolBufferException {
		// Type strings not listed here yield null.
		switch (type) {
			case "send_gift":
				return new IncrSyncRoomGift(data);
			case "barrage":
				return new IncrSyncRoomBarrage(data);
			case "common_msg":
				return new IncrSyncRoomCommon(data);
			case "room_mode_change":
				return new IncrSyncRoomModeChange(data);
			case "room_seat_change":
				return new IncrSyncRoomSeatChange(data);
			case "send_prop":
				return new IncrSyncRoomProp(data);
			case "room_seat_song":
				return new IncrSyncRoomSeatSong(data);
		}
		return null;
	}
	
	@Override
	protected final void handleData(String type, IncrSyncData syncData) {
		// Final, so subclasses cannot change the routing. Each cast relies on parseData having
		// built the class for the same type string, or a ClassCastException is thrown. Unlisted
		// types are ignored.
		switch (type) {
			case "send_gift":
				handleGift((IncrSyncRoomGift) syncData);
				break;
			case "barrage":
				handleBarrage((IncrSyncRoomBarrage) syncData);
				break;
			case "common_msg":
				handleCommon((IncrSyncRoomCommon)syncData);
				break;
			case "room_mode_change":
				handleModeChange((IncrSyncRoomModeChange) syncData);
				break;
			case "room_seat_change":
				handleSeatChange((IncrSyncRoomSeatChange)syncData);
				break;
			case "send_prop":
				handleProp((IncrSyncRoomProp)syncData);
				break;
			case "room_seat_song":
				handleSeatSong((IncrSyncRoomSeatSong)syncData);
				break;
		}
	}
	
	@Override
	protected void onSyncComplete() {
		AppLogger.log("RoomNoticeIncrSyncer", "onSyncComplete");
	}
	
	private void handleGift(IncrSyncRoomGift giftNotice) {
		// A gift whose playGift is null is logged and never reaches the listener, even when one is
		// set.
		if (giftNotice.playGift != null) {
			if (listener != null) {
				listener.onGift(giftNotice);
			}
		} else {
			LogUtils.warn("receive gift local not found");
		}
	}
	
	private void handleProp(IncrSyncRoomProp propNotice) {
		if (listener != null) {
			listener.onProp(propNotice);
		}
	}
	
	private void handleSeatSong(IncrSyncRoomSeatSong seatSongNotice) {
		if (listener != null) {
			listener.onSeatSong(seatSongNotice);
		}
	}
	
	private void handleBarrage(IncrSyncRoomBarrage barrageNotice) {
		if (listener != null) {
			listener.onBarrage(barrageNotice);
		}
	}
	
	private void handleCommon(IncrSyncRoomCommon commonNotice){
		if (listener != null) {
			// Only the type and content fields are passed on.
			listener.onCommon(commonNotice.type, commonNotice.content);
		}
	}
	
	private void handleModeChange(IncrSyncRoomModeChange modeChangeNotice) {
		if (listener != null) {
			listener.onModeChange(modeChangeNotice);
		}
	}
	
	private void handleSeatChange(IncrSyncRoomSeatChange seatChangeNotice){
		if (this.listener != null) {
			this.listener.onSeatChange(seatChangeNotice);
		}
	}
	
	public void setListener(NoticeListener listener) {
		// Replaces any earlier listener; passing null stops delivery.
		this.listener = listener;
	}
}
