package com.quavarex.lego.factory;

import com.lorrenia.quasato.chat.post.collab.SendCollabComponent;
import com.lorrenia.quasato.detail.exhibit.RepostDelegate;
import com.lorrenia.quasato.detail.exhibit.TweetExhibitBinder;
import com.lorrenia.quasato.detail.exhibit.VideoExhibitBinder;
import com.lorrenia.quasato.discover.recordings.PictureItemParcel;
import com.lorrenia.quasato.discover.recordings.RecordingsEntry;
import com.lorrenia.quasato.locker.component.PlayControlComponent;
import com.lorrenia.quasato.message.model.GeneralMessageModel;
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
import com.lorrenia.quasato.message.model.me.RepostImageModel;
import com.lorrenia.quasato.message.model.me.RepostVideoModel;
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
import com.lorrenia.quasato.message.model.system.SystemOutGiftRankingModel;
import com.lorrenia.quasato.message.model.system.SystemOutStarRankingModel;
import com.lorrenia.quasato.message.model.top.MessageKtvModel;
import com.lorrenia.quasato.message.model.top.MessageLiveModel;
import com.lorrenia.quasato.playmanager.ui.model.PlayListItemViewModel;
import com.lorrenia.quasato.profile.RecommendItemDelegate;
import com.lorrenia.quasato.profile.rank.UserRankRecordingAdapter;
import com.lorrenia.quasato.share.component.CheckableFriendComponent;
import com.lorrenia.quasato.share.component.ShareCellComponent;
import com.lorrenia.quasato.trend.bean.MomentTopicBannerViewModel;
import com.lorrenia.quasato.trend.bean.TrendAudioViewModel;
import com.lorrenia.quasato.trend.bean.TrendClickSplitLineViewModel;
import com.lorrenia.quasato.trend.bean.TrendDataNumViewModel;
import com.lorrenia.quasato.trend.bean.TrendGuideViewModel;
import com.lorrenia.quasato.trend.bean.TrendHotTopicViewModel;
import com.lorrenia.quasato.trend.bean.TrendLiveRecommendViewModel;
import com.lorrenia.quasato.trend.bean.TrendNearByAudioViewModel;
import com.lorrenia.quasato.trend.bean.TrendNearByUserViewModel;
import com.lorrenia.quasato.trend.bean.TrendNearByVideoViewModel;
import com.lorrenia.quasato.trend.bean.TrendNearbyMusicViewModel;
import com.lorrenia.quasato.trend.bean.TrendPYMKVerticalViewModel;
import com.lorrenia.quasato.trend.bean.TrendPYMKViewModel;
import com.lorrenia.quasato.trend.bean.TrendRecordEntranceViewModel;
import com.lorrenia.quasato.trend.bean.TrendRecordingPublishBarViewModel;
import com.lorrenia.quasato.trend.bean.TrendSplitViewModel;
import com.lorrenia.quasato.trend.bean.TrendTabLabelViewModel;
import com.lorrenia.quasato.trend.bean.TrendTopCardPaddingViewModel;
import com.lorrenia.quasato.trend.bean.TrendTweetImageViewModel;
import com.lorrenia.quasato.trend.bean.TrendTweetMusicAudioViewModel;
import com.lorrenia.quasato.trend.bean.TrendTweetMusicVideoViewModel;
import com.lorrenia.quasato.trend.bean.TrendTweetPublishBarViewModel;
import com.lorrenia.quasato.trend.bean.TrendTweetTextViewModel;
import com.lorrenia.quasato.trend.bean.TrendTweetVideoViewModel;
import com.lorrenia.quasato.trend.bean.TrendVideoViewModel;
import com.lorrenia.quasato.trend.adapter2.LocationGuideItem;

// Maps a lego model object and a requested class to the value of the field that model
// exposes for that class.
public final class LegoFactory implements com.quavarex.lego.f {

    /**
     * Returns the field value of obj that this table pairs with cls. Classes are compared with
     * equals, so only an exact class match counts: a subclass or interface passed as cls falls
     * through to the final null. The branches are tested top to bottom, and the first match
     * returns. The caller has to pass an obj whose runtime type is cls or a subtype of it, or the
     * cast throws ClassCastException. A null obj throws NullPointerException on the field read in
     * every branch except the EmptyModel one. Primitive fields come back autoboxed, for example an
     * int index of 3 returns as Integer.valueOf(3), so callers should compare results with equals
     * and not with ==.
     */
    @Override
    public Object f(Object obj, Class cls) {
        // Nested model classes are written with their full package path so that classes with the
        // same simple name stay apart. ShareItemModel, for example, is nested in both
        // PlayDetailShareAdapter and ShareItemComponent, and each gets its own branch below.
        if (com.lorrenia.quasato.sing.adapter.SingListAdapter.SingItemModel.class.equals(cls)) {
            return ((com.lorrenia.quasato.sing.adapter.SingListAdapter.SingItemModel)obj).id;
        }

        if (com.lorrenia.quasato.lofter.composer.model.LofterComposerAdapter.LofterComposerState.class.equals(cls)) {
            return ((com.lorrenia.quasato.lofter.composer.model.LofterComposerAdapter.LofterComposerState)obj).id;
        }

        if (com.lorrenia.quasato.lofter.post.component.StickerAdapter.StickerModel2.class.equals(cls)) {
            return ((com.lorrenia.quasato.lofter.post.component.StickerAdapter.StickerModel2)obj).id;
        }

        if (com.lorrenia.quasato.share.ui.ActionAdapter.ActionModel.class.equals(cls)) {
            return ((com.lorrenia.quasato.share.ui.ActionAdapter.ActionModel)obj).id;
        }

        // This branch returns name, not id. If two share items have the same name, they yield
        // equal values here.
        if (com.lorrenia.quasato.share.PlayDetailShareAdapter.ShareItemModel.class.equals(cls)) {
            return ((com.lorrenia.quasato.share.PlayDetailShareAdapter.ShareItemModel)obj).name;
        }

        if (com.lorrenia.quasato.share.ShareItemComponent.ShareItemModel.class.equals(cls)) {
            return ((com.lorrenia.quasato.share.ShareItemComponent.ShareItemModel)obj).id;
        }

        // Returns the display text, so two hide-location items with the same text give the same
        // value.
        if (com.lorrenia.quasato.publish.edit.location.HideLocationBinder.HideLocationItem.class.equals(cls)) {
            return ((com.lorrenia.quasato.publish.edit.location.HideLocationBinder.HideLocationItem)obj).text;
        }

        // Location items are keyed by placeId. An item whose placeId is null makes this method
        // return null, which is the same result as an unmatched class.
        if (com.lorrenia.quasato.publish.edit.location.LocationBinder.LocationItem.class.equals(cls)) {
            return ((com.lorrenia.quasato.publish.edit.location.LocationBinder.LocationItem)obj).placeId;
        }

        if (com.lorrenia.quasato.trend.adapter2.TrendConnectBinder.TrendConnectModel.class.equals(cls)) {
            return ((com.lorrenia.quasato.trend.adapter2.TrendConnectBinder.TrendConnectModel)obj).id;
        }

        // LocationGuideModel is reached through the imported LocationGuideItem, so this check
        // moves with that import if the class is relocated.
        if (LocationGuideItem.LocationGuideModel.class.equals(cls)) {
            return ((LocationGuideItem.LocationGuideModel)obj).hashKey;
        }

        if (com.lorrenia.quasato.trend.cards.label.KtvLabelAdapter.KtvLabelModel.class.equals(cls)) {
            return ((com.lorrenia.quasato.trend.cards.label.KtvLabelAdapter.KtvLabelModel)obj).modelId;
        }

        if (com.lorrenia.quasato.trend.cards.label.LiveLabelAdapter.LiveLabelModel.class.equals(cls)) {
            return ((com.lorrenia.quasato.trend.cards.label.LiveLabelAdapter.LiveLabelModel)obj).modelId;
        }

        // Banner models return their key field. The field's type is whatever BannerModel declares,
        // and it is passed through unchanged.
        if (com.lorrenia.quasato.trend.cards.banner.BannerAdapter.BannerModel.class.equals(cls)) {
            return ((com.lorrenia.quasato.trend.cards.banner.BannerAdapter.BannerModel)obj).key;
        }

        if (MomentTopicBannerViewModel.class.equals(cls)) {
            return ((MomentTopicBannerViewModel)obj).id;
        }

        // Many trend view models return index, not an id. The value is therefore only as stable as
        // whatever index the model was given.
        if (TrendAudioViewModel.class.equals(cls)) {
            return ((TrendAudioViewModel)obj).index;
        }

        if (TrendClickSplitLineViewModel.class.equals(cls)) {
            return ((TrendClickSplitLineViewModel)obj).index;
        }

        if (TrendClickSplitLineViewModel.class.equals(cls)) {
            return ((TrendClickSplitLineViewModel)obj).content;
        }

        if (TrendClickSplitLineViewModel.class.equals(cls)) {
            return ((TrendClickSplitLineViewModel)obj).callback;
        }

        if (TrendClickSplitLineViewModel.class.equals(cls)) {
            return ((TrendClickSplitLineViewModel)obj).link;
        }

        if (TrendClickSplitLineViewModel.class.equals(cls)) {
            return ((TrendClickSplitLineViewModel)obj).isLoading;
        }

        if (TrendDataNumViewModel.class.equals(cls)) {
            return ((TrendDataNumViewModel)obj).id;
        }

        if (TrendDataNumViewModel.class.equals(cls)) {
            return ((TrendDataNumViewModel)obj).content;
        }

        if (TrendGuideViewModel.class.equals(cls)) {
            return ((TrendGuideViewModel)obj).id;
        }

        if (TrendHotTopicViewModel.class.equals(cls)) {
            return ((TrendHotTopicViewModel)obj).id;
        }

        if (TrendLiveRecommendViewModel.class.equals(cls)) {
            return ((TrendLiveRecommendViewModel)obj).id;
        }

        if (TrendNearByAudioViewModel.class.equals(cls)) {
            return ((TrendNearByAudioViewModel)obj).id;
        }

        if (TrendNearByUserViewModel.class.equals(cls)) {
            return ((TrendNearByUserViewModel)obj).index;
        }

        if (TrendNearByVideoViewModel.class.equals(cls)) {
            return ((TrendNearByVideoViewModel)obj).id;
        }

        if (TrendNearbyMusicViewModel.class.equals(cls)) {
            return ((TrendNearbyMusicViewModel)obj).index;
        }

        if (TrendPYMKVerticalViewModel.class.equals(cls)) {
            return ((TrendPYMKVerticalViewModel)obj).id;
        }

        if (TrendPYMKViewModel.class.equals(cls)) {
            return ((TrendPYMKViewModel)obj).id;
        }

        if (TrendRecordEntranceViewModel.class.equals(cls)) {
            return ((TrendRecordEntranceViewModel)obj).index;
        }

        if (TrendRecordEntranceViewModel.class.equals(cls)) {
            return ((TrendRecordEntranceViewModel)obj).content;
        }

        // Returns recordingDbId, so the value is tied to that model's recordingDbId field and not
        // to an id field.
        if (TrendRecordingPublishBarViewModel.class.equals(cls)) {
            return ((TrendRecordingPublishBarViewModel)obj).recordingDbId;
        }

        if (TrendSplitViewModel.class.equals(cls)) {
            return ((TrendSplitViewModel)obj).id;
        }

        if (TrendTabLabelViewModel.class.equals(cls)) {
            return ((TrendTabLabelViewModel)obj).id;
        }

        if (TrendTopCardPaddingViewModel.class.equals(cls)) {
            return ((TrendTopCardPaddingViewModel)obj).id;
        }

        if (TrendTweetImageViewModel.class.equals(cls)) {
            return ((TrendTweetImageViewModel)obj).index;
        }

        if (TrendTweetMusicAudioViewModel.class.equals(cls)) {
            return ((TrendTweetMusicAudioViewModel)obj).index;
        }

        if (TrendTweetMusicVideoViewModel.class.equals(cls)) {
            return ((TrendTweetMusicVideoViewModel)obj).index;
        }

        // Returns jobId, so the publish bar is identified by its job and not by an id field.
        if (TrendTweetPublishBarViewModel.class.equals(cls)) {
            return ((TrendTweetPublishBarViewModel)obj).jobId;
        }

        if (TrendTweetTextViewModel.class.equals(cls)) {
            return ((TrendTweetTextViewModel)obj).index;
        }

        if (TrendTweetVideoViewModel.class.equals(cls)) {
            return ((TrendTweetVideoViewModel)obj).index;
        }

        if (TrendVideoViewModel.class.equals(cls)) {
            return ((TrendVideoViewModel)obj).index;
        }

        // From here down, the message models mostly return legoIndex. Each new message model class
        // needs its own branch, because exact class matching means a shared superclass gets no
        // fallback entry.
        if (RecordingOnTheListModel.class.equals(cls)) {
            return ((RecordingOnTheListModel)obj).index;
        }

        if (AskFollowerVotesModel.class.equals(cls)) {
            return ((AskFollowerVotesModel)obj).legoIndex;
        }

        if (AskVotesAgainModel.class.equals(cls)) {
            return ((AskVotesAgainModel)obj).legoIndex;
        }

        if (EnterBestSoloModel.class.equals(cls)) {
            return ((EnterBestSoloModel)obj).legoIndex;
        }

        if (EnterGiftRankingModel.class.equals(cls)) {
            return ((EnterGiftRankingModel)obj).legoIndex;
        }

        if (EnterShareRankingModel.class.equals(cls)) {
            return ((EnterShareRankingModel)obj).legoIndex;
        }

        if (EnterStarRankingModel.class.equals(cls)) {
            return ((EnterStarRankingModel)obj).legoIndex;
        }

        if (FollowUserModel.class.equals(cls)) {
            return ((FollowUserModel)obj).legoIndex;
        }

        if (LikeRecordImageModel.class.equals(cls)) {
            return ((LikeRecordImageModel)obj).legoIndex;
        }

        if (LikeRecordMultiImageModel.class.equals(cls)) {
            return ((LikeRecordMultiImageModel)obj).legoIndex;
        }

        if (MultiGiftModel.class.equals(cls)) {
            return ((MultiGiftModel)obj).legoIndex;
        }

        if (NewRecordModel.class.equals(cls)) {
            return ((NewRecordModel)obj).legoIndex;
        }

        if (PostCollaborationModel.class.equals(cls)) {
            return ((PostCollaborationModel)obj).legoIndex;
        }

        if (PostRecordCommentModel.class.equals(cls)) {
            return ((PostRecordCommentModel)obj).legoIndex;
        }

        if (PraiseRecordCommentModel.class.equals(cls)) {
            return ((PraiseRecordCommentModel)obj).legoIndex;
        }

        if (ReplyCommentAggregationModel.class.equals(cls)) {
            return ((ReplyCommentAggregationModel)obj).legoIndex;
        }

        if (ReplyRecordCommentModel.class.equals(cls)) {
            return ((ReplyRecordCommentModel)obj).legoIndex;
        }

        if (RepostRecordModel.class.equals(cls)) {
            return ((RepostRecordModel)obj).legoIndex;
        }

        if (SingleGiftModel.class.equals(cls)) {
            return ((SingleGiftModel)obj).legoIndex;
        }

        if (StarCollabModel.class.equals(cls)) {
            return ((StarCollabModel)obj).legoIndex;
        }

        if (AskVoterProgressModel.class.equals(cls)) {
            return ((AskVoterProgressModel)obj).legoIndex;
        }

        if (AskVoterStartModel.class.equals(cls)) {
            return ((AskVoterStartModel)obj).legoIndex;
        }

        if (CommentPraisedModel.class.equals(cls)) {
            return ((CommentPraisedModel)obj).legoIndex;
        }

        if (CommentRepliedModel.class.equals(cls)) {
            return ((CommentRepliedModel)obj).legoIndex;
        }

        if (FriendShareRecordingModel.class.equals(cls)) {
            return ((FriendShareRecordingModel)obj).legoIndex;
        }

        if (InvitedCollaborationModel.class.equals(cls)) {
            return ((InvitedCollaborationModel)obj).legoIndex;
        }

        if (MentionedByFriendModel.class.equals(cls)) {
            return ((MentionedByFriendModel)obj).legoIndex;
        }

        if (MultiFollowAggregationModel.class.equals(cls)) {
            return ((MultiFollowAggregationModel)obj).legoIndex;
        }

        if (NewFansModel.class.equals(cls)) {
            return ((NewFansModel)obj).legoIndex;
        }

        if (NewLikeModel.class.equals(cls)) {
            return ((NewLikeModel)obj).legoIndex;
        }

        if (ReceiveGiftAggregationModel.class.equals(cls)) {
            return ((ReceiveGiftAggregationModel)obj).legoIndex;
        }

        if (ReceiveGiftModel.class.equals(cls)) {
            return ((ReceiveGiftModel)obj).legoIndex;
        }

        if (RecommendFacebookModel.class.equals(cls)) {
            return ((RecommendFacebookModel)obj).legoIndex;
        }

        if (RecommendFollowModel.class.equals(cls)) {
            return ((RecommendFollowModel)obj).legoIndex;
        }

        if (RecommendPymkModel.class.equals(cls)) {
            return ((RecommendPymkModel)obj).legoIndex;
        }

        if (RecordingCommentedModel.class.equals(cls)) {
            return ((RecordingCommentedModel)obj).legoIndex;
        }

        if (RecordingSharedModel.class.equals(cls)) {
            return ((RecordingSharedModel)obj).legoIndex;
        }

        if (RelivePushModel.class.equals(cls)) {
            return ((RelivePushModel)obj).legoIndex;
        }

        if (ReliveShareModel.class.equals(cls)) {
            return ((ReliveShareModel)obj).legoIndex;
        }

        if (RepostImageModel.class.equals(cls)) {
            return ((RepostImageModel)obj).legoIndex;
        }

        if (RepostVideoModel.class.equals(cls)) {
            return ((RepostVideoModel)obj).legoIndex;
        }

        if (SingleFollowAggregationModel.class.equals(cls)) {
            return ((SingleFollowAggregationModel)obj).legoIndex;
        }

        if (UserJoinCollaborationModel.class.equals(cls)) {
            return ((UserJoinCollaborationModel)obj).legoIndex;
        }

        if (MessageKtvModel.class.equals(cls)) {
            return ((MessageKtvModel)obj).legoIndex;
        }

        if (MessageLiveModel.class.equals(cls)) {
            return ((MessageLiveModel)obj).legoIndex;
        }

        // GeneralMessageModel is listed separately from the follow, me, rank, system and top model
        // groups, but it returns the same legoIndex field.
        if (GeneralMessageModel.class.equals(cls)) {
            return ((GeneralMessageModel)obj).legoIndex;
        }

        if (FreeGiftModel.class.equals(cls)) {
            return ((FreeGiftModel)obj).legoIndex;
        }

        if (SongOnTrendingModel.class.equals(cls)) {
            return ((SongOnTrendingModel)obj).legoIndex;
        }

        if (SystemCommonModel.class.equals(cls)) {
            return ((SystemCommonModel)obj).legoIndex;
        }

        if (SystemEnterBestSoloModel.class.equals(cls)) {
            return ((SystemEnterBestSoloModel)obj).legoIndex;
        }

        if (SystemEnterGiftRankingModel.class.equals(cls)) {
            return ((SystemEnterGiftRankingModel)obj).legoIndex;
        }

        if (SystemEnterShareRankingModel.class.equals(cls)) {
            return ((SystemEnterShareRankingModel)obj).legoIndex;
        }

        if (SystemEnterSongTopModel.class.equals(cls)) {
            return ((SystemEnterSongTopModel)obj).legoIndex;
        }

        if (SystemEnterStarRankingModel.class.equals(cls)) {
            return ((SystemEnterStarRankingModel)obj).legoIndex;
        }

        if (SystemOutGiftRankingModel.class.equals(cls)) {
            return ((SystemOutGiftRankingModel)obj).legoIndex;
        }

        if (SystemOutStarRankingModel.class.equals(cls)) {
            return ((SystemOutStarRankingModel)obj).legoIndex;
        }

        // MessageItemModel returns id, unlike the message models above it, which return legoIndex.
        if (com.lorrenia.quasato.message.binder.MessageItemBinder.MessageItemModel.class.equals(cls)) {
            return ((com.lorrenia.quasato.message.binder.MessageItemBinder.MessageItemModel)obj).id;
        }

        // Returns the user field itself, not a scalar id. Any equality check on the result relies
        // on that field's equals.
        if (com.lorrenia.quasato.message.binder.system.FamilyApplicationDelegate.FamilyApplication.class.equals(cls)) {
            return ((com.lorrenia.quasato.message.binder.system.FamilyApplicationDelegate.FamilyApplication)obj).user;
        }

        // Family join models return uniqueKey and not an id.
        if (com.lorrenia.quasato.message.binder.system.SystemFamilyJoinBinder.FamilyJoinModel.class.equals(cls)) {
            return ((com.lorrenia.quasato.message.binder.system.SystemFamilyJoinBinder.FamilyJoinModel)obj).uniqueKey;
        }

        if (com.lorrenia.quasato.playdetail.collab.PlayDetailCollabBinder.PlayDetailCollabModel.class.equals(cls)) {
            return ((com.lorrenia.quasato.playdetail.collab.PlayDetailCollabBinder.PlayDetailCollabModel)obj).id;
        }

        if (com.lorrenia.quasato.playdetail.collab.PlayDetailCardBinder.PlayDetailCardModel.class.equals(cls)) {
            return ((com.lorrenia.quasato.playdetail.collab.PlayDetailCardBinder.PlayDetailCardModel)obj).id;
        }

        if (com.lorrenia.quasato.playdetail.collab.PlayDetailItemBinder.PlayDetailItemModel.class.equals(cls)) {
            return ((com.lorrenia.quasato.playdetail.collab.PlayDetailItemBinder.PlayDetailItemModel)obj).id;
        }

        // Returns widthInPx, so two avatar models with the same width give equal values.
        if (com.lorrenia.quasato.test.avatar.AvatarItemBinder.AvatarModel2.class.equals(cls)) {
            return ((com.lorrenia.quasato.test.avatar.AvatarItemBinder.AvatarModel2)obj).widthInPx;
        }

        if (com.lorrenia.quasato.profile.blocklist.BlockedUserAdapter.BlockedUserModel.class.equals(cls)) {
            return ((com.lorrenia.quasato.profile.blocklist.BlockedUserAdapter.BlockedUserModel)obj).id;
        }

        // This is reached through the imported UserRankRecordingAdapter, and it returns
        // recordingId.
        if (UserRankRecordingAdapter.RecordingModel.class.equals(cls)) {
            return ((UserRankRecordingAdapter.RecordingModel)obj).recordingId;
        }

        if (RecommendItemDelegate.RecommendItem.class.equals(cls)) {
            return ((RecommendItemDelegate.RecommendItem)obj).id;
        }

        if (com.lorrenia.quasato.contentclassify.category.ui.component.CreateEntranceAdapter.CreateEntranceModel2.class.equals(cls)) {
            return ((com.lorrenia.quasato.contentclassify.category.ui.component.CreateEntranceAdapter.CreateEntranceModel2)obj).index;
        }

        if (com.lorrenia.quasato.contentclassify.category.ui.component.TagDetailAdapter.TagDetailModel2.class.equals(cls)) {
            return ((com.lorrenia.quasato.contentclassify.category.ui.component.TagDetailAdapter.TagDetailModel2)obj).index;
        }

        if (com.lorrenia.quasato.contentclassify.topic.search.adapter.TopicItemBinder.TopicItem.class.equals(cls)) {
            return ((com.lorrenia.quasato.contentclassify.topic.search.adapter.TopicItemBinder.TopicItem)obj).id;
        }

        if (com.lorrenia.quasato.contentclassify.topic.search.adapter.TopicCategoryBinder.TopicCategoryModel.class.equals(cls)) {
            return ((com.lorrenia.quasato.contentclassify.topic.search.adapter.TopicCategoryBinder.TopicCategoryModel)obj).id;
        }

        // Topic rank items return topicId, so two items for the same topic give equal values.
        if (com.lorrenia.quasato.contentclassify.topic.rank.TopicRankItemBinder.TopicRankItem.class.equals(cls)) {
            return ((com.lorrenia.quasato.contentclassify.topic.rank.TopicRankItemBinder.TopicRankItem)obj).topicId;
        }

        // Audio, video and tweet exhibit models all return tweetId. One tweet shown by two of
        // these classes yields the same value from each.
        if (com.lorrenia.quasato.detail.exhibit.AudioExhibitBinder.AudioModel.class.equals(cls)) {
            return ((com.lorrenia.quasato.detail.exhibit.AudioExhibitBinder.AudioModel)obj).tweetId;
        }

        if (com.lorrenia.quasato.detail.exhibit.CommentAdapter.CommentModel.class.equals(cls)) {
            return ((com.lorrenia.quasato.detail.exhibit.CommentAdapter.CommentModel)obj).id;
        }

        if (com.lorrenia.quasato.detail.exhibit.CommentAdapter.ReplyModel.class.equals(cls)) {
            return ((com.lorrenia.quasato.detail.exhibit.CommentAdapter.ReplyModel)obj).id;
        }

        if (com.lorrenia.quasato.detail.exhibit.CommentTitleBinder.CommentTitleModel.class.equals(cls)) {
            return ((com.lorrenia.quasato.detail.exhibit.CommentTitleBinder.CommentTitleModel)obj).index;
        }

        // Never reads obj, so it returns -1, autoboxed to Integer, even when obj is null. Every
        // EmptyModel therefore yields the same value.
        if (com.lorrenia.quasato.detail.exhibit.EmptyBinder.EmptyModel.class.equals(cls)) {
            return -1;
        }

        if (VideoExhibitBinder.VideoModel.class.equals(cls)) {
            return ((VideoExhibitBinder.VideoModel)obj).tweetId;
        }

        if (TweetExhibitBinder.TweetExhibitModel.class.equals(cls)) {
            return ((TweetExhibitBinder.TweetExhibitModel)obj).tweetId;
        }

        if (com.lorrenia.quasato.detail.exhibit.TopicBinder.TopicItemModel.class.equals(cls)) {
            return ((com.lorrenia.quasato.detail.exhibit.TopicBinder.TopicItemModel)obj).id;
        }

        // Repost models return postId and not an id.
        if (RepostDelegate.RepostModel.class.equals(cls)) {
            return ((RepostDelegate.RepostModel)obj).postId;
        }

        if (com.lorrenia.quasato.connect.adapter.ConnectItemBinder.ConnectItemModel.class.equals(cls)) {
            return ((com.lorrenia.quasato.connect.adapter.ConnectItemBinder.ConnectItemModel)obj).id;
        }

        if (com.lorrenia.quasato.guide.feed.GuideFeedAdapter.GuideFeedState.class.equals(cls)) {
            return ((com.lorrenia.quasato.guide.feed.GuideFeedAdapter.GuideFeedState)obj).id;
        }

        if (PlayListItemViewModel.class.equals(cls)) {
            return ((PlayListItemViewModel)obj).id;
        }

        // Chat post models return uniqueId.
        if (com.lorrenia.quasato.chat.post.ChatPostAdapter.ChatPostModel.class.equals(cls)) {
            return ((com.lorrenia.quasato.chat.post.ChatPostAdapter.ChatPostModel)obj).uniqueId;
        }

        if (com.lorrenia.quasato.vocal.binder.VocalListBinder.VocalListModel.class.equals(cls)) {
            return ((com.lorrenia.quasato.vocal.binder.VocalListBinder.VocalListModel)obj).id;
        }

        if (com.lorrenia.quasato.vocal.binder.VocalItemBinder.VocalItemModel.class.equals(cls)) {
            return ((com.lorrenia.quasato.vocal.binder.VocalItemBinder.VocalItemModel)obj).id;
        }

        // Returns label, and the ParbatAd branch below returns tag. Ad models sharing a label or
        // tag give equal values.
        if (com.lorrenia.quasato.magicad.MagicAdPlayDetailBinder.MagicAdPlayDetailModel.class.equals(cls)) {
            return ((com.lorrenia.quasato.magicad.MagicAdPlayDetailBinder.MagicAdPlayDetailModel)obj).label;
        }

        if (com.lorrenia.quasato.magicad.ParbatAdBinder.ParbatAdModel.class.equals(cls)) {
            return ((com.lorrenia.quasato.magicad.ParbatAdBinder.ParbatAdModel)obj).tag;
        }

        // Returns hashSnapshot, the value held in the item at the moment of this call. It does not
        // recompute a hash.
        if (SendCollabComponent.CollabItem.class.equals(cls)) {
            return ((SendCollabComponent.CollabItem)obj).hashSnapshot;
        }

        // PictureItemParcel, UserDetail and RecordingsEntry are top-level classes and not nested
        // models. Each still needs its own exact-class branch.
        if (PictureItemParcel.class.equals(cls)) {
            return ((PictureItemParcel)obj).id;
        }

        if (com.lorrenia.quasato.discover.recordings.UserDetail.class.equals(cls)) {
            return ((com.lorrenia.quasato.discover.recordings.UserDetail)obj).id;
        }

        if (RecordingsEntry.class.equals(cls)) {
            return ((RecordingsEntry)obj).id;
        }

        if (PlayControlComponent.SongItem.class.equals(cls)) {
            return ((PlayControlComponent.SongItem)obj).id;
        }

        if (com.lorrenia.quasato.magicad.AdCompactBinder.AdCompactData.class.equals(cls)) {
            return ((com.lorrenia.quasato.magicad.AdCompactBinder.AdCompactData)obj).id;
        }

        // Returns type, so every AdData of the same type yields an equal value.
        if (com.lorrenia.quasato.magicad.AdDataBinder.AdData.class.equals(cls)) {
            return ((com.lorrenia.quasato.magicad.AdDataBinder.AdData)obj).type;
        }

        if (CheckableFriendComponent.FriendCheckItem.class.equals(cls)) {
            return ((CheckableFriendComponent.FriendCheckItem)obj).id;
        }

        // Share cells return userId.
        if (ShareCellComponent.ShareCellItem.class.equals(cls)) {
            return ((ShareCellComponent.ShareCellItem)obj).userId;
        }

        // Sticky items return title, so items with the same title give equal values.
        if (com.lorrenia.quasato.share.component.vocal.VocalShareStickyComponent.StickyItem.class.equals(cls)) {
            return ((com.lorrenia.quasato.share.component.vocal.VocalShareStickyComponent.StickyItem)obj).title;
        }

        // Reached when no branch matches cls, and also when cls is null, since equals(null) is
        // false for every class here. The caller gets null and no exception.
        return null;
    }
}
