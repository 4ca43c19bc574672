/*
 * Holds one chat event's detail record as a protobuf-lite message with thirteen fields and
 * converts it to and from the protobuf wire format. Callers build instances through Builder, whose
 * setters call copyOnWrite and then the private setters, or decode them with parseFrom, which the
 * protobuf-lite runtime serves through the MERGE_FROM_STREAM branch of dynamicMethod. writeTo and
 * getSerializedSize walk the same fields in the same order and skip every field holding its
 * default, so the two must always be changed together. DEFAULT_INSTANCE is the shared, immutable
 * starting point for builders and for the parser.
 */
package com.lorrenia.chatlib.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class ChatEventDetailMessage extends
        GeneratedMessageLite<
                ChatEventDetailMessage, ChatEventDetailMessage.Builder> implements
        ChatEventDetailMessageOrBuilder {

    /**
     * Shared all-default prototype: the static block freezes it, and newBuilder, the Builder
     * constructor, parseFrom and the lazily created PARSER all start from it, so its fields must
     * never be written.
     */
    private static final ChatEventDetailMessage  DEFAULT_INSTANCE;
    /**
     * Created on the first GET_PARSER request; volatile so the double-checked locking there hands
     * other threads a fully built parser.
     */
    private static volatile Parser<ChatEventDetailMessage>  PARSER;
    /**
     * Proto3-style scalars: an empty string, 0 or false counts as unset and is neither written nor
     * counted in the size. Field numbers follow declaration order, from 1 for conversationId_
     * through 13 for sourceUrl_.
     */
    private        String  conversationId_;
    private        long    timestamp_;
    private        String  userId_;
    private        String  nickname_;
    private        boolean muted_;
    private        String  remark_;
    private        String  avatar_;
    private        String  background_;
    private        String  extra_;
    private        boolean pinned_;
    private        String  sourceType_;
    private        String  sourceId_;
    private        String  sourceUrl_;
    static {
        // Built once at class load and frozen before any builder or parser can use it as a
        // template.
        DEFAULT_INSTANCE = new ChatEventDetailMessage();
        DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * Strings start as the empty string, not null, so writeTo, getSerializedSize and VISIT can
     * call isEmpty() without null checks; the long and booleans keep Java's 0 and false.
     */
    private ChatEventDetailMessage() {
        conversationId_ = "";
        userId_ = "";
        nickname_ = "";
        remark_ = "";
        avatar_ = "";
        background_ = "";
        extra_ = "";
        sourceType_ = "";
        sourceId_ = "";
        sourceUrl_ = "";
    }

    /**
     * Decodes one complete byte array by way of DEFAULT_INSTANCE; the declared
     * InvalidProtocolBufferException signals bytes that do not decode as this message.
     */
    public static ChatEventDetailMessage parseFrom(byte[] bytes)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
    }

    /**
     * Returns a Builder seeded from DEFAULT_INSTANCE, so every field reads as its default until a
     * setter changes it.
     */
    public static ChatEventDetailMessage.Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Neither this class nor Builder has a setter for this field, so a value arrives only through
     * MERGE_FROM_STREAM or VISIT.
     */
    public String getConversationId() {
        return conversationId_;
    }

    public long getTimestamp() {
        return timestamp_;
    }

    /**
     * The private setters are reached only through Builder, which calls copyOnWrite first, so the
     * message actually changed is the builder's own working copy and never DEFAULT_INSTANCE.
     */
    private void setTimestamp(long value) {

        timestamp_ = value;
    }

    public String getUserId() {
        return userId_;
    }

    /**
     * Rejecting null keeps the non-null rule that the isEmpty() calls in writeTo,
     * getSerializedSize and VISIT depend on; every String setter here follows the same rule.
     */
    private void setUserId(String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        userId_ = value;
    }

    public String getNickname() {
        return nickname_;
    }

    private void setNickname(String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        nickname_ = value;
    }

    public boolean isMuted() {
        return muted_;
    }

    private void setMuted(boolean value) {

        muted_ = value;
    }

    public String getRemark() {
        return remark_;
    }

    private void setRemark(String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        remark_ = value;
    }


    public String getAvatar() {
        return avatar_;
    }

    private void setAvatar(String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        avatar_ = value;
    }


    public String getBackground() {
        return background_;
    }

    private void setBackground(String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        background_ = value;

    }

    public String getExtra() {
        return extra_;
    }

    private void setExtra(String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        extra_ = value;
    }

    public boolean isPinned() {
        return pinned_;
    }

    private void setPinned(boolean value) {

        pinned_ = value;
    }

    public String getSourceType() {
        return sourceType_;
    }

    private void setSourceType(String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        sourceType_ = value;
    }

    public String getSourceId() {
        return sourceId_;
    }

    private void setSourceId(String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        sourceId_ = value;
    }


    public String getSourceUrl() {
        return sourceUrl_;
    }

    private void setSourceUrl(String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        sourceUrl_ = value;
    }

    /**
     * Writes set fields in ascending field-number order and omits defaults, so an all-default
     * message produces zero bytes; each condition here must match its twin in getSerializedSize,
     * or the precomputed size will disagree with the bytes written.
     */
    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        if (!conversationId_.isEmpty()) {
            output.writeString(1, getConversationId());
        }
        // A timestamp of exactly 0 cannot be told apart from unset and is dropped on the wire, so
        // a parsed copy reads back 0 either way.
        if (timestamp_ != 0L) {
            output.writeInt64(2, timestamp_);
        }
        if (!userId_.isEmpty()) {
            output.writeString(3, getUserId());
        }
        if (!nickname_.isEmpty()) {
            output.writeString(4, getNickname());
        }
        // false is the default and is never written; true costs one tag byte plus one value byte.
        if (muted_ != false) {
            output.writeBool(5, muted_);
        }
        if (!remark_.isEmpty()) {
            output.writeString(6, getRemark());
        }
        if (!avatar_.isEmpty()) {
            output.writeString(7, getAvatar());
        }
        if (!background_.isEmpty()) {
            output.writeString(8, getBackground());
        }
        if (!extra_.isEmpty()) {
            output.writeString(9, getExtra());
        }
        if (pinned_ != false) {
            output.writeBool(10, pinned_);
        }
        if (!sourceType_.isEmpty()) {
            output.writeString(11, getSourceType());
        }
        if (!sourceId_.isEmpty()) {
            output.writeString(12, getSourceId());
        }
        if (!sourceUrl_.isEmpty()) {
            output.writeString(13, getSourceUrl());
        }
    }

    /**
     * memoizedSerializedSize caches the size, with -1 meaning "not computed". A message whose only non-default field
     * is pinned=true encodes as tag byte 80 plus one value byte, 2 bytes in all.
     */
    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        // A string costs a tag byte, a length prefix and its UTF-8 bytes: conversationId "abc"
        // adds 1 + 1 + 3 = 5 bytes, and the length counts encoded bytes, not Java chars.
        if (!conversationId_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(1, getConversationId());
        }
        // int64 is encoded as a varint: timestamp 1 adds 1 tag byte + 1 value byte = 2, while any
        // negative timestamp needs 10 value bytes, 11 in total.
        if (timestamp_ != 0L) {
            size += CodedOutputStream
                    .computeInt64Size(2, timestamp_);
        }
        if (!userId_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(3, getUserId());
        }
        if (!nickname_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(4, getNickname());
        }
        if (muted_ != false) {
            size += CodedOutputStream
                    .computeBoolSize(5, muted_);
        }
        if (!remark_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(6, getRemark());
        }
        if (!avatar_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(7, getAvatar());
        }
        if (!background_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(8, getBackground());
        }
        if (!extra_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(9, getExtra());
        }
        if (pinned_ != false) {
            size += CodedOutputStream
                    .computeBoolSize(10, pinned_);
        }
        if (!sourceType_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(11, getSourceType());
        }
        if (!sourceId_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(12, getSourceId());
        }
        if (!sourceUrl_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(13, getSourceUrl());
        }
        memoizedSerializedSize = size;
        return size;
    }

    // Dispatches the protobuf-lite runtime operations for this message type.
    @Override
    protected final Object dynamicMethod(
            GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            // Fresh instance with every field at its default, which the runtime uses as a writable
            // copy, for example in Builder's copyOnWrite.
            case NEW_MUTABLE_INSTANCE: {
                return new ChatEventDetailMessage();
            }
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            // All fields are strings or primitives, so there are no lists or maps to freeze and
            // nothing to do here.
            case MAKE_IMMUTABLE: {
                return null;
            }
            // Fills this instance tag by tag until the input ends or an end-group tag stops the
            // loop.
            case MERGE_FROM_STREAM: {
                CodedInputStream input =
                        (CodedInputStream) arg0;
                ExtensionRegistryLite extensions =
                        (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        int tag = input.readTag();
                        // A tag is field number × 8 + wire type: 10 is field 1 length-delimited
                        // (type 2), 16 is field 2 as a varint (type 0), 106 is field 13
                        // length-delimited; a known field number arriving with another wire type
                        // matches no case and is skipped.
                        switch (tag) {
                            // readTag returns 0 once the input is exhausted, which ends the loop
                            // normally.
                            case 0:
                                done = true;
                                break;
                            // Unknown fields are skipped and not stored, so re-serializing the
                            // message drops them; skipField returns false on an end-group tag,
                            // which also ends the loop.
                            default: {
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            // If a field occurs twice, the later assignment overwrites the earlier
                            // one, so the last value on the wire wins; readStringRequireUtf8
                            // rejects bytes that are not valid UTF-8.
                            case 10: {
                                String s = input.readStringRequireUtf8();

                                conversationId_ = s;
                                break;
                            }
                            case 16: {

                                timestamp_ = input.readInt64();
                                break;
                            }
                            case 26: {
                                String s = input.readStringRequireUtf8();

                                userId_ = s;
                                break;
                            }
                            case 34: {
                                String s = input.readStringRequireUtf8();

                                nickname_ = s;
                                break;
                            }
                            case 40: {

                                muted_ = input.readBool();
                                break;
                            }
                            case 50: {
                                String s = input.readStringRequireUtf8();

                                remark_ = s;
                                break;
                            }
                            case 58: {
                                String s = input.readStringRequireUtf8();

                                avatar_ = s;
                                break;
                            }
                            case 66: {
                                String s = input.readStringRequireUtf8();

                                background_ = s;
                                break;
                            }
                            case 74: {
                                String s = input.readStringRequireUtf8();

                                extra_ = s;
                                break;
                            }
                            // Tag 80 is field 10 (10 × 8 + 0) read as a varint; any non-zero value
                            // reads as true.
                            case 80: {

                                pinned_ = input.readBool();
                                break;
                            }
                            case 90: {
                                String s = input.readStringRequireUtf8();

                                sourceType_ = s;
                                break;
                            }
                            case 98: {
                                String s = input.readStringRequireUtf8();

                                sourceId_ = s;
                                break;
                            }
                            case 106: {
                                String s = input.readStringRequireUtf8();

                                sourceUrl_ = s;
                                break;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // dynamicMethod declares no checked exceptions, so a parse error leaves
                        // wrapped in a RuntimeException with this partly filled message attached
                        // through setUnfinishedMessage.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        // A plain I/O failure is first turned into an
                        // InvalidProtocolBufferException with the same text, so callers find one
                        // exception type inside the wrapper in both cases.
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(
                                        e.getMessage()).setUnfinishedMessage(this));
                    } finally {
                    }
                }
            }
            // MERGE_FROM_STREAM has no return of its own; once its loop ends, control falls
            // through into this case and returns DEFAULT_INSTANCE as well.
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Double-checked locking: the unsynchronized read skips the lock once PARSER
                // exists, and the second check inside the lock stops two threads that both saw
                // null from each building a parser.
                if (PARSER == null) {
                    synchronized (ChatEventDetailMessage.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
            // For each field the visitor receives whether this side and other are set (non-empty,
            // non-zero or true) together with both values, and its result is stored back into this
            // instance, which is then returned.
            case VISIT: {
                GeneratedMessageLite.Visitor visitor =
                        (GeneratedMessageLite.Visitor) arg0;
                ChatEventDetailMessage other =
                        (ChatEventDetailMessage) arg1;
                conversationId_ = visitor
                        .visitString(!conversationId_.isEmpty(), conversationId_,
                                !other.conversationId_.isEmpty(),
                                other.conversationId_);
                timestamp_ = visitor
                        .visitLong(timestamp_ != 0L, timestamp_,
                                other.timestamp_ != 0L, other.timestamp_);
                userId_ = visitor
                        .visitString(!userId_.isEmpty(), userId_,
                                !other.userId_.isEmpty(), other.userId_);
                nickname_ = visitor
                        .visitString(!nickname_.isEmpty(), nickname_,
                                !other.nickname_.isEmpty(), other.nickname_);
                // For booleans the value doubles as its own set flag, because false is the
                // default.
                muted_ = visitor
                        .visitBoolean(muted_, muted_,
                                other.muted_, other.muted_);
                remark_ = visitor
                        .visitString(!remark_.isEmpty(), remark_,
                                !other.remark_.isEmpty(), other.remark_);
                avatar_ = visitor
                        .visitString(!avatar_.isEmpty(), avatar_,
                                !other.avatar_.isEmpty(), other.avatar_);
                background_ = visitor
                        .visitString(!background_.isEmpty(), background_,
                                !other.background_.isEmpty(), other.background_);
                extra_ = visitor
                        .visitString(!extra_.isEmpty(), extra_,
                                !other.extra_.isEmpty(), other.extra_);
                pinned_ = visitor
                        .visitBoolean(pinned_, pinned_,
                                other.pinned_, other.pinned_);
                sourceType_ = visitor
                        .visitString(!sourceType_.isEmpty(), sourceType_,
                                !other.sourceType_.isEmpty(), other.sourceType_);
                sourceId_ = visitor
                        .visitString(!sourceId_.isEmpty(), sourceId_,
                                !other.sourceId_.isEmpty(), other.sourceId_);
                sourceUrl_ = visitor
                        .visitString(!sourceUrl_.isEmpty(), sourceUrl_,
                                !other.sourceUrl_.isEmpty(), other.sourceUrl_);
                GeneratedMessageLite.MergeFromVisitor mergeFromVisitor = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                return this;
            }
            // Supplies the empty Builder that newBuilder obtains through toBuilder.
            case NEW_BUILDER: {
                return new ChatEventDetailMessage.Builder();
            }
        }
        // Any MethodToInvoke value without a case above is refused here.
        throw new UnsupportedOperationException();
    }

    /**
     * Mutable front end for the message: each setter calls copyOnWrite before touching instance,
     * so the DEFAULT_INSTANCE passed to the constructor is never written to, and returns this so
     * calls can be chained.
     */
    public static final class Builder
            extends GeneratedMessageLite.Builder<
            ChatEventDetailMessage, ChatEventDetailMessage.Builder> implements
            ChatEventDetailMessageOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setTimestamp(long value) {
            copyOnWrite();
            ((ChatEventDetailMessage) instance).setTimestamp(value);
            return this;
        }

        public Builder setUserId(
                String value) {
            copyOnWrite();
            ((ChatEventDetailMessage) instance).setUserId(value);
            return this;
        }

        public Builder setNickname(
                String value) {
            copyOnWrite();
            ((ChatEventDetailMessage) instance).setNickname(value);
            return this;
        }

        public Builder setMuted(boolean value) {
            copyOnWrite();
            ((ChatEventDetailMessage) instance).setMuted(value);
            return this;
        }

        public Builder setRemark(
                String value) {
            copyOnWrite();
            ((ChatEventDetailMessage) instance).setRemark(value);
            return this;
        }


        public Builder setAvatar(
                String value) {
            copyOnWrite();
            ((ChatEventDetailMessage) instance).setAvatar(value);
            return this;
        }


        public Builder setBackground(
                String value) {
            copyOnWrite();
            ((ChatEventDetailMessage) instance).setBackground(value);
            return this;
        }


        public Builder setExtra(
                String value) {
            copyOnWrite();
            ((ChatEventDetailMessage) instance).setExtra(value);
            return this;
        }

        public Builder setPinned(boolean value) {
            copyOnWrite();
            ((ChatEventDetailMessage) instance).setPinned(value);
            return this;
        }

        public Builder setSourceType(
                String value) {
            copyOnWrite();
            ((ChatEventDetailMessage) instance).setSourceType(value);
            return this;
        }

        public Builder setSourceId(
                String value) {
            copyOnWrite();
            ((ChatEventDetailMessage) instance).setSourceId(value);
            return this;
        }


        public Builder setSourceUrl(
                String value) {
            copyOnWrite();
            ((ChatEventDetailMessage) instance).setSourceUrl(value);
            return this;
        }
    }
}
