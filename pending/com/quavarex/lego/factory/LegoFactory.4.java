package com.quavarex.lego.factory;

import com.lorrenia.quasato.detail.exhibit.AudioExhibitBinder;
import com.lorrenia.quasato.detail.exhibit.TweetExhibitBinder;
import com.lorrenia.quasato.detail.exhibit.VideoExhibitBinder;
import com.lorrenia.quasato.hastagvideo.model.HashtagSummaryViewModel;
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
import com.lorrenia.quasato.playmanager.ui.model.PlayListItemViewModel;
import com.lorrenia.quasato.profile.RecommendItemDelegate;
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

/**
 * Maps a model instance to a double summary of its fields, so that two instances can be compared
 * by content without calling their own equals or hashCode. Each supported class has its own branch
 * listing exactly which fields take part. A field left out of its branch never changes the result.
 * Adding a field to a model therefore needs a matching line here, or edits to that field go
 * unseen.
 */
public final class LegoFactory implements com.quavarex.lego.f {

    // Content hash of a model seen as the given class: null fields count 12345,
    // booleans 2335/1214, numbers are scaled by 1000; unknown classes give -1.
    @Override
    public double c(Object obj, Class clazz) {
        // A null instance always yields 0, before the class is looked at. A non-null instance
        // whose fields happen to sum to 0 yields the same value, so 0 alone does not prove the
        // instance was null.
        if (obj == null) {
            return 0;
        }
        // Every contribution is added into this sum, so the order of the lines inside a branch
        // does not matter. Values that trade places between two fields cancel out. For example,
        // swapping title and desc in TrendSplitViewModel leaves the result unchanged.
        double h = 0;
        // Matching uses Class.equals on the class passed in, not instanceof on the instance. A
        // subclass passed as its own class falls through to the -1 branch unless it is listed. A
        // subclass passed as one of its listed supertypes is summed over that supertype's fields
        // only. The caller decides which branch runs, and the instance must really be of that
        // class, or the cast that follows throws ClassCastException.
        if (com.lorrenia.quasato.sing.adapter.SongItemBinder.SongModel.class.equals(clazz)) {
            com.lorrenia.quasato.sing.adapter.SongItemBinder.SongModel t = (com.lorrenia.quasato.sing.adapter.SongItemBinder.SongModel) obj;
            // An object field adds its own hashCode, or the fixed 12345 when null. A field whose
            // hashCode returns 12345 is indistinguishable from a null one.
            h += t.song != null ? t.song.hashCode() : 12345;
        } else if (com.lorrenia.quasato.sing.adapter.ArtistLabelFeedItem.ArtistLabelFeedModel.class.equals(clazz)) {
            com.lorrenia.quasato.sing.adapter.ArtistLabelFeedItem.ArtistLabelFeedModel t = (com.lorrenia.quasato.sing.adapter.ArtistLabelFeedItem.ArtistLabelFeedModel) obj;
            h += t.label != null ? t.label.hashCode() : 12345;
        } else if (com.lorrenia.quasato.sing.adapter.ArtistLabelItem.ArtistLabelModel.class.equals(clazz)) {
            com.lorrenia.quasato.sing.adapter.ArtistLabelItem.ArtistLabelModel t = (com.lorrenia.quasato.sing.adapter.ArtistLabelItem.ArtistLabelModel) obj;
            h += t.label != null ? t.label.hashCode() : 12345;
        } else if (com.lorrenia.quasato.sing.adapter.SingAccompaniment.SingAccompanimentModel.class.equals(clazz)) {
            com.lorrenia.quasato.sing.adapter.SingAccompaniment.SingAccompanimentModel t = (com.lorrenia.quasato.sing.adapter.SingAccompaniment.SingAccompanimentModel) obj;
            h += t.name != null ? t.name.hashCode() : 12345;
        } else if (com.lorrenia.quasato.sing.adapter.ArtistGroupBinder.ArtistGroup.class.equals(clazz)) {
            com.lorrenia.quasato.sing.adapter.ArtistGroupBinder.ArtistGroup t = (com.lorrenia.quasato.sing.adapter.ArtistGroupBinder.ArtistGroup) obj;
            h += t.artists != null ? t.artists.hashCode() : 12345;
        } else if (com.lorrenia.quasato.sing.adapter.SongCategoryBinder.CategoryModel.class.equals(clazz)) {
            com.lorrenia.quasato.sing.adapter.SongCategoryBinder.CategoryModel t = (com.lorrenia.quasato.sing.adapter.SongCategoryBinder.CategoryModel) obj;
            h += t.categories != null ? t.categories.hashCode() : 12345;
        } else if (com.lorrenia.quasato.sing.adapter.HorizontalLabelPresenter.LabelModel.class.equals(clazz)) {
            com.lorrenia.quasato.sing.adapter.HorizontalLabelPresenter.LabelModel t = (com.lorrenia.quasato.sing.adapter.HorizontalLabelPresenter.LabelModel) obj;
            h += t.label != null ? t.label.hashCode() : 12345;
        } else if (com.lorrenia.quasato.sing.adapter.SingLabelDelegate.LabelModel.class.equals(clazz)) {
            com.lorrenia.quasato.sing.adapter.SingLabelDelegate.LabelModel t = (com.lorrenia.quasato.sing.adapter.SingLabelDelegate.LabelModel) obj;
            h += t.label != null ? t.label.hashCode() : 12345;
        } else if (com.lorrenia.quasato.sing.adapter.SingSongComponent.Model.class.equals(clazz)) {
            com.lorrenia.quasato.sing.adapter.SingSongComponent.Model t = (com.lorrenia.quasato.sing.adapter.SingSongComponent.Model) obj;
            h += t.song != null ? t.song.hashCode() : 12345;
            // Int fields are multiplied by 1000 in int arithmetic, and only then widened to
            // double. A value above 2,147,483 in magnitude wraps before it reaches the sum. For
            // example, 3,000,000 * 1000 does not add 3e9.
            h += t.pageSize * 1000;
            // With pageSize 20 and position 5, these two lines add 20000 + 5000 = 25000. Swapping
            // the two values gives the same 25000, because only the sum is kept.
            h += t.position * 1000;
            // For a SingSongComponent.Model whose song and songListName are both null, the total
            // is 12345 + 12345 plus the scaled ints. With pageSize 20 and position 5 that is
            // 49690.
            h += t.songListName != null ? t.songListName.hashCode() : 12345;
        } else if (com.lorrenia.quasato.sing.adapter.SingerSortBinder.SingerModel.class.equals(clazz)) {
            com.lorrenia.quasato.sing.adapter.SingerSortBinder.SingerModel t = (com.lorrenia.quasato.sing.adapter.SingerSortBinder.SingerModel) obj;
            h += t.artist != null ? t.artist.hashCode() : 12345;
        } else if (com.lorrenia.quasato.sing.adapter.LabelItemGroup.LabelItem.class.equals(clazz)) {
            com.lorrenia.quasato.sing.adapter.LabelItemGroup.LabelItem t = (com.lorrenia.quasato.sing.adapter.LabelItemGroup.LabelItem) obj;
            h += t.label != null ? t.label.hashCode() : 12345;
        } else if (com.lorrenia.quasato.sing.adapter.SingTrackModel.LetterHeader.class.equals(clazz)) {
            com.lorrenia.quasato.sing.adapter.SingTrackModel.LetterHeader t = (com.lorrenia.quasato.sing.adapter.SingTrackModel.LetterHeader) obj;
            h += t.letter != null ? t.letter.hashCode() : 12345;
        } else if (com.lorrenia.quasato.sing.adapter.SingCategoriesItem.CategoriesModel.class.equals(clazz)) {
            com.lorrenia.quasato.sing.adapter.SingCategoriesItem.CategoriesModel t = (com.lorrenia.quasato.sing.adapter.SingCategoriesItem.CategoriesModel) obj;
            h += t.categories != null ? t.categories.hashCode() : 12345;
        } else if (com.lorrenia.quasato.sing.adapter.SingCategoryDelegate.CategoryModel.class.equals(clazz)) {
            com.lorrenia.quasato.sing.adapter.SingCategoryDelegate.CategoryModel t = (com.lorrenia.quasato.sing.adapter.SingCategoryDelegate.CategoryModel) obj;
            // type is scaled by 1000 like the other ints. The hashCodes of the three object fields
            // below are added unscaled, so a string hash can offset a change in type.
            h += t.type * 1000;
            h += t.name != null ? t.name.hashCode() : 12345;
            h += t.targetId != null ? t.targetId.hashCode() : 12345;
            h += t.image != null ? t.image.hashCode() : 12345;
        } else if (com.lorrenia.quasato.lofter.composer.ui.LofterComposer.LofterComposerState.class.equals(clazz)) {
            com.lorrenia.quasato.lofter.composer.ui.LofterComposer.LofterComposerState t = (com.lorrenia.quasato.lofter.composer.ui.LofterComposer.LofterComposerState) obj;
            // start, end and duration each add value * 1000. Only their sum shows through. Moving
            // start and end by opposite amounts leaves the result unchanged.
            h += t.start * 1000;
            h += t.end * 1000;
            h += t.duration * 1000;
        } else if (com.lorrenia.quasato.lofter.post.component.StickerAdapter.StickerModel2.class.equals(clazz)) {
            com.lorrenia.quasato.lofter.post.component.StickerAdapter.StickerModel2 t = (com.lorrenia.quasato.lofter.post.component.StickerAdapter.StickerModel2) obj;
            h += t.imageUrl != null ? t.imageUrl.hashCode() : 12345;
            // isSelect is an object here, not a primitive, so it goes through the null check. When
            // it is a Boolean, its hashCode is 1231 for true and 1237 for false, which differs
            // from the 2335/1214 used for primitive booleans. A null value adds 12345.
            h += t.isSelect != null ? t.isSelect.hashCode() : 12345;
        } else if (com.lorrenia.quasato.share.ui.ActionAdapter.ActionModel.class.equals(clazz)) {
            com.lorrenia.quasato.share.ui.ActionAdapter.ActionModel t = (com.lorrenia.quasato.share.ui.ActionAdapter.ActionModel) obj;
            h += t.sortKey * 1000;
            h += t.sortIndex * 1000;
        } else if (com.lorrenia.quasato.share.PlayDetailShareAdapter.ShareItemModel.class.equals(clazz)) {
            com.lorrenia.quasato.share.PlayDetailShareAdapter.ShareItemModel t = (com.lorrenia.quasato.share.PlayDetailShareAdapter.ShareItemModel) obj;
            h += t.type * 1000;
            h += t.icon * 1000;
        } else if (com.lorrenia.quasato.share.ShareItemComponent.ShareItemModel.class.equals(clazz)) {
            com.lorrenia.quasato.share.ShareItemComponent.ShareItemModel t = (com.lorrenia.quasato.share.ShareItemComponent.ShareItemModel) obj;
            h += t.type * 1000;
            h += t.icon * 1000;
        } else if (com.lorrenia.quasato.publish.edit.location.HideLocationBinder.HideLocationItem.class.equals(clazz)) {
            com.lorrenia.quasato.publish.edit.location.HideLocationBinder.HideLocationItem t = (com.lorrenia.quasato.publish.edit.location.HideLocationBinder.HideLocationItem) obj;
            // A primitive boolean adds 2335 when true and 1214 when false. Flipping one flag
            // therefore moves the result by 1121.
            h += t.selected ? 2335 : 1214;
        } else if (com.lorrenia.quasato.publish.edit.location.LocationBinder.LocationItem.class.equals(clazz)) {
            com.lorrenia.quasato.publish.edit.location.LocationBinder.LocationItem t = (com.lorrenia.quasato.publish.edit.location.LocationBinder.LocationItem) obj;
            h += t.latitude != null ? t.latitude.hashCode() : 12345;
            h += t.longitude != null ? t.longitude.hashCode() : 12345;
            h += t.name != null ? t.name.hashCode() : 12345;
            h += t.address != null ? t.address.hashCode() : 12345;
            // A LocationItem with all four object fields null and selected false sums to 4 * 12345
            // + 1214 = 50594. The same item with selected true gives 51715.
            h += t.selected ? 2335 : 1214;
        } else if (com.lorrenia.quasato.trend.subpage.billboard.TweetCardModel.class.equals(clazz)) {
            com.lorrenia.quasato.trend.subpage.billboard.TweetCardModel t = (com.lorrenia.quasato.trend.subpage.billboard.TweetCardModel) obj;
            // Eleven object fields are summed here, so an item with all of them null gives 11 *
            // 12345 = 135795.
            h += t.tweetBean != null ? t.tweetBean.hashCode() : 12345;
            h += t.coverImage != null ? t.coverImage.hashCode() : 12345;
            h += t.title != null ? t.title.hashCode() : 12345;
            h += t.avatar != null ? t.avatar.hashCode() : 12345;
            h += t.thumbnail != null ? t.thumbnail.hashCode() : 12345;
            h += t.playCountText != null ? t.playCountText.hashCode() : 12345;
            h += t.userName != null ? t.userName.hashCode() : 12345;
            h += t.grade != null ? t.grade.hashCode() : 12345;
            h += t.mediaType != null ? t.mediaType.hashCode() : 12345;
            h += t.width != null ? t.width.hashCode() : 12345;
            // width and height go through the null check, so they are objects, not primitives.
            // Their hashCode is added unscaled, unlike the int fields elsewhere that are
            // multiplied by 1000.
            h += t.height != null ? t.height.hashCode() : 12345;
        } else if (com.lorrenia.quasato.trend.adapter2.TrendConnectBinder.TrendConnectModel.class.equals(clazz)) {
            com.lorrenia.quasato.trend.adapter2.TrendConnectBinder.TrendConnectModel t = (com.lorrenia.quasato.trend.adapter2.TrendConnectBinder.TrendConnectModel) obj;
            h += t.connect != null ? t.connect.hashCode() : 12345;
        } else if (com.lorrenia.quasato.trend.cards.banner.BannerAdapter.BannerModel.class.equals(clazz)) {
            com.lorrenia.quasato.trend.cards.banner.BannerAdapter.BannerModel t = (com.lorrenia.quasato.trend.cards.banner.BannerAdapter.BannerModel) obj;
            h += t.banners != null ? t.banners.hashCode() : 12345;
        } else if (MomentTopicBannerViewModel.class.equals(clazz)) {
            MomentTopicBannerViewModel t = (MomentTopicBannerViewModel) obj;
            h += t.topicBannerList != null ? t.topicBannerList.hashCode() : 12345;
        } else if (MomentsHeaderCountViewModel.class.equals(clazz)) {
            MomentsHeaderCountViewModel t = (MomentsHeaderCountViewModel) obj;
            // totalCount * 1000 is computed in int and wraps past 2,147,483, as with the other
            // scaled ints.
            h += t.totalCount * 1000;
            h += t.isSupportSearch ? 2335 : 1214;
            h += t.userID != null ? t.userID.hashCode() : 12345;
        } else if (TrendBaseTweetViewModel.class.equals(clazz)) {
            TrendBaseTweetViewModel t = (TrendBaseTweetViewModel) obj;
            h += t.tweetSymbol != null ? t.tweetSymbol.hashCode() : 12345;
            // Collection fields add the collection's own hashCode. For a java.util.List, that
            // value depends on the order of the elements, so reordering the same items changes the
            // result.
            h += t.mvPhotos != null ? t.mvPhotos.hashCode() : 12345;
            h += t.comments != null ? t.comments.hashCode() : 12345;
            h += t.recommendReason != null ? t.recommendReason.hashCode() : 12345;
            h += t.commentList != null ? t.commentList.hashCode() : 12345;
            h += t.displayText != null ? t.displayText.hashCode() : 12345;
        } else if (TrendGuideViewModel.class.equals(clazz)) {
            TrendGuideViewModel t = (TrendGuideViewModel) obj;
            h += t.guideCard != null ? t.guideCard.hashCode() : 12345;
        } else if (TrendHotTopicViewModel.class.equals(clazz)) {
            TrendHotTopicViewModel t = (TrendHotTopicViewModel) obj;
            h += t.title != null ? t.title.hashCode() : 12345;
            h += t.actionUrl != null ? t.actionUrl.hashCode() : 12345;
            h += t.actionText != null ? t.actionText.hashCode() : 12345;
            h += t.recommendList != null ? t.recommendList.hashCode() : 12345;
        } else if (TrendLiveRecommendViewModel.class.equals(clazz)) {
            TrendLiveRecommendViewModel t = (TrendLiveRecommendViewModel) obj;
            h += t.livePartyList != null ? t.livePartyList.hashCode() : 12345;
        } else if (TrendNearByRecordingViewModel.class.equals(clazz)) {
            TrendNearByRecordingViewModel t = (TrendNearByRecordingViewModel) obj;
            h += t.recording != null ? t.recording.hashCode() : 12345;
            h += t.user != null ? t.user.hashCode() : 12345;
            h += t.song != null ? t.song.hashCode() : 12345;
            h += t.sharedByUserModel != null ? t.sharedByUserModel.hashCode() : 12345;
            h += t.invitedUserModel != null ? t.invitedUserModel.hashCode() : 12345;
            h += t.contest != null ? t.contest.hashCode() : 12345;
            h += t.starModel != null ? t.starModel.hashCode() : 12345;
            h += t.usherModel != null ? t.usherModel.hashCode() : 12345;
            // singSongRank is the only primitive int among these fields. A rank of 3 adds 3000.
            h += t.singSongRank * 1000;
            h += t.rankTags != null ? t.rankTags.hashCode() : 12345;
            h += t.rankTagInfo != null ? t.rankTagInfo.hashCode() : 12345;
            // This branch and the TrendRecordingViewModel branch share most field names. Each is
            // selected only by its own exact class, so sharing fields does not make one class fall
            // into the other's branch.
            h += t.isClicked ? 2335 : 1214;
            h += t.containerType != null ? t.containerType.hashCode() : 12345;
        } else if (TrendNearByUserViewModel.class.equals(clazz)) {
            TrendNearByUserViewModel t = (TrendNearByUserViewModel) obj;
            h += t.records != null ? t.records.hashCode() : 12345;
        } else if (TrendPYMKVerticalViewModel.class.equals(clazz)) {
            TrendPYMKVerticalViewModel t = (TrendPYMKVerticalViewModel) obj;
            h += t.title != null ? t.title.hashCode() : 12345;
            h += t.actionUrl != null ? t.actionUrl.hashCode() : 12345;
            h += t.actionText != null ? t.actionText.hashCode() : 12345;
            h += t.recommendList != null ? t.recommendList.hashCode() : 12345;
        } else if (TrendPYMKViewModel.class.equals(clazz)) {
            TrendPYMKViewModel t = (TrendPYMKViewModel) obj;
            h += t.title != null ? t.title.hashCode() : 12345;
            h += t.actionUrl != null ? t.actionUrl.hashCode() : 12345;
            h += t.actionText != null ? t.actionText.hashCode() : 12345;
            h += t.recommendList != null ? t.recommendList.hashCode() : 12345;
        } else if (TrendRecordingPublishBarViewModel.class.equals(clazz)) {
            TrendRecordingPublishBarViewModel t = (TrendRecordingPublishBarViewModel) obj;
            // state and progress are both scaled ints. With state 1 and progress 50, these add
            // 1000 + 50000 = 51000.
            h += t.state * 1000;
            h += t.cover != null ? t.cover.hashCode() : 12345;
            h += t.progress * 1000;
        } else if (TrendRecordingViewModel.class.equals(clazz)) {
            TrendRecordingViewModel t = (TrendRecordingViewModel) obj;
            h += t.recording != null ? t.recording.hashCode() : 12345;
            h += t.user != null ? t.user.hashCode() : 12345;
            h += t.song != null ? t.song.hashCode() : 12345;
            h += t.sharedByUserModel != null ? t.sharedByUserModel.hashCode() : 12345;
            h += t.invitedUserModel != null ? t.invitedUserModel.hashCode() : 12345;
            h += t.contest != null ? t.contest.hashCode() : 12345;
            h += t.starModel != null ? t.starModel.hashCode() : 12345;
            h += t.usherModel != null ? t.usherModel.hashCode() : 12345;
            h += t.singSongRank * 1000;
            h += t.rankTags != null ? t.rankTags.hashCode() : 12345;
            h += t.rankTagInfo != null ? t.rankTagInfo.hashCode() : 12345;
            h += t.userShared != null ? t.userShared.hashCode() : 12345;
            h += t.isShowed ? 2335 : 1214;
            h += t.isShared ? 2335 : 1214;
            h += t.containerType != null ? t.containerType.hashCode() : 12345;
        } else if (TrendSplitViewModel.class.equals(clazz)) {
            TrendSplitViewModel t = (TrendSplitViewModel) obj;
            h += t.title != null ? t.title.hashCode() : 12345;
            h += t.desc != null ? t.desc.hashCode() : 12345;
        } else if (TrendTabLabelViewModel.class.equals(clazz)) {
            TrendTabLabelViewModel t = (TrendTabLabelViewModel) obj;
            h += t.tabLabels != null ? t.tabLabels.hashCode() : 12345;
            // currentIndex goes through the null check, so it is an object. Its hashCode, not its
            // value * 1000, is added.
            h += t.currentIndex != null ? t.currentIndex.hashCode() : 12345;
        } else if (TrendTweetImageViewModel.class.equals(clazz)) {
            TrendTweetImageViewModel t = (TrendTweetImageViewModel) obj;
            h += t.images != null ? t.images.hashCode() : 12345;
        } else if (TrendTweetMusicViewModel.class.equals(clazz)) {
            TrendTweetMusicViewModel t = (TrendTweetMusicViewModel) obj;
            // This is the only field routed through f instead of the inline null check and
            // hashCode. Its contribution and its null handling are whatever f returns.
            h += f(t.music);
        } else if (TrendTweetPublishBarViewModel.class.equals(clazz)) {
            TrendTweetPublishBarViewModel t = (TrendTweetPublishBarViewModel) obj;
            // draftId is multiplied in long arithmetic. Any int field would overflow long before
            // this one does. A product beyond 2^53 in magnitude loses low bits once it is added to
            // the double.
            h += t.draftId * 1000L;
            // state, on the other hand, is scaled in int and wraps past 2,147,483.
            h += t.state * 1000;
            h += t.cover != null ? t.cover.hashCode() : 12345;
            // progress is scaled by a float constant, so the product is computed in float
            // precision before being added. A fractional progress of 0.5 adds 500.0.
            h += t.progress * 1000.0F;
        } else if (TrendTweetVideoViewModel.class.equals(clazz)) {
            TrendTweetVideoViewModel t = (TrendTweetVideoViewModel) obj;
            h += t.video != null ? t.video.hashCode() : 12345;
        } else if (RecordingOnTheListModel.class.equals(clazz)) {
            RecordingOnTheListModel t = (RecordingOnTheListModel) obj;
            h += t.redirectUrl != null ? t.redirectUrl.hashCode() : 12345;
            h += t.content != null ? t.content.hashCode() : 12345;
            h += t.recordingTagList != null ? t.recordingTagList.hashCode() : 12345;
            h += t.recordingId != null ? t.recordingId.hashCode() : 12345;
            h += t.recordingCover != null ? t.recordingCover.hashCode() : 12345;
            h += t.songName != null ? t.songName.hashCode() : 12345;
            h += t.songId != null ? t.songId.hashCode() : 12345;
            h += t.userId != null ? t.userId.hashCode() : 12345;
            h += t.userName != null ? t.userName.hashCode() : 12345;
        } else if (BaseModel.class.equals(clazz)) {
            // Only userAvatar and timestamp are summed here. Message subclasses listed further
            // down are matched by their own class and sum their own fields, so these two fields
            // count only when BaseModel itself is passed as the class.
            BaseModel t = (BaseModel) obj;
            h += t.userAvatar != null ? t.userAvatar.hashCode() : 12345;
            // timestamp is scaled in long arithmetic, so realistic millisecond values do not wrap.
            // For example, 1,000,000,000,000 * 1000L = 1e15, which still fits exactly within a
            // double's 2^53 range.
            h += t.timestamp * 1000L;
        } else if (BaseTweetImageMessageModel.class.equals(clazz)) {
            BaseTweetImageMessageModel t = (BaseTweetImageMessageModel) obj;
            h += t.image != null ? t.image.hashCode() : 12345;
        } else if (BaseTweetMessageModel.class.equals(clazz)) {
            BaseTweetMessageModel t = (BaseTweetMessageModel) obj;
            h += t.actionUrl != null ? t.actionUrl.hashCode() : 12345;
        } else if (CommentTemplateMessageModel.class.equals(clazz)) {
            CommentTemplateMessageModel t = (CommentTemplateMessageModel) obj;
            h += t.userModels != null ? t.userModels.hashCode() : 12345;
            h += t.comment != null ? t.comment.hashCode() : 12345;
        } else if (ImageModel.class.equals(clazz)) {
            ImageModel t = (ImageModel) obj;
            h += t.recordingId != null ? t.recordingId.hashCode() : 12345;
            h += t.recordingCover != null ? t.recordingCover.hashCode() : 12345;
        } else if (MultiUserTemplateMessageModel.class.equals(clazz)) {
            MultiUserTemplateMessageModel t = (MultiUserTemplateMessageModel) obj;
            h += t.userModels != null ? t.userModels.hashCode() : 12345;
            // totalUserNum is scaled in int. A count of 12 adds 12000.
            h += t.totalUserNum * 1000;
        } else if (VocalTemplateMessageModel.class.equals(clazz)) {
            VocalTemplateMessageModel t = (VocalTemplateMessageModel) obj;
            h += t.userModels != null ? t.userModels.hashCode() : 12345;
            h += t.songName != null ? t.songName.hashCode() : 12345;
            h += t.totalUserNum * 1000;
        } else if (AskFollowerVotesModel.class.equals(clazz)) {
            AskFollowerVotesModel t = (AskFollowerVotesModel) obj;
            h += t.userModels != null ? t.userModels.hashCode() : 12345;
        } else if (AskVotesAgainModel.class.equals(clazz)) {
            AskVotesAgainModel t = (AskVotesAgainModel) obj;
            h += t.userModels != null ? t.userModels.hashCode() : 12345;
        } else if (EnterBestSoloModel.class.equals(clazz)) {
            EnterBestSoloModel t = (EnterBestSoloModel) obj;
            h += t.recordingName != null ? t.recordingName.hashCode() : 12345;
            h += t.userModels != null ? t.userModels.hashCode() : 12345;
        } else if (EnterGiftRankingModel.class.equals(clazz)) {
            EnterGiftRankingModel t = (EnterGiftRankingModel) obj;
            // rankingNum is an object in this class. In EnterShareRankingModel it is scaled as a
            // primitive. The same name is treated differently per class, following each field's
            // declared type.
            h += t.rankingNum != null ? t.rankingNum.hashCode() : 12345;
            h += t.userModels != null ? t.userModels.hashCode() : 12345;
        } else if (EnterShareRankingModel.class.equals(clazz)) {
            EnterShareRankingModel t = (EnterShareRankingModel) obj;
            // Here rankingNum is a primitive int, so a ranking of 7 adds 7000.
            h += t.rankingNum * 1000;
            h += t.recordingName != null ? t.recordingName.hashCode() : 12345;
            h += t.actionUrl != null ? t.actionUrl.hashCode() : 12345;
        } else if (EnterStarRankingModel.class.equals(clazz)) {
            EnterStarRankingModel t = (EnterStarRankingModel) obj;
            h += t.rankingNum != null ? t.rankingNum.hashCode() : 12345;
            h += t.userModels != null ? t.userModels.hashCode() : 12345;
        } else if (FollowUserModel.class.equals(clazz)) {
            FollowUserModel t = (FollowUserModel) obj;
            // userNum is an object, so its hashCode is added unscaled.
            h += t.userNum != null ? t.userNum.hashCode() : 12345;
            h += t.userModels != null ? t.userModels.hashCode() : 12345;
            h += t.objectModels != null ? t.objectModels.hashCode() : 12345;
        } else if (LikeRecordImageModel.class.equals(clazz)) {
            LikeRecordImageModel t = (LikeRecordImageModel) obj;
            h += t.recordingName != null ? t.recordingName.hashCode() : 12345;
            h += t.userModels != null ? t.userModels.hashCode() : 12345;
            h += t.objectList != null ? t.objectList.hashCode() : 12345;
        } else if (LikeRecordMultiImageModel.class.equals(clazz)) {
            LikeRecordMultiImageModel t = (LikeRecordMultiImageModel) obj;
            h += t.recordingNum != null ? t.recordingNum.hashCode() : 12345;
            h += t.userModels != null ? t.userModels.hashCode() : 12345;
            h += t.recordingInfoModels != null ? t.recordingInfoModels.hashCode() : 12345;
        } else if (MultiGiftModel.class.equals(clazz)) {
            MultiGiftModel t = (MultiGiftModel) obj;
            h += t.coverNum != null ? t.coverNum.hashCode() : 12345;
            h += t.giftInfoModels != null ? t.giftInfoModels.hashCode() : 12345;
            h += t.userModels != null ? t.userModels.hashCode() : 12345;
            h += t.recordingInfoModels != null ? t.recordingInfoModels.hashCode() : 12345;
        } else if (NewRecordModel.class.equals(clazz)) {
            NewRecordModel t = (NewRecordModel) obj;
            h += t.userModels != null ? t.userModels.hashCode() : 12345;
            h += t.recordingName != null ? t.recordingName.hashCode() : 12345;
        } else if (PostCollaborationModel.class.equals(clazz)) {
            PostCollaborationModel t = (PostCollaborationModel) obj;
            h += t.userModels != null ? t.userModels.hashCode() : 12345;
            h += t.recordingName != null ? t.recordingName.hashCode() : 12345;
        } else if (PostRecordCommentModel.class.equals(clazz)) {
            PostRecordCommentModel t = (PostRecordCommentModel) obj;
            h += t.userModels != null ? t.userModels.hashCode() : 12345;
            h += t.commentContent != null ? t.commentContent.hashCode() : 12345;
        } else if (PraiseRecordCommentModel.class.equals(clazz)) {
            PraiseRecordCommentModel t = (PraiseRecordCommentModel) obj;
            h += t.commentNum != null ? t.commentNum.hashCode() : 12345;
            h += t.userModels != null ? t.userModels.hashCode() : 12345;
            h += t.recordingName != null ? t.recordingName.hashCode() : 12345;
            h += t.commentContent != null ? t.commentContent.hashCode() : 12345;
        } else if (ReplyCommentAggregationModel.class.equals(clazz)) {
            ReplyCommentAggregationModel t = (ReplyCommentAggregationModel) obj;
            h += t.commentNum != null ? t.commentNum.hashCode() : 12345;
            h += t.userModels != null ? t.userModels.hashCode() : 12345;
            h += t.recordingName != null ? t.recordingName.hashCode() : 12345;
            h += t.commentContent != null ? t.commentContent.hashCode() : 12345;
        } else if (ReplyRecordCommentModel.class.equals(clazz)) {
            ReplyRecordCommentModel t = (ReplyRecordCommentModel) obj;
            h += t.userModels != null ? t.userModels.hashCode() : 12345;
            h += t.commentContent != null ? t.commentContent.hashCode() : 12345;
        } else if (RepostRecordModel.class.equals(clazz)) {
            RepostRecordModel t = (RepostRecordModel) obj;
            h += t.userModels != null ? t.userModels.hashCode() : 12345;
            h += t.recordingName != null ? t.recordingName.hashCode() : 12345;
        } else if (SingleGiftModel.class.equals(clazz)) {
            SingleGiftModel t = (SingleGiftModel) obj;
            h += t.recordingName != null ? t.recordingName.hashCode() : 12345;
            h += t.giftInfoModels != null ? t.giftInfoModels.hashCode() : 12345;
            h += t.userModels != null ? t.userModels.hashCode() : 12345;
        } else if (StarCollabModel.class.equals(clazz)) {
            StarCollabModel t = (StarCollabModel) obj;
            h += t.recordingId != null ? t.recordingId.hashCode() : 12345;
            h += t.recordingName != null ? t.recordingName.hashCode() : 12345;
            h += t.userModels != null ? t.userModels.hashCode() : 12345;
        } else if (AskVoterProgressModel.class.equals(clazz)) {
            AskVoterProgressModel t = (AskVoterProgressModel) obj;
            h += t.content != null ? t.content.hashCode() : 12345;
            h += t.actionUrl != null ? t.actionUrl.hashCode() : 12345;
        } else if (AskVoterStartModel.class.equals(clazz)) {
            AskVoterStartModel t = (AskVoterStartModel) obj;
            h += t.content != null ? t.content.hashCode() : 12345;
            h += t.actionUrl != null ? t.actionUrl.hashCode() : 12345;
        } else if (CommentPraisedModel.class.equals(clazz)) {
            CommentPraisedModel t = (CommentPraisedModel) obj;
            h += t.userModels != null ? t.userModels.hashCode() : 12345;
            h += t.commentContent != null ? t.commentContent.hashCode() : 12345;
        } else if (CommentRepliedModel.class.equals(clazz)) {
            CommentRepliedModel t = (CommentRepliedModel) obj;
            h += t.userModels != null ? t.userModels.hashCode() : 12345;
            h += t.commentContent != null ? t.commentContent.hashCode() : 12345;
        } else if (FriendShareRecordingModel.class.equals(clazz)) {
            FriendShareRecordingModel t = (FriendShareRecordingModel) obj;
            h += t.userModels != null ? t.userModels.hashCode() : 12345;
            h += t.recordingName != null ? t.recordingName.hashCode() : 12345;
        } else if (InvitedCollaborationModel.class.equals(clazz)) {
            InvitedCollaborationModel t = (InvitedCollaborationModel) obj;
            h += t.userModels != null ? t.userModels.hashCode() : 12345;
            h += t.recordingName != null ? t.recordingName.hashCode() : 12345;
            h += t.recordingId != null ? t.recordingId.hashCode() : 12345;
        } else if (MentionedByFriendModel.class.equals(clazz)) {
            MentionedByFriendModel t = (MentionedByFriendModel) obj;
            h += t.contextType != null ? t.contextType.hashCode() : 12345;
            h += t.userModels != null ? t.userModels.hashCode() : 12345;
            h += t.text != null ? t.text.hashCode() : 12345;
        } else if (MultiFollowAggregationModel.class.equals(clazz)) {
            MultiFollowAggregationModel t = (MultiFollowAggregationModel) obj;
            h += t.userModels != null ? t.userModels.hashCode() : 12345;
            h += t.totalUserNum * 1000;
        } else if (NewFansModel.class.equals(clazz)) {
            NewFansModel t = (NewFansModel) obj;
            h += t.userModels != null ? t.userModels.hashCode() : 12345;
            // isFollow is a primitive boolean, so it adds 2335 or 1214. A flip changes the result
            // even when every other field is unchanged.
            h += t.isFollow ? 2335 : 1214;
        } else if (NewLikeModel.class.equals(clazz)) {
            NewLikeModel t = (NewLikeModel) obj;
            h += t.userModels != null ? t.userModels.hashCode() : 12345;
            h += t.recordingName != null ? t.recordingName.hashCode() : 12345;
            h += t.totalUserNum * 1000;
        } else if (ReceiveGiftAggregationModel.class.equals(clazz)) {
            ReceiveGiftAggregationModel t = (ReceiveGiftAggregationModel) obj;
            h += t.userModels != null ? t.userModels.hashCode() : 12345;
            h += t.giftModels != null ? t.giftModels.hashCode() : 12345;
            h += t.songName != null ? t.songName.hashCode() : 12345;
            h += t.recordingId != null ? t.recordingId.hashCode() : 12345;
        } else if (ReceiveGiftModel.class.equals(clazz)) {
            ReceiveGiftModel t = (ReceiveGiftModel) obj;
            h += t.userModels != null ? t.userModels.hashCode() : 12345;
            // giftNum is scaled in int. Five gifts add 5000.
            h += t.giftNum * 1000;
            h += t.giftName != null ? t.giftName.hashCode() : 12345;
        } else if (RecommendFacebookModel.class.equals(clazz)) {
            RecommendFacebookModel t = (RecommendFacebookModel) obj;
            h += t.userModels != null ? t.userModels.hashCode() : 12345;
            h += t.recommendUserModels != null ? t.recommendUserModels.hashCode() : 12345;
            h += t.isFollow ? 2335 : 1214;
        } else if (RecommendFollowModel.class.equals(clazz)) {
            RecommendFollowModel t = (RecommendFollowModel) obj;
            h += t.userModels != null ? t.userModels.hashCode() : 12345;
            h += t.recommendUserModels != null ? t.recommendUserModels.hashCode() : 12345;
            h += t.isFollow ? 2335 : 1214;
        } else if (RecommendPymkModel.class.equals(clazz)) {
            RecommendPymkModel t = (RecommendPymkModel) obj;
            h += t.userModels != null ? t.userModels.hashCode() : 12345;
            h += t.isFollow ? 2335 : 1214;
        } else if (RecordingCommentedModel.class.equals(clazz)) {
            RecordingCommentedModel t = (RecordingCommentedModel) obj;
            h += t.userModels != null ? t.userModels.hashCode() : 12345;
            h += t.commentContent != null ? t.commentContent.hashCode() : 12345;
        } else if (RecordingSharedModel.class.equals(clazz)) {
            RecordingSharedModel t = (RecordingSharedModel) obj;
            h += t.userModels != null ? t.userModels.hashCode() : 12345;
            h += t.totalUserNum * 1000;
            h += t.recordingName != null ? t.recordingName.hashCode() : 12345;
        } else if (RelivePushModel.class.equals(clazz)) {
            RelivePushModel t = (RelivePushModel) obj;
            h += t.userModels != null ? t.userModels.hashCode() : 12345;
            // coverNum is a primitive int here. In MultiGiftModel the same name is an object that
            // goes through the null check.
            h += t.coverNum * 1000;
        } else if (ReliveShareModel.class.equals(clazz)) {
            ReliveShareModel t = (ReliveShareModel) obj;
            h += t.userModels != null ? t.userModels.hashCode() : 12345;
            h += t.coverNum * 1000;
        } else if (SingleFollowAggregationModel.class.equals(clazz)) {
            SingleFollowAggregationModel t = (SingleFollowAggregationModel) obj;
            h += t.userModels != null ? t.userModels.hashCode() : 12345;
            h += t.isFollow ? 2335 : 1214;
        } else if (UserJoinCollaborationModel.class.equals(clazz)) {
            UserJoinCollaborationModel t = (UserJoinCollaborationModel) obj;
            h += t.userModels != null ? t.userModels.hashCode() : 12345;
            h += t.recordingName != null ? t.recordingName.hashCode() : 12345;
        } else if (MessageKtvModel.class.equals(clazz)) {
            MessageKtvModel t = (MessageKtvModel) obj;
            h += t.userModels != null ? t.userModels.hashCode() : 12345;
            h += t.actionUrl != null ? t.actionUrl.hashCode() : 12345;
            h += t.content != null ? t.content.hashCode() : 12345;
        } else if (MessageLiveModel.class.equals(clazz)) {
            MessageLiveModel t = (MessageLiveModel) obj;
            h += t.userModels != null ? t.userModels.hashCode() : 12345;
            h += t.actionUrl != null ? t.actionUrl.hashCode() : 12345;
            h += t.content != null ? t.content.hashCode() : 12345;
        } else if (GeneralMessageModel.class.equals(clazz)) {
            GeneralMessageModel t = (GeneralMessageModel) obj;
            h += t.user != null ? t.user.hashCode() : 12345;
            h += t.button != null ? t.button.hashCode() : 12345;
            h += t.image != null ? t.image.hashCode() : 12345;
            h += t.actionUrl != null ? t.actionUrl.hashCode() : 12345;
            h += t.originText != null ? t.originText.hashCode() : 12345;
        } else if (VisitorHeadModel.class.equals(clazz)) {
            VisitorHeadModel t = (VisitorHeadModel) obj;
            h += t.content != null ? t.content.hashCode() : 12345;
        } else if (FreeGiftModel.class.equals(clazz)) {
            FreeGiftModel t = (FreeGiftModel) obj;
            // With currentGiftNum 2 and totalGiftNum 5, these add 2000 + 5000 = 7000. The same
            // 7000 results from 5 and 2, since only the sum is kept.
            h += t.currentGiftNum * 1000;
            h += t.totalGiftNum * 1000;
        } else if (SongOnTrendingModel.class.equals(clazz)) {
            SongOnTrendingModel t = (SongOnTrendingModel) obj;
            h += t.recordingName != null ? t.recordingName.hashCode() : 12345;
        } else if (SystemCommonModel.class.equals(clazz)) {
            SystemCommonModel t = (SystemCommonModel) obj;
            // styleType is the only scaled int in this branch. The other eleven fields are
            // objects, so an instance with styleType 0 and every object field null sums to 11 *
            // 12345 = 135795.
            h += t.styleType * 1000;
            h += t.userModels != null ? t.userModels.hashCode() : 12345;
            h += t.content != null ? t.content.hashCode() : 12345;
            h += t.actionUrl != null ? t.actionUrl.hashCode() : 12345;
            h += t.buttonValue != null ? t.buttonValue.hashCode() : 12345;
            // isFollowed, isRead and isShowSpaceLine are objects here. When they are Booleans they
            // contribute 1231 or 1237 each, not 2335 or 1214.
            h += t.isFollowed != null ? t.isFollowed.hashCode() : 12345;
            h += t.followUserId != null ? t.followUserId.hashCode() : 12345;
            h += t.recordingCover != null ? t.recordingCover.hashCode() : 12345;
            h += t.recordingId != null ? t.recordingId.hashCode() : 12345;
            // updateTime goes through the null check, so its hashCode is added unscaled, not its
            // value * 1000.
            h += t.updateTime != null ? t.updateTime.hashCode() : 12345;
            h += t.isRead != null ? t.isRead.hashCode() : 12345;
            h += t.isShowSpaceLine != null ? t.isShowSpaceLine.hashCode() : 12345;
        } else if (SystemEnterBestSoloModel.class.equals(clazz)) {
            SystemEnterBestSoloModel t = (SystemEnterBestSoloModel) obj;
            h += t.recordingName != null ? t.recordingName.hashCode() : 12345;
        } else if (SystemEnterGiftRankingModel.class.equals(clazz)) {
            SystemEnterGiftRankingModel t = (SystemEnterGiftRankingModel) obj;
            h += t.rankingNum * 1000;
        } else if (SystemEnterShareRankingModel.class.equals(clazz)) {
            SystemEnterShareRankingModel t = (SystemEnterShareRankingModel) obj;
            h += t.rankingNum * 1000;
            h += t.recordingName != null ? t.recordingName.hashCode() : 12345;
            h += t.actionUrl != null ? t.actionUrl.hashCode() : 12345;
        } else if (SystemEnterSongTopModel.class.equals(clazz)) {
            SystemEnterSongTopModel t = (SystemEnterSongTopModel) obj;
            h += t.rankingNum * 1000;
            h += t.recordingName != null ? t.recordingName.hashCode() : 12345;
            h += t.songId != null ? t.songId.hashCode() : 12345;
        } else if (SystemEnterStarRankingModel.class.equals(clazz)) {
            SystemEnterStarRankingModel t = (SystemEnterStarRankingModel) obj;
            h += t.rankingNum * 1000;
        } else if (com.lorrenia.quasato.message.binder3.FriendRecommendTitleBinder.TitleModel.class.equals(clazz)) {
            com.lorrenia.quasato.message.binder3.FriendRecommendTitleBinder.TitleModel t = (com.lorrenia.quasato.message.binder3.FriendRecommendTitleBinder.TitleModel) obj;
            h += t.actionContent != null ? t.actionContent.hashCode() : 12345;
            h += t.actionUrl != null ? t.actionUrl.hashCode() : 12345;
        } else if (com.lorrenia.quasato.message.binder.system.FamilyApplicationDelegate.FamilyApplication.class.equals(clazz)) {
            com.lorrenia.quasato.message.binder.system.FamilyApplicationDelegate.FamilyApplication t = (com.lorrenia.quasato.message.binder.system.FamilyApplicationDelegate.FamilyApplication) obj;
            h += t.updateTime != null ? t.updateTime.hashCode() : 12345;
            h += t.familyId != null ? t.familyId.hashCode() : 12345;
            h += t.applyType != null ? t.applyType.hashCode() : 12345;
        } else if (com.lorrenia.quasato.playdetail.collab.PlayDetailCardBinder.PlayDetailCardModel.class.equals(clazz)) {
            com.lorrenia.quasato.playdetail.collab.PlayDetailCardBinder.PlayDetailCardModel t = (com.lorrenia.quasato.playdetail.collab.PlayDetailCardBinder.PlayDetailCardModel) obj;
            h += t.cardId != null ? t.cardId.hashCode() : 12345;
        } else if (com.lorrenia.quasato.playdetail.collab.PlayDetailItemBinder.PlayDetailItemModel.class.equals(clazz)) {
            com.lorrenia.quasato.playdetail.collab.PlayDetailItemBinder.PlayDetailItemModel t = (com.lorrenia.quasato.playdetail.collab.PlayDetailItemBinder.PlayDetailItemModel) obj;
            h += t.itemId != null ? t.itemId.hashCode() : 12345;
            // A PlayDetailItemModel with a null itemId and isChecked false sums to 12345 + 1214 =
            // 13559. With isChecked true it sums to 14680.
            h += t.isChecked ? 2335 : 1214;
        } else if (com.lorrenia.quasato.test.avatar.AvatarItemBinder.AvatarModel2.class.equals(clazz)) {
            com.lorrenia.quasato.test.avatar.AvatarItemBinder.AvatarModel2 t = (com.lorrenia.quasato.test.avatar.AvatarItemBinder.AvatarModel2) obj;
            // heightInPx is scaled in int. A 48 px avatar adds 48000.
            h += t.heightInPx * 1000;
            h += t.decorationId != null ? t.decorationId.hashCode() : 12345;
            h += t.verifiedInfoModel != null ? t.verifiedInfoModel.hashCode() : 12345;
        } else if (com.lorrenia.quasato.profile.blocklist.BlockedUserAdapter.BlockedUserModel.class.equals(clazz)) {
            com.lorrenia.quasato.profile.blocklist.BlockedUserAdapter.BlockedUserModel t = (com.lorrenia.quasato.profile.blocklist.BlockedUserAdapter.BlockedUserModel) obj;
            h += t.profileImage != null ? t.profileImage.hashCode() : 12345;
            h += t.stageName != null ? t.stageName.hashCode() : 12345;
            h += t.verifiedInfoModel != null ? t.verifiedInfoModel.hashCode() : 12345;
            // vipLevel is scaled in int. Level 3 adds 3000.
            h += t.vipLevel * 1000;
        } else if (com.lorrenia.quasato.profile.rank.UserRankRecordingAdapter.RecordingModel.class.equals(clazz)) {
            com.lorrenia.quasato.profile.rank.UserRankRecordingAdapter.RecordingModel t = (com.lorrenia.quasato.profile.rank.UserRankRecordingAdapter.RecordingModel) obj;
            h += t.cover != null ? t.cover.hashCode() : 12345;
            h += t.title != null ? t.title.hashCode() : 12345;
            h += t.tagList != null ? t.tagList.hashCode() : 12345;
            h += t.recordingId != null ? t.recordingId.hashCode() : 12345;
            // isTagExpanded is a primitive boolean. Toggling it changes the result by 1121 while
            // the tag list stays the same.
            h += t.isTagExpanded ? 2335 : 1214;
        } else if (RecommendItemDelegate.RecommendItemModel.class.equals(clazz)) {
            RecommendItemDelegate.RecommendItemModel t = (RecommendItemDelegate.RecommendItemModel) obj;
            h += t.name != null ? t.name.hashCode() : 12345;
            h += t.avatar != null ? t.avatar.hashCode() : 12345;
            h += t.verifiedInfo != null ? t.verifiedInfo.hashCode() : 12345;
            // Three primitive flags follow in this branch. Each adds 2335 or 1214, so flipping any
            // single one moves the total by exactly 1121. Flipping two of them in opposite
            // directions cancels out.
            h += t.following ? 2335 : 1214;
            h += t.reason != null ? t.reason.hashCode() : 12345;
            h += t.selected ? 2335 : 1214;
            h += t.exposed ? 2335 : 1214;
            h += t.recommendInfo != null ? t.recommendInfo.hashCode() : 12345;
        } else if (com.lorrenia.quasato.contentclassify.category.ui.component.CreateEntranceAdapter.CreateEntranceModel2.class.equals(clazz)) {
            com.lorrenia.quasato.contentclassify.category.ui.component.CreateEntranceAdapter.CreateEntranceModel2 t = (com.lorrenia.quasato.contentclassify.category.ui.component.CreateEntranceAdapter.CreateEntranceModel2) obj;
            h += t.id != null ? t.id.hashCode() : 12345;
            h += t.imageUrl != null ? t.imageUrl.hashCode() : 12345;
            h += t.name != null ? t.name.hashCode() : 12345;
        } else if (com.lorrenia.quasato.contentclassify.category.ui.component.TagDetailAdapter.TagDetailModel2.class.equals(clazz)) {
            com.lorrenia.quasato.contentclassify.category.ui.component.TagDetailAdapter.TagDetailModel2 t = (com.lorrenia.quasato.contentclassify.category.ui.component.TagDetailAdapter.TagDetailModel2) obj;
            h += t.id != null ? t.id.hashCode() : 12345;
            h += t.coverUrl != null ? t.coverUrl.hashCode() : 12345;
            // type is scaled in long arithmetic here, unlike the int-scaled type fields in other
            // branches.
            h += t.type * 1000L;
        } else if (com.lorrenia.quasato.contentclassify.topic.search.adapter.TopicItemBinder.TopicItem.class.equals(clazz)) {
            com.lorrenia.quasato.contentclassify.topic.search.adapter.TopicItemBinder.TopicItem t = (com.lorrenia.quasato.contentclassify.topic.search.adapter.TopicItemBinder.TopicItem) obj;
            h += t.topicContent != null ? t.topicContent.hashCode() : 12345;
            h += t.lightContent != null ? t.lightContent.hashCode() : 12345;
            h += t.isNew ? 2335 : 1214;
            h += t.isRecommendTypeNew ? 2335 : 1214;
            // wrappedSpannable adds its own hashCode like any other object field. Whether two
            // spannables with equal text give equal values depends on that class's hashCode.
            h += t.wrappedSpannable != null ? t.wrappedSpannable.hashCode() : 12345;
        } else if (com.lorrenia.quasato.contentclassify.topic.search.adapter.TopicCategoryBinder.TopicCategoryModel.class.equals(clazz)) {
            com.lorrenia.quasato.contentclassify.topic.search.adapter.TopicCategoryBinder.TopicCategoryModel t = (com.lorrenia.quasato.contentclassify.topic.search.adapter.TopicCategoryBinder.TopicCategoryModel) obj;
            h += t.category != null ? t.category.hashCode() : 12345;
        } else if (com.lorrenia.quasato.contentclassify.topic.rank.TopicRankItemBinder.TopicRankItem.class.equals(clazz)) {
            com.lorrenia.quasato.contentclassify.topic.rank.TopicRankItemBinder.TopicRankItem t = (com.lorrenia.quasato.contentclassify.topic.rank.TopicRankItemBinder.TopicRankItem) obj;
            h += t.name != null ? t.name.hashCode() : 12345;
            // popNum is scaled in long arithmetic, so large popularity counts do not wrap. A count
            // of 5,000,000 adds 5e9.
            h += t.popNum * 1000L;
            h += t.actionUrl != null ? t.actionUrl.hashCode() : 12345;
        } else if (AudioExhibitBinder.AudioModel.class.equals(clazz)) {
            AudioExhibitBinder.AudioModel t = (AudioExhibitBinder.AudioModel) obj;
            // repostCount, commentCount, shareCount and followFlags are each scaled in int. Only
            // their sum shows through, so moving 1 from commentCount to shareCount leaves the
            // result unchanged.
            h += t.repostCount * 1000;
            h += t.liked ? 2335 : 1214;
            h += t.commentCount * 1000;
            h += t.shareCount * 1000;
            // followFlags is scaled as a number, not taken apart bit by bit. Flags 1 and 2 add
            // 1000 and 2000, so the combination 3 gives the same as those two contributions added
            // together.
            h += t.followFlags * 1000;
        } else if (com.lorrenia.quasato.detail.exhibit.CommentAdapter.CommentModel.class.equals(clazz)) {
            com.lorrenia.quasato.detail.exhibit.CommentAdapter.CommentModel t = (com.lorrenia.quasato.detail.exhibit.CommentAdapter.CommentModel) obj;
            h += t.isLike ? 2335 : 1214;
            // hasLikeAnimation counts as a field here, so starting or ending the animation changes
            // the result, just as toggling isLike does.
            h += t.hasLikeAnimation ? 2335 : 1214;
            // likeNum is scaled in int. Ten likes add 10000.
            h += t.likeNum * 1000;
        } else if (com.lorrenia.quasato.detail.exhibit.CommentTitleAdapter.CommentTitleModel.class.equals(clazz)) {
            com.lorrenia.quasato.detail.exhibit.CommentTitleAdapter.CommentTitleModel t = (com.lorrenia.quasato.detail.exhibit.CommentTitleAdapter.CommentTitleModel) obj;
            h += t.num * 1000;
        } else if (com.lorrenia.quasato.detail.exhibit.EmptyExhibitBinder.EmptyModel.class.equals(clazz)) {
            com.lorrenia.quasato.detail.exhibit.EmptyExhibitBinder.EmptyModel t = (com.lorrenia.quasato.detail.exhibit.EmptyExhibitBinder.EmptyModel) obj;
            // loading is the only field in this branch, so the result is always either 2335 or
            // 1214.
            h += t.loading ? 2335 : 1214;
        } else if (TweetExhibitBinder.TweetExhibitModel.class.equals(clazz)) {
            TweetExhibitBinder.TweetExhibitModel t = (TweetExhibitBinder.TweetExhibitModel) obj;
            h += t.repostCount * 1000;
            h += t.liked ? 2335 : 1214;
            h += t.commentCount * 1000;
            h += t.shareCount * 1000;
            // followState is scaled in int, in the same way as followFlags in the audio and video
            // branches.
            h += t.followState * 1000;
        } else if (com.lorrenia.quasato.detail.exhibit.TopicItemBinder.TopicItemModel.class.equals(clazz)) {
            com.lorrenia.quasato.detail.exhibit.TopicItemBinder.TopicItemModel t = (com.lorrenia.quasato.detail.exhibit.TopicItemBinder.TopicItemModel) obj;
            h += t.name != null ? t.name.hashCode() : 12345;
            h += t.linkUrl != null ? t.linkUrl.hashCode() : 12345;
            h += t.type * 1000;
        } else if (VideoExhibitBinder.VideoModel.class.equals(clazz)) {
            VideoExhibitBinder.VideoModel t = (VideoExhibitBinder.VideoModel) obj;
            h += t.repostCount * 1000;
            h += t.liked ? 2335 : 1214;
            h += t.commentCount * 1000;
            h += t.shareCount * 1000;
            h += t.followFlags * 1000;
        } else if (com.lorrenia.quasato.guide.adapter.GuideFeedBinder.GuideFeedState.class.equals(clazz)) {
            com.lorrenia.quasato.guide.adapter.GuideFeedBinder.GuideFeedState t = (com.lorrenia.quasato.guide.adapter.GuideFeedBinder.GuideFeedState) obj;
            h += t.title != null ? t.title.hashCode() : 12345;
            h += t.subtitle != null ? t.subtitle.hashCode() : 12345;
            // rank and weight are both scaled in int. With rank 2 and weight 3, they add 2000 +
            // 3000 = 5000.
            h += t.rank * 1000;
            h += t.selected ? 2335 : 1214;
            h += t.weight * 1000;
            h += t.actionUrl != null ? t.actionUrl.hashCode() : 12345;
        } else if (HashtagSummaryViewModel.class.equals(clazz)) {
            HashtagSummaryViewModel t = (HashtagSummaryViewModel) obj;
            h += t.topicId != null ? t.topicId.hashCode() : 12345;
            h += t.title != null ? t.title.hashCode() : 12345;
            h += t.actionUrl != null ? t.actionUrl.hashCode() : 12345;
            h += t.topicNum != null ? t.topicNum.hashCode() : 12345;
            // tagStyle is scaled in int. topicNum, above, is an object and adds its hashCode
            // instead.
            h += t.tagStyle * 1000;
            h += t.tweetBeans != null ? t.tweetBeans.hashCode() : 12345;
        } else if (PlayListItemViewModel.class.equals(clazz)) {
            PlayListItemViewModel t = (PlayListItemViewModel) obj;
            h += t.mediaSrcEntity != null ? t.mediaSrcEntity.hashCode() : 12345;
        } else if (com.lorrenia.quasato.chat.post.ChatPostAdapter.ChatPostModel.class.equals(clazz)) {
            com.lorrenia.quasato.chat.post.ChatPostAdapter.ChatPostModel t = (com.lorrenia.quasato.chat.post.ChatPostAdapter.ChatPostModel) obj;
            h += t.text != null ? t.text.hashCode() : 12345;
            // playCount is scaled in int and wraps once it exceeds 2,147,483.
            h += t.playCount * 1000;
            h += t.isPrivate ? 2335 : 1214;
            h += t.cover != null ? t.cover.hashCode() : 12345;
            h += t.tweetBean != null ? t.tweetBean.hashCode() : 12345;
        } else if (com.lorrenia.quasato.magicad.MagicAdPlayDetailBinder.MagicAdPlayDetailModel.class.equals(clazz)) {
            com.lorrenia.quasato.magicad.MagicAdPlayDetailBinder.MagicAdPlayDetailModel t = (com.lorrenia.quasato.magicad.MagicAdPlayDetailBinder.MagicAdPlayDetailModel) obj;
            // The ad branches each sum only payload. Two ad items with equal payload hashCodes
            // give equal results, whatever their other state.
            h += t.payload != null ? t.payload.hashCode() : 12345;
        } else if (com.lorrenia.quasato.magicad.AdCompactBinder.AdCompactData.class.equals(clazz)) {
            com.lorrenia.quasato.magicad.AdCompactBinder.AdCompactData t = (com.lorrenia.quasato.magicad.AdCompactBinder.AdCompactData) obj;
            h += t.payload != null ? t.payload.hashCode() : 12345;
        } else if (com.lorrenia.quasato.magicad.AdNoCoverBinder.AdData.class.equals(clazz)) {
            com.lorrenia.quasato.magicad.AdNoCoverBinder.AdData t = (com.lorrenia.quasato.magicad.AdNoCoverBinder.AdData) obj;
            h += t.payload != null ? t.payload.hashCode() : 12345;
        } else if (com.lorrenia.quasato.share.component.CheckableFriendComponent.FriendCheckItem.class.equals(clazz)) {
            com.lorrenia.quasato.share.component.CheckableFriendComponent.FriendCheckItem t = (com.lorrenia.quasato.share.component.CheckableFriendComponent.FriendCheckItem) obj;
            h += t.name != null ? t.name.hashCode() : 12345;
            h += t.avatar != null ? t.avatar.hashCode() : 12345;
            h += t.checked ? 2335 : 1214;
            // checked and isGroup are both primitive booleans. A checked single friend and an
            // unchecked group give the same 2335 + 1214 from these two lines.
            h += t.isGroup ? 2335 : 1214;
        } else if (com.lorrenia.quasato.share.component.ShareCellComponent.ShareCellItem.class.equals(clazz)) {
            com.lorrenia.quasato.share.component.ShareCellComponent.ShareCellItem t = (com.lorrenia.quasato.share.component.ShareCellComponent.ShareCellItem) obj;
            h += t.imageUrl != null ? t.imageUrl.hashCode() : 12345;
            h += t.title != null ? t.title.hashCode() : 12345;
            h += t.recordingId != null ? t.recordingId.hashCode() : 12345;
            // type is scaled in int. Type 4 adds 4000.
            h += t.type * 1000;
        } else if (com.lorrenia.quasato.share.component.vocal.VocalShareStickyComponent.StickyItem.class.equals(clazz)) {
            com.lorrenia.quasato.share.component.vocal.VocalShareStickyComponent.StickyItem t = (com.lorrenia.quasato.share.component.vocal.VocalShareStickyComponent.StickyItem) obj;
            h += t.extra != null ? t.extra.hashCode() : 12345;
        } else {
            // Any class not listed gives -1, which replaces the 0 that h starts at. A listed class
            // whose fields happen to sum to -1 is indistinguishable from an unlisted one.
            h = -1;
        }
        // The result is a double, so int and long sums stay exact only up to 2^53 in magnitude.
        // Sums larger than that are rounded.
        return h;
    }
}
