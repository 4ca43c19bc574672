/*
 * Maps enum ordinals to small case numbers so code can branch on an int for each constant. Each
 * array is sized to its enum's values().length, and the static block writes 1, 2 or 3 at the
 * ordinals of the listed constants. Any constant not listed keeps the default 0. The arrays come
 * in pairs, one for an imsdk enum and one for its RongCloud counterpart: conversation type,
 * message direction and send status, plus a lone table for RongCloud mention types.
 */
package com.lorrenia.chatlib;

import com.lorrenia.imsdk.entity.Category2;
import com.lorrenia.imsdk.entity.MessageDirection;
import com.lorrenia.imsdk.entity.UploadStatus;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;

/**
 * Ordinal lookup tables for switches over IM SDK and RongCloud enums.
 */
public final class EnumSwitchMaps {
    /**
     * This array is created at declaration, while the others are created in the static block; all
     * are filled once when the class is initialised.
     */
    public static final int[] $SwitchMap$com$lorrenia$imsdk$entity$ConversationType = new int[Category2.values().length];
    public static final int[] $SwitchMap$io$rong$imlib$model$Conversation$ConversationType;
    public static final int[] $SwitchMap$com$lorrenia$imsdk$entity$MessageDirection;
    public static final int[] $SwitchMap$io$rong$imlib$model$Message$MessageDirection;
    public static final int[] $SwitchMap$com$lorrenia$imsdk$entity$SendStatus;
    public static final int[] $SwitchMap$io$rong$imlib$model$Message$SentStatus;
    public static final int[] $SwitchMap$io$rong$imlib$model$MentionedInfo$MentionedType;

    static {
        // Category2 SINGLE and GROUP get 1 and 2, the same numbers the RongCloud table gives
        // PRIVATE and GROUP, so the case numbers line up across the two enums.
        $SwitchMap$com$lorrenia$imsdk$entity$ConversationType[Category2.SINGLE.ordinal()] = 1;
        $SwitchMap$com$lorrenia$imsdk$entity$ConversationType[Category2.GROUP.ordinal()] = 2;
        $SwitchMap$io$rong$imlib$model$Conversation$ConversationType = new int[Conversation.ConversationType.values().length];
        $SwitchMap$io$rong$imlib$model$Conversation$ConversationType[Conversation.ConversationType.PRIVATE.ordinal()] = 1;
        $SwitchMap$io$rong$imlib$model$Conversation$ConversationType[Conversation.ConversationType.GROUP.ordinal()] = 2;
        $SwitchMap$com$lorrenia$imsdk$entity$MessageDirection = new int[MessageDirection.values().length];
        $SwitchMap$com$lorrenia$imsdk$entity$MessageDirection[MessageDirection.SEND.ordinal()] = 1;
        $SwitchMap$com$lorrenia$imsdk$entity$MessageDirection[MessageDirection.RECV.ordinal()] = 2;
        $SwitchMap$io$rong$imlib$model$Message$MessageDirection = new int[Message.MessageDirection.values().length];
        $SwitchMap$io$rong$imlib$model$Message$MessageDirection[Message.MessageDirection.SEND.ordinal()] = 1;
        $SwitchMap$io$rong$imlib$model$Message$MessageDirection[Message.MessageDirection.RECEIVE.ordinal()] = 2;
        // The array named for SendStatus is indexed by UploadStatus ordinals; PROCEED, SUCCEED and
        // FAILURE get 1 to 3, in the same order as SENDING, SENT and FAILED below.
        $SwitchMap$com$lorrenia$imsdk$entity$SendStatus = new int[UploadStatus.values().length];
        $SwitchMap$com$lorrenia$imsdk$entity$SendStatus[UploadStatus.PROCEED.ordinal()] = 1;
        $SwitchMap$com$lorrenia$imsdk$entity$SendStatus[UploadStatus.SUCCEED.ordinal()] = 2;
        $SwitchMap$com$lorrenia$imsdk$entity$SendStatus[UploadStatus.FAILURE.ordinal()] = 3;
        $SwitchMap$io$rong$imlib$model$Message$SentStatus = new int[Message.SentStatus.values().length];
        $SwitchMap$io$rong$imlib$model$Message$SentStatus[Message.SentStatus.SENDING.ordinal()] = 1;
        $SwitchMap$io$rong$imlib$model$Message$SentStatus[Message.SentStatus.SENT.ordinal()] = 2;
        $SwitchMap$io$rong$imlib$model$Message$SentStatus[Message.SentStatus.FAILED.ordinal()] = 3;
        // Only ALL and PART get numbers; any other MentionedType constant stays 0.
        $SwitchMap$io$rong$imlib$model$MentionedInfo$MentionedType = new int[MentionedInfo.MentionedType.values().length];
        $SwitchMap$io$rong$imlib$model$MentionedInfo$MentionedType[MentionedInfo.MentionedType.ALL.ordinal()] = 1;
        $SwitchMap$io$rong$imlib$model$MentionedInfo$MentionedType[MentionedInfo.MentionedType.PART.ordinal()] = 2;
    }
}
