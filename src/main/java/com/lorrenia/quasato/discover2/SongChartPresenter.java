/*
 * Drives a song ranking screen in three modes chosen by type: 0 merges a friends chart with a
 * daily chart, 1 shows a hot chart, and 2 shows a collaboration chart with native ads mixed in.
 * onRetry loads the first page and builds a flat list of title rows, an optional "more" row and
 * ranked recordings. onRefresh appends later pages using the callback token that the previous page
 * returned, continuing the rank numbers. Both paths share items, topRecordings and callback, and
 * destroy disposes the chart requests.
 */
package com.lorrenia.quasato.discover2;

import android.text.TextUtils;

import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.cache.DisposableObserver;
import com.lorrenia.framework.utils.cache.RxCache;
import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.bean.MoreBean;
import com.lorrenia.quasato.bean.RankTitleBean;
import com.lorrenia.quasato.bean.SongChart;
import com.lorrenia.quasato.general.bean.Recordings;
import com.lorrenia.quasato.general.bean.SongBean;
import com.lorrenia.quasato.general.collab.ListContract;
import com.lorrenia.quasato.injection.FragmentComponent;
import com.lorrenia.quasato.nativead.AdPage;
import com.lorrenia.quasato.nativead.NativeAdInserter;
import com.lorrenia.quasato.user.UserManager;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class SongChartPresenter implements ListContract.ListCallback {

	private static final String TAG = SongChartPresenter.class.getSimpleName();

	private ListContract.ListView2<Object> view;
	private io.reactivex.disposables.CompositeDisposable disposables;
	private SongBean song;
	private String callback;
	/**
	 * Starts true, so the first onRetry takes the cache-first branch of requestChart; onFinish
	 * sets it false, so later retries take the network branch that writes the cache.
	 */
	private boolean hasMore = true;
	private int type;
	private String id;
	private List<Object> items;
	/**
	 * Up to four leading recordings from the friends chart; filled by the type 0 request and read
	 * by buildItems.
	 */
	private List<Recordings> topRecordings = new ArrayList<>();

	@Inject ApiClient api;

	/**
	 * Created only for type 2 and null otherwise; each ad call below either checks it first or is
	 * reached only through it.
	 */
	public NativeAdInserter nativeAd;
	private final String pageKey = AdPage.SONG_DETAIL_PAGE.getKey();

	public SongChartPresenter(String id, int type, ListContract.ListView2<Object> view) {
		this.id = id;
		this.type = type;
		this.view = view;
		disposables = new io.reactivex.disposables.CompositeDisposable();
		// Fills api, which every request method dereferences, so this must stay ahead of any call
		// to onRetry or onRefresh.
		FragmentComponent
				.builder()
				.component(QuasaToApplication.getAppComponent())
				.build()
				.inject(this);
		items = new ArrayList<>();

		if (type == 2) {
			nativeAd = NativeAdInserter.Factory.createRandom();
			nativeAd.bindPage(pageKey);
		}
	}

	@Override
	public void start4() {
		LogUtils.warn(TAG, "start");
	}

	@Override
	public void destroy() {
		LogUtils.warn(TAG, "stop");
		disposables.clear();
	}

	public SongBean getSong() {
		return song;
	}

	public void setSong(SongBean song) {
		this.song = song;
	}

	@Override
	public void onRefresh() {
		// An empty token means the last page has been reached, so no request is made.
		if (TextUtils.isEmpty(callback)) {
			view.setRefreshing(false);
		} else {

			DisposableObserver<kotlin.Pair<SongChart, Integer>> observer = new DisposableObserver<kotlin.Pair<SongChart, Integer>>() {
				@Override
				public void onComplete() {
					view.setRefreshing(!TextUtils.isEmpty(callback));
				}

				@Override
				public void onError(Throwable e) {
					view.setRefreshing(true);
				}

				@Override
				public void onNext(kotlin.Pair<SongChart, Integer> value) {
					SongChart data = value.getFirst();

					callback = data.callback;

					// 接着列表中最后一条录音的排名继续编号
					if(items != null) {
						// Example: if the last Recordings in items has rank 20 and three new ones
						// arrive, they become 21, 22 and 23; with no recording in items, numbering
						// starts at 1.
						int r = 0;
						// The loop scans back through index 0, so a recording at index 0 is also
						// used as the starting rank.
						for(int i = items.size() - 1; i >= 0; i--) {
							if(items.get(i) instanceof Recordings) {
								r = ((Recordings)items.get(i)).singSongRank;
								break;
							}
						}
						if(data.recordingList != null) {
							for(Recordings recordings : data.recordingList) {
								recordings.singSongRank = ++r;
							}
						}
					}

					if (null != items && null != data.recordingList) {

						// oldPosition and addCount describe the appended range for appendPage.
						// Example: 10 items plus 5 recordings gives 15; if insertAds then adds 2
						// entries, addCount becomes 5 + 2 = 7, starting at position 10.
						int oldPosition = items.size();
						int addCount = data.recordingList.size();
						items.addAll(data.recordingList);
						if (type == 2) {

							// For type 2 the view is updated only if it implements PagedListView;
							// any other view receives nothing for this page.
							if (view instanceof ListContract.PagedListView) {
								int oldAdsCount = 0;
								if (nativeAd != null) {
									oldAdsCount = items.size();
									if (nativeAd.insertAds(items, false)) {
										addCount += items.size() - oldAdsCount;
									}
								}
								((ListContract.PagedListView) view).appendPage(items, oldPosition, addCount);
							}

						} else {
							view.showPage(items);
						}
					}
				}
			};

			if (nativeAd != null) {
				nativeAd.load(this::onNativeAdLoaded, UserManager.INSTANCE::isVip);
			}
			// wrapWithPage pairs each chart with the fixed -1 so it fits the Pair-typed
			// write-through transformer and observer; only getFirst is read afterwards.
			api.getSongChartMore(callback)
					.map(SongChartPresenter::wrapWithPage)
					.compose(RxCache.<kotlin.Pair<SongChart, Integer>>getWriteThroughTransformer())
					.subscribe(observer);
			disposables.add(observer.disposeAll());
		}
	}

	/**
	 * Returns kotlin.Unit so it can be passed as a Kotlin function; it redraws only when insertAds
	 * reports a change.
	 */
	private kotlin.Unit onNativeAdLoaded(Boolean isVip) {
		if (nativeAd.insertAds(items, isVip)) {
			view.showPage(items);
		}
		return null;
	}

	private static kotlin.Pair<SongChart, Integer> wrapWithPage(SongChart o) throws Exception {
		return new kotlin.Pair<>(o, -1);
	}

	@Override
	public void onRetry() {
		view.showLoading();
		ApiObserver<SongChartData> observer = new ApiObserver<SongChartData>() {
			@Override
			public void onNetError() {
				view.showMessage("net error");
				view.hideLoading();
			}

			@Override
			public void onSuccess(SongChartData model) {
				applyData(model);
			}

			@Override
			public void onFinish() {
				hasMore = false;
			}

			@Override
			public void showError(int errorCode, String message) {
				view.showMessage(message);
				view.hideLoading();
			}

			// Replaces items with the freshly built list, which drops earlier pages and ads; ads
			// are then reinserted with true passed as insertAds' flag.
			void applyData(SongChartData data) {
				items.clear();
				items.addAll(data.items);
				if (nativeAd != null) {
					nativeAd.insertAds(items, true);
				}
				view.showPage(items);
				// The rank detail block is shown only for types 0 and 1, and only when it is
				// present.
				if (data.rankDetailList != null && data.rankDetailList.size() > 0 && (type == 0 || type == 1)) {
					view.showList(data.rankDetailList);
				}
				view.hideLoading();
				view.setRefreshing(true);
			}
		};

		if (nativeAd != null) {
			nativeAd.load(this::onFriendAdLoaded, UserManager.INSTANCE::isVip);
		}
		// requestChart returns null for a type other than 0, 1 or 2; in that case nothing is
		// subscribed and the loading indicator stays on.
		io.reactivex.Observable<SongChart> request = requestChart(hasMore);
		if (request != null) {
			request
					.map(this::toChartResult)
					.subscribe(observer);
			disposables.add(observer.disposeAll());
		}

	}

	private kotlin.Unit onFriendAdLoaded(Boolean isVip) {
		if (nativeAd.insertAds(items, isVip)) {
			view.showPage(items);
		}
		return null;
	}

	private SongChartData toChartResult(SongChart data) throws Exception {
		callback = data.callback;
		if(data.recordingList != null) {
			int r = 1;
			for(Recordings recordings : data.recordingList) {
				recordings.singSongRank = r++;
			}
		}
		List<Object> rankDetailList = new ArrayList<>();
		if (null != data.rankDetail) {
			rankDetailList.add(data.rankDetail);
		}
		List<Object> items = buildItems(data);
		SongChartData result = new SongChartData();
		result.items = items;
		result.rankDetailList = rankDetailList;
		return result;
	}

	/**
	 * Example with four top recordings on a type 0 chart: index 0 is the friends title, 1 to 3 are
	 * the first three recordings ranked 1 to 3, 4 is the MoreBean, 5 is the daily title, and the
	 * chart recordings follow, ranked from 1. With no top recordings, the chart title goes to
	 * index 0.
	 */
	private List<Object> buildItems(SongChart data) {
		//加入自己好友3个选手
		List<Object> items = new ArrayList<>();
		if (topRecordings.size() > 0) {
			items.add(0, new RankTitleBean(ResourceUtils.getString(R.string.sing_title_friends_captial), false, null));
			for (int i = 0; i < topRecordings.size(); i++) {
				if (i <= 2) {
					topRecordings.get(i).singSongRank = i + 1;
					items.add(topRecordings.get(i));
				}
			}
			if(topRecordings.size() > 3){
				items.add(4, new MoreBean(ResourceUtils.getString(R.string.expand)));
			}
		}
		//添加数据
		if (data != null && data.recordingList != null && data.recordingList.size() > 0) {
			if (type != 2) {
				if (topRecordings.size() == 0) {
					items.add(topRecordings.size(), createRankTitle(data.nextTimeRank));
				} else {
					// topRecordings.size() + 1 is the current end of items whenever the friends
					// block exists. A size of 1 to 3 gives a title plus that many recordings, and
					// a size of 4 gives a title, three recordings and a MoreBean.
					items.add(topRecordings.size() + 1, createRankTitle(data.nextTimeRank));
				}
			}

			for(int i = 0; i < data.recordingList.size(); i++) {
				data.recordingList.get(i).singSongRank = i + 1;
			}
			items.addAll(data.recordingList);
		}

		return items;
	}

	/**
	 * With isCache true, the request uses loadCacheOrNetworkTransformer, keyed by chart kind and
	 * id, on the io scheduler and delivers on the main thread; with false, it fetches from the
	 * network and writes the response under the same key. Type 0 delegates to requestFriendChart,
	 * and any other type returns null.
	 */
	private io.reactivex.Observable<SongChart> requestChart(boolean isCache) {
		if (type == 1) {// 巅峰歌曲
			if (isCache) {
				return api.getSongChartHot(id).subscribeOn(io.reactivex.schedulers.Schedulers.io())
						.compose(RxCache.<SongChart>loadCacheOrNetworkTransformer("songchart_hot_" + id, SongChart.class))
						.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
			} else {
				return api.getSongChartHot(id)
						.compose(RxCache.writeCache("songchart_hot_" + id))
						.compose(RxCache.<SongChart>getWriteThroughTransformer());
			}
		} else if (type == 2) {// 合唱
			if (isCache) {
				return api.getSongChartCollab(id).subscribeOn(io.reactivex.schedulers.Schedulers.io())
						.compose(RxCache.<SongChart>loadCacheOrNetworkTransformer("songchart_collab_" + id, SongChart.class))
						.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
			} else {
				return api.getSongChartCollab(id)
						.compose(RxCache.writeCache("songchart_collab_" + id))
						.compose(RxCache.<SongChart>getWriteThroughTransformer());
			}
		} else if (type == 0) {// 好友原声
			return requestFriendChart(isCache);
		}
		return null;
	}

	/**
	 * 请求好友榜单，再接着请求每日榜单
	 */
	private io.reactivex.Observable<SongChart> requestFriendChart(boolean isCache) {
		// The friends chart only fills topRecordings. flatMap, with delayErrors true, then swaps
		// it for the daily chart, so downstream sees only daily charts while the friends data
		// survives in topRecordings.
		if (isCache) {
			return api.getSongChartFriends(id).subscribeOn(io.reactivex.schedulers.Schedulers.io())
					.compose(RxCache.<SongChart>loadCacheOrNetworkTransformer("songchart_friend_" + id, SongChart.class))
					.doOnNext((io.reactivex.functions.Consumer<SongChart>) (SongChart songChart) -> updateFriendTop3(songChart))
					.flatMap((SongChart songChart) -> requestDailyChart(songChart), true)
					.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
		} else {
			return api.getSongChartFriends(id)
					.subscribeOn(io.reactivex.schedulers.Schedulers.io())
					.compose(RxCache.writeCache("songchart_friend_" + id))
					.doOnNext((io.reactivex.functions.Consumer<SongChart>) (SongChart songChart) -> updateDailyTop3(songChart))
					.observeOn(io.reactivex.schedulers.Schedulers.io())
					.flatMap((SongChart songChart) -> requestDailyFromCache(songChart), true)
					.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
		}
	}

	/**
	 * Keeps indices 0 to 3, so at most four entries; clearing first means each friends response
	 * replaces the previous set.
	 */
	private void updateFriendTop3(SongChart data) throws Exception {
		topRecordings.clear();
		if (data.recordingList != null) {
			for (int i = 0; i < data.recordingList.size(); i++) {
				if (i <= 3) {
					topRecordings.add(data.recordingList.get(i));
				}
			}
		}
	}

	private io.reactivex.ObservableSource<SongChart> requestDailyChart(SongChart data) throws Exception {
		return api.getSongChartDaily(id).subscribeOn(io.reactivex.schedulers.Schedulers.io())
				.compose(RxCache.<SongChart>loadCacheOrNetworkTransformer("songchart_daily_" + id, SongChart.class));
	}

	private void updateDailyTop3(SongChart data) throws Exception {
		topRecordings.clear();
		if (data.recordingList != null) {
			for (int i = 0; i < data.recordingList.size(); i++) {
				if (i <= 3) {
					topRecordings.add(data.recordingList.get(i));
				}
			}
		}
	}

	private io.reactivex.ObservableSource<SongChart> requestDailyFromCache(SongChart resp) throws Exception {
		return api.getSongChartDaily(id)
				.compose(RxCache.writeCache("songchart_daily_" + id));
	}

	/**
	 * Carries toChartResult's output to the ApiObserver: the built items plus a rank detail list
	 * with zero or one element.
	 */
	class SongChartData {
		List<Object> rankDetailList;
		List<Object> items;
	}

	/**
	 * Returns null for a type other than 0, 1 or 2; only type 0 sets the flag to true and passes
	 * nextTimeRank.
	 */
	private RankTitleBean createRankTitle(long nextTimeRank) {
		if (type == 1) {
			return new RankTitleBean(ResourceUtils.getString(R.string.sing_title_hot_captial), false, null);
		} else if (type == 2) {
			return new RankTitleBean(ResourceUtils.getString(R.string.sing_title_collab), false, null);
		} else if (type == 0) {
			return new RankTitleBean(ResourceUtils.getString(R.string.sing_title_daily_captial), true, nextTimeRank);
		}
		return null;
	}

	/**
	 * Pause preloads ad units and resume retries the ad load; both act only for type 2, where
	 * nativeAd exists.
	 */
	public void onPause() {
		if (nativeAd != null) {
			nativeAd.preloadAdUnits();
		}
	}

	public void onResume() {
		if (nativeAd != null) {
			nativeAd.retry(this::onDailyAdLoaded, UserManager.INSTANCE::isVip);
		}

	}

	private kotlin.Unit onDailyAdLoaded(Boolean isVip) {
		if (nativeAd.insertAds(items, isVip)) {
			view.showPage(items);
		}
		return null;
	}
}
