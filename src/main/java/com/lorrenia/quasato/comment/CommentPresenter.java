/*
 * Drives a comment list for either a recording (type 0) or a picture (type 1). It loads the hot
 * and normal comments through ApiClient, fetches more pages with a server callback string, and
 * sends like, unlike, delete, report, reply and resend requests, pushing each result to the view.
 * Binding a player or picture stores its id and starts the first load, and the type fixed at
 * construction picks the branch in every later call. Shared state is the two comment lists, the
 * counts, the paging cursor and the last clicked comment, which reply, report and delete act on.
 * CacheManager events feed status changes, list operations, input holders and report results back
 * in until release disposes everything.
 */
package com.lorrenia.quasato.comment;

import android.app.Activity;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.lorrenia.framework.App;
import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.framework.network.converter.EmptyResponse;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.NetworkUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.framework.utils.cache.DisposableObserver;
import com.lorrenia.framework.utils.cache.RxCache;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.comment.bean.CommentBean;
import com.lorrenia.quasato.comment.bean.CommentItemBean;
import com.lorrenia.quasato.comment.model.CommentOperation;
import com.lorrenia.quasato.comment.input.model.CommentReportEvent;
import com.lorrenia.quasato.comment.input.model.PictureDetailHolder;
import com.lorrenia.quasato.comment.input.model.ShareInfo;
import com.lorrenia.quasato.comment.input.model.ShareLinkInfo;
import com.lorrenia.quasato.comment.input.model.TextSpan;
import com.lorrenia.quasato.comment.input.model.TrendPlayerHolder;
import com.lorrenia.quasato.event.PageSpec;
import com.lorrenia.quasato.event.TabSpec;
import com.lorrenia.quasato.general.bean.Recordings;
import com.lorrenia.quasato.growth.purse.RewardTaskManager;
import com.lorrenia.quasato.lofter.detail.model.PictureDetailModel;
import com.lorrenia.quasato.sharetip.picture.NameCountPair;
import com.lorrenia.quasato.player.media.PlayerItem;
import com.lorrenia.quasato.reported.ReportHelper;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.model.UserModel;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class CommentPresenter implements CommentContract.CommentView {
    private static final String TAG = CommentPresenter.class.getSimpleName();
    private Activity activity;
    /**
     * Stays -1 until a load or setCommentCount sets it; the two input-logging subscriptions check
     * for >= 0, so nothing is logged before a count is known.
     */
    private int commentCount = -1;
    /**
     * Size of the last hot list received, -1 before any load; it never includes the normal list.
     */
    private int hotCommentCount = -1;

    /**
     * Normal comments in display order: local inserts are prepended and later pages appended. A
     * comment can also sit in hotComments under the same id, and removeComment and toggleLike keep
     * the two copies in step.
     */
    private ArrayList<CommentItemBean> comments = new ArrayList<>();
    private ArrayList<CommentItemBean> hotComments = new ArrayList<>();
    private ApiClient commentApi;

    /**
     * All UI output goes through this; it is assigned only in the constructor.
     */
    private CommentContract.CommentPresenter<CommentItemBean> view;
    private PlayerItem player;
    /**
     * Set together with player by bindPlayer and rebindPlayer; used as the id for the recording
     * load and for logging.
     */
    private String recordingId;

    /**
     * The comment last clicked; reply, report and delete all act on it, so onCommentItemClick must
     * have stored one first.
     */
    private CommentItemBean currentComment;
    /**
     * Paging cursor from the last response. Empty means no more pages, and errors reset it to
     * empty so further paging stops.
     */
    private String pageCallback;

    private CompositeDisposable compositeDisposable;
    // 0: recording comments, 1: picture comments
    private int commentType = 0;

    /**
     * These subscriptions are created while fields initialize, before the constructor body assigns
     * view and commentApi, and stay live until release. This one handles status changes for the
     * bound recording: if comments are open and none are loaded, a load starts; if some are
     * loaded, the cached lists are redrawn; if closed, the empty state is shown.
     */
    private Disposable recordingCommentSubscription = CacheManager.getInstance().observe(TextSpan.class)
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(new Consumer<TextSpan>() {
                @Override
                public void accept(TextSpan span) throws Exception {
                    if (span != null && player != null && span.label.equals(player.getRecordingId())) {
                        if (Recordings.isCommentOpen(span.position)) {
                            // An empty list means nothing was loaded yet, so a load is started
                            // instead of redrawing.
                            if (comments == null || comments.size() == 0)
                                start4();
                            else
                                view.showDiff(hotComments, comments);
                        } else
                            view.showEmpty();
                    }
                }
            });
    /**
     * Same flow for pictures, matched on the picture model id; the open state is read from the
     * stored pictureDetail, not from the event.
     */
    private Disposable pictureCommentSubscription = CacheManager.getInstance().observe(NameCountPair.class)
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(new Consumer<NameCountPair>() {
                @Override
                public void accept(NameCountPair span) throws Exception {
                    if (span != null && pictureDetail != null && pictureDetail.pictureModel != null && span.name.equals(pictureDetail.pictureModel.id)) {
                        if (pictureDetail.pictureModel.isCommentOpen()) {
                            if (comments == null || comments.size() == 0)
                                start4();
                            else
                                view.showDiff(hotComments, comments);
                        } else
                            view.showEmpty();
                    }
                }
            });
    /**
     * Applies local list operations, including the DELETE that deleteCurrentComment emits itself.
     */
    private Disposable commentEventSubscription = CacheManager.getInstance().observe(CommentOperation.class)
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(new Consumer<CommentOperation>() {
                @Override
                public void accept(CommentOperation event) throws Exception {
                    if (event != null) {
                        CommentItemBean item = event.getItem();
                        switch (event.getType()) {
                            case INSERT:
                                // INSERT prepends only to the normal list; hotComments is left as
                                // it is.
                                comments.add(0, item);
                                view.showItem(item);
                                break;
                            case DELETE:
                                // DELETE goes through removeComment, so the copy in the other list
                                // is dropped too.
                                removeComment(item);
                                break;
                            // UPDATE_FAKE and RETRY only forward to the view and leave both lists
                            // untouched.
                            case UPDATE_FAKE:
                                view.removeComment(item);
                                break;
                            case RETRY:
                                view.updateComment(item, event.getExtra());
                                break;
                        }
                    }
                }
            });
    /**
     * Logs an add-comment action from recording input. It fires only once a count is known and the
     * player, its media type and recordingId are all set.
     */
    private Disposable recordingInputSubscription = CacheManager.getInstance().observe(TrendPlayerHolder.class)
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(new Consumer<TrendPlayerHolder>() {
                @Override
                public void accept(TrendPlayerHolder event) throws Exception {
                    PlayerItem item = event.getPlayer();
                    if (commentCount >= 0 && item != null && !TextUtils.isEmpty(item.getMediaType()) && recordingId != null)
                        CommentLogger.logPlayAddComment("playdetail:comments", recordingId, commentCount, item.getMediaType(), event.trendLog);
                }
            });
    /**
     * Picture counterpart; it logs with the stored pictureId rather than an id taken from the
     * event.
     */
    private Disposable pictureInputSubscription = CacheManager.getInstance().observe(PictureDetailHolder.class)
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(new Consumer<PictureDetailHolder>() {
                @Override
                public void accept(PictureDetailHolder event) throws Exception {
                    PictureDetailModel item = event.getPictureDetail();
                    if (commentCount >= 0 && item != null)
                        CommentLogger.logImageAddComment("imagedetail:comments", pictureId, commentCount, "image");
                }
            });
    /**
     * A report result with its flag set deletes the current comment.
     */
    private Disposable loginSubscription = CacheManager.getInstance().observe(CommentReportEvent.class)
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(CommentReportEvent -> onCommentReportEvent(CommentReportEvent));
    /**
     * Set by bindPicture together with pictureId; read by the picture status subscription, start4
     * and the owner check.
     */
    private PictureDetailModel pictureDetail;
    private String pictureId;

    /**
     * type selects recording (0) or picture (1) handling for the presenter's whole life; with any
     * other value every branch switched on type is skipped.
     */
    public CommentPresenter(int type, CommentContract.CommentPresenter<CommentItemBean> view) {
        this.view = view;
        this.commentType = type;
        commentApi = QuasaToApplication.getAppComponent().getApiService();
        compositeDisposable = new CompositeDisposable();
    }

    /**
     * Removes a comment from its own list, then removes its twin with the same id from the other
     * list, and passes both to view.replaceComment. Example: deleting hot comment id 42 removes it
     * from hotComments, then scans comments for id 42; if found, both beans are passed, otherwise
     * commonBean stays null. A comment with an empty id is removed from its own list only.
     */
    private void removeComment(CommentItemBean bean) {
        CommentItemBean hotBean = null;
        CommentItemBean commonBean = null;
        if(bean.isHot()){
            hotComments.remove(bean);
            hotBean = bean;
        }else {
            comments.remove(bean);
            commonBean = bean;
        }
        String beanId = bean.getCommentId();
        if (!TextUtils.isEmpty(beanId)) {
            if(bean.isHot()){//改成查找普通评论
                for (CommentItemBean item : comments) {
                    if (item != null && beanId.equals(item.getCommentId())) {
                        commonBean = item;
                        // Breaking right after the remove stops the for-each loop from going on
                        // over a list it just changed.
                        comments.remove(item);
                        break;
                    }
                }
            }else {
                for (CommentItemBean item : hotComments) {
                    if (item != null && beanId.equals(item.getCommentId())) {
                        hotBean = item;
                        hotComments.remove(item);
                        break;
                    }
                }
            }
        }
        // Either argument can be null when that list held no copy.
        view.replaceComment(hotBean, commonBean);
    }

    private void onCommentReportEvent(CommentReportEvent event) throws Exception {
        if (event != null && event.getFlag())
            deleteCurrentComment();
    }

    /**
     * Starts the first-page load for the bound recording or picture; the recording path needs
     * bindPlayer or rebindPlayer first, because player is dereferenced without a check.
     */
    @Override
    public void start4() {
        if(commentType == 0){
            loadRecordingComments(player);
        }else if(commentType == 1){
            loadPictureComments(pictureDetail);
        }
    }

    /**
     * Loads hot and normal comments for recordingId. When offline it returns right after
     * isNetworkAvailable asks the view to refresh. When the item says comments are closed, the
     * view is emptied and no request is sent.
     */
    public void loadRecordingComments(PlayerItem item) {
        if (!isNetworkAvailable())
            return;
        if (!item.isCommentOpen()) {
            view.showEmpty();
            view.clearComments();
            return;
        }
        DisposableObserver<CommentBean> s = new DisposableObserver<CommentBean>() {
            @Override
            public void onNext(CommentBean obj) {
                // onNext replaces both lists in full; a null data list leaves the normal list
                // cleared.
                if (obj == null)
                    return;
                // The response can still report comments as closed even though the item said open.
                if (Recordings.isCommentOpen(obj.getCommentStatus())) {
                    hotComments.clear();
                    List<CommentItemBean> hotDatas = obj.getHotComment();
                    if (hotDatas != null && hotDatas.size() > 0) {
                        hotComments.addAll(hotDatas);
                        hotCommentCount = hotDatas.size();
                    }
                    else
                        hotCommentCount = 0;
                    comments.clear();
                    if (obj.getData() != null)
                        comments.addAll(obj.getData());
                    // This is the server's total, not the list size: a page of 20 out of 135
                    // comments sets 135.
                    commentCount = obj.getCommentNum();
                    pageCallback = obj.getCallback();
                    view.showDiff(hotComments, comments);
                    // More pages exist only while the returned callback is non-empty.
                    view.setHasMore(!TextUtils.isEmpty(pageCallback));

                } else {
                    // Marks the recording closed and broadcasts the status;
                    // recordingCommentSubscription receives it and checks Recordings.isCommentOpen
                    // on the position before showing the empty state.
                    item.getRecordings().updateCommentStatus(false);
                    CacheManager.getInstance().emit(new TextSpan(item.getRecordingId(), 1));
                }
            }

            @Override
            public void onError(Throwable e) {
                view.hideLoading();
                // Clearing the cursor stops loadMore from requesting pages after a failed first
                // load.
                pageCallback = "";
            }

            @Override
            public void onComplete() {
                // view.clearComments is called when the stream completes normally, after onNext
                // has delivered the data.
                view.clearComments();
            }
        };
        commentApi.loadRecordingComments(recordingId, s);
        // Collected so release disposes this request with the rest.
        compositeDisposable.add(s.disposeAll());

    }

    /**
     * Picture counterpart of loadRecordingComments; a null detail or model returns before the
     * network check, so no refresh is requested.
     */
    public void loadPictureComments(PictureDetailModel item) {
        if (item == null || item.pictureModel == null)
            return;
        if (!isNetworkAvailable())
            return;
        if (!item.pictureModel.isCommentOpen()) {
            // A closed picture is still marked closed and broadcast, so pictureCommentSubscription
            // also reaches the empty state.
            item.pictureModel.setCommentOpen(false);
            CacheManager.getInstance().emit(new NameCountPair(item.pictureModel.id, 1));
            view.showEmpty();
            view.clearComments();
            return;
        }

        DisposableObserver<CommentBean> s = new DisposableObserver<CommentBean>() {
            @Override
            public void onNext(CommentBean obj) {
                if (obj == null)
                    return;
                hotComments.clear();
                List<CommentItemBean> hotDatas = obj.getHotComment();
                if (hotDatas != null && hotDatas.size() > 0) {
                    hotComments.addAll(hotDatas);
                    hotCommentCount = hotDatas.size();
                }
                else
                    hotCommentCount = 0;
                List<CommentItemBean> commentList = obj.getData();
                // Unlike the recording path, a null or empty page keeps the previous normal
                // comments instead of clearing them.
                if (commentList != null && commentList.size() > 0) {
                    comments.clear();
                    comments.addAll(commentList);
                }
                commentCount = obj.getCommentNum();
                pageCallback = obj.getCallback();
                view.showDiff(hotComments, comments);
                view.setHasMore(!TextUtils.isEmpty(pageCallback));
            }

            @Override
            public void onError(Throwable e) {
                view.hideLoading();
                pageCallback = "";
            }

            @Override
            public void onComplete() {
                view.clearComments();
            }
        };
        // Requests with the stored pictureId, which bindPicture set from the same model.
        commentApi.loadPictureComments(pictureId, s);
        compositeDisposable.add(s.disposeAll());

    }

    /**
     * Fetches the next page with the stored cursor; with no cursor it only tells the view there is
     * nothing more.
     */
    public void loadMore() {
        if (!isNetworkAvailable())
            return;
        if (TextUtils.isEmpty(pageCallback)) {
            updateLoadMoreState();
            return;
        }
        if (commentType == 0) {
            loadMoreRecordingComments();
        } else if (commentType == 1) {
            loadMorePictureComments();
        }
    }

    /**
     * Appends one page to comments, and a null response ends paging. view.showComments gets the
     * page as returned, which may be null or empty.
     */
    private void loadMorePictureComments() {
        DisposableObserver<CommentBean> s = new DisposableObserver<CommentBean>() {
            @Override
            public void onNext(CommentBean obj) {
                if (obj == null) {
                    pageCallback = "";
                    return;
                }
                List<CommentItemBean> commentList = obj.getData();
                pageCallback = obj.getCallback();
                if (commentList != null && !commentList.isEmpty()) {
                    comments.addAll(commentList);
                }
                view.showComments(commentList);
            }

            @Override
            public void onError(Throwable e) {
                pageCallback = "";
                updateLoadMoreState();
            }

            @Override
            public void onComplete() {
                // The has-more flag is refreshed at the end of every page request from whatever
                // cursor the page left.
                updateLoadMoreState();
            }
        };
        commentApi.loadPictureCommentsMore(pageCallback, s);
        compositeDisposable.add(s.disposeAll());
    }

    /**
     * Same as the picture pager but against the recording endpoint.
     */
    private void loadMoreRecordingComments() {
        DisposableObserver<CommentBean> s = new DisposableObserver<CommentBean>() {
            @Override
            public void onNext(CommentBean obj) {
                if (obj == null) {
                    pageCallback = "";
                    return;
                }
                List<CommentItemBean> commentList = obj.getData();
                pageCallback = obj.getCallback();
                if (commentList != null && !commentList.isEmpty()) {
                    comments.addAll(commentList);
                }
                view.showComments(commentList);
            }

            @Override
            public void onError(Throwable e) {
                pageCallback = "";
                updateLoadMoreState();
            }

            @Override
            public void onComplete() {
                updateLoadMoreState();
            }
        };
        commentApi.loadRecordingCommentsMore(pageCallback, s);
        compositeDisposable.add(s.disposeAll());
    }

    public void reportComment(int reportType) {
        if (!isNetworkAvailable())
            return;
        if (activity == null)
            return;
        // Reports currentComment with a report code chosen by type; it needs an activity from a
        // bind call and a clicked comment.
        if (commentType == 0) {
            /* 举报评论 */
            ReportHelper.report(activity, 3, currentComment.getCommentId(), 0);
        } else if (commentType == 1) {
            ReportHelper.report(activity, 8, currentComment.getCommentId(), 0);
        }
    }

    /**
     * Emits the clicked comment's ids and author as a reply target (ShareLinkInfo for recordings,
     * ShareInfo for pictures) and logs the reply with the source "item". The author is non-null
     * here because onCommentItemClick only stores comments that have one.
     */
    public void replyToCurrentComment() {
        if (currentComment != null) {
            UserModel userBean = currentComment.getUser();
            if (commentType == 0) {
                CacheManager.getInstance().emit(new ShareLinkInfo(currentComment.getRecordingId(), currentComment.getCommentId(), userBean.userID, userBean.stageName));
                CommentLogger.logPlayReply("item", recordingId, currentComment.getCommentId(), currentComment.getUserId());
            } else if (commentType == 1) {
                CacheManager.getInstance().emit(new ShareInfo(currentComment.getPictureId(), currentComment.getCommentId(), userBean.userID, userBean.stageName));
                CommentLogger.logImageReply("item", pictureId, currentComment.getCommentId(), currentComment.getUserId());
            }
        }
    }

    /**
     * Removes the clicked comment locally first: the toast and the DELETE operation go out before
     * the server call, so the list changes even if the request fails later. A comment with no
     * server id exists only locally, so handling stops after the local removal.
     */
    public void deleteCurrentComment() {
        if (!isNetworkAvailable())
            return;
        CommonUtils.showToast(R.string.comment_delete_success_default);
        CacheManager.getInstance().emit(new CommentOperation(CommentOperation.OperationType.DELETE, currentComment));
        if (TextUtils.isEmpty(currentComment.getCommentId()))
            return;
        if (commentType == 0) {
            deleteCommentForRecording();
        } else if (commentType == 1) {
            deleteCommentForPicture();
        }
    }

    /**
     * On completion it broadcasts a PageSpec for the deleted comment and logs success; an error
     * only logs failure, and the local removal stays.
     */
    private void deleteCommentForPicture() {
        DisposableObserver<EmptyResponse> s = new DisposableObserver<EmptyResponse>() {
            @Override
            public void onNext(EmptyResponse obj) {
            }

            @Override
            public void onError(Throwable e) {
                CommentLogger.logImageDelete(false);
            }

            @Override
            public void onComplete() {
                if (currentComment != null) {
                    CacheManager.getInstance().emit(new PageSpec(currentComment.getCommentId(), currentComment.getPictureId(), 2));
                    CommentLogger.logImageDelete(true);
                }
            }
        };
        commentApi.deletePictureComment(currentComment.getCommentId(), currentComment.getPictureId(), s);
        compositeDisposable.add(s.disposeAll());
    }

    /**
     * Recording delete through ApiObserver: success shows a second toast, showError and onDestroy2
     * each log a failure, and onFinish broadcasts a TabSpec and logs success.
     */
    private void deleteCommentForRecording() {
        ApiObserver<EmptyResponse> observer = new ApiObserver<EmptyResponse>() {
            @Override
            public void onSuccess(EmptyResponse obj) {
                showDeleteSuccess(obj);
            }

            void showDeleteSuccess(EmptyResponse obj) {
                ToastUtils.show(ResourceUtils.getString(R.string.comment_delete_success_default));
            }

            @Override
            public void showError(int errorCode, String message) {
                CommentLogger.logPlayDelete(false);
            }

            @Override
            public void onDestroy2() {
                CommentLogger.logPlayDelete(false);
            }

            @Override
            public void onFinish() {
                if (currentComment != null) {
                    CacheManager.getInstance().emit(new TabSpec(currentComment.getCommentId(), currentComment.getRecordingId(), 2));
                    CommentLogger.logPlayDelete(true);
                }
            }
        };
        commentApi.deleteRecordingComment(currentComment.getCommentId(), currentComment.getRecordingId(), observer);
        compositeDisposable.add(observer.disposeAll());
    }

    /**
     * A comment that needs resending is retried on click. Any other comment becomes
     * currentComment, and the view gets two flags: whether the viewer wrote it and whether the
     * viewer owns the recording or picture.
     */
    public void onCommentItemClick(CommentItemBean comment) {
        if (comment == null)
            return;
        UserModel userBean = comment.getUser();
        // Comments without an author id are ignored, which is also what guarantees currentComment
        // has one.
        if (userBean == null || TextUtils.isEmpty(userBean.userID))
            return;
        if (comment.needResend()) {
            resendComment(comment);
        } else {
            this.currentComment = comment;
            boolean userCanDelete = UserManager.instance.isCurrentUser(userBean.userID);
            boolean ownerCanDelete = false;
            // The chain from player through recordings to user can hold a null; the caught
            // NullPointerException leaves ownerCanDelete false.
            try {
                if (commentType == 0) {
                    ownerCanDelete = UserManager.instance.isCurrentUser(player.getRecordings().getUser().userID);
                } else if (commentType == 1) {
                    if (pictureDetail != null && pictureDetail.user != null)
                        ownerCanDelete = UserManager.instance.isCurrentUser(pictureDetail.user.userID);
                }
            } catch (NullPointerException ex) {
                LogUtils.warn(TAG, "clickCommentItem(), getMediaSrc is null");
            }
            view.setLoadState(userCanDelete, ownerCanDelete);
        }
    }

    /**
     * Sends the same reply broadcast as replyToCurrentComment, but for the tapped comment and
     * without changing currentComment; it is logged with the source "button".
     */
    public void onReplyClick(CommentItemBean comment) {
        if (comment == null || comment.getUser() == null) {
            LogUtils.warn(TAG, "clickCommentItemReply(), bean or userbean is null");
            return;
        }
        UserModel userBean = comment.getUser();
        if (commentType == 0) {
            CacheManager.getInstance().emit(new ShareLinkInfo(comment.getRecordingId(), comment.getCommentId(), userBean.userID, userBean.stageName));
            CommentLogger.logPlayReply("button", recordingId, comment.getCommentId(), comment.getUserId());
        } else if (commentType == 1) {
            CacheManager.getInstance().emit(new ShareInfo(comment.getPictureId(), comment.getCommentId(), userBean.userID, userBean.stageName));
            CommentLogger.logImageReply("button", pictureId, comment.getCommentId(), comment.getUserId());
        }
    }

    /**
     * Sends a like when the comment's liked flag is set and an unlike otherwise. It then copies
     * the flag and like count onto the comment's twin in the other list without waiting for the
     * server. likeCount is passed unchanged to view.showCount.
     */
    public void toggleLike(CommentItemBean comment, int likeCount) {
        if (comment == null)
            return;
        if (comment.isLiked())
            likeComment(comment);
        else
            unlikeComment(comment);

        String beanCommentId = comment.getCommentId();
        if(!TextUtils.isEmpty(beanCommentId)){
            // A hot comment's twin lives in comments, and a normal comment's twin lives in
            // hotComments.
            List<CommentItemBean> datas = comment.isHot() ? comments :hotComments;
            if(datas != null){
                for(CommentItemBean itemBean : datas){
                    if(itemBean != null){
                        if(beanCommentId.equals(itemBean.getCommentId())){
                            itemBean.setLiked(comment.isLiked());
                            itemBean.setLikeCount(comment.getLikeCount());
                            break;
                        }
                    }
                }
            }
        }

        view.showCount(likeCount);

    }

    /**
     * Loads only when the recording id is non-empty and differs from the bound one; binding the
     * same id again only updates activity.
     */
    public void bindPlayer(Activity activity, PlayerItem player) {
        this.activity = activity;
        if (player != null && !TextUtils.isEmpty(player.getRecordingId()) && !TextUtils.equals(player.getRecordingId(), recordingId)) {
            recordingId = player.getRecordingId();
            this.player = player;
            start4();
        }
    }

    /**
     * Unlike bindPlayer, this reloads even for the same recording id.
     */
    public void rebindPlayer(Activity activity, PlayerItem player) {
        this.activity = activity;
        if (player != null && !TextUtils.isEmpty(player.getRecordingId())) {
            recordingId = player.getRecordingId();
            this.player = player;
            start4();
        }
    }

    /**
     * Loads only for a non-empty picture id that differs from the bound one.
     */
    public void bindPicture(Activity activity, PictureDetailModel pictureDetail) {
        this.activity = activity;
        if (pictureDetail != null && pictureDetail.pictureModel != null
                && !TextUtils.isEmpty(pictureDetail.pictureModel.id) && !TextUtils.equals(pictureDetail.pictureModel.id, pictureId)) {
            pictureId = pictureDetail.pictureModel.id;
            this.pictureDetail = pictureDetail;
            start4();
        }
    }

    /**
     * Disposes every pending request and all six event subscriptions. In RxJava a disposed
     * CompositeDisposable disposes anything added later at once, so requests made after this are
     * cancelled immediately.
     */
    public void release() {
        if (compositeDisposable != null)
            compositeDisposable.dispose();
        commentEventSubscription.dispose();
        recordingInputSubscription.dispose();
        recordingCommentSubscription.dispose();
        loginSubscription.dispose();
        pictureInputSubscription.dispose();
        pictureCommentSubscription.dispose();
    }

    @Override
    public void destroy() {

    }

    public int getCommentCount() {
        return commentCount;
    }

    /**
     * Negative input is clamped: -3 stores 0, which also turns on the count-gated logging.
     */
    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount < 0 ? 0 : commentCount;
    }

    public int getHotCommentCount(){
        return hotCommentCount;
    }

    public void setHotCommentCount(int commentCount){
        // Same clamp as setCommentCount: a negative value stores 0.
        this.hotCommentCount = commentCount < 0 ? 0 : commentCount;
    }

    private void updateLoadMoreState() {
        // Only reads the cursor and never changes it.
        view.setHasMore(!TextUtils.isEmpty(pageCallback));
    }

    /**
     * Like and unlike both need a network and a server id; unsent comments are skipped without
     * notice.
     */
    private void unlikeComment(CommentItemBean comment) {
        if (!isNetworkAvailable())
            return;
        if (TextUtils.isEmpty(comment.getCommentId()))
            return;
        if (commentType == 0) {
            unlikeCommentForRecording(comment);
        } else if (commentType == 1) {
            unlikeCommentForPicture(comment);
        }
    }

    /**
     * On success the comment goes to view.addComment; on error the view gets onLikeFailed and a
     * failure is logged.
     */
    private void unlikeCommentForPicture(CommentItemBean comment) {
        DisposableObserver<EmptyResponse> s = new DisposableObserver<EmptyResponse>() {
            @Override
            public void onNext(EmptyResponse obj) {
                view.addComment(comment);
            }

            @Override
            public void onError(Throwable e) {
                view.onLikeFailed();
                CommentLogger.logImageAction("unlike_comment", false);
            }

            @Override
            public void onComplete() {
                CommentLogger.logImageAction("unlike_comment", true);
            }
        };
        commentApi.unlikePictureComment(comment.getCommentId(), comment.getPictureId(), s);
        compositeDisposable.add(s.disposeAll());
    }

    /**
     * Recording unlike sends only the comment id, while the picture version also sends the picture
     * id.
     */
    private void unlikeCommentForRecording(CommentItemBean comment) {
        DisposableObserver<EmptyResponse> s = new DisposableObserver<EmptyResponse>() {
            @Override
            public void onNext(EmptyResponse obj) {
                view.addComment(comment);
            }

            @Override
            public void onError(Throwable e) {
                view.onLikeFailed();
                CommentLogger.logPlayAction("unlike_comment", false);
            }

            @Override
            public void onComplete() {
                CommentLogger.logPlayAction("unlike_comment", true);
            }
        };
        commentApi.unlikeComment(comment.getCommentId(), s);
        compositeDisposable.add(s.disposeAll());
    }

    /**
     * Mirrors unlikeComment: it checks the network, requires a server id and branches on type.
     */
    private void likeComment(CommentItemBean comment) {
        if (!isNetworkAvailable())
            return;
        if (TextUtils.isEmpty(comment.getCommentId()))
            return;
        if (commentType == 0) {
            likeCommentForRecording(comment);
        } else if (commentType == 1) {
            likeCommentForPicture(comment);
        }
    }

    private void likeCommentForPicture(CommentItemBean comment) {
        DisposableObserver<EmptyResponse> s = new DisposableObserver<EmptyResponse>() {
            @Override
            public void onNext(EmptyResponse obj) {
                view.addComment(comment);
            }

            @Override
            public void onError(Throwable e) {
                view.onLikeFailed();
                CommentLogger.logImageAction("like_comment", false);
            }

            @Override
            public void onComplete() {
                CommentLogger.logImageAction("like_comment", true);
            }
        };
        // Takes the picture id first, the reverse of the argument order in unlikePictureComment.
        commentApi.likePictureComment(comment.getPictureId(), comment.getCommentId(), s);
        compositeDisposable.add(s.disposeAll());
    }

    /**
     * Recording like sends only the comment id; its callbacks match the other like and unlike
     * observers.
     */
    private void likeCommentForRecording(CommentItemBean comment) {
        DisposableObserver<EmptyResponse> s = new DisposableObserver<EmptyResponse>() {
            @Override
            public void onNext(EmptyResponse obj) {
                view.addComment(comment);
            }

            @Override
            public void onError(Throwable e) {
                view.onLikeFailed();
                CommentLogger.logPlayAction("like_comment", false);
            }

            @Override
            public void onComplete() {
                CommentLogger.logPlayAction("like_comment", true);
            }
        };
        commentApi.likeComment(comment.getCommentId(), s);
        compositeDisposable.add(s.disposeAll());
    }

    /**
     * 重新发送评论
     */
    private void resendComment(CommentItemBean item) {
        // Picks the path by reply target: no reply user means a top-level comment, otherwise a
        // reply.
        if (item == null)
            return;
        if (item.getReplyUser() == null) {
            resendNewComment(item);
        } else {
            resendReply(item);
        }
    }

    /**
     * 重新发送对某楼或者歌曲的评论
     *
     * @param item 需要重新发送的bean
     */
    private void resendNewComment(CommentItemBean item) {
        // Dispatches on type only; the item's fields are read inside the chosen poster.
        if (commentType == 0)
            resendNewRecordingComment(item);
        else if (commentType == 1)
            resendNewPictureComment(item);
    }

    /**
     * Posts the text again with a parent of "0". On success the returned bean takes the
     * placeholder's fakeId, is marked as not needing resend and goes to view.removeComment, and
     * then a PageSpec with code 1 is broadcast for the old item's id.
     */
    private void resendNewPictureComment(CommentItemBean item) {
        ApiObserver<CommentItemBean> observer = new ApiObserver<CommentItemBean>() {
            @Override
            public void onSuccess(CommentItemBean obj) {
                onSent(obj);
            }

            void onSent(CommentItemBean newbean) {
                CommonUtils.showToast(R.string.comment_resend_success);
                newbean.setFakeId(item.getFakeId());
                newbean.setNeedResend(false);
                view.removeComment(newbean);
                CommentLogger.logImageResend("add", true);
                CacheManager.getInstance().emit(new PageSpec(item.getCommentId(), item.getPictureId(), 1));
                AppsFlyerLib.getInstance().trackEvent(App.INSTANCE, "Comment", null);
            }

            @Override
            public void showError(int errorCode, String message) {
                CommonUtils.showToast(message);
                CommentLogger.logImageResend("add", false);
            }

            @Override
            public void onDestroy2() {
                CommonUtils.showToast(ResourceUtils.getString(R.string.network_error_toast));
                CommentLogger.logImageResend("add", false);
            }

            @Override
            public void onFinish() {
            }
        };
        commentApi.postPictureComment(item.getPictureId(), item.getComment(), "0", observer);
        compositeDisposable.add(observer.disposeAll());
    }

    /**
     * Recording version of the resend; after success it also posts a one-time reward task event.
     */
    private void resendNewRecordingComment(CommentItemBean item) {
        ApiObserver<CommentItemBean> observer = new ApiObserver<CommentItemBean>() {
            @Override
            public void onSuccess(CommentItemBean obj) {
                onSent(obj);
            }

            void onSent(CommentItemBean newbean) {
                CommonUtils.showToast(R.string.comment_resend_success);
                newbean.setFakeId(item.getFakeId());
                newbean.setNeedResend(false);
                view.removeComment(newbean);
                CommentLogger.logPlayResend("add", true);
                CacheManager.getInstance().emit(new TabSpec(item.getCommentId(), item.getRecordingId(), 1));
                AppsFlyerLib.getInstance().trackEvent(App.INSTANCE, "Comment", null);
                RewardTaskManager.INSTANCE.postCommentOnceEvent();
            }

            @Override
            public void showError(int errorCode, String message) {
                CommonUtils.showToast(message);
                CommentLogger.logPlayResend("add", false);
            }

            @Override
            public void onDestroy2() {
                CommonUtils.showToast(ResourceUtils.getString(R.string.network_error_toast));
                CommentLogger.logPlayResend("add", false);
            }

            @Override
            public void onFinish() {
            }
        };
        commentApi.postComment(item.getRecordingId(), item.getComment(), observer);
        compositeDisposable.add(observer.disposeAll());
    }

    /**
     * 重新发送对某条评论的回复
     *
     * @param item 需要重新发送的bean
     */
    private void resendReply(CommentItemBean item) {
        // Dispatches on type; each reply poster checks the reply user again itself.
        if (commentType == 0)
            resendReplyForRecording(item);
        else if (commentType == 1)
            resendReplyForPicture(item);

    }

    /**
     * Replies pass the item's commentId as the last argument where new comments pass "0"; the
     * success steps otherwise match resendNewPictureComment.
     */
    private void resendReplyForPicture(CommentItemBean item) {
        if (item.getReplyUser() == null)
            return;
        UserModel userBean = item.getReplyUser();
        ApiObserver<CommentItemBean> observer = new ApiObserver<CommentItemBean>() {
            @Override
            public void onSuccess(CommentItemBean obj) {
                onSent(obj);
            }

            void onSent(CommentItemBean newbean) {
                CommonUtils.showToast(R.string.comment_resend_success);
                newbean.setFakeId(item.getFakeId());
                newbean.setNeedResend(false);
                view.removeComment(newbean);
                if (userBean != null)
                    CacheManager.getInstance().emit(new PageSpec(item.getCommentId(), item.getPictureId(), 1));
                CommentLogger.logImageResend("reply", true);
                AppsFlyerLib.getInstance().trackEvent(App.INSTANCE, "Comment", null);
            }

            @Override
            public void showError(int errorCode, String message) {
                CommonUtils.showToast(message);
                CommentLogger.logImageResend("reply", false);
            }

            @Override
            public void onDestroy2() {
                CommonUtils.showToast(R.string.network_error_toast);
                CommentLogger.logImageResend("reply", false);
            }

            @Override
            public void onFinish() {
            }

        };
        commentApi.postPictureComment(item.getPictureId(), item.getComment(), item.getCommentId(), observer);
        compositeDisposable.add(observer.disposeAll());
    }

    /**
     * Recording replies go through replyComment with the reply user's id and the item's commentId;
     * on success the same fakeId hand-over and TabSpec broadcast follow.
     */
    private void resendReplyForRecording(CommentItemBean item) {
        if (item.getReplyUser() == null)
            return;
        UserModel userBean = item.getReplyUser();
        ApiObserver<CommentItemBean> observer = new ApiObserver<CommentItemBean>() {
            @Override
            public void onSuccess(CommentItemBean obj) {
                onSent(obj);
            }

            void onSent(CommentItemBean newbean) {
                CommonUtils.showToast(R.string.comment_resend_success);
                newbean.setFakeId(item.getFakeId());
                newbean.setNeedResend(false);
                view.removeComment(newbean);
                if (userBean != null)
                    CacheManager.getInstance().emit(new TabSpec(item.getCommentId(), item.getRecordingId(), 1));
                CommentLogger.logPlayResend("reply", true);
                AppsFlyerLib.getInstance().trackEvent(App.INSTANCE, "Comment", null);
            }

            @Override
            public void showError(int errorCode, String message) {
                CommonUtils.showToast(message);
                CommentLogger.logPlayResend("reply", false);
            }

            @Override
            public void onDestroy2() {
                CommonUtils.showToast(R.string.network_error_toast);
                CommentLogger.logPlayResend("reply", false);
            }

            @Override
            public void onFinish() {
            }

        };
        commentApi.replyComment(item.getRecordingId(), userBean.userID, item.getCommentId(), item.getComment(), observer);
        compositeDisposable.add(observer.disposeAll());
    }

    /**
     * 检测网络状态
     *
     * @return 断网返回false，连网返回true
     */
    private boolean isNetworkAvailable() {
        // Every network action starts here; when offline it asks the view to refresh before
        // returning false, so callers only need to return.
        boolean connected = NetworkUtils.isNetworkConnected(QuasaToApplication.getAppContext());
        if (!connected)
            view.refresh();
        return connected;
    }

}
