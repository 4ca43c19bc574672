/*
 * Carries a send request as a protobuf-lite message with eleven fields. These are int64 ids and
 * times (fields 1, 2, 3, 9, 10), text and tag strings (4, 8), a raw byte payload (7) and three
 * nested messages (5, 6, 11). Callers build one with newBuilder, whose setters run copyOnWrite and
 * then call the message's private setters. Content and extra info have no setters, so they arrive
 * only by parsing or merging. writeTo and getSerializedSize apply the same skip rules in the same
 * order, and parseFrom feeds bytes through the MERGE_FROM_STREAM loop in dynamicMethod.
 */
package com.lorrenia.imsdk.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class SendMessageReq extends GeneratedMessageLite<SendMessageReq,SendMessageReq.SendMessageReqBuilder> implements SendMessageReqOrBuilder {

    /**
     * Strings and the payload start empty rather than null, so the isEmpty checks in writeTo,
     * getSerializedSize and VISIT have a value to test; the setters reject null to keep it that
     * way.
     */
    private SendMessageReq() {
        text_ = "";
        payload_ = ByteString.EMPTY;
        tag_ = "";
    }

    private long messageId_;

    public long getMessageId() {
        return messageId_;
    }

    /**
     * Private setters like this one are called only from SendMessageReqBuilder, which runs
     * copyOnWrite first.
     */
    private void setMessageId(long value) {

        messageId_ = value;
    }

    private long seqId_;

    public long getSeqId() {
        return seqId_;
    }

    private void setSeqId(long value) {

        seqId_ = value;
    }

    private long createTime_;

    public long getCreateTime() {
        return createTime_;
    }

    private void setCreateTime(long value) {

        createTime_ = value;
    }

    private String text_;

    public String getText() {
        return text_;
    }

    /**
     * Null is rejected with NullPointerException; an empty string is accepted and behaves as
     * unset, since writeTo skips it.
     */
    private void setText(String value) {
        if(value == null) {
            throw new NullPointerException();
        }

        text_ = value;
    }

    /**
     * No setter exists for content_. It stays null until field 5 is parsed or merged, and until
     * then the getter hands back the default MessageContent2.
     */
    private MessageContent2 content_;

    public MessageContent2 getContent() {
        return content_ == null ? MessageContent2.getDefaultInstance() : content_;
    }

    private UserInfo2 sender_;

    public UserInfo2 getSender() {
        return sender_ == null ? UserInfo2.getDefaultInstance() : sender_;
    }

    /**
     * Any non-null UserInfo2, even an empty one, marks field 6 as present, so writeTo emits it.
     */
    private void setSender(UserInfo2 value) {
        if(value == null) {
            throw new NullPointerException();
        }

        sender_ = value;
    }

    private ByteString payload_;

    public ByteString getPayload() {
        return payload_;
    }

    /**
     * Stores the reference given; an empty ByteString makes writeTo skip field 7.
     */
    private void setPayload(ByteString value) {
        if(value == null) {
            throw new NullPointerException();
        }

        payload_ = value;
    }

    private String tag_;

    public String getTag() {
        return tag_;
    }

    /**
     * An empty tag is allowed and leaves field 8 off the wire, the same as never setting it.
     */
    private void setTag(String value) {
        if(value == null) {
            throw new NullPointerException();
        }

        tag_ = value;
    }

    private long roomId_;

    public long getRoomId() {
        return roomId_;
    }

    private void setRoomId(long value) {

        roomId_ = value;
    }

    private long sendTime_;

    public long getSendTime() {
        return sendTime_;
    }

    private void setSendTime(long value) {

        sendTime_ = value;
    }

    /**
     * Like content_, this has no setter and is filled only by parsing or merging field 11.
     */
    private ExtraInfo extraInfo_;

    public ExtraInfo getExtraInfo() {
        return extraInfo_ == null ? ExtraInfo.getDefaultInstance() : extraInfo_;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {

        if(messageId_ != 0){
            output.writeInt64(1, messageId_);
        }

        if(seqId_ != 0){
            output.writeInt64(2, seqId_);
        }

        if(createTime_ != 0){
            output.writeInt64(3, createTime_);
        }

        if(!text_.isEmpty()){
            output.writeString(4, getText());
        }

        // Nested messages are keyed on null, not on content: a set but empty message still costs
        // two bytes, a tag and a zero length.
        if(content_ != null){
            output.writeMessage(5, getContent());
        }

        if(sender_ != null){
            output.writeMessage(6, getSender());
        }

        if(!payload_.isEmpty()){
            output.writeBytes(7, payload_);
        }

        if(!tag_.isEmpty()){
            output.writeString(8, getTag());
        }

        if(roomId_ != 0){
            output.writeInt64(9, roomId_);
        }

        if(sendTime_ != 0){
            output.writeInt64(10, sendTime_);
        }

        if(extraInfo_ != null){
            output.writeMessage(11, getExtraInfo());
        }

    }

    @Override
    public int getSerializedSize() {

        // cached size, -1 while not yet computed
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }

        int dataSize = 0;

        // Each term is tag plus value: messageId_ = 300 adds 3 bytes (one tag byte, two varint
        // bytes), and a negative id adds 11, because negative int64 varints take ten bytes.
        if(messageId_ != 0){
            dataSize += CodedOutputStream.computeInt64Size(1, messageId_);
        }

        if(seqId_ != 0){
            dataSize += CodedOutputStream.computeInt64Size(2, seqId_);
        }

        if(createTime_ != 0){
            dataSize += CodedOutputStream.computeInt64Size(3, createTime_);
        }

        // Text is counted in UTF-8 bytes, not chars: "héllo" adds 1 tag byte + 1 length byte + 6
        // bytes = 8.
        if(!text_.isEmpty()){
            dataSize += CodedOutputStream.computeStringSize(4, getText());
        }

        if(content_ != null){
            dataSize += CodedOutputStream.computeMessageSize(5, getContent());
        }

        if(sender_ != null){
            dataSize += CodedOutputStream.computeMessageSize(6, getSender());
        }

        if(!payload_.isEmpty()){
            dataSize += CodedOutputStream.computeBytesSize(7, payload_);
        }

        if(!tag_.isEmpty()){
            dataSize += CodedOutputStream.computeStringSize(8, getTag());
        }

        if(roomId_ != 0){
            dataSize += CodedOutputStream.computeInt64Size(9, roomId_);
        }

        if(sendTime_ != 0){
            dataSize += CodedOutputStream.computeInt64Size(10, sendTime_);
        }

        if(extraInfo_ != null){
            dataSize += CodedOutputStream.computeMessageSize(11, getExtraInfo());
        }

        this.memoizedSerializedSize = dataSize;
        return dataSize;
    }

    /**
     * Parses bytes into a new message via the shared default instance. Bad input throws
     * InvalidProtocolBufferException, and empty input yields all defaults.
     */
    public static SendMessageReq parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return parseFrom(defaultInstance, data);
    }

    /**
     * Returns a builder seeded from the empty default instance; its setters write into the
     * builder's own instance after copyOnWrite.
     */
    public static SendMessageReqBuilder newBuilder() {
        return defaultInstance.toBuilder();
    }

    @Override
    protected final Object dynamicMethod(
            GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
            {
                return new SendMessageReq();
            }
            // Returns the default instance without checking any field, so every SendMessageReq
            // gives the same answer here.
            case IS_INITIALIZED:{
                return defaultInstance;
            }
            // Nothing to freeze, since the message has no repeated or map fields.
            case MAKE_IMMUTABLE:{

                return null;
            }
            case NEW_BUILDER:{

                return new SendMessageReqBuilder();
            }
            // Assigns each field from the visitor, passing presence flags for this and other.
            // Longs and strings count as set when non-zero or non-empty, and nested messages when
            // non-null. With a merge visitor, seqId_ 5 here and 0 in other stays 5, while 0 here
            // and 7 in other becomes 7.
            case VISIT:{
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                SendMessageReq other =     (SendMessageReq) arg1;

                messageId_ =              visitor.visitLong(messageId_ != 0, messageId_, other.messageId_!= 0, other.messageId_);
                seqId_ =              visitor.visitLong(seqId_ != 0, seqId_, other.seqId_!= 0, other.seqId_);
                createTime_ =              visitor.visitLong(createTime_ != 0, createTime_, other.createTime_!= 0, other.createTime_);
                text_ =              visitor.visitString(!text_.isEmpty(), text_, !other.text_.isEmpty(), other.text_);
                content_ =              visitor.visitMessage(content_, other.content_);
                sender_ =              visitor.visitMessage(sender_, other.sender_);
                // payload_ counts as set unless it is the ByteString.EMPTY instance itself, so a
                // zero-length ByteString from elsewhere is seen as present, unlike the string
                // fields.
                payload_ =              visitor.visitByteString(payload_ != ByteString.EMPTY, payload_, other.payload_!= ByteString.EMPTY, other.payload_);
                tag_ =              visitor.visitString(!tag_.isEmpty(), tag_, !other.tag_.isEmpty(), other.tag_);
                roomId_ =              visitor.visitLong(roomId_ != 0, roomId_, other.roomId_!= 0, other.roomId_);
                sendTime_ =              visitor.visitLong(sendTime_ != 0, sendTime_, other.sendTime_!= 0, other.sendTime_);
                extraInfo_ =              visitor.visitMessage(extraInfo_, other.extraInfo_);

                return this;
            }
            case MERGE_FROM_STREAM:
            {
                CodedInputStream input =  (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                try {
                    boolean done = false;
                    // Loops over tags until readTag returns 0 at end of input or skipField meets
                    // an end-group tag. Each tag is the field number times 8 plus the wire type.
                    while (!done) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            // Unknown fields, and known fields with an unexpected wire type, are
                            // skipped and not kept.
                            default:{
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            case 8: {

                                messageId_ = input.readInt64();
                                break;
                            }

                            case 16: {

                                seqId_ = input.readInt64();
                                break;
                            }

                            // 24 is field 3 as a varint (3 × 8 + 0); as with every scalar here, a
                            // later occurrence overwrites an earlier one.
                            case 24: {

                                createTime_ = input.readInt64();
                                break;
                            }

                            // 34 is field 4, length-delimited; invalid UTF-8 makes
                            // readStringRequireUtf8 throw and ends the parse.
                            case 34: {
                                String value = input.readStringRequireUtf8();

                                text_ = value;
                                break;
                            }

                            // 42 is field 5, length-delimited (5 × 8 + 2). When content_ already
                            // holds a value, the new one is merged onto a builder of the old, so
                            // repeated occurrences combine rather than replace.
                            case 42: {
                                MessageContent2.Builder subBuilder = null;
                                if(content_ != null){

                                    subBuilder = content_.toBuilder();
                                }

                                content_ = input.readMessage(MessageContent2.parser(), extensionRegistry);

                                if(subBuilder != null){
                                    subBuilder.mergeFrom(content_);
                                    content_ = (MessageContent2)subBuilder.buildPartial();
                                }
                                break;
                            }

                            // 50 is field 6 (6 × 8 + 2); the sender merges across repeated
                            // occurrences in the same way as content.
                            case 50: {
                                UserInfo2.UserInfoBuilder subBuilder = null;
                                if(sender_ != null){

                                    subBuilder = sender_.toBuilder();
                                }

                                sender_ = input.readMessage(UserInfo2.parser(), extensionRegistry);

                                if(subBuilder != null){
                                    subBuilder.mergeFrom(sender_);
                                    sender_ = (UserInfo2)subBuilder.buildPartial();
                                }
                                break;
                            }

                            // 58 is field 7; the payload bytes are kept as read, with no UTF-8
                            // check.
                            case 58: {

                                ByteString value = input.readBytes();
                                payload_ = value;
                                break;
                            }

                            case 66: {
                                String value = input.readStringRequireUtf8();

                                tag_ = value;
                                break;
                            }

                            case 72: {

                                roomId_ = input.readInt64();
                                break;
                            }

                            case 80: {

                                sendTime_ = input.readInt64();
                                break;
                            }

                            // 90 is field 11 (11 × 8 + 2), merged onto any earlier extra info like
                            // the other nested fields.
                            case 90: {
                                ExtraInfo.ExtraInfoBuilder subBuilder = null;
                                if(extraInfo_ != null){

                                    subBuilder = extraInfo_.toBuilder();
                                }

                                extraInfo_ = input.readMessage(ExtraInfo.parser(), extensionRegistry);

                                if(subBuilder != null){
                                    subBuilder.mergeFrom(extraInfo_);
                                    extraInfo_ = (ExtraInfo)subBuilder.buildPartial();
                                }
                                break;
                            }

                        }


                    }
                } catch (InvalidProtocolBufferException e) {
                    // Checked parse errors are wrapped because dynamicMethod declares none; the
                    // partly read message is attached to the exception.
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                }  catch (IOException e) {
                    // I/O failures are converted to InvalidProtocolBufferException first, so the
                    // wrapper carries that type in both catch paths.
                    throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                }
            }
            // The merge case has no return of its own, so after a parse control falls through to
            // here and returns the default instance.
            case GET_DEFAULT_INSTANCE:
            {
                return defaultInstance;
            }
            case GET_PARSER:
            {
                // Creates the parser lazily with double-checked locking; the volatile field makes
                // the unlocked read see a fully built parser, and the inner check stops a second
                // one being made.
                if (parser == null) {
                    synchronized (SendMessageReq.class){

                        if(parser == null){
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<SendMessageReq>(
                                    defaultInstance);

                        }

                    }
                }

                return parser;
            }
        }
        // Any other MethodToInvoke value is unsupported.
        throw new UnsupportedOperationException();
    }

    private static volatile Parser<SendMessageReq> parser;
    private static final SendMessageReq defaultInstance;

    static {
        // Created once at class load and made immutable; parseFrom, newBuilder and
        // GET_DEFAULT_INSTANCE all start from it or return it.
        defaultInstance =
        new SendMessageReq();
        defaultInstance.makeImmutable();

    }

    /**
     * Offers setters for nine of the eleven fields; content and extra info cannot be set through
     * it.
     */
    static public final class SendMessageReqBuilder  extends GeneratedMessageLite.Builder<SendMessageReq,SendMessageReqBuilder> implements SendMessageReqOrBuilder {

        private SendMessageReqBuilder() {
            super(defaultInstance);

        }

        public SendMessageReqBuilder setMessageId(long value) {
            // copyOnWrite must come before the write, so an instance already returned by build()
            // is not changed by later setter calls.
            copyOnWrite();
            ((SendMessageReq)this.instance).setMessageId(value);
            return this;
        }

        public SendMessageReqBuilder setSeqId(long value) {
            copyOnWrite();
            ((SendMessageReq)this.instance).setSeqId(value);
            return this;
        }

        public SendMessageReqBuilder setCreateTime(long value) {
            copyOnWrite();
            ((SendMessageReq)this.instance).setCreateTime(value);
            return this;
        }

        /**
         * Null throws NullPointerException from the message setter, after copyOnWrite has already
         * run.
         */
        public SendMessageReqBuilder setText(String value) {
            copyOnWrite();
            ((SendMessageReq)this.instance).setText(value);
            return this;
        }

        /**
         * Null is refused the same way; there is no setter here that clears the sender once it is
         * set.
         */
        public SendMessageReqBuilder setSender(UserInfo2 value) {
            copyOnWrite();
            ((SendMessageReq)this.instance).setSender(value);
            return this;
        }

        public SendMessageReqBuilder setPayload(ByteString value) {
            copyOnWrite();
            ((SendMessageReq)this.instance).setPayload(value);
            return this;
        }

        public SendMessageReqBuilder setTag(String value) {
            copyOnWrite();
            ((SendMessageReq)this.instance).setTag(value);
            return this;
        }

        public SendMessageReqBuilder setRoomId(long value) {
            copyOnWrite();
            ((SendMessageReq)this.instance).setRoomId(value);
            return this;
        }

        public SendMessageReqBuilder setSendTime(long value) {
            copyOnWrite();
            ((SendMessageReq)this.instance).setSendTime(value);
            return this;
        }

    }
}
