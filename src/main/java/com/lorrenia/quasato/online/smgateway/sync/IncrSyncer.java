/*
 * Drives pull-based incremental sync for one room. A server push announces the newest version, and
 * the syncer asks the gateway for everything after its last applied version. It applies each newer
 * packet in list order, then asks again while it is still behind. currentVersion (last applied)
 * and maxVersion (highest announced) are the shared state. The syncing flag makes a push that
 * arrives mid-request only raise maxVersion instead of sending a second request. Subclasses give
 * the source name and sync type sent with each request, decode packets with parseData, act on them
 * with handleData and get onSyncComplete after each batch; no request is sent until setRequester
 * gives a gateway.
 */
package com.lorrenia.quasato.online.smgateway.sync;

import com.google.protobuf.InvalidProtocolBufferException;
import com.tencent.bugly.crashreport.CrashReport;
import com.lorrenia.log.AppLogger;
import com.lorrenia.framework.utils.CollectionUtils2;
import com.lorrenia.framework.utils.RandomUtils;
import com.lorrenia.quasato.online.smgateway.bean.incrsync.IncrSyncData;
import com.lorrenia.quasato.online.smgateway.bean.incrsync.IncrSyncPacket;
import com.lorrenia.quasato.online.smgateway.bean.response.IncrSyncRes;
import com.lorrenia.quasato.online.smgateway.dispatch.ResponseHandler;
import com.lorrenia.quasato.online.smgateway.base.BaseRoomGateway;
import com.lorrenia.quasato.online.smgateway.exception.IncrSyncException;

import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 增量同步抽象类
 */

public abstract class IncrSyncer {
	protected long roomId;
	/**
	 * Version of the last accepted packet; it is sent as the lower bound of each request and set
	 * to each accepted packet's version.
	 */
	private long currentVersion;
	private final int baseRetry = 1;
	/**
	 * Retries left; baseRetry of 1 allows one delayed retry per run of failures, and any response
	 * restores it.
	 */
	private int retryCount = baseRetry;
	/**
	 * Highest version announced by the server; -1 until the first push, so the first push of zero
	 * or more passes the check below.
	 */
	private long maxVersion = -1;
	protected BaseRoomGateway requester;
	/**
	 * True while a request is out or its response is being applied.
	 */
	private AtomicBoolean syncing = new AtomicBoolean(false);
	
	IncrSyncer(long roomId) {
		this.roomId = roomId;
	}
	
	/**
	 * With the gateway dropped, requestSync returns without sending until setRequester is called
	 * again.
	 */
	public void reset() {
		requester = null;
	}
	
	/**
	 * Re-announces the stored maxVersion, which passes the version check in onServerSyncCommand
	 * because it is not below itself.
	 */
	public void resync() {
		onServerSyncCommand(this.maxVersion);
	}
	
	public void onServerSyncCommand(long pushVersion) {
		AppLogger.log("SMGateway", "onServerSyncCommand:" + pushVersion);
		// A push older than the recorded maximum clears the flag and restarts through resync with
		// the stored maximum. A new request is then sent even if one is already in flight, and
		// maxVersion keeps the higher value.
		if (pushVersion < this.maxVersion) {
			syncing.set(false);
			resync();
			return;
		}
		
		setServerMaxVersion(pushVersion);
		
		if (!syncing.get()) {
			requestSync();
		} else {
			AppLogger.log("SMGateway", "IncrSync is syncing");
		}
	}
	
	public void setRequester(BaseRoomGateway gateway) {
		this.requester = gateway;
	}
	
	private void requestSync() {
		AppLogger.log("SMGateway", "requestSync");
		
		if (requester == null) {
			return;
		}
		
		// 发起同步请求
		syncing.set(true);
		// The flag is set before the call so pushes arriving meanwhile do not send another
		// request; the request asks for packets after currentVersion.
		requester.incrSync(getSourceName(), getSyncType(), roomId, currentVersion, new ResponseHandler<IncrSyncRes>(10000L) {
			@Override
			public void onResponse(IncrSyncRes res) {
				// 请求成功，重置重试机会
				retryCount = baseRetry;
				
				// Any exception while applying the response, including the null packet list error,
				// clears the flag so the next push can request again; no retry is scheduled here.
				try {
					syncServerData(res);
				} catch (IncrSyncException ex) {
					syncing.set(false);
					AppLogger.log("SMGateway", "incrSyncRequest error: " + ex.getMessage());
				} catch (Exception e) {
					syncing.set(false);
					AppLogger.log("SMGateway", "incrSyncRequest error: " + e.getMessage());
				}
			}
			
			@Override
			public void onError(int status, String errorMessage) {
				syncing.set(false);
				
				// Status 100101 ends here without a retry; other failures retry only while the
				// budget allows.
				AppLogger.log("SMGateway", "incrSyncRequest fail code:" + status);
				
				// 该错误码不重试
				if (status == 100101) {
					return;
				}
				
				// retry
				if (retryCount > 0) {
					retryCount--;
					// Waits RandomUtils.randomInt(3, 5) seconds on the io scheduler. retryCount is
					// 0 after one failure and is restored only by a later response, so a second
					// failure in a row waits for the next push.
					Schedulers.io().scheduleDirect(this::retryIfBehind, RandomUtils.randomInt(3, 5), TimeUnit.SECONDS);
				}
			}
			
			private void retryIfBehind() {
				// The retry is skipped if a response has meanwhile brought currentVersion up to
				// maxVersion.
				if (currentVersion < maxVersion) {
					requestSync();
				}
			}
		});
	}
	
	/**
	 * 处理服务器返回的增量同步数据包
	 *
	 * @param res IncrSyncRes
	 */
	private void syncServerData(IncrSyncRes res) throws IncrSyncException {
		AppLogger.log("SMGateway", "start syncServerData - version: " + res.reqDataAfterVersion);
		// A null packet list is an error, while an empty list means nothing newer exists.
		if (!hasPacketList(res)) {
			throw new IncrSyncException("version error");
		}
		
		List<IncrSyncPacket> packetList = res.packetList;
		if (CollectionUtils2.isNullOrEmpty(packetList)) {
			AppLogger.log("SMGateway", "the version is newest");
			syncing.set(false);
			if (currentVersion < maxVersion) {
				//当前最大版本大于最后处理的版本，却没有拉到数据
				CrashReport.postCatchedException(new IncrSyncException("req_incr_with_empty_resp"));
			}
			return;
		}
		
		// Kept to detect a batch that applied nothing.
		long startVersion = currentVersion;
		for (IncrSyncPacket packet : packetList) {
			// Example: currentVersion 5, maxVersion 9, packets 4, 6, 7. Packet 4 is skipped, 6 and
			// 7 are applied, and currentVersion ends at 7; since 7 < 9 another request follows.
			if (!isNewerPacket(packet)) {
				continue;
			}
			// The version advances before decoding, so a packet with empty data, a null parse
			// result or a parse failure still counts as consumed and is not requested again.
			currentVersion = packet.version;
			if (packet.data != null && packet.data.length > 0) {
				try {
					IncrSyncData data = parseData(packet.type, packet.data);
					if (data != null) {
						handleData(packet.type, data);
					}
				} catch (InvalidProtocolBufferException e) {
					AppLogger.log("SMGateway", "syncServerData error: " + e.getMessage());
				}
			}
		}
		
		AppLogger.log("SMGateway", "incrsync handle packet list finish - version: " + res.reqDataAfterVersion);
		syncing.set(false);
		onSyncComplete();
		
		if (startVersion == currentVersion) {
			//没有处理任何新的数据包
			CrashReport.postCatchedException(new IncrSyncException("req_incr_with_outdated_resp"));
		}
		// 有可能在同步的时候有新的Command回来
		if (currentVersion < maxVersion) {
			requestSync();
		}
	}
	
	/**
	 * 判断是否大于当前已经同步到的版本号
	 */
	protected boolean isNewerPacket(IncrSyncPacket packet) {
		// Strict comparison: a packet equal to currentVersion counts as already applied.
		boolean isNew = packet.version > currentVersion;
		if (!isNew) {
			AppLogger.log("SMGateway", "syncServerData packet version error: curVersion=%d packetVersion=%d", currentVersion, packet.version);
		}
		return isNew;
	}
	
	boolean hasPacketList(IncrSyncRes res) {
		return res.packetList != null;
	}
	
	protected long getVersion() {
		return currentVersion;
	}
	
	protected void setServerMaxVersion(long maxVersion) {
		AppLogger.log("SMGateway", "setServerMAxVersion: " + maxVersion);
		this.maxVersion = maxVersion;
	}
	
	/**
	 * 不同的同步场景对应的服务器request数据
	 *
	 * @return int
	 */
	abstract int getSyncType();
	
	protected abstract String getSourceName();
	
	/**
	 * 数据包处理完成后的回调
	 */
	protected abstract void onSyncComplete();
	
	/**
	 * 解析需要同步的数据为Java类
	 *
	 * @param type 数据包类型
	 * @param data Server返回的数据
	 * @return 按需返回需要的数据类型
	 * @throws InvalidProtocolBufferException
	 */
	protected abstract IncrSyncData parseData(String type, byte[] data) throws InvalidProtocolBufferException;
	
	/**
	 * 得到了需要同步的数据后，执行其他必要的操作
	 *
	 * @param type 数据包类型
	 * @param data parseData返回的对象
	 */
	protected abstract void handleData(String type, IncrSyncData data);
	
	public long getRoomId() {
		return roomId;
	}
}
