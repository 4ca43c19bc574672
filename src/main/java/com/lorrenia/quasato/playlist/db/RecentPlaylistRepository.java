/*
 * Keeps a capped recent-playlist history on top of RecentPlaylistStore and turns stored rows into
 * RecentPlaylistBean pairs. Reads go through a cold Observable that the caller subscribes to and
 * schedules. Each write is started at once on the RxJava io scheduler with a NoOpObserver, so
 * callers get no result back. Media objects travel as Gson JSON: saveRecording serializes them
 * into the row and loadRecentPlaylists parses them back. Reading also trims the table to the first
 * 40 rows in the store's order.
 */
package com.lorrenia.quasato.playlist.db;

import com.google.gson.Gson;
import com.lorrenia.framework.utils.CollectionUtils;
import com.lorrenia.framework.utils.cache.NoOpObserver;
import com.lorrenia.quasato.SongRecord;
import com.lorrenia.quasato.general.bean.Recordings;
import com.lorrenia.quasato.playlist.db.bean.RecentPlaylistBean;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.List;

public class RecentPlaylistRepository {
	/**
	 * Created eagerly at class load; with the private constructor this is the only instance, so
	 * all callers share one store.
	 */
	private static RecentPlaylistRepository instance = new RecentPlaylistRepository();
	private RecentPlaylistStore store = null;

	private RecentPlaylistRepository() {
		this.store = new RecentPlaylistStore();
	}

	public static RecentPlaylistRepository getInstance() {
		return instance;
	}

	/**
	 * No scheduler is set here, so the database read and parsing run on the subscriber's thread
	 * unless the caller adds subscribeOn. Emits one list, then completes; an empty table gives an
	 * empty list.
	 */
	public Observable<List<RecentPlaylistBean>> loadRecentPlaylists() {
		return Observable.create(new ObservableOnSubscribe<List<RecentPlaylistBean>>() {
			@Override
			public void subscribe(ObservableEmitter<List<RecentPlaylistBean>> emitter) throws Exception {
				List<SongRecord> list = store.getAll();
				List<RecentPlaylistBean> newList = new ArrayList<>();
				if (!CollectionUtils.isEmpty(list)) {
					// With 55 rows the loop reads indices 0 to 39; with 12 rows it reads all 12.
					int size = list.size() > 40 ? 40 : list.size();
					for (int i = 0; i < size; i++) {
						SongRecord record = list.get(i);
						// The store keeps the JSON in the file path column.
						String mediaBeanJsonStr = record.getFilePath();
						Recordings mediaBean = null;
						// A parse failure is swallowed and leaves mediaBean null, but the row is
						// still added.
						try {
							Gson gson = new Gson();
							mediaBean = gson.fromJson(mediaBeanJsonStr, Recordings.class);
						} catch (Exception e) {
						}
						RecentPlaylistBean bean = new RecentPlaylistBean();
						bean.setRecentPlaylist(record);
						bean.setMediaBean(mediaBean);
						newList.add(bean);
					}

					// With 55 rows, indices 40 to 54 (15 rows) are deleted in the background; the
					// emit below does not wait for this.
					if (list.size() > 40) {
						List<SongRecord> records = list.subList(40, list.size());
						removeRecords(records);
					}
				}

				emitter.onNext(newList);
				emitter.onComplete();
			}
		});
	}

	/**
	 * If serialization throws, the row is still saved with a null JSON column; the store's return
	 * value is discarded.
	 */
	public void saveRecording(String recordingId, String songId, String songName, String cover, int recordingType, long createTime, Recordings mediaBean) {
		Observable.create(new ObservableOnSubscribe<Void>() {
			@Override
			public void subscribe(ObservableEmitter<Void> emitter) throws Exception {
				String mediaBeanJsonStr = null;
				try {
					Gson gson = new Gson();
					mediaBeanJsonStr = gson.toJson(mediaBean);
				} catch (Exception e) {
				}
				store.save(recordingId, songId, songName, cover, recordingType, createTime, mediaBeanJsonStr);
				emitter.onComplete();
			}
		}).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new NoOpObserver<Void>());
	}

	public void deleteRecording(String recordingId) {
		Observable.create(new ObservableOnSubscribe<Void>() {
			@Override
			public void subscribe(ObservableEmitter<Void> emitter) throws Exception {
				store.delete(recordingId);
				emitter.onComplete();
			}
		}).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new NoOpObserver<Void>());
	}

	/**
	 * Each write is scheduled separately on the io pool, so a clearAll and a nearby saveRecording
	 * can run in either order.
	 */
	public void clearAll() {
		Observable.create(new ObservableOnSubscribe<Void>() {
			@Override
			public void subscribe(ObservableEmitter<Void> emitter) throws Exception {
				store.clear();
				emitter.onComplete();
			}
		}).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new NoOpObserver<Void>());
	}

	/**
	 * The list is read only when the task runs, so callers should not change it afterwards.
	 */
	public void removeRecords(final List<SongRecord> records) {
		Observable.create(new ObservableOnSubscribe<Void>() {
			@Override
			public void subscribe(ObservableEmitter<Void> emitter) throws Exception {
				store.removeRecords(records);
				emitter.onComplete();
			}
		}).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new NoOpObserver<Void>());
	}

}
