package com.quavarex.lego.factory;

import com.lorrenia.quasato.chat.post.collab.SendCollabComponent;
import com.lorrenia.quasato.detail.exhibit.RepostDelegate;
import com.lorrenia.quasato.detail.exhibit.TweetExhibitBinder;
import com.lorrenia.quasato.detail.exhibit.VideoExhibitBinder;
import com.lorrenia.quasato.discover.recordings.PictureItemParcel;
import com.lorrenia.quasato.discover.recordings.RecordingsEntry;
import com.lorrenia.quasato.hastagvideo.model.HashtagSummaryViewModel;
import com.lorrenia.quasato.locker.component.PlayControlComponent;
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
import com.lorrenia.quasato.message.model.visitor.VisitorHeadModel;
import com.lorrenia.quasato.playmanager.ui.model.PlayListItemViewModel;
import com.lorrenia.quasato.profile.RecommendItemDelegate;
import com.lorrenia.quasato.profile.rank.UserRankRecordingAdapter;
import com.lorrenia.quasato.share.component.CheckableFriendComponent;
import com.lorrenia.quasato.share.component.ShareCellComponent;
import com.lorrenia.quasato.sing.adapter.HorizontalLabelPresenter;
import com.lorrenia.quasato.sing.adapter.SingCategoriesItem;
import com.lorrenia.quasato.sing.adapter.SingCategoryDelegate;
import com.lorrenia.quasato.sing.adapter.SingLabelDelegate;
import com.lorrenia.quasato.sing.adapter.SingTrackModel;
import com.lorrenia.quasato.sing.adapter.SingerSortBinder;
import com.lorrenia.quasato.trend.bean.MomentTopicBannerViewModel;
import com.lorrenia.quasato.trend.bean.MomentsHeaderCountViewModel;
import com.lorrenia.quasato.trend.bean.TrendAudioViewModel;
import com.lorrenia.quasato.trend.bean.TrendBaseTweetViewModel;
import com.lorrenia.quasato.trend.bean.TrendClickSplitLineViewModel;
import com.lorrenia.quasato.trend.bean.TrendDataNumViewModel;
import com.lorrenia.quasato.trend.bean.TrendGuideViewModel;
import com.lorrenia.quasato.trend.bean.TrendHotTopicViewModel;
import com.lorrenia.quasato.trend.bean.TrendLiveRecommendViewModel;
import com.lorrenia.quasato.trend.bean.TrendNearByAudioViewModel;
import com.lorrenia.quasato.trend.bean.TrendNearByRecordingViewModel;
import com.lorrenia.quasato.trend.bean.TrendNearByUserViewModel;
import com.lorrenia.quasato.trend.bean.TrendNearByVideoViewModel;
import com.lorrenia.quasato.trend.bean.TrendNearbyMusicViewModel;
import com.lorrenia.quasato.trend.bean.TrendPYMKVerticalViewModel;
import com.lorrenia.quasato.trend.bean.TrendPYMKViewModel;
import com.lorrenia.quasato.trend.bean.TrendRecordEntranceViewModel;
import com.lorrenia.quasato.trend.bean.TrendRecordingPublishBarViewModel;
import com.lorrenia.quasato.trend.bean.TrendRecordingViewModel;
import com.lorrenia.quasato.trend.bean.TrendSplitViewModel;
import com.lorrenia.quasato.trend.bean.TrendTabLabelViewModel;
import com.lorrenia.quasato.trend.bean.TrendTopCardPaddingViewModel;
import com.lorrenia.quasato.trend.bean.TrendTweetImageViewModel;
import com.lorrenia.quasato.trend.bean.TrendTweetMusicAudioViewModel;
import com.lorrenia.quasato.trend.bean.TrendTweetMusicVideoViewModel;
import com.lorrenia.quasato.trend.bean.TrendTweetMusicViewModel;
import com.lorrenia.quasato.trend.bean.TrendTweetPublishBarViewModel;
import com.lorrenia.quasato.trend.bean.TrendTweetTextViewModel;
import com.lorrenia.quasato.trend.bean.TrendTweetVideoViewModel;
import com.lorrenia.quasato.trend.bean.TrendVideoViewModel;
import com.lorrenia.quasato.trend.adapter2.LocationGuideItem;

/**
 * Implements the single-method interface com.quavarex.lego.f. The class is final and has no
 * state, so every call to f() gives the same list of classes.
 */
public final class LegoFactory implements com.quavarex.lego.f {
    /** Model classes registered with the Lego adapter. */
    @Override
    public Class[] f() {
        // A new array is built on every call, so a caller can sort or change the result without
        // touching what later calls return. The order is not grouped by package or type. If you
        // add or remove an entry, do not assume anything about positions. Each class appears only
        // once; keep it that way so one model class is never listed twice. Several nested classes
        // share a simple name with an imported type. For example, ImageExhibitBinder.ImageModel
        // and the imported ImageModel from message.model.base are different classes, so such
        // entries are written out in full or through their outer class. A new entry whose simple
        // name clashes with an import must be qualified the same way, or it will resolve to the
        // imported type instead. BaseModel, BaseTweetMessageModel and BaseTweetImageMessageModel
        // sit in the list next to concrete message models from the same packages, so base types
        // and concrete types are both registered here on purpose. The element type is the raw
        // Class, as the interface method's signature requires.
        return new Class[]{SystemEnterStarRankingModel.class, NewLikeModel.class, VideoExhibitBinder.VideoModel.class,
                PraiseRecordCommentModel.class, RepostVideoModel.class, MessageLiveModel.class,
                com.lorrenia.quasato.message.binder3.FriendRecommendTitleBinder.TitleModel.class,
                RecordingsEntry.class, CheckableFriendComponent.FriendCheckItem.class,
                LikeRecordImageModel.class, RecommendPymkModel.class,
                com.lorrenia.quasato.profile.blocklist.BlockedUserAdapter.BlockedUserModel.class,
                SingLabelDelegate.LabelModel.class,
                com.lorrenia.quasato.trend.cards.label.LiveLabelAdapter.LiveLabelModel.class,
                CommentTemplateMessageModel.class,
                AskVotesAgainModel.class, TrendDataNumViewModel.class, TrendTweetVideoViewModel.class,
                TweetExhibitBinder.TweetExhibitModel.class,
                com.lorrenia.quasato.magicad.MagicAdPlayDetailBinder.MagicAdPlayDetailModel.class,
                TrendTweetMusicVideoViewModel.class,
                SystemOutStarRankingModel.class, EnterStarRankingModel.class, HashtagSummaryViewModel.class,
                ReceiveGiftModel.class, com.lorrenia.quasato.detail.exhibit.ImageExhibitBinder.ImageModel.class,
                MultiUserTemplateMessageModel.class, PlayListItemViewModel.class,
                com.lorrenia.quasato.magicad.AdCompactBinder.AdCompactData.class,
                com.lorrenia.quasato.lofter.composer.state.LofterComposerStateHolder.LofterComposerState.class,
                TrendAudioViewModel.class, RecordingSharedModel.class,
                com.lorrenia.quasato.chat.post.ChatPostAdapter.ChatPostModel.class,
                UserJoinCollaborationModel.class, UserRankRecordingAdapter.RecordingModel.class,
                com.lorrenia.quasato.test.avatar.AvatarItemBinder.AvatarItemModel.class,
                TrendTweetTextViewModel.class,
                com.lorrenia.quasato.connect.adapter.FriendConnectBinder.FriendConnectModel.class,
                CommentRepliedModel.class, SingCategoryDelegate.CategoryModel.class,
                com.lorrenia.quasato.publish.edit.location.LocationBinder.LocationItem.class,
                ShareCellComponent.ShareCellItem.class, BaseTweetMessageModel.class,
                com.lorrenia.quasato.connect.adapter.SectionDelegate.SectionModel.class,
                com.lorrenia.quasato.detail.exhibit.AudioExhibitBinder.AudioModel.class,
                RecordingOnTheListModel.class,
                com.lorrenia.quasato.trend.cards.banner.BannerAdapter.BannerModel.class,
                PlayControlComponent.SongItem.class, LocationGuideItem.LocationGuideModel.class,
                SystemOutGiftRankingModel.class, ImageModel.class,
                AskFollowerVotesModel.class, com.lorrenia.quasato.sing.adapter.ArtistGroupDelegate.ArtistGroup.class,
                TrendGuideViewModel.class,
                com.lorrenia.quasato.message.binder.system.SystemFamilyJoinBinder.FamilyJoinModel.class,
                TrendVideoViewModel.class,
                LikeRecordMultiImageModel.class, SendCollabComponent.CollabItem.class, NewRecordModel.class,
                AskVoterStartModel.class, RecordingCommentedModel.class, MultiFollowAggregationModel.class,
                com.lorrenia.quasato.playdetail.binder.PlayDetailHeaderBinder.PlayDetailHeaderModel.class,
                com.lorrenia.quasato.vocal.binder.VocalDelegate.VocalModel.class,
                SingTrackModel.LetterHeader.class, com.lorrenia.quasato.sing.adapter.SingSongComponent.Model.class,
                VocalTemplateMessageModel.class,
                TrendTopCardPaddingViewModel.class, InvitedCollaborationModel.class,
                com.lorrenia.quasato.sing.adapter.LabelDelegate.LabelItem.class, MentionedByFriendModel.class,
                com.lorrenia.quasato.contentclassify.topic.search.adapter.TopicCategoryBinder.TopicCategoryModel.class,
                TrendRecordEntranceViewModel.class,
                com.lorrenia.quasato.sing.adapter.SingAccompanimentBinder.SingAccompanimentModel.class,
                TrendSplitViewModel.class, AskVoterProgressModel.class, TrendTabLabelViewModel.class,
                TrendTweetImageViewModel.class, EnterBestSoloModel.class, FreeGiftModel.class,
                SongOnTrendingModel.class, SystemEnterBestSoloModel.class,
                com.lorrenia.quasato.contentclassify.topic.search.binder.TopicItemBinder.TopicItemModel.class,
                ReplyRecordCommentModel.class,
                MomentsHeaderCountViewModel.class,
                com.lorrenia.quasato.detail.exhibit.EmptyExhibitBinder.EmptyModel.class,
                RepostRecordModel.class, RecommendItemDelegate.RecommendItemModel.class, PictureItemParcel.class,
                SystemEnterSongTopModel.class,
                com.lorrenia.quasato.trend.subpage.billboard.BillboardItemModel.class, RecommendFollowModel.class,
                ReplyCommentAggregationModel.class, MessageKtvModel.class, TrendPYMKVerticalViewModel.class,
                RelivePushModel.class, RecommendFacebookModel.class,
                com.lorrenia.quasato.discover.recordings.RecordingsHeaderModel.class,
                TrendTweetPublishBarViewModel.class,
                com.lorrenia.quasato.detail.exhibit.CommentTitleAdapter.CommentTitleModel.class,
                MomentTopicBannerViewModel.class,
                com.lorrenia.quasato.vocal.binder.VocalItemBinder.VocalItemModel.class, RepostImageModel.class,
                com.lorrenia.quasato.share.ShareItemComponent.ShareItemModel.class,
                com.lorrenia.quasato.share.component.item.ShareTargetComponent.ShareTargetModel.class,
                GeneralMessageModel.class, SingCategoriesItem.CategoriesModel.class, RepostDelegate.RepostModel.class,
                com.lorrenia.quasato.detail.exhibit.CommentAdapter.ReplyModel.class,
                SystemCommonModel.class, StarCollabModel.class, EnterGiftRankingModel.class, SingleGiftModel.class,
                com.lorrenia.quasato.playdetail.binder.PlayDetailItemBinder.PlayDetailItemModel.class,
                SingerSortBinder.SingerModel.class, BaseModel.class,
                FriendShareRecordingModel.class, VisitorHeadModel.class,
                com.lorrenia.quasato.magicad.AdNoCoverBinder.AdData.class,
                TrendRecordingViewModel.class, PostCollaborationModel.class,
                com.lorrenia.quasato.sing.adapter.SongItemBinder.SongModel.class,
                SystemEnterGiftRankingModel.class,
                com.lorrenia.quasato.detail.exhibit.CommentAdapter.CommentModel.class,
                com.lorrenia.quasato.playdetail.binder.PlayDetailCardBinder.PlayDetailCardModel.class,
                ReliveShareModel.class, com.lorrenia.quasato.sing.adapter.ArtistLabelFeedItem.ArtistLabelFeedModel.class,
                TrendNearByUserViewModel.class,
                com.lorrenia.quasato.share.component.vocal.VocalShareStickyComponent.StickyItem.class,
                TrendNearByVideoViewModel.class,
                TrendLiveRecommendViewModel.class, TrendPYMKViewModel.class, TrendNearByAudioViewModel.class,
                ReceiveGiftAggregationModel.class,
                com.lorrenia.quasato.publish.edit.location.HideLocationBinder.HideLocationItem.class,
                EnterShareRankingModel.class,
                com.lorrenia.quasato.contentclassify.category.ui.component.CreateEntranceAdapter.CreateEntranceModel.class,
                TrendBaseTweetViewModel.class, SingleFollowAggregationModel.class, CommentPraisedModel.class,
                MultiGiftModel.class, NewFansModel.class, TrendTweetMusicAudioViewModel.class,
                com.lorrenia.quasato.sing.adapter.ArtistLabelItem.ArtistLabelModel.class,
                HorizontalLabelPresenter.LabelModel.class, SystemEnterShareRankingModel.class,
                com.lorrenia.quasato.message.binder.system.FamilyApplicationDelegate.FamilyApplication.class,
                TrendNearByRecordingViewModel.class,
                com.lorrenia.quasato.sing.adapter.SongCategoryBinder.CategoryModel.class,
                com.lorrenia.quasato.guide.binder.GuideFeedBinder.GuideFeedState.class,
                com.lorrenia.quasato.share.ui.ActionAdapter.ActionModel.class, TrendClickSplitLineViewModel.class,
                com.lorrenia.quasato.contentclassify.topic.rank.TopicRankItemBinder.TopicRankItem.class,
                TrendTweetMusicViewModel.class,
                com.lorrenia.quasato.trend.adapter2.TrendConnectBinder.TrendConnectModel.class,
                TrendRecordingPublishBarViewModel.class,
                BaseTweetImageMessageModel.class,
                com.lorrenia.quasato.trend.cards.label.KtvLabelAdapter.KtvLabelModel.class,
                TrendNearbyMusicViewModel.class,
                com.lorrenia.quasato.contentclassify.category.ui.component.TagDetailAdapter.TagDetailModel.class,
                FollowUserModel.class, com.lorrenia.quasato.magicad.NativeAdBinder.NativeAdModel.class,
                PostRecordCommentModel.class,
                TrendHotTopicViewModel.class};
    }
}
