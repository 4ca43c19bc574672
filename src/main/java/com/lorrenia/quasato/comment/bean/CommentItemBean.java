/*
 * Holds one comment, either received through Gson or built locally, and lazily caches a styled
 * rendering of its text. The static assemble factories stamp each local bean with a positive fake
 * id from a shared counter, which lets isFake and needResend tell those beans apart from beans
 * made by the no-arg constructor, whose fakeId stays -1. merge copies another bean's fields,
 * including its fakeId, over this object in place. One of the two buildCommentContent overloads
 * builds the styled text once, and getCommentContent then returns it.
 */
package com.lorrenia.quasato.comment.bean;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.view.hashtag.HashTagHelper;
import com.lorrenia.quasato.message.case_.MessageHelper;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.model.UserModel;

public class CommentItemBean {
    /**
     * Shared by all instances and advanced only by createFakeId, so the first local comment gets
     * 1, the next 2, and so on within the process.
     */
    private static long sFakeIdIndex = 0;
    private static final String PLACE_HOLDER_REPLIED_USER = "@replied_user@";
    private static final String PLACE_HOLDER_COMMENT_CONTENT = "comment_content";

    @SerializedName("comment_id")
    private String commentId;
    @SerializedName("recording_id")
    private String recordingId;
    @SerializedName("image_id")
    private String pictureId;
    @SerializedName("user_id")
    private String userId;
    private String comment;
    @SerializedName("num_likes")
    private int likeCount;
    @SerializedName("create_time")
    private long createTime;
    @SerializedName("is_liked")
    private boolean isLiked;
    private String errorMessage;
    @SerializedName("user")
    private UserModel user;
    @SerializedName("reply_user")
    private UserModel replyUser;
    private boolean isCommentExpanded;
    @SerializedName("is_hot")
    private boolean isHot;

    /**
     * 本地保存的评论内容，包含一些点击事件
     */
    private SpannableStringBuilder localCommentContentBuilder;

    /**
     * The value -1 marks a bean not made by the assemble factories; any other value is a local
     * fake id.
     */
    private long fakeId = -1;
    private boolean isNeedResend = false;

    public CommentItemBean() {

        isCommentExpanded = false;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getRecordingId() {
        return recordingId;
    }

    public void setRecordingId(String recordingId) {
        this.recordingId = recordingId;
    }

    public String getPictureId() {
        return pictureId;
    }

    public void setPictureId(String pictureId) {
        this.pictureId = pictureId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Clamps a negative stored count to 0 and writes it back, because Gson sets the field directly
     * without the setter's check; for example, -2 from JSON reads as 0.
     */
    public int getLikeCount() {
        if (likeCount < 0) {
            likeCount = 0;
        }
        return likeCount;
    }

    /**
     * Negative input is stored as 0, so this setter never leaves the count below 0.
     */
    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount >= 0 ? likeCount : 0;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public boolean isLiked() {
        return isLiked;
    }

    public void setLiked(boolean liked) {
        isLiked = liked;
    }

    public UserModel getUser() {
        return user;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }

    public UserModel getReplyUser() {
        return replyUser;
    }

    public void setReplyUser(UserModel replyUser) {
        this.replyUser = replyUser;
    }

    public boolean isCommentExpanded() {
        return isCommentExpanded;
    }

    public void setCommentExpanded(boolean commentExpanded) {
        isCommentExpanded = commentExpanded;
    }

    public boolean isHot() {
        return isHot;
    }

    public void setHot(boolean isHot) {
        this.isHot = isHot;
    }

    /**
     * True until one of the buildCommentContent overloads has cached a builder.
     */
    public boolean isNeedBuildCommentContent() {
        return localCommentContentBuilder == null;
    }

    public SpannableStringBuilder getCommentContent() {
        return localCommentContentBuilder;
    }

    /**
     * Builds the cached text at most once. A null or empty comment yields an empty builder;
     * otherwise HashTagHelper styles the tags. Any later call, to either overload, returns early.
     */
    public void buildCommentContent(Context context) {
        if (localCommentContentBuilder != null) {
            return;
        }

        if (TextUtils.isEmpty(this.comment)) {
            localCommentContentBuilder = new SpannableStringBuilder();
        } else {
            localCommentContentBuilder = HashTagHelper.buildTagText(this.comment, context);
        }
    }

    /**
     * Renders a reply from the formatted template. The first placeholder is replaced by @ plus the
     * reply user's stage name, in bold with the given click span and name color. The second
     * placeholder is then replaced by the hashtag-styled comment. replyUser must be non-null
     * because its stageName is read.
     */
    public void buildCommentContent(Context context, ClickableSpan onclickSpan) {
        if (localCommentContentBuilder != null) {
            return;
        }

        if (TextUtils.isEmpty(this.comment)) {
            localCommentContentBuilder = new SpannableStringBuilder();
        }
        localCommentContentBuilder = MessageHelper.highlightText(ResourceUtils.getFormattedString(R.string.comment_template_reply, PLACE_HOLDER_REPLIED_USER, PLACE_HOLDER_COMMENT_CONTENT),
                PLACE_HOLDER_REPLIED_USER,
                "@" + replyUser.stageName,
                Typeface.BOLD,
                -1,
                onclickSpan,
                R.color.comment_item_name
        );

        // Works on the output of the highlight step, so the @name span is kept while the content
        // marker is swapped for the tag text.
        localCommentContentBuilder = StringUtils.replaceText(localCommentContentBuilder,
                PLACE_HOLDER_COMMENT_CONTENT,
                HashTagHelper.buildTagText(this.comment, context),
                0,
                -1,
                null,
                -1
        );

    }

    /**
     * Pre-increments from 0, so ids start at 1 and never equal the -1 sentinel.
     */
    private static long createFakeId() {
        return ++sFakeIdIndex;
    }

    public boolean isFake() {
        return fakeId != -1;
    }

    public long getFakeId() {
        return fakeId;
    }

    public void setFakeId(long fakeId) {
        this.fakeId = fakeId;
    }

    /**
     * True only when the bean is flagged and still fake. Once merge copies in a fakeId of -1, this
     * returns false even if the flag stays set.
     */
    public boolean needResend() {
        return isNeedResend && isFake();
    }

    public void setNeedResend(boolean needResend) {
        isNeedResend = needResend;
    }

    /**
     * Overwrites the scalar fields with the other bean's values, including nulls. User fields are
     * copied into the existing UserModel objects rather than swapping references, so any holder of
     * this.user sees the change. A null argument does nothing, and a null user or reply user on
     * the other bean leaves this bean's one untouched. isHot, errorMessage, isCommentExpanded,
     * isNeedResend and the cached styled text are not changed.
     */
    public void merge(CommentItemBean item) {
        if (item == null) {
            return;
        }

        this.commentId = item.getCommentId();
        this.recordingId = item.getRecordingId();
        this.pictureId = item.getPictureId();
        this.userId = item.getUserId();
        this.comment = item.getComment();
        // Reads through the getter, so a negative count on the other bean arrives here as 0.
        this.likeCount = item.getLikeCount();
        this.createTime = item.getCreateTime();
        this.isLiked = item.isLiked();

        if (item.getUser() != null) {
            UserModel otherUser = item.getUser();
            if (this.user == null) {
                this.user = new UserModel();
            }
            this.user.userID = otherUser.userID;
            this.user.stageName = otherUser.stageName;
            this.user.avatar = otherUser.avatar;
            this.user.verifiedInfo = otherUser.verifiedInfo;
        }
        if (item.getReplyUser() != null) {
            UserModel otherUser = item.getReplyUser();
            if (this.replyUser == null) {
                this.replyUser = new UserModel();
            }
            this.replyUser.userID = otherUser.userID;
            this.replyUser.stageName = otherUser.stageName;
            this.replyUser.avatar = otherUser.avatar;
        }
        this.fakeId = item.getFakeId();

    }


    /**
     * Builds a local fake comment on a recording. Its author model mixes the passed id, name and
     * avatar with the badges of the signed-in user.
     */
    public static CommentItemBean assembleCommonBean(String recordingId, long createTime, String comment, String userId, String stageName, String avatar) {
        CommentItemBean commentItemBean = assemble(recordingId, createTime, comment, userId);
        commentItemBean.setUser(assembleUserModel(userId, stageName, avatar));
        return commentItemBean;
    }


    /**
     * Same as assembleCommonBean, but sets an image id instead of a recording id.
     */
    public static CommentItemBean assemblePictureCommonBean(String imageId, long createTime, String comment, String userId, String stageName, String avatar) {
        CommentItemBean commentItemBean = assemblePicture(imageId, createTime, comment, userId);
        commentItemBean.setUser(assembleUserModel(userId, stageName, avatar));
        return commentItemBean;
    }

    /**
     * Builds a local fake reply. The reply user gets only an id and a stage name, and the reply
     * overload of buildCommentContent reads that stage name.
     */
    public static CommentItemBean assembleReplyBean(String recordingId, long createTime, String comment, String userId, String stageName, String avatar, String replyUserId, String replyStageName) {
        CommentItemBean commentItemBean = assemble(recordingId, createTime, comment, userId);
        commentItemBean.setUser(assembleUserModel(userId, stageName, avatar));
        commentItemBean.setReplyUser(assembleReplyUserModel(replyUserId, replyStageName));
        return commentItemBean;
    }

    public static CommentItemBean assemblePictureReplyBean(String imageId, long createTime, String comment, String userId, String stageName, String avatar, String replyUserId, String replyStageName) {
        CommentItemBean commentItemBean = assemblePicture(imageId, createTime, comment, userId);
        commentItemBean.setUser(assembleUserModel(userId, stageName, avatar));
        commentItemBean.setReplyUser(assembleReplyUserModel(replyUserId, replyStageName));
        return commentItemBean;
    }

    /**
     * Each local bean gets a fresh fake id here, so every factory result counts as fake until it
     * is merged.
     */
    private static CommentItemBean assemble(String recordingId, long createTime, String comment, String userId) {
        CommentItemBean commentItemBean = new CommentItemBean();
        commentItemBean.setFakeId(createFakeId());
        commentItemBean.setRecordingId(recordingId);
        commentItemBean.setComment(comment);
        commentItemBean.setUserId(userId);
        commentItemBean.setCreateTime(createTime);
        return commentItemBean;
    }

    private static CommentItemBean assemblePicture(String imageId, long createTime, String comment, String userId) {
        CommentItemBean commentItemBean = new CommentItemBean();
        commentItemBean.setFakeId(createFakeId());
        commentItemBean.setPictureId(imageId);
        commentItemBean.setComment(comment);
        commentItemBean.setUserId(userId);
        commentItemBean.setCreateTime(createTime);
        return commentItemBean;
    }

    /**
     * Copies verification, VIP, noble, name color, pendant and family data from the current user.
     * With no signed-in user, verifiedInfo is null, vipLevel is 0 and isVip is false; with
     * vipLevel 3, isVip becomes true.
     */
    private static UserModel assembleUserModel(String userId, String stageName, String avatar) {
        UserModel currentUser = UserManager.INSTANCE.getCurrentUser();
        UserModel userModel = new UserModel();
        userModel.userID = userId;
        userModel.stageName = stageName;
        userModel.avatar = avatar;
        userModel.verifiedInfo = currentUser != null ? currentUser.verifiedInfo : null;
        userModel.vipLevel = currentUser != null ? currentUser.vipLevel : 0;
        userModel.isVip = userModel.vipLevel > 0;

        if (currentUser != null) {
            userModel.nobleUserModel = currentUser.nobleUserModel;
            userModel.isNoble = currentUser.isNoble;
            userModel.isNobleVisiable = currentUser.isNobleVisiable;
            userModel.userNameColorModel = currentUser.userNameColorModel;
            userModel.portraitPendantInfo = currentUser.portraitPendantInfo;
            userModel.family = currentUser.family;
        }
        return userModel;
    }

    private static UserModel assembleReplyUserModel(String user_id, String stage_name) {
        UserModel userModel = new UserModel();
        userModel.userID = user_id;
        userModel.stageName = stage_name;
        return userModel;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
