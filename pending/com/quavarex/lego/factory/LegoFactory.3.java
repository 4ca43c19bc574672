package com.quavarex.lego.factory;

import com.lorrenia.quasato.chat.post.ChatPostComponent;
import com.lorrenia.quasato.contentclassify.category.ui.component.CreateEntranceComponent;
import com.lorrenia.quasato.contentclassify.category.ui.component.TagDetailComponent;
import com.lorrenia.quasato.contentclassify.topic.rank.TopicRankComponent;
import com.lorrenia.quasato.contentclassify.topic.search.component.TopicCategoryComponent;
import com.lorrenia.quasato.contentclassify.topic.search.component.TopicSearchComponent;
import com.lorrenia.quasato.detail.exhibit.AudioExhibitBinder;
import com.lorrenia.quasato.detail.exhibit.CommentBinder;
import com.lorrenia.quasato.detail.exhibit.CommentTitleBinder;
import com.lorrenia.quasato.detail.exhibit.EmptyBinder;
import com.lorrenia.quasato.detail.exhibit.RepostDelegate;
import com.lorrenia.quasato.detail.exhibit.TopicItemBinder;
import com.lorrenia.quasato.detail.exhibit.TweetExhibitBinder;
import com.lorrenia.quasato.guide.component.GuideFeedComponent;
import com.lorrenia.quasato.hastagvideo.model.HashtagSummaryViewModel;
import com.lorrenia.quasato.lofter.composer.state.ComposerStateBinder;
import com.lorrenia.quasato.lofter.post.sticker.StickerComponent;
import com.lorrenia.quasato.magicad.AdCompactComponent;
import com.lorrenia.quasato.magicad.AdComponent;
import com.lorrenia.quasato.magicad.AdPlayDetailComponent;
import com.lorrenia.quasato.message.component.TitleComponent;
import com.lorrenia.quasato.message.component.family.FamilyApplicationComponent;
import com.lorrenia.quasato.message.model.GeneralMessageModel;
import com.lorrenia.quasato.message.model.base.BaseModel;
import com.lorrenia.quasato.message.model.base.BaseTweetImageMessageModel;
import com.lorrenia.quasato.message.model.base.BaseTweetMessageModel;
import com.lorrenia.quasato.message.model.base.CommentTemplateMessageModel;
import com.lorrenia.quasato.message.model.base.ImageModel;
import com.lorrenia.quasato.message.model.base.MultiUserTemplateMessageModel;
import com.lorrenia.quasato.message.model.base.VocalTemplateMessageModel;
import com.lorrenia.quasato.message.model.follow.AskFollowerVotesModel;
import com.lorrenia.quasato.message.model.follow.AskVotesAgainModel;
import com.lorrenia.quasato.message.model.follow.EnterBestSoloModel;
import com.lorrenia.quasato.message.model.follow.EnterGiftRankingModel;
import com.lorrenia.quasato.message.model.follow.EnterShareRankingModel;
import com.lorrenia.quasato.message.model.follow.EnterStarRankingModel;
import com.lorrenia.quasato.message.model.follow.FollowUserModel;
import com.lorrenia.quasato.message.model.follow.LikeRecordImageModel;
import com.lorrenia.quasato.message.model.follow.LikeRecordMultiImageModel;
import com.lorrenia.quasato.message.model.follow.MultiGiftModel;
import com.lorrenia.quasato.message.model.follow.NewRecordModel;
import com.lorrenia.quasato.message.model.follow.PostCollaborationModel;
import com.lorrenia.quasato.message.model.follow.PostRecordCommentModel;
import com.lorrenia.quasato.message.model.follow.PraiseRecordCommentModel;
import com.lorrenia.quasato.message.model.follow.ReplyCommentAggregationModel;
import com.lorrenia.quasato.message.model.follow.ReplyRecordCommentModel;
import com.lorrenia.quasato.message.model.follow.RepostRecordModel;
import com.lorrenia.quasato.message.model.follow.SingleGiftModel;
import com.lorrenia.quasato.message.model.follow.StarCollabModel;
import com.lorrenia.quasato.message.model.me.AskVoterProgressModel;
import com.lorrenia.quasato.message.model.me.AskVoterStartModel;
import com.lorrenia.quasato.message.model.me.CommentPraisedModel;
import com.lorrenia.quasato.message.model.me.CommentRepliedModel;
import com.lorrenia.quasato.message.model.me.FriendShareRecordingModel;
import com.lorrenia.quasato.message.model.me.InvitedCollaborationModel;
import com.lorrenia.quasato.message.model.me.MentionedByFriendModel;
import com.lorrenia.quasato.message.model.me.MultiFollowAggregationModel;
import com.lorrenia.quasato.message.model.me.NewFansModel;
import com.lorrenia.quasato.message.model.me.NewLikeModel;
import com.lorrenia.quasato.message.model.me.ReceiveGiftAggregationModel;
import com.lorrenia.quasato.message.model.me.ReceiveGiftModel;
import com.lorrenia.quasato.message.model.me.RecommendFacebookModel;
import com.lorrenia.quasato.message.model.me.RecommendFollowModel;
import com.lorrenia.quasato.message.model.me.RecommendPymkModel;
import com.lorrenia.quasato.message.model.me.RecordingCommentedModel;
import com.lorrenia.quasato.message.model.me.RecordingSharedModel;
import com.lorrenia.quasato.message.model.me.RelivePushModel;
import com.lorrenia.quasato.message.model.me.ReliveShareModel;
import com.lorrenia.quasato.message.model.me.SingleFollowAggregationModel;
import com.lorrenia.quasato.message.model.me.UserJoinCollaborationModel;
import com.lorrenia.quasato.message.model.rank.RecordingOnTheListModel;
import com.lorrenia.quasato.message.model.system.FreeGiftModel;
import com.lorrenia.quasato.message.model.system.SongOnTrendingModel;
import com.lorrenia.quasato.message.model.system.SystemCommonModel;
import com.lorrenia.quasato.message.model.system.SystemEnterBestSoloModel;
import com.lorrenia.quasato.message.model.system.SystemEnterGiftRankingModel;
import com.lorrenia.quasato.message.model.system.SystemEnterShareRankingModel;
import com.lorrenia.quasato.message.model.system.SystemEnterSongTopModel;
import com.lorrenia.quasato.message.model.system.SystemEnterStarRankingModel;
import com.lorrenia.quasato.message.model.top.MessageKtvModel;
import com.lorrenia.quasato.message.model.top.MessageLiveModel;
import com.lorrenia.quasato.message.model.visitor.VisitorHeadModel;
import com.lorrenia.quasato.playdetail.component.PlayDetailCardBinder;
import com.lorrenia.quasato.playdetail.component.PlayDetailItemBinder;
import com.lorrenia.quasato.playmanager.ui.model.PlayListItemViewModel;
import com.lorrenia.quasato.profile.RecommendItemDelegate;
import com.lorrenia.quasato.profile.blocklist.BlockListComponent;
import com.lorrenia.quasato.profile.rank.UserRankRecordingAdapter;
import com.lorrenia.quasato.publish.edit.location.HideLocationComponent;
import com.lorrenia.quasato.publish.edit.location.LocationComponent;
import com.lorrenia.quasato.share.ShareItemComponent;
import com.lorrenia.quasato.share.ShareTargetComponent;
import com.lorrenia.quasato.share.component.CheckableFriendComponent;
import com.lorrenia.quasato.share.component.ShareCellComponent;
import com.lorrenia.quasato.share.component.sticky.StickyComponent;
import com.lorrenia.quasato.share.ui.ShareActionAdapter;
import com.lorrenia.quasato.sing.adapter.ArtistGroupDelegate;
import com.lorrenia.quasato.sing.adapter.ArtistLabelDelegate;
import com.lorrenia.quasato.sing.adapter.CategoriesDelegate;
import com.lorrenia.quasato.sing.adapter.CategoryDelegate;
import com.lorrenia.quasato.sing.adapter.HorizontalLabelPresenter;
import com.lorrenia.quasato.sing.adapter.LabelItemDelegate;
import com.lorrenia.quasato.sing.adapter.SingAccompanimentDelegate;
import com.lorrenia.quasato.sing.adapter.SingCategoriesItem;
import com.lorrenia.quasato.sing.adapter.SingCategoryDelegate;
import com.lorrenia.quasato.sing.adapter.SingLabelDelegate;
import com.lorrenia.quasato.sing.adapter.SingTrackModel;
import com.lorrenia.quasato.sing.adapter.SingerSortBinder;
import com.lorrenia.quasato.sing.adapter.SongDelegate;
import com.lorrenia.quasato.sing.adapter.SongListDelegate;
import com.lorrenia.quasato.test.avatar.AvatarTestComponent;
import com.lorrenia.quasato.trend.adapter2.TrendConnectComponent;
import com.lorrenia.quasato.trend.adapter2.banner.BannerComponent;
import com.lorrenia.quasato.trend.bean.MomentTopicBannerViewModel;
import com.lorrenia.quasato.trend.bean.MomentsHeaderCountViewModel;
import com.lorrenia.quasato.trend.bean.TrendBaseTweetViewModel;
import com.lorrenia.quasato.trend.bean.TrendGuideViewModel;
import com.lorrenia.quasato.trend.bean.TrendHotTopicViewModel;
import com.lorrenia.quasato.trend.bean.TrendLiveRecommendViewModel;
import com.lorrenia.quasato.trend.bean.TrendNearByRecordingViewModel;
import com.lorrenia.quasato.trend.bean.TrendNearByUserViewModel;
import com.lorrenia.quasato.trend.bean.TrendPYMKVerticalViewModel;
import com.lorrenia.quasato.trend.bean.TrendPYMKViewModel;
import com.lorrenia.quasato.trend.bean.TrendRecordingPublishBarViewModel;
import com.lorrenia.quasato.trend.bean.TrendRecordingViewModel;
import com.lorrenia.quasato.trend.bean.TrendSplitViewModel;
import com.lorrenia.quasato.trend.bean.TrendTabLabelViewModel;
import com.lorrenia.quasato.trend.bean.TrendTweetImageViewModel;
import com.lorrenia.quasato.trend.bean.TrendTweetMusicViewModel;
import com.lorrenia.quasato.trend.bean.TrendTweetPublishBarViewModel;
import com.lorrenia.quasato.trend.bean.TrendTweetVideoViewModel;
import com.lorrenia.quasato.trend.subpage.billboard.TweetCardModel;

import java.lang.reflect.Array;
import java.util.List;

/**
 * Per-class equality for list-item models. The two-argument f compares any pair of values,
 * handling identity, null, class, List and array before falling back to the field checks in the
 * three-argument f. The one-argument f returns a double, and the interface named f defines that
 * contract.
 */
public final class LegoFactory implements com.quavarex.lego.f {

    /**
     * The steps run in order, and the order matters. Identity first means two nulls compare equal.
     * The null check must come before getClass, which would throw on null. The class check must
     * come before the casts in the per-class branches, which assume both sides share one runtime
     * class.
     */
    @Override
    public boolean f(Object lst, Object rst) {
        // 1: if two objects are the same
        if (lst == rst) {
            return true;
        }
        // 2: if any one is null
        if (lst == null || rst == null) {
            return false;
        }
        // 3: if same class
        if (!lst.getClass().equals(rst.getClass())) {
            return false;
        }

        // 4: if one is list or array
        if (lst instanceof List) {
            List<?> _lsts = (List<?>) lst;
            List<?> _rsts = (List<?>) rst;

            // A size mismatch returns before any element is read, so get(_i) below never runs past
            // the end of either list.
            if (_lsts.size() != _rsts.size()) {
                return false;
            }
            final int _size = _lsts.size();
            // Elements compare in index order, each through the full two-argument f. The result
            // depends on order: [a, b] and [b, a] are unequal. Nested lists, arrays and registered
            // models recurse the same way. Empty lists of the same class are equal.
            for (int _i = 0; _i < _size; ++_i) {
                if (!f(_lsts.get(_i), _rsts.get(_i))) {
                    return false;
                }
            }

            return true;
        } else if (lst.getClass().isArray()) {
            int _length = Array.getLength(lst);
            // The lengths must match before indexing, or Array.get would throw on the shorter
            // array.
            if (_length != Array.getLength(rst)) {
                return false;
            }
            for (int _i = 0; _i < _length; ++_i) {
                if (!f(Array.get(lst, _i), Array.get(rst, _i))) {
                    return false;
                }
            }

            return true;
        }

        // 5: compare fields
        Class<?> _clazz = lst.getClass();

        // A class listed below gets a field-by-field check. Any other class, including String,
        // boxed numbers and enums, falls through to equals at the end of the three-argument
        // method.
        return f(lst, rst, _clazz);
    }

    /**
     * Field comparison keyed on clazz. Callers must pass two non-null objects whose runtime class
     * is exactly clazz. Each branch casts both without checking, so a mismatched pair would throw
     * ClassCastException. Only the listed fields count: any field a branch leaves out may differ
     * and the objects still compare equal. Object fields go through the two-argument f, so
     * null-versus-null is equal there. Primitive fields use ==.
     */
    @Override
    public boolean f(Object lst, Object rst, Class clazz) {
        // The branches test exact class equality, so their order does not change the result. Each
        // class matches at most one branch.
        if (SystemEnterStarRankingModel.class.equals(clazz)) {
            SystemEnterStarRankingModel lstM = (SystemEnterStarRankingModel) lst;
            SystemEnterStarRankingModel rstM = (SystemEnterStarRankingModel) rst;
            if (lstM.rankingNum != rstM.rankingNum) {
                return false;
            }
            return true;

        }
        if (NewLikeModel.class.equals(clazz)) {
            NewLikeModel lstM = (NewLikeModel) lst;
            NewLikeModel rstM = (NewLikeModel) rst;
            // userModels goes through the two-argument f, so a List is compared element by
            // element. Those elements are then compared by their own branch, or by equals if their
            // class is not listed.
            if (!f(lstM.userModels, rstM.userModels)) {
                return false;
            }
            if (!f(lstM.recordingName, rstM.recordingName)) {
                return false;
            }
            // This == is on the field as written. If totalUserNum is a primitive it compares
            // values. If it is a boxed type, == compares references, which differs from what the f
            // calls do elsewhere.
            if (lstM.totalUserNum != rstM.totalUserNum) {
                return false;
            }
            return true;

        }
        if (PraiseRecordCommentModel.class.equals(clazz)) {
            PraiseRecordCommentModel lstM = (PraiseRecordCommentModel) lst;
            PraiseRecordCommentModel rstM = (PraiseRecordCommentModel) rst;
            // commentNum goes through f, not ==, so it is treated as an object field. Boxed
            // numbers are compared with equals in the fallback at the end.
            if (!f(lstM.commentNum, rstM.commentNum)) {
                return false;
            }
            if (!f(lstM.userModels, rstM.userModels)) {
                return false;
            }
            if (!f(lstM.recordingName, rstM.recordingName)) {
                return false;
            }
            if (!f(lstM.commentContent, rstM.commentContent)) {
                return false;
            }
            return true;

        }
        if (MessageLiveModel.class.equals(clazz)) {
            MessageLiveModel lstM = (MessageLiveModel) lst;
            MessageLiveModel rstM = (MessageLiveModel) rst;
            if (!f(lstM.userModels, rstM.userModels)) {
                return false;
            }
            if (!f(lstM.actionUrl, rstM.actionUrl)) {
                return false;
            }
            if (!f(lstM.content, rstM.content)) {
                return false;
            }
            return true;

        }
        if (TitleComponent.TitleModel.class.equals(clazz)) {
            TitleComponent.TitleModel lstM = (TitleComponent.TitleModel) lst;
            TitleComponent.TitleModel rstM = (TitleComponent.TitleModel) rst;
            if (!f(lstM.actionContent, rstM.actionContent)) {
                return false;
            }
            if (!f(lstM.actionUrl, rstM.actionUrl)) {
                return false;
            }
            return true;

        }
        if (CheckableFriendComponent.FriendCheckItem.class.equals(clazz)) {
            CheckableFriendComponent.FriendCheckItem lstM = (CheckableFriendComponent.FriendCheckItem) lst;
            CheckableFriendComponent.FriendCheckItem rstM = (CheckableFriendComponent.FriendCheckItem) rst;
            if (!f(lstM.name, rstM.name)) {
                return false;
            }
            if (!f(lstM.avatar, rstM.avatar)) {
                return false;
            }
            // Two booleans compared with ==. One toggled checkbox makes the items unequal.
            if (lstM.checked != rstM.checked) {
                return false;
            }
            if (lstM.isGroup != rstM.isGroup) {
                return false;
            }
            return true;

        }
        if (LikeRecordImageModel.class.equals(clazz)) {
            LikeRecordImageModel lstM = (LikeRecordImageModel) lst;
            LikeRecordImageModel rstM = (LikeRecordImageModel) rst;
            if (!f(lstM.recordingName, rstM.recordingName)) {
                return false;
            }
            if (!f(lstM.userModels, rstM.userModels)) {
                return false;
            }
            if (!f(lstM.objectList, rstM.objectList)) {
                return false;
            }
            return true;

        }
        if (RecommendPymkModel.class.equals(clazz)) {
            RecommendPymkModel lstM = (RecommendPymkModel) lst;
            RecommendPymkModel rstM = (RecommendPymkModel) rst;
            if (!f(lstM.userModels, rstM.userModels)) {
                return false;
            }
            if (lstM.isFollow != rstM.isFollow) {
                return false;
            }
            return true;

        }
        if (SingLabelDelegate.CategoryModel.class.equals(clazz)) {
            SingLabelDelegate.CategoryModel lstM = (SingLabelDelegate.CategoryModel) lst;
            SingLabelDelegate.CategoryModel rstM = (SingLabelDelegate.CategoryModel) rst;
            if (lstM.type != rstM.type) {
                return false;
            }
            if (!f(lstM.name, rstM.name)) {
                return false;
            }
            if (!f(lstM.targetId, rstM.targetId)) {
                return false;
            }
            if (!f(lstM.image, rstM.image)) {
                return false;
            }
            return true;

        }
        if (BlockListComponent.BlockedUserModel.class.equals(clazz)) {
            BlockListComponent.BlockedUserModel lstM = (BlockListComponent.BlockedUserModel) lst;
            BlockListComponent.BlockedUserModel rstM = (BlockListComponent.BlockedUserModel) rst;
            if (!f(lstM.profileImage, rstM.profileImage)) {
                return false;
            }
            if (!f(lstM.stageName, rstM.stageName)) {
                return false;
            }
            // verifiedInfoModel has no branch of its own here. It is compared by its own equals in
            // the fallback, unless it is a List or an array.
            if (!f(lstM.verifiedInfoModel, rstM.verifiedInfoModel)) {
                return false;
            }
            if (lstM.vipLevel != rstM.vipLevel) {
                return false;
            }
            return true;

        }
        if (CommentTemplateMessageModel.class.equals(clazz)) {
            CommentTemplateMessageModel lstM = (CommentTemplateMessageModel) lst;
            CommentTemplateMessageModel rstM = (CommentTemplateMessageModel) rst;
            if (!f(lstM.userModels, rstM.userModels)) {
                return false;
            }
            if (!f(lstM.comment, rstM.comment)) {
                return false;
            }
            return true;

        }
        if (AskVotesAgainModel.class.equals(clazz)) {
            AskVotesAgainModel lstM = (AskVotesAgainModel) lst;
            AskVotesAgainModel rstM = (AskVotesAgainModel) rst;
            if (!f(lstM.userModels, rstM.userModels)) {
                return false;
            }
            return true;

        }
        if (TrendTweetVideoViewModel.class.equals(clazz)) {
            TrendTweetVideoViewModel lstM = (TrendTweetVideoViewModel) lst;
            TrendTweetVideoViewModel rstM = (TrendTweetVideoViewModel) rst;
            if (!f(lstM.video, rstM.video)) {
                return false;
            }
            return true;

        }
        // Only the counters and flags below are compared. Any other field of TweetExhibitModel can
        // change and the two models are still treated as equal.
        if (TweetExhibitBinder.TweetExhibitModel.class.equals(clazz)) {
            TweetExhibitBinder.TweetExhibitModel lstM = (TweetExhibitBinder.TweetExhibitModel) lst;
            TweetExhibitBinder.TweetExhibitModel rstM = (TweetExhibitBinder.TweetExhibitModel) rst;
            if (lstM.followState != rstM.followState) {
                return false;
            }
            if (lstM.liked != rstM.liked) {
                return false;
            }
            if (lstM.commentCount != rstM.commentCount) {
                return false;
            }
            if (lstM.repostCount != rstM.repostCount) {
                return false;
            }
            if (lstM.shareCount != rstM.shareCount) {
                return false;
            }
            return true;

        }
        if (EnterStarRankingModel.class.equals(clazz)) {
            EnterStarRankingModel lstM = (EnterStarRankingModel) lst;
            EnterStarRankingModel rstM = (EnterStarRankingModel) rst;
            if (!f(lstM.rankingNum, rstM.rankingNum)) {
                return false;
            }
            if (!f(lstM.userModels, rstM.userModels)) {
                return false;
            }
            return true;

        }
        if (HashtagSummaryViewModel.class.equals(clazz)) {
            HashtagSummaryViewModel lstM = (HashtagSummaryViewModel) lst;
            HashtagSummaryViewModel rstM = (HashtagSummaryViewModel) rst;
            if (!f(lstM.topicId, rstM.topicId)) {
                return false;
            }
            if (!f(lstM.title, rstM.title)) {
                return false;
            }
            if (!f(lstM.actionUrl, rstM.actionUrl)) {
                return false;
            }
            if (!f(lstM.topicNum, rstM.topicNum)) {
                return false;
            }
            if (lstM.tagStyle != rstM.tagStyle) {
                return false;
            }
            // tweetBeans is compared in order, element by element. A reordered list counts as
            // changed.
            if (!f(lstM.tweetBeans, rstM.tweetBeans)) {
                return false;
            }
            return true;

        }
        if (ReceiveGiftModel.class.equals(clazz)) {
            ReceiveGiftModel lstM = (ReceiveGiftModel) lst;
            ReceiveGiftModel rstM = (ReceiveGiftModel) rst;
            if (!f(lstM.userModels, rstM.userModels)) {
                return false;
            }
            if (lstM.giftNum != rstM.giftNum) {
                return false;
            }
            if (!f(lstM.giftName, rstM.giftName)) {
                return false;
            }
            return true;

        }
        if (TopicItemBinder.TopicItemModel.class.equals(clazz)) {
            TopicItemBinder.TopicItemModel lstM = (TopicItemBinder.TopicItemModel) lst;
            TopicItemBinder.TopicItemModel rstM = (TopicItemBinder.TopicItemModel) rst;
            if (!f(lstM.name, rstM.name)) {
                return false;
            }
            if (!f(lstM.linkUrl, rstM.linkUrl)) {
                return false;
            }
            if (lstM.type != rstM.type) {
                return false;
            }
            return true;

        }
        if (MultiUserTemplateMessageModel.class.equals(clazz)) {
            MultiUserTemplateMessageModel lstM = (MultiUserTemplateMessageModel) lst;
            MultiUserTemplateMessageModel rstM = (MultiUserTemplateMessageModel) rst;
            if (!f(lstM.userModels, rstM.userModels)) {
                return false;
            }
            if (lstM.totalUserNum != rstM.totalUserNum) {
                return false;
            }
            return true;

        }
        if (PlayListItemViewModel.class.equals(clazz)) {
            PlayListItemViewModel lstM = (PlayListItemViewModel) lst;
            PlayListItemViewModel rstM = (PlayListItemViewModel) rst;
            if (!f(lstM.mediaSrcEntity, rstM.mediaSrcEntity)) {
                return false;
            }
            return true;

        }
        // AdData is reduced to its payload. The payload's class decides how deeply it is compared,
        // through its own branch or through equals.
        if (AdComponent.AdData.class.equals(clazz)) {
            AdComponent.AdData lstM = (AdComponent.AdData) lst;
            AdComponent.AdData rstM = (AdComponent.AdData) rst;
            if (!f(lstM.payload, rstM.payload)) {
                return false;
            }
            return true;

        }
        if (ComposerStateBinder.LofterComposerState.class.equals(clazz)) {
            ComposerStateBinder.LofterComposerState lstM = (ComposerStateBinder.LofterComposerState) lst;
            ComposerStateBinder.LofterComposerState rstM = (ComposerStateBinder.LofterComposerState) rst;
            if (lstM.type != rstM.type) {
                return false;
            }
            if (lstM.position != rstM.position) {
                return false;
            }
            if (lstM.count != rstM.count) {
                return false;
            }
            return true;

        }
        if (RecordingSharedModel.class.equals(clazz)) {
            RecordingSharedModel lstM = (RecordingSharedModel) lst;
            RecordingSharedModel rstM = (RecordingSharedModel) rst;
            if (!f(lstM.userModels, rstM.userModels)) {
                return false;
            }
            if (lstM.totalUserNum != rstM.totalUserNum) {
                return false;
            }
            if (!f(lstM.recordingName, rstM.recordingName)) {
                return false;
            }
            return true;

        }
        if (ChatPostComponent.ChatPostModel.class.equals(clazz)) {
            ChatPostComponent.ChatPostModel lstM = (ChatPostComponent.ChatPostModel) lst;
            ChatPostComponent.ChatPostModel rstM = (ChatPostComponent.ChatPostModel) rst;
            if (!f(lstM.text, rstM.text)) {
                return false;
            }
            if (lstM.playCount != rstM.playCount) {
                return false;
            }
            if (lstM.isPrivate != rstM.isPrivate) {
                return false;
            }
            if (!f(lstM.cover, rstM.cover)) {
                return false;
            }
            // tweetBean has no branch of its own here, so it is compared with its own equals.
            if (!f(lstM.tweetBean, rstM.tweetBean)) {
                return false;
            }
            return true;

        }
        if (UserJoinCollaborationModel.class.equals(clazz)) {
            UserJoinCollaborationModel lstM = (UserJoinCollaborationModel) lst;
            UserJoinCollaborationModel rstM = (UserJoinCollaborationModel) rst;
            if (!f(lstM.userModels, rstM.userModels)) {
                return false;
            }
            if (!f(lstM.recordingName, rstM.recordingName)) {
                return false;
            }
            return true;

        }
        if (UserRankRecordingAdapter.RecordingModel.class.equals(clazz)) {
            UserRankRecordingAdapter.RecordingModel lstM = (UserRankRecordingAdapter.RecordingModel) lst;
            UserRankRecordingAdapter.RecordingModel rstM = (UserRankRecordingAdapter.RecordingModel) rst;
            if (!f(lstM.cover, rstM.cover)) {
                return false;
            }
            if (!f(lstM.title, rstM.title)) {
                return false;
            }
            if (!f(lstM.tagList, rstM.tagList)) {
                return false;
            }
            // timestamp goes through f, so it is compared as an object. A boxed value uses equals,
            // and a null on both sides counts as equal.
            if (!f(lstM.timestamp, rstM.timestamp)) {
                return false;
            }
            if (lstM.isTagExpanded != rstM.isTagExpanded) {
                return false;
            }
            return true;

        }
        if (AvatarTestComponent.AvatarModel2.class.equals(clazz)) {
            AvatarTestComponent.AvatarModel2 lstM = (AvatarTestComponent.AvatarModel2) lst;
            AvatarTestComponent.AvatarModel2 rstM = (AvatarTestComponent.AvatarModel2) rst;
            if (lstM.heightInPx != rstM.heightInPx) {
                return false;
            }
            if (!f(lstM.decorationId, rstM.decorationId)) {
                return false;
            }
            if (!f(lstM.verifiedInfoModel, rstM.verifiedInfoModel)) {
                return false;
            }
            return true;

        }
        if (CommentRepliedModel.class.equals(clazz)) {
            CommentRepliedModel lstM = (CommentRepliedModel) lst;
            CommentRepliedModel rstM = (CommentRepliedModel) rst;
            if (!f(lstM.userModels, rstM.userModels)) {
                return false;
            }
            if (!f(lstM.commentContent, rstM.commentContent)) {
                return false;
            }
            return true;

        }
        if (SingCategoryDelegate.SingerModel.class.equals(clazz)) {
            SingCategoryDelegate.SingerModel lstM = (SingCategoryDelegate.SingerModel) lst;
            SingCategoryDelegate.SingerModel rstM = (SingCategoryDelegate.SingerModel) rst;
            if (!f(lstM.artist, rstM.artist)) {
                return false;
            }
            return true;

        }
        if (HideLocationComponent.HideLocationItem.class.equals(clazz)) {
            HideLocationComponent.HideLocationItem lstM = (HideLocationComponent.HideLocationItem) lst;
            HideLocationComponent.HideLocationItem rstM = (HideLocationComponent.HideLocationItem) rst;
            if (lstM.selected != rstM.selected) {
                return false;
            }
            return true;

        }
        if (ShareCellComponent.ShareCellItem.class.equals(clazz)) {
            ShareCellComponent.ShareCellItem lstM = (ShareCellComponent.ShareCellItem) lst;
            ShareCellComponent.ShareCellItem rstM = (ShareCellComponent.ShareCellItem) rst;
            if (!f(lstM.imageUrl, rstM.imageUrl)) {
                return false;
            }
            if (!f(lstM.title, rstM.title)) {
                return false;
            }
            if (!f(lstM.recordingId, rstM.recordingId)) {
                return false;
            }
            if (lstM.type != rstM.type) {
                return false;
            }
            return true;

        }
        if (BaseTweetMessageModel.class.equals(clazz)) {
            BaseTweetMessageModel lstM = (BaseTweetMessageModel) lst;
            BaseTweetMessageModel rstM = (BaseTweetMessageModel) rst;
            if (!f(lstM.actionUrl, rstM.actionUrl)) {
                return false;
            }
            return true;

        }
        if (StickerComponent.StickerModel2.class.equals(clazz)) {
            StickerComponent.StickerModel2 lstM = (StickerComponent.StickerModel2) lst;
            StickerComponent.StickerModel2 rstM = (StickerComponent.StickerModel2) rst;
            if (!f(lstM.imageUrl, rstM.imageUrl)) {
                return false;
            }
            // isSelect goes through f rather than ==, so here it is compared as an object field.
            if (!f(lstM.isSelect, rstM.isSelect)) {
                return false;
            }
            return true;

        }
        if (CommentTitleBinder.CommentTitleModel.class.equals(clazz)) {
            CommentTitleBinder.CommentTitleModel lstM = (CommentTitleBinder.CommentTitleModel) lst;
            CommentTitleBinder.CommentTitleModel rstM = (CommentTitleBinder.CommentTitleModel) rst;
            if (lstM.num != rstM.num) {
                return false;
            }
            return true;

        }
        if (RecordingOnTheListModel.class.equals(clazz)) {
            RecordingOnTheListModel lstM = (RecordingOnTheListModel) lst;
            RecordingOnTheListModel rstM = (RecordingOnTheListModel) rst;
            if (!f(lstM.redirectUrl, rstM.redirectUrl)) {
                return false;
            }
            if (!f(lstM.content, rstM.content)) {
                return false;
            }
            if (!f(lstM.recordingTagList, rstM.recordingTagList)) {
                return false;
            }
            if (!f(lstM.recordingId, rstM.recordingId)) {
                return false;
            }
            if (!f(lstM.recordingCover, rstM.recordingCover)) {
                return false;
            }
            if (!f(lstM.songName, rstM.songName)) {
                return false;
            }
            if (!f(lstM.songId, rstM.songId)) {
                return false;
            }
            if (!f(lstM.userId, rstM.userId)) {
                return false;
            }
            if (!f(lstM.userName, rstM.userName)) {
                return false;
            }
            return true;

        }
        if (BannerComponent.BannerModel.class.equals(clazz)) {
            BannerComponent.BannerModel lstM = (BannerComponent.BannerModel) lst;
            BannerComponent.BannerModel rstM = (BannerComponent.BannerModel) rst;
            if (!f(lstM.banners, rstM.banners)) {
                return false;
            }
            return true;

        }
        if (ImageModel.class.equals(clazz)) {
            ImageModel lstM = (ImageModel) lst;
            ImageModel rstM = (ImageModel) rst;
            if (!f(lstM.recordingId, rstM.recordingId)) {
                return false;
            }
            if (!f(lstM.recordingCover, rstM.recordingCover)) {
                return false;
            }
            return true;

        }
        if (AskFollowerVotesModel.class.equals(clazz)) {
            AskFollowerVotesModel lstM = (AskFollowerVotesModel) lst;
            AskFollowerVotesModel rstM = (AskFollowerVotesModel) rst;
            if (!f(lstM.userModels, rstM.userModels)) {
                return false;
            }
            return true;

        }
        if (SingAccompanimentDelegate.SingAccompanimentModel.class.equals(clazz)) {
            SingAccompanimentDelegate.SingAccompanimentModel lstM = (SingAccompanimentDelegate.SingAccompanimentModel) lst;
            SingAccompanimentDelegate.SingAccompanimentModel rstM = (SingAccompanimentDelegate.SingAccompanimentModel) rst;
            if (!f(lstM.item, rstM.item)) {
                return false;
            }
            return true;

        }
        if (TrendGuideViewModel.class.equals(clazz)) {
            TrendGuideViewModel lstM = (TrendGuideViewModel) lst;
            TrendGuideViewModel rstM = (TrendGuideViewModel) rst;
            if (!f(lstM.guideCard, rstM.guideCard)) {
                return false;
            }
            return true;

        }
        if (LikeRecordMultiImageModel.class.equals(clazz)) {
            LikeRecordMultiImageModel lstM = (LikeRecordMultiImageModel) lst;
            LikeRecordMultiImageModel rstM = (LikeRecordMultiImageModel) rst;
            if (!f(lstM.recordingNum, rstM.recordingNum)) {
                return false;
            }
            if (!f(lstM.userModels, rstM.userModels)) {
                return false;
            }
            if (!f(lstM.recordingInfoModels, rstM.recordingInfoModels)) {
                return false;
            }
            return true;

        }
        if (NewRecordModel.class.equals(clazz)) {
            NewRecordModel lstM = (NewRecordModel) lst;
            NewRecordModel rstM = (NewRecordModel) rst;
            if (!f(lstM.userModels, rstM.userModels)) {
                return false;
            }
            if (!f(lstM.recordingName, rstM.recordingName)) {
                return false;
            }
            return true;

        }
        if (AskVoterStartModel.class.equals(clazz)) {
            AskVoterStartModel lstM = (AskVoterStartModel) lst;
            AskVoterStartModel rstM = (AskVoterStartModel) rst;
            if (!f(lstM.content, rstM.content)) {
                return false;
            }
            if (!f(lstM.actionUrl, rstM.actionUrl)) {
                return false;
            }
            return true;

        }
        if (RecordingCommentedModel.class.equals(clazz)) {
            RecordingCommentedModel lstM = (RecordingCommentedModel) lst;
            RecordingCommentedModel rstM = (RecordingCommentedModel) rst;
            if (!f(lstM.userModels, rstM.userModels)) {
                return false;
            }
            if (!f(lstM.commentContent, rstM.commentContent)) {
                return false;
            }
            return true;

        }
        if (MultiFollowAggregationModel.class.equals(clazz)) {
            MultiFollowAggregationModel lstM = (MultiFollowAggregationModel) lst;
            MultiFollowAggregationModel rstM = (MultiFollowAggregationModel) rst;
            if (!f(lstM.userModels, rstM.userModels)) {
                return false;
            }
            if (lstM.totalUserNum != rstM.totalUserNum) {
                return false;
            }
            return true;

        }
        if (PlayDetailItemBinder.PlayDetailItemModel.class.equals(clazz)) {
            PlayDetailItemBinder.PlayDetailItemModel lstM = (PlayDetailItemBinder.PlayDetailItemModel) lst;
            PlayDetailItemBinder.PlayDetailItemModel rstM = (PlayDetailItemBinder.PlayDetailItemModel) rst;
            if (!f(lstM.data, rstM.data)) {
                return false;
            }
            if (lstM.position != rstM.position) {
                return false;
            }
            return true;

        }
        if (SingTrackModel.LabelModel.class.equals(clazz)) {
            SingTrackModel.LabelModel lstM = (SingTrackModel.LabelModel) lst;
            SingTrackModel.LabelModel rstM = (SingTrackModel.LabelModel) rst;
            if (!f(lstM.label, rstM.label)) {
                return false;
            }
            return true;

        }
        if (SongDelegate.SongModel.class.equals(clazz)) {
            SongDelegate.SongModel lstM = (SongDelegate.SongModel) lst;
            SongDelegate.SongModel rstM = (SongDelegate.SongModel) rst;
            if (!f(lstM.song, rstM.song)) {
                return false;
            }
            return true;

        }
        if (VocalTemplateMessageModel.class.equals(clazz)) {
            VocalTemplateMessageModel lstM = (VocalTemplateMessageModel) lst;
            VocalTemplateMessageModel rstM = (VocalTemplateMessageModel) rst;
            if (!f(lstM.userModels, rstM.userModels)) {
                return false;
            }
            if (!f(lstM.songName, rstM.songName)) {
                return false;
            }
            if (lstM.totalUserNum != rstM.totalUserNum) {
                return false;
            }
            return true;

        }
        if (InvitedCollaborationModel.class.equals(clazz)) {
            InvitedCollaborationModel lstM = (InvitedCollaborationModel) lst;
            InvitedCollaborationModel rstM = (InvitedCollaborationModel) rst;
            if (!f(lstM.userModels, rstM.userModels)) {
                return false;
            }
            if (!f(lstM.recordingName, rstM.recordingName)) {
                return false;
            }
            if (!f(lstM.recordingId, rstM.recordingId)) {
                return false;
            }
            return true;

        }
        if (ArtistLabelDelegate.ArtistLabelFeedModel.class.equals(clazz)) {
            ArtistLabelDelegate.ArtistLabelFeedModel lstM = (ArtistLabelDelegate.ArtistLabelFeedModel) lst;
            ArtistLabelDelegate.ArtistLabelFeedModel rstM = (ArtistLabelDelegate.ArtistLabelFeedModel) rst;
            if (!f(lstM.label, rstM.label)) {
                return false;
            }
            return true;

        }
        if (MentionedByFriendModel.class.equals(clazz)) {
            MentionedByFriendModel lstM = (MentionedByFriendModel) lst;
            MentionedByFriendModel rstM = (MentionedByFriendModel) rst;
            if (!f(lstM.contextType, rstM.contextType)) {
                return false;
            }
            if (!f(lstM.userModels, rstM.userModels)) {
                return false;
            }
            if (!f(lstM.text, rstM.text)) {
                return false;
            }
            return true;

        }
        if (TagDetailComponent.TagDetailModel2.class.equals(clazz)) {
            TagDetailComponent.TagDetailModel2 lstM = (TagDetailComponent.TagDetailModel2) lst;
            TagDetailComponent.TagDetailModel2 rstM = (TagDetailComponent.TagDetailModel2) rst;
            if (!f(lstM.id, rstM.id)) {
                return false;
            }
            if (!f(lstM.coverUrl, rstM.coverUrl)) {
                return false;
            }
            if (lstM.type != rstM.type) {
                return false;
            }
            return true;

        }
        if (CategoriesDelegate.CategoriesModel.class.equals(clazz)) {
            CategoriesDelegate.CategoriesModel lstM = (CategoriesDelegate.CategoriesModel) lst;
            CategoriesDelegate.CategoriesModel rstM = (CategoriesDelegate.CategoriesModel) rst;
            if (!f(lstM.categories, rstM.categories)) {
                return false;
            }
            return true;

        }
        if (TrendSplitViewModel.class.equals(clazz)) {
            TrendSplitViewModel lstM = (TrendSplitViewModel) lst;
            TrendSplitViewModel rstM = (TrendSplitViewModel) rst;
            if (!f(lstM.title, rstM.title)) {
                return false;
            }
            if (!f(lstM.desc, rstM.desc)) {
                return false;
            }
            return true;

        }
        if (AskVoterProgressModel.class.equals(clazz)) {
            AskVoterProgressModel lstM = (AskVoterProgressModel) lst;
            AskVoterProgressModel rstM = (AskVoterProgressModel) rst;
            if (!f(lstM.content, rstM.content)) {
                return false;
            }
            if (!f(lstM.actionUrl, rstM.actionUrl)) {
                return false;
            }
            return true;

        }
        if (TrendTabLabelViewModel.class.equals(clazz)) {
            TrendTabLabelViewModel lstM = (TrendTabLabelViewModel) lst;
            TrendTabLabelViewModel rstM = (TrendTabLabelViewModel) rst;
            if (!f(lstM.tabLabels, rstM.tabLabels)) {
                return false;
            }
            if (!f(lstM.currentIndex, rstM.currentIndex)) {
                return false;
            }
            return true;

        }
        if (TrendTweetImageViewModel.class.equals(clazz)) {
            TrendTweetImageViewModel lstM = (TrendTweetImageViewModel) lst;
            TrendTweetImageViewModel rstM = (TrendTweetImageViewModel) rst;
            if (!f(lstM.images, rstM.images)) {
                return false;
            }
            return true;

        }
        if (EnterBestSoloModel.class.equals(clazz)) {
            EnterBestSoloModel lstM = (EnterBestSoloModel) lst;
            EnterBestSoloModel rstM = (EnterBestSoloModel) rst;
            if (!f(lstM.recordingName, rstM.recordingName)) {
                return false;
            }
            if (!f(lstM.userModels, rstM.userModels)) {
                return false;
            }
            return true;

        }
        if (FreeGiftModel.class.equals(clazz)) {
            FreeGiftModel lstM = (FreeGiftModel) lst;
            FreeGiftModel rstM = (FreeGiftModel) rst;
            if (lstM.currentGiftNum != rstM.currentGiftNum) {
                return false;
            }
            if (lstM.totalGiftNum != rstM.totalGiftNum) {
                return false;
            }
            return true;

        }
        if (SongOnTrendingModel.class.equals(clazz)) {
            SongOnTrendingModel lstM = (SongOnTrendingModel) lst;
            SongOnTrendingModel rstM = (SongOnTrendingModel) rst;
            if (!f(lstM.recordingName, rstM.recordingName)) {
                return false;
            }
            return true;

        }
        if (SystemEnterBestSoloModel.class.equals(clazz)) {
            SystemEnterBestSoloModel lstM = (SystemEnterBestSoloModel) lst;
            SystemEnterBestSoloModel rstM = (SystemEnterBestSoloModel) rst;
            if (!f(lstM.recordingName, rstM.recordingName)) {
                return false;
            }
            return true;

        }
        if (TopicCategoryComponent.TopicCategoryModel.class.equals(clazz)) {
            TopicCategoryComponent.TopicCategoryModel lstM = (TopicCategoryComponent.TopicCategoryModel) lst;
            TopicCategoryComponent.TopicCategoryModel rstM = (TopicCategoryComponent.TopicCategoryModel) rst;
            if (!f(lstM.category, rstM.category)) {
                return false;
            }
            return true;

        }
        if (ReplyRecordCommentModel.class.equals(clazz)) {
            ReplyRecordCommentModel lstM = (ReplyRecordCommentModel) lst;
            ReplyRecordCommentModel rstM = (ReplyRecordCommentModel) rst;
            if (!f(lstM.userModels, rstM.userModels)) {
                return false;
            }
            if (!f(lstM.commentContent, rstM.commentContent)) {
                return false;
            }
            return true;

        }
        if (MomentsHeaderCountViewModel.class.equals(clazz)) {
            MomentsHeaderCountViewModel lstM = (MomentsHeaderCountViewModel) lst;
            MomentsHeaderCountViewModel rstM = (MomentsHeaderCountViewModel) rst;
            if (lstM.totalCount != rstM.totalCount) {
                return false;
            }
            if (lstM.isSupportSearch != rstM.isSupportSearch) {
                return false;
            }
            if (!f(lstM.userID, rstM.userID)) {
                return false;
            }
            return true;

        }
        // Only the loading flag is compared. Two EmptyModel instances with the same flag are
        // always equal, whatever else they hold.
        if (EmptyBinder.EmptyModel.class.equals(clazz)) {
            EmptyBinder.EmptyModel lstM = (EmptyBinder.EmptyModel) lst;
            EmptyBinder.EmptyModel rstM = (EmptyBinder.EmptyModel) rst;
            if (lstM.loading != rstM.loading) {
                return false;
            }
            return true;

        }
        if (RepostRecordModel.class.equals(clazz)) {
            RepostRecordModel lstM = (RepostRecordModel) lst;
            RepostRecordModel rstM = (RepostRecordModel) rst;
            if (!f(lstM.userModels, rstM.userModels)) {
                return false;
            }
            if (!f(lstM.recordingName, rstM.recordingName)) {
                return false;
            }
            return true;

        }
        if (RecommendItemDelegate.RecommendItemModel.class.equals(clazz)) {
            RecommendItemDelegate.RecommendItemModel lstM = (RecommendItemDelegate.RecommendItemModel) lst;
            RecommendItemDelegate.RecommendItemModel rstM = (RecommendItemDelegate.RecommendItemModel) rst;
            if (!f(lstM.name, rstM.name)) {
                return false;
            }
            if (!f(lstM.avatar, rstM.avatar)) {
                return false;
            }
            if (!f(lstM.verifiedInfo, rstM.verifiedInfo)) {
                return false;
            }
            // following, selected and exposed are compared with ==. Each of them is part of
            // equality, so a change to any one makes the items unequal.
            if (lstM.following != rstM.following) {
                return false;
            }
            if (!f(lstM.reason, rstM.reason)) {
                return false;
            }
            if (lstM.selected != rstM.selected) {
                return false;
            }
            if (lstM.exposed != rstM.exposed) {
                return false;
            }
            if (!f(lstM.recommendInfo, rstM.recommendInfo)) {
                return false;
            }
            return true;

        }
        if (TweetCardModel.class.equals(clazz)) {
            TweetCardModel lstM = (TweetCardModel) lst;
            TweetCardModel rstM = (TweetCardModel) rst;
            if (!f(lstM.tweetBean, rstM.tweetBean)) {
                return false;
            }
            if (!f(lstM.coverImage, rstM.coverImage)) {
                return false;
            }
            if (!f(lstM.title, rstM.title)) {
                return false;
            }
            if (!f(lstM.avatar, rstM.avatar)) {
                return false;
            }
            if (!f(lstM.thumbnail, rstM.thumbnail)) {
                return false;
            }
            if (!f(lstM.playCountText, rstM.playCountText)) {
                return false;
            }
            if (!f(lstM.userName, rstM.userName)) {
                return false;
            }
            // grade, mediaType, width and height all go through f. A null on one side only makes
            // the cards unequal, and a null on both sides keeps them equal.
            if (!f(lstM.grade, rstM.grade)) {
                return false;
            }
            if (!f(lstM.mediaType, rstM.mediaType)) {
                return false;
            }
            if (!f(lstM.width, rstM.width)) {
                return false;
            }
            if (!f(lstM.height, rstM.height)) {
                return false;
            }
            return true;

        }
        if (SystemEnterSongTopModel.class.equals(clazz)) {
            SystemEnterSongTopModel lstM = (SystemEnterSongTopModel) lst;
            SystemEnterSongTopModel rstM = (SystemEnterSongTopModel) rst;
            if (lstM.rankingNum != rstM.rankingNum) {
                return false;
            }
            if (!f(lstM.recordingName, rstM.recordingName)) {
                return false;
            }
            if (!f(lstM.songId, rstM.songId)) {
                return false;
            }
            return true;

        }
        if (RecommendFollowModel.class.equals(clazz)) {
            RecommendFollowModel lstM = (RecommendFollowModel) lst;
            RecommendFollowModel rstM = (RecommendFollowModel) rst;
            if (!f(lstM.userModels, rstM.userModels)) {
                return false;
            }
            if (!f(lstM.recommendUserModels, rstM.recommendUserModels)) {
                return false;
            }
            if (lstM.isFollow != rstM.isFollow) {
                return false;
            }
            return true;

        }
        if (ReplyCommentAggregationModel.class.equals(clazz)) {
            ReplyCommentAggregationModel lstM = (ReplyCommentAggregationModel) lst;
            ReplyCommentAggregationModel rstM = (ReplyCommentAggregationModel) rst;
            if (!f(lstM.commentNum, rstM.commentNum)) {
                return false;
            }
            if (!f(lstM.userModels, rstM.userModels)) {
                return false;
            }
            if (!f(lstM.recordingName, rstM.recordingName)) {
                return false;
            }
            if (!f(lstM.commentContent, rstM.commentContent)) {
                return false;
            }
            return true;

        }
        if (MessageKtvModel.class.equals(clazz)) {
            MessageKtvModel lstM = (MessageKtvModel) lst;
            MessageKtvModel rstM = (MessageKtvModel) rst;
            if (!f(lstM.userModels, rstM.userModels)) {
                return false;
            }
            if (!f(lstM.actionUrl, rstM.actionUrl)) {
                return false;
            }
            if (!f(lstM.content, rstM.content)) {
                return false;
            }
            return true;

        }
        if (TrendPYMKVerticalViewModel.class.equals(clazz)) {
            TrendPYMKVerticalViewModel lstM = (TrendPYMKVerticalViewModel) lst;
            TrendPYMKVerticalViewModel rstM = (TrendPYMKVerticalViewModel) rst;
            if (!f(lstM.title, rstM.title)) {
                return false;
            }
            if (!f(lstM.actionUrl, rstM.actionUrl)) {
                return false;
            }
            if (!f(lstM.actionText, rstM.actionText)) {
                return false;
            }
            if (!f(lstM.recommendList, rstM.recommendList)) {
                return false;
            }
            return true;

        }
        if (RelivePushModel.class.equals(clazz)) {
            RelivePushModel lstM = (RelivePushModel) lst;
            RelivePushModel rstM = (RelivePushModel) rst;
            if (!f(lstM.userModels, rstM.userModels)) {
                return false;
            }
            if (lstM.coverNum != rstM.coverNum) {
                return false;
            }
            return true;

        }
        if (RecommendFacebookModel.class.equals(clazz)) {
            RecommendFacebookModel lstM = (RecommendFacebookModel) lst;
            RecommendFacebookModel rstM = (RecommendFacebookModel) rst;
            if (!f(lstM.userModels, rstM.userModels)) {
                return false;
            }
            if (!f(lstM.recommendUserModels, rstM.recommendUserModels)) {
                return false;
            }
            if (lstM.isFollow != rstM.isFollow) {
                return false;
            }
            return true;

        }
        if (TrendTweetPublishBarViewModel.class.equals(clazz)) {
            TrendTweetPublishBarViewModel lstM = (TrendTweetPublishBarViewModel) lst;
            TrendTweetPublishBarViewModel rstM = (TrendTweetPublishBarViewModel) rst;
            // draftId is compared with ==, as are state and progress. For boxed types that would
            // be a reference comparison.
            if (lstM.draftId != rstM.draftId) {
                return false;
            }
            if (lstM.state != rstM.state) {
                return false;
            }
            if (!f(lstM.cover, rstM.cover)) {
                return false;
            }
            if (lstM.progress != rstM.progress) {
                return false;
            }
            return true;

        }
        if (AudioExhibitBinder.AudioModel.class.equals(clazz)) {
            AudioExhibitBinder.AudioModel lstM = (AudioExhibitBinder.AudioModel) lst;
            AudioExhibitBinder.AudioModel rstM = (AudioExhibitBinder.AudioModel) rst;
            if (lstM.followFlags != rstM.followFlags) {
                return false;
            }
            if (lstM.liked != rstM.liked) {
                return false;
            }
            if (lstM.commentCount != rstM.commentCount) {
                return false;
            }
            if (lstM.repostCount != rstM.repostCount) {
                return false;
            }
            if (lstM.shareCount != rstM.shareCount) {
                return false;
            }
            return true;

        }
        if (MomentTopicBannerViewModel.class.equals(clazz)) {
            MomentTopicBannerViewModel lstM = (MomentTopicBannerViewModel) lst;
            MomentTopicBannerViewModel rstM = (MomentTopicBannerViewModel) rst;
            if (!f(lstM.topicBannerList, rstM.topicBannerList)) {
                return false;
            }
            return true;

        }
        if (ShareItemComponent.ShareItemModel.class.equals(clazz)) {
            ShareItemComponent.ShareItemModel lstM = (ShareItemComponent.ShareItemModel) lst;
            ShareItemComponent.ShareItemModel rstM = (ShareItemComponent.ShareItemModel) rst;
            if (lstM.type != rstM.type) {
                return false;
            }
            if (lstM.icon != rstM.icon) {
                return false;
            }
            return true;

        }
        if (StickyComponent.StickyItem.class.equals(clazz)) {
            StickyComponent.StickyItem lstM = (StickyComponent.StickyItem) lst;
            StickyComponent.StickyItem rstM = (StickyComponent.StickyItem) rst;
            if (!f(lstM.extra, rstM.extra)) {
                return false;
            }
            return true;

        }
        if (GeneralMessageModel.class.equals(clazz)) {
            GeneralMessageModel lstM = (GeneralMessageModel) lst;
            GeneralMessageModel rstM = (GeneralMessageModel) rst;
            if (!f(lstM.user, rstM.user)) {
                return false;
            }
            if (!f(lstM.button, rstM.button)) {
                return false;
            }
            if (!f(lstM.image, rstM.image)) {
                return false;
            }
            if (!f(lstM.actionUrl, rstM.actionUrl)) {
                return false;
            }
            if (!f(lstM.originText, rstM.originText)) {
                return false;
            }
            return true;

        }
        if (SingCategoriesItem.CategoryListModel.class.equals(clazz)) {
            SingCategoriesItem.CategoryListModel lstM = (SingCategoriesItem.CategoryListModel) lst;
            SingCategoriesItem.CategoryListModel rstM = (SingCategoriesItem.CategoryListModel) rst;
            if (!f(lstM.categories, rstM.categories)) {
                return false;
            }
            return true;

        }
        if (RepostDelegate.VideoModel.class.equals(clazz)) {
            RepostDelegate.VideoModel lstM = (RepostDelegate.VideoModel) lst;
            RepostDelegate.VideoModel rstM = (RepostDelegate.VideoModel) rst;
            if (lstM.followFlags != rstM.followFlags) {
                return false;
            }
            if (lstM.liked != rstM.liked) {
                return false;
            }
            if (lstM.commentCount != rstM.commentCount) {
                return false;
            }
            if (lstM.repostCount != rstM.repostCount) {
                return false;
            }
            if (lstM.shareCount != rstM.shareCount) {
                return false;
            }
            return true;

        }
        if (SystemCommonModel.class.equals(clazz)) {
            SystemCommonModel lstM = (SystemCommonModel) lst;
            SystemCommonModel rstM = (SystemCommonModel) rst;
            if (lstM.styleType != rstM.styleType) {
                return false;
            }
            if (!f(lstM.userModels, rstM.userModels)) {
                return false;
            }
            if (!f(lstM.content, rstM.content)) {
                return false;
            }
            if (!f(lstM.actionUrl, rstM.actionUrl)) {
                return false;
            }
            if (!f(lstM.buttonValue, rstM.buttonValue)) {
                return false;
            }
            // isFollowed, isRead and isShowSpaceLine go through f, so a boxed Boolean is compared
            // with equals and a null on both sides passes.
            if (!f(lstM.isFollowed, rstM.isFollowed)) {
                return false;
            }
            if (!f(lstM.followUserId, rstM.followUserId)) {
                return false;
            }
            if (!f(lstM.recordingCover, rstM.recordingCover)) {
                return false;
            }
            if (!f(lstM.recordingId, rstM.recordingId)) {
                return false;
            }
            if (!f(lstM.updateTime, rstM.updateTime)) {
                return false;
            }
            if (!f(lstM.isRead, rstM.isRead)) {
                return false;
            }
            if (!f(lstM.isShowSpaceLine, rstM.isShowSpaceLine)) {
                return false;
            }
            return true;

        }
        if (StarCollabModel.class.equals(clazz)) {
            StarCollabModel lstM = (StarCollabModel) lst;
            StarCollabModel rstM = (StarCollabModel) rst;
            if (!f(lstM.recordingId, rstM.recordingId)) {
                return false;
            }
            if (!f(lstM.recordingName, rstM.recordingName)) {
                return false;
            }
            if (!f(lstM.userModels, rstM.userModels)) {
                return false;
            }
            return true;

        }
        if (EnterGiftRankingModel.class.equals(clazz)) {
            EnterGiftRankingModel lstM = (EnterGiftRankingModel) lst;
            EnterGiftRankingModel rstM = (EnterGiftRankingModel) rst;
            if (!f(lstM.rankingNum, rstM.rankingNum)) {
                return false;
            }
            if (!f(lstM.userModels, rstM.userModels)) {
                return false;
            }
            return true;

        }
        if (SingleGiftModel.class.equals(clazz)) {
            SingleGiftModel lstM = (SingleGiftModel) lst;
            SingleGiftModel rstM = (SingleGiftModel) rst;
            if (!f(lstM.recordingName, rstM.recordingName)) {
                return false;
            }
            if (!f(lstM.giftInfoModels, rstM.giftInfoModels)) {
                return false;
            }
            if (!f(lstM.userModels, rstM.userModels)) {
                return false;
            }
            return true;

        }
        if (SingerSortBinder.SortLabelModel.class.equals(clazz)) {
            SingerSortBinder.SortLabelModel lstM = (SingerSortBinder.SortLabelModel) lst;
            SingerSortBinder.SortLabelModel rstM = (SingerSortBinder.SortLabelModel) rst;
            if (!f(lstM.label, rstM.label)) {
                return false;
            }
            return true;

        }
        // The branch matches only the exact BaseModel class. Subclasses such as the message models
        // have their own branches above or below, and never fall into this one. Those subclass
        // branches do not check userAvatar or timestamp.
        if (BaseModel.class.equals(clazz)) {
            BaseModel lstM = (BaseModel) lst;
            BaseModel rstM = (BaseModel) rst;
            if (!f(lstM.userAvatar, rstM.userAvatar)) {
                return false;
            }
            // timestamp is compared with == here, but with f in the RecordingModel branch above.
            // For a primitive this is a value comparison.
            if (lstM.timestamp != rstM.timestamp) {
                return false;
            }
            return true;

        }
        if (FriendShareRecordingModel.class.equals(clazz)) {
            FriendShareRecordingModel lstM = (FriendShareRecordingModel) lst;
            FriendShareRecordingModel rstM = (FriendShareRecordingModel) rst;
            if (!f(lstM.userModels, rstM.userModels)) {
                return false;
            }
            if (!f(lstM.recordingName, rstM.recordingName)) {
                return false;
            }
            return true;

        }
        if (VisitorHeadModel.class.equals(clazz)) {
            VisitorHeadModel lstM = (VisitorHeadModel) lst;
            VisitorHeadModel rstM = (VisitorHeadModel) rst;
            if (!f(lstM.content, rstM.content)) {
                return false;
            }
            return true;

        }
        if (AdPlayDetailComponent.MagicAdPlayDetailModel.class.equals(clazz)) {
            AdPlayDetailComponent.MagicAdPlayDetailModel lstM = (AdPlayDetailComponent.MagicAdPlayDetailModel) lst;
            AdPlayDetailComponent.MagicAdPlayDetailModel rstM = (AdPlayDetailComponent.MagicAdPlayDetailModel) rst;
            if (!f(lstM.payload, rstM.payload)) {
                return false;
            }
            return true;

        }
        if (TrendRecordingViewModel.class.equals(clazz)) {
            TrendRecordingViewModel lstM = (TrendRecordingViewModel) lst;
            TrendRecordingViewModel rstM = (TrendRecordingViewModel) rst;
            if (!f(lstM.recording, rstM.recording)) {
                return false;
            }
            if (!f(lstM.user, rstM.user)) {
                return false;
            }
            if (!f(lstM.song, rstM.song)) {
                return false;
            }
            if (!f(lstM.sharedByUserModel, rstM.sharedByUserModel)) {
                return false;
            }
            if (!f(lstM.invitedUserModel, rstM.invitedUserModel)) {
                return false;
            }
            if (!f(lstM.contest, rstM.contest)) {
                return false;
            }
            if (!f(lstM.starModel, rstM.starModel)) {
                return false;
            }
            if (!f(lstM.usherModel, rstM.usherModel)) {
                return false;
            }
            if (lstM.singSongRank != rstM.singSongRank) {
                return false;
            }
            if (!f(lstM.rankTags, rstM.rankTags)) {
                return false;
            }
            if (!f(lstM.rankTagInfo, rstM.rankTagInfo)) {
                return false;
            }
            if (!f(lstM.userShared, rstM.userShared)) {
                return false;
            }
            // isShowed and isShared use ==, while userShared goes through f.
            if (lstM.isShowed != rstM.isShowed) {
                return false;
            }
            if (lstM.isShared != rstM.isShared) {
                return false;
            }
            if (!f(lstM.containerType, rstM.containerType)) {
                return false;
            }
            return true;

        }
        if (SongListDelegate.Model.class.equals(clazz)) {
            SongListDelegate.Model lstM = (SongListDelegate.Model) lst;
            SongListDelegate.Model rstM = (SongListDelegate.Model) rst;
            if (!f(lstM.song, rstM.song)) {
                return false;
            }
            if (lstM.pageSize != rstM.pageSize) {
                return false;
            }
            if (lstM.position != rstM.position) {
                return false;
            }
            if (!f(lstM.songListName, rstM.songListName)) {
                return false;
            }
            return true;

        }
        if (PostCollaborationModel.class.equals(clazz)) {
            PostCollaborationModel lstM = (PostCollaborationModel) lst;
            PostCollaborationModel rstM = (PostCollaborationModel) rst;
            if (!f(lstM.userModels, rstM.userModels)) {
                return false;
            }
            if (!f(lstM.recordingName, rstM.recordingName)) {
                return false;
            }
            return true;

        }
        if (SystemEnterGiftRankingModel.class.equals(clazz)) {
            SystemEnterGiftRankingModel lstM = (SystemEnterGiftRankingModel) lst;
            SystemEnterGiftRankingModel rstM = (SystemEnterGiftRankingModel) rst;
            if (lstM.rankingNum != rstM.rankingNum) {
                return false;
            }
            return true;

        }
        if (CommentBinder.CommentModel.class.equals(clazz)) {
            CommentBinder.CommentModel lstM = (CommentBinder.CommentModel) lst;
            CommentBinder.CommentModel rstM = (CommentBinder.CommentModel) rst;
            if (lstM.isLike != rstM.isLike) {
                return false;
            }
            if (lstM.hasLikeAnimation != rstM.hasLikeAnimation) {
                return false;
            }
            if (lstM.likeNum != rstM.likeNum) {
                return false;
            }
            return true;

        }
        if (PlayDetailCardBinder.PlayDetailCardModel.class.equals(clazz)) {
            PlayDetailCardBinder.PlayDetailCardModel lstM = (PlayDetailCardBinder.PlayDetailCardModel) lst;
            PlayDetailCardBinder.PlayDetailCardModel rstM = (PlayDetailCardBinder.PlayDetailCardModel) rst;
            if (!f(lstM.data, rstM.data)) {
                return false;
            }
            return true;

        }
        if (ReliveShareModel.class.equals(clazz)) {
            ReliveShareModel lstM = (ReliveShareModel) lst;
            ReliveShareModel rstM = (ReliveShareModel) rst;
            if (!f(lstM.userModels, rstM.userModels)) {
                return false;
            }
            if (lstM.coverNum != rstM.coverNum) {
                return false;
            }
            return true;

        }
        if (LabelItemDelegate.LabelItem.class.equals(clazz)) {
            LabelItemDelegate.LabelItem lstM = (LabelItemDelegate.LabelItem) lst;
            LabelItemDelegate.LabelItem rstM = (LabelItemDelegate.LabelItem) rst;
            if (!f(lstM.label, rstM.label)) {
                return false;
            }
            return true;

        }
        if (TrendNearByUserViewModel.class.equals(clazz)) {
            TrendNearByUserViewModel lstM = (TrendNearByUserViewModel) lst;
            TrendNearByUserViewModel rstM = (TrendNearByUserViewModel) rst;
            if (!f(lstM.records, rstM.records)) {
                return false;
            }
            return true;

        }
        if (ShareActionAdapter.ActionModel.class.equals(clazz)) {
            ShareActionAdapter.ActionModel lstM = (ShareActionAdapter.ActionModel) lst;
            ShareActionAdapter.ActionModel rstM = (ShareActionAdapter.ActionModel) rst;
            if (lstM.type != rstM.type) {
                return false;
            }
            if (lstM.icon != rstM.icon) {
                return false;
            }
            return true;

        }
        if (TrendLiveRecommendViewModel.class.equals(clazz)) {
            TrendLiveRecommendViewModel lstM = (TrendLiveRecommendViewModel) lst;
            TrendLiveRecommendViewModel rstM = (TrendLiveRecommendViewModel) rst;
            if (!f(lstM.livePartyList, rstM.livePartyList)) {
                return false;
            }
            return true;

        }
        if (TrendPYMKViewModel.class.equals(clazz)) {
            TrendPYMKViewModel lstM = (TrendPYMKViewModel) lst;
            TrendPYMKViewModel rstM = (TrendPYMKViewModel) rst;
            if (!f(lstM.title, rstM.title)) {
                return false;
            }
            if (!f(lstM.actionUrl, rstM.actionUrl)) {
                return false;
            }
            if (!f(lstM.actionText, rstM.actionText)) {
                return false;
            }
            if (!f(lstM.recommendList, rstM.recommendList)) {
                return false;
            }
            return true;

        }
        if (ReceiveGiftAggregationModel.class.equals(clazz)) {
            ReceiveGiftAggregationModel lstM = (ReceiveGiftAggregationModel) lst;
            ReceiveGiftAggregationModel rstM = (ReceiveGiftAggregationModel) rst;
            if (!f(lstM.userModels, rstM.userModels)) {
                return false;
            }
            if (!f(lstM.giftModels, rstM.giftModels)) {
                return false;
            }
            if (!f(lstM.songName, rstM.songName)) {
                return false;
            }
            if (!f(lstM.recordingId, rstM.recordingId)) {
                return false;
            }
            return true;

        }
        if (LocationComponent.LocationItem.class.equals(clazz)) {
            LocationComponent.LocationItem lstM = (LocationComponent.LocationItem) lst;
            LocationComponent.LocationItem rstM = (LocationComponent.LocationItem) rst;
            if (!f(lstM.name, rstM.name)) {
                return false;
            }
            if (!f(lstM.address, rstM.address)) {
                return false;
            }
            if (!f(lstM.distance, rstM.distance)) {
                return false;
            }
            if (!f(lstM.location, rstM.location)) {
                return false;
            }
            if (lstM.type != rstM.type) {
                return false;
            }
            return true;

        }
        if (EnterShareRankingModel.class.equals(clazz)) {
            EnterShareRankingModel lstM = (EnterShareRankingModel) lst;
            EnterShareRankingModel rstM = (EnterShareRankingModel) rst;
            if (lstM.rankingNum != rstM.rankingNum) {
                return false;
            }
            if (!f(lstM.recordingName, rstM.recordingName)) {
                return false;
            }
            if (!f(lstM.actionUrl, rstM.actionUrl)) {
                return false;
            }
            return true;

        }
        if (CreateEntranceComponent.CreateEntranceModel2.class.equals(clazz)) {
            CreateEntranceComponent.CreateEntranceModel2 lstM = (CreateEntranceComponent.CreateEntranceModel2) lst;
            CreateEntranceComponent.CreateEntranceModel2 rstM = (CreateEntranceComponent.CreateEntranceModel2) rst;
            if (!f(lstM.title, rstM.title)) {
                return false;
            }
            if (!f(lstM.icon, rstM.icon)) {
                return false;
            }
            if (!f(lstM.actionUrl, rstM.actionUrl)) {
                return false;
            }
            return true;

        }
        if (TrendBaseTweetViewModel.class.equals(clazz)) {
            TrendBaseTweetViewModel lstM = (TrendBaseTweetViewModel) lst;
            TrendBaseTweetViewModel rstM = (TrendBaseTweetViewModel) rst;
            if (!f(lstM.tweetSymbol, rstM.tweetSymbol)) {
                return false;
            }
            if (!f(lstM.mvPhotos, rstM.mvPhotos)) {
                return false;
            }
            if (!f(lstM.comments, rstM.comments)) {
                return false;
            }
            if (!f(lstM.recommendReason, rstM.recommendReason)) {
                return false;
            }
            if (!f(lstM.commentList, rstM.commentList)) {
                return false;
            }
            if (!f(lstM.displayText, rstM.displayText)) {
                return false;
            }
            return true;

        }
        if (SingleFollowAggregationModel.class.equals(clazz)) {
            SingleFollowAggregationModel lstM = (SingleFollowAggregationModel) lst;
            SingleFollowAggregationModel rstM = (SingleFollowAggregationModel) rst;
            if (!f(lstM.userModels, rstM.userModels)) {
                return false;
            }
            if (lstM.isFollow != rstM.isFollow) {
                return false;
            }
            return true;

        }
        if (CommentPraisedModel.class.equals(clazz)) {
            CommentPraisedModel lstM = (CommentPraisedModel) lst;
            CommentPraisedModel rstM = (CommentPraisedModel) rst;
            if (!f(lstM.userModels, rstM.userModels)) {
                return false;
            }
            if (!f(lstM.commentContent, rstM.commentContent)) {
                return false;
            }
            return true;

        }
        if (MultiGiftModel.class.equals(clazz)) {
            MultiGiftModel lstM = (MultiGiftModel) lst;
            MultiGiftModel rstM = (MultiGiftModel) rst;
            if (!f(lstM.coverNum, rstM.coverNum)) {
                return false;
            }
            if (!f(lstM.giftInfoModels, rstM.giftInfoModels)) {
                return false;
            }
            if (!f(lstM.userModels, rstM.userModels)) {
                return false;
            }
            if (!f(lstM.recordingInfoModels, rstM.recordingInfoModels)) {
                return false;
            }
            return true;

        }
        if (NewFansModel.class.equals(clazz)) {
            NewFansModel lstM = (NewFansModel) lst;
            NewFansModel rstM = (NewFansModel) rst;
            if (!f(lstM.userModels, rstM.userModels)) {
                return false;
            }
            if (lstM.isFollow != rstM.isFollow) {
                return false;
            }
            return true;

        }
        if (ArtistGroupDelegate.ArtistGroup.class.equals(clazz)) {
            ArtistGroupDelegate.ArtistGroup lstM = (ArtistGroupDelegate.ArtistGroup) lst;
            ArtistGroupDelegate.ArtistGroup rstM = (ArtistGroupDelegate.ArtistGroup) rst;
            if (!f(lstM.artists, rstM.artists)) {
                return false;
            }
            return true;

        }
        if (HorizontalLabelPresenter.LetterHeader.class.equals(clazz)) {
            HorizontalLabelPresenter.LetterHeader lstM = (HorizontalLabelPresenter.LetterHeader) lst;
            HorizontalLabelPresenter.LetterHeader rstM = (HorizontalLabelPresenter.LetterHeader) rst;
            if (!f(lstM.letter, rstM.letter)) {
                return false;
            }
            return true;

        }
        if (TrendNearByRecordingViewModel.class.equals(clazz)) {
            TrendNearByRecordingViewModel lstM = (TrendNearByRecordingViewModel) lst;
            TrendNearByRecordingViewModel rstM = (TrendNearByRecordingViewModel) rst;
            if (!f(lstM.recording, rstM.recording)) {
                return false;
            }
            if (!f(lstM.user, rstM.user)) {
                return false;
            }
            if (!f(lstM.song, rstM.song)) {
                return false;
            }
            if (!f(lstM.sharedByUserModel, rstM.sharedByUserModel)) {
                return false;
            }
            if (!f(lstM.invitedUserModel, rstM.invitedUserModel)) {
                return false;
            }
            if (!f(lstM.contest, rstM.contest)) {
                return false;
            }
            if (!f(lstM.starModel, rstM.starModel)) {
                return false;
            }
            if (!f(lstM.usherModel, rstM.usherModel)) {
                return false;
            }
            if (lstM.singSongRank != rstM.singSongRank) {
                return false;
            }
            if (!f(lstM.rankTags, rstM.rankTags)) {
                return false;
            }
            if (!f(lstM.rankTagInfo, rstM.rankTagInfo)) {
                return false;
            }
            // This branch mirrors TrendRecordingViewModel, except that it checks isClicked in
            // place of userShared, isShowed and isShared.
            if (lstM.isClicked != rstM.isClicked) {
                return false;
            }
            if (!f(lstM.containerType, rstM.containerType)) {
                return false;
            }
            return true;

        }
        if (SystemEnterShareRankingModel.class.equals(clazz)) {
            SystemEnterShareRankingModel lstM = (SystemEnterShareRankingModel) lst;
            SystemEnterShareRankingModel rstM = (SystemEnterShareRankingModel) rst;
            if (lstM.rankingNum != rstM.rankingNum) {
                return false;
            }
            if (!f(lstM.recordingName, rstM.recordingName)) {
                return false;
            }
            if (!f(lstM.actionUrl, rstM.actionUrl)) {
                return false;
            }
            return true;

        }
        if (FamilyApplicationComponent.FamilyApplication.class.equals(clazz)) {
            FamilyApplicationComponent.FamilyApplication lstM = (FamilyApplicationComponent.FamilyApplication) lst;
            FamilyApplicationComponent.FamilyApplication rstM = (FamilyApplicationComponent.FamilyApplication) rst;
            if (!f(lstM.updateTime, rstM.updateTime)) {
                return false;
            }
            if (!f(lstM.familyId, rstM.familyId)) {
                return false;
            }
            if (!f(lstM.applyType, rstM.applyType)) {
                return false;
            }
            return true;

        }
        if (CategoryDelegate.CategoryItemModel.class.equals(clazz)) {
            CategoryDelegate.CategoryItemModel lstM = (CategoryDelegate.CategoryItemModel) lst;
            CategoryDelegate.CategoryItemModel rstM = (CategoryDelegate.CategoryItemModel) rst;
            if (!f(lstM.category, rstM.category)) {
                return false;
            }
            return true;

        }
        if (GuideFeedComponent.GuideFeedState.class.equals(clazz)) {
            GuideFeedComponent.GuideFeedState lstM = (GuideFeedComponent.GuideFeedState) lst;
            GuideFeedComponent.GuideFeedState rstM = (GuideFeedComponent.GuideFeedState) rst;
            if (!f(lstM.title, rstM.title)) {
                return false;
            }
            if (!f(lstM.subtitle, rstM.subtitle)) {
                return false;
            }
            if (lstM.type != rstM.type) {
                return false;
            }
            if (lstM.index != rstM.index) {
                return false;
            }
            if (lstM.state != rstM.state) {
                return false;
            }
            if (!f(lstM.data, rstM.data)) {
                return false;
            }
            return true;

        }
        if (ShareTargetComponent.ShareTargetModel.class.equals(clazz)) {
            ShareTargetComponent.ShareTargetModel lstM = (ShareTargetComponent.ShareTargetModel) lst;
            ShareTargetComponent.ShareTargetModel rstM = (ShareTargetComponent.ShareTargetModel) rst;
            if (lstM.type != rstM.type) {
                return false;
            }
            if (lstM.icon != rstM.icon) {
                return false;
            }
            return true;

        }
        if (TopicRankComponent.TopicRankItem.class.equals(clazz)) {
            TopicRankComponent.TopicRankItem lstM = (TopicRankComponent.TopicRankItem) lst;
            TopicRankComponent.TopicRankItem rstM = (TopicRankComponent.TopicRankItem) rst;
            if (!f(lstM.name, rstM.name)) {
                return false;
            }
            if (lstM.popNum != rstM.popNum) {
                return false;
            }
            if (!f(lstM.actionUrl, rstM.actionUrl)) {
                return false;
            }
            return true;

        }
        if (TrendTweetMusicViewModel.class.equals(clazz)) {
            TrendTweetMusicViewModel lstM = (TrendTweetMusicViewModel) lst;
            TrendTweetMusicViewModel rstM = (TrendTweetMusicViewModel) rst;
            if (!f(lstM.music, rstM.music)) {
                return false;
            }
            return true;

        }
        if (TrendConnectComponent.TrendConnectModel.class.equals(clazz)) {
            TrendConnectComponent.TrendConnectModel lstM = (TrendConnectComponent.TrendConnectModel) lst;
            TrendConnectComponent.TrendConnectModel rstM = (TrendConnectComponent.TrendConnectModel) rst;
            if (!f(lstM.connect, rstM.connect)) {
                return false;
            }
            return true;

        }
        if (TrendRecordingPublishBarViewModel.class.equals(clazz)) {
            TrendRecordingPublishBarViewModel lstM = (TrendRecordingPublishBarViewModel) lst;
            TrendRecordingPublishBarViewModel rstM = (TrendRecordingPublishBarViewModel) rst;
            if (lstM.state != rstM.state) {
                return false;
            }
            if (!f(lstM.cover, rstM.cover)) {
                return false;
            }
            if (lstM.progress != rstM.progress) {
                return false;
            }
            return true;

        }
        if (BaseTweetImageMessageModel.class.equals(clazz)) {
            BaseTweetImageMessageModel lstM = (BaseTweetImageMessageModel) lst;
            BaseTweetImageMessageModel rstM = (BaseTweetImageMessageModel) rst;
            if (!f(lstM.image, rstM.image)) {
                return false;
            }
            return true;

        }
        if (TopicSearchComponent.TopicItem.class.equals(clazz)) {
            TopicSearchComponent.TopicItem lstM = (TopicSearchComponent.TopicItem) lst;
            TopicSearchComponent.TopicItem rstM = (TopicSearchComponent.TopicItem) rst;
            if (!f(lstM.topicContent, rstM.topicContent)) {
                return false;
            }
            if (!f(lstM.lightContent, rstM.lightContent)) {
                return false;
            }
            if (lstM.isNew != rstM.isNew) {
                return false;
            }
            if (lstM.isRecommendTypeNew != rstM.isRecommendTypeNew) {
                return false;
            }
            // wrappedSpannable goes through f. It has no branch of its own, so its equals decides
            // the result.
            if (!f(lstM.wrappedSpannable, rstM.wrappedSpannable)) {
                return false;
            }
            return true;

        }
        if (FollowUserModel.class.equals(clazz)) {
            FollowUserModel lstM = (FollowUserModel) lst;
            FollowUserModel rstM = (FollowUserModel) rst;
            if (!f(lstM.userNum, rstM.userNum)) {
                return false;
            }
            if (!f(lstM.userModels, rstM.userModels)) {
                return false;
            }
            if (!f(lstM.objectModels, rstM.objectModels)) {
                return false;
            }
            return true;

        }
        if (AdCompactComponent.AdCompactData.class.equals(clazz)) {
            AdCompactComponent.AdCompactData lstM = (AdCompactComponent.AdCompactData) lst;
            AdCompactComponent.AdCompactData rstM = (AdCompactComponent.AdCompactData) rst;
            if (!f(lstM.payload, rstM.payload)) {
                return false;
            }
            return true;

        }
        if (PostRecordCommentModel.class.equals(clazz)) {
            PostRecordCommentModel lstM = (PostRecordCommentModel) lst;
            PostRecordCommentModel rstM = (PostRecordCommentModel) rst;
            if (!f(lstM.userModels, rstM.userModels)) {
                return false;
            }
            if (!f(lstM.commentContent, rstM.commentContent)) {
                return false;
            }
            return true;

        }
        if (TrendHotTopicViewModel.class.equals(clazz)) {
            TrendHotTopicViewModel lstM = (TrendHotTopicViewModel) lst;
            TrendHotTopicViewModel rstM = (TrendHotTopicViewModel) rst;
            if (!f(lstM.title, rstM.title)) {
                return false;
            }
            if (!f(lstM.actionUrl, rstM.actionUrl)) {
                return false;
            }
            if (!f(lstM.actionText, rstM.actionText)) {
                return false;
            }
            if (!f(lstM.recommendList, rstM.recommendList)) {
                return false;
            }
            return true;

        }
		// The fallback for every class with no branch above, and for boxed primitives, Strings and
		// enums reached from the recursive calls. Here lst is non-null on every path from the
		// two-argument f, but a direct caller passing a null lst would throw NullPointerException.
		return lst.equals(rst);
    }

    /**
     * Null maps to 0. Any other object is passed with its runtime class to c, whose code is not
     * shown here.
     */
    @Override
    public double f(Object o) {
        if (o == null) {
            return 0;
        }

        Class<?> _clazz = o.getClass();
        return c(o, _clazz);
    }
}
