/*
 * Supplies four kinds of per-class metadata for model objects: a fixed array of model classes, a
 * key read from one chosen member of each model, a deep content-equality test, and a numeric
 * content digest. The two-argument equality settles identity, null, exact runtime class, lists and
 * arrays by itself. It passes every other pair to a class-specific branch that compares selected
 * members and calls back into the two-argument equality for object-valued members. The
 * one-argument digest resolves the runtime class and sums per-member contributions in the
 * class-specific digest. The class has no fields, so calls share no state and need no particular
 * order.
 */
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
import com.lorrenia.quasato.contentclassify.topic.rank.TopicRankComponent;
import com.lorrenia.quasato.detail.exhibit.AudioExhibitBinder;
import com.lorrenia.quasato.detail.exhibit.TopicItemBinder;
import com.lorrenia.quasato.guide.component.GuideFeedComponent;
import com.lorrenia.quasato.lofter.composer.state.ComposerStateBinder;
import com.lorrenia.quasato.magicad.AdCompactBinder;
import com.lorrenia.quasato.magicad.AdNoCoverBinder;
import com.lorrenia.quasato.magicad.MagicAdPlayDetailBinder;
import com.lorrenia.quasato.playdetail.component.PlayDetailCardBinder;
import com.lorrenia.quasato.playdetail.component.PlayDetailItemBinder;
import com.lorrenia.quasato.share.ShareItemComponent;
import com.lorrenia.quasato.sing.adapter.SingAccompanimentDelegate;
import com.lorrenia.quasato.trend.subpage.billboard.TweetCardModel;
import java.lang.reflect.Array;
import java.util.List;

/**
 * Implements the interface com.quavarex.lego.f. The class is final and has no
 * state, so every call to f() gives the same list of classes.
 */
public final class LegoFactory implements com.quavarex.lego.f {
    /** Model classes registered with the Lego adapter. */
    @Override
    public Class[] f() {
        // A fresh array is built on every call, so a caller that rewrites entries in the returned
        // array does not change what the next call returns. None of the other methods here read
        // this array, so membership and the per-class branches below are independent. A class can
        // be listed here without a key, equality or digest branch. The other methods also test
        // classes that do not appear in this array, such as StickerAdapter.StickerModel2,
        // PopularSingerAdapter.Model and MessageItemBinder.MessageItemModel. The order of entries
        // carries no meaning within this class.
        return new Class[]{SystemEnterStarRankingModel.class, NewLikeModel.class, VideoExhibitBinder.VideoModel.class,
                PraiseRecordCommentModel.class, RepostVideoModel.class, MessageLiveModel.class,
                com.lorrenia.quasato.message.binder3.FriendRecommendTitleBinder.Model.class,
                RecordingsEntry.class, CheckableFriendComponent.FriendCheckItem.class,
                LikeRecordImageModel.class, RecommendPymkModel.class,
                com.lorrenia.quasato.profile.blocklist.BlockedUserAdapter.Model.class,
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
                ComposerStateBinder.LofterComposerState.class,
                TrendAudioViewModel.class, RecordingSharedModel.class,
                com.lorrenia.quasato.chat.post.ChatPostAdapter.ChatPostModel.class,
                UserJoinCollaborationModel.class, UserRankRecordingAdapter.RecordingModel.class,
                com.lorrenia.quasato.test.avatar.AvatarItemBinder.Model.class,
                TrendTweetTextViewModel.class,
                com.lorrenia.quasato.connect.adapter.FriendConnectBinder.FriendConnectModel.class,
                CommentRepliedModel.class, SingCategoryDelegate.CategoryModel.class,
                com.lorrenia.quasato.publish.edit.location.LocationBinder.LocationItem.class,
                ShareCellComponent.ShareCellItem.class, BaseTweetMessageModel.class,
                com.lorrenia.quasato.connect.adapter.SectionDelegate.Model.class,
                com.lorrenia.quasato.detail.exhibit.AudioExhibitBinder.AudioModel.class,
                RecordingOnTheListModel.class,
                com.lorrenia.quasato.trend.cards.banner.BannerAdapter.BannerModel.class,
                PlayControlComponent.SongItem.class, LocationGuideItem.LocationGuideModel.class,
                SystemOutGiftRankingModel.class, ImageModel.class,
                AskFollowerVotesModel.class, com.lorrenia.quasato.sing.adapter.SingerListAdapter.Model.class,
                TrendGuideViewModel.class,
                com.lorrenia.quasato.message.binder.system.SystemFamilyJoinBinder.FamilyJoinModel.class,
                TrendVideoViewModel.class,
                LikeRecordMultiImageModel.class, SendCollabComponent.CollabItem.class, NewRecordModel.class,
                AskVoterStartModel.class, RecordingCommentedModel.class, MultiFollowAggregationModel.class,
                com.lorrenia.quasato.playdetail.binder.PlayDetailHeaderBinder.PlayDetailHeaderModel.class,
                com.lorrenia.quasato.vocal.adapter.PopularTitleComponent.Model.class,
                SingTrackModel.Model.class, com.lorrenia.quasato.sing.adapter.SingSongComponent.Model.class,
                VocalTemplateMessageModel.class,
                TrendTopCardPaddingViewModel.class, InvitedCollaborationModel.class,
                com.lorrenia.quasato.sing.adapter.LabelAdapter.Model.class, MentionedByFriendModel.class,
                com.lorrenia.quasato.contentclassify.topic.search.adapter.TopicCategoryBinder.TopicCategoryModel.class,
                TrendRecordEntranceViewModel.class,
                SingAccompanimentDelegate.SingAccompanimentModel.class,
                TrendSplitViewModel.class, AskVoterProgressModel.class, TrendTabLabelViewModel.class,
                TrendTweetImageViewModel.class, EnterBestSoloModel.class, FreeGiftModel.class,
                SongOnTrendingModel.class, SystemEnterBestSoloModel.class,
                com.lorrenia.quasato.contentclassify.topic.search.adapter.TopicItemBinder.TopicItem.class,
                ReplyRecordCommentModel.class,
                MomentsHeaderCountViewModel.class,
                com.lorrenia.quasato.detail.exhibit.EmptyExhibitBinder.EmptyModel.class,
                RepostRecordModel.class, RecommendItemDelegate.RecommendItemModel.class, PictureItemParcel.class,
                SystemEnterSongTopModel.class,
                TweetCardModel.class, RecommendFollowModel.class,
                ReplyCommentAggregationModel.class, MessageKtvModel.class, TrendPYMKVerticalViewModel.class,
                RelivePushModel.class, RecommendFacebookModel.class,
                com.lorrenia.quasato.discover.recordings.RecordingsHeaderModel.class,
                TrendTweetPublishBarViewModel.class,
                com.lorrenia.quasato.detail.exhibit.CommentTitleAdapter.CommentTitleModel.class,
                MomentTopicBannerViewModel.class,
                com.lorrenia.quasato.vocal.adapter.PopularSongComponent.Model.class, RepostImageModel.class,
                com.lorrenia.quasato.share.ShareItemComponent.ShareItemModel.class,
                com.lorrenia.quasato.share.PlayDetailShareAdapter.Model.class,
                GeneralMessageModel.class, SingCategoriesItem.CategoriesModel.class, com.lorrenia.quasato.detail.exhibit.RepostDelegate.Model.class,
                com.lorrenia.quasato.detail.exhibit.CommentAdapter.ReplyModel.class,
                SystemCommonModel.class, StarCollabModel.class, EnterGiftRankingModel.class, SingleGiftModel.class,
                PlayDetailItemBinder.PlayDetailItemModel.class,
                SingerSortBinder.SingerModel.class, BaseModel.class,
                FriendShareRecordingModel.class, VisitorHeadModel.class,
                com.lorrenia.quasato.magicad.AdNoCoverBinder.AdData.class,
                TrendRecordingViewModel.class, PostCollaborationModel.class,
                com.lorrenia.quasato.sing.adapter.SongItemBinder.SongModel.class,
                SystemEnterGiftRankingModel.class,
                com.lorrenia.quasato.detail.exhibit.CommentAdapter.CommentModel.class,
                PlayDetailCardBinder.PlayDetailCardModel.class,
                ReliveShareModel.class, com.lorrenia.quasato.sing.adapter.ArtistLabelFeedItem.ArtistLabelFeedModel.class,
                TrendNearByUserViewModel.class,
                com.lorrenia.quasato.share.component.vocal.VocalShareStickyComponent.StickyItem.class,
                TrendNearByVideoViewModel.class,
                TrendLiveRecommendViewModel.class, TrendPYMKViewModel.class, TrendNearByAudioViewModel.class,
                ReceiveGiftAggregationModel.class,
                com.lorrenia.quasato.publish.edit.location.HideLocationBinder.HideLocationItem.class,
                EnterShareRankingModel.class,
                com.lorrenia.quasato.contentclassify.category.ui.component.CreateEntranceAdapter.CreateEntranceModel2.class,
                TrendBaseTweetViewModel.class, SingleFollowAggregationModel.class, CommentPraisedModel.class,
                MultiGiftModel.class, NewFansModel.class, TrendTweetMusicAudioViewModel.class,
                com.lorrenia.quasato.sing.adapter.ArtistLabelItem.ArtistLabelModel.class,
                HorizontalLabelPresenter.LabelModel.class, SystemEnterShareRankingModel.class,
                com.lorrenia.quasato.message.binder.system.FamilyApplicationDelegate.FamilyApplication.class,
                TrendNearByRecordingViewModel.class,
                com.lorrenia.quasato.sing.adapter.SongCategoryBinder.CategoryModel.class,
                GuideFeedComponent.GuideFeedState.class,
                com.lorrenia.quasato.share.ui.ActionAdapter.Model.class, TrendClickSplitLineViewModel.class,
                com.lorrenia.quasato.contentclassify.topic.rank.TopicRankComponent.Model.class,
                TrendTweetMusicViewModel.class,
                com.lorrenia.quasato.trend.adapter2.TrendConnectBinder.TrendConnectModel.class,
                TrendRecordingPublishBarViewModel.class,
                BaseTweetImageMessageModel.class,
                com.lorrenia.quasato.trend.cards.label.KtvLabelAdapter.KtvLabelModel.class,
                TrendNearbyMusicViewModel.class,
                com.lorrenia.quasato.contentclassify.category.ui.component.TagDetailAdapter.Model.class,
                FollowUserModel.class, com.lorrenia.quasato.magicad.ParbatAdBinder.ParbatAdModel.class,
                PostRecordCommentModel.class,
                TrendHotTopicViewModel.class};
    }

    // Maps a lego model object and a requested class to the value of the field that model
    // exposes for that class.
    @Override
    public Object f(Object obj, Class cls) {
        // Each branch tests cls with Class.equals, so only an exact class selects it; a subclass
        // instance passed with its own class as cls matches none of these and gets null. The first
        // matching branch returns at once. obj is cast without an instanceof test, so an obj that
        // is not an instance of cls throws ClassCastException. A null obj with a matching cls
        // throws NullPointerException on the member access, except in the empty-model branch.
        // Primitive members come back autoboxed in the returned Object.
        if (com.lorrenia.quasato.sing.adapter.PopularSingerAdapter.Model.class.equals(cls)) {
            // The popular-singer model is keyed by its id field. It has no equality or digest
            // branch, so its content comparison falls through to its own equals and its digest is
            // -1.
            return ((com.lorrenia.quasato.sing.adapter.PopularSingerAdapter.Model)obj).id;
        }

        if (ComposerStateBinder.LofterComposerState.class.equals(cls)) {
            // The composer state is keyed by id, while its equality branch compares type, position
            // and count and its digest sums start, end and duration. Two states with the same id
            // therefore share a key even when their counts differ, and the equality test then
            // reports them as unequal.
            return ((ComposerStateBinder.LofterComposerState)obj).id;
        }

        if (com.lorrenia.quasato.lofter.post.component.StickerAdapter.StickerModel2.class.equals(cls)) {
            // The sticker model is keyed by its index field rather than an identifier, so two
            // stickers at the same index get equal keys even when imageUrl differs. The equality
            // branch compares imageUrl and isSelect to tell such pairs apart.
            return ((com.lorrenia.quasato.lofter.post.component.StickerAdapter.StickerModel2)obj).index;
        }

        if (com.lorrenia.quasato.share.ui.ActionAdapter.Model.class.equals(cls)) {
            // The share action model is keyed through getType(). The equality branch compares
            // getType() and getIcon(), so two actions of type 2 with icons 5 and 6 have equal keys
            // but unequal content.
            return ((com.lorrenia.quasato.share.ui.ActionAdapter.Model)obj).getType();
        }

        if (com.lorrenia.quasato.share.PlayDetailShareAdapter.Model.class.equals(cls)) {
            // The play-detail share model is keyed by name, a member that neither its equality
            // branch (type and icon) nor its digest branch reads. Two models named "a" and "b"
            // with identical type and icon therefore have different keys yet compare equal.
            return ((com.lorrenia.quasato.share.PlayDetailShareAdapter.Model)obj).name;
        }

        if (com.lorrenia.quasato.share.ShareItemComponent.ShareItemModel.class.equals(cls)) {
            // Keyed by typeId, which the equality branch also compares with != and the digest
            // branch multiplies by 1000. A typeId of 4 therefore both forms the key and
            // contributes 4000 to the digest.
            return ((com.lorrenia.quasato.share.ShareItemComponent.ShareItemModel)obj).typeId;
        }

        if (com.lorrenia.quasato.publish.edit.location.HideLocationBinder.HideLocationItem.class.equals(cls)) {
            // The hide-location item is keyed by getText(), while its equality and digest branches
            // read only getSelected(). A change of text alters the key, and a change of selection
            // alters the content.
            return ((com.lorrenia.quasato.publish.edit.location.HideLocationBinder.HideLocationItem)obj).getText();
        }

        if (com.lorrenia.quasato.publish.edit.location.LocationBinder.LocationItem.class.equals(cls)) {
            // The location item is keyed by getPlaceId(). Its equality branch reads name, address,
            // distance, location and type, and its digest branch reads latitude, longitude, name,
            // address and selected; neither reads the place id.
            return ((com.lorrenia.quasato.publish.edit.location.LocationBinder.LocationItem)obj).getPlaceId();
        }

        if (com.lorrenia.quasato.trend.adapter2.TrendConnectBinder.TrendConnectModel.class.equals(cls)) {
            // Keyed by id; the equality and digest branches both look only at the connect member,
            // so the id plays no part in content comparison.
            return ((com.lorrenia.quasato.trend.adapter2.TrendConnectBinder.TrendConnectModel)obj).id;
        }

        if (LocationGuideItem.LocationGuideModel.class.equals(cls)) {
            // Keyed by hashKey. This class has no equality or digest branch, so content equality
            // falls through to its own equals and the digest returns -1.
            return ((LocationGuideItem.LocationGuideModel)obj).hashKey;
        }

        if (com.lorrenia.quasato.trend.cards.label.KtvLabelAdapter.KtvLabelModel.class.equals(cls)) {
            // Both label adapter models, the KTV one here and the live one below, use getModelId()
            // as the key and have no equality or digest branch of their own.
            return ((com.lorrenia.quasato.trend.cards.label.KtvLabelAdapter.KtvLabelModel)obj).getModelId();
        }

        if (com.lorrenia.quasato.trend.cards.label.LiveLabelAdapter.LiveLabelModel.class.equals(cls)) {
            return ((com.lorrenia.quasato.trend.cards.label.LiveLabelAdapter.LiveLabelModel)obj).getModelId();
        }

        if (com.lorrenia.quasato.trend.cards.banner.BannerAdapter.BannerModel.class.equals(cls)) {
            // The banner model is keyed by its key member, while its equality and digest branches
            // read only the banners member.
            return ((com.lorrenia.quasato.trend.cards.banner.BannerAdapter.BannerModel)obj).key;
        }

        if (MomentTopicBannerViewModel.class.equals(cls)) {
            // Trend view models from here on are keyed by a member named either id or index,
            // chosen per class. A caller cannot request a different member for the same class,
            // since cls only selects the branch.
            return ((MomentTopicBannerViewModel)obj).id;
        }

        if (TrendAudioViewModel.class.equals(cls)) {
            // The trend audio view model is keyed by index and has no equality or digest branch,
            // so its content equality uses its own equals and its digest is -1.
            return ((TrendAudioViewModel)obj).index;
        }

        if (TrendClickSplitLineViewModel.class.equals(cls)) {
            // The click split-line model is keyed by index. It has no equality or digest branch,
            // so two split lines with the same index compare through their own equals.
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
            // The data-number view model is keyed by id and, lacking an equality branch, is
            // compared through its own equals.
            return ((TrendDataNumViewModel)obj).id;
        }

        if (TrendDataNumViewModel.class.equals(cls)) {
            return ((TrendDataNumViewModel)obj).content;
        }

        if (TrendGuideViewModel.class.equals(cls)) {
            // The guide view model is keyed by id, while its equality and digest branches read
            // only guideCard.
            return ((TrendGuideViewModel)obj).id;
        }

        if (TrendHotTopicViewModel.class.equals(cls)) {
            // The hot-topic model is keyed by id; its content checks read title, actionUrl,
            // actionText and recommendList instead.
            return ((TrendHotTopicViewModel)obj).id;
        }

        if (TrendLiveRecommendViewModel.class.equals(cls)) {
            // The live recommendation model is keyed by id and compared by livePartyList alone.
            return ((TrendLiveRecommendViewModel)obj).id;
        }

        if (TrendNearByAudioViewModel.class.equals(cls)) {
            // The nearby audio model is keyed by id and has no equality or digest branch.
            return ((TrendNearByAudioViewModel)obj).id;
        }

        if (TrendNearByUserViewModel.class.equals(cls)) {
            // The nearby user model is keyed by index, while its equality and digest branches read
            // only records.
            return ((TrendNearByUserViewModel)obj).index;
        }

        if (TrendNearByVideoViewModel.class.equals(cls)) {
            // The nearby video model is keyed by id and, like the nearby music model below, has no
            // equality or digest branch.
            return ((TrendNearByVideoViewModel)obj).id;
        }

        if (TrendNearbyMusicViewModel.class.equals(cls)) {
            return ((TrendNearbyMusicViewModel)obj).index;
        }

        if (TrendPYMKVerticalViewModel.class.equals(cls)) {
            // Both PYMK view models are keyed by id and compared by title, actionUrl, actionText
            // and recommendList.
            return ((TrendPYMKVerticalViewModel)obj).id;
        }

        if (TrendPYMKViewModel.class.equals(cls)) {
            return ((TrendPYMKViewModel)obj).id;
        }

        if (TrendRecordEntranceViewModel.class.equals(cls)) {
            // The record entrance model is keyed by index and has no equality or digest branch.
            return ((TrendRecordEntranceViewModel)obj).index;
        }

        if (TrendRecordEntranceViewModel.class.equals(cls)) {
            return ((TrendRecordEntranceViewModel)obj).content;
        }

        if (TrendRecordingPublishBarViewModel.class.equals(cls)) {
            // The recording publish bar is keyed by recordingDbId. Its equality and digest
            // branches read state, cover and progress, so a bar whose progress moves from 10 to 20
            // keeps its key and changes its content.
            return ((TrendRecordingPublishBarViewModel)obj).recordingDbId;
        }

        if (TrendSplitViewModel.class.equals(cls)) {
            // Split, tab-label and top-padding models are each keyed by id. The split and
            // tab-label models have equality branches; the padding model has none.
            return ((TrendSplitViewModel)obj).id;
        }

        if (TrendTabLabelViewModel.class.equals(cls)) {
            return ((TrendTabLabelViewModel)obj).id;
        }

        if (TrendTopCardPaddingViewModel.class.equals(cls)) {
            return ((TrendTopCardPaddingViewModel)obj).id;
        }

        if (TrendTweetImageViewModel.class.equals(cls)) {
            // The tweet image, music audio, music video, text, tweet video and plain video models
            // below are all keyed by index.
            return ((TrendTweetImageViewModel)obj).index;
        }

        if (TrendTweetMusicAudioViewModel.class.equals(cls)) {
            return ((TrendTweetMusicAudioViewModel)obj).index;
        }

        if (TrendTweetMusicVideoViewModel.class.equals(cls)) {
            return ((TrendTweetMusicVideoViewModel)obj).index;
        }

        if (TrendTweetPublishBarViewModel.class.equals(cls)) {
            // The tweet publish bar is keyed by jobId, while its equality and digest branches read
            // draftId, state, cover and progress. jobId takes no part in the content checks.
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

        if (RecordingOnTheListModel.class.equals(cls)) {
            // The ranking-list recording is keyed through getIndex(). Its equality branch compares
            // nine getters, none of them the index.
            return ((RecordingOnTheListModel)obj).getIndex();
        }

        if (AskFollowerVotesModel.class.equals(cls)) {
            // From here through the system message models the key is legoIndex. It is read
            // directly as a field for some classes and through getLegoIndex() for others, and each
            // branch must use the form its class exposes. None of the equality or digest branches
            // for these classes read legoIndex, so it serves only as the key.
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
            // From this branch on, the key comes from getLegoIndex() instead of the field. The
            // value plays the same role as in the field-read branches above.
            return ((RecommendPymkModel)obj).getLegoIndex();
        }

        if (RecordingCommentedModel.class.equals(cls)) {
            return ((RecordingCommentedModel)obj).getLegoIndex();
        }

        if (RecordingSharedModel.class.equals(cls)) {
            return ((RecordingSharedModel)obj).getLegoIndex();
        }

        if (RelivePushModel.class.equals(cls)) {
            return ((RelivePushModel)obj).getLegoIndex();
        }

        if (ReliveShareModel.class.equals(cls)) {
            return ((ReliveShareModel)obj).getLegoIndex();
        }

        if (RepostImageModel.class.equals(cls)) {
            return ((RepostImageModel)obj).getLegoIndex();
        }

        if (RepostVideoModel.class.equals(cls)) {
            return ((RepostVideoModel)obj).getLegoIndex();
        }

        if (SingleFollowAggregationModel.class.equals(cls)) {
            return ((SingleFollowAggregationModel)obj).getLegoIndex();
        }

        if (UserJoinCollaborationModel.class.equals(cls)) {
            return ((UserJoinCollaborationModel)obj).getLegoIndex();
        }

        if (MessageKtvModel.class.equals(cls)) {
            // The KTV, live and general message models go back to reading legoIndex directly as a
            // field.
            return ((MessageKtvModel)obj).legoIndex;
        }

        if (MessageLiveModel.class.equals(cls)) {
            return ((MessageLiveModel)obj).legoIndex;
        }

        if (GeneralMessageModel.class.equals(cls)) {
            return ((GeneralMessageModel)obj).legoIndex;
        }

        if (FreeGiftModel.class.equals(cls)) {
            // System models read the index through getLegoIndex(), except the two "out" ranking
            // models below, which read the field.
            return ((FreeGiftModel)obj).getLegoIndex();
        }

        if (SongOnTrendingModel.class.equals(cls)) {
            return ((SongOnTrendingModel)obj).getLegoIndex();
        }

        if (SystemCommonModel.class.equals(cls)) {
            return ((SystemCommonModel)obj).getLegoIndex();
        }

        if (SystemEnterBestSoloModel.class.equals(cls)) {
            return ((SystemEnterBestSoloModel)obj).getLegoIndex();
        }

        if (SystemEnterGiftRankingModel.class.equals(cls)) {
            return ((SystemEnterGiftRankingModel)obj).getLegoIndex();
        }

        if (SystemEnterShareRankingModel.class.equals(cls)) {
            return ((SystemEnterShareRankingModel)obj).getLegoIndex();
        }

        if (SystemEnterSongTopModel.class.equals(cls)) {
            return ((SystemEnterSongTopModel)obj).getLegoIndex();
        }

        if (SystemEnterStarRankingModel.class.equals(cls)) {
            return ((SystemEnterStarRankingModel)obj).getLegoIndex();
        }

        if (SystemOutGiftRankingModel.class.equals(cls)) {
            return ((SystemOutGiftRankingModel)obj).legoIndex;
        }

        if (SystemOutStarRankingModel.class.equals(cls)) {
            return ((SystemOutStarRankingModel)obj).legoIndex;
        }

        if (com.lorrenia.quasato.message.binder.MessageItemBinder.MessageItemModel.class.equals(cls)) {
            // The message item model is keyed by id. It has no equality or digest branch here and
            // is not in the class array.
            return ((com.lorrenia.quasato.message.binder.MessageItemBinder.MessageItemModel)obj).id;
        }

        if (com.lorrenia.quasato.message.binder.system.FamilyApplicationDelegate.FamilyApplication.class.equals(cls)) {
            // The family application is keyed by its user member itself rather than a scalar, so
            // key comparison depends on how that object compares. Its equality branch reads
            // updateTime, familyId and applyType instead.
            return ((com.lorrenia.quasato.message.binder.system.FamilyApplicationDelegate.FamilyApplication)obj).user;
        }

        if (com.lorrenia.quasato.message.binder.system.SystemFamilyJoinBinder.FamilyJoinModel.class.equals(cls)) {
            // Keyed by uniqueKey. No equality or digest branch exists for this model, so its
            // content equality is its own equals and its digest is -1.
            return ((com.lorrenia.quasato.message.binder.system.SystemFamilyJoinBinder.FamilyJoinModel)obj).uniqueKey;
        }

        if (com.lorrenia.quasato.playdetail.collab.PlayDetailCollabBinder.PlayDetailCollabModel.class.equals(cls)) {
            // The play-detail collab model is keyed by id and is not in the class array.
            return ((com.lorrenia.quasato.playdetail.collab.PlayDetailCollabBinder.PlayDetailCollabModel)obj).id;
        }

        if (PlayDetailCardBinder.PlayDetailCardModel.class.equals(cls)) {
            // Both play-detail binder models are keyed by id. The card's equality reads data while
            // its digest reads cardId. The item's equality reads data and position while its
            // digest reads itemId and isChecked.
            return ((PlayDetailCardBinder.PlayDetailCardModel)obj).id;
        }

        if (PlayDetailItemBinder.PlayDetailItemModel.class.equals(cls)) {
            return ((PlayDetailItemBinder.PlayDetailItemModel)obj).id;
        }

        if (com.lorrenia.quasato.test.avatar.AvatarItemBinder.Model.class.equals(cls)) {
            // The avatar model is keyed by getWidthInPx(), while equality compares height,
            // decoration id and verified info. Two avatars of width 48 share a key even if their
            // heights are 48 and 64, and the equality test then reports them unequal.
            return ((com.lorrenia.quasato.test.avatar.AvatarItemBinder.Model)obj).getWidthInPx();
        }

        if (com.lorrenia.quasato.profile.blocklist.BlockedUserAdapter.Model.class.equals(cls)) {
            // Keyed through getId(). The equality branch compares profile image, stage name,
            // verified info and VIP level, not the id.
            return ((com.lorrenia.quasato.profile.blocklist.BlockedUserAdapter.Model)obj).getId();
        }

        if (UserRankRecordingAdapter.RecordingModel.class.equals(cls)) {
            // Keyed by recordingId, which the digest branch also adds in alongside cover, title,
            // tag list and the expanded flag.
            return ((UserRankRecordingAdapter.RecordingModel)obj).recordingId;
        }

        if (RecommendItemDelegate.RecommendItemModel.class.equals(cls)) {
            // Keyed by userId, which neither the equality nor the digest branch reads. Two
            // recommendation items for the same user can therefore differ in name, avatar or flags
            // and still share a key.
            return ((RecommendItemDelegate.RecommendItemModel)obj).userId;
        }

        if (com.lorrenia.quasato.contentclassify.category.ui.component.CreateEntranceAdapter.CreateEntranceModel2.class.equals(cls)) {
            // Both content-classify adapter models, create-entrance and tag-detail, are keyed
            // through getIndex(), which their equality branches do not read.
            return ((com.lorrenia.quasato.contentclassify.category.ui.component.CreateEntranceAdapter.CreateEntranceModel2)obj).getIndex();
        }

        if (com.lorrenia.quasato.contentclassify.category.ui.component.TagDetailAdapter.Model.class.equals(cls)) {
            return ((com.lorrenia.quasato.contentclassify.category.ui.component.TagDetailAdapter.Model)obj).getIndex();
        }

        if (com.lorrenia.quasato.contentclassify.topic.search.adapter.TopicItemBinder.TopicItem.class.equals(cls)) {
            // Topic search items and categories are keyed through getId(). The category's equality
            // and digest read only getCategory().
            return ((com.lorrenia.quasato.contentclassify.topic.search.adapter.TopicItemBinder.TopicItem)obj).getId();
        }

        if (com.lorrenia.quasato.contentclassify.topic.search.adapter.TopicCategoryBinder.TopicCategoryModel.class.equals(cls)) {
            return ((com.lorrenia.quasato.contentclassify.topic.search.adapter.TopicCategoryBinder.TopicCategoryModel)obj).getId();
        }

        if (com.lorrenia.quasato.contentclassify.topic.rank.TopicRankComponent.Model.class.equals(cls)) {
            // Keyed by topicId; equality and digest read name, popNum and actionUrl.
            return ((com.lorrenia.quasato.contentclassify.topic.rank.TopicRankComponent.Model)obj).topicId;
        }

        if (com.lorrenia.quasato.detail.exhibit.AudioExhibitBinder.AudioModel.class.equals(cls)) {
            // The audio exhibit model is keyed through getTweetId(). Its equality and digest read
            // the follow flags, the liked state and the three counts, never the tweet id.
            return ((com.lorrenia.quasato.detail.exhibit.AudioExhibitBinder.AudioModel)obj).getTweetId();
        }

        if (com.lorrenia.quasato.detail.exhibit.CommentAdapter.CommentModel.class.equals(cls)) {
            // Comment and reply models are keyed through getId(). The reply model has no equality
            // or digest branch, so its content comparison is its own equals.
            return ((com.lorrenia.quasato.detail.exhibit.CommentAdapter.CommentModel)obj).getId();
        }

        if (com.lorrenia.quasato.detail.exhibit.CommentAdapter.ReplyModel.class.equals(cls)) {
            return ((com.lorrenia.quasato.detail.exhibit.CommentAdapter.ReplyModel)obj).getId();
        }

        if (com.lorrenia.quasato.detail.exhibit.CommentTitleAdapter.CommentTitleModel.class.equals(cls)) {
            // The comment title model is keyed by index and compared by num.
            return ((com.lorrenia.quasato.detail.exhibit.CommentTitleAdapter.CommentTitleModel)obj).index;
        }

        if (com.lorrenia.quasato.detail.exhibit.EmptyExhibitBinder.EmptyModel.class.equals(cls)) {
            // Every empty exhibit model gets the constant -1, boxed to Integer, and obj is never
            // read, so even a null obj returns -1 here. All empty models therefore share one key
            // and differ only by getLoading() in the equality branch.
            return -1;
        }

        if (VideoExhibitBinder.VideoModel.class.equals(cls)) {
            // Video and tweet exhibit models are keyed through getTweetId() like the audio model.
            // All three equality branches compare counts and flags rather than the tweet id.
            return ((VideoExhibitBinder.VideoModel)obj).getTweetId();
        }

        if (TweetExhibitBinder.TweetExhibitModel.class.equals(cls)) {
            return ((TweetExhibitBinder.TweetExhibitModel)obj).getTweetId();
        }

        if (com.lorrenia.quasato.detail.exhibit.TopicItemBinder.TopicItemModel.class.equals(cls)) {
            // This is the detail-exhibit topic item, distinct from the topic-search TopicItem
            // above. It is keyed through getId() and compared by name, link URL and type.
            return ((com.lorrenia.quasato.detail.exhibit.TopicItemBinder.TopicItemModel)obj).getId();
        }

        if (com.lorrenia.quasato.detail.exhibit.RepostDelegate.Model.class.equals(cls)) {
            // The repost delegate model is keyed by id and has no equality or digest branch.
            return ((com.lorrenia.quasato.detail.exhibit.RepostDelegate.Model)obj).id;
        }

        if (com.lorrenia.quasato.connect.adapter.FriendConnectBinder.FriendConnectModel.class.equals(cls)) {
            // The friend connect model is keyed by id and has no equality or digest branch.
            return ((com.lorrenia.quasato.connect.adapter.FriendConnectBinder.FriendConnectModel)obj).id;
        }

        if (GuideFeedComponent.GuideFeedState.class.equals(cls)) {
            // Keyed by id; the guide feed equality branch compares title, subtitle, type, index,
            // state and data.
            return ((GuideFeedComponent.GuideFeedState)obj).id;
        }

        if (PlayListItemViewModel.class.equals(cls)) {
            // The play list item is keyed by id and compared only by mediaSrcEntity.
            return ((PlayListItemViewModel)obj).id;
        }

        if (com.lorrenia.quasato.chat.post.ChatPostAdapter.ChatPostModel.class.equals(cls)) {
            // The chat post is keyed by uniqueId. Its equality and digest read text, playCount,
            // isPrivate, cover and tweetBean.
            return ((com.lorrenia.quasato.chat.post.ChatPostAdapter.ChatPostModel)obj).uniqueId;
        }

        if (com.lorrenia.quasato.vocal.adapter.PopularSongComponent.Model.class.equals(cls)) {
            // The popular song model is keyed by id and has no equality or digest branch.
            return ((com.lorrenia.quasato.vocal.adapter.PopularSongComponent.Model)obj).id;
        }

        if (com.lorrenia.quasato.vocal.adapter.PopularSongComponent.Model.class.equals(cls)) {
            return ((com.lorrenia.quasato.vocal.adapter.PopularSongComponent.Model)obj).id;
        }

        if (com.lorrenia.quasato.magicad.MagicAdPlayDetailBinder.MagicAdPlayDetailModel.class.equals(cls)) {
            // The magic ad is keyed by label while equality and digest read payload. Two ads with
            // equal labels and different payloads therefore share a key but differ in content.
            return ((com.lorrenia.quasato.magicad.MagicAdPlayDetailBinder.MagicAdPlayDetailModel)obj).label;
        }

        if (com.lorrenia.quasato.magicad.ParbatAdBinder.ParbatAdModel.class.equals(cls)) {
            // Keyed by tag. This ad model has no equality or digest branch, so its content
            // equality is its own equals and its digest is -1.
            return ((com.lorrenia.quasato.magicad.ParbatAdBinder.ParbatAdModel)obj).tag;
        }

        if (SendCollabComponent.CollabItem.class.equals(cls)) {
            // Keyed by hashSnapshot. The collab item has no equality or digest branch.
            return ((SendCollabComponent.CollabItem)obj).hashSnapshot;
        }

        if (PictureItemParcel.class.equals(cls)) {
            // PictureItemParcel, UserDetail and RecordingsEntry are each keyed by id and have no
            // equality branch.
            return ((PictureItemParcel)obj).id;
        }

        if (com.lorrenia.quasato.discover.recordings.UserDetail.class.equals(cls)) {
            return ((com.lorrenia.quasato.discover.recordings.UserDetail)obj).id;
        }

        if (RecordingsEntry.class.equals(cls)) {
            return ((RecordingsEntry)obj).id;
        }

        if (PlayControlComponent.SongItem.class.equals(cls)) {
            // The song item is keyed by songName, so two items with the same song name share a
            // key.
            return ((PlayControlComponent.SongItem)obj).songName;
        }

        if (com.lorrenia.quasato.magicad.AdCompactBinder.AdCompactData.class.equals(cls)) {
            // Compact and no-cover ad data are both keyed by payload and compared by payload in
            // their equality and digest branches. For these two classes the key and the content
            // are the same member.
            return ((com.lorrenia.quasato.magicad.AdCompactBinder.AdCompactData)obj).payload;
        }

        if (com.lorrenia.quasato.magicad.AdNoCoverBinder.AdData.class.equals(cls)) {
            return ((com.lorrenia.quasato.magicad.AdNoCoverBinder.AdData)obj).payload;
        }

        if (CheckableFriendComponent.FriendCheckItem.class.equals(cls)) {
            // The checkable friend item is keyed by id; equality and digest read name, avatar,
            // checked and isGroup.
            return ((CheckableFriendComponent.FriendCheckItem)obj).id;
        }

        if (ShareCellComponent.ShareCellItem.class.equals(cls)) {
            // Keyed by userId, which the share cell's equality and digest branches do not read.
            return ((ShareCellComponent.ShareCellItem)obj).userId;
        }

        if (com.lorrenia.quasato.share.component.vocal.VocalShareStickyComponent.StickyItem.class.equals(cls)) {
            // The sticky item is keyed by title but compared and digested by extra only.
            return ((com.lorrenia.quasato.share.component.vocal.VocalShareStickyComponent.StickyItem)obj).title;
        }

        // Reached when no branch matches, including a null cls, since X.class.equals(null) is
        // false. Callers receive null as the key in that case.
        return null;
    }

    /**
     * Deep equality used both by outside callers and by every per-class branch, which call back
     * here for object-valued members, so nesting of models, lists and arrays is followed to any
     * depth. The steps run in a fixed order and each guards the next: identity, then null, then
     * exact class, then container handling, then the per-class table.
     */
    @Override
    public boolean f(Object lst, Object rst) {
        // 1: if two objects are the same
        if (lst == rst) {
            // The same reference returns true before anything is read. This covers both arguments
            // being null and skips walking a list compared with itself.
            return true;
        }
        // 2: if any one is null
        if (lst == null || rst == null) {
            // At most one argument can be null here, because two nulls already returned above. One
            // null against any value is always unequal, so a null member on one side and "" on the
            // other compare as different.
            return false;
        }
        // 3: if same class
        if (!lst.getClass().equals(rst.getClass())) {
            // Runtime classes must be identical: an ArrayList and a LinkedList with equal elements
            // return false, as does a parent-class instance against a subclass instance. Past this
            // check rst has lst's class, so the casts below and in the per-class branches cannot
            // fail.
            return false;
        }

        // 4: if one is list or array
        if (lst instanceof List) {
            // Since both share one class, an lst that is a List makes rst one as well.
            List<?> _lsts = (List<?>) lst;
            List<?> _rsts = (List<?>) rst;

            // Sizes are compared first so the loop below can index both lists up to the same bound
            // without running past the shorter one.
            if (_lsts.size() != _rsts.size()) {
                return false;
            }
            // Elements are compared pairwise in index order, each by recursion, so [a, b] against
            // [b, a] returns false: order counts. An element pair of two nulls passes through the
            // identity check.
            final int _size = _lsts.size();
            for (int _i = 0; _i < _size; ++_i) {
                // The first differing pair ends the walk; with two lists of 1000 items differing
                // at index 3, only four pairs are compared.
                if (!f(_lsts.get(_i), _rsts.get(_i))) {
                    return false;
                }
            }

            // Two empty lists of the same class reach this point and are equal.
            return true;
        } else if (lst.getClass().isArray()) {
            // java.lang.reflect.Array reads both primitive and object arrays. For int[]{1, 2}
            // against int[]{1, 3}, the lengths match and Array.get boxes each element to Integer.
            // Index 0 compares 1 with 1 and passes; index 1 compares 2 with 3 through the fallback
            // Integer.equals and returns false. An int[] against a long[] never gets here, because
            // the class check above has already failed.
            int _length = Array.getLength(lst);
            if (_length != Array.getLength(rst)) {
                return false;
            }
            // As with lists, order matters and the first mismatch stops the loop.
            for (int _i = 0; _i < _length; ++_i) {
                if (!f(Array.get(lst, _i), Array.get(rst, _i))) {
                    return false;
                }
            }

            // Zero-length arrays of the same class are equal.
            return true;
        }

        // 5: compare fields
        Class<?> _clazz = lst.getClass();

        // Strings, boxed numbers and models all go to the per-class table with their own runtime
        // class. A subclass is compared by its own branch, or by its equals when it has none,
        // never by a parent's branch.
        return f(lst, rst, _clazz);
    }

    /**
     * Compares lst and rst as instances of clazz and returns false at the first differing member,
     * in the order the branch lists them. Members compared with != are tested directly; the others
     * go through f(Object,Object), which handles nulls, lists and arrays. Both objects must be
     * instances of clazz or the casts throw ClassCastException. Calls from f(Object,Object) meet
     * this because clazz is the runtime class both share. A member not named in a branch never
     * affects the result.
     */
    @Override
    public boolean f(Object lst, Object rst, Class clazz) {
        // Only getRankingNum() decides: two system star-ranking models with ranking 3 compare
        // equal whatever their legoIndex values.
        if (SystemEnterStarRankingModel.class.equals(clazz)) {
            SystemEnterStarRankingModel lstM = (SystemEnterStarRankingModel) lst;
            SystemEnterStarRankingModel rstM = (SystemEnterStarRankingModel) rst;
            if (lstM.getRankingNum() != rstM.getRankingNum()) {
                return false;
            }
            return true;

        }
        // User models go through f(Object,Object), so if they are held in lists the same users in
        // a new order count as a change. totalUserNum is compared last with !=.
        if (NewLikeModel.class.equals(clazz)) {
            NewLikeModel lstM = (NewLikeModel) lst;
            NewLikeModel rstM = (NewLikeModel) rst;
            if (!f(lstM.userModels, rstM.userModels)) {
                return false;
            }
            if (!f(lstM.recordingName, rstM.recordingName)) {
                return false;
            }
            if (lstM.totalUserNum != rstM.totalUserNum) {
                return false;
            }
            return true;

        }
        // commentNum is passed through f(Object,Object) rather than !=, so it is compared by
        // content. A null on one side against a value on the other is unequal.
        if (PraiseRecordCommentModel.class.equals(clazz)) {
            PraiseRecordCommentModel lstM = (PraiseRecordCommentModel) lst;
            PraiseRecordCommentModel rstM = (PraiseRecordCommentModel) rst;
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
        // The live and KTV message models compare the same three members, userModels, actionUrl
        // and content, in the same order.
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
        // Each getter is called once per side. Two null action contents pass through the identity
        // check, while a null on one side fails.
        if (com.lorrenia.quasato.message.binder3.FriendRecommendTitleBinder.Model.class.equals(clazz)) {
            com.lorrenia.quasato.message.binder3.FriendRecommendTitleBinder.Model lstM = (com.lorrenia.quasato.message.binder3.FriendRecommendTitleBinder.Model) lst;
            com.lorrenia.quasato.message.binder3.FriendRecommendTitleBinder.Model rstM = (com.lorrenia.quasato.message.binder3.FriendRecommendTitleBinder.Model) rst;
            if (!f(lstM.getActionContent(), rstM.getActionContent())) {
                return false;
            }
            if (!f(lstM.getActionUrl(), rstM.getActionUrl())) {
                return false;
            }
            return true;

        }
        // Toggling checked or isGroup alone makes two otherwise identical friend items unequal,
        // even though the key, id, is unchanged.
        if (CheckableFriendComponent.FriendCheckItem.class.equals(clazz)) {
            CheckableFriendComponent.FriendCheckItem lstM = (CheckableFriendComponent.FriendCheckItem) lst;
            CheckableFriendComponent.FriendCheckItem rstM = (CheckableFriendComponent.FriendCheckItem) rst;
            if (!f(lstM.name, rstM.name)) {
                return false;
            }
            if (!f(lstM.avatar, rstM.avatar)) {
                return false;
            }
            if (lstM.checked != rstM.checked) {
                return false;
            }
            if (lstM.isGroup != rstM.isGroup) {
                return false;
            }
            return true;

        }
        // objectList is compared after the name and users, so a difference in recordingName ends
        // the test before the list is walked.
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
        // The PYMK recommendation compares getUserModels() deeply and isFollow() with !=, so a
        // follow toggle alone is a content change.
        if (RecommendPymkModel.class.equals(clazz)) {
            RecommendPymkModel lstM = (RecommendPymkModel) lst;
            RecommendPymkModel rstM = (RecommendPymkModel) rst;
            if (!f(lstM.getUserModels(), rstM.getUserModels())) {
                return false;
            }
            if (lstM.isFollow() != rstM.isFollow()) {
                return false;
            }
            return true;

        }
        // The category type is compared first with !=, so differing types return before any of the
        // three object-valued getters runs.
        if (com.lorrenia.quasato.sing.adapter.SingCategoryDelegate.CategoryModel.class.equals(clazz)) {
            com.lorrenia.quasato.sing.adapter.SingCategoryDelegate.CategoryModel lstM = (com.lorrenia.quasato.sing.adapter.SingCategoryDelegate.CategoryModel) lst;
            com.lorrenia.quasato.sing.adapter.SingCategoryDelegate.CategoryModel rstM = (com.lorrenia.quasato.sing.adapter.SingCategoryDelegate.CategoryModel) rst;
            if (lstM.getType() != rstM.getType()) {
                return false;
            }
            if (!f(lstM.getName(), rstM.getName())) {
                return false;
            }
            if (!f(lstM.getTargetId(), rstM.getTargetId())) {
                return false;
            }
            if (!f(lstM.getImage(), rstM.getImage())) {
                return false;
            }
            return true;

        }
        // vipLevel is compared last. Two blocked users with the same image, stage name and
        // verified info but VIP levels 2 and 3 are unequal.
        if (com.lorrenia.quasato.profile.blocklist.BlockedUserAdapter.Model.class.equals(clazz)) {
            com.lorrenia.quasato.profile.blocklist.BlockedUserAdapter.Model lstM = (com.lorrenia.quasato.profile.blocklist.BlockedUserAdapter.Model) lst;
            com.lorrenia.quasato.profile.blocklist.BlockedUserAdapter.Model rstM = (com.lorrenia.quasato.profile.blocklist.BlockedUserAdapter.Model) rst;
            if (!f(lstM.getProfileImage(), rstM.getProfileImage())) {
                return false;
            }
            if (!f(lstM.getStageName(), rstM.getStageName())) {
                return false;
            }
            if (!f(lstM.getVerifiedInfoModel(), rstM.getVerifiedInfoModel())) {
                return false;
            }
            if (lstM.getVipLevel() != rstM.getVipLevel()) {
                return false;
            }
            return true;

        }
        // The comment template compares its user models and comment; any other member can change
        // without this branch noticing.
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
        // Vote request models compare userModels only.
        if (AskVotesAgainModel.class.equals(clazz)) {
            AskVotesAgainModel lstM = (AskVotesAgainModel) lst;
            AskVotesAgainModel rstM = (AskVotesAgainModel) rst;
            if (!f(lstM.userModels, rstM.userModels)) {
                return false;
            }
            return true;

        }
        // The tweet video view model is compared by video alone; its index key is not read.
        if (TrendTweetVideoViewModel.class.equals(clazz)) {
            TrendTweetVideoViewModel lstM = (TrendTweetVideoViewModel) lst;
            TrendTweetVideoViewModel rstM = (TrendTweetVideoViewModel) rst;
            if (!f(lstM.video, rstM.video)) {
                return false;
            }
            return true;

        }
        // The tweet exhibit compares follow state, liked and the comment, repost and share counts.
        // A comment count of 10 against 11 returns false, while the tweet id, its key, is not
        // compared.
        if (TweetExhibitBinder.TweetExhibitModel.class.equals(clazz)) {
            TweetExhibitBinder.TweetExhibitModel lstM = (TweetExhibitBinder.TweetExhibitModel) lst;
            TweetExhibitBinder.TweetExhibitModel rstM = (TweetExhibitBinder.TweetExhibitModel) rst;
            if (lstM.getFollowState() != rstM.getFollowState()) {
                return false;
            }
            if (lstM.getLiked() != rstM.getLiked()) {
                return false;
            }
            if (lstM.getCommentCount() != rstM.getCommentCount()) {
                return false;
            }
            if (lstM.getRepostCount() != rstM.getRepostCount()) {
                return false;
            }
            if (lstM.getShareCount() != rstM.getShareCount()) {
                return false;
            }
            return true;

        }
        // rankingNum goes through f(Object,Object) here, while the system star-ranking branch
        // compares its ranking with !=.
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
        // Five members go through recursion and tagStyle is compared directly. tweetBeans is
        // compared last, after the cheaper members.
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
            if (!f(lstM.tweetBeans, rstM.tweetBeans)) {
                return false;
            }
            return true;

        }
        // giftNum is compared with != between the two object-valued members; 3 gifts against 4 is
        // unequal.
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
        // This branch serves the detail-exhibit topic item model: name and link URL by content,
        // then type with !=.
        if (TopicItemBinder.TopicItemModel.class.equals(clazz)) {
            TopicItemBinder.TopicItemModel lstM = (TopicItemBinder.TopicItemModel) lst;
            TopicItemBinder.TopicItemModel rstM = (TopicItemBinder.TopicItemModel) rst;
            if (!f(lstM.getName(), rstM.getName())) {
                return false;
            }
            if (!f(lstM.getLinkUrl(), rstM.getLinkUrl())) {
                return false;
            }
            if (lstM.getType() != rstM.getType()) {
                return false;
            }
            return true;

        }
        // The multi-user template compares its user models and then totalUserNum directly.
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
        // Play list items are equal exactly when their mediaSrcEntity values are equal by
        // f(Object,Object).
        if (PlayListItemViewModel.class.equals(clazz)) {
            PlayListItemViewModel lstM = (PlayListItemViewModel) lst;
            PlayListItemViewModel rstM = (PlayListItemViewModel) rst;
            if (!f(lstM.mediaSrcEntity, rstM.mediaSrcEntity)) {
                return false;
            }
            return true;

        }
        // The no-cover ad is compared by payload, the same member used as its key.
        if (AdNoCoverBinder.AdData.class.equals(clazz)) {
            AdNoCoverBinder.AdData lstM = (AdNoCoverBinder.AdData) lst;
            AdNoCoverBinder.AdData rstM = (AdNoCoverBinder.AdData) rst;
            if (!f(lstM.payload, rstM.payload)) {
                return false;
            }
            return true;

        }
        // Composer states compare type, position and count directly; a change in count from 1 to 2
        // alone makes them unequal.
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
        // The shared-recording model reads user models, total user count and recording name
        // through getters.
        if (RecordingSharedModel.class.equals(clazz)) {
            RecordingSharedModel lstM = (RecordingSharedModel) lst;
            RecordingSharedModel rstM = (RecordingSharedModel) rst;
            if (!f(lstM.getUserModels(), rstM.getUserModels())) {
                return false;
            }
            if (lstM.getTotalUserNum() != rstM.getTotalUserNum()) {
                return false;
            }
            if (!f(lstM.getRecordingName(), rstM.getRecordingName())) {
                return false;
            }
            return true;

        }
        // tweetBean is compared by recursion. If its class has a branch here, only that branch's
        // members count; otherwise its own equals decides.
        if (com.lorrenia.quasato.chat.post.ChatPostAdapter.ChatPostModel.class.equals(clazz)) {
            com.lorrenia.quasato.chat.post.ChatPostAdapter.ChatPostModel lstM = (com.lorrenia.quasato.chat.post.ChatPostAdapter.ChatPostModel) lst;
            com.lorrenia.quasato.chat.post.ChatPostAdapter.ChatPostModel rstM = (com.lorrenia.quasato.chat.post.ChatPostAdapter.ChatPostModel) rst;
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
            if (!f(lstM.tweetBean, rstM.tweetBean)) {
                return false;
            }
            return true;

        }
        // Only getUserModels() and getRecordingName() take part.
        if (UserJoinCollaborationModel.class.equals(clazz)) {
            UserJoinCollaborationModel lstM = (UserJoinCollaborationModel) lst;
            UserJoinCollaborationModel rstM = (UserJoinCollaborationModel) rst;
            if (!f(lstM.getUserModels(), rstM.getUserModels())) {
                return false;
            }
            if (!f(lstM.getRecordingName(), rstM.getRecordingName())) {
                return false;
            }
            return true;

        }
        // timestamp goes through f(Object,Object). isTagExpanded, compared last, makes expanding
        // the tags a content change.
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
            if (!f(lstM.timestamp, rstM.timestamp)) {
                return false;
            }
            if (lstM.isTagExpanded != rstM.isTagExpanded) {
                return false;
            }
            return true;

        }
        // Width, the key, is not compared; height, decoration id and verified info are.
        if (com.lorrenia.quasato.test.avatar.AvatarItemBinder.Model.class.equals(clazz)) {
            com.lorrenia.quasato.test.avatar.AvatarItemBinder.Model lstM = (com.lorrenia.quasato.test.avatar.AvatarItemBinder.Model) lst;
            com.lorrenia.quasato.test.avatar.AvatarItemBinder.Model rstM = (com.lorrenia.quasato.test.avatar.AvatarItemBinder.Model) rst;
            if (lstM.getHeightInPx() != rstM.getHeightInPx()) {
                return false;
            }
            if (!f(lstM.getDecorationId(), rstM.getDecorationId())) {
                return false;
            }
            if (!f(lstM.getVerifiedInfoModel(), rstM.getVerifiedInfoModel())) {
                return false;
            }
            return true;

        }
        // Comment-replied models compare userModels and commentContent, the same pair as the
        // comment-praised, post-comment and reply-comment models below.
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
        // The singer sort model is compared by getArtist() only.
        if (com.lorrenia.quasato.sing.adapter.SingerSortBinder.SingerModel.class.equals(clazz)) {
            com.lorrenia.quasato.sing.adapter.SingerSortBinder.SingerModel lstM = (com.lorrenia.quasato.sing.adapter.SingerSortBinder.SingerModel) lst;
            com.lorrenia.quasato.sing.adapter.SingerSortBinder.SingerModel rstM = (com.lorrenia.quasato.sing.adapter.SingerSortBinder.SingerModel) rst;
            if (!f(lstM.getArtist(), rstM.getArtist())) {
                return false;
            }
            return true;

        }
        // Only getSelected() is compared; the text returned as the key is ignored here.
        if (com.lorrenia.quasato.publish.edit.location.HideLocationBinder.HideLocationItem.class.equals(clazz)) {
            com.lorrenia.quasato.publish.edit.location.HideLocationBinder.HideLocationItem lstM = (com.lorrenia.quasato.publish.edit.location.HideLocationBinder.HideLocationItem) lst;
            com.lorrenia.quasato.publish.edit.location.HideLocationBinder.HideLocationItem rstM = (com.lorrenia.quasato.publish.edit.location.HideLocationBinder.HideLocationItem) rst;
            if (lstM.getSelected() != rstM.getSelected()) {
                return false;
            }
            return true;

        }
        // Share cells compare image URL, title and recording id by content and type with !=.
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
        // The tweet message base model compares only actionUrl.
        if (BaseTweetMessageModel.class.equals(clazz)) {
            BaseTweetMessageModel lstM = (BaseTweetMessageModel) lst;
            BaseTweetMessageModel rstM = (BaseTweetMessageModel) rst;
            if (!f(lstM.actionUrl, rstM.actionUrl)) {
                return false;
            }
            return true;

        }
        // isSelect goes through f(Object,Object) rather than !=, so it is compared by value, and a
        // null on one side is unequal to a value on the other.
        if (com.lorrenia.quasato.lofter.post.component.StickerAdapter.StickerModel2.class.equals(clazz)) {
            com.lorrenia.quasato.lofter.post.component.StickerAdapter.StickerModel2 lstM = (com.lorrenia.quasato.lofter.post.component.StickerAdapter.StickerModel2) lst;
            com.lorrenia.quasato.lofter.post.component.StickerAdapter.StickerModel2 rstM = (com.lorrenia.quasato.lofter.post.component.StickerAdapter.StickerModel2) rst;
            if (!f(lstM.imageUrl, rstM.imageUrl)) {
                return false;
            }
            if (!f(lstM.isSelect, rstM.isSelect)) {
                return false;
            }
            return true;

        }
        // The comment title compares only num; a count going from 5 to 6 makes the titles unequal.
        if (com.lorrenia.quasato.detail.exhibit.CommentTitleAdapter.CommentTitleModel.class.equals(clazz)) {
            com.lorrenia.quasato.detail.exhibit.CommentTitleAdapter.CommentTitleModel lstM = (com.lorrenia.quasato.detail.exhibit.CommentTitleAdapter.CommentTitleModel) lst;
            com.lorrenia.quasato.detail.exhibit.CommentTitleAdapter.CommentTitleModel rstM = (com.lorrenia.quasato.detail.exhibit.CommentTitleAdapter.CommentTitleModel) rst;
            if (lstM.num != rstM.num) {
                return false;
            }
            return true;

        }
        // Nine getters are compared in turn, each through f(Object,Object), so any null on exactly
        // one side returns false. getIndex(), the key, is not among them.
        if (RecordingOnTheListModel.class.equals(clazz)) {
            RecordingOnTheListModel lstM = (RecordingOnTheListModel) lst;
            RecordingOnTheListModel rstM = (RecordingOnTheListModel) rst;
            if (!f(lstM.getRedirectUrl(), rstM.getRedirectUrl())) {
                return false;
            }
            if (!f(lstM.getContent(), rstM.getContent())) {
                return false;
            }
            if (!f(lstM.getRecordingTagList(), rstM.getRecordingTagList())) {
                return false;
            }
            if (!f(lstM.getRecordingId(), rstM.getRecordingId())) {
                return false;
            }
            if (!f(lstM.getRecordingCover(), rstM.getRecordingCover())) {
                return false;
            }
            if (!f(lstM.getSongName(), rstM.getSongName())) {
                return false;
            }
            if (!f(lstM.getSongId(), rstM.getSongId())) {
                return false;
            }
            if (!f(lstM.getUserId(), rstM.getUserId())) {
                return false;
            }
            if (!f(lstM.getUserName(), rstM.getUserName())) {
                return false;
            }
            return true;

        }
        // The banner model is compared by its banners member only.
        if (com.lorrenia.quasato.trend.cards.banner.BannerAdapter.BannerModel.class.equals(clazz)) {
            com.lorrenia.quasato.trend.cards.banner.BannerAdapter.BannerModel lstM = (com.lorrenia.quasato.trend.cards.banner.BannerAdapter.BannerModel) lst;
            com.lorrenia.quasato.trend.cards.banner.BannerAdapter.BannerModel rstM = (com.lorrenia.quasato.trend.cards.banner.BannerAdapter.BannerModel) rst;
            if (!f(lstM.banners, rstM.banners)) {
                return false;
            }
            return true;

        }
        // Image models compare recording id and cover, both by content.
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
        // Follower vote models compare userModels alone.
        if (AskFollowerVotesModel.class.equals(clazz)) {
            AskFollowerVotesModel lstM = (AskFollowerVotesModel) lst;
            AskFollowerVotesModel rstM = (AskFollowerVotesModel) rst;
            if (!f(lstM.userModels, rstM.userModels)) {
                return false;
            }
            return true;

        }
        // The accompaniment model compares only item.
        if (SingAccompanimentDelegate.SingAccompanimentModel.class.equals(clazz)) {
            SingAccompanimentDelegate.SingAccompanimentModel lstM = (SingAccompanimentDelegate.SingAccompanimentModel) lst;
            SingAccompanimentDelegate.SingAccompanimentModel rstM = (SingAccompanimentDelegate.SingAccompanimentModel) rst;
            if (!f(lstM.item, rstM.item)) {
                return false;
            }
            return true;

        }
        // The guide view model compares guideCard only.
        if (TrendGuideViewModel.class.equals(clazz)) {
            TrendGuideViewModel lstM = (TrendGuideViewModel) lst;
            TrendGuideViewModel rstM = (TrendGuideViewModel) rst;
            if (!f(lstM.guideCard, rstM.guideCard)) {
                return false;
            }
            return true;

        }
        // recordingNum, userModels and recordingInfoModels all go through recursion.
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
        // New-record models compare users and recording name.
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
        // Voter start and voter progress models compare content and actionUrl, in that order.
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
        // Recording-commented models compare users and comment content through getters.
        if (RecordingCommentedModel.class.equals(clazz)) {
            RecordingCommentedModel lstM = (RecordingCommentedModel) lst;
            RecordingCommentedModel rstM = (RecordingCommentedModel) rst;
            if (!f(lstM.getUserModels(), rstM.getUserModels())) {
                return false;
            }
            if (!f(lstM.getCommentContent(), rstM.getCommentContent())) {
                return false;
            }
            return true;

        }
        // Multi-follow aggregation compares user models and totalUserNum.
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
        // data is compared by recursion and position with !=, so the same data moved from position
        // 2 to 3 counts as changed.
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
        // The label model is compared by getLabel() only, like the horizontal label model further
        // down.
        if (SingLabelDelegate.LabelModel.class.equals(clazz)) {
            SingLabelDelegate.LabelModel lstM = (SingLabelDelegate.LabelModel) lst;
            SingLabelDelegate.LabelModel rstM = (SingLabelDelegate.LabelModel) rst;
            if (!f(lstM.getLabel(), rstM.getLabel())) {
                return false;
            }
            return true;

        }
        // Song item models compare getSong() only.
        if (com.lorrenia.quasato.sing.adapter.SongItemBinder.SongModel.class.equals(clazz)) {
            com.lorrenia.quasato.sing.adapter.SongItemBinder.SongModel lstM = (com.lorrenia.quasato.sing.adapter.SongItemBinder.SongModel) lst;
            com.lorrenia.quasato.sing.adapter.SongItemBinder.SongModel rstM = (com.lorrenia.quasato.sing.adapter.SongItemBinder.SongModel) rst;
            if (!f(lstM.getSong(), rstM.getSong())) {
                return false;
            }
            return true;

        }
        // Vocal template models compare users, song name and total user count.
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
        // Invitation models compare users, recording name and recording id.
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
        // Artist label feed models compare label alone.
        if (com.lorrenia.quasato.sing.adapter.ArtistLabelFeedItem.ArtistLabelFeedModel.class.equals(clazz)) {
            com.lorrenia.quasato.sing.adapter.ArtistLabelFeedItem.ArtistLabelFeedModel lstM = (com.lorrenia.quasato.sing.adapter.ArtistLabelFeedItem.ArtistLabelFeedModel) lst;
            com.lorrenia.quasato.sing.adapter.ArtistLabelFeedItem.ArtistLabelFeedModel rstM = (com.lorrenia.quasato.sing.adapter.ArtistLabelFeedItem.ArtistLabelFeedModel) rst;
            if (!f(lstM.label, rstM.label)) {
                return false;
            }
            return true;

        }
        // contextType is compared first, by recursion, then users and text.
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
        // The tag detail model compares id and cover URL by content and type with !=. The key,
        // getIndex(), is not compared.
        if (com.lorrenia.quasato.contentclassify.category.ui.component.TagDetailAdapter.Model.class.equals(clazz)) {
            com.lorrenia.quasato.contentclassify.category.ui.component.TagDetailAdapter.Model lstM = (com.lorrenia.quasato.contentclassify.category.ui.component.TagDetailAdapter.Model) lst;
            com.lorrenia.quasato.contentclassify.category.ui.component.TagDetailAdapter.Model rstM = (com.lorrenia.quasato.contentclassify.category.ui.component.TagDetailAdapter.Model) rst;
            if (!f(lstM.getId(), rstM.getId())) {
                return false;
            }
            if (!f(lstM.getCoverUrl(), rstM.getCoverUrl())) {
                return false;
            }
            if (lstM.getType() != rstM.getType()) {
                return false;
            }
            return true;

        }
        // Categories items compare singCategoriesBean only.
        if (com.lorrenia.quasato.sing.adapter.SingCategoriesItem.CategoriesModel.class.equals(clazz)) {
            com.lorrenia.quasato.sing.adapter.SingCategoriesItem.CategoriesModel lstM = (com.lorrenia.quasato.sing.adapter.SingCategoriesItem.CategoriesModel) lst;
            com.lorrenia.quasato.sing.adapter.SingCategoriesItem.CategoriesModel rstM = (com.lorrenia.quasato.sing.adapter.SingCategoriesItem.CategoriesModel) rst;
            if (!f(lstM.singCategoriesBean, rstM.singCategoriesBean)) {
                return false;
            }
            return true;

        }
        // The split view compares title and desc.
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
        // Progress and start voter models share the same two members.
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
        // currentIndex goes through f(Object,Object), so it is compared by value after tabLabels.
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
        // The tweet image view model compares images only.
        if (TrendTweetImageViewModel.class.equals(clazz)) {
            TrendTweetImageViewModel lstM = (TrendTweetImageViewModel) lst;
            TrendTweetImageViewModel rstM = (TrendTweetImageViewModel) rst;
            if (!f(lstM.images, rstM.images)) {
                return false;
            }
            return true;

        }
        // Best-solo models compare recording name and users.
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
        // The free gift model compares current and total gift numbers with !=; 1 of 5 against 2 of
        // 5 is unequal.
        if (FreeGiftModel.class.equals(clazz)) {
            FreeGiftModel lstM = (FreeGiftModel) lst;
            FreeGiftModel rstM = (FreeGiftModel) rst;
            if (lstM.getCurrentGiftNum() != rstM.getCurrentGiftNum()) {
                return false;
            }
            if (lstM.getTotalGiftNum() != rstM.getTotalGiftNum()) {
                return false;
            }
            return true;

        }
        // Trending-song and system best-solo models compare only the recording name.
        if (SongOnTrendingModel.class.equals(clazz)) {
            SongOnTrendingModel lstM = (SongOnTrendingModel) lst;
            SongOnTrendingModel rstM = (SongOnTrendingModel) rst;
            if (!f(lstM.getRecordingName(), rstM.getRecordingName())) {
                return false;
            }
            return true;

        }
        if (SystemEnterBestSoloModel.class.equals(clazz)) {
            SystemEnterBestSoloModel lstM = (SystemEnterBestSoloModel) lst;
            SystemEnterBestSoloModel rstM = (SystemEnterBestSoloModel) rst;
            if (!f(lstM.getRecordingName(), rstM.getRecordingName())) {
                return false;
            }
            return true;

        }
        // Topic categories compare getCategory() only.
        if (com.lorrenia.quasato.contentclassify.topic.search.adapter.TopicCategoryBinder.TopicCategoryModel.class.equals(clazz)) {
            com.lorrenia.quasato.contentclassify.topic.search.adapter.TopicCategoryBinder.TopicCategoryModel lstM = (com.lorrenia.quasato.contentclassify.topic.search.adapter.TopicCategoryBinder.TopicCategoryModel) lst;
            com.lorrenia.quasato.contentclassify.topic.search.adapter.TopicCategoryBinder.TopicCategoryModel rstM = (com.lorrenia.quasato.contentclassify.topic.search.adapter.TopicCategoryBinder.TopicCategoryModel) rst;
            if (!f(lstM.getCategory(), rstM.getCategory())) {
                return false;
            }
            return true;

        }
        // Reply-record-comment models compare users and comment content.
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
        // totalCount and isSupportSearch are compared directly and userID by content.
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
        // Empty models, which all share the key -1, differ only by getLoading().
        if (com.lorrenia.quasato.detail.exhibit.EmptyExhibitBinder.EmptyModel.class.equals(clazz)) {
            com.lorrenia.quasato.detail.exhibit.EmptyExhibitBinder.EmptyModel lstM = (com.lorrenia.quasato.detail.exhibit.EmptyExhibitBinder.EmptyModel) lst;
            com.lorrenia.quasato.detail.exhibit.EmptyExhibitBinder.EmptyModel rstM = (com.lorrenia.quasato.detail.exhibit.EmptyExhibitBinder.EmptyModel) rst;
            if (lstM.getLoading() != rstM.getLoading()) {
                return false;
            }
            return true;

        }
        // Repost models compare users and recording name.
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
        // Eight members take part, including the selected and exposed flags. Marking a
        // recommendation as exposed alone makes it unequal to its earlier copy.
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
        // All eleven getters go through f(Object,Object), including width and height. The digest
        // branch for this class sums the same eleven getters.
        if (TweetCardModel.class.equals(clazz)) {
            TweetCardModel lstM = (TweetCardModel) lst;
            TweetCardModel rstM = (TweetCardModel) rst;
            if (!f(lstM.getTweetBean(), rstM.getTweetBean())) {
                return false;
            }
            if (!f(lstM.getCoverImage(), rstM.getCoverImage())) {
                return false;
            }
            if (!f(lstM.getTitle(), rstM.getTitle())) {
                return false;
            }
            if (!f(lstM.getAvatar(), rstM.getAvatar())) {
                return false;
            }
            if (!f(lstM.getThumbnail(), rstM.getThumbnail())) {
                return false;
            }
            if (!f(lstM.getPlayCountText(), rstM.getPlayCountText())) {
                return false;
            }
            if (!f(lstM.getUserName(), rstM.getUserName())) {
                return false;
            }
            if (!f(lstM.getGrade(), rstM.getGrade())) {
                return false;
            }
            if (!f(lstM.getMediaType(), rstM.getMediaType())) {
                return false;
            }
            if (!f(lstM.getWidth(), rstM.getWidth())) {
                return false;
            }
            if (!f(lstM.getHeight(), rstM.getHeight())) {
                return false;
            }
            return true;

        }
        // The song-top model compares ranking with != and recording name and song id by content.
        if (SystemEnterSongTopModel.class.equals(clazz)) {
            SystemEnterSongTopModel lstM = (SystemEnterSongTopModel) lst;
            SystemEnterSongTopModel rstM = (SystemEnterSongTopModel) rst;
            if (lstM.getRankingNum() != rstM.getRankingNum()) {
                return false;
            }
            if (!f(lstM.getRecordingName(), rstM.getRecordingName())) {
                return false;
            }
            if (!f(lstM.getSongId(), rstM.getSongId())) {
                return false;
            }
            return true;

        }
        // Recommend-follow and Facebook recommendation models compare the same three members: user
        // models, recommended users and isFollow.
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
        // The reply aggregation compares the same four members as the praise-comment model:
        // comment count, users, recording name and comment content.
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
        // Both PYMK trend view models and the hot-topic model compare title, actionUrl, actionText
        // and recommendList, in that order.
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
        // Relive push and share models compare user models and getCoverNum().
        if (RelivePushModel.class.equals(clazz)) {
            RelivePushModel lstM = (RelivePushModel) lst;
            RelivePushModel rstM = (RelivePushModel) rst;
            if (!f(lstM.getUserModels(), rstM.getUserModels())) {
                return false;
            }
            if (lstM.getCoverNum() != rstM.getCoverNum()) {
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
        // draftId, state and progress are compared directly and cover by content; a progress
        // moving from 40 to 41 alone makes the bars unequal.
        if (TrendTweetPublishBarViewModel.class.equals(clazz)) {
            TrendTweetPublishBarViewModel lstM = (TrendTweetPublishBarViewModel) lst;
            TrendTweetPublishBarViewModel rstM = (TrendTweetPublishBarViewModel) rst;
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
        // The audio exhibit uses follow flags where the tweet exhibit uses follow state; the liked
        // flag and the three counts are compared the same way.
        if (AudioExhibitBinder.AudioModel.class.equals(clazz)) {
            AudioExhibitBinder.AudioModel lstM = (AudioExhibitBinder.AudioModel) lst;
            AudioExhibitBinder.AudioModel rstM = (AudioExhibitBinder.AudioModel) rst;
            if (lstM.getFollowFlags() != rstM.getFollowFlags()) {
                return false;
            }
            if (lstM.getLiked() != rstM.getLiked()) {
                return false;
            }
            if (lstM.getCommentCount() != rstM.getCommentCount()) {
                return false;
            }
            if (lstM.getRepostCount() != rstM.getRepostCount()) {
                return false;
            }
            if (lstM.getShareCount() != rstM.getShareCount()) {
                return false;
            }
            return true;

        }
        // Topic banner view models compare topicBannerList only.
        if (MomentTopicBannerViewModel.class.equals(clazz)) {
            MomentTopicBannerViewModel lstM = (MomentTopicBannerViewModel) lst;
            MomentTopicBannerViewModel rstM = (MomentTopicBannerViewModel) rst;
            if (!f(lstM.topicBannerList, rstM.topicBannerList)) {
                return false;
            }
            return true;

        }
        // typeId and icon are compared directly; typeId is also the key.
        if (ShareItemComponent.ShareItemModel.class.equals(clazz)) {
            ShareItemComponent.ShareItemModel lstM = (ShareItemComponent.ShareItemModel) lst;
            ShareItemComponent.ShareItemModel rstM = (ShareItemComponent.ShareItemModel) rst;
            if (lstM.typeId != rstM.typeId) {
                return false;
            }
            if (lstM.icon != rstM.icon) {
                return false;
            }
            return true;

        }
        // Sticky items compare extra only, not their title key.
        if (com.lorrenia.quasato.share.component.vocal.VocalShareStickyComponent.StickyItem.class.equals(clazz)) {
            com.lorrenia.quasato.share.component.vocal.VocalShareStickyComponent.StickyItem lstM = (com.lorrenia.quasato.share.component.vocal.VocalShareStickyComponent.StickyItem) lst;
            com.lorrenia.quasato.share.component.vocal.VocalShareStickyComponent.StickyItem rstM = (com.lorrenia.quasato.share.component.vocal.VocalShareStickyComponent.StickyItem) rst;
            if (!f(lstM.extra, rstM.extra)) {
                return false;
            }
            return true;

        }
        // General messages compare user, button, image, actionUrl and originText, all by
        // recursion.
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
        // The categories model compares singCategoriesBean by recursion.
        if (SingCategoriesItem.CategoriesModel.class.equals(clazz)) {
            SingCategoriesItem.CategoriesModel lstM = (SingCategoriesItem.CategoriesModel) lst;
            SingCategoriesItem.CategoriesModel rstM = (SingCategoriesItem.CategoriesModel) rst;
            if (!f(lstM.singCategoriesBean, rstM.singCategoriesBean)) {
                return false;
            }
            return true;

        }
        // The video exhibit compares the same five values as the audio exhibit, in the same order.
        if (com.lorrenia.quasato.detail.exhibit.VideoExhibitBinder.VideoModel.class.equals(clazz)) {
            com.lorrenia.quasato.detail.exhibit.VideoExhibitBinder.VideoModel lstM = (com.lorrenia.quasato.detail.exhibit.VideoExhibitBinder.VideoModel) lst;
            com.lorrenia.quasato.detail.exhibit.VideoExhibitBinder.VideoModel rstM = (com.lorrenia.quasato.detail.exhibit.VideoExhibitBinder.VideoModel) rst;
            if (lstM.getFollowFlags() != rstM.getFollowFlags()) {
                return false;
            }
            if (lstM.getLiked() != rstM.getLiked()) {
                return false;
            }
            if (lstM.getCommentCount() != rstM.getCommentCount()) {
                return false;
            }
            if (lstM.getRepostCount() != rstM.getRepostCount()) {
                return false;
            }
            if (lstM.getShareCount() != rstM.getShareCount()) {
                return false;
            }
            return true;

        }
        // getStyleType() is compared first with !=. The remaining eleven getters, including
        // isFollowed(), isRead() and isShowSpaceLine(), go through f(Object,Object) and are
        // compared by content.
        if (SystemCommonModel.class.equals(clazz)) {
            SystemCommonModel lstM = (SystemCommonModel) lst;
            SystemCommonModel rstM = (SystemCommonModel) rst;
            if (lstM.getStyleType() != rstM.getStyleType()) {
                return false;
            }
            if (!f(lstM.getUserModels(), rstM.getUserModels())) {
                return false;
            }
            if (!f(lstM.getContent(), rstM.getContent())) {
                return false;
            }
            if (!f(lstM.getActionUrl(), rstM.getActionUrl())) {
                return false;
            }
            if (!f(lstM.getButtonValue(), rstM.getButtonValue())) {
                return false;
            }
            if (!f(lstM.isFollowed(), rstM.isFollowed())) {
                return false;
            }
            if (!f(lstM.getFollowUserId(), rstM.getFollowUserId())) {
                return false;
            }
            if (!f(lstM.getRecordingCover(), rstM.getRecordingCover())) {
                return false;
            }
            if (!f(lstM.getRecordingId(), rstM.getRecordingId())) {
                return false;
            }
            if (!f(lstM.getUpdateTime(), rstM.getUpdateTime())) {
                return false;
            }
            if (!f(lstM.isRead(), rstM.isRead())) {
                return false;
            }
            if (!f(lstM.isShowSpaceLine(), rstM.isShowSpaceLine())) {
                return false;
            }
            return true;

        }
        // Star collab models compare recording id, recording name and users.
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
        // Gift-ranking models compare rankingNum by recursion, then the user models.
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
        // Single gift models compare recording name, gift info models and users.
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
        // The horizontal label model compares getLabel() only.
        if (HorizontalLabelPresenter.LabelModel.class.equals(clazz)) {
            HorizontalLabelPresenter.LabelModel lstM = (HorizontalLabelPresenter.LabelModel) lst;
            HorizontalLabelPresenter.LabelModel rstM = (HorizontalLabelPresenter.LabelModel) rst;
            if (!f(lstM.getLabel(), rstM.getLabel())) {
                return false;
            }
            return true;

        }
        // The base model compares userAvatar by content and timestamp with !=; a timestamp
        // differing by one unit makes two base models unequal.
        if (BaseModel.class.equals(clazz)) {
            BaseModel lstM = (BaseModel) lst;
            BaseModel rstM = (BaseModel) rst;
            if (!f(lstM.userAvatar, rstM.userAvatar)) {
                return false;
            }
            if (lstM.timestamp != rstM.timestamp) {
                return false;
            }
            return true;

        }
        // Friend-share models compare users and recording name.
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
        // Visitor heads compare content only.
        if (VisitorHeadModel.class.equals(clazz)) {
            VisitorHeadModel lstM = (VisitorHeadModel) lst;
            VisitorHeadModel rstM = (VisitorHeadModel) rst;
            if (!f(lstM.content, rstM.content)) {
                return false;
            }
            return true;

        }
        // The play-detail ad is compared by payload, not its label key.
        if (MagicAdPlayDetailBinder.MagicAdPlayDetailModel.class.equals(clazz)) {
            MagicAdPlayDetailBinder.MagicAdPlayDetailModel lstM = (MagicAdPlayDetailBinder.MagicAdPlayDetailModel) lst;
            MagicAdPlayDetailBinder.MagicAdPlayDetailModel rstM = (MagicAdPlayDetailBinder.MagicAdPlayDetailModel) rst;
            if (!f(lstM.payload, rstM.payload)) {
                return false;
            }
            return true;

        }
        // Fifteen members are compared: twelve by recursion and singSongRank, isShowed and
        // isShared directly. The nearby-recording branch below lists the same first eleven and
        // then isClicked and containerType.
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
        // getSong() and getSongListName() are compared by content, and page size and position
        // directly.
        if (com.lorrenia.quasato.sing.adapter.SingSongComponent.Model.class.equals(clazz)) {
            com.lorrenia.quasato.sing.adapter.SingSongComponent.Model lstM = (com.lorrenia.quasato.sing.adapter.SingSongComponent.Model) lst;
            com.lorrenia.quasato.sing.adapter.SingSongComponent.Model rstM = (com.lorrenia.quasato.sing.adapter.SingSongComponent.Model) rst;
            if (!f(lstM.getSong(), rstM.getSong())) {
                return false;
            }
            if (lstM.getPageSize() != rstM.getPageSize()) {
                return false;
            }
            if (lstM.getPosition() != rstM.getPosition()) {
                return false;
            }
            if (!f(lstM.getSongListName(), rstM.getSongListName())) {
                return false;
            }
            return true;

        }
        // Post collaboration compares users and recording name.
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
        // The gift-ranking system model compares only getRankingNum().
        if (SystemEnterGiftRankingModel.class.equals(clazz)) {
            SystemEnterGiftRankingModel lstM = (SystemEnterGiftRankingModel) lst;
            SystemEnterGiftRankingModel rstM = (SystemEnterGiftRankingModel) rst;
            if (lstM.getRankingNum() != rstM.getRankingNum()) {
                return false;
            }
            return true;

        }
        // Comment models compare isLike(), getHasLikeAnimation() and getLikeNum() directly; the id
        // key is not compared.
        if (com.lorrenia.quasato.detail.exhibit.CommentAdapter.CommentModel.class.equals(clazz)) {
            com.lorrenia.quasato.detail.exhibit.CommentAdapter.CommentModel lstM = (com.lorrenia.quasato.detail.exhibit.CommentAdapter.CommentModel) lst;
            com.lorrenia.quasato.detail.exhibit.CommentAdapter.CommentModel rstM = (com.lorrenia.quasato.detail.exhibit.CommentAdapter.CommentModel) rst;
            if (lstM.isLike() != rstM.isLike()) {
                return false;
            }
            if (lstM.getHasLikeAnimation() != rstM.getHasLikeAnimation()) {
                return false;
            }
            if (lstM.getLikeNum() != rstM.getLikeNum()) {
                return false;
            }
            return true;

        }
        // The card compares data only.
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
            if (!f(lstM.getUserModels(), rstM.getUserModels())) {
                return false;
            }
            if (lstM.getCoverNum() != rstM.getCoverNum()) {
                return false;
            }
            return true;

        }
        // Label adapter models compare label only.
        if (com.lorrenia.quasato.sing.adapter.LabelAdapter.Model.class.equals(clazz)) {
            com.lorrenia.quasato.sing.adapter.LabelAdapter.Model lstM = (com.lorrenia.quasato.sing.adapter.LabelAdapter.Model) lst;
            com.lorrenia.quasato.sing.adapter.LabelAdapter.Model rstM = (com.lorrenia.quasato.sing.adapter.LabelAdapter.Model) rst;
            if (!f(lstM.label, rstM.label)) {
                return false;
            }
            return true;

        }
        // Nearby-user view models compare records only.
        if (TrendNearByUserViewModel.class.equals(clazz)) {
            TrendNearByUserViewModel lstM = (TrendNearByUserViewModel) lst;
            TrendNearByUserViewModel rstM = (TrendNearByUserViewModel) rst;
            if (!f(lstM.records, rstM.records)) {
                return false;
            }
            return true;

        }
        // Type and icon are compared directly; two actions with type 2 and icons 5 and 6 are
        // unequal.
        if (com.lorrenia.quasato.share.ui.ActionAdapter.Model.class.equals(clazz)) {
            com.lorrenia.quasato.share.ui.ActionAdapter.Model lstM = (com.lorrenia.quasato.share.ui.ActionAdapter.Model) lst;
            com.lorrenia.quasato.share.ui.ActionAdapter.Model rstM = (com.lorrenia.quasato.share.ui.ActionAdapter.Model) rst;
            if (lstM.getType() != rstM.getType()) {
                return false;
            }
            if (lstM.getIcon() != rstM.getIcon()) {
                return false;
            }
            return true;

        }
        // Live recommendation view models compare livePartyList only.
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
        // Gift aggregation compares users, gift models, song name and recording id.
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
        // distance and location go through recursion and type is compared directly; the place id
        // key is not compared.
        if (com.lorrenia.quasato.publish.edit.location.LocationBinder.LocationItem.class.equals(clazz)) {
            com.lorrenia.quasato.publish.edit.location.LocationBinder.LocationItem lstM = (com.lorrenia.quasato.publish.edit.location.LocationBinder.LocationItem) lst;
            com.lorrenia.quasato.publish.edit.location.LocationBinder.LocationItem rstM = (com.lorrenia.quasato.publish.edit.location.LocationBinder.LocationItem) rst;
            if (!f(lstM.getName(), rstM.getName())) {
                return false;
            }
            if (!f(lstM.getAddress(), rstM.getAddress())) {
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
        // rankingNum is compared with != here, unlike the follow-side star and gift ranking
        // models, which pass it through recursion.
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
        // Create-entrance models compare name, image URL and jump URL.
        if (com.lorrenia.quasato.contentclassify.category.ui.component.CreateEntranceAdapter.CreateEntranceModel2.class.equals(clazz)) {
            com.lorrenia.quasato.contentclassify.category.ui.component.CreateEntranceAdapter.CreateEntranceModel2 lstM = (com.lorrenia.quasato.contentclassify.category.ui.component.CreateEntranceAdapter.CreateEntranceModel2) lst;
            com.lorrenia.quasato.contentclassify.category.ui.component.CreateEntranceAdapter.CreateEntranceModel2 rstM = (com.lorrenia.quasato.contentclassify.category.ui.component.CreateEntranceAdapter.CreateEntranceModel2) rst;
            if (!f(lstM.getName(), rstM.getName())) {
                return false;
            }
            if (!f(lstM.getImageUrl(), rstM.getImageUrl())) {
                return false;
            }
            if (!f(lstM.getJumpUrl(), rstM.getJumpUrl())) {
                return false;
            }
            return true;

        }
        // Six members are compared, all by recursion: tweetSymbol, mvPhotos, comments,
        // recommendReason, commentList and displayText.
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
        // Single-follow aggregation compares users and isFollow().
        if (SingleFollowAggregationModel.class.equals(clazz)) {
            SingleFollowAggregationModel lstM = (SingleFollowAggregationModel) lst;
            SingleFollowAggregationModel rstM = (SingleFollowAggregationModel) rst;
            if (!f(lstM.getUserModels(), rstM.getUserModels())) {
                return false;
            }
            if (lstM.isFollow() != rstM.isFollow()) {
                return false;
            }
            return true;

        }
        // Comment-praised models compare users and comment content.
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
        // Multi-gift compares coverNum by recursion, then gifts, users and recording info.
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
        // New fans compare users and isFollow.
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
        // Singer list models compare singers only.
        if (com.lorrenia.quasato.sing.adapter.SingerListAdapter.Model.class.equals(clazz)) {
            com.lorrenia.quasato.sing.adapter.SingerListAdapter.Model lstM = (com.lorrenia.quasato.sing.adapter.SingerListAdapter.Model) lst;
            com.lorrenia.quasato.sing.adapter.SingerListAdapter.Model rstM = (com.lorrenia.quasato.sing.adapter.SingerListAdapter.Model) rst;
            if (!f(lstM.singers, rstM.singers)) {
                return false;
            }
            return true;

        }
        // artist is dereferenced on both sides before comparing, so a model with a null artist
        // throws NullPointerException. Only the first letters are compared: two models whose
        // artists report the same first letter compare equal whatever else differs.
        if (SingTrackModel.Model.class.equals(clazz)) {
            SingTrackModel.Model lstM = (SingTrackModel.Model) lst;
            SingTrackModel.Model rstM = (SingTrackModel.Model) rst;
            if (!f(lstM.artist.getFirstLetter(), rstM.artist.getFirstLetter())) {
                return false;
            }
            return true;

        }
        // Thirteen members are compared; the isClicked flag alone distinguishes a clicked copy
        // from an unclicked one.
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
            if (lstM.isClicked != rstM.isClicked) {
                return false;
            }
            if (!f(lstM.containerType, rstM.containerType)) {
                return false;
            }
            return true;

        }
        // The share-ranking system model compares ranking directly, and name and URL by content.
        if (SystemEnterShareRankingModel.class.equals(clazz)) {
            SystemEnterShareRankingModel lstM = (SystemEnterShareRankingModel) lst;
            SystemEnterShareRankingModel rstM = (SystemEnterShareRankingModel) rst;
            if (lstM.getRankingNum() != rstM.getRankingNum()) {
                return false;
            }
            if (!f(lstM.getRecordingName(), rstM.getRecordingName())) {
                return false;
            }
            if (!f(lstM.getActionUrl(), rstM.getActionUrl())) {
                return false;
            }
            return true;

        }
        // Family applications compare updateTime, familyId and applyType by content.
        if (com.lorrenia.quasato.message.binder.system.FamilyApplicationDelegate.FamilyApplication.class.equals(clazz)) {
            com.lorrenia.quasato.message.binder.system.FamilyApplicationDelegate.FamilyApplication lstM = (com.lorrenia.quasato.message.binder.system.FamilyApplicationDelegate.FamilyApplication) lst;
            com.lorrenia.quasato.message.binder.system.FamilyApplicationDelegate.FamilyApplication rstM = (com.lorrenia.quasato.message.binder.system.FamilyApplicationDelegate.FamilyApplication) rst;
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
        // Song categories compare getSingCategoriesBean() only.
        if (com.lorrenia.quasato.sing.adapter.SongCategoryBinder.CategoryModel.class.equals(clazz)) {
            com.lorrenia.quasato.sing.adapter.SongCategoryBinder.CategoryModel lstM = (com.lorrenia.quasato.sing.adapter.SongCategoryBinder.CategoryModel) lst;
            com.lorrenia.quasato.sing.adapter.SongCategoryBinder.CategoryModel rstM = (com.lorrenia.quasato.sing.adapter.SongCategoryBinder.CategoryModel) rst;
            if (!f(lstM.getSingCategoriesBean(), rstM.getSingCategoriesBean())) {
                return false;
            }
            return true;

        }
        // title and subtitle are compared by content, type, index and state directly, and data
        // last by recursion.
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
        // Play-detail share models compare type and icon; name, their key, is not compared.
        if (com.lorrenia.quasato.share.PlayDetailShareAdapter.Model.class.equals(clazz)) {
            com.lorrenia.quasato.share.PlayDetailShareAdapter.Model lstM = (com.lorrenia.quasato.share.PlayDetailShareAdapter.Model) lst;
            com.lorrenia.quasato.share.PlayDetailShareAdapter.Model rstM = (com.lorrenia.quasato.share.PlayDetailShareAdapter.Model) rst;
            if (lstM.type != rstM.type) {
                return false;
            }
            if (lstM.icon != rstM.icon) {
                return false;
            }
            return true;

        }
        // Topic rank models compare name, popNum and actionUrl.
        if (com.lorrenia.quasato.contentclassify.topic.rank.TopicRankComponent.Model.class.equals(clazz)) {
            com.lorrenia.quasato.contentclassify.topic.rank.TopicRankComponent.Model lstM = (com.lorrenia.quasato.contentclassify.topic.rank.TopicRankComponent.Model) lst;
            com.lorrenia.quasato.contentclassify.topic.rank.TopicRankComponent.Model rstM = (com.lorrenia.quasato.contentclassify.topic.rank.TopicRankComponent.Model) rst;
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
        // Music view models compare music by recursion, so the music object's own branch, if any,
        // decides.
        if (TrendTweetMusicViewModel.class.equals(clazz)) {
            TrendTweetMusicViewModel lstM = (TrendTweetMusicViewModel) lst;
            TrendTweetMusicViewModel rstM = (TrendTweetMusicViewModel) rst;
            if (!f(lstM.music, rstM.music)) {
                return false;
            }
            return true;

        }
        // Connect models compare connect only.
        if (com.lorrenia.quasato.trend.adapter2.TrendConnectBinder.TrendConnectModel.class.equals(clazz)) {
            com.lorrenia.quasato.trend.adapter2.TrendConnectBinder.TrendConnectModel lstM = (com.lorrenia.quasato.trend.adapter2.TrendConnectBinder.TrendConnectModel) lst;
            com.lorrenia.quasato.trend.adapter2.TrendConnectBinder.TrendConnectModel rstM = (com.lorrenia.quasato.trend.adapter2.TrendConnectBinder.TrendConnectModel) rst;
            if (!f(lstM.connect, rstM.connect)) {
                return false;
            }
            return true;

        }
        // state and progress are compared directly and cover by content; the tweet publish bar
        // above also compares draftId.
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
        // Image message models compare image only.
        if (BaseTweetImageMessageModel.class.equals(clazz)) {
            BaseTweetImageMessageModel lstM = (BaseTweetImageMessageModel) lst;
            BaseTweetImageMessageModel rstM = (BaseTweetImageMessageModel) rst;
            if (!f(lstM.image, rstM.image)) {
                return false;
            }
            return true;

        }
        // getWrappedSpannable() goes through f(Object,Object) and, for a class with no branch
        // here, ends in that object's equals.
        if (com.lorrenia.quasato.contentclassify.topic.search.adapter.TopicItemBinder.TopicItem.class.equals(clazz)) {
            com.lorrenia.quasato.contentclassify.topic.search.adapter.TopicItemBinder.TopicItem lstM = (com.lorrenia.quasato.contentclassify.topic.search.adapter.TopicItemBinder.TopicItem) lst;
            com.lorrenia.quasato.contentclassify.topic.search.adapter.TopicItemBinder.TopicItem rstM = (com.lorrenia.quasato.contentclassify.topic.search.adapter.TopicItemBinder.TopicItem) rst;
            if (!f(lstM.getTopicContent(), rstM.getTopicContent())) {
                return false;
            }
            if (!f(lstM.getLightContent(), rstM.getLightContent())) {
                return false;
            }
            if (lstM.isNew() != rstM.isNew()) {
                return false;
            }
            if (lstM.isRecommendTypeNew() != rstM.isRecommendTypeNew()) {
                return false;
            }
            if (!f(lstM.getWrappedSpannable(), rstM.getWrappedSpannable())) {
                return false;
            }
            return true;

        }
        // userNum, userModels and objectModels are all compared by recursion.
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
        // Compact ad data compare payload, which is also their key.
        if (AdCompactBinder.AdCompactData.class.equals(clazz)) {
            AdCompactBinder.AdCompactData lstM = (AdCompactBinder.AdCompactData) lst;
            AdCompactBinder.AdCompactData rstM = (AdCompactBinder.AdCompactData) rst;
            if (!f(lstM.payload, rstM.payload)) {
                return false;
            }
            return true;

        }
        // Post-comment models compare users and comment content.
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
        // Hot topic models compare title, actionUrl, actionText and recommendList.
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
		// Any class without a branch, such as String, boxed numbers and models like
		// TrendAudioViewModel, uses its own equals. lst is non-null on every path from
		// f(Object,Object); a direct call with a null lst and an unlisted clazz would throw
		// NullPointerException.
		return lst.equals(rst);
    }

    /**
     * Digest entry point: picks the runtime class and delegates to c. c also uses this path for a
     * nested model, such as the music member of the tweet music view model.
     */
    @Override
    public double f(Object o) {
        if (o == null) {
            // A null object yields 0, unlike the 12345 that c adds for a null member. A tweet
            // music view model with null music therefore adds 0 for it, while a null cover
            // elsewhere adds 12345.
            return 0;
        }

        Class<?> _clazz = o.getClass();
        // The runtime class is used, so a subclass of a listed model finds no branch in c and
        // digests to -1.
        return c(o, _clazz);
    }

    /**
     * Maps a model instance to a double summary of its fields, so that two instances can be compared
     * by content without calling their own equals or hashCode. Each supported class has its own branch
     * listing exactly which fields take part. A field left out of its branch never changes the result.
     * Adding a field to a model therefore needs a matching line here, or edits to that field go
     * unseen.
     */
    // Content hash of a model seen as the given class: null fields count 12345,
    // booleans 2335/1214, numbers are scaled by 1000; unknown classes give -1.
    @Override
    public double c(Object obj, Class clazz) {
        // A null obj gives 0 before clazz is looked at.
        if (obj == null) {
            return 0;
        }
        // Contributions are summed into a double, and int hashCodes add exactly at these
        // magnitudes. The sum ignores which member supplied which value: title "a" with desc "b"
        // and title "b" with desc "a" give the same total.
        double h = 0;
        if (com.lorrenia.quasato.sing.adapter.SongItemBinder.SongModel.class.equals(clazz)) {
            com.lorrenia.quasato.sing.adapter.SongItemBinder.SongModel t = (com.lorrenia.quasato.sing.adapter.SongItemBinder.SongModel) obj;
            // Only getSong() counts. It is called twice when non-null, once for the test and once
            // for its hashCode.
            h += t.getSong() != null ? t.getSong().hashCode() : 12345;
        } else if (com.lorrenia.quasato.sing.adapter.ArtistLabelFeedItem.ArtistLabelFeedModel.class.equals(clazz)) {
            com.lorrenia.quasato.sing.adapter.ArtistLabelFeedItem.ArtistLabelFeedModel t = (com.lorrenia.quasato.sing.adapter.ArtistLabelFeedItem.ArtistLabelFeedModel) obj;
            // Both artist label models digest their label member alone; a null label gives 12345.
            h += t.label != null ? t.label.hashCode() : 12345;
        } else if (com.lorrenia.quasato.sing.adapter.ArtistLabelItem.ArtistLabelModel.class.equals(clazz)) {
            com.lorrenia.quasato.sing.adapter.ArtistLabelItem.ArtistLabelModel t = (com.lorrenia.quasato.sing.adapter.ArtistLabelItem.ArtistLabelModel) obj;
            h += t.label != null ? t.label.hashCode() : 12345;
        } else if (SingAccompanimentDelegate.SingAccompanimentModel.class.equals(clazz)) {
            SingAccompanimentDelegate.SingAccompanimentModel t = (SingAccompanimentDelegate.SingAccompanimentModel) obj;
            // The accompaniment model digests name alone.
            h += t.name != null ? t.name.hashCode() : 12345;
        } else if (com.lorrenia.quasato.sing.adapter.SingerListAdapter.Model.class.equals(clazz)) {
            com.lorrenia.quasato.sing.adapter.SingerListAdapter.Model t = (com.lorrenia.quasato.sing.adapter.SingerListAdapter.Model) obj;
            // The singer list digests singers, the same member its equality branch compares.
            h += t.singers != null ? t.singers.hashCode() : 12345;
        } else if (com.lorrenia.quasato.sing.adapter.SongCategoryBinder.CategoryModel.class.equals(clazz)) {
            com.lorrenia.quasato.sing.adapter.SongCategoryBinder.CategoryModel t = (com.lorrenia.quasato.sing.adapter.SongCategoryBinder.CategoryModel) obj;
            // The song category digests getSingCategoriesBean() alone.
            h += t.getSingCategoriesBean() != null ? t.getSingCategoriesBean().hashCode() : 12345;
        } else if (com.lorrenia.quasato.sing.adapter.HorizontalLabelPresenter.LabelModel.class.equals(clazz)) {
            com.lorrenia.quasato.sing.adapter.HorizontalLabelPresenter.LabelModel t = (com.lorrenia.quasato.sing.adapter.HorizontalLabelPresenter.LabelModel) obj;
            h += t.getLabel() != null ? t.getLabel().hashCode() : 12345;
        } else if (com.lorrenia.quasato.sing.adapter.SingLabelDelegate.LabelModel.class.equals(clazz)) {
            com.lorrenia.quasato.sing.adapter.SingLabelDelegate.LabelModel t = (com.lorrenia.quasato.sing.adapter.SingLabelDelegate.LabelModel) obj;
            h += t.getLabel() != null ? t.getLabel().hashCode() : 12345;
        } else if (com.lorrenia.quasato.sing.adapter.SingSongComponent.Model.class.equals(clazz)) {
            com.lorrenia.quasato.sing.adapter.SingSongComponent.Model t = (com.lorrenia.quasato.sing.adapter.SingSongComponent.Model) obj;
            // Four terms. For pageSize 20 and position 3 the two numeric terms add 20000 and 3000,
            // 23000 in total; pageSize 3 with position 20 gives the same 23000.
            h += t.getSong() != null ? t.getSong().hashCode() : 12345;
            h += t.getPageSize() * 1000;
            h += t.getPosition() * 1000;
            h += t.getSongListName() != null ? t.getSongListName().hashCode() : 12345;
        } else if (com.lorrenia.quasato.sing.adapter.SingerSortBinder.SingerModel.class.equals(clazz)) {
            com.lorrenia.quasato.sing.adapter.SingerSortBinder.SingerModel t = (com.lorrenia.quasato.sing.adapter.SingerSortBinder.SingerModel) obj;
            h += t.getArtist() != null ? t.getArtist().hashCode() : 12345;
        } else if (com.lorrenia.quasato.sing.adapter.LabelAdapter.Model.class.equals(clazz)) {
            com.lorrenia.quasato.sing.adapter.LabelAdapter.Model t = (com.lorrenia.quasato.sing.adapter.LabelAdapter.Model) obj;
            h += t.label != null ? t.label.hashCode() : 12345;
        } else if (com.lorrenia.quasato.sing.adapter.SingTrackModel.Model.class.equals(clazz)) {
            com.lorrenia.quasato.sing.adapter.SingTrackModel.Model t = (com.lorrenia.quasato.sing.adapter.SingTrackModel.Model) obj;
            // artist is dereferenced unconditionally, so a null artist throws NullPointerException
            // here as in the equality branch; only getFirstLetter() is null-checked.
            h += t.artist.getFirstLetter() != null ? t.artist.getFirstLetter().hashCode() : 12345;
        } else if (com.lorrenia.quasato.sing.adapter.SingCategoriesItem.CategoriesModel.class.equals(clazz)) {
            com.lorrenia.quasato.sing.adapter.SingCategoriesItem.CategoriesModel t = (com.lorrenia.quasato.sing.adapter.SingCategoriesItem.CategoriesModel) obj;
            h += t.singCategoriesBean != null ? t.singCategoriesBean.hashCode() : 12345;
        } else if (com.lorrenia.quasato.sing.adapter.SingCategoryDelegate.CategoryModel.class.equals(clazz)) {
            com.lorrenia.quasato.sing.adapter.SingCategoryDelegate.CategoryModel t = (com.lorrenia.quasato.sing.adapter.SingCategoryDelegate.CategoryModel) obj;
            // Type 2 adds 2000, and each of name, target id and image adds its hashCode, or 12345
            // when null. With all three null and type 2 the digest is 2000 + 3 × 12345 = 39035.
            h += t.getType() * 1000;
            h += t.getName() != null ? t.getName().hashCode() : 12345;
            h += t.getTargetId() != null ? t.getTargetId().hashCode() : 12345;
            h += t.getImage() != null ? t.getImage().hashCode() : 12345;
        } else if (ComposerStateBinder.LofterComposerState.class.equals(clazz)) {
            ComposerStateBinder.LofterComposerState t = (ComposerStateBinder.LofterComposerState) obj;
            // start, end and duration are each scaled by 1000: start 1, end 4 and duration 3 give
            // 1000 + 4000 + 3000 = 8000.
            h += t.start * 1000;
            h += t.end * 1000;
            h += t.duration * 1000;
        } else if (com.lorrenia.quasato.lofter.post.component.StickerAdapter.StickerModel2.class.equals(clazz)) {
            com.lorrenia.quasato.lofter.post.component.StickerAdapter.StickerModel2 t = (com.lorrenia.quasato.lofter.post.component.StickerAdapter.StickerModel2) obj;
            // The sticker adds the imageUrl and isSelect hashCodes, each 12345 when null; both
            // null gives 24690.
            h += t.imageUrl != null ? t.imageUrl.hashCode() : 12345;
            h += t.isSelect != null ? t.isSelect.hashCode() : 12345;
        } else if (com.lorrenia.quasato.share.ui.ActionAdapter.Model.class.equals(clazz)) {
            com.lorrenia.quasato.share.ui.ActionAdapter.Model t = (com.lorrenia.quasato.share.ui.ActionAdapter.Model) obj;
            // Type 2 and icon 5 give 2000 + 5000 = 7000, the same as type 5 and icon 2.
            h += t.getType() * 1000;
            h += t.getIcon() * 1000;
        } else if (com.lorrenia.quasato.share.PlayDetailShareAdapter.Model.class.equals(clazz)) {
            com.lorrenia.quasato.share.PlayDetailShareAdapter.Model t = (com.lorrenia.quasato.share.PlayDetailShareAdapter.Model) obj;
            // The play-detail share model sums type and icon the same way; name is not read.
            h += t.type * 1000;
            h += t.icon * 1000;
        } else if (com.lorrenia.quasato.share.ShareItemComponent.ShareItemModel.class.equals(clazz)) {
            com.lorrenia.quasato.share.ShareItemComponent.ShareItemModel t = (com.lorrenia.quasato.share.ShareItemComponent.ShareItemModel) obj;
            // typeId 4 and icon 7 give 4000 + 7000 = 11000.
            h += t.typeId * 1000;
            h += t.icon * 1000;
        } else if (com.lorrenia.quasato.publish.edit.location.HideLocationBinder.HideLocationItem.class.equals(clazz)) {
            com.lorrenia.quasato.publish.edit.location.HideLocationBinder.HideLocationItem t = (com.lorrenia.quasato.publish.edit.location.HideLocationBinder.HideLocationItem) obj;
            // Only two results are possible: 2335 when selected and 1214 otherwise.
            h += t.getSelected() ? 2335 : 1214;
        } else if (com.lorrenia.quasato.publish.edit.location.LocationBinder.LocationItem.class.equals(clazz)) {
            com.lorrenia.quasato.publish.edit.location.LocationBinder.LocationItem t = (com.lorrenia.quasato.publish.edit.location.LocationBinder.LocationItem) obj;
            // Latitude and longitude come first, each as its hashCode or 12345 when null, then
            // name, address and the selected flag. With all four objects null and not selected,
            // the total is 4 × 12345 + 1214 = 50594.
            h += t.getLatitude() != null ? t.getLatitude().hashCode() : 12345;
            h += t.getLongitude() != null ? t.getLongitude().hashCode() : 12345;
            h += t.getName() != null ? t.getName().hashCode() : 12345;
            h += t.getAddress() != null ? t.getAddress().hashCode() : 12345;
            h += t.getSelected() ? 2335 : 1214;
        } else if (com.lorrenia.quasato.trend.subpage.billboard.TweetCardModel.class.equals(clazz)) {
            com.lorrenia.quasato.trend.subpage.billboard.TweetCardModel t = (com.lorrenia.quasato.trend.subpage.billboard.TweetCardModel) obj;
            // Eleven terms; a card with every getter returning null digests to 11 × 12345 =
            // 135795.
            h += t.getTweetBean() != null ? t.getTweetBean().hashCode() : 12345;
            h += t.getCoverImage() != null ? t.getCoverImage().hashCode() : 12345;
            h += t.getTitle() != null ? t.getTitle().hashCode() : 12345;
            h += t.getAvatar() != null ? t.getAvatar().hashCode() : 12345;
            h += t.getThumbnail() != null ? t.getThumbnail().hashCode() : 12345;
            h += t.getPlayCountText() != null ? t.getPlayCountText().hashCode() : 12345;
            h += t.getUserName() != null ? t.getUserName().hashCode() : 12345;
            h += t.getGrade() != null ? t.getGrade().hashCode() : 12345;
            h += t.getMediaType() != null ? t.getMediaType().hashCode() : 12345;
            h += t.getWidth() != null ? t.getWidth().hashCode() : 12345;
            h += t.getHeight() != null ? t.getHeight().hashCode() : 12345;
        } else if (com.lorrenia.quasato.trend.adapter2.TrendConnectBinder.TrendConnectModel.class.equals(clazz)) {
            com.lorrenia.quasato.trend.adapter2.TrendConnectBinder.TrendConnectModel t = (com.lorrenia.quasato.trend.adapter2.TrendConnectBinder.TrendConnectModel) obj;
            // Connect models digest connect alone; a null connect gives 12345.
            h += t.connect != null ? t.connect.hashCode() : 12345;
        } else if (com.lorrenia.quasato.trend.cards.banner.BannerAdapter.BannerModel.class.equals(clazz)) {
            com.lorrenia.quasato.trend.cards.banner.BannerAdapter.BannerModel t = (com.lorrenia.quasato.trend.cards.banner.BannerAdapter.BannerModel) obj;
            // Banner models digest banners alone.
            h += t.banners != null ? t.banners.hashCode() : 12345;
        } else if (MomentTopicBannerViewModel.class.equals(clazz)) {
            MomentTopicBannerViewModel t = (MomentTopicBannerViewModel) obj;
            // Topic banner models digest topicBannerList alone.
            h += t.topicBannerList != null ? t.topicBannerList.hashCode() : 12345;
        } else if (MomentsHeaderCountViewModel.class.equals(clazz)) {
            MomentsHeaderCountViewModel t = (MomentsHeaderCountViewModel) obj;
            // totalCount 7, isSupportSearch true and a null userID give 7000 + 2335 + 12345 =
            // 21680.
            h += t.totalCount * 1000;
            h += t.isSupportSearch ? 2335 : 1214;
            h += t.userID != null ? t.userID.hashCode() : 12345;
        } else if (TrendBaseTweetViewModel.class.equals(clazz)) {
            TrendBaseTweetViewModel t = (TrendBaseTweetViewModel) obj;
            // Five members are digested: tweetSymbol, mvPhotos, comments, recommendReason and
            // commentList, each 12345 when null. With all five null the digest is 61725.
            h += t.tweetSymbol != null ? t.tweetSymbol.hashCode() : 12345;
            h += t.mvPhotos != null ? t.mvPhotos.hashCode() : 12345;
            h += t.comments != null ? t.comments.hashCode() : 12345;
            h += t.recommendReason != null ? t.recommendReason.hashCode() : 12345;
            h += t.commentList != null ? t.commentList.hashCode() : 12345;
        } else if (TrendGuideViewModel.class.equals(clazz)) {
            TrendGuideViewModel t = (TrendGuideViewModel) obj;
            // The guide view model digests guideCard alone.
            h += t.guideCard != null ? t.guideCard.hashCode() : 12345;
        } else if (TrendHotTopicViewModel.class.equals(clazz)) {
            TrendHotTopicViewModel t = (TrendHotTopicViewModel) obj;
            // Four hashCodes; with all four null the digest is 4 × 12345 = 49380.
            h += t.title != null ? t.title.hashCode() : 12345;
            h += t.actionUrl != null ? t.actionUrl.hashCode() : 12345;
            h += t.actionText != null ? t.actionText.hashCode() : 12345;
            h += t.recommendList != null ? t.recommendList.hashCode() : 12345;
        } else if (TrendLiveRecommendViewModel.class.equals(clazz)) {
            TrendLiveRecommendViewModel t = (TrendLiveRecommendViewModel) obj;
            // Live recommendation models digest livePartyList alone.
            h += t.livePartyList != null ? t.livePartyList.hashCode() : 12345;
        } else if (TrendNearByRecordingViewModel.class.equals(clazz)) {
            TrendNearByRecordingViewModel t = (TrendNearByRecordingViewModel) obj;
            // Thirteen terms: eleven object members, singSongRank scaled by 1000, and isClicked as
            // 2335 or 1214. A rank of 5 adds 5000.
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
            h += t.isClicked ? 2335 : 1214;
            h += t.containerType != null ? t.containerType.hashCode() : 12345;
        } else if (TrendNearByUserViewModel.class.equals(clazz)) {
            TrendNearByUserViewModel t = (TrendNearByUserViewModel) obj;
            // Nearby-user models digest records alone.
            h += t.records != null ? t.records.hashCode() : 12345;
        } else if (TrendPYMKVerticalViewModel.class.equals(clazz)) {
            TrendPYMKVerticalViewModel t = (TrendPYMKVerticalViewModel) obj;
            // The vertical PYMK model uses the same four members as the hot-topic branch; all null
            // gives 49380.
            h += t.title != null ? t.title.hashCode() : 12345;
            h += t.actionUrl != null ? t.actionUrl.hashCode() : 12345;
            h += t.actionText != null ? t.actionText.hashCode() : 12345;
            h += t.recommendList != null ? t.recommendList.hashCode() : 12345;
        } else if (TrendPYMKViewModel.class.equals(clazz)) {
            TrendPYMKViewModel t = (TrendPYMKViewModel) obj;
            // The horizontal PYMK model digests the same four members.
            h += t.title != null ? t.title.hashCode() : 12345;
            h += t.actionUrl != null ? t.actionUrl.hashCode() : 12345;
            h += t.actionText != null ? t.actionText.hashCode() : 12345;
            h += t.recommendList != null ? t.recommendList.hashCode() : 12345;
        } else if (TrendRecordingPublishBarViewModel.class.equals(clazz)) {
            TrendRecordingPublishBarViewModel t = (TrendRecordingPublishBarViewModel) obj;
            // State 1, progress 50 and a null cover give 1000 + 12345 + 50000 = 63345.
            h += t.state * 1000;
            h += t.cover != null ? t.cover.hashCode() : 12345;
            h += t.progress * 1000;
        } else if (TrendRecordingViewModel.class.equals(clazz)) {
            TrendRecordingViewModel t = (TrendRecordingViewModel) obj;
            // Fifteen terms: twelve object members, singSongRank scaled by 1000, and isShowed and
            // isShared as flags. With every object null, rank 0 and both flags false, the total is
            // 12 × 12345 + 0 + 2 × 1214 = 150568.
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
            // Title and desc; both null gives 24690.
            h += t.title != null ? t.title.hashCode() : 12345;
            h += t.desc != null ? t.desc.hashCode() : 12345;
        } else if (TrendTabLabelViewModel.class.equals(clazz)) {
            TrendTabLabelViewModel t = (TrendTabLabelViewModel) obj;
            // tabLabels and currentIndex each add their hashCode, or 12345 when null.
            h += t.tabLabels != null ? t.tabLabels.hashCode() : 12345;
            h += t.currentIndex != null ? t.currentIndex.hashCode() : 12345;
        } else if (TrendTweetImageViewModel.class.equals(clazz)) {
            TrendTweetImageViewModel t = (TrendTweetImageViewModel) obj;
            // Tweet image models digest images alone.
            h += t.images != null ? t.images.hashCode() : 12345;
        } else if (TrendTweetMusicViewModel.class.equals(clazz)) {
            TrendTweetMusicViewModel t = (TrendTweetMusicViewModel) obj;
            // The music member is digested through f(Object). That call adds 0 when music is null
            // and otherwise recurses into c with music's runtime class, adding -1 when that class
            // has no branch here.
            h += f(t.music);
        } else if (TrendTweetPublishBarViewModel.class.equals(clazz)) {
            TrendTweetPublishBarViewModel t = (TrendTweetPublishBarViewModel) obj;
            // draftId times 1000L is formed in long arithmetic and progress times 1000.0F in
            // float, so a progress of 0.25 adds 250.0; state is scaled by 1000 as in the other
            // branches.
            h += t.draftId * 1000L;
            h += t.state * 1000;
            h += t.cover != null ? t.cover.hashCode() : 12345;
            h += t.progress * 1000.0F;
        } else if (TrendTweetVideoViewModel.class.equals(clazz)) {
            TrendTweetVideoViewModel t = (TrendTweetVideoViewModel) obj;
            // Tweet video models digest video alone.
            h += t.video != null ? t.video.hashCode() : 12345;
        } else if (RecordingOnTheListModel.class.equals(clazz)) {
            RecordingOnTheListModel t = (RecordingOnTheListModel) obj;
            // Nine getter hashCodes, matching the nine getters compared by the equality branch;
            // all null gives 9 × 12345 = 111105.
            h += t.getRedirectUrl() != null ? t.getRedirectUrl().hashCode() : 12345;
            h += t.getContent() != null ? t.getContent().hashCode() : 12345;
            h += t.getRecordingTagList() != null ? t.getRecordingTagList().hashCode() : 12345;
            h += t.getRecordingId() != null ? t.getRecordingId().hashCode() : 12345;
            h += t.getRecordingCover() != null ? t.getRecordingCover().hashCode() : 12345;
            h += t.getSongName() != null ? t.getSongName().hashCode() : 12345;
            h += t.getSongId() != null ? t.getSongId().hashCode() : 12345;
            h += t.getUserId() != null ? t.getUserId().hashCode() : 12345;
            h += t.getUserName() != null ? t.getUserName().hashCode() : 12345;
        } else if (BaseModel.class.equals(clazz)) {
            BaseModel t = (BaseModel) obj;
            // userAvatar plus timestamp × 1000L in long arithmetic; timestamp 2 and a null avatar
            // give 12345 + 2000 = 14345.
            h += t.userAvatar != null ? t.userAvatar.hashCode() : 12345;
            h += t.timestamp * 1000L;
        } else if (BaseTweetImageMessageModel.class.equals(clazz)) {
            BaseTweetImageMessageModel t = (BaseTweetImageMessageModel) obj;
            // The image message base model digests image alone.
            h += t.image != null ? t.image.hashCode() : 12345;
        } else if (BaseTweetMessageModel.class.equals(clazz)) {
            BaseTweetMessageModel t = (BaseTweetMessageModel) obj;
            // The tweet message base model digests actionUrl alone.
            h += t.actionUrl != null ? t.actionUrl.hashCode() : 12345;
        } else if (CommentTemplateMessageModel.class.equals(clazz)) {
            CommentTemplateMessageModel t = (CommentTemplateMessageModel) obj;
            // User models and comment; both null gives 24690.
            h += t.userModels != null ? t.userModels.hashCode() : 12345;
            h += t.comment != null ? t.comment.hashCode() : 12345;
        } else if (ImageModel.class.equals(clazz)) {
            ImageModel t = (ImageModel) obj;
            // Recording id and cover, each 12345 when null.
            h += t.recordingId != null ? t.recordingId.hashCode() : 12345;
            h += t.recordingCover != null ? t.recordingCover.hashCode() : 12345;
        } else if (MultiUserTemplateMessageModel.class.equals(clazz)) {
            MultiUserTemplateMessageModel t = (MultiUserTemplateMessageModel) obj;
            // totalUserNum 3 with null userModels gives 12345 + 3000 = 15345.
            h += t.userModels != null ? t.userModels.hashCode() : 12345;
            h += t.totalUserNum * 1000;
        } else if (VocalTemplateMessageModel.class.equals(clazz)) {
            VocalTemplateMessageModel t = (VocalTemplateMessageModel) obj;
            // Users, song name and total count; with users and song name null and a count of 2,
            // the digest is 24690 + 2000 = 26690.
            h += t.userModels != null ? t.userModels.hashCode() : 12345;
            h += t.songName != null ? t.songName.hashCode() : 12345;
            h += t.totalUserNum * 1000;
        } else if (AskFollowerVotesModel.class.equals(clazz)) {
            AskFollowerVotesModel t = (AskFollowerVotesModel) obj;
            // Vote models digest userModels alone.
            h += t.userModels != null ? t.userModels.hashCode() : 12345;
        } else if (AskVotesAgainModel.class.equals(clazz)) {
            AskVotesAgainModel t = (AskVotesAgainModel) obj;
            h += t.userModels != null ? t.userModels.hashCode() : 12345;
        } else if (EnterBestSoloModel.class.equals(clazz)) {
            EnterBestSoloModel t = (EnterBestSoloModel) obj;
            // Recording name and users, each 12345 when null.
            h += t.recordingName != null ? t.recordingName.hashCode() : 12345;
            h += t.userModels != null ? t.userModels.hashCode() : 12345;
        } else if (EnterGiftRankingModel.class.equals(clazz)) {
            EnterGiftRankingModel t = (EnterGiftRankingModel) obj;
            // rankingNum is digested by its hashCode here, while the share-ranking model below
            // scales its rankingNum by 1000.
            h += t.rankingNum != null ? t.rankingNum.hashCode() : 12345;
            h += t.userModels != null ? t.userModels.hashCode() : 12345;
        } else if (EnterShareRankingModel.class.equals(clazz)) {
            EnterShareRankingModel t = (EnterShareRankingModel) obj;
            // rankingNum 2 adds 2000, then the recording name and action URL hashCodes.
            h += t.rankingNum * 1000;
            h += t.recordingName != null ? t.recordingName.hashCode() : 12345;
            h += t.actionUrl != null ? t.actionUrl.hashCode() : 12345;
        } else if (EnterStarRankingModel.class.equals(clazz)) {
            EnterStarRankingModel t = (EnterStarRankingModel) obj;
            // The star-ranking model digests rankingNum by hashCode, then users.
            h += t.rankingNum != null ? t.rankingNum.hashCode() : 12345;
            h += t.userModels != null ? t.userModels.hashCode() : 12345;
        } else if (FollowUserModel.class.equals(clazz)) {
            FollowUserModel t = (FollowUserModel) obj;
            // userNum, userModels and objectModels, each 12345 when null.
            h += t.userNum != null ? t.userNum.hashCode() : 12345;
            h += t.userModels != null ? t.userModels.hashCode() : 12345;
            h += t.objectModels != null ? t.objectModels.hashCode() : 12345;
        } else if (LikeRecordImageModel.class.equals(clazz)) {
            LikeRecordImageModel t = (LikeRecordImageModel) obj;
            // Recording name, users and object list; all null gives 37035.
            h += t.recordingName != null ? t.recordingName.hashCode() : 12345;
            h += t.userModels != null ? t.userModels.hashCode() : 12345;
            h += t.objectList != null ? t.objectList.hashCode() : 12345;
        } else if (LikeRecordMultiImageModel.class.equals(clazz)) {
            LikeRecordMultiImageModel t = (LikeRecordMultiImageModel) obj;
            // recordingNum, users and recording info models.
            h += t.recordingNum != null ? t.recordingNum.hashCode() : 12345;
            h += t.userModels != null ? t.userModels.hashCode() : 12345;
            h += t.recordingInfoModels != null ? t.recordingInfoModels.hashCode() : 12345;
        } else if (MultiGiftModel.class.equals(clazz)) {
            MultiGiftModel t = (MultiGiftModel) obj;
            // Four members; all null gives 49380.
            h += t.coverNum != null ? t.coverNum.hashCode() : 12345;
            h += t.giftInfoModels != null ? t.giftInfoModels.hashCode() : 12345;
            h += t.userModels != null ? t.userModels.hashCode() : 12345;
            h += t.recordingInfoModels != null ? t.recordingInfoModels.hashCode() : 12345;
        } else if (NewRecordModel.class.equals(clazz)) {
            NewRecordModel t = (NewRecordModel) obj;
            // New-record models digest users and recording name.
            h += t.userModels != null ? t.userModels.hashCode() : 12345;
            h += t.recordingName != null ? t.recordingName.hashCode() : 12345;
        } else if (PostCollaborationModel.class.equals(clazz)) {
            PostCollaborationModel t = (PostCollaborationModel) obj;
            // Post collaboration digests the same pair of users and recording name.
            h += t.userModels != null ? t.userModels.hashCode() : 12345;
            h += t.recordingName != null ? t.recordingName.hashCode() : 12345;
        } else if (PostRecordCommentModel.class.equals(clazz)) {
            PostRecordCommentModel t = (PostRecordCommentModel) obj;
            // Post-comment models digest users and comment content.
            h += t.userModels != null ? t.userModels.hashCode() : 12345;
            h += t.commentContent != null ? t.commentContent.hashCode() : 12345;
        } else if (PraiseRecordCommentModel.class.equals(clazz)) {
            PraiseRecordCommentModel t = (PraiseRecordCommentModel) obj;
            // Four members: comment count, users, recording name and comment content; all null
            // gives 49380.
            h += t.commentNum != null ? t.commentNum.hashCode() : 12345;
            h += t.userModels != null ? t.userModels.hashCode() : 12345;
            h += t.recordingName != null ? t.recordingName.hashCode() : 12345;
            h += t.commentContent != null ? t.commentContent.hashCode() : 12345;
        } else if (ReplyCommentAggregationModel.class.equals(clazz)) {
            ReplyCommentAggregationModel t = (ReplyCommentAggregationModel) obj;
            // The reply aggregation digests the same four members as the praise-comment model.
            h += t.commentNum != null ? t.commentNum.hashCode() : 12345;
            h += t.userModels != null ? t.userModels.hashCode() : 12345;
            h += t.recordingName != null ? t.recordingName.hashCode() : 12345;
            h += t.commentContent != null ? t.commentContent.hashCode() : 12345;
        } else if (ReplyRecordCommentModel.class.equals(clazz)) {
            ReplyRecordCommentModel t = (ReplyRecordCommentModel) obj;
            // Reply-record-comment models digest users and comment content.
            h += t.userModels != null ? t.userModels.hashCode() : 12345;
            h += t.commentContent != null ? t.commentContent.hashCode() : 12345;
        } else if (RepostRecordModel.class.equals(clazz)) {
            RepostRecordModel t = (RepostRecordModel) obj;
            // Repost models digest users and recording name.
            h += t.userModels != null ? t.userModels.hashCode() : 12345;
            h += t.recordingName != null ? t.recordingName.hashCode() : 12345;
        } else if (SingleGiftModel.class.equals(clazz)) {
            SingleGiftModel t = (SingleGiftModel) obj;
            // Recording name, gift info models and users.
            h += t.recordingName != null ? t.recordingName.hashCode() : 12345;
            h += t.giftInfoModels != null ? t.giftInfoModels.hashCode() : 12345;
            h += t.userModels != null ? t.userModels.hashCode() : 12345;
        } else if (StarCollabModel.class.equals(clazz)) {
            StarCollabModel t = (StarCollabModel) obj;
            // Recording id, recording name and users.
            h += t.recordingId != null ? t.recordingId.hashCode() : 12345;
            h += t.recordingName != null ? t.recordingName.hashCode() : 12345;
            h += t.userModels != null ? t.userModels.hashCode() : 12345;
        } else if (AskVoterProgressModel.class.equals(clazz)) {
            AskVoterProgressModel t = (AskVoterProgressModel) obj;
            // Voter progress models digest content and actionUrl, as do the voter start models
            // below.
            h += t.content != null ? t.content.hashCode() : 12345;
            h += t.actionUrl != null ? t.actionUrl.hashCode() : 12345;
        } else if (AskVoterStartModel.class.equals(clazz)) {
            AskVoterStartModel t = (AskVoterStartModel) obj;
            h += t.content != null ? t.content.hashCode() : 12345;
            h += t.actionUrl != null ? t.actionUrl.hashCode() : 12345;
        } else if (CommentPraisedModel.class.equals(clazz)) {
            CommentPraisedModel t = (CommentPraisedModel) obj;
            // Comment-praised and comment-replied models each digest users and comment content.
            h += t.userModels != null ? t.userModels.hashCode() : 12345;
            h += t.commentContent != null ? t.commentContent.hashCode() : 12345;
        } else if (CommentRepliedModel.class.equals(clazz)) {
            CommentRepliedModel t = (CommentRepliedModel) obj;
            h += t.userModels != null ? t.userModels.hashCode() : 12345;
            h += t.commentContent != null ? t.commentContent.hashCode() : 12345;
        } else if (FriendShareRecordingModel.class.equals(clazz)) {
            FriendShareRecordingModel t = (FriendShareRecordingModel) obj;
            // Friend-share models digest users and recording name.
            h += t.userModels != null ? t.userModels.hashCode() : 12345;
            h += t.recordingName != null ? t.recordingName.hashCode() : 12345;
        } else if (InvitedCollaborationModel.class.equals(clazz)) {
            InvitedCollaborationModel t = (InvitedCollaborationModel) obj;
            // Users, recording name and recording id; all null gives 37035.
            h += t.userModels != null ? t.userModels.hashCode() : 12345;
            h += t.recordingName != null ? t.recordingName.hashCode() : 12345;
            h += t.recordingId != null ? t.recordingId.hashCode() : 12345;
        } else if (MentionedByFriendModel.class.equals(clazz)) {
            MentionedByFriendModel t = (MentionedByFriendModel) obj;
            // contextType, users and text, each 12345 when null.
            h += t.contextType != null ? t.contextType.hashCode() : 12345;
            h += t.userModels != null ? t.userModels.hashCode() : 12345;
            h += t.text != null ? t.text.hashCode() : 12345;
        } else if (MultiFollowAggregationModel.class.equals(clazz)) {
            MultiFollowAggregationModel t = (MultiFollowAggregationModel) obj;
            // Users plus totalUserNum scaled by 1000; 4 users counted adds 4000.
            h += t.userModels != null ? t.userModels.hashCode() : 12345;
            h += t.totalUserNum * 1000;
        } else if (NewFansModel.class.equals(clazz)) {
            NewFansModel t = (NewFansModel) obj;
            // Users plus the follow flag; a follow toggle moves the digest by 2335 − 1214 = 1121.
            h += t.userModels != null ? t.userModels.hashCode() : 12345;
            h += t.isFollow ? 2335 : 1214;
        } else if (NewLikeModel.class.equals(clazz)) {
            NewLikeModel t = (NewLikeModel) obj;
            // Users, recording name and totalUserNum × 1000.
            h += t.userModels != null ? t.userModels.hashCode() : 12345;
            h += t.recordingName != null ? t.recordingName.hashCode() : 12345;
            h += t.totalUserNum * 1000;
        } else if (ReceiveGiftAggregationModel.class.equals(clazz)) {
            ReceiveGiftAggregationModel t = (ReceiveGiftAggregationModel) obj;
            // Users, gift models, song name and recording id.
            h += t.userModels != null ? t.userModels.hashCode() : 12345;
            h += t.giftModels != null ? t.giftModels.hashCode() : 12345;
            h += t.songName != null ? t.songName.hashCode() : 12345;
            h += t.recordingId != null ? t.recordingId.hashCode() : 12345;
        } else if (ReceiveGiftModel.class.equals(clazz)) {
            ReceiveGiftModel t = (ReceiveGiftModel) obj;
            // giftNum 3 adds 3000 between the users and gift-name hashCodes.
            h += t.userModels != null ? t.userModels.hashCode() : 12345;
            h += t.giftNum * 1000;
            h += t.giftName != null ? t.giftName.hashCode() : 12345;
        } else if (RecommendFacebookModel.class.equals(clazz)) {
            RecommendFacebookModel t = (RecommendFacebookModel) obj;
            // Facebook and follow recommendations use the same three terms: users, recommended
            // users and the follow flag.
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
            // getUserModels() is called twice when non-null, once for the test and once for
            // hashCode.
            h += t.getUserModels() != null ? t.getUserModels().hashCode() : 12345;
            h += t.isFollow() ? 2335 : 1214;
        } else if (RecordingCommentedModel.class.equals(clazz)) {
            RecordingCommentedModel t = (RecordingCommentedModel) obj;
            // Users and comment content, read through getters.
            h += t.getUserModels() != null ? t.getUserModels().hashCode() : 12345;
            h += t.getCommentContent() != null ? t.getCommentContent().hashCode() : 12345;
        } else if (RecordingSharedModel.class.equals(clazz)) {
            RecordingSharedModel t = (RecordingSharedModel) obj;
            // getTotalUserNum() scaled by 1000 sits between the users and recording name
            // hashCodes.
            h += t.getUserModels() != null ? t.getUserModels().hashCode() : 12345;
            h += t.getTotalUserNum() * 1000;
            h += t.getRecordingName() != null ? t.getRecordingName().hashCode() : 12345;
        } else if (RelivePushModel.class.equals(clazz)) {
            RelivePushModel t = (RelivePushModel) obj;
            // Users plus getCoverNum() × 1000; a cover count of 2 adds 2000. The relive share
            // model below uses the same two terms.
            h += t.getUserModels() != null ? t.getUserModels().hashCode() : 12345;
            h += t.getCoverNum() * 1000;
        } else if (ReliveShareModel.class.equals(clazz)) {
            ReliveShareModel t = (ReliveShareModel) obj;
            h += t.getUserModels() != null ? t.getUserModels().hashCode() : 12345;
            h += t.getCoverNum() * 1000;
        } else if (SingleFollowAggregationModel.class.equals(clazz)) {
            SingleFollowAggregationModel t = (SingleFollowAggregationModel) obj;
            // Users plus the follow flag, read through isFollow().
            h += t.getUserModels() != null ? t.getUserModels().hashCode() : 12345;
            h += t.isFollow() ? 2335 : 1214;
        } else if (UserJoinCollaborationModel.class.equals(clazz)) {
            UserJoinCollaborationModel t = (UserJoinCollaborationModel) obj;
            // Users and recording name through getters.
            h += t.getUserModels() != null ? t.getUserModels().hashCode() : 12345;
            h += t.getRecordingName() != null ? t.getRecordingName().hashCode() : 12345;
        } else if (MessageKtvModel.class.equals(clazz)) {
            MessageKtvModel t = (MessageKtvModel) obj;
            // KTV and live message models each digest users, actionUrl and content.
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
            // Five members; all null gives 5 × 12345 = 61725.
            h += t.user != null ? t.user.hashCode() : 12345;
            h += t.button != null ? t.button.hashCode() : 12345;
            h += t.image != null ? t.image.hashCode() : 12345;
            h += t.actionUrl != null ? t.actionUrl.hashCode() : 12345;
            h += t.originText != null ? t.originText.hashCode() : 12345;
        } else if (VisitorHeadModel.class.equals(clazz)) {
            VisitorHeadModel t = (VisitorHeadModel) obj;
            // Visitor heads digest content alone.
            h += t.content != null ? t.content.hashCode() : 12345;
        } else if (FreeGiftModel.class.equals(clazz)) {
            FreeGiftModel t = (FreeGiftModel) obj;
            // Current 1 and total 5 give 1000 + 5000 = 6000, the same as current 5 and total 1.
            h += t.getCurrentGiftNum() * 1000;
            h += t.getTotalGiftNum() * 1000;
        } else if (SongOnTrendingModel.class.equals(clazz)) {
            SongOnTrendingModel t = (SongOnTrendingModel) obj;
            // The trending-song model digests the recording name alone.
            h += t.getRecordingName() != null ? t.getRecordingName().hashCode() : 12345;
        } else if (SystemCommonModel.class.equals(clazz)) {
            SystemCommonModel t = (SystemCommonModel) obj;
            // styleType is scaled by 1000 and eleven object getters are hashCoded; with style 0
            // and every getter null the total is 11 × 12345 = 135795.
            h += t.getStyleType() * 1000;
            h += t.getUserModels() != null ? t.getUserModels().hashCode() : 12345;
            h += t.getContent() != null ? t.getContent().hashCode() : 12345;
            h += t.getActionUrl() != null ? t.getActionUrl().hashCode() : 12345;
            h += t.getButtonValue() != null ? t.getButtonValue().hashCode() : 12345;
            h += t.isFollowed() != null ? t.isFollowed().hashCode() : 12345;
            h += t.getFollowUserId() != null ? t.getFollowUserId().hashCode() : 12345;
            h += t.getRecordingCover() != null ? t.getRecordingCover().hashCode() : 12345;
            h += t.getRecordingId() != null ? t.getRecordingId().hashCode() : 12345;
            h += t.getUpdateTime() != null ? t.getUpdateTime().hashCode() : 12345;
            h += t.isRead() != null ? t.isRead().hashCode() : 12345;
            h += t.isShowSpaceLine() != null ? t.isShowSpaceLine().hashCode() : 12345;
        } else if (SystemEnterBestSoloModel.class.equals(clazz)) {
            SystemEnterBestSoloModel t = (SystemEnterBestSoloModel) obj;
            // The best-solo system model digests the recording name alone.
            h += t.getRecordingName() != null ? t.getRecordingName().hashCode() : 12345;
        } else if (SystemEnterGiftRankingModel.class.equals(clazz)) {
            SystemEnterGiftRankingModel t = (SystemEnterGiftRankingModel) obj;
            // Ranking 3 gives 3000, the whole digest for this class.
            h += t.getRankingNum() * 1000;
        } else if (SystemEnterShareRankingModel.class.equals(clazz)) {
            SystemEnterShareRankingModel t = (SystemEnterShareRankingModel) obj;
            // Ranking scaled by 1000, then recording name and action URL.
            h += t.getRankingNum() * 1000;
            h += t.getRecordingName() != null ? t.getRecordingName().hashCode() : 12345;
            h += t.getActionUrl() != null ? t.getActionUrl().hashCode() : 12345;
        } else if (SystemEnterSongTopModel.class.equals(clazz)) {
            SystemEnterSongTopModel t = (SystemEnterSongTopModel) obj;
            // Ranking scaled by 1000, then recording name and song id.
            h += t.getRankingNum() * 1000;
            h += t.getRecordingName() != null ? t.getRecordingName().hashCode() : 12345;
            h += t.getSongId() != null ? t.getSongId().hashCode() : 12345;
        } else if (SystemEnterStarRankingModel.class.equals(clazz)) {
            SystemEnterStarRankingModel t = (SystemEnterStarRankingModel) obj;
            // The star-ranking system model digests only its ranking, scaled by 1000.
            h += t.getRankingNum() * 1000;
        } else if (com.lorrenia.quasato.message.binder3.FriendRecommendTitleBinder.Model.class.equals(clazz)) {
            com.lorrenia.quasato.message.binder3.FriendRecommendTitleBinder.Model t = (com.lorrenia.quasato.message.binder3.FriendRecommendTitleBinder.Model) obj;
            // Action content and action URL, each 12345 when null.
            h += t.getActionContent() != null ? t.getActionContent().hashCode() : 12345;
            h += t.getActionUrl() != null ? t.getActionUrl().hashCode() : 12345;
        } else if (com.lorrenia.quasato.message.binder.system.FamilyApplicationDelegate.FamilyApplication.class.equals(clazz)) {
            com.lorrenia.quasato.message.binder.system.FamilyApplicationDelegate.FamilyApplication t = (com.lorrenia.quasato.message.binder.system.FamilyApplicationDelegate.FamilyApplication) obj;
            // updateTime, familyId and applyType; all null gives 37035.
            h += t.updateTime != null ? t.updateTime.hashCode() : 12345;
            h += t.familyId != null ? t.familyId.hashCode() : 12345;
            h += t.applyType != null ? t.applyType.hashCode() : 12345;
        } else if (PlayDetailCardBinder.PlayDetailCardModel.class.equals(clazz)) {
            PlayDetailCardBinder.PlayDetailCardModel t = (PlayDetailCardBinder.PlayDetailCardModel) obj;
            // The card digests cardId alone.
            h += t.cardId != null ? t.cardId.hashCode() : 12345;
        } else if (PlayDetailItemBinder.PlayDetailItemModel.class.equals(clazz)) {
            PlayDetailItemBinder.PlayDetailItemModel t = (PlayDetailItemBinder.PlayDetailItemModel) obj;
            // The item digests itemId and the isChecked flag; a null itemId and a checked item
            // give 12345 + 2335 = 14680.
            h += t.itemId != null ? t.itemId.hashCode() : 12345;
            h += t.isChecked ? 2335 : 1214;
        } else if (com.lorrenia.quasato.test.avatar.AvatarItemBinder.Model.class.equals(clazz)) {
            com.lorrenia.quasato.test.avatar.AvatarItemBinder.Model t = (com.lorrenia.quasato.test.avatar.AvatarItemBinder.Model) obj;
            // heightInPx 64 adds 64000, then decoration id and verified info.
            h += t.getHeightInPx() * 1000;
            h += t.getDecorationId() != null ? t.getDecorationId().hashCode() : 12345;
            h += t.getVerifiedInfoModel() != null ? t.getVerifiedInfoModel().hashCode() : 12345;
        } else if (com.lorrenia.quasato.profile.blocklist.BlockedUserAdapter.Model.class.equals(clazz)) {
            com.lorrenia.quasato.profile.blocklist.BlockedUserAdapter.Model t = (com.lorrenia.quasato.profile.blocklist.BlockedUserAdapter.Model) obj;
            // Profile image, stage name and verified info, then vipLevel 2 adds 2000.
            h += t.getProfileImage() != null ? t.getProfileImage().hashCode() : 12345;
            h += t.getStageName() != null ? t.getStageName().hashCode() : 12345;
            h += t.getVerifiedInfoModel() != null ? t.getVerifiedInfoModel().hashCode() : 12345;
            h += t.getVipLevel() * 1000;
        } else if (com.lorrenia.quasato.profile.rank.UserRankRecordingAdapter.RecordingModel.class.equals(clazz)) {
            com.lorrenia.quasato.profile.rank.UserRankRecordingAdapter.RecordingModel t = (com.lorrenia.quasato.profile.rank.UserRankRecordingAdapter.RecordingModel) obj;
            // Cover, title, tag list and recording id as hashCodes, then the tag-expanded flag.
            h += t.cover != null ? t.cover.hashCode() : 12345;
            h += t.title != null ? t.title.hashCode() : 12345;
            h += t.tagList != null ? t.tagList.hashCode() : 12345;
            h += t.recordingId != null ? t.recordingId.hashCode() : 12345;
            h += t.isTagExpanded ? 2335 : 1214;
        } else if (RecommendItemDelegate.RecommendItemModel.class.equals(clazz)) {
            RecommendItemDelegate.RecommendItemModel t = (RecommendItemDelegate.RecommendItemModel) obj;
            // Eight terms; with all five objects null and all three flags false the total is 5 ×
            // 12345 + 3 × 1214 = 65367.
            h += t.name != null ? t.name.hashCode() : 12345;
            h += t.avatar != null ? t.avatar.hashCode() : 12345;
            h += t.verifiedInfo != null ? t.verifiedInfo.hashCode() : 12345;
            h += t.following ? 2335 : 1214;
            h += t.reason != null ? t.reason.hashCode() : 12345;
            h += t.selected ? 2335 : 1214;
            h += t.exposed ? 2335 : 1214;
            h += t.recommendInfo != null ? t.recommendInfo.hashCode() : 12345;
        } else if (com.lorrenia.quasato.contentclassify.category.ui.component.CreateEntranceAdapter.CreateEntranceModel2.class.equals(clazz)) {
            com.lorrenia.quasato.contentclassify.category.ui.component.CreateEntranceAdapter.CreateEntranceModel2 t = (com.lorrenia.quasato.contentclassify.category.ui.component.CreateEntranceAdapter.CreateEntranceModel2) obj;
            // Id, image URL and name, read through getters.
            h += t.getId() != null ? t.getId().hashCode() : 12345;
            h += t.getImageUrl() != null ? t.getImageUrl().hashCode() : 12345;
            h += t.getName() != null ? t.getName().hashCode() : 12345;
        } else if (com.lorrenia.quasato.contentclassify.category.ui.component.TagDetailAdapter.Model.class.equals(clazz)) {
            com.lorrenia.quasato.contentclassify.category.ui.component.TagDetailAdapter.Model t = (com.lorrenia.quasato.contentclassify.category.ui.component.TagDetailAdapter.Model) obj;
            // getType() × 1000L is formed in long arithmetic; type 3 adds 3000.
            h += t.getId() != null ? t.getId().hashCode() : 12345;
            h += t.getCoverUrl() != null ? t.getCoverUrl().hashCode() : 12345;
            h += t.getType() * 1000L;
        } else if (com.lorrenia.quasato.contentclassify.topic.search.adapter.TopicItemBinder.TopicItem.class.equals(clazz)) {
            com.lorrenia.quasato.contentclassify.topic.search.adapter.TopicItemBinder.TopicItem t = (com.lorrenia.quasato.contentclassify.topic.search.adapter.TopicItemBinder.TopicItem) obj;
            // Two content hashCodes, two flags and the wrapped spannable's hashCode.
            h += t.getTopicContent() != null ? t.getTopicContent().hashCode() : 12345;
            h += t.getLightContent() != null ? t.getLightContent().hashCode() : 12345;
            h += t.isNew() ? 2335 : 1214;
            h += t.isRecommendTypeNew() ? 2335 : 1214;
            h += t.getWrappedSpannable() != null ? t.getWrappedSpannable().hashCode() : 12345;
        } else if (com.lorrenia.quasato.contentclassify.topic.search.adapter.TopicCategoryBinder.TopicCategoryModel.class.equals(clazz)) {
            com.lorrenia.quasato.contentclassify.topic.search.adapter.TopicCategoryBinder.TopicCategoryModel t = (com.lorrenia.quasato.contentclassify.topic.search.adapter.TopicCategoryBinder.TopicCategoryModel) obj;
            // Topic categories digest getCategory() alone.
            h += t.getCategory() != null ? t.getCategory().hashCode() : 12345;
        } else if (com.lorrenia.quasato.contentclassify.topic.rank.TopicRankComponent.Model.class.equals(clazz)) {
            com.lorrenia.quasato.contentclassify.topic.rank.TopicRankComponent.Model t = (com.lorrenia.quasato.contentclassify.topic.rank.TopicRankComponent.Model) obj;
            // popNum × 1000L in long arithmetic; popNum 12 adds 12000.
            h += t.name != null ? t.name.hashCode() : 12345;
            h += t.popNum * 1000L;
            h += t.actionUrl != null ? t.actionUrl.hashCode() : 12345;
        } else if (AudioExhibitBinder.AudioModel.class.equals(clazz)) {
            AudioExhibitBinder.AudioModel t = (AudioExhibitBinder.AudioModel) obj;
            // Repost 2, liked true, comment 3, share 0 and follow flags 1 give 2000 + 2335 + 3000
            // + 0 + 1000 = 8335.
            h += t.getRepostCount() * 1000;
            h += t.getLiked() ? 2335 : 1214;
            h += t.getCommentCount() * 1000;
            h += t.getShareCount() * 1000;
            h += t.getFollowFlags() * 1000;
        } else if (com.lorrenia.quasato.detail.exhibit.CommentAdapter.CommentModel.class.equals(clazz)) {
            com.lorrenia.quasato.detail.exhibit.CommentAdapter.CommentModel t = (com.lorrenia.quasato.detail.exhibit.CommentAdapter.CommentModel) obj;
            // Not liked, no animation and 12 likes give 1214 + 1214 + 12000 = 14428.
            h += t.isLike() ? 2335 : 1214;
            h += t.getHasLikeAnimation() ? 2335 : 1214;
            h += t.getLikeNum() * 1000;
        } else if (com.lorrenia.quasato.detail.exhibit.CommentTitleAdapter.CommentTitleModel.class.equals(clazz)) {
            com.lorrenia.quasato.detail.exhibit.CommentTitleAdapter.CommentTitleModel t = (com.lorrenia.quasato.detail.exhibit.CommentTitleAdapter.CommentTitleModel) obj;
            // num 5 gives 5000.
            h += t.num * 1000;
        } else if (com.lorrenia.quasato.detail.exhibit.EmptyExhibitBinder.EmptyModel.class.equals(clazz)) {
            com.lorrenia.quasato.detail.exhibit.EmptyExhibitBinder.EmptyModel t = (com.lorrenia.quasato.detail.exhibit.EmptyExhibitBinder.EmptyModel) obj;
            // Only 2335 or 1214 is possible, so every empty model digests to one of two values.
            h += t.getLoading() ? 2335 : 1214;
        } else if (TweetExhibitBinder.TweetExhibitModel.class.equals(clazz)) {
            TweetExhibitBinder.TweetExhibitModel t = (TweetExhibitBinder.TweetExhibitModel) obj;
            // The tweet exhibit uses follow state in place of the audio model's follow flags; the
            // other four terms match.
            h += t.getRepostCount() * 1000;
            h += t.getLiked() ? 2335 : 1214;
            h += t.getCommentCount() * 1000;
            h += t.getShareCount() * 1000;
            h += t.getFollowState() * 1000;
        } else if (com.lorrenia.quasato.detail.exhibit.TopicItemBinder.TopicItemModel.class.equals(clazz)) {
            com.lorrenia.quasato.detail.exhibit.TopicItemBinder.TopicItemModel t = (com.lorrenia.quasato.detail.exhibit.TopicItemBinder.TopicItemModel) obj;
            // Name and link URL hashCodes, then type × 1000.
            h += t.getName() != null ? t.getName().hashCode() : 12345;
            h += t.getLinkUrl() != null ? t.getLinkUrl().hashCode() : 12345;
            h += t.getType() * 1000;
        } else if (VideoExhibitBinder.VideoModel.class.equals(clazz)) {
            VideoExhibitBinder.VideoModel t = (VideoExhibitBinder.VideoModel) obj;
            // The video exhibit digests the same five values as the audio exhibit.
            h += t.getRepostCount() * 1000;
            h += t.getLiked() ? 2335 : 1214;
            h += t.getCommentCount() * 1000;
            h += t.getShareCount() * 1000;
            h += t.getFollowFlags() * 1000;
        } else if (GuideFeedComponent.GuideFeedState.class.equals(clazz)) {
            GuideFeedComponent.GuideFeedState t = (GuideFeedComponent.GuideFeedState) obj;
            // Title, subtitle, rank × 1000, the selected flag, weight × 1000 and actionUrl.
            h += t.title != null ? t.title.hashCode() : 12345;
            h += t.subtitle != null ? t.subtitle.hashCode() : 12345;
            h += t.rank * 1000;
            h += t.selected ? 2335 : 1214;
            h += t.weight * 1000;
            h += t.actionUrl != null ? t.actionUrl.hashCode() : 12345;
        } else if (HashtagSummaryViewModel.class.equals(clazz)) {
            HashtagSummaryViewModel t = (HashtagSummaryViewModel) obj;
            // tagStyle 2 adds 2000 among five hashCoded members.
            h += t.topicId != null ? t.topicId.hashCode() : 12345;
            h += t.title != null ? t.title.hashCode() : 12345;
            h += t.actionUrl != null ? t.actionUrl.hashCode() : 12345;
            h += t.topicNum != null ? t.topicNum.hashCode() : 12345;
            h += t.tagStyle * 1000;
            h += t.tweetBeans != null ? t.tweetBeans.hashCode() : 12345;
        } else if (PlayListItemViewModel.class.equals(clazz)) {
            PlayListItemViewModel t = (PlayListItemViewModel) obj;
            // Play list items digest mediaSrcEntity alone.
            h += t.mediaSrcEntity != null ? t.mediaSrcEntity.hashCode() : 12345;
        } else if (com.lorrenia.quasato.chat.post.ChatPostAdapter.ChatPostModel.class.equals(clazz)) {
            com.lorrenia.quasato.chat.post.ChatPostAdapter.ChatPostModel t = (com.lorrenia.quasato.chat.post.ChatPostAdapter.ChatPostModel) obj;
            // A playCount of 7 adds 7000, alongside text, the private flag, cover and tweetBean.
            h += t.text != null ? t.text.hashCode() : 12345;
            h += t.playCount * 1000;
            h += t.isPrivate ? 2335 : 1214;
            h += t.cover != null ? t.cover.hashCode() : 12345;
            h += t.tweetBean != null ? t.tweetBean.hashCode() : 12345;
        } else if (com.lorrenia.quasato.magicad.MagicAdPlayDetailBinder.MagicAdPlayDetailModel.class.equals(clazz)) {
            com.lorrenia.quasato.magicad.MagicAdPlayDetailBinder.MagicAdPlayDetailModel t = (com.lorrenia.quasato.magicad.MagicAdPlayDetailBinder.MagicAdPlayDetailModel) obj;
            // Magic, compact and no-cover ads each digest payload alone.
            h += t.payload != null ? t.payload.hashCode() : 12345;
        } else if (com.lorrenia.quasato.magicad.AdCompactBinder.AdCompactData.class.equals(clazz)) {
            com.lorrenia.quasato.magicad.AdCompactBinder.AdCompactData t = (com.lorrenia.quasato.magicad.AdCompactBinder.AdCompactData) obj;
            h += t.payload != null ? t.payload.hashCode() : 12345;
        } else if (com.lorrenia.quasato.magicad.AdNoCoverBinder.AdData.class.equals(clazz)) {
            com.lorrenia.quasato.magicad.AdNoCoverBinder.AdData t = (com.lorrenia.quasato.magicad.AdNoCoverBinder.AdData) obj;
            h += t.payload != null ? t.payload.hashCode() : 12345;
        } else if (com.lorrenia.quasato.share.component.CheckableFriendComponent.FriendCheckItem.class.equals(clazz)) {
            com.lorrenia.quasato.share.component.CheckableFriendComponent.FriendCheckItem t = (com.lorrenia.quasato.share.component.CheckableFriendComponent.FriendCheckItem) obj;
            // Checked true, isGroup false and null name and avatar give 12345 + 12345 + 2335 +
            // 1214 = 28239.
            h += t.name != null ? t.name.hashCode() : 12345;
            h += t.avatar != null ? t.avatar.hashCode() : 12345;
            h += t.checked ? 2335 : 1214;
            h += t.isGroup ? 2335 : 1214;
        } else if (com.lorrenia.quasato.share.component.ShareCellComponent.ShareCellItem.class.equals(clazz)) {
            com.lorrenia.quasato.share.component.ShareCellComponent.ShareCellItem t = (com.lorrenia.quasato.share.component.ShareCellComponent.ShareCellItem) obj;
            // Image URL, title and recording id as hashCodes, then type × 1000.
            h += t.imageUrl != null ? t.imageUrl.hashCode() : 12345;
            h += t.title != null ? t.title.hashCode() : 12345;
            h += t.recordingId != null ? t.recordingId.hashCode() : 12345;
            h += t.type * 1000;
        } else if (com.lorrenia.quasato.share.component.vocal.VocalShareStickyComponent.StickyItem.class.equals(clazz)) {
            com.lorrenia.quasato.share.component.vocal.VocalShareStickyComponent.StickyItem t = (com.lorrenia.quasato.share.component.vocal.VocalShareStickyComponent.StickyItem) obj;
            // Sticky items digest extra alone.
            h += t.extra != null ? t.extra.hashCode() : 12345;
        } else {
            // h is still 0 on this path, so every unlisted class, such as TrendAudioViewModel or
            // the popular song model, digests to exactly -1, and any two instances of such a class
            // match on digest.
            h = -1;
        }
        // The sum is returned as is, with no further mixing, so the digest of a class with one
        // hashed member equals that member's hashCode or 12345.
        return h;
    }
}
