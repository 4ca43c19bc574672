/*
 * Holds one chat event as a protobuf-lite message with ten fields and converts it to and from the
 * protobuf wire format. Instances come from Builder, whose setters call copyOnWrite and then the
 * private setters, or from parseFrom, which the runtime serves through the MERGE_FROM_STREAM
 * branch of dynamicMethod. writeTo and getSerializedSize cover the same fields in the same order
 * and skip defaults, so they must change together. DEFAULT_INSTANCE is the frozen template shared
 * by builders and the parser.
 */
package com.lorrenia.chatlib.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class ChatEventMessage extends
        GeneratedMessageLite<ChatEventMessage, ChatEventMessage.Builder> implements
        ChatEventMessageOrBuilder {

    /**
     * All-default template frozen by the static block; builders, parseFrom and PARSER all start
     * from it, so it must stay unmodified.
     */
    private static final ChatEventMessage  DEFAULT_INSTANCE;
    /**
     * Built lazily on the first GET_PARSER request; volatile so the double-checked locking there
     * publishes it safely.
     */
    private static volatile Parser<ChatEventMessage>  PARSER;
    /**
     * Empty string, 0 and false mean unset and are left off the wire. Field numbers follow
     * declaration order, 1 for conversationId_ through 10 for extraInfo_, with top_ as field 6.
     */
    private        String  conversationId_;
    private        long    timestamp_;
    private        String  userId_;
    private        String  nickname_;
    private        boolean muted_;
    private        boolean top_;
    private        String  avatar_;
    private        String  content_;
    private        String  extra_;
    private        String  extraInfo_;
    static {
        // Created and frozen at class load, before any builder or parser can take it as a
        // template.
        DEFAULT_INSTANCE = new ChatEventMessage();
        DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * Strings start empty rather than null so the isEmpty() checks in writeTo, getSerializedSize
     * and VISIT never meet null.
     */
    private ChatEventMessage() {
        conversationId_ = "";
        userId_ = "";
        nickname_ = "";
        avatar_ = "";
        content_ = "";
        extra_ = "";
        extraInfo_ = "";
    }

    /**
     * Decodes a complete byte array by way of DEFAULT_INSTANCE; InvalidProtocolBufferException
     * signals bytes that do not decode as this message.
     */
    public static ChatEventMessage parseFrom(byte[] bytes)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
    }

    /**
     * Starts a Builder from DEFAULT_INSTANCE, so unset fields read as their defaults.
     */
    public static ChatEventMessage.Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * No setter for this field exists here or in Builder; it is filled only by MERGE_FROM_STREAM
     * or VISIT.
     */
    public String getConversationId() {
        return conversationId_;
    }

    public long getTimestamp() {
        return timestamp_;
    }

    /**
     * Private: only Builder calls these setters, after copyOnWrite, so the frozen template is
     * never the object changed.
     */
    private void setTimestamp(long value) {

        timestamp_ = value;
    }

    public String getUserId() {
        return userId_;
    }

    /**
     * Null is rejected to keep every String field non-null, as the isEmpty() checks elsewhere
     * require; the other String setters do the same.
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

    public boolean isTop() {
        return top_;
    }

    private void setTop(boolean value) {

        top_ = value;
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


    public String getContent() {
        return content_;
    }

    private void setContent(String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        content_ = value;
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


    public String getExtraInfo() {
        return extraInfo_;
    }

    private void setExtraInfo(String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        extraInfo_ = value;
    }

    /**
     * Fields go out in ascending number order and defaults are skipped, so an all-default message
     * writes nothing; every condition here has a twin in getSerializedSize that must stay in step.
     */
    @Override
    public void writeTo(
            CodedOutputStream output) throws IOException {
        if (!conversationId_.isEmpty()) {
            output.writeString(1, getConversationId());
        }
        if (timestamp_ != 0L) {
            output.writeInt64(2, timestamp_);
        }
        if (!userId_.isEmpty()) {
            output.writeString(3, getUserId());
        }
        if (!nickname_.isEmpty()) {
            output.writeString(4, getNickname());
        }
        if (muted_ != false) {
            output.writeBool(5, muted_);
        }
        // top_ is field 6 as a varint: true writes tag byte 48 then value byte 1, 2 bytes in all;
        // false writes nothing.
        if (top_ != false) {
            output.writeBool(6, top_);
        }
        if (!avatar_.isEmpty()) {
            output.writeString(7, getAvatar());
        }
        if (!content_.isEmpty()) {
            output.writeString(8, getContent());
        }
        if (!extra_.isEmpty()) {
            output.writeString(9, getExtra());
        }
        if (!extraInfo_.isEmpty()) {
            output.writeString(10, getExtraInfo());
        }
    }

    /**
     * memoizedSerializedSize caches the encoded size, with -1 meaning "not computed yet". Once the size is stored,
     * later changes are not reflected, which is why only the Builder changes fields.
     */
    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        // Strings add tag, length and UTF-8 bytes: conversationId "ab" adds 1 + 1 + 2 = 4 bytes.
        if (!conversationId_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(1, getConversationId());
        }
        // timestamp 300 takes a 2-byte varint, so it adds 1 + 2 = 3 bytes; a negative value takes
        // 10 value bytes.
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
        if (top_ != false) {
            size += CodedOutputStream
                    .computeBoolSize(6, top_);
        }
        if (!avatar_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(7, getAvatar());
        }
        if (!content_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(8, getContent());
        }
        if (!extra_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(9, getExtra());
        }
        if (!extraInfo_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(10, getExtraInfo());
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
            // Fresh all-default instance that the runtime uses as a writable copy, for example in
            // Builder's copyOnWrite.
            case NEW_MUTABLE_INSTANCE: {
                return new ChatEventMessage();
            }
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            // Every field is a string or primitive, so nothing needs freezing.
            case MAKE_IMMUTABLE: {
                return null;
            }
            // Reads fields tag by tag into this instance until the input ends or an end-group tag
            // is met.
            case MERGE_FROM_STREAM: {
                CodedInputStream input =
                        (CodedInputStream) arg0;
                ExtensionRegistryLite extensions =
                        (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        // Tags are field number × 8 + wire type, so 48 is field 6 as a varint and
                        // 82 is field 10 length-delimited (10 × 8 + 2).
                        int tag = input.readTag();
                        switch (tag) {
                            // readTag returns 0 at the end of input, which stops the loop
                            // normally.
                            case 0:
                                done = true;
                                break;
                            // Unknown fields, and known numbers with an unexpected wire type, are
                            // skipped and not kept; skipField returns false on an end-group tag,
                            // ending the loop.
                            default: {
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            // A field seen twice keeps its last value because each case simply
                            // assigns; readStringRequireUtf8 rejects invalid UTF-8.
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
                            case 48: {

                                top_ = input.readBool();
                                break;
                            }
                            case 58: {
                                String s = input.readStringRequireUtf8();

                                avatar_ = s;
                                break;
                            }
                            case 66: {
                                String s = input.readStringRequireUtf8();

                                content_ = s;
                                break;
                            }
                            case 74: {
                                String s = input.readStringRequireUtf8();

                                extra_ = s;
                                break;
                            }
                            case 82: {
                                String s = input.readStringRequireUtf8();

                                extraInfo_ = s;
                                break;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // dynamicMethod declares no checked exceptions, so errors leave inside a
                        // RuntimeException carrying this partly filled message.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        // Other I/O failures are converted to InvalidProtocolBufferException
                        // first, so the wrapped cause has one type.
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(
                                        e.getMessage()).setUnfinishedMessage(this));
                    } finally {
                    }
                }
            }
            // Also reached by falling through from MERGE_FROM_STREAM after its loop ends, since
            // that case has no return.
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Double-checked locking: the outer check avoids the lock once PARSER exists, and
                // the inner one keeps a second thread from building another parser.
                if (PARSER == null) {
                    synchronized (ChatEventMessage.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
            // Each visit call gets both sides' set flags and values and its result replaces this
            // instance's field; this is returned at the end.
            case VISIT: {
                GeneratedMessageLite.Visitor visitor =
                        (GeneratedMessageLite.Visitor) arg0;
                ChatEventMessage other =
                        (ChatEventMessage) arg1;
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
                // For booleans the value itself serves as the set flag, since false is the
                // default.
                muted_ = visitor
                        .visitBoolean(muted_, muted_,
                                other.muted_, other.muted_);
                top_ = visitor
                        .visitBoolean(top_, top_,
                                other.top_, other.top_);
                avatar_ = visitor
                        .visitString(!avatar_.isEmpty(), avatar_,
                                !other.avatar_.isEmpty(), other.avatar_);
                content_ = visitor
                        .visitString(!content_.isEmpty(), content_,
                                !other.content_.isEmpty(), other.content_);
                extra_ = visitor
                        .visitString(!extra_.isEmpty(), extra_,
                                !other.extra_.isEmpty(), other.extra_);
                extraInfo_ = visitor
                        .visitString(!extraInfo_.isEmpty(), extraInfo_,
                                !other.extraInfo_.isEmpty(), other.extraInfo_);
                GeneratedMessageLite.MergeFromVisitor mergeFromVisitor = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                return this;
            }
            // Supplies the empty Builder that newBuilder obtains through toBuilder.
            case NEW_BUILDER: {
                return new ChatEventMessage.Builder();
            }
        }
        // MethodToInvoke values without a case above are refused.
        throw new UnsupportedOperationException();
    }

    /**
     * Each setter calls copyOnWrite before writing to instance, so DEFAULT_INSTANCE is never
     * altered, and returns this for chaining.
     */
    public static final class Builder
            extends GeneratedMessageLite.Builder<
            ChatEventMessage, ChatEventMessage.Builder> implements
            ChatEventMessageOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setTimestamp(long value) {
            copyOnWrite();
            ((ChatEventMessage) instance).setTimestamp(value);
            return this;
        }

        public Builder setUserId(
                String value) {
            copyOnWrite();
            ((ChatEventMessage) instance).setUserId(value);
            return this;
        }

        public Builder setNickname(
                String value) {
            copyOnWrite();
            ((ChatEventMessage) instance).setNickname(value);
            return this;
        }

        public Builder setMuted(boolean value) {
            copyOnWrite();
            ((ChatEventMessage) instance).setMuted(value);
            return this;
        }

        public Builder setTop(boolean value) {
            copyOnWrite();
            ((ChatEventMessage) instance).setTop(value);
            return this;
        }


        public Builder setAvatar(
                String value) {
            copyOnWrite();
            ((ChatEventMessage) instance).setAvatar(value);
            return this;
        }


        public Builder setContent(
                String value) {
            copyOnWrite();
            ((ChatEventMessage) instance).setContent(value);
            return this;
        }


        public Builder setExtra(
                String value) {
            copyOnWrite();
            ((ChatEventMessage) instance).setExtra(value);
            return this;
        }


        public Builder setExtraInfo(
                String value) {
            copyOnWrite();
            ((ChatEventMessage) instance).setExtraInfo(value);
            return this;
        }
    }
}
