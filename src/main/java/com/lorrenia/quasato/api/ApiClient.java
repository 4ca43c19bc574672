/*
 * Forwards calls to the ApiService interface created in init, filling in shared arguments such as
 * the CommonUtils language and time zone and building request bodies from plain parameters.
 * Methods come in three shapes. Observer-taking loaders start the request at once through
 * executeWithTransformers, which runs network work on io, delivers on the Android main thread and
 * applies optional map steps. Other methods return an Observable or Single that the caller must
 * schedule and subscribe. The rest use Retrofit Calls, either enqueued with a callback or executed
 * synchronously. apiService is the only mutable state and is assigned in init, so init must have
 * run before any other method is used.
 */
package com.lorrenia.quasato.api;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorrenia.framework.App;
import com.lorrenia.framework.network.BaseNetworkTask;
import com.lorrenia.framework.network.NetworkFactory.ServiceFactory;
import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.framework.network.model.MedalResponseBean;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.cache.DisposableObserver;
import com.lorrenia.framework.utils.cache.RxCache;
import com.lorrenia.quasato.bean.AddProfileInfoBean;
import com.lorrenia.quasato.bean.ArtistList;
import com.lorrenia.quasato.bean.ConfigBean;
import com.lorrenia.quasato.bean.ContentConfigBean;
import com.lorrenia.quasato.bean.CosCredentialBean;
import com.lorrenia.quasato.bean.CreateARecordingBean;
import com.lorrenia.quasato.bean.FavoriteBean;
import com.lorrenia.quasato.bean.IncomeConfigBean;
import com.lorrenia.quasato.bean.Media;
import com.lorrenia.quasato.bean.MediaRequest;
import com.lorrenia.quasato.bean.MuiltiPartFileUploadRequest;
import com.lorrenia.quasato.bean.PlayListSongs;
import com.lorrenia.quasato.bean.PlayLists;
import com.lorrenia.quasato.bean.PurchaseBean;
import com.lorrenia.quasato.bean.RecordContainerBean;
import com.lorrenia.quasato.bean.RecordingAvailable;
import com.lorrenia.quasato.bean.RecordingIsPublic;
import com.lorrenia.quasato.bean.RecordingRelated;
import com.lorrenia.quasato.bean.RegionsBean;
import com.lorrenia.quasato.bean.RequestBean.ContestCanvassRequest;
import com.lorrenia.quasato.bean.RequestBean.CreateRecordingRequest;
import com.lorrenia.quasato.bean.RequestBean.DeleteVocalRequest;
import com.lorrenia.quasato.bean.RequestBean.DislikeRequest;
import com.lorrenia.quasato.bean.RequestBean.NotificationReadRequest;
import com.lorrenia.quasato.bean.RequestBean.PictureDetailRequest;
import com.lorrenia.quasato.bean.RequestBean.PostCommentRequest;
import com.lorrenia.quasato.bean.RequestBean.PostReplyCommentRequest;
import com.lorrenia.quasato.bean.RequestBean.PurchaseBeanRequest;
import com.lorrenia.quasato.bean.RequestBean.RecordingInviteBean;
import com.lorrenia.quasato.bean.RequestBean.SMViewRequest;
import com.lorrenia.quasato.bean.RequestBean.TweetDetailRequest;
import com.lorrenia.quasato.bean.RequestBean.ViewRequest;
import com.lorrenia.quasato.bean.SayHelloRequest;
import com.lorrenia.quasato.bean.SingArtistBean;
import com.lorrenia.quasato.bean.SongChart;
import com.lorrenia.quasato.bean.SongLiveRecommendResponse;
import com.lorrenia.quasato.bean.SongPartyRecommendBean;
import com.lorrenia.quasato.user.model.AvatarModel;
import com.lorrenia.quasato.bean.UploadMedia4CosBean;
import com.lorrenia.quasato.comment.bean.CommentItemBean;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.country.CountryInfo;
import com.lorrenia.quasato.country.CustomCountryCode;
import com.lorrenia.quasato.detail.bean.CommentBean;
import com.lorrenia.quasato.detail.bean.CommentDetailBean;
import com.lorrenia.quasato.detail.bean.FamilyMomentUpdateBean;
import com.lorrenia.quasato.detail.bean.StickyBean;
import com.lorrenia.quasato.discover.bean.ContestBean;
import com.lorrenia.quasato.discover.bean.CountriesBean;
import com.lorrenia.quasato.discover.bean.DiscoverBean;
import com.lorrenia.quasato.discover.recordings.DiscoverItemBase;
import com.lorrenia.quasato.general.bean.ArtistSingerBannerBean;
import com.lorrenia.quasato.general.bean.ArtistSongs;
import com.lorrenia.quasato.general.bean.FamilyCreateBean;
import com.lorrenia.quasato.general.bean.MedalEditRequest;
import com.lorrenia.quasato.general.bean.ProfileMedalBean;
import com.lorrenia.quasato.general.bean.Recordings;
import com.lorrenia.quasato.general.bean.SearTopicResponse;
import com.lorrenia.quasato.general.bean.SearchArtistsBean;
import com.lorrenia.quasato.general.bean.SearchOptions;
import com.lorrenia.quasato.general.bean.SearchSongsBean;
import com.lorrenia.quasato.general.bean.SearchTagBean;
import com.lorrenia.quasato.general.bean.SearchUser;
import com.lorrenia.quasato.general.bean.SongList;
import com.lorrenia.quasato.recording.ShowStatus;
import com.lorrenia.quasato.locker.domain.model.LockSuggest;
import com.lorrenia.quasato.lofter.detail.model.PictureDetailModel;
import com.lorrenia.quasato.message.bean.MessageResponseBean;
import com.lorrenia.quasato.message.bean.UnReadNumModel;
import com.lorrenia.quasato.message.case_.MessageResponseHandler;
import com.lorrenia.quasato.profile.bean.GiftInfoBean;
import com.lorrenia.quasato.profile.bean.ProductsBean;
import com.lorrenia.quasato.profile.bean.RecordingRankDetailRspBean;
import com.lorrenia.quasato.profile.bean.UserProfileFamilyBean;
import com.lorrenia.quasato.profile.bean.UserRankRspBean;
import com.lorrenia.quasato.recommendnotification.model.RecommendNotificationBean;
import com.lorrenia.quasato.reported.ReportReasonList;
import com.lorrenia.quasato.search.bean.SearchAllBeanM;
import com.lorrenia.quasato.search.bean.SearchHotKeywords;
import com.lorrenia.quasato.share.model.FriendModel;
import com.lorrenia.quasato.share.model.SubFollowersModel;
import com.lorrenia.quasato.sing.bean.CollabTabBean;
import com.lorrenia.quasato.sing.bean.LibraryBean;
import com.lorrenia.quasato.sing.bean.SongBean;
import com.lorrenia.quasato.task.bean.AwardsDataBean;
import com.lorrenia.quasato.task.bean.DataBean;
import com.lorrenia.quasato.trend.bean.TrendResponseModel;
import com.lorrenia.quasato.trend.tabchannel.CountryListModel;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.UserPreferences;
import com.lorrenia.quasato.user.connect.bean.ContactsConnectModel;
import com.lorrenia.quasato.user.connect.bean.ContactsDataModel;
import com.lorrenia.quasato.user.connect.bean.ContactsInviteModel;
import com.lorrenia.quasato.user.connect.bean.FacebookConnectModel;
import com.lorrenia.quasato.user.connect.bean.GoogleConnectModel;
import com.lorrenia.quasato.user.connect.bean.GoogleInviteModel;
import com.lorrenia.quasato.user.connect.bean.InsideDataModel;
import com.lorrenia.quasato.user.connect.bean.InstagramConnectModel;
import com.lorrenia.quasato.user.connect.bean.InviteDataModel;
import com.lorrenia.quasato.user.connect.bean.ThirdPartyDataModel;
import com.lorrenia.quasato.user.connect.bean.TwitterConnectModel;
import com.lorrenia.quasato.user.connect.bean.TwitterInviteModel;
import com.lorrenia.quasato.user.model.DeviceModel;
import com.lorrenia.quasato.user.model.DeviceRequest;
import com.lorrenia.quasato.user.model.FollowerShow;
import com.lorrenia.quasato.user.model.NobleUserVisiableModel;
import com.lorrenia.quasato.user.model.RecommendFriendModel;
import com.lorrenia.quasato.user.model.UserIsPublic;
import com.lorrenia.quasato.user.model.UserModel;
import com.lorrenia.quasato.user.model.VisitorHide;

import com.lorrenia.framework.network.converter.EmptyResponse;
import com.lorrenia.framework.prefs.AppPreferences2;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.functions.Function;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * 接口的实现类
 */

@SuppressWarnings(value = {"rawtypes", "unchecked"})
public class ApiClient extends BaseNetworkTask {
    private static final String TAG = ApiClient.class.getSimpleName();
    // Assigned only in init and null until then. getApiService and api both return this same
    // instance, which lets callers reach endpoints that have no wrapper here.
    private ApiService apiService;

    // The debug log only marks construction. apiService is not assigned in this constructor body;
    // that happens in init.
    public ApiClient(Context context) {
        super(context);
        LogUtils.debug("httpclient initial ......");
    }

    // Builds apiService from an anonymous ServiceFactory and asks it for an ApiService
    // implementation. Calling init again overwrites the field, so callers holding the earlier
    // instance from getApiService keep using the old one.
    @Override
    public void init(Context context) {
        apiService = new ServiceFactory(context) {
            @Override
            public OkHttpClient.Builder applyClient(OkHttpClient.Builder builder) {
                // Returning the builder unchanged adds no interceptors, timeouts or other client
                // settings at this level, so the client keeps whatever ServiceFactory configured.
                return builder;
            }
        }.create(ApiService.class);
    }

    // Subscribes on io and, unlike executeWithTransformers, also delivers onNext and onError on
    // io. An observer used here must therefore switch to the main thread itself before touching
    // views. Within this class only loadActiveBanner uses it.
    private <T> void subscribeIo(final Observable<T> single, final Observer<T> observer) {
        single.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(observer);
    }

    // Subscribes immediately, so the request starts when the wrapper method is called. Network
    // work runs on io, results hop to the Android main thread, and then each transformer is
    // applied with map in array order. Because the maps come after observeOn, the transformers
    // themselves run on the main thread. With transformers {A, B} the chain is
    // single.map(A).map(B); with none, the observer receives the raw response type. Raw types hide
    // mismatches: the last transformer's output must be the type the observer expects, and the
    // compiler does not check this.
    @SuppressWarnings(value = {"rawtypes", "unchecked"})
    @Override
    protected void executeWithTransformers(Observable single, Observer observer, Function... transformers) {
        Observable o = single.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        for (Function transformer : transformers) {
            o = o.map(transformer);
        }
        // subscribe(Observer) returns nothing, so no Disposable reaches the caller. Cancellation
        // is only possible through the observer itself, for example a DisposableObserver the
        // caller disposes.
        o.subscribe(observer);
    }

    // Returned unsubscribed and without schedulers, like every Observable getter below that does
    // not say otherwise. Nothing is sent until the caller subscribes, and the caller picks the
    // threads.
    public Observable<EmptyResponse> reportError(SMReportEntity reportEntity) {
        return apiService.errorReport(reportEntity).compose(RxCache.getWriteThroughTransformer());
    }

    public Observable<IncomeConfigBean> getIncomeConfig() {
        return apiService.incomeConfig().compose(RxCache.getWriteThroughTransformer());
    }

    // Starts the request immediately and delivers to the observer on the main thread; the caller
    // gets no handle to cancel it except through the observer.
    public void loadRecommendNotifications(Observer<RecommendNotificationBean> observer) {
        executeWithTransformers(apiService.getRecommendNotificationData(), observer);
    }

    // Language and time zone are read from CommonUtils when this method is called, not when the
    // Observable is subscribed. A locale or zone change in between is not reflected in the
    // request.
    public Observable<List<LibraryBean>> getLibraryIndex() {
        return apiService.getLibraryIndex(CommonUtils.getLanguage(), CommonUtils.getTimeZone());
    }

    public Observable<LibraryBean> getSingSubpage(String type) {
        return apiService.getSingSubpage(type);
    }

    // page and both doubles are forwarded unchanged. No rounding, range check or validation
    // happens in this wrapper.
    public Observable<TrendResponseModel> getSingSubpageNew(String page, double v1, double v2) {
        return apiService.getSingSubpageNew(page, v1, v2);
    }

    public void loadSingArtists(Observer<List<SingArtistBean>> observer) {
        // Adds language and time zone; the list of artists reaches the observer on the main
        // thread.
        executeWithTransformers(apiService.singArtist(CommonUtils.getLanguage(), CommonUtils.getTimeZone()), observer);
    }

    public void loadArtistList(String id, Observer<ArtistList> observer) {
        // An exception thrown synchronously while the call is built or subscribed is caught and
        // only logged at verbose level. On that path the observer may never be notified, so a
        // loading state tied to it would not be cleared.
        try {
            executeWithTransformers(apiService.artistList(id), observer);
        } catch (Exception e) {
            LogUtils.verbose(e.getMessage());
        }
    }

    public void loadArtistSongsBanner(String id, Observer<ArtistSingerBannerBean> observer) {
        // Has no exception guard, unlike loadArtistList, so a failure while building the call
        // propagates to the caller.
        executeWithTransformers(apiService.artlistSongsBanner(id), observer);
    }

    public void loadPlaylists(Observer<PlayLists> observer) {
        // Calls the endpoint method named playlist2 on ApiService, with language and time zone
        // added.
        executeWithTransformers(apiService.playlist2(CommonUtils.getLanguage(), CommonUtils.getTimeZone()), observer);
    }

    public void loadPlaylistSongs(String id, Observer<PlayListSongs> observer) {
        // Same catch-and-log guard as loadArtistList, with the failure visible only in verbose
        // logs.
        try {
            executeWithTransformers(apiService.playlistsong(id), observer);
        } catch (Exception e) {
            LogUtils.verbose(e.getMessage());
        }
    }

    public void loadPlaylistSongsById(String id, Observer<PlayListSongs> observer) {
        // Unlike loadPlaylistSongs, this variant sends language and time zone and calls a
        // different endpoint method. It also has no try/catch, so exceptions while building the
        // call reach the caller.
        executeWithTransformers(apiService.playlistsongFromId(CommonUtils.getLanguage(), CommonUtils.getTimeZone(), id), observer);
    }

    public void loadVipSongsNew(Observer<SongList> observer) {
        // The four VIP and free song loaders differ only in the endpoint method; each sends
        // language and time zone and starts at once.
        executeWithTransformers(apiService.VIPSongNew(CommonUtils.getLanguage(), CommonUtils.getTimeZone()), observer);
    }

    public void loadVipSongsHot(Observer<SongList> observer) {
        executeWithTransformers(apiService.VIPSongHot(CommonUtils.getLanguage(), CommonUtils.getTimeZone()), observer);
    }

    public void loadFreeSongsNew(Observer<SongList> observer) {
        executeWithTransformers(apiService.FreeSongNew(CommonUtils.getLanguage(), CommonUtils.getTimeZone()), observer);
    }

    public void loadFreeSongsHot(Observer<SongList> observer) {
        executeWithTransformers(apiService.FreeSongHot(CommonUtils.getLanguage(), CommonUtils.getTimeZone()), observer);
    }

    public void loadSongMore(String url, Observer<SongList> observer) {
        // url is a complete paging address handed straight to ApiService. The wrapper does not
        // validate it, and a failure while building the call is logged rather than thrown.
        try {
            executeWithTransformers(apiService.SongMore(url), observer);
        } catch (Exception e) {
            LogUtils.verbose(e.getMessage());
        }
    }

    //加载models 更多
    public void loadCollabRelatedMore(String url, Observer<RecordingRelated> observer) {
        try {
            // Same url-driven paging pattern as loadSongMore, returning RecordingRelated instead
            // of SongList.
            executeWithTransformers(apiService.getCollabRelatedMore(url), observer);
        } catch (Exception e) {
            LogUtils.verbose(e.getMessage());
        }
    }

    //歌曲详情
    public void loadSongDetail(String songId, Observer<SongBean> observer) {
        // No language or time zone is sent for song details, only songId.
        executeWithTransformers(apiService.songDetail(songId), observer);
    }

    //热门榜单
    public Observable<SongChart> getSongChartHot(String songId) {
        // The four chart getters differ only in the endpoint method. Each sends songId with the
        // CommonUtils language and time zone and returns an unscheduled Observable.
        return apiService.songChartHot(CommonUtils.getLanguage(), CommonUtils.getTimeZone(), songId);
    }

    //合唱榜单
    public Observable<SongChart> getSongChartCollab(String songId) {
        return apiService.songChartCollab(CommonUtils.getLanguage(), CommonUtils.getTimeZone(), songId);
    }

    //好友榜单
    public Observable<SongChart> getSongChartFriends(String songId) {
        return apiService.songChartFirends(CommonUtils.getLanguage(), CommonUtils.getTimeZone(), songId);
    }

    //每日榜单

    public Observable<SongChart> getSongChartDaily(String songId) {
        return apiService.songChartDaily(CommonUtils.getLanguage(), CommonUtils.getTimeZone(), songId);
    }

    //songs 唱榜
    public void loadSongChartMore(String url, Observer<SongChart> observer) {
        try {
            // Starts the url-based chart request at once with the catch-and-log guard;
            // getSongChartMore below issues the same endpoint reactively.
            executeWithTransformers(apiService.songChartMore(url), observer);
        } catch (Exception e) {
            LogUtils.verbose(e.getMessage());
        }
    }


    //songs 唱榜
    public Observable<SongChart> getSongChartMore(String url) {
        // Same request as loadSongChartMore but returned unscheduled and unguarded, so an
        // exception while building the call is thrown from this method to the caller.
        return apiService.songChartMore(url);
    }


    public void loadArtistSongs(String id, Observer<ArtistSongs> observer) {
        // loadArtistSongs and loadArtistSongs2 take the same arguments but call different endpoint
        // methods, artlistSongs and artlistSongs2. Their paging partners must match:
        // loadArtistSongsMore for the first and loadArtistSongsMore2 for the second.
        executeWithTransformers(apiService.artlistSongs(CommonUtils.getLanguage(), CommonUtils.getTimeZone(), id), observer);
    }

    public void loadArtistSongsMore(String url, Observer<ArtistSongs> observer) {
        try {
            executeWithTransformers(apiService.artlistSongsMore(url), observer);
        } catch (Exception e) {
            LogUtils.verbose(e.getMessage());
        }
    }

    public void loadArtistSongs2(String id, Observer<ArtistSongs> observer) {
        executeWithTransformers(apiService.artlistSongs2(CommonUtils.getLanguage(), CommonUtils.getTimeZone(), id), observer);
    }

    public void loadArtistSongsMore2(String url, Observer<ArtistSongs> observer) {
        try {
            executeWithTransformers(apiService.artlistSongsMore2(url), observer);
        } catch (Exception e) {
            LogUtils.verbose(e.getMessage());
        }
    }

    public void loadTagSongs(String id, Observer<ArtistSongs> observer) {
        // Tag songs send only the id, with no language or time zone, and reuse the ArtistSongs
        // response type.
        executeWithTransformers(apiService.tagListSongs(id), observer);
    }

    public void loadTagSongsMore(String url, Observer<ArtistSongs> observer) {
        try {
            executeWithTransformers(apiService.tagListSongsMore(url), observer);
        } catch (Exception e) {
            LogUtils.verbose(e.getMessage());
        }
    }

    public void uploadUserImage(String filename, AvatarModel grant, Observer<EmptyResponse> observer) {
        try {
            // filename and grant are sent together with language and time zone. The observer
            // receives an EmptyResponse, so success carries no data beyond completing without
            // error.
            executeWithTransformers(apiService.upLoadUserImageByObservable(CommonUtils.getLanguage(), CommonUtils.getTimeZone(), filename, grant), observer);
        } catch (Exception e) {
            LogUtils.verbose(e.getMessage());
        }
    }

    public void uploadUserImageAsync(String filename, AvatarModel grant, ResponseCallback<EmptyResponse> callback) {
        // Callback variant of uploadUserImage using a Retrofit Call. The enqueued call is not
        // returned, so it cannot be cancelled from here.
        apiService.upLoadUserImage(CommonUtils.getLanguage(), CommonUtils.getTimeZone(), filename, grant).enqueue(callback);
    }

    public Observable<ContentConfigBean> getContentConfig() {
        // Returned unscheduled; language and time zone are fixed at call time as in the other
        // getters.
        return apiService.contentConfig(CommonUtils.getLanguage(), CommonUtils.getTimeZone());
    }

    // Enqueues one of two config requests and also returns the Call, so the caller can cancel it.
    // When isHasChatInfo is true the request goes to configHasChatInfo with an extra literal
    // argument of 1; otherwise it goes to the plain config endpoint. sku and checksum are
    // forwarded unchanged in both cases.
    public retrofit2.Call<ConfigBean> getConfig(String sku, String checksum, boolean isHasChatInfo, ResponseCallback<ConfigBean> callback) {
        retrofit2.Call<ConfigBean> config;
        if (isHasChatInfo) {
            config = apiService.configHasChatInfo(CommonUtils.getLanguage(), CommonUtils.getTimeZone(), sku, checksum, 1);
        } else {
            config = apiService.config(CommonUtils.getLanguage(), CommonUtils.getTimeZone(), sku, checksum);
        }
        // The returned Call is already enqueued. The caller may cancel it but must not execute or
        // enqueue it again, which Retrofit rejects with IllegalStateException.
        config.enqueue(callback);
        return config;
    }

    public Observable<SearchAllBeanM> searchAll(String keyword, int page) {
        // searchAll, searchSongs and searchArtists add language and time zone. searchPeople,
        // searchTags and searchTopics send only keyword and page.
        return apiService.searchall(CommonUtils.getLanguage(), CommonUtils.getTimeZone(), keyword, page);
    }

    public Observable<SearchSongsBean> searchSongs(String keyword, int page) {
        return apiService.searchsong(CommonUtils.getLanguage(), CommonUtils.getTimeZone(), keyword, page);
    }

    public Observable<SearchArtistsBean> searchArtists(String keyword, int page) {
        return apiService.searchartists(CommonUtils.getLanguage(), CommonUtils.getTimeZone(), keyword, page);
    }

    public Observable<List<SearchUser>> searchPeople(String keyword, int page) {
        // Returns the user list directly rather than a wrapper bean; keyword and page are
        // forwarded unchanged.
        return apiService.searchPeople(keyword, page);
    }

    public Observable<SearchTagBean> searchTags(String keyword, int page) {
        return apiService.searchTags(keyword, page);
    }

    public Observable<SearTopicResponse> searchTopics(String keyword, int page) {
        return apiService.searchTopics(keyword, page);
    }

    public io.reactivex.Single<SearchOptions> searchInstant(String keyword) {
        // A Single emits exactly one success or one error, so a subscriber here never sees a
        // stream of partial results.
        return apiService.searchInstant(CommonUtils.getLanguage(), CommonUtils.getTimeZone(), keyword);
    }

    public io.reactivex.Single<SearchOptions> searchProfileInstant(String keyword) {
        return apiService.searchProfileInstant(CommonUtils.getLanguage(), CommonUtils.getTimeZone(), keyword);
    }

    public Observable<TrendResponseModel> searchProfileFeed(String keyword, String pcursor) {
        // pcursor is the paging cursor for the profile feed and is passed through untouched,
        // including null.
        return apiService.searchProfileFeed(CommonUtils.getLanguage(), CommonUtils.getTimeZone(), keyword, pcursor);
    }

    public void loadSearchKeywords(Observer<SearchHotKeywords> observer) {
        // Starts the hot-keyword request immediately with language and time zone.
        executeWithTransformers(apiService.searchKeywords(CommonUtils.getLanguage(), CommonUtils.getTimeZone()), observer);
    }

    public Observable<Recordings.StarBean> getStarRankingInfo(String uid) {
        // Unlike most Observable getters here, scheduling is applied inside: the request runs on
        // io and emissions arrive on the main thread.
        return apiService.getStarRankingInfo(CommonUtils.getLanguage(), CommonUtils.getTimeZone(), uid)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }


    public Observable<EmptyResponse> unlikePicture(Boolean like, String imageId) {
        // The like flag goes into the body via set_like, so this one method both likes and unlikes
        // a picture. Unlike unlikeTweet, the result does not pass through RxCache.
        PictureDetailRequest pictureDetailRequest = new PictureDetailRequest();
        pictureDetailRequest.setImage_id(imageId);
        pictureDetailRequest.set_like(like);
        return apiService.unlikeWithPictureResponse(pictureDetailRequest);
    }

    public Observable<EmptyResponse> unlikeTweet(String tweetId, Boolean like) {
        // The Boolean like is copied into the body; a null value is passed to setLike as-is. The
        // result goes through RxCache's write-through transformer.
        TweetDetailRequest tweetDetailRequest = new TweetDetailRequest();
        tweetDetailRequest.setTweetId(tweetId);
        tweetDetailRequest.setLike(like);
        return apiService.unlikeWithTweetResponse(tweetDetailRequest).compose(RxCache.getWriteThroughTransformer());
    }

    public Observable<EmptyResponse> pinTweet(String tweetId, Boolean inPin) {
        // inPin is stored with setTop, so true and false pin and unpin through the same endpoint.
        TweetDetailRequest tweetDetailRequest = new TweetDetailRequest();
        tweetDetailRequest.setTweetId(tweetId);
        tweetDetailRequest.setTop(inPin);
        return apiService.pinOrUnpinWithTweetResponse(tweetDetailRequest).compose(RxCache.getWriteThroughTransformer());
    }

    public Observable<StickyBean> getTweetSticky(String tweetId) {
        return apiService.getTweetSticky(tweetId).compose(RxCache.getWriteThroughTransformer());
    }

    public Observable<EmptyResponse> deleteTweet(String tweetId) {
        // Only the tweet id is set in the body; all other TweetDetailRequest fields are left
        // unset.
        TweetDetailRequest tweetDetailRequest = new TweetDetailRequest();
        tweetDetailRequest.setTweetId(tweetId);
        return apiService.deleteTweet(tweetDetailRequest).compose(RxCache.getWriteThroughTransformer());

    }

    public Observable<EmptyResponse> deleteVocalTweet(List<String> tweetId) {
        // The whole list goes in one request body. An empty list is still sent, because no size
        // check happens here.
        DeleteVocalRequest deleteVocalRequest = new DeleteVocalRequest();
        deleteVocalRequest.setTweetIdList(tweetId);
        return apiService.deleteVocalTweet(deleteVocalRequest).compose(RxCache.getWriteThroughTransformer());

    }

    public void sendViews(List<ViewRequest> bodies, ResponseCallback<ResponseBody> callback) {
        // All view records in bodies are posted together in a single batched call with language
        // and time zone.
        apiService.view(CommonUtils.getLanguage(), CommonUtils.getTimeZone(), bodies).enqueue(callback);
    }

    public void sendSmView(String uid, ResponseCallback<ResponseBody> callback) {
        // The uid is wrapped in an SMViewRequest body; only the callback reports the outcome.
        apiService.smView(new SMViewRequest(uid)).enqueue(callback);
    }

    public Observable<EmptyResponse> updateProfile(String signature, RequestBody gson) {
        // The JSON body is prepared by the caller; this method adds language and time zone and
        // sends the body unchanged.
        return apiService.updateProfileRx(CommonUtils.getLanguage()
                , CommonUtils.getTimeZone()
                , gson);
    }

    public Observable<EmptyResponse> updateBirthdayState(RequestBody gson) {
        // Sends the caller's body unchanged, with no language or time zone.
        return apiService.updateBirthdayState(gson);
    }

    public Observable<EmptyResponse> dislike(String type, String id) {
        // Generic dislike keyed by type and id; both are placed in the body as given, with no
        // validation.
        DislikeRequest dislikeRequest = new DislikeRequest();
        dislikeRequest.setId(id);
        dislikeRequest.setType(type);
        return apiService.dislike(dislikeRequest);
    }


    public Observable<EmptyResponse> dislikeTweet(String tweetId, int grade) {
        // grade is an int sent in the body next to the tweet id. The wrapper imposes no range on
        // it.
        TweetDetailRequest tweetDetailRequest = new TweetDetailRequest();
        tweetDetailRequest.setTweetId(tweetId);
        tweetDetailRequest.setGrade(grade);
        return apiService.dislikeTweet(tweetDetailRequest).compose(RxCache.getWriteThroughTransformer());
    }

    public void uploadTwitterToken(TwitterConnectModel twitterTokenBean, Observer<EmptyResponse> observer) {
        // The five account-token uploads post their connect model unchanged and start at once.
        // None of them adds language or time zone.
        executeWithTransformers(apiService.uploadTwitterToken(twitterTokenBean), observer);
    }

    public void uploadInstagramToken(InstagramConnectModel instagramTokenBean, Observer<EmptyResponse> observer) {
        executeWithTransformers(apiService.uploadInstagramToken(instagramTokenBean), observer);
    }

    public void uploadGoogleToken(GoogleConnectModel googleTokenBean, Observer<EmptyResponse> observer) {
        executeWithTransformers(apiService.uploadGoogleToken(googleTokenBean), observer);
    }

    public void uploadFacebookToken(FacebookConnectModel facebookTokenBean, Observer<EmptyResponse> observer) {
        executeWithTransformers(apiService.uploadFacebookToken(facebookTokenBean), observer);
    }

    public void uploadPhoneToken(ContactsConnectModel phoneConnectBean, Observer<EmptyResponse> observer) {
        executeWithTransformers(apiService.uploadPhoneToken(phoneConnectBean), observer);
    }

    public void uploadContacts(ContactsDataModel contactsDataBean, Observer<EmptyResponse> observer) {
        // toTypedByteArray runs on the calling thread before the request is built, so a large
        // contact list is serialized there. A null contactsDataBean throws NullPointerException
        // from this method.
        executeWithTransformers(apiService.uploadContacts(CommonUtils.getLanguage()
                , CommonUtils.getTimeZone()
                , contactsDataBean.toTypedByteArray()), observer);
    }

    public void loadThirdPartyData(Observer<ThirdPartyDataModel> observer, String sku) {
        // The parameter order is observer first and sku second, unlike most loaders here, which
        // take the observer last.
        executeWithTransformers(apiService.getThirdPartyData(CommonUtils.getLanguage()
                , CommonUtils.getTimeZone(), sku), observer);
    }

    public void disconnectThirdPartyAccount(String type, Observer<EmptyResponse> observer) {
        // type names which linked account to disconnect and is forwarded unchanged.
        executeWithTransformers(apiService.disconnectThirdPartyAccount(CommonUtils.getLanguage()
                , CommonUtils.getTimeZone()
                , type), observer);
    }

    //获取未关注好友列表
    public void loadInsideFriendList(String type, Observer<InsideDataModel> observer) {
        // type is the only input for the first page. Later pages come from
        // loadMoreInsideFriendList, which takes a next value instead.
        executeWithTransformers(apiService.getInsideFriendList((type)), observer);
    }

    //获取更多未关注好友列表
    public void loadMoreInsideFriendList(String next, Observer<InsideDataModel> observer) {
        // next is passed straight through; the wrapper builds nothing from it.
        executeWithTransformers(apiService.getMoreInsideFriendList(next), observer);
    }

    //发送twitter邀请信息
    public void sendTwitterInvite(List<String> ids, Observer<EmptyResponse> observer) {
        // The whole ids list is sent in one request with language and time zone.
        executeWithTransformers(apiService.sendTwitterInvite(CommonUtils.getLanguage()
                , CommonUtils.getTimeZone()
                , ids), observer);
    }

    //关注所有未关注好友
    public void followAllInsideFriends(String ids, Observer<EmptyResponse> observer) {
        // ids is a single String, not a list, so any joining of several ids must happen before
        // this call.
        executeWithTransformers(apiService.followAllInsideFriend((ids)), observer);
    }

    //获取google联系人未关注列表
    public void loadGoogleInviteFriends(Observer<InviteDataModel<GoogleInviteModel>> observer) {
        // The invite-list getters on ApiService are overloaded. The first-page form takes language
        // and time zone, and the paging form takes a url.
        executeWithTransformers(apiService.getGoogleInviteFriendList(CommonUtils.getLanguage()
                , CommonUtils.getTimeZone()), observer);
    }

    //加载更多google联系人未关注列表
    public void loadGoogleInviteFriendsMore(String url, Observer<InviteDataModel<GoogleInviteModel>> observer) {
        try {
            // Paging form of the same overloaded endpoint method, guarded by catch-and-log.
            executeWithTransformers(apiService.getGoogleInviteFriendList(url), observer);
        } catch (Exception e) {
            LogUtils.verbose(e.getMessage());
        }
    }

    //获取手机通讯录联系人未关注列表
    public void loadContactsInviteFriends(Observer<InviteDataModel<ContactsInviteModel>> observer) {
        // Same overload pattern as the other invite lists, for phone contacts.
        executeWithTransformers(apiService.getContactsInviteFriendList(CommonUtils.getLanguage()
                , CommonUtils.getTimeZone()), observer);
    }

    //加载更多手机通讯录联系人未关注列表
    public void loadContactsInviteFriendsMore(String url, Observer<InviteDataModel<ContactsInviteModel>> observer) {
        try {
            // Paging form for contact invites, with the same catch-and-log guard.
            executeWithTransformers(apiService.getContactsInviteFriendList(url), observer);
        } catch (Exception e) {
            LogUtils.verbose(e.getMessage());
        }
    }

    //获取Twitter联系人未关注列表
    public void loadTwitterInviteFriends(Observer<InviteDataModel<TwitterInviteModel>> observer) {
        // First-page form for this provider's invite list, with language and time zone.
        executeWithTransformers(apiService.getTwitterInviteFriendList(CommonUtils.getLanguage()
                , CommonUtils.getTimeZone()), observer);
    }

    //加载更多Twitter联系人未关注列表
    public void loadTwitterInviteFriendsMore(String url, Observer<InviteDataModel<TwitterInviteModel>> observer) {
        try {
            // Paging form with the same guard as the other invite lists.
            executeWithTransformers(apiService.getTwitterInviteFriendList(url), observer);
        } catch (Exception e) {
            LogUtils.verbose(e.getMessage());
        }
    }

    public Observable<CreateARecordingBean> createRecording(CreateRecordingRequest body) {
        // The CreateRecordingRequest body is passed unchanged. The result bean describes the
        // created recording.
        return apiService.createARecoding(CommonUtils.getLanguage()
                , CommonUtils.getTimeZone(), body);
    }

    public Observable<EmptyResponse> deleteAPicture(String filename) {
        // filename is stored as the picture's image id; no other body field is set.
        PictureDetailRequest pictureDetailRequest = new PictureDetailRequest();
        pictureDetailRequest.setImage_id(filename);
        return apiService.deleteAPicture(CommonUtils.getLanguage()
                , CommonUtils.getTimeZone(), pictureDetailRequest);
    }

    //RECORDING 详情

    public void loadRecording(String id, retrofit2.Callback<Recordings> callback) {
        // Uses a plain retrofit2.Callback rather than ResponseCallback. getRecordingRx fetches a
        // recording reactively through a different endpoint method without language or time zone.
        apiService.getARecording(CommonUtils.getLanguage()
                , CommonUtils.getTimeZone(), id).enqueue(callback);
    }

    public Observable<Recordings> getRecordingRx(String id) {

        // The result passes through RxCache's write-through transformer before reaching the
        // subscriber.
        return apiService.getARecordingRx(id).compose(RxCache.getWriteThroughTransformer());
    }

    public Observable<EmptyResponse> publicRecording(String uid, RecordingIsPublic body) {
        // uid and the RecordingIsPublic body are forwarded unchanged; scheduling is left to the
        // caller.
        return apiService.publicRecording(uid, body);
    }

    public Observable<ResponseBody> patchPicture(String uid, Boolean isPublic) {
        // Emits a raw OkHttp ResponseBody, which the consumer should close after reading so the
        // connection is released.
        PictureDetailRequest pictureDetailRequest = new PictureDetailRequest();
        pictureDetailRequest.setImage_id(uid);
        pictureDetailRequest.set_public(isPublic);
        return apiService.patchAPicture(pictureDetailRequest);
    }

    public void setRecordingCommentStatus(String uid, boolean status, Observer<EmptyResponse> observer) {
        // The boolean selects the literal sent to the server: true sends comment_enable and false
        // sends comment_disable. The RxCache transformer is composed before
        // executeWithTransformers adds scheduling.
        if (status) {
            executeWithTransformers(apiService.setRecodingCommentStatus(CommonUtils.getLanguage()
                    , CommonUtils.getTimeZone(), uid, "comment_enable").compose(RxCache.getWriteThroughTransformer()), observer);
        } else {
            executeWithTransformers(apiService.setRecodingCommentStatus(CommonUtils.getLanguage()
                    , CommonUtils.getTimeZone(), uid, "comment_disable").compose(RxCache.getWriteThroughTransformer()), observer);
        }


    }

    public Observable<EmptyResponse> setPictureCommentStatus(String imageId, boolean status) {
        // true sends comment_status 1 and false sends 0. Both branches build the same body apart
        // from that value and use the same endpoint.
        if (status) {
            PictureDetailRequest pictureDetailRequest = new PictureDetailRequest();
            pictureDetailRequest.setImage_id(imageId);
            pictureDetailRequest.setComment_status(1);
            return apiService.setPictureCommentStatus(CommonUtils.getLanguage()
                    , CommonUtils.getTimeZone(), pictureDetailRequest).compose(RxCache.getWriteThroughTransformer());
        } else {
            PictureDetailRequest pictureDetailRequest = new PictureDetailRequest();
            pictureDetailRequest.setImage_id(imageId);
            pictureDetailRequest.setComment_status(0);

            return apiService.setPictureCommentStatus(CommonUtils.getLanguage()
                    , CommonUtils.getTimeZone(), pictureDetailRequest).compose(RxCache.getWriteThroughTransformer());
        }
    }

    public Observable<EmptyResponse> setTweetCommentStatus(String tweetId, boolean status) {
        // status is stored with setOpen. setCommentStatus below builds the identical body but
        // calls a different endpoint method.
        TweetDetailRequest tweetDetailRequest = new TweetDetailRequest();
        tweetDetailRequest.setTweetId(tweetId);
        tweetDetailRequest.setOpen(status);
        return apiService.setTweetCommentStatus(tweetDetailRequest).compose(RxCache.getWriteThroughTransformer());
    }

    public Observable<EmptyResponse> setCommentStatus(String tweetId, boolean type) {
        // Same body as setTweetCommentStatus, with type stored via setOpen, sent through
        // ApiService.setCommentStatus.
        TweetDetailRequest tweetDetailRequest = new TweetDetailRequest();
        tweetDetailRequest.setTweetId(tweetId);
        tweetDetailRequest.setOpen(type);
        return apiService.setCommentStatus(tweetDetailRequest).compose(RxCache.getWriteThroughTransformer());
    }

    public Observable<CommentDetailBean> getTweetCommentData(String tweetId) {
        // First page of comments for a tweet; getTweetCommentLoadMoreData asks for more with the
        // same tweetId.
        return apiService.getTweetCommentData(tweetId).compose(RxCache.getWriteThroughTransformer());
    }

    public Observable<FamilyMomentUpdateBean> getFamilyMomentUpdate(int type) {
        // type is forwarded to the endpoint method named getFamilyMomentUpdateNew.
        return apiService.getFamilyMomentUpdateNew(type).compose(RxCache.getWriteThroughTransformer());
    }

    public Observable<CommentDetailBean> getTweetCommentLoadMoreData(String tweetId) {
        // Takes only tweetId, with no cursor, so which page comes back is decided by the request
        // the endpoint builds from tweetId alone.
        return apiService.getTweetCommentLoadMoreData(tweetId).compose(RxCache.getWriteThroughTransformer());
    }

    public Observable<EmptyResponse> setCommentLikeStatus(String tweetId, String commentId, Boolean inPin) {
        // The flag named inPin is what the body sends as like, so true likes the comment and false
        // unlikes it.
        TweetDetailRequest tweetDetailRequest = new TweetDetailRequest();
        tweetDetailRequest.setTweetId(tweetId);
        tweetDetailRequest.setCommentId(commentId);
        tweetDetailRequest.setLike(inPin);
        return apiService.setCommentLikeStatus(tweetDetailRequest).compose(RxCache.getWriteThroughTransformer());
    }

    public Observable<EmptyResponse> deleteComment(String tweetId, String commentId) {
        // Both ids go in the body; a comment is addressed by its tweet plus its own id.
        TweetDetailRequest tweetDetailRequest = new TweetDetailRequest();
        tweetDetailRequest.setTweetId(tweetId);
        tweetDetailRequest.setCommentId(commentId);
        return apiService.deleteComment(tweetDetailRequest).compose(RxCache.getWriteThroughTransformer());
    }

    // Reply fields are set only when non-empty, and TextUtils.isEmpty also treats null as empty.
    // With replyCommentId "c9" and replyNickname null, only the reply id is added to the tweet id
    // and text. With both null or empty, the body carries only tweet id and comment text.
    public Observable<CommentBean> sendComment(String tweetId, String commentText, String replyCommentId, String replyNickname) {
        TweetDetailRequest tweetDetailRequest = new TweetDetailRequest();
        tweetDetailRequest.setTweetId(tweetId);
        tweetDetailRequest.setCommentText(commentText);
        if (!TextUtils.isEmpty(replyCommentId)) {
            tweetDetailRequest.setReplyId(replyCommentId);
        }
        if (!TextUtils.isEmpty(replyNickname)) {
            // The value of replyNickname is sent via setReplyUserId.
            tweetDetailRequest.setReplyUserId(replyNickname);
        }
        return apiService.sendComment(tweetDetailRequest).compose(RxCache.getWriteThroughTransformer());
    }

    public Observable<EmptyResponse> setPublicWithTweet(String tweetId, boolean inPrivate) {
        // The boolean maps to an int: inPrivate true sends 2 and false sends 1.
        TweetDetailRequest tweetDetailRequest = new TweetDetailRequest();
        tweetDetailRequest.setTweetId(tweetId);
        if (inPrivate) {
            tweetDetailRequest.setPrivate(2);
        } else {
            tweetDetailRequest.setPrivate(1);
        }
        return apiService.setPublicWithTweet(tweetDetailRequest).compose(RxCache.getWriteThroughTransformer());
    }

    public Observable<RecordingAvailable> getRecordingAvailable(final String uid) {
        // The map step writes uid into recordingId on each emitted bean after the RxCache
        // transformer, so subscribers can tell which recording the availability belongs to. The
        // uid parameter is final so the anonymous Function can capture it.
        return apiService.getARecodingAvailable(CommonUtils.getLanguage(), CommonUtils.getTimeZone(), uid).
                compose(RxCache.getWriteThroughTransformer()).map(new Function<RecordingAvailable, RecordingAvailable>() {
                    @Override
                    public RecordingAvailable apply(RecordingAvailable recordingAvailable) throws Exception {
                        recordingAvailable.recordingId = uid;
                        return recordingAvailable;
                    }
                });
    }

    public void loadMedia(MediaRequest body, ApiCallback<Media> apiCallback) {
        // Passes the fixed arguments true, 3000 and 6 ahead of the body. loadUploadMedia4Cos and
        // getCosCredential pass the same three values.
        apiService.media(true, 3000, 6, body).enqueue(apiCallback);
    }

    //加载上传准备信息
    public void loadUploadMedia4Cos(String body, ApiCallback<UploadMedia4CosBean> apiCallback) {
        // The body is a String, sent with the same three leading fixed arguments plus language and
        // time zone.
        apiService.getUploadMedia4Cos(true, 3000, 6, CommonUtils.getLanguage(), CommonUtils.getTimeZone(), body).enqueue(apiCallback);
    }

    //同步加载Cos凭证
    public Response<CosCredentialBean> getCosCredential() throws IOException {
        // Runs synchronously with execute(), so it blocks the calling thread and must not run on
        // Android's main thread. IOException propagates, and a non-2xx reply comes back as a
        // Response rather than an exception.
        return apiService.getCosCredential(true, 3000, 6, CommonUtils.getLanguage(), CommonUtils.getTimeZone()).execute();
    }

    //申请合并  （合并分片用）
    public void uploadMultiPartFileComplete(MuiltiPartFileUploadRequest body, ApiCallback<ResponseBody> apiCallback) {
        // Enqueued with an ApiCallback; the ResponseBody handed to it should be closed once read.
        apiService.uploadMuiltiPartFileComplete(CommonUtils.getLanguage(), CommonUtils.getTimeZone(), body).enqueue(apiCallback);
    }

    //已读通知
    public void patchUserNotification(String uid, String patch, NotificationReadRequest body, ResponseCallback<ResponseBody> callback) {
        // uid and patch both go into the request as given, with the body describing which
        // notifications were read.
        apiService.patchUserNotification(CommonUtils.getLanguage(), CommonUtils.getTimeZone(), uid, patch, body).enqueue(callback);
    }

    //支付
    public void purchase(PurchaseBeanRequest body, ResponseCallback<PurchaseBean> callback) {
        // The purchase body is forwarded unchanged; the callback receives the parsed PurchaseBean.
        apiService.purchase(CommonUtils.getLanguage(), CommonUtils.getTimeZone(), body).enqueue(callback);
    }

    //上传推送信息
    public Response<DeviceModel> registerDevice(String uid, DeviceRequest body) {
        // Synchronous and blocking. IOException is swallowed and turned into a null return, so
        // callers must check for null before reading the Response. HTTP errors still return a
        // non-null Response.
        retrofit2.Call<DeviceModel> call = apiService.registerDevice(CommonUtils.getLanguage(), CommonUtils.getTimeZone(), uid, body);
        try {
            return call.execute();
        } catch (IOException e) {
            return null;
        }
    }

    //上传推送信息
    public Response<EmptyResponse> registerXiaoMiDevice(String uid, DeviceRequest body) {
        // Same synchronous pattern as registerDevice, with null on IOException, but against a
        // different endpoint that returns EmptyResponse.
        retrofit2.Call<EmptyResponse> call = apiService.registerXiaoMiDevice(CommonUtils.getLanguage(), CommonUtils.getTimeZone(), uid, body);
        try {
            return call.execute();
        } catch (IOException e) {
            return null;
        }
    }

    //上传推送信息
    public void registerXiaoMiDeviceAsync(String uid, DeviceRequest body, ResponseCallback<EmptyResponse> callback) {
        // Asynchronous counterpart of registerXiaoMiDevice that reports through the callback
        // instead of returning.
        apiService.registerXiaoMiDevice(CommonUtils.getLanguage(), CommonUtils.getTimeZone(), uid, body).enqueue(callback);
    }

    //上传推送信息
    public void registerDeviceAsync(String uid, DeviceRequest body, ResponseCallback<DeviceModel> callback) {
        // Asynchronous counterpart of registerDevice; the enqueued call is not returned, so it
        // cannot be cancelled.
        apiService.registerDevice(CommonUtils.getLanguage(), CommonUtils.getTimeZone(), uid, body).enqueue(callback);
    }

    // Picks the events endpoint, sends body synchronously with custom headers, and blocks until
    // the server answers. It returns the Response, or null after logging when an IOException
    // occurs.
    public Response<ResponseBody> uploadRecord(RequestBody body, String tag) {
        String url;
        if (AppPreferences2.INSTANCE.getEventTrackDebug2()) {
            if (!TextUtils.isEmpty(AppPreferences2.INSTANCE.getEventTestTrackUrl2())) {
                url = AppPreferences2.INSTANCE.getEventTestTrackUrl2() + "/events/";
                // contains("http") matches anywhere in the string, so https urls also skip the
                // prefix.
                if (!url.contains("http")) {
                    url = "http://" + url;
                }
            } else {
                url = "http://track-test.karaoke.example/events/";
            }
        } else {
            url = "https://track.karaoke.example/events/";
        }
        // Content-Encoding gzip declares the body as already gzip-compressed, so callers must pass
        // compressed bytes. The OpAutoRetry header is sent as "false".
        Map<String, String> map = new androidx.collection.ArrayMap<>();
        map.put("Content-Encoding", "gzip");
        map.put("OpAutoRetry", "false");
        // The chosen url and the tag are handed to ApiService along with the header map.
        retrofit2.Call<ResponseBody> call = apiService.uploadRecord(map, url, tag, body);
        try {
            return call.execute();
        } catch (IOException e) {
            LogUtils.verbose(e.getMessage());
        }
        // Reached only when execute threw IOException, so null here always means a transport
        // failure rather than an HTTP error.
        return null;
    }

    //加载newSongs
    public void loadNewSongs(Observer<ArtistSongs> observer) {
        // Starts at once with language and time zone; loadNewSongsMore continues from a url.
        executeWithTransformers(apiService.newSongs(CommonUtils.getLanguage(), CommonUtils.getTimeZone()), observer);
    }

    public void loadNewSongsMore(String url, Observer<ArtistSongs> observer) {
        try {
            // Url paging for new songs with the catch-and-log guard.
            executeWithTransformers(apiService.newSongsMore(url), observer);
        } catch (Exception e) {
            LogUtils.verbose(e.getMessage());
        }
    }

    public void loadMostSongs(Observer<ArtistSongs> observer) {
        // Same pattern as loadNewSongs for the most-sung list.
        executeWithTransformers(apiService.mostSongs(CommonUtils.getLanguage(), CommonUtils.getTimeZone()), observer);
    }

    public void loadMostSongsMore(String url, Observer<ArtistSongs> observer) {
        try {
            // Url paging for the most-sung list, guarded the same way.
            executeWithTransformers(apiService.mostSongsMore(url), observer);
        } catch (Exception e) {
            LogUtils.verbose(e.getMessage());
        }
    }

    public void loadPlaylistDetail(String id, ResponseCallback<RecordContainerBean> callback) {
        // Callback-based; the enqueued call is not returned.
        apiService.playListDetail(CommonUtils.getLanguage(), CommonUtils.getTimeZone(), id).enqueue(callback);
    }

    public Observable<MessageResponseBean> getFollowingMessage(boolean clear) {
        // A new MessageResponseHandler runs on each emitted bean before the subscriber sees it.
        // clear is forwarded to the endpoint unchanged.
        return apiService.getFollowingMessage(clear).doOnNext(new MessageResponseHandler());
    }


    public Observable<MessageResponseBean> getMessageMore(String url) {
        try {
            // Returns null instead of an Observable if building the call throws, so callers must
            // null-check before subscribing.
            return apiService.getMessageMore(url).doOnNext(new MessageResponseHandler());
        } catch (Exception e) {
            LogUtils.verbose(e.getMessage());
        }
        return null;
    }

    public Observable<UnReadNumModel> getUnreadNum() {
        // Unread counts pass through RxCache's write-through transformer.
        return apiService.messageNewRx().compose(RxCache.getWriteThroughTransformer());
    }

    public Observable<MessageResponseBean> getAggregateCollaborationMessage(boolean clear) {
        // Each aggregate message getter calls its own endpoint with the clear flag and attaches a
        // fresh MessageResponseHandler through doOnNext, just like getFollowingMessage.
        return apiService.getAggregateCollaborationMessage(clear).doOnNext(new MessageResponseHandler());
    }

    public Observable<MessageResponseBean> getAggregateSystemMessage(boolean clear) {
        return apiService.getAggregateSystemMessage(clear).doOnNext(new MessageResponseHandler());
    }

    public Observable<MessageResponseBean> getAggregateVisitorMessage(boolean clear) {
        return apiService.getAggregateVisitorMessage(clear).doOnNext(new MessageResponseHandler());
    }

    public Observable<MessageResponseBean> getAggregateGiftMessage(boolean clear) {
        return apiService.getAggregateGiftMessage(clear).doOnNext(new MessageResponseHandler());
    }

    public Observable<MessageResponseBean> getAggregateMentionsMessage(boolean clear) {
        return apiService.getAggregateMentionsMessage(clear).doOnNext(new MessageResponseHandler());
    }

    public Observable<MessageResponseBean> getAggregateCommentsMessage(boolean clear) {
        return apiService.getAggregateCommentsMessage(clear).doOnNext(new MessageResponseHandler());
    }

    public Observable<MessageResponseBean> getAggregateFansMessage(boolean clear) {
        return apiService.getAggregateFansMessage(clear).doOnNext(new MessageResponseHandler());
    }

    public Observable<MessageResponseBean> getAggregateLikesMessage(boolean clear) {
        return apiService.getAggregateLikesMessage(clear).doOnNext(new MessageResponseHandler());
    }


    public Observable<EmptyResponse> clearUnreadNum() {
        // Returned unscheduled; nothing is cleared until the caller subscribes.
        return apiService.clearUnreadNum();
    }

    public void loadRecordingComments(String uid, DisposableObserver<com.lorrenia.quasato.comment.bean.CommentBean> observer) {
        // Passes the fixed value 30 after uid, which loadPictureComments does not send.
        executeWithTransformers(apiService.getRecordingCommentList(CommonUtils.getLanguage()
                , CommonUtils.getTimeZone(), uid, 30), observer);
    }

    public void loadPictureComments(String uid, DisposableObserver<com.lorrenia.quasato.comment.bean.CommentBean> observer) {
        // Starts at once; the observer is a DisposableObserver, so the caller can dispose it to
        // drop late results.
        executeWithTransformers(apiService.getPictureCommentList(CommonUtils.getLanguage()
                , CommonUtils.getTimeZone(), uid), observer);
    }

    public void loadRecordingCommentsMore(String url, DisposableObserver<com.lorrenia.quasato.comment.bean.CommentBean> observer) {
        // Url paging for recording comments with the catch-and-log guard.
        try {
            executeWithTransformers(apiService.getRecordingCommentListMore(url), observer);
        } catch (Exception e) {
            LogUtils.verbose(e.getMessage());
        }
    }

    public void loadPictureCommentsMore(String url, DisposableObserver<com.lorrenia.quasato.comment.bean.CommentBean> observer) {
        // Url paging for picture comments with the same guard.
        try {
            executeWithTransformers(apiService.getPictureCommentListMore(url), observer);
        } catch (Exception e) {
            LogUtils.verbose(e.getMessage());
        }
    }


    public void likeComment(String commentId, Observer<EmptyResponse> observer) {
        // Recording comments are liked and unliked through separate endpoint methods that take 1
        // here and -1 in unlikeComment.
        executeWithTransformers(apiService.likeComment(CommonUtils.getLanguage()
                , CommonUtils.getTimeZone(), commentId, 1), observer);
    }

    public void likePictureComment(String imageId, String commentId, Observer<EmptyResponse> observer) {
        // Picture comments use one endpoint for both directions; set_like(true) here and false in
        // unlikePictureComment select the action.
        PictureDetailRequest pictureDetailRequest = new PictureDetailRequest();
        pictureDetailRequest.setComment_id(commentId);
        pictureDetailRequest.setImage_id(imageId);
        pictureDetailRequest.set_like(true);
        executeWithTransformers(apiService.likeOrUnlikePictureComment(CommonUtils.getLanguage(), CommonUtils.getTimeZone(), pictureDetailRequest), observer);
    }

    public void unlikeComment(String commentId, Observer<EmptyResponse> observer) {
        executeWithTransformers(apiService.unlikeComment(CommonUtils.getLanguage()
                , CommonUtils.getTimeZone(), commentId, -1), observer);
    }

    // The parameter order is commentId then imageId, the reverse of likePictureComment, so callers
    // must not swap arguments between the two.
    public void unlikePictureComment(String commentId, String imageId, Observer<EmptyResponse> observer) {
        PictureDetailRequest pictureDetailRequest = new PictureDetailRequest();
        pictureDetailRequest.setComment_id(commentId);
        pictureDetailRequest.set_like(false);
        pictureDetailRequest.setImage_id(imageId);
        executeWithTransformers(apiService.likeOrUnlikePictureComment(CommonUtils.getLanguage(), CommonUtils.getTimeZone(), pictureDetailRequest), observer);
    }

    public void deleteRecordingComment(String uid, String commentId, Observer<EmptyResponse> observer) {
        // uid and commentId address the recording comment through the request arguments rather
        // than a body.
        executeWithTransformers(apiService.deleteComment(CommonUtils.getLanguage()
                , CommonUtils.getTimeZone(), uid, commentId), observer);
    }


    // Takes commentId before imageId, like unlikePictureComment; both go into one
    // PictureDetailRequest body.
    public void deletePictureComment(String commentId, String imageId, Observer<EmptyResponse> observer) {
        PictureDetailRequest pictureDetailRequest = new PictureDetailRequest();
        pictureDetailRequest.setImage_id(imageId);
        pictureDetailRequest.setComment_id(commentId);
        executeWithTransformers(apiService.deletePictureComment(CommonUtils.getLanguage(), CommonUtils.getTimeZone(), pictureDetailRequest), observer);
    }


    public void postComment(String uid, String comment, Observer<CommentItemBean> observer) {
        // The comment text is wrapped in a PostCommentRequest; the observer receives the created
        // CommentItemBean.
        executeWithTransformers(apiService.postComment(CommonUtils.getLanguage(), CommonUtils.getTimeZone(), uid, new PostCommentRequest(comment)), observer);

    }

    public void postPictureComment(String imageId, String comment, String commentId, Observer<CommentItemBean> observer) {
        // commentId becomes parent_id. Unlike sendComment there is no empty check, so whatever is
        // passed, including null, is set in the body.
        PictureDetailRequest pictureDetailRequest = new PictureDetailRequest();
        pictureDetailRequest.setParent_id(commentId);
        pictureDetailRequest.setImage_id(imageId);
        pictureDetailRequest.setComment(comment);
        executeWithTransformers(apiService.postPictureComment(CommonUtils.getLanguage(), CommonUtils.getTimeZone(), pictureDetailRequest), observer);
    }

    public void replyComment(String commentId, String content, String nickname, String parentId, Observer<CommentItemBean> observer) {
        // The request constructor takes parentId, nickname and content, an order that differs from
        // this method's parameters, while commentId goes in as a separate argument.
        executeWithTransformers(apiService.replyComment(CommonUtils.getLanguage()
                , CommonUtils.getTimeZone(), commentId, new PostReplyCommentRequest(parentId, nickname, content)), observer);
    }


    //上报分享
    public void reportShare(String uid, Boolean isWhatsapp, Observer<EmptyResponse> observer) {
        // uid is stored as the image id, and the boolean marks the share channel in the body
        // through set_whatsapp.
        PictureDetailRequest pictureDetailRequest = new PictureDetailRequest();
        pictureDetailRequest.setImage_id(uid);
        pictureDetailRequest.set_whatsapp(isWhatsapp);
        executeWithTransformers(apiService.reportShare(CommonUtils.getLanguage()
                , CommonUtils.getTimeZone(), pictureDetailRequest), observer);
    }

    //上报分享
    public void reportTweetShare(String tweetId, int channel, String tweetType, Observer<EmptyResponse> observer) {
        // channel is an int and tweetType a String; both are forwarded unchanged with the tweet
        // id.
        TweetDetailRequest tweetDetailRequest = new TweetDetailRequest();
        tweetDetailRequest.setTweetId(tweetId);
        tweetDetailRequest.setTweetType(tweetType);
        tweetDetailRequest.setChannel(channel);
        executeWithTransformers(apiService.reportTweetShare(tweetDetailRequest), observer);
    }

    public Observable<GiftInfoBean> getGiftInfo() {
        // Returned unscheduled with language and time zone.
        return apiService.getGiftInfo(CommonUtils.getLanguage()
                , CommonUtils.getTimeZone());
    }


    public Observable<UserProfileFamilyBean> getUserProfile(String otherId) {
        // otherId selects whose profile is fetched; language and time zone are added.
        return apiService.getUserProfile(CommonUtils.getLanguage()
                , CommonUtils.getTimeZone(), otherId);
    }


    public Observable<MedalResponseBean> saveMedalEdit(List<MedalEditRequest> ids) {
        // The list of edits is sent as a single body, and an empty list is still sent.
        return apiService.saveMedalEdit(ids);
    }

    public Observable<ProfileMedalBean> getUserMedalInfo(String otherId) {
        return apiService.getUserMedalInfo(otherId);
    }

    public Observable<UserRankRspBean> getUserRankRecords(String otherId) {
        return apiService.getUserRankRecords(otherId);
    }

    public Observable<UserRankRspBean> getUserRankMoreRecordings(String page) {
        // page is a String here and is passed through unchanged.
        return apiService.getUserRankMoreRecordings(page);
    }

    public Observable<RecordingRankDetailRspBean> getUserRecordingRankDetail(String otherId, int version) {
        // version is forwarded as an int next to otherId.
        return apiService.getUserRecordingRankDetail(otherId, version);
    }


    public Observable<UserRankRspBean> getCurrentUserRankRecords() {
        // No user id is passed, so the target is whatever account the request is authenticated as.
        return apiService.getCurrentUserRankRecords();
    }


    public Observable<ProductsBean> getUserProfileRecords(String otherId) {
        return apiService.getUserProfileRecords(otherId);
    }


    public Observable<ProductsBean> getUserProfileSongs(String otherId) {
        return apiService.getUserProfileSongs(otherId);
    }

    public Observable<FavoriteBean> postFavorite(String uid) {
        // postFavorite and deleteFavorite share the uid argument and the FavoriteBean result,
        // differing only in endpoint.
        return apiService.postFavorite(uid);
    }

    public Observable<FavoriteBean> deleteFavorite(String uid) {
        return apiService.deleteFavorite(uid);
    }


    public Observable<EmptyResponse> favoritePicture(Boolean isfavorite, String uid) {
        // isfavorite goes into the body through set_favorite, so one endpoint adds and removes
        // picture favorites.
        PictureDetailRequest pictureDetailRequest = new PictureDetailRequest();
        pictureDetailRequest.setImage_id(uid);
        pictureDetailRequest.set_favorite(isfavorite);
        return apiService.favoritePicture(pictureDetailRequest);
    }

    public Observable<EmptyResponse> favoriteTweet(String tweetId, Boolean isCollect) {
        // isCollect is stored with setFavorite; the result passes through RxCache.
        TweetDetailRequest tweetDetailRequest = new TweetDetailRequest();
        tweetDetailRequest.setTweetId(tweetId);
        tweetDetailRequest.setFavorite(isCollect);
        return apiService.favoriteTweet(tweetDetailRequest).compose(RxCache.getWriteThroughTransformer());
    }


    //获取歌曲相关的Recordings
    public void loadRecordingsRelated(String songId, Observer<RecordingRelated> observer) {
        // Starts at once with language, time zone and songId.
        executeWithTransformers(apiService.getRecordingsRelated(CommonUtils.getLanguage()
                , CommonUtils.getTimeZone(), songId), observer);
    }

    //发现页的其他
    public Observable<List<DiscoverBean>> getDiscover(String country, String show_album) {
        // toUpperCase() uses the root locale, so the result does not depend on the device locale. A
        // null country throws NullPointerException here, before any request is made.
        return apiService.getDiscover(CommonUtils.getLanguage()
                , CommonUtils.getTimeZone(), country.toUpperCase(Locale.ROOT), show_album);
    }

    public Observable<RegionsBean> getRegions() {
        // Returned unscheduled with no parameters.
        return apiService.getRegions();
    }

    //获取“竞赛数据”
    public void loadContest(Observer<ContestBean> observer) {
        // getContest on ApiService is overloaded: this form takes language and time zone,
        // loadContestById passes an int, and loadContestByName passes a String.
        executeWithTransformers(apiService.getContest(CommonUtils.getLanguage()
                , CommonUtils.getTimeZone()), observer);
    }

    //通过id获取“竞赛数据”
    public void loadContestById(int contestIdId, Observer<ContestBean> observer) {
        // The int overload is chosen purely by the argument type.
        executeWithTransformers(apiService.getContest(contestIdId), observer);
    }

    public void loadActiveBanner(int id, Observer<ShowStatus> observer) {
        // Uses subscribeIo, so the observer's callbacks arrive on an io thread, not the main
        // thread, and UI work there must be posted to the main thread.
        subscribeIo(apiService.showActiveBanner(id), observer);
    }

    //通过名称获取“竞赛数据”
    public void loadContestByName(String name, Observer<ContestBean> observer) {
        // The String overload of getContest is chosen by the name argument.
        executeWithTransformers(apiService.getContest(name), observer);
    }


    // Sends the CommonUtils language and time zone as well as the caller's acceptLanguage and tz,
    // so both pairs reach the endpoint. transformers are passed on to executeWithTransformers and
    // must yield the DiscoverItemBase subtype the observer expects.
    public void loadChart(String acceptLanguage, String tz, String country, int streamType,
                          Observer<? extends DiscoverItemBase> observer,
                          Function... transformers) {
        executeWithTransformers(apiService.getChart(CommonUtils.getLanguage()
                , CommonUtils.getTimeZone(), acceptLanguage, tz, country, streamType), observer, transformers);
    }


    public void loadRegionsChart(String regionid, Observer<? extends DiscoverItemBase> observer,
                                 Function... transformers) {
        // The fixed value 9 is sent ahead of regionid.
        executeWithTransformers(apiService.getRegionsChart(9, regionid), observer, transformers);
    }

    public void loadChartOf(String url, Observer<? extends DiscoverItemBase> observer,
                            Function... transformers) {
        try {
            // Url-based chart paging with the caller's transformers and the catch-and-log guard.
            executeWithTransformers(apiService.getChart(url), observer, transformers);
        } catch (Exception e) {
            LogUtils.verbose(e.getMessage());
        }
    }

    public Observable<List<CountriesBean>> getChartCountries() {
        // Returned unscheduled with language and time zone.
        return apiService.getChartCountries(CommonUtils.getLanguage()
                , CommonUtils.getTimeZone());
    }


    public Observable<TrendResponseModel> getTrendMore(String next) {
        // next is forwarded unchanged to the trend paging endpoint.
        return apiService.getTrendMoreData(next);
    }

    public Observable<PictureDetailModel> getPictureDetail(String uid) {
        return apiService.getPictureDetail(uid);
    }

    //share to any friends
    public Observable<EmptyResponse> shareToFriends(String uid, String type, List<String> id) {
        // uid, type and the id list are passed straight to the endpoint.
        return apiService.shareToFriends(uid, type, id);
    }

    public Observable<EmptyResponse> inviteToRecording(RecordingInviteBean recordingInviteBean) {
        return apiService.recordingInvite(recordingInviteBean);
    }

    public Observable<EmptyResponse> shareVipFriends(String[] id) {
        // Takes an array rather than a List and forwards it unchanged.
        return apiService.shareVipFriends(id);
    }

    public Observable<List<FriendModel>> getAllFriends() {
        return apiService.getAllFriends();
    }

    public Observable<SubFollowersModel> getSubFollowers() {
        // The current user id is read from UserManager when this method is called, not at
        // subscribe time.
        return apiService.getSubFollowers(UserManager.INSTANCE.getCurrentUserId());
    }

    public Observable<EmptyResponse> notifyFriends(ContestCanvassRequest contestCanvassRequest) {
        // The result passes through RxCache's write-through transformer.
        return apiService.notifyMyFriend(contestCanvassRequest).compose(RxCache.getWriteThroughTransformer());
    }


    public void changeCover(String userId, String body, ApiObserver<Response<Void>> observer) {
        // The map has capacity 1 because it carries only the photo_id entry. The observer receives
        // the full Response<Void>, so it can inspect the status code even though there is no body.
        Map<String, String> paramsMap = new HashMap<String, String>(1);
        paramsMap.put("photo_id", body);
        executeWithTransformers(apiService.changeCover(CommonUtils.getLanguage(), CommonUtils.getTimeZone(), userId, paramsMap), observer);
    }

    public ApiService getApiService() {
        return apiService;
    }

    public ApiService api() {
        return apiService;
    }

    public Observable<List<UserModel>> getBatchUserInfo(List<Long> uids) {
        // Applies only subscribeOn(io), so emissions reach the subscriber on an io thread unless
        // the caller adds observeOn.
        return apiService.getBatchUserInfo(uids).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    public io.reactivex.Single<List<LockSuggest>> getLockScreenRecommend(int page, String type) {
        // A Single, so one result list or one error is delivered per subscription.
        return apiService.getLockScreenRecommend(page, type);
    }

    public Observable<SongList> getSongRecommend() {
        // Like getBatchUserInfo, only the subscription thread is set here.
        return apiService.getSongRecommend().subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    public void setAccountIsPrivate(UserIsPublic userIsPublic, Observer<EmptyResponse> observer) {
        // The four privacy setters post their model unchanged and start at once.
        executeWithTransformers(apiService.setAccountIsPrivate(userIsPublic), observer);
    }

    public void setVisitorHide(VisitorHide visitorHide, Observer<EmptyResponse> observer) {
        executeWithTransformers(apiService.setVisitorHide(visitorHide), observer);
    }

    //允许粉丝自己选择去看自己的粉丝列表
    public void setFollowShow(FollowerShow visitorHide, Observer<EmptyResponse> observer) {
        executeWithTransformers(apiService.setFollowShow(visitorHide), observer);
    }


    //用户是否显示贵族特权
    public void setNobleUserVisible(NobleUserVisiableModel nobleUserVisiableModel, Observer<EmptyResponse> observer) {
        executeWithTransformers(apiService.setNobleUserAccountIsVisiable(nobleUserVisiableModel), observer);
    }

    //任务信息
    public void getTaskInfo(Map<String, Object> map, Observer<DataBean> observer){
        // The map is forwarded unchanged, so keys and value types are entirely the caller's
        // responsibility.
        executeWithTransformers(apiService.getTaskInfo(map), observer);
    }

    //领取奖励
    public void receiveAward(Map<String, Object> map, Observer<AwardsDataBean> observer){
        // Same map-forwarding pattern as getTaskInfo for claiming an award.
        executeWithTransformers(apiService.receiveAward(map), observer);
    }

    //获取location对应的国家码
    public void loadCountryOfLocation(String location, Observer<CountryInfo> observer) {
        // location is forwarded as given, with no formatting.
        executeWithTransformers(apiService.getCountryOfLoction(location), observer);
    }

    //更新国家码
    public void updateCountry(CustomCountryCode customCountryCode, Observer<EmptyResponse> observer) {
        // Sends the CustomCountryCode body unchanged.
        executeWithTransformers(apiService.updateCountry(customCountryCode), observer);
    }

    public void getReportReasons(int type, Observer<ReportReasonList> observer) {
        // type chooses which set of report reasons comes back.
        executeWithTransformers(apiService.getReportReasonsByType(type), observer);
    }

    public void postReport(Map<String, RequestBody> map, Observer<EmptyResponse> observer) {
        // Each map entry is a separate RequestBody part of the report.
        executeWithTransformers(apiService.postReport(map), observer);
    }

    public void addEducation(AddProfileInfoBean body, Observer<EmptyResponse> observer) {
        // The six education and career methods share AddProfileInfoBean as their body and differ
        // only in endpoint.
        executeWithTransformers(apiService.addEducation(body), observer);
    }

    public void editEducation(AddProfileInfoBean body, Observer<EmptyResponse> observer) {
        executeWithTransformers(apiService.editEducation(body), observer);
    }

    public void deleteEducation(AddProfileInfoBean body, Observer<EmptyResponse> observer) {
        executeWithTransformers(apiService.deleteEducation(body), observer);
    }

    public void addCareer(AddProfileInfoBean body, Observer<EmptyResponse> observer) {
        executeWithTransformers(apiService.addCareer(body), observer);
    }

    public void editCareer(AddProfileInfoBean body, Observer<EmptyResponse> observer) {
        executeWithTransformers(apiService.editCareer(body), observer);
    }

    public void deleteCareer(AddProfileInfoBean body, Observer<EmptyResponse> observer) {
        executeWithTransformers(apiService.deleteCareer(body), observer);
    }

    public Observable<CountryListModel> getTrendTabs(String type) {
        String country;
        // A null or empty type falls back to the stored default tab. With type "" the request uses
        // UserPreferences' default, and with "US" it sends "US".
        if (TextUtils.isEmpty(type)) {
            country = UserPreferences.INSTANCE.getDefaultTrendTab();
        } else {
            country = type;
        }
        return apiService.getTrendTabs(country);
    }

    public Observable<TrendResponseModel> getTrendFeed(String url) {
        // url is a full feed address used as given.
        return apiService.getTrendFeed(url);
    }

    public Observable<TrendResponseModel> getSearchPostTweet(String keyword, int pageNum) {
        // pageNum is forwarded as an int with the keyword.
        return apiService.getSearchPostTweet(keyword, pageNum);
    }

    public void loadFindFriendList(String nextPage, int platform, Observer<RecommendFriendModel> observer) {
        executeWithTransformers(apiService.getFindFriendList(nextPage, platform), observer);
    }

    public Observable<TrendResponseModel> getNearbyUsers(Double latitude, Double longitude) {
        // Callers pass latitude first, and the values are forwarded to ApiService with longitude
        // first.
        return apiService.getNearbyUsesr(longitude, latitude);
    }

    public Observable<TrendResponseModel> getNearbyUsersFiltered(Double latitude, Double longitude, String country) {
        // Same reordering as getNearbyUsers, with country added as a third argument.
        return apiService.getNearbyUsesr(longitude, latitude, country);
    }

    public Observable<TrendResponseModel> getMomentPopular(Integer order, String pcursor, String languageCode, String countryCode, Boolean isOnly) {
        // All parameters are boxed types and are forwarded as given, nulls included.
        return apiService.getMomentPopular(order, pcursor, languageCode, countryCode, isOnly);
    }

    public Observable<TrendResponseModel> getMomentExplore(Integer order, String pcursor, String languageCode, String countryCode) {
        // Same as getMomentPopular but without the isOnly flag and using the explore endpoint.
        return apiService.getMomentExplore(order, pcursor, languageCode, countryCode);
    }

    public Observable<TrendResponseModel> getHashtagSummary() {
        return apiService.getHashtagSummary();
    }

    public Observable<LibraryBean> getSingCollab() {
        return apiService.getSingCollab();
    }

    public Observable<CollabTabBean> getSingCollabTab() {
        return apiService.getSingCollabTab();
    }

    public Observable<LibraryBean> getSingMySongs(String detailUrl) {
        // detailUrl is used as the request address as given.
        return apiService.getSingMySongs(detailUrl);
    }

    public void loadSongLivePeople(String token, String channelId, DisposableObserver<SongPartyRecommendBean> observer) {
        // token and channelId are forwarded unchanged; the DisposableObserver lets the caller drop
        // late results.
        executeWithTransformers(apiService.songLivePeople(token, channelId), observer);
    }

    public void loadRecordRecommendLive(DisposableObserver<SongLiveRecommendResponse> observer) {
        executeWithTransformers(apiService.getRecordRecommendLive(), observer);
    }

    public Observable<EmptyResponse> sayHello(SayHelloRequest sayHelloRequest) {
        // The analytics event is logged when this method is called, before and regardless of
        // subscription, so it is recorded even if the request is never sent or fails.
        FirebaseAnalytics.getInstance(App.INSTANCE).logEvent("say_hi", null);
        return apiService.sayHello(sayHelloRequest);
    }

    public void setFullServiceToggleStatus(boolean isOpen, Observer<EmptyResponse> observer) {
        // isOpen is forwarded as the toggle value and the request starts at once.
        executeWithTransformers(apiService.setFullServiceToggleStatus(isOpen), observer);
    }

    public Observable<EmptyResponse> modifyFamily(FamilyCreateBean body) {
        // The FamilyCreateBean body is sent unchanged and the Observable is returned unscheduled.
        return apiService.modifyFamily(body);
    }
}
