/*
 * Provides, for a set of chat model classes, an identifying key per item, a field-by-field content
 * comparison and a content hash. Every lookup matches cls with equals on Class objects, so only
 * the exact class has a branch; a subclass, or any class without one, gets null as key, its own
 * equals for comparison and -1 as hash. The two-argument equality method handles identity, nulls,
 * differing runtime classes, lists and arrays, then passes single objects to the three-argument
 * method. That method compares the chosen fields and sends each object field back through the
 * two-argument form, so the recursion reaches nested lists and models. The one-argument hash
 * method passes the runtime class to c, which adds per-field terms into a double; no state is kept
 * between calls.
 */
package com.quavarex.lego.factory;

import com.lorrenia.chatlib.chat.function.ChatFunctionComponent;
import com.lorrenia.chatlib.chat.component.ChatMessageDelegate;
import com.lorrenia.chatlib.chat.component.FamilyInviteItemProvider;
import com.lorrenia.chatlib.chat.component.FamilyMemberItemProvider;
import com.lorrenia.chatlib.chat.component.FamilyRemoveItemProvider;
import com.lorrenia.chatlib.chat.component.GroupLiveItemProvider;
import com.lorrenia.chatlib.chat.message.cell.BaseMessageAdapter;
import com.lorrenia.chatlib.chat.message.cell.SelectOtherAdapter;
import com.lorrenia.chatlib.chat.message.cell.SelectSelfAdapter;
import com.lorrenia.chatlib.chat.message.cell.TextMessageProvider;
import com.lorrenia.chatlib.chat.image.ImageMessageBinder;
import com.lorrenia.chatlib.chat.image.SelectImageBinder;
import com.lorrenia.chatlib.chat.image.SelfImageBinder;
import com.lorrenia.chatlib.chat.image.SelfImageMessageBinder;
import com.lorrenia.chatlib.chat.message.system.InfoMessageDelegate;
import com.lorrenia.chatlib.chat.message.system.TimeMessageDelegate;
import com.lorrenia.chatlib.chat.message.system.TipMessageDelegate;
import com.lorrenia.chatlib.chat.profile.ProfileHeaderBinder;
import com.lorrenia.chatlib.chat.profile.UserProfileDelegate;
import com.lorrenia.chatlib.chat.recording.share.SelfSelectRecordingBinder;
import com.lorrenia.chatlib.chat.recording.share.SelectRecordingBinder;
import com.lorrenia.chatlib.chat.recording.share.SelfRecordingBinder;
import com.lorrenia.chatlib.chat.recording.share.ShareRecordingBinder;
import com.lorrenia.chatlib.chat.share.CustomShareBinder;
import com.lorrenia.chatlib.chat.share.CustomShareSelectCell;
import com.lorrenia.chatlib.chat.share.PostShareBinder;
import com.lorrenia.chatlib.chat.share.PostShareCell;
import com.lorrenia.chatlib.chat.share.SelectSelfRecordingAdapter;
import com.lorrenia.chatlib.chat.share.SelfRecordingAdapter;
import com.lorrenia.chatlib.chat.share.SelfShareItemProvider;
import com.lorrenia.chatlib.chat.share.ShareItemProvider;
import com.lorrenia.chatlib.chat.message.voice.SelectVoiceItemBinder;
import com.lorrenia.chatlib.chat.message.voice.SelfVoiceAdapter;
import com.lorrenia.chatlib.chat.message.voice.SelfVoiceItemBinder;
import com.lorrenia.chatlib.chat.message.voice.VoiceAdapter;
import com.lorrenia.chatlib.chat.model.MessageModel;
import com.lorrenia.chatlib.chat.model.SelectMessageModel;
import com.lorrenia.chatlib.connection.ConnectionStateAdapter;
import com.lorrenia.chatlib.create.ChatUserIntroWithCheckComponent;
import com.lorrenia.chatlib.create.CreateConversationComponent;
import com.lorrenia.chatlib.inbox.ConversationAdapter;
import com.lorrenia.chatlib.inbox.InboxConversationComponent;
import com.lorrenia.chatlib.request.ChatRequestComponent;
import com.lorrenia.chatlib.request.ChatGroupInviteComponent;

import java.lang.reflect.Array;
import java.util.List;

/**
 * Holds no fields, so each result depends only on the arguments and on the fields and methods of
 * the models passed in.
 */
public final class c implements com.quavarex.lego.f {
    /**
     * Being listed here does not give a class a branch in every method below. For example,
     * MessageModel has content and hash branches but gets null from the key method, and
     * TipMessageModel has a key branch but falls back to equals and -1. The methods below never
     * read this array, so its order has no effect on them.
     */
    @Override
    public Class[] f() {
        // A new array is built on each call, so a caller that changes the returned array does not
        // alter later results.
        return new Class[]{
        ImageMessageBinder.ImageMessageItem.class,
        SelfRecordingAdapter.SelfRecordingModel.class,
        ConnectionStateAdapter.ConnectionStateModel.class,
        SelectSelfRecordingAdapter.SelectSelfRecordingModel.class,
        SelectSelfAdapter.SelectSelfModel.class,
        ChatRequestComponent.Model.class,
        TextMessageProvider.TextMessageModel.class,
        ChatGroupInviteComponent.Model.class,
        ChatUserIntroWithCheckComponent.Model.class,
        ShareRecordingBinder.SharedRecordingModel.class,
        CustomShareSelectCell.CustomShareModel.class,
        SelfShareItemProvider.SelfShareModel.class,
        MessageModel.class,
        PostShareBinder.PostShareModel.class,
        GroupLiveItemProvider.GroupLiveItemWrapper.class,
        TimeMessageDelegate.TimeMessageModel.class,
        SelfImageBinder.SelfImageModel.class,
        SelfImageMessageBinder.SelfImageItem.class,
        SelectMessageModel.class,
        ChatFunctionComponent.Model.class,
        FamilyMemberItemProvider.FamilyMemberModel.class,
        SelectRecordingBinder.SelectRecordingModel.class,
        FamilyInviteItemProvider.FamilyInviteModel.class,
        VoiceAdapter.VoiceModel.class,
        SelfVoiceAdapter.SelfVoiceModel.class,
        SelfSelectRecordingBinder.SelfSelectRecordingModel.class,
        ChatMessageDelegate.UnsupportedMessageModel.class,
        InboxConversationComponent.ConversationModel.class,
        SelectOtherAdapter.SelectOtherModel.class,
        ShareItemProvider.ShareModel.class,
        PostShareCell.PostShareModel.class,
        TipMessageDelegate.TipMessageModel.class,
        ConversationAdapter.ConversationItem.class,
        InfoMessageDelegate.InfoMessageModel.class,
        SelfVoiceItemBinder.SelfVoiceModel.class,
        FamilyRemoveItemProvider.RemoveItemModel.class,
        SelfRecordingBinder.SelfRecordingModel.class,
        CreateConversationComponent.Model.class,
        SelectImageBinder.SelectImageModel.class,
        VoiceAdapter.VoiceMessageModel.class,
        ProfileHeaderBinder.ProfileHeaderModel.class,
        SelectVoiceItemBinder.VoiceModel.class,
        CustomShareBinder.CustomShareModel.class,
        BaseMessageAdapter.FamilyMessageModel.class,
        UserProfileDelegate.UserProfileModel.class,
        };
    }

    /**
     * Returns the item's key, read from one field or getter chosen by cls. data is cast to cls
     * without a check, so it must be an instance of cls. A mismatch throws ClassCastException, and
     * a null data throws NullPointerException in every branch that reads a field. The value
     * returned is the field as stored, so a null field yields a null key, the same as a class with
     * no branch.
     */
    @Override
    public Object f(Object data, Class cls) {
        // Each branch tests exact class equality, so at most one can match; their order changes
        // only how many tests run before the match.
        if (ChatMessageDelegate.UnsupportedMessageModel.class.equals(cls)) {
            return ((ChatMessageDelegate.UnsupportedMessageModel) data).cachedHash;
        }
        if (UserProfileDelegate.UserProfileModel.class.equals(cls)) {
            return ((UserProfileDelegate.UserProfileModel) data).user;
        }
        if (TipMessageDelegate.TipMessageModel.class.equals(cls)) {
            return ((TipMessageDelegate.TipMessageModel) data).text;
        }
        if (InfoMessageDelegate.InfoMessageModel.class.equals(cls)) {
            return ((InfoMessageDelegate.InfoMessageModel) data).content;
        }
        if (TimeMessageDelegate.TimeMessageModel.class.equals(cls)) {
            return ((TimeMessageDelegate.TimeMessageModel) data).time;
        }
        // SelectSelfModel and SelectOtherModel both return stableId, and the class is not part of
        // the returned value. A self item and an other item with the same stableId therefore give
        // equal keys.
        if (SelectSelfAdapter.SelectSelfModel.class.equals(cls)) {
            return ((SelectSelfAdapter.SelectSelfModel) data).stableId;
        }
        if (SelectOtherAdapter.SelectOtherModel.class.equals(cls)) {
            return ((SelectOtherAdapter.SelectOtherModel) data).stableId;
        }
        if (TextMessageProvider.TextMessageModel.class.equals(cls)) {
            return ((TextMessageProvider.TextMessageModel) data).tag;
        }
        // VoiceAdapter.VoiceModel and SelfVoiceAdapter.SelfVoiceModel key on hashId, while the two
        // voice item binders below key on selectionKey.
        if (VoiceAdapter.VoiceModel.class.equals(cls)) {
            return ((VoiceAdapter.VoiceModel) data).hashId;
        }
        if (SelectVoiceItemBinder.VoiceModel.class.equals(cls)) {
            return ((SelectVoiceItemBinder.VoiceModel) data).selectionKey;
        }
        if (SelfVoiceItemBinder.SelfVoiceModel.class.equals(cls)) {
            return ((SelfVoiceItemBinder.SelfVoiceModel) data).selectionKey;
        }
        if (SelfVoiceAdapter.SelfVoiceModel.class.equals(cls)) {
            return ((SelfVoiceAdapter.SelfVoiceModel) data).hashId;
        }
        if (ImageMessageBinder.ImageMessageItem.class.equals(cls)) {
            return ((ImageMessageBinder.ImageMessageItem) data).cacheKey;
        }
        if (SelectImageBinder.SelectImageModel.class.equals(cls)) {
            return ((SelectImageBinder.SelectImageModel) data).key;
        }
        if (SelfImageBinder.SelfImageModel.class.equals(cls)) {
            return ((SelfImageBinder.SelfImageModel) data).key;
        }
        if (SelfImageMessageBinder.SelfImageItem.class.equals(cls)) {
            return ((SelfImageMessageBinder.SelfImageItem) data).cacheKey;
        }
        // The share cells and providers key on hash, while CustomShareBinder and PostShareBinder
        // key on initialHash. Which field is read depends only on the class passed in.
        if (PostShareCell.PostShareModel.class.equals(cls)) {
            return ((PostShareCell.PostShareModel) data).hash;
        }
        if (CustomShareBinder.CustomShareModel.class.equals(cls)) {
            return ((CustomShareBinder.CustomShareModel) data).initialHash;
        }
        if (PostShareBinder.PostShareModel.class.equals(cls)) {
            return ((PostShareBinder.PostShareModel) data).initialHash;
        }
        if (CustomShareSelectCell.CustomShareModel.class.equals(cls)) {
            return ((CustomShareSelectCell.CustomShareModel) data).hash;
        }
        // Both recording adapters key on rowId, and the three recording binders further down key
        // on modelId.
        if (SelectSelfRecordingAdapter.SelectSelfRecordingModel.class.equals(cls)) {
            return ((SelectSelfRecordingAdapter.SelectSelfRecordingModel) data).rowId;
        }
        if (SelfRecordingAdapter.SelfRecordingModel.class.equals(cls)) {
            return ((SelfRecordingAdapter.SelfRecordingModel) data).rowId;
        }
        if (SelfShareItemProvider.SelfShareModel.class.equals(cls)) {
            return ((SelfShareItemProvider.SelfShareModel) data).hash;
        }
        if (ShareItemProvider.ShareModel.class.equals(cls)) {
            return ((ShareItemProvider.ShareModel) data).hash;
        }
        if (GroupLiveItemProvider.GroupLiveItemWrapper.class.equals(cls)) {
            return ((GroupLiveItemProvider.GroupLiveItemWrapper) data).liveItem;
        }
        if (ProfileHeaderBinder.ProfileHeaderModel.class.equals(cls)) {
            return ((ProfileHeaderBinder.ProfileHeaderModel) data).stableId;
        }
        // This key comes from a getter rather than a field, so any work inside getStableId runs
        // each time a key is requested. The same holds for getKey and getEntityId below.
        if (ShareRecordingBinder.SharedRecordingModel.class.equals(cls)) {
            return ((ShareRecordingBinder.SharedRecordingModel) data).getStableId();
        }
        if (SelfSelectRecordingBinder.SelfSelectRecordingModel.class.equals(cls)) {
            return ((SelfSelectRecordingBinder.SelfSelectRecordingModel) data).modelId;
        }
        if (SelfRecordingBinder.SelfRecordingModel.class.equals(cls)) {
            return ((SelfRecordingBinder.SelfRecordingModel) data).modelId;
        }
        if (SelectRecordingBinder.SelectRecordingModel.class.equals(cls)) {
            return ((SelectRecordingBinder.SelectRecordingModel) data).modelId;
        }
        if (ChatFunctionComponent.Model.class.equals(cls)) {
            return ((ChatFunctionComponent.Model) data).functionId;
        }
        if (ConversationAdapter.ConversationItem.class.equals(cls)) {
            return ((ConversationAdapter.ConversationItem) data).getKey();
        }
        if (InboxConversationComponent.ConversationModel.class.equals(cls)) {
            return ((InboxConversationComponent.ConversationModel) data).targetId;
        }
        if (ChatUserIntroWithCheckComponent.Model.class.equals(cls)) {
            return ((ChatUserIntroWithCheckComponent.Model) data).userId;
        }
        if (CreateConversationComponent.Model.class.equals(cls)) {
            return ((CreateConversationComponent.Model) data).userId;
        }
        // Returns one constant string for every ConnectionStateModel without reading data. All
        // such items therefore share a single key, and data may even be null in this branch.
        if (ConnectionStateAdapter.ConnectionStateModel.class.equals(cls)) {
            return "connection_state_index";
        }
        // Invite and request models both key on getEntityId. An invite and a request with the same
        // entity id give equal keys.
        if (ChatGroupInviteComponent.Model.class.equals(cls)) {
            return ((ChatGroupInviteComponent.Model) data).getEntityId();
        }
        if (ChatRequestComponent.Model.class.equals(cls)) {
            return ((ChatRequestComponent.Model) data).getEntityId();
        }
        // Reached for any class without a branch above. That includes listed models such as
        // MessageModel, VoiceAdapter.VoiceMessageModel, SelectMessageModel and
        // BaseMessageAdapter.FamilyMessageModel.
        return null;
    }

    /**
     * Compares two values of any type. The same reference is equal, and one null is not. Values of
     * differing runtime classes are unequal even if their own equals would say otherwise, so an
     * ArrayList and a LinkedList with the same elements give false. Lists and arrays are walked
     * element by element with this same method, and any other object goes to the per-class
     * comparison under its runtime class.
     */
    @Override
    public boolean f(Object a1, Object a2) {
        // Also covers both arguments being null, so the next test only ever sees exactly one null.
        if (a1 == a2) {
            return true;
        }
        if (a1 == null || a2 == null) {
            return false;
        }
        // Requiring the identical runtime class lets every later branch cast a2 to a1's type. It
        // also means an Integer 1 and a Long 1 compare false, because the check happens before any
        // equals is called.
        if (!a1.getClass().equals(a2.getClass())) {
            return false;
        }
        // Only a1 is tested, because the class check has already made a2 the same class. Lists
        // must match in size and then position by position, so [a, b] and [b, a] are unequal. Each
        // element pair recurses through this method, so models inside a list get their field
        // comparison rather than their own equals.
        if (a1 instanceof List) {
            List list1 = (List) a1;
            List list2 = (List) a2;
            if (list1.size() != list2.size()) {
                return false;
            }
            for (int i = 0, n = list1.size(); i < n; i++) {
                if (!f(list1.get(i), list2.get(i))) {
                    return false;
                }
            }
            return true;
        }
        // Arrays are read through java.lang.reflect.Array, so primitive arrays work too: each
        // element comes back boxed and is compared through the fallback equals. Example: int[]{1,
        // 2} against int[]{1, 3} passes the length check and matches at index 0. At index 1 it
        // reaches Integer 2 versus Integer 3, whose equals returns false.
        if (a1.getClass().isArray()) {
            int len = Array.getLength(a1);
            if (len != Array.getLength(a2)) {
                return false;
            }
            for (int i = 0; i < len; i++) {
                if (!f(Array.get(a1, i), Array.get(a2, i))) {
                    return false;
                }
            }
            return true;
        }
        // Strings, boxed numbers and models all end here, under the runtime class of a1. a1 is
        // never null at this point.
        return f(a1, a2, a1.getClass());
    }

    /**
     * Compares the content fields chosen for cls and stops at the first difference. The fields the
     * key method returns, such as stableId, cacheKey or tag, are not compared here, so two items
     * can match in content while having different keys. Object fields go back through the
     * two-argument method: a null on one side makes them unequal, and list or array fields compare
     * deeply. Casts are unchecked, so both arguments must be instances of cls.
     */
    @Override
    public boolean f(Object a1, Object a2, Class cls) {
        // The hash branch tests width and height for null, so they are reference fields. Comparing
        // them through the two-argument method keeps two equal boxed values equal even when they
        // are different objects.
        if (ImageMessageBinder.ImageMessageItem.class.equals(cls)) {
            ImageMessageBinder.ImageMessageItem d1 = (ImageMessageBinder.ImageMessageItem) a1;
            ImageMessageBinder.ImageMessageItem d2 = (ImageMessageBinder.ImageMessageItem) a2;
            if (!f(d1.thumbUri, d2.thumbUri)) {
                return false;
            }
            if (!f(d1.mediaUrl, d2.mediaUrl)) {
                return false;
            }
            if (!f(d1.width, d2.width)) {
                return false;
            }
            if (!f(d1.height, d2.height)) {
                return false;
            }
            return true;
        }
        if (ConnectionStateAdapter.ConnectionStateModel.class.equals(cls)) {
            ConnectionStateAdapter.ConnectionStateModel d1 = (ConnectionStateAdapter.ConnectionStateModel) a1;
            ConnectionStateAdapter.ConnectionStateModel d2 = (ConnectionStateAdapter.ConnectionStateModel) a2;
            // Only state decides equality, and the hash branch likewise uses state alone.
            return d1.state == d2.state;
        }
        // content is the only field compared. stableId, which serves as the key, plays no part.
        if (SelectSelfAdapter.SelectSelfModel.class.equals(cls)) {
            SelectSelfAdapter.SelectSelfModel d1 = (SelectSelfAdapter.SelectSelfModel) a1;
            SelectSelfAdapter.SelectSelfModel d2 = (SelectSelfAdapter.SelectSelfModel) a2;
            if (!f(d1.content, d2.content)) {
                return false;
            }
            return true;
        }
        // ChatRequestComponent.Model and ChatGroupInviteComponent.Model use the same nine fields in the
        // same order; keep the two branches and their hash branches in step when a field is added
        // to either model.
        if (ChatRequestComponent.Model.class.equals(cls)) {
            ChatRequestComponent.Model d1 = (ChatRequestComponent.Model) a1;
            ChatRequestComponent.Model d2 = (ChatRequestComponent.Model) a2;
            if (!f(d1.getName(), d2.getName())) {
                return false;
            }
            // isRead, getTime and isDirect are compared with != directly, while the other getters
            // go through the two-argument method. The hash branch treats them the same way:
            // getTime is scaled by 1000 and each flag adds 2335 or 1214.
            if (d1.isRead() != d2.isRead()) {
                return false;
            }
            if (!f(d1.getMessage(), d2.getMessage())) {
                return false;
            }
            if (!f(d1.getType(), d2.getType())) {
                return false;
            }
            if (d1.getTime() != d2.getTime()) {
                return false;
            }
            if (!f(d1.getKey(), d2.getKey())) {
                return false;
            }
            if (d1.isDirect() != d2.isDirect()) {
                return false;
            }
            if (!f(d1.getAvatar(), d2.getAvatar())) {
                return false;
            }
            if (!f(d1.getTargetId(), d2.getTargetId())) {
                return false;
            }
            return true;
        }
        // needsAnimation is compared along with the text, so an item whose animation flag flips
        // counts as changed even when text and extra match.
        if (TextMessageProvider.TextMessageModel.class.equals(cls)) {
            TextMessageProvider.TextMessageModel d1 = (TextMessageProvider.TextMessageModel) a1;
            TextMessageProvider.TextMessageModel d2 = (TextMessageProvider.TextMessageModel) a2;
            if (d1.needsAnimation != d2.needsAnimation) {
                return false;
            }
            if (!f(d1.text, d2.text)) {
                return false;
            }
            if (!f(d1.extra, d2.extra)) {
                return false;
            }
            return d1.isFlagged == d2.isFlagged;
        }
        if (ChatGroupInviteComponent.Model.class.equals(cls)) {
            ChatGroupInviteComponent.Model d1 = (ChatGroupInviteComponent.Model) a1;
            ChatGroupInviteComponent.Model d2 = (ChatGroupInviteComponent.Model) a2;
            if (!f(d1.getName(), d2.getName())) {
                return false;
            }
            if (d1.isRead() != d2.isRead()) {
                return false;
            }
            if (!f(d1.getMessage(), d2.getMessage())) {
                return false;
            }
            if (!f(d1.getType(), d2.getType())) {
                return false;
            }
            if (d1.getTime() != d2.getTime()) {
                return false;
            }
            if (!f(d1.getKey(), d2.getKey())) {
                return false;
            }
            if (d1.isDirect() != d2.isDirect()) {
                return false;
            }
            if (!f(d1.getAvatar(), d2.getAvatar())) {
                return false;
            }
            if (!f(d1.getTargetId(), d2.getTargetId())) {
                return false;
            }
            return true;
        }
        // Compares four display fields and checked. The userId returned as key is not among them.
        if (ChatUserIntroWithCheckComponent.Model.class.equals(cls)) {
            ChatUserIntroWithCheckComponent.Model d1 = (ChatUserIntroWithCheckComponent.Model) a1;
            ChatUserIntroWithCheckComponent.Model d2 = (ChatUserIntroWithCheckComponent.Model) a2;
            if (!f(d1.stageName, d2.stageName)) {
                return false;
            }
            if (!f(d1.avatar, d2.avatar)) {
                return false;
            }
            if (!f(d1.recommendReason, d2.recommendReason)) {
                return false;
            }
            if (!f(d1.verifiedInfo, d2.verifiedInfo)) {
                return false;
            }
            return d1.checked == d2.checked;
        }
        // Three share models are nearly alike. This one stores owner verification as the flag
        // ownerVerified, the two PostShareModel classes as a numeric ownerVerifiedType, and
        // CustomShareBinder as a flag named verified. Each hash branch treats that field the same
        // way: a flag adds 2335 or 1214, and the number is multiplied by 1000.
        if (CustomShareSelectCell.CustomShareModel.class.equals(cls)) {
            CustomShareSelectCell.CustomShareModel d1 = (CustomShareSelectCell.CustomShareModel) a1;
            CustomShareSelectCell.CustomShareModel d2 = (CustomShareSelectCell.CustomShareModel) a2;
            if (!f(d1.ownerId, d2.ownerId)) {
                return false;
            }
            if (!f(d1.ownerAvatar, d2.ownerAvatar)) {
                return false;
            }
            if (!f(d1.ownerName, d2.ownerName)) {
                return false;
            }
            if (d1.ownerVerified != d2.ownerVerified) {
                return false;
            }
            if (!f(d1.shareId, d2.shareId)) {
                return false;
            }
            if (!f(d1.shareTitle, d2.shareTitle)) {
                return false;
            }
            if (!f(d1.shareDesc, d2.shareDesc)) {
                return false;
            }
            if (!f(d1.shareImageUrl, d2.shareImageUrl)) {
                return false;
            }
            if (d1.showButton != d2.showButton) {
                return false;
            }
            if (!f(d1.shareActionButtonName, d2.shareActionButtonName)) {
                return false;
            }
            if (!f(d1.shareActionLink, d2.shareActionLink)) {
                return false;
            }
            if (!f(d1.featuresIconType, d2.featuresIconType)) {
                return false;
            }
            return true;
        }
        // messageId and messageTime are compared with != and scaled by 1000 in the hash. isGroup
        // goes through the two-argument method and is null-tested in the hash, so it is a
        // reference field that compares by value.
        if (MessageModel.class.equals(cls)) {
            MessageModel d1 = (MessageModel) a1;
            MessageModel d2 = (MessageModel) a2;
            if (d1.messageId != d2.messageId) {
                return false;
            }
            if (d1.messageTime != d2.messageTime) {
                return false;
            }
            if (!f(d1.senderIMId, d2.senderIMId)) {
                return false;
            }
            if (!f(d1.senderName, d2.senderName)) {
                return false;
            }
            if (!f(d1.status, d2.status)) {
                return false;
            }
            if (!f(d1.userAvatar, d2.userAvatar)) {
                return false;
            }
            if (!f(d1.senderId, d2.senderId)) {
                return false;
            }
            if (!f(d1.targetId, d2.targetId)) {
                return false;
            }
            if (!f(d1.isGroup, d2.isGroup)) {
                return false;
            }
            if (!f(d1.conversationType, d2.conversationType)) {
                return false;
            }
            return true;
        }
        if (PostShareBinder.PostShareModel.class.equals(cls)) {
            PostShareBinder.PostShareModel d1 = (PostShareBinder.PostShareModel) a1;
            PostShareBinder.PostShareModel d2 = (PostShareBinder.PostShareModel) a2;
            if (!f(d1.ownerId, d2.ownerId)) {
                return false;
            }
            if (!f(d1.ownerAvatar, d2.ownerAvatar)) {
                return false;
            }
            if (!f(d1.ownerName, d2.ownerName)) {
                return false;
            }
            if (d1.ownerVerifiedType != d2.ownerVerifiedType) {
                return false;
            }
            if (!f(d1.shareId, d2.shareId)) {
                return false;
            }
            if (!f(d1.shareTitle, d2.shareTitle)) {
                return false;
            }
            if (!f(d1.shareDesc, d2.shareDesc)) {
                return false;
            }
            if (!f(d1.imageUrl, d2.imageUrl)) {
                return false;
            }
            if (d1.showButton != d2.showButton) {
                return false;
            }
            if (!f(d1.actionButtonName, d2.actionButtonName)) {
                return false;
            }
            if (!f(d1.actionLink, d2.actionLink)) {
                return false;
            }
            if (!f(d1.iconType, d2.iconType)) {
                return false;
            }
            return true;
        }
        // Height is compared before width here and in the hash branch. The order only decides
        // which mismatch ends the loop first, not the result.
        if (SelfImageBinder.SelfImageModel.class.equals(cls)) {
            SelfImageBinder.SelfImageModel d1 = (SelfImageBinder.SelfImageModel) a1;
            SelfImageBinder.SelfImageModel d2 = (SelfImageBinder.SelfImageModel) a2;
            if (!f(d1.thumbUri, d2.thumbUri)) {
                return false;
            }
            if (!f(d1.localUri, d2.localUri)) {
                return false;
            }
            if (!f(d1.remoteUri, d2.remoteUri)) {
                return false;
            }
            if (!f(d1.height, d2.height)) {
                return false;
            }
            if (!f(d1.width, d2.width)) {
                return false;
            }
            return true;
        }
        if (SelfImageMessageBinder.SelfImageItem.class.equals(cls)) {
            SelfImageMessageBinder.SelfImageItem d1 = (SelfImageMessageBinder.SelfImageItem) a1;
            SelfImageMessageBinder.SelfImageItem d2 = (SelfImageMessageBinder.SelfImageItem) a2;
            if (!f(d1.thumbUri, d2.thumbUri)) {
                return false;
            }
            if (!f(d1.localUri, d2.localUri)) {
                return false;
            }
            if (!f(d1.remoteUri, d2.remoteUri)) {
                return false;
            }
            if (!f(d1.height, d2.height)) {
                return false;
            }
            if (!f(d1.width, d2.width)) {
                return false;
            }
            return true;
        }
        // Only isSelected is compared, so two such items differ only when one is selected and the
        // other is not.
        if (SelectMessageModel.class.equals(cls)) {
            SelectMessageModel d1 = (SelectMessageModel) a1;
            SelectMessageModel d2 = (SelectMessageModel) a2;
            return d1.isSelected == d2.isSelected;
        }
        if (FamilyMemberItemProvider.FamilyMemberModel.class.equals(cls)) {
            FamilyMemberItemProvider.FamilyMemberModel d1 = (FamilyMemberItemProvider.FamilyMemberModel) a1;
            FamilyMemberItemProvider.FamilyMemberModel d2 = (FamilyMemberItemProvider.FamilyMemberModel) a2;
            if (!f(d1.title, d2.title)) {
                return false;
            }
            if (!f(d1.imageUrl, d2.imageUrl)) {
                return false;
            }
            if (!f(d1.info, d2.info)) {
                return false;
            }
            return true;
        }
        if (ChatFunctionComponent.Model.class.equals(cls)) {
            ChatFunctionComponent.Model d1 = (ChatFunctionComponent.Model) a1;
            ChatFunctionComponent.Model d2 = (ChatFunctionComponent.Model) a2;
            if (!f(d1.icon, d2.icon)) {
                return false;
            }
            if (!f(d1.name, d2.name)) {
                return false;
            }
            return true;
        }
        // FamilyInviteModel and RemoveItemModel below both compare only invited.
        if (FamilyInviteItemProvider.FamilyInviteModel.class.equals(cls)) {
            FamilyInviteItemProvider.FamilyInviteModel d1 = (FamilyInviteItemProvider.FamilyInviteModel) a1;
            FamilyInviteItemProvider.FamilyInviteModel d2 = (FamilyInviteItemProvider.FamilyInviteModel) a2;
            return d1.invited == d2.invited;
        }
        // isTop and mentionedCount are compared directly. lastMessage, draft and conversationInfo
        // go through the two-argument method, so a list held there is compared element by element,
        // and any other object by its own branch or equals.
        if (InboxConversationComponent.ConversationModel.class.equals(cls)) {
            InboxConversationComponent.ConversationModel d1 = (InboxConversationComponent.ConversationModel) a1;
            InboxConversationComponent.ConversationModel d2 = (InboxConversationComponent.ConversationModel) a2;
            if (!f(d1.conversationType, d2.conversationType)) {
                return false;
            }
            if (!f(d1.unreadCount, d2.unreadCount)) {
                return false;
            }
            if (!f(d1.lastMessage, d2.lastMessage)) {
                return false;
            }
            if (!f(d1.draft, d2.draft)) {
                return false;
            }
            if (!f(d1.conversationInfo, d2.conversationInfo)) {
                return false;
            }
            if (!f(d1.targetId, d2.targetId)) {
                return false;
            }
            if (d1.isTop != d2.isTop) {
                return false;
            }
            return d1.mentionedCount == d2.mentionedCount;
        }
        if (SelectOtherAdapter.SelectOtherModel.class.equals(cls)) {
            SelectOtherAdapter.SelectOtherModel d1 = (SelectOtherAdapter.SelectOtherModel) a1;
            SelectOtherAdapter.SelectOtherModel d2 = (SelectOtherAdapter.SelectOtherModel) a2;
            if (!f(d1.content, d2.content)) {
                return false;
            }
            return true;
        }
        if (PostShareCell.PostShareModel.class.equals(cls)) {
            PostShareCell.PostShareModel d1 = (PostShareCell.PostShareModel) a1;
            PostShareCell.PostShareModel d2 = (PostShareCell.PostShareModel) a2;
            if (!f(d1.ownerId, d2.ownerId)) {
                return false;
            }
            if (!f(d1.ownerAvatar, d2.ownerAvatar)) {
                return false;
            }
            if (!f(d1.ownerName, d2.ownerName)) {
                return false;
            }
            if (d1.ownerVerifiedType != d2.ownerVerifiedType) {
                return false;
            }
            if (!f(d1.shareId, d2.shareId)) {
                return false;
            }
            if (!f(d1.shareTitle, d2.shareTitle)) {
                return false;
            }
            if (!f(d1.shareDesc, d2.shareDesc)) {
                return false;
            }
            if (!f(d1.shareImageUrl, d2.shareImageUrl)) {
                return false;
            }
            if (d1.showButton != d2.showButton) {
                return false;
            }
            if (!f(d1.shareActionButtonName, d2.shareActionButtonName)) {
                return false;
            }
            if (!f(d1.shareActionLink, d2.shareActionLink)) {
                return false;
            }
            if (!f(d1.featuresIconType, d2.featuresIconType)) {
                return false;
            }
            return true;
        }
        // Every value comes from a getter on each side, and getMessageTop is compared with !=
        // directly. The other three also feed the hash branch, where each is null-tested before
        // hashCode.
        if (ConversationAdapter.ConversationItem.class.equals(cls)) {
            ConversationAdapter.ConversationItem d1 = (ConversationAdapter.ConversationItem) a1;
            ConversationAdapter.ConversationItem d2 = (ConversationAdapter.ConversationItem) a2;
            if (d1.getMessageTop() != d2.getMessageTop()) {
                return false;
            }
            if (!f(d1.getMessageUnReadNum(), d2.getMessageUnReadNum())) {
                return false;
            }
            if (!f(d1.getMessageLastMsg(), d2.getMessageLastMsg())) {
                return false;
            }
            if (!f(d1.getMessageLastTime(), d2.getMessageLastTime())) {
                return false;
            }
            return true;
        }
        // content, which the key method returns, is not compared. Only the four link and button
        // fields decide equality.
        if (InfoMessageDelegate.InfoMessageModel.class.equals(cls)) {
            InfoMessageDelegate.InfoMessageModel d1 = (InfoMessageDelegate.InfoMessageModel) a1;
            InfoMessageDelegate.InfoMessageModel d2 = (InfoMessageDelegate.InfoMessageModel) a2;
            if (!f(d1.button, d2.button)) {
                return false;
            }
            if (!f(d1.actionUrl, d2.actionUrl)) {
                return false;
            }
            if (!f(d1.deeplink, d2.deeplink)) {
                return false;
            }
            if (!f(d1.minAndroidVersion, d2.minAndroidVersion)) {
                return false;
            }
            return true;
        }
        if (FamilyRemoveItemProvider.RemoveItemModel.class.equals(cls)) {
            FamilyRemoveItemProvider.RemoveItemModel d1 = (FamilyRemoveItemProvider.RemoveItemModel) a1;
            FamilyRemoveItemProvider.RemoveItemModel d2 = (FamilyRemoveItemProvider.RemoveItemModel) a2;
            return d1.invited == d2.invited;
        }
        // Compares the same four text fields and checked flag as
        // ChatUserIntroWithCheckComponent.Model, plus disabled. Toggling only disabled therefore
        // counts as a change for this model.
        if (CreateConversationComponent.Model.class.equals(cls)) {
            CreateConversationComponent.Model d1 = (CreateConversationComponent.Model) a1;
            CreateConversationComponent.Model d2 = (CreateConversationComponent.Model) a2;
            if (!f(d1.stageName, d2.stageName)) {
                return false;
            }
            if (!f(d1.avatar, d2.avatar)) {
                return false;
            }
            if (!f(d1.recommendReason, d2.recommendReason)) {
                return false;
            }
            if (!f(d1.verifiedInfo, d2.verifiedInfo)) {
                return false;
            }
            if (d1.checked != d2.checked) {
                return false;
            }
            return d1.disabled == d2.disabled;
        }
        if (SelectImageBinder.SelectImageModel.class.equals(cls)) {
            SelectImageBinder.SelectImageModel d1 = (SelectImageBinder.SelectImageModel) a1;
            SelectImageBinder.SelectImageModel d2 = (SelectImageBinder.SelectImageModel) a2;
            if (!f(d1.thumbUri, d2.thumbUri)) {
                return false;
            }
            if (!f(d1.mediaUrl, d2.mediaUrl)) {
                return false;
            }
            if (!f(d1.width, d2.width)) {
                return false;
            }
            if (!f(d1.height, d2.height)) {
                return false;
            }
            return true;
        }
        // position, playState, listened and duration are compared directly, so a change in
        // position alone makes two items unequal. uri and message go through the two-argument
        // method.
        if (VoiceAdapter.VoiceMessageModel.class.equals(cls)) {
            VoiceAdapter.VoiceMessageModel d1 = (VoiceAdapter.VoiceMessageModel) a1;
            VoiceAdapter.VoiceMessageModel d2 = (VoiceAdapter.VoiceMessageModel) a2;
            if (!f(d1.uri, d2.uri)) {
                return false;
            }
            if (d1.position != d2.position) {
                return false;
            }
            if (d1.playState != d2.playState) {
                return false;
            }
            if (d1.listened != d2.listened) {
                return false;
            }
            if (d1.duration != d2.duration) {
                return false;
            }
            if (!f(d1.message, d2.message)) {
                return false;
            }
            return true;
        }
        // Only group is compared; stableId, the key, is left out.
        if (ProfileHeaderBinder.ProfileHeaderModel.class.equals(cls)) {
            ProfileHeaderBinder.ProfileHeaderModel d1 = (ProfileHeaderBinder.ProfileHeaderModel) a1;
            ProfileHeaderBinder.ProfileHeaderModel d2 = (ProfileHeaderBinder.ProfileHeaderModel) a2;
            if (!f(d1.group, d2.group)) {
                return false;
            }
            return true;
        }
        if (CustomShareBinder.CustomShareModel.class.equals(cls)) {
            CustomShareBinder.CustomShareModel d1 = (CustomShareBinder.CustomShareModel) a1;
            CustomShareBinder.CustomShareModel d2 = (CustomShareBinder.CustomShareModel) a2;
            if (!f(d1.ownerId, d2.ownerId)) {
                return false;
            }
            if (!f(d1.ownerAvatar, d2.ownerAvatar)) {
                return false;
            }
            if (!f(d1.ownerName, d2.ownerName)) {
                return false;
            }
            if (d1.verified != d2.verified) {
                return false;
            }
            if (!f(d1.shareId, d2.shareId)) {
                return false;
            }
            if (!f(d1.shareTitle, d2.shareTitle)) {
                return false;
            }
            if (!f(d1.shareDesc, d2.shareDesc)) {
                return false;
            }
            if (!f(d1.imageUrl, d2.imageUrl)) {
                return false;
            }
            if (d1.showButton != d2.showButton) {
                return false;
            }
            if (!f(d1.actionButtonName, d2.actionButtonName)) {
                return false;
            }
            if (!f(d1.actionLink, d2.actionLink)) {
                return false;
            }
            if (!f(d1.iconType, d2.iconType)) {
                return false;
            }
            return true;
        }
        // The flag is compared first with !=. The three string-like fields follow through the
        // two-argument method, matching the order of the hash branch.
        if (BaseMessageAdapter.FamilyMessageModel.class.equals(cls)) {
            BaseMessageAdapter.FamilyMessageModel d1 = (BaseMessageAdapter.FamilyMessageModel) a1;
            BaseMessageAdapter.FamilyMessageModel d2 = (BaseMessageAdapter.FamilyMessageModel) a2;
            if (d1.isInFamilyChatGroup != d2.isInFamilyChatGroup) {
                return false;
            }
            if (!f(d1.roleName, d2.roleName)) {
                return false;
            }
            if (!f(d1.familyTitleName, d2.familyTitleName)) {
                return false;
            }
            if (!f(d1.familyId, d2.familyId)) {
                return false;
            }
            return true;
        }
        // Reached for strings, boxed numbers and every model without a branch, such as
        // TipMessageModel or UserProfileModel, whose own equals decides. Called directly with a
        // null a1, this line throws NullPointerException.
        return a1.equals(a2);
    }

    /**
     * Hashes by runtime class, so a subclass of a listed model lands in the -1 fallback. A null
     * value gives 0.
     */
    @Override
    public double f(Object data) {
        if (data == null) {
            return 0;
        }
        return c(data, data.getClass());
    }

    /**
     * Adds one term per content field into a double. A non-null object field adds its hashCode and
     * a null one adds 12345; a flag adds 2335 for true or 1214 for false; most numeric fields add
     * 1000 times their value. Each branch uses the same fields as the equality branch for that
     * class. Because the terms are summed, swapping values between two fields of one item leaves
     * the hash unchanged. A null data gives 0 even when cls is set.
     */
    @Override
    public double c(Object data, Class cls) {
        if (data == null) {
            return 0;
        }
        if (InfoMessageDelegate.InfoMessageModel.class.equals(cls)) {
            InfoMessageDelegate.InfoMessageModel d = (InfoMessageDelegate.InfoMessageModel) data;
            // With all four fields null, the sum is 4 × 12345 = 49380. Four int-sized terms always
            // add exactly in a double, since the total stays far below 2^53.
            double hash = 0;
            hash += d.button != null ? d.button.hashCode() : 12345;
            hash += d.actionUrl != null ? d.actionUrl.hashCode() : 12345;
            hash += d.deeplink != null ? d.deeplink.hashCode() : 12345;
            hash += d.minAndroidVersion != null ? d.minAndroidVersion.hashCode() : 12345;
            return hash;
        }
        if (BaseMessageAdapter.FamilyMessageModel.class.equals(cls)) {
            BaseMessageAdapter.FamilyMessageModel d = (BaseMessageAdapter.FamilyMessageModel) data;
            double hash = 0;
            // A flipped flag moves the sum by 2335 − 1214 = 1121, so two items differing only in
            // this flag never share a hash through this term alone.
            hash += d.isInFamilyChatGroup ? 2335 : 1214;
            hash += d.roleName != null ? d.roleName.hashCode() : 12345;
            hash += d.familyTitleName != null ? d.familyTitleName.hashCode() : 12345;
            hash += d.familyId != null ? d.familyId.hashCode() : 12345;
            return hash;
        }
        if (SelectSelfAdapter.SelectSelfModel.class.equals(cls)) {
            SelectSelfAdapter.SelectSelfModel d = (SelectSelfAdapter.SelectSelfModel) data;
            double hash = 0;
            // A null content hashes to 12345, and any non-null content to its own hashCode.
            hash += d.content != null ? d.content.hashCode() : 12345;
            return hash;
        }
        if (SelectOtherAdapter.SelectOtherModel.class.equals(cls)) {
            SelectOtherAdapter.SelectOtherModel d = (SelectOtherAdapter.SelectOtherModel) data;
            double hash = 0;
            hash += d.content != null ? d.content.hashCode() : 12345;
            return hash;
        }
        if (TextMessageProvider.TextMessageModel.class.equals(cls)) {
            TextMessageProvider.TextMessageModel d = (TextMessageProvider.TextMessageModel) data;
            double hash = 0;
            hash += d.needsAnimation ? 2335 : 1214;
            hash += d.text != null ? d.text.hashCode() : 12345;
            hash += d.extra != null ? d.extra.hashCode() : 12345;
            hash += d.isFlagged ? 2335 : 1214;
            return hash;
        }
        if (VoiceAdapter.VoiceMessageModel.class.equals(cls)) {
            VoiceAdapter.VoiceMessageModel d = (VoiceAdapter.VoiceMessageModel) data;
            double hash = 0;
            hash += d.uri != null ? d.uri.hashCode() : 12345;
            // position and duration are multiplied by the long 1000L, so integer fields are
            // multiplied in 64 bits before the sum. playState is multiplied by an int 1000.
            hash += d.position * 1000L;
            hash += d.playState * 1000;
            hash += d.listened ? 2335 : 1214;
            hash += d.duration * 1000L;
            hash += d.message != null ? d.message.hashCode() : 12345;
            return hash;
        }
        if (ImageMessageBinder.ImageMessageItem.class.equals(cls)) {
            ImageMessageBinder.ImageMessageItem d = (ImageMessageBinder.ImageMessageItem) data;
            double hash = 0;
            hash += d.thumbUri != null ? d.thumbUri.hashCode() : 12345;
            hash += d.mediaUrl != null ? d.mediaUrl.hashCode() : 12345;
            // width and height contribute their own hashCode, so boxed numbers add their value,
            // and null adds 12345.
            hash += d.width != null ? d.width.hashCode() : 12345;
            hash += d.height != null ? d.height.hashCode() : 12345;
            return hash;
        }
        if (SelectImageBinder.SelectImageModel.class.equals(cls)) {
            SelectImageBinder.SelectImageModel d = (SelectImageBinder.SelectImageModel) data;
            double hash = 0;
            hash += d.thumbUri != null ? d.thumbUri.hashCode() : 12345;
            hash += d.mediaUrl != null ? d.mediaUrl.hashCode() : 12345;
            hash += d.width != null ? d.width.hashCode() : 12345;
            hash += d.height != null ? d.height.hashCode() : 12345;
            return hash;
        }
        if (SelfImageBinder.SelfImageModel.class.equals(cls)) {
            SelfImageBinder.SelfImageModel d = (SelfImageBinder.SelfImageModel) data;
            double hash = 0;
            hash += d.thumbUri != null ? d.thumbUri.hashCode() : 12345;
            hash += d.localUri != null ? d.localUri.hashCode() : 12345;
            hash += d.remoteUri != null ? d.remoteUri.hashCode() : 12345;
            hash += d.height != null ? d.height.hashCode() : 12345;
            hash += d.width != null ? d.width.hashCode() : 12345;
            return hash;
        }
        if (SelfImageMessageBinder.SelfImageItem.class.equals(cls)) {
            SelfImageMessageBinder.SelfImageItem d = (SelfImageMessageBinder.SelfImageItem) data;
            double hash = 0;
            hash += d.thumbUri != null ? d.thumbUri.hashCode() : 12345;
            hash += d.localUri != null ? d.localUri.hashCode() : 12345;
            hash += d.remoteUri != null ? d.remoteUri.hashCode() : 12345;
            hash += d.height != null ? d.height.hashCode() : 12345;
            hash += d.width != null ? d.width.hashCode() : 12345;
            return hash;
        }
        if (PostShareCell.PostShareModel.class.equals(cls)) {
            PostShareCell.PostShareModel d = (PostShareCell.PostShareModel) data;
            double hash = 0;
            hash += d.ownerId != null ? d.ownerId.hashCode() : 12345;
            hash += d.ownerAvatar != null ? d.ownerAvatar.hashCode() : 12345;
            hash += d.ownerName != null ? d.ownerName.hashCode() : 12345;
            // ownerVerifiedType is scaled rather than hashed; for example, a type of 2 adds 2000
            // to the sum.
            hash += d.ownerVerifiedType * 1000;
            hash += d.shareId != null ? d.shareId.hashCode() : 12345;
            hash += d.shareTitle != null ? d.shareTitle.hashCode() : 12345;
            hash += d.shareDesc != null ? d.shareDesc.hashCode() : 12345;
            hash += d.shareImageUrl != null ? d.shareImageUrl.hashCode() : 12345;
            hash += d.showButton ? 2335 : 1214;
            hash += d.shareActionButtonName != null ? d.shareActionButtonName.hashCode() : 12345;
            hash += d.shareActionLink != null ? d.shareActionLink.hashCode() : 12345;
            hash += d.featuresIconType != null ? d.featuresIconType.hashCode() : 12345;
            return hash;
        }
        if (CustomShareBinder.CustomShareModel.class.equals(cls)) {
            CustomShareBinder.CustomShareModel d = (CustomShareBinder.CustomShareModel) data;
            double hash = 0;
            hash += d.ownerId != null ? d.ownerId.hashCode() : 12345;
            hash += d.ownerAvatar != null ? d.ownerAvatar.hashCode() : 12345;
            hash += d.ownerName != null ? d.ownerName.hashCode() : 12345;
            hash += d.verified ? 2335 : 1214;
            hash += d.shareId != null ? d.shareId.hashCode() : 12345;
            hash += d.shareTitle != null ? d.shareTitle.hashCode() : 12345;
            hash += d.shareDesc != null ? d.shareDesc.hashCode() : 12345;
            hash += d.imageUrl != null ? d.imageUrl.hashCode() : 12345;
            hash += d.showButton ? 2335 : 1214;
            hash += d.actionButtonName != null ? d.actionButtonName.hashCode() : 12345;
            hash += d.actionLink != null ? d.actionLink.hashCode() : 12345;
            hash += d.iconType != null ? d.iconType.hashCode() : 12345;
            return hash;
        }
        if (PostShareBinder.PostShareModel.class.equals(cls)) {
            PostShareBinder.PostShareModel d = (PostShareBinder.PostShareModel) data;
            double hash = 0;
            hash += d.ownerId != null ? d.ownerId.hashCode() : 12345;
            hash += d.ownerAvatar != null ? d.ownerAvatar.hashCode() : 12345;
            hash += d.ownerName != null ? d.ownerName.hashCode() : 12345;
            hash += d.ownerVerifiedType * 1000;
            hash += d.shareId != null ? d.shareId.hashCode() : 12345;
            hash += d.shareTitle != null ? d.shareTitle.hashCode() : 12345;
            hash += d.shareDesc != null ? d.shareDesc.hashCode() : 12345;
            hash += d.imageUrl != null ? d.imageUrl.hashCode() : 12345;
            hash += d.showButton ? 2335 : 1214;
            hash += d.actionButtonName != null ? d.actionButtonName.hashCode() : 12345;
            hash += d.actionLink != null ? d.actionLink.hashCode() : 12345;
            hash += d.iconType != null ? d.iconType.hashCode() : 12345;
            return hash;
        }
        if (CustomShareSelectCell.CustomShareModel.class.equals(cls)) {
            CustomShareSelectCell.CustomShareModel d = (CustomShareSelectCell.CustomShareModel) data;
            double hash = 0;
            hash += d.ownerId != null ? d.ownerId.hashCode() : 12345;
            hash += d.ownerAvatar != null ? d.ownerAvatar.hashCode() : 12345;
            hash += d.ownerName != null ? d.ownerName.hashCode() : 12345;
            hash += d.ownerVerified ? 2335 : 1214;
            hash += d.shareId != null ? d.shareId.hashCode() : 12345;
            hash += d.shareTitle != null ? d.shareTitle.hashCode() : 12345;
            hash += d.shareDesc != null ? d.shareDesc.hashCode() : 12345;
            hash += d.shareImageUrl != null ? d.shareImageUrl.hashCode() : 12345;
            hash += d.showButton ? 2335 : 1214;
            hash += d.shareActionButtonName != null ? d.shareActionButtonName.hashCode() : 12345;
            hash += d.shareActionLink != null ? d.shareActionLink.hashCode() : 12345;
            hash += d.featuresIconType != null ? d.featuresIconType.hashCode() : 12345;
            return hash;
        }
        if (FamilyInviteItemProvider.FamilyInviteModel.class.equals(cls)) {
            FamilyInviteItemProvider.FamilyInviteModel d = (FamilyInviteItemProvider.FamilyInviteModel) data;
            // An invited item hashes to 2335 and an uninvited one to 1214, so the two states
            // always get different hashes.
            double hash = 0;
            hash += d.invited ? 2335 : 1214;
            return hash;
        }
        if (FamilyMemberItemProvider.FamilyMemberModel.class.equals(cls)) {
            FamilyMemberItemProvider.FamilyMemberModel d = (FamilyMemberItemProvider.FamilyMemberModel) data;
            double hash = 0;
            // Three object terms only; with all three null, the result is 3 × 12345 = 37035.
            hash += d.title != null ? d.title.hashCode() : 12345;
            hash += d.imageUrl != null ? d.imageUrl.hashCode() : 12345;
            hash += d.info != null ? d.info.hashCode() : 12345;
            return hash;
        }
        if (FamilyRemoveItemProvider.RemoveItemModel.class.equals(cls)) {
            FamilyRemoveItemProvider.RemoveItemModel d = (FamilyRemoveItemProvider.RemoveItemModel) data;
            double hash = 0;
            hash += d.invited ? 2335 : 1214;
            return hash;
        }
        if (ProfileHeaderBinder.ProfileHeaderModel.class.equals(cls)) {
            ProfileHeaderBinder.ProfileHeaderModel d = (ProfileHeaderBinder.ProfileHeaderModel) data;
            double hash = 0;
            // Only group contributes, which matches the single field the equality branch compares.
            hash += d.group != null ? d.group.hashCode() : 12345;
            return hash;
        }
        if (ChatFunctionComponent.Model.class.equals(cls)) {
            ChatFunctionComponent.Model d = (ChatFunctionComponent.Model) data;
            double hash = 0;
            hash += d.icon != null ? d.icon.hashCode() : 12345;
            hash += d.name != null ? d.name.hashCode() : 12345;
            return hash;
        }
        if (MessageModel.class.equals(cls)) {
            MessageModel d = (MessageModel) data;
            double hash = 0;
            // messageId is scaled by the int 1000, while messageTime uses the long 1000L.
            hash += d.messageId * 1000;
            hash += d.messageTime * 1000L;
            hash += d.senderIMId != null ? d.senderIMId.hashCode() : 12345;
            hash += d.senderName != null ? d.senderName.hashCode() : 12345;
            hash += d.status != null ? d.status.hashCode() : 12345;
            hash += d.userAvatar != null ? d.userAvatar.hashCode() : 12345;
            hash += d.senderId != null ? d.senderId.hashCode() : 12345;
            hash += d.targetId != null ? d.targetId.hashCode() : 12345;
            // isGroup is a reference value, so it adds its own hashCode, or 12345 when null.
            hash += d.isGroup != null ? d.isGroup.hashCode() : 12345;
            hash += d.conversationType != null ? d.conversationType.hashCode() : 12345;
            return hash;
        }
        if (SelectMessageModel.class.equals(cls)) {
            SelectMessageModel d = (SelectMessageModel) data;
            double hash = 0;
            // Only the selection flag feeds the hash, so every such item hashes to either 2335 or
            // 1214.
            hash += d.isSelected ? 2335 : 1214;
            return hash;
        }
        if (ConversationAdapter.ConversationItem.class.equals(cls)) {
            ConversationAdapter.ConversationItem d = (ConversationAdapter.ConversationItem) data;
            double hash = 0;
            // Each getter below is called twice, once for the null test and once for hashCode, so
            // it must return the same value on both calls.
            hash += d.getMessageTop() ? 2335 : 1214;
            hash += d.getMessageUnReadNum() != null ? d.getMessageUnReadNum().hashCode() : 12345;
            hash += d.getMessageLastMsg() != null ? d.getMessageLastMsg().hashCode() : 12345;
            hash += d.getMessageLastTime() != null ? d.getMessageLastTime().hashCode() : 12345;
            return hash;
        }
        if (InboxConversationComponent.ConversationModel.class.equals(cls)) {
            InboxConversationComponent.ConversationModel d = (InboxConversationComponent.ConversationModel) data;
            double hash = 0;
            hash += d.conversationType != null ? d.conversationType.hashCode() : 12345;
            // Integer's hashCode is its numeric value, so an unreadCount of 7 adds just 7, while
            // each mention adds 1000 through mentionedCount below.
            hash += Integer.valueOf(d.unreadCount).hashCode();
            hash += d.lastMessage != null ? d.lastMessage.hashCode() : 12345;
            hash += d.draft != null ? d.draft.hashCode() : 12345;
            hash += d.conversationInfo != null ? d.conversationInfo.hashCode() : 12345;
            hash += d.targetId != null ? d.targetId.hashCode() : 12345;
            hash += d.isTop ? 2335 : 1214;
            hash += d.mentionedCount * 1000;
            return hash;
        }
        if (ChatUserIntroWithCheckComponent.Model.class.equals(cls)) {
            ChatUserIntroWithCheckComponent.Model d = (ChatUserIntroWithCheckComponent.Model) data;
            double hash = 0;
            hash += d.stageName != null ? d.stageName.hashCode() : 12345;
            hash += d.avatar != null ? d.avatar.hashCode() : 12345;
            hash += d.recommendReason != null ? d.recommendReason.hashCode() : 12345;
            hash += d.verifiedInfo != null ? d.verifiedInfo.hashCode() : 12345;
            hash += d.checked ? 2335 : 1214;
            return hash;
        }
        if (CreateConversationComponent.Model.class.equals(cls)) {
            CreateConversationComponent.Model d = (CreateConversationComponent.Model) data;
            double hash = 0;
            hash += d.stageName != null ? d.stageName.hashCode() : 12345;
            hash += d.avatar != null ? d.avatar.hashCode() : 12345;
            hash += d.recommendReason != null ? d.recommendReason.hashCode() : 12345;
            hash += d.verifiedInfo != null ? d.verifiedInfo.hashCode() : 12345;
            hash += d.checked ? 2335 : 1214;
            // For equal field values, this sum equals the ChatUserIntroWithCheckComponent sum plus
            // 2335 or 1214 for disabled.
            hash += d.disabled ? 2335 : 1214;
            return hash;
        }
        if (ConnectionStateAdapter.ConnectionStateModel.class.equals(cls)) {
            ConnectionStateAdapter.ConnectionStateModel d = (ConnectionStateAdapter.ConnectionStateModel) data;
            double hash = 0;
            // state 2 gives 2000; state 0 gives 0, the same value a null data returns.
            hash += d.state * 1000;
            return hash;
        }
        if (ChatGroupInviteComponent.Model.class.equals(cls)) {
            ChatGroupInviteComponent.Model d = (ChatGroupInviteComponent.Model) data;
            double hash = 0;
            hash += d.getName() != null ? d.getName().hashCode() : 12345;
            hash += d.isRead() ? 2335 : 1214;
            hash += d.getMessage() != null ? d.getMessage().hashCode() : 12345;
            hash += d.getType() != null ? d.getType().hashCode() : 12345;
            // getTime is scaled by the long 1000L; a time of 5 adds 5000.
            hash += d.getTime() * 1000L;
            hash += d.getKey() != null ? d.getKey().hashCode() : 12345;
            hash += d.isDirect() ? 2335 : 1214;
            hash += d.getAvatar() != null ? d.getAvatar().hashCode() : 12345;
            hash += d.getTargetId() != null ? d.getTargetId().hashCode() : 12345;
            return hash;
        }
        // For identical field values, this branch and the invite branch give the same sum, so only
        // the class chosen by the caller tells a request from an invite.
        if (ChatRequestComponent.Model.class.equals(cls)) {
            ChatRequestComponent.Model d = (ChatRequestComponent.Model) data;
            double hash = 0;
            hash += d.getName() != null ? d.getName().hashCode() : 12345;
            hash += d.isRead() ? 2335 : 1214;
            hash += d.getMessage() != null ? d.getMessage().hashCode() : 12345;
            hash += d.getType() != null ? d.getType().hashCode() : 12345;
            hash += d.getTime() * 1000L;
            hash += d.getKey() != null ? d.getKey().hashCode() : 12345;
            hash += d.isDirect() ? 2335 : 1214;
            hash += d.getAvatar() != null ? d.getAvatar().hashCode() : 12345;
            hash += d.getTargetId() != null ? d.getTargetId().hashCode() : 12345;
            return hash;
        }
        // Every class without a branch gets -1, including listed models such as TipMessageModel
        // and all lists and arrays, so they all share one hash.
        return -1;
    }

}
