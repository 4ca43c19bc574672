/*
 * Fetches the party top-room ranking through the cache or the network and turns it into a mixed
 * list for the view: one rule item, then one header item holding up to three rooms, then the
 * remaining rooms as plain rows. loadData builds the observer and subscribes, and the observer's
 * disposable goes into the disposables set inherited from BaseOncePresenter. start4 does nothing
 * here, so loading starts through onLoadFinished(true), which shows the loading state first.
 */
package com.lorrenia.ktvlib.presenter;

import com.google.gson.reflect.TypeToken;
import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.cache.RxCache;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.comment2.ListContract;
import com.lorrenia.quasato.ktv.bean.PartyRankingHeadBean;
import com.lorrenia.quasato.ktv.bean.feed.PartyRankTopRoomBean;
import com.lorrenia.quasato.ktv.network.ApiServiceHolder;
import com.lorrenia.quasato.online.bean.PartyRankingList;

import java.util.ArrayList;
import java.util.List;

public class RankTopRoomPresenter extends BaseOncePresenter {

    public RankTopRoomPresenter(ListContract.Presenter view) {
        super(view);
    }

    @Override
    public void start4() {

    }

    @Override
    public void loadData() {
        ApiObserver<PartyRankTopRoomBean> observer = new ApiObserver<PartyRankTopRoomBean>() {
            @Override
            public void onSuccess(PartyRankTopRoomBean bean) {
                List<PartyRankTopRoomBean.RoomData> datas = bean.getRoomData();
                // A null or empty room list shows the empty state, rather than a list holding only
                // the rule item.
                if (datas != null && datas.size() > 0) {
                    ArrayList<Object> list = new ArrayList<>();

                    PartyRankingList.RankAboutBean aboutBean = new PartyRankingList.RankAboutBean();
                    aboutBean.guideStr = ResourceUtils.getString3(R.string.party_ranking_receive_gift_rule_tip);
                    aboutBean.title = ResourceUtils.getString3(R.string.party_tab_rank_top_rooms);
                    aboutBean.content = ResourceUtils.getString3(R.string.party_ranking_room_guide_rule_content);
                    aboutBean.page = "ranking:toproooms";
                    // The rule item is added before any room data, so it is the first entry of
                    // every list sent to the view.
                    list.add(aboutBean);
                    // The first three rooms are shown together in the header, the rest as a list
                    if (datas.size() > 3) {
                        PartyRankingHeadBean head = new PartyRankingHeadBean();
                        // subList returns a view backed by the response list, not a copy.
                        head.datas = datas.subList(0, 3);
                        list.add(head);
                        // With five rooms the list becomes [rule, header of rooms 0–2, room 3,
                        // room 4], four entries in all.
                        list.addAll(datas.subList(3, datas.size()));
                    } else {
                        PartyRankingHeadBean head = new PartyRankingHeadBean();
                        // With one to three rooms the header takes all of them and no plain rows
                        // follow.
                        head.datas = datas;
                        list.add(head);
                    }
                    view.onDataLoaded(list);
                } else {
                    view.showEmpty();
                }
            }

            @Override
            public void onFinish() {
                view.onLoadComplete(false);
            }


            @Override
            public void showError(int code, String message) {

                // Error and network-failure states are shown only when isSuccess() is false.
                if (!isSuccess()) {
                    view.showApiError();
                }
            }

            @Override
            public void onDestroy2() {
                if (!isSuccess()) {
                    view.showNetworkError();
                }
            }
        };
        // Responses are written through to the cache and read back under the key
        // party_tab_ranking_room, using the bean's Gson type.
        ApiServiceHolder.INSTANCE.getApi4().getPartyRankingTopRoom()
                .compose(RxCache.getWriteThroughTransformer())
                .compose(RxCache.loadCacheOrNetworkTransformer("party_tab_ranking_room", new TypeToken<PartyRankTopRoomBean>() {
                }.getType()))
                .subscribe(observer);
        disposables.add(observer.getDisposable());
    }

    @Override
    public void onLoadFinished(boolean b) {
        // Only a true flag reloads; a false flag does nothing.
        if (b) {
            view.showLoading();
            loadData();
        }
    }
}
