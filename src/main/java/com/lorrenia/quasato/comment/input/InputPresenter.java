/*
 * Drives a comment box that posts comments and replies either on a tweet (input type 0) or on a
 * picture (input type 1). Targets and reply context arrive through four CacheManager subscriptions
 * or through setTargetTweet and setPictureId, and they fill shared fields that setHint,
 * clearContent and getContent read. Each send first emits a local INSERT operation, then calls
 * ApiClient and, on the response, emits UPDATE_FAKE or RETRY so listeners can match the result to
 * the local copy. After each request is issued, the reply fields and the draft cache are reset,
 * and destroy disposes all subscriptions.
 */
package com.lorrenia.quasato.comment.input;

import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.lorrenia.framework.App;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.framework.utils.NetworkUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.framework.utils.cache.RxCache;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.comment.CommentLogger;
import com.lorrenia.quasato.comment.bean.CommentItemBean;
import com.lorrenia.quasato.comment.model.CommentOperation;
import com.lorrenia.quasato.comment.input.model.NameHolder;
import com.lorrenia.quasato.comment.input.model.ShareInfo;
import com.lorrenia.quasato.comment.input.model.ShareLinkInfo;
import com.lorrenia.quasato.comment.input.model.TextHolder;
import com.lorrenia.quasato.event.PageSpec;
import com.lorrenia.quasato.event.TabSpec;
import com.lorrenia.quasato.growth.purse.RewardTaskManager;
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.model.UserModel;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

public class InputPresenter implements InputContract.Presenter {

    private static final String TAG = InputPresenter.class.getSimpleName();

    private CompositeDisposable disposables;
    private InputContract.View2 view;
    private ApiClient api;
    /**
     * Set while fetchCurrentUser is in flight in loginThenSend so that repeated sends do not start
     * a second fetch; each of that fetch's three outcome callbacks clears it.
     */
    private boolean loginRequesting;
    //待回复的评论相关信息
    private boolean isReply;
    /**
     * 0 routes through targetId and the tweet endpoints, 1 through pictureId and the picture
     * endpoint; any other value makes sending, saving and restoring drafts do nothing.
     */
    private int inputType = 0;
    /**
     * Id of the tweet being commented on, set by setTargetTweet or a TextHolder event; also the
     * draft key for plain comments of type 0.
     */
    private String targetId;
    /**
     * Id of the comment being replied to; when non-empty during a reply it becomes the draft key
     * in place of targetId or pictureId. resetInput sets it to the empty string.
     */
    private String replyId;
    /**
     * replyToId and replyUserName go into the reply beans and requests along with replyId, and
     * each must be non-empty for a reply to be sent.
     */
    private String replyToId;
    private String replyUserName;
    private String pictureId;
    /**
     * Tracking data attached to tweet comment logs; it is only replaced when setTargetTweet
     * switches to a different tweet.
     */
    private TweetTrendLogBean trendLog;
    //输入缓存
    private final Map<String, CharSequence> inputCache = new HashMap<>();

    /**
     * Sent as sm_id in the tweet post_comment event; set together with trendLog in setTargetTweet.
     */
    private String smId;

    /**
     * A TextHolder event switches to a plain comment on the tweet whose id is its text: reply
     * fields are cleared but drafts are kept (resetInput(false)), and the default hint is shown.
     */
    private Disposable commentSubscription = CacheManager.getInstance().observe(TextHolder.class)
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(new Consumer<TextHolder>() {

                @Override
                public void accept(TextHolder textHolder) throws Exception {
                    if (textHolder != null) {
                        resetInput(false);
                        targetId = textHolder.getText();
                        // The hint is the template formatted with an empty argument, followed by
                        // the stage name from UserManager passed through wrapIfRtlStart.
                        String hint = ResourceUtils.getFormattedString(R.string.detail_input_hint_username, "")
                                + ResourceUtils.wrapIfRtlStart(UserManager.getInstance().getStageName());
                        view.showHint(hint);
                    }
                }
            });
    /**
     * Same as the TextHolder subscription but for pictures: the NameHolder's name becomes
     * pictureId.
     */
    private Disposable pictureSubscription = CacheManager.getInstance().observe(NameHolder.class)
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(new Consumer<NameHolder>() {

                @Override
                public void accept(NameHolder textHolder) throws Exception {
                    if (textHolder != null) {
                        resetInput(false);
                        pictureId = textHolder.getName();
                        String hint = ResourceUtils.getFormattedString(R.string.detail_input_hint_username, "")
                                + ResourceUtils.wrapIfRtlStart(UserManager.getInstance().getStageName());
                        view.showHint(hint);
                    }
                }
            });

    /**
     * A ShareLinkInfo event turns the box into a reply on a tweet comment, and is ignored unless
     * isComplete() holds. Unlike the plain-comment subscriptions it does not call resetInput, so
     * drafts stay and the fields below are simply overwritten.
     */
    private Disposable replySubscription = CacheManager.getInstance().observe(ShareLinkInfo.class)
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(new Consumer<ShareLinkInfo>() {

                @Override
                public void accept(ShareLinkInfo shareLinkInfo) throws Exception {
                    if (shareLinkInfo != null && shareLinkInfo.isComplete()) {
                        isReply = true;
                        // Field mapping: title fills targetId, link fills replyId, cover fills
                        // replyToId and summary fills replyUserName, which also goes into the
                        // hint.
                        targetId = shareLinkInfo.getTitle();
                        replyId = shareLinkInfo.getLink();
                        replyToId = shareLinkInfo.getCover();
                        replyUserName = shareLinkInfo.getSummary();
                        String replyHint = ResourceUtils.getFormattedString(R.string.comment_reply_hint_template,
                                replyUserName);
                        view.showHint(replyHint);
                    }
                }
            });
    /**
     * Picture counterpart of the ShareLinkInfo subscription: a complete ShareInfo sets pictureId
     * from its title and fills the same reply fields.
     */
    private Disposable pictureReplySubscription = CacheManager.getInstance().observe(ShareInfo.class)
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(new Consumer<ShareInfo>() {

                @Override
                public void accept(ShareInfo shareLinkInfo) throws Exception {
                    if (shareLinkInfo != null && shareLinkInfo.isComplete()) {
                        isReply = true;
                        pictureId = shareLinkInfo.getTitle();
                        replyId = shareLinkInfo.getLink();
                        replyToId = shareLinkInfo.getCover();
                        replyUserName = shareLinkInfo.getSummary();
                        String replyHint = ResourceUtils.getFormattedString(R.string.comment_reply_hint_template,
                                replyUserName);
                        view.showHint(replyHint);
                    }
                }
            });

    /**
     * type selects tweet (0) or picture (1) behaviour; the ApiClient comes from the application
     * component.
     */
    public InputPresenter(InputContract.View2 view, int type) {
        this.view = view;
        inputType = type;
        api = QuasaToApplication.getAppComponent().getApiService();
        disposables = new CompositeDisposable();
    }

    @Override
    public void start4() {

    }

    @Override
    public void destroy() {
        disposables.dispose();
        commentSubscription.dispose();
        replySubscription.dispose();
        pictureSubscription.dispose();
        pictureReplySubscription.dispose();
    }

    @Override
    public void setHint(String inputText) {
        if (!NetworkUtils.isNetworkConnected(QuasaToApplication.getAppContext())) {
            view.showError(ResourceUtils.getString3(R.string.no_network_toast));
            return;
        }

        // Without a current user the text is handed to loginThenSend, which fetches the user and
        // calls back into this method, so the network and user checks run again.
        if (UserManager.getInstance().getCurrentUser() == null) {
            loginThenSend(inputText);
            return;
        }
        if (isReply) {
            sendReply(inputText);
        } else {
            sendComment(inputText);
        }
    }


    @Override
    public void clearContent() {
        CharSequence inputText = view.getInputContent();
        if (inputType == 0) {
            if (!TextUtils.isEmpty(inputText)) {
                String key = isReply && !TextUtils.isEmpty(replyId) ? replyId : targetId;
                inputCache.put(key, inputText);
            }
        } else if (inputType == 1) {
            if (!TextUtils.isEmpty(inputText)) {
                String key = isReply && !TextUtils.isEmpty(replyId) ? replyId : pictureId;
                inputCache.put(key, inputText);
            }
        }

    }

    @Override
    public CharSequence getContent() {
        CharSequence inputText = null;
        if (inputType == 0) {
            String key = isReply && !TextUtils.isEmpty(replyId) ? replyId : targetId;
            inputText = inputCache.get(key);
        } else if (inputType == 1) {
            String key = isReply && !TextUtils.isEmpty(replyId) ? replyId : pictureId;
            inputText = inputCache.get(key);
        }
        return inputText;
    }


    private void sendComment(String inputText) {
        if (inputType == 0) {
            postComment(inputText);
        } else if (inputType == 1) {
            sendPictureComment(inputText);
        }
    }

    /**
     * Posts a top-level picture comment. The other three post methods follow the same steps: check
     * the ids, require a user, build a local bean, show it via insertLocalComment, then call the
     * API and reset the input.
     */
    private void sendPictureComment(String inputText) {
        if (TextUtils.isEmpty(pictureId)) {
            view.showError(ResourceUtils.getString3(R.string.post_comment_failed));
            return;
        }
        UserModel user = UserManager.getInstance().getCurrentUser();
        if (user == null)
            return;
        // The timestamp is in whole seconds, because integer division drops the remainder: 5123 ms
        // becomes 5.
        final CommentItemBean commentItemBean = CommentItemBean.assemblePictureCommonBean(pictureId,
                System.currentTimeMillis() / 1000, inputText, user.userID, user.stageName,
                user.avatar);
        // The fake id is kept so that the server's bean can be tagged with it in onSuccess, which
        // lets UPDATE_FAKE listeners match it to the locally inserted copy.
        final long fakeId = commentItemBean.getFakeId();
        insertLocalComment(commentItemBean);
        ApiObserver<CommentItemBean> observer = new ApiObserver<CommentItemBean>() {

            @Override
            public void onSuccess(CommentItemBean o) {
                o.setFakeId(fakeId);
                //通知评论已更新
                CacheManager.getInstance().emit(new CommentOperation(CommentOperation.OperationType.UPDATE_FAKE, o));
                // pictureId is read when the response arrives, not when the request was made;
                // PageSpec passes the new comment id and that picture id to its listeners.
                if (pictureId != null) {
                    PageSpec spec = new PageSpec(o.getCommentId(), pictureId, 1);
                    CacheManager.getInstance().emit(spec);
                }

                view.onCommentPosted();
                AppsFlyerLib.getInstance().trackEvent(App.INSTANCE, "Comment", null);
                // The image logger takes no trend log, unlike the tweet paths.
                CommentLogger.logImagePostResult("add", true);
            }


            @Override
            public void onDestroy2() {
                // Routed into showError with code -1 and a network error text, so this case also
                // emits RETRY and logs a failure.
                showError(-1, ResourceUtils.getString3(R.string.network_error_toast));
            }

            @Override
            public void onFinish() {

            }


            @Override
            public void showError(int code, String message) {
                view.showError(message);
                // The RETRY operation refers to the same local bean that was inserted earlier and
                // carries the error message as its extra.
                retryComment(commentItemBean, message);
                CommentLogger.logImagePostResult("add", false);
            }

        };
        // This is the same endpoint that postPictureReply uses, where replyId sits in this
        // position; here the literal "0" takes its place.
        api.postPictureComment(pictureId, inputText, "0", observer);
        // Kept in disposables so that destroy disposes the pending request.
        disposables.add(observer.getDisposable());
        // Runs right after the request is issued, not after the response: the reply fields and
        // every draft are cleared, including the draft for this text.
        resetInput(true);
    }

    /**
     * Tweet counterpart of sendPictureComment. It posts to targetId and, on success, also logs to
     * EventLogger and reports a reward task.
     */
    private void postComment(String inputText) {
        if (TextUtils.isEmpty(targetId)) {
            view.showError(ResourceUtils.getString3(R.string.post_comment_failed));
            return;
        }
        UserModel user = UserManager.getInstance().getCurrentUser();
        if (user == null)
            return;
        final CommentItemBean commentItemBean = CommentItemBean.assembleCommonBean(targetId,
                System.currentTimeMillis() / 1000, inputText, user.userID, user.stageName,
                user.avatar);
        final long fakeId = commentItemBean.getFakeId();
        insertLocalComment(commentItemBean);
        ApiObserver<CommentItemBean> observer = new ApiObserver<CommentItemBean>() {

            @Override
            public void onSuccess(CommentItemBean o) {
                o.setFakeId(fakeId);
                //通知评论已更新
                CacheManager.getInstance().emit(new CommentOperation(CommentOperation.OperationType.UPDATE_FAKE, o));
                // TabSpec is emitted only for plain tweet comments, carrying the new comment id
                // and the targetId that is current at response time.
                if (targetId != null) {
                    TabSpec spec = new TabSpec(o.getCommentId(), targetId, 1);
                    CacheManager.getInstance().emit(spec);
                }

                view.onCommentPosted();
                AppsFlyerLib.getInstance().trackEvent(App.INSTANCE, "Comment", null);
                CommentLogger.logPlayPostResult("add", true, trendLog);
                // Only plain tweet comments report this reward event; replies and picture comments
                // do not.
                RewardTaskManager.INSTANCE.postCommentOnceEvent();
            }

            @Override
            public void onFinish() {
                // Builds the post_comment event from sm_id, the record container type, the trend
                // log parameters, is_add 1 and a success or failed result.
                HashMap<String, Object> data = new HashMap<>();
                data.put("sm_id", smId);
                data.put("container_type", "record");
                // onFinish logs success or failure based on isSuccess, not on whether onNext
                // ran.
                TweetTrendLogBean.CREATOR.toParams(data, trendLog);
                data.put("is_add", 1);
                if (isSuccess()) {
                    data.put("result", "success");
                } else {
                    data.put("result", "failed");
                }
                EventLogger.getInstance().logEvent("playdetail:comments", "post_comment", "add", data);
            }

            @Override
            public void onDestroy2() {
                showError(-1, ResourceUtils.getString3(R.string.network_error_toast));
            }

            @Override
            public void showError(int code, String message) {
                view.showError(message);
                retryComment(commentItemBean, message);
                CommentLogger.logPlayPostResult("add", false, trendLog);
            }

        };
        api.postComment(targetId, inputText, observer);
        disposables.add(observer.getDisposable());
        resetInput(true);
    }

    private void sendReply(String inputText) {
        if (inputType == 0) {
            postReply(inputText);
        } else if (inputType == 1) {
            postPictureReply(inputText);
        }

    }

    /**
     * Requires the picture and all three reply fields. After a send, resetInput clears isReply, so
     * the next send is a plain comment unless another reply event arrives.
     */
    private void postPictureReply(final String inputText) {
        if (TextUtils.isEmpty(pictureId)
                || TextUtils.isEmpty(replyId)
                || TextUtils.isEmpty(replyToId)
                || TextUtils.isEmpty(replyUserName)) {
            view.showError(ResourceUtils.getString3(R.string.post_comment_failed));
            return;
        }
        UserModel user = UserManager.getInstance().getCurrentUser();
        if (user == null)
            return;
        final CommentItemBean commentItemBean = CommentItemBean.assemblePictureReplyBean(pictureId,
                System.currentTimeMillis() / 1000, inputText, user.userID, user.stageName,
                user.avatar, replyToId, replyUserName);
        final long fakeId = commentItemBean.getFakeId();
        insertLocalComment(commentItemBean);
        ApiObserver<CommentItemBean> observer = new ApiObserver<CommentItemBean>() {

            @Override
            public void onSuccess(CommentItemBean o) {
                o.setFakeId(fakeId);
                //通知评论已更新
                CacheManager.getInstance().emit(new CommentOperation(CommentOperation.OperationType.UPDATE_FAKE, o));

                // Unlike top-level comments, replies emit no PageSpec or TabSpec.
                view.onCommentPosted();
                AppsFlyerLib.getInstance().trackEvent(App.INSTANCE, "Comment", null);
                CommentLogger.logImagePostResult("reply", true);
            }

            @Override
            public void onDestroy2() {
                showError(-1, ResourceUtils.getString3(R.string.network_error_toast));
            }

            @Override
            public void onFinish() {

            }


            @Override
            public void showError(int code, String message) {
                view.showError(message);
                retryComment(commentItemBean, message);
                CommentLogger.logImagePostResult("reply", false);
            }

        };
        api.postPictureComment(pictureId, inputText, replyId, observer);
        disposables.add(observer.getDisposable());
        resetInput(true);
    }

    /**
     * Tweet reply: the same checks as postPictureReply but against targetId, sent through
     * replyComment with both replyToId and replyId.
     */
    private void postReply(final String inputText) {
        if (TextUtils.isEmpty(targetId)
                || TextUtils.isEmpty(replyId)
                || TextUtils.isEmpty(replyToId)
                || TextUtils.isEmpty(replyUserName)) {
            view.showError(ResourceUtils.getString3(R.string.post_comment_failed));
            return;
        }
        UserModel user = UserManager.getInstance().getCurrentUser();
        if (user == null)
            return;
        final CommentItemBean commentItemBean = CommentItemBean.assembleReplyBean(targetId,
                System.currentTimeMillis() / 1000, inputText, user.userID, user.stageName,
                user.avatar, replyToId, replyUserName);
        final long fakeId = commentItemBean.getFakeId();
        insertLocalComment(commentItemBean);
        ApiObserver<CommentItemBean> observer = new ApiObserver<CommentItemBean>() {

            @Override
            public void onSuccess(CommentItemBean o) {
                o.setFakeId(fakeId);
                //通知评论已更新
                CacheManager.getInstance().emit(new CommentOperation(CommentOperation.OperationType.UPDATE_FAKE, o));

                view.onCommentPosted();
                AppsFlyerLib.getInstance().trackEvent(App.INSTANCE, "Comment", null);
                CommentLogger.logPlayPostResult("reply", true, trendLog);
            }

            @Override
            public void onFinish() {
                // Logs the same event name and "add" action as postComment's onFinish, but with
                // is_add 0 and no container_type.
                HashMap<String, Object> data = new HashMap<>();
                data.put("sm_id", smId);
                TweetTrendLogBean.CREATOR.toParams(data, trendLog);
                data.put("is_add", 0);
                if (isSuccess()) {
                    data.put("result", "success");
                } else {
                    data.put("result", "failed");
                }
                EventLogger.getInstance().logEvent("playdetail:comments", "post_comment", "add", data);
            }

            @Override
            public void onDestroy2() {
                showError(-1, ResourceUtils.getString3(R.string.network_error_toast));
            }


            @Override
            public void showError(int code, String message) {
                view.showError(message);
                retryComment(commentItemBean, message);
                CommentLogger.logPlayPostResult("reply", false, trendLog);
            }

        };
        api.replyComment(targetId, replyToId, replyId, inputText, observer);
        disposables.add(observer.getDisposable());
        resetInput(true);
    }

    /**
     * Hides the input and shows loading before the request is made; a null bean still gets both of
     * those steps but emits no INSERT.
     */
    private void insertLocalComment(CommentItemBean itemBean) {
        view.hideInput();
        view.showLoading();
        // 将发布的评论先本地显示
        if (itemBean != null) {
            CacheManager.getInstance().emit(new CommentOperation(CommentOperation.OperationType.INSERT, itemBean));
        }
    }

    private void retryComment(CommentItemBean itemBean, String extra) {
        CommentOperation operation = new CommentOperation(CommentOperation.OperationType.RETRY, itemBean);
        operation.setExtra(extra);
        CacheManager.getInstance().emit(operation);
    }

    /**
     * Leaves targetId and pictureId unchanged. Reply fields become empty strings rather than null,
     * and the TextUtils.isEmpty checks treat both the same way. shouldClean also drops every
     * draft.
     */
    private void resetInput(boolean shouldClean) {
        replyId = "";
        replyToId = "";
        replyUserName = "";
        isReply = false;
        if (shouldClean) {
            inputCache.clear();
        }
    }


    /**
     * Only one user fetch runs at a time: a send made while a fetch is pending returns at once,
     * and its text is not queued.
     */
    private void loginThenSend(final String inputText) {
        if (loginRequesting) {
            return;
        }
        loginRequesting = true;
        UserManager.getInstance().fetchCurrentUser().subscribe(new ApiObserver<UserModel>() {
            @Override
            public void onSuccess(UserModel o) {
                loginRequesting = false;
                // Re-enters setHint, so the network and user checks run again with the fetched
                // user in place.
                setHint(inputText);
            }

            @Override
            public void onDestroy2() {
                loginRequesting = false;
                view.showError(ResourceUtils.getString3(R.string.network_error_toast));
            }

            @Override
            public void onFinish() {

            }



            @Override
            public void showError(int code, String msg) {
                loginRequesting = false;
                view.showError(msg);
            }


        });
    }


    /**
     * Acts only on a new tweet id. With targetId "t1", calling it again with "t1" keeps the old
     * trendLog, smId and drafts, while "t2" replaces all three and clears drafts and reply state.
     */
    public void setTargetTweet(String tweetId, TweetTrendLogBean trendLogBean, String strMId) {
        if (TextUtils.isEmpty(targetId) || !targetId.equals(tweetId)) {
            targetId = tweetId;
            trendLog = trendLogBean;
            smId = strMId;
            resetInput(true);
        }
    }

    /**
     * Same rule for pictures: an unchanged id keeps drafts and reply state, and a different id
     * resets both.
     */
    public void setPictureId(String id) {
        if (TextUtils.isEmpty(pictureId) || !pictureId.equals(id)) {
            pictureId = id;
            resetInput(true);
        }
    }
}
