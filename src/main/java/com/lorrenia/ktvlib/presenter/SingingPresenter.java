/*
 * Drives the KTV singing panel: it fetches the current song's details and lyric, announces each
 * singer with a random tip once follow state is known, and sets whether the room's family
 * privilege shows the online count. onSongIdChanged requests song details, and their lyric URL is
 * passed to LyricDownloader, which calls onLyricLoaded with the lyric or null. onSingerChanged
 * asks the server for follow status only for users whose followState is -1, and a 2-second timeout
 * still shows the tip. Requests share one CompositeDisposable, which destroy clears along with
 * cancelling the lyric download.
 */
package com.lorrenia.ktvlib.presenter;

import android.text.TextUtils;

import com.quasato.app.model.GetUserSongResponse;
import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.framework.utils.DeviceUtils2;
import com.lorrenia.framework.utils.DeviceUtils3;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.cache.RxCache;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.comment2.UserSongContract;
import com.lorrenia.ktvlib.message.KtvRoomManager;
import com.lorrenia.quasato.general.recorder.LyricDownloader;
import com.lorrenia.quasato.general.recorder.performance.LyricInfo;
import com.lorrenia.quasato.ktv.bean.RoomBean;
import com.lorrenia.quasato.ktv.network.ApiServiceHolder;
import com.lorrenia.quasato.online.bean.BaseResponseBean;
import com.lorrenia.quasato.online.bean.FollowRelationBean;
import com.lorrenia.quasato.online.bean.KtvFamilyRoomPrivilege;
import com.lorrenia.quasato.online.smgateway.bean.Singer;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;
import com.lorrenia.quasato.online.smgateway.usercache.UserInfoCache;

import java.util.concurrent.TimeUnit;

public class SingingPresenter implements UserSongContract.View2, LyricDownloader.LyricCallback {

    /**
     * The singing UI that receives lyrics, tips, follow results and online-count visibility;
     * despite its Presenter type it is used as the view.
     */
    private UserSongContract.Presenter view;
    /**
     * destroy uses clear rather than dispose, so this container can still take new requests
     * afterwards.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;
    /**
     * Downloads one lyric at a time, keyed by the song id as a string.
     */
    private LyricDownloader lyricDownloader;
    /**
     * Null from each song change until details with a non-empty lyric URL arrive.
     */
    private GetUserSongResponse songDetail;
    private boolean started = false;
    /**
     * The last newSongId seen. Starting at 0, the first change to any non-zero id triggers a load.
     */
    private long currentSongId = 0;
    private int maxRetries = 120;
    private io.reactivex.disposables.Disposable songDisposable;

    public SingingPresenter(UserSongContract.Presenter view) {
        this.view = view;
        this.disposables = new io.reactivex.disposables.CompositeDisposable();
        this.lyricDownloader = new LyricDownloader();
    }

    @Override
    public void start4() {
        if (!started) {
            started = true;
        }
    }

    @Override
    public void destroy() {
        disposeSongSubscription();
        disposables.clear();
        lyricDownloader.cancel();
    }

    @Override
    public void onError(int num, String msg) {
    }

    @Override
    public void onSongIdChanged(long oldSongId, long newSongId) {
        //不是同一首歌
        if (currentSongId != newSongId) {
            // The old details are dropped first, so getSongDetail returns null while the new
            // request is pending.
            songDetail = null;
            currentSongId = newSongId;
            // The request is made with oldSongId, the song id (the caller passes the singing id as
            // newSongId), and the same value is the lyric download key.
            loadSongDetail(oldSongId);
        }
    }

    @Override
    public void onLyricLoaded(LyricInfo info) {
        // A null lyric hides the lyric view with a reason string instead of showing it.
        if (info != null) {
            view.showLyric(info);
        } else {
            view.hideLyricView("get null lyric!");
        }
    }

    /**
     * 获取歌曲详情
     */
    private void loadSongDetail(long oldSongId) {
        io.reactivex.Observable<GetUserSongResponse> single = ApiServiceHolder.INSTANCE.getApi4().getSongs(DeviceUtils3.getLanguageCountry(),
                DeviceUtils3.getCachedDeviceId(), String.valueOf(oldSongId),
                4, "audio", "", 1);
        ApiObserver<GetUserSongResponse> observer = new ApiObserver<GetUserSongResponse>() {
            @Override
            public void onSuccess(GetUserSongResponse response) {
                if (response != null && !TextUtils.isEmpty(response.getLyric_url())) {
                    songDetail = response;
                    downloadLyric(String.valueOf(oldSongId), response.getLyric_url());
                } else {
                    view.hideLyricView("get a null song detail!");
                }
            }

            @Override
            public void showError(int errorCode, String message) {
                view.hideLyricView("get song detail error!");
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onDestroy2() {
            }
        };
        single.compose(RxCache.getWriteThroughTransformer()).subscribe(observer);
        // Added to disposables so destroy cancels a pending details request.
        disposables.add(observer.getDisposable());
    }

    private void downloadLyric(String key, String url) {
        // A repeated details reply for the key already loading doesn't restart the download; a new
        // key cancels the previous download first.
        if (!lyricDownloader.isCurrentKey(key)) {
            lyricDownloader.cancel();
            lyricDownloader.loadLyric(url, key, this);
        }
    }

    private void disposeSongSubscription() {
        if (songDisposable != null && !songDisposable.isDisposed()) {
            songDisposable.dispose();
        }
    }

    @Override
    public GetUserSongResponse getSongDetail() {
        return songDetail;
    }

    /**
     * Before singing, a tip comes from the before-singing array with 5000 ms; after singing, from
     * the after-singing array with 10000 ms. The last showSingingUser argument is true once follow
     * state was fetched or timed out, and otherwise !is_before_singing.
     */
    @Override
    public void onSingerChanged(Singer singer, boolean is_before_singing) {
        if (null == singer || singer.getUserInfo() == null) {
            return;
        }

        final int tip_strings_id;
        final long times;
        if (is_before_singing) {
            tip_strings_id = R.array.ktv_before_singing_tips;
            times = 5 * 1000;
        } else {
            tip_strings_id = R.array.ktv_after_singing_tips;
            times = 10 * 1000;
        }

        final UserInfo userInfo = singer.getUserInfo();
        final UserInfo chorusUserInfo;
        // The song counts as a chorus only when queueExtra is present; the partner comes from the
        // user cache by chorus uid and name.
        if (singer.queueExtra != null) {
            chorusUserInfo =  UserInfoCache.getInstance()
                    .getOrCreateUserInfo(singer.queueExtra.chorus_uid, singer
                            .queueExtra.chorusName);
        } else {
            chorusUserInfo = null;
        }

        boolean isChorus = chorusUserInfo != null;
        if (isChorus) {//多人歌曲
            boolean userNotFollowed = isNotFollowed(userInfo);
            boolean chorusUserNotFollowed = isNotFollowed(chorusUserInfo);
            if (userNotFollowed || chorusUserNotFollowed) {

                // Both checks run on the io scheduler, and zip emits once both reply, in the order
                // user then chorus.
                io.reactivex.Observable<FollowRelationBean> userFollowSingle = ApiServiceHolder.INSTANCE.getApi4().checkFollow(String.valueOf(userInfo.uid)).subscribeOn(io.reactivex.schedulers.Schedulers.io());
                io.reactivex.Observable<FollowRelationBean> chorusFollowSingle = ApiServiceHolder.INSTANCE.getApi4().checkFollow(String.valueOf(chorusUserInfo.uid)).subscribeOn(io.reactivex.schedulers.Schedulers.io());
                // If the zipped result takes more than 2000 ms, the fallback shows the tip with
                // true and emits nothing to observer1, so onSuccess doesn't run after a timeout.
                disposables.add(io.reactivex.Observable.zip(userFollowSingle, chorusFollowSingle, (userFollow, chorusFollow) -> pairFollowBeans(userFollow, chorusFollow))
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .timeout(2000, TimeUnit.MILLISECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread(), (observer1) -> this.onPairTimeout(times, tip_strings_id, observer1))
                        .subscribeWith(new ApiObserver<FollowRelationBean[]>() {
                            @Override
                            public void onSuccess(FollowRelationBean[] result) {
                                if (result != null && result.length >= 2) {
                                    FollowRelationBean userFollow = result[0];
                                    FollowRelationBean chorusFollow = result[1];
                                    UserInfoCache.getInstance().setFollowState(userInfo.uid, userFollow.isFollowed());
                                    UserInfoCache.getInstance().setFollowState(chorusUserInfo.uid, chorusFollow.isFollowed());

                                    // Setting 1 or 0 replaces -1, so the next singer change for
                                    // these users skips the server check.
                                    userInfo.followState = userFollow.isFollowed() ? 1 : 0;
                                    chorusUserInfo.followState = chorusFollow.isFollowed() ? 1 : 0;

                                    //先送出关注结果
                                    view.setChorusUsers(userInfo, chorusUserInfo);

                                    //等待以后再显示小贴士
                                    view.showSingingUser(times, randomTip(tip_strings_id), true);
                                }
                            }

                            @Override
                            public void showError(int errorCode, String message) {
                            }

                            @Override
                            public void onFinish() {
                            }

                            @Override
                            public void onDestroy2() {
                            }
                        }).getDisposable());

            } else {//已经关注
                //等待以后再显示小贴士
                view.showSingingUser(times, randomTip(tip_strings_id), !is_before_singing);
            }
        } else {//单人直接执行
            final boolean user_not_follow = isNotFollowed(userInfo);
            if (user_not_follow) {
                // A solo check uses the write-through transformer rather than explicit schedulers,
                // with the same 2000 ms timeout fallback.
                disposables.add(ApiServiceHolder.INSTANCE.getApi4().checkFollow(String.valueOf(userInfo.uid))
                        .compose(RxCache.getWriteThroughTransformer())
                        .timeout(2000, TimeUnit.MILLISECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread(), (observer1) -> this.onSingleTimeout(times, tip_strings_id, observer1))
                        .subscribeWith(new ApiObserver<FollowRelationBean>() {
                            @Override
                            public void onSuccess(FollowRelationBean result) {
                                // The result updates the singer flag, its UserInfo and the cache
                                // entry keyed by singer.uid, so all three agree.
                                singer.is_follow = result.isFollowed();
                                if (singer.getUserInfo() != null) {
                                    singer.getUserInfo().followState = result.isFollowed() ? 1 : 0;
                                }
                                //更新缓存中关注状态
                                UserInfoCache.getInstance().setFollowState(singer.uid, singer.is_follow);
                                //先送出关注结果
                                view.setSoloUserInfo(singer.getUserInfo());
                                //等待以后再显示小贴士
                                view.showSingingUser(times, randomTip(tip_strings_id), true);
                            }

                            @Override
                            public void showError(int errorCode, String message) {
                            }

                            @Override
                            public void onFinish() {
                            }

                            @Override
                            public void onDestroy2() {
                            }
                        }).getDisposable());

            } else {
                //等待以后再显示小贴士
                view.showSingingUser(times, randomTip(tip_strings_id), !is_before_singing);
            }
        }

    }

    /**
     * Called in place of the zipped follow check on timeout; it shows the tip without sending
     * anything to the given observer.
     */
    private void onPairTimeout(long times, int tip_strings_id, io.reactivex.Observer observer) {
        view.showSingingUser(times, randomTip(tip_strings_id), true);
    }

    /**
     * Solo counterpart of onPairTimeout; it shows the tip and ignores the observer.
     */
    private void onSingleTimeout(long times, int tip_strings_id, io.reactivex.Observer observer) {
        view.showSingingUser(times, randomTip(tip_strings_id), true);
    }

    /**
     * Does nothing without a current room from KtvRoomManager. Visibility changes only when the
     * response has data and an upperLimitStatus.
     */
    @Override
    public void loadFamilyRoomPrivilege() {
        RoomBean room = KtvRoomManager.INSTANCE.getCurrentRoom();
        if (room == null) {
            return;
        }

        ApiObserver<BaseResponseBean<KtvFamilyRoomPrivilege>> observer = new ApiObserver<BaseResponseBean<KtvFamilyRoomPrivilege>>() {
            @Override
            public void onSuccess(BaseResponseBean<KtvFamilyRoomPrivilege> result) {
                if (result == null || result.getData() == null || result.getData().upperLimitStatus == null) {
                    return;
                }
                view.setOnlineNumberVisible(result.getData().upperLimitStatus.isPrivilegeOpening());
            }

            @Override
            public void showError(int errorCode, String message) {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onDestroy2() {
            }
        };
        io.reactivex.disposables.Disposable disposable = ApiServiceHolder.INSTANCE.getApi4().getFamilyRoomPrivilege(String.valueOf(room.id))
                .compose(RxCache.getWriteThroughTransformer())
                .subscribeWith(observer).getDisposable();
        disposables.add(disposable);
    }

    /**
     * 从字符串数组资源中随机取一条提示
     */
    private String randomTip(int tip_strings_id) {
        // The index comes from DeviceUtils2.randomInt with bounds 0 and the array length.
        String[] strings = ResourceUtils.getStringArray2(tip_strings_id);
        return strings[DeviceUtils2.randomInt(0, strings.length)];
    }

    /**
     * A null user and a followState of -1 both count as not followed, which triggers a server
     * check.
     */
    private boolean isNotFollowed(UserInfo userInfo) {
        if (userInfo == null) {
            return true;
        }
        return userInfo.followState == -1;
    }

    /**
     * The order matters: onSuccess reads the user's result at index 0 and the chorus partner's at
     * index 1.
     */
    private FollowRelationBean[] pairFollowBeans(FollowRelationBean userFollow, FollowRelationBean chorusUserFollow) {
        return new FollowRelationBean[]{userFollow, chorusUserFollow};
    }
}
