package com.lorrenia.quasato.message.list

import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.factory.follow.AskFollowerVotesModelFactory
import com.lorrenia.quasato.message.factory.follow.AskVotesAgainModelFactory
import com.lorrenia.quasato.message.factory.follow.EnterBestSoloModelFactory
import com.lorrenia.quasato.message.factory.follow.EnterRankingModelFactory
import com.lorrenia.quasato.message.factory.follow.FollowUserModelFactory
import com.lorrenia.quasato.message.factory.follow.GiftModelFactory
import com.lorrenia.quasato.message.factory.follow.LikeRecordModelFactory
import com.lorrenia.quasato.message.factory.follow.NewRecordModelFactory
import com.lorrenia.quasato.message.factory.follow.PostCollaborationModelFactory
import com.lorrenia.quasato.message.factory.follow.PostRecordCommentModelFactory
import com.lorrenia.quasato.message.factory.follow.PraiseRecordCommentModelFactory
import com.lorrenia.quasato.message.factory.follow.ReplyCommentAggregationModelFactory
import com.lorrenia.quasato.message.factory.follow.ReplyRecordCommentModelFactory
import com.lorrenia.quasato.message.factory.follow.RepostRecordModelFactory
import com.lorrenia.quasato.message.factory.follow.StarCollabModelFactory
import com.lorrenia.quasato.message.factory.model.KtvMessageModelFactory
import com.lorrenia.quasato.message.factory.model.LiveMessageModelFactory
import com.lorrenia.quasato.message.factory.rank.RecordingOnTheListModelFactory
import com.lorrenia.quasato.message.factory.system.FreeGiftModelFactory
import com.lorrenia.quasato.message.factory.system.SongOnTrendingModelFactory
import com.lorrenia.quasato.message.factory.system.SystemCommonModelFactory
import com.lorrenia.quasato.message.factory.system.SystemEnterBestSoloModelFactory
import com.lorrenia.quasato.message.factory.system.SystemEnterRankingModelFactory
import com.lorrenia.quasato.message.factory.system.SystemEnterSongTopModelFactory
import com.lorrenia.quasato.message.factory.system.SystemOutRankingModelFactory
import com.lorrenia.quasato.message.model.GeneralMessageModel
import com.lorrenia.quasato.message.model.base.BaseModel
import com.lorrenia.quasato.message.model.me.*

/**
 * Turns the messages of an answer into their row models: the message type picks the model (the
 * factories choose among the models that share a type), which then reads the message.
 */
object MessageModelConverter {

    private val creators: Map<Int, (MessageItemBean) -> BaseModel> = mapOf(
            NewFansModel.TYPE to { _ -> NewFansModel() },
            NewLikeModel.TYPE to { _ -> NewLikeModel() },
            InvitedCollaborationModel.TYPE to { _ -> InvitedCollaborationModel() },
            RecordingSharedModel.TYPE to { _ -> RecordingSharedModel() },
            RecordingCommentedModel.TYPE to { _ -> RecordingCommentedModel() },
            CommentRepliedModel.TYPE to { _ -> CommentRepliedModel() },
            CommentPraisedModel.TYPE to { _ -> CommentPraisedModel() },
            RecommendFollowModel.TYPE to { _ -> RecommendFollowModel() },
            RecommendFacebookModel.TYPE to { _ -> RecommendFacebookModel() },
            RecommendPymkModel.TYPE to { _ -> RecommendPymkModel() },
            RelivePushModel.TYPE to { _ -> RelivePushModel() },
            ReliveShareModel.TYPE to { _ -> ReliveShareModel() },
            FriendShareRecordingModel.TYPE to { _ -> FriendShareRecordingModel() },
            MentionedByFriendModel.TYPE to { _ -> MentionedByFriendModel() },
            ReceiveGiftModel.TYPE to { _ -> ReceiveGiftModel() },
            AskVoterStartModel.TYPE to { _ -> AskVoterStartModel() },
            AskVoterProgressModel.TYPE to { _ -> AskVoterProgressModel() },
            ReceiveGiftAggregationModel.TYPE to { _ -> ReceiveGiftAggregationModel() },
            UserJoinCollaborationModel.TYPE to { _ -> UserJoinCollaborationModel() },
            // One follower reads as a single follow, more as an aggregation.
            SingleFollowAggregationModel.TYPE to { bean -> if (bean.num >= 2) MultiFollowAggregationModel() else SingleFollowAggregationModel() },
            RepostImageModel.TYPE to { _ -> RepostImageModel() },
            RepostVideoModel.TYPE to { _ -> RepostVideoModel() },
            RepostTextModel.TYPE to { _ -> RepostTextModel() },
            RepostRepostModel.TYPE to { _ -> RepostRepostModel() },
            CommentImageModel.TYPE to { _ -> CommentImageModel() },
            CommentVideoModel.TYPE to { _ -> CommentVideoModel() },
            CommentTextModel.TYPE to { _ -> CommentTextModel() },
            CommentRepostModel.TYPE to { _ -> CommentRepostModel() },
            LikeImageModel.TYPE to { _ -> LikeImageModel() },
            LikeVideoModel.TYPE to { _ -> LikeVideoModel() },
            LikeTextModel.TYPE to { _ -> LikeTextModel() },
            LikeRepostModel.TYPE to { _ -> LikeRepostModel() },
            GeneralMessageModel.TYPE to { _ -> GeneralMessageModel() },
            PickVocalModel.TYPE to { _ -> PickVocalModel() },
            100 to SystemCommonModelFactory()::create,
            101 to SongOnTrendingModelFactory()::create,
            102 to SystemEnterBestSoloModelFactory()::create,
            103 to SystemEnterSongTopModelFactory()::create,
            104 to SystemEnterRankingModelFactory()::create,
            105 to SystemOutRankingModelFactory()::create,
            106 to FreeGiftModelFactory()::create,
            1001 to KtvMessageModelFactory()::create,
            1002 to LiveMessageModelFactory()::create,
            10001 to NewRecordModelFactory()::create,
            10002 to LikeRecordModelFactory()::create,
            10003 to FollowUserModelFactory()::create,
            10004 to PostRecordCommentModelFactory()::create,
            10005 to ReplyRecordCommentModelFactory()::create,
            10006 to PraiseRecordCommentModelFactory()::create,
            10007 to PostCollaborationModelFactory()::create,
            10008 to AskFollowerVotesModelFactory()::create,
            10009 to AskVotesAgainModelFactory()::create,
            10010 to GiftModelFactory()::create,
            10011 to RepostRecordModelFactory()::create,
            10012 to StarCollabModelFactory()::create,
            10013 to EnterBestSoloModelFactory()::create,
            10014 to EnterRankingModelFactory()::create,
            10015 to ReplyCommentAggregationModelFactory()::create,
            30001 to RecordingOnTheListModelFactory()::create
    )

    /** The model of one message, filled from it; null for a type no model shows. */
    fun convert(bean: MessageItemBean): BaseModel? =
            creators[bean.type]?.invoke(bean)?.apply { convertFromMessageBean(bean) }

    fun convert(beans: List<MessageItemBean>?): List<BaseModel> = beans?.mapNotNull { convert(it) } ?: emptyList()
}
